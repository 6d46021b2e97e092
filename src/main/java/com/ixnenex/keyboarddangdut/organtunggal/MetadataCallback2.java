/*
 * PlaybackListener bound to one Audio158704 and one track. Fetched metadata goes to postTrackInfo
 * together with that track, while errors only record the failing data source.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class MetadataCallback2 implements PlaybackListener {
	MetadataCallback2(Audio158704 a, AudioItem t) {
		owner = a;
		track = t;
	}
	
	public final void onMetadata(StreamMetadata streamMetadata) {
		// The track comes from construction, so the metadata is always paired with the item this
		// request was made for.
		owner.postTrackInfo(track, streamMetadata);
	}

	public final void onError(final String dataSource, int errorType) {
		switch (errorType) {
		// Only error types -3 and -1 record the data source in lastBad7Html; others are ignored.
		case -3:
		case -1:
			owner.lastBad7Html = dataSource;
			break;
		default:
			break;
		}
	}

	final Audio158704 owner;
	final AudioItem track;
}
