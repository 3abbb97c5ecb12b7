package com.google.firebase;

/**
 * Stand-in for the Firebase app object (Firebase needs the Play services host): the members the
 * analytics connector calls, under the names it calls them by.
 */
public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private final String name;
    private final boolean dataCollectionDefaultEnabled;

    public FirebaseApp(String name, boolean dataCollectionDefaultEnabled) {
        this.name = name;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    /** Whether this is the default app. */
    public boolean t() {
        return DEFAULT_APP_NAME.equals(name);
    }

    /** Whether data collection is on by default. */
    public boolean s() {
        // Fixed at construction here, whereas Firebase reads this from stored settings and the
        // manifest.
        return dataCollectionDefaultEnabled;
    }
}
