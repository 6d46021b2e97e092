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
        // Metadata is applied and the dialog scroll reset before dialog 2 is shown.
        audio.removeDialog(3);
        audio.setTrackInfo(item, info);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        audio.isNewHtml(item.getUri());
    }
}
