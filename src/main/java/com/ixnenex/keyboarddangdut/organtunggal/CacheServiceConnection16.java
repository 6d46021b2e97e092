package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection16 implements ServiceConnection {
    final Audio158781 activity;

    CacheServiceConnection16(Audio158781 audio158781) {
        this.activity = audio158781;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Cache entries are loaded from the same fixed file name on every connect, after
        // cacheServiceBound is set.
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        this.activity.cacheServiceBound = true;
        this.activity.cacheService.loadCache("Audio158781_cache.dat");
        this.activity.updateCacheStates();
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        // Resets cacheServiceBound and the pending load. The cacheService field itself is not cleared
        // here.
        this.activity.cacheServiceBound = false;
        this.activity.pendingLoad = null;
    }
}
