/*
 * Applies the playlist manager's results to the activity. A loaded or expanded playlist is read
 * from the manager's static current playlist, not from the intent, and replaces the activity's
 * playlist. It keeps the repeat and play order stored in preferences, is synced to the service and
 * is rebound to the list. A failed load starts an expansion instead, and the refresh spinner is
 * hidden after an expansion or an expansion error.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158682$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio158682 activity;

    public Audio158682$PlaylistManagerReceiver(final Audio158682 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_LOADED"
        		.equals(action)) {
            // Computed before the playlist is replaced. It is true when the service has no
            // playlist or plays the same playlist as the old one, so the service should move to
            // the new object.
            boolean wasPlaying = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // The modes come from preferences, so the mode settings in the loaded playlist do not
            // override the user's choice.
            RepeatMode previousRepeatMode = activity.getRepeatMode();
            PlayOrder previousPlaylistMode = activity.getPlaylistMode();
            Playlist loadedPlaylist = Audio158682_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(previousRepeatMode);
                activity.playlist.setPlayOrder(previousPlaylistMode);
                // This runs after activity.playlist is replaced, because syncServicePlaylist
                // compares the service's playlist with that field.
                activity.syncServicePlaylist(activity.playlist);
                activity.bindListAdapter(activity.getListView());
                activity.updateIndicators();
                // save playlist locally so don't need to fetch again
                activity.savePlaylist();
                // wasPlaying can only be true with a bound service, so audioService is non-null
                // inside this block.
                if (wasPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
                // force update to seek bar and play button
                activity.updateSeekBar();
                // updateSeekBar never starts the blink, so a paused track of this playlist has to
                // restart it here.
                if (activity.audioService != null && activity.isPlayingPlaylist() &&
                        activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    activity.startBlinking();
                }
            }
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
        		.equals(action)) {
            // A playlist that could not be loaded is rebuilt by expansion, and its result comes
            // back as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
        		.equals(action)) {
            // This is the same hand-over as the loaded case, except that the playlist is not saved
            // here and the seek bar is not refreshed.
            boolean wasPlaying = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode previousRepeatMode = activity.getRepeatMode();
            PlayOrder previousPlaylistMode = activity.getPlaylistMode();
            Playlist expandedPlaylist = Audio158682_PlaylistManager.getCurrentPlaylist();
            if (expandedPlaylist != null) {
                activity.playlist = expandedPlaylist;
                activity.playlist.setRepeatMode(previousRepeatMode);
                activity.playlist.setPlayOrder(previousPlaylistMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.bindListAdapter(activity.getListView());
                activity.updateIndicators();
                if (wasPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
            }
            // The spinner is hidden whether or not an expanded playlist came back.
            activity.hideRefreshProgress();
        } else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_SAVED"
        		.equals(action)
        		&& "com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.ERROR"
        		.equals(action)) {
            String status = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            if (status != null) {
                // valueOf throws IllegalArgumentException for a status name that is not a
                // PlaylistStatus constant; of the valid statuses, only ERROR_EXPANDING has an
                // effect.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch (playlistStatus) {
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
