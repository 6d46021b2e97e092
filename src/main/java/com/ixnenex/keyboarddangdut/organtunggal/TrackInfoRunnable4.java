/*
 * Shows the track-info dialog without fetched metadata. It removes dialog 3, fills the title and
 * description from the song, leaves artist, album, year and shoutcast empty, resets the scroll to
 * the top and shows dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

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
		this_activity.trackInfoItem = null;
		
		// With the task cleared, a later cancel through CancelTaskListener9 finds no task and
		// neither cancels anything nor removes dialog 3.
		this_activity.trackInfoTask = null;
		this_activity.trackInfoTitle = current_song.getTitle();
		this_activity.trackInfoArtist = "";
		this_activity.trackInfoAlbum = "";
		this_activity.trackInfoYear = "";
		this_activity.trackInfoShoutcast = "";
		this_activity.trackInfoDescription = current_song.getDescription();
		
		// Setup dialog
		this_activity.trackInfoScrollY = 0;
		// The flag is set before showDialog, so the dismiss listeners, which clear it, start from
		// true.
		this_activity.showingTrackInfo = true;
    	this_activity.showDialog(2);   // Still show dialog
    	
	}  // end run
	
}
