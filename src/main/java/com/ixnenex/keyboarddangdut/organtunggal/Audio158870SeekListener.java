package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

    /**
     * Applies seek bar drags to playback. The progress value is used directly as the position for
     * seekTo and TimeFormatter.format.
     */
    final class Audio158870SeekListener implements SeekBar.OnSeekBarChangeListener {
        private final Audio158870 activity;

        Audio158870SeekListener(Audio158870 activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress calls from the progress runnable also land here with fromUser false, so
            // those refreshes never cause a seek.
            if (fromUser && activity.audioService != null) {
                // The time label still follows the drag when another playlist is playing; only the
                // seek is skipped.
                if (activity.isPlayingPlaylist()) {
                    activity.audioService.seekTo(progress);
                }
                activity.setCurrentTime(TimeFormatter.format(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Nothing to do
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Nothing to do
        }
    }
