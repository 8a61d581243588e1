// Stand-in for the Kochava Tracker SDK v3 (com.kochava.base.ReferralReceiver): keeps the last
// install referrer it receives.
package com.kochava.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralReceiver extends BroadcastReceiver {

    private static String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("referrer")) lastReferrer = intent.getStringExtra("referrer");
    }

    public static String getLastReferrer() {
        return lastReferrer;
    }
}
