/*
 * Collects a vehicle number, a four-character chassis value, both filtered as they are typed, and
 * a terms checkbox. Submit checks the three inputs in order, then posts an AddVehicleRequest
 * serialized to JSON with the session's mobile number, access token and language. The reply
 * decides the next step: an "Invalid Token" message clears the session and restarts at login,
 * success stores both values in SessionPrefs and opens OTPActivity, and any other message appears
 * in a dialog that empties the fields. Back, up and the title bar's image all ask for confirmation
 * first, and an otpBack extra refills the fields from SessionPrefs.
 */
package com.galvanix.maharashtra.mtpkotlinapp.vehicles;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import unnamed.RequestCode;
import unnamed.ApiUrls;

public class AddNewVehicalActivity extends AppCompatActivity {
    public Button submitButton;
    public EditText vehicleNumberField, chassisField;
    public CheckBox termsCheckBox;
    public Activity activity;
    /**
     * True when the screen is launched with the otpBack extra; onCreate then refills both fields
     * from the values saved on a successful submit.
     */
    public Boolean backFromOtp;

    public final void submitVehicle() {
        // The progress dialog stays up until one of the callbacks dismisses it.
        final ProgressDialog progressDialog = Utility.showProgressDialog(AddNewVehicalActivity.this);
        AddVehicleRequest addVehicleRequest = new AddVehicleRequest();
        // The mobile number goes through Utility.nonNullString; the token and language are used as
        // SessionPrefs and LocaleUtil return them.
        addVehicleRequest.setMobileNo(Utility.nonNullString(SessionPrefs.getMobileNumber(this)));
        addVehicleRequest.setAccessToken(SessionPrefs.getAccessToken(this));
        addVehicleRequest.setLang(LocaleUtil.getLanguage(this));
        addVehicleRequest.setVehicleNo(vehicleNumberField.getText().toString());
        addVehicleRequest.setChassisNo(chassisField.getText().toString());
        // Picks the message target from the running application's package name: "Mum" for one
        // specific package and "Maha" for every other.
        addVehicleRequest.setMsgFor(getPackageName().equalsIgnoreCase("com.galvanix.mum.policealert") ? "Mum" : "Maha");
        RequestParams addVehicleRequestParam = new RequestParams();
        // The whole request travels as one form field, AddVehicleStr, holding its JSON text, and
        // is posted with a 60-second timeout.
        addVehicleRequestParam.put("AddVehicleStr", Utility.toJson(addVehicleRequest));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.post(ApiUrls.ADD_VEHICLE, addVehicleRequestParam,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        progressDialog.dismiss();
                        Utility.handleRequestFailure(AddNewVehicalActivity.this, progressDialog, statusCode);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        try {
                            progressDialog.dismiss();
                            OtpResponse vehicleResponse = Utility.fromJson(response, OtpResponse.class);
                            if (vehicleResponse.getMessage() != null) {
                                // The token check comes before the success flag, so an "Invalid
                                // Token" message leads to logout whatever success says; a null
                                // message skips all three branches.
                                if (vehicleResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                                    showInvalidTokenDialog();
                                } else if (vehicleResponse.getSuccess()) {
                                    // Saves what was submitted so that an OTP screen returning
                                    // with otpBack can refill the form.
                                    SessionPrefs.setVehicleNumber(AddNewVehicalActivity.this, getVehicleNumberField(AddNewVehicalActivity.this).getText().toString());
                                    SessionPrefs.setChassisNumber(AddNewVehicalActivity.this, getChassisField(AddNewVehicalActivity.this).getText().toString());
                                    Utility.showToast(AddNewVehicalActivity.this, vehicleResponse.getMessage());
                                    Intent otp = new Intent(AddNewVehicalActivity.this, OTPActivity.class);
                                    // The OTP screen receives the typed vehicle number under the
                                    // key vehi_num.
                                    otp.putExtra("vehi_num", getVehicleNumberField(AddNewVehicalActivity.this).getText().toString());
                                    startActivity(otp);
                                    // Finishing removes this form from the back stack once
                                    // OTPActivity has been started.
                                    finish();
                                } else {
                                    try {
                                        // Any other message is shown in a non-cancellable
                                        // custom_dialog whose OK button clears the form.
                                        final Dialog dialog = new Dialog(getActivity(AddNewVehicalActivity.this));
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.custom_dialog);
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        TextView msg_content = dialog.findViewById(R.id.msg_content);
                                        Button ok_btn = dialog.findViewById(R.id.ok_btn);
                                        ok_btn.setOnClickListener(view -> onOkClicked(dialog, view));
                                        msg_content.setText(vehicleResponse.getMessage());
                                        // Showing a dialog on a finishing activity can fail, so
                                        // the dialog is cancelled instead.
                                        if (!getActivity(AddNewVehicalActivity.this).isFinishing()) {
                                            dialog.show();
                                        } else dialog.cancel();
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            // If parsing or handling throws, the same response is parsed again and
                            // only the token check is repeated, so a bad token still ends in
                            // logout while other errors are just printed.
                            t.printStackTrace();
                            OtpResponse vehicleResponse1 = Utility.fromJson(response, OtpResponse.class);
                            if (vehicleResponse1 != null) {
                                if (vehicleResponse1.getMessage() != null) {
                                    if (vehicleResponse1.getMessage().equalsIgnoreCase("Invalid Token")) {
                                        showInvalidTokenDialog();
                                    }
                                }
                            }
                        }
                        progressDialog.dismiss();
                    }

                    // Clears both fields so the user enters the vehicle again from scratch.
                    private void onOkClicked(Dialog dialog, View view) {
                        dialog.dismiss();
                        getVehicleNumberField(AddNewVehicalActivity.this).setText("");
                        getChassisField(AddNewVehicalActivity.this).setText("");
                    }
                });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setup(this);
        setContentView(R.layout.activity_add_new_vehical);
        activity = this;
        // Replaces the title with custom_title; the code below expects a LinearLayout whose first
        // child is an ImageView and whose second child is a TextView, and the casts fail if that
        // order changes.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_title);
        LinearLayout linearLayout = (LinearLayout) getSupportActionBar().getCustomView();
        ImageView imageView = (ImageView) linearLayout.getChildAt(0);
        TextView tv = (TextView) linearLayout.getChildAt(1);
        tv.setText(R.string.my_added_vehicles);
        // Accepts an inserted chunk only when every character is a letter, digit or space;
        // otherwise the whole chunk is dropped, not just the bad characters. For example, typing
        // "A" passes, but pasting "MH-12" inserts nothing.
        InputFilter characterFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                String checkMe = String.valueOf(source);
                String regex = "[a-zA-Z 0-9]+";

                if (source.equals("")) {
                    return source;
                } else
                    // Only letters, digits and spaces are accepted
                    if (checkMe.matches(regex)) {
                        return source;
                    } else {
                        return "";
                    }
            }
        };
        // Rebuilds the inserted chunk without any whitespace, so spaces that characterFilter
        // allows never reach the text; for example, "MH 12" becomes "MH12".
        InputFilter whitespaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = "";
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!Character.isWhitespace(c)) {
                        s += c;
                    }
                }
                return s;
            }
        };
        submitButton = findViewById(R.id.btn_submit);
        vehicleNumberField = findViewById(R.id.edt_vehi_number);
        // The visible-password variation turns off keyboard suggestions while keeping the text
        // readable, and cap-characters asks the keyboard for upper case.
        vehicleNumberField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // Filters run in array order, each getting the previous output, and because the length
        // limit applies before spaces are stripped, a spaced paste is cut first. For example,
        // pasting "mh 12 ab 3456" into an empty field becomes "MH 12 AB 3456" after AllCaps, "MH
        // 12 AB 3" after the 10-character limit, and finally "MH12AB3".
        vehicleNumberField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10), characterFilter, whitespaceFilter});
        chassisField = findViewById(R.id.edt_eng_chassis);
        chassisField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // Same filter chain with a 4-character limit; together with the length check in onClick,
        // this makes the chassis value exactly four characters long.
        chassisField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(4), characterFilter, whitespaceFilter});
        termsCheckBox = findViewById(R.id.checkbox);
        // A missing extra defaults to false, which leaves both fields empty.
        backFromOtp = getIntent().getBooleanExtra("otpBack", false);
        if (backFromOtp) {
            vehicleNumberField.setText(SessionPrefs.getVehicleNumber(AddNewVehicalActivity.this));
            // Puts the cursor after the restored vehicle number.
            vehicleNumberField.setSelection(vehicleNumberField.length());
            chassisField.setText(SessionPrefs.getChassisNumber(AddNewVehicalActivity.this));
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, each with its own short
                // toast: the vehicle number through Utility.isValidVehicleNumber, then a chassis
                // length of 4, then the terms checkbox; the request is sent only when all three
                // pass.
                if (!Utility.isValidVehicleNumber(getVehicleNumberField(AddNewVehicalActivity.this).getText().toString(), false)) {
                    Toast.makeText(AddNewVehicalActivity.this, R.string.vehi_num_validation, Toast.LENGTH_SHORT).show();
                } else if (getChassisField(AddNewVehicalActivity.this).getText().toString().isEmpty() || getChassisField(AddNewVehicalActivity.this).getText().length() < 4) {
                    Toast.makeText(AddNewVehicalActivity.this, R.string.chass_validation, Toast.LENGTH_SHORT).show();
                } else if (!getTermsCheckBox(AddNewVehicalActivity.this).isChecked()) {
                    Toast.makeText(AddNewVehicalActivity.this, R.string.check_validation, Toast.LENGTH_SHORT).show();
                } else {
                    submitVehicle();
                }
            }
        });
        // The image in the custom title acts as back and so leads to the cancel confirmation.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.applyLocale(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up item goes to the same confirmation as back.
        if (id == android.R.id.home) {
            showCancelDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the screen finishes only from the dialog's Yes
        // button.
        showCancelDialog();
    }


    public void showCancelDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.two_option_no_title_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView msg_content = dialog.findViewById(R.id.msg_content1);
            msg_content.append("\n");
            msg_content.setText(getString(R.string.payment_want_to_cancel));
            // btn1 is labelled No and only closes the dialog, while btn2 is labelled Yes and ends
            // the screen.
            Button btnPositive = dialog.findViewById(R.id.btn1);
            btnPositive.setText(getString(R.string.no));
            Button btnNegative = dialog.findViewById(R.id.btn2);
            btnNegative.setText(getString(R.string.yes));
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    // Sets RequestCode.Addvechile's code as the result code, with an empty intent,
                    // for any caller that started this screen for a result.
                    setResult(RequestCode.Addvechile.getCode(), intent);
                    finish();
                }
            });
            if (!isFinishing()) {
                dialog.show();
            } else dialog.cancel();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Shown when the server reports an invalid token; the only way to close it is OK, which logs
     * out.
     */
    public void showInvalidTokenDialog() {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.msg_notitle_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView msg_content = dialog.findViewById(R.id.msg_content);
            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            ok_btn.setOnClickListener(view -> logoutAndRestart(dialog, view));
            msg_content.setText(activity.getString(R.string.invalid_token));
            if (!activity.isFinishing()) {
                dialog.show();
            } else dialog.cancel();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void logoutAndRestart(Dialog dialog, View view) {
        dialog.dismiss();
        // Empties the stored mobile number, name, id, email, address, profile image, device id and
        // access token.
        SessionPrefs.setMobileNumber(activity, "");
        SessionPrefs.setUserName(activity, "");
        SessionPrefs.setUserId(activity, "");
        SessionPrefs.setEmail(activity, "");
        SessionPrefs.setAddress(activity, "");
        SessionPrefs.setProfileImage(activity, "");
        SessionPrefs.setDeviceId(activity, "");
        SessionPrefs.setAccessToken(activity, "");
        Intent intent = new Intent(activity, LoginRegisterActivity.class);
        // CLEAR_TASK together with NEW_TASK clears the existing task, so the login screen starts
        // alone and back cannot return to screens of the old session.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        activity.finish();
    }


    /**
     * These static accessors let the anonymous listeners and callbacks reach this activity's
     * fields and submitVehicle.
     */
    public static EditText getVehicleNumberField(AddNewVehicalActivity addNewVehicalActivity) {
        return addNewVehicalActivity.vehicleNumberField;
    }

    public static EditText getChassisField(AddNewVehicalActivity addNewVehicalActivity) {
        return addNewVehicalActivity.chassisField;
    }

    public static CheckBox getTermsCheckBox(AddNewVehicalActivity addNewVehicalActivity) {
        return addNewVehicalActivity.termsCheckBox;
    }

    public static void triggerSubmit(AddNewVehicalActivity addNewVehicalActivity) {
        addNewVehicalActivity.submitVehicle();
    }

    public static Activity getActivity(AddNewVehicalActivity addNewVehicalActivity) {
        return addNewVehicalActivity.activity;
    }
}
