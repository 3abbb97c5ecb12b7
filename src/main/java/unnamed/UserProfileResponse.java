package unnamed;

/**
 * The user's profile, as the profile screen reads it.
 */
public class UserProfileResponse {
    private boolean status;
    private String message;
    private String userName;
    private String image;

    public boolean getStatus() {
        return status;
    }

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
