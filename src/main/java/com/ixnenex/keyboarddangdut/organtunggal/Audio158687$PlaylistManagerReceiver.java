/*
 * Applies playlist-manager results to the player activity. A loaded or expanded playlist is taken
 * from the manager's static current-playlist slot, given the activity's saved repeat and shuffle
 * modes, synced with the playback service, shown in the list and, after a load, saved again. A
 * failed load starts an expansion, and both a finished and a failed expansion hide the refresh
 * progress indicator. Whether the service should switch to the new list is decided before the
 * activity's playlist field is replaced, because that decision compares against the old list.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives broadcasts from the playlist manager. */
public class Audio158687$PlaylistManagerReceiver extends BroadcastReceiver {

    /**
     * Set by the constructor; the activity creates and registers this receiver in onStart and
     * unregisters it in onStop.
     */
    final Audio158687 activity;

    public Audio158687$PlaylistManagerReceiver(Audio158687 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_LOADED"
                .equals(action)) {
            // Computed before activity.playlist is replaced: true when the service has no playlist
            // yet or holds the same playlist as the old one, so a service busy with another list
            // is not switched over below.
            final boolean usingCurrentList = (activity.audioService != null
                    && (activity.audioService.getPlaylist() == null || activity.audioService
                    .getPlaylist().isSamePlaylist(activity.playlist)));

            // The modes come from the activity's preferences, so the user's latest shuffle and
            // repeat choice is applied to whatever playlist was loaded.
            final RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playMode = activity.getShuffleMode();
            final Playlist newPlaylist = Audio158687_PlaylistManager.getCurrentPlaylist();
            // Null when the manager holds no current playlist; then the activity keeps its old
            // list and nothing else changes.
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playMode);
                // Order matters: the service is synced first so the new list carries the service's
                // current track and playback state, then the list is rebuilt, the indicators
                // redrawn and the playlist saved.
                Audio158687.syncServicePlaylist(activity, activity.playlist);
                Audio158687.refreshList(activity, activity.getListView());
                Audio158687.updateModeIndicators(activity);
                // Writes the mode-adjusted list back through the manager under the same file name
                // it was loaded from.
                this.activity.savePlaylist();

                if (usingCurrentList) {
                    // Keep the service playing this activity's list.
                    activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();
                }

                Audio158687.isVerboseEnabled();
                // Ensure the seekbar, etc are all in the right state.
                this.activity.updateSeekBar();
                Audio158687.isDebugEnabled();
                // A service paused on this playlist gets the blinking current time, matching what
                // a Paused state broadcast would show.
                if (activity.audioService != null
                        && activity.isServicePlayingPlaylist()
                        && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    Audio158687.startBlinking(activity);
                }
                Audio158687.isCacheLoggingEnabled();
            }
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No usable saved playlist: build it from the track resources through the manager's
            // EXPAND action, which also shows the refresh progress indicator.
            this.activity.expandPlaylist();

        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Same check as for a loaded playlist, again taken before the field is replaced.
            final boolean usingCurrentList = (activity.audioService != null
                    && (activity.audioService.getPlaylist() == null || activity.audioService
                    .getPlaylist().isSamePlaylist(activity.playlist)));

            final RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playMode = activity.getShuffleMode();

            // Now that the expanded playlist is stored, update any existing reference to the playlist.
            Playlist pendingPlaylist = Audio158687_PlaylistManager.getCurrentPlaylist();
            if (pendingPlaylist != null) {
                activity.playlist = pendingPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playMode);

                Audio158687.syncServicePlaylist(activity, activity.playlist);
                Audio158687.refreshList(activity, activity.getListView());
                Audio158687.updateModeIndicators(activity);
                if (usingCurrentList) {
                    // Keep the service playing this activity's list.
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();
                }
                Audio158687.isCacheLoggingEnabled();
            }

            // Runs even when the manager returned no playlist, so the indicator started by
            // expandPlaylist is cleared either way.
            this.activity.hideProgressIndicator();

        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // Nothing to do once saved.

        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.ERROR"
                .equals(action)) {
            // The status travels as an enum constant name; valueOf throws on any other non-null
            // string.
            final String flattenedStatus = intent
                    .getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            if (flattenedStatus != null) {
                final PlaylistStatus status = PlaylistStatus.valueOf(flattenedStatus);
                switch (status) {
                    // Only an expansion failure needs handling here; other statuses are ignored.
                    case ERROR_EXPANDING:
                        // Prevent busy progress indicator from running continuously.
                        this.activity.hideProgressIndicator();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
