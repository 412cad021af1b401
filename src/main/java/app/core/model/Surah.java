/*
 * One entry of the bundled surah list. Callers index that list with id − 1, so the list must stay
 * in id order starting at 1; surah 9, for example, sits at position 8. ayahCount decides how many
 * recitation files AudioDownloader fetches, which is one more than the count because ayah 0 is
 * included.
 */
package app.core.model;

/**
 * One surah of the list; path is its audio folder name on the server.
 */
public class Surah {
    private int id;
    private String name;
    private String nameArab;
    private String nameTrans;
    private int ayahCount;
    private String path;
    private int fontFiles;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameArab() {
        return nameArab;
    }

    public void setNameArab(String nameArab) {
        this.nameArab = nameArab;
    }

    public void setNameTrans(String nameTrans) {
        this.nameTrans = nameTrans;
    }

    public int getAyahCount() {
        return ayahCount;
    }

    public void setAyahCount(int ayahCount) {
        this.ayahCount = ayahCount;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFontFiles(int fontFiles) {
        this.fontFiles = fontFiles;
    }
}
