/*
 * Connection callback for Audio158704's binding to AudioService. On connect it stores the service,
 * refreshes the seek bar, starts blinking if playback is paused, and reconciles playlists: an
 * empty service queue receives this screen's list, a matching one replaces the screen's copy.
 * Cache states and, on the first load, the list view are then refreshed. Disconnect only clears
 * serviceBound.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionA implements ServiceConnection {
	ServiceConnectionA(Audio158704 a) {
		owner = a;
	}
	
    /**
     * Adopts the bound player and reconciles its playlist with this screen's.
     */
    public final void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds only for an in-process ServiceBinder; a binder of another type throws
		// ClassCastException here.
		ServiceBinder binder = (ServiceBinder)service;
		owner.audioService = (AudioService)binder.getService();
		owner.serviceBound = true;
		
		owner.updateSeekBar();
		
		if (owner.audioService.getPlaybackState() == PlaybackState.Paused) {
			owner.startBlinking();
		}
		
		// Without a screen playlist no reconciling happens, but the shuffle and repeat icons below
		// are still updated.
		if (owner.playlist != null && owner.audioService != null) {
			Playlist playlist = owner.audioService.getPlaylist();
			
			// An empty service playlist takes this screen's playlist.
			if (playlist == null || playlist.size() == 0) {
				owner.audioService.setPlaylist(owner.playlist);				
				// clearPending runs before setPendingPlay in both branches, so the flag is set on
				// a cleared pending state.
				owner.audioService.clearPending();
				owner.audioService.setPendingPlay(Audio158704.flag);
			} else {
				// On a match the service's instance is kept so both share one list; otherwise
				// neither side changes.
				if (owner.playlist.isSamePlaylist(playlist)) {
					owner.playlist = playlist;
					
					owner.audioService.clearPending();
					owner.audioService.setPendingPlay(Audio158704.flag);
	
					// The adapter may be null; then only owner.playlist is swapped.
					PlaylistAdapter listAdapter = (PlaylistAdapter)owner.getListAdapter();
					
					if (listAdapter != null) {
						listAdapter.setPlaylist(playlist);
					}
				}
			}	

			owner.updateCacheStates();
			
			// The list is shown again on the first load, which may start autoplay.
			if (owner.initialLoad) {
				owner.updateListView(owner.getListView());
			}
		}
		
		owner.updateShuffleIcon(owner.getPlayOrder());
		owner.updateRepeatIcon(owner.getRepeatMode());
    }
    
    public final void onServiceDisconnected(ComponentName name) {
    	// audioService keeps its last value, so code that only checks it for null still sees the
    	// old reference after a disconnect.
    	owner.serviceBound = false;
    }

    final Audio158704 owner;
}
