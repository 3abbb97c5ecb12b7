/*
 * Drives mobile-number login by one-time password and captures a device location before opening
 * MainActivity. A send button takes the number from SessionPrefs or the input field, validates it,
 * and sendOtpRequest asks the server for an OTP; the reply is stored in SessionPrefs, the OTP
 * panel is shown and a ten-minute countdown starts. On Android 13 and later, a receiver registered
 * in onStart passes an SMS consent intent back through onActivityResult, where fillOtpFromSms
 * prefills the code. Verification compares the input with the stored OTP and then either calls
 * registerUser or writes the login flags directly. Location passes through permission requests, a
 * GoogleApiClient, settings checks and onLocationChanged into static latitude and longitude
 * fields, which both login paths read.
 */
package com.galvanix.maharashtra.mtpkotlinapp.login_register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvanix.maharashtra.mtpkotlinapp.MainActivity;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.SmsBroadcastReceiver;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiResponse;
import unnamed.ApiUrls;
import androidx.databinding.DataBindingUtil;
import unnamed.LocaleUtil;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import unnamed.ActivityRegisterBinding;
import unnamed.MessagingHelper;
import unnamed.MobileDetailsRequest;
import com.google.android.gms.tasks.Task;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;
import com.google.android.gms.common.api.ResolvableApiException;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.SessionPrefs;
import unnamed.UserRegistrationRequest;

