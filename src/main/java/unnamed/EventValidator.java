/*
 * Static checks on what other SDKs log: the origin must be in a fixed set, and event, parameter
 * and user property names must match NAME without a reserved prefix. Only sanitize changes its
 * input, editing the Bundle in place.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Rules for events and user properties that other SDKs pass to the analytics connector.
 */
public class EventValidator {
    /** SDKs that may log through the connector. */
    private static final Set<String> ORIGINS = new HashSet<>(Arrays.asList("fcm", "fiam", "fdl", "frc", "crash"));
    /**
     * One letter, then up to 39 letters, digits or underscores, so 1 to 40 characters; matches()
     * needs the whole name to fit, so "my_event" passes while "1st" and "a-b" fail.
     */
    private static final String NAME = "[a-zA-Z][a-zA-Z0-9_]{0,39}";
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};
    private static final int MAX_PARAMS = 25;

    public static boolean isValidOrigin(String origin) {
        return origin != null && ORIGINS.contains(origin);
    }

    private static boolean isValidName(String name) {
        if (name == null || !name.matches(NAME)) {
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    /** At most 25 parameters, each with a valid name. */
    public static boolean isValidParams(String name, Bundle params) {
        // Exactly 25 parameters still pass; 26 fail before any key is checked.
        if (params.size() > MAX_PARAMS) {
            return false;
        }
        for (String key : params.keySet()) {
            if (!isValidName(key)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEvent(String origin, String name, Bundle params) {
        return isValidName(name);
    }

    public static boolean isValidUserProperty(String origin, String name) {
        // Tightens NAME's 40-character limit to 24, so a valid 30-character event name fails as a
        // user property.
        return isValidName(name) && name.length() <= 24;
    }

    /** Parameters without a value are dropped. */
    public static void sanitize(String origin, String name, Bundle params) {
        // Walks a copy of the keys, because removing from the live key set while iterating it
        // would throw ConcurrentModificationException.
        for (String key : new HashSet<>(params.keySet())) {
            if (params.get(key) == null) {
                params.remove(key);
            }
        }
    }
}
