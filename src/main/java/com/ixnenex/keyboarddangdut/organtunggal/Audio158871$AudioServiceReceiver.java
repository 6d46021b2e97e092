/*
 * Turns the audio service's broadcasts into changes on the activity's controls. The activity
 * registers it in onStart for five actions and unregisters it in onStop. Each broadcast is dropped
 * unless the activity's own list is the one the service is playing. State changes switch the play
 * and pause buttons, the seek bar, the time view and its blinking, then redraw the list rows.
 * Position, now-playing text and error broadcasts each update one view.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio158871$AudioServiceReceiver extends BroadcastReceiver {
   final Audio158871 activity;

   /**
    * The activity is passed in rather than looked up, so every handler reaches the activity's
    * fields directly.
    */
   public Audio158871$AudioServiceReceiver(Audio158871 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // This check covers every action. A broadcast about a list other than the activity's changes
      // nothing, so another screen's playback cannot disturb these controls.
      if(this.activity.isPlaylistPlaying()) {
         if("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
            String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
            int playerTypeInt = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            // PlaybackState.valueOf throws IllegalArgumentException for a name it does not know,
            // and NullPointerException when the STATE extra is missing, so the service must always
            // send a valid state name.
            PlaybackState state = PlaybackState.valueOf(stateName);
            switch(state) {
            // A track is starting. The title is taken from the service, the pause button is shown,
            // and the seek bar and time are reset to zero before any position broadcast arrives.
            case Preparing:
               if(this.activity.audioService != null) {
                  this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
               }

               this.activity.updatePlayPauseButtons(true);
               this.activity.showCurrentTimeView();
               if(this.activity.seekBar != null) {
                  this.activity.seekBar.setProgress(0);
               }

               this.activity.setCurrentTime("0:00");
               break;
            // When stopped, the title is cleared unless it already shows the no_track text. That
            // placeholder is kept so the user still sees that there is nothing to play.
            case Stopped:
               this.activity.resetSeekBar();
               this.activity.updatePlayPauseButtons(false);
               this.activity.showCurrentTimeView();
               if(this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                  this.activity.setTrackTitle("");
               }
               break;
            case Playing:
               this.activity.updateSeekBar();
               this.activity.updatePlayPauseButtons(true);
               this.activity.showCurrentTimeView();
               break;
            // Paused leaves the seek position as it is and makes the current-time view blink
            // instead of hiding it.
            case Paused:
               this.activity.updatePlayPauseButtons(false);
               this.activity.startBlinking();
               break;
            default:
               break;
            }

            // Rows are redrawn after every state broadcast, so the row drawn as current follows
            // the new state.
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else if("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
            if(this.activity.seekBar != null) {
               // The position extra goes to the seek bar unchanged and is formatted for the time
               // view. A missing extra reads as 0, which shows as the start of the track.
               int seekPosition = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
               this.activity.seekBar.setProgress(seekPosition);
               this.activity.setCurrentTime(TimeFormatter.format(seekPosition));
            }
         } else if("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
            // A null or empty text becomes the no_track string. Non-empty text is blanked while
            // the service is Stopped and the title is not already no_track, which matches how the
            // Stopped state case clears the title.
            if(text != null && text.length() != 0) {
               if(this.activity.audioService != null && this.activity.audioService.getPlaybackState() == PlaybackState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                  text = "";
               }
            } else {
               text = this.activity.getString(R.string.no_track);
            }

            this.activity.setTrackTitle(text);
         } else if(!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action) && "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
            if(errorMessage != null) {
               this.activity.setTrackTitle(errorMessage);
            }
         }
      }

   }
}
