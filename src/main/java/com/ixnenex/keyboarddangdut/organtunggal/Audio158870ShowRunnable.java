package com.ixnenex.keyboarddangdut.organtunggal;

    /**
     * Removes dialog 3, fills and opens dialog 2 with the stream metadata for one item, then checks
     * the item's uri against lastHtml.
     */
    final class Audio158870ShowRunnable implements Runnable {
        private final Audio158870 activity;
        private final AudioItem item;
        private final StreamMetadata info;

        Audio158870ShowRunnable(Audio158870 activity, AudioItem item, StreamMetadata info) {
            this.activity = activity;
            this.item = item;
            this.info = info;
        }

        @Override
        public void run() {
            activity.removeDialog(3);
            activity.setTrackInfo(item, info);
            activity.updateTrackInfoViews();
            activity.showingTrackInfo = true;
            activity.showDialog(2);
            activity.hasChangedHtml(item.getUri());
        }
    }
