/*
 * Binder interface with one boolean-to-boolean call and one string-returning call, both remote.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zzf extends IInterface {
    boolean Y(boolean flag) throws RemoteException;

    String h1() throws RemoteException;
}
