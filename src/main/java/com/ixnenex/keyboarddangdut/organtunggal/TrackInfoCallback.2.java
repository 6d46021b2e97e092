package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoCallback implements TrackInfoListener {
    final Audio158788 activity;
    final AudioItem item;

    TrackInfoCallback(Audio158788 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo tinfo) {
        this.activity.removeDialog(3);
        Audio158788.access$5000(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        // With no track info the fields are blanked, so an earlier track's artist, album or year
        // can't show.
        if (tinfo != null) {
            this.activity.trackInfoArtist = tinfo.getArtist();
            this.activity.trackInfoAlbum = tinfo.getAlbum();
            this.activity.trackInfoYear = tinfo.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        // The shoutcast field is always blank on this path.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoPath = this.item.getDescription();
        Audio158788.access$4600(this.activity);
        // The flag is set before showDialog(2); the dialog's cancel and click listeners clear it
        // again.
        this.activity.showingTrackInfo = true;
        Audio158788.access$5300(this.activity);
        this.activity.showDialog(2);
    }
}
