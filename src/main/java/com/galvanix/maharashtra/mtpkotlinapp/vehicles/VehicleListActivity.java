/*
 * Shows the vehicle numbers registered to the stored mobile number and lets the user add or delete
 * them. onCreate sets up the data binding, the custom title and the recycler view, then calls
 * fetchVehicles. That method GETs the list and, on success, stores any updated token, saves the
 * numbers to SessionPrefs and rebuilds the adapter. A delete runs from the adapter callback
 * through confirmDelete to deleteVehicle, which on success removes the number locally and fetches
 * again. The progressDialog field is shared by both requests, and any "Invalid Token" reply ends
 * in a dialog that clears the session and opens login.
 */
package com.galvanix.maharashtra.mtpkotlinapp.vehicles;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;
import com.galvanix.maharashtra.mtpkotlinapp.login_register.LoginRegisterActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import unnamed.ActivityVehicleListBinding;
import unnamed.VehicleListResponse;
import unnamed.ParamCodec;
import unnamed.VehicleListRequest;
import unnamed.LocaleUtil;
import unnamed.DeleteVehicleResponse;
import unnamed.SessionPrefs;
import unnamed.RequestCode;
import unnamed.ApiUrls;
import unnamed.CollectionUtils;
import androidx.databinding.DataBindingUtil;

public class VehicleListActivity extends AppCompatActivity {
    public Activity activity;
    public ActivityVehicleListBinding binding;
    /**
     * Shared by both requests. deleteVehicle always replaces it, while fetchVehicles replaces it
     * only when it is null or not showing.
     */
    public ProgressDialog progressDialog;
    /**
     * The list the adapter displays. It is replaced by the server list on each non-empty fetch and
     * shrunk locally after a successful delete, and it stays null until the first non-empty fetch.
     */
    public ArrayList<String> vehicleNumbers;
    /**
     * Rebuilt on each non-empty fetch; null before the first one.
     */
    public VehiclesAdapter adapter;

    /**
     * These static accessors let the anonymous handlers and callbacks below read and replace the
     * fields and start requests; they add no logic of their own.
     */
    public static ProgressDialog getProgressDialog(VehicleListActivity vehicleListActivity) {
        return vehicleListActivity.progressDialog;
    }

    public static Activity getActivity(VehicleListActivity vehicleListActivity) {
        return vehicleListActivity.activity;
    }

    public static ArrayList getVehicleNumbers(VehicleListActivity vehicleListActivity) {
        return vehicleListActivity.vehicleNumbers;
    }

    public static ArrayList setVehicleNumbers(VehicleListActivity vehicleListActivity, ArrayList arrayList) {
        vehicleListActivity.vehicleNumbers = arrayList;
        return arrayList;
    }

    public static VehiclesAdapter getAdapter(VehicleListActivity vehicleListActivity) {
        return vehicleListActivity.adapter;
    }

    public static VehiclesAdapter setAdapter(VehicleListActivity vehicleListActivity, VehiclesAdapter vehiclesAdapter) {
        vehicleListActivity.adapter = vehiclesAdapter;
        return vehiclesAdapter;
    }

    public static ActivityVehicleListBinding getBinding(VehicleListActivity vehicleListActivity) {
        return vehicleListActivity.binding;
    }

    public static void callDeleteVehicle(VehicleListActivity vehicleListActivity, String mobileNumber, String vehicleNumber) {
        vehicleListActivity.deleteVehicle(mobileNumber, vehicleNumber);
    }

    public static void callFetchVehicles(VehicleListActivity vehicleListActivity, String mobileNumber) {
        vehicleListActivity.fetchVehicles(mobileNumber);
    }

    /**
     * OK handler of the invalid-token dialog: blanks the eight stored session values, then starts
     * LoginRegisterActivity with CLEAR_TOP, CLEAR_TASK and NEW_TASK and finishes this screen.
     */
    private void logout(Dialog dialog, View view) {
        dialog.dismiss();
        SessionPrefs.setUserId(activity, "");
        SessionPrefs.setUserName(activity, "");
        SessionPrefs.setMobileNumber(activity, "");
        SessionPrefs.setEmail(activity, "");
        SessionPrefs.setUserType(activity, "");
        SessionPrefs.setAddress(activity, "");
        SessionPrefs.setLoginStatus(activity, "");
        SessionPrefs.setAccessToken(activity, "");
        Intent intent = new Intent(activity, LoginRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        activity.finish();
    }

    /**
     * Add button handler. It opens AddNewVehicalActivity for a result under the Addvechile request
     * code only when Utility reports a network connection; otherwise it shows the no-internet
     * message.
     */
    private void openAddVehicle(View view) {
        if (Utility.isNetworkAvailable(activity)) {
            startActivityForResult(new Intent(activity, AddNewVehicalActivity.class), RequestCode.Addvechile.getCode());
        } else {
            Utility.showNoInternetMessage(activity);
        }
    }

    /**
     * Cancel handler of the retry dialog; it only closes the dialog.
     */
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Retry handler. It fetches again with the mobile number read from SessionPrefs at that
     * moment, not with the number passed to the failed call.
     */
    private void retryFetch(Dialog dialog, View view) {
        dialog.dismiss();
        fetchVehicles(SessionPrefs.getMobileNumber(activity));
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleUtil.applyLocale(context));
    }

