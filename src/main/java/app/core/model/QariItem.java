/*
 * A reciter record used by the preference list and the qaris table. key goes to the qari_key
 * column, and link is what getCurrentQari falls back to. Neither saveQariList writes id.
 */
package app.core.model;

/**
 * A reciter; link is the reciter's folder on the server.
 */
public class QariItem {
    private String id;
    private String name;
    private String link;
    private String key;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
