/*
 * Read-only help reply: a success flag, the server's message and the HelpContent list that
 * HelpContentAdapter displays.
 */
package unnamed;

import java.util.List;

/**
 * Help items.
 */
public class HelpContentResponse {
    private boolean success;
    private String message;
    private List<HelpContent> contentReposeLists;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<HelpContent> getContentReposeLists() {
        return contentReposeLists;
    }
}
