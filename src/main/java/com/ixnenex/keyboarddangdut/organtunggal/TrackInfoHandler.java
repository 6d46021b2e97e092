package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Fills the track info fields from loaded metadata and opens info dialog 2 in place of loading
 * dialog 3.
 */
final class TrackInfoHandler implements TrackInfoListener {

	final Audio158862 this_activity;
	final AudioItem current_song;
	
	//  ---------------------------------------------------------------
	
	TrackInfoHandler( Audio158862 activity, AudioItem song ) {
		this_activity = activity; current_song = song;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void onInfoLoaded( TrackInfo info ) {
		
		// Loading dialog 3 is removed before info dialog 2 is shown.
		this_activity.removeDialog(3);
		// Clear out previous metadata
		Audio158862.resetTrackDisplay(this_activity);
		
		this_activity.infoTitle = current_song.getTitle();
		
		// Use supplied metadata
		if (info != null) {
			// A null result still shows the dialog, with empty strings rather than nulls for
			// artist, album and genre.
			this_activity.infoArtist = info.getArtist();
			this_activity.infoAlbum = info.getAlbum();
			this_activity.infoGenre = info.getGenre();
		} else {
			this_activity.infoArtist = "";
			this_activity.infoAlbum = "";
			this_activity.infoGenre = "";
		}
		
		this_activity.infoExtra = "";
		this_activity.infoPath = current_song.getDescription();
		
		// Setup dialog
		Audio158862.prepareTrackDialog(this_activity);
		// Set before showDialog. The dismiss listeners clear it again.
		this_activity.infoDialogShown = true;
		
		Audio158862.clearLoadingState(this_activity);
    	this_activity.showDialog(2);   // Info dialog
    	
	}  // end onInfoLoaded
	
}
