/*
 * Calls Parse's private static destroy through reflection, then lets RitaApplication's onCreate
 * set Parse up again. If the method is missing, start-up fails with a RuntimeException.
 */
package io.rita.rita;

import com.parse.Parse;

import java.lang.reflect.Method;

/**
 * Robolectric makes a new Application for every test, and Parse may be initialised once: reset it
 * first.
 */
public class TestRitaApplication extends RitaApplication {

    @Override
    public void onCreate() {
        try {
            Method destroy = Parse.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
