/*
 * Shows traffic alerts near the device's last known location. Startup checks location permission;
 * if neither fine nor coarse location is granted it asks through Dexter and, once every permission
 * is granted, starts over. A non-null last location is stored in latitude and longitude, which
 * fetchAlerts sends with the app language as an HTTP GET. Its JSON reply fills alerts and a new
 * TrafficAlertAdapter bound to the RecyclerView. A null location opens a No/Retry dialog whose
 * Retry repeats the location read, and static helpers at the bottom give the anonymous callbacks
 * access to the fields.
 */
package com.galvanix.maharashtra.mtpkotlinapp.traffic_alert;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.ParamCodec;
import unnamed.LocaleUtil;
import unnamed.LocationClientUtil;
import unnamed.TrafficAlert;
import unnamed.ActivityTrafficAlertBinding;
import unnamed.TrafficAlertResponse;
import unnamed.ApiUrls;
import unnamed.CollectionUtils;
import androidx.databinding.DataBindingUtil;
import unnamed.FusedLocationClient;

public class TrafficAlertActivity extends AppCompatActivity {

    /**
     * Data-binding object for activity_traffic_alert; fetchAlerts reaches the RecyclerView through
     * it.
     */
    public ActivityTrafficAlertBinding binding;
    public Activity activity;
    public TrafficAlertAdapter adapter;
    /**
     * Current alert list, cleared before each fetch and reassigned to the server's list on a
     * successful non-empty reply; the adapter keeps the same list object it was built with.
     */
    public ArrayList<TrafficAlert> alerts;

    /**
     * Written in getCurrentLocation and read by fetchAlerts; both stay 0.0 until a location
     * arrives.
     */
    public double latitude,longitude;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleUtil so resources, including the toast and dialog
        // strings, follow the app's chosen language.
        super.attachBaseContext(LocaleUtil.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setup(this);
        activity = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_traffic_alert);

