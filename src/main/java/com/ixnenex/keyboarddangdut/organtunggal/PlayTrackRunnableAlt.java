package com.ixnenex.keyboarddangdut.organtunggal;

final class PlayTrackRunnableAlt implements Runnable {
	PlayTrackRunnableAlt(Audio158704 a, AudioItem t, StreamMetadata tInfo) {
		owner = a;
		track = t;
		trackInfo = tInfo;
	}
	
    /**
     * Replaces dialog 3 with dialog 2 for this track's metadata, resetting the dialog scroll
     * before showing it.
     */
    public final void run() {
		owner.removeDialog(3);

		owner.applyTrackInfo(track, trackInfo);				
		owner.trackInfoScrollY = 0;
		owner.showingTrackInfo = true;
		owner.showDialog(2);
		
		owner.differsFromLastBad7Html(track.getUri());
    }

	final Audio158704 owner;
	final AudioItem track;
	final StreamMetadata trackInfo;
}
