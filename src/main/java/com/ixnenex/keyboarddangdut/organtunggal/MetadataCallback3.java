/*
 * Listener given to a MetadataFetchTask for an Audio158874. A parsed status page is passed on with
 * the stored item, and a failed fetch with -1 (page did not parse) or -3 (page could not be read)
 * records its URL in lastHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class MetadataCallback3
    implements PlaybackListener
{
    /**
     * The screen that receives both the metadata and any failing URL.
     */
    final Audio158874 activity;
    final AudioItem item;

    MetadataCallback3(Audio158874 audio158874, AudioItem audioitem)
    {
        activity = audio158874;
        item = audioitem;
    }

    @Override
    public final void onError(String url, int errorCode)
    {
        // Only codes -3 and -1 store the failing url in lastHtml, so it is not fetched again; any
        // other code changes nothing.
        switch(errorCode)
        {
        case -3:
        case -1:
            activity.lastHtml = url;
            break;
        }
    }

    @Override
    public final void onMetadata(StreamMetadata source)
    {
        // The metadata is passed on together with the item this callback was created for.
        activity.postTrackInfo(item, source);
    }
}
