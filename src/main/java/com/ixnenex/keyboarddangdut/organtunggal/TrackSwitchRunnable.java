package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackSwitchRunnable implements Runnable {
	TrackSwitchRunnable(Audio158902 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.resetTrackInfo();
		audio.updateTrackInfoState();
		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoGenre = item.getDescription();
		audio.prepareTrackInfo();
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
	
	final Audio158902 audio;
	final AudioItem item;
}
