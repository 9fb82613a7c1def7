/*
 * Runs when setContentView triggers injection. It assigns the friends ListView and wires the
 * add_friend and send buttons to addFriend and send through debouncing listeners. If any of the
 * three ids is missing from the layout, injection fails with the quoted description.
 */
package io.rita.rita;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds ShareActivity's friend list and its add-friend and send clicks.
 */
public class ShareActivity$$ViewInjector<T extends ShareActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friends, "field 'friends'");
    target.friends = finder.castView(view, R.id.friends, "field 'friends'");
    view = finder.findRequiredView(source, R.id.add_friend, "method 'addFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.addFriend();
      }
    });
    view = finder.findRequiredView(source, R.id.send, "method 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.send();
      }
    });
  }

  /**
   * Only the list field is cleared; both click listeners stay attached to their buttons.
   */
  @Override public void reset(T target) {
    target.friends = null;
  }
}
