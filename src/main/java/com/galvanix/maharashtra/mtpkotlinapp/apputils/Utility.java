/*
 * Static helpers shared by the screens: status bar colour, network check, progress and message
 * dialogs, toasts, JSON through one shared Gson, string defaults, amount and vehicle number
 * checks, and image handling. The progress dialog is cached in a static field and reused while the
 * same activity asks for it. The image helpers fit together: copyUriToFile gives a file path that
 * fixOrientation can read EXIF data from, and compressBitmap re-encodes a bitmap as JPEG. Every
 * dialog helper checks isFinishing before showing, so a finishing activity gets a dialog that is
 * built but never shown.
 */
package com.galvanix.maharashtra.mtpkotlinapp.apputils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Helpers shared by the screens: screen setup, dialogs and messages, JSON, images.
 */
public class Utility {
    public static Activity currentActivity;
    public static long rxBytes, txBytes, startTime;

    /**
     * One Gson instance serves both fromJson and toJson; Gson instances can be reused across calls
     * and threads.
     */
    private static final Gson GSON = new Gson();
    /**
     * Set by getProgressDialog, which compares its owner activity with the caller to decide
     * whether to reuse it.
     */
    private static ProgressDialog progressDialog;

    /** Screen setup, before the content view is set: the status bar takes the dark primary colour. */
    public static void setup(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated like having no active network, so the method returns false
        // instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected network counts; a network that is still connecting gives false.
        return info != null && info.isConnected();
    }

    /** The activity's progress dialog: shown when first asked for, the same one after that. */
    public static ProgressDialog getProgressDialog(Activity activity) {
        // A new dialog is made when none exists or the cached one belongs to another activity. A
        // dialog that was dismissed for the same activity is returned as it is and is not shown
        // again.
        if (progressDialog == null || progressDialog.getOwnerActivity() != activity) {
            progressDialog = showProgressDialog(activity);
            // Recording the owner is what lets the check above recognise the same activity on the
            // next call.
            progressDialog.setOwnerActivity(activity);
        }
        return progressDialog;
    }

    public static ProgressDialog showProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.please_wait));
        // The dialog cannot be cancelled, so Back does not close it; the caller must dismiss it,
        // as handleRequestFailure does.
        dialog.setCancelable(false);
        // Showing a dialog on a finishing activity can fail. In that case the dialog is built but
        // not shown, and it is still returned so the caller can hold it and dismiss it.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void handleRequestFailure(Activity activity, Dialog dialog, int statusCode) {
        // A null dialog is allowed, and only a dialog that is showing is dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (activity != null && !activity.isFinishing()) {
            // Status 500 or higher gives the server error text. Anything lower, for example 404 or
            // 0, gives the try-again text.
            showMessage(activity, activity.getString(statusCode >= 500 ? R.string.server_error : R.string.please_try_again_sometime));
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNoInternet(Activity activity) {
        showMessageDialog(activity, activity.getString(R.string.check_internet_connection_try_again));
    }

    public static void showNoInternetMessage(Activity activity) {
        showMessage(activity, activity.getString(R.string.check_internet_connection_try_again));
    }

    public static void showMessageDialog(Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        // The dialog cannot be cancelled, so only the OK button closes it.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.msg_content)).setText(message);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(view -> dialog.dismiss());
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void printLog(String tag, String message) {
        Log.d(tag, message);
    }

    /** The parsed body, or null when it does not parse. */
    public static <T> T fromJson(String json, Class<T> type) {
        // Gson returns null for null or empty input and throws a RuntimeException subclass on
        // malformed JSON, so callers get null in every failure case.
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static String nonNullString(String value) {
        return valueOrDefault(value, "");
    }

    public static String formatMobileNumber(String mobile) {
        return nonNullString(mobile).trim();
    }

    /** An amount with two decimals, as the challan screens show it. */
    public static String formatAmount(String amount) {
        try {
            // Locale.US keeps a dot as the decimal separator; for example "150" becomes "150.00"
            // and "12.5" becomes "12.50". A null or non-numeric amount throws, so the text is
            // returned as given, or "" for null.
            return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
        } catch (RuntimeException e) {
            return nonNullString(amount);
        }
    }

    /** Indian registration numbers such as MH12AB1234, MH12A1234 or MH121234. */
    public static boolean isValidVehicleNumber(String number, boolean allowEmpty) {
        if (number == null || number.isEmpty()) {
            // A null or empty number passes only when allowEmpty is true.
            return allowEmpty;
        }
        // Trace for MH12AB1234: MH is two letters, 12 is one or two digits, AB is up to three
        // letters, and 1234 is one to four digits. Lowercase letters, spaces and hyphens all fail.
        return number.matches("^[A-Z]{2}[0-9]{1,2}[A-Z]{0,3}[0-9]{1,4}$");
    }

    /** Shows a Base64 image, or the placeholder when there is none or it does not decode. */
    public static void loadImage(Context context, String image, ImageView view, int placeholder) {
        Bitmap bitmap = null;
        if (image != null && !image.isEmpty()) {
            try {
                // Bad Base64 throws IllegalArgumentException. Bytes that are not an image make
                // decodeByteArray return null. Both cases end with the placeholder.
                byte[] bytes = Base64.decode(image, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(placeholder);
        }
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Re-encoding at quality 70 and decoding again applies JPEG loss while keeping the pixel
        // size. If the decode fails, the original bitmap is returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        byte[] bytes = out.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return compressed != null ? compressed : bitmap;
    }

    /** Copies the picked image to a cache file, so that its EXIF data can be read from a path. */
    public static File copyUriToFile(Uri uri, Bitmap bitmap, Activity activity) throws IOException {
        // The file name is fixed, so each call overwrites the previous copy.
        File file = new File(activity.getCacheDir(), "picked.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            // When the resolver gives no stream, the given bitmap is written at full quality
            // instead, so in that case the bitmap must not be null.
            if (in == null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
            }
        }
        return file;
    }

    /** Turns the bitmap upright by the EXIF orientation of the file it came from. */
    public static Bitmap fixOrientation(Bitmap bitmap, String path) throws IOException {
        // A missing orientation tag counts as normal, so the bitmap is returned unchanged.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three rotate values turn the image. Mirrored orientations fall through to 0 and
        // are returned as they are.
        int angle = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering smooths the rotated pixels. For 90 or 270 degrees the width and height swap;
        // for example 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Uri saveBitmapToTempUri(Activity activity, Bitmap bitmap) {
        // The bitmap is inserted into the shared image collection with the title "temp", and the
        // content URI string that insertImage returns is parsed.
        String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "temp", null);
        return Uri.parse(url);
    }
}
