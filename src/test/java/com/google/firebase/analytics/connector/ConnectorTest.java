package com.google.firebase.analytics.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataCollectionEvent;

/** The analytics connector hands valid events and properties to measurement. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {
    /**
     * Static and never cleared here, so handlers from earlier a.c calls stay in it.
     */
    private static final List<EventHandler<Object>> HANDLERS = new ArrayList<>();
    @SuppressWarnings("unchecked")
    private static final Subscriber SUBSCRIBER = new Subscriber() {
        @Override
        public <T> void a(Class<T> type, java.util.concurrent.Executor executor, EventHandler<? super T> handler) {
            // The unchecked cast lets the test pass an Event<Object> to whatever handler type was
            // subscribed.
            HANDLERS.add((EventHandler<Object>) handler);
        }
    };

    private final Context context = RuntimeEnvironment.getApplication();

    private AppMeasurementSdk sdk(AnalyticsConnector connector) {
        // Throws ClassCastException if the connector is not an instance of a.
        return ((a) connector).appMeasurementSdk;
    }

    @Test
    public void validEventsAndPropertiesReachMeasurementAndInvalidOnesAreDropped() {
        AnalyticsConnector connector = a.c(new FirebaseApp(FirebaseApp.DEFAULT_APP_NAME, true), context, SUBSCRIBER);
        assertSame(connector, a.c(new FirebaseApp("other", true), context, SUBSCRIBER));
        AppMeasurementSdk sdk = sdk(connector);
        // Cleared so that only the calls below count, since the connector may already have logged
        // events.
        sdk.events.clear();

        Bundle params = new Bundle();
        params.putString("message_id", "42");
        params.putString("label", null);
        connector.a("fcm", "notification_open", params);
        connector.a("ads", "notification_open", new Bundle());
        connector.a("fcm", "firebase_campaign", new Bundle());
        Bundle badParams = new Bundle();
        badParams.putString("1st", "x");
        connector.a("fcm", "notification_open", badParams);
        assertEquals(List.of("fcm:notification_open[message_id]"), sdk.events);

        // Only favourite_team from origin fcm is expected to be stored; google_team and the
        // unknown origin are expected to be refused.
        connector.b("fcm", "favourite_team", "Pune");
        connector.b("fcm", "google_team", "Pune");
        connector.b("unknown", "city", "Pune");
        assertEquals(1, sdk.userProperties.size());
        assertEquals("Pune", sdk.userProperties.get("favourite_team"));
    }

    @Test
    public void dataCollectionChangesReachMeasurement() {
        AppMeasurementSdk sdk = sdk(a.c(new FirebaseApp(FirebaseApp.DEFAULT_APP_NAME, true), context, SUBSCRIBER));
        // Expected to start enabled, as the app was built with data collection on by default.
        assertTrue(sdk.dataCollectionEnabled);
        assertEquals(1, HANDLERS.size());
        // Index 0 is the handler from the first subscription; calling it directly runs it on the
        // test thread and bypasses the executor.
        HANDLERS.get(0).a(new Event<>(new DataCollectionEvent(false)));
        assertFalse(sdk.dataCollectionEnabled);
        HANDLERS.get(0).a(new Event<>(new DataCollectionEvent(true)));
        assertTrue(sdk.dataCollectionEnabled);
    }
}
