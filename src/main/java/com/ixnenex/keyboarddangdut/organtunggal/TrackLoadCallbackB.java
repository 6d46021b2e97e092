package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackLoadCallbackB implements PlaybackListener {
    
    final Audio158860 activity;
    final AudioItem track;
    
    TrackLoadCallbackB(Audio158860 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }
    @Override
    public void onTrackLoaded(StreamMetadata loadResult) {
        // The load result goes to access$3700 together with the track this callback was created
        // for.
        Audio158860.access$3700(this.activity, track, loadResult);
    }
    @Override
    public void onError(String error, int code) {
        String error2 = new StringBuilder("onError: ").append(code).append(" for: ").append(error).toString();
        // Only codes -3 and -1 keep the error text in lastHtml; every other code is ignored.
        switch(code) {
            case -3:
            case -1: {
                this.activity.lastHtml = error;
                break;
            }
            default: {
                break;
            }
        }
    }
}
