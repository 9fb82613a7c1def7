/*
 * Process-wide store over the default SharedPreferences for the rating prompt. It keeps a counter
 * of how often the inbox has been emptied and a flag for whether the user has rated. Setters use
 * commit, which writes synchronously before returning.
 */
package io.rita.rita;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
    private static Preferences instance;

    private final SharedPreferences prefs;

    /**
     * Made lazily on first call and then reused; the application context is used so no activity is
     * held by the static field.
     */
    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context.getApplicationContext());
        }
        return instance;
    }

    private Preferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getTimesReachedZeroDrawings() {
        // Returns 0 until a count has been stored.
        return prefs.getInt("times_reached_zero_drawings", 0);
    }

    public void setTimesReachedZeroDrawings(int timesReachedZeroDrawings) {
        prefs.edit().putInt("times_reached_zero_drawings", timesReachedZeroDrawings).commit();
    }

    public boolean hasRated() {
        return prefs.getBoolean("has_rated", false);
    }

    public  void setHasRated(boolean hasRated) {
        prefs.edit().putBoolean("has_rated", hasRated).commit();
    }
}
