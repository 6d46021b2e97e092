/*
 * Turns audio service broadcasts into updates on the Audio158870 screen: the play and pause
 * buttons, the blinking time, the seek bar, the current time and the track title. onReceive first
 * checks that the service is playing the activity's own playlist, then dispatches on the action
 * string. STATE_CHANGED switches on the PlaybackState named in the STATE extra and then redraws
 * the list adapter. POSITION_CHANGED moves the seek bar, and NOW_PLAYING_TEXT_CHANGED and ERROR
 * set the title. The receiver reads and writes the activity's package-level fields directly, and
 * registerReceiver without a handler delivers onReceive on the main thread, where those views
 * live.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Every broadcast is ignored unless the service is playing this activity's playlist, so another
 * list's progress never moves this screen.
 */
public class Audio158870$AudioServiceReceiver extends BroadcastReceiver {
	  final Audio158870 activity;
	  public Audio158870$AudioServiceReceiver( Audio158870 activity ) {
	    this.activity = activity;
	  }
	  @Override
	  public void onReceive( Context context, Intent intent ) {
	    // A null action matches none of the equals tests below, so such an intent does nothing.
	    String action = intent.getAction();
	    // isPlayingPlaylist is false whenever the activity has no bound service or no playlist
	    // yet, so every broadcast that arrives before both exist is dropped.
	    if ( activity.isPlayingPlaylist() ) {
	      if ( "com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals( action )) {
	        // The player's state has changed.  Update the play/pause button.
	        String stateStr = intent.getStringExtra( "com.ixnenex.keyboarddangdut.organtunggal.extra.STATE" );
	        // The STATE extra must name a PlaybackState constant; valueOf throws on null or an
	        // unknown name.
	        PlaybackState state = PlaybackState.valueOf( stateStr );

	        intent.getIntExtra( "com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0 );
	        // state is never null here, since valueOf would have thrown first. Any PlaybackState
	        // constant other than these four falls to default and changes no control, though the
	        // list is still redrawn below.
	        switch (state) {
	        case Preparing:
	          // The title is taken from the service, not from the intent. With no bound service
	          // the old title stays on screen.
	          if ( activity.audioService != null ) {
	            activity.setTrackTitle( activity.audioService.getNowPlayingText() );
	          }
	          // During Preparing the pause button shows and the position resets to 0:00 before
	          // playback starts.
	          activity.updatePlayPauseButtons( true );
	          activity.stopBlinking();
	          // seekBar is set only by updateSeekBar or resetSeekBar and is cleared in onStop, so
	          // it can be null here; then only the time text resets.
	          if ( activity.seekBar != null ) activity.seekBar.setProgress( 0 );
	          activity.setCurrentTime( "0:00" );
	          break;
	        case Paused:
	          // Paused leaves the seek position where it is; only the buttons and the blinking
	          // change.
	          activity.updatePlayPauseButtons( false );
	          activity.startBlinking();
	          break;
	        case Playing:
	          // updateSeekBar reloads duration, position and total time from the service. While
	          // the service is playing it also schedules progressRunnable one second later.
	          activity.updateSeekBar();
	          activity.updatePlayPauseButtons( true );
	          activity.stopBlinking();
	          break;
	        case Stopped:
	          // A title other than no_track is blanked on stop; no_track itself is kept.
	          activity.resetSeekBar();
	          activity.updatePlayPauseButtons( false );
	          activity.stopBlinking();
	          // statusText is null before any title has been set, and then the title is left as it
	          // is.
	          if ( activity.statusText != null &&
	               !activity.statusText.equals( activity.getString( R.string.no_track ))) {
	            activity.setTrackTitle( "" );
	          }
	          break;
	        default:
	          break;
	        }
	        // The list is redrawn after every state change, so row state indicators stay current.
	        BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
	        // getListAdapter is null until bindListAdapter has run for the first time, for example
	        // while an expandable playlist is still loading.
	        if ( adapter != null ) {
	          adapter.notifyDataSetChanged();
	        }
	      } else if ( "com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals( action )) {
	        // Without a seek bar reference the whole position update is dropped, including the
	        // time text.
	        if ( activity.seekBar != null ) {
	          // Same units as the seek bar maximum; 0 when the extra is missing.
	          int position =
	              intent.getIntExtra( "com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0 );
	          activity.seekBar.setProgress( position );
	          // The time text is built from the same value as the progress, so the two always
	          // agree after this broadcast.
	          activity.setCurrentTime( TimeFormatter.format( position ));
	        }
	      } else if ( "com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals( action )) {
	        // Update the displayed track title.
	        String trackTitle =
	            intent.getStringExtra( "com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT" );
	        // An empty or missing title shows no_track. While the service is stopped, any other
	        // non-empty title is cleared instead.
	        if ( trackTitle == null || trackTitle.length() == 0 ) {
	          trackTitle = activity.getString( R.string.no_track );
	        } else if ( activity.audioService != null &&
	             activity.audioService.getPlaybackState() ==
	             PlaybackState.Stopped &&
	             activity.statusText != null ) {
	          // Once playback has stopped, clear any title still shown.
	          if ( !activity.statusText.equals(
	                   activity.getString( R.string.no_track))) {
	            trackTitle = "";
	          }
	        }
	        // Reached with one of three texts: the service's title, the no_track string, or an
	        // empty string. Example: the service is stopped, statusText is "Song" and "Song2"
	        // arrives, so the title becomes "". If statusText equals no_track, "Song2" is shown as
	        // it came.
	        activity.setTrackTitle( trackTitle );
	      } else if ( "com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals( action )) {
	        // Nothing to do.
	      } else if ( "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals( action )) {
	        // An error occurred during playback.
	        String errorMessage =
	          intent.getStringExtra( "com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE" );
	        // A missing message leaves the title unchanged. An error text stays until the next
	        // title update replaces it.
	        if ( errorMessage != null ) activity.setTrackTitle( errorMessage );
	      }
	    }
	  }
}
