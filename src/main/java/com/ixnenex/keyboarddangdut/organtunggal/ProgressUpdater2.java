package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class ProgressUpdater2 implements Runnable {
	final Audio158898 owner;
	ProgressUpdater2(Audio158898 owner1)
	{
		super();
		owner = owner1;
	}

	@Override
	public final void run() {
		// Get the current play position and update the UI
		
		if (owner.audioService != null) {
			SeekBar control = owner.seekBar;
			if (control != null) {
				// A position of -1 still goes to the bar unchanged, but the label shows 0:00
				// instead of a formatted time.
				int position = owner.audioService.getPosition();
				if (position != -1) {
					// The next update is posted every 1000 ms only while playing. Once playback
					// stops, the loop ends until progressRunnable is posted again.
					control.setProgress(position);
					owner.setCurrentTime(TimeFormatter.format(position));
				}
				else {
					control.setProgress(position);
					owner.setCurrentTime("0:00");
				}
				// If we are still playing, queue up the next update
				if (owner.audioService.isPlaying())
					control.postDelayed(owner.progressRunnable,
							1000L);
			}
			}
	}
}
