/*
 * Adds a status flag to ProfileResponse, read through getStatus rather than isStatus.
 */
package unnamed;

/**
 * The user's profile, as the profile screen reads it: with the request's status.
 */
public class UserProfileResponse extends ProfileResponse {
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
