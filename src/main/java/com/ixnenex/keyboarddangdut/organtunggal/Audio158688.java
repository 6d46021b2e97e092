/*
 * Shows one playlist as a list with transport controls, and keeps that list in step with the bound
 * AudioService, the AudioCacheService and the playlist manager service. onCreate either builds the
 * playlist from resource arrays or asks the manager to load or expand it, and the manager's
 * broadcast then installs the result through updateListAdapter and syncPlaylistToService. onStart
 * binds both services and registers three receivers. onStop unbinds, unregisters and drops the
 * cached views, which is why most methods null-check the service and the views. The shuffle and
 * repeat modes live in one shared preferences file, the scroll position in activity-private
 * preferences, and the dialog and title state in the instance bundle.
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
 * List screen for one playlist. It drives AudioService through start intents and also binds to it.
 * It reacts to broadcasts from the audio service, the ringtone service and the playlist manager,
 * and keeps the shuffle and repeat modes in shared preferences.
 */
public class Audio158688 extends SherlockListActivity implements View.OnClickListener {
    private static HomeUpPolicy themeHelper;
    /**
     * -1 means the theme index has not been read yet; onCreate fills it in from ActivityHelper.
     */
    int selectedTheme = -1;
    /**
     * The playlist on screen. The manager receiver replaces it wholesale, and onCreate builds it
     * directly for non-expandable lists. It can stay null until a load finishes, so every reader
     * checks it.
     */
    Playlist playlist;
    /**
     * Whether the resource arrays describe an expandable playlist. It decides between the manager
     * path and the direct build in onCreate, gates the reload in onRestart and the save in onStop,
     * and is carried across recreation in the bundle.
     */
    private boolean playlistIsExpandable;
    /**
     * The three receivers are created and registered in onStart only while null, and nulled again
     * after unregistering in onStop.
     */
    private Audio158688$PlaylistManagerReceiver playlistReceiver;
    /**
     * Looked up lazily by setTrackTitle. playTrack and onStop null it, so the next updateSeekBar
     * fetches the now-playing text from the service again.
     */
    private TextView trackTitleView;
    /**
     * The audio service receiver sets this view visible after every stopBlinking call, so it does
     * not stay in the hidden phase of a blink.
     */
    TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Found again by each updateSeekBar and nulled in onStop. Position broadcasts are dropped
     * while it is null.
     */
    SeekBar seekBar;
    /**
     * The last text given to setTrackTitle, saved under StatusText. The receivers compare it with
     * the no_track string to decide whether a stopped service blanks the title.
     */
    String statusText;
    /**
     * Both buttons are looked up lazily and cached, and updatePlayPauseButtons keeps exactly one
     * of them visible.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * These feature switches are checked twice: when the context or options menu is built, and
     * again when an entry is chosen.
     */
    private boolean ringtoneEnabled;
    private boolean notificationSoundEnabled;
    private boolean alarmSoundEnabled;
    private boolean shareEnabled;
    private boolean shareActionEnabled;
    /**
     * Set by onCreateOptionsMenu only when needRefreshAction is true, and null otherwise. A
     * spinner requested while it is null is remembered in refreshInProgress.
     */
    private MenuItem refreshMenuItem;
    static boolean sTrackInfoFirstLaunch;
    /**
     * Offset between adapter positions and playlist indices. It is added in the click and
     * context-menu handlers and subtracted when scrolling to the current track.
     */
    private int listOffset;
    /**
     * Whether the options menu keeps its refresh item. It is true for expandable playlists and
     * saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * A spinner that was requested before the refresh item existed. onCreateOptionsMenu picks it
     * up, and hideRefreshProgress clears it.
     */
    private boolean refreshInProgress;
    /**
     * Whether the track-info dialog is showing. onPrepareDialog fills dialog 2 only while this is
     * true, and onCreate passes a maximum age of 0 to loadPlaylist when it is set.
     */
    boolean showingTrackInfo;
    /**
     * The texts for the track-info dialog. fillTrackInfo sets them, onPrepareDialog shows them,
     * and the bundle keeps them so the dialog survives recreation. trackInfoSource is stored under
     * the key TrackInfoDescription.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoSource;
    /**
     * Inflated when dialog 2 is created. onPrepareDialog fills it, and onSaveInstanceState reads
     * the scroll offset of its scroll view.
     */
    private View trackInfoView;
    /**
     * The vertical scroll offset of the dialog's scroll view, saved only while the dialog is
     * showing and restored under TrackInfoScrollY.
     */
    int trackInfoScrollY;
    /**
     * The item whose info is being fetched. It is set before showDialog(3), cleared when the
     * result is shown or the asset open fails, and parcelled into the bundle so an interrupted
     * fetch counts as restoring track info after recreation.
     */
    AudioItem gettingTrackInfoItem;
    /**
     * The fetch that is running. onDestroy cancels it, and showTrackInfo and a failed asset open
     * null it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * URI for which a live-stream metadata fetch should not be retried. It survives recreation
     * through the "LastBad7Html" bundle key.
     */
    volatile String lastErrorUrl;
    /**
     * The bound service. It is null before the connection supplies it and after onDestroy, so
     * every use is guarded, except where isServicePlayingPlaylist has already checked it.
     */
    AudioService audioService;
    private Audio158688$AudioServiceReceiver audioServiceReceiver;
    boolean serviceReady;
    /**
     * serviceBindRequested blocks a second bindService while a bind is pending. onStop unbinds
     * both connections only when serviceBound is true, and then resets both flags.
     */
    private boolean serviceBindRequested;
    boolean serviceBound;
    private Audio158688$SetRingtoneReceiver ringtoneReceiver;
    /**
     * The bound cache service. While it is null, isCached reports false, and downloads and deletes
     * fall back to start intents.
     */
    AudioCacheService audioCacheService;
    /**
     * Starts as STREAM and is refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType streamType;
    private Toast statusToast;
    /**
     * The list's scroll state, held between onRestoreInstanceState and onResume and applied once.
     */
    private Parcelable savedListState;
    private boolean leavingForConfigChange;
    /**
     * True only on a fresh launch (no saved bundle). updateListAdapter then starts track 0 once
     * and clears it.
     */
    boolean initialLoad;
    boolean stopRequested;
    /**
     * Created with the activity, on the thread that constructs it. Runnables posted here run on
     * that thread's queue.
     */
    private final Handler uiHandler;
    /**
     * Blinks the current-time view through ToggleVisibilityRunnable while paused. The receiver
     * starts and stops it.
     */
    LoadingIndicator progressController;
    /**
     * The blink phase of the current time: flipped by each blink while paused.
     */
    boolean blinkVisible;
    /**
     * Posted 1000 ms ahead by updateSeekBar while the service is playing. Each call removes the
     * pending copy first.
     */
    Runnable seekUpdater;
    /**
     * The display rotation recorded at the end of onCreate. It is -1 until then.
     */
    private int lastRotation;
    /**
     * The latest cache sync pass. updateCacheStates replaces it, and onStop cancels and nulls it.
     */
    private CacheSyncTask2 cacheSyncTask;
    PlaylistLoader pendingAdapterTask;
    /**
     * Each connection is created once and used for both bind and unbind, because unbindService
     * must receive the same instance that bindService got.
     */
    private ServiceConnection audioServiceConnection;
    private ServiceConnection cacheServiceConnection;
    /**
     * Cleared in onDestroy after its drawables are released.
     */
    private ImageView backgroundImage;
    
