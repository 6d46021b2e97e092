package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Playback callbacks for one song. The song is captured at creation, so onMetadata reports the
 * track that was requested.
 */
final class RemotePlaybackListener implements PlaybackListener {

	final Audio158864 this_activity;
	final AudioItem song;
	
	//  ---------------------------------------------------------------
	
	RemotePlaybackListener( Audio158864 act, AudioItem item ) {
		this_activity = act;
		song = item;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void onError( String id, int tokenError ) {
		String details = "onError: " + 
			tokenError + " for: " + id;
		
		// Only codes -3 and -1 record the failing item id; -3 falls through to the same
		// assignment. All other codes are ignored.
		switch ( tokenError ) {
			case -3:
			case -1:
				this_activity.failedItemId = id;
			default:
				break;
		}
	}
	
	//  ---------------------------------------------------------------
	
	@Override
	public void onMetadata( StreamMetadata info ) {
		this_activity.postTrackInfo(song, info);
	}
	
}
