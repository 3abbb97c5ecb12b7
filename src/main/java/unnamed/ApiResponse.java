/*
 * Holds only getters; Gson fills the fields by name from the response JSON. Fields absent from the
 * JSON stay false or null.
 */
package unnamed;

/**
 * The server's answer to send-OTP and registration.
 */
public class ApiResponse {
    private boolean success;
    private String message;
    private String otp;
    private String accessToken;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getOtp() {
        return otp;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
