/*
 * Takes the OTP the user types and sends it, with the vehicle number from the launching intent, as
 * a single add-vehicle POST. onCreate wires the views, reads the "vehi_num" extra and the stored
 * mobile number, and shows that number masked. The submit button runs validateOtp, which calls
 * submitOtp only for non-empty input. A reply carrying the "Invalid Token" message leads to a
 * dialog whose OK clears the session and opens login. Any other successful reply shows the server
 * message in a dialog whose OK opens VehicleListActivity.
 */
package com.galvanix.maharashtra.mtpkotlinapp.vehicles;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;
import com.galvanix.maharashtra.mtpkotlinapp.login_register.LoginRegisterActivity;

import cz.msebera.android.httpclient.Header;

import unnamed.LocaleUtil;
import unnamed.SessionPrefs;
import unnamed.AddVehicleRequest;
import unnamed.OtpResponse;
import unnamed.ParamCodec;
import unnamed.ApiUrls;

public class OTPActivity extends AppCompatActivity {
    public Button submitButton;
    public EditText otpInput;
    public TextView otpTitle;
    /**
     * Read from the "vehi_num" extra in onCreate and sent unchanged as the request's vehicle
     * number; it is null when the launching intent has no such extra.
     */
    public String vehicleNumber;
    public String mobileNumber;
    /**
     * Display form of mobileNumber with every character except the last two replaced by '*', shown
     * after the otp_msg text in the title.
     */
    public String maskedMobile;
    /**
     * Set by validateOtp for its emptiness check only, because submitOtp reads and trims the input
     * field again on its own.
     */
    public String enteredOtp;
    /**
     * Set to this in onCreate; logout, showInvalidTokenDialog and the result dialog use it as
     * their context, so none of them may run before onCreate.
     */
    public Activity activity;

    /**
     * Lets the response handler inside submitOtp reach the activity field, both to build its
     * result dialog and to check isFinishing before showing it.
     */
    public static Activity getActivity(OTPActivity otpActivity) {
        return otpActivity.activity;
    }

