/*
 * Connects Audio158902 to the playback service and syncs the two on connection: it stores the
 * service, sets serviceBound, refreshes the seek bar, starts blinking when paused, reconciles
 * playlists and updates the indicators. Disconnection only clears serviceBound.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionTwo implements ServiceConnection
{
    final Audio158902 audio;

    AudioServiceConnectionTwo(Audio158902 param)
    {
        audio = param;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The casts throw ClassCastException unless the binder is a ServiceBinder wrapping an
        // AudioService.
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        if(audio.audioService.getPlaybackState() == PlaybackState.Paused)
            audio.startBlinking();
        if(audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            if(playlist == null || playlist.size() == 0)
            {
                // An empty or missing service playlist is replaced by the activity's playlist, and
                // after pending state is cleared, pending play is set from allowRingtone.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.clearPending();
                audio.audioService.setPendingPlay(Audio158902.allowRingtone);
            } else
            if(audio.playlist.isSamePlaylist(playlist))
            {
                // For an equivalent playlist, the activity takes the service's instance and the
                // list adapter follows it. A playlist that differs changes nothing here.
                audio.playlist = playlist;
                audio.audioService.clearPending();
                audio.audioService.setPendingPlay(Audio158902.allowRingtone);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            audio.updateCacheStates();
            // This only runs when the activity has a playlist.
            if(audio.firstLoad)
            {
                audio.restoreListState(audio.getListView());
                audio.firstLoad = false;
            }
        }
        audio.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.serviceBound = false;
    }
}
