/*
 * Static helpers that build a MaterialDialog, show it, and return it so the caller can dismiss it
 * later. The input dialog wraps an EditText in a padded frame and passes the typed text to the
 * listener only when OK is pressed; cancel does nothing else. The rate dialog, on OK, logs an
 * analytics event, records in Preferences that the user has rated, and opens the app's store
 * listing.
 */
package io.rita.rita;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseAnalytics;

public class Dialogs {

  public interface OnSubmitListener {
    void onSubmit(String string);
  }

  /**
   * Indeterminate progress with no buttons, so the caller must dismiss the returned dialog.
   */
  public static MaterialDialog showProgressDialog(Context context) {
    MaterialDialog dialog = new MaterialDialog.Builder(context)
        .content(R.string.just_a_sec)
        .progress(true, 0)
        .build();
    dialog.show();
    return dialog;
  }

  public static MaterialDialog showErrorDialog(Context context, int message) {
    MaterialDialog dialog = new MaterialDialog.Builder(context)
        .title(R.string.oops)
        .content(message)
        .positiveText(android.R.string.ok)
        .build();
    dialog.show();
    return dialog;
  }

  public static MaterialDialog showInputDialog(Context context,
                                               int title,
                                               int hint,
                                               final OnSubmitListener onSubmitListener) {
    float density = context.getResources().getDisplayMetrics().density;
    int padding = (int) (16 * density);

    FrameLayout view = new FrameLayout(context);
    view.setPadding(padding, padding, padding, 0);
    view.setMinimumWidth((int) (300 * density));

    final EditText input = new EditText(context);
    // Plain text with each word capitalised.
    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    input.setHint(hint);
    view.addView(input);

    MaterialDialog dialog = new MaterialDialog.Builder(context)
        .title(title)
        .customView(view, false)
        .positiveText(android.R.string.ok)
        .negativeText(android.R.string.cancel)
        .callback(new MaterialDialog.ButtonCallback() {
          @Override
          public void onPositive(MaterialDialog dialog) {
            // The text is read when OK is tapped, so it may be empty; the listener gets it as
            // typed.
            onSubmitListener.onSubmit(input.getText().toString());
          }
        })
        .build();

    dialog.show();

    return dialog;
  }

  public static MaterialDialog showRateMeDialog(final Context context) {
    MaterialDialog dialog = new MaterialDialog.Builder(context)
        .title(R.string.rate_dialog_title)
        .content(R.string.rate_dialog_message)
        .positiveText(android.R.string.ok)
        .negativeText(android.R.string.cancel)
        .callback(new MaterialDialog.ButtonCallback() {
          @Override
          public void onPositive(MaterialDialog dialog) {
            ParseAnalytics.trackEventInBackground("rate_app");
            // The flag is set before the store page opens, whether or not the user leaves a rating
            // there.
            Preferences.getInstance(context).setHasRated(true);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=io.rita.rita")));
          }
        })
        .build();
    dialog.show();
    return dialog;
  }

}
