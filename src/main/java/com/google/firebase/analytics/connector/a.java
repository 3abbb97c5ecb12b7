/*
 * Keeps one process-wide analytics connector around an AppMeasurementSdk and forwards events and
 * user properties to it only after EventValidator accepts them. c builds the instance lazily under
 * a class lock. When app.t() returns true, c also subscribes to DataCollectionEvent, so later
 * events call c(enabled) on the SDK, and puts app.s() into the creation bundle. Rejected input is
 * dropped with no call and no error.
 */
package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AppMeasurementFactory;
import com.google.android.gms.common.internal.Preconditions;
import unnamed.DataCollectionEvent;
import unnamed.EventValidator;

/**
 * Concrete implementation of {@link AnalyticsConnector}.
 */
public class a implements AnalyticsConnector {
   
   /**
    * Volatile, so the double-checked lock in c publishes a fully built instance to threads that
    * skip the lock.
    */
   public static volatile AnalyticsConnector a;
   @VisibleForTesting
   public final AppMeasurementSdk appMeasurementSdk;
   @VisibleForTesting
   public final Map a_4;
   
   public a(AppMeasurementSdk appMeasurement) {
      Preconditions.checkNotNull(appMeasurement);
      this.appMeasurementSdk = appMeasurement;
      this.a_4 = new ConcurrentHashMap();
   }
   
   /**
    * Provides an implementation of {@link AnalyticsConnector} while ensuring that only one
    * instance is created.
    *
    * @param app                Firebase app instance.
    * @param context            Context.
    * @param subscriber Used to listen to data collection status changes.
    */
   @NonNull
   @RequiresPermission
   @KeepForSdk
   public static AnalyticsConnector c(@NonNull FirebaseApp app, @NonNull Context context, @NonNull Subscriber subscriber) {
      Preconditions.checkNotNull(app);
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(subscriber);
      Preconditions.checkNotNull(context.getApplicationContext());
      // The outer check avoids the lock once the instance exists, and the inner one keeps two
      // threads that both saw null from each creating an instance.
      if (a == null) {
         synchronized (a.class) {
            if (a == null) {
               Bundle bundle = new Bundle(1);
               if (app.t()) {
                  // Runnable::run runs the handler on the publishing thread. The handler locks on
                  // the class and reads the field, and the subscription is made inside the same
                  // lock that assigns the field, so an event published from another thread during
                  // creation waits until the instance is set.
                  subscriber.a(
                      DataCollectionEvent.class,
                      Runnable::run,
                      event -> {
                         final boolean enabled = ((DataCollectionEvent) event.a()).enabled;
                         synchronized (a.class) {
                            ((a) Preconditions.checkNotNull(a)).appMeasurementSdk.c(enabled);
                         }
                      });
                  bundle.putBoolean("dataCollectionDefaultEnabled", app.s());
               }
               
               // The bundle is empty unless the branch above added the flag.
               a = new a(AppMeasurementFactory.create(context, null, null, null, bundle).getSdk());
            }
         }
      }
      
      return a;
   }
   
   @Override
   @KeepForSdk
   public void a(@NonNull String origin, @NonNull String name, @NonNull Bundle params) {
      // A null params bundle is replaced with an empty one, so the validators always receive a
      // bundle.
      Bundle eventParams = params;
      if (params == null) {
         eventParams = new Bundle();
      }
      
      // Checks run in order: origin, then params, then event. The first that fails ends the call,
      // and only input that passes all three is sanitized and logged.
      if (!EventValidator.isValidOrigin(origin)) {
      } else if (!EventValidator.isValidParams(name, eventParams)) {
      } else if (!EventValidator.isValidEvent(origin, name, eventParams)) {
      } else {
         EventValidator.sanitize(origin, name, eventParams);
         appMeasurementSdk.a(origin, name, eventParams);
      }
   }
   
   @Override
   @KeepForSdk
   public void b(@NonNull String origin, @NonNull String name, @NonNull Object object) {
      if (!EventValidator.isValidOrigin(origin)) {
      } else if (!EventValidator.isValidUserProperty(origin, name)) {
      } else {
         appMeasurementSdk.b(origin, name, object);
      }
   }
}
