/*
 * Setter-only body for registering a mobile number, with the app version, fcmId, isAndroid text
 * and language. Every field stays null until set.
 */
package unnamed;

/**
 * Registration of a new mobile number.
 */
public class UserRegistrationRequest {
    private String mobileNumber;
    private String apkVersion;
    private String fcmId;
    private String isAndroid;
    private String lang;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setFcmId(String fcmId) {
        this.fcmId = fcmId;
    }

    /**
     * Kept as text rather than a boolean, so the exact string the caller passes is kept.
     */
    public void setIsAndroid(String isAndroid) {
        this.isAndroid = isAndroid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
