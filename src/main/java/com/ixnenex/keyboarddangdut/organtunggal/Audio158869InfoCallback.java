/*
 * Takes the loaded metadata for one item and shows it: it removes dialog 3, clears the pending
 * item and the task, fills the activity's track info fields from the item and the metadata, resets
 * the scroll position to the top and opens dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

    final class Audio158869InfoCallback implements TrackInfoListener {
        private final Audio158869 activity;
        private final AudioItem item;

        Audio158869InfoCallback(Audio158869 activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void onMetadataLoaded(TrackInfo data) {
            activity.removeDialog(3);
            activity.pendingItem = null;
            activity.trackInfoTitle = item.getTitle();
            // Null metadata still opens the dialog, with artist, album and year set to empty
            // strings.
            if (data != null) {
                activity.trackInfoArtist = data.getArtist();
                activity.trackInfoAlbum = data.getAlbum();
                activity.trackInfoYear = data.getYear();
            } else {
                activity.trackInfoArtist = "";
                activity.trackInfoAlbum = "";
                activity.trackInfoYear = "";
            }
            activity.trackInfoShoutcast = "";
            activity.trackInfoDescription = item.getDescription();
            activity.trackInfoScrollY = 0;
            activity.showingTrackInfo = true;
            activity.metadataTask = null;
            activity.showDialog(2);
        }
    }
