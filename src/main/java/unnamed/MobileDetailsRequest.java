/*
 * Setter-only body of the send-OTP request: the unqNo and msgFor values, mobile number, app
 * version, fcmId, isAndroid, device id and language. All are strings that stay null until set.
 */
package unnamed;

/**
 * Send-OTP request.
 */
public class MobileDetailsRequest {
    private String unqNo;
    private String msgFor;
    private String mobileNo;
    private String apkVersion;
    private String fcmId;
    private String isAndroid;
    private String deviceId;
    private String lang;

    public void setUnqNo(String unqNo) {
        this.unqNo = unqNo;
    }

    public void setMsgFor(String msgFor) {
        this.msgFor = msgFor;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setFcmId(String fcmId) {
        this.fcmId = fcmId;
    }

    /**
     * isAndroid is text rather than a boolean, so whatever string the caller passes is kept
     * exactly as given.
     */
    public void setIsAndroid(String isAndroid) {
        this.isAndroid = isAndroid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
