/*
 * Holds one charge that Gson fills; the amount stays text, as received.
 */
package unnamed;

/**
 * One charge of a towing or clamping challan.
 */
public class ChallanItem {
    private String description;
    private String amount;

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }
}
