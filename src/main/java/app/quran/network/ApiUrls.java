/*
 * Builds server addresses by appending a fixed path to a base URL read from shared preferences, so
 * changing that one stored value redirects every request.
 */
package app.quran.network;

import android.content.Context;

import com.JaldaTix.AlQuranMultiTrans.R;

/**
 * The content server's addresses. The base address is the "server_url" setting in "My_Data",
 * by default the string resource server_url.
 */
public class ApiUrls {
    /**
     * Indexed by getUrl's type; index 0 is empty so type 0 yields the bare base, and a type
     * outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] PATHS = {"", "ayahs", "articles.json", "audio/", "data/", "qaris.json",
            "transaudio/", "updates.json"};

    /**
     * Types: 1 ayahs (POST), 2 articles, 3 recitation files, 4 data files, 5 qari list,
     * 6 translation audio, 7 update list.
     */
    public static String getUrl(Context context, int type) {
        String base = context.getSharedPreferences("My_Data", Context.MODE_PRIVATE)
                .getString("server_url", context.getString(R.string.server_url));
        return base + PATHS[type];
    }
}
