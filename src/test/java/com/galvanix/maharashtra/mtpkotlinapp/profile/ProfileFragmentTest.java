/*
 * Drives ProfileFragment against the stub server through its dialogs: editing the name, picking a
 * photo from the gallery or camera, changing the language, logging out, and handling a rejected
 * token. show signs in a given mobile number and hosts the fragment in a controller-built
 * activity, which is kept in controller so tests can reach the current activity and its
 * started-for-result intents. Each test uses its own mobile number, so the server-side profiles it
 * creates do not collide. Results are checked through SessionPrefs, toasts, dialogs and the
 * fragment's views.
 */
package com.galvanix.maharashtra.mtpkotlinapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvanix.maharashtra.mtpkotlinapp.AppTestSupport;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.contactus.HelpUsActivity;
import com.galvanix.maharashtra.mtpkotlinapp.login_register.LoginRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.LocaleUtil;
import unnamed.SessionPrefs;

/** The profile screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is replaced on every show call. pickPhoto and the language test read the current
     * activity through it, including after the activity is recreated.
     */
    private ActivityController<AppCompatActivity> controller;

    /**
     * signIn runs before the activity is built, so the fragment's first profile fetch carries this
     * user's session.
     */
    private ProfileFragment show(String mobile) {
        AppTestSupport.signIn(mobile);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ProfileFragment fragment = new ProfileFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Opens the name dialog and submits the name. */
    private Dialog submitName(ProfileFragment fragment, String name) {
        // Tapping the name text opens the edit dialog. btn2 is the dialog's submit button, and the
        // returned dialog lets callers check whether it stayed open.
        fragment.getView().findViewById(R.id.nameText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ev_enter_name)).setText(name);
        dialog.findViewById(R.id.btn2).performClick();
        return dialog;
    }

    private static String text(ProfileFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void nameEditIsSavedAndShownAfterReload() {
        ProfileFragment fragment = show("9123400001");
        assertEquals("9123400001", text(fragment, R.id.mobileText));
        submitName(fragment, "Ravi Kale");
        // The saved name reaches SessionPrefs only after the server accepts the update and the
        // profile is reloaded, so the test waits on the preference before reading the view.
        AppTestSupport.waitFor(() -> "Ravi Kale".equals(SessionPrefs.getUserName(app)));
        assertEquals("Ravi Kale", text(fragment, R.id.nameText));
    }

    @Test
    public void blankOrPlaceholderNameIsRefused() {
        ProfileFragment fragment = show("9123400002");
        // Both an empty name and the placeholder text are refused locally. The toast appears and
        // the dialog stays open, so each round dismisses it by hand.
        for (String name : new String[]{"", "ADD YOUR NAME"}) {
            ShadowToast.reset();
            Dialog dialog = submitName(fragment, name);
            assertEquals("Enter a valid name.", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
    }

    /** Picks a photo by the dialog's button, waits for the reload and returns the image the server kept. */
    private Bitmap pickPhoto(ProfileFragment fragment, int button, Uri picked) {
        // Clearing the stored image lets the wait below tell when the new upload's reload has
        // written a fresh value.
        SessionPrefs.setProfileImage(app, "");
        fragment.getView().findViewById(R.id.editImageButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Activity activity = controller.get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery result carries the picked URI as its data. The camera instead writes to the
        // EXTRA_OUTPUT URI the fragment put in its request, so the fake JPEG is registered there.
        Uri uri = picked != null ? picked : (Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The source picture is 40 x 30. What the fragment finally stores depends on which path it
        // came through.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // The result data is null for the camera path, so the fragment must read the image from
        // its own output URI.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        AppTestSupport.waitFor(() -> !SessionPrefs.getProfileImage(app).isEmpty());
        byte[] uploaded = Base64.decode(SessionPrefs.getProfileImage(app), Base64.DEFAULT);
        Bitmap stored = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        ImageView view = fragment.getView().findViewById(R.id.profileImageView);
        // sameAs compares pixels. The shown bitmap must equal the one decoded from the Base64 the
        // server handed back, which proves the view was filled after the reload.
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(stored));
        return stored;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFromGalleryOrCameraReachesServerAsBase64AndIsShownAfterReload() {
        ProfileFragment fragment = show("9123400003");
        // Robolectric's MediaStore.Images.Media.getBitmap answers a 100 x 100 stand-in.
        assertEquals(100, pickPhoto(fragment, R.id.ivGallery, Uri.parse("content://media/external/images/media/42")).getWidth());
        // The camera path needs these permissions. The gallery pick above ran before they were
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        // The camera's 40 x 30 picture, scaled to 40 %.
        assertEquals(16, pickPhoto(fragment, R.id.ivCamera, null).getWidth());
    }

    @Test
    public void languageChoiceIsSavedAndSent() {
        ProfileFragment fragment = show("9123400004");
        // Choosing Marathi saves "mr" at once. Idling the main looper lets the pending recreate
        // run, and the controller then holds a new activity.
        fragment.getView().findViewById(R.id.changeLanguageLink).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioMar).performClick();
        assertEquals("mr", LocaleUtil.getLanguage(app));
        AppCompatActivity before = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, controller.get());

        // The stub returns one help item for Marathi and two for English, so a count of 1 shows
        // the new language is sent with requests.
        HelpUsActivity help = Robolectric.buildActivity(HelpUsActivity.class).setup().get();
        AppTestSupport.waitFor(() -> help.adapter != null);
        assertEquals(1, help.adapter.getItemCount());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        // btn2 confirms logout. The session's mobile number and token must be empty, login must
        // start, and the host activity must finish.
        ProfileFragment fragment = show("9123400005");
        fragment.getView().findViewById(R.id.logoutLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        assertEquals("", SessionPrefs.getMobileNumber(app));
        assertEquals("", SessionPrefs.getAccessToken(app));
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void invalidTokenFromUpdateOrReloadEndsTheSession() {
        // Round true sets a stale token before submitting, so the update itself is refused and no
        // success toast appears. Round false lets the update succeed and its toast show, and the
        // reload is refused instead.
        for (boolean staleBeforeSubmit : new boolean[]{true, false}) {
            ShadowToast.reset();
            ProfileFragment fragment = show(staleBeforeSubmit ? "9123400006" : "9123400007");
            if (staleBeforeSubmit) {
                SessionPrefs.setAccessToken(app, "stale");
            }
            Dialog nameDialog = submitName(fragment, "Meera");
            // Second round: the update went out with the valid token, the reload goes with a stale one.
            SessionPrefs.setAccessToken(app, "stale");
            // The waited-for dialog must differ from the name dialog and have ok_btn, which marks
            // the session-expired dialog.
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != nameDialog
                    && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(staleBeforeSubmit ? null : "Profile updated successfully", ShadowToast.getTextOfLatestToast());
            assertEquals("Your session has expired. Please sign in again.", ((TextView) dialog.findViewById(R.id.msg_content)).getText().toString());
            // Confirming the expired-session dialog clears the token and mobile number and starts
            // login. Each round uses a fresh number, so the cleared session does not leak into the
            // next show.
            dialog.findViewById(R.id.ok_btn).performClick();
            assertEquals("", SessionPrefs.getAccessToken(app));
            assertEquals("", SessionPrefs.getMobileNumber(app));
            assertEquals(LoginRegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
