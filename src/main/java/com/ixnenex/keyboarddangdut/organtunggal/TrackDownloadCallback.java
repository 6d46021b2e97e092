/*
 * Forwards stream metadata for its item to postTrackInfo, and on error code -1 or -3 stores the
 * failing URL in lastHtml; other codes are ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackDownloadCallback implements PlaybackListener {
	TrackDownloadCallback(Audio158903 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onMetadata(StreamMetadata meta) {
		audio.postTrackInfo(item, meta);
	}
	
	@Override
	public final void onError(String url, int error) {
		String msg = "onError: " + error + " for: " + url;
		switch (error) {
			case -3:
			case -1:
				audio.lastHtml = url;
				break;
		}
	}
	
	final Audio158903 audio;
	final AudioItem item;
}
