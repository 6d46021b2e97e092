package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB2 implements ServiceConnection {
    
    final Audio158860 activity;
    
    CacheServiceConnectionB2(Audio158860 activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        this.activity.serviceReady = true;
        // The cache is reloaded from the same fixed file name on every connect.
        this.activity.cacheService.loadCache("Audio158860_cache.dat");
        Audio158860.access$4800();
    }
    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // serviceReady drops before access$7800 runs; cacheService itself is not cleared here.
        this.activity.serviceReady = false;
        Audio158860.access$7800(this.activity);
        Audio158860.access$4800();
    }
}
