/*
 * Wires the owner to the bound playback service: it stores the service, refreshes the seek bar and
 * blinking, and then reconciles playlists. An empty service playlist receives the owner's
 * playlist; a matching one replaces the owner's and the adapter's copy.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection6 implements ServiceConnection {
	PlayerServiceConnection6(Audio158703 a) {
		owner = a;
	}
	
    public final void onServiceConnected(ComponentName name, IBinder service) {
		ServiceBinder binder = (ServiceBinder)service;
		owner.audioService = (AudioService)binder.getService();
		owner.connected = true;
		
		owner.updateSeekBar();

		Audio158703.isPositionFallbackEnabled();
		
		if (owner.audioService.getPlaybackState() == PlaybackState.Paused) {
			// A paused service starts the time display blinking, so the paused state shows right
			// after binding.
			Audio158703.startBlinking(owner);
		}
		
		if (owner.playlist != null && owner.audioService != null) {
			Playlist playlist = owner.audioService.getPlaylist();
			
			if (playlist == null || playlist.size() == 0) {
				owner.audioService.setPlaylist(owner.playlist);				
				owner.audioService.clearPending();
				owner.audioService.setPendingPlay(Audio158703.isCacheUpdateEnabled());
			} else {
				// A different non-empty playlist on the service is left alone, and the owner keeps
				// its own.
				if (owner.playlist.isSamePlaylist(playlist)) {
					// Adopting the service's instance makes the owner, the adapter and the service
					// share one playlist object.
					owner.playlist = playlist;
					
					owner.audioService.clearPending();
					owner.audioService.setPendingPlay(Audio158703.isCacheUpdateEnabled());
					
					Audio158703.isCacheUpdateEnabled();
	
					PlaylistAdapter listAdapter = (PlaylistAdapter)owner.getListAdapter();
					
					if (listAdapter != null) {
						listAdapter.setPlaylist(playlist);
					}
				}
			}	

			// Cache states are refreshed after the playlist is settled, so rows match the
			// service's current item.
			owner.updateCacheStates();
			
			// Track 0 is played only on the first load.
			if (owner.firstLoad) {
				Audio158703.playFirstTrack(owner);
				Audio158703.clearFirstLoad(owner);
			}
		}
		
		Audio158703.updateModeIndicators(owner);
    }
    
    public final void onServiceDisconnected(ComponentName name) {
    	owner.connected = false;
    }

    final Audio158703 owner;
}
