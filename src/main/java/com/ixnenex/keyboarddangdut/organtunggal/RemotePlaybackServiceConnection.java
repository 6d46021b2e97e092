/*
 * Playback service binding for Audio158864. On connect it stores the service, sets serviceBound,
 * updates the seek bar and shows the paused state if playback is paused. It then reconciles
 * playlists: an empty or missing service playlist receives the activity's playlist, while an equal
 * one replaces the activity's and is pushed into the list adapter. Both of these cases clear
 * pending work and set pending play from debugLogging. A differing playlist is left unchanged on
 * both sides. Cache states are updated whenever the activity has a playlist, and finishConnect
 * runs last in every case.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ListAdapter;

final class RemotePlaybackServiceConnection implements ServiceConnection {

	final Audio158864 this_activity;
	
	//  ---------------------------------------------------------------
	
	RemotePlaybackServiceConnection( Audio158864 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void onServiceConnected( ComponentName className, IBinder service ) {
		
		this_activity.audioService = (AudioService) ( (ServiceBinder) service ).getService();
		this_activity.serviceBound = true;
		// serviceBound is already true while updateSeekBar() runs.
		this_activity.updateSeekBar();
		
		if (this_activity.audioService.getPlaybackState() == PlaybackState.Paused) {
			Audio158864.showPausedState(this_activity);
		}
		
		// Hand our playlist to the service, or take over
		// the service's playlist if it differs from ours
		if (this_activity.playlist != null && this_activity.audioService != null) {
			
			Playlist serv_list = this_activity.audioService.getPlaylist();
			// A null playlist and a zero-size playlist are both treated as empty.
			if (serv_list == null || serv_list.size() == 0) {
				this_activity.audioService.setPlaylist(this_activity.playlist);
				this_activity.audioService.clearPending();
				this_activity.audioService.setPendingPlay( Audio158864.debugLogging );
				
			} else if (this_activity.playlist.isSamePlaylist( serv_list )) {
				
				// Afterwards the activity and the service share the same Playlist object, and the
				// adapter below is pointed at it too.
				this_activity.playlist = serv_list;
				this_activity.audioService.clearPending();
				this_activity.audioService.setPendingPlay( Audio158864.debugLogging );
				
				// Reload playlist view
				ListAdapter adapter = this_activity.getListAdapter();
				if ( adapter != null ) {
					PlaylistAdapter list_adapter = (PlaylistAdapter) adapter;
					list_adapter.setPlaylist( serv_list );
				}
			}  // END if has differences...
			
			this_activity.updateCacheStates();
			
			// The list and cache views are refreshed only once uiReady is true; before that, only
			// the cache states are updated.
			if (this_activity.uiReady) {
				this_activity.updateListAdapter(this_activity.getListView());
				Audio158864.refreshCacheView(this_activity);
			}
		}  // END Load play order...
		
		Audio158864.finishConnect(this_activity);
		
	}  // end onServiceConnected
	
	//  ---------------------------------------------------------------

	@Override
	public void onServiceDisconnected( ComponentName className ) {
		
		this_activity.serviceBound = false;
		
	}  // end onServiceDisconnected
	
}
