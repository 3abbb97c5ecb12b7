/*
 * Returns a new LocationManager-backed client.
 */
package unnamed;

import android.content.Context;

/**
 * Stand-in for Play services' LocationServices.getFusedLocationProviderClient (see FusedLocationClient).
 */
public class LocationClientUtil {
    public static FusedLocationClient getFusedLocationClient(Context context) {
        return new FusedLocationClient(context);
    }
}
