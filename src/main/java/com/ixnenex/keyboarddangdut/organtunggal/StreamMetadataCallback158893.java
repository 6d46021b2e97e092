/*
 * Links a metadata fetch for one item to an Audio158893 activity. Fetched metadata goes to
 * loadTrackInfo, while some error codes store the given url in lastHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Receives a live stream's metadata for the track info dialog. A failed fetch with code -1 or -3
 * stores the URL, so the same stream is not fetched again.
 */
final class StreamMetadataCallback158893 implements PlaybackListener
{
    final Audio158893 activity;
    final AudioItem item;

    StreamMetadataCallback158893(Audio158893 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata)
    {
        activity.loadTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String url, int error)
    {
        // Codes other than -1 and -3 fall through to default and change nothing.
        switch (error)
        {
            case -3:
            case -1:
                activity.lastHtml = url;
                break;
            default:
                break;
        }
    }
}
