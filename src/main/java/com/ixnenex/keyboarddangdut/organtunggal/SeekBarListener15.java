/*
 * Seek bar listener for Audio158864 that acts only on changes made by the user; the start and stop
 * touch callbacks do nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener15 implements SeekBar.OnSeekBarChangeListener {

	final Audio158864 this_activity;
	
	//  ---------------------------------------------------------------
	
	SeekBarListener15( Audio158864 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void onProgressChanged( 
		SeekBar bar, 
		int progress, 
		boolean from_user
	) {
		// Calls to setProgress from code, such as those from the progress updater, arrive with
		// from_user false and are ignored.
		if (from_user && this_activity.audioService != null) {
			// The service seeks only while it is playing this activity's playlist, but the time
			// text follows the thumb in either case.
			if ( this_activity.isServicePlayingPlaylist() ) {
				this_activity.audioService.seekTo(progress);
			}
			this_activity.setTimeText( 
				TimeFormatter.format( progress ) 
			);
		}  // end if user caused event
	}  // end onProgressChanged
	
	//  ---------------------------------------------------------------

	@Override
	public void onStartTrackingTouch( SeekBar bar ) {
	}  // end onStartTrackingTouch
	
	//  ---------------------------------------------------------------

	@Override
	public void onStopTrackingTouch( SeekBar bar ) {
	}  // end onStopTrackingTouch
	
}
