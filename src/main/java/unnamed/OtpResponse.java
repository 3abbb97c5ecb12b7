/*
 * Read-only reply with a success flag and the server's message; the flag's getter is getSuccess,
 * not isSuccess.
 */
package unnamed;

/**
 * The server's answer to adding a vehicle.
 */
public class OtpResponse {
    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
