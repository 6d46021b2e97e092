package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {
	final Audio158898 owner;
	PlayerServiceConnection2(Audio158898 owner1)
	{
		super();
		owner = owner1;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
    {
        owner.audioService = (AudioService) ((ServiceBinder) service).getService();
    	// Set only after audioService is assigned, so a true bound means the reference has been
    	// filled in.
    	owner.bound = true;
    	owner.updateSeekBar();
    	// audioService is used without a null check, so the binder must always yield an
    	// AudioService.
    	if (owner.audioService.getPlaybackState() == PlaybackState.Paused)
    		owner.startBlinking();  // If audio is paused, blink the current time.
        // Update our playlist with the service's playlist if anything has changed.
        if (owner.playlist != null && owner.audioService != null)
        {
        	Playlist newList = owner.audioService.getPlaylist();
        	// Missing or empty service playlist: the activity's list is pushed in. A matching
        	// non-empty one replaces the activity's list.
        	if (newList == null || newList.size() == 0) {
                // Set the current playlist
        		owner.audioService.setPlaylist(owner.playlist);
        		owner.audioService.clearPending();
        		owner.audioService.setPendingPlay(Audio158898.debug);
        	} else if (owner.playlist.isSamePlaylist(newList)) {
                // Somehow the playlist has changed, use the new one
        		owner.playlist = newList;
        		owner.audioService.clearPending();
        		owner.audioService.setPendingPlay(Audio158898.debug);
        		// Update the adapter
        		PlaylistAdapter adapter = 
        			(PlaylistAdapter) owner.getListAdapter();
        		// The adapter may not be attached, and then only the field changes.
        		if (adapter != null)
        			adapter.setPlaylist(owner.playlist);
        	}
        	owner.updateCacheStates();
        	// On the first load, apply it and start the playlist task
        	if (owner.firstLoad) {
        		// Runs after the merge, so first-load handling sees the reconciled list.
        		owner.restoreListState(owner.getListView());
        		owner.firstLoad = false;
        	}	
        }
    	owner.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
    	// audioService keeps its reference, so rely on bound, not null.
    	owner.bound = false;
    }
}
