/*
 * Reacts to the playlist manager service's broadcasts for the activity. A loaded or expanded
 * playlist is read from Audio158867_PlaylistManager's current playlist, given the saved repeat
 * mode and play order, synchronized with the audio service and shown in the list. A not-loaded
 * result starts an expansion instead. Loading also requests a save and restores the paused blink,
 * while expansion and an ERROR_EXPANDING error hide the refresh progress that expandPlaylist
 * showed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158867$PlaylistManagerReceiver
extends BroadcastReceiver
{

    final Audio158867 activity;

    public Audio158867$PlaylistManagerReceiver(Audio158867 activity1)
    {
    	super();
        activity = activity1;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean flag = false;
        String s = intent.getAction();
        PlayOrder playOrder;
        RepeatMode repeatMode;
        Playlist playlist1;
        if("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(s))
        {
            boolean flag1;
            boolean flag2;
            // The service's playlist is replaced only when it has none or holds the activity's
            // current playlist. This is decided before the activity's playlist field is
            // overwritten below, so a service playing another playlist keeps it.
            if(activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)))
            {
                flag1 = true;
            } else
            {
                flag1 = false;
            }
            // Saved preferences override the fetched playlist's own settings, because
            // getRepeatModeOrDefault and getPlayOrder read the stored choices first.
            repeatMode = activity.getRepeatModeOrDefault();
            playOrder = activity.getPlayOrder();
            // When the manager holds no current playlist, this broadcast changes nothing.
            playlist1 = Audio158867_PlaylistManager.getCurrentPlaylist();
            if(playlist1 != null)
            {
                activity.playlist = playlist1;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                // synchronizePlaylist carries the service's current track index and playback state
                // over to the new playlist when the two match.
                activity.synchronizePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlayOrder());
                activity.updateRepeatIndicator(activity.getRepeatModeOrDefault());
                // The loaded playlist is written back through the manager's SAVE action.
                activity.requestPlaylistSave();
                if(flag1)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
                activity.updateSeekBar();
                if(activity.audioService != null)
                {
                    flag2 = activity.isPlaylistPlaying();
                    flag = false;
                    if(flag2)
                    {
                        flag = false;
                        // The current time starts blinking only when the service is paused on this
                        // playlist.
                        if(activity.audioService.getPlaybackState() == PlaybackState.Paused)
                        {
                            flag = true;
                        }
                    }
                    if(flag && activity.loadingIndicator != null)
                    {
                        activity.loadingIndicator.startBlinking();
                    }
                }
            }
        } else
        if("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(s))
        {
            // No saved playlist could be loaded, so the list is rebuilt from the resource arrays.
            // expandPlaylist shows refresh progress until PLAYLIST_EXPANDED or an error arrives.
            activity.expandPlaylist();
        } else
        if("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(s))
        {
            boolean flag3;
            // Same condition as in the load branch, evaluated before the playlist field changes.
            if(activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)))
            {
                flag3 = true;
            } else
            {
                flag3 = false;
            }
            repeatMode = activity.getRepeatModeOrDefault();
            playOrder = activity.getPlayOrder();
            playlist1 = Audio158867_PlaylistManager.getCurrentPlaylist();
            if(playlist1 != null)
            {
                activity.playlist = playlist1;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.synchronizePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlayOrder());
                activity.updateRepeatIndicator(activity.getRepeatModeOrDefault());
                // No save is requested here, because expandPlaylist asks the manager to save after
                // expanding.
                if(flag3)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
            }
            // Progress is hidden even when the manager returned no playlist.
            activity.hideRefreshProgress();
        } else
        if(!"com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(s)
                && "com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.ERROR".equals(s))
        {
            String s1 = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            if(s1 != null)
            {
                // Only an expansion failure is handled, and any other status leaves the screen as
                // it is. A status name that is not a PlaylistStatus constant makes valueOf throw
                // IllegalArgumentException.
                switch(PlaylistStatus.valueOf(s1)) {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;
                
                default:
                    break;
                }
            }
        }
    }
}
