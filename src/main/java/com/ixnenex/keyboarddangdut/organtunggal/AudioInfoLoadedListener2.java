/*
 * When metadata loading finishes, fills the track info fields of Audio158700 and opens dialog 2.
 * Before that it removes dialog 3 and nulls the pending item and the task reference. A null
 * TrackInfo gives empty artist, album and year, while the title and description always come from
 * the AudioItem.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// TrackInfoListener implementation
final class AudioInfoLoadedListener2 implements TrackInfoListener {
    final Audio158700 audio;
    final AudioItem item;

    AudioInfoLoadedListener2(Audio158700 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        audio.removeDialog(3);
        audio.trackInfoItem = null;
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
        audio.trackInfoDescription = item.getDescription();
        // The saved scroll offset is reset to 0 before dialog 2 is shown.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoTask = null;
        audio.showDialog(2);
    }
}
