/*
 * Forwards playback events for one AudioItem to the activity: metadata is posted as track info for
 * that item, and errors of type -1 or -3 record the failing URL.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PrimaryPlaybackCallback implements PlaybackListener {
	final Audio158778 activity;
	final AudioItem item;

	PrimaryPlaybackCallback(Audio158778 audio, AudioItem audioItem) {
		activity = audio;
		item = audioItem;
	}

	@Override
	public final void onMetadata(StreamMetadata metadata) {
		Audio158778.postTrackInfo(activity, item, metadata);
	}

	@Override
	public final void onError(String url, int type) {
		String log = "onError: " + type + " for: " + url;

		switch (type) {
		// Both types share this branch, and every other type is ignored apart from the unused log
		// text.
		case -3:
		case -1:
			// Remember the stream that failed to play.
			activity.failedStreamUrl = url;

			break;

		default:
			break;
		}
	}
}
