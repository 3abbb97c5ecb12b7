/*
 * One challan list entry, read-only: the vehicle number, the challan number and the towed flag.
 */
package unnamed;

/**
 * A towing or clamping challan in the list.
 */
public class TowingClampingItem {
    private String vehicleNumber;
    private String challanNumber;
    private boolean towed;

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getChallanNumber() {
        return challanNumber;
    }

    public boolean isTowed() {
        return towed;
    }
}
