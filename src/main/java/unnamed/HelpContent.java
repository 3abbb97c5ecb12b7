/*
 * One help entry, read-only: a title and its description text.
 */
package unnamed;

/**
 * One help item.
 */
public class HelpContent {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
