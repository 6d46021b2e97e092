/*
 * Connects Audio158901 to the playback service and syncs the two on connection: it stores the
 * service, sets serviceConnected, refreshes the seek bar, starts blinking when paused, reconciles
 * playlists and refreshes the shuffle and repeat indicators. Disconnection only clears the flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection
{
    final Audio158901 audio;

    AudioServiceConnection2(Audio158901 param)
    {
        audio = param;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder wrapping an AudioService, or the casts throw
        // ClassCastException.
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        if(audio.audioService.getPlaybackState() == PlaybackState.Paused)
            audio.loadingIndicator.startBlinking();
        if(audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            // The service has no tracks, so it receives the activity's playlist, its pending state
            // is reset, and pending play is set from sDefaultEnabled.
            if(playlist == null || playlist.size() == 0)
            {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.clearPending();
                audio.audioService.setPendingPlay(Audio158901.sDefaultEnabled);
            } else
            if(audio.playlist.isSamePlaylist(playlist))
            {
                // When the service holds an equivalent playlist, the activity takes that instance,
                // so both share one object. A playlist that differs is left in place on both
                // sides.
                audio.playlist = playlist;
                audio.audioService.clearPending();
                audio.audioService.setPendingPlay(Audio158901.sDefaultEnabled);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            audio.updateCacheStates();
            // This only runs when the activity has a playlist.
            if(audio.initialLoad)
            {
                audio.refreshListAdapter(audio.getListView());
                audio.initialLoad = false;
            }
        }
        audio.updateShuffleIndicator(audio.getShuffleMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.serviceConnected = false;
    }
}
