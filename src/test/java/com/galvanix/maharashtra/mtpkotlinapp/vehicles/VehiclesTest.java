/*
 * Covers the vehicle list, adding a vehicle through the number-and-chassis screen and the OTP
 * screen, and deleting a vehicle against the stub server, whose outbox holds the OTP texts.
 * Screens are started from the intents that previous screens queued, which next pops from the
 * application's started-activity queue, so each call consumes one intent. submit types a number in
 * chunks and submits, listed waits for a list fetch to finish, and lastOtp reads the code sent to
 * a mobile. The last test also calls the server directly and then checks that an invalid token
 * ends the session.
 */
package com.galvanix.maharashtra.mtpkotlinapp.vehicles;

import static com.galvanix.maharashtra.mtpkotlinapp.AppTestSupport.SERVER;
import static com.galvanix.maharashtra.mtpkotlinapp.AppTestSupport.signIn;
import static com.galvanix.maharashtra.mtpkotlinapp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.login_register.LoginRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import unnamed.ParamCodec;
import unnamed.SessionPrefs;

/** My vehicles, adding one by OTP, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call removes one intent from the queue and returns null when it is empty, so a second
     * call does not return the same intent.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A null intent starts the screen as if launched with no extras.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the number in the given chunks, fills the rest of the add screen and submits it. */
    private static void submit(AddNewVehicalActivity add, String chassis, boolean terms, String... number) {
        add.vehicleNumberField.setText("");
        for (String chunk : number) {
            add.vehicleNumberField.append(chunk);
        }
        add.chassisField.setText(chassis);
        add.termsCheckBox.setChecked(terms);
        ShadowToast.reset();
        add.submitButton.performClick();
    }

    /**
     * The newest outbox entry must be "<mobile>: " followed by the code. For a 10-digit mobile,
     * substring(12, 18) takes the six characters after the colon and space.
     */
    private String lastOtp(String mobile) {
        String sms = SERVER.outbox.get(SERVER.outbox.size() - 1);
        assertTrue(sms.startsWith(mobile + ": "));
        return sms.substring(mobile.length() + 2, mobile.length() + 8);
    }

    /** The list screen once its fetch has come back, and its recycler. */
    private RecyclerView listed(VehicleListActivity list, int count) {
        waitFor(() -> list.progressDialog != null && !list.progressDialog.isShowing());
        RecyclerView rv = list.binding.recyclerView;
        if (count > 0) {
            waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 1000);
        }
        return rv;
    }

    @Test
    public void addVehicleByOtpAndSeeItListed() {
        signIn("9123400001");
        VehicleListActivity list = start(VehicleListActivity.class, null);
        listed(list, 0);
        assertEquals("You have not added a vehicle yet.", list.binding.emptyMessageText.getText().toString());
        list.binding.addVehicleButton.performClick();
        AddNewVehicalActivity add = start(AddNewVehicalActivity.class, next());
        // The typed " mh 01" and "ef9012" must end as "MH01EF9012", with spaces dropped and
        // letters upper-cased, before the OTP screen is started with it.
        submit(add, "1234", true, " mh 01", "ef9012");
        assertEquals("MH01EF9012", add.vehicleNumberField.getText().toString());
        Intent otpIntent = waitForStart(OTPActivity.class);
        assertEquals("MH01EF9012", otpIntent.getStringExtra("vehi_num"));
        OTPActivity otp = start(OTPActivity.class, otpIntent);
        // The title masks all but the last two digits of the signed-in mobile, giving eight stars
        // followed by "01".
        assertEquals("Enter the OTP sent to ********01", text(otp, R.id.txt_otp_title));
        otp.otpInput.setText(lastOtp("9123400001"));
        otp.submitButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogView(R.id.ok_btn) != null);
        assertEquals("Vehicle MH01EF9012 added successfully", ((TextView) dialogView(R.id.msg_content)).getText().toString());
        dialogView(R.id.ok_btn).performClick();
        // OK on the success dialog starts the list again, which now has one row. The saved vehicle
        // numbers end with a comma after each entry.
        RecyclerView rv = listed(start(VehicleListActivity.class, next()), 1);
        assertEquals("MH01EF9012", ((TextView) rv.getChildAt(0).findViewById(R.id.tvVehicleNumber)).getText().toString());
        assertEquals("MH01EF9012,", SessionPrefs.getVehicleNumbers(app));
    }

    @Test
    public void badInputIsRefusedAndCancelSetsTheResult() {
        signIn("9123400002");
        AddNewVehicalActivity add = start(AddNewVehicalActivity.class, null);
        // A number with a hyphen leaves the field empty after submit and shows the invalid-number
        // toast, as "12MH34" does.
        submit(add, "1234", true, "MH12-AB");
        assertEquals("", add.vehicleNumberField.getText().toString());
        assertEquals("Enter a valid vehicle number.", ShadowToast.getTextOfLatestToast());
        submit(add, "1234", true, "12MH34");
        assertEquals("Enter a valid vehicle number.", ShadowToast.getTextOfLatestToast());
        // The chassis field needs four characters, and an unchecked terms box is refused, each
        // with its own toast before any request.
        submit(add, "123", true, "MH01EF9012");
        assertEquals("Enter the last 4 characters of the chassis number.", ShadowToast.getTextOfLatestToast());
        submit(add, "1234", false, "MH01EF9012");
        assertEquals("Please accept the terms.", ShadowToast.getTextOfLatestToast());
        // A chassis that does not match goes to the server and comes back in a dialog. Its OK
        // clears both fields, and no OTP screen is started.
        submit(add, "9999", true, "MH01EF9012");
        waitFor(() -> dialogView(R.id.ok_btn) != null);
        assertEquals("Vehicle number and chassis number do not match", ((TextView) dialogView(R.id.msg_content)).getText().toString());
        dialogView(R.id.ok_btn).performClick();
        assertEquals("", add.vehicleNumberField.getText().toString() + add.chassisField.getText());
        assertNull(next());
        // Back asks for confirmation, and btn2 confirms. The screen must then finish with result
        // code 101.
        add.onBackPressed();
        dialogView(R.id.btn2).performClick();
        assertEquals(101, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
    }

    @Test
    public void wrongOtpDoesNotAddAndBackRestoresTheFields() {
        signIn("9123400003");
        VehicleListActivity list = start(VehicleListActivity.class, null);
        listed(list, 0);
        list.binding.addVehicleButton.performClick();
        submit(start(AddNewVehicalActivity.class, next()), "5678", true, "MH43GH3456");
        OTPActivity otp = start(OTPActivity.class, waitForStart(OTPActivity.class));
        // A blank OTP is refused locally with a toast, without any request.
        otp.otpInput.setText("  ");
        otp.submitButton.performClick();
        assertEquals("OTP does not match.", ShadowToast.getTextOfLatestToast());
        String right = lastOtp("9123400003");
        // The last digit of the real OTP is changed so the code always differs: '0' becomes '1'
        // and anything else becomes '0'.
        otp.otpInput.setText(right.substring(0, 5) + (right.charAt(5) == '0' ? '1' : '0'));
        otp.submitButton.performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // Back from the OTP screen starts the add screen again with otpBack set, and the typed
        // number and chassis must be restored.
        otp.onBackPressed();
        Intent back = next();
        assertTrue(back.getBooleanExtra("otpBack", false));
        AddNewVehicalActivity add = start(AddNewVehicalActivity.class, back);
        assertEquals("MH43GH3456 5678", add.vehicleNumberField.getText() + " " + add.chassisField.getText());
        // The empty message is blanked first, so its reappearance after result code 101 proves the
        // list reloaded.
        list.binding.emptyMessageText.setText("");
        shadowOf(list).receiveResult(new Intent(list, AddNewVehicalActivity.class), 101, new Intent());
        waitFor(() -> list.binding.emptyMessageText.getText().toString().equals("You have not added a vehicle yet."));
    }

    @Test
    public void deleteRemovesTheVehicleAndAnInvalidTokenLogsOut() throws Exception {
        signIn("9123400004");
        String token = SessionPrefs.getAccessToken(app);
        // The template keeps the token as literal text, with three %s slots for the mobile value,
        // a key and its value. The first call sends the plain mobile with the chassis, and the
        // second sends the ParamCodec-encoded mobile with the OTP from the outbox.
        String request = "{\"mobileNo\":\"%s\",\"accessToken\":\"" + token + "\",\"vehicleNo\":\"MH12AB1234\",\"%s\":\"%s\"}";
        get("addVehicle?AddVehicleStr=" + URLEncoder.encode(String.format(request, "9123400004", "chassisNo", "3456"), "UTF-8"));
        get("addVehicle?AddVehicleStr=" + URLEncoder.encode(String.format(request, ParamCodec.encode("9123400004"), "otpno", lastOtp("9123400004")), "UTF-8"));
        VehicleListActivity list = start(VehicleListActivity.class, null);
        // ivDelete opens a confirmation, and btn2 confirms. The wait needs the empty message shown
        // and the progress closed before it reads the toast, the preferences and the adapter.
        listed(list, 1).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        assertEquals("Remove this vehicle?", ((TextView) dialogView(R.id.msg_content1)).getText().toString());
        dialogView(R.id.btn2).performClick();
        waitFor(() -> list.binding.emptyMessageText.getVisibility() == View.VISIBLE && !list.progressDialog.isShowing());
        assertEquals("Vehicle MH12AB1234 removed", ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionPrefs.getVehicleNumbers(app));
        assertEquals(0, list.binding.recyclerView.getAdapter().getItemCount());

        // With a stale token, a fresh list's fetch must lead to the expired-session dialog. Its OK
        // clears the login status and token, starts login and finishes the list.
        SessionPrefs.setAccessToken(app, "stale");
        VehicleListActivity stale = start(VehicleListActivity.class, null);
        waitFor(() -> dialogView(R.id.ok_btn) != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your session has expired. Please sign in again.", ((TextView) dialogView(R.id.msg_content)).getText().toString());
        dialogView(R.id.ok_btn).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", SessionPrefs.getLoginStatus(app) + SessionPrefs.getAccessToken(app));
        assertTrue(stale.isFinishing());
    }

    /**
     * This calls the stub server directly and requires a success flag in the body. The stream is
     * closed even if the read or the assertion fails.
     */
    private static void get(String path) throws Exception {
        try (InputStream in = new URL(SERVER.url() + path).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"success\":true"));
        }
    }

    private Intent waitForStart(Class<?> type) {
        // A one-element array lets the lambda keep the intent it popped, because each next call
        // removes one and a second read would return a different intent or null.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
