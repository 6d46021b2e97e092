/*
 * Receives playback callbacks for one track. Metadata is handed to the owner together with that
 * track, and error types -3 and -1 record the failing data source in the owner's lastHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PlaybackListener2 implements PlaybackListener {
	PlaybackListener2(Audio158703 a, AudioItem t) {
		owner = a;
		track = t;
	}
	
	public final void onMetadata(StreamMetadata streamMetadata) {
		Audio158703.postTrackInfo(owner, track, streamMetadata);
	}

	public final void onError(final String dataSource, int errorType) {
		String errorMessage = "onError: " + errorType + " for: " + dataSource;
		
		switch (errorType) {
		case -3:
		case -1:
			owner.lastHtml = dataSource;
			break;
		default:
			break;
		}
	}

	final Audio158703 owner;
	final AudioItem track;
}