    /**
     * The ringtone, notification, alarm and share features all start enabled, and nothing in this
     * class turns them off.
     */
    public Audio158688() {
        super();
        // The player type used until onStart reads the preference.
        this.streamType = PlayerType.STREAM;
        this.statusToast = null;
        this.serviceBound = false;
        this.serviceBindRequested = false;
        this.ringtoneEnabled = true;
        this.notificationSoundEnabled = true;
        this.alarmSoundEnabled = true;
        this.shareEnabled = true;
        this.shareActionEnabled = true;
        this.stopRequested = false;
        this.uiHandler = new Handler();
        // -1 marks a rotation that has not been read yet.
        this.lastRotation = -1;
        // The connections and runnables all take this activity, so they can write its fields when
        // they fire.
        this.audioServiceConnection = new PlayerServiceConnection5(this);
        this.cacheServiceConnection = new CacheServiceConnection9(this);
        this.seekUpdater = new ProgressUpdateRunnable6(this);
        this.progressController = new LoadingIndicator(new ToggleVisibilityRunnable(this));
    }
    
    /**
     * Builds the share text for one item. Example: title "Song", artist "A", no album, year "2001"
     * gives "Song (A, 2001)". Without a title the URI alone is used. A null item still yields the
     * listening_to string around an empty text.
     */
    private String buildListeningText(final AudioItem audioItem) {
        String text = "";
        if (audioItem != null) {
            // A non-empty title selects the detailed form. Otherwise the item's URI, or nothing at
            // all, becomes the text.
            text = audioItem.getTitle();
            if (text != null && text.length() > 0) {
                final String artist = audioItem.getArtist();
                final String album = audioItem.getAlbum();
                final String year = audioItem.getYear();
                boolean hasArtist = false;
                if (artist != null && artist.length() > 0) {
                    hasArtist = true;
                }
                boolean hasAlbum = false;
                if (album != null && album.length() > 0) {
                    hasAlbum = true;
                }
                boolean hasYear = false;
                if (year != null && year.length() > 0) {
                    hasYear = true;
                }
                // The parentheses are added only when at least one of artist, album or year is
                // non-empty, so a bare title never gets "()".
                if (hasArtist || hasAlbum || hasYear) {
                    // Example: title "Song" with artist "A" and album "B" gives "Song (A, B)".
                    // Each part after the first is joined with ", ".
                    String details = text + " (";
                    if (hasArtist) {
                        details += artist;
                        if (hasAlbum) {
                            details = details + ", " + album;
                        }
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    }
                    else if (hasAlbum) {
                        // Without an artist, the album leads. Example: album "B" and year "1999"
                        // give "Song (B, 1999)".
                        details += album;
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    }
                    else if (hasYear) {
                        details += year;
                    }
                    text = details + ")";
                }
                // Web links get their URI appended after a space so the shared text carries the
                // address.
                if (audioItem.shouldShowUri()) {
                    // Here the text already holds at least the title, so a space always comes
                    // before the URI.
                    if (text.length() > 0) {
                        text += " ";
                    }
                    text += audioItem.getUri();
                }
            }
            else {
                // An untitled item with an empty or null URI ends with an empty text.
                final String uri = audioItem.getUri();
                if (uri != null && uri.length() > 0) {
                    text = audioItem.getUri();
                }
                else {
                    text = "";
                }
            }
        }
        // Every path returns through the listening_to format, so callers get formatted text rather
        // than the bare details.
        return this.getString(R.string.listening_to, text);
    }
    
    /**
     * ringtoneType must be a RingtoneManager type. getTypeName throws on any other value, and
     * the error toasts below call it too. Checks run in a fixed order: storage, playlist, item,
     * live stream, telephony.
     */
    private void setAsRingtone(final int position, final int ringtoneType) {
        // The ringtone service needs external storage mounted before it can copy the track, so
        // this is checked first.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        AudioItem item;
        // An out-of-range position becomes null and gets the same toast as a missing item.
        if (this.playlist.isValidIndex(position)) {
            item = this.playlist.getItem(position);
        }
        else {
            item = null;
        }
        if (item == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
        }
        // Live streams have no finite file that could be set as a sound.
        if (item.getType().isLive()) {
            Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
            return;
        }
        // Only the ringtone type needs a phone radio; notification and alarm sounds are
        // allowed without one.
        if (!this.hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
        }
        // The work is handed to SetRingtoneService. The result comes back as a RINGTONE_SET or
        // ERROR broadcast.
        final Intent intent = new Intent(this, SetRingtoneService.class);
        // The item travels as a Parcelable extra, together with the playlist folder it belongs to
        // and the requested sound type.
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
        this.startService(intent);
    }
    
