/*
 * Links the activity to the audio service once bound: it stores the service, refreshes the seek
 * bar, starts the blinking time if playback is paused, then reconciles playlists. If the service
 * holds the same non-empty playlist as the activity, the activity adopts the service's copy; if
 * the service has none or an empty one, the activity's playlist is handed to it. In both cases
 * pending state is reset from sFirstRun, and then cache states and indicators are refreshed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

    final class Audio158869ServiceConnection implements ServiceConnection {
        private final Audio158869 activity;

        Audio158869ServiceConnection(Audio158869 activity) {
            this.activity = activity;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            ServiceBinder serviceBinder = (ServiceBinder) binder;
            activity.audioService = (AudioService) serviceBinder.getService();
            activity.serviceBound = true;

            activity.updateSeekBar();

            // A service found paused gets the blinking time as soon as the activity reconnects.
            if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                activity.startBlinking();
            }

            if (activity.playlist != null && activity.audioService != null) {
                Playlist newList = activity.audioService.getPlaylist();
                if (newList != null && newList.size() != 0) {
                    // A different non-empty playlist in the service is left alone: the activity
                    // keeps its own and pending state is not touched.
                    if (activity.playlist.isSamePlaylist(newList)) {
                        activity.playlist = newList;

                        activity.audioService.clearPending();
                        activity.audioService.setPendingPlay(Audio158869.sFirstRun);

                        // Pointing the adapter at the service's playlist object makes the list
                        // show the items the service holds.
                        PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(newList);
                        }
                    }
                } else {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                    activity.audioService.setPendingPlay(Audio158869.sFirstRun);
                }

                activity.updateCacheStates();

                // The adapter is rebound only when needsViewRefresh is set.
                if (activity.needsViewRefresh) {
                    activity.bindListAdapter(activity.getListView());
                }
            }

            activity.updateIndicators();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            activity.serviceBound = false;
        }
    }
