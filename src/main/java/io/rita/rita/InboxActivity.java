/*
 * Shows the signed-in user's received drawings as a stack of cards, redirecting to login when no
 * user is signed in. On resume it fetches the user with drawings included and replaces the list
 * that InboxAdapter reads, and while resumed a push broadcast triggers the same refresh. The card
 * at index 0 is the top card. Dismissing it, or returning a reply from DrawActivity with
 * RESULT_OK, removes it both locally and from the user's "drawings" on the server. Emptying the
 * inbox counts toward a rating prompt.
 */
package io.rita.rita;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.parse.FindCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class InboxActivity extends RitaActivity {
    /**
     * Marks DrawActivity launches for a reply, so onActivityResult can tell them apart.
     */
    private static final int REQUEST_CODE_REPLY = 298;

    @InjectView(R.id.inbox) StackView inbox;
    @InjectView(R.id.settings) ImageButton settings;
    InboxAdapter adapter;
    /**
     * Drawings in stack order; index 0 is the top card that dismissal and reply remove.
     */
    List<Drawing> drawings = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, InboxActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user the activity hands off to login and returns before any view is
        // inflated or injected.
        if (User.getCurrentUser() == null) {
            startActivity(LoginActivity.newIntent(this));
            finish();
            return;
        }
        setContentView(R.layout.activity_inbox);

        adapter = new InboxAdapter();
        inbox.setAdapter(adapter);

        settings.setColorFilter(getResources().getColor(R.color.text_light_gray));
    }

    @OnClick(R.id.invite_via_facebook)
    void inviteViaFacebook() {
        ParseAnalytics.trackEventInBackground("invite_facebook");
        ShareDialog.show(this, new ShareLinkContent.Builder()
                                        .setContentTitle(String.format("Draw with me on rita! My username is %s",
                                                User.getCurrentUser().getUsername()))
                                        .setContentUrl(Uri.parse("https://www.sketchapp.example"))
                                        .build());
    }

    @OnClick(R.id.invite_via_twitter)
    void inviteViaTwitter() {
        ParseAnalytics.trackEventInBackground("invite_twitter");
        new TweetComposer.Builder(this)
                .text(String.format("Draw with me on rita! My username is %s. www.sketchapp.example", User.getCurrentUser().getUsername()))
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so push refreshes only arrive while the
        // inbox is visible.
        registerReceiver(pushReceiver, new IntentFilter("com.parse.push.intent.RECEIVE"));
        refreshInbox();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(pushReceiver);
    }

    private void refreshInbox() {
        ParseQuery<User> query = ParseQuery.getQuery(User.class);
        query.include("drawings");
        // Fetches the current user's own record by objectId, with include pulling the drawing
        // objects in the same request.
        query.whereEqualTo("objectId", User.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<User>() {
            @Override
            public void done(List<User> list, ParseException e) {
                // Success requires no error and exactly one matching user; anything else shows the
                // sync error dialog.
                if (e == null && list.size() == 1) {
                    // The list is replaced rather than edited, so the adapter sees the server's
                    // current drawings after reloadData.
                    drawings = new ArrayList<>(list.get(0).getDrawings());
                    inbox.reloadData();
                    ParseAnalytics.trackEventInBackground("refresh_drawings", new HashMap<String, String>() {{
                        put("count", "" + drawings.size());
                    }});
                } else {
                    ParseAnalytics.trackEventInBackground("refresh_error");
                    Dialogs.showErrorDialog(InboxActivity.this, R.string.could_not_sync_drawings);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REPLY && resultCode == RESULT_OK) {
            // A sent reply removes the top drawing, the same card that was tapped, just as swiping
            // it away does.
            Drawing drawing = drawings.remove(0);
            User.getCurrentUser().removeAll("drawings", Arrays.asList(drawing));
            User.getCurrentUser().saveInBackground();
            inbox.reloadData();
        }
    }

    @OnClick(R.id.new_drawing)
    void newDrawing() {
        startActivity(DrawActivity.newIntent(this, null));
    }

    @OnClick(R.id.settings)
    void openSettings() {
        startActivity(SettingsActivity.newIntent(this));
    }

    /**
     * A push broadcast both refreshes the inbox and clears shown notifications while the activity
     * is resumed.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshInbox();
            clearNotifications();
        }
    };


    class InboxAdapter extends StackAdapter {

        @Override
        public int getCount() {
            return drawings.size();
        }

        @Override
        public int getId(int i) {
            // Card ids come from the drawing's objectId hash, so the same drawing keeps the same
            // id across reloads.
            return Math.abs(drawings.get(i).getObjectId().hashCode());
        }

        @Override
        public View getView(int i) {
            View v = View.inflate(InboxActivity.this, R.layout.card_drawing, null);
            v.setBackgroundColor(0xFFFFFFFF);
            ViewHolder vh = new ViewHolder(v);

            final Drawing drawing = drawings.get(i);

            // The image stays transparent with the spinner shown until the cached bitmap arrives;
            // a cached result appears at once, while a loaded one fades in.
            vh.loading.setVisibility(View.VISIBLE);
            vh.drawing.setAlpha(0f);
            DrawingBitmapCache.getInstance().getBitmapForDrawing(drawing, new DrawingBitmapCache.ResultCallback() {
                @Override
                public void onResult(Bitmap bm, boolean immediate) {
                    if (immediate) {
                        vh.drawing.setAlpha(1f);
                    } else {
                        vh.drawing.animate().alpha(1f);
                    }
                    vh.drawing.setImageBitmap(bm);
                    vh.loading.setVisibility(View.GONE);
                }
            });
            vh.author.setText(getString(R.string.from_author, drawing.getAuthor()));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The drawing is pinned locally before DrawActivity opens with its
                        // objectId; a failed pin is only logged and the activity still opens.
                        drawing.pin();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    startActivityForResult(DrawActivity.newIntent(InboxActivity.this, drawing.getObjectId()), REQUEST_CODE_REPLY);
                }
            });

            return v;
        }

        @Override
        public void topViewDismissed() {
            Drawing drawing = drawings.remove(0);
            User.getCurrentUser().removeAll("drawings", Arrays.asList(drawing));
            User.getCurrentUser().saveInBackground();
            ParseAnalytics.trackEventInBackground("dismiss_drawing");

            // Ask for a rating every fifth time the inbox is emptied, unless already rated
            if (drawings.size() == 0) {
                Preferences prefs = Preferences.getInstance(InboxActivity.this);
                // The counter rises and is saved on every empty inbox whether or not the dialog
                // shows; going from 4 to 5 shows it for a user who has not rated, while 6 does
                // not.
                int timesReachedZeroDrawings = prefs.getTimesReachedZeroDrawings();
                ++timesReachedZeroDrawings;
                if (!prefs.hasRated() && timesReachedZeroDrawings % 5 == 0) {
                    Dialogs.showRateMeDialog(InboxActivity.this);
                }
                prefs.setTimesReachedZeroDrawings(timesReachedZeroDrawings);
            }
        }

        class ViewHolder {
            @InjectView(R.id.drawing) ImageView drawing;
            @InjectView(R.id.author) TextView author;
            @InjectView(R.id.loading) View loading;

            /**
             * Fills the three fields from this card's view tree.
             */
            ViewHolder(View v) {
                ButterKnife.inject(this, v);
            }
        }
    }
}
