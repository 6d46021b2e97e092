/*
 * Applies playlist manager results to the Audio158870 screen. LOADED and EXPANDED take the
 * playlist that the manager holds in a static, apply the stored repeat and shuffle modes, sync it
 * to the audio service and rebind the list. NOT_LOADED asks the activity to rebuild the playlist
 * from resources, and that request later comes back as EXPANDED or ERROR. The updateService
 * decision is always made before activity.playlist is replaced. Example: the service holds list A
 * and the screen shows A, which gives true; the service holds B, which gives false; the service
 * has no list, which gives true; there is no service, which gives false.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * LOADED and EXPANDED both adopt the manager's playlist, apply the stored modes, sync it to the
 * service and rebind the list. Only LOADED saves it and refreshes the seek bar.
 */
public class Audio158870$PlaylistManagerReceiver extends BroadcastReceiver {
	  final Audio158870 activity;
	  public Audio158870$PlaylistManagerReceiver( Audio158870 activity ) {
	    this.activity = activity;
	  }
	  @Override
	  public void onReceive( Context context, Intent intent ) {
	    // A null action matches no branch and is ignored.
	    String action = intent.getAction();
	    if ( "com.ixnenex.keyboarddangdut.organtunggal.Audio158870.PlaylistManager.broadcast.PLAYLIST_LOADED"
	        .equals( action )) {
	      // Only hand the playlist to the service if it isn't playing a different one.
	      boolean updateService =
	          ( activity.audioService == null ||
	            ( activity.audioService.getPlaylist() != null &&
	              ( !activity.audioService.getPlaylist().isSamePlaylist( activity.playlist ))) ?
	            false : true );
	      // updateService was computed above against the playlist held before this broadcast. It
	      // is true only when a service exists that has no list or has that same list.
	      RepeatMode repeatMode = activity.getRepeatMode();

	      // Both modes are read from PLAYLIST_PREFS, so the stored preferences win over the modes
	      // the loaded file was saved with.
	      PlayOrder playlistMode = activity.getPlaylistMode();
	      // The manager hands its playlist over through a static, not through the intent. When
	      // that is null nothing below runs, and the screen keeps its current list.
	      Playlist playlist = Audio158870_PlaylistManager.getCurrentPlaylist();
	      if ( playlist != null ) {
	        // Replaced before syncing and rebinding, since both read activity.playlist.
	        activity.playlist = playlist;
	        // The modes are set before the sync, so the service's copy and the adapter already
	        // carry the stored modes.
	        activity.playlist.setRepeatMode( repeatMode );
	        activity.playlist.setPlayOrder( playlistMode );
	        // Make sure that the audio service has the same playlist
	        // we've got here in the UI.
	        activity.syncServicePlaylist( activity.playlist );
	        // bindListAdapter creates the adapter on the first call and afterwards only swaps in
	        // the new playlist. On a fresh start it may also begin track 0.
	        activity.bindListAdapter( activity.getListView() );
	        // The indicators are drawn from the preferences, which match the modes just applied.
	        activity.updateIndicators();
	        // The list goes straight back through the manager's SAVE action to PLAYLIST_FILENAME,
	        // now carrying the current modes.
	        activity.savePlaylist();
	        // updateService being true implies audioService was non-null when checked.
	        if ( updateService ) {
	          // syncServicePlaylist may already have handed the list over. This call repeats the
	          // handover whenever updateService holds, even when the sync returned early.
	          activity.audioService.setPlaylist( activity.playlist );
	          activity.audioService.clearPending();
	        }
	        activity.updateSeekBar();
	        // Resumes the blinking time for a list that was paused before the reload.
	        if ( activity.audioService != null &&
	             activity.isPlayingPlaylist() &&
	             activity.audioService.getPlaybackState() == PlaybackState.Paused ) {
	          activity.startBlinking();
	        }
	      }
	    } else if ( "com.ixnenex.keyboarddangdut.organtunggal.Audio158870.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
	        .equals( action )) {
	      // No usable saved playlist was found, so it is rebuilt from resources.
	      activity.expandPlaylist();
	    } else if ( "com.ixnenex.keyboarddangdut.organtunggal.Audio158870.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
	        .equals( action )) {
	      // The same check as for LOADED, again taken against the list shown before this
	      // broadcast.
	      boolean updateService =
	          ( activity.audioService == null ||
	              ( activity.audioService.getPlaylist() != null &&
	                ( !activity.audioService.getPlaylist().isSamePlaylist( activity.playlist ))) ?
	              false : true );
	      RepeatMode repeatMode = activity.getRepeatMode();
	      PlayOrder playlistMode = activity.getPlaylistMode();
	      Playlist playlist = Audio158870_PlaylistManager.getCurrentPlaylist();
	      // Unlike LOADED, nothing is saved here and the seek bar is not refreshed. expandPlaylist
	      // already asked the manager to save after expanding.
	      if ( playlist != null ) {
	        activity.playlist = playlist;
	        activity.playlist.setRepeatMode( repeatMode );
	        activity.playlist.setPlayOrder( playlistMode );
	        // Make sure that the audio service has the same playlist
	        // we've got here in the UI.
	        activity.syncServicePlaylist( activity.playlist );
	        activity.bindListAdapter( activity.getListView() );
	        activity.updateIndicators();
	        if ( updateService ) {
	          // audioService was non-null when updateService was computed, which is the only way
	          // this branch runs.
	          activity.audioService.setPlaylist( activity.playlist );
	          activity.audioService.clearPending();
	        }
	      }
	      // Hidden even when the manager returned no playlist.
	      activity.hideRefreshSpinner();
	    } else if ( "com.ixnenex.keyboarddangdut.organtunggal.Audio158870.PlaylistManager.broadcast.PLAYLIST_SAVED"
	        .equals( action )) {
	      // Nothing to do once the playlist has been saved.
	    } else if ( "com.ixnenex.keyboarddangdut.organtunggal.Audio158870.PlaylistManager.broadcast.ERROR"
	        .equals( action )) {
	      // An ERROR broadcast without a STATUS extra changes nothing, not even the spinner.
	      String statusStr =
	        intent.getStringExtra( "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS" );
	      if ( statusStr != null ) {
	        // valueOf throws on an unknown status name. Only ERROR_EXPANDING has an effect.
	        PlaylistStatus status = PlaylistStatus.valueOf( statusStr );
	        // status is never null here, because valueOf would have thrown on an unknown name.
	        switch (status) {
	        case ERROR_EXPANDING:
	          activity.hideRefreshSpinner();
	          break;
	        default:
	          break;
	        }
	      }
	    }
	  }
}
