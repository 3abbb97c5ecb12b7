/*
 * Read-only reply to a vehicle removal: a success flag and the server's message.
 */
package unnamed;

/**
 * The server's answer to removing a vehicle.
 */
public class DeleteVehicleResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
