/*
 * Handles replies from the playlist manager service and installs the playlist it produced into the
 * activity. After a load or an expansion, the manager's current playlist becomes the activity's
 * playlist, takes the repeat and order settings stored in preferences, goes to the audio service
 * and is shown in the list. A load that yields nothing starts an expansion, and the
 * PLAYLIST_EXPANDED reply to that request comes back through this same receiver. The refresh
 * spinner is hidden when an expansion reply arrives or when the manager reports ERROR_EXPANDING.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158895$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio158895 activity;

    public Audio158895$PlaylistManagerReceiver(final Audio158895 audio) {
        super();
        this.activity = audio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

    	String action = intent.getAction();

        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

            // Computed before the activity's playlist is replaced. It is true when the service has
            // no playlist yet or still holds the old activity playlist, meaning the service should
            // follow the new one; it is false when no service is bound.
            boolean audioServicePlaylistInSync = this.activity.audioService != null
                    && (this.activity.audioService.getPlaylist() == null
                    || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));

            // Both modes come from preferences rather than from the loaded playlist, so the user's
            // current choice overrides whatever the loaded copy carries.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlaylistMode();
            Playlist managerPlaylist = Audio158895_PlaylistManager.getCurrentPlaylist();

            // A null manager playlist leaves the activity's playlist, the list and the service
            // untouched.
            if (managerPlaylist != null) {

                this.activity.playlist = managerPlaylist;

                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);

                // Lets the new playlist keep the track the service is on before the list is
                // rebuilt around it.
                this.activity.syncServicePlaylist(this.activity.playlist);

                this.activity.refreshList(this.activity.getListView());

                this.activity.updateModeIndicators();

                // Only the load branch writes the playlist back here; the expansion request
                // already asks the manager to save after expanding.
                this.activity.savePlaylist();

                if (audioServicePlaylistInSync) {

                    // Hands the playlist over again. This covers the case where
                    // syncServicePlaylist returned early because the service held a playlist that
                    // matched neither the old nor the new one.
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();

                }

                this.activity.updateSeekBar();

                // Resumes the blinking time when the reloaded playlist is the one paused in the
                // service, since the reload otherwise leaves the display steady.
                if (this.activity.audioService != null
                        && this.activity.isPlaylistActive()
                        && this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    this.activity.startBlinking();
                }

            }

        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No usable saved copy, so the playlist is rebuilt from resources; the resulting
            // PLAYLIST_EXPANDED reply comes back through this receiver.
            this.activity.expandPlaylist();
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {

            // Same install steps as the load branch, except that nothing is saved and the seek bar
            // and blinking are not refreshed.
            boolean audioServicePlaylistInSync = this.activity.audioService != null
                    && (this.activity.audioService.getPlaylist() == null
                    || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));

            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlaylistMode();
            Playlist managerPlaylist = Audio158895_PlaylistManager.getCurrentPlaylist();
            if (managerPlaylist != null) {

                this.activity.playlist = managerPlaylist;

                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);

                this.activity.syncServicePlaylist(this.activity.playlist);

                this.activity.refreshList(this.activity.getListView());

                this.activity.updateModeIndicators();

                if (audioServicePlaylistInSync) {

                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();

                }

            }

            // Runs whether or not a playlist arrived, so the spinner always stops when an
            // expansion reply comes in.
            this.activity.hideProgressAction();

        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.ERROR".equals(action)) {

            final String status = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");

            if (status != null) {

                // valueOf throws if the status string is not the name of a PlaylistStatus
                // constant.
                final PlaylistStatus managerStatus = PlaylistStatus.valueOf(status);

                switch (managerStatus) {
                // Only an expansion failure stops the spinner; every other status is ignored here.
                case ERROR_EXPANDING:
                    this.activity.hideProgressAction();
                    break;
                default:
                    break;
            }

            }

        }

    }

}
