/*
 * Reacts to the playlist manager's broadcasts for the owning activity. On PLAYLIST_LOADED or
 * PLAYLIST_EXPANDED it takes the manager's current playlist, reapplies the activity's saved repeat
 * mode and play order, syncs it with the service, refreshes the list and indicators, and gives it
 * to the service when the service held the activity's old playlist or none. Loaded additionally
 * saves the playlist and restores the seek bar and the paused blinking; expanded hides the refresh
 * spinner. PLAYLIST_NOT_LOADED starts an expansion, and an ERROR carrying ERROR_EXPANDING hides
 * the spinner. PLAYLIST_SAVED is registered in onStart but matches no branch here.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Receives broadcasts from the playlist manager service.
 */
public class Audio158893$PlaylistManagerReceiver
        extends BroadcastReceiver
{
    //
    // Private data
    //

    final Audio158893 activity;

    //
    // Public methods
    //

    public Audio158893$PlaylistManagerReceiver(Audio158893 activity)
    {
        // Kept for the receiver's whole life; the activity registers it in onStart and unregisters
        // it in onStop.
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null action matches none of the literal comparisons and is ignored.
        String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.broadcast.PLAYLIST_LOADED"
                .equals(action))
        {
            // Only hand the new playlist to the service if it is playing ours
            final boolean updateService = (activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            // updateService above is computed before activity.playlist is replaced, so it compares
            // the service's playlist with the old one. Repeat mode and order come from shared
            // preferences through the activity's getters, so the user's choices override whatever
            // the loaded playlist carried.
            RepeatMode currentRepeat = activity.getRepeatMode();
            PlayOrder currentPlaylist = activity.getPlaylistMode();
            // The manager hands the result over through a static field; a null result leaves the
            // activity's playlist and views untouched.
            Playlist newPlaylist = Audio158893_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null)
            {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(currentRepeat);
                activity.playlist.setPlayOrder(currentPlaylist);

                // Change the state of the current playlist, when appropriate.
                Audio158893.syncPlaylistState(activity, activity.playlist);

                // Update the view of the ListView
                activity.updateListAdapter(activity.getListView());

                // Update the shuffle playlist mode indicator
                activity.updateShuffleIndicator(activity.getPlaylistMode());

                // Update the repeat mode indicator
                activity.updateRepeatIndicator(activity.getRepeatMode());

                // savePlaylist makes this playlist the manager's current one again and asks it to
                // write the file.
                activity.savePlaylist();

                // setPlaylist is followed by clearPending here, as it is at each point where the
                // activity hands a playlist to the service.
                if (updateService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }

                // The seek bar is enabled only if the new playlist is the one the service holds.
                activity.updateSeekBar();
                // Paused is the only state that blinks the time, so after a reload the blinking is
                // started again when the service is paused on this playlist.
                if (activity.audioService != null &&
                        activity.isPlayingPlaylist() &&
                        activity.audioService.getPlaybackState() == PlaybackState.Paused)
                {
                    // Tell the UI it's paused
                    activity.startBlinking();
                }
            }
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action))
        {
            // Trigger active expand-and-save
            activity.expandPlaylist();
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action))
        {
            // Only hand the new playlist to the service if it is playing ours
            final boolean updateService = (activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            // Same steps as for a loaded playlist, except there is no save here (expandPlaylist
            // asks the manager to save after expanding) and no seek bar or blinking update.
            RepeatMode currentRepeat = activity.getRepeatMode();
            PlayOrder currentPlaylist = activity.getPlaylistMode();
            Playlist newPlaylist = Audio158893_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null)
            {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(currentRepeat);
                activity.playlist.setPlayOrder(currentPlaylist);

                Audio158893.syncPlaylistState(activity, activity.playlist);

                activity.updateListAdapter(activity.getListView());

                activity.updateShuffleIndicator(activity.getPlaylistMode());

                activity.updateRepeatIndicator(activity.getRepeatMode());

                if (updateService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
            }
            // The spinner is hidden even when the manager returned no playlist.
            activity.hideRefreshProgress();
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.broadcast.ERROR"
                .equals(action))
        {
            String statusString = intent.getStringExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            if (statusString != null)
            {
                // valueOf throws on an unknown status name; only ERROR_EXPANDING has an effect,
                // other statuses are ignored.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status)
                {
                    case ERROR_EXPANDING:
                    {
                        // Expansion of the playlist failed, so stop the spinner.
                        activity.hideRefreshProgress();
                        break;
                    }
                }
            }
        }
    }
}
