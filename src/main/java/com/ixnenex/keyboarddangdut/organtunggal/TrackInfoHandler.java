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
	public void onMetadataLoaded( TrackInfo info ) {
		
		// Loading dialog 3 is removed before info dialog 2 is shown.
		this_activity.removeDialog(3);
		// Clear out previous metadata
		this_activity.trackInfoItem = null;
		
		this_activity.trackInfoTitle = current_song.getTitle();
		
		// Use supplied metadata
		if (info != null) {
			// A null result still shows the dialog, with empty strings rather than nulls for
			// artist, album and year.
			this_activity.trackInfoArtist = info.getArtist();
			this_activity.trackInfoAlbum = info.getAlbum();
			this_activity.trackInfoYear = info.getYear();
		} else {
			this_activity.trackInfoArtist = "";
			this_activity.trackInfoAlbum = "";
			this_activity.trackInfoYear = "";
		}
		
		this_activity.trackInfoShoutcast = "";
		this_activity.trackInfoDescription = current_song.getDescription();
		
		// Setup dialog
		this_activity.trackInfoScrollY = 0;
		// Set before showDialog. The dismiss listeners clear it again.
		this_activity.showingTrackInfo = true;
		
		this_activity.trackInfoTask = null;
    	this_activity.showDialog(2);   // Info dialog
    	
	}  // end onMetadataLoaded
	
}
