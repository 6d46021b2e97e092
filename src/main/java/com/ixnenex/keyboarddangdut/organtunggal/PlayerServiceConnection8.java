/*
 * Connects the player activity to its AudioService. On connect it stores the service, refreshes
 * controls, starts blinking when paused, then reconciles the activity's playlist with the
 * service's: the service copy is adopted when it is the same playlist, and the local one is handed
 * to the service when the service has none. Cache states, the list and mode indicators are
 * refreshed afterwards; disconnect only clears serviceBound.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection8 implements ServiceConnection {
	final Audio158787 playerActivity;

	PlayerServiceConnection8(Audio158787 playerActivity) {
		this.playerActivity = playerActivity;
	}

	public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.playerActivity.audioService = ((AudioService)((ServiceBinder)binder).getService());
    this.playerActivity.serviceBound = true;
    this.playerActivity.updatePlayerControls();
    // Paused playback starts the blink at once.
    if (this.playerActivity.audioService.getPlaybackState() == PlaybackState.Paused)
      this.playerActivity.startBlinking();
    // audioService was just assigned, so only a null local playlist skips the reconcile; mode
    // indicators still update either way.
    if ((this.playerActivity.playlist != null) && (this.playerActivity.audioService != null))
    {
      Playlist playlist = this.playerActivity.audioService.getPlaylist();
      // A non-empty service playlist replaces the local one only when it is the same playlist. An
      // empty or null one is overwritten by the local playlist.
      if ((playlist != null) && (playlist.size() != 0))
      {
        // A different non-empty service playlist is left as it is, and the local one is not pushed
        // to the service.
        if (this.playerActivity.playlist.isSamePlaylist(playlist))
        {
          this.playerActivity.playlist = playlist;
          // After a playlist swap the service's pending state is cleared and it is given the play flag.
          this.playerActivity.audioService.clearPending();
          this.playerActivity.audioService.setPendingPlay(Audio158787.trackInfoEnabled);
          PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.playerActivity.getListAdapter();
          if (playlistAdapter != null)
            playlistAdapter.setPlaylist(playlist);
        }
      }
      else
      {
        this.playerActivity.audioService.setPlaylist(this.playerActivity.playlist);
        this.playerActivity.audioService.clearPending();
        this.playerActivity.audioService.setPendingPlay(Audio158787.trackInfoEnabled);
      }
      this.playerActivity.updateCacheStates();
      // needsPlaylistSync makes the list repopulate and restore its view state once the reconcile
      // is done.
      if (this.playerActivity.needsPlaylistSync)
      {
        this.playerActivity.populateList(this.playerActivity.getListView());
        Audio158787.restoreViewState(this.playerActivity);
      }
    }
    this.playerActivity.updateModeIndicators();
  }
  
  public final void onServiceDisconnected(ComponentName name) {
    this.playerActivity.serviceBound = false;
  }
}
