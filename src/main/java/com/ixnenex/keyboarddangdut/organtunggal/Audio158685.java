/*
 * Presents a fixed playlist, built from resource arrays, as a list and drives a bound background
 * AudioService to play it, with an AudioCacheService for downloads. onCreate builds the controls
 * and either asks the Audio158685_PlaylistManager service to load or expand the playlist, with
 * results coming back through the playlist receiver, or builds the playlist directly. onStart
 * binds both services and registers three broadcast receivers; onStop saves, unbinds and
 * unregisters them. Playback commands go to the service as intents built from the service's own
 * action names and class, and its broadcasts come back to update the scrubber, buttons and title.
 * Shuffle and repeat modes live in shared preferences and are copied into both the local and the
 * service playlist, and the track-info dialogs survive rotation through saved instance state.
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

public class Audio158685 extends SherlockListActivity
        implements View.OnClickListener {

    /**
     * Read again from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    // AudioService - background audio playback
    AudioService audioService = null;
    /**
     * The connection objects receive this activity; audioService and audioCacheService stay null
     * until filled in elsewhere, which is why every use of them here is null-checked.
     */
    private ServiceConnection audioConnection = new AudioServiceConnection158685(this);
    private ServiceConnection cacheConnection = new AudioCacheServiceConnection(this);
    /**
     * Each receiver is null while unregistered; onStart creates one only when its field is null,
     * and onStop unregisters and clears it, so none is registered twice.
     */
    private Audio158685$AudioServiceReceiver audioServiceReceiver = null;
    private Audio158685$PlaylistManagerReceiver playlistReceiver = null;
    private Audio158685$SetRingtoneReceiver ringtoneReceiver = null;
    /**
     * Blinks the current-time label while playback is paused; the Paused broadcast starts it and
     * the other state broadcasts stop it.
     */
    LoadingIndicator progressTicker = new LoadingIndicator(new ProgressTickerCallback(this));
    /**
     * Last text passed to setTrackTitle. It is saved across rotation and compared with the
     * no_track string to decide whether the title may be blanked.
     */
    String statusText;

    // AudioCacheService - disk cache support
    AudioCacheService audioCacheService = null;
    boolean cacheBound;

    /**
     * Unbinding in onStop happens only while this is true.
     */
    boolean serviceConnected = false;
    /**
     * Keeps onStart from binding again while an earlier bind is still pending; onStop resets it
     * together with serviceConnected.
     */
    private boolean bindRequested = false;

    // Scrubber
    SeekBar seekBar;
    /**
     * Posted on the scrubber with a 1000 ms delay by updateSeekBar while the service plays;
     * removeCallbacks before each post keeps at most one pending copy.
     */
    Runnable positionUpdater = new PositionUpdateRunnable(this);

    // Controls
    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView trackTitleView;
    TextView currentTimeView;
    private TextView totalTimeView;

    // User Interface
    private ImageView backgroundImage;
    /**
     * One Toast is reused by showToast, so quick successive messages replace its text instead of
     * queueing new toasts.
     */
    private Toast toast = null;
    /**
     * Set when the refresh spinner is requested before the options menu exists;
     * onCreateOptionsMenu starts the spinner then, and hideRefreshProgress clears the flag.
     */
    private boolean startProgressWhenReady;
    /**
     * Decides whether the refresh menu item is kept; true only for an expandable playlist.
     */
    private boolean needRefreshAction;
    /**
     * Null while the menu is not built or the refresh item was removed; showRefreshProgress and
     * hideRefreshProgress check it.
     */
    private MenuItem refreshItem;

    // Preferences menu
    private boolean ringtoneEnabled = true;
    /**
     * These flags decide both which context menu entries are added and whether the chosen entry
     * runs.
     */
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;

    // Share menu
    private boolean shareEnabled = true;
    /**
     * Controls the share action in the options menu, while shareEnabled controls the context-menu
     * share entry.
     */
    private boolean shareMenuEnabled = true;

    // Playlist
    private boolean playlistExpandable;
    /**
     * Shared with the receivers, which replace it when the manager reports a loaded or expanded
     * playlist; it is null until the first playlist arrives or is built.
     */
    Playlist playlist;
    /**
     * Only one cache-sync task is kept; updateCacheStates and onStop cancel the previous one.
     */
    private BackgroundTask loadTask;
    boolean busy = false;

    // Context menu handling
    private int listOffset;

    // Theme handling
    int themeId = -1;
    /**
     * Static, so one policy object is shared by every instance of this activity; onCreate asks it
     * whether the action bar shows home as up.
     */
    private static HomeUpPolicy themeHelper = new HomeUpPolicy();

    // Threading support
    private final Handler uiHandler = new Handler();

    // Options menu
    private Parcelable listState;

    // Screen rotation at creation time
    private int rotation = -1;

    // Track Information
    private View trackInfoView;
    /**
     * Metadata fetch now running; showTrackInfo clears it when results arrive and onDestroy
     * cancels it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Item whose info is being fetched. It is saved as "GettingTrackInfo", so after rotation
     * onCreate treats the screen as restoring track info.
     */
    AudioItem pendingTrackItem;
    /**
     * volatile makes a write from one thread visible to the others; isDifferentFromLastHtml
     * compares it with a stream URI to decide whether to fetch stream metadata.
     */
    volatile String lastHtml;
    TrackInfoTask trackInfoRequest;

    /**
     * The dialog fields are filled in onPrepareDialog only while this is true, and the flag is
     * saved across rotation.
     */
    boolean showingTrackInfo;
    /**
     * A null or empty value hides the whole dialog section for that field, including the heading
     * and divider line.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;

    // Whether to auto-start playback on open
    boolean autoPlayPending;
    static boolean autoPlayEnabledFlag = true;

    // Internal helper methods
    private String describeItem(AudioItem item) {
        // Builds "title (artist, album, year)" from only the parts that are present, appends the
        // URI when shouldShowUri says so, and falls back to the URI when there is no title. For
        // example title "Song", artist "Artist", no album and no year gives "Song (Artist)". A
        // null item keeps msg empty, and the result is always wrapped in the listening_to format.
        String msg = "";
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                // Build item description msg with available metadata
                boolean hasArtist = false;
                String artist = item.getArtist();
                if (artist != null && artist.length() > 0)
                    hasArtist = true;
                boolean hasAlbum = false;
                String album = item.getAlbum();
                if (album != null && album.length() > 0)
                    hasAlbum = true;
                boolean hasYear = false;
                String year = item.getYear();
                if (year != null && year.length() > 0)
                    hasYear = true;
                // The parentheses are added only when at least one of artist, album or year
                // exists; otherwise the bare title is used.
                if (hasArtist || hasAlbum || hasYear) {
                    msg = title + " (";
                    if (hasArtist) {
                        msg += artist;
                        if (hasAlbum)
                            msg += ", " + album;
                        if (hasYear)
                            msg += ", " + year;
                    }
                    else if (hasAlbum) {
                        msg += album;
                        if (hasYear)
                            msg += ", " + year;
                    }
                    else if (hasYear)
                        msg += year;
                    msg += ")";
                }
                else
                    msg = title;
                // The URI is added after a space, or alone when msg is still empty.
                if (item.shouldShowUri()) {
                    if (msg.length() > 0)
                        msg += " ";
                    msg += item.getUri();
                }
            }
            else {
                // No title available
                String url = item.getUri();
                if (url != null && url.length() > 0)
                    msg = item.getUri();
            }
        }
        return getString(R.string.listening_to, msg);
    }

    /**
     * Hands one playlist item to SetRingtoneService as a ringtone, notification or alarm sound. It
     * needs mounted external storage, a valid index and a non-live item, and for the ringtone type
     * a device with telephony; each failure shows its own toast. The service's answer arrives
     * through the ringtone receiver.
     */
    private void setAsRingtone(int id, int type) {

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
        else {
            AudioItem item = null;
            if (playlist != null) {
                // An index outside the playlist leaves item null and leads to the
                // could-not-get-selected-item toast.
                if (playlist.isValidIndex(id))
                    item = playlist.getItem(id);
                if (item != null) {
                    if (item.getType().isLive()) {
                        // Stream item, couldn't set as ringtone
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, getTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    }
                    else if (!hasCellularPhone() && type == RingtoneManager.TYPE_RINGTONE) {
                        // WiFi-only device, couldn't set as ringtone
                        Toast.makeText(this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    }
                    else {
                        // Playlist item that could be set as ringtone
                        // Start SetRingtoneService to handle it
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        // The item, the playlist's asset folder and the type together let the
                        // service locate the audio and know which sound to set.
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                }
                else {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this,
                        R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * maxAge is in milliseconds and is passed on to the manager; onCreate and onRestart use one
     * day, and onCreate uses 0 while restoring track info. The answers this screen handles are
     * PLAYLIST_LOADED and PLAYLIST_NOT_LOADED in the playlist receiver.
     */
    private void loadPlaylist(long maxAge) {
        // Start PlaylistManagerService and load the saved playlist (stored in local file)
        Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.action.LOAD",
                null, this, Audio158685_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                "Audio158685_playlist.json");
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * The first call installs a PlaylistAdapter and later calls only swap its playlist. It then
     * restores the scroll position written by saveListPosition, performs the one-time automatic
     * playback and starts a cache-state pass. A null list view does nothing at all.
     */
    void refreshList(ListView l) {
        if (l != null) {
            // Manage list view
            if (getListAdapter() == null) {
                // Initialize list adapter with playlist
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158685);
                setListAdapter(adapter);
            }
            else {
                // Update existing list adapter with playlist
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }

            // Restore list scroll position
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            if (settings != null) {
                // On the first run both keys are missing, so the list starts at row 0 with no
                // offset.
                int index = settings.getInt("listIndex", 0);
                int top = settings.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // Check for automatic playback
            if (autoPlayPending && playlist != null && audioService != null) {
                boolean servicePlayingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.shouldAlwaysAutoPlay()
                        || (audioService.shouldAutoPlayNewPlaylist() && !servicePlayingPlaylist))
                    playTrack(0);
                // Cleared even when neither auto-play condition held, so a later refresh cannot
                // start playback.
                autoPlayPending = false;
            }
            updateCacheStates();
        }
    }

    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates() {
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new BackgroundTask();
        // The task gets the activity through its player field before it starts.
        loadTask.player = this;
        loadTask.execute();
    }

    // Fills the track info fields for a stream from its server metadata
    void setStreamTrackInfo(AudioItem item, StreamMetadata metadata) {
        // StreamMetadata.empty() is compared by identity; it is what onPrepareDialog passes when
        // it skips the fetch, and it leads to the title-only branch.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            // With a song title the track title becomes the item title, a blank line, then the
            // song. For example "Radio" and "Tune" give "Radio", an empty line and "Tune".
            if (metadata.getSongTitle().length() > 0)
                trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            else
                trackInfoTitle = item.getTitle();
            // One line each for online or offline (a non-zero status counts as online), current
            // and unique listeners, peak listeners, maximum listeners and bitrate.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        }
        else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are blanked so their dialog sections are hidden for streams.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    // True if the given URI has a file in the audio cache
    boolean isCached(String uri) {
        // False while the cache service is unbound or the URI is null or empty; otherwise it
        // checks whether the local cache path exists as a file.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getLocalPath(uri)).exists();
    }

    boolean isDifferentFromLastHtml(String html) {
        // A null html is never different; while lastHtml is still null any non-null value counts
        // as different.
        return html != null && !html.equals(lastHtml);
    }

    void updatePlayPauseButtons(boolean setForPlaying) {
        // Update play/pause buttons for current playback state
        boolean playing = setForPlaying && isServicePlayingPlaylist();
        if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null)
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null)
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    private void showToast(String msg) {
        // Null or empty messages are ignored.
        if (msg != null && msg.length() > 0) {
            if (toast == null)
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    /**
     * Makes the given index current and tells the service to play it with that TRACK_INDEX. The
     * item is read from the list adapter without a null check, so this must only run after
     * refreshList has installed the adapter. If the service is not connected yet, the same play
     * intent is used to bind to it.
     */
    void playTrack(int id) {
        // Make item in passed position current in playlist
        if (playlist != null)
            playlist.setCurrentIndex(id);

        // Play current playlist item
        AudioItem item = (AudioItem)getListAdapter().getItem(id);
        if (item != null && audioService != null) {

            // Make sure current playlist is assigned to service before playing
            audioService.setPlaylist(playlist);
            audioService.clearPending();
            audioService.setPendingPlay(false);

            // Start current playlist item
            // By generating the intent with the current service class we make sure
            // we're starting the correct service.
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", id);
            startService(intent);

            // Look up the title view again on the next update
            trackTitleView = null;

            // Bind to audio service if not already bound
            if (!serviceConnected) {
                // bindRequested is set so onStart does not issue a second bind while this one is
                // pending.
                bindRequested = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                // Initialize UI for current playback state
                updateSeekBar();
            }
        }
    }

    // Hands a newly loaded playlist to the service, keeping the service's current track
    void replaceServicePlaylist(Playlist newPlaylist) {
        // Moves the service to a newly loaded playlist without losing its place. If the service
        // holds another instance of the same playlist, the service's current item is located in
        // the new list and made current there, and the playback state is copied. If the service
        // holds an unrelated playlist, the method returns without assigning anything. A service
        // with no playlist simply receives the new one.
        if (audioService != null && newPlaylist != null) {
            Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null) {
                Playlist.checkState();
                // When the service already holds this exact instance there is no index to carry
                // over; only the playback state is copied.
                if (!serviceList.isSameInstance(playlist)) {
                    if (!serviceList.isSamePlaylist(newPlaylist))
                        return;
                    int servicePlaylistIndex = serviceList.getCurrentIndex();
                    // The saved index is trusted only if the service's list at that index is the
                    // service's current item. Otherwise the current item is looked up in the new
                    // list, first by item and then by URI. For example an item that moved from
                    // index 3 to 5 is found at 5, and an item that cannot be found gives -1,
                    // leaving the new list's current index unchanged.
                    if (servicePlaylistIndex == -1 ||
                            !AudioItem.isSame(serviceList.getItem(servicePlaylistIndex),
                                    audioService.getCurrentItem())) {
                        // Current playback item differs from list selection; find current item position
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            servicePlaylistIndex = newPlaylist.indexOf(currentItem);
                            // Use the URI if the item itself isn't found
                            if (servicePlaylistIndex == -1)
                                servicePlaylistIndex = newPlaylist.indexOfUri(currentItem.getUri());
                        }
                        else
                            servicePlaylistIndex = -1;
                    }
                    // Make the current item of the new playlist the one the service is on
                    if (newPlaylist.isValidIndex(servicePlaylistIndex))
                        newPlaylist.setCurrentIndex(servicePlaylistIndex);
                }
                // The service's playback state is copied so the new list shows the same playing,
                // paused or stopped state.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.clearPending();
        }
    }

    private String getTypeName(int type) {
        String typeName = null;
        // Throws IllegalArgumentException for any other type; setAsRingtone is only called with
        // these three constants.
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

    /**
     * Builds a playlist shell with folder, modes and owner but no tracks, and puts it in the
     * manager's static slot. It then asks the manager to expand it from the four track resource
     * arrays and save it. The refresh spinner runs until PLAYLIST_EXPANDED or an ERROR arrives in
     * the playlist receiver.
     */
    final void expandPlaylist() {
        // Start PlaylistManagerService and expand the playlist
        Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.action.EXPAND",
                null, this.getApplicationContext(), Audio158685_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this);
        String folder = "Audio158685/playlist_628928_643747_158685";
        Playlist temp = expander.setFolder(folder)
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        // If no shell can be built, a toast is shown and the list is refreshed with whatever
        // playlist this screen already holds.
        if (temp != null) {
            // Assign playlist to PlaylistManager to support expansion
            Audio158685_PlaylistManager.setCurrentPlaylist(temp);
            // Pass resource IDs of arrays containing playlist info
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio158685_track_files);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio158685_track_titles);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio158685_track_descriptions);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio158685_track_types);
            // Pass filename of playlist
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                    "Audio158685_playlist.json");
            // Start service to expand and save
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        }
        else {
            // Could not create playlist
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            // Show playlist array contents instead of expanded playlist
            refreshList(getListView());
        }
    }

    /**
     * Also clears the pending-start flag, so a later onCreateOptionsMenu does not show the spinner
     * again.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null)
            refreshItem.setActionView(null);
        startProgressWhenReady = false;  // Make sure progress doesn't restart
    }

    /**
     * The stored name defaults to SEQUENTIAL, and valueOf throws if a stored name is not a
     * PlayOrder constant. The fallbacks to the playlist, then the service, then SEQUENTIAL apply
     * only when no preferences object is returned.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder mode = null;
        SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
                MODE_PRIVATE);
        if (settings != null) {
            String modeName =
                    settings.getString(
                            "PLAYLIST_MODE",
                            PlayOrder.SEQUENTIAL.name());
            mode = PlayOrder.valueOf(modeName);
        }
        if (mode == null) {
            if (playlist != null)
                mode = playlist.getPlayOrder();
            else if (audioService != null)
                mode = audioService.getPlayOrder();
            else
                mode = PlayOrder.SEQUENTIAL;
        }
        return mode;
    }

    /**
     * The playlist must be in the manager's static slot before the service starts, because that
     * slot is where the service reads it when saving. onStop and the PLAYLIST_LOADED handler call
     * this.
     */
    final void savePlaylist() {
        // Start PlaylistManagerService and save playlist
        Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.action.SAVE",
                null, this, Audio158685_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                "Audio158685_playlist.json");
        // Assign playlist to static variable, accessed by service when saving
        Audio158685_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    final boolean isServicePlayingPlaylist() {
        // False while the service is unbound or no playlist is loaded; the lists are compared with
        // isSamePlaylist rather than by identity.
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    final void setCurrentTime(String time) {
        // Views are looked up lazily because onStop and playTrack clear some of these fields, and
        // a layout without the view simply skips the update.
        if (currentTimeView == null)
            currentTimeView = (TextView)findViewById(R.id.time_current);
        if (currentTimeView != null)
            currentTimeView.setText(time);
    }

    private void setTotalTime(String time) {
        if (totalTimeView == null)
            totalTimeView = (TextView)findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(time);
    }

    final void setTrackTitle(String s) {
        // statusText is stored even when the view is missing, so the text survives rotation and
        // the receiver can still compare it.
        statusText = s;
        if (trackTitleView == null)
            trackTitleView = (TextView)findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(s);
    }

    /**
     * Clears the finished fetch and posts the dialog update through a Handler created on the UI
     * thread, so results arriving from another thread are applied on the UI thread.
     */
    void showTrackInfo(AudioItem track, StreamMetadata metadata) {
        trackInfoTask = null;
        pendingTrackItem = null;
        if (uiHandler != null) {
            uiHandler.post(new TrackInfoReadyRunnable(this, track, metadata));
        }
    }

    /**
     * Same lookup as getPlaylistMode, using the REPEAT_MODE key with OFF as the default.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
                MODE_PRIVATE);
        if (settings != null) {
            String modeName =
                    settings.getString(
                            "REPEAT_MODE",
                            RepeatMode.OFF.name());
            mode = RepeatMode.valueOf(modeName);
        }
        if (mode == null) {
            if (playlist != null)
                mode = playlist.getRepeatMode();
            else if (audioService != null)
                mode = audioService.getRepeatMode();
            else
                mode = RepeatMode.OFF;
        }
        return mode;
    }

    private void saveListPosition() {
        // The first visible row and its pixel offset are what refreshList passes to
        // setSelectionFromTop. For example row 5 with its top at -20 px is stored as 5 and -20 and
        // restored to the same spot.
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = v == null ? 0 : v.getTop();
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor ed = settings.edit();
            if (ed != null) {
                ed.putInt("listIndex", index);  // Save index of item at top of screen
                ed.putInt("listTop", top);      // Save offset of item from top of screen
                if (playlist != null) {
                    // The playback state name and the current index are stored under separate keys
                    // next to the list position.
                    ed.putString("playerState", playlist.getPlaybackState().name());
                    ed.putInt("currentTrack", playlist.getCurrentIndex());
                }
                ed.commit();
            }
        }
    }

    void updateShuffleIndicator(PlayOrder mode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            // Any mode other than SHUFFLE shows the shuffle-off icon.
            switch (mode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    private void setPlaylistMode(PlayOrder mode, String msg) {
        // Set new playlist mode
        if (playlist != null) {
            // The local playlist is shuffled whenever shuffle is chosen.
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE)
                playlist.shuffle();
        }
        if (audioService != null) {
            Playlist currentPlaylist = audioService.getPlaylist();
            if (currentPlaylist != null) {
                currentPlaylist.setPlayOrder(mode);
                // The service's playlist is shuffled only when there is no local playlist or its
                // order differs from the local one, so a list that already shares the new order is
                // not shuffled a second time.
                if (mode == PlayOrder.SHUFFLE && (playlist == null || !currentPlaylist.hasSameOrder(playlist)))
                    currentPlaylist.shuffle();
            }
        }
        updateShuffleIndicator(mode);
        // Save playlist mode to preferences
        SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
                MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor ed = settings.edit();
            if (ed != null) {
                // Saved under the key that getPlaylistMode reads, so later reads see the new mode.
                ed.putString("PLAYLIST_MODE", mode.name());
                ed.commit();
            }
        }
        // Optionally show toast msg
        if (msg != null && msg.length() > 0)
            showToast(msg);
    }

    void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            // ONE_TRACK and ALL_TRACKS have their own icons; OFF and any other value show the off
            // icon.
            switch (mode) {
                case OFF:
                    indicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    private void setRepeatMode(RepeatMode mode, String msg) {
        // Set new repeat mode
        if (audioService != null)
            audioService.setRepeatMode(mode);
        if (playlist != null)
            playlist.setRepeatMode(mode);
        updateRepeatIndicator(mode);
        // Save repeat mode to preferences
        SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
                MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor ed = settings.edit();
            if (ed != null) {
                // Saved under the key that getRepeatMode reads, so later reads see the new mode.
                ed.putString("REPEAT_MODE", mode.name());
                ed.commit();
            }
        }
        // Optionally show toast msg
        if (msg != null && msg.length() > 0)
            showToast(msg);
    }

    private boolean hasCellularPhone() {
        boolean hasCellularPhone = false;
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as a phone, so only a device that reports
        // PHONE_TYPE_NONE is treated as Wi-Fi only.
        if (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
            hasCellularPhone = true;
        return hasCellularPhone;
    }

    private Intent createShareIntent() {
        // Create intent to share from Action Bar
        // Get status text describing player state
        String text = "";
        // With a current track in the service, the text is the now-playing text (unless it is the
        // no_track placeholder) plus the URI when the item allows it. Only when the service has no
        // current track is the playlist's current item described instead.
        if (audioService != null && audioService.hasCurrentTrack()) {
            // A track is playing or paused
            String metaTitle = audioService.getNowPlayingText();
            if (metaTitle != null && metaTitle.length() > 0 && !metaTitle.equals(getString(R.string.no_track)))
                text = this.getString(R.string.listening_to, metaTitle);
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.shouldShowUri()) {
                if (text.length() > 0)
                    text += " ";
                text += item.getUri();
            }
        }
        else if (playlist != null) {
            int id = playlist.getCurrentIndex();
            // INVALID_POSITION is -1, the same value used here for a playlist with no current
            // index.
            if (id != AdapterView.INVALID_POSITION) {
                text = describeItem(playlist.getCurrentItem());
            }
        }
        // Falls back to the app name, for example when the service has a track but neither text
        // nor URI could be used.
        if (text.length() == 0) {
            // Nothing to describe; show the app name
            text = this.getString(R.string.listening_to,
                    ActivityHelper.getAppName(this, themeId));
        }

        // Create the share intent
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        return shareIntent;
    }

    private void showRefreshProgress() {
        // Without a menu yet, the request is remembered and onCreateOptionsMenu starts the
        // spinner.
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        }
        else {
            startProgressWhenReady = true;  // Start progress bar when menu is created
        }
    }

    // Updates the scrubber for the current playback state
    final void updateSeekBar() {
        // Looked up on every call because onStop clears the field.
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            // The scrubber is enabled only while the service holds this playlist; otherwise it is
            // disabled and the buttons are left as they are.
            if (audioService != null && isServicePlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    // The scrubber's maximum is the track duration, so positions from the service
                    // and POSITION_CHANGED broadcasts map directly onto it.
                    seekBar.setMax(audioService.getDuration());
                    // Show current status text if the title view isn't set yet
                    if (trackTitleView == null)
                        setTrackTitle(audioService.getNowPlayingText());
                    // Set current time on scrubber
                    int position = audioService.getPosition();
                    // The service reports -1 when the position or duration is not known; both
                    // cases show 0:00.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    }
                    else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    // Set total time on scrubber
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    }
                    else {
                        setTotalTime("0:00");
                    }
                    // Start periodic updates while playing
                    seekBar.removeCallbacks(positionUpdater);
                    // Only a playing service schedules the next update, so a paused or stopped
                    // track is not polled.
                    if (audioService.isPlaying())
                        seekBar.postDelayed(positionUpdater, 1000);
                }
                else {
                    seekBar.setProgress(0);
                }

                // User interaction
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener158685(this));

                // Set play and pause button state
                updatePlayPauseButtons(audioService.isPlaying());
            }
            else {
                // Disable seekbar if service not playing
                seekBar.setEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Handle back button press in list view
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // The service gets this screen's playlist first, then plays its current index, or
                // 0 when there is no playlist.
                case R.id.play: {
                    // Play button tapped, play current playlist
                    if (audioService != null) {
                        // Make sure current playlist is assigned to service before playing
                        audioService.setPlaylist(playlist);
                        audioService.clearPending();
                        // By generating the intent with the current service class we make sure
                        // we're starting the correct service.
                        Intent intent = new Intent(audioService.getPlayAction(),
                                null, this, audioService.getClass());
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX",
                                this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE",
                                0);
                        startService(intent);
                    }
                    break;
                }
                case R.id.pause: {
                    // Pause button tapped, pause current playlist
                    if (audioService != null) {
                        Intent intent = new Intent(audioService.getPauseAction(),
                                null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                }
                case R.id.stop: {
                    // Stop button tapped, stop current playlist
                    if (audioService != null) {
                        Intent intent = new Intent(audioService.getStopAction(),
                                null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                }
                // With the service on this playlist the service changes track. Otherwise only the
                // local current index moves and the list is redrawn; nothing starts playing.
                case R.id.prev: {

                    // Previous button tapped, play previous item in playlist
                    if (isServicePlayingPlaylist()) {
                        // Send intent with action to current service
                        if (audioService != null) {
                            Intent intent = new Intent(audioService.getPreviousAction(),
                                    null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    else if (playlist != null) {
                        playlist.previous();
                        // Update the list view to show the new current track
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                    else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case R.id.next: {
                    // Next button tapped, advance to next item in playlist
                    if (isServicePlayingPlaylist()) {
                        // Send intent with action to current service
                        if (audioService != null) {
                            Intent intent = new Intent(audioService.getNextAction(),
                                    null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    else if (playlist != null) {
                        // The MANUAL reason is passed to next for this local step.
                        playlist.next(AdvanceReason.MANUAL);
                        // Update the list view to show the new current track
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                    else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }

                    break;
                }
                case R.id.indicator_shuffle_box: {
                    // Update the playlist mode
                    if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                        setPlaylistMode(PlayOrder.SHUFFLE,
                                getString(R.string.audio_shuffle_is_on));
                    }
                    else {
                        setPlaylistMode(PlayOrder.SEQUENTIAL,
                                getString(R.string.audio_shuffle_is_off));
                    }
                    break;
                }
                case R.id.indicator_repeat_box: {
                    // Update the repeat mode
                    RepeatMode mode = getRepeatMode();
                    // Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF, with a toast
                    // for each.
                    switch (mode) {
                        case OFF:
                            setRepeatMode(RepeatMode.ONE_TRACK,
                                    getString(R.string.repeating_current_song));
                            break;
                        case ONE_TRACK:
                            setRepeatMode(RepeatMode.ALL_TRACKS,
                                    getString(R.string.repeating_all_songs));
                            break;
                        case ALL_TRACKS:
                            setRepeatMode(RepeatMode.OFF,
                                    getString(R.string.repeat_is_off));
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean consumed;
        // The item id carries the list position given in onCreateContextMenu, and adding
        // listOffset turns it into a playlist index. The group id selects the action, and an item
        // id of -1 goes to the superclass.
        if (item.getItemId() != -1) {
            // Use id set in ListView.AdapterContextMenuInfo
            int id = item.getItemId() + listOffset;
            switch (item.getGroupId()) {
                case 1:
                    // Set as ringtone
                    if (ringtoneEnabled) {
                        // Each sound type is checked against its flag again, because the flag
                        // decides both whether the entry exists and whether it runs.
                        setAsRingtone(id, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    // Set as notification sound
                    if (notificationEnabled) {
                        setAsRingtone(id, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    // Set as alarm sound
                    if (alarmEnabled) {
                        setAsRingtone(id, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                // Shares one row's description as plain text; without a playlist or item a toast
                // is shown and no activity starts.
                case 4:
                    // Share item info
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            // Share playlist track info
                            AudioItem shareItem = playlist.getItem(id);
                            if (shareItem != null) {
                                String msg = describeItem(shareItem);
                                if (msg.length() == 0) {
                                    // Provide application name
                                    msg = getString(R.string.listening_to,
                                            ActivityHelper.getAppName(this, themeId));
                                }

                                // Create intent using ACTION_SEND and a type of "text/plain"
                                intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                            }
                            else {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this,
                                    R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                // Stores the item and opens progress dialog 3; onPrepareDialog then starts the
                // actual metadata fetch.
                case 6:
                    // Show track info
                    if (playlist != null) {
                        AudioItem aItem = playlist.getItem(id);
                        if (aItem != null) {
                            aItem.getType().isLive();
                            pendingTrackItem = aItem;
                            showDialog(3);
                        }
                    }
                    break;
                // Cacheable, non-live items only. A bound cache service is called directly;
                // otherwise a DOWNLOAD intent carries the URI and the autoplay flag to a newly
                // started cache service.
                case 11:
                    // Cache and play
                    if (playlist != null) {
                        AudioItem aTempItem = playlist.getItem(id);
                        if (aTempItem != null && aTempItem.isCacheable() && !aTempItem.getType().isLive()) {
                            boolean autoPlay = true;
                            if (audioCacheService != null)
                                audioCacheService.download(aTempItem.getUri(), false, autoPlay);
                            else {
                                Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", aTempItem.getUri());
                                // Set autoplay option
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", autoPlay);
                                // Start background download
                                startService(intent);
                            }
                        }
                    }
                    break;
                // Same as case 11, but autoplay is false, so the file is only downloaded.
                case 12:
                    // Download
                    if (playlist != null) {
                        AudioItem aTempItem = playlist.getItem(id);
                        if (aTempItem != null && aTempItem.isCacheable() && !aTempItem.getType().isLive()) {
                            boolean autoPlay = false;
                            if (audioCacheService != null)
                                audioCacheService.download(aTempItem.getUri(), false, autoPlay);
                            else {
                                Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", aTempItem.getUri());
                                // Set autoplay option
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", autoPlay);
                                // Start background download
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancel download
                    if (playlist != null && audioCacheService != null) {
                        AudioItem aTempItem = playlist.getItem(id);
                        if (aTempItem != null) {
                            audioCacheService.cancelDownload(aTempItem.getUri());
                        }
                    }
                    break;
                // Groups 14 and 15 both play the chosen row.
                case 14:
                    playTrack(id);
                    break;
                case 15:
                    playTrack(id);
                    break;
                // Pauses only when the chosen row is the current item of the playlist the service
                // holds; any other row is ignored.
                case 16:
                    if (audioService != null && playlist != null) {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            Intent intent = new Intent(audioService.getPauseAction(),
                                    null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                // Stops under the same condition as the pause entry.
                case 17:
                    if (audioService != null && playlist != null) {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            Intent intent = new Intent(audioService.getStopAction(),
                                    null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 18:
                    if (audioService != null && playlist != null) {
                        boolean changedFound;
                        // Rewinds to the start. For the service's current item it seeks to 0 and
                        // resets the cached progress; for other rows it resets only the cached
                        // progress. The list is redrawn only if something changed.
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
                            // Service is playing this item
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null)
                                audioCacheService.setProgress(playlist.getUri(id), 0);
                            changedFound = true;
                        }
                        else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getUri(id), 0);
                            changedFound = true;
                        }
                        else {
                            changedFound = false;
                        }
                        // Refresh the list if an item changed
                        if (changedFound) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Deletes the cached file, either directly through the bound cache service or with
                // a DELETE intent that starts it.
                case 19:
                    // Delete from cache
                    if (playlist != null) {
                        AudioItem aTempItem = playlist.getItem(id);
                        if (aTempItem != null) {
                            if (audioCacheService != null)
                                audioCacheService.deleteItem(aTempItem.getUri());
                            else {
                                Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", aTempItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Every group handled above counts as consumed, even when a disabled flag or a null
            // check skipped the action.
            consumed = true;
        }
        else {
            consumed = super.onContextItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Choose screen layout
        setContentView(R.layout.audio_list);

        // Get the root ViewStub for the music controls
        ViewStub musicControls = (ViewStub)findViewById(R.id.music_controls);

        // Set ViewStub inflation layout
        if (musicControls != null) {
            // The controls layout is inflated into the stub in code, and the inflated view is
            // given no id.
            musicControls.setLayoutResource(R.layout.music_controls);

            // Clear the ID of the inflated layout
            musicControls.setInflatedId(View.NO_ID);

            // Inflate the ViewStub
            View inflated = musicControls.inflate();
            if (inflated == null) {
                musicControls.setVisibility(View.GONE);
            }
            else {
                // Set color for main status text
                final TextView tv =
                        (TextView)inflated.findViewById(R.id.track_title);
                // ColorParser.parseColor throws IllegalArgumentException for a string it cannot
                // parse, and the title then keeps its XML color.
                if (tv != null) {
                    try {
                        String color = "#bebebe"; // Light gray
                        int newColor = ColorParser.parseColor(color);
                        tv.setTextColor(newColor);
                    }
                    catch (IllegalArgumentException iae) {
                        // Keep the text color set by XML
                    }
                }
            }
        }

        // Play button
        if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        // The buttons are looked up only if the fields are still null, and each listener is
        // attached only to a view that exists.
        if (playButton != null)
            playButton.setOnClickListener(this);

        // Pause button
        if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null)
            pauseButton.setOnClickListener(this);

        // Previous button
        ImageButton prev = (ImageButton)findViewById(R.id.prev);
        if (prev != null) {
            prev.setOnClickListener(this);
        }

        // Next button
        ImageButton next = (ImageButton)findViewById(R.id.next);
        if (next != null) {
            next.setOnClickListener(this);
        }

        // Indicator handling
        View indicator;
        indicator = findViewById(R.id.indicator_shuffle_box);
        if (indicator != null)
            indicator.setOnClickListener(this);
        indicator = findViewById(R.id.indicator_repeat_box);
        if (indicator != null)
            indicator.setOnClickListener(this);

        // Manage theme
        if (themeId == -1)
            themeId = ActivityHelper.getThemeId(this);

        // Set up action bar and theme
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false,
                    themeHelper.shouldUseHomeAsUp(this, "list"));
            ActivityHelper.applyTheme(this, actionBar, themeId);
        }

        // Show list view
        ListView listView = getListView();
        // A long press on a row opens the context menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        // Assign background image
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(),
                    R.drawable.audio158685_background_image);
        }
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // Semi-transparent dark gray
            frostingView.setBackgroundColor(0x7F333333);
        }

        boolean restored = false;
        // Restores the track-info and progress state that onSaveInstanceState wrote under the same
        // keys.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");

            String msg = "got mLastBad7Html: " + lastHtml;

            // Track Info support
            pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // Restoring counts when a fetch was in progress or the info dialog was showing.
            restored = pendingTrackItem != null ? true : showingTrackInfo;

            // Track Information
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            // Status text
            statusText = savedInstanceState.getString("StatusText");
            // The restored text is put back into the title view at once.
            if (statusText != null)
                setTrackTitle(statusText);

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Start playback automatically only on a fresh launch
        autoPlayPending = savedInstanceState == null;
        // autoPlayPending was just set from savedInstanceState == null, so only a fresh launch can
        // auto-play. If the manager is already loading or expanding, no new request is sent and
        // its broadcast will deliver the playlist.
        if (!Audio158685_PlaylistManager.isLoadingOrExpanding(this)) {

            // Check whether the playlist needs expanding
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio158685_track_types,
                    R.array.Audio158685_track_files);
            if (playlistExpandable) {
                // Only expandable playlists keep the refresh menu item.
                this.needRefreshAction = true;
            }

            // Load and display playlist
            if (playlistExpandable) {
                // Load saved playlist
                long maxAge = 24 * 60 * 60 * 1000;  // 1 day
                // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; while restoring track info 0 is
                // passed instead.
                if (showingTrackInfo || restored)
                    maxAge = 0;
                loadPlaylist(maxAge);
            }
            else {
                // Create and add playlist
                PlaylistExpander expander = new PlaylistExpander(this);
                String folder = "Audio158685/playlist_628928_643747_158685";
                // A non-expandable playlist is built at once from the four track arrays, so the
                // list shows without waiting for the manager.
                playlist = expander.setFolder(folder)
                        .addTracks(this, R.array.Audio158685_track_files,
                                R.array.Audio158685_track_titles,
                                R.array.Audio158685_track_descriptions,
                                R.array.Audio158685_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                refreshList(listView);
            }
        }
        else {
            // Only a fresh launch recomputes the flags; after rotation the saved values are kept.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio158685_track_types,
                        R.array.Audio158685_track_files);
                this.needRefreshAction = playlistExpandable;
            }

            // Show refresh progress while the playlist is expanding
            if (Audio158685_PlaylistManager.isExpanding(this)) {
                // The spinner is requested now and appears once the options menu exists.
                showRefreshProgress();
            }
        }

        // Volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

        ActivityHelper2.init(this);

        // Save current screen rotation
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // The display rotation at creation time, or -1 if no display is returned.
        if (display != null)
            rotation = display.getRotation();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The list view was registered in onCreate, so the menu info for its rows is an
        // AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // listOffset turns a list position into a playlist index; onContextItemSelected adds it
        // again to the item id, which holds the plain position.
        int id = info.position + listOffset;
        // Entries are added only for a valid playlist index. The group ids 1, 2, 3, 4 and 6 are
        // what onContextItemSelected switches on.
        if (playlist != null && playlist.isValidIndex(id)) {
            AudioItem item = playlist.getItem(id);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
                menu.setHeaderTitle(R.string.audio_context_menu_title);

            // Add ringtone choice if not WiFi-only device
            if (ringtoneEnabled && hasCellularPhone())
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);

            // Add other choices
            if (notificationEnabled)
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            if (alarmEnabled)
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            if (shareEnabled)
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        // Id 0 is the about dialog, 2 the track-info view and 3 the progress dialog shown while
        // info is fetched.
        switch (id) {
            case 0:
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            case 2:
                LayoutInflater inflater = LayoutInflater.from(this);
                // Kept in a field so onPrepareDialog can fill it and onSaveInstanceState can read
                // its scroll position.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new TrackInfoOkListener158685(this))
                        .setOnCancelListener(new TrackInfoCancelListener158685(this));
                dialog = builder.create();
                break;
            case 3:
                ProgressDialog ringProgressDialog = new ProgressDialog(this);
                dialog = ringProgressDialog;
                ringProgressDialog.setMessage(getString(R.string.getting_track_info));
                ringProgressDialog.setIndeterminate(true);
                // The cancel listener receives this activity.
                ringProgressDialog.setOnCancelListener(new TrackInfoProgressCancelListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                // The default share intent is built once, when the menu is created, so it
                // describes the player state at that moment.
                ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
                if (provider != null) {
                    // Set the share history filename
                    provider.setShareHistoryFileName("share_history.xml");

                    // Set the default share intent
                    provider.setShareIntent(createShareIntent());
                }
            }
        }
        else
            menu.removeItem(R.id.share);

        // Add refresh and settings
        inflater.inflate(R.menu.default_options_menu, menu);

        // Manage refresh action
        if (needRefreshAction) {
            // Save local reference to refresh action menu item
            refreshItem = menu.findItem(R.id.refresh);
            // Start progress if requested before action available
            if (startProgressWhenReady)
                showRefreshProgress();
        }
        else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The helper runs before the superclass teardown.
        LifecycleHelper.onDestroy(this);

        super.onDestroy();

        // Cancel any outstanding track info request
        if (trackInfoTask != null) {
            // The running fetch is cancelled and the pending item cleared, so no result is applied
            // after destruction.
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackItem = null;
        audioService = null;

        if (backgroundImage != null) {
            // Drawables are removed from the background image before the reference is dropped.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Play title at requested list position
        int index = position + listOffset;
        // A negative playlist index is never played.
        if (index >= 0)
            playTrack(index);
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                // Stop the service
                if (audioService != null) {
                    Intent stop = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    this.startService(stop);
                }
                handled = true;
                break;

            case R.id.refresh:
                // Save list position
                saveListPosition();
                // Expanding also saves the playlist
                expandPlaylist();
                handled = true;
                break;

            case R.id.share:
                final Intent shareIntent = createShareIntent();
                startActivity(shareIntent);
                handled = true;
                break;

            // The shuffle entries leave handled false, so the helper and the superclass also see
            // the click.
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;

            case R.id.repeat_mode_off:
                // The repeat entries act and count as handled only when a playlist is loaded.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;

            case R.id.goto_current_track:
                if (playlist != null && playlist.getCurrentIndex() != -1) {
                    // The playlist index is turned back into a list position by subtracting
                    // listOffset.
                    getListView().setSelection(playlist.getCurrentIndex() - listOffset);
                }
                else {
                    // Inform user that there is no current track
                    Toast.makeText(this, R.string.no_current_track,
                            Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
        }

        // If we didn't handle it, check the helper and then the parent
        return handled || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The scroll position is saved on every pause so refreshList can restore it, and
        // retainingConfig is cleared after onRetainNonConfigurationInstance set it.
        LifecycleHelper.onPause(this);

        super.onPause();

        // Save scroll position for later
        saveListPosition();

        // Clear retaining cfg flag
        this.retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 2:
                // Update view if showing it
                if (showingTrackInfo && trackInfoView != null) {

                    // Set title
                    TextView tv =
                            (TextView)trackInfoView.findViewById(R.id.title_text);
                    if (tv != null) {
                        // Without a title, the track_has_no_title string is shown.
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                            tv.setText(trackInfoTitle);
                        else
                            tv.setText(getString(R.string.track_has_no_title));
                    }

                    // Artist
                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View vw = trackInfoView.findViewById(R.id.artist_line);
                    tv =
                            (TextView)trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (heading != null)
                            heading.setVisibility(View.VISIBLE);
                        if (vw != null)
                            vw.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoArtist);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (heading != null)
                            heading.setVisibility(View.GONE);
                        if (vw != null)
                            vw.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }

                    // Album
                    heading = trackInfoView.findViewById(R.id.album_heading);
                    vw = trackInfoView.findViewById(R.id.album_line);
                    tv =
                            (TextView)trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null)
                            heading.setVisibility(View.VISIBLE);
                        if (vw != null)
                            vw.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoAlbum);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (heading != null)
                            heading.setVisibility(View.GONE);
                        if (vw != null)
                            vw.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }

                    // Year
                    heading = trackInfoView.findViewById(R.id.year_heading);
                    vw = trackInfoView.findViewById(R.id.year_line);
                    tv =
                            (TextView)trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null)
                            heading.setVisibility(View.VISIBLE);
                        if (vw != null)
                            vw.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoYear);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (heading != null)
                            heading.setVisibility(View.GONE);
                        if (vw != null)
                            vw.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }

                    // Shoutcast
                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    vw = trackInfoView.findViewById(R.id.shoutcast_line);
                    tv =
                            (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (heading != null)
                            heading.setVisibility(View.VISIBLE);
                        if (vw != null)
                            vw.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoShoutcast);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (heading != null)
                            heading.setVisibility(View.GONE);
                        if (vw != null)
                            vw.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }

                    // Description
                    heading = trackInfoView.findViewById(R.id.description_heading);
                    vw = trackInfoView.findViewById(R.id.description_line);
                    tv =
                            (TextView)trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (heading != null)
                            heading.setVisibility(View.VISIBLE);
                        if (vw != null)
                            vw.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoDescription);
                            tv.setVisibility(View.VISIBLE);

                            // Restore scroll position
                            ScrollView scroll =
                                    (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                            // The saved scroll offset is applied through a posted runnable rather
                            // than immediately.
                            if (scroll != null)
                                scroll.post(new TrackInfoScrollRunnable(this, scroll));
                        }
                    }
                    else {
                        if (heading != null)
                            heading.setVisibility(View.GONE);
                        if (vw != null)
                            vw.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                // Start fetching track info
                final AudioItem item = pendingTrackItem;
                if (item != null) {
                    // For a live stream, the metadata is fetched only when the URI differs from
                    // lastHtml; otherwise the dialog is shown right away with empty metadata.
                    if (item.getType().isLive()) {
                        // Fetch stream metadata
                        if (isDifferentFromLastHtml(item.getUri())) {
                            pendingTrackItem = item;
                            StreamMetadataCallback callback =
                                    new StreamMetadataCallback(this, item);
                            MetadataFetchTask fetchTask = new MetadataFetchTask(callback);
                            trackInfoTask = fetchTask;
                            fetchTask.execute(new String[]{item.getUri()});
                        }
                        else {
                            showTrackInfo(item, StreamMetadata.empty());
                        }
                    }
                    else {
                        // Load file metadata
                        pendingTrackItem = item;
                        FileMetadataCallback callback =
                                new FileMetadataCallback(this, item);
                        // Asset files are read through a file descriptor from the asset manager.
                        // Other files go through StreamMetadataTask using their URI.
                        if (item.isAsset()) {
                            MetadataLoadTask assetTask = new MetadataLoadTask(callback);
                            trackInfoTask = assetTask;
                            try {
                                // Pass path to file in assets
                                String path = item.getUri();
                                // The asset path is folder + "/" + URI. For example "a.mp3" in the
                                // default folder becomes
                                // "Audio158685/playlist_628928_643747_158685/a.mp3"; a null or
                                // empty folder leaves the URI alone.
                                String folder = playlist != null ? playlist.getFolder()
                                        : "Audio158685/playlist_628928_643747_158685";
                                if (folder != null && !"".equals(folder))
                                    path = folder + "/" + path;
                                assetTask.execute(getAssets().openFd(path));
                            }
                            catch (IOException e) {
                                // If openFd fails, the fetch state is cleared and an error
                                // runnable is posted, so the progress dialog does not wait for a
                                // task that never started.
                                e.printStackTrace();
                                trackInfoTask = null;
                                pendingTrackItem = null;
                                if (uiHandler != null) {
                                    uiHandler.post(new TrackInfoErrorRunnable158685(this, item));
                                }
                            }
                        }
                        else {
                            StreamMetadataTask streamTask = new StreamMetadataTask(callback);
                            trackInfoTask = streamTask;
                            streamTask.execute(new String[]{item.getUri()});
                        }
                    }
                }
                else if (uiHandler != null) {
                    // Without a pending item, a no-info runnable is posted instead of a fetch.
                    uiHandler.post(new NoTrackInfoRunnable158685(this));
                }
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Check current playlist mode
        MenuItem topItem = null;
        SubMenu subMenu = null;
        // Each time the menu is shown, the submenu entry matching the stored shuffle and repeat
        // modes is checked.
        topItem = menu.findItem(R.id.shuffle_mode);
        if (topItem != null) {
            subMenu = topItem.getSubMenu();
            if (subMenu != null) {
                PlayOrder mode = getPlaylistMode();
                int id = mode == PlayOrder.SEQUENTIAL ?
                        R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem item = subMenu.findItem(id);
                if (item != null)
                    item.setChecked(true);
            }
        }

        // Check current repeat mode
        topItem = menu.findItem(R.id.repeat_mode);
        if (topItem != null) {
            subMenu = topItem.getSubMenu();
            if (subMenu != null) {
                RepeatMode mode = getRepeatMode();
                int id = 0;
                switch (mode) {
                    case OFF:
                        id = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                    default:
                        id = R.id.repeat_mode_off;
                        break;
                }
                MenuItem item = subMenu.findItem(id);
                if (item != null)
                    item.setChecked(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable playlists are renewed. An EXPANDED status triggers a new expansion, a
        // SAVED status reloads with a one-day maximum age, and any other status does nothing.
        if (playlistExpandable) {

            LifecycleHelper.onRestart();

            // Expand or reload the playlist depending on its status
            PlaylistStatus status = Audio158685_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED)
                expandPlaylist();
            else if (status == PlaylistStatus.SAVED) {
                long maxAge = 24 * 60 * 60 * 1000;  // 1 day
                loadPlaylist(maxAge);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume applies it to the list view.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            // The state is applied once and cleared, so later resumes do not reapply an old scroll
            // state.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    // Set when a configuration change is in progress, cleared in onPause
    private boolean retainingConfig = false;

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that a configuration change is under way; onPause clears the flag.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save scroll position for later
        listState = getListView().onSaveInstanceState();
        // Uses the same key that onRestoreInstanceState reads back.
        outState.putParcelable("listState", listState);

        if (pendingTrackItem != null)
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is saved only while the info dialog is showing and its scroll view
        // exists.
        if (showingTrackInfo && trackInfoView != null) {
            // Save values so we can restore the dialog for rotation changes
            View v = trackInfoView.findViewById(R.id.scrollview);
            if (v != null) {
                this.trackInfoScrollY = v.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        // Saved under the same keys that onCreate reads.
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Player type and action bar are refreshed on every start, not just in onCreate.
        LifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(getSupportActionBar(), themeId);

        // Get player type on start
        playerType = PodcastPreferences.getPlayerType(this);

        // Start AudioService if not already running, then bind
        if ((!serviceConnected) && (!bindRequested)) {
            bindRequested = true;  // Set flag before calling bindService()
            Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START",
                    null, this, AudioService.class);
            // Both services are bound only when no connection exists and none was requested. The
            // audio service is bound with a START intent and PLAYER_TYPE 0.
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            // The cache service is bound under the same guard, so it is requested only together
            // with the audio service.
            bindService(new Intent(this, AudioCacheService.class), cacheConnection,
                    Context.BIND_AUTO_CREATE);
        }

        // Create and register broadcast receiver for status changes
        if (this.audioServiceReceiver == null) {
            // Registered once per start; the action list matches the branches of the audio service
            // receiver.
            IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Audio158685$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerReceiver(this.audioServiceReceiver, filter);
            }
        }

        // Create and register broadcast receiver for ringtone, notification, alarm settings
        if (this.ringtoneReceiver == null) {
            // Registered once per start for the ringtone service's success and error broadcasts.
            IntentFilter rfilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            rfilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            rfilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio158685$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, rfilter);
            }
        }

        // Create and register broadcast receiver for playlist manager
        if (playlistReceiver == null) {
            // Registered once per start; the five actions match the branches of the playlist
            // receiver.
            IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio158685$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        // Restore UI
        updateSeekBar();
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Save playlist if it can be expanded
        if (playlistExpandable && !Audio158685_PlaylistManager.isSavingOrExpanding(this))
            savePlaylist();

        // Stop thread if it is running
        if (loadTask != null) {
            // The cache-sync task is cancelled and dropped so it does not keep working while the
            // screen is stopped.
            loadTask.cancel(true);
            loadTask = null;
        }

        // Unbind from the player service if currently bound
        if (serviceConnected) {
            // Both connections are released only while serviceConnected is true, and both flags
            // are reset so the next onStart binds again.
            unbindService(audioConnection);
            unbindService(cacheConnection);
            serviceConnected = false;
            bindRequested = false;
        }

        // Unregister from broadcasts if currently registered
        if (this.audioServiceReceiver != null) {
            // Each receiver is unregistered and its field cleared, so onStart registers a fresh
            // one.
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Clear references to views
        trackTitleView = null;
        // The views are cleared so they are looked up again after restart.
        seekBar = null;

        // Removes the spinner and cancels any pending spinner start.
        hideRefreshProgress();

        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
