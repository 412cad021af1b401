/*
 * A server update record kept entirely as strings. LanguageStore stores eight of its fields in the
 * updates table, keyed by id, and rebuilds items from those columns in rowid order. Ayah id,
 * language, update version and date have setters only and are not among the stored columns, so
 * they come back null from getPendingUpdates.
 */
package app.core.model;

/**
 * One item of the server's update list; every field arrives as text.
 */
public class UpdateItem {
    /**
     * Primary key of the updates table. Storing a second item with the same id replaces the first,
     * and deleteUpdate removes rows by this value.
     */
    private String id;
    private String surahId;
    private String ayahId;
    private String updateType;
    private String qariId;
    private String language;
    private String updateVersion;
    private String date;
    /**
     * Stored as text in total_ayah, with no numeric check before saving.
     */
    private String totalAyah;
    private String qariLink;
    private String fileName;
    private String qariName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSurahId() {
        return surahId;
    }

    public void setSurahId(String surahId) {
        this.surahId = surahId;
    }

    public void setAyahId(String ayahId) {
        this.ayahId = ayahId;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getQariId() {
        return qariId;
    }

    public void setQariId(String qariId) {
        this.qariId = qariId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotalAyah() {
        return totalAyah;
    }

    public void setTotalAyah(String totalAyah) {
        this.totalAyah = totalAyah;
    }

    public String getQariLink() {
        return qariLink;
    }

    public void setQariLink(String qariLink) {
        this.qariLink = qariLink;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getQariName() {
        return qariName;
    }

    public void setQariName(String qariName) {
        this.qariName = qariName;
    }
}
