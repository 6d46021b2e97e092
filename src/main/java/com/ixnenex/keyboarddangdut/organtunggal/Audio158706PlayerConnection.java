package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On binding, keeps the audio service and reconciles its playlist with this screen's.
 */
final class Audio158706PlayerConnection implements ServiceConnection
{
    final Audio158706 audio;

    Audio158706PlayerConnection(Audio158706 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
    {
        // The binder must be a ServiceBinder wrapping an AudioService, or this cast throws.
        this.audio.audioService = ((AudioService)((ServiceBinder)paramIBinder).getService());
        this.audio.serviceBound = true;
        this.audio.updateSeekBar();
        if (this.audio.audioService.getPlaybackState() == PlaybackState.Paused)
            Audio158706.syncPausedState(this.audio);
        if ((this.audio.playlist != null) && (this.audio.audioService != null))
        {
            Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            // A non-empty service playlist replaces ours only if it is the same playlist, and then
            // the adapter switches to it. If the service playlist is missing or empty, ours is
            // pushed to the service instead.
            if ((servicePlaylist != null) && (servicePlaylist.size() != 0))
            {
                if (this.audio.playlist.isSamePlaylist(servicePlaylist))
                {
                    this.audio.playlist = servicePlaylist;
                    this.audio.audioService.clearPending();
                    this.audio.audioService.setPendingPlay(Audio158706.defaultPendingPlay());
                    PlaylistAdapter adapter = (PlaylistAdapter)this.audio.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(servicePlaylist);
                }
            }
            else
            {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.clearPending();
                this.audio.audioService.setPendingPlay(Audio158706.defaultPendingPlay());
            }
            this.audio.updateCacheStates();
            // On the first launch the first track is played once a playlist exists.
            if (this.audio.restorePending)
            {
                this.audio.playTrack(0);
                Audio158706.clearFirstLoad(this.audio);
            }
        }
        // Runs whether or not a playlist exists.
        Audio158706.updateModeIndicators(this.audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName paramComponentName)
    {
        // Only the bound flag is cleared; audioService is not reset here.
        this.audio.serviceBound = false;
    }
}
