/*
 * Read-only reply to the version check: whether to show a message and its text, an access-denied
 * flag and the server's version string.
 */
package unnamed;

/**
 * The server's answer to the version check.
 */
public class VersionResponse {
    private boolean msg_flag;
    private String msg_content;
    private boolean access_denied;
    private String version;

    public boolean isMsg_flag() {
        return msg_flag;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public boolean isAccess_denied() {
        return access_denied;
    }

    public String getVersion() {
        return version;
    }
}
