package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackLoadCallback implements TrackInfoListener {
	TrackLoadCallback(Audio158902 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onTrackLoaded(TrackInfo info) {
		audio.removeDialog(3);
		audio.resetTrackInfo();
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
		audio.prepareTrackInfo();
		audio.showingTrackInfo = true;
		audio.updateTrackInfoState();
		audio.showDialog(2);
	}
	
	final Audio158902 audio;
	final AudioItem item;
}
