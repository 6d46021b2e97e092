/*
 * Connects the activity to the playback service and syncs playlists once it binds. On connect it
 * stores the service, sets serviceConnected, updates the seek bar and starts the time blink when
 * playback is paused. If the service has no tracks, it takes the activity's playlist. If the
 * service already holds an equal playlist, the activity takes over the service's instance. A
 * different non-empty playlist in the service is left alone. Cache states, the first-launch list
 * refresh and the mode icons follow in that order. On disconnect only serviceConnected drops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionB implements ServiceConnection {
    
    final Audio158860 activity;
    
    PlayerServiceConnectionB(Audio158860 activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService, or the cast throws.
        this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
        this.activity.serviceConnected = true;
        // The seek bar is refreshed as soon as the service is stored, since the refresh reads the
        // position from audioService.
        this.activity.updateSeekBar();
        // startTimeBlink runs only when the service reports Paused at connect time.
        boolean bShuffle = this.activity.audioService.getPlaybackState() == PlaybackState.Paused;
        if (bShuffle) {
            this.activity.startTimeBlink();
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist pls = this.activity.audioService.getPlaylist();
            // A null or empty service playlist is replaced with the activity's one. Pending state
            // is cleared, then pending play is set from Audio158860.enabled.
            if (pls == null || pls.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.clearPending();
                this.activity.audioService.setPendingPlay(Audio158860.enabled);
            } else if (this.activity.playlist.isSamePlaylist(pls)) {
                this.activity.playlist = pls;
                this.activity.audioService.clearPending();
                this.activity.audioService.setPendingPlay(Audio158860.enabled);
                PlaylistAdapter pa = (PlaylistAdapter)this.activity.getListAdapter();
                if (pa != null) {
                    pa.setPlaylist(pls);
                }
            }
            // Runs in every branch with a playlist, including when the service keeps a different
            // one.
            this.activity.updateCacheStates();
            // The list is refreshed only while firstLaunch is set; refreshListView clears it.
            if (this.activity.firstLaunch) {
                this.activity.refreshListView(this.activity.getListView());
            }
        }
        // Runs even when the activity has no playlist.
        this.activity.updateModeIcons();
    }
    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        // Only the flag is cleared; audioService keeps its last reference.
        this.activity.serviceConnected = false;
    }
}
