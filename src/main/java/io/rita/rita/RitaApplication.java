/*
 * At process start, the User and Drawing subclasses are registered before Parse is initialized, so
 * objects the SDK creates or fetches for those classes come back as these types. The application
 * id, client key and server URL are read from string resources.
 */
package io.rita.rita;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseObject;

/**
 * Sets up Parse with the local datastore, against the server that the settings name.
 */
public class RitaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(Drawing.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
    }
}
