/*
 * Receives loaded metadata for one item, fills the player's track info fields from it and from the
 * item, then swaps dialog 3 for dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class MetadataLoadCallback implements TrackInfoListener {
	final Audio158787 playerActivity;
	final AudioItem item;

	MetadataLoadCallback(Audio158787 playerActivity, AudioItem item) {
		this.playerActivity = playerActivity;
		this.item = item;
	}

	public final void onMetadataLoaded(TrackInfo trackInfo)
  {
    this.playerActivity.removeDialog(3);
    Audio158787.clearPendingInfo(this.playerActivity);
    this.playerActivity.trackInfoTitle = this.item.getTitle();
    // A null trackInfo leaves artist, album and year as empty strings; title and detail always
    // come from the item.
    if (trackInfo != null)
    {
      this.playerActivity.trackInfoArtist = trackInfo.getArtist();
      this.playerActivity.trackInfoAlbum = trackInfo.getAlbum();
      this.playerActivity.trackInfoYear = trackInfo.getYear();
    }
    else
    {
      this.playerActivity.trackInfoArtist = "";
      this.playerActivity.trackInfoAlbum = "";
      this.playerActivity.trackInfoYear = "";
    }
    // The shoutcast field is blanked on both paths.
    this.playerActivity.trackInfoShoutcast = "";
    this.playerActivity.trackInfoDetail = this.item.getDescription();
    Audio158787.prepareDialog(this.playerActivity);
    this.playerActivity.showingTrackInfo = true;
    // resetInfoFields runs after prepareDialog and after the flag is set, just before dialog 2 is
    // shown.
    Audio158787.resetInfoFields(this.playerActivity);
    this.playerActivity.showDialog(2);
  }
}
