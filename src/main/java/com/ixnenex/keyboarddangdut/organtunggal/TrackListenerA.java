/*
 * Playback callbacks for one Audio158771 item. Metadata is forwarded to postTrackInfo together
 * with the item. Status -1 or -3 stores the failing URL in lastBad7Html, and other statuses are
 * ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackListenerA implements PlaybackListener {

	final Audio158771 audio;
	final AudioItem item;

	TrackListenerA(Audio158771 audio, AudioItem item) {

		this.audio = audio;
		this.item = item;
	}

	public final void onMetadata(StreamMetadata metadata) {
		audio.postTrackInfo(item, metadata);
	}

	public final void onError(String url, int status) {
		String message = "onError: " + status + " for: " + url;

		// Remember the URL that failed with these error codes
		switch (status) {
		case -3:
		case -1:
			audio.lastBad7Html = url;
			break;
		default:
			break;
		}
	}
}
