/*
 * When metadata loading finishes, fills the track info fields of Audio158699 and opens dialog 2,
 * after removing dialog 3 and clearing the pending item. A null TrackInfo leaves artist, album and
 * year as empty strings.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// TrackInfoListener implementation
final class AudioInfoLoadedListener implements TrackInfoListener {
    final Audio158699 audio;
    final AudioItem item;

    AudioInfoLoadedListener(Audio158699 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        audio.removeDialog(3);
        Audio158699.clearPendingTrackItem(audio);
        // Title and genre always come from the AudioItem, whatever was loaded; the genre field
        // receives the item's description.
        audio.trackInfoTitle = item.getTitle();
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoGenre = item.getDescription();
        Audio158699.resetTrackInfoScroll(audio);
        audio.showingTrackInfo = true;
        Audio158699.clearTrackInfoTask(audio);
        audio.showDialog(2);
    }
}
