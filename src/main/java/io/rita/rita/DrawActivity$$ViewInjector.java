/*
 * Connects a DrawActivity to its layout: finds the drawing and colour picker views by id and
 * stores them in the activity's fields, and wires the cancel and send buttons to the activity's
 * cancel() and send() through debouncing click listeners. Each lookup is required, and the
 * description string names the field or method in the error raised when the view is absent.
 */
package io.rita.rita;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DrawActivity$$ViewInjector<T extends io.rita.rita.DrawActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawing, "field 'drawing'");
    target.drawing = finder.castView(view, R.id.drawing, "field 'drawing'");
    view = finder.findRequiredView(source, R.id.color_picker, "field 'colorPicker'");
    target.colorPicker = finder.castView(view, R.id.color_picker, "field 'colorPicker'");
    view = finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.send, "method 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.send();
      }
    });
  }
  /**
   * Drops the view references; the click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.drawing = null;
    target.colorPicker = null;
  }
}
