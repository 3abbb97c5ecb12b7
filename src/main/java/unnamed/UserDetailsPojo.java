/*
 * Immutable profile update body holding the mobile number, name, image type, Base64 image data,
 * language and access token. All are fixed by the constructor and have no getters.
 */
package unnamed;

/**
 * Profile update: a new name, or a new photo (its type and Base64 data).
 */
public class UserDetailsPojo {
    private final String mobileNo;
    private final String userName;
    private final String imageType;
    private final String image;
    private final String lang;
    private final String accessToken;

    /**
     * All six parameters are Strings, so swapped arguments compile without error; the order must
     * match the field meanings.
     */
    public UserDetailsPojo(String mobileNo, String userName, String imageType, String image, String lang, String accessToken) {
        this.mobileNo = mobileNo;
        this.userName = userName;
        this.imageType = imageType;
        this.image = image;
        this.lang = lang;
        this.accessToken = accessToken;
    }
}
