/*
 * Lazily makes one shared holder for the measurement SDK.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/**
 * Makes the process's one measurement SDK. The options bundle may carry
 * "dataCollectionDefaultEnabled"; without it data collection is on.
 */
public class AppMeasurementFactory {
    private static AppMeasurementFactory instance;
    private final AppMeasurementSdk sdk;

    private AppMeasurementFactory(AppMeasurementSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * The method is synchronized, so threads racing on the first call still get one instance. Only
     * the first call's options are read; later calls get the same instance whatever they pass.
     */
    public static synchronized AppMeasurementFactory create(Context context, String origin, String appId, String name, Bundle options) {
        if (instance == null) {
            instance = new AppMeasurementFactory(new AppMeasurementSdk(options.getBoolean("dataCollectionDefaultEnabled", true)));
        }
        return instance;
    }

    public AppMeasurementSdk getSdk() {
        return sdk;
    }
}
