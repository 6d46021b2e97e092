/*
 * Handles the playlist manager's result broadcasts for one activity by matching the intent action
 * against fixed strings. For a load or expand result, it takes the manager's static current
 * playlist and overrides that playlist's modes from preferences. It then makes that playlist the
 * activity's playlist, passes it to the service through syncServicePlaylist, and redraws the list
 * and the mode icons. If the service was tied to the outgoing playlist, it gets the new one again
 * through setPlaylist. A not-loaded result starts an expansion, and an error result may end the
 * progress display.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Installs playlists loaded or expanded by the manager service. It also hides the progress on an
 * expansion error.
 */
public class Audio158864$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * The activity whose package-private fields this receiver reads and replaces. The activity
     * creates the receiver in onStart and drops it in onStop, so the receiver only acts while the
     * activity is started.
     */
    final Audio158864 activity;

    public Audio158864$PlaylistManagerReceiver(Audio158864 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action may be null. Each comparison calls equals on the constant string, so a null
        // action matches no branch.
        final String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.broadcast.PLAYLIST_LOADED"
                .equals(action)) {
            // Computed before activity.playlist is replaced, because isSameAs must compare against
            // the old playlist. It is true when the service has no playlist or holds the old one.
            boolean wasPlaying = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist()
                    .isSamePlaylist(activity.playlist));
            // Modes from the preferences override whatever the loaded playlist carries.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlayOrder();
            // The manager hands the result over through a static slot, not through the intent. A
            // null slot leaves the activity's playlist and views untouched.
            Playlist loadedPlaylist = Audio158864_PlaylistManager
                   .getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                // By this point activity.playlist already holds the new object. The same-instance
                // test inside syncServicePlaylist therefore compares the service playlist with the
                // new one.
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListAdapter(activity.getListView());
                activity.updateShuffleIcon(activity.getPlayOrder());
                activity.updateRepeatIcon(activity.getRepeatMode());
                // The loaded playlist is saved right back through the manager.
                activity.savePlaylist();
                if (wasPlaying) {
                    // wasPlaying already guarantees a non-null service here.
                    activity.audioService.setPlaylist(activity.playlist);
                    // clearPending follows each handover here, as it does in playTrack and
                    // syncServicePlaylist.
                    activity.audioService.clearPending();
                }
                // The seek bar is refreshed only on this load path; the expand branch below skips
                // it.
                activity.updateSeekBar();
                // Example: if the service holds this playlist and is Paused, the indicator starts
                // blinking. Playing or Stopped leaves the indicator as it was.
                if (activity.audioService != null
                        && activity.isServicePlayingPlaylist()
                        && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    if (activity.loadingIndicator != null) {
                        activity.loadingIndicator.startBlinking();
                    }
                }
            }
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No saved playlist, so the playlist is expanded from the resource arrays.
            activity.expandPlaylist();
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Same steps as the load branch with three differences. The playlist is not saved
            // here, because expandPlaylist already sets SAVE_AFTER_EXPANDING. The seek bar and the
            // blinking indicator are not refreshed.
            boolean wasPlaying = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist()
                    .isSamePlaylist(activity.playlist));
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlayOrder();
            Playlist loadedPlaylist = Audio158864_PlaylistManager
                   .getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListAdapter(activity.getListView());
                activity.updateShuffleIcon(activity.getPlayOrder());
                activity.updateRepeatIcon(activity.getRepeatMode());
                if (wasPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
            }
            // Hidden even when no playlist came back.
            activity.hideProgress();
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.broadcast.ERROR"
                .equals(action)) {
            final String playlistStatus = intent.getStringExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            // An ERROR broadcast without a status extra changes nothing.
            if (playlistStatus != null) {
                // valueOf throws on an unknown status name. Only ERROR_EXPANDING changes anything.
                PlaylistStatus status = PlaylistStatus.valueOf(playlistStatus);
                switch (status) {
                case ERROR_EXPANDING:
                    activity.hideProgress();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
