/*
 * Checks TrafficAlertActivity, which lists stub-server alerts near the device's last known
 * location, and GPSTracker's location reporting. Locations are fed through Robolectric's
 * LocationManager shadow before a screen or tracker is built, so they become the last known fix
 * the code reads. Location permissions are granted before every test, and the stub server decides
 * which alerts count as near.
 */
package com.galvanix.maharashtra.mtpkotlinapp.traffic_alert;

import static com.galvanix.maharashtra.mtpkotlinapp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.AppTestSupport;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.services.GPSTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Traffic alerts near the last location; GPSTracker's last location. */
@RunWith(RobolectricTestRunner.class)
public class TrafficAlertActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same system LocationManager the app obtains, so fixes simulated here are the
     * ones the activity and GPSTracker see.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void grantLocation() {
        // The stub server is touched before any screen is built, so the alert fetch has a server
        // to reach.
        AppTestSupport.SERVER.url();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void setLocation(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time rather than left at zero.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    @Test
    public void alertsNearTheLastLocationAreListedAndFarOnesAreNot() {
        // A network fix near Pune gets two alerts. measure and layout with fixed bounds create the
        // row views, so getChildAt(0) is not null.
        setLocation(LocationManager.NETWORK_PROVIDER, 18.5204, 73.8567);
        TrafficAlertActivity activity = Robolectric.buildActivity(TrafficAlertActivity.class).setup().get();
        RecyclerView list = activity.binding.recyclerView;
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Road closed", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // A second activity built after a far-away fix gets no alerts and must toast instead of
        // listing.
        setLocation(LocationManager.NETWORK_PROVIDER, 19.9975, 73.7898);
        Robolectric.buildActivity(TrafficAlertActivity.class).setup();
        waitFor(() -> "No traffic alerts near you.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutALocationTheRetryDialogReadsItAgain() {
        TrafficAlertActivity activity = Robolectric.buildActivity(TrafficAlertActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.unable_to_get_location), ((TextView) dialog.findViewById(R.id.msg_content1)).getText().toString());
        assertNull(activity.binding.recyclerView.getAdapter());

        // The GPS fix arrives only after the dialog is up, so the retry button must read the
        // location again rather than reuse the earlier empty result. This fix yields one alert.
        setLocation(LocationManager.GPS_PROVIDER, 21.1458, 79.0882);
        ((Button) dialog.findViewById(R.id.btn2)).performClick();
        waitFor(() -> activity.binding.recyclerView.getAdapter() != null);
        assertEquals(1, activity.binding.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void gpsTrackerReportsTheLastKnownLocationAndTheNextFix() {
        setLocation(LocationManager.GPS_PROVIDER, 18.52, 73.85);
        // Built with a context, GPSTracker reads the last known GPS fix at once, with doubles
        // compared to 1e-9.
        GPSTracker tracker = new GPSTracker(app);
        assertEquals(18.52, tracker.getLatitude(), 1e-9);
        assertEquals(73.85, tracker.getLongitude(), 1e-9);

        // as the system starts it: built without arguments, it keeps the fix that comes next
        GPSTracker service = Robolectric.buildService(GPSTracker.class).create().get();
        setLocation(LocationManager.GPS_PROVIDER, 19.07, 72.87);
        // Idling the main looper delivers the simulated fix to the service's listener before its
        // coordinates are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19.07, service.getLatitude(), 1e-9);
        assertEquals(72.87, service.getLongitude(), 1e-9);
    }
}
