/*
 * The caller stores the picture in the static shareImage before starting this screen. onCreate
 * shows the friends from the current user's list and starts saving a Drawing built from the
 * picture. When the save ends, RESULT_CANCELED becomes the result, so backing out still reports
 * which drawing was created. send collects the ticked usernames and calls the share function. Only
 * a successful share replaces the result with RESULT_OK and closes the screen.
 */
package io.rita.rita;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bolts.Continuation;
import bolts.Task;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves the picture in shareImage as a Drawing, then sends it to the friends the user picks. Every
 * result carries the saved drawing's id under "drawingId"; RESULT_OK means it was sent.
 */
public class ShareActivity extends RitaActivity {

    /**
     * Read only in onCreate, so it must be set before the screen starts; being static, it keeps
     * its bitmap after the screen closes until it is replaced.
     */
    public static Bitmap shareImage;

    @InjectView(R.id.friends) ListView friends;

    private Drawing drawing;

    public static Intent newIntent(Context context) {
        return new Intent(context, ShareActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Multiple-choice mode lets getCheckedItemPositions in send report every ticked row.
        friends.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        showFriends();

        final MaterialDialog progressDialog = Dialogs.showProgressDialog(this);
        // The save starts together with the screen so that the drawing can hold an object id by
        // the time the user presses send.
        drawing = Sharer.newDrawing(shareImage);
        drawing.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                progressDialog.dismiss();
                // The result is set even when the save failed, so the caller always gets an answer
                // when the user leaves.
                setResult(RESULT_CANCELED, result());
                if (e != null) {
                    Dialogs.showErrorDialog(ShareActivity.this, R.string.something_went_wrong);
                }
            }
        });
    }

    /**
     * Built inside the save callback or later, so the id is whatever object id the save left on
     * the drawing.
     */
    private Intent result() {
        return new Intent().putExtra("drawingId", drawing.getObjectId());
    }

    private void showFriends() {
        // A user who has no friends list yet gets an empty adapter instead of a null list.
        List<String> usernames = User.getCurrentUser().getFriends();
        friends.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
                usernames == null ? new ArrayList<String>() : usernames));
    }

    @OnClick(R.id.add_friend)
    void addFriend() {
        Dialogs.showInputDialog(this, R.string.add_friend, R.string.username, new Dialogs.OnSubmitListener() {
            @Override
            public void onSubmit(String username) {
                // The list is rebuilt from the local user object, so the new name shows before the
                // background save finishes, and a failed save is not reported here.
                User.getCurrentUser().addFriend(username);
                User.getCurrentUser().saveInBackground();
                showFriends();
            }
        });
    }

    @OnClick(R.id.send)
    void send() {
        // With three rows where rows 0 and 2 are ticked, checked.get is true at 0 and 2 and
        // returns its default false at 1. The usernames list is then the first and third names, in
        // list order.
        final List<String> usernames = new ArrayList<>();
        SparseBooleanArray checked = friends.getCheckedItemPositions();
        for (int i = 0; i < friends.getCount(); i++) {
            if (checked.get(i)) {
                usernames.add((String) friends.getItemAtPosition(i));
            }
        }
        final MaterialDialog progressDialog = Dialogs.showProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("usernames", usernames);
        // The continuation runs on the UI thread because it dismisses the dialog and may finish
        // the activity.
        Sharer.share(drawing, params).continueWith(new Continuation<Object, Void>() {
            @Override
            public Void then(Task<Object> task) throws Exception {
                progressDialog.dismiss();
                // On failure the screen stays open with the ticks unchanged, so the user can press
                // send again.
                if (task.isFaulted()) {
                    Dialogs.showErrorDialog(ShareActivity.this, R.string.something_went_wrong);
                } else {
                    setResult(RESULT_OK, result());
                    finish();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
