/*
 * Playback listener for one item: stream metadata goes to the player's postTrackInfo with that
 * item, and errors with code -1 or -3 record the source as lastBadItem.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackLoadCallback3 implements PlaybackListener {
	final Audio158787 playerActivity;
	final AudioItem item;

	TrackLoadCallback3(Audio158787 playerActivity, AudioItem item) {
		this.playerActivity = playerActivity;
		this.item = item;
	}

	public final void onError(String source, int errorCode) {
    StringBuilder message = new StringBuilder();
    message.append("onError: ");
    message.append(errorCode);
    message.append(" for: ");
    message.append(source);
    // Codes -1 and -3 fall through to the assignment below; any other code returns, so
    // onError(src, -2) leaves lastBadItem unchanged.
    switch (errorCode)
    {
    default:
      return;
    case -1:
    case -3:
    }
    this.playerActivity.lastBadItem = source;
  }

	public final void onMetadata(StreamMetadata metadata) {
    this.playerActivity.postTrackInfo(this.item, metadata);
  }
}
