/*
 * Covers SplashActivity's routing and its network and version dialogs, and sign-in on
 * LoginRegisterActivity. Sign-in tests cover OTP, input checks, back handling, the
 * location-settings result and OTP filled from SMS consent. Splash is driven without visible(),
 * and started activities are polled because Splash routes off the main thread. The server's outbox
 * records each SMS it sends, and the OTP is read as the first six characters after ": ". Server
 * changes made through SERVER.down and setVersion are undone in finally blocks.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import com.galvanix.maharashtra.mtpkotlinapp.challans.MyEChallansActivity;
import com.galvanix.maharashtra.mtpkotlinapp.login_register.LoginRegisterActivity;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SessionPrefs;

/** Startup routing and version check, sign-in by OTP, OTP from the SMS consent. */
@RunWith(RobolectricTestRunner.class)
public class StartupSignInTest {
    /**
     * Prefix of the Play services SMS retriever names; the action, extras and permission below are
     * built by appending to it.
     */
    private static final String PHONE_API = "com.google.android.gms.auth.api.phone.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.SERVER.url();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.POST_NOTIFICATIONS");
    }

    /** Waits for the next started activity (Splash routes on a thread of its own). */
    private Intent started() {
        // A one-element array lets the lambda keep the intent; getNextStartedActivity removes it
        // from the queue, so it must be kept when first seen.
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private String startedName() {
        return started().getComponent().getClassName();
    }

    /** Without visible(): Robolectric's window traversal trips over dialogs shown in onCreate. */
    private SplashActivity splash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).create().start().resume().get();
    }

    /** Waits for the dialog whose message holds the text, and taps its button. */
    private void tapDialog(String text) {
        // The dialog must be showing and contain the text, because an earlier dialog can still be
        // the latest one while the next is pending.
        AppTestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View message = dialog == null ? null : dialog.findViewById(R.id.msg_content);
            return message != null && dialog.isShowing() && ((TextView) message).getText().toString().contains(text);
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }

    private LoginRegisterActivity login() {
        return Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
    }

    /** Taps a send-OTP button and returns the SMS the server sent. */
    private String sendOtp(LoginRegisterActivity login, View button) {
        // The outbox size is read before the tap, so the SMS this tap causes is the one at that
        // index.
        int sent = AppTestSupport.SERVER.outbox.size();
        button.performClick();
        // The OTP layout appears only after the send request succeeds, so by then the SMS has been
        // recorded.
        AppTestSupport.waitFor(() -> login.binding.otpLayout.getVisibility() == View.VISIBLE);
        String sms = AppTestSupport.SERVER.outbox.get(sent);
        // Returns everything after the first ": ": for "OTP: 123456 valid" it gives "123456
        // valid", and callers take the first six characters.
        return sms.substring(sms.indexOf(": ") + 2);
    }

    @Test
    public void startupRoutesBySignInState() {
        // With no saved session, Splash routes to the login screen.
        splash(null);
        assertEquals(LoginRegisterActivity.class.getName(), startedName());
        AppTestSupport.signIn("9123400101");
        splash(null);
        assertEquals(MainActivity.class.getName(), startedName());
        // A notification's title and body extras route to the e-challan list, with body passed on
        // under the name message.
        splash(new Intent().putExtra("title", "e-Challan").putExtra("body", "Challan paid"));
        Intent challans = started();
        assertEquals(MyEChallansActivity.class.getName(), challans.getComponent().getClassName());
        assertEquals("e-Challan", challans.getStringExtra("title"));
        assertEquals("Challan paid", challans.getStringExtra("message"));
    }

    @Test
    public void startupDialogsForNetworkAndVersion() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved here and restored after the offline case.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity offline = splash(null);
        tapDialog(app.getString(R.string.check_internet_connection_try_again));
        // Confirming the offline message finishes Splash.
        assertTrue(offline.isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // the server down: the check is offered again, and goes through once it is back
        AppTestSupport.SERVER.down = true;
        try {
            splash(null);
            // The dialog is awaited while the server is still down, so the failure is seen before
            // the server comes back.
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg_content) != null);
        } finally {
            AppTestSupport.SERVER.down = false;
        }
        // Confirming retries the check with the server up, and startup continues to the login
        // screen.
        tapDialog(app.getString(R.string.check_internet_connection_try_again));
        assertEquals(LoginRegisterActivity.class.getName(), startedName());

        // versions compare part by part: 6.0 is newer than 5.0.4, 5.0.3.9 is not
        JsonElement saved = AppTestSupport.SERVER.setVersion("MH_ANDROID", "{\"version\":\"6.0\"}");
        try {
            splash(null);
            // The update dialog names the newer version in parentheses; confirming opens the store
            // page for this app's package.
            tapDialog("(6.0)");
            assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
            AppTestSupport.SERVER.setVersion("MH_ANDROID", "{\"version\":\"5.0.4\",\"msg_flag\":true,\"msg_content\":\"Closed today\",\"access_denied\":true}");
            SplashActivity denied = splash(null);
            // With access_denied, confirming the message shows an Access Denied toast and finishes
            // Splash instead of routing on.
            tapDialog("Closed today");
            assertEquals("Access Denied", ShadowToast.getTextOfLatestToast());
            assertTrue(denied.isFinishing());
            AppTestSupport.SERVER.setVersion("MH_ANDROID", "{\"version\":\"5.1.0\",\"msg_flag\":true,\"msg_content\":\"Notice\"}");
            splash(null);
            // The notice comes first and the update dialog second, so a message and an update are
            // confirmed in that order.
            tapDialog("Notice");
            tapDialog("(5.1.0)");
            assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
            AppTestSupport.SERVER.setVersion("MH_ANDROID", "{\"version\":\"5.0.3.9\",\"msg_flag\":true,\"msg_content\":\"Welcome\"}");
            splash(null);
            tapDialog("Welcome");
            assertEquals(LoginRegisterActivity.class.getName(), startedName());
        } finally {
            AppTestSupport.SERVER.setVersion("MH_ANDROID", saved.toString());
        }
    }

    @Test
    public void signInByOtpSavesSessionAndLandsOnMain() {
        LoginRegisterActivity login = login();
        login.binding.mobileInput.setText("9123400201");
        String sms = sendOtp(login, login.binding.sendOtpFromInputButton);
        // Advancing 61 seconds moves the timer; the text fits a ten-minute countdown: 600 − 61 =
        // 539 seconds, shown as 8:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("OTP will expire in 8:59 minutes", login.binding.otpTimerText.getText().toString());
        // a new number: the server said success:false, so verifying registers it
        login.binding.otpInput.setText(sms.substring(0, 6));
        login.binding.verifyOtpButton.performClick();
        // Verifying saves the session, starts MainActivity and finishes the login screen.
        assertEquals(MainActivity.class.getName(), startedName());
        assertTrue(login.isFinishing());
        assertEquals("true", SessionPrefs.getLoginStatus(app));
        assertEquals("9123400201", SessionPrefs.getMobileNumber(app));

        // signing in again from the saved number: now a known one, no registration
        login = login();
        // This button sends to the number saved by the first sign-in, with nothing typed.
        sms = sendOtp(login, login.binding.sendOtpFromPrefsButton);
        login.binding.otpInput.setText(sms.substring(0, 6));
        login.binding.verifyOtpButton.performClick();
        // The start is read at once here, without waiting.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With the session saved, Splash now routes straight to MainActivity.
        splash(null);
        assertEquals(MainActivity.class.getName(), startedName());
    }

    @Test
    public void signInRefusesBadNumbersAndWrongOtp() {
        // location off: onCreate asks Play services' settings client, which this host lacks
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LoginRegisterActivity login = login();
        String invalid = app.getString(R.string.enter_valid_mobile_no);
        // No number is saved yet, so the saved-number button refuses with the invalid-number
        // toast.
        login.binding.sendOtpFromPrefsButton.performClick();
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        // The toasts are reset so the next assertion reads a toast from the next tap, not the one
        // already shown.
        ShadowToast.reset();
        // Ten digits starting with 5 are refused, while the same digits starting with 9 below are
        // accepted.
        login.binding.mobileInput.setText("5123400301");
        login.binding.sendOtpFromInputButton.performClick();
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        login.binding.mobileInput.setText("9123400301");
        String sms = sendOtp(login, login.binding.sendOtpFromInputButton);
        // A seven-character entry does not match the sent code: the field shows an error and no
        // screen starts.
        login.binding.otpInput.setText(sms.substring(0, 6) + "1");
        login.binding.verifyOtpButton.performClick();
        assertEquals(app.getString(R.string.enter_correct_otp), login.binding.otpInput.getError().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The first back press leaves the OTP step, hiding its layout and showing the resend
        // layout; the second closes the screen.
        login.onBackPressed();
        assertEquals(View.GONE, login.binding.otpLayout.getVisibility());
        assertEquals(View.VISIBLE, login.binding.resendLayout.getVisibility());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void acceptedLocationSettingsLetTheNextFixIn() {
        LoginRegisterActivity login = login();
        // Request code 1 with RESULT_OK is the accepted location-settings answer, after which the
        // next fix is recorded.
        shadowOf(login).callOnActivityResult(1, Activity.RESULT_OK, null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.53);
        fix.setLongitude(73.84);
        login.onLocationChanged(fix);
        // The coordinates are read through static getters, so they belong to the class, not to
        // this instance.
        assertEquals(18.53, LoginRegisterActivity.getLatitude(), 1e-9);
        assertEquals(73.84, LoginRegisterActivity.getLongitude(), 1e-9);
    }

    @Test
    public void smsConsentFillsTheOtp() {
        ActivityController<LoginRegisterActivity> controller = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        LoginRegisterActivity login = controller.get();
        login.binding.mobileInput.setText("9123400401");
        String sms = sendOtp(login, login.binding.sendOtpFromInputButton);
        // the user looks at the SMS app and comes back: still one receiver, one consent request
        controller.pause().stop().restart().resume();
        Intent retrieved = new Intent(PHONE_API + "SMS_RETRIEVED").putExtra(PHONE_API + "EXTRA_STATUS", new Status(0)).putExtra(PHONE_API + "EXTRA_CONSENT_INTENT", new Intent("consent"));
        // a sender without the SMS retriever's permission is not heard
        app.sendBroadcast(retrieved);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        // Sent with the SMS retriever's send permission, the broadcast reaches the receiver and
        // starts the consent screen.
        app.sendBroadcast(retrieved, PHONE_API + "permission.SEND");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // The consent intent from the broadcast's extra is started for result with request code
        // 200.
        assertEquals(200, asked.requestCode);
        assertEquals("consent", asked.intent.getAction());
        // A second consent request would show up here if returning to the screen had registered a
        // second receiver.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(PHONE_API + "EXTRA_SMS_MESSAGE", sms));
        // The consent result carries the whole SMS, and its first six characters fill the OTP
        // field.
        assertEquals(sms.substring(0, 6), login.binding.otpInput.getText().toString());
    }
}
