/*
 * Read-only detail of one towing or clamping challan. It holds the success flag and message, the
 * challan's number, vehicle, date, fine, offence and location, the towed flag, the yard address,
 * the towing and clamping charges, and a list of ChallanItem.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One towing or clamping challan.
 */
public class TowingClampingDetails {
    private boolean success;
    private String message;
    private String challanNumber;
    private String vehicleNumber;
    private String date;
    /**
     * The fine and both charges are strings; nothing here parses them, so callers convert or show
     * them as they are.
     */
    private String fineAmount;
    private String offence;
    private String location;
    private boolean towed;
    private String yardAddress;
    private String towingCharges;
    private String clampingCharges;
    /**
     * The getter returns this list itself, null if it was never set.
     */
    private ArrayList<ChallanItem> challanItems;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getChallanNumber() {
        return challanNumber;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getDate() {
        return date;
    }

    public String getFineAmount() {
        return fineAmount;
    }

    public String getOffence() {
        return offence;
    }

    public String getLocation() {
        return location;
    }

    public boolean isTowed() {
        return towed;
    }

    public String getYardAddress() {
        return yardAddress;
    }

    public String getTowingCharges() {
        return towingCharges;
    }

    public String getClampingCharges() {
        return clampingCharges;
    }

    public ArrayList<ChallanItem> getChallanItems() {
        return challanItems;
    }
}
