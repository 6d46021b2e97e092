/*
 * Fills in Audio158893's audioService and serviceBound when the player service binds. It syncs the
 * seek bar and starts blinking if playback is paused, then settles the playlist. An absent or
 * empty service playlist receives the activity's list; an equal one replaces the activity's and
 * adapter's, and pending play is reset to Audio158893.enabled in both cases. A differing non-empty
 * service playlist leaves both as they are. The first connection also rebuilds the list adapter
 * once.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Takes the bound audio service and settles whose playlist wins: the service's if non-empty and
 * the same playlist, otherwise this activity's.
 */
final class AudioServiceConnection158893 implements ServiceConnection
{
    final Audio158893 activity;

    AudioServiceConnection158893(Audio158893 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        activity.audioService = (AudioService)((ServiceBinder)binder).getService();
        // Set before the calls below, which may check the binding.
        activity.serviceBound = true;
        activity.updateSeekBar();
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
            activity.startBlinking();

        if (activity.playlist != null)
        {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // An absent or empty service playlist is seeded from the activity's own list.
            if (servicePlaylist == null || servicePlaylist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158893.enabled);
            }
            else if (activity.playlist.isSamePlaylist(servicePlaylist))
            {
                // Sharing the service's object keeps later order changes visible to both sides.
                activity.playlist = servicePlaylist;
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158893.enabled);
                PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(servicePlaylist);
            }
            // Runs whichever branch was taken, as long as the activity has a playlist.
            activity.updateCacheStates();
            // firstLoad is cleared after the rebuild, so later reconnections skip it.
            if (activity.firstLoad)
            {
                activity.updateListAdapter(activity.getListView());
                activity.firstLoad = false;
            }
        }
        // Indicators update even when the activity has no playlist.
        activity.updateShuffleIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the flag is cleared; audioService keeps its last reference.
        activity.serviceBound = false;
    }
}
