/*
 * Plain holder for one article: an int id plus title, content and date kept as text, with content
 * having a setter and no getter.
 */
package app.core.model;

/**
 * One article of the server's article list.
 */
public class ArticleItem {
    private int id;
    private String title;
    private String content;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
