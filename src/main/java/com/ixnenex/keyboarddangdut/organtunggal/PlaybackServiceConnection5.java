package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ListAdapter;

/**
 * Binds the activity to the playback service and, once the binder arrives, reconciles the
 * activity's playlist with the service's.
 */
final class PlaybackServiceConnection5 implements ServiceConnection {

	final Audio158862 this_activity;
	
	//  ---------------------------------------------------------------
	
	PlaybackServiceConnection5( Audio158862 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void onServiceConnected( ComponentName className, IBinder service ) {
		
		// The binder must be a ServiceBinder that wraps an AudioService; any other binder type
		// throws ClassCastException here.
		this_activity.audioService = (AudioService) ( (ServiceBinder) service ).getService();
		this_activity.serviceConnected = true;
		// serviceConnected is set first, so the flag is already true while updateSeekBar() runs.
		this_activity.updateSeekBar();
		
		if (this_activity.audioService.getPlaybackState() == PlaybackState.Paused) {
			this_activity.loadingIndicator.startBlinking();
		}
		
		// Hand our playlist to the service, or take over
		// the service's playlist if it differs from ours
		if (this_activity.playlist != null && this_activity.audioService != null) {
			
			Playlist serv_list = this_activity.audioService.getPlaylist();
			// A missing or empty service list is filled from ours. Otherwise, if the lists differ,
			// the service's list replaces ours.
			if (serv_list == null || serv_list.size() == 0) {
				this_activity.audioService.setPlaylist(this_activity.playlist);
				this_activity.audioService.clearPending();
				this_activity.audioService.setPendingPlay( Audio158862.debugLogging );
				
			} else if (this_activity.playlist.isSamePlaylist( serv_list )) {
				
				this_activity.playlist = serv_list;
				this_activity.audioService.clearPending();
				this_activity.audioService.setPendingPlay( Audio158862.debugLogging );
				
				// Reload playlist view
				ListAdapter adapter = this_activity.getListAdapter();
				if ( adapter != null ) {
					PlaylistAdapter list_adapter = (PlaylistAdapter) adapter;
					list_adapter.setPlaylist( serv_list );
				}
			}  // END if has differences...
			
			this_activity.updateCacheStates();
			
			// The list is refreshed only while a fresh start still waits for its first selection.
			if (this_activity.pendingSelection) {
				this_activity.updateListAdapter(this_activity.getListView());
			}
		}  // END Load play order...
		
		this_activity.updateShuffleIcon(this_activity.getPlayOrder());
		this_activity.updateRepeatIcon(this_activity.getRepeatMode());
		
	}  // end onServiceConnected
	
	//  ---------------------------------------------------------------

	@Override
	public void onServiceDisconnected( ComponentName className ) {
		
		// Only the flag is cleared. audioService keeps its last reference.
		this_activity.serviceConnected = false;
		
	}  // end onServiceDisconnected
	
}
