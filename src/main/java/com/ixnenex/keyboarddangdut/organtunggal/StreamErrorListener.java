/*
 * Forwards stream metadata to the activity's showTrackInfo for this item, and records the URL when
 * playback reports error code -3 or -1.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Passes ready stream metadata on and records the URL of failed streams
 */
final class StreamErrorListener implements PlaybackListener {
	final Audio158688 activity;
	final AudioItem item;

	StreamErrorListener(Audio158688 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadata(StreamMetadata metadata) {
		activity.showTrackInfo(item, metadata);
	}

	@Override
	public final void onError(String url, int errorCode) {
		String msg = "onError: " + errorCode + " for: " + url;

		// Any other code leaves lastErrorUrl holding its previous value.
		switch (errorCode) {
		case -3:
		case -1:
			activity.lastErrorUrl = url;
			break;
		default:
			break;
		}
	}
}
