/*
 * Applies the playlist manager service's results to the list activity. LOADED and EXPANDED both
 * adopt the manager's current playlist, put the activity's stored repeat and shuffle modes on it,
 * sync it into the audio service and rebuild the list and indicators. LOADED also asks the manager
 * to save the playlist and refreshes progress, while EXPANDED ends the refresh spinner. NOT_LOADED
 * starts an expand, whose EXPANDED broadcast later comes back here, so loading falls back to
 * expanding. An ERROR with status ERROR_EXPANDING also ends the spinner, and SAVED takes no
 * action.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158903$PlaylistManagerReceiver extends BroadcastReceiver {
    
	final Audio158903 activity;

    public Audio158903$PlaylistManagerReceiver(Audio158903 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();     
		boolean playlistIsSelected = false;
		if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {     
			// Computed before the playlist field is replaced. It is true when the service has no
			// playlist or holds the same one as the old activity playlist, so the new playlist
			// goes to the service only if it was already the one in use. It is never true with a
			// null service, which keeps the later setPlaylist call from running on null.
			playlistIsSelected = (activity.audioService != null && 
					(activity.audioService.getPlaylist() == null || 
					activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) ? true : false;
			// The modes are read before the swap and put on the new object, so the user's choices
			// carry over to it.
			RepeatMode repeatMode = activity.getRepeatMode();
		    PlayOrder shuffleMode = activity.getShuffleMode();
			Playlist newPlaylist = Audio158903_PlaylistManager.getCurrentPlaylist();
    		if (newPlaylist != null) { 
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode); 
			    activity.playlist.setPlayOrder(shuffleMode); 
				activity.syncServicePlaylist(activity.playlist);
                activity.setupList(activity.getListView());
    		    activity.updateShuffleIndicator(activity.getShuffleMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                activity.savePlaylist();
                if (playlistIsSelected) {
        			activity.audioService.setPlaylist(activity.playlist);
        			activity.audioService.clearPending(); 
                }
    		    activity.refreshProgress();
    			// If the service is paused on this playlist, the blinking that marks the pause
    			// starts again.
    			if (activity.audioService != null && activity.isServicePlayingPlaylist() && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
    				if (activity.seekUpdater != null) {
        				activity.seekUpdater.startBlinking();
    				}
    			}
    		} 
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.expandPlaylist();
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			playlistIsSelected = (activity.audioService != null && 
					(activity.audioService.getPlaylist() == null || 
					activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) ? true : false;
			RepeatMode repeatMode = activity.getRepeatMode();
		    PlayOrder shuffleMode = activity.getShuffleMode();
			Playlist newPlaylist = Audio158903_PlaylistManager.getCurrentPlaylist();
    		if (newPlaylist != null) { 
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode); 
			    activity.playlist.setPlayOrder(shuffleMode); 
				activity.syncServicePlaylist(activity.playlist);
                activity.setupList(activity.getListView());
    		    activity.updateShuffleIndicator(activity.getShuffleMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                if (playlistIsSelected) {
        			activity.audioService.setPlaylist(activity.playlist);
        			activity.audioService.clearPending(); 
                }
    		} 
    		activity.hideRefreshProgress();
		} else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.ERROR".equals(action)) { 
			String statusString = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// valueOf throws IllegalArgumentException for a status name that is not a
				// PlaylistStatus constant.
				PlaylistStatus status = PlaylistStatus.valueOf(statusString);
				switch (status) {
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
