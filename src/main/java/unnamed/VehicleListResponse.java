/*
 * Read-only vehicle list reply holding a success flag, message, an updated token, a
 * clamped-vehicle message and the licence numbers.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The user's vehicles.
 */
public class VehicleListResponse {
    private boolean success;
    private String message;
    private String updatedToken;
    private String clampedVehicleMsg;
    /**
     * The numbers come as a list here, while SessionPrefs keeps vehicle numbers as one comma
     * separated string, so callers convert between the two.
     */
    private ArrayList<String> vehiLicenceNo;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getUpdatedToken() {
        return updatedToken;
    }

    public String getClampedVehicleMsg() {
        return clampedVehicleMsg;
    }

    public ArrayList<String> getVehiLicenceNo() {
        return vehiLicenceNo;
    }
}
