/*
 * Stand-in for the Facebook SDK's ShareDialog, which no registry here serves: it opens Facebook's
 * web share page for the link, with the title as the quote.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

  /**
   * Always a browser intent here, unlike the SDK, which shows its own share dialog.
   */
  public static void show(Activity activity, ShareLinkContent content) {
    Uri uri = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
        .appendQueryParameter("u", String.valueOf(content.getContentUrl()))
        .appendQueryParameter("quote", content.getContentTitle())
        .build();
    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
  }
}
