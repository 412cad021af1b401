/*
 * Keeps settings, bookmarks, qari data and the reading position as SharedPreferences entries,
 * storing lists as JSON strings. Every write uses apply, which returns before the value reaches
 * disk, while later reads in the same process already see it. It also locates the recitation
 * folder and empties the cache directory. It relies on LanguageStore and DataManager to turn
 * stored ids and JSON back into objects.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.model.Ayah;
import app.core.model.BookmarkItem;
import app.core.model.LanguageItem;
import app.core.model.QariItem;
import app.core.model.SavedItem;
import app.core.model.Surah;
import app.core.storage.LanguageStore;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user's choices in the "My_Data" preferences, where QariDialog keeps "Qariname", and
 * the reading position in "mypref", where DrawerActivity reads "surahno" and "ayathno".
 */
public class DatabaseHelper {
    /**
     * The name used when no qari has been saved; defaultQari pairs it with the link "ghamdi".
     */
    private static final String DEFAULT_QARI = "Saad Al-Ghamdi";
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences positionPrefs;

    public DatabaseHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("My_Data", Context.MODE_PRIVATE);
        positionPrefs = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    public void setFontSize(int fontsize) {
        prefs.edit().putInt("fontsize", fontsize).apply();
    }

    public int getFontSize() {
        return prefs.getInt("fontsize", 18);
    }

    /**
     * Writes only the name key, unlike saveLanguage, so id and selected keep their stored values.
     */
    public void setCurrentLanguage(String lang) {
        prefs.edit().putString("language_name", lang).apply();
    }

    public void saveLanguage(LanguageItem item) {
        prefs.edit().putInt("language_id", item.getId()).putString("language_name", item.getName())
                .putBoolean("language_selected", item.isSelected()).apply();
    }

    /**
     * Before any choice the language has id 0, an empty name and is not selected.
     */
    public LanguageItem getCurrentLanguage() {
        LanguageItem item = new LanguageItem();
        item.setId(prefs.getInt("language_id", 0));
        item.setName(prefs.getString("language_name", ""));
        item.setSelected(prefs.getBoolean("language_selected", false));
        return item;
    }

    public void saveTranslations(String languageName, ArrayList<Ayah> translations) {
        JSONArray array = new JSONArray();
        try {
            for (Ayah ayah : translations) {
                array.put(ayah.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored under one key per language name, such as "translations_English". If a
        // JSONException stopped the loop, the ayahs added before it are still saved.
        prefs.edit().putString("translations_" + languageName, array.toString()).apply();
    }

    public void saveLanguageName(String name) {
        prefs.edit().putString("startup_action", name).apply();
    }

    public String getStartupAction() {
        return prefs.getString("startup_action", "");
    }

    public void saveSurah(Surah surah) {
        prefs.edit().putInt("current_surah", surah.getId()).apply();
    }

    public Surah getCurrentSurah() {
        // current_surah holds an id counting from 1, so id 1 reads index 0 of the asset list. The
        // whole list is parsed on every call, and an id beyond the list throws
        // IndexOutOfBoundsException.
        return new LanguageStore(context).getSurahs().get(prefs.getInt("current_surah", 1) - 1);
    }

    public void saveAyahs(ArrayList<BookmarkItem> bookmarks) {
        JSONArray array = new JSONArray();
        try {
            for (BookmarkItem item : bookmarks) {
                array.put(new JSONObject().put("surah_id", item.getSurahId())
                        .put("ayah_no", item.getAyahNo()).put("surah_name", item.getSurahName()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces the whole bookmark list. As in saveTranslations, an exception part way through
        // the loop still saves the entries built so far.
        prefs.edit().putString("bookmarks", array.toString()).apply();
    }

    public ArrayList<BookmarkItem> getBookmarks() {
        ArrayList<BookmarkItem> bookmarks = new ArrayList<BookmarkItem>();
        try {
            // The "[]" default turns a missing key into an empty list. A malformed entry ends the
            // loop, and the bookmarks read before it are returned.
            JSONArray array = new JSONArray(prefs.getString("bookmarks", "[]"));
            for (int index = 0; index < array.length(); index++) {
                JSONObject object = array.getJSONObject(index);
                BookmarkItem item = new BookmarkItem();
                item.setSurahId(object.getInt("surah_id"));
                item.setAyahNo(object.getInt("ayah_no"));
                item.setSurahName(object.getString("surah_name"));
                bookmarks.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookmarks;
    }

    public void saveQariItem(QariItem item) {
        prefs.edit().putString("Qariname", item.getName()).putString("Qarilink", item.getLink()).apply();
    }

    public QariItem getCurrentQari() {
        QariItem item = new QariItem();
        item.setName(getSelectedQariName());
        // Each key falls back on its own, so before any save this gives the default name with the
        // link "ghamdi".
        item.setLink(prefs.getString("Qarilink", defaultQari().getLink()));
        return item;
    }

    public String getSelectedQariName() {
        return prefs.getString("Qariname", DEFAULT_QARI);
    }

    public void saveQariList(ArrayList<QariItem> list) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (QariItem item : list) {
                array.put(new JSONObject().put("QariName", item.getName()).put("QariLink", item.getLink())
                        .put("QariKey", item.getKey()));
            }
            // Wrapped as {"data":[...]}, which is the string getQariList later passes to
            // DataManager.parseQaris.
            object.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString("qari_list", object.toString()).apply();
    }

    /**
     * Until a list has been fetched, the default qari is the only one.
     */
    public ArrayList<QariItem> getQariList() {
        // null, rather than an empty list, marks that no list was ever saved. An empty saved list
        // still goes through the parser.
        String list = prefs.getString("qari_list", null);
        if (list == null) {
            ArrayList<QariItem> qaris = new ArrayList<QariItem>();
            qaris.add(defaultQari());
            return qaris;
        }
        return new DataManager(context).parseQaris(list);
    }

    public static QariItem defaultQari() {
        QariItem item = new QariItem();
        item.setName(DEFAULT_QARI);
        item.setLink("ghamdi");
        return item;
    }

    public void saveSavedItem(SavedItem item) {
        positionPrefs.edit().putInt("surahno", item.getSurahNo()).putInt("ayathno", item.getAyahNo()).apply();
    }

    public SavedItem getStoredItem() {
        SavedItem item = new SavedItem();
        item.setSurahNo(getCurrentIndex());
        item.setAyahNo(positionPrefs.getInt("ayathno", 1));
        return item;
    }

    public int getCurrentIndex() {
        // -1 until a position has been saved, which callers can check before indexing the surah
        // list.
        return positionPrefs.getInt("surahno", -1);
    }

    public String getDataPath() {
        return context.getExternalFilesDir(null) + "/.QuranMultinew/";
    }

    public boolean isDownloaded() {
        String[] files = new File(getDataPath()).list();
        // list() returns null when the folder is missing or unreadable, which counts as not
        // downloaded. Any single entry counts as downloaded.
        return files != null && files.length > 0;
    }

    public void clearCache() {
        deleteChildren(context.getCacheDir());
    }

    /**
     * Works depth-first, deleting a folder's children before the folder, because File.delete fails
     * on a directory that is not empty. The folder passed in is kept, so the cache directory
     * itself survives.
     */
    private void deleteChildren(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteChildren(file);
                file.delete();
            }
        }
    }
}