    /**
     * Each parameter is encoded separately with ParamCodec and sent as a GET query. This replaces
     * the shared progressDialog field.
     */
    public final void deleteVehicle(String mobileNumber, String vehicleNumber) {
        // Any earlier dialog still held in the field is no longer referenced here, so only the new
        // one gets dismissed by this request's handler.
        progressDialog = Utility.showProgressDialog(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobileNo", ParamCodec.encode(mobileNumber));
        requestParams.put("vehicleNumber", ParamCodec.encode(vehicleNumber));
        requestParams.put("accessToken", ParamCodec.encode(SessionPrefs.getAccessToken(activity)));
        requestParams.put("lang", ParamCodec.encode(LocaleUtil.getLanguage(this)));
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        asyncHttpClient.get(ApiUrls.DELETE_VEHICLE, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failure path passes whatever dialog the shared field holds at that moment to
                // Utility.handleRequestFailure.
                Utility.handleRequestFailure(VehicleListActivity.this, VehicleListActivity.getProgressDialog(VehicleListActivity.this), statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    DeleteVehicleResponse deleteVehicleResponse = Utility.fromJson(responseString, DeleteVehicleResponse.class);
                    // A null reply, or one without a message, does nothing beyond the progress
                    // dismiss at the end of this method.
                    if (deleteVehicleResponse != null && deleteVehicleResponse.getMessage() != null) {
                        // The "Invalid Token" message is checked before the success flag, so it
                        // leads to the logout dialog whichever way the flag is set.
                        if (deleteVehicleResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                            VehicleListActivity.this.showInvalidTokenDialog();
                        } else if (deleteVehicleResponse.isSuccess()) {
                            Utility.showMessage(VehicleListActivity.getActivity(VehicleListActivity.this), Utility.valueOrDefault(deleteVehicleResponse.getMessage(), ""));
                            // ArrayList.remove(Object) removes the first entry equal to
                            // vehicleNumber and leaves the list unchanged if none matches. Both
                            // vehicleNumbers and adapter are set by then, because delete cards
                            // exist only after a non-empty fetch.
                            VehicleListActivity.getVehicleNumbers(VehicleListActivity.this).remove(vehicleNumber);
                            VehicleListActivity.getAdapter(VehicleListActivity.this).notifyDataSetChanged();
                            // The refetch finds this request's progress dialog still showing and
                            // reuses it, and the dismiss at the end of this method then closes
                            // that shared dialog.
                            VehicleListActivity.callFetchVehicles(VehicleListActivity.this, SessionPrefs.getMobileNumber(VehicleListActivity.getActivity(VehicleListActivity.this)));
                        } else if (!deleteVehicleResponse.isSuccess()) {
                            // A refused delete shows the server message in a dialog with a single
                            // OK button that only closes it.
                            showMessageDialog(Utility.valueOrDefault(deleteVehicleResponse.getMessage(), ""));
                        } else {
                            Utility.showMessage(VehicleListActivity.getActivity(VehicleListActivity.this), getString(R.string.server_error));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DeleteVehicleResponse deleteVehicleResponse = Utility.fromJson(responseString, DeleteVehicleResponse.class);
                    if (deleteVehicleResponse != null && deleteVehicleResponse.getMessage() != null && deleteVehicleResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                        showInvalidTokenDialog();
                    }
                }
                // The null and isShowing checks guard the shared field, which may already be
                // closed.
                if (VehicleListActivity.getProgressDialog(VehicleListActivity.this) != null && VehicleListActivity.getProgressDialog(VehicleListActivity.this).isShowing()) {
                    VehicleListActivity.getProgressDialog(VehicleListActivity.this).dismiss();
                }
            }
        });
    }

    /**
     * The device id comes from Settings.Secure.ANDROID_ID, and the district code is always empty.
     */
    public final void fetchVehicles(String mobileNumber) {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Dialog dialog = this.progressDialog;
        // A dialog already on screen, such as the one deleteVehicle opened before it calls here,
        // is reused, so two spinners are not stacked.
        if (dialog == null || !dialog.isShowing()) {
            this.progressDialog = Utility.showProgressDialog(this);
        }
        VehicleListRequest vehicleListRequest = new VehicleListRequest();
        vehicleListRequest.setMobileNumber(mobileNumber);
        vehicleListRequest.setAccessToken(SessionPrefs.getAccessToken(activity));
        vehicleListRequest.setLang(LocaleUtil.getLanguage(this));
        vehicleListRequest.setDeviceId(androidId);
        vehicleListRequest.setDistrictCode("");
        RequestParams requestParams = new RequestParams();
        // The request travels as one JSON string in the GetVehiLicenceListStr query parameter.
        requestParams.put("GetVehiLicenceListStr", Utility.toJson(vehicleListRequest));
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        asyncHttpClient.get(ApiUrls.VEHICLE_LIST, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utility.handleRequestFailure(VehicleListActivity.this, VehicleListActivity.getProgressDialog(VehicleListActivity.this), statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // progressDialog cannot be null here, because fetchVehicles assigns one before
                // sending whenever the field was null.
                if (VehicleListActivity.getProgressDialog(VehicleListActivity.this).isShowing()) {
                    VehicleListActivity.getProgressDialog(VehicleListActivity.this).dismiss();
                }
                try {
                    VehicleListResponse vehicleListResponse = Utility.fromJson(responseString, VehicleListResponse.class);
                    if (vehicleListResponse != null) {
                        // A non-empty updated token replaces the stored one, because later
                        // requests read the token from SessionPrefs. A missing one keeps the stored
                        // token.
                        if (!Utility.valueOrDefault(vehicleListResponse.getUpdatedToken(), "").isEmpty()) {
                            SessionPrefs.setAccessToken(VehicleListActivity.getActivity(VehicleListActivity.this), vehicleListResponse.getUpdatedToken());
                        }
                        // A reply with a null message skips everything below, even if it carries
                        // vehicle numbers; only the token update above still applies.
                        if (vehicleListResponse.getMessage() != null) {
                            if (vehicleListResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                                VehicleListActivity.this.showInvalidTokenDialog();
                            } else if (vehicleListResponse.isSuccess()) {
                                // An empty or missing list takes the else branch. That branch
                                // clears the stored numbers and shows the server message as HTML
                                // in emptyMessageText, leaving the previous adapter in place.
                                if (!CollectionUtils.isEmpty(vehicleListResponse.getVehiLicenceNo())) {
                                    VehicleListActivity.setVehicleNumbers(VehicleListActivity.this, new ArrayList());
                                    // The fresh list set just before is replaced at once by the
                                    // response list itself, which the adapter then holds and
                                    // deletes change in place.
                                    VehicleListActivity.setVehicleNumbers(VehicleListActivity.this, (ArrayList) vehicleListResponse.getVehiLicenceNo());
                                    // Store the vehicle numbers as one comma-separated string
                                    String vehicleList = "";
                                    // Each number is placed in front of the string so far,
                                    // followed by a comma. For ["A","B","C"] the result is "A,"
                                    // then "B,A," then "C,B,A,", so the stored order is reversed
                                    // and ends with a comma.
                                    for (int i = 0; i < VehicleListActivity.getVehicleNumbers(VehicleListActivity.this).size(); i++) {
                                        vehicleList = ((String) VehicleListActivity.getVehicleNumbers(VehicleListActivity.this).get(i)) + "," + vehicleList;
                                    }
                                    SessionPrefs.setVehicleNumbers(VehicleListActivity.getActivity(VehicleListActivity.this), vehicleList);
                                    // The adapter is rebuilt on each fetch. Its delete callback
                                    // takes the mobile number from SessionPrefs, not the one
                                    // passed to this method.
                                    VehicleListActivity.setAdapter(VehicleListActivity.this, new VehiclesAdapter(VehicleListActivity.getActivity(VehicleListActivity.this), VehicleListActivity.getVehicleNumbers(VehicleListActivity.this), new VehiclesAdapter.onClickCardListener() {
                                        @Override
                                        public void onClickDelete(String vehicleNumber, int position) {
                                            VehicleListActivity.this.confirmDelete(SessionPrefs.getMobileNumber(VehicleListActivity.getActivity(VehicleListActivity.this)), vehicleNumber);
                                        }
                                    }));
                                    // The new adapter replaces the old one on the recycler view,
                                    // and the empty-list text is hidden.
                                    VehicleListActivity.getBinding(VehicleListActivity.this).recyclerView.setAdapter(VehicleListActivity.getAdapter(VehicleListActivity.this));
                                    VehicleListActivity.getBinding(VehicleListActivity.this).emptyMessageText.setVisibility(View.GONE);
                                } else {
                                    SessionPrefs.setVehicleNumbers(VehicleListActivity.getActivity(VehicleListActivity.this), "");
                                    VehicleListActivity.getBinding(VehicleListActivity.this).emptyMessageText.setVisibility(View.VISIBLE);
                                    VehicleListActivity.getBinding(VehicleListActivity.this).emptyMessageText.setText(Html.fromHtml(Utility.valueOrDefault(vehicleListResponse.getMessage(), "")));
                                }
                            } else {
                                // For an unsuccessful reply the empty text is hidden and a retry
                                // dialog is offered. The dialog shows the server message, with
                                // unable_fetch_vehicle_details passed as the default to
                                // Utility.valueOrDefault.
                                VehicleListActivity.getBinding(VehicleListActivity.this).emptyMessageText.setVisibility(View.GONE);
                                showRetryDialog(Utility.valueOrDefault(vehicleListResponse.getMessage(), getString(R.string.unable_fetch_vehicle_details)));
                            }
                        }
                    }
                } catch (Throwable e) {
                    // If handling the reply throws, it is parsed again, and the only case acted on
                    // is an "Invalid Token" message.
                    e.printStackTrace();
                    VehicleListResponse vehicleListResponse = Utility.fromJson(responseString, VehicleListResponse.class);
                    if (vehicleListResponse != null && vehicleListResponse.getMessage() != null && vehicleListResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                        showInvalidTokenDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is fetched again only when the returned result code equals the Addvechile code
        // and data is present; the request code is not checked, and any other result leaves the
        // list as it is.
        if (resultCode == RequestCode.Addvechile.getCode() && data != null) {
            fetchVehicles(SessionPrefs.getMobileNumber(activity));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setup(this);
        activity = this;
        // The binding supplies recyclerView, emptyMessageText and addVehicleButton, which the
        // fetch handler uses later.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vehicle_list);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_title);
        LinearLayout linearLayout = (LinearLayout) getSupportActionBar().getCustomView();
        ImageView imageView = (ImageView) linearLayout.getChildAt(0);
        ((TextView) linearLayout.getChildAt(1)).setText(R.string.my_added_vehicles);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title image acts as the back button.
                VehicleListActivity.this.onBackPressed();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.addVehicleButton.setOnClickListener(view -> openAddVehicle(view));
        // The first fetch uses the mobile number stored in SessionPrefs; until its reply arrives,
        // there is no adapter and no delete callback.
        fetchVehicles(SessionPrefs.getMobileNumber(activity));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here, as a back press; every other item goes to the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Non-cancellable dialog with the fixed invalid_token text, whose OK runs logout. It is
     * cancelled instead of shown when the activity is finishing, and any exception while building
     * it is printed.
     */
    public void showInvalidTokenDialog() {
        try {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.msg_notitle_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView textView = dialog.findViewById(R.id.msg_content);
            dialog.findViewById(R.id.ok_btn).setOnClickListener(view -> logout(dialog, view));
            textView.setText(activity.getString(R.string.invalid_token));
            if (!this.activity.isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * btn1 ("No") only closes the dialog; btn2 ("Yes") closes it and then starts the delete.
     */
    public void confirmDelete(final String mobileNumber, final String vehicleNumber) {
        try {
            // The dialog is non-cancellable and cannot be dismissed by touching outside, so the
            // user must press one of the two buttons.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.two_option_no_title_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) dialog.findViewById(R.id.msg_content1)).setText(getString(R.string.remove_this_vehicle));
            Button noButton = dialog.findViewById(R.id.btn1);
            noButton.setText(getString(R.string.no));
            Button yesButton = dialog.findViewById(R.id.btn2);
            yesButton.setText(getString(R.string.yes));
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    VehicleListActivity.callDeleteVehicle(VehicleListActivity.this, mobileNumber, vehicleNumber);
                }
            });
            // The dialog is shown only while the activity is not finishing; otherwise it is
            // cancelled and no delete can start.
            if (!isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Used after a refused delete. The OK button only closes the dialog and sends no new request.
     */
    public void showMessageDialog(String message) {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) dialog.findViewById(R.id.msg_content)).setText(message);
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            if (!isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Offered after an unsuccessful fetch. Cancel only closes the dialog, while Retry closes it
     * and fetches again with the stored mobile number; since the dialog is non-cancellable, one of
     * the two must be chosen.
     */
    public void showRetryDialog(String message) {
        try {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.two_option_no_title_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) dialog.findViewById(R.id.msg_content1)).setText(message);
            Button cancelButton = dialog.findViewById(R.id.btn1);
            cancelButton.setText(getString(R.string.cancel));
            Button retryButton = dialog.findViewById(R.id.btn2);
            retryButton.setText(getString(R.string.retry));
            cancelButton.setOnClickListener(view -> dismissDialog(dialog, view));
            retryButton.setOnClickListener(view -> retryFetch(dialog, view));
            if (!activity.isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
