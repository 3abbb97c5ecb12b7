/*
 * Read-only list reply: a success flag, the server's message and the TowingClampingItem entries,
 * returned as the stored ArrayList itself.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Towing and clamping challans of the user's vehicles.
 */
public class TowingClampingResponse {
    private boolean success;
    private String message;
    private ArrayList<TowingClampingItem> items;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<TowingClampingItem> getItems() {
        return items;
    }
}
