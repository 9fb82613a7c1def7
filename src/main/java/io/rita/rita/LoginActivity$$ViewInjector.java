/*
 * Binds LoginActivity to its layout: the username and phone number views are cast into their
 * fields, and the sign-in button gets a debouncing click listener that calls signIn. reset clears
 * both fields but leaves the listener on the button.
 */
package io.rita.rita;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumber'");
    target.phoneNumber = finder.castView(view, R.id.phone_number, "field 'phoneNumber'");
    // The sign-in button is found only to attach the listener and is not stored on the activity.
    view = finder.findRequiredView(source, R.id.sign_in, "method 'signIn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.signIn();
        }
      });
  }

  @Override public void reset(T target) {
    target.username = null;
    target.phoneNumber = null;
  }
}
