/*
 * Obtains a one-off device position from Android's location providers and caches it as latitude
 * and longitude. getLocation checks which providers are on and asks the network provider first. It
 * consults the GPS provider only when the network gave no last known fix, and registers this
 * object for updates on each provider it asks. onLocationChanged stores the first fix delivered
 * and unregisters, while the getters read that stored Location when present and otherwise the
 * cached coordinates. Run as a started service, it sets its own context in onCreate, and onDestroy
 * ends the updates and the timer that onCreate began.
 */
package com.galvanix.maharashtra.mtpkotlinapp.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

public class GPSTracker extends Service implements LocationListener {

    /**
     * Used for the location service lookup and the permission checks. It is set by the second
     * constructor, or to the service itself in onCreate, and must be set before getLocation runs.
     */
    private Context context;

    // flag for GPS status
    boolean isGpsEnabled = false;

    // flag for network status
    private boolean isNetworkEnabled = false;

    // location
    private Location location = null;

    // latitude
    private double latitude;

    // longitude
    private double longitude;
    /**
     * Obtained lazily on the first getLocation call and reused afterwards, including by
     * onLocationChanged and onDestroy.
     */
    private LocationManager locationManager;
    private Handler handler;

    /**
     * The system builds the service with this; onCreate then makes it its own context.
     */
    public GPSTracker() {
    }

    /**
     * Lets a caller outside the service lifecycle use the tracker directly: the given context
     * serves the lookups, and a position is requested at once.
     */
    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    /**
     * Prefers the live Location; with none yet it returns the cached value, which is 0.0 if no fix
     * was ever stored.
     */
    public double getLatitude() {
        if (location != null)
            latitude = location.getLatitude();

        return latitude;
    }

    public void getLocation() {
        try {
            if (locationManager == null) {
                locationManager = (LocationManager) context
                        .getSystemService(LOCATION_SERVICE);
            }
            // getting GPS status
            isGpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off nothing is requested, and the fields keep their previous
            // values.
            if (!isGpsEnabled && !isNetworkEnabled) {
                // no location provider is enabled
            } else {
                if (isNetworkEnabled) {
                    // Needs either fine or coarse permission; with neither, the method returns
                    // before registering, so no updates arrive.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    // Zero minimum time and distance ask for every update; the listener removes
                    // itself after the first one.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            0,
                            0, this);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGpsEnabled) {
                    // GPS is only a fallback: if the network provider already supplied a last
                    // known fix, GPS is neither registered nor read.
                    if (location == null) {
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            return;
                        }
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                0,
                                0, this);
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception from the provider calls is only printed, leaving the previous location
            // in place.
            e.printStackTrace();
        }
    }

    /**
     * Same fallback rule as getLatitude.
     */
    public double getLongitude() {
        if (location != null)
            longitude = location.getLongitude();

        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps the delivered fix for the getters and removes this listener from every provider on
        // the first callback.
        this.location = location;
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null offers no binding, so the service is used only through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Must come before getLocation, which dereferences context for the system service and
            // the permission checks.
            context = this;
            getLocation();
            scheduleLocationRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if its process is killed; onCreate then requests
        // a position again.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the refresh and the location updates that onCreate started.
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    private void scheduleLocationRefresh() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first run comes 2000 ms after onCreate, and each run only posts itself again
                // 5 × 60 × 1000 = 300000 ms later until onDestroy clears the handler.
                handler.postDelayed(this, 5 * (60 * 1000));
            }
        }, 2000);
    }

}
