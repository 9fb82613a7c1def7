/*
 * Stand-in for Material Dialogs' MaterialDialog (0.6-style API), which no registry here serves:
 * only the members the app calls, on an android.app.AlertDialog so that the dialog really shows.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

public class MaterialDialog extends AlertDialog {

  /**
   * Only onPositive exists in this stub; Material Dialogs' ButtonCallback also has onNegative and
   * onNeutral.
   */
  public abstract static class ButtonCallback {
    public void onPositive(MaterialDialog dialog) {
    }
  }

  MaterialDialog(Context context) {
    super(context);
  }

  public static class Builder {
    private final Context context;
    private CharSequence title;
    private CharSequence content;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private View customView;
    private ButtonCallback callback;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder title(int title) {
      this.title = context.getText(title);
      return this;
    }

    public Builder content(int content) {
      this.content = context.getText(content);
      return this;
    }

    public Builder progress(boolean indeterminate, int max) {
      ProgressBar bar = new ProgressBar(context);
      bar.setIndeterminate(indeterminate);
      bar.setMax(max);
      return customView(bar, false);
    }

    public Builder positiveText(int positiveText) {
      this.positiveText = context.getText(positiveText);
      return this;
    }

    public Builder negativeText(int negativeText) {
      this.negativeText = context.getText(negativeText);
      return this;
    }

    /**
     * wrapInScrollView is ignored here; Material Dialogs puts the view inside a ScrollView when it
     * is true.
     */
    public Builder customView(View view, boolean wrapInScrollView) {
      this.customView = view;
      return this;
    }

    public Builder callback(ButtonCallback callback) {
      this.callback = callback;
      return this;
    }

    public MaterialDialog build() {
      final MaterialDialog dialog = new MaterialDialog(context);
      dialog.setTitle(title);
      dialog.setMessage(content);
      dialog.setView(customView);
      if (positiveText != null) {
        dialog.setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            if (callback != null) {
              callback.onPositive(dialog);
            }
          }
        });
      }
      if (negativeText != null) {
        // The negative button only closes the dialog; the library would call onNegative.
        dialog.setButton(BUTTON_NEGATIVE, negativeText, (DialogInterface.OnClickListener) null);
      }
      return dialog;
    }
  }
}
