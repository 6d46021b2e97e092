/*
 * Hosts a playlist screen that lists bundled audio tracks and drives a bound playback service.
 * onCreate either builds the playlist at once from resource arrays or, for expandable playlists,
 * asks a separate playlist-manager service to load or expand it. onStart binds the playback and
 * cache services and registers three broadcast receivers, and onStop undoes all of that. The
 * activity's playlist and the service's playlist are separate references kept in step by
 * syncServicePlaylist, setPlaylistMode and setRepeatMode, with the shuffle and repeat choices
 * stored in shared preferences. Many fields and static helpers are package-visible so the
 * receivers, tasks and runnables can reach into the activity.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * An activity for playing songs sequentially or shuffled.
 */
public class Audio158687 extends SherlockListActivity implements View.OnClickListener {

    static boolean enabledByDefault = true;

    /**
     * Shared by every instance; consulted in onCreate to decide whether the action bar's home
     * button acts as up.
     */
    private static HomeUpPolicy themeHelper = new HomeUpPolicy();

    // String constants used when saving preferences.
    private interface PreferenceKeys {
        /**
         * Values stored under these keys are enum constant names, read back with valueOf in
         * getRepeatMode and getShuffleMode, so renaming a constant makes saved settings
         * unreadable.
         */
        String REPEAT_MODE = "REPEAT_MODE";
        String PLAYLIST_MODE = "PLAYLIST_MODE";
    }

    /** Current theme for dialogs and the activity. */
    int themeId = -1;

    /** The player type read from the podcast preferences. */
    private PlayerType playerType = PlayerType.STREAM;

    /** Button's used to toggle between play and pause. */
    private ImageButton playButton, pauseButton;

    /** The toast currently being displayed (if any). */
    private Toast toast = null;

    /** Currently displayed track progress bar. */
    SeekBar seekBar;

    /**
     * Loaded in onCreate and released in onDestroy, where both its drawables are cleared.
     */
    private ImageView backgroundImage;

    /** {@code True} when the playback service is bound to this activity. */
    boolean serviceBound = false;

    /** {@code True} if a request to bind the playback service is pending. */
    private boolean serviceBindRequested = false;

    PlaylistLoader playlistLoader;

    /** Current playlist. */
    Playlist playlist;

    /** Which options are included in the context menu. */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    /**
     * shareContextEnabled gates the per-row Share entry; the options-menu Share action is
     * controlled separately by shareMenuEnabled. Each of these flags is checked both when the
     * context menu is built and when its entry is selected.
     */
    private boolean shareContextEnabled = true;

    /** <code>true</code> if the "Share" action should be included in the options menu. */
    private boolean shareMenuEnabled = true;

    /** Indicates whether to display debugging messages. */
    boolean debugEnabled = false;

    /** The blink phase of the current time: flipped by each blink while paused. */
    boolean blinkVisible;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it by
     * track-info code run on that thread.
     */
    private final Handler handler = new Handler();

    /** Text view displaying the name of the current track. */
    private TextView trackTitleView;

    /** Text view displaying the current track time position. */
    TextView currentTimeView;

    /** Text view displaying the track's total time. */
    private TextView totalTimeView;

    /** Blinks the current time while playback is paused. */
    LoadingIndicator loadingIndicator = new LoadingIndicator(new AltBlinkRunnable(this));

    /** The refresh menu item, which shows progress while the playlist is being expanded. */
    private MenuItem refreshItem;

    /** Indicates when the progress indicator should be started after the "refresh" menu item is available. */
    private boolean progressPending;

    /** Current status message. */
    String statusText;

    /** Name of key for saving position within list. */
    private final static String LIST_POSITION_KEY = "listIndex";

    /** Name of key for saving list scroll position. */
    private final static String LIST_SCROLL_KEY = "listTop";

    /** Setting that records the player state when the activity was last paused. */
    private final static String PLAYER_STATE = "playerState";

    /** Setting that records the index of the current track in the playlist. */
    private final static String CURRENT_TRACK = "currentTrack";

    /**
     * Dialog ids for showDialog; onCreateDialog also builds the about dialog for id 0.
     */
    private static final int DIALOG_TRACK_INFO = 2;
    /**
     * Shown while a metadata task runs. onPrepareDialog starts the task from pendingTrackItem, so
     * that field has to be set before this dialog is shown.
     */
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    /** Saves the list and track info state. */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Save list state so we can restore it when the activity resumes.
        listState = getListView().onSaveInstanceState();
        // The same state stays in listState, which onResume applies to the list once and then
        // clears.
        state.putParcelable("listState", listState);

        // If currently getting track info, save object for later.
        if (pendingTrackItem != null) {
            // onCreate treats a stored item as retrieval still in progress and then asks for the
            // saved playlist with a max age of 0.
            state.putParcelable("GettingTrackInfo", pendingTrackItem);
        }

        // Restoring the last checked page lets isNewMetadata keep comparing against it after
        // recreation.
        state.putString("LastBad7Html", lastHtml);

        // If currently displayed track info dialog, save position.
        state.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is saved only while the dialog is showing; otherwise the key is absent
        // and onCreate restores 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                state.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        // Save track information so it can be restored when activity is recreated.
        state.putString("TrackInfoTitle", trackInfoTitle);
        state.putString("TrackInfoAlbum", trackInfoAlbum);
        state.putString("TrackInfoArtist", trackInfoArtist);
        state.putString("TrackInfoYear", trackInfoYear);
        state.putString("TrackInfoShoutcast", trackInfoShoutcast);
        state.putString("TrackInfoDescription", trackInfoDescription);

        // These three decide, after recreation, whether the refresh action exists and whether its
        // progress spinner restarts when the menu is created.
        state.putBoolean("StartProgressWhenActionReady", progressPending);
        state.putBoolean("NeedRefreshAction", needRefreshAction);
        state.putBoolean("PlaylistIsExpandable", playlistIsExpandable);

