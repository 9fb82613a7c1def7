/*
 * Base class for tests that drive the app's screens under Robolectric against a live Parse server.
 * signIn calls the "login" cloud function, reads the code the server wrote to its SMS log and logs
 * in with both parts, which sets the current user. send and serverInbox write and read drawings on
 * the server. The other helpers click views, read the last dialog and open the activities a screen
 * started. Parse callbacks land on the main looper, which Robolectric runs only when it is idled,
 * so waits must go through waitFor.
 */
package io.rita.rita;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Runs the app under Robolectric against the server that stubs/server/start.sh brings up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class RitaTest {

    /** Idles the main looper, where Parse calls back, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 seconds of wall time. Each turn sleeps the real thread 20 ms and
        // advances the paused main looper by 20 ms, so queued Parse callbacks run before the
        // condition is checked.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
        }
        // An exception thrown by the condition is not retried; it leaves the loop at once.
        throw new AssertionError("timed out");
    }

    /** The server's accounts outlive a run, so names and numbers are drawn from a wide range. */
    static String uniqueName() {
        // The suffix is anywhere from 0 to 999999999999, so names differ in length (for example
        // "u7" or "u123456789012").
        return "u" + ThreadLocalRandom.current().nextLong(1000000000000L);
    }

    static String uniqueNumber() {
        // The offset 100000000000 plus a value below 900000000000 always gives exactly 12 digits
        // with no leading zero, so every number is "+1" followed by 12 digits.
        return "+1" + (100000000000L + ThreadLocalRandom.current().nextLong(900000000000L));
    }

    /** The secret code in the last text message sent to the number. */
    static String smsCode(String number) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/run/sms.log"));
        String code = null;
        for (String line : lines) {
            // The trailing space keeps "+1123" from matching lines for "+11234". Each later
            // matching line overwrites code, so the last message wins, and the code is the text
            // after the final space.
            if (line.startsWith(number + " ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        // Fails the test when the server logged no message for the number.
        assertNotNull(code);
        return code;
    }

    /** Signs the user in as the app does, making the account if it is new. */
    static User signIn(String username, String number) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("phoneNumber", number);
        Map<String, Object> result = ParseCloud.callFunction("login", params);
        // The password is the cloud function's publicCode joined to the SMS code: "ab" and "123"
        // give "ab123". logIn blocks and sets the current user that the next line reads.
        ParseUser.logIn(username, result.get("publicCode") + smsCode(number));
        return User.getCurrentUser();
    }

    /** Sends a picture of one colour from the current user to another, as the share screen does. */
    static Drawing send(int color, String username) throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        Drawing drawing = Sharer.newDrawing(image);
        drawing.save();
        Map<String, Object> params = new HashMap<>();
        params.put("usernames", Arrays.asList(username));
        // Blocks until the share is done, so the recipient's server inbox can be checked right
        // after send returns.
        Sharer.share(drawing, params).waitForCompletion();
        return drawing;
    }

    /** The drawings in the user's inbox on the server, oldest first. */
    static List<Drawing> serverInbox(String username) throws ParseException {
        // include("drawings") brings the drawing objects back with the user. getFirst throws a
        // ParseException when no user has the name.
        ParseQuery<User> query = ParseQuery.getQuery(User.class).include("drawings").whereEqualTo("username", username);
        return new ArrayList<>(query.getFirst().getDrawings());
    }

    static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, such as starting an activity or
        // showing a dialog, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity activity) throws Exception {
        // Each call removes the intent it returns, so every started activity is seen once. The
        // result is null when nothing more was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Builds the activity from the same intent, so its extras reach it. setup takes it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
