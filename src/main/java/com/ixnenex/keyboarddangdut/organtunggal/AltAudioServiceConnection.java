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
        // The binder must be a ServiceBinder holding an AudioService, or the cast throws.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.isBound = true;
        activity.updateSeekBar();
        Audio158874.updateControls();
        if(activity.audioService.getState() == PlaybackState.Paused)
            Audio158874.handlePausedState(activity);
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist1 = activity.audioService.getPlaylist();
            // If the service holds a non-empty playlist that differs from the activity's, the
            // activity and its adapter adopt the service's list. If the service's list is missing
            // or empty, the service is given the activity's list.
            if(playlist1 != null && playlist1.size() != 0)
            {
                if(activity.playlist.isSamePlaylist(playlist1))
                {
                    activity.playlist = playlist1;
                    activity.audioService.reload();
                    activity.audioService.setPlayMode(Audio158874.getCurrentPlaylistId());
                    Audio158874.getCurrentPlaylistId();
                    PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                    if(adapter != null)
                        adapter.updatePlaylist(playlist1);
                }
            } else
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reload();
                activity.audioService.setPlayMode(Audio158874.getCurrentPlaylistId());
            }
            Audio158874.getCurrentPlaylistId();
            // The pending sync is applied only after both sides hold the same playlist.
            if(activity.isFirstLaunch)
            {
                Audio158874.applyPendingSync(activity);
                Audio158874.refreshPlaylistView(activity);
            }
        }
        Audio158874.onServiceReady(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared here; audioService keeps its reference.
        activity.isBound = false;
    }
}
