/*
 * Playback callbacks for one Audio158773 item. Metadata is forwarded to dispatchTrackInfo together
 * with the item. Status -1 or -3 stores the failing URL in lastHtml, and other statuses are
 * ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackListenerB implements PlaybackListener {

	final Audio158773 audio;
	final AudioItem item;

	TrackListenerB(Audio158773 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	public final void onMetadata(StreamMetadata metadata) {
		audio.dispatchTrackInfo(item, metadata);
	}

	public final void onError(String url, int status) {
		String message = "onError: " + status + " for: " + url;

		// Remember the URL that failed with these error codes
		switch (status) {
		case -3:
		case -1:
			audio.lastHtml = url;
			break;
		default:
			break;
		}
	}
}
