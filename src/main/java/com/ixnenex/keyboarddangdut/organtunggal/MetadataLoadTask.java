/*
 * Reads embedded tags from an asset file descriptor on a background thread and hands the resulting
 * TrackInfo to a listener on the UI thread. readMetadata opens the descriptor's byte range with
 * MediaMetadataRetriever and builds title, artist, album, year, duration and genre. It falls back
 * to TrackInfo.empty() on a null descriptor or a runtime failure. Cancelling drops the listener,
 * and onPostExecute also checks isCancelled, so a cancelled load never reaches it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataLoadTask extends AsyncTask implements TaskCallback {
    private TrackInfoListener listener;

    private static TrackInfo readMetadata(AssetFileDescriptor... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (params[0] != null) {
            try {
                AssetFileDescriptor fd = params[0];
                retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // Artist falls back to the album-artist tag when the artist tag is absent; other
                // missing tags go to the builder as null.
                return new MetadataBuilder().setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)).setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)).setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)).setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            } catch (IllegalArgumentException e) {
                // These catches swallow the failure, so the method returns the empty TrackInfo
                // below instead of throwing.
                e.printStackTrace();
            } catch (RuntimeException e2) {
                e2.printStackTrace();
            } finally {
                // release runs whether or not building succeeded, which frees the retriever's
                // native resources.
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return TrackInfo.empty();
    }

    public MetadataLoadTask(TrackInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first parameter is used and must be an AssetFileDescriptor; executing with no
        // parameters throws.
        return readMetadata((AssetFileDescriptor) params[0]);
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        TrackInfo result = (TrackInfo) resultObject;
        if (!isCancelled() && listener != null) {
            listener.onMetadataLoaded(result);
        }
    }
}
