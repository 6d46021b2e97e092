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
        // Cache entries are loaded from the same fixed file name on every connect, after ready is
        // set.
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        this.activity.ready = true;
        this.activity.cacheService.loadCache("Audio158781_cache.dat");
        this.activity.getListOffset();
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        // Resets ready and the cache state. The cacheService field itself is not cleared here.
        this.activity.ready = false;
        this.activity.resetCacheState();
        this.activity.getListOffset();
    }
}
