package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement library's value supplier interface.
 */
public interface zzdx {
    Object a();
}
