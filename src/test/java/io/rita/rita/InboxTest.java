/*
 * Tests of the inbox screen: card order and content, fling-to-dismiss on screen and on the server,
 * when the rate prompt appears, refresh on push, and the dialog for a failed sync. JUnit creates a
 * new instance for each test, so every test gets fresh recipient and author names. inboxWith
 * prepares the server inbox, and openInbox and picture wait for work that finishes asynchronously.
 */
package io.rita.rita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class InboxTest extends RitaTest {

    private final String recipient = uniqueName();
    private final String recipientNumber = uniqueNumber();
    private final String author = uniqueName();

    /** Signs the recipient in, with pictures of the given colours from the author in the inbox. */
    private List<Drawing> inboxWith(int... colors) throws Exception {
        // The recipient signs up first so that sends to that name can land. The author then sends
        // each colour in order, and the recipient signs back in to become the current user.
        signIn(recipient, recipientNumber);
        signIn(author, uniqueNumber());
        List<Drawing> sent = new ArrayList<>();
        for (int color : colors) {
            sent.add(send(color, recipient));
        }
        signIn(recipient, recipientNumber);
        // The returned list is in send order, with the first colour first.
        return sent;
    }

    static InboxActivity openInbox(int cards) throws Exception {
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        // Cards appear asynchronously, so this polls until the expected number are present.
        waitFor(() -> inbox.inbox.getChildCount() == cards);
        return inbox;
    }

    static View topCard(InboxActivity inbox) {
        // The top card is the last child, drawn over the others, and it shows StackAdapter item 0.
        return inbox.inbox.getChildAt(inbox.inbox.getChildCount() - 1);
    }

    static Bitmap picture(View card) throws Exception {
        ImageView image = card.findViewById(R.id.drawing);
        // The image loads asynchronously; its drawable is cast to BitmapDrawable to read the
        // pixels.
        waitFor(() -> image.getDrawable() != null);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void showsDrawingsAsCardsTopFirst() throws Exception {
        inboxWith(Color.RED, Color.BLUE);
        // Red was sent first and is the top card, so the first drawing sent is shown on top.
        View top = topCard(openInbox(2));
        assertEquals("From " + author, ((TextView) top.findViewById(R.id.author)).getText().toString());
        assertEquals(Color.RED, picture(top).getPixel(5, 5));
    }

    @Test
    public void flingDismissesTopCardHereAndOnServer() throws Exception {
        List<Drawing> sent = inboxWith(Color.RED, Color.BLUE);
        InboxActivity inbox = openInbox(2);
        // A horizontal drag from x=100 to x=300: five moves of 40 px, 10 ms apart, about 4 px per
        // ms, then up at 60 ms.
        long t = SystemClock.uptimeMillis();
        inbox.inbox.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            inbox.inbox.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100 + 40 * i, 100, 0));
        }
        inbox.inbox.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 100, 0));

        // Only the blue card remains. After the current user's save completes, the server inbox
        // holds just the second drawing sent.
        waitFor(() -> inbox.inbox.getChildCount() == 1);
        assertEquals(Color.BLUE, picture(topCard(inbox)).getPixel(5, 5));
        waitFor(() -> !User.getCurrentUser().isDirty());
        List<Drawing> left = serverInbox(recipient);
        assertEquals(1, left.size());
        assertEquals(sent.get(1).getObjectId(), left.get(0).getObjectId());
    }

    @Test
    public void rateDialogShowsOnEveryFifthEmptyingUntilRated() throws Exception {
        Drawing drawing = inboxWith(Color.RED).get(0);
        InboxActivity inbox = openInbox(1);
        Preferences prefs = Preferences.getInstance(inbox);
        // With 3 emptyings recorded, this pop raises the count to 4, which is not a fifth, so no
        // dialog appears.
        prefs.setHasRated(false);
        prefs.setTimesReachedZeroDrawings(3);
        inbox.inbox.pop();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // Putting the drawing back refills the list so the next pop empties it again, this time
        // for the fifth time.
        inbox.drawings.add(drawing);
        inbox.inbox.pop();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(inbox.getString(R.string.rate_dialog_title), shadowOf(dialog).getTitle().toString());
        // Accepting records hasRated and opens a VIEW intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.hasRated());
        assertEquals(Intent.ACTION_VIEW, shadowOf(inbox).getNextStartedActivity().getAction());

        // The counter is set back to 4 so this pop is another fifth emptying. Because the user has
        // rated, no new dialog appears, but the counter still rises to 5.
        prefs.setTimesReachedZeroDrawings(4);
        inbox.drawings.add(drawing);
        inbox.inbox.pop();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(5, prefs.getTimesReachedZeroDrawings());
    }

    @Test
    public void pushBroadcastRefreshesInbox() throws Exception {
        inboxWith();
        // Only create has run, so the list reference is captured before the screen starts. Waiting
        // until it is replaced makes sure the first load has ended before the push arrives.
        ActivityController<InboxActivity> controller = Robolectric.buildActivity(InboxActivity.class).create();
        InboxActivity inbox = controller.get();
        List<Drawing> before = inbox.drawings;
        controller.start().resume().visible();
        waitFor(() -> inbox.drawings != before);
        // The green drawing is sent after the first load, so it can only show if the push
        // broadcast makes the inbox load again.
        send(Color.GREEN, recipient);
        inbox.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", "{\"alert\":\"New drawing\"}"));
        waitFor(() -> inbox.inbox.getChildCount() == 1);
    }

    @Test
    public void failedSyncShowsItsDialog() throws Exception {
        inboxWith();
        // Deleting the recipient's account on the server makes the inbox's sync fail.
        User.getCurrentUser().delete();
        InboxActivity inbox = openInbox(0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(inbox.getString(R.string.could_not_sync_drawings), latestDialogMessage());
        // The error dialog leaves the inbox open.
        assertFalse(inbox.isFinishing());
    }
}
