/*
 * Binds the activity to the audio cache service: on connect it takes the service from the binder,
 * marks it ready, loads the activity's own cache file and only then refreshes cache states, so the
 * refresh reads a loaded cache.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

    final class Audio158869CacheConnection implements ServiceConnection {
        private final Audio158869 activity;

        Audio158869CacheConnection(Audio158869 activity) {
            this.activity = activity;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // Any binder that is not a ServiceBinder throws ClassCastException here.
            ServiceBinder serviceBinder = (ServiceBinder) binder;
            activity.audioCacheService = (AudioCacheService) serviceBinder.getService();
            activity.serviceReady = true;
            activity.audioCacheService.loadCache("Audio158869_cache.dat");
            activity.updateCacheStates();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only serviceReady is cleared; audioCacheService keeps its old reference.
            activity.serviceReady = false;
        }
    }
