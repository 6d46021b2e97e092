/*
 * Binds the activity to the audio cache service: on connect it stores the service, sets
 * playbackReady, loads the activity's own cache file and only then updates cache states. On
 * disconnect it clears playbackReady and calls clearCacheState.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

    final class Audio158870CacheConnection implements ServiceConnection {
        private final Audio158870 activity;

        Audio158870CacheConnection(Audio158870 activity) {
            this.activity = activity;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // Any binder that is not a ServiceBinder throws ClassCastException here.
            ServiceBinder serviceBinder = (ServiceBinder) binder;
            activity.cacheService = (AudioCacheService) serviceBinder.getService();
            activity.playbackReady = true;
            activity.cacheService.loadCache("Audio158870_cache.dat");
            activity.updateCacheStates();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            activity.playbackReady = false;
            activity.clearCacheState();
        }
    }
