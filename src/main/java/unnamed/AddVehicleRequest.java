/*
 * Holds only setters; Gson serialises the private fields by name into the add-vehicle request
 * body. Any field left unset stays null, and Gson leaves null fields out by default, so the OTP
 * field is simply absent when it is not set.
 */
package unnamed;

/**
 * Add-vehicle request: without an OTP the server sends one, with it the vehicle is added.
 */
public class AddVehicleRequest {
    private String mobileNo;
    private String accessToken;
    private String lang;
    private String vehicleNo;
    private String chassisNo;
    private String msgFor;
    private String otpno;

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public void setChassisNo(String chassisNo) {
        this.chassisNo = chassisNo;
    }

    public void setMsgFor(String msgFor) {
        this.msgFor = msgFor;
    }

    public void setOtpno(String otpno) {
        this.otpno = otpno;
    }
}
