/*
 * Setter-only body of the vehicle list request: mobile number, access token, language, device id
 * and district code. All are strings that stay null until set.
 */
package unnamed;

/**
 * Vehicle list request.
 */
public class VehicleListRequest {
    private String mobileNumber;
    private String accessToken;
    private String lang;
    private String deviceId;
    private String districtCode;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }
}
