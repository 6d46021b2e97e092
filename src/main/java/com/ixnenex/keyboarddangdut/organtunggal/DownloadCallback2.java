/*
 * Hands a stream's metadata for its item to the owner's loadTrackInfo; error codes -1 and -3
 * record the failing URL in lastBad7Html.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class DownloadCallback2 implements PlaybackListener {
	final Audio158898 owner;
	final AudioItem item;

	DownloadCallback2(Audio158898 owner1, AudioItem item1)
	{
		super();
		owner = owner1;
		item = item1;
	}
	@Override
	public final void onMetadata(StreamMetadata metadata) {
		owner.loadTrackInfo(item, metadata);
	}

	@Override
	public final void onError(String url, int errorCode) {
		
		String msg = "onError: " + errorCode + " for: " + url;
		// Any other error code is ignored.
		switch (errorCode) {
		case -3:
		case -1:
			owner.lastBad7Html = url;
			break;
		}
	}
}
