package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Shows the stream metadata in info dialog 2 right away, then asks for fuller track details by id.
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
		Audio158864.displayMetadata(this_activity, current_song, result);
		
		// Update track info dialog
		Audio158864.prepareTrackDialog(this_activity);
		this_activity.infoDialogShown = true;
		// The detail fetch starts only after the dialog has been shown.
		this_activity.showDialog(2);
		
		// Now request the track details
		Audio158864.fetchTrackInfo(this_activity, current_song.getUri());
    	
	}  // end run
	
}
