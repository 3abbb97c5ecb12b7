/*
 * Receives Play services SMS retriever broadcasts and passes the outcome to a listener. A success
 * status forwards the consent intent from the extras, a timeout calls onTimeout, and any other
 * status code or action does nothing. The listener field must be set before a matching broadcast
 * arrives, because both branches call it directly.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    public SmsBroadcastReceiverListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        if("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
            Bundle extras =  intent.getExtras();
            Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

            switch(status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // The consent intent is passed through unchanged, and it is null if the extra
                    // is absent.
                    Intent consentIntent = extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
                    listener.onConsentIntentReceived(consentIntent);
                    break;
                case CommonStatusCodes.TIMEOUT:
                    listener.onTimeout();
                    break;
            }
        }
    }




    public  interface SmsBroadcastReceiverListener {
        public void onConsentIntentReceived(Intent intent);
        public void onTimeout();
    }
}
