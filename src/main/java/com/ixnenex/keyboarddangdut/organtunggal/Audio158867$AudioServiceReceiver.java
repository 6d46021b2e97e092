/*
 * Receives playback broadcasts from the audio service and mirrors them into the activity's
 * controls, title and list. Every broadcast is ignored unless isPlaylistPlaying reports that the
 * service holds the activity's playlist. STATE_CHANGED sets the play/pause buttons, seek bar, time
 * text and blinking indicator for the new playback state and then redraws the list.
 * POSITION_CHANGED moves the seek bar, and NOW_PLAYING_TEXT_CHANGED and ERROR change the track
 * title. The receiver reads and writes the activity's package-visible fields directly.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio158867$AudioServiceReceiver
extends BroadcastReceiver
{
    /**
     * Activity whose views and fields each broadcast updates; set once at construction.
     */
    final Audio158867 activity;

    public Audio158867$AudioServiceReceiver(Audio158867 activity1)
    {
        super();
        activity = activity1;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String intentAction = intent.getAction();
        if(activity.isPlaylistPlaying()){
        	if("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(intentAction)){
        		String stateStr = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
        		intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
        		
        		// valueOf throws IllegalArgumentException for a name that is not a PlaybackState
        		// constant, and NullPointerException when the STATE extra is missing.
        		switch (PlaybackState.valueOf(stateStr)){
        		
        		// Playing resyncs the seek bar and timers from the service, shows the pause button
        		// and stops the blink so the current time stays visible.
        		case Playing:
        			activity.updateSeekBar();
        			activity.updatePlayPauseButtons(true);
        			
        			if(activity.loadingIndicator != null && activity.timeCurrent != null){
        				activity.loadingIndicator.stopBlinking();
        				activity.timeCurrent.setVisibility(View.VISIBLE);
        			}
        			break;
        		// Preparing means a new track is loading, so the title comes from the service and
        		// the position resets to 0 and 0:00.
        		case Preparing:
        			if(activity.audioService != null){
        				activity.setTrackTitle(activity.audioService.getNowPlayingText());
        			}
        			activity.updatePlayPauseButtons(true);
        			
        			if(activity.loadingIndicator != null && activity.timeCurrent != null){
        				activity.loadingIndicator.stopBlinking();
        				activity.timeCurrent.setVisibility(View.VISIBLE);
        			}
        			
        			if(activity.seekBar != null){
        				activity.seekBar.setProgress(0);
        			}
        			activity.setCurrentTime("0:00");
        			break;
        		case Paused:
        			activity.updatePlayPauseButtons(false);
        			if(activity.loadingIndicator != null){
        				activity.loadingIndicator.startBlinking();
        			}
        			break;
        		case Stopped:
        			// onStop clears the seekBar field, so the view is looked up again before it is
        			// reset.
        			if(activity.seekBar == null){
        				activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
        			}
        			if(activity.seekBar != null){
        				activity.seekBar.setProgress(0);
        			}
        			activity.setCurrentTime("0:00");
        			activity.updatePlayPauseButtons(false);
        			
        			if(activity.loadingIndicator != null && activity.timeCurrent != null){
        				activity.loadingIndicator.stopBlinking();
        				activity.timeCurrent.setVisibility(View.VISIBLE);
        			}
        			// When stopped, the title is cleared unless it currently shows the no-track
        			// message.
        			if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))){
        				activity.setTrackTitle("");
        			}
        			break;
				default:
					break;
        		}
        		
        		// The list adapter is redrawn after every state change, whichever state arrived.
        		BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
        		if(baseadapter != null)
        		{
        			baseadapter.notifyDataSetChanged();
        		}
        	}else
        		if("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(intentAction)){
        			if(activity.seekBar != null){
        				// The same value sets the seek bar progress and the time text, matching
        				// updateSeekBar, which sets the bar's max to the duration in the same
        				// unit.
        				int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
        				activity.seekBar.setProgress(position);
        				activity.setCurrentTime(TimeFormatter.format(position));
        			}
        		}else
        			if("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(intentAction)){
        				String nowPlayingText = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
        				// A missing or empty text shows the no-track message. A non-empty text is
        				// blanked when the service is stopped and the title is not already the
        				// no-track message, which matches the Stopped case above.
        				if(nowPlayingText == null || nowPlayingText.length() == 0)
        				{
        					nowPlayingText = activity.getString(R.string.no_track);
        				} else
        				if(activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
        				{
        					nowPlayingText = "";
        				}
        				activity.setTrackTitle(nowPlayingText);
        			}else
        				if(!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(intentAction) && "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(intentAction)){
        					String message = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
        					if(message != null)
        					{
        						activity.setTrackTitle(message);
        					}
        				}
        }
    }
}
