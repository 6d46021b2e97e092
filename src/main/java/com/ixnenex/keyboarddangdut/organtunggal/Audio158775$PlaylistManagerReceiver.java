/*
 * Handles the playlist manager service's results for the activity's playlist. A loaded or expanded
 * playlist is taken from Audio158775_PlaylistManager's static current playlist. It then gets the
 * saved repeat and shuffle modes, is synced with the audio service, and is bound to the list and
 * the mode indicators. When no saved playlist loads, an expansion from the track resources is
 * requested instead. Its result arrives here as PLAYLIST_EXPANDED or as ERROR. Both end the
 * refresh spinner.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158775$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio158775 activity;

    public Audio158775$PlaylistManagerReceiver(Audio158775 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean isActivePlaylist = true;
            // This is computed before the activity's playlist is replaced. It stays true only with
            // a bound service that has no playlist or holds the same playlist as the old one.
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
                isActivePlaylist = false;
            }
            // The modes come from shared preferences, so the user's last choice overrides whatever
            // modes the loaded playlist carried.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getShuffleMode();
            Playlist currentPlaylist = Audio158775_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                this.activity.playlist = currentPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                Audio158775.syncServiceWithPlaylist(this.activity, this.activity.playlist);
                Audio158775.updateListAdapter(this.activity, this.activity.getListView());
                Audio158775.updateModeIndicators(this.activity);
                // Only the load path saves here. The expand request already asks the manager to
                // save after expanding.
                this.activity.savePlaylist();
                // A true isActivePlaylist implies audioService was non-null, so this dereference
                // relies on that check.
                if (isActivePlaylist) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();
                }
                Audio158775.isStateLoggingEnabled();
                this.activity.updateSeekBar();
                Audio158775.isPositionLoggingEnabled();
                // The blink is restarted when the service already holds this playlist in the
                // paused state, because the time view must blink during a pause.
                if (this.activity.audioService != null && this.activity.isPlaylistActive() && this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    Audio158775.startBlinking(this.activity);
                }
                Audio158775.defaultPendingPlay();
            }
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // The manager's answer comes back as PLAYLIST_EXPANDED or as ERROR with status
            // ERROR_EXPANDING.
            this.activity.expandPlaylist();
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean isActivePlaylist = true;
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
                isActivePlaylist = false;
            }
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getShuffleMode();
            Playlist currentPlaylist = Audio158775_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                this.activity.playlist = currentPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                Audio158775.syncServiceWithPlaylist(this.activity, this.activity.playlist);
                Audio158775.updateListAdapter(this.activity, this.activity.getListView());
                Audio158775.updateModeIndicators(this.activity);
                if (isActivePlaylist) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();
                }
                Audio158775.defaultPendingPlay();
            }
            // This runs even when no current playlist is available, so the spinner started by
            // expandPlaylist always stops.
            this.activity.hideRefreshProgress();
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else {
            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
                if (statusName != null) {
                    // An unknown status name makes valueOf throw. Only ERROR_EXPANDING has any
                    // effect, which is hiding the refresh spinner.
                    switch (PlaylistStatus.valueOf(statusName)) {
                        case ERROR_EXPANDING:
                            this.activity.hideRefreshProgress();
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }
}