        // Include status text.
        state.putString("StatusText", statusText);
    }

    /** Restores the list's saved state. */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Runs before onResume, which applies and then clears listState.
        listState = state.getParcelable("listState");
    }

    /**
     * Builds the text shared for an item: the title, then album, artist and year in parentheses
     * joined by commas, then the URI when the item asks for it. Example: title "Song", no album,
     * artist "Band", year "1990" gives "Song (Band, 1990)". Without a title the URI alone is used;
     * a null item, or one with neither title nor URI, yields an empty label, which is still passed
     * through the listening_to string.
     */
    private String buildTrackLabel(AudioItem item) {
        String trackLabel = "";

        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                // Show album/artist/year if present.
                String album = item.getAlbum();
                String artist = item.getArtist();
                String year = item.getYear();
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);

                // Concatenate the available pieces.
                trackLabel = title;

                // Parentheses appear only when at least one of the three parts is non-empty, so a
                // bare title gets no "()".
                if (hasAlbum || hasArtist || hasYear) {
                    trackLabel += " (";
                    if (hasAlbum) {
                        trackLabel += album;
                        if (hasArtist) {
                            trackLabel += ", " + artist;
                        }
                        if (hasYear) {
                            trackLabel += ", " + year;
                        }
                    } else if (hasArtist) {
                        trackLabel += artist;
                        if (hasYear) {
                            trackLabel += ", " + year;
                        }
                    } else {
                        // Year only
                        trackLabel += year;
                    }
                    trackLabel += ")";
                }

                // The URI follows the title after one space.
                if (item.shouldShowUri()) {
                    if (trackLabel.length() > 0) {
                        trackLabel += " ";
                    }
                    trackLabel += item.getUri();
                }
            } else {
                // No title; if we have a URI, use it as the name.
                String url = item.getUri();
                if (url != null && url.length() > 0) {
                    trackLabel = item.getUri();
                }
            }
        }

        // The label is the format argument of the listening_to string resource.
        String playingTo = getString(R.string.listening_to, trackLabel);
        return playingTo;
    }

    /** Used to set this app's list adapter and also after a new playlist has been loaded. */
    private void setupList(ListView list) {
        // Creates the adapter on the first call and afterwards swaps the new playlist into the
        // existing adapter instead of replacing it. A null list skips the whole setup, including
        // autoplay and the cache pass.
        if (list != null) {
            if (this.getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158687));
            } else {
                // Update list adapter with new playlist.
                final PlaylistAdapter adapter = (PlaylistAdapter) this.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // Reposition the list to where it was last time.
            final SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            // Restores the position written by saveListPosition in onPause; with nothing saved the
            // list goes to row 0 at offset 0.
            if (prefs != null) {
                int index = prefs.getInt(LIST_POSITION_KEY, 0);
                int top = prefs.getInt(LIST_SCROLL_KEY, 0);
                getListView().setSelectionFromTop(index, top);
            }

            // Runs once per fresh start: onCreate sets initialLoad only when there is no saved
            // state, and it is cleared here whether or not playback starts. While audioService or
            // playlist is still null the check waits for a later setupList call.
            if (initialLoad && playlist != null && audioService != null) {
                boolean alreadyPlayingList = playlist.isSamePlaylist(audioService.getPlaylist());
                // shouldAlwaysAutoPlay always starts the first track. shouldAutoPlayNewPlaylist starts
                // it only when the service is not already on this playlist, so a running session is
                // not restarted.
                if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !alreadyPlayingList)) {
                    // Start playing first track on list.
                    playTrack(0);
                }

                initialLoad = false;
            }
            // Every setup starts a fresh cache-state pass over the list shown.
            updateCacheStates();
        }
    }

    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates() {
        // The previous pass is cancelled before the next starts, and the new task gets the
        // activity reference before execute.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new CacheRefreshTask5();
        loadTask.activity = this;
        loadTask.execute();
    }

    /**
     * Lets the receivers, which are separate classes, reach the private setupList.
     */
    static void refreshList(Audio158687 activity, ListView list) {
        activity.setupList(list);
    }

    /** Fills the track info fields from the item and its stream metadata. */
    static void fillTrackInfo(Audio158687 activity, AudioItem item, StreamMetadata metadata) {
        // The stream block is built only when metadata is neither null nor the reference returned
        // by StreamMetadata.empty(). With a song title, the dialog title becomes the item title,
        // two line breaks, then the song; the block lists online state, current and unique
        // listeners, peak, maximum and bitrate, one per line.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String separator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                activity.trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            activity.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? activity.getString(R.string.metadata_status_online)
                            : activity.getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(activity.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners()))).append(separator)
                    .append(activity.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners()))).append(separator)
                    .append(activity.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners()))).append(separator)
                    .append(activity.getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate()))).toString();
        } else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked here, so onPrepareDialog hides those rows for
        // items shown through this path.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        // The description may be null; onPrepareDialog then hides the description rows.
        activity.trackInfoDescription = item.getDescription();
    }

    /**
     * Ends a track-info retrieval: forgetting the task and item means onSaveInstanceState stores
     * no item and a recreated activity does not restart the retrieval. The details are then shown
     * by a runnable posted to the handler, which runs it later on the main thread.
     */
    private void showTrackInfo(AudioItem item, StreamMetadata metadata) {
        trackInfoTask = null;
        pendingTrackItem = null;
        if (handler != null) {
            handler.post(new ShowTrackDetailsRunnable(this, item, metadata));
        }
    }

    /**
     * Lets callbacks outside the activity deliver a result to the private showTrackInfo.
     */
    static void postTrackInfo(Audio158687 activity, AudioItem item, StreamMetadata metadata) {
        activity.showTrackInfo(item, metadata);
    }

    /**
     * Any order other than SHUFFLE shows the off icon.
     */
    private void updateShuffleIndicator(PlayOrder playOrder) {
        final ImageView shuffleBox = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleBox != null) {
            switch (playOrder) {
                case SEQUENTIAL:
                    shuffleBox.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleBox.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleBox.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies a play order to both playlists, stores it and optionally shows a toast. When shuffle
     * is switched on, the activity list is shuffled first; the service list is shuffled only if
     * hasSameOrder says it differs from the activity list, or if there is no activity list.
     */
    private void setPlaylistMode(PlayOrder playOrder, String toastMessage) {
        // 'audioService' may hold a different playlist than 'playlist';
        // send mode changes to both.

        if (playlist != null) {
            playlist.setPlayOrder(playOrder);

            // Shuffle the playlist when switching shuffle on.
            if (playOrder == PlayOrder.SHUFFLE) {
                // Switching to SEQUENTIAL sets the order without reordering the tracks here.
                playlist.shuffle();
            }
        }

        // Apply the mode to the service's playlist too.
        Playlist servicePlaylist = (audioService != null ? audioService.getPlaylist() : null);
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                if (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true) {
                    servicePlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(playOrder);

        // Stored in the same file getShuffleMode reads, so the choice outlives the activity;
        // commit writes synchronously.
        final SharedPreferences settings = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = (settings != null ? settings.edit() : null);
        if (editor != null) {
            editor.putString(PreferenceKeys.PLAYLIST_MODE, playOrder.name());
            editor.commit();
        }

        // The menu items pass null, so only taps on the indicators show a toast.
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Any mode other than ONE_TRACK or ALL_TRACKS shows the off icon.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        final ImageView repeatBox = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatBox != null) {
            switch (repeatMode) {
                case OFF:
                    repeatBox.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatBox.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatBox.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatBox.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Repeat mode goes to the service itself and to the activity's playlist, not to the service's
     * playlist as the play order does; then the indicator and preference are updated as for
     * shuffle.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        final SharedPreferences settings = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = (settings != null ? settings.edit() : null);
        if (editor != null) {
            editor.putString(PreferenceKeys.REPEAT_MODE, repeatMode.name());
            editor.commit();
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Pause is shown only while playing and while the service holds this activity's playlist, so a
     * service busy with another list leaves this screen offering play. When both buttons exist,
     * exactly one is visible.
     */
    private void updatePlayPauseButtons(boolean isPlaying) {
        boolean shouldDisplayPause = (isPlaying && isServicePlayingPlaylist());

        // If the current track is playing, hide the play button and show pause.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null) {
            if (shouldDisplayPause) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            if (shouldDisplayPause) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets the receivers switch the play and pause buttons.
     */
    static void showPlaying(Audio158687 activity, boolean isPlaying) {
        activity.updatePlayPauseButtons(isPlaying);
    }

    static boolean isVerboseEnabled() {
        return true;
    }

    /** Returns {@code true} if the cache service holds a file for the given URI. */
    static boolean isCached(Audio158687 activity, String uri) {
        // Null or empty URIs and an unbound cache service count as not cached; otherwise the test
        // is whether the service's local path for the URI exists on disk.
        return activity.audioCacheService != null && uri != null && uri.length() > 0
                && new File(activity.audioCacheService.getLocalPath(uri)).exists();
    }

    /** Returns {@code true} if {@code html} differs from the last recorded page. */
    private boolean isNewMetadata(String html) {
        // A null page never counts as new; any other value differing from lastHtml does. Example:
        // with lastHtml "a", "b" is new while "a" is not.
        boolean newHtml = (html != null && !html.equals(lastHtml));
        return newHtml;
    }

    static boolean checkNewMetadata(Audio158687 activity, String html) {
        return activity.isNewMetadata(html);
    }

    /**
     * Reuses one Toast, created with empty text on first use, and only changes its text for later
     * messages; null or empty messages show nothing.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    static boolean isDebugEnabled() {
        return false;
    }

    /**
     * Starts the track at a raw playlist index: the index becomes the activity playlist's current
     * track, the service gets this playlist with its pending state cleared, and a play intent
     * carrying the index is sent. The service is bound if it is not yet; otherwise the seek bar is
     * refreshed at once.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            // Set current track index.
            playlist.setCurrentIndex(position);
        }

        // Without an adapter row at this index, or without a bound service, nothing is sent,
        // although the playlist's current index has already moved.
        AudioItem pendingItem = (AudioItem) getListAdapter().getItem(position);
        if (pendingItem != null && audioService != null) {

            // Prepare the playback service with the same playlist as this activity.
            audioService.setPlaylist(playlist);

            audioService.clearPending();

            audioService.setPendingPlay(false);

            final Intent intent = new Intent(audioService.getPlayAction(), null, this,
                    audioService.getClass());

            // The selected track is the one to start playback.
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);

            // Starting the service, and not only binding it, lets it keep running after onStop
            // releases the binding.
            startService(intent);
            // Record that we should refresh the onscreen track information.
            trackTitleView = null;

            // trackTitleView was nulled above, so the next updateSeekBar looks the view up again
            // and sets the now-playing title. Setting serviceBindRequested keeps onStart from
            // binding a second time.
            if (!serviceBound) {
                serviceBindRequested = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                // Already bound; refresh the seek bar now.
                updateSeekBar();
            }
        }
    }

    /**
     * Lets code outside the activity start the first track.
     */
    static void playFirstTrack(Audio158687 activity) {
        activity.playTrack(0);
    }

    /**
     * Only the three RingtoneManager types are accepted; any other value throws
     * IllegalArgumentException, so callers must pass one of them.
     */
    private String getRingtoneTypeName(int type) {
        String typeName;

        // Use the type to retrieve a string that can be used in a message.
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return typeName;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.audio_list);

        // Inflate the music controls into the stub; hide the stub if nothing was inflated.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        // Without the stub the music controls are not inflated and the play, pause and other
        // controls below are not found.
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated layout's own root id instead of replacing it with one from
            // the stub.
            stub.setInflatedId(ViewStub.NO_ID);
            View holderView = stub.inflate();
            if (holderView == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) holderView.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    try {
                        // If parsing throws, the title keeps the color from its layout.
                        trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Couldn't parse color string; just ignore it.
                    }
                }
            }
        }

        // The play and pause buttons are kept in fields for updatePlayPauseButtons; the other
        // controls are only wired to onClick.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        final ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        final ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        final View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }

        final View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }

        // Initialize the theme for this activity.
        if (themeId == -1) {
            // themeId stays -1 until resolved here; onStart passes it to updateActionBar and the
            // share code uses it for the app name.
            themeId = ActivityHelper.getThemeId(this);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "list"));
            ActivityHelper.applyTheme(this, actionBar, themeId);
        }

        // Arrange to create context menu upon long click.
        ListView list = getListView();
        // Long-pressing a row calls onCreateContextMenu.
        registerForContextMenu(list);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158687_background_image);
        }

        // Semi-transparent gray frosting over the background image.
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
            backgroundFrosting.setBackgroundColor(0x7f333333);
        }

        // Set when the activity was recreated during a retrieval; it forces a playlist load with a
        // max age of 0.
        boolean reopenTracking = false;

        if (savedInstanceState != null) {
            // Restore state if this activity was recreated.
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

            lastHtml = savedInstanceState.getString("LastBad7Html");

            String message = "got mLastBad7Html: " + lastHtml;

            pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingTrackItem != null) {
                // We were just retrieving track information.
                reopenTracking = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");

            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            // Restoring status text.
            statusText = savedInstanceState.getString("StatusText");
            // The restored text goes through setTrackTitle, so statusText and the title view
            // agree.
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Automatically play when started fresh (not after a recreation).
        initialLoad = (savedInstanceState == null);

        // While the manager is already loading or expanding, no new request is sent; the playlist
        // then arrives through the manager's broadcasts to playlistReceiver.
        if (!Audio158687_PlaylistManager.isLoadingOrExpanding(this)) {
            // Whether the playlist is expandable is decided from the track type and track file
            // resource arrays.
            playlistIsExpandable = Playlist.isExpandable(this,
                    R.array.Audio158687_track_types,
                    R.array.Audio158687_track_files);
            if (!playlistIsExpandable) {
                // For playlists that don't need to be expanded, create the playlist immediately.
                playlist = new PlaylistExpander(this)
                        .setFolder("Audio158687/playlist_628928_643747_158687")
                        .addTracks(this, R.array.Audio158687_track_files,
                                R.array.Audio158687_track_titles,
                                R.array.Audio158687_track_descriptions,
                                R.array.Audio158687_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                // The list is filled at once; autoplay still waits for audioService, which
                // setupList checks.
                setupList(list);
            } else {
                // Load the saved playlist; accept one up to a day old unless track info is pending.
                needRefreshAction = true;
                loadPlaylist(reopenTracking || showingTrackInfo ? 0 : 86400000L);
            }
        } else {
            // Only a fresh start recomputes these flags; after recreation the values from the
            // bundle are kept.
            if (savedInstanceState == null) {
                playlistIsExpandable = Playlist.isExpandable(this,
                        R.array.Audio158687_track_types,
                        R.array.Audio158687_track_files);
                needRefreshAction = playlistIsExpandable;
            }

            if (Audio158687_PlaylistManager.isExpanding(this)) {
                // Still expanding.
                showProgressIndicator();
            }
        }

        // Let the volume buttons control the music volume.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);

        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();

        // Cancels a running metadata task and drops the pending item, so nothing is left to
        // resume.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackItem = null;

        // The bindings are released in onStop; here only the reference is dropped.
        audioService = null;

        // Release the background image.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the transport buttons and the two mode indicators. Play hands the activity's
     * playlist to the service and starts it at the playlist's current index, or 0 without a
     * playlist; pause and stop only send actions. Previous and next go through the service when it
     * holds this playlist; otherwise they move the activity playlist's current index and redraw
     * the rows without playing anything.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.clearPending();
                    // The action and component come from the bound service instance, so the intent
                    // reaches that same service class.
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL counts as on, so a tap turns it off.
                if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Each tap cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
                // naming the new mode.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /** Called when a list item is clicked. */
    @Override
    protected void onListItemClick(ListView listView, final View view, int position, long id) {

        // Make position a "raw" index into playlist.
        int rawPosition = listOffset + position;

        // With listOffset 0, tapping row 3 plays playlist index 3; negative results are ignored.
        if (rawPosition >= 0) {
            playTrack(rawPosition);
        }

        super.onListItemClick(listView, view, position, id);
    }

    /** Called by system to prepare the options menu. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item;
        SubMenu subMenu;

        // Shuffle mode.
        item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            subMenu = item.getSubMenu();
            if (subMenu != null) {
                // The matching submenu item is checked each time the menu is prepared, so it
                // follows changes made through the indicator taps.
                int checkedShuffleItemId = (getShuffleMode() == PlayOrder.SEQUENTIAL
                        ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on);
                item = subMenu.findItem(checkedShuffleItemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        // Repeat mode.
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            subMenu = item.getSubMenu();
            if (subMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int checkedRepeatItemId;
                switch (repeatMode) {
                    case OFF:
                        checkedRepeatItemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        checkedRepeatItemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        checkedRepeatItemId = R.id.repeat_mode_all;
                        break;
                    default:
                        checkedRepeatItemId = R.id.repeat_mode_off;
                        break;
                }
                item = subMenu.findItem(checkedRepeatItemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        boolean result = super.onPrepareOptionsMenu(menu);
        return result;
    }

    /**
     * Load, expand and save requests all send this one file name, so they refer to the same stored
     * playlist.
     */
    private static final String PLAYLIST_FILENAME = "Audio158687_playlist.json";

    /** Asks the playlist manager to load the saved playlist if it's not older than {@code maxAgeMs}. */
    private void loadPlaylist(long maxAgeMs) {
        // playlistReceiver handles the PLAYLIST_LOADED and PLAYLIST_NOT_LOADED broadcasts for the
        // outcome; a not-loaded answer starts expandPlaylist.
        final Intent intent = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.action.LOAD",
                null, this, Audio158687_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                PLAYLIST_FILENAME);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMs);

        startService(intent);
    }

    /** Initiate expanding the current playlist. */
    final void expandPlaylist() {
        final Intent expandIntent = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio158687_PlaylistManager.class);

        // Unlike onCreate, no tracks are added here: the track resource ids travel in the intent
        // extras, and this shell with folder, modes and owner is placed in the manager's static
        // slot before the request starts.
        final Playlist pendingPlaylist = new PlaylistExpander(this)
                .setFolder("Audio158687/playlist_628928_643747_158687")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getShuffleMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        // If building fails, the list is set up with whatever playlist the activity already holds,
        // which may be null.
        if (pendingPlaylist != null) {
            Audio158687_PlaylistManager.setCurrentPlaylist(pendingPlaylist);
            // Tell the playlist manager which resources describe the tracks.
            expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio158687_track_files);
            expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio158687_track_titles);
            expandIntent.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio158687_track_descriptions);
            expandIntent.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio158687_track_types);

            // Save the new playlist so it can be reloaded between sessions
            // without re-expanding it.
            expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                    PLAYLIST_FILENAME);
            expandIntent.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);

            startService(expandIntent);
            // Shows the spinner on the refresh item now, or defers it until the menu exists.
            showProgressIndicator();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            setupList(getListView());
        }
    }

    /** Called by system when returning to this activity after it was stopped. */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable playlists depend on the manager: EXPANDED re-runs expandPlaylist, SAVED
        // reloads with the one-day limit, and any other status does nothing.
        if (playlistIsExpandable) {
            LifecycleHelper.onRestart();
            // The playlist manager may have finished while this activity was stopped.
            PlaylistStatus status = Audio158687_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // Reload playlist and update list view.
                loadPlaylist(86400000L);
            }
        }
    }

    /**
     * Records the first visible row and its pixel offset from the top, which setupList passes to
     * setSelectionFromTop. Example: row 5 scrolled 12 px up stores index 5 and top -12.
     */
    private void saveListPosition() {
        // Record current list position, player state and current track.
        int listPosition = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        int top = (firstView == null ? 0 : firstView.getTop());

        // getPreferences uses a file private to this activity class, separate from the named file
        // that holds the modes.
        final SharedPreferences settings = this.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = (settings != null ? settings.edit() : null);
        if (editor != null) {
            editor.putInt(LIST_POSITION_KEY, listPosition);
            editor.putInt(LIST_SCROLL_KEY, top);

            if (playlist != null) {
                editor.putString(PLAYER_STATE, playlist.getPlaybackState().name());
                editor.putInt(CURRENT_TRACK, playlist.getCurrentIndex());
            }

            editor.commit();
        }
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        // Saving on every pause keeps the stored position current whenever the activity leaves the
        // foreground.
        saveListPosition();
        // Cleared on each pause; onRetainNonConfigurationInstance sets it during a configuration
        // change.
        configChanging = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The bundle's list state is applied once, then cleared so later resumes keep the current
        // scroll.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        LifecycleHelper.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        LifecycleHelper.onStart(this);

        ActivityHelper.updateActionBar(this.getSupportActionBar(), themeId);

        playerType = PodcastPreferences.getPlayerType(this);

        // Bind to the playback service if it's not already bound or being bound.
        if (!serviceBound && !serviceBindRequested) {
            // The flag blocks a second bind while the first is still connecting; onStop clears it
            // together with serviceBound. The cache service is bound in the same step.
            serviceBindRequested = true;
            final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START",
                    null, this, AudioService.class);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }

        // Each receiver is created and registered only while its field is null, and onStop
        // unregisters and nulls it, so each registration has a matching unregistration.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio158687$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio158687$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction(
                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction(
                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction(
                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction(
                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio158687$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        // Before the connection completes audioService is still null, and updateSeekBar leaves the
        // bar disabled.
        updateSeekBar();
    }

    /** Stops this activity from accessing the music service. */
    @Override
    protected void onStop() {
        super.onStop();

        // An expandable playlist is saved on stop unless the manager is already saving or
        // expanding it.
        if (playlistIsExpandable) {
            if (!Audio158687_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }

        if (loadTask != null) {
            // Prevent task from calling back after this activity has stopped.
            loadTask.cancel(true);
            loadTask = null;
        }

        // Both connections were bound together in onStart and are released together here; clearing
        // both flags lets the next onStart bind again.
        if (serviceBound) {
            // Release service connection.
            unbindService(audioServiceConnection);
            unbindService(cacheServiceConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Nulling the cached views makes the next updateSeekBar and setTrackTitle look them up
        // again, and removing the callback ends the one-second seek bar refresh.
        trackTitleView = null;
        if (seekBar != null) {
            seekBar.removeCallbacks(progressUpdateCommand);
        }
        seekBar = null;

        // Also clears progressPending, so onCreateOptionsMenu does not restart the spinner unless
        // a new expansion asks for it.
        hideProgressIndicator();

        LifecycleHelper.onStop(this);
    }

    /** Called during a configuration change; activity will be re-created. */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being destroyed for a configuration change; nothing beyond
        // the superclass's value is retained.
        configChanging = true;
        Object retainedState = super.onRetainNonConfigurationInstance();
        return retainedState;
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Prefers the service's now-playing text wrapped in listening_to, plus the item URI when the
     * item asks for it. Without a current service track it falls back to the activity playlist's
     * current item, and finally to the listening_to text with the app name. Now-playing text equal
     * to the no-track string is skipped.
     */
    private Intent createShareIntent() {
        String currentTrackLabel = "";

        AudioService svc = audioService;
        if (svc != null && svc.hasCurrentTrack()) {
            String title = svc.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                currentTrackLabel = getString(R.string.listening_to, title);
            }

            AudioItem item = svc.getCurrentItem();
            if (item != null && item.shouldShowUri()) {
                if (currentTrackLabel.length() > 0) {
                    currentTrackLabel += " ";
                }

                currentTrackLabel += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            currentTrackLabel = buildTrackLabel(playlist.getCurrentItem());
        }

        if (currentTrackLabel.length() == 0) {
            currentTrackLabel = this.getString(R.string.listening_to,
                    ActivityHelper.getAppName(this, themeId));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, currentTrackLabel);

        return shareIntent;
    }

    /* Called when a context menu is created. This occurs when the user long-presses a list item.*/
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // Make the position a "raw" index into playlist.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Item ids carry the on-screen row, and group ids pick the action in
        // onContextItemSelected: 1 ringtone, 2 notification sound, 3 alarm, 4 share, 6 track info.
        int rawPosition = info.position + listOffset;
        // Invalid indices get no entries and no header.
        if (playlist != null && playlist.isValidIndex(rawPosition)) {
            AudioItem item = playlist.getItem(rawPosition);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());

                // Allow showing track info without having to play it.
                menu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // Only display the ringtone option on phones.
            if (ringtoneEnabled && isPhoneAvailable()) {
                menu.add(1, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }

            if (shareContextEnabled) {
                menu.add(4, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dispatches on the group id set when the menu was built; the item id holds the on-screen row,
     * which is turned back into a raw playlist index. Groups 11 to 19 handle cache downloads,
     * cancelling, playing, pausing, stopping, restarting and deleting.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean consumed;

        int selPosition = item.getItemId();
        // An id of -1 goes to the superclass unhandled.
        if (selPosition != -1) {
            // Convert the on-screen position into a raw playlist index.
            selPosition = listOffset + selPosition;

            BaseAdapter adapter;

            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneEnabled) {
                        setRingtone(selPosition, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2:
                    if (notificationEnabled) {
                        setRingtone(selPosition, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (alarmEnabled) {
                        setRingtone(selPosition, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 4:
                    if (shareContextEnabled) {
                        Intent shareIntent;

                        if (playlist != null) {
                            AudioItem curItem = playlist.getItem(selPosition);
                            if (curItem != null) {
                                String text = buildTrackLabel(curItem);
                                String currentTrackLabel = text.length() == 0
                                        ? this.getString(R.string.listening_to,
                                                ActivityHelper.getAppName(this, themeId))
                                        : text;
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, currentTrackLabel);
                            } else {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                                shareIntent = null;
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                            shareIntent = null;
                        }

                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;

                case 6:
                    if (playlist != null) {
                        AudioItem curItem = playlist.getItem(selPosition);
                        if (curItem != null) {
                            curItem.getType().isLive();
                            // pendingTrackItem must be set before showDialog, because
                            // onPrepareDialog reads it to start the retrieval.
                            pendingTrackItem = curItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;

                case 11:
                case 12:
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(selPosition);
                        // Only cacheable, non-live items are downloaded; group 11 sets the
                        // autoplay flag and group 12 clears it.
                        if (item2 != null && item2.isCacheable() && !item2.getType().isLive()) {
                            boolean autoplay = item.getGroupId() == 11;
                            // With the cache service bound the call is direct; otherwise an intent
                            // starts the service with the URI and the autoplay flag.
                            if (audioCacheService != null) {
                                audioCacheService.download(item2.getUri(), false, autoplay);
                            } else {
                                final Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                        item2.getUri());
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
                                        autoplay);
                                this.startService(intent);
                            }
                        }
                    }
                    break;

                case 13:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem item2 = playlist.getItem(selPosition);
                        if (item2 != null) {
                            audioCacheService.cancelDownload(item2.getUri());
                        }
                    }
                    break;

                case 14:
                    playTrack(selPosition);
                    break;

                case 15:
                    playTrack(selPosition);
                    break;

                // Pause and stop act only when the row is the current track of a playlist the
                // service also holds; for any other row nothing happens.
                case 16:
                    // Pause the current track.
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(selPosition)) {
                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        this.startService(new Intent(audioService.getPauseAction(), null, this,
                                audioService.getClass()));
                    }
                    break;

                case 17:
                    // Stop the current track.
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(selPosition)) {
                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        this.startService(new Intent(audioService.getStopAction(), null, this,
                                audioService.getClass()));
                    }
                    break;

                case 18:
                    // Restart this track.
                    if (audioService != null && playlist != null) {
                        boolean updated;
                        // On the current track, the service seeks to zero and the cached progress
                        // is reset; on another row only the stored progress is reset, and only
                        // with a cache service. Rows are redrawn only when something changed.
                        if (playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(selPosition)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getUri(selPosition), 0);
                            }
                            updated = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getUri(selPosition), 0);
                            updated = true;
                        } else {
                            updated = false;
                        }

                        if (updated) {
                            adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case 19:
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(selPosition);
                        if (item2 != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(item2.getUri());
                            } else {
                                final Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                        item2.getUri());
                                this.startService(intent);
                            }
                        }
                    }
                    break;

                // Unknown groups return the superclass result directly, skipping consumed = true.
                default:
                    return super.onContextItemSelected(item);
            }
            consumed = true;
        } else {
            consumed = super.onContextItemSelected(item);
        }

        return consumed;
    } // onContextItemSelected

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;

            case DIALOG_TRACK_INFO:
                // Inflated once when the dialog is created; onPrepareDialog fills it each time the
                // dialog is shown, and onSaveInstanceState reads its scroll view.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new ClickResetListener(this))
                        .setOnCancelListener(new CancelResetListener(this))
                        .create();
                break;

            case DIALOG_GETTING_TRACK_INFO: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelLoadTaskListener(this));
                break;
            }

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            // The view is filled only while showingTrackInfo is set. Artist, album, year, stream
            // info and description each show their heading, rule and text only when non-empty, and
            // are hidden otherwise.
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    // An empty or null title falls back to track_has_no_title.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Restore the saved scroll position once laid out.
                            scrollView.post(new ScrollToPositionRunnable8(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            // Starts the retrieval for pendingTrackItem. Live streams fetch stream metadata unless
            // their URI equals lastHtml, in which case empty metadata is shown at once; assets are
            // read from the playlist folder, and other items go to StreamMetadataTask. Each task
            // is kept in trackInfoTask so onDestroy can cancel it.
            AudioItem item = pendingTrackItem;
            if (item != null) {
                if (item.getType().isLive()) {
                    // The stream URI is compared with lastHtml.
                    if (isNewMetadata(item.getUri())) {
                        pendingTrackItem = item;
                        AltPlaybackItemCallback callback = new AltPlaybackItemCallback(this, item);
                        MetadataFetchTask task = new MetadataFetchTask(callback);
                        trackInfoTask = task;
                        task.execute(new String[]{item.getUri()});
                    } else {
                        showTrackInfo(item, StreamMetadata.empty());
                    }
                } else {
                    pendingTrackItem = item;
                    TrackInfoListener2 callback = new TrackInfoListener2(this, item);
                    if (item.isAsset()) {
                        MetadataLoadTask task = new MetadataLoadTask(callback);
                        trackInfoTask = task;
                        try {
                            String uri = item.getUri();
                            // The asset path is folder, "/", then URI; for example folder
                            // "Audio158687/playlist_628928_643747_158687" with URI "x.mp3" opens
                            // "Audio158687/playlist_628928_643747_158687/x.mp3". A null or empty
                            // folder leaves the URI as it is.
                            String folder = playlist != null ? playlist.getFolder()
                                    : "Audio158687/playlist_628928_643747_158687";
                            String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                            task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        } catch (IOException e) {
                            // An asset that cannot be opened clears the retrieval state and posts
                            // ApplyTrackRunnable for the item.
                            e.printStackTrace();
                            trackInfoTask = null;
                            pendingTrackItem = null;
                            if (handler != null) {
                                handler.post(new ApplyTrackRunnable(this, item));
                            }
                        }
                    } else {
                        StreamMetadataTask task = new StreamMetadataTask(callback);
                        trackInfoTask = task;
                        task.execute(new String[]{item.getUri()});
                    }
                }
            } else if (handler != null) {
                // Reached when the dialog is prepared without a pending item.
                handler.post(new ShowTrackErrorRunnable(this));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);

        // The share provider gets an intent built now, so it describes the track current when the
        // menu is created.
        if (shareMenuEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem
                        .getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        menuInflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item exists only when the playlist needs it; showProgressIndicator and
        // hideProgressIndicator act on this field, and a spinner requested before the menu existed
        // starts here.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                // Expansion has already started; show progress within the ActionBar.
                showProgressIndicator();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /** Handles menu item selections. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        Intent intent;

        int menuItemId = item.getItemId();

        switch (menuItemId) {
            case R.id.stop:
                if (audioService != null) {
                    intent = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }
                result = true;
                break;

            case R.id.refresh:
                // Expand the items shown in the current playlist.
                saveListPosition();
                expandPlaylist();
                result = true;
                break;

            case R.id.share:
                startActivity(createShareIntent());
                result = true;
                break;

            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                // Returning false sends the event on to ActivityHelper and the superclass as well.
                result = false;
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                result = false;
                break;

            case R.id.repeat_mode_off:
                // The repeat items count as handled only with a playlist; without one the mode is
                // left unchanged.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                } else {
                    result = false;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                } else {
                    result = false;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                } else {
                    result = false;
                }
                break;

            case R.id.goto_current_track:
                if (playlist != null && playlist.getCurrentIndex() != -1) {
                    // Turns the raw index back into a row; for example current index 7 with
                    // listOffset 0 selects row 7.
                    getListView().setSelection(playlist.getCurrentIndex() - listOffset);
                } else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                result = true;
                break;

            default:
                result = false;
                break;
        }

        // If we didn't consume the event but the helper or superclass wants to,
        // return its value.
        boolean rcode = result || ActivityHelper.handleMenuItem(this, item)
                || super.onOptionsItemSelected(item);
        return rcode;
    } // onOptionsItemSelected

    private boolean isPhoneAvailable() {
        // Devices without telephony report PHONE_TYPE_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A missing TelephonyManager is treated as a phone, so the ringtone option stays
        // available.
        boolean rcode = (telephonyManager == null ?
                true :
                telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        return rcode;
    }

    private void setRingtone(int position, int type) {
        // Requires mounted external storage; the toast names the ringtone type, and
        // getRingtoneTypeName throws for an unknown type.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage,
                            getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
        } else {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item == null) {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                } else if (item.getType().isLive()) {
                    Toast.makeText(this,
                            getString(R.string.unable_to_set_live_stream,
                                    getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
                } else {
                    // Ringtones can only be set on phones.
                    if (!isPhoneAvailable() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The service receives the item, the playlist's asset folder and the type;
                        // ringtoneReceiver is registered for its RINGTONE_SET and ERROR results.
                        final Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM",
                                item);
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra(
                                "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Content view of the track info dialog. */
    private View trackInfoView;

    /** Vertical scrolling offset for track information view. */
    int trackInfoScrollY;

    /** Values of the most-recently retrieved track information. */
    String trackInfoTitle, trackInfoAlbum, trackInfoArtist,
            trackInfoYear, trackInfoShoutcast, trackInfoDescription;

    /** Last page checked for stream track info. */
    volatile String lastHtml;

    /** The item whose information is currently being retrieved. */
    AudioItem pendingTrackItem;

    /** Used to retrieve metadata for a track. */
    TrackInfoTask trackInfoTask;

    /** {@code True} if the track info dialog is showing. */
    boolean showingTrackInfo;

    /** {@code True} if the current activity is being destroyed because of a configuration change. */
    private boolean configChanging;

    /** Display rotation when the activity was created. */
    private int rotation = -1;

    /** Stores the saved state of the list. */
    private Parcelable listState;

    /** Indicates whether the activity should start playback once the playlist and service are ready. */
    boolean initialLoad;

    static boolean isTextLoggingEnabled() {
        return true;
    }

    static int resetTrackInfoScroll(Audio158687 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static boolean isCacheLoggingEnabled() {
        return false;
    }

    static AudioItem clearPendingTrackItem(Audio158687 activity) {
        activity.pendingTrackItem = null;
        return null;
    }

    static TrackInfoTask clearTrackInfoTask(Audio158687 activity) {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * Only the latest pass is tracked; updateCacheStates replaces it and onStop cancels and
     * forgets it.
     */
    private CacheRefreshTask5 loadTask;

    boolean cacheServiceBound;

    /**
     * The view is looked up on first use, and a layout without it is tolerated.
     */
    private void setTotalTime(final String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    /**
     * Called by the receivers and by updateSeekBar with clock text such as "0:00"; the view is
     * looked up on first use.
     */
    final void setCurrentTime(final String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /** Sets the text of the current track. */
    final void setTrackTitle(String trackTitle) {
        // statusText is recorded even when the view is missing, so onSaveInstanceState keeps the
        // latest title.
        statusText = trackTitle;

        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(trackTitle);
        }
    }

    /** Whether the options menu includes the refresh action. */
    private boolean needRefreshAction;

    /** Indicates whether the current playlist can be expanded. */
    private boolean playlistIsExpandable;

    /**
     * Added to on-screen row positions to get raw playlist indices, and subtracted to go back from
     * an index to a row.
     */
    private int listOffset;

    /** Returns the saved repeat mode, or a fallback if none is available. */
    final RepeatMode getRepeatMode() {
        // The preference is read first, with OFF's name as its default, so while the preferences
        // open the result comes from there and not from the playlist or service; valueOf throws on
        // a stored name that is not a constant.
        RepeatMode repeatMode = null;

        final SharedPreferences settings = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);

        if (settings != null) {
            repeatMode = RepeatMode.valueOf(settings.getString(PreferenceKeys.REPEAT_MODE,
                    RepeatMode.OFF.name()));
        }

        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                // Default.
                repeatMode = RepeatMode.OFF;
            }
        }

        return repeatMode;
    }

    /** Returns the saved shuffle mode, or a fallback if none is available. */
    final PlayOrder getShuffleMode() {
        // Same lookup order as getRepeatMode, with SEQUENTIAL as the default.
        PlayOrder playOrder = null;

        final SharedPreferences settings = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (settings != null) {
            playOrder = PlayOrder.valueOf(settings.getString(PreferenceKeys.PLAYLIST_MODE,
                    PlayOrder.SEQUENTIAL.name()));
        }

        if (playOrder == null) {
            if (playlist != null) {
                playOrder = playlist.getPlayOrder();
            } else if (audioService != null) {
                playOrder = audioService.getPlayOrder();
            } else {
                // Default.
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }

        return playOrder;
    }

    /** Returns {@code true} if the playback service is playing this activity's playlist. */
    final boolean isServicePlayingPlaylist() {
        // False before the service connects or while either playlist is missing.
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    static void stopBlinking(Audio158687 activity) {
        // Blinking may leave the time hidden, so it is made visible after the blinking stops.
        if (activity.loadingIndicator != null && activity.currentTimeView != null) {
            activity.loadingIndicator.stopBlinking();
            activity.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressIndicator() {
        // Without the menu item, progressPending makes onCreateOptionsMenu start the spinner
        // later; the flag is also saved across recreation.
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            // Start it once the menu item exists.
            progressPending = true;
        }
    }

    static void resetSeekBar(Audio158687 activity) {
        // Looks the bar up again because onStop nulls the field.
        if (activity.seekBar == null) {
            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        }
        if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
        }
        activity.setCurrentTime("0:00");
    }

    final void hideProgressIndicator() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        // Clearing progressPending also cancels a start deferred until the menu exists.
        progressPending = false;
    }

    /** Retrieves the current track position and sets the SeekBar accordingly. */
    final void updateSeekBar() {
        // The bar is looked up on every call, so the field is valid again after onStop nulled it,
        // and pending refreshes are removed first so only one refresh is ever scheduled.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            seekBar.removeCallbacks(progressUpdateCommand);
            // If audio service isn't playing the playlist associated with this activity, disable the SeekBar.
            if (audioService == null || !isServicePlayingPlaylist()) {
                seekBar.setEnabled(false);
            } else {
                seekBar.setEnabled(true);

                if (audioService.hasCurrentTrack()) {
                    // The bar's maximum is the service duration, so progress values from the
                    // service fall within its range.
                    seekBar.setMax(audioService.getDuration());

                    // The title is set here only when the view field is empty, as it is after
                    // playTrack or onStop cleared it.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    // Display current playback position.
                    int seekPosition = audioService.getPosition();
                    // A position or duration of -1 is shown as 0:00.
                    if (seekPosition != -1) {
                        seekBar.setProgress(seekPosition);
                        setCurrentTime(TimeFormatter.format(seekPosition));
                    } else {
                        // Reset the progress bar.
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    // Display track length.
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }

                    // Schedule another update while playing.
                    if (audioService.isPlaying()) {
                        // The command is posted on the bar one second later; onStop and the next
                        // updateSeekBar remove it.
                        seekBar.postDelayed(progressUpdateCommand, 1000L);
                    }
                } else {
                    // No track loaded; set progress to 0.
                    seekBar.setProgress(0);
                }

                // A new listener is attached on every refresh.
                seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));

                updatePlayPauseButtons(audioService.isPlaying());

            }
        }
    }

    /** Asks the playlist manager to save the current playlist. */
    final void savePlaylist() {
        // The playlist travels through the manager's static slot rather than the intent, so it is
        // placed there before startService.
        Intent intent = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.action.SAVE",
                null, this, Audio158687_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                PLAYLIST_FILENAME);
        Audio158687_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    static void startBlinking(Audio158687 activity) {
        if (activity.loadingIndicator != null) {
            activity.loadingIndicator.startBlinking();
        }
    }

    static void updateModeIndicators(Audio158687 activity) {
        // Redraws both icons from the saved preferences rather than from either playlist.
        activity.updateShuffleIndicator(activity.getShuffleMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    static boolean clearFirstLoad(Audio158687 activity) {
        activity.initialLoad = false;
        return false;
    }

    static PlaylistLoader clearPlaylistLoader(Audio158687 activity) {
        activity.playlistLoader = null;
        return null;
    }

    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }

    /**
     * Hands a newly loaded playlist to the playback service, carrying over the
     * current track and state when it holds the same tracks.
     */
    static void syncServicePlaylist(Audio158687 activity, Playlist newPlaylist) {
        // Leaves the service alone when it holds a different playlist: if the service's list is
        // neither the activity's current object nor the same playlist as the new one, it returns
        // early. Otherwise the new list takes the service's current track index and playback
        // state, and the service switches to it with its pending state cleared. With no service
        // playlist, the new list is handed over as it is.
        if (activity.audioService != null && newPlaylist != null) {
            Playlist existingPlaylist = activity.audioService.getPlaylist();
            if (existingPlaylist != null) {
                // Callers assign activity.playlist before this call, so the check below compares
                // the service's list with the new list object itself.
                Playlist.checkState();
                if (!existingPlaylist.isSameInstance(activity.playlist)) {
                    if (!existingPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Example: a service list at index 4 whose item 4 matches the service's
                    // current item keeps 4; if it does not match, the current item is searched in
                    // the new list, first as an item and then by URI, giving -1 when absent.
                    int listIndex = existingPlaylist.getCurrentIndex();
                    if (listIndex == -1 || !AudioItem.isSame(existingPlaylist.getItem(listIndex),
                            activity.audioService.getCurrentItem())) {
                        AudioItem item = activity.audioService.getCurrentItem();
                        if (item != null) {
                            listIndex = newPlaylist.indexOf(item);
                            if (listIndex == -1) {
                                listIndex = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            listIndex = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the new list's current index as it
                    // was.
                    if (newPlaylist.isValidIndex(listIndex)) {
                        newPlaylist.setCurrentIndex(listIndex);
                    }
                }
                // The state is copied whenever the service had a playlist, including when it
                // already held the new object.
                newPlaylist.setPlaybackState(activity.audioService.getPlaybackState());
            }
            activity.audioService.setPlaylist(newPlaylist);
            activity.audioService.clearPending();
        }
    }

    /** Handles connection to the playback service. */
    private ServiceConnection audioServiceConnection = new AltPlaybackServiceConnection(this);

    /** Provides audio service. */
    AudioService audioService;

    /** Receives playback broadcasts. */
    private Audio158687$AudioServiceReceiver audioServiceReceiver;

    /** Handles connection to the cache service. */
    private ServiceConnection cacheServiceConnection = new AltCacheServiceConnection(this);

    /**
     * Null until the cache connection delivers it; callers check it, and downloads and deletes
     * fall back to starting the service with an intent.
     */
    AudioCacheService audioCacheService;

    /**
     * Created and registered in onStart, unregistered and nulled in onStop, as is
     * playlistReceiver.
     */
    private Audio158687$SetRingtoneReceiver ringtoneReceiver;

    private Audio158687$PlaylistManagerReceiver playlistReceiver;

    /** Refreshes the seek bar while playing. */
    Runnable progressUpdateCommand = new AltProgressUpdateRunnable(this);
}
