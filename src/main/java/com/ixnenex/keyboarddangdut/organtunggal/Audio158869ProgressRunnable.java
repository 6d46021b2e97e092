/*
 * Sets the seek bar and the current-time text from the audio service's position, then posts
 * activity.seekUpdater on the seek bar to run again 1000 ms later while the service is playing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

    final class Audio158869ProgressRunnable implements Runnable {
        private final Audio158869 activity;

        Audio158869ProgressRunnable(Audio158869 activity) {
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
                        activity.seekBar.setProgress(position);
                        activity.setCurrentTime("0:00");
                    }

                    // Once the service is not playing, nothing is reposted, so the updates stop
                    // until something posts the runnable again.
                    if (activity.audioService.isPlaying()) {
                        activity.seekBar.postDelayed(activity.seekUpdater, 1000);
                    }
                }
            }
        }
    }
