/*
 * Read-only reply with the region message and an Android package name, exposed through getters
 * alone.
 */
package unnamed;

/**
 * The server's message for the user's region, and the app it suggests.
 */
public class CheckLatLongResponse {
    private String message;
    private String androidPkg;

    public String getMessage() {
        return message;
    }

    public String getAndroidPkg() {
        return androidPkg;
    }
}
