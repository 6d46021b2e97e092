/*
 * Binds the activity to the playback service and reconciles the two playlists once the binder
 * arrives. On connect it stores the service, marks the activity bound, refreshes the seek bar and
 * the blink indicator, then either adopts the service's matching non-empty playlist or pushes the
 * activity's playlist into an empty service. Cache states and the shuffle and repeat icons are
 * refreshed afterwards, and on disconnect only the bound flag is cleared.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltAudioServiceConnection
    implements ServiceConnection
{
    final Audio158874 activity;

    AltAudioServiceConnection(Audio158874 audio158874)
    {
        activity = audio158874;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder is cast to ServiceBinder, so the bound service must return that binder type
        // or this line throws ClassCastException.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.isBound = true;
        activity.updateSeekBar();
        // A paused player starts the loading indicator blinking, so the paused state shows as soon
        // as the activity binds.
        if(activity.audioService.getPlaybackState() == PlaybackState.Paused)
            activity.loadingIndicator.startBlinking();
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist1 = activity.audioService.getPlaylist();
            // Null or size 0 counts as empty. A non-empty service playlist that does not match is
            // left alone, and the activity keeps its own list.
            if(playlist1 != null && playlist1.size() != 0)
            {
                if(activity.playlist.isSamePlaylist(playlist1))
                {
                    // The service's instance replaces the activity's, so both sides and the list
                    // adapter then share one playlist object.
                    activity.playlist = playlist1;
                    activity.audioService.clearPending();
                    activity.audioService.setPendingPlay(Audio158874.enabled);
                    PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(playlist1);
                }
            } else
            {
                // The service had nothing loaded, so it takes the activity's playlist. Pending
                // work is cleared before the pending-play flag is set from Audio158874.enabled.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158874.enabled);
            }
            activity.updateCacheStates();
            // The first list refresh is applied only after both sides hold the same playlist.
            if(activity.isFirstLaunch)
            {
                activity.updateListView(activity.getListView());
            }
        }
        // The icons are refreshed even when the activity has no playlist.
        activity.updateShuffleIcon(activity.getPlaylistMode());
        activity.updateRepeatIcon(activity.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.isBound = false;
    }
}
