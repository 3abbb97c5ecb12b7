/*
 * Holds what the location check sends: the user's mobile number, access token, language and a
 * latitude/longitude pair. The class has only setters, so values are written here and never read
 * back.
 */
package unnamed;

/**
 * Location check request.
 */
public class CheckLatLongRequest {
    private String mobileNumber;
    private String accessToken;
    private String lang;
    /**
     * Boxed Double, so a coordinate that was never set stays null rather than 0.0.
     */
    private Double latitude;
    private Double longitude;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
