package com.google.android.gms.measurement.internal;

import java.util.List;

import unnamed.ValueSource;

public final class l1 implements zzdx {
    /**
     * Single shared instance; the class holds no state of its own.
     */
    public static final l1 a = new l1();
    
    @Override
    public final Object a() {
        // Reading d2.a makes sure d2 is initialised first.
        List list = d2.a;
        // Each call returns whatever ValueSource.get() gives at that moment.
        return ValueSource.get();
    }
}
