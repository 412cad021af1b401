/*
 * Holds one ayah and turns it into the JSON object that LanguageStore stores as one row, so a
 * surah's translations go out and come back through the translations table. Audio, font info and
 * user language id have setters only, and they leave the object only through toJson.
 */
package app.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ayah: the Arabic text, its transliteration and the user's translation.
 */
public class Ayah {
    private int id;
    /**
     * Ayah number within the surah. LanguageStore also copies it into the ayah_no column, and that
     * column orders the rows getTranslations returns.
     */
    private int ayahNo;
    private String languageText;
    private String transliterationText;
    private String audio;
    private String userLanguageText;
    private String fontInfo;
    private String note;
    private int userLanguageId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAyahNo() {
        return ayahNo;
    }

    public void setAyahNo(int ayahNo) {
        this.ayahNo = ayahNo;
    }

    public String getLanguageText() {
        return languageText;
    }

    public void setLanguageText(String languageText) {
        this.languageText = languageText;
    }

    public String getTransliterationText() {
        return transliterationText;
    }

    public void setTransliterationText(String transliterationText) {
        this.transliterationText = transliterationText;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getUserLanguageText() {
        return userLanguageText;
    }

    public void setUserLanguageText(String userLanguageText) {
        this.userLanguageText = userLanguageText;
    }

    public void setFontInfo(String fontInfo) {
        this.fontInfo = fontInfo;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUserLanguageId(int userLanguageId) {
        this.userLanguageId = userLanguageId;
    }

    /**
     * The same keys that DataManager.parseTranslations reads, so a stored ayah parses back.
     */
    public JSONObject toJson() throws JSONException {
        // org.json drops a key whose value is null, so an unset text field is left out of the
        // object rather than stored as null. The int fields are always written and default to 0.
        JSONObject object = new JSONObject();
        object.put("A_Id", id);
        object.put("AyatNo", ayahNo);
        object.put("LanguageText", languageText);
        object.put("TransliterationText", transliterationText);
        object.put("Audio", audio);
        object.put("UserLanguageText", userLanguageText);
        object.put("FontInfo", fontInfo);
        object.put("UserLanguageId", userLanguageId);
        return object;
    }
}
