package com.ixnenex.keyboarddangdut.organtunggal;

final class MetadataLoadListener implements TrackInfoListener {

    final Audio158689 activity;
    final AudioItem track;

    MetadataLoadListener(Audio158689 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public void onTrackInfo(TrackInfo results) {
        // Dialog 3 is closed before the fields are filled. With null results, artist, album and
        // year become empty, so values from the previous track do not show.
        activity.removeDialog(3);
        Audio158689.access$5000(activity);
        activity.trackInfoTitle = track.getTitle();
        if (results != null) {
            activity.trackInfoArtist = results.getArtist();
            activity.trackInfoAlbum = results.getAlbum();
            activity.trackInfoYear = results.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Always cleared on this path.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDetail = track.getDescription();
        Audio158689.access$4600(activity);
        activity.showingTrackInfo = true;
        Audio158689.access$5300(activity);
        activity.showDialog(2);
    }
}
