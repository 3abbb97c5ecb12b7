/*
 * Read-only profile reply: the server's message, the user's name and the image value.
 * UserProfileResponse extends it.
 */
package unnamed;

/**
 * The user's profile, as the home screen reads it.
 */
public class ProfileResponse {
    private String message;
    private String userName;
    private String image;

    public String getMessage() {
        return message;
    }

    public String getUserName() {
        return userName;
    }

    public String getImage() {
        return image;
    }
}
