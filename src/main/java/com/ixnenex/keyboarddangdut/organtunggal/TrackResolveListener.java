package com.ixnenex.keyboarddangdut.organtunggal;

// Receives the resolved metadata for a track and hands it to the activity;
// on errors -1 and -3 the failing key is remembered.
final class TrackResolveListener implements PlaybackListener {
    final Audio158900 activity;
    final AudioItem item;

    TrackResolveListener(final Audio158900 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onMetadata(final StreamMetadata metadata) {
        activity.postMetadata(item, metadata);
    }

    public final void onError(final String key, final int errorCode) {
        final StringBuilder sb = new StringBuilder();
        sb.append("onError: ").append(errorCode)
                .append(" for: ").append(key);
        // Only codes -1 and -3 record the key in lastErrorHtml; any other code leaves it
        // unchanged.
        switch (errorCode) {
            case -1:
            case -3: {
                activity.lastErrorHtml = key;
                break;
            }
        }
    }
}