public class LoginRegisterActivity extends AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Checked only on API 33 and later, where POST_NOTIFICATIONS exists; older devices go through
     * checkLocationPermission, which asks for fine location alone.
     */
    public static final String[] requiredPermissions = {
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public ActivityRegisterBinding binding;
    public Activity activity;
    /**
     * Null until the first OTP reply arrives. sendOtpRequest cancels and clears any earlier timer
     * before a new request, so a resend restarts the count instead of running two timers.
     */
    public CountDownTimer otpTimer = null;
    /**
     * Takes the server's success flag when an OTP arrives. In onVerifyOtpClick, false routes to
     * registerUser and true logs in locally.
     */
    public boolean otpSent;
    /**
     * Holds the last OTP returned, but verification compares against the copy kept in
     * SessionPrefs, not this field.
     */
    public String generatedOtp = "";
    public String mobileNumber;

    public SmsBroadcastReceiver smsReceiver;
    public String placeholder = "";
    public String enteredOtp;

    /**
     * Static, so every instance shares them and the static getters read them. Both stay 0.0 until
     * updateLastLocation runs, and the verify path treats "both nonzero" as having a fix.
     */
    public static double latitude, longitude;
    public Location lastLocation;

    public LocationRequest locationRequest;
    public GoogleApiClient googleApiClient;

    public static Activity getActivity(LoginRegisterActivity activity) {
        return activity.activity;
    }

    /**
     * Returns the value it stores, so a caller can assign and test in one expression.
     */
    public static boolean setOtpSent(LoginRegisterActivity activity, boolean otpSent) {
        activity.otpSent = otpSent;
        return otpSent;
    }

    public static String getGeneratedOtp(LoginRegisterActivity activity) {
        return activity.generatedOtp;
    }

    public static String setGeneratedOtp(LoginRegisterActivity activity, String generatedOtp) {
        activity.generatedOtp = generatedOtp;
        return generatedOtp;
    }

    /**
     * The countdown timer's anonymous class reaches the layout through this accessor.
     */
    public static ActivityRegisterBinding getBinding(LoginRegisterActivity activity) {
        return activity.binding;
    }

    public static String getMobileNumber(LoginRegisterActivity activity) {
        return activity.mobileNumber;
    }

    /**
     * Registered as a field initializer, so the registration happens before the activity is
     * started, which registerForActivityResult requires. A grant shows a toast; a denial shows an
     * indefinite Snackbar whose action opens the app's notification settings.
     */
    public ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        try {
            if (isGranted) {
                Toast.makeText(LoginRegisterActivity.this, "Notifications permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Snackbar.make(getCurrentFocus(), String.format(getString(Integer.parseInt("Notification")), getString(R.string.app_name)), BaseTransientBottomBar.LENGTH_INDEFINITE)
                        .setAction(getString(Integer.parseInt("Go to setting")), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The app-notification-settings intent is built only on API 33 and
                                // later; on older versions the action does nothing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                    startActivity(intent);
                                }
                            }
                        })
                        .show();
            }

        } catch (Exception e) {
            // Any exception while building the denial message is only logged, and no Snackbar
            // appears.
            e.printStackTrace();
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Utility.setup runs before the layout is inflated, and activity is assigned before the
        // location checks, because those helpers use the activity field.
        super.onCreate(savedInstanceState);

        Utility.setup(LoginRegisterActivity.this);

        binding = DataBindingUtil.setContentView(
                this, R.layout.activity_register);
        activity = this;

        smsReceiver = new SmsBroadcastReceiver();

        resetMessagingToken();

        // Initial state: the OTP entry panel is hidden and the send panel is shown, with no timer
        // text.
        binding.otpLayout.setVisibility(View.GONE);
        binding.resendLayout.setVisibility(View.VISIBLE);
        binding.otpTimerText.setText("");
        binding.versionText.setText(getResources().getString(R.string.version) + " 5.0.4");

        // With GPS or network location on, the permission flow starts. Otherwise the user is shown
        // the system dialog to turn location on, and a successful result (code 1002) re-enters
        // checkAndRequestPermissions through onActivityResult.
        if (isLocationEnabled(activity)) {
            checkAndRequestPermissions(this);
        } else {
            checkLocationSettingsWithUi();

        }
        // Deletes the current messaging token at each launch; the completion result is not acted
        // on.
        MessagingHelper.getInstance(LoginRegisterActivity.this).deleteToken()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });

        binding.sendOtpFromPrefsButton.setOnClickListener(this::onSendOtpFromPrefs);
        binding.sendOtpFromInputButton.setOnClickListener(this::onSendOtpFromInput);
        binding.verifyOtpButton.setOnClickListener(this::onVerifyOtpClick);
    }

    /**
     * When the settings already meet the request, nothing further happens here; the permission
     * flow runs only after a resolution returns code 1002.
     */
    public static void onLocationSettingsSuccess(LocationSettingsResponse res) {}

    /**
     * Only a ResolvableApiException gets a system dialog, under request code 1002. Other failures,
     * and a dialog that cannot be sent, are dropped without any message.
     */
    private void handleResolvableException(Exception e) {
        if (e instanceof ResolvableApiException) {
            try {
                ((ResolvableApiException) e).startResolutionForResult(LoginRegisterActivity.this, 1002);
            } catch (IntentSender.SendIntentException ignored) {}
        }
    }

    /**
     * Both branches of checkAndRequestPermissions end here, so every path to location goes through
     * ensureLocationAccess and its permission check.
     */
    public final void proceedAfterPermissions() {
        ensureLocationAccess();
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public final void registerSmsReceiver() {
        // A new receiver is built on every start and replaces the one from onCreate, so onStop
        // unregisters the instance that was registered here.
        smsReceiver = new SmsBroadcastReceiver();
        smsReceiver.listener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onConsentIntentReceived(Intent intent) {
                // The SMS consent screen is launched with request code 200. onActivityResult then
                // reads the message and passes it to fillOtpFromSms; a timeout is ignored.
                startActivityForResult(intent, 200);
            }

            @Override
            public void onTimeout() {
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Only a sender that holds the SMS retriever's permission (Play services) reaches it.
        registerReceiver(smsReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null, Context.RECEIVER_EXPORTED);
    }

    // Takes the last run of digits in the SMS as the OTP.
    @SuppressLint("SetTextI18n")
    public final void fillOtpFromSms(String message) {
        try {
            // For "Code 4821 sent" the only run of digits gives "4821". With no digits, val stays
            // null and String.valueOf writes the text "null"; a null message throws and is only
            // logged.
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(message);
            String val = null;
            while (matcher.find()) {
                val = matcher.group();

            }
            binding.otpInput.setText(String.valueOf(val));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkLocationPermission() {

        // Below API 23 there are no runtime permissions, so the method returns true. Otherwise a
        // missing fine-location grant triggers a request under code 99 and returns false; the
        // result continues in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (ContextCompat.checkSelfPermission(activity, Manifest.
                    permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Both rationale branches make the same request, so the rationale answer changes
                // nothing.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                }
                return false;
            } else {
                return true;
            }
        else {
            return true;
        }
    }

    public void checkAndRequestPermissions(Activity context) {
        List<String> permissionsNeeded = new ArrayList<>();

        // On API 33 and later, every missing permission is collected and requested in one batch
        // under code 1001. When none is missing, the flow goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (String permission : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(permission);
                }
            }

            if (!permissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(context, permissionsNeeded.toArray(new String[0]), 1001);
            } else {
                // Both branches lead to ensureLocationAccess, so the provider state does not
                // change the outcome here.
                if (isLocationEnabled(context)) {
                    proceedAfterPermissions();

                } else {

                    ensureLocationAccess();
                }
            }
        } else if (checkLocationPermission()) {
            proceedAfterPermissions();
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context in the chosen locale before any resources load, so getString
        // returns text in the app's selected language.
        super.attachBaseContext(LocaleUtil.applyLocale(context));
    }

    private void onSendOtpFromPrefs(View view) {

        // Reuses the number kept in SessionPrefs from an earlier OTP request instead of reading
        // the input field.
        mobileNumber = SessionPrefs.getMobileNumber(activity);
        if (!TextUtils.isEmpty(mobileNumber) && isValidMobileNumber(mobileNumber)) {
            sendOtpRequest(mobileNumber);
        } else {
            Utility.showMessage(activity, activity.getString(R.string.enter_valid_mobile_no));
        }
    }

    private void onSendOtpFromInput(View view) {
        mobileNumber = binding.mobileInput.getText().toString().trim();
        // The isEmpty check comes first, so the regex never runs on an empty string.
        if (!TextUtils.isEmpty(mobileNumber) && isValidMobileNumber(mobileNumber)) {
            sendOtpRequest(mobileNumber);
        } else {
            Utility.showMessage(activity, activity.getString(R.string.enter_valid_mobile_no));
        }
    }

    private void onVerifyOtpClick(View view) {
        try {
            enteredOtp = binding.otpInput.getText().toString().trim();
            // Compares against the OTP that sendOtpRequest stored in SessionPrefs, so an empty
            // input never matches.
            if (!TextUtils.isEmpty(enteredOtp) && enteredOtp.equals(SessionPrefs.getOtp(activity))) {
                otpTimer.cancel();
                // When otpSent is false, registerUser handles navigation once the server confirms.
                // When it is true, the login flags are written here and MainActivity opens at
                // once.
                if (!otpSent) {
                    registerUser();
                } else {

                    // Only a ten-digit number overwrites the stored one.
                    if (mobileNumber != null && mobileNumber.length() == 10)
                        SessionPrefs.setMobileNumber(activity, mobileNumber);

                    if (isLocationEnabled(activity)) {

                        // The non-short-circuit & evaluates both sides but gives the same result
                        // as &&. For 18.5 and 73.8 the values are saved as "18.5" and "73.8"; if
                        // either axis is exactly zero, both are saved as "0.0".
                        if (latitude != 0 & longitude != 0) {
                            SessionPrefs.setRegistered(getApplicationContext(), "true");
                            SessionPrefs.setLoggedIn(getApplicationContext(), true);
                            SessionPrefs.setVerified(activity, "yes");
                            SessionPrefs.setSavedLatitude(activity, String.valueOf(latitude));
                            SessionPrefs.setSavedLongitude(activity, String.valueOf(longitude));
                            startActivity(new Intent(activity, MainActivity.class));
                        } else {
                            SessionPrefs.setRegistered(getApplicationContext(), "true");
                            SessionPrefs.setLoggedIn(getApplicationContext(), true);
                            SessionPrefs.setVerified(activity, "yes");
                            SessionPrefs.setSavedLatitude(activity, "0.0");
                            SessionPrefs.setSavedLongitude(activity, "0.0");
                            startActivity(new Intent(activity, MainActivity.class));
                        }

                    } else {
                        SessionPrefs.setRegistered(getApplicationContext(), "true");
                        SessionPrefs.setLoggedIn(getApplicationContext(), true);
                        SessionPrefs.setVerified(activity, "yes");
                        SessionPrefs.setSavedLatitude(activity, "0.0");
                        SessionPrefs.setSavedLongitude(activity, "0.0");
                        startActivity(new Intent(activity, MainActivity.class));
                    }
                    // Finishing removes the login screen, so Back from MainActivity does not
                    // return here.
                    finish();
                }

            } else {
                // On a mismatch the timer keeps running, so the user can retry until it expires.
                binding.otpInput.setError(getString(R.string.enter_correct_otp));
                Utility.showMessage(activity, activity.getString(R.string.otp_not_match));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final boolean isValidMobileNumber(String mobile) {
        // Requires exactly ten digits starting with 6, 7, 8 or 9: "9876543210" passes, while
        // "5876543210" and "98765" fail.
        return mobile.matches("^[6789]\\d{9}$");
    }

    public final void sendOtpRequest(final String mobileNo) {

        if (otpTimer != null) {
            otpTimer.cancel();
            otpTimer = null;
        }

        String unqNo,appName;

        // ANDROID_ID is sent as the device id in the request.
        final String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        unqNo =  SessionPrefs.getUniqueNumber(activity);
        // Exactly one package id is sent as "Mum"; every other package is sent as "Maha".
        appName = getPackageName().equalsIgnoreCase("com.galvanix.mum.policealert") ? "Mum" : "Maha";

        final ProgressDialog progressDialog = Utility.showProgressDialog(LoginRegisterActivity.this);

        // The messaging id comes from the "Fcmid" preferences file and is an empty string if it
        // was never stored.
        SharedPreferences mPrefs = getSharedPreferences("Fcmid", MODE_PRIVATE);
        String fcmId = mPrefs.getString("Fcmid", "");

        RequestParams params = new RequestParams();
        MobileDetailsRequest request = new MobileDetailsRequest();
        request.setUnqNo(unqNo);
        request.setMsgFor(appName);
        request.setMobileNo(mobileNo);
        request.setApkVersion("5.0.4");
        request.setFcmId(fcmId);
        request.setIsAndroid("true");
        request.setDeviceId(androidId);
        request.setLang(LocaleUtil.getLanguage(activity));


        // The whole request is serialized to JSON and sent as a single query parameter on a GET.
        params.put("GetMobileDetailsStr", Utility.toJson(request));

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 60000 ms, that is 60 seconds.
        client.setTimeout(60000);
        client.get(ApiUrls.MOBILE_DETAILS_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure, Utility.handleRequestFailure takes over the progress dialog and the
                // error handling.
                Utility.handleRequestFailure(LoginRegisterActivity.this, progressDialog, statusCode);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    ApiResponse resp = Utility.fromJson(responseString,ApiResponse.class);

                    if (resp != null) {
                        // Any non-empty server message is shown, even when an OTP arrives in the
                        // same reply.
                        if (Utility.valueOrDefault(resp.getMessage(),"").length() > 0) {
                            Utility.showMessage(activity, resp.getMessage());
                        }
                        // Only a non-empty OTP opens the entry panel. A reply with neither a
                        // message nor an OTP leaves the screen unchanged.
                        if (Utility.valueOrDefault(resp.getOtp(),"").length() > 0) {
                            // otpSent follows the success flag, not whether an OTP is present, so
                            // a reply with an OTP but success false later sends verification into
                            // registerUser.
                            otpSent = resp.getSuccess();
                            SessionPrefs.setMobileNumber(activity, mobileNo);
                            generatedOtp = resp.getOtp();
                            Calendar otpExpiryTime = Calendar.getInstance();
                            otpExpiryTime.add(Calendar.MINUTE, 10);
                            // The OTP is persisted, so verification still has it after the
                            // activity is recreated.
                            SessionPrefs.setOtp(activity, generatedOtp);
                            SessionPrefs.setOtpRequested(activity, "true");
                            SessionPrefs.setAccessToken(activity, resp.getAccessToken());

                            binding.otpLayout.setVisibility(View.VISIBLE);
                            binding.otpInput.setText("");
                            binding.otpInput.setError(null);
                            binding.resendLayout.setVisibility(View.GONE);
                            binding.otpTimerText.setText(activity.getString(R.string.otp_will_valid_in_10_minutes));
                            startOtpCountdown();
                        }
                    } else {
                        Utility.showMessage(activity, activity.getString(R.string.please_try_again_sometime));
                        binding.otpLayout.setVisibility(View.GONE);
                        binding.resendLayout.setVisibility(View.VISIBLE);
                    }

                    // Dismissal is skipped while the activity is finishing, and the isShowing
                    // check makes the second dismissal below do nothing.
                    if (!activity.isFinishing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // This block also runs after an exception is caught above, so the dialog closes on
                // a malformed reply.
                if (!activity.isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    public final void registerUser() {
        // Uses the number that sendOtpRequest saved to SessionPrefs, not the field, so it needs a
        // successful OTP request first.
        final ProgressDialog progressDialog = Utility.showProgressDialog(LoginRegisterActivity.this);

        SharedPreferences mPrefs = activity.getSharedPreferences("Fcmid", MODE_PRIVATE);
        String fcmId = mPrefs.getString("Fcmid", "");

        String mobile = SessionPrefs.getMobileNumber(activity);

        RequestParams params = new RequestParams();
        UserRegistrationRequest request = new UserRegistrationRequest();
        request.setMobileNumber(mobile);
        request.setApkVersion("5.0.4");
        request.setFcmId(fcmId);
        request.setIsAndroid("true");
        request.setLang(LocaleUtil.getLanguage(activity));

        params.put("UserRegisterationStr", Utility.toJson(request));

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get(ApiUrls.USER_REGISTRATION_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utility.handleRequestFailure(LoginRegisterActivity.this, progressDialog, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    ApiResponse resp = Utility.fromJson(responseString,ApiResponse.class);

                    // A null reply or success false shows the retry message and leaves the user on
                    // this screen.
                    if (resp != null && resp.getSuccess()) {

                        if (mobileNumber != null && mobileNumber.length() == 10)
                            SessionPrefs.setMobileNumber(activity, mobileNumber);

                        SessionPrefs.setAccessToken(activity, resp.getAccessToken());
                        SessionPrefs.setRegistered(activity.getApplicationContext(), "true");
                        SessionPrefs.setLoggedIn(activity.getApplicationContext(), true);
                        SessionPrefs.setVerified(activity, "yes");
                        // The static coordinates are read here; without a fix, String.valueOf(0.0)
                        // saves "0.0".
                        SessionPrefs.setSavedLatitude(activity, String.valueOf(getLatitude()));
                        SessionPrefs.setSavedLongitude(activity, String.valueOf(getLongitude()));

                        startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    } else {
                        Utility.showMessage(activity, activity.getString(R.string.please_try_again_sometime));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (!activity.isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    public void startOtpCountdown() {
        int otpValidityMinutes = 10;
        // The timer runs for 10 × 60 × 1000 = 600000 ms and ticks every 1000 ms.
        otpTimer = new CountDownTimer(otpValidityMinutes * 60 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {

                // For 125000 ms left: 125 seconds, so 2 minutes and 5 seconds, shown as "2:5"
                // without zero padding. For 45000 ms, the text shows "45" seconds.
                long secondsLeft = millisUntilFinished / 1000;
                long minutes = secondsLeft / 60;
                long seconds = secondsLeft % 60;

                if (minutes < 1)
                    getBinding(LoginRegisterActivity.this).otpTimerText.setText(String.format(getString(R.string.otp_will_be_expire_in), secondsLeft + " " + getString(R.string.seconds)));
                else
                    getBinding(LoginRegisterActivity.this).otpTimerText.setText(String.format(getString(R.string.otp_will_be_expire_in), minutes + ":" + seconds + " " + getString(R.string.minute)));
            }

            public void onFinish() {
                // On expiry the send panel returns and the entry panel is hidden, so a new code
                // must be requested before verifying again.
                getBinding(LoginRegisterActivity.this).otpLayout.setVisibility(View.GONE);
                getBinding(LoginRegisterActivity.this).resendLayout.setVisibility(View.VISIBLE);
                getBinding(LoginRegisterActivity.this).otpTimerText.setText("");
                Utility.showMessage(activity, activity.getString(R.string.otp_expired));
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The receiver is registered only on API 33 and later, which the exported-flag
            // overload of registerReceiver needs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerSmsReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the SMS consent screen, 1002 is the settings resolution from
        // handleResolvableException, and 1 is the resolution from checkLocationSettingsResult.
        // Results that are not RESULT_OK are ignored.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                // A missing extra gives null, which fillOtpFromSms writes as "null".
                String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                fillOtpFromSms(message);
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                // Once location has been turned on, the permission flow restarts from the
                // beginning.
                checkAndRequestPermissions(LoginRegisterActivity.this);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            locationEnabled = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Below API 33 no receiver was registered, so unregisterReceiver throws
            // IllegalArgumentException, which is caught and logged.
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Updates still running when no fix ended them are removed with the activity.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
        // super.onDestroy runs last, after the location client is released.
        super.onDestroy();
    }

    public final void resetMessagingToken() {
        MessagingHelper.getInstance(this).setToken(null);
    }

    @Override
    public void onBackPressed() {
        // Back from the OTP panel returns to the send panel without cancelling otpTimer, so its
        // expiry message can still appear later.
        if (binding.otpLayout.getVisibility() == View.VISIBLE) {
            binding.otpLayout.setVisibility(View.GONE);
            binding.resendLayout.setVisibility(View.VISIBLE);
            binding.otpTimerText.setText("");
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On API 33 and later, code 1001 continues whether or not the permissions were granted.
        // ensureLocationAccess checks fine location itself and stops without any message if it was
        // denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (requestCode == 1001) {
                proceedAfterPermissions();
            }
        } else {
            if (requestCode == 99) {
                // Below API 33, a grant for code 99 builds the location client and checks
                // settings; a denial only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        buildGoogleApiClient();
                        checkLocationSettingsSilently();
                    }
                } else {
                    Toast.makeText(activity,getString(R.string.permission_denied_location),Toast.LENGTH_SHORT).show();
                }
            }
        }



    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {

        // Fixes are ignored until a settings check has set locationEnabled. The first fix accepted
        // after that is stored and updates are removed, so only one fix is taken.
        if (locationEnabled) {
            this.lastLocation = location;
            updateLastLocation();

            if (googleApiClient != null) {
                if (googleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                }
            }
        }
    }

    public final void updateLastLocation() {
        try {
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                // Writes the latitude to standard output.
                System.out.println("get lat==" + lastLocation.getLatitude());
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        try {
            // Updates are requested every 1000 ms with balanced accuracy. The permission is
            // checked again because requestLocationUpdates needs it, and any exception is
            // swallowed.
            locationRequest = new LocationRequest();
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }
        } catch ( Exception e) {
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public synchronized void buildGoogleApiClient() {
        // The casts work because activity is this instance, which implements both callback
        // interfaces. Each call builds a new client and replaces the reference.
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) activity)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) activity)
                .addApi(LocationServices.API)
                .build();
        // connect is asynchronous, so updates start later in onConnected.
        googleApiClient.connect();
    }

    public void checkLocationSettingsSilently() {
        // Describes a high-accuracy request (30 s interval, 2 s fastest) only to test whether
        // settings allow it. setAlwaysShow asks for the dialog to be shown whenever a change is
        // needed.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(2 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(locationSettingsResult -> checkLocationSettingsResult(locationSettingsResult));
    }

    /**
     * This flag gates onLocationChanged. It becomes true on a settings SUCCESS or on RESULT_OK for
     * request code 1, and false when a resolution is required.
     */
    public boolean locationEnabled = false;

    public final void ensureLocationAccess() {

        // Does nothing, and shows nothing, when fine location is not granted on API 23 and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            buildGoogleApiClient();
            checkLocationSettingsSilently();
        }
    }

    private void checkLocationSettingsResult(LocationSettingsResult result) {
        Status status = result.getStatus();

        // SUCCESS enables fixes. RESOLUTION_REQUIRED opens the system dialog under code 1. Any
        // other status leaves locationEnabled as it was.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                locationEnabled = true;

                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                locationEnabled = false;
                try {
                    status.startResolutionForResult(activity, 1);
                } catch ( Exception ignored) {
                }
                break;
            default:
                break;
        }
    }

    public final void checkLocationSettingsWithUi() {
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true);

        // This uses the Task-based settings client instead of GoogleApiClient. Passing this
        // activity to the listeners ties them to its lifecycle.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, LoginRegisterActivity::onLocationSettingsSuccess);

        task.addOnFailureListener(this, e -> handleResolvableException(e));
    }

    public final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either the GPS or the network provider is on; it does not check
        // permissions.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
