/*
 * Runs when ButterKnife.inject is called from setContentView. It looks up each view by id, failing
 * with the quoted description if the view is absent, assigns the two TextViews and wires the
 * log-out button to logOut.
 */
package io.rita.rita;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds SettingsActivity's account fields and its log-out click.
 */
public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumber'");
    target.phoneNumber = finder.castView(view, R.id.phone_number, "field 'phoneNumber'");
    view = finder.findRequiredView(source, R.id.log_out, "method 'logOut'");
    // The debouncing listener drops a repeat click that arrives before the main thread has handled
    // the first one, so one tap calls logOut only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.logOut();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener stays on the button.
   */
  @Override public void reset(T target) {
    target.username = null;
    target.phoneNumber = null;
  }
}
