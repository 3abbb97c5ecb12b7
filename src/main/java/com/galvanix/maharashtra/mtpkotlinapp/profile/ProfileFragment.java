/*
 * Lets the signed-in user view and edit their profile photo and name, switch the app language and
 * log out. A new photo can come from the gallery or the camera. Each photo path decodes the image,
 * scales or compresses it and turns it into Base64 before addImgeanduser posts it with the
 * session's mobile number, token and language. A successful update triggers getImgeanduser, which
 * reloads the name and image and caches them in SessionPrefs. Camera captures return through one
 * of two routes, chosen by Android version: the legacy onActivityResult route or the
 * launcher_for_camera callback.
 */
package com.galvanix.maharashtra.mtpkotlinapp.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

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
import com.galvanix.maharashtra.mtpkotlinapp.civilianreports.violation.TrafficViolationReportActivity;
import com.galvanix.maharashtra.mtpkotlinapp.login_register.LoginRegisterActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.ApiUrls;
import androidx.activity.result.ActivityResultLauncher;
import androidx.databinding.DataBindingUtil;
import unnamed.LocaleUtil;
import unnamed.ParamCodec;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import unnamed.FragmentProfileBinding;
import unnamed.ProfileResponse;
import unnamed.SessionPrefs;
import unnamed.UserDetailsPojo;
import unnamed.UserProfileResponse;

public class ProfileFragment extends Fragment {

    /**
     * Asks for CAMERA alone. It is used on the Android 13+ path, and on a grant its callback opens
     * the camera straight away.
     */
    private final ActivityResultLauncher<String> request_permission_launcher_camera_access;
    /**
     * Asks for READ_MEDIA_IMAGES. Whatever the outcome, its callback moves on to the camera
     * permission step, so the two requests run as a chain.
     */
    private final ActivityResultLauncher<String> request_permission_launcher_storage_images;
    /**
     * Request code for the gallery chooser started by getImage. onActivityResult tells gallery
     * results from camera results by this value alone.
     */
    public int Image_Request_Code = 7;
    /**
     * Never assigned in this class, so it keeps the int default of 0. That is the request code
     * every legacy camera launch here passes.
     */
    private static int REQUEST_IMAGE_CAPTURE;
    /**
     * Request body for the next addImgeanduser call. Each caller builds a fresh instance just
     * before posting, so it only describes the latest edit.
     */
    public UserDetailsPojo editProfilePojo;
    /**
     * Base64 form of the most recently chosen photo. Starts empty and is overwritten by each image
     * path before the upload.
     */
    public String profileImage = "";
    private FragmentProfileBinding binding;
    /**
     * Content Uri of the last gallery pick, taken from the result Intent in onActivityResult.
     */
    public Uri FilePathUri;
    /**
     * Set once CAMERA is granted through the Android 13+ flow. showDialog reads it to skip the
     * permission chain on later taps; it lives only as long as this fragment instance.
     */
    public boolean is_camera_acces = false;
    public boolean is_storage_image = false;
    /**
     * MediaStore row the camera app writes the capture into. It must be set before a capture
     * starts, because both the launcher callback and setCameraImageAndroidQ read the picture back
     * from it.
     */
    private Uri mCameraPicUri;
    /**
     * Launcher that openCamera uses. Its results arrive in the callback registered in the
     * constructor, not in onActivityResult.
     */
    private final ActivityResultLauncher<Intent> launcher_for_camera;
    private int FLAG = 0;

