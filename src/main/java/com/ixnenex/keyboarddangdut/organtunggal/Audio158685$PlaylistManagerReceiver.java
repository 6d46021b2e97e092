/*
 * Handles the results that the playlist manager service broadcasts for this screen. On
 * PLAYLIST_LOADED or PLAYLIST_EXPANDED it takes the playlist left in Audio158685_PlaylistManager's
 * static slot and reapplies the repeat and play order saved in preferences. It then hands the
 * playlist to the audio service and refreshes the list and indicators. PLAYLIST_NOT_LOADED starts
 * an expansion, whose result comes back here as PLAYLIST_EXPANDED or ERROR. An ERROR with status
 * ERROR_EXPANDING only removes the refresh spinner. The receiver is registered by the activity in
 * onStart and unregistered in onStop.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158685$PlaylistManagerReceiver
        extends BroadcastReceiver {

    //  Local variables
    final Audio158685 activity;

    /**
     * Keeps the activity whose playlist field and views are replaced when a result arrives.
     */
    public Audio158685$PlaylistManagerReceiver(Audio158685 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionName = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(actionName)) {
            // Computed before activity.playlist is overwritten, so the comparison uses the old
            // playlist. It is true when the service has no playlist or is playing the one this
            // screen showed until now.
            boolean replacePlaylist = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // The modes come from preferences through the activity rather than from the loaded
            // file, so the user's last shuffle and repeat choice wins over what was stored with
            // the playlist.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();
            // The loaded playlist is passed through a static field, not the intent; if it is null
            // the screen keeps its current playlist and nothing is refreshed.
            Playlist loadedPlaylist = Audio158685_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);

                // Replace service playlist if necessary
                activity.replaceServicePlaylist(activity.playlist);
                // refreshList creates or updates the adapter, restores the saved scroll position,
                // may start track 0 on a fresh launch, and starts a new cache-state pass.
                activity.refreshList(activity.getListView());

                // Update the playlist mode
                activity.updateShuffleIndicator(activity.getPlaylistMode());

                // Update the repeat mode
                activity.updateRepeatIndicator(activity.getRepeatMode());

                // Save the playlist
                activity.savePlaylist();

                // Assign new playlist to service
                if (replacePlaylist) {
                    // Runs after replaceServicePlaylist and savePlaylist. When the service had no
                    // playlist or had this screen's old one, it receives the new instance here,
                    // even if replaceServicePlaylist returned early.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
                activity.updateSeekBar();
                // Restarts the blinking for playback that is paused on this playlist, as the
                // Paused state broadcast would.
                if (activity.audioService != null && activity.isServicePlayingPlaylist()
                        && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    // Start the progress ticker while paused
                    if (activity.progressTicker != null)
                        activity.progressTicker.startBlinking();
                }
            }
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(actionName)) {

            // Playlist not saved yet, need to expand playlist file
            activity.expandPlaylist();
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(actionName)) {

            // Same steps as PLAYLIST_LOADED, but without savePlaylist, because expandPlaylist
            // already asks the manager to save after expanding, and without the scrubber and
            // ticker update.
            boolean replacePlaylist = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();
            Playlist loadedPlaylist = Audio158685_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);

                // Replace service playlist if necessary
                activity.replaceServicePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());

                // Update the playlist mode
                activity.updateShuffleIndicator(activity.getPlaylistMode());

                // Update the repeat mode
                activity.updateRepeatIndicator(activity.getRepeatMode());

                // Assign new playlist to service
                if (replacePlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
            }
            // The spinner is hidden even when no playlist was produced, so a failed expansion does
            // not leave it running.
            activity.hideRefreshProgress();
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(actionName)) {
            // Nothing to do once the playlist is saved
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.ERROR".equals(actionName)) {
            // The status travels as an enum name; valueOf throws IllegalArgumentException if the
            // name is not a PlaylistStatus constant.
            String extra = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            if (extra != null) {

                // Handle error status
                PlaylistStatus status = PlaylistStatus.valueOf(extra);

                switch (status) {
                    // Only a failed expansion needs handling here, because the refresh spinner is
                    // shown only while an expansion runs.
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
