package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {

	final Audio158898 owner;

	SeekBarListener2(Audio158898 owner1)
	{
		super();
		owner = owner1;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Find out if the event was triggered by the user
		if (fromUser == true)
		{
	        // Programmatic setProgress calls report fromUser false and are ignored here, so the
	        // progress updater never triggers a seek.
	        AudioService audioService = owner.audioService;
	        if (null != audioService)
	        {
	        	// If the current audio queue in the service is this one, forward the seek
	        	if ( owner.isPlayingCurrentPlaylist() )
	        	{
	        		// When another queue is playing, the service is not moved, but the label still
	        		// shows the dragged time.
	        		audioService.seekTo(progress);
	        	}
	        	// Update the display
        		owner.setCurrentTime(TimeFormatter.format(progress));
	        }
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
