package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionB implements ServiceConnection {
    
    final Audio158860 activity;
    
    PlayerServiceConnectionB(Audio158860 activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder holding an AudioService; anything else throws
        // ClassCastException.
        this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
        this.activity.serviceBound = true;
        this.activity.updateSeekBar();
        Audio158860.access$4000();
        // access$6800 runs only when the service reports Paused at connect time.
        boolean bShuffle = this.activity.audioService.getState() == PlaybackState.Paused;
        if (bShuffle) {
            Audio158860.access$6800(this.activity);
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist pls = this.activity.audioService.getPlaylist();
            // An empty or missing service playlist is replaced by this activity's playlist.
            if (pls == null || pls.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refreshPlaylist();
                this.activity.audioService.setOption(Audio158860.access$4800());
            } else if (this.activity.playlist.isSamePlaylist(pls)) {
                this.activity.playlist = pls;
                this.activity.audioService.refreshPlaylist();
                this.activity.audioService.setOption(Audio158860.access$4800());
                Audio158860.access$4800();
                PlaylistAdapter pa = (PlaylistAdapter)this.activity.getListAdapter();
                if (pa != null) {
                    pa.setPlaylist(pls);
                }
            }
            Audio158860.access$4800();
            // These two calls run only while initialLoad is set; this method does not clear it.
            if (this.activity.initialLoad) {
                Audio158860.access$7600(this.activity);
                Audio158860.access$7700(this.activity);
            }
        }
        Audio158860.access$7100(this.activity);
    }
    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        // Only the flag is cleared; audioService keeps its last reference.
        this.activity.serviceBound = false;
    }
}
