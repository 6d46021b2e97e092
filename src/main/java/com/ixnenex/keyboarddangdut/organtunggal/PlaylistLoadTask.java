package com.ixnenex.keyboarddangdut.organtunggal;

// Runnable: shows the track info dialog for loaded stream metadata
final class PlaylistLoadTask implements Runnable {
    final Audio158700 audio;
    final AudioItem item;
    final StreamMetadata info;

    PlaylistLoadTask(Audio158700 audio, AudioItem item, StreamMetadata info) {
        this.audio = audio;
        this.item = item;
        this.info = info;
    }

    @Override
    public final void run() {
        // Metadata is applied and views are bound before dialog 2 is shown; item status is
        // refreshed last using the item's key.
        audio.removeDialog(3);
        Audio158700.applyStreamMetadata(audio, item, info);
        Audio158700.bindTrackInfoViews(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio158700.refreshItemStatus(audio, item.getUri());
    }
}
