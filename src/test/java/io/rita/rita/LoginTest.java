/*
 * Tests of signing in: the redirect to the sign-in screen when nobody is signed in, the sign-in
 * form's prefill and checks, the verify step using the code from smsCode, and the dialogs for a
 * taken name or a wrong code. signInThroughScreens fills the form and returns the VerifyActivity
 * it starts.
 */
package io.rita.rita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends RitaTest {

    /**
     * Replaces the field's text, so passing "" clears it.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills in the sign-in screen and returns the verify screen it opens. */
    static VerifyActivity signInThroughScreens(LoginActivity login, String username, String number) throws Exception {
        type(login, R.id.username, username);
        type(login, R.id.phone_number, number);
        click(login, R.id.sign_in);
        // The verify screen starts only after the server answers the sign-in, so this waits until
        // a started activity is queued.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return startNext(login);
    }

    @Test
    public void signedOutStartShowsSignIn() throws Exception {
        // Only create runs. With no current user, the inbox finishes at once and starts the
        // sign-in screen.
        Activity inbox = Robolectric.buildActivity(InboxActivity.class).create().get();
        assertTrue(inbox.isFinishing());
        assertEquals(LoginActivity.class, startNext(inbox).getClass());
    }

    @Test
    public void incompleteSignInIsRefusedWithItsDialog() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // From the line number 4155550123 and SIM country us, the phone field is prefilled in
        // international form with +1 added: +14155550123.
        shadowOf(telephony).setLine1Number("4155550123");
        shadowOf(telephony).setSimCountryIso("us");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("+14155550123", ((EditText) login.findViewById(R.id.phone_number)).getText().toString());

        // The checks come in turn: empty name, then empty number, then a number without a leading
        // + and country code. Each shows its own dialog, and none starts a screen.
        type(login, R.id.username, "");
        click(login, R.id.sign_in);
        assertEquals(login.getString(R.string.must_have_username), latestDialogMessage());
        type(login, R.id.username, "ann");
        type(login, R.id.phone_number, "");
        click(login, R.id.sign_in);
        assertEquals(login.getString(R.string.must_have_phone_number), latestDialogMessage());
        type(login, R.id.phone_number, "4155550123");
        click(login, R.id.sign_in);
        assertEquals(login.getString(R.string.must_have_international_phone_number), latestDialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newUserSignsInVerifiesAndLandsInInbox() throws Exception {
        String username = uniqueName();
        String number = uniqueNumber();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        VerifyActivity verify = signInThroughScreens(login, username, number);

        // An empty code is refused with a dialog.
        type(verify, R.id.secret_code, "");
        click(verify, R.id.verify);
        assertEquals(verify.getString(R.string.must_have_code), latestDialogMessage());

        // smsCode(number) gives the code for that number, and the right code closes the verify
        // screen.
        type(verify, R.id.secret_code, smsCode(number));
        click(verify, R.id.verify);
        waitFor(verify::isFinishing);
        // Returning RESULT_OK to the sign-in screen closes it. The new user is then current, and
        // this device's installation points to that user under "user".
        shadowOf(login).receiveResult(verify.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(username, User.getCurrentUser().getUsername());
        assertEquals(User.getCurrentUser(), ParseInstallation.getCurrentInstallation().get("user"));

        // The verify screen's next activity is the inbox, which stays open now that a user is
        // signed in.
        InboxActivity inbox = startNext(verify);
        assertFalse(inbox.isFinishing());
    }

    @Test
    public void takenUsernameAndWrongCodeShowTheirDialogs() throws Exception {
        // Signing a name up and then logging out leaves that name taken on the server.
        String username = uniqueName();
        signIn(username, uniqueNumber());
        User.logOut();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, username);
        type(login, R.id.phone_number, uniqueNumber());
        click(login, R.id.sign_in);
        waitFor(() -> latestDialogMessage().equals(login.getString(R.string.username_number_taken)));

        // The wrong code "0" shows the generic error, leaves the verify screen open and signs
        // nobody in.
        VerifyActivity verify = signInThroughScreens(login, uniqueName(), uniqueNumber());
        type(verify, R.id.secret_code, "0");
        click(verify, R.id.verify);
        waitFor(() -> latestDialogMessage().equals(verify.getString(R.string.something_went_wrong)));
        assertFalse(verify.isFinishing());
        assertNull(User.getCurrentUser());
    }
}
