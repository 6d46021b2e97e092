/*
 * On connecting to the playback service, stores it, marks it bound, refreshes progress and starts
 * blinking if playback is paused. It then reconciles playlists: when the service holds a non-empty
 * list equal to the activity's, the activity and adapter adopt the service's instance; when the
 * service list is null or empty, the activity's list is pushed to it; a different non-empty list
 * is left alone. Cache states are refreshed, any deferred list set-up runs once, and shuffle and
 * repeat indicators are updated.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {
	PlaybackServiceConnection2(Audio158903 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder binder) {
		audio.audioService = (AudioService)((ServiceBinder)binder).getService();
		audio.serviceBound = true;
		audio.refreshProgress();
		
		final AudioService service = audio.audioService;
		if (service.getPlaybackState() == PlaybackState.Paused) {
			audio.seekUpdater.startBlinking();
		}
		if (audio.playlist != null && audio.audioService != null) {
			final Playlist serviceList = audio.audioService.getPlaylist();
			if (serviceList != null && serviceList.size() != 0) {
				// Adopting the service's own instance keeps the activity, adapter and service
				// working on one object.
				if (audio.playlist.isSamePlaylist(serviceList)) {
					audio.playlist = serviceList;
					audio.audioService.clearPending();
					audio.audioService.setPendingPlay(Audio158903.sharedFlag);
					PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(serviceList);
					}
				}
			} else {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.clearPending();
				audio.audioService.setPendingPlay(Audio158903.sharedFlag);
			}
			audio.updateCacheStates();
			
			// pendingAutoPlay is cleared after setupList, so the set-up runs only once per
			// request.
			if (audio.pendingAutoPlay) {
				audio.setupList(audio.getListView());
				audio.pendingAutoPlay = false;
			}
		}
		audio.updateShuffleIndicator(audio.getShuffleMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		audio.serviceBound = false;
	}
	
	final Audio158903 audio;
}
