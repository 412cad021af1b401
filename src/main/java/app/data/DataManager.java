/*
 * Wraps a DatabaseHelper created per instance and forwards most settings, bookmark, qari, surah
 * and language reads and writes to it unchanged. It also turns JSON reply strings into model
 * lists. Five of the parsers return null when any element is malformed or lacks a key. The article
 * parser instead returns whatever it built before the failure. Small view helpers build 500 ms
 * vertical scale animations and use them to show or hide a FrameLayout.
 */
package app.data;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import app.core.model.ArticleItem;
import app.core.model.Ayah;
import app.core.model.BookmarkItem;
import app.core.model.LanguageItem;
import app.core.model.QariItem;
import app.core.model.SavedItem;
import app.core.model.Surah;
import app.core.model.UpdateItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager {
    /**
     * Shared by parseLanguages and parseQaris; each overwrites it with the array it last parsed,
     * and nothing else in this class reads it.
     */
    JSONArray jsonArray = null;
    private Context context;
    /**
     * Created in the constructor and used only by the delegating methods; the parsers and view
     * helpers never touch it.
     */
    private DatabaseHelper database;

    public DataManager(Context context) {
        this.context = context;
        database = new DatabaseHelper(context);
    }

    public void setFontSize(int fontsize) {
        database.setFontSize(fontsize);
    }

    public int getFontSize() {
        return database.getFontSize();
    }

    public void setCurrentLanguage(String lang) {
        database.setCurrentLanguage(lang);
    }

    public ScaleAnimation createShowAnimation() {
        // X stays at full scale while Y grows from 0 to 1 around the default top-left pivot, so
        // the view unfolds downward from its top edge.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 1, 0, 1);
        scaleAnim.setDuration(500);
        return scaleAnim;
    }

    public ScaleAnimation createHideAnimation() {
        // Mirror of createShowAnimation: Y shrinks from 1 to 0 over the same 500 ms while X stays
        // at 1.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 1, 1, 0);
        scaleAnim.setDuration(500);
        return scaleAnim;
    }

    public void saveTranslations(String languageName, ArrayList<Ayah> translations) {
        database.saveTranslations(languageName, translations);
    }

    public String getFontPath(int index) {
        // Whether or not external storage is mounted, the result is the app's external files
        // directory, then the font folder, then the index and a trailing slash; for example, index
        // 3 ends in /.QuranMultinew/Fontdata/3/.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? context.getExternalFilesDir(null) + "/.QuranMultinew/Fontdata/" + index + "/" : context.getExternalFilesDir(null) + "/.QuranMultinew/Fontdata/" + index + "/";
    }

    /**
     * Expects a top-level JSON array. A missing key or a wrong type on any element makes the whole
     * call return null rather than a partial list.
     */
    public ArrayList<Ayah> parseTranslations(String response) {
        ArrayList<Ayah> list = new ArrayList<Ayah>();
        try {
            JSONArray json = new JSONArray(response);
            Ayah item;
            for (int index = 0; index < json.length(); index++) {
                JSONObject jObj = json.getJSONObject(index);
                item = new Ayah();
                item.setId(jObj.getInt("A_Id"));
                item.setAyahNo(jObj.getInt("AyatNo"));
                item.setLanguageText(jObj.getString("LanguageText"));
                item.setTransliterationText(jObj.getString("TransliterationText"));
                item.setAudio(jObj.getString("Audio"));
                item.setUserLanguageText(jObj.getString("UserLanguageText"));
                item.setFontInfo(jObj.getString("FontInfo"));
                // The reply carries no note, so every parsed ayah starts with an empty one.
                item.setNote("");
                item.setUserLanguageId(jObj.getInt("UserLanguageId"));
                list.add(item);
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * Reads Id and Lang_Name from each element of a top-level array. Any parse failure is logged
     * and turns the result into null, dropping the items already built.
     */
    public ArrayList<LanguageItem> parseLanguages(String response) {
        ArrayList<LanguageItem> languages = new ArrayList<LanguageItem>();
        LanguageItem item;
        try {
            jsonArray = new JSONArray(response);

            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jObj = jsonArray.getJSONObject(index);
                item = new LanguageItem();
                item.setId(jObj.getInt("Id"));
                item.setName(jObj.getString("Lang_Name"));
                languages.add(item);
            }
        } catch (Exception e) {
            Log.d("TAG", "JSON PARSING ERROR! " + e.toString());
            languages = null;
        }
        return languages;
    }

    /**
     * Unlike the other parsers this never returns null. A null response gives an empty list, and a
     * failure midway keeps the articles parsed before it; for example, an array whose third
     * element lacks date yields two items.
     */
    public ArrayList<ArticleItem> parseArticles(String response) {
        ArrayList<ArticleItem> articlesList = new ArrayList<ArticleItem>();
        if (response != null) {
            try {
                JSONArray articleList = new JSONArray(response);
                ArticleItem item;
                for (int index = 0; index < articleList.length(); index++) {
                    JSONObject articleObject = articleList.getJSONObject(index);
                    item = new ArticleItem();
                    item.setId(articleObject.getInt("id"));
                    item.setTitle(articleObject.getString("title"));
                    item.setContent(articleObject.getString("content"));
                    item.setDate(articleObject.getString("date"));
                    articlesList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return articlesList;
    }

    /**
     * Expects an object wrapping a data array rather than a bare array, so a reply that is a
     * top-level array fails here and gives null.
     */
    public ArrayList<QariItem> parseQaris(String response) {
        ArrayList<QariItem> list = new ArrayList<QariItem>();
        try {
            JSONObject json = new JSONObject(response);
            jsonArray = json.getJSONArray("data");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jObj = jsonArray.getJSONObject(index);
                QariItem item = new QariItem();
                item.setName(jObj.getString("QariName"));
                item.setLink(jObj.getString("QariLink"));
                item.setKey(jObj.getString("QariKey"));
                list.add(item);
            }
        } catch (Exception e) {
            Log.d("TAG", "JSON PARSING ERROR! " + e.toString());
            list = null;
        }
        return list;
    }

    /**
     * Any element missing one of the seven keys makes the result null; Ayats becomes the ayah
     * count and FontFiles must be an int.
     */
    public ArrayList<Surah> parseSurahs(String response) {
        ArrayList<Surah> list = new ArrayList<Surah>();
        try {
            JSONArray json = new JSONArray(response);
            Surah item;
            for (int index = 0; index < json.length(); index++) {
                JSONObject jObj = json.getJSONObject(index);
                item = new Surah();
                item.setId(jObj.getInt("S_Id"));
                item.setAyahCount(jObj.getInt("Ayats"));
                item.setName(jObj.getString("SurahNameEng"));
                item.setNameArab(jObj.getString("SurahNameArab"));
                item.setNameTrans(jObj.getString("SurahNameTrans"));
                item.setPath(jObj.getString("AudioLink"));
                item.setFontFiles(jObj.getInt("FontFiles"));
                list.add(item);
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * Every field is stored as a String, ids and counts such as total_ayah included; a failure on
     * any element is logged and gives null.
     */
    public ArrayList<UpdateItem> parseUpdates(String response) {
        ArrayList<UpdateItem> list = new ArrayList<UpdateItem>();
        try {
            JSONArray json = new JSONArray(response);
            UpdateItem item;
            for (int index = 0; index < json.length(); index++) {
                JSONObject jObj = json.getJSONObject(index);
                item = new UpdateItem();
                item.setId(jObj.getString("id"));
                item.setSurahId(jObj.getString("surah_id"));
                item.setAyahId(jObj.getString("ayah_id"));
                item.setUpdateType(jObj.getString("update_type"));
                item.setQariId(jObj.getString("qari_id"));
                item.setLanguage(jObj.getString("language"));
                item.setUpdateVersion(jObj.getString("update_version"));
                item.setDate(jObj.getString("date"));
                item.setTotalAyah(jObj.getString("total_ayah"));
                item.setQariLink(jObj.getString("qari_link"));
                item.setFileName(jObj.getString("file_name"));
                item.setQariName(jObj.getString("qari_name"));
                list.add(item);
            }
        } catch (Exception e) {
            Log.d("TAG", "JSON PARSING ERROR! " + e.toString());
            list = null;
        }
        return list;
    }

    public void saveLanguageName(String name) {
        database.saveLanguageName(name);
    }

    public String getStartupAction() {
        return database.getStartupAction();
    }

    public void saveSurah(Surah surah) {
        database.saveSurah(surah);
    }

    /**
     * Reloads the whole bookmark list on each call and returns the position of the first entry
     * with the same surah id and ayah number. When nothing matches, the result stays 0, the same
     * value a match at position 0 gives.
     */
    public int indexOfAyah(BookmarkItem item) {
        ArrayList<BookmarkItem> bookmarks = getAyahs();
        int index = 0;

        for (int i = 0; i < bookmarks.size(); i++) {
            BookmarkItem bookItem = bookmarks.get(i);
            if ((bookItem.getSurahId() == item.getSurahId()) && (bookItem.getAyahNo() == item.getAyahNo())) {
                index = i;
                break;
            }
        }

        return index;
    }

    public void saveAyahs(ArrayList<BookmarkItem> bookmarks) {
        database.saveAyahs(bookmarks);
    }

    public ArrayList<BookmarkItem> getAyahs() {
        return database.getBookmarks();
    }

    public String getDataPath() {
        return database.getDataPath();
    }

    public void saveQariItem(QariItem item) {
        database.saveQariItem(item);
    }

    public QariItem getCurrentQari() {
        return database.getCurrentQari();
    }

    public void saveQariList(ArrayList<QariItem> list) {
        database.saveQariList(list);
    }

    /**
     * Uses the same match rule as indexOfAyah, surah id plus ayah number, so other fields of item
     * are ignored; it also reloads all bookmarks on every call.
     */
    public boolean containsAyah(BookmarkItem item) {
        ArrayList<BookmarkItem> bookmarksList = getAyahs();
        for (BookmarkItem bm : bookmarksList) {
            if ((bm.getSurahId() == item.getSurahId()) && (bm.getAyahNo() == item.getAyahNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on a visible layout; an INVISIBLE or GONE layout is left as it is, and no
     * animation is attached.
     */
    public void hideLayout(FrameLayout layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Any state other than VISIBLE, INVISIBLE included, counts as hidden and is switched to
     * VISIBLE with the show animation. A visible layout becomes GONE and gets the hide animation.
     */
    public void toggleLayoutVisibility(FrameLayout layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            layout.setAnimation(createHideAnimation());
        } else {
            layout.setVisibility(View.VISIBLE);
            layout.setAnimation(createShowAnimation());
        }
    }

    public ArrayList<QariItem> getQariList() {
        return database.getQariList();
    }

    public void saveSavedItem(SavedItem item) {
        database.saveSavedItem(item);
    }

    public SavedItem getStoredItem() {
        return database.getStoredItem();
    }

    public Surah getCurrentSurah() {
        return database.getCurrentSurah();
    }

    public int getCurrentIndex() {
        return database.getCurrentIndex();
    }

    public void saveLanguage(LanguageItem item) {
        database.saveLanguage(item);
    }

    public void clearCache() {
        database.clearCache();
    }

    public LanguageItem getCurrentLanguage() {
        return database.getCurrentLanguage();
    }

    public String getSelectedQariName() {
        return database.getSelectedQariName();
    }

    public boolean isDownloaded() {
        return database.isDownloaded();
    }
}
