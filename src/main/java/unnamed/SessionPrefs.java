/*
 * Wraps one private SharedPreferences file with a static getter or setter for each session value.
 * Each call fetches the file again through prefs(context), so this class keeps no state of its
 * own. Strings default to null, the saved coordinates default to "0.0" and the location flag
 * defaults to true. LocaleUtil keeps the language in the same file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session, kept in one SharedPreferences file. Names that the screens use for
 * the same value read and write one key.
 */
public class SessionPrefs {
    /**
     * Renaming the file points every reader at a new, empty file, so values saved by earlier runs
     * would no longer be found.
     */
    public static final String PREFS = "MTPSession";

    /**
     * Keys are fixed strings, either constants here or literals in the accessors; renaming one
     * loses whatever was stored under it.
     */
    private static final String LOGIN_STATUS = "loginStatus";
    private static final String IMAGE = "image";
    private static final String VEHICLE_NUMBERS = "vehicleNumbers";
    private static final String SAVED_LATITUDE = "savedLatitude";
    private static final String SAVED_LONGITUDE = "savedLongitude";
    private static final String ADDRESS = "address";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a key that was never written, so every getter built on it can return null.
     */
    private static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    private static void put(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * getLoginStatus, setLoginStatus, setRegistered and setLoggedIn all share the loginStatus key,
     * so the last write wins. setLoggedIn stores the text "true" or "false", which getLoginStatus
     * returns as a String.
     */
    public static String getLoginStatus(Context context) { return get(context, LOGIN_STATUS); }
    public static void setLoginStatus(Context context, String value) { put(context, LOGIN_STATUS, value); }
    public static void setRegistered(Context context, String value) { put(context, LOGIN_STATUS, value); }
    public static void setLoggedIn(Context context, boolean value) { put(context, LOGIN_STATUS, String.valueOf(value)); }
    /**
     * Stored under its own "verified" key, separate from loginStatus; this class has no getter for
     * it.
     */
    public static void setVerified(Context context, String value) { put(context, "verified", value); }

    public static String getMobileNumber(Context context) { return get(context, "mobileNumber"); }
    public static void setMobileNumber(Context context, String value) { put(context, "mobileNumber", value); }
    public static String getAccessToken(Context context) { return get(context, "accessToken"); }
    public static void setAccessToken(Context context, String value) { put(context, "accessToken", value); }
    public static String getOtp(Context context) { return get(context, "otp"); }
    public static void setOtp(Context context, String value) { put(context, "otp", value); }
    public static void setOtpRequested(Context context, String value) { put(context, "otpRequested", value); }
    public static String getUniqueNumber(Context context) { return get(context, "uniqueNumber"); }

    public static String getUserName(Context context) { return get(context, "userName"); }
    public static void setUserName(Context context, String value) { put(context, "userName", value); }
    public static String getProfileImage(Context context) { return get(context, IMAGE); }
    public static void setProfileImage(Context context, String value) { put(context, IMAGE, value); }
    public static void setUserId(Context context, String value) { put(context, "userId", value); }
    public static void setDistrict(Context context, String value) { put(context, "district", value); }
    public static void setDeviceId(Context context, String value) { put(context, "deviceId", value); }
    public static void setEmail(Context context, String value) { put(context, "email", value); }
    public static void setRole(Context context, String value) { put(context, "role", value); }
    public static void setUserType(Context context, String value) { put(context, "userType", value); }
    public static void setAddress(Context context, String value) { put(context, ADDRESS, value); }

    /**
     * Location waiting for the server's check (sign-in saves it): true and "0.0" until a check has
     * run.
     */
    public static boolean isLocationFlag(Context context) { return prefs(context).getBoolean("locationFlag", true); }
    /**
     * Written with putBoolean, unlike the string values around it, so it must be read with
     * getBoolean.
     */
    public static void setLocationFlag(Context context, boolean value) { prefs(context).edit().putBoolean("locationFlag", value).apply(); }
    /**
     * Coordinates are kept as text, and the "0.0" default is a string too, so callers parse the
     * value when they need a number.
     */
    public static String getSavedLatitude(Context context) { return prefs(context).getString(SAVED_LATITUDE, "0.0"); }
    public static void setSavedLatitude(Context context, String value) { put(context, SAVED_LATITUDE, value); }
    public static String getSavedLongitude(Context context) { return prefs(context).getString(SAVED_LONGITUDE, "0.0"); }
    public static void setSavedLongitude(Context context, String value) { put(context, SAVED_LONGITUDE, value); }

    /** The user's vehicle numbers, comma separated. */
    public static String getVehicleNumbers(Context context) { return get(context, VEHICLE_NUMBERS); }
    /**
     * Replaces the whole comma separated string at once; this class has no way to add or remove a
     * single vehicle.
     */
    public static void setVehicleNumbers(Context context, String value) { put(context, VEHICLE_NUMBERS, value); }

    /** The vehicle being added, kept for the way back from the OTP screen. */
    public static String getVehicleNumber(Context context) { return get(context, "vehicleNumber"); }
    /**
     * A separate key from vehicleNumbers: it holds one pending number, not the list.
     */
    public static void setVehicleNumber(Context context, String value) { put(context, "vehicleNumber", value); }
    /**
     * Kept under its own key next to the pending vehicle number.
     */
    public static String getChassisNumber(Context context) { return get(context, "chassisNumber"); }
    public static void setChassisNumber(Context context, String value) { put(context, "chassisNumber", value); }
}
