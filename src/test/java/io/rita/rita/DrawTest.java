/*
 * Robolectric tests of the drawing screen with the Parse backend. They cover brush colour and
 * width, when the colour picker collapses, the path from a new drawing through the share screen to
 * a friend's inbox, removal of a drawing the user backed out of sharing, and replies. signIn,
 * send, click, startNext, waitFor and serverInbox come from RitaTest; touch sends one synthetic
 * event through dispatchTouchEvent.
 */
package io.rita.rita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class DrawTest extends RitaTest {

    /**
     * Down time and event time are both the current uptime, and a meta state of 0 means no
     * modifier keys are held.
     */
    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void strokeDrawsInPickedColourAndStackFolds() {
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class).setup().get();
        ColorPicker picker = draw.colorPicker;
        // The picker's last child opens the palette. Swatches are tagged with their colour int, so
        // findViewWithTag(red) finds the red one.
        picker.getChildAt(picker.getChildCount() - 1).performClick();
        assertTrue(picker.expanded);
        int red = Color.parseColor("#ffe74c3c");
        picker.findViewWithTag(red).performClick();
        assertFalse(picker.expanded);

        // The stroke runs down the diagonal in 20 px steps from (40,40) to (160,160). Step 3 lands
        // on (100,100), so that pixel is under the brush, while (100,30) is 70 px off the line and
        // must stay white.
        touch(draw.drawing, MotionEvent.ACTION_DOWN, 40, 40);
        for (int i = 1; i <= 6; i++) {
            // Sleeping 10 ms gives each move a later timestamp than the one before it.
            SystemClock.sleep(10);
            touch(draw.drawing, MotionEvent.ACTION_MOVE, 40 + 20 * i, 40 + 20 * i);
        }
        touch(draw.drawing, MotionEvent.ACTION_UP, 160, 160);
        int pixel = draw.drawing.getImage().getPixel(100, 100);
        // Overlapping anti-aliased dots may be off by one in a channel.
        assertEquals(Color.red(red), Color.red(pixel), 2);
        assertEquals(Color.green(red), Color.green(pixel), 2);
        assertEquals(Color.blue(red), Color.blue(pixel), 2);
        assertEquals(Color.WHITE, draw.drawing.getImage().getPixel(100, 30));
        // A slow stroke on a device up for days keeps the thin brush.
        long t = 1000000000L;
        for (int i = 0; i <= 50; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            draw.drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, action, 40 + 2 * i, 200, 0));
        }
        // (90,200) lies on the stroke, and every pixel 5 px below the stroke from x=40 to 139
        // stays white, so the brush reaches less than 5 px from the centre line.
        assertNotEquals(Color.WHITE, draw.drawing.getImage().getPixel(90, 200));
        for (int x = 40; x < 140; x++) {
            assertEquals(Color.WHITE, draw.drawing.getImage().getPixel(x, 205));
        }

        // Touching the canvas while the palette is open collapses the palette.
        picker.getChildAt(picker.getChildCount() - 1).performClick();
        touch(draw.drawing, MotionEvent.ACTION_DOWN, 200, 30);
        assertFalse(picker.expanded);
        picker.getChildAt(picker.getChildCount() - 1).performClick();
        // With the palette open, back only collapses it and the screen stays. The cancel button
        // then finishes the screen.
        draw.onBackPressed();
        assertFalse(picker.expanded);
        assertFalse(draw.isFinishing());
        click(draw, R.id.cancel);
        assertTrue(draw.isFinishing());
    }

    /** Opens the share screen from a new drawing and waits until it has saved the picture. */
    static ShareActivity openShare(DrawActivity draw) throws Exception {
        click(draw, R.id.send);
        ShareActivity share = startNext(draw);
        // ShareActivity sets a result only in its save callback, so a non-null result intent means
        // the save has finished.
        waitFor(() -> shadowOf(share).getResultIntent() != null);
        return share;
    }

    @Test
    public void newDrawingReachesFriendAndLeavingDeletesIt() throws Exception {
        // The friend signs up first so that the name exists when it is added. Signing in again as
        // me leaves me as the current user.
        String friend = uniqueName();
        signIn(friend, uniqueNumber());
        String me = uniqueName();
        signIn(me, uniqueNumber());

        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class).setup().get();
        ShareActivity share = openShare(draw);
        click(share, R.id.add_friend);
        // The input dialog's view has the EditText as its first child. Pressing the positive
        // button runs addFriend's onSubmit, and idling the main looper runs whatever the click
        // posted.
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(input).getView()).getChildAt(0)).setText(friend);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(friend, share.friends.getItemAtPosition(0));
        // Ticking row 0 selects the only friend for send.
        shadowOf(share.friends).performItemClick(0);
        click(share, R.id.send);
        waitFor(share::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        Intent result = shadowOf(share).getResultIntent();
        // The id in the result must match the first drawing in the friend's server inbox, and that
        // drawing's author must be me.
        List<Drawing> received = serverInbox(friend);
        assertEquals(result.getStringExtra("drawingId"), received.get(0).getObjectId());
        assertEquals(me, received.get(0).getAuthor());
        // Delivering RESULT_OK back to the drawing screen closes it.
        shadowOf(draw).receiveResult(share.getIntent(), Activity.RESULT_OK, result);
        assertTrue(draw.isFinishing());

        // A second drawing is saved by the share screen and then abandoned with back.
        DrawActivity again = Robolectric.buildActivity(DrawActivity.class).setup().get();
        ShareActivity left = openShare(again);
        left.onBackPressed();
        // Back keeps the CANCELED result from the save callback, which still carries the id.
        // Handing that result to the drawing screen must remove the drawing from the server, which
        // waitFor checks by polling a count query.
        String drawingId = shadowOf(left).getResultIntent().getStringExtra("drawingId");
        shadowOf(again).receiveResult(left.getIntent(), shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        waitFor(() -> ParseQuery.getQuery(Drawing.class).whereEqualTo("objectId", drawingId).count() == 0);
    }

    @Test
    public void replyCancelsWithoutDrawingAndTakesLatePicture() {
        // Asked to reply to "missing", the drawing screen closes during setup with
        // RESULT_CANCELED.
        DrawActivity missing = Robolectric.buildActivity(DrawActivity.class,
                DrawActivity.newIntent(RuntimeEnvironment.getApplication(), "missing")).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());

        // A picture that arrives after layout fills the view, and strokes land on it.
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class).setup().get();
        // The 40 by 40 bitmap is stretched, so (200,200), far beyond the bitmap's own size, reads
        // red.
        Bitmap late = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        late.eraseColor(Color.RED);
        draw.drawing.setImage(late);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, draw.drawing.getImage().getPixel(200, 200));
        // A single down event leaves a dot in the default black on top of the set picture.
        touch(draw.drawing, MotionEvent.ACTION_DOWN, 20, 20);
        assertEquals(Color.BLACK, draw.drawing.getImage().getPixel(20, 20));
    }

    @Test
    public void replyReachesAuthorAndLeavesInbox() throws Exception {
        String author = uniqueName();
        String authorNumber = uniqueNumber();
        signIn(author, authorNumber);
        String me = uniqueName();
        String myNumber = uniqueNumber();
        signIn(me, myNumber);
        signIn(author, authorNumber);
        send(Color.RED, me);
        signIn(me, myNumber);

        InboxActivity inbox = InboxTest.openInbox(1);
        View card = InboxTest.topCard(inbox);
        // The card's picture has to load before its first child is pressed; pressing that child
        // starts the reply screen.
        InboxTest.picture(card);
        ((ViewGroup) card).getChildAt(0).performClick();
        // peek leaves the intent queued for startNext, and keeps it so the result sent back below
        // can match it.
        Intent replyIntent = shadowOf(inbox).peekNextStartedActivity();
        DrawActivity draw = startNext(inbox);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply canvas starts with the received red picture.
        assertEquals(Color.RED, draw.drawing.getImage().getPixel(10, 10));
        click(draw, R.id.send);
        // The drawing screen closes straight after send while sharing goes on in the background.
        assertTrue(draw.isFinishing());
        // Returning RESULT_OK to the inbox removes the answered card, leaving no cards.
        shadowOf(inbox).receiveResult(replyIntent, Activity.RESULT_OK, null);
        assertEquals(0, inbox.inbox.getChildCount());

        // The author's inbox gains exactly my reply. Once the current user has no unsaved changes,
        // my own server inbox is empty, so replying also removed the received drawing there.
        waitFor(() -> serverInbox(author).size() == 1);
        assertEquals(me, serverInbox(author).get(0).getAuthor());
        waitFor(() -> !User.getCurrentUser().isDirty());
        assertEquals(0, serverInbox(me).size());
    }
}