    /**
     * Asks the playlist manager to load the saved JSON playlist. maxAgeMillis is 0 when track info
     * is being restored and 86400000 (24 hours) otherwise. The result arrives as PLAYLIST_LOADED
     * or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(final long maxAgeMillis) {
        // An explicit intent naming the manager class. The LOAD action selects what the manager
        // does.
        final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.action.LOAD", null, this, Audio158688_PlaylistManager.class);
        // The same filename that savePlaylist and expandPlaylist use, so a load reads what they
        // wrote.
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158688_playlist.json");
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(intent);
    }
    
    /**
     * Creates the adapter on first use and afterwards only swaps its playlist, so the list keeps
     * its state. A null listView makes this a no-op.
     */
    void updateListAdapter(final ListView listView) {
        if (listView == null) {
            return;
        }
        if (this.getListAdapter() == null) {
            // The adapter gets the current playlist reference, which can still be null when an
            // expansion failed before any playlist existed.
            this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio158688));
        }
        else {
            final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.getListAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setPlaylist(this.playlist);
            }
        }
        // Restores the scroll position written by savePlaylistState: the first visible row and its
        // pixel offset from the top.
        final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            // With no saved values, both default to 0, which puts the list at the top.
            this.getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
        }
        // Auto-play on a fresh launch happens only when the service asks for it, or may take over
        // from a different playlist. A track already playing elsewhere is not interrupted.
        if (this.initialLoad && this.playlist != null && this.audioService != null) {
            final boolean sameAsService = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
            // Example: with auto-play of new playlists on, and the service holding a different
            // list, track 0 starts. With the same list, nothing starts unless always-auto-play is
            // set.
            if (this.audioService.shouldAlwaysAutoPlay() || (this.audioService.shouldAutoPlayNewPlaylist() && !sameAsService)) {
                this.playTrack(0);
            }
            // Cleared so the auto-play runs at most once per launch.
            this.initialLoad = false;
        }
        // A new cache pass follows every adapter update, so the rows' cache markers match the
        // playlist just installed.
        this.updateCacheStates();
    }

    // Entry points for the helper classes.
    static void clearPendingTrackItem(final Audio158688 activity) {
        activity.gettingTrackInfoItem = null;
    }

    static void clearTrackInfoTask(final Audio158688 activity) {
        activity.trackInfoTask = null;
    }

    static void resetTrackInfoScroll(final Audio158688 activity) {
        activity.trackInfoScrollY = 0;
    }

    static void clearPlaylistLoader(final Audio158688 activity) {
        activity.pendingAdapterTask = null;
    }

    /**
     * Lets a helper start the blink, for example when a connection finds the service paused.
     */
    static void handlePausedOnBind(final Audio158688 activity) {
        activity.progressController.startBlinking();
    }

    static void clearFirstLoad(final Audio158688 activity) {
        activity.initialLoad = false;
    }

    static void updateModeIndicators(final Audio158688 activity) {
        activity.updateShuffleIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    /**
     * Exposes the instance's isCached to helpers that only hold the activity.
     */
    static boolean isCached(final Audio158688 activity, final String uri) {
        return activity.isCached(uri);
    }

    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates() {
        // The previous pass is cancelled before a new one is created, so there is only ever one
        // task reference to cancel in onStop.
        if (cacheSyncTask != null) cacheSyncTask.cancel(true);
        cacheSyncTask = new CacheSyncTask2();
        // The owner is set before execute, so the task already has the activity when it starts.
        cacheSyncTask.owner = this;
        cacheSyncTask.execute();
    }
    
    /**
     * Fills the track-info fields for the dialog. Artist, album and year are always cleared here,
     * so those sections stay hidden for every item that goes through this method.
     */
    void fillTrackInfo(final AudioItem audioItem, final StreamMetadata streamMetadata) {
        // StreamMetadata.empty() is compared by identity and is treated the same as null: title
        // only, no stream block.
        if (streamMetadata != null && streamMetadata != StreamMetadata.empty()) {
            // The platform line separator splits the title from the song and separates the five
            // stream lines.
            final String lineSeparator = System.getProperty("line.separator");
            if (streamMetadata.getSongTitle().length() > 0) {
                // A stream's current song is shown below the station title, separated by a blank
                // line.
                this.trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + streamMetadata.getSongTitle();
            }
            else {
                this.trackInfoTitle = audioItem.getTitle();
            }
            // Five lines: online or offline, current and limit listeners, peak, max and bitrate.
            // The status counts as online for any non-zero value.
            this.trackInfoShoutcast = new StringBuilder()
                    .append(streamMetadata.getStatus() != 0
                            ? this.getString(R.string.metadata_status_online)
                            : this.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(streamMetadata.getCurrentListeners()), Integer.valueOf(streamMetadata.getUniqueListeners()))).append(lineSeparator)
                    .append(this.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(streamMetadata.getPeakListeners()))).append(lineSeparator)
                    .append(this.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(streamMetadata.getMaxListeners()))).append(lineSeparator)
                    .append(this.getString(R.string.metadata_bitrate,
                            Integer.valueOf(streamMetadata.getBitrate()))).toString();
        }
        else {
            this.trackInfoTitle = audioItem.getTitle();
            this.trackInfoShoutcast = "";
        }
        // These are cleared even when an earlier item filled them, so stale values do not appear
        // in the next dialog.
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        // The description is kept for every item, live or not, and appears in the dialog's
        // description section.
        this.trackInfoSource = audioItem.getDescription();
    }
    
    /**
     * Clears the pending fetch before showing the result, so a later recreation does not start the
     * same fetch again. Posting defers the dialog to the main-thread queue.
     */
    void showTrackInfo(final AudioItem audioItem, final StreamMetadata streamMetadata) {
        this.trackInfoTask = null;
        this.gettingTrackInfoItem = null;
        if (this.uiHandler != null) {
            // The runnable receives the item and metadata passed in, because the matching fields
            // were just cleared.
            this.uiHandler.post(new PlayAfterLoadRunnable(this, audioItem, streamMetadata));
        }
    }
    
    /**
     * Any play order other than SHUFFLE shows the "off" icon.
     */
    void updateShuffleIndicator(final PlayOrder playOrder) {
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            // A null order would make the switch throw, so callers pass a constant or the result
            // of getPlaylistMode.
            switch (playOrder) {
                case SEQUENTIAL: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
            }
        }
    }
    
    /**
     * Applies the order to both the local playlist and the service's playlist, then persists it
     * under PLAYLIST_MODE. A null or empty message means no toast.
     */
    private void setPlaylistMode(final PlayOrder playOrder, final String message) {
        Playlist servicePlaylist = null;
        if (this.playlist != null) {
            this.playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                // Every call with SHUFFLE reshuffles the local list, even when it was already
                // shuffled. The shuffle menu entry can therefore produce a new order.
                this.playlist.shuffle();
            }
        }
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(playOrder);
            // The service copy is reshuffled only when its order differs from the local one. An
            // order the two already share is therefore shuffled just once.
            if (playOrder == PlayOrder.SHUFFLE) {
                boolean shuffleService = true;
                if (this.playlist != null) {
                    shuffleService = (!servicePlaylist.hasSameOrder(this.playlist));
                }
                if (shuffleService) {
                    servicePlaylist.shuffle();
                }
            }
        }
        this.updateShuffleIndicator(playOrder);
        // Same preferences file and key that getPlaylistMode reads back.
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", playOrder.name());
                // commit writes before it returns, so the getPlaylistMode call that follows, in
                // onPrepareOptionsMenu for example, sees the new mode.
                edit.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }
    
    /**
     * Unknown repeat modes fall back to the "off" icon.
     */
    void updateRepeatIndicator(final RepeatMode repeatMode) {
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            switch (repeatMode) {
                case OFF: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
    }
    
    /**
     * Pushes the mode to the service and the local playlist, then persists it under REPEAT_MODE
     * for getRepeatMode. A null or empty message means no toast.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String message) {
        if (this.audioService != null) {
            // The service takes the repeat mode through its own setter, while shuffle goes through
            // the service's playlist.
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        this.updateRepeatIndicator(repeatMode);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }
    
    /**
     * Exactly one of play and pause is visible. Pause shows only while
     * playing and the service holds this activity's playlist.
     */
    void updatePlayPauseButtons(final boolean playing) {
        boolean showPause;
        // Example: passing playing as true while the service holds another list still shows play,
        // because that list's pause would not act on this screen's tracks.
        if (playing && this.isServicePlayingPlaylist()) {
            showPause = true;
        }
        else {
            showPause = false;
        }
        // The button views are looked up lazily and cached, because this can run before onCreate
        // has cached them.
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            }
            else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * False when the cache service is not bound or the URI is empty. Otherwise true only if the
     * cache file for the URI exists on disk.
     */
    boolean isCached(final String uri) {
        // getLocalPath maps the URI to a cache path, and only File.exists is tested on it.
        return this.audioCacheService != null && uri != null && uri.length() > 0 && new File(this.audioCacheService.getLocalPath(uri)).exists();
    }
    
    /**
     * A null URI counts as not new. Only a URI equal to lastErrorUrl is refused.
     */
    boolean isNewHtml(final String html) {
        // While lastErrorUrl is null, every non-null URI counts as new.
        return html != null && !html.equals(this.lastErrorUrl);
    }
    
    /**
     * Sets the local current index, hands the playlist to the service and sends a play intent for
     * that index. The list adapter must already be set, since its item is read before anything
     * else.
     */
    private void playTrack(final int position) {
        if (this.playlist != null) {
            // The local index moves first, even when the service is missing and nothing starts.
            this.playlist.setCurrentIndex(position);
        }
        if ((AudioItem)this.getListAdapter().getItem(position) != null && this.audioService != null) {
            // The service gets this activity's playlist object and drops its pending work before
            // the play intent arrives.
            this.audioService.setPlaylist(this.playlist);
            this.audioService.clearPending();
            // Autoplay is turned off because the explicit play intent below starts the track.
            this.audioService.setPendingPlay(false);
            // The start intent names the service's own class and play action, and carries the
            // chosen index under TRACK_INDEX.
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);
            this.startService(intent);
            // Dropping the cached title view makes the next updateSeekBar refetch the now-playing
            // text from the service.
            this.trackTitleView = null;
            // Binds only when not connected. When connected, the seek bar is refreshed directly.
            if (!this.serviceBound) {
                this.serviceBindRequested = true;
                // The play intent is also used for binding. The connection then refreshes the
                // screen once bound.
                this.bindService(intent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                this.updateSeekBar();
            }
        }
    }
    
    /**
     * Hands newPlaylist to the service, carrying over the current track and the player state.
     */
    void syncPlaylistToService(final Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            final Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkState();
                // If the service plays some other playlist that does not match newPlaylist, the
                // service is left untouched.
                if (!servicePlaylist.isSameInstance((Object)this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's own index is kept when it still points at the item being
                    // played. Otherwise the current item is looked up in the new playlist by
                    // identity, then by URI. -1 means not found.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        final AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            // Example: if the service's item sat at index 2 of its old list and is
                            // at index 5 in newPlaylist, indexOf finds 5 and newPlaylist continues
                            // from there. A copy of the item that is not the same object is found
                            // by URI.
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else {
                            index = -1;
                        }
                    }
                    // An index that is not valid in the new playlist, including -1, leaves its
                    // current index as it was.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The playback state is copied in both cases: when the service already holds this
                // activity's playlist, and when it holds a matching one.
                newPlaylist.setPlaybackState(this.audioService.getPlaybackState());
            }
            // When the service has no playlist, newPlaylist is handed over as it is, with no index
            // or state carried across.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.clearPending();
        }
    }
    
    /**
     * A single Toast is reused, so quick successive messages replace each other instead of
     * queueing. Null or empty text is ignored.
     */
    private void showToast(final String text) {
        if (text == null || text.length() <= 0) {
            return;
        }
        if (this.statusToast == null) {
            // The toast is created once with empty text, and its text is replaced on each call.
            this.statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        if (this.statusToast != null) {
            this.statusToast.setText(text);
            this.statusToast.show();
        }
    }
    
    /**
     * Maps the RingtoneManager types to display names. Any other code throws
     * IllegalArgumentException.
     */
    private String getTypeName(final int ringtoneType) {
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE: {
                return this.getString(R.string.ringtone);
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                return this.getString(R.string.notification_sound);
            }
            case RingtoneManager.TYPE_ALARM: {
                return this.getString(R.string.alarm_sound);
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
            }
        }
    }
    
    /**
     * Looks up the total-time view lazily; a no-op when the layout has no such view.
     */
    private void setTotalTime(final String text) {
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView)this.findViewById(R.id.time_total);
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(text);
        }
    }
    
    /**
     * Same lazy lookup for the current-time view; this view is also read by AudioServiceReceiver.
     */
    final void setCurrentTime(final String text) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView)this.findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(text);
        }
    }
    
    /**
     * Rebuilds the playlist from the bundled resource arrays through the playlist manager. The
     * built playlist is handed over statically before the EXPAND intent is started, because the
     * manager reads it from there.
     */
    final void expandPlaylist() {
        final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio158688_PlaylistManager.class);
        // The builder takes the persisted modes, so the expanded list keeps the user's shuffle and
        // repeat settings.
        final Playlist expanded = new PlaylistExpander(this).setFolder("Audio158688/playlist_628928_643747_158688")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode())
                .setOwner(this.getClass().getName()).build();
        if (expanded != null) {
            Audio158688_PlaylistManager.setCurrentPlaylist(expanded);
            // These four resource arrays are the same ones onCreate passes to addTracks for a
            // direct build.
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158688_track_files);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158688_track_titles);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158688_track_descriptions);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158688_track_types);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158688_playlist.json");
            // The manager saves the result itself, which is why the PLAYLIST_EXPANDED handler does
            // not call savePlaylist.
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            // The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING broadcast hides it.
            this.showRefreshProgress();
            // On success, the list is redrawn later by the PLAYLIST_EXPANDED handler, not here.
            return;
        }
        // If the build fails, the user is told and the list is redrawn with the playlist already
        // held.
        Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
        // The adapter update also runs the auto-play and cache steps, using the playlist that was
        // already held.
        this.updateListAdapter(this.getListView());
    }
    
    /**
     * Records the text in statusText as well, so onSaveInstanceState can restore it after
     * recreation.
     */
    final void setTrackTitle(final String statusText) {
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(statusText);
        }
    }
    
    /**
     * The persisted REPEAT_MODE wins, defaulting to OFF. The stored name must be a RepeatMode
     * constant, since valueOf throws on anything else. The later fallbacks apply only when the
     * preferences are null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // Example: a stored "ONE_TRACK" gives RepeatMode.ONE_TRACK. No stored value gives OFF,
            // because the default is OFF's own name.
            repeatMode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (this.playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            }
            else if (this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            }
            else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }
    
    /**
     * Same rules as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playOrder = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // Example: a stored "SHUFFLE" gives PlayOrder.SHUFFLE. No stored value gives
            // SEQUENTIAL.
            playOrder = PlayOrder.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playOrder == null) {
            if (this.playlist != null) {
                playOrder = this.playlist.getPlayOrder();
            }
            else if (this.audioService != null) {
                playOrder = this.audioService.getPlayOrder();
            }
            else {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }
        return playOrder;
    }
    
    /**
     * Saves the scroll position as row plus pixel offset, so the list reopens at the exact spot.
     * These activity-private preferences are a different file from the mode preferences.
     */
    private void savePlaylistState() {
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        final View child = this.getListView().getChildAt(0);
        int top;
        // An empty list has no first child; an offset of 0 is stored then.
        if (child == null) {
            top = 0;
        }
        else {
            // getTop is the first row's offset from the top of the list, and it is negative when
            // that row is scrolled partly out of view.
            top = child.getTop();
        }
        final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    // The player state and current track are stored only when a playlist exists.
                    // Otherwise the earlier values stay in the file.
                    edit.putString("playerState", this.playlist.getPlaybackState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }
    
    /**
     * True only when the bound service's playlist matches this activity's playlist. Most UI
     * updates and broadcasts are gated on this.
     */
    final boolean isServicePlayingPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }
    
    /**
     * A missing TelephonyManager counts as having a phone. Phone type PHONE_TYPE_NONE means no
     * radio.
     */
    private boolean hasTelephony() {
        final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
    
    /**
     * Share text priority: the service's now-playing text, unless it is the no_track placeholder,
     * plus any web URI. Next comes the local current item. Last is the app title.
     */
    private Intent createShareIntent() {
        String text = "";
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            final String nowPlaying = this.audioService.getNowPlayingText();
            // Example: a now-playing text equal to no_track leaves the text empty, so only a web
            // URI or the app-name fallback can fill it.
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(R.string.no_track))) {
                text = this.getString(R.string.listening_to, nowPlaying);
            }
            final AudioItem currentItem = this.audioService.getCurrentItem();
            // A web URI is added even when the now-playing text was rejected, and in that case it
            // becomes the whole text.
            if (currentItem != null && currentItem.shouldShowUri()) {
                if (text.length() > 0) {
                    text += " ";
                }
                text += currentItem.getUri();
            }
        }
        else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            text = this.buildListeningText(this.playlist.getCurrentItem());
        }
        if (text.length() == 0) {
            // The app name is the last fallback, so the shared text is never empty.
            text = this.getString(R.string.listening_to, ActivityHelper.getAppName(this, this.selectedTheme));
        }
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        return intent;
    }
    
    /**
     * If the refresh menu item does not exist yet, refreshInProgress is set so onCreateOptionsMenu
     * shows the spinner once the item is created.
     */
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            // The refresh item's action view becomes an indeterminate progress layout, and the
            // pending flag is cleared because the request has been served.
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshInProgress = false;
        }
        else {
            this.refreshInProgress = true;
        }
    }
    
    /**
     * Always clears the pending flag, even when there is no menu item to reset.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            // A null action view removes the progress layout and shows the plain refresh item
            // again.
            this.refreshMenuItem.setActionView(null);
        }
        this.refreshInProgress = false;
    }
    
    /**
     * The seek bar is looked up again on every call because onStop drops the reference. It stays
     * disabled unless the service holds this activity's playlist.
     */
    final void updateSeekBar() {
        this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        if (this.seekBar == null) {
            return;
        }
        if (this.audioService == null || !this.isServicePlayingPlaylist()) {
            this.seekBar.setEnabled(false);
        }
        else {
            this.seekBar.setEnabled(true);
            if (this.audioService.hasCurrentTrack()) {
                // The bar's maximum is the service's duration, so progress and maximum share the
                // service's units. Example: a duration of 180 and a position of 60 put the bar a
                // third of the way along.
                this.seekBar.setMax(this.audioService.getDuration());
                // The title is fetched only while no title view is cached. playTrack and onStop
                // force this by nulling the view.
                if (this.trackTitleView == null) {
                    this.setTrackTitle(this.audioService.getNowPlayingText());
                }
                final int position = this.audioService.getPosition();
                // -1 from the service means the position or duration is unknown; it is shown as
                // 0:00.
                if (position != -1) {
                    this.seekBar.setProgress(position);
                    this.setCurrentTime(TimeFormatter.format(position));
                }
                else {
                    this.seekBar.setProgress(0);
                    this.setCurrentTime("0:00");
                }
                final int duration = this.audioService.getDuration();
                if (duration != -1) {
                    this.setTotalTime(TimeFormatter.format(duration));
                }
                else {
                    this.setTotalTime("0:00");
                }
                // The updater is scheduled 1000 ms ahead only while playing, so a paused track
                // stops the periodic refresh.
                if (this.audioService.isPlaying()) {
                    // The pending copy is removed before posting, so repeated calls leave one
                    // updater scheduled, not several.
                    this.seekBar.removeCallbacks(this.seekUpdater);
                    this.seekBar.postDelayed(this.seekUpdater, 1000L);
                }
            }
            else {
                // A service with no current track shows an empty bar.
                this.seekBar.setProgress(0);
            }
            // A fresh listener is attached on every enabled refresh. A disabled bar keeps whatever
            // listener it had.
            this.seekBar.setOnSeekBarChangeListener(new SeekBarListener5(this));
            // The buttons follow the service's real playing state each time the bar is refreshed.
            this.updatePlayPauseButtons(this.audioService.isPlaying());
        }
    }
    
    /**
     * Hands the playlist to the manager statically, then starts the SAVE intent. The order matters
     * because the manager reads the static field.
     */
    final void savePlaylist() {
        final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.action.SAVE", null, this, Audio158688_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158688_playlist.json");
        Audio158688_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }
    
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    public void onBackPressed() {
        // LifecycleHelper gets the back press before the superclass handles it.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
    
    /**
     * Handles the transport buttons and the shuffle and repeat boxes. Views without a matching id
     * are ignored.
     */
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.play) {
            // Transport actions are start intents that name the service's class and the action
            // strings the service reports, so the service defines its own actions.
            if (this.audioService != null) {
                // Play first gives the service this activity's playlist, so the button always
                // plays the list on screen. With no playlist, index 0 is requested.
                this.audioService.setPlaylist(this.playlist);
                // Pending service work is cleared before the play intent, the same as in
                // playTrack.
                this.audioService.clearPending();
                final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                int trackIndex;
                if (this.playlist != null) {
                    trackIndex = this.playlist.getCurrentIndex();
                }
                else {
                    trackIndex = 0;
                }
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackIndex);
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                this.startService(intent);
            }
        }
        else if (id == R.id.pause) {
            if (this.audioService != null) {
                // Pause and stop go to the service whatever playlist it holds, unlike prev and
                // next.
                this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
        }
        else if (id == R.id.stop) {
            if (this.audioService != null) {
                this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
        }
        else if (id == R.id.prev) {
            // When the service is on this playlist, prev and next go to the service. Otherwise
            // only the local cursor moves and the list is redrawn.
            if (this.isServicePlayingPlaylist()) {
                this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
            }
            else if (this.playlist != null) {
                // previous moves only the local cursor, and nothing is played. The redraw shows
                // the new current row.
                this.playlist.previous();
                final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.next) {
            if (this.isServicePlayingPlaylist()) {
                this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
            }
            else if (this.playlist != null) {
                // The MANUAL reason is passed because the user pressed next, as opposed to a track
                // ending.
                this.playlist.next(AdvanceReason.MANUAL);
                final BaseAdapter baseAdapter2 = (BaseAdapter)this.getListAdapter();
                if (baseAdapter2 != null) {
                    baseAdapter2.notifyDataSetChanged();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.indicator_shuffle_box) {
            // Any mode other than SEQUENTIAL switches to SEQUENTIAL, so a press always toggles
            // between the two.
            if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                this.setPlaylistMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
            }
            else {
                this.setPlaylistMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
            }
        }
        else if (id == R.id.indicator_repeat_box) {
            // Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
            final RepeatMode repeatMode = this.getRepeatMode();
            // An unknown mode hits the default case and stays unchanged, with no toast.
            switch (repeatMode) {
                case OFF: {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                    break;
                }
                case ONE_TRACK: {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                    break;
                }
                case ALL_TRACKS: {
                    this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    /**
     * The menu item id is the adapter position, and adding listOffset turns it into a playlist
     * index. The group id selects the action; unknown groups go to the superclass.
     */
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // Items without a position (id -1) belong to the superclass.
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // Example: with listOffset 0, the entry built for adapter row 4 acts on playlist index 4.
        final int position = itemId + this.listOffset;
        final int groupId = menuItem.getGroupId();
        switch (groupId) {
            case 1: {
                // The switch is checked again here, even though the entry is only added while it
                // is on.
                if (this.ringtoneEnabled) {
                    this.setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    break;
                }
                break;
            }
            case 2: {
                if (this.notificationSoundEnabled) {
                    this.setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                }
                break;
            }
            // Group 3 is the alarm entry.
            case 3: {
                if (this.alarmSoundEnabled) {
                    this.setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    break;
                }
                break;
            }
            // Shares one row's text directly, not the now-playing text used by createShareIntent.
            case 4: {
                Intent intent = null;
                if (this.shareEnabled) {
                    if (this.playlist != null) {
                        final AudioItem sharedItem = this.playlist.getItem(position);
                        if (sharedItem != null) {
                            // The row's own details are shared, formatted by buildListeningText.
                            String listeningText = this.buildListeningText(sharedItem);
                            if (listeningText.length() == 0) {
                                listeningText = this.getString(R.string.listening_to, ActivityHelper.getAppName(this, this.selectedTheme));
                            }
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", listeningText);
                        }
                        else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null) {
                        this.startActivity(intent);
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            // Downloads through the bound cache service when available; otherwise a DOWNLOAD
            // intent is started with AUTOPLAY true. Live streams and non-downloadable items are
            // skipped.
            case 11: {
                if (this.playlist != null) {
                    final AudioItem downloadItem = this.playlist.getItem(position);
                    if (downloadItem != null && downloadItem.isCacheable() && !downloadItem.getType().isLive()) {
                        if (this.audioCacheService != null) {
                            // Both download groups pass false as the second argument, and the
                            // third matches the AUTOPLAY extra of the intent fallback.
                            this.audioCacheService.download(downloadItem.getUri(), false, true);
                            break;
                        }
                        final Intent downloadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                        downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", downloadItem.getUri());
                        downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                        this.startService(downloadIntent);
                        break;
                    }
                    else {
                        break;
                    }
                }
                else {
                    break;
                }
            }
            // Same as group 11, but without autoplay.
            case 12: {
                if (this.playlist != null) {
                    final AudioItem downloadItem = this.playlist.getItem(position);
                    if (downloadItem != null && downloadItem.isCacheable() && !downloadItem.getType().isLive()) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.download(downloadItem.getUri(), false, false);
                            break;
                        }
                        final Intent downloadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                        downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", downloadItem.getUri());
                        downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                        this.startService(downloadIntent);
                        break;
                    }
                    else {
                        break;
                    }
                }
                else {
                    break;
                }
            }
            // Pause acts only when the row is the current track of the playlist the service holds.
            // Autoplay is turned off first so the reload does not restart playback.
            case 16: {
                if (this.audioService == null || this.playlist == null) {
                    break;
                }
                boolean isCurrentTrack = false;
                // Example: a long press on the row that the service is playing from this list
                // passes. The same row index in a different list the service holds does not.
                if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position)) {
                    isCurrentTrack = true;
                }
                if (!isCurrentTrack) {
                    break;
                }
                this.audioService.clearPending();
                this.audioService.setPendingPlay(false);
                this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                break;
            }
            // Stop follows the same current-track rule as pause.
            case 17: {
                if (this.audioService == null || this.playlist == null) {
                    break;
                }
                boolean isCurrentTrack = false;
                if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position)) {
                    isCurrentTrack = true;
                }
                if (!isCurrentTrack) {
                    break;
                }
                this.audioService.clearPending();
                this.audioService.setPendingPlay(false);
                this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                break;
            }
            // Resets the row's cache state to 0. For the current track the service is also rewound
            // to the start. The list is redrawn only when something changed.
            case 18: {
                if (this.audioService != null && this.playlist != null) {
                    boolean isCurrentTrack = false;
                    if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position)) {
                        isCurrentTrack = true;
                    }
                    boolean changed = false;
                    if (isCurrentTrack) {
                        this.audioService.clearPending();
                        this.audioService.setPendingPlay(false);
                        // seekTo(0) rewinds the current track in place without stopping it.
                        this.audioService.seekTo(0);
                        if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getUri(position), 0);
                        }
                        changed = true;
                    }
                    else if (this.audioCacheService != null) {
                        // A row that is not current only has its cache progress reset, and only
                        // while the cache service is bound.
                        this.audioCacheService.setProgress(this.playlist.getUri(position), 0);
                        changed = true;
                    }
                    if (changed) {
                        final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                        if (baseAdapter != null) {
                            baseAdapter.notifyDataSetChanged();
                            break;
                        }
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            // Needs the bound cache service; there is no intent fallback here.
            case 13: {
                if (this.playlist == null || this.audioCacheService == null) {
                    break;
                }
                final AudioItem cachedItem = this.playlist.getItem(position);
                if (cachedItem != null) {
                    // The download is cancelled by URI. Rows without an item are ignored.
                    this.audioCacheService.cancelDownload(cachedItem.getUri());
                    break;
                }
                break;
            }
            // Deletes the cached file through the bound cache service, or through a DELETE intent
            // when it is not bound.
            case 19: {
                if (this.playlist != null) {
                    final AudioItem deleteItem = this.playlist.getItem(position);
                    if (deleteItem != null) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.deleteItem(deleteItem.getUri());
                            break;
                        }
                        final Intent deleteIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                        deleteIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", deleteItem.getUri());
                        this.startService(deleteIntent);
                        break;
                    }
                    else {
                        break;
                    }
                }
                else {
                    break;
                }
            }
            case 14:
            case 15: {
                // Both groups play the row through playTrack, which also hands the playlist to the
                // service.
                this.playTrack(position);
                break;
            }
            // Records the item and opens dialog 3. onPrepareDialog starts the actual fetch from
            // gettingTrackInfoItem.
            case 6: {
                if (this.playlist == null) {
                    break;
                }
                final AudioItem infoItem = this.playlist.getItem(position);
                if (infoItem == null) {
                    break;
                }
                infoItem.getType().isLive();
                // The item is stored first, because onPrepareDialog for dialog 3 reads it back.
                this.gettingTrackInfoItem = infoItem;
                this.showDialog(3);
                break;
            }
            default: {
                return super.onContextItemSelected(menuItem);
            }
        }
        return true;
    }
    
    /**
     * Builds the UI and restores state saved by onSaveInstanceState. It then either loads the
     * playlist or joins a playlist manager that is already running.
     */
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.audio_list);
        // The transport controls come from a stub that is replaced by the music_controls layout.
        final ViewStub viewStub = (ViewStub)this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // View.NO_ID keeps the inflated layout's own id.
            viewStub.setInflatedId(View.NO_ID);
            // If inflation returns null, the stub is hidden instead, and the control lookups below
            // find nothing.
            final View inflate = viewStub.inflate();
            if (inflate == null) {
                viewStub.setVisibility(View.GONE);
            }
            else {
                final TextView textView = (TextView)inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    // A color that does not parse is ignored, and the default text color stays.
                    try {
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException ex) {}
                }
            }
        }
        // These lookups fill the same fields that updatePlayPauseButtons uses, so later calls
        // reuse the cached buttons.
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        final ImageButton imageButton = (ImageButton)this.findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        final ImageButton imageButton2 = (ImageButton)this.findViewById(R.id.next);
        if (imageButton2 != null) {
            imageButton2.setOnClickListener(this);
        }
        final View shuffleBox = this.findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }
        final View repeatBox = this.findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }
        if (this.selectedTheme == -1) {
            // The theme is read only while the field still holds -1, so a value set earlier is
            // kept.
            this.selectedTheme = ActivityHelper.getThemeId((Context)this);
        }
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            ActivityHelper.setupActionBar(supportActionBar, false, Audio158688.themeHelper.shouldUseHomeAsUp(this, "list"));
            ActivityHelper.applyTheme(this, supportActionBar, this.selectedTheme);
        }
        final ListView listView = this.getListView();
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        this.registerForContextMenu(listView);
        this.backgroundImage = (ImageView)this.findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            ImageLoader.loadImage(this.backgroundImage, this.getResources(), R.drawable.audio158688_background_image);
        }
        final View frosting = this.findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }
        boolean restoringTrackInfo = false;
        // Bundle keys here must match those written in onSaveInstanceState, including
        // "LastBad7Html".
        if (bundle != null) {
            this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            // A null value means no URI has been recorded, so every live stream is fetched.
            this.lastErrorUrl = bundle.getString("LastBad7Html");
            final String debugMessage = "got mLastBad7Html: " + this.lastErrorUrl;
            // The key is written only while a fetch is pending, so a null here means none was.
            this.gettingTrackInfoItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            // An unfinished fetch counts as restoring track info, even if the dialog was not
            // showing yet.
            if (this.gettingTrackInfoItem != null) {
                restoringTrackInfo = true;
            }
            else {
                restoringTrackInfo = this.showingTrackInfo;
            }
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoSource = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            // The saved title is applied at once, so the title view shows it before any broadcast
            // arrives.
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            // A spinner that was pending before recreation is requested again when the options
            // menu is created.
            this.refreshInProgress = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistIsExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        // Auto-play is armed only on a fresh launch, never after recreation.
        this.initialLoad = (bundle == null);
        // A running manager means a load or expand started before recreation. Its broadcast will
        // deliver the playlist, so nothing is loaded again.
        final boolean managerRunning = Audio158688_PlaylistManager.isLoadingOrExpanding(this);
        if (!managerRunning) {
            // isExpandable decides from the types and files arrays alone.
            this.playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio158688_track_types, R.array.Audio158688_track_files);
            if (this.playlistIsExpandable) {
                this.needRefreshAction = true;
                // When track info is showing or being restored, max age 0 is passed to the
                // manager; otherwise 24 hours is allowed.
                if (this.showingTrackInfo || restoringTrackInfo) {
                    this.loadPlaylist(0L);
                }
                else {
                    this.loadPlaylist(86400000L);
                }
            }
            else {
                // A non-expandable playlist is built directly from the resource arrays and shown
                // without the manager.
                this.playlist = new PlaylistExpander(this).setFolder("Audio158688/playlist_628928_643747_158688")
                        .addTracks(this, R.array.Audio158688_track_files, R.array.Audio158688_track_titles, R.array.Audio158688_track_descriptions, R.array.Audio158688_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode())
                        .setOwner(this.getClass().getName()).build();
                // This path fills the list at once. The manager path fills it when its broadcast
                // arrives.
                this.updateListAdapter(listView);
            }
        }
        else {
            // After recreation these flags come from the bundle, so they are recomputed only on a
            // fresh launch.
            if (bundle == null) {
                this.needRefreshAction = Playlist.isExpandable(this, R.array.Audio158688_track_types, R.array.Audio158688_track_files);
                this.playlistIsExpandable = this.needRefreshAction;
            }
            // Only an expansion in progress shows the spinner. A plain load does not.
            if (Audio158688_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }
        // Volume keys control the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);
        final Display defaultDisplay = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            // Only the default display's current rotation is recorded.
            this.lastRotation = defaultDisplay.getRotation();
        }
    }
    
    /**
     * Each menu item stores the raw adapter position as its id, and listOffset is added back on
     * selection. Entries are added only for a valid playlist index.
     */
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
        // The menu's position is the adapter row plus listOffset, and nothing is added for an
        // index the playlist rejects.
        final int position = adapterContextMenuInfo.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(position)) {
            final AudioItem item = this.playlist.getItem(position);
            if (item != null) {
                contextMenu.setHeaderTitle(item.getTitle());
                // Track info needs a real item. The sound and share entries are added for any
                // valid index.
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also requires a phone radio, matching the check in setAsRingtone.
            if (this.ringtoneEnabled && this.hasTelephony()) {
                // With no phone radio the ringtone entry is left out, so the toast in
                // setAsRingtone is a second check.
                contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationSoundEnabled) {
                contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmSoundEnabled) {
                contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }
    
    /**
     * Dialog 0 is the about box, 3 the spinner while track info loads, and 2 the track info
     * itself.
     */
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            default: {
                return super.onCreateDialog(id);
            }
            case 0: {
                return AboutDialogBuilder.createAboutDialog(this);
            }
            case 3: {
                // The indeterminate spinner stays up until the fetch started in onPrepareDialog
                // shows its result.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the spinner runs CancelCachedLoadTaskListener with this activity.
                progressDialog.setOnCancelListener(new CancelCachedLoadTaskListener(this));
                return progressDialog;
            }
            case 2: {
                // The view is kept so onPrepareDialog can fill it and onSaveInstanceState can read
                // its scroll offset.
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                // Both OK and cancel run listeners that receive this activity.
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new ClickDialogResetListener(this)).setOnCancelListener(new CancelDialogResetListener(this)).create();
            }
        }
    }
    
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater supportMenuInflater = this.getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareActionEnabled) {
            final MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                // The share provider gets a fresh intent each time the menu is built, so its text
                // reflects playback at that moment.
                final ShareActionProvider shareActionProvider = (ShareActionProvider)item.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(this.createShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        // The default menu is inflated after the list's own menu, so its items follow the share
        // and refresh handling.
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item is kept so the spinner can be placed in it. A spinner requested before
        // the menu existed is shown now.
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.refreshInProgress) {
                this.showRefreshProgress();
            }
        }
        else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Cancels any track-info fetch and drops the service reference.
     */
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (this.trackInfoTask != null) {
            // cancel(true) may interrupt the fetch, and the reference is dropped so no later code
            // sees it.
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.gettingTrackInfoItem = null;
        // The service reference is dropped. Any later call path has to pass its null check.
        this.audioService = null;
        // Releases the background drawables so they are not held after the activity is gone.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }
    
    /**
     * Converts the row to a playlist index; negative indices are ignored.
     */
    protected void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        final int trackIndex = position + this.listOffset;
        // Example: with listOffset 0, tapping row 0 plays index 0. A negative sum is ignored.
        if (trackIndex >= 0) {
            this.playTrack(trackIndex);
        }
        super.onListItemClick(listView, view, position, id);
    }
    
    /**
     * Items not marked handled, including the shuffle entries, fall through to ActivityHelper and
     * then to the superclass.
     */
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = false;
        switch (menuItem.getItemId()) {
            case R.id.stop: {
                if (this.audioService != null) {
                    // The menu's stop sends the stop action whatever playlist the service holds.
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            }
            // Saves the scroll position first, so the list can return to it once the expanded
            // playlist arrives.
            case R.id.refresh: {
                this.savePlaylistState();
                this.expandPlaylist();
                handled = true;
                break;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent());
                handled = true;
                break;
            }
            // The shuffle entries change the mode without a toast.
            case R.id.shuffle_mode_on: {
                this.setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            }
            case R.id.shuffle_mode_off: {
                this.setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            }
            case R.id.repeat_mode_off: {
                // Repeat entries act only when a playlist exists. Without one they are treated
                // like unknown items.
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    break;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    break;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    break;
                }
                break;
            }
            case R.id.goto_current_track: {
                if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                    // Subtracting listOffset turns the playlist index back into a list position.
                    this.getListView().setSelection(this.playlist.getCurrentIndex() - this.listOffset);
                }
                else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
            }
        }
        if (!handled) {
            handled = ActivityHelper.handleMenuItem(this, menuItem);
            if (!handled) {
                return super.onOptionsItemSelected(menuItem);
            }
        }
        // handled is true whenever this line is reached, so the method returns true.
        return handled || super.onOptionsItemSelected(menuItem);
    }
    
    /**
     * Persists the scroll position and current track whenever the screen leaves the foreground.
     */
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        // The scroll position and current track are written on every pause, whether the activity
        // is finishing or not.
        this.savePlaylistState();
        this.leavingForConfigChange = false;
    }
    
    /**
     * Dialog 2 fills the track-info view. Dialog 3 starts the fetch for gettingTrackInfoItem.
     */
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // Dialog 2 is filled only while it is flagged as showing and its view exists.
            if (!this.showingTrackInfo || this.trackInfoView == null) {
                return;
            }
            final TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
            if (titleText != null) {
                // An empty or null title shows the track_has_no_title string instead.
                if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                    titleText.setText(this.trackInfoTitle);
                }
                else {
                    titleText.setText(this.getString(R.string.track_has_no_title));
                }
            }
            final View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
            final View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
            final TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
            // Each section (artist, album, year, stream, description) shows its heading, rule and
            // text only when its text is non-empty.
            if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                if (artistHeading != null) {
                    artistHeading.setVisibility(View.VISIBLE);
                }
                if (artistLine != null) {
                    artistLine.setVisibility(View.VISIBLE);
                }
                if (artistText != null) {
                    artistText.setText(this.trackInfoArtist);
                    artistText.setVisibility(View.VISIBLE);
                }
            }
            else {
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
            final View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
            final View albumLine = this.trackInfoView.findViewById(R.id.album_line);
            final TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);
            if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                if (albumHeading != null) {
                    albumHeading.setVisibility(View.VISIBLE);
                }
                if (albumLine != null) {
                    albumLine.setVisibility(View.VISIBLE);
                }
                if (albumText != null) {
                    albumText.setText(this.trackInfoAlbum);
                    albumText.setVisibility(View.VISIBLE);
                }
            }
            else {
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
            final View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
            final View yearLine = this.trackInfoView.findViewById(R.id.year_line);
            final TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);
            if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                if (yearHeading != null) {
                    yearHeading.setVisibility(View.VISIBLE);
                }
                if (yearLine != null) {
                    yearLine.setVisibility(View.VISIBLE);
                }
                if (yearText != null) {
                    yearText.setText(this.trackInfoYear);
                    yearText.setVisibility(View.VISIBLE);
                }
            }
            else {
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
            final View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
            final View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
            final TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
            if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                if (shoutcastHeading != null) {
                    shoutcastHeading.setVisibility(View.VISIBLE);
                }
                if (shoutcastLine != null) {
                    shoutcastLine.setVisibility(View.VISIBLE);
                }
                if (shoutcastText != null) {
                    shoutcastText.setText(this.trackInfoShoutcast);
                    shoutcastText.setVisibility(View.VISIBLE);
                }
            }
            else {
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
            final View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
            final View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
            final TextView descriptionText = (TextView)this.trackInfoView.findViewById(R.id.description_text);
            if (this.trackInfoSource != null && this.trackInfoSource.length() > 0) {
                if (descriptionHeading != null) {
                    descriptionHeading.setVisibility(View.VISIBLE);
                }
                if (descriptionLine != null) {
                    descriptionLine.setVisibility(View.VISIBLE);
                }
                if (descriptionText != null) {
                    descriptionText.setText(this.trackInfoSource);
                    descriptionText.setVisibility(View.VISIBLE);
                    final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                    if (scrollView != null) {
                        // Scrolling is posted so it runs after layout; otherwise the saved offset
                        // would be clamped against an unmeasured view.
                        scrollView.post(new ScrollToLastPositionRunnable(this, scrollView));
                    }
                }
            }
            else {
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
        else if (id == 3) {
            final AudioItem item = this.gettingTrackInfoItem;
            // With no pending item there is nothing to fetch, so an error is posted instead.
            if (item == null) {
                if (this.uiHandler != null) {
                    this.uiHandler.post(new ShowTrackInfoErrorRunnable(this));
                }
                return;
            }
            if (item.getType().isLive()) {
                // A live stream whose URI equals lastErrorUrl is not fetched again; it is shown
                // with empty metadata instead.
                if (this.isNewHtml(item.getUri())) {
                    this.gettingTrackInfoItem = item;
                    final StreamErrorListener audioTrackCallback = new StreamErrorListener(this, item);
                    // The task is stored so onDestroy can cancel it while it runs.
                    final MetadataFetchTask fetchTask = new MetadataFetchTask(audioTrackCallback);
                    this.trackInfoTask = fetchTask;
                    fetchTask.execute(new String[] { item.getUri() });
                    return;
                }
                // Empty metadata goes straight to showTrackInfo without a fetch.
                this.showTrackInfo(item, StreamMetadata.empty());
            }
            else {
                this.gettingTrackInfoItem = item;
                final CachedTrackInfoListener metadataLoadListener = new CachedTrackInfoListener(this, item);
                // Assets are read through a file descriptor. Other non-live items are fetched by
                // URI.
                if (item.isAsset()) {
                    final MetadataLoadTask loadTask = new MetadataLoadTask(metadataLoadListener);
                    this.trackInfoTask = loadTask;
                    try {
                        final String uri = item.getUri();
                        // Without a playlist, the folder used when onCreate and expandPlaylist
                        // build the playlist applies.
                        final String folder = this.playlist != null ? this.playlist.getFolder() : "Audio158688/playlist_628928_643747_158688";
                        // Asset paths are relative to the playlist folder. Example: folder "f" and
                        // URI "a.mp3" give "f/a.mp3". An empty or null folder uses the URI as it
                        // is.
                        final String assetPath = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                        loadTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(assetPath) });
                    }
                    catch (IOException ex) {
                        // On a failed open, the pending state is cleared so a recreation does not
                        // retry, and the item is posted to ApplyCachedTrackRunnable.
                        ex.printStackTrace();
                        this.trackInfoTask = null;
                        this.gettingTrackInfoItem = null;
                        if (this.uiHandler != null) {
                            this.uiHandler.post(new ApplyCachedTrackRunnable(this, item));
                        }
                    }
                }
                else {
                    final StreamMetadataTask streamTask = new StreamMetadataTask(metadataLoadListener);
                    this.trackInfoTask = streamTask;
                    streamTask.execute(new String[] { item.getUri() });
                }
            }
        }
    }
    
    /**
     * Checks the submenu entries that match the persisted shuffle and repeat modes.
     */
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            final SubMenu subMenu = shuffleItem.getSubMenu();
            if (subMenu != null) {
                // Example: a stored SHUFFLE checks shuffle_mode_on, and SEQUENTIAL checks
                // shuffle_mode_off.
                final MenuItem checkedItem = subMenu.findItem((this.getPlaylistMode() == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }
        final MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            final SubMenu subMenu2 = repeatItem.getSubMenu();
            if (subMenu2 != null) {
                final RepeatMode repeatMode = this.getRepeatMode();
                int checkedId;
                switch (repeatMode) {
                    case OFF: {
                        // Each repeat mode checks its own entry. An unknown mode checks the OFF
                        // entry, matching the indicator's fallback.
                        checkedId = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        checkedId = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        checkedId = R.id.repeat_mode_all;
                        break;
                    }
                    default: {
                        checkedId = R.id.repeat_mode_off;
                        break;
                    }
                }
                final MenuItem checkedRepeatItem = subMenu2.findItem(checkedId);
                if (checkedRepeatItem != null) {
                    checkedRepeatItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Only expandable playlists need attention on restart. An EXPANDED status re-runs the
     * expansion, and a SAVED one reloads the file with the 24-hour max age.
     */
    protected void onRestart() {
        super.onRestart();
        // A non-expandable playlist was built from resources in onCreate and needs no reload.
        if (!this.playlistIsExpandable) {
            return;
        }
        LifecycleHelper.onRestart();
        final PlaylistStatus status = Audio158688_PlaylistManager.getStatus(this);
        // Statuses other than EXPANDED and SAVED start nothing on restart.
        if (status == PlaylistStatus.EXPANDED) {
            this.expandPlaylist();
        }
        else if (status == PlaylistStatus.SAVED) {
            this.loadPlaylist(86400000L);
        }
    }
    
    /**
     * The list state is only stashed here. It is applied in onResume, once the list can take it.
     */
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.savedListState = bundle.getParcelable("listState");
    }
    
    protected void onResume() {
        super.onResume();
        if (this.savedListState != null) {
            // The state is applied once and then cleared, so a later resume does not jump back to
            // it.
            this.getListView().onRestoreInstanceState(this.savedListState);
            this.savedListState = null;
        }
        // LifecycleHelper runs after the list state has been restored.
        LifecycleHelper.onResume(this);
    }
    
    /**
     * Marks a recreation for a configuration change; onPause resets the flag.
     */
    public Object onRetainNonConfigurationInstance() {
        this.leavingForConfigChange = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    /**
     * Keys must match those read in onCreate. The scroll offset of the info dialog is saved only
     * while it is showing.
     */
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The list state is kept in the field as well as in the bundle.
        this.savedListState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.savedListState);
        if (this.gettingTrackInfoItem != null) {
            // The item is written only while a fetch is pending. onCreate reads null otherwise.
            bundle.putParcelable("GettingTrackInfo", this.gettingTrackInfoItem);
        }
        bundle.putString("LastBad7Html", this.lastErrorUrl);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            final View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoSource);
        // The spinner request, the refresh flag and the expandable flag are saved, so onCreate can
        // skip recomputing them while the manager runs.
        bundle.putBoolean("StartProgressWhenActionReady", this.refreshInProgress);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistIsExpandable);
        bundle.putString("StatusText", this.statusText);
    }
    
    /**
     * Binds to the service at most once; the two flags block a second bind until onStop resets
     * them. Receivers are registered once and removed in onStop.
     */
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(this.getSupportActionBar(), this.selectedTheme);
        // The player type is read again on every start, so a changed preference applies after the
        // screen returns.
        this.streamType = PodcastPreferences.getPlayerType(this);
        if (!this.serviceBound && !this.serviceBindRequested) {
            this.serviceBindRequested = true;
            // The START action intent is the one bound, and BIND_AUTO_CREATE creates the service
            // when it is not running.
            final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
            // The cache service is bound in the same step and unbound with the audio service in
            // onStop.
            this.bindService(new Intent(this, AudioCacheService.class), this.cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio158688$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                // Registration pairs with the unregister in onStop. The receiver field being
                // non-null marks it as registered.
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.ringtoneReceiver == null) {
            final IntentFilter intentFilter2 = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Audio158688$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, intentFilter2);
            }
        }
        if (this.playlistReceiver == null) {
            final IntentFilter intentFilter3 = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.broadcast.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new Audio158688$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, intentFilter3);
            }
        }
        // The seek bar is refreshed with whatever service is bound. Before the connection arrives
        // it stays disabled.
        this.updateSeekBar();
    }
    
    /**
     * Saves an expandable playlist unless the manager is already saving. Unbinds and unregisters
     * everything registered in onStart.
     */
    protected void onStop() {
        super.onStop();
        if (this.playlistIsExpandable && !Audio158688_PlaylistManager.isSavingOrExpanding(this)) {
            // Saving is skipped while the manager is saving or expanding, because an expansion
            // already saves its result.
            this.savePlaylist();
        }
        if (this.cacheSyncTask != null) {
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }
        if (this.serviceBound) {
            // Both connections are unbound only when serviceBound is set. A pending bind that has
            // not connected is not unbound here.
            this.unbindService(this.audioServiceConnection);
            this.unbindService(this.cacheServiceConnection);
            this.serviceBound = false;
            // Both flags are reset, so the next onStart binds again.
            this.serviceBindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        // Cached views are dropped so they are looked up again after the next start.
        this.trackTitleView = null;
        this.seekBar = null;
        // The spinner is cleared on stop, and the menu item itself is kept.
        this.hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }
    
    protected void onUserLeaveHint() {
    }
    
    static {
        // A single HomeUpPolicy is shared by all instances; onCreate reads the list home-up
        // setting from it.
        Audio158688.themeHelper = new HomeUpPolicy();
        Audio158688.sTrackInfoFirstLaunch = true;
    }
}
