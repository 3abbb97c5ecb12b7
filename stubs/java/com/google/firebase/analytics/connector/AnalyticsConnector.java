package com.google.firebase.analytics.connector;

import android.os.Bundle;

/**
 * Stand-in for Firebase's analytics connector interface: a() logs an event, b() sets a user
 * property.
 */
public interface AnalyticsConnector {
    void a(String origin, String name, Bundle params);

    void b(String origin, String name, Object value);
}
