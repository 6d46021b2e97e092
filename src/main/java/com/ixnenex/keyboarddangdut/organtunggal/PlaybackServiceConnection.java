/*
 * Binds Audio158891 to the playback service and brings the screen in line with it. On connect it
 * stores the service, refreshes the seek bar and starts blinking when paused. It then reconciles
 * playlists and updates the cache states, the list, and the shuffle and repeat indicators. On
 * disconnect it only clears the bound flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
    private final Audio158891 activity;

    PlaybackServiceConnection(Audio158891 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.activity.audioServiceBound = true;
        this.activity.updateSeekBar();
        if (this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            this.activity.progressTimer.startBlinking();
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist current = this.activity.audioService.getPlaylist();
            // An empty service takes the activity's playlist. If the service already holds the
            // same playlist, the activity and its adapter adopt the service's instance, so both
            // share one object. A different playlist is left alone.
            if (current == null || current.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.clearPending();
                this.activity.audioService.setPendingPlay(Audio158891.autoPlayEnabledFlag);
            } else if (this.activity.playlist.isSamePlaylist(current)) {
                this.activity.playlist = current;
                this.activity.audioService.clearPending();
                this.activity.audioService.setPendingPlay(Audio158891.autoPlayEnabledFlag);
                PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(current);
                }
            }
            this.activity.updateCacheStates();
            // resumePending defers a list refresh until the service connects, and it is cleared
            // afterwards so the refresh runs only once.
            if (this.activity.resumePending) {
                this.activity.updateListView(this.activity.getListView());
                this.activity.resumePending = false;
            }
        }
        this.activity.updateShuffleIndicator(this.activity.getShuffleMode());
        this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.audioServiceBound = false;
    }
}