        setTitle("Traffic Alert");
        // Shows the up arrow; its press arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        alerts = new ArrayList<>();
        // Starts the permission, location and fetch chain; nothing is loaded until that chain
        // completes.
        getCurrentLocation();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getCurrentLocation() {
        FusedLocationClient mFusedLocationClient = LocationClientUtil.getFusedLocationClient(activity);
        // A request is made only when both fine and coarse are denied, so a grant of coarse alone
        // is enough to read the location here.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // This returns at once; the location read runs later from the Dexter callback if
            // permissions are granted.
            requestLocationPermission(1);
        } else {
            mFusedLocationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A null location leads to the retry dialog instead of a fetch.
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        // Without a network no request is made and a short retry toast is shown,
                        // though the coordinates are still kept.
                        if (Utility.isNetworkAvailable(getActivity(TrafficAlertActivity.this))) {
                            // Empties the current list, which is also the list any existing
                            // adapter displays, before the new request replaces it.
                            getAlerts(TrafficAlertActivity.this).clear();
                            reloadAlerts(TrafficAlertActivity.this);
                        } else {
                            Toast.makeText(getActivity(TrafficAlertActivity.this), getString(R.string.please_try_again_sometime), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showLocationErrorDialog();
                    }
                }
            });
        }
    }

    public final void fetchAlerts() {
        // Each callback dismisses this progress dialog before any other handling.
        final ProgressDialog progressDialog = Utility.showProgressDialog(TrafficAlertActivity.this);
        RequestParams requestParams = new RequestParams();
        // Each value is turned into a string and passed through ParamCodec.encode; for example,
        // latitude 18.52 is sent as the encoded form of "18.52".
        requestParams.put("latitude", ParamCodec.encode(String.valueOf(latitude)));
        requestParams.put("longitude", ParamCodec.encode(String.valueOf(longitude)));
        requestParams.put("lang", ParamCodec.encode(LocaleUtil.getLanguage(this)));
        AsyncHttpClient client = new AsyncHttpClient();
        // Connection and response timeout of 60000 ms, that is 60 seconds.
        client.setTimeout(60000);
        client.get(ApiUrls.TRAFFIC_ALERTS, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                // Utility.handleRequestFailure receives the status code and the already dismissed
                // dialog to report the failure.
                Utility.handleRequestFailure(TrafficAlertActivity.this, progressDialog, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String response) {
                try {
                    progressDialog.dismiss();
                    TrafficAlertResponse alertResponse = Utility.fromJson(response, TrafficAlertResponse.class);
                    // Alerts are reassigned only when the reply parses, reports success and
                    // carries at least one item; otherwise a long toast is shown and alerts is
                    // left as it was.
                    if (alertResponse!=null && alertResponse.isSuccess()&&!CollectionUtils.isEmpty(alertResponse.getData())){
                        // A new adapter and layout manager are created on every successful fetch
                        // instead of updating an existing adapter.
                        setAlerts(TrafficAlertActivity.this, alertResponse.getData());
                        setAdapter(TrafficAlertActivity.this, new TrafficAlertAdapter(getAlerts(TrafficAlertActivity.this), new TrafficAlertAdapter.ItemListener() {

                        }));
                        getBinding(TrafficAlertActivity.this).recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(TrafficAlertActivity.this)));
                        getBinding(TrafficAlertActivity.this).recyclerView.setItemAnimator(new DefaultItemAnimator());
                        getBinding(TrafficAlertActivity.this).recyclerView.setNestedScrollingEnabled(true);
                        getBinding(TrafficAlertActivity.this).recyclerView.setAdapter(getAdapter(TrafficAlertActivity.this));
                    }else {
                        // Shows the server message through Utility.valueOrDefault with the generic
                        // retry text as fallback; when parsing returned null, the retry text is
                        // used directly.
                        Toast.makeText(getActivity(TrafficAlertActivity.this), alertResponse != null ? Utility.valueOrDefault(alertResponse.getMessage(), getActivity(TrafficAlertActivity.this).getString(R.string.please_try_again_sometime)) : getString(R.string.please_try_again_sometime), Toast.LENGTH_LONG).show();
                    }

                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }
        });
    }

    public final void requestLocationPermission(int type) {
        // Asks for fine and coarse location together; check() starts the request and the listener
        // gets the combined result.
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Only when every requested permission is granted does it repeat the
                        // location read; otherwise no fetch happens.
                        if (report.areAllPermissionsGranted()) {
                            getCurrentLocation();
                        } else {
                            report.isAnyPermissionPermanentlyDenied();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing a rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    public void showLocationErrorDialog() {
        try {
            // The dialog cannot be cancelled by back or an outside touch, so the user must pick No
            // or Retry.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.two_option_no_title_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView msg_content = dialog.findViewById(R.id.msg_content1);
            msg_content.setText(R.string.unable_to_get_location);
            Button btnNo = dialog.findViewById(R.id.btn1);
            btnNo.setText(R.string.no);
            Button btnYes = dialog.findViewById(R.id.btn2);
            btnYes.setText(R.string.retry);
            btnNo.setOnClickListener(view -> dismissDialog(dialog, view));
            // Retry dismisses the dialog and repeats the whole location lookup, which may show
            // this dialog again.
            btnYes.setOnClickListener(view -> retryLocation(dialog, view));
            // Showing a dialog for a finishing activity can fail, so the dialog is cancelled
            // instead.
            if (!activity.isFinishing()) {
                dialog.show();
            } else dialog.cancel();
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }


    /**
     * These static accessors take the activity explicitly and read or write its fields; the
     * anonymous callbacks above go through them, and the setters return the value they store.
     */
    public static ArrayList getAlerts(TrafficAlertActivity trafficAlertActivity) {
        return trafficAlertActivity.alerts;
    }

    public static ArrayList setAlerts(TrafficAlertActivity trafficAlertActivity, ArrayList arrayList) {
        trafficAlertActivity.alerts = arrayList;
        return arrayList;
    }

    public static TrafficAlertAdapter getAdapter(TrafficAlertActivity trafficAlertActivity) {
        return trafficAlertActivity.adapter;
    }

    public static TrafficAlertAdapter setAdapter(TrafficAlertActivity trafficAlertActivity, TrafficAlertAdapter trafficAlertAdapter) {
        trafficAlertActivity.adapter = trafficAlertAdapter;
        return trafficAlertAdapter;
    }

    public static Activity getActivity(TrafficAlertActivity trafficAlertActivity) {
        return trafficAlertActivity.activity;
    }

    public static ActivityTrafficAlertBinding getBinding(TrafficAlertActivity trafficAlertActivity) {
        return trafficAlertActivity.binding;
    }

    public static double setLatitude(TrafficAlertActivity trafficAlertActivity, double latitude) {
        trafficAlertActivity.latitude = latitude;
        return latitude;
    }

    public static double setLongitude(TrafficAlertActivity trafficAlertActivity, double longitude) {
        trafficAlertActivity.longitude = longitude;
        return longitude;
    }

    /**
     * Static entry point used from the location callback to start fetchAlerts.
     */
    public static void reloadAlerts(TrafficAlertActivity trafficAlertActivity) {
        trafficAlertActivity.fetchAlerts();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void retryLocation(Dialog dialog, View view) {
        dialog.dismiss();
        getCurrentLocation();
    }
}
