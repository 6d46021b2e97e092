/*
 * Links the Audio158699 activity to the audio service. On connect it stores the service, refreshes
 * the seek bar and starts blinking if playback is paused. It then reconciles the activity's
 * playlist with the one the service holds, and finishes by updating cache states and mode
 * indicators. On disconnect only the connected flag is cleared, and the service reference stays
 * set.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionAlt
    implements ServiceConnection
{

    final Audio158699 activity;

    AudioServiceConnectionAlt(Audio158699 audio)
    {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder whose service is an AudioService, or these casts
        // throw.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceConnected = true;
        activity.updateSeekBar();
        if(activity.audioService.getPlaybackState() == PlaybackState.Paused)
            activity.startBlinking();
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            // A null or empty service playlist is replaced by the activity's playlist. A different
            // non-empty one is left alone, and no pending play is set for it.
            if(playlist == null || playlist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158699.autoPlayEnabledFlag);
            } else
            if(activity.playlist.isSamePlaylist(playlist))
            {
                // For the same playlist the activity adopts the service's instance, and the
                // adapter is pointed at it, so both show one shared object.
                activity.playlist = playlist;
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158699.autoPlayEnabledFlag);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            activity.updateCacheStates();
            // The list position is restored only on the first connect, then the flag is cleared so
            // later reconnects keep the current scroll.
            if(activity.firstLoad)
            {
                activity.restoreListState(activity.getListView());
                Audio158699.clearFirstLoad(activity);
            }
        }
        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.serviceConnected = false;
    }
}
