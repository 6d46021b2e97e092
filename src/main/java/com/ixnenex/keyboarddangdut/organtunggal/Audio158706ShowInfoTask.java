/*
 * Opens the info dialog for an item when no metadata was loaded. It closes dialog 3, clears the
 * pending item and task, and takes title and description from the item. Artist, album, year and
 * comment are blanked before dialog 2 is shown with infoDialogVisible set.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158706ShowInfoTask implements Runnable
{
    final AudioItem item;
    final Audio158706 audio;

    Audio158706ShowInfoTask(Audio158706 paramAudio, AudioItem paramAudioItem)
    {
        this.audio = paramAudio;
        this.item = paramAudioItem;
    }

    @Override
    public final void run()
    {
        this.audio.removeDialog(3);
        Audio158706.clearPendingTrackItem(this.audio);
        Audio158706.clearTrackInfoTask(this.audio);
        this.audio.infoTitle = this.item.getTitle();
        this.audio.infoArtist = "";
        this.audio.infoAlbum = "";
        this.audio.infoYear = "";
        this.audio.infoComment = "";
        this.audio.infoDescription = this.item.getDescription();
        Audio158706.resetTrackInfoScroll(this.audio);
        this.audio.infoDialogVisible = true;
        this.audio.showDialog(2);
    }
}
