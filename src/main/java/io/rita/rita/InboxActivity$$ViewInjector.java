/*
 * Binds InboxActivity to its layout: each id is looked up as a required view, cast into the
 * matching field where one exists, and given a debouncing click listener that calls the target's
 * handler. The settings button is used both as a field and as a click source, while the two invite
 * buttons and the new drawing button get only listeners. reset clears the two fields.
 */
package io.rita.rita;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class InboxActivity$$ViewInjector<T extends InboxActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.inbox, "field 'inbox'");
    target.inbox = finder.castView(view, R.id.inbox, "field 'inbox'");
    // The same view object is stored in the field and then given the click listener, so both share
    // one lookup.
    view = finder.findRequiredView(source, R.id.settings, "field 'settings' and method 'openSettings'");
    target.settings = finder.castView(view, R.id.settings, "field 'settings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openSettings();
        }
      });
    // Views with only a click binding are never stored; the listener's reference to the target
    // keeps the handler reachable.
    view = finder.findRequiredView(source, R.id.invite_via_facebook, "method 'inviteViaFacebook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.inviteViaFacebook();
        }
      });
    view = finder.findRequiredView(source, R.id.invite_via_twitter, "method 'inviteViaTwitter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.inviteViaTwitter();
        }
      });
    view = finder.findRequiredView(source, R.id.new_drawing, "method 'newDrawing'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.newDrawing();
        }
      });
  }

  /**
   * Only fields are cleared; listeners already set on views stay attached.
   */
  @Override public void reset(T target) {
    target.inbox = null;
    target.settings = null;
  }
}
