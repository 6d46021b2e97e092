package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackLoadCallbackB implements PlaybackListener {
    
    final Audio158860 activity;
    final AudioItem track;
    
    TrackLoadCallbackB(Audio158860 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }
    @Override
    public void onMetadata(StreamMetadata loadResult) {
        // The load result goes to postTrackInfo together with the track this callback was created
        // for.
        this.activity.postTrackInfo(track, loadResult);
    }
    @Override
    public void onError(String error, int code) {
        String error2 = new StringBuilder("onError: ").append(code).append(" for: ").append(error).toString();
        // Only codes -3 and -1 keep the error text in lastBad7Html; every other code is ignored.
        switch(code) {
            case -3:
            case -1: {
                this.activity.lastBad7Html = error;
                break;
            }
            default: {
                break;
            }
        }
    }
}
