/*
 * A bookmarked position as DatabaseHelper stores it in JSON. surahId counts from 1 and is used as
 * index surahId − 1 into the surah list, and surahName is the label BookmarkDialog shows.
 */
package app.core.model;

/**
 * A bookmarked ayah.
 */
public class BookmarkItem {
    private int surahId;
    private int ayahNo;
    private String surahName;

    public int getSurahId() {
        return surahId;
    }

    public void setSurahId(int surahId) {
        this.surahId = surahId;
    }

    public int getAyahNo() {
        return ayahNo;
    }

    public void setAyahNo(int ayahNo) {
        this.ayahNo = ayahNo;
    }

    public String getSurahName() {
        return surahName;
    }

    public void setSurahName(String surahName) {
        this.surahName = surahName;
    }
}
