/*
 * Sets the seek bar and the current-time text from the audio service's position, then posts
 * activity.progressRunnable on the seek bar to run again 1000 ms later while the service is
 * playing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

    final class Audio158870ProgressRunnable implements Runnable {
        private final Audio158870 activity;

        Audio158870ProgressRunnable(Audio158870 activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (activity.audioService != null) {
                if (activity.seekBar != null) {
                    int position = activity.audioService.getPosition();

                    // A position of -1 shows 0:00 instead of TimeFormatter's output.
                    if (position != -1) {
                        activity.seekBar.setProgress(position);
                        activity.setCurrentTime(TimeFormatter.format(position));
                    } else {
                        // The progress is set to the raw position here too, so the bar receives
                        // -1.
                        activity.seekBar.setProgress(position);
                        activity.setCurrentTime("0:00");
                    }

                    // Once the service is not playing, nothing is reposted, so the updates stop
                    // until something posts the runnable again.
                    if (activity.audioService.isPlaying()) {
                        activity.seekBar.postDelayed(activity.progressRunnable, 1000);
                    }
                }
            }
        }
    }
