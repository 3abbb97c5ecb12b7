/*
 * Read-only reply with a success flag, the server's message and the alerts in data, which is null
 * if never set.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Traffic alerts near the user.
 */
public class TrafficAlertResponse {
    private boolean success;
    private String message;
    private ArrayList<TrafficAlert> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<TrafficAlert> getData() {
        return data;
    }
}
