/*
 * Gives the last location from LocationManager, network before GPS, as an already-completed task,
 * not through Play services' fused provider.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' fused location client, which needs the Play services host: the last
 * location comes from Android's LocationManager, the network provider first, then GPS.
 */
public class FusedLocationClient {
    private final LocationManager locationManager;

    public FusedLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return Tasks.forResult(location);
    }
}
