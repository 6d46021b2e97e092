/*
 * Forwards playback callbacks for one item to the activity: stream metadata goes to postTrackInfo
 * together with that item, and for error types -3 and -1 the error message is stored in
 * lastBadHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

    final class Audio158869ItemCallback implements PlaybackListener {
        private final Audio158869 activity;
        private final AudioItem item;

        Audio158869ItemCallback(Audio158869 activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void onMetadata(StreamMetadata info) {
            activity.postTrackInfo(item, info);
        }

        @Override
        public void onError(String errorMessage, int errorType) {
            String msg = "onError: " + errorType + " for: " + errorMessage;
            switch (errorType) {
                case -3:
                case -1:
                    activity.lastBadHtml = errorMessage;
                    break;
                // Any other error type leaves the activity unchanged.
                default:
                    break;
            }
        }
    }
