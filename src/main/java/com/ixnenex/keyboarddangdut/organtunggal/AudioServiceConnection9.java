package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection9
    implements ServiceConnection
{
    final Audio158872 activity;

    AudioServiceConnection9(Audio158872 audio158872)
    {
        activity = audio158872;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder holding an AudioService, or the cast throws.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.refreshViews();
        Audio158872.updateControls();
        if(activity.audioService.getState() == PlaybackState.Paused)
            Audio158872.handlePausedState(activity);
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
                    activity.audioService.setPlayMode(Audio158872.getCurrentPlaylistId());
                    Audio158872.getCurrentPlaylistId();
                    PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                    if(adapter != null)
                        adapter.updatePlaylist(playlist1);
                }
            } else
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reload();
                activity.audioService.setPlayMode(Audio158872.getCurrentPlaylistId());
            }
            Audio158872.getCurrentPlaylistId();
            // The pending sync is applied only after both sides hold the same playlist.
            if(activity.pendingSync)
            {
                Audio158872.applyPendingSync(activity);
                Audio158872.refreshPlaylistView(activity);
            }
        }
        Audio158872.onServiceReady(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared here; audioService keeps its reference.
        activity.serviceBound = false;
    }
}
