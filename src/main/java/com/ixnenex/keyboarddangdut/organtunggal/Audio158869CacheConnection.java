package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

    /**
     * Tracks the cache service binding. serviceReady is true only between connect and disconnect.
     */
    final class Audio158869CacheConnection implements ServiceConnection {
        private final Audio158869 activity;

        Audio158869CacheConnection(Audio158869 activity) {
            this.activity = activity;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            ServiceBinder serviceBinder = (ServiceBinder) binder;
            activity.cacheService = (AudioCacheService) serviceBinder.getService();
            activity.serviceReady = true;
            // Each activity class loads its own cache file, so Audio158869 and Audio158870 keep
            // separate caches.
            activity.cacheService.loadCache("Audio158869_cache.dat");
            Audio158869.getDefaultMode();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // serviceReady is cleared before clearCacheState runs.
            activity.serviceReady = false;
            activity.clearCacheState();
            Audio158869.getDefaultMode();
        }
    }
