/*
 * Every subclass is registered with the default EventBus from onCreate until onDestroy, so a
 * posted LogoutEvent reaches each open screen through onEvent and finishes it. Views are injected
 * right after the layout is set, so a subclass's @InjectView fields can be used from the line
 * after its setContentView call.
 */
package io.rita.rita;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;
import io.rita.rita.events.LogoutEvent;

/**
 * The base of every screen: injects its views once the layout is set, and closes on logout.
 */
public class RitaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.inject(this);
    }

    public void onEvent(LogoutEvent event) {
        finish();
    }

    /**
     * Cancels every notification this app has shown, not just those tied to one screen.
     */
    protected void clearNotifications() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }
}
