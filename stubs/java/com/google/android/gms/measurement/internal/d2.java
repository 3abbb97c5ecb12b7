package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the measurement library's list of value suppliers.
 */
public final class d2 {
    public static final List<zzdx> a = new ArrayList<>();
}
