/*
 * Keeps an "adlimit" counter in the "mypref" preferences, which each call raises by one, starting
 * from 0 when unset.
 */
package core.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the openings of the settings screen in "adlimit"; the surah list asks for a rating at 4.
 */
public class AppSettings {
    private SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    public void onSettingsOpened() {
        // apply writes to disk in the background but updates the in-memory value at once, so an
        // immediate read sees the new count.
        prefs.edit().putInt("adlimit", prefs.getInt("adlimit", 0) + 1).apply();
    }
}
