package com.ixnenex.keyboarddangdut.organtunggal;

final class PlayTrackRunnable implements Runnable {
	PlayTrackRunnable(Audio158703 a, AudioItem t, StreamMetadata tInfo) {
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

		Audio158703.applyStreamMetadata(owner, track, trackInfo);				
		Audio158703.resetTrackInfoScroll(owner);
		owner.showingTrackInfo = true;
		owner.showDialog(2);
		
		Audio158703.checkNewHtml(owner, track.getUri());
    }

	final Audio158703 owner;
	final AudioItem track;
	final StreamMetadata trackInfo;
}
