package com.ixnenex.keyboarddangdut.organtunggal;

    /**
     * Opens dialog 2 for an item with only title and description. Artist, album, year and shoutcast
     * are left empty.
     */
    final class Audio158869InfoDialogRunnable implements Runnable {
        private final Audio158869 activity;
        private final AudioItem item;

        Audio158869InfoDialogRunnable(Audio158869 activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void run() {
            activity.removeDialog(3);
            activity.pendingItem = null;
            // Runs before the fields are filled. In Audio158869InfoCallback it runs after the
            // scroll reset.
            activity.metadataTask = null;
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
            activity.trackInfoShoutcast = "";
            activity.trackInfoDescription = item.getDescription();
            activity.trackInfoScrollY = 0;
            activity.showingTrackInfo = true;
            activity.showDialog(2);
        }
    }
