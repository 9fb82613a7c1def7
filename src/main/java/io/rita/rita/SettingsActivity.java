/*
 * The account screen reads the current user's name and number once in onCreate, so it may be
 * opened only while a user is signed in. logOut signs the user out, then posts LogoutEvent so
 * every open RitaActivity finishes, this one included, and only then opens the sign-in screen from
 * this screen's context.
 */
package io.rita.rita;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;
import io.rita.rita.events.LogoutEvent;

/**
 * Shows the signed-in account. Logging out closes every screen and opens the sign-in screen.
 */
public class SettingsActivity extends RitaActivity {

    /**
     * Filled by ButterKnife during setContentView; null before that call.
     */
    @InjectView(R.id.username) TextView username;
    @InjectView(R.id.phone_number) TextView phoneNumber;

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        username.setText(User.getCurrentUser().getUsername());
        phoneNumber.setText(User.getCurrentUser().getPhoneNumber());
    }

    @OnClick(R.id.log_out)
    void logOut() {
        User.logOut();
        // Posting the event after User.logOut means no screen that reacts to it can still see the
        // old user.
        EventBus.getDefault().post(new LogoutEvent());
        startActivity(LoginActivity.newIntent(this));
    }
}
