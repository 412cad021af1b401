/*
 * Builds an AdConfig whose state is always "show" and whose count is the stored "adlimit" integer
 * as text: "0" when unset, and 3 becomes "3".
 */
package app.quran.ads;

import android.content.Context;

/**
 * Ads are shown; the count is the "adlimit" counter that AppSettings keeps in "mypref".
 */
public class AdManager {
    private Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    public AdConfig getConfig() {
        int count = context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("adlimit", 0);
        return new AdConfig("show", String.valueOf(count));
    }
}