    /**
     * OK handler of the invalid-token dialog: blanks the eight stored session values, the access
     * token among them, then starts LoginRegisterActivity. CLEAR_TASK with NEW_TASK empties the
     * task, so back cannot return to this screen.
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
        // setFlags replaces any flags already on the intent; the two addFlags calls then OR in the
        // rest, so all three end up set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        activity.finish();
    }

    /**
     * Submit handler. It trims the input and sends it only when the result is non-empty, so input
     * of only spaces, such as "  ", shows the otp_not_match message instead. Any exception is
     * printed and not rethrown.
     */
    private void validateOtp(View view) {
        try {
            enteredOtp = otpInput.getText().toString().trim();
            if (!TextUtils.isEmpty(enteredOtp)) {
                submitOtp();
            } else {
                Utility.showMessage(activity, activity.getString(R.string.otp_not_match));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the OTP together with the vehicle number in one POST. Only the mobile number goes
     * through ParamCodec.encode; the token, language and OTP are set as they are.
     */
    public final void submitOtp() {
        // The progress dialog is a local captured by the handler below; both the failure and the
        // success path dismiss it.
        ProgressDialog progressDialog = Utility.showProgressDialog(this);
        AddVehicleRequest addVehicleRequest = new AddVehicleRequest();
        addVehicleRequest.setMobileNo(ParamCodec.encode(SessionPrefs.getMobileNumber(this)));
        addVehicleRequest.setAccessToken(SessionPrefs.getAccessToken(this));
        addVehicleRequest.setLang(LocaleUtil.getLanguage(this));
        addVehicleRequest.setOtpno(otpInput.getText().toString().trim());
        addVehicleRequest.setVehicleNo(vehicleNumber);
        // msgFor is "Mum" only when the app's package name matches the fixed one, ignoring case;
        // in every other case it is "Maha".
        addVehicleRequest.setMsgFor(getPackageName().equalsIgnoreCase("com.galvanix.mum.policealert") ? "Mum" : "Maha");
        RequestParams requestParams = new RequestParams();
        // The whole request travels as one JSON string in the AddVehicleStr form field.
        requestParams.put("AddVehicleStr", Utility.toJson(addVehicleRequest));
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 60000 ms, that is 60 seconds.
        client.setTimeout(60000);
        client.post(ApiUrls.ADD_VEHICLE, requestParams, new TextHttpResponseHandler() {
            // OK handler of the success dialog: closes it, opens VehicleListActivity with NEW_TASK
            // | CLEAR_TOP, and finishes this screen so back does not lead to OTP entry again.
            private void openVehicleList(Dialog dialog, View view) {
                dialog.dismiss();
                Intent intent = new Intent(OTPActivity.this, VehicleListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                // Status-code handling and the message shown are left to
                // Utility.handleRequestFailure.
                Utility.handleRequestFailure(OTPActivity.this, progressDialog, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    progressDialog.dismiss();
                    OtpResponse otpResponse = Utility.fromJson(responseString, OtpResponse.class);
                    // Only a reply marked successful is checked for the "Invalid Token" message;
                    // an unsuccessful reply shows its own message through Utility.showMessage.
                    if (otpResponse.getSuccess()) {
                        if (otpResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                            showInvalidTokenDialog();
                        } else {
                            try {
                                Dialog dialog = new Dialog(getActivity(OTPActivity.this));
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.custom_dialog);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                ((TextView) dialog.findViewById(R.id.msg_content)).setText(otpResponse.getMessage());
                                dialog.findViewById(R.id.ok_btn).setOnClickListener(view -> openVehicleList(dialog, view));
                                // The dialog is shown only while the activity is not finishing;
                                // otherwise it is cancelled.
                                if (!getActivity(OTPActivity.this).isFinishing()) {
                                    dialog.show();
                                } else {
                                    dialog.cancel();
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Utility.showMessage(OTPActivity.this, otpResponse.getMessage());
                    }
                } catch (Throwable e) {
                    // If parsing or building the dialog throws, the reply is parsed again, and the
                    // only case acted on is an "Invalid Token" message. The null checks cover a
                    // missing reply or a missing message.
                    e.printStackTrace();
                    OtpResponse otpResponse = Utility.fromJson(responseString, OtpResponse.class);
                    if (otpResponse != null && otpResponse.getMessage() != null && otpResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                        showInvalidTokenDialog();
                    }
                }
                // This second dismiss also covers the path through the catch block, which closes
                // nothing itself.
                progressDialog.dismiss();
            }
        });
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

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AddNewVehicalActivity.class);
        intent.putExtra("otpBack", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setup(this);
        setContentView(R.layout.activity_otpactivity);
        // activity is assigned before any listener is attached, so the handlers wired below always
        // find it set.
        activity = this;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_title);
        // The custom title layout must hold an ImageView at child 0 and a TextView at child 1, or
        // the casts below fail.
        LinearLayout linearLayout = (LinearLayout) getSupportActionBar().getCustomView();
        ImageView imageView = (ImageView) linearLayout.getChildAt(0);
        ((TextView) linearLayout.getChildAt(1)).setText(R.string.my_added_vehicles);
        submitButton = findViewById(R.id.btn_submit);
        otpInput = findViewById(R.id.edt_Otp);
        otpTitle = findViewById(R.id.txt_otp_title);
        this.vehicleNumber = getIntent().getStringExtra("vehi_num");
        mobileNumber = SessionPrefs.getMobileNumber(this);
        // Mask every character except the last two
        maskedMobile = mobileNumber.replaceAll(".(?=.{2})", "*");
        otpTitle.setText(getResources().getString(R.string.otp_msg) + " " + maskedMobile);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OTPActivity.this, AddNewVehicalActivity.class);
                intent.putExtra("otpBack", true);
                startActivity(intent);
                finish();
            }
        });
        // Only this button starts the OTP request, through validateOtp.
        submitButton.setOnClickListener(view -> validateOtp(view));
    }
}
