/*
 * Checks the settings screen and the invite buttons with a freshly made account. Opening settings
 * from the inbox must show that account's name and number. Logging out must finish every open
 * screen, start sign-in and clear the current user. Each invite button must start a view intent
 * whose link contains the username.
 */
package io.rita.rita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends RitaTest {

    @Test
    public void logOutClosesEveryScreenAndShowsSignIn() throws Exception {
        String me = uniqueName();
        String number = uniqueNumber();
        signIn(me, number);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        click(inbox, R.id.settings);
        SettingsActivity settings = startNext(inbox);
        assertEquals(me, ((TextView) settings.findViewById(R.id.username)).getText().toString());
        assertEquals(number, ((TextView) settings.findViewById(R.id.phone_number)).getText().toString());

        click(settings, R.id.log_out);
        // Checked on the inbox as well, not only on settings, to prove that logging out closes
        // screens further back in the stack.
        assertTrue(inbox.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class, startNext(settings).getClass());
        assertNull(User.getCurrentUser());
        // With no user signed in, a new inbox must finish itself as early as create.
        assertTrue(Robolectric.buildActivity(InboxActivity.class).create().get().isFinishing());
    }

    @Test
    public void invitesOpenShareViewsWithTheUsername() throws Exception {
        String me = uniqueName();
        signIn(me, uniqueNumber());
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        for (int button : new int[]{R.id.invite_via_facebook, R.id.invite_via_twitter}) {
            click(inbox, button);
            // Each click's intent is taken before the next button, so the loop checks Facebook and
            // then Twitter separately.
            Intent intent = shadowOf(inbox).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getData().toString().contains(me));
        }
    }
}
