/*
 * Reacts to the playlist manager service's results for the list activity. A loaded or expanded
 * playlist replaces the activity's own, takes the persisted repeat and shuffle modes, is handed to
 * the audio service and shown. A not-loaded result starts an expansion from resources, and an
 * expansion error ends the refresh progress. Loading and expansion share one path, but only
 * loading saves the playlist and refreshes the seek bar, and only expansion hides the refresh
 * progress.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158896$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor; the handlers write the activity's playlist field and call its
     * package-private helpers.
     */
    final Audio158896 activity;

    public Audio158896$PlaylistManagerReceiver(Audio158896 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.broadcast.PLAYLIST_LOADED"
                .equals(action)) {
            // Computed before the activity's playlist is replaced, so it compares the service with
            // the old playlist: false without a service, true when the service has no playlist,
            // otherwise the isSamePlaylist result.
            boolean playlistMatches = (activity.audioService != null ? (activity.audioService.getPlaylist() != null ? (activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) : true) : false);

            // Modes come from the shared preferences, so the new playlist carries the user's saved
            // choices rather than whatever it was built with.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            // The manager publishes its result through a static slot rather than the intent; a
            // null slot leaves everything as it was.
            Playlist newPlaylist = Audio158896_PlaylistManager.getCurrentPlaylist();

            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                Audio158896.syncServicePlaylist(activity, activity.playlist);
                Audio158896.showPlaylist(activity, activity.getListView());
                Audio158896.updateIndicators(activity);
                // Saving writes the playlist back to the same JSON file; the expansion branch does
                // not save.
                activity.savePlaylist();
                // When the service was playing the old playlist, it is pointed at the new instance
                // even if syncServicePlaylist returned early, and its pending work is cleared.
                if (playlistMatches) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
                Audio158896.debugSeekBar();
                activity.updateSeekBar();
                Audio158896.debugPosition();
                // A refreshed list has to restart the blinking time if the service is paused on
                // this playlist, since the state broadcast that started it may have arrived
                // earlier.
                if (activity.audioService != null && activity.isPlaybackActive()
                        && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    Audio158896.startBlinking(activity);
                }
                Audio158896.debugPlaylist();
            }
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No saved playlist could be used, so the playlist is rebuilt from the track resource
            // arrays; that result comes back as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            boolean playlistMatches = (activity.audioService != null ? (activity.audioService.getPlaylist() != null ? (activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) : true) : false);
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            Playlist newPlaylist = Audio158896_PlaylistManager.getCurrentPlaylist();

            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                Audio158896.syncServicePlaylist(activity, activity.playlist);
                Audio158896.showPlaylist(activity, activity.getListView());
                Audio158896.updateIndicators(activity);
                if (playlistMatches) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
                Audio158896.debugPlaylist();
            }
            // Runs even when no playlist was published, so the refresh spinner does not stay on
            // after an expansion result.
            activity.hideRefreshProgress();
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // nothing to do
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusFlag = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            if (statusFlag != null) {
                // Enum.valueOf throws on an unknown status name; only ERROR_EXPANDING acts, ending
                // the spinner that expandPlaylist started.
                PlaylistStatus status = PlaylistStatus.valueOf(statusFlag);
                switch (status) {
                    case ERROR_EXPANDING:
                        activity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
