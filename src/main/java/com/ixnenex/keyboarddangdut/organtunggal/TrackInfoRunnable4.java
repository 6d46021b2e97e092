package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Used when no metadata is available: shows the info dialog with only the title and path filled
 * in.
 */
final class TrackInfoRunnable4 implements Runnable {

	final Audio158862 this_activity;
	final AudioItem current_song;
	
	//  ---------------------------------------------------------------
	
	TrackInfoRunnable4( Audio158862 activity, AudioItem song ) {
		this_activity = activity; current_song = song;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void run() {
		
		this_activity.removeDialog(3);
		// Clear out previous metadata
		Audio158862.resetTrackDisplay(this_activity);
		
		// Unlike TrackInfoHandler, the loading state is cleared before the fields are set.
		Audio158862.clearLoadingState(this_activity);
		this_activity.infoTitle = current_song.getTitle();
		this_activity.infoArtist = "";
		this_activity.infoAlbum = "";
		this_activity.infoGenre = "";
		this_activity.infoExtra = "";
		this_activity.infoPath = current_song.getDescription();
		
		// Setup dialog
		Audio158862.prepareTrackDialog(this_activity);
		this_activity.infoDialogShown = true;
    	this_activity.showDialog(2);   // Still show dialog
    	
	}  // end run
	
}
