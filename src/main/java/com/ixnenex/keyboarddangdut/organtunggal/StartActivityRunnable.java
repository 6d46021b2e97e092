/*
 * Bundles a Context and an Intent so startActivity can be deferred, for example by posting to a
 * Handler; every call to run launches the same intent again.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;
import android.content.Intent;

/**
 * Runnable untuk memulai Activity.
 */
public final class StartActivityRunnable implements Runnable {
    private final Context context;
    private final Intent intent;

    public StartActivityRunnable(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        context.startActivity(intent);
    }
}
