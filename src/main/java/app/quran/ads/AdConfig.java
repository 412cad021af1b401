/*
 * An immutable pair of texts, a show state and a count, both set once in the constructor.
 */
package app.quran.ads;

public class AdConfig {
    private String showState;
    private String count;

    public AdConfig(String showState, String count) {
        this.showState = showState;
        this.count = count;
    }

    public String getShowState() {
        return showState;
    }

    public String getCount() {
        return count;
    }
}
