package com.google.android.gms.measurement.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the measurement SDK, which needs the Play services host: it keeps what it is given.
 * a() logs an event, b() sets a user property, c() switches data collection.
 */
public class AppMeasurementSdk {
    public final List<String> events = new ArrayList<>();
    public final Map<String, Object> userProperties = new HashMap<>();
    public boolean dataCollectionEnabled;

    public AppMeasurementSdk(boolean dataCollectionEnabled) {
        this.dataCollectionEnabled = dataCollectionEnabled;
    }

    public void a(String origin, String name, Bundle params) {
        // Only the parameter keys are kept, sorted; values are dropped, unlike the real SDK, which
        // logs them.
        events.add(origin + ":" + name + new TreeSet<>(params.keySet()));
    }

    public void b(String origin, String name, Object value) {
        userProperties.put(name, value);
    }

    public void c(boolean enabled) {
        dataCollectionEnabled = enabled;
    }
}