    /**
     * All three launchers are registered here because registerForActivityResult must run before
     * the fragment reaches the created state. Registering later throws.
     */
    public ProfileFragment() {
        request_permission_launcher_camera_access = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        // Permission Granted
                        is_camera_acces = true;
                        // The request was made only to take a photo, so a grant leads straight to
                        // the capture.
                        openCamera();

                    } else {
                        // Permission Denied
                        is_camera_acces = false;
                    }
                });

        request_permission_launcher_storage_images = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        // Permission Granted
                        is_storage_image = true;
                    } else {
                        // Permission Denied
                        is_storage_image = false;
                    }
                    // Runs on grant and on denial alike. Refusing gallery access therefore still
                    // lets the user go on to the camera permission.
                    requestPermissionCameraAccess();
                });

        // Handles captures started by openCamera. The picture is copied from mCameraPicUri into a
        // private file, decoded, shrunk to 40%, compressed, shown and uploaded. A cancelled
        // capture (any result other than RESULT_OK) leaves the current image and the server
        // untouched.
        launcher_for_camera = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

            if (result.getResultCode() == Activity.RESULT_OK) {
                try {

                    try {
                        int requestCode = result.getResultCode();
                        // Copy file from Uri to temp folder
                        File destinationFile = null;
                        try {
                            // App-specific pictures directory, which needs no storage permission.
                            // The same temp.png name is reused on every capture.
                            destinationFile = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.png");
                            if (destinationFile.exists()) {
                                destinationFile.delete();
                                // An existing temp.png is removed first, so the copy always starts
                                // from an empty file.
                                destinationFile.createNewFile();
                            }
                            // Reads the bytes the camera app wrote into the MediaStore row created
                            // by openCamera.
                            InputStream in = requireActivity().getContentResolver().openInputStream(mCameraPicUri);
                            try {
                                OutputStream out = new FileOutputStream(destinationFile);
                                // Transfer bytes from in to out
                                byte[] buf = new byte[1024];
                                int len;
                                if (in != null) {
                                    // FileUtils.copy only exists from Android 10 (API 29). Older
                                    // releases copy by hand in 1024-byte chunks until read returns
                                    // -1.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        while ((len = in.read(buf)) > 0) {
                                            out.write(buf, 0, len);
                                        }
                                    } else {
                                        FileUtils.copy(in, out);
                                    }

                                    in.close();
                                }
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If the copy failed, decodeFile returns null. The scaling call then
                        // throws, and the outer catch only logs it, leaving the view and the
                        // profile unchanged.
                        final Bitmap immutableBmp = BitmapFactory.decodeFile(destinationFile.getAbsolutePath());


                        // Each side is multiplied by 0.4 and truncated, e.g. 4000x3000 becomes
                        // 1600x1200, before compression. With filtering on, the downscale is
                        // smoothed.
                        Bitmap mutableBitmap = Bitmap.createScaledBitmap(immutableBmp, (int) (immutableBmp.getWidth() * .4), (int) (immutableBmp.getHeight() * .4), true);
                        mutableBitmap = Utility.compressBitmap(mutableBitmap);

                        if (requestCode == Activity.RESULT_OK) {

                            binding.profileImageView.setImageBitmap(mutableBitmap);

                            // The server takes the picture as a Base64 string, sent together with
                            // the "jpg" type in the request object built next.
                            profileImage = TrafficViolationReportActivity.bitmapToBase64(mutableBitmap);

                            // Empty name, "jpg" type and the new Base64 image. The image is sent
                            // with an empty name.
                            editProfilePojo = new UserDetailsPojo(Utility.nonNullString(SessionPrefs.getMobileNumber(requireContext())), "", "jpg", profileImage, LocaleUtil.getLanguage(getContext()), SessionPrefs.getAccessToken(requireActivity()));

                            addImgeanduser();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Builds a content Uri through the app's FileProvider, whose authority is the package name
     * plus ".provider". That authority must match the provider declared for the app, or
     * getUriForFile throws.
     */
    public static Uri getOutputMediaFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row. It expects the provider to return a cursor with at least one row. The cursor is closed
     * in finally whether or not reading succeeds.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Posts editProfilePojo to the update endpoint. The caller must set editProfilePojo first;
     * every caller in this class does so just before calling. A progress dialog covers the
     * request.
     */
    private void addImgeanduser() {
        final ProgressDialog progressDialog = Utility.showProgressDialog(getActivity());
        RequestParams params = new RequestParams();
        // The whole request object goes as a single JSON-encoded form field rather than as
        // separate parameters.
        params.put("userDetails", Utility.toJson(editProfilePojo));

        AsyncHttpClient client = new AsyncHttpClient();
        // 60 * 1000 ms gives a 60-second timeout, long enough for a Base64 photo upload.
        client.setTimeout(60 * 1000);
        client.post(ApiUrls.UPDATE_USER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                progressDialog.dismiss();
                // Status-specific handling is delegated to Utility, which also receives the dialog
                // that was just dismissed.
                Utility.handleRequestFailure(getActivity(), progressDialog, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    progressDialog.dismiss();

                    final ProfileResponse profileResponse = Utility.fromJson(response, ProfileResponse.class);
                    // A body that fails to parse, or that has no message, is ignored silently: no
                    // refresh and no toast.
                    if (profileResponse != null && profileResponse.getMessage() != null) {

                        // An "Invalid Token" message, in any letter case, means the session is
                        // over. The user is sent to the forced-logout dialog instead of a refresh.
                        if (profileResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                            logOutMsgDialogForSessionExpired();
                        } else {
                            // This is the only place in the class that fetches the profile from
                            // the server, so the view only reflects server state after a
                            // successful update.
                            getImgeanduser();
                            Utility.showToast(getActivity(), profileResponse.getMessage());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // If displaying the result threw, the body is parsed again so that an expired
                    // token still leads to logout. Other messages are dropped on this path.
                    final ProfileResponse profileResponse = Utility.fromJson(response, ProfileResponse.class);
                    if (profileResponse != null && profileResponse.getMessage() != null) {
                        if (profileResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                            logOutMsgDialogForSessionExpired();
                        }
                    }
                }
                // Runs on every success path, so the progress dialog is closed even when the try
                // block threw before reaching its own dismiss.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the stored profile with the mobile number, language and token, each passed through
     * ParamCodec.encode. On success it shows the name and image and saves both to SessionPrefs, so
     * the next onViewCreated can show them without a request.
     */
    private void getImgeanduser() {
        final ProgressDialog progressDialog = Utility.showProgressDialog(getActivity());
        RequestParams params = new RequestParams();
        // A missing mobile number is sent as an empty string instead of null.
        params.put("mobileNo", ParamCodec.encode(Utility.nonNullString(SessionPrefs.getMobileNumber(requireContext()))));
        params.put("lang", ParamCodec.encode(LocaleUtil.getLanguage(getContext())));
        params.put("accessToken", ParamCodec.encode(SessionPrefs.getAccessToken(requireActivity())));

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.post(ApiUrls.GET_USER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                progressDialog.dismiss();
                Utility.handleRequestFailure(getActivity(), progressDialog, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    progressDialog.dismiss();

                    final UserProfileResponse profileResponse = Utility.fromJson(response, UserProfileResponse.class);
                    if (profileResponse != null && profileResponse.getMessage() != null) {
                        if (profileResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                            logOutDialogForSessionExpired();
                        } else if (profileResponse.getStatus()) {

                            // A null or empty user name shows the localized "add username" prompt
                            // in its place.
                            if (!Utility.valueOrDefault(profileResponse.getUserName(), "").equals("")) {
                                binding.nameText.setText(profileResponse.getUserName());
                            } else {
                                binding.nameText.setText(getActivity().getString(R.string.add_username));
                            }
                            // Cached values are overwritten even when they are null or empty,
                            // keeping SessionPrefs in line with the last server answer.
                            SessionPrefs.setUserName(getActivity(), profileResponse.getUserName());
                            SessionPrefs.setProfileImage(getActivity(), profileResponse.getImage());
                            // An absent image becomes "", which lets loadImage fall back to the
                            // profile_back drawable.
                            Utility.loadImage(getContext(), Utility.valueOrDefault(profileResponse.getImage(), ""), binding.profileImageView, R.drawable.profile_back);

                        } else {
                            // The placeholder is the same text enterNameDialog rejects, so it
                            // cannot be submitted as a real name.
                            binding.nameText.setText(getActivity().getString(R.string.add_username));
                            Utility.showToast(getActivity(), profileResponse.getMessage());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    final UserProfileResponse profileResponse = Utility.fromJson(response, UserProfileResponse.class);
                    if (profileResponse != null && profileResponse.getMessage() != null) {
                        if (profileResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                            logOutDialogForSessionExpired();
                        }
                    }
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Legacy camera flow for Android 12L and below. Dexter asks for camera and both storage
     * permissions in one request, and the capture only starts once all three are granted. The
     * result arrives in onActivityResult with request code REQUEST_IMAGE_CAPTURE.
     */
    private void requestCameraPermission(int image_capture_req, int requestCode) {
        Dexter.withActivity(requireActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // do you work now
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, "temp");
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                // insert returns the content Uri of a new empty image row. That
                                // Uri is handed to the camera and read back in
                                // setCameraImageAndroidQ.
                                mCameraPicUri = requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPicUri);
                                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                            } else {

                                // A fixed name, so each capture overwrites the previous temp.jpg.
                                File photo = new File(Environment
                                        .getExternalStorageDirectory(), "temp.jpg");
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri path = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    path = getOutputMediaFileUri(requireActivity(), photo);
                                } else {
                                    path = Uri.fromFile(photo);
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
                                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);

                            }

                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            // permission is denied permenantly, navigate user to app settings
                            showPermissionsAlert();
                        } else {
                            // Shown when at least one permission was refused but none permanently,
                            // so asking again later can still show the system prompt.
                            Toast.makeText(requireActivity(), getString(R.string.permission_denied_camera), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // No explanation is shown. The system prompt simply continues.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Opens the camera at once if CAMERA is already granted. Otherwise it asks, and the launcher
     * callback opens the camera on a grant.
     */
    private void requestPermissionCameraAccess() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Some works that require permission
            is_camera_acces = true;
            openCamera();

        } else {
            // You can directly ask for the permission.
            request_permission_launcher_camera_access.launch(Manifest.permission.CAMERA);

        }
    }

    /**
     * Rotates around the origin by the given degrees and lets createBitmap fit the result into a
     * new bitmap. A 90 or 270 turn swaps the sides, e.g. 1600x1200 becomes 1200x1600. Filtering
     * smooths the resampling.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Result handler for legacy captures on Android 9 and below. It reads temp.jpg written by the
     * camera, compresses it, and moves a saved copy into the MTPImages folder under a time-stamped
     * name. It then shows and uploads the image. Any exception is logged and the profile stays
     * unchanged.
     */
    private void setCameraImage() {
        FLAG = 1;
        try {

            // The folder must exist before the rename below can move the file into it.
            File direct = new File(Environment.getExternalStorageDirectory(), "MTPImages");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            // Path matches the EXTRA_OUTPUT file given to the camera in the legacy branch for
            // Android 9 and below.
            @SuppressLint("SdCardPath") final Bitmap immutableBmp = BitmapFactory.decodeFile(new File(Environment
                    .getExternalStorageDirectory(), "temp.jpg").getAbsolutePath());
            Bitmap mutableBitmap = Utility.compressBitmap(immutableBmp);
            // The compressed bitmap is written out by Utility. Its file path is then looked up
            // from the returned Uri so the file can be renamed.
            Uri uri = Utility.saveBitmapToTempUri(requireActivity(), mutableBitmap);

            String realPath = getRealPathFromURI(requireActivity(), uri);
            File from = new File(realPath);
            String imgName = "MTP_";
            // Gives a name such as "MTP_" plus a 14-digit year-to-second stamp plus ".jpg".
            // Captures in different seconds get distinct names.
            imgName += new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            realPath = Environment.getExternalStorageDirectory() + "/MTPImages/";
            File to = new File(realPath + imgName);

            // A plain move on the same storage. The bitmap in memory is still shown and uploaded
            // below whatever renameTo returns.
            from.renameTo(to);


            binding.profileImageView.setImageBitmap(mutableBitmap);

            profileImage = TrafficViolationReportActivity.bitmapToBase64(mutableBitmap);

            editProfilePojo = new UserDetailsPojo(Utility.nonNullString(SessionPrefs.getMobileNumber(requireContext())), "", "jpg", profileImage, LocaleUtil.getLanguage(getContext()), SessionPrefs.getAccessToken(requireActivity()));

            addImgeanduser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result handler for legacy-route captures on Android 10 and later. It copies the MediaStore
     * image to a private file, shrinks it to 40%, compresses it, and applies the EXIF rotation.
     * The image is shown and uploaded only after the rotation.
     */
    private void setCameraImageAndroidQ() {
        FLAG = 1;
        try {
            File destinationFile = null;
            try {
                // Same private temp.png as the launcher callback uses. The two routes overwrite
                // each other's copy.
                destinationFile = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.png");
                if (destinationFile.exists()) {
                    destinationFile.delete();
                    destinationFile.createNewFile();
                }
                InputStream in = requireActivity().getContentResolver().openInputStream(mCameraPicUri);
                try {
                    OutputStream out = new FileOutputStream(destinationFile);
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    if (in != null) {
                        // FileUtils.copy requires API 29. This handler is only reached above P, so
                        // the chunked loop is a fallback.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        } else {
                            FileUtils.copy(in, out);
                        }

                        in.close();
                    }
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A failed copy makes decodeFile return null, and the next call throws into the outer
            // catch.
            final Bitmap immutableBmp = BitmapFactory.decodeFile(destinationFile.getAbsolutePath());


            // E.g. a 4000x3000 capture is scaled to 1600x1200 before compression.
            Bitmap mutableBitmap = Bitmap.createScaledBitmap(immutableBmp, (int) (immutableBmp.getWidth() * .4), (int) (immutableBmp.getHeight() * .4), true);
            mutableBitmap = Utility.compressBitmap(mutableBitmap);

            profileImage = TrafficViolationReportActivity.bitmapToBase64(mutableBitmap);

            // Orientation is read from the full-size copied file, since the scaled bitmap carries
            // no EXIF data.
            ExifInterface exif = new ExifInterface(destinationFile.getAbsolutePath());
            // A missing tag yields 0, which matches no case, so the image is left as it is.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            // Only the three pure rotations are handled. Flipped or transposed orientations fall
            // through unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mutableBitmap = rotateImage(mutableBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mutableBitmap = rotateImage(mutableBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mutableBitmap = rotateImage(mutableBitmap, 270);
                    break;
            }
            // Re-encodes after rotation, replacing the value set above, so the view and the upload
            // carry the rotated image.
            binding.profileImageView.setImageBitmap(mutableBitmap);
            profileImage = TrafficViolationReportActivity.bitmapToBase64(mutableBitmap);

            editProfilePojo = new UserDetailsPojo(Utility.nonNullString(SessionPrefs.getMobileNumber(requireContext())), "", "jpg", profileImage, LocaleUtil.getLanguage(getContext()), SessionPrefs.getAccessToken(requireActivity()));

            addImgeanduser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Language picker shown as a plain dialog. English or Marathi can be chosen, and a choice
     * applies at once by saving the locale and recreating the activity.
     */
    private void showBottomSheetDialog() {

        try {
            final Dialog dialog = new Dialog(requireContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.change_lang_dilog);
            // The dialog can only be left by picking a language or tapping the close icon.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView msgTitle = dialog.findViewById(R.id.msg_title1);
            ImageView img_close = dialog.findViewById(R.id.img_close);
            RadioButton radioEng = dialog.findViewById(R.id.radioEng);
            RadioButton radioMar = dialog.findViewById(R.id.radioMar);

            // Only "en" in any case counts as English. Any other stored language preselects
            // Marathi.
            if (LocaleUtil.getLanguage(requireActivity()).equalsIgnoreCase("en")) {
                radioEng.setChecked(true);
            } else {
                radioMar.setChecked(true);
            }


            // Tapping a radio button applies the choice at once, even if it was already selected.
            radioEng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateViews("en", dialog);
                }
            });
            radioMar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateViews("mr", dialog);
                }
            });

            msgTitle.setText(getActivity().getString(R.string.choose_lang));
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown only when the fragment's context is an Activity that is neither finishing nor
            // destroyed. This avoids attaching a window to an activity that is going away.
            if (getContext() instanceof Activity) {
                if (!((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed()) {
                    dialog.show();
                } else {
                    dialog.dismiss();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when a permission was permanently denied, since the system will no longer prompt. The
     * button opens this app's details page in system settings, where permissions can be changed by
     * hand.
     */
    private void showPermissionsAlert() {
        new AlertDialog.Builder(requireActivity())
                .setTitle("Permissions required")
                .setMessage("Camera needs a few permissions to work properly. Grant them in settings.")
                .setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" scheme with the app's package name selects this app's
                        // settings page.
                        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }).show();

    }

    /**
     * Dismisses first, so the dialog does not leak when the activity is torn down.
     */
    private void updateViews(String languageToLoad, Dialog dialog) {
        dialog.dismiss();

        LocaleUtil.setLanguage(getContext(), languageToLoad);
        // The activity is recreated so every view, this fragment included, reloads its strings in
        // the newly saved language.
        getActivity().recreate();
    }

    /**
     * Edit-name dialog. It is prefilled with the shown name and cursor at the end. A valid entry
     * is posted through addImgeanduser with no image.
     */
    public void enterNameDialog() {
        try {
            final Dialog dialog = new Dialog(requireContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.add_user_dilog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView msgTitle = dialog.findViewById(R.id.msg_title1);
            EditText ev_enterName = dialog.findViewById(R.id.ev_enter_name);
            ImageView img_close = dialog.findViewById(R.id.img_close);

            // When no name is set, the box starts with the placeholder prompt text, which the
            // submit check then rejects.
            ev_enterName.setText(binding.nameText.getText().toString());
            ev_enterName.setSelection(ev_enterName.getText().length());
            msgTitle.setText(getActivity().getString(R.string.edit_name));
            Button btn_Submit = dialog.findViewById(R.id.btn2);
            btn_Submit.setText(getActivity().getString(R.string.submit));
            btn_Submit.setOnClickListener(v -> {
                // Rejects an empty entry and the untouched placeholder text, compared without
                // regard to case. The dialog stays open so the user can correct it.
                if (Utility.valueOrDefault(ev_enterName.getText().toString(), "").equals("") || ev_enterName.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.add_username))) {
                    Utility.showToast(getActivity(), getActivity().getString(R.string.enter_valid_name));
                } else {
                    // Name only: image and image type are sent as empty strings, which tells this
                    // request apart from a photo update.
                    editProfilePojo = new UserDetailsPojo(Utility.nonNullString(SessionPrefs.getMobileNumber(requireContext())), ev_enterName.getText().toString(), "", "", LocaleUtil.getLanguage(getContext()), SessionPrefs.getAccessToken(requireActivity()));
                    addImgeanduser();
                    dialog.dismiss();
                }
            });
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Avoids showing a window on an activity that is already finishing; in that case the
            // dialog is cancelled instead.
            if (!requireActivity().isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system content picker filtered to images. The choice returns to onActivityResult
     * with Image_Request_Code.
     */
    public void getImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Please Select Image"), Image_Request_Code);
    }

    /**
     * Forced logout used when the profile fetch reports "Invalid Token". The only way out is OK.
     * It clears the session values and restarts at the login screen with a fresh task.
     */
    public void logOutDialogForSessionExpired() {
        try {
            final Dialog dialog = new Dialog(requireContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.msg_notitle_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView msgContent = dialog.findViewById(R.id.msg_content);

            Button ok_btn = dialog.findViewById(R.id.ok_btn);

            msgContent.setText(getActivity().getString(R.string.invalid_token));
            ok_btn.setOnClickListener(v -> {
                dialog.dismiss();

                // Each stored session value is reset to an empty string. Code that checks for an
                // empty mobile number or token therefore sees a logged-out user.
                SessionPrefs.setMobileNumber(requireContext(), "");
                SessionPrefs.setUserId(requireContext(), "");
                SessionPrefs.setDeviceId(requireContext(), "");
                SessionPrefs.setEmail(requireContext(), "");
                SessionPrefs.setRole(requireContext(), "");
                SessionPrefs.setUserName(getActivity(), "");
                SessionPrefs.setProfileImage(getActivity(), "");
                SessionPrefs.setAccessToken(getActivity(), "");

                // CLEAR_TASK only takes effect together with NEW_TASK. The pair empties the
                // current task, so Back cannot return to screens of the logged-out user.
                Intent intent = new Intent(requireContext(), LoginRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // finish also ends the hosting activity straight away, in addition to the task
                // being cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                requireActivity().finish();

            });

            if (!requireActivity().isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Voluntary logout behind a Yes/No prompt. No simply closes the prompt. Yes clears the same
     * session values as the expired-token dialogs, resets the saved coordinates, and restarts at
     * login in a fresh task.
     */
    public void logOutMsgDialog() {
        try {
            final Dialog dialog = new Dialog(requireContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.two_option_no_title_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView txtDialogMsg = dialog.findViewById(R.id.msg_content1);
            Button txtDialogNo = dialog.findViewById(R.id.btn1);
            Button txtDialogYes = dialog.findViewById(R.id.btn2);

            txtDialogMsg.setText(getActivity().getString(R.string.logout_msg));
            txtDialogNo.setText(getActivity().getString(R.string.no));
            txtDialogYes.setText(getActivity().getString(R.string.yes));
            txtDialogNo.setOnClickListener(view -> dialog.dismiss());
            txtDialogYes.setOnClickListener(view -> {
                dialog.dismiss();

                SessionPrefs.setMobileNumber(requireContext(), "");
                SessionPrefs.setUserId(requireContext(), "");
                SessionPrefs.setDeviceId(requireContext(), "");
                SessionPrefs.setEmail(requireContext(), "");
                SessionPrefs.setRole(requireContext(), "");
                SessionPrefs.setUserName(getActivity(), "");
                SessionPrefs.setProfileImage(getActivity(), "");
                // Only this voluntary logout resets the saved location, here to the string "0.0".
                // Both expired-token dialogs leave it in place.
                SessionPrefs.setSavedLatitude(getActivity(), "0.0");
                SessionPrefs.setSavedLongitude(getActivity(), "0.0");
                SessionPrefs.setAccessToken(getActivity(), "");

                Intent intent = new Intent(requireContext(), LoginRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                requireActivity().finish();

            });

            if (!requireActivity().isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forced logout used when a profile update reports "Invalid Token". It matches
     * logOutDialogForSessionExpired except for the dialog layout it inflates.
     */
    public void logOutMsgDialogForSessionExpired() {
        try {
            final Dialog dialog = new Dialog(requireContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.vahan_msg_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView msgContent = dialog.findViewById(R.id.msg_content);
            Button ok_btn = dialog.findViewById(R.id.ok_btn);

            msgContent.setText(getActivity().getString(R.string.invalid_token));
            ok_btn.setOnClickListener(v -> {
                dialog.dismiss();

                SessionPrefs.setMobileNumber(requireContext(), "");
                SessionPrefs.setUserId(requireContext(), "");
                SessionPrefs.setDeviceId(requireContext(), "");
                SessionPrefs.setEmail(requireContext(), "");
                SessionPrefs.setRole(requireContext(), "");
                SessionPrefs.setUserName(getActivity(), "");
                SessionPrefs.setProfileImage(getActivity(), "");
                SessionPrefs.setAccessToken(getActivity(), "");

                Intent intent = new Intent(requireContext(), LoginRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                requireActivity().finish();

            });

            if (!requireActivity().isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives results from the gallery chooser and from legacy camera launches. Captures started
     * by openCamera never come here, because they go through launcher_for_camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 7 is the gallery. Every other code, including the camera's 0, goes to the
        // camera handlers below when the capture was not cancelled.
        if (requestCode == Image_Request_Code) {
            if (resultCode == Activity.RESULT_OK) {

                // The picked Uri is read without a null check. It comes from the Intent of a
                // RESULT_OK reply.
                FilePathUri = data.getData();
                try {
                    Bitmap immutableBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), FilePathUri);

                    // The picked image is copied to a file so its path can be handed to
                    // fixOrientation, which needs a file path.
                    File file = Utility.copyUriToFile(FilePathUri, immutableBitmap, getActivity());

                    // Creating Bitmap
                    Bitmap mutableBitmap = immutableBitmap;
                    // Orientation is corrected before compression, so both the shown bitmap and
                    // the uploaded Base64 are upright.
                    mutableBitmap = Utility.fixOrientation(mutableBitmap, file.getAbsolutePath());

                    mutableBitmap = Utility.compressBitmap(mutableBitmap);

                    binding.profileImageView.setImageBitmap(mutableBitmap);

                    profileImage = TrafficViolationReportActivity.bitmapToBase64(mutableBitmap);

                    editProfilePojo = new UserDetailsPojo(Utility.nonNullString(SessionPrefs.getMobileNumber(requireContext())), "", "jpg", profileImage, LocaleUtil.getLanguage(getContext()), SessionPrefs.getAccessToken(requireActivity()));

                    addImgeanduser();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Above P, the legacy capture was written to mCameraPicUri. On P and below, it was
            // written to temp.jpg, so the handler has to match how the capture was started.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                setCameraImageAndroidQ();
            } else {
                setCameraImage();
            }
        }

    }

    /**
     * Utility.setup runs with the activity before inflation. The binding kept here is used by
     * every later callback that updates the view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Utility.setup(requireActivity());
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        return binding.getRoot();
    }

    /**
     * Fills the screen from cached session data, with no network call. It also wires the logout,
     * photo, name and language actions.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.mobileText.setText(Utility.nonNullString(SessionPrefs.getMobileNumber(requireContext())));

        binding.logoutLayout.setOnClickListener(v -> logOutMsgDialog());
        binding.editImageButton.setOnClickListener(v -> showDialog());

        binding.nameText.setOnClickListener(v -> enterNameDialog());

        binding.versionText.setText(getResources().getString(R.string.version) + " 5.0.4");
        // Name and image come from the values getImgeanduser last saved, so they can be stale
        // until the next successful update.
        binding.nameText.setText(SessionPrefs.getUserName(getActivity()));
        // A missing cached image becomes "", which shows the profile_back placeholder.
        Utility.loadImage(getContext(), Utility.valueOrDefault(SessionPrefs.getProfileImage(getActivity()), ""), binding.profileImageView, R.drawable.profile_back);


        // Adds the underline flag on top of the existing paint flags, so the language link looks
        // like a link without losing other text styling.
        binding.changeLanguageLink.setPaintFlags(binding.changeLanguageLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.changeLanguageLink.setOnClickListener(v -> showBottomSheetDialog());
    }

    /**
     * Camera start for Android 13+. A MediaStore row is created for the capture and the camera is
     * launched through launcher_for_camera, whose callback reads mCameraPicUri back.
     */
    public void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "temp");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        mCameraPicUri = requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPicUri);
        // An extra for the camera app only. Nothing in this class reads it back.
        openCameraIntent.putExtra("RequestCode", REQUEST_IMAGE_CAPTURE);
        // The result arrives in the launcher callback registered in the constructor, not in
        // onActivityResult.
        launcher_for_camera.launch(openCameraIntent);
    }

    /**
     * First step of the Android 13+ camera chain. If gallery image access is already held, it
     * moves straight to the camera permission. Otherwise it asks, and the launcher callback
     * continues the chain whatever the answer.
     */
    public void requestPermissionStorageImages() {
        // READ_MEDIA_IMAGES exists from Android 13. This is reached only from showDialog's branch
        // above S_V2.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            // Some works that require permission
            is_storage_image = true;
            requestPermissionCameraAccess();
        } else {
            // You can directly ask for the permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // With no grant and an SDK below TIRAMISU, nothing is launched and the chain stops
                // here.
                request_permission_launcher_storage_images.launch(Manifest.permission.READ_MEDIA_IMAGES);
            }
        }
    }

    /**
     * Asks whether the new photo comes from the camera or the gallery. Each choice dismisses the
     * dialog and starts the matching flow, and the version of Android decides which camera route
     * runs.
     */
    public void showDialog() {
        try {
            final Dialog dialog = new Dialog(requireActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.image_selection_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ImageView ivCamera = dialog.findViewById(R.id.ivCamera);
            ImageView ivGallery = dialog.findViewById(R.id.ivGallery);
            ImageView imgClose = dialog.findViewById(R.id.img_close);

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ivGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The chooser is started before dismissing, and its result comes back later
                    // through onActivityResult.
                    getImage();

                    dialog.dismiss();
                }
            });
            ivCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissed before any permission prompt or camera screen, so it does not sit
                    // behind them.
                    dialog.dismiss();

                    // Android 12L (S_V2) and below use the Dexter permission request and
                    // onActivityResult. Android 13+ uses the ActivityResult launchers and
                    // launcher_for_camera.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        // Runtime permissions exist from API 23 (just after LOLLIPOP_MR1). If any
                        // of camera, storage read or storage write is missing, all three are
                        // requested together.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            // The first argument is passed as 0. The second is
                            // REQUEST_IMAGE_CAPTURE, also 0.
                            requestCameraPermission(0, REQUEST_IMAGE_CAPTURE);
                        } else {
                            try {
                                // Same capture setup as the granted branch of
                                // requestCameraPermission: a MediaStore row on Android 10+,
                                // otherwise temp.jpg through FileProvider or a file Uri.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.TITLE, "temp");
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                    mCameraPicUri = requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPicUri);
                                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                                } else {

                                    File photo = new File(Environment
                                            .getExternalStorageDirectory(), "temp.jpg");
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri path = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        path = getOutputMediaFileUri(requireActivity(), photo);
                                    } else {
                                        path = Uri.fromFile(photo);
                                    }
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
                                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // After CAMERA was once granted in this fragment instance, the permission
                        // chain is skipped and the camera opens straight away.
                        if (is_camera_acces) {
                            openCamera();
                        } else {
                            requestPermissionStorageImages();
                        }
                    }
                }
            });
            // Shown without the finishing checks the other dialogs use. Any failure to show is
            // caught and logged by the catch below.
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
