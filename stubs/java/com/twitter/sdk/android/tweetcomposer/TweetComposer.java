/*
 * Stand-in for Twitter Kit's TweetComposer, which no registry here serves: it opens Twitter's web
 * tweet page with the text filled in.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class TweetComposer {

  public static class Builder {
    private final Context context;
    private String text;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder text(String text) {
      this.text = text;
      return this;
    }

    /**
     * Always the web page here; Twitter Kit opens the Twitter app when it is installed.
     */
    public void show() {
      Uri uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
          .appendQueryParameter("text", text)
          .build();
      context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
  }
}
