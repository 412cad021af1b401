/*
 * A reading position carried to and from DatabaseHelper's "mypref" keys. surahNo is -1 when
 * nothing has been saved, and ayahNo then defaults to 1.
 */
package app.core.model;

/**
 * The reading position: surahNo is the surah's index in the list, ayahNo the ayah.
 */
public class SavedItem {
    private int surahNo;
    private int ayahNo;

    public int getSurahNo() {
        return surahNo;
    }

    public void setSurahNo(int surahNo) {
        this.surahNo = surahNo;
    }

    public int getAyahNo() {
        return ayahNo;
    }

    public void setAyahNo(int ayahNo) {
        this.ayahNo = ayahNo;
    }
}
