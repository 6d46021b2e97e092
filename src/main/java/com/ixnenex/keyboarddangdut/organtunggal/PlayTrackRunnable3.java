package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the stream metadata in info dialog 2 right away, then checks the item's uri against
 * failedItemId.
 */
final class PlayTrackRunnable3 implements Runnable {

	final Audio158864 this_activity;
	final AudioItem current_song;
	final StreamMetadata result;
	
	//  ---------------------------------------------------------------
	
	PlayTrackRunnable3( Audio158864 activity, AudioItem song, StreamMetadata data ) {
		this_activity = activity; current_song = song; result = data;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void run() {
		
		this_activity.removeDialog(3);
		this_activity.setTrackInfo(current_song, result);
		
		// Update track info dialog
		Audio158864.updateTrackInfoViews(this_activity);
		this_activity.showingTrackInfo = true;
		// The uri is checked only after the dialog has been shown.
		this_activity.showDialog(2);
		
		this_activity.isNewBadHtml(current_song.getUri());
    	
	}  // end run
	
}
