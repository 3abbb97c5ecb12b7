/*
 * One traffic alert, read-only: a title and a description, with the start and end of its validity
 * each split into a separate date string and time string.
 */
package unnamed;

/**
 * A traffic alert.
 */
public class TrafficAlert {
    private String title;
    private String description;
    /**
     * Dates and times stay plain strings; nothing here parses or compares them, so callers join
     * and format them.
     */
    private String validFromDate;
    private String validFromTime;
    private String validTillDate;
    private String validTillTime;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getValidFromDate() {
        return validFromDate;
    }

    public String getValidFromTime() {
        return validFromTime;
    }

    public String getValidTillDate() {
        return validTillDate;
    }

    public String getValidTillTime() {
        return validTillTime;
    }
}
