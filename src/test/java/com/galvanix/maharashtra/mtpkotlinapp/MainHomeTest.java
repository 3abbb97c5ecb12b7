/*
 * Exercises MainActivity's bottom navigation and the home fragment against the shared test server.
 * Each test signs in a mobile number through AppTestSupport, optionally feeds simulated locations,
 * builds MainActivity, and inspects the nav host's primary fragment. Home tiles are tapped through
 * the slot RecyclerView's view holders. Dialogs are read from ShadowDialog's latest dialog and
 * started screens from the activity's shadow. Some tests change server answers through
 * StubServer's private data or its down flag, and restore them in finally blocks so later tests
 * see the original data.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.civilianreports.CivilianReportActivity;
import com.galvanix.maharashtra.mtpkotlinapp.contactus.ContactUsFragment;
import com.galvanix.maharashtra.mtpkotlinapp.home.HomeFragment;
import com.galvanix.maharashtra.mtpkotlinapp.login_register.LoginRegisterActivity;
import com.galvanix.maharashtra.mtpkotlinapp.profile.ProfileFragment;
import com.galvanix.maharashtra.mtpkotlinapp.vehicles.VehicleListActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;
import unnamed.SessionPrefs;

/** The main screen's bottom bar and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause and resume the activity to make it refresh from the server.
     */
    private ActivityController<MainActivity> controller;

    /** Granted up front, so Dexter starts no activity of its own and the location is read directly. */
    @Before
    public void setUp() {
        // Referencing SERVER initialises AppTestSupport before any activity sends a request.
        AppTestSupport.SERVER.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private MainActivity start(String mobile, Location... here) {
        // The session must exist before MainActivity is built, since the home screen loads data
        // for the signed-in number.
        AppTestSupport.signIn(mobile);
        for (Location location : here) {
            // Locations are simulated before the activity is built, so a last known fix already
            // exists when it asks for one.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static Fragment shown(MainActivity activity) {
        // Idling completes pending navigation transactions; otherwise the previous tab could still
        // be the primary fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The visible tab is the primary navigation fragment of the nav host's child fragment
        // manager, not of the activity's own manager.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void tap(MainActivity activity, int tile) {
        RecyclerView tiles = ((HomeFragment) shown(activity)).binding.slotRecycler;
        // Six tiles: these tests use position 0 for vehicles and 2 for civilian reports.
        assertEquals(6, tiles.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns only laid-out rows; setup() has made the
        // activity visible, so they exist.
        tiles.findViewHolderForAdapterPosition(tile).itemView.performClick();
    }

    private static TextView dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet, so waits can poll it safely.
        return dialog == null ? null : dialog.findViewById(id);
    }

    @Test
    public void bottomBarAndProfilePictureSwitchTabs() {
        MainActivity activity = start("9100000001");
        assertTrue(shown(activity) instanceof HomeFragment);
        activity.findViewById(R.id.navigation_contact).performClick();
        assertTrue(shown(activity) instanceof ContactUsFragment);
        activity.findViewById(R.id.navigation_profile).performClick();
        assertTrue(shown(activity) instanceof ProfileFragment);
        activity.findViewById(R.id.navigation_home).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
        ((HomeFragment) shown(activity)).binding.profileImage.performClick();
        assertTrue(shown(activity) instanceof ProfileFragment);
    }

    @Test
    public void tileOpensVehiclesOrTellsOffline() {
        MainActivity activity = start("9100000002");
        tap(activity, 0);
        assertEquals(VehicleListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With no active network, the same tile shows the connection message instead of starting
        // the vehicle list.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(activity, 0);
        assertEquals(app.getString(R.string.check_internet_connection_try_again), dialogText(R.id.msg_content).getText().toString());
        // The earlier start was already consumed, so null means the offline tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void civilianReportAccessAnswers() throws Exception {
        MainActivity activity = start("9100000003");
        tap(activity, 2);
        // Opening civilian reports first waits on a server answer, so the start arrives later;
        // peek waits without consuming the intent.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CivilianReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // StubServer's private data is reached by reflection to change the civilianReport access
        // answer for MH.
        Field field = StubServer.class.getDeclaredField("data");
        field.setAccessible(true);
        JsonObject access = ((JsonObject) field.get(AppTestSupport.SERVER)).getAsJsonObject("civilianReport");
        try {
            // false gives the coming-soon dialog, and a value that is not a boolean gives the
            // try-again toast; true is restored afterwards.
            access.addProperty("MH", false);
            tap(activity, 2);
            AppTestSupport.waitFor(() -> dialogText(R.id.msg_content) != null && dialogText(R.id.msg_content).getText().toString().equals(app.getString(R.string.coming_soon)));
            access.addProperty("MH", "maybe");
            tap(activity, 2);
            AppTestSupport.waitFor(() -> app.getString(R.string.please_try_again_sometime).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            access.addProperty("MH", true);
        }
        // a failure that comes after the home screen has gone ends quietly
        AppTestSupport.SERVER.down = true;
        try {
            Fragment home = shown(activity);
            tap(activity, 2);
            // The latest dialog right after the tap is taken as the progress dialog of the failing
            // request.
            Dialog progress = ShadowDialog.getLatestDialog();
            // The home fragment is removed at once, so the failure arrives with no screen left;
            // the test only requires the progress dialog to close and no screen to start.
            home.getParentFragmentManager().beginTransaction().remove(home).commitNow();
            AppTestSupport.waitFor(() -> !progress.isShowing());
        } finally {
            AppTestSupport.SERVER.down = false;
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInLocationIsCheckedOnceAndProfileNameShown() {
        // Saved coordinates from the sign-in location trigger the one-time location check on the
        // home screen.
        SessionPrefs.setSavedLatitude(app, "19.07");
        SessionPrefs.setSavedLongitude(app, "72.88");
        MainActivity activity = start("9876543210");
        HomeFragment home = (HomeFragment) shown(activity);
        // The profile name arrives from the server after the screen is shown, so the test waits
        // for it.
        AppTestSupport.waitFor(() -> home.binding.userNameView.getText().toString().equals("Asha Patil"));
        AppTestSupport.waitFor(() -> dialogText(R.id.msg_content1) != null);
        assertTrue(dialogText(R.id.msg_content1).getText().toString().startsWith("You are in Mumbai."));
        // btn2 on this message opens a store page for another app through an ACTION_VIEW intent.
        dialogText(R.id.btn2).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.galvanix.mum.policealert", view.getDataString());
        // Once answered, the flag is cleared and both saved coordinates reset to "0.0", which
        // keeps the check from running again.
        assertFalse(SessionPrefs.isLocationFlag(app));
        assertEquals("0.0", SessionPrefs.getSavedLatitude(app));
        assertEquals("0.0", SessionPrefs.getSavedLongitude(app));

        // with no app for the link, the download button says so
        SessionPrefs.setLocationFlag(app, true);
        SessionPrefs.setSavedLatitude(app, "19.07");
        SessionPrefs.setSavedLongitude(app, "72.88");
        // The first dialog is remembered so the wait below can tell the new screen's dialog from
        // it.
        Dialog first = ShadowDialog.getLatestDialog();
        shown(start("9876543210"));
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != first && dialogText(R.id.msg_content1) != null);
        // With activity checking on, startActivity fails when nothing resolves the link, and the
        // button answers with a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialogText(R.id.btn2).performClick();
        assertEquals("No app can open this link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vehicleRefreshStoresNumbersAndShowsOrHidesClampedBanner() {
        MainActivity activity = start("9876543210");
        TextView banner = ((HomeFragment) shown(activity)).binding.clampedVehicleView;
        AppTestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(banner.getText().toString().contains("MH14CD5678"));
        // Vehicle numbers refreshed from the server are stored comma-joined with a trailing comma,
        // the format the challan screens read.
        assertEquals("MH14CD5678,MH12AB1234,", SessionPrefs.getVehicleNumbers(app));
        controller.pause();
        // Signing in as another number while paused makes the resume refresh load an account with
        // no vehicles: the banner hides and the stored string becomes empty.
        AppTestSupport.signIn("9100000005");
        controller.resume();
        AppTestSupport.waitFor(() -> banner.getVisibility() == View.GONE);
        assertEquals("", SessionPrefs.getVehicleNumbers(app));
    }

    @Test
    public void fusedLocationIsCheckedAndInvalidTokenLeadsToLogin() {
        // A network-provider fix fed before the activity is built; for this location the check
        // shows the welcome message and clears the flag.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        MainActivity activity = start("9100000006", here);
        AppTestSupport.waitFor(() -> dialogText(R.id.msg_content1) != null);
        assertEquals("Welcome to Maharashtra Traffic Police services.", dialogText(R.id.msg_content1).getText().toString());
        assertFalse(SessionPrefs.isLocationFlag(app));
        Dialog check = ShadowDialog.getLatestDialog();
        // Here btn2 only closes the dialog and starts nothing.
        dialogText(R.id.btn2).performClick();
        assertFalse(check.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An expired token makes the refresh on the next resume fail with the invalid-token
        // message.
        SessionPrefs.setAccessToken(app, "expired");
        controller.pause().resume();
        AppTestSupport.waitFor(() -> dialogText(R.id.msg_content) != null && dialogText(R.id.msg_content).getText().toString().equals(app.getString(R.string.invalid_token)));
        // Confirming clears the mobile number and token, starts the login screen and finishes
        // MainActivity.
        dialogText(R.id.ok_btn).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SessionPrefs.getMobileNumber(app));
        assertEquals("", SessionPrefs.getAccessToken(app));
        assertTrue(activity.isFinishing());
    }
}
