package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Manages the connection to the {@link AudioService} used for audio playback.
 */
final class PlayerServiceConnection implements ServiceConnection {
	/**
	 * The activity whose fields every callback below reads and writes.
	 */
	final Audio158897 owner;
	PlayerServiceConnection(Audio158897 owner1)
	{
		super();
		owner = owner1;
	}

    /**
     * Called when a connection to the Service has been established, with
     * the {@link android.os.IBinder} of the communication channel to the
     * Service.
     * 
     * @param className The concrete component name of the service that has
     *        been connected.
     * 
     * @param service The IBinder of the Service's communication channel,
     *        which you can now make calls on.
     */
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        // We've bound to AudioService, cast the binder and get the service instance
    	owner.audioService = (AudioService) ((ServiceBinder) service).getService();
    	// Set only after audioService is assigned, so a true bound means the reference has been
    	// filled in.
    	owner.bound = true;
    	owner.updateSeekBar();
    	// audioService is used here without a null check, so the binder must always yield an
    	// AudioService. The null test below does not cover this call.
    	if (owner.audioService.getPlaybackState() == PlaybackState.Paused)
    		owner.startBlinking();  // If audio is paused, blink the current time.
        // Update our playlist with the service's playlist if anything has changed.
        if (owner.playlist != null && owner.audioService != null)
        {
        	Playlist newList = owner.audioService.getPlaylist();
        	// A missing playlist and an empty one are treated alike. The activity's list is pushed
        	// into the service and the activity keeps its own.
        	if (newList == null || newList.size() == 0) {
                // Set the current playlist
        		owner.audioService.setPlaylist(owner.playlist);
        		owner.audioService.clearPending();
        		owner.audioService.setPendingPlay(Audio158897.debug);
        	} else if (owner.playlist.isSamePlaylist(newList)) {
                // Somehow the playlist has changed, use the new one
        		owner.playlist = newList;
        		owner.audioService.clearPending();
        		owner.audioService.setPendingPlay(Audio158897.debug);
        		// Update the adapter
        		PlaylistAdapter adapter = 
        			(PlaylistAdapter) owner.getListAdapter();
        		// The list adapter may not be attached. In that case only the playlist field is
        		// replaced.
        		if (adapter != null)
        			adapter.setPlaylist(owner.playlist);
        	}
        	owner.updateCacheStates();
        	// On the first load, restore the list
        	if (owner.firstLoad) {
        		// Runs after the playlist merge, so first-load handling sees the reconciled list.
        		owner.restoreListState(owner.getListView());
        		owner.firstLoad = false;
        	}	
        }
    	// Runs even when there is no playlist, so the controls are refreshed on every connection.
    	owner.updateModeIndicators();
    }

    /**
     * Called when a connection to the Service has been lost.
     * 
     * @param className The concrete component name of the service whose
     *        connection has been lost.
     */
    @Override
    public final void onServiceDisconnected(ComponentName className) {
    	// Only the flag is cleared and audioService keeps its last reference. Test bound, not
    	// null, to know whether the service is connected.
    	owner.bound = false;
    }
}
