/*
 * Wraps one SQLite file with three unrelated tables, and reads the surah and language lists from
 * bundled JSON assets through a DataManager. Translations are stored as one JSON object per ayah
 * and joined back into a JSON array before DataManager parses them, so whatever toJson writes must
 * be readable by parseTranslations. Updates act as a queue: insertUpdates adds or replaces by id,
 * getNextUpdate reads the oldest row, and deleteUpdate removes it once it is handled.
 */
package app.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.model.Ayah;
import app.core.model.LanguageItem;
import app.core.model.QariItem;
import app.core.model.Surah;
import app.core.model.UpdateItem;
import app.data.DataManager;
import app.data.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONException;

/**
 * The app's SQLite store: the downloaded translations of each surah, the pending server updates
 * and the qari list. The surah and language lists come from the bundled assets.
 */
public class LanguageStore extends SQLiteOpenHelper {
    /**
     * This column order must match the field array in insertUpdates and the cursor indexes in
     * getPendingUpdates. Reordering one without the others puts values in the wrong fields.
     */
    private static final String[] UPDATE_COLUMNS = {"id", "surah_id", "update_type", "qari_id", "qari_name",
            "qari_link", "file_name", "total_ayah"};
    private Context context;
    private DataManager parser;

    public LanguageStore(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising this number would leave the
        // existing tables unchanged.
        super(context, "quran_store.db", null, 1);
        this.context = context;
        parser = new DataManager(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // translations has no key or unique constraint, so storing a surah again adds rows beside
        // the old ones.
        db.execSQL("CREATE TABLE translations (surah_id INTEGER, language_id INTEGER, ayah_no INTEGER, ayah TEXT)");
        db.execSQL("CREATE TABLE updates (id TEXT PRIMARY KEY, surah_id TEXT, update_type TEXT, qari_id TEXT,"
                + " qari_name TEXT, qari_link TEXT, file_name TEXT, total_ayah TEXT)");
        db.execSQL("CREATE TABLE qaris (name TEXT, link TEXT, qari_key TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The first getWritableDatabase call creates the file and runs onCreate, so this makes sure
     * the tables exist before other calls.
     */
    public void open() {
        getWritableDatabase();
    }

    public ArrayList<Surah> getSurahs() {
        return parser.parseSurahs(readAsset("surahs.json"));
    }

    public ArrayList<LanguageItem> getLanguages() {
        return parser.parseLanguages(readAsset("languages.json"));
    }

    private String readAsset(String name) {
        try (InputStream in = context.getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one token. An IOException yields null instead.
            return scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The stored ayahs of a surah in the current language, in ayah order.
     */
    public ArrayList<Ayah> getTranslations(int surahId) {
        // Each row holds one JSON object, so joining the rows with commas inside brackets gives
        // one array. Two rows {..1..} and {..2..} become [{..1..},{..2..}], and no rows give [].
        StringBuilder json = new StringBuilder("[");
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT ayah FROM translations WHERE surah_id = ? AND language_id = ? ORDER BY ayah_no",
                new String[]{String.valueOf(surahId), String.valueOf(parser.getCurrentLanguage().getId())})) {
            while (cursor.moveToNext()) {
                json.append(cursor.isFirst() ? "" : ",").append(cursor.getString(0));
            }
        }
        return parser.parseTranslations(json.append("]").toString());
    }

    public void saveTranslations(int surahId, ArrayList<Ayah> ayahs) {
        SQLiteDatabase db = getWritableDatabase();
        // The current language is read once, so every row written by this call shares one
        // language_id.
        int languageId = parser.getCurrentLanguage().getId();
        db.beginTransaction();
        try {
            for (Ayah ayah : ayahs) {
                ContentValues values = new ContentValues();
                values.put("surah_id", surahId);
                values.put("language_id", languageId);
                values.put("ayah_no", ayah.getAyahNo());
                values.put("ayah", ayah.toJson().toString());
                db.insert("translations", null, values);
            }
            // This is reached only when every ayah serialised. A JSONException skips it, and
            // endTransaction then rolls back every insert made by this call.
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the surah's ayahs in every language; true when any row went.
     */
    public boolean deleteSurah(int surahId) {
        // delete returns the number of rows removed, so 0 means nothing was stored for that surah.
        return getWritableDatabase().delete("translations", "surah_id = ?", new String[]{String.valueOf(surahId)}) > 0;
    }

    public void insertUpdates(ArrayList<UpdateItem> updates) {
        SQLiteDatabase db = getWritableDatabase();
        for (UpdateItem item : updates) {
            String[] fields = {item.getId(), item.getSurahId(), item.getUpdateType(), item.getQariId(),
                    item.getQariName(), item.getQariLink(), item.getFileName(), item.getTotalAyah()};
            ContentValues values = new ContentValues();
            for (int index = 0; index < fields.length; index++) {
                values.put(UPDATE_COLUMNS[index], fields[index]);
            }
            // CONFLICT_REPLACE on the id primary key makes an update whose id is already stored
            // overwrite that row instead of failing. No transaction wraps the loop, so each insert
            // commits on its own.
            db.insertWithOnConflict("updates", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public ArrayList<UpdateItem> getPendingUpdates() {
        ArrayList<UpdateItem> updates = new ArrayList<UpdateItem>();
        try (Cursor cursor = getReadableDatabase().query("updates", UPDATE_COLUMNS, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                UpdateItem item = new UpdateItem();
                item.setId(cursor.getString(0));
                item.setSurahId(cursor.getString(1));
                item.setUpdateType(cursor.getString(2));
                item.setQariId(cursor.getString(3));
                item.setQariName(cursor.getString(4));
                item.setQariLink(cursor.getString(5));
                item.setFileName(cursor.getString(6));
                item.setTotalAyah(cursor.getString(7));
                updates.add(item);
            }
        }
        return updates;
    }

    /**
     * Reads the whole table and keeps the first row, or returns null when the queue is empty. The
     * same row keeps coming back until deleteUpdate removes it.
     */
    public UpdateItem getNextUpdate() {
        ArrayList<UpdateItem> updates = getPendingUpdates();
        return updates.isEmpty() ? null : updates.get(0);
    }

    public void deleteUpdate(String id) {
        getWritableDatabase().delete("updates", "id = ?", new String[]{id});
    }

    /**
     * With updates still pending, the next start of the surah list asks to apply them.
     */
    public void checkUpdates() {
        if (!getPendingUpdates().isEmpty()) {
            // Only writes the marker. With no pending updates nothing is written, so an earlier
            // marker stays as it was.
            parser.saveLanguageName("showDialog");
        }
    }

    public void saveQariList(ArrayList<QariItem> qaris) {
        SQLiteDatabase db = getWritableDatabase();
        for (QariItem item : qaris) {
            ContentValues values = new ContentValues();
            values.put("name", item.getName());
            values.put("link", item.getLink());
            values.put("qari_key", item.getKey());
            db.insert("qaris", null, values);
        }
    }

    public void clearQariList() {
        getWritableDatabase().delete("qaris", null, null);
    }

    /**
     * Back to the default qari alone.
     */
    public void resetQariList() {
        // Clearing first keeps the default from being added beside older entries. The two steps
        // are separate writes with no transaction between them.
        clearQariList();
        ArrayList<QariItem> qaris = new ArrayList<QariItem>();
        qaris.add(DatabaseHelper.defaultQari());
        saveQariList(qaris);
    }
}
