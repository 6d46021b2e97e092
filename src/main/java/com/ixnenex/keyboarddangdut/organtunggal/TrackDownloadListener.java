/*
 * Passes metadata for its item to showMetadataDeferred; for error codes -1 and -3 it records the
 * URL in lastBad7Html, and any other code has no effect.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackDownloadListener implements PlaybackListener {
	TrackDownloadListener(Audio158902 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onMetadata(StreamMetadata meta) {
		audio.showMetadataDeferred(item, meta);
	}
	
	@Override
	public final void onError(String url, int error) {
		String msg = "onError: " + error + " for: " + url;
		switch (error) {
			case -3:
			case -1:
				audio.lastBad7Html = url;
				break;
		}
	}
	
	final Audio158902 audio;
	final AudioItem item;
}
