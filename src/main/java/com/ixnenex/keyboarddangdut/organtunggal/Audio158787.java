/*
 * Runs the playlist screen around one shared playlist field. onCreate builds the controls and
 * either builds the playlist from resource arrays or asks the manager to load it. onStart binds
 * the player and cache services, registers three receivers and refreshes the controls, and onStop
 * undoes this and saves an expandable playlist. Receivers and user handlers meet in populateList,
 * syncServicePlaylist and updatePlayerControls, which keep the list, the service's playlist and
 * the seek bar in step. Shuffle and repeat modes live in a named preferences file and are reread
 * on every use, while scroll position and track info survive restarts through preferences and the
 * saved-state bundle.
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
 * Playlist screen for the bundled track set. It shows the list, transport buttons, seek bar and
 * shuffle/repeat indicators, and drives the player service with start intents. Loading, expanding
 * and saving the playlist go through Audio158787_PlaylistManager, and each result comes back as a
 * broadcast to a receiver registered in onStart.
 */
public class Audio158787 extends SherlockListActivity implements View.OnClickListener {
    static boolean trackInfoEnabled = true;
    /**
     * Static, so one policy object serves every instance. onCreate asks it whether the action
     * bar's home button should act as Up for the "list" screen.
     */
    private static HomeUpPolicy actionBarHelper = new HomeUpPolicy();
    /**
     * Non-null exactly while registered. onStart creates and registers it only when the field is
     * null, and onStop unregisters it and sets the field back to null, so a second onStart never
     * registers it twice.
     */
    private Audio158787$PlaylistManagerReceiver playlistReceiver;
    /**
     * Holds the latest cache sync pass. updateCacheStates cancels the previous pass before
     * starting another, and onStop cancels and clears it, so at most one pass is referenced at a
     * time.
     */
    private CacheSyncTaskAlt cacheTask;
    /**
     * Inflated with dialog 2 in onCreateDialog and null until then. onPrepareDialog fills its
     * sections, and onSaveInstanceState reads the scroll view inside it.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the track info text. onSaveInstanceState writes it only while dialog 2 is
     * showing, onCreate reads it back with 0 as the default, and prepareDialog zeroes it.
     */
    int trackInfoScrollY;
    /**
     * The six trackInfo strings are written by setTrackInfo, shown by onPrepareDialog for dialog
     * 2, and saved and restored under matching TrackInfo keys; trackInfoDetail is stored as
     * TrackInfoDescription.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDetail;
    /**
     * Non-null while a track info fetch is pending for this item. onSaveInstanceState writes it as
     * GettingTrackInfo, and a restored value makes onCreate treat track info as being restored.
     */
    AudioItem pendingItem;
    /**
     * The fetch task started in onPrepareDialog for dialog 3. onDestroy cancels it, while
     * postTrackInfo and resetInfoFields only drop the reference without cancelling.
     */
    TrackInfoTask infoTask;
    /**
     * The URI that isDifferentFromLast compares against, saved and restored under LastBad7Html.
     * Because the field is volatile, a write made on one thread is visible to the next read on
     * another.
     */
    volatile String lastBadItem;
    /**
     * Decided in onCreate from Playlist.isExpandable unless a restore keeps the saved value. While
     * it is true, onStop saves the playlist and onRestart may expand or reload it. It is saved as
     * PlaylistIsExpandable.
     */
    private boolean playlistExpandable;
    /**
     * Set only in onCreate, from whether saved state was absent. populateList clears it after its
     * single auto-play check, and restoreViewState clears it without playing anything.
     */
    boolean needsPlaylistSync;
    /**
     * Set to true by onRetainNonConfigurationInstance and reset to false at every onPause.
     */
    private boolean retainingConfig;
    private Parcelable listState;
    /**
     * The action bar refresh item, kept while needRefreshAction holds. It is null before
     * onCreateOptionsMenu has run and after the item was removed, which is why both spinner
     * methods check it.
     */
    private MenuItem refreshMenuItem;
    /**
     * A spinner request that arrived before refreshMenuItem existed. onCreateOptionsMenu honours
     * it, and it survives recreation as StartProgressWhenActionReady.
     */
    private boolean progressPending;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item. On a fresh start it follows
     * playlistExpandable, and it is saved as NeedRefreshAction.
     */
    private boolean needRefreshAction;
    /**
     * Restored from ShowingTrackInfo. onPrepareDialog fills dialog 2 only while it is true, and
     * while it is true onCreate loads the saved playlist with a maximum age of 0.
     */
    boolean showingTrackInfo;
    /**
     * Added to every list position to get a playlist index, and subtracted again for
     * goto_current_track. No code in this class assigns it, so it keeps 0 and row 3 is playlist
     * index 3.
     */
    private int positionOffset;
    /**
     * Shared with PlaylistManagerReceiver, which replaces it with each loaded or expanded
     * playlist. Every user treats null as no playlist, and populateList hands it to the adapter.
     */
    Playlist playlist;
    /**
     * In this class it is only ever cleared, by resetCacheState.
     */
    PlaylistLoader backgroundTask;
    /**
     * Cached seek bar lookup. updatePlayerControls overwrites it on every call and onStop clears
     * it, so the receiver and other users must check it for null.
     */
    SeekBar seekBar;
    /**
     * Filled lazily by setCurrentTime. stopBlinking does nothing while it is still null.
     */
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * The last text passed to setTrackTitle. The service receiver compares it with the no_track
     * string, and it survives recreation as StatusText even when there is no title view.
     */
    String statusText;
    /**
     * Every use checks it for null, either directly or through isPlayingPlaylist. onDestroy sets
     * it back to null.
     */
    AudioService audioService;
    private Audio158787$AudioServiceReceiver audioServiceReceiver;
    /**
     * Governs the cache binding: onStart binds the cache service whenever it is false, and onStop
     * unbinds and resets it when it is true.
     */
    boolean serviceReady;
    /**
     * When null, downloads and deletes fall back to start intents for AudioCacheService,
     * cancelling and the progress reset of non-current rows are skipped, and isCached returns
     * false.
     */
    AudioCacheService audioCacheService;
    private Audio158787$SetRingtoneReceiver ringtoneReceiver;
    int themeId;
    /**
     * Starts as STREAM and is replaced on each onStart by the type stored in PodcastPreferences.
     */
    private PlayerType playerType;
    private Toast toast = null;
    /**
     * Together with bindRequested, this guards the player binding. onStop unbinds only when it is
     * true and then clears both flags.
     */
    boolean serviceBound;
    private boolean bindRequested;
    /**
     * Each allow flag is checked twice: once when onCreateContextMenu adds the entry, and again
     * when onContextItemSelected acts on it.
     */
    private boolean allowRingtone = true;
    private boolean allowNotificationSound = true;
    private boolean allowAlarmSound = true;
    private boolean allowShare = true;
    /**
     * When false, onCreateOptionsMenu removes the share item instead of giving it a provider.
     */
    private boolean showShareAction = true;
    boolean loadingInfo = false;
    /**
     * Created with the activity, so it posts to the thread that built the activity. Track info
     * results are handed over through it.
     */
    private final Handler handler = new Handler();
    private int displayRotation;
    /**
     * unbindService in onStop must receive the same connection object that bindService got in
     * onStart or playTrack, so this single instance is kept for the activity's lifetime.
     */
    private ServiceConnection playerConnection = new PlayerServiceConnection8(this);
    /**
     * Used the same way for the cache service: it is bound in onStart and unbound in onStop with
     * this object.
     */
    private ServiceConnection cacheConnection = new CacheServiceConnection17(this);
    /**
     * Drives the blinking of the current time text. startBlinking and stopBlinking forward to it.
     */
    LoadingIndicator progressTicker = new LoadingIndicator(new BlinkRunnable15(this));
    /**
     * updatePlayerControls posts it on the seek bar one second ahead while playing. Removing it
     * before each post keeps at most one copy queued.
     */
    Runnable progressRunnable = new ProgressUpdateRunnable12(this);

    /**
     * A themeId of -1 means the theme is not resolved yet; onCreate replaces it. displayRotation
     * stays -1 until onCreate reads the display.
     */
    public Audio158787() {
        this.themeId = -1;
        this.playerType = PlayerType.STREAM;
        // Both bind flags start false, so the first onStart binds the player service.
        this.serviceBound = false;
        this.bindRequested = false;
        this.displayRotation = -1;
    }

    /**
     * Builds the "listening to" text for one item. Example: title "Song", artist "A", no album,
     * year "1999" gives "Song (A, 1999)". An item with no title falls back to its URI, or to an
     * empty string. A null item also gives an empty string. Every result passes through
     * R.string.listening_to.
     */
    private String describeTrack(final AudioItem audioItem) {
        String s;
        if (audioItem != null) {
            s = audioItem.getTitle();
            if (s != null && s.length() > 0) {
                final String artist = audioItem.getArtist();
                final String album = audioItem.getAlbum();
                final String year = audioItem.getYear();
                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasYear = year != null && year.length() > 0;
                // Parentheses are added only when at least one of artist, album or year is
                // non-empty, and a comma separates only the parts that are present.
                if (hasArtist || hasAlbum || hasYear) {
                    // Example: title "Song" with only album "B" gives "Song (B)", and with only
                    // year "1999" it gives "Song (1999)".
                    String details = s + " (";
                    if (hasArtist) {
                        details = details + artist;
                        if (hasAlbum) {
                            details = details + ", " + album;
                        }
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    }
                    else if (hasAlbum) {
                        details = details + album;
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    }
                    else if (hasYear) {
                        details = details + year;
                    }
                    s = details + ")";
                }
                // The URI is appended only in the titled branch, after a single space.
                if (audioItem.shouldShowUri()) {
                    // s already holds the non-empty title here, so a space always separates it
                    // from the URI. Title "Song" with URI "u" gives "Song u".
                    if (s.length() > 0) {
                        s = s + " ";
                    }
                    s = s + audioItem.getUri();
                }
            }
            else {
                // An untitled item uses its URI whether or not shouldShareUri is set.
                final String uri = audioItem.getUri();
                if (uri != null && uri.length() > 0) {
                    // Example: an item with no title and URI "x.mp3" gives "x.mp3" before
                    // formatting.
                    s = audioItem.getUri();
                }
                else {
                    s = "";
                }
            }
        }
        else {
            s = "";
        }
        // Every branch, including a null item, ends in this call, so callers always get the
        // listening_to text.
        return this.getString(R.string.listening_to, s);
    }

    /**
     * n is a playlist index. n2 is a RingtoneManager type, the same codes
     * ringtoneTypeName maps. Every failure shows a toast and stops there. Only success starts
     * SetRingtoneService, whose outcome arrives as a broadcast.
     */
    private void setAsRingtone(final int n, final int n2) {
        // The state is compared with the literal "mounted", which is the value of
        // Environment.MEDIA_MOUNTED.
        final String externalStorageState = Environment.getExternalStorageState();
        // External storage must be mounted. This is checked before the playlist is even looked at.
        if (!"mounted".equals(externalStorageState)) {
            // ringtoneTypeName throws IllegalArgumentException for an unknown n2, so a bad type
            // code fails inside this toast call instead of showing it.
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.ringtoneTypeName(n2)), Toast.LENGTH_LONG).show();
        }
        else if (this.playlist != null) {
            AudioItem item;
            // An out-of-range index is treated like a missing item and gets the "could not get
            // selected item" toast.
            if (this.playlist.isValidIndex(n)) {
                // isValidIndex guards getItem, so index -1 or an index one past the end never
                // reaches the playlist.
                item = this.playlist.getItem(n);
            }
            else {
                item = null;
            }
            if (item != null) {
                // Live items are refused with their own message before the radio check or any
                // service start.
                if (item.getType().isLive()) {
                    Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.ringtoneTypeName(n2)), Toast.LENGTH_LONG).show();
                    return;
                }
                // TYPE_RINGTONE is refused on devices without a cellular radio; the other types are
                // still allowed. onCreateContextMenu already hides the ringtone entry in that case.
                if (!this.hasCellularRadio() && n2 == RingtoneManager.TYPE_RINGTONE) {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    return;
                }
                // The item, the playlist folder and the type code all travel to the service as
                // extras.
                final Intent intent = new Intent(this, SetRingtoneService.class);
                // The whole item travels as an extra, so the service does not need this screen's
                // playlist to find it.
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", n2);
                // startService returns at once. This screen learns the outcome only through the
                // ringtone receiver registered in onStart.
                this.startService(intent);
            }
            else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager service to load the saved JSON playlist, accepting it only up to n
     * milliseconds old. onCreate passes 0 while track info is being restored. The result arrives
     * as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED. The file name must match the one used by
     * savePlaylist and expandPlaylist.
     */
    private void loadPlaylist(final long n) {
        final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158787.PlaylistManager.action.LOAD", null, this, Audio158787_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158787_playlist.json");
        // Sent as a long extra. The only values passed in are 0 and 86400000.
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", n);
        // The request is only queued. The list stays as it is until the playlist receiver handles
        // the manager's answer.
        this.startService(intent);
    }

    /**
     * Binds the current playlist to the list and restores the scroll position that savePosition
     * stored. On a fresh start it may also begin playback of the first entry.
     */
    void populateList(final ListView listView) {
        // A null list view does nothing, not even the cache pass at the end.
        if (listView != null) {
            // The adapter is created only once. Later calls just swap its playlist, so the
            // ListView keeps the same adapter object.
            if (this.getListAdapter() == null) {
                // The first adapter wraps the playlist as it is now, which may still be null after
                // a failed build, and uses the Audio158787 row layout.
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio158787));
            }
            else {
                // Later calls reuse the same adapter and only swap the playlist it reads its rows
                // from.
                final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(this.playlist);
                }
            }
            final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                // When nothing has been stored, both keys default to 0, which means the top of the
                // list.
                this.getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
            }
            // The flag is cleared only once both the playlist and the service exist. If either is
            // still null, the check waits for a later call.
            if (this.needsPlaylistSync && this.playlist != null && this.audioService != null) {
                final boolean b = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                // Playback of entry 0 starts when the service has an auto-start pending, or when
                // it is idle on a different playlist. An idle service already on this playlist is
                // left alone.
                if (this.audioService.shouldAlwaysAutoPlay() || (this.audioService.shouldAutoPlayNewPlaylist() && !b)) {
                    // playTrack reads the item through getListAdapter, which the code above has
                    // just made sure exists.
                    this.playTrack(0);
                }
                this.needsPlaylistSync = false;
            }
            // Every call cancels and restarts the cache state pass, even when the playlist did not
            // change.
            this.updateCacheStates();
        }
    }

    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates() {
        if (this.cacheTask != null) {
            // cancel(true) is requested on the old pass. The new pass below starts regardless of
            // whether the old one has already stopped.
            this.cacheTask.cancel(true);
        }
        this.cacheTask = new CacheSyncTaskAlt();
        // The activity is set on the task before execute, so it is available from the task's first
        // step.
        this.cacheTask.playlistActivity = this;
        this.cacheTask.execute();
    }

    /**
     * Drops the loader reference only; no task is cancelled here.
     */
    static void resetCacheState(final Audio158787 activity) {
        activity.backgroundTask = null;
    }

    /**
     * Drops the fetch reference without cancelling the task, unlike onDestroy.
     */
    static void resetInfoFields(final Audio158787 activity) {
        activity.infoTask = null;
    }

    /**
     * Afterwards, onSaveInstanceState omits GettingTrackInfo, and the next onPrepareDialog for
     * dialog 3 posts TrackInfoErrorRunnable12 instead of fetching.
     */
    static void clearPendingInfo(final Audio158787 activity) {
        activity.pendingItem = null;
    }

    /**
     * Only trackInfoScrollY is touched, and it is set to 0.
     */
    static void prepareDialog(final Audio158787 activity) {
        activity.trackInfoScrollY = 0;
    }

    /**
     * Afterwards, populateList no longer starts entry 0, even when the service would auto-play.
     */
    static void restoreViewState(final Audio158787 activity) {
        activity.needsPlaylistSync = false;
    }

    /**
     * Fills the fields that dialog 2 displays. item must be non-null. Artist, album and year are
     * always cleared, so the dialog hides those sections.
     */
    void setTrackInfo(final AudioItem item, final StreamMetadata metadata) {
        // The metadata is compared by identity with StreamMetadata.empty(), the value passed when
        // no fetch was made.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            // The platform line separator joins every line, so the title and the stream block
            // break lines the same way.
            final String property = System.getProperty("line.separator");
            // getSongTitle is used without a null check, so this branch expects the metadata to
            // supply a non-null string.
            if (metadata.getSongTitle().length() > 0) {
                // The stream's song title goes after a blank line: "Station" + separator +
                // separator + "Song".
                this.trackInfoTitle = item.getTitle() + property + property + metadata.getSongTitle();
            }
            else {
                this.trackInfoTitle = item.getTitle();
            }
            // Five lines are built: online/offline status, current listeners against the limit,
            // peak listeners, max listeners, and bitrate. Any non-zero status counts as online.
            this.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? this.getString(R.string.metadata_status_online)
                            : this.getString(R.string.metadata_status_offline))
                    .append(property)
                    .append(this.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
                    .append(property)
                    .append(this.getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
                    .append(property)
                    .append(this.getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
                    .append(property)
                    .append(this.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
                    .toString();
        }
        else {
            // Without fetched metadata only the item's title is kept. The empty stream text then
            // makes onPrepareDialog hide that section.
            this.trackInfoTitle = item.getTitle();
            this.trackInfoShoutcast = "";
        }
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        // The description may be null or empty, which also hides the description section in dialog
        // 2.
        this.trackInfoDetail = item.getDescription();
    }

    /**
     * The in-flight markers are cleared before posting, so onSaveInstanceState stops saving
     * GettingTrackInfo. The dialog is filled later on the handler's thread.
     */
    void postTrackInfo(final AudioItem item, final StreamMetadata metadata) {
        this.infoTask = null;
        this.pendingItem = null;
        if (this.handler != null) {
            // The item and metadata travel inside the runnable. handler is final and created with
            // the activity, so this check always passes.
            this.handler.post(new PlaybackStartRunnable2(this, item, metadata));
        }
    }

    /**
     * SEQUENTIAL and any unlisted value both show the "off" icon.
     */
    private void updateShuffleIndicator(final PlayOrder playOrder) {
        // The indicator is looked up on every call rather than cached, so it works as soon as the
        // layout exists.
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            // playOrder must be non-null, because a switch on a null enum throws
            // NullPointerException.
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
     * Applies the order to both this screen's playlist and the service's playlist, stores it, and
     * shows s as a toast. A null or empty s shows no toast.
     */
    private void setShuffleMode(final PlayOrder playOrder, final String s) {
        if (this.playlist != null) {
            this.playlist.setPlayOrder(playOrder);
            // The local playlist is reshuffled every time SHUFFLE is set, even if it is already in
            // shuffle mode.
            if (playOrder == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        Playlist servicePlaylist;
        if (this.audioService != null) {
            // The service's playlist may be a different object from this screen's, so it is
            // updated separately.
            servicePlaylist = this.audioService.getPlaylist();
        }
        else {
            servicePlaylist = null;
        }
        if (servicePlaylist != null) {
            // The service's copy gets the order even when this screen has no playlist.
            servicePlaylist.setPlayOrder(playOrder);
            // The service playlist is shuffled on its own only when there is no local playlist, or
            // when hasSameOrder says the two orders differ.
            if (playOrder == PlayOrder.SHUFFLE && (this.playlist == null || !servicePlaylist.hasSameOrder(this.playlist))) {
                servicePlaylist.shuffle();
            }
        }
        // The icon follows the requested order, whether or not any playlist was changed.
        this.updateShuffleIndicator(playOrder);
        // getPlaylistMode and getRepeatMode read this same named file. The enum name is stored and
        // read back with valueOf, so renaming a constant makes old stored values throw
        // IllegalArgumentException.
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", playOrder.name());
                // commit writes the change synchronously, before the toast is shown.
                edit.commit();
            }
        }
        // Menu callers pass null and get no toast, while the shuffle indicator click passes a
        // message.
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }

    /**
     * OFF and any unlisted value both show the "off" icon.
     */
    private void updateRepeatIndicator(final RepeatMode repeatMode) {
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            // A null repeatMode would make this switch throw NullPointerException, as in
            // updateShuffleIndicator.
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
     * Sets the mode on the service, then on the local playlist, updates the icon and stores the
     * mode under REPEAT_MODE. A null or empty s shows no toast.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String s) {
        if (this.audioService != null) {
            // Unlike the order, the repeat mode is set on the service itself, not on the service's
            // playlist object.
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
                // Stored by enum name, which is the form getRepeatMode reads back with valueOf.
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        // Menu callers pass null and get no toast, while the repeat indicator click passes a
        // message.
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }

    /**
     * The pause button shows only when b is true and the service is playing this screen's
     * playlist; otherwise the play button shows. Exactly one of the two is visible when both views
     * exist. Each view is looked up once and then cached.
     */
    void updatePlayPauseButtons(final boolean b) {
        // Example: b is true but the service plays another playlist, so b2 is false; the play
        // button shows and the pause button hides.
        final boolean b2 = b && this.isPlayingPlaylist();
        if (this.playButton == null) {
            // The button reference is cached after the first successful lookup and reused from
            // then on.
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (b2) {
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
            if (b2) {
                this.pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the cache service is bound, s is non-empty, and a file exists at the cached
     * path for s.
     */
    boolean isCached(final String s) {
        return this.audioCacheService != null && s != null && s.length() > 0
                && new File(this.audioCacheService.getLocalPath(s)).exists();
    }

    /**
     * A null s never counts as different.
     */
    boolean isDifferentFromLast(final String s) {
        // While lastBadItem is null, any non-null s counts as different, so "x" gives true. Once
        // lastBadItem is "x", "x" gives false.
        return s != null && !s.equals(this.lastBadItem);
    }

    /**
     * n is a playlist index. The list adapter must already be set, because getItem is called on
     * it. If the item is null or the service is not bound, only the current index changes.
     */
    void playTrack(final int n) {
        if (this.playlist != null) {
            // The index is set even without the service, so the selection survives until playback
            // starts.
            this.playlist.setCurrentIndex(n);
        }
        // The item comes from the adapter, not the playlist, so it reflects whichever playlist the
        // adapter was last given.
        if ((AudioItem)this.getListAdapter().getItem(n) != null && this.audioService != null) {
            // The service is switched to this screen's playlist first, so TRACK_INDEX below is
            // read against that playlist.
            this.audioService.setPlaylist(this.playlist);
            // clearPending and setPendingPlay(false) run before the intent is sent, in the same
            // order the context menu's pause and stop use.
            this.audioService.clearPending();
            // Auto-advance is switched off before the start intent is sent.
            this.audioService.setPendingPlay(false);
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            // Unlike the play button's intent, this one carries no PLAYER_TYPE extra.
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", n);
            this.startService(intent);
            // Dropping the title view makes updatePlayerControls look it up again and refill it with
            // the new now-playing text.
            this.trackTitleView = null;
            if (!this.serviceBound) {
                this.bindRequested = true;
                // Not bound yet: bind with the same intent. The seek bar is refreshed once the
                // connection arrives.
                this.bindService(intent, this.playerConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                // The service is already bound, so the controls are refreshed at once.
                this.updatePlayerControls();
            }
        }
    }

    // Moves the service to the given playlist, keeping the currently playing track selected.
    void syncServicePlaylist(final Playlist newPlaylist) {
        // With no service or a null new playlist, nothing happens, not even clearPending.
        if (this.audioService != null && newPlaylist != null) {
            final Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkState();
                // If the service already holds this screen's playlist, its index is left as it is
                // and only the playback state is copied.
                if (!servicePlaylist.isSameInstance(this.playlist)) {
                    // If the service holds a different playlist altogether, the service is not
                    // touched at all.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Example: a service index of 2 whose item equals the current item keeps 2. A
                    // service index of -1, with the current item at position 5 of the new
                    // playlist, gives 5.
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's index is trusted only when its item at that index is the same
                    // as the current item. Otherwise the current item is searched for in the new
                    // playlist, first as an item and then by URI, and the result is -1 when it is
                    // not found.
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        final AudioItem item = this.audioService.getCurrentItem();
                        if (item != null) {
                            index = newPlaylist.indexOf(item);
                            if (index == -1) {
                                // The URI search finds an item that matches by URI even when
                                // indexOf finds no match.
                                index = newPlaylist.indexOfUri(item.getUri());
                            }
                        }
                        else {
                            index = -1;
                        }
                    }
                    // An invalid index such as -1 leaves the new playlist's own current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Copies the service's playback state, so the new playlist reports the same state
                // as the service.
                newPlaylist.setPlaybackState(this.audioService.getPlaybackState());
            }
            // This also runs when the service had no playlist before.
            this.audioService.setPlaylist(newPlaylist);
            // clearPending follows every handover, the same pairing playTrack and onClick use.
            this.audioService.clearPending();
        }
    }

    /**
     * One Toast is reused, so a new message replaces the text of the one on screen.
     */
    private void showToast(final String text) {
        if (text != null && text.length() > 0) {
            if (this.toast == null) {
                // The toast is made once with empty text and then reused, so every message uses
                // LENGTH_SHORT.
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(text);
                this.toast.show();
            }
        }
    }

    /**
     * Only the three RingtoneManager types are valid; any other value throws
     * IllegalArgumentException. The same codes are sent to SetRingtoneService as RINGTONE_TYPE.
     */
    private String ringtoneTypeName(final int n) {
        switch (n) {
            default: {
                // The default label stands first but, as in any Java switch, it runs only when no
                // case matches.
                throw new IllegalArgumentException("Invalid type: " + n);
            }
            case RingtoneManager.TYPE_RINGTONE: {
                return this.getString(R.string.ringtone);
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                return this.getString(R.string.notification_sound);
            }
            case RingtoneManager.TYPE_ALARM: {
                return this.getString(R.string.alarm_sound);
            }
        }
    }

    /**
     * The view is looked up on first use. Calls before the layout exists do nothing.
     */
    private void setTotalTime(final String s) {
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView)this.findViewById(R.id.time_total);
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(s);
        }
    }

    /**
     * Uses the same lazy lookup as setTotalTime. The view it caches is the one stopBlinking waits
     * for.
     */
    final void setCurrentTime(final String s) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView)this.findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(s);
        }
    }

    /**
     * Builds an empty playlist with folder, order, repeat mode and owner, and hands it to the
     * manager. The manager fills it from the four resource arrays and saves it to the same JSON
     * file. The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives. If the
     * build fails, a toast is shown and the list is shown with whatever playlist is current.
     */
    final void expandPlaylist() {
        // Built with the application context, while the load and save intents use the activity.
        final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158787.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio158787_PlaylistManager.class);
        // Folder, owner and stored modes match the playlist that onCreate builds for the
        // non-expandable case, but no tracks are added here.
        final Playlist expanded = new PlaylistExpander(this).setFolder("Audio158787/playlist_628928_643747_158787").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (expanded != null) {
            // The manager receives the playlist through this static slot, not through the intent,
            // so it must be set before startService.
            Audio158787_PlaylistManager.setCurrentPlaylist(expanded);
            // The four array ids name the same resources that onCreate passes to addTracks.
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158787_track_files);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158787_track_titles);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158787_track_descriptions);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158787_track_types);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158787_playlist.json");
            // The save flag travels with the request, together with the same file name that
            // loadPlaylist and savePlaylist use.
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            // The spinner is requested only after the service was started.
            this.showExpandingProgress();
        }
        else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            // populateList still runs, so the adapter exists even after a failed build.
            this.populateList(this.getListView());
        }
    }

    /**
     * statusText is stored even when the view is missing, so onSaveInstanceState can keep it.
     */
    final void setTrackTitle(final String statusText) {
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            // The view is looked up again after playTrack or onStop dropped the reference.
            this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(statusText);
        }
    }

    /**
     * The stored value comes first, and OFF is used when the key is absent. A stored name that
     * matches no constant makes valueOf throw.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // Example: a stored "ONE_TRACK" gives ONE_TRACK, and without the key the default "OFF"
            // gives OFF.
            repeatMode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        // The fallbacks are reached only when the preferences object is null.
        if (repeatMode == null) {
            // This fallback prefers the screen's playlist, then the service, then OFF.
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
     * The stored value comes first, and SEQUENTIAL is used when the key is absent. A stored name
     * that matches no constant makes valueOf throw.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playOrder = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // Example: a stored "SHUFFLE" gives SHUFFLE, and without the key the default
            // "SEQUENTIAL" gives SEQUENTIAL.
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
     * Stores the first visible row and its pixel offset, so that setSelectionFromTop in
     * populateList restores the same scroll. The player state and current track are stored too
     * when a playlist exists. This uses the activity's own preferences, not the shared
     * AudioActivity file.
     */
    private void savePosition() {
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        // Child 0 is the first visible row, not the row at adapter position 0.
        final View child = this.getListView().getChildAt(0);
        int top;
        // An empty list has no child view; the offset is then 0.
        if (child == null) {
            top = 0;
        }
        else {
            // getTop is measured from the list's top edge. A first row scrolled 20 pixels out of
            // view gives -20, which setSelectionFromTop later restores exactly.
            top = child.getTop();
        }
        final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    // The state is stored by enum name. The current index may be -1 when nothing
                    // is selected.
                    edit.putString("playerState", this.playlist.getPlaybackState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }

    /**
     * True only when the service is bound, a playlist is loaded, and the service plays that same
     * playlist. The service receiver ignores broadcasts otherwise.
     */
    final boolean isPlayingPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Does nothing until currentTimeView has been looked up. After stopping, the time view is left
     * visible.
     */
    void stopBlinking() {
        if (this.progressTicker != null && this.currentTimeView != null) {
            this.progressTicker.stopBlinking();
            this.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing telephony service counts as having a radio. Only a reported PHONE_TYPE_NONE counts
     * as no radio.
     */
    private boolean hasCellularRadio() {
        final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Share text comes from the service's now-playing text, then from the playlist's current item,
     * then from the app title. Now-playing text equal to the no_track string is ignored. The
     * result is always a text/plain SEND intent.
     */
    private Intent buildShareIntent() {
        String s = "";
        // The service branch is taken whenever the service has a current track, even if that track
        // belongs to another playlist.
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            final String nowPlaying = this.audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(R.string.no_track))) {
                s = this.getString(R.string.listening_to, nowPlaying);
            }
            final AudioItem currentItem = this.audioService.getCurrentItem();
            // Example: now-playing text "X", with shouldShowUri set and URI "u", gives the
            // listening_to text for "X", then a space, then "u".
            if (currentItem != null && currentItem.shouldShowUri()) {
                if (s.length() > 0) {
                    s = s + " ";
                }
                s = s + currentItem.getUri();
            }
        }
        else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            s = this.describeTrack(this.playlist.getCurrentItem());
        }
        final String text = s.length() == 0
                ? this.getString(R.string.listening_to, ActivityHelper.getAppName(this, this.themeId)) : s;
        // A new intent is built on every call; nothing is kept between shares.
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        return intent;
    }

    /**
     * The refresh item only exists after onCreateOptionsMenu. Until then the request is remembered
     * in progressPending and applied when the menu is built.
     */
    private void showExpandingProgress() {
        if (this.refreshMenuItem != null) {
            // The indeterminate progress layout replaces the refresh icon until
            // hideExpandingProgress sets the action view back to null.
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressPending = false;
        }
        else {
            this.progressPending = true;
        }
    }

    void resetSeekBar() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        // The time text is reset even when no seek bar view exists.
        this.setCurrentTime("0:00");
    }

    /**
     * The pending flag is cleared as well, so a later menu build does not show the spinner again.
     */
    final void hideExpandingProgress() {
        if (this.refreshMenuItem != null) {
            // A null action view brings back the item's normal icon.
            this.refreshMenuItem.setActionView(null);
        }
        this.progressPending = false;
    }

    /**
     * The seek bar is looked up again on every call. It is enabled only while the service plays
     * this screen's playlist. A position or duration of -1 is shown as 0 / "0:00".
     */
    final void updatePlayerControls() {
        // The field is overwritten here, with null before the layout exists, which is why later
        // users check it.
        this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && this.isPlayingPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.hasCurrentTrack()) {
                    // The maximum is the raw duration. The -1 check below affects only the total
                    // time text.
                    this.seekBar.setMax(this.audioService.getDuration());
                    // The title is refilled only after its view reference was dropped, which
                    // playTrack and onStop do.
                    if (this.trackTitleView == null) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }
                    final int position = this.audioService.getPosition();
                    // A position of -1 means unknown, and the bar and the text then show the
                    // start.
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
                    if (this.audioService.isPlaying()) {
                        // While playing, the next update is scheduled 1000 ms later.
                        this.seekBar.removeCallbacks(this.progressRunnable);
                        this.seekBar.postDelayed(this.progressRunnable, 1000L);
                    }
                }
                else {
                    // Without a current track, the bar stays enabled at 0 and the times keep their
                    // previous text.
                    this.seekBar.setProgress(0);
                }
                // The listener is installed again on every enabled refresh.
                this.seekBar.setOnSeekBarChangeListener(new SeekBarListener13(this));
                // The buttons follow isPlaying rather than the last broadcast, so a paused service
                // shows the play button.
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            }
            else {
                // Disabling leaves the progress, the times and the buttons unchanged.
                this.seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Same static-slot handoff and file name as expandPlaylist; the result comes back as
     * PLAYLIST_SAVED.
     */
    final void savePlaylist() {
        final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158787.PlaylistManager.action.SAVE", null, this, Audio158787_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158787_playlist.json");
        // The slot must be set before startService, and a null playlist is handed over as null.
        Audio158787_PlaylistManager.setCurrentPlaylist(this.playlist);
        // PLAYLIST_SAVED has no handling in the playlist receiver, so nothing on this screen waits
        // for the save.
        this.startService(intent);
    }

    void startBlinking() {
        // Unlike stopBlinking, this does not wait for currentTimeView to be looked up.
        if (this.progressTicker != null) {
            this.progressTicker.startBlinking();
        }
    }

    /**
     * The indicators reflect the stored modes, not the playlist's own fields.
     */
    void updateModeIndicators() {
        this.updateShuffleIndicator(this.getPlaylistMode());
        this.updateRepeatIndicator(this.getRepeatMode());
    }

    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        // No request codes are handled here; every result goes to the superclass.
        super.onActivityResult(n, n2, intent);
    }

    @Override
    public void onBackPressed() {
        // The helper runs before the default back handling finishes the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        final int id = view.getId();
        // Play resumes the playlist's current index, or index 0 without a playlist, and always
        // uses player type 0.
        if (id == R.id.play) {
            if (this.audioService != null) {
                // The service is handed this screen's playlist, even a null one, before the play
                // intent is built.
                this.audioService.setPlaylist(this.playlist);
                this.audioService.clearPending();
                final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                int j;
                if (this.playlist != null) {
                    // A current index of -1 is sent as it is.
                    j = this.playlist.getCurrentIndex();
                }
                else {
                    j = 0;
                }
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", j);
                // PLAYER_TYPE 0 is the same value that onStart sends when binding.
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                this.startService(intent);
            }
        }
        else if (id == R.id.pause) {
            if (this.audioService != null) {
                // Pause and stop need only a bound service, not a matching playlist.
                this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
        }
        else if (id == R.id.stop) {
            if (this.audioService != null) {
                this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
        }
        else if (id == R.id.prev) {
            // Prev and Next go to the service only while it plays this playlist. Otherwise only
            // the local selection moves and the list is redrawn.
            if (this.isPlayingPlaylist()) {
                this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
            }
            else if (this.playlist != null) {
                // Moving only the local selection lets the next press of play start from the new
                // index.
                this.playlist.previous();
                final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
            else {
                // Without a matching service or a playlist, the user gets the no-playlist message.
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.next) {
            if (this.isPlayingPlaylist()) {
                this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
            }
            else if (this.playlist != null) {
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
        else {
            if (id == R.id.indicator_shuffle_box) {
                // Any order other than SEQUENTIAL counts as shuffled, so this click switches back
                // to SEQUENTIAL.
                if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    // The toast text names the new mode, and setShuffleMode stores it.
                    this.setShuffleMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                    return;
                }
                this.setShuffleMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                return;
            }
            if (id == R.id.indicator_repeat_box) {
                // Each click cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
                switch (this.getRepeatMode()) {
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
    }

    /**
     * The menu item id holds the list position set in onCreateContextMenu; positionOffset is added
     * to get the playlist index. The group id selects the action. Handled groups return true even
     * when nothing happened.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // An item id of -1 does not name a row, so it goes to the superclass untouched.
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // Example: row 4 with positionOffset 0 gives playlist index 4.
        final int n = this.positionOffset + itemId;
        switch (menuItem.getGroupId()) {
            // Groups 1, 2 and 3 map to the three ringtone types. Each still checks its allow
            // flag.
            case 1: {
                // setAsRingtone runs its own storage, live-stream and radio checks on the chosen
                // index.
                if (this.allowRingtone) {
                    this.setAsRingtone(n, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case 2: {
                if (this.allowNotificationSound) {
                    this.setAsRingtone(n, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }
            case 3: {
                if (this.allowAlarmSound) {
                    this.setAsRingtone(n, RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            case 4: {
                if (this.allowShare) {
                    Intent intent;
                    if (this.playlist != null) {
                        final AudioItem item = this.playlist.getItem(n);
                        if (item != null) {
                            // The share text is built from the row's item, not from the
                            // now-playing track.
                            final String describeTrack = this.describeTrack(item);
                            // If the description comes out empty, the app title is used instead.
                            final String text = describeTrack.length() == 0
                                    ? this.getString(R.string.listening_to, ActivityHelper.getAppName(this, this.themeId)) : describeTrack;
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", text);
                        }
                        else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            intent = null;
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        intent = null;
                    }
                    if (intent != null) {
                        this.startActivity(intent);
                    }
                }
                break;
            }
            // The item is remembered before dialog 3 opens. onPrepareDialog then starts the fetch
            // for it.
            case 6: {
                if (this.playlist != null) {
                    final AudioItem item = this.playlist.getItem(n);
                    if (item != null) {
                        item.getType().isLive();
                        this.pendingItem = item;
                        // onCreateDialog runs once per dialog id, but onPrepareDialog runs on
                        // every showDialog, so each choice starts a new fetch.
                        this.showDialog(3);
                    }
                }
                break;
            }
            // Groups 11 and 12 download only cacheable, non-live items. A bound cache service is
            // called directly; otherwise the cache service is started with a DOWNLOAD intent.
            // AUTOPLAY is true for 11 and false for 12.
            case 11: {
                if (this.playlist != null) {
                    final AudioItem item = this.playlist.getItem(n);
                    if (item != null && item.isCacheable() && !item.getType().isLive()) {
                        if (this.audioCacheService != null) {
                            // The calls in groups 11 and 12 differ only in the last boolean, which
                            // matches their AUTOPLAY extras.
                            this.audioCacheService.download(item.getUri(), false, true);
                            break;
                        }
                        // The fallback intent targets AudioCacheService with the application
                        // context, like the DELETE intent below.
                        final Intent intent4 = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                        intent4.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", item.getUri());
                        intent4.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                        this.startService(intent4);
                    }
                }
                break;
            }
            case 12: {
                if (this.playlist != null) {
                    final AudioItem item = this.playlist.getItem(n);
                    if (item != null && item.isCacheable() && !item.getType().isLive()) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.download(item.getUri(), false, false);
                            break;
                        }
                        final Intent intent5 = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                        intent5.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", item.getUri());
                        intent5.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                        this.startService(intent5);
                    }
                }
                break;
            }
            // Cancelling requires a bound cache service.
            case 13: {
                if (this.playlist != null && this.audioCacheService != null) {
                    final AudioItem item = this.playlist.getItem(n);
                    if (item != null) {
                        // Cancelling passes the same item URI that download received.
                        this.audioCacheService.cancelDownload(item.getUri());
                    }
                }
                break;
            }
            case 14: {
                // Groups 14 and 15 both play the row, and onCreateContextMenu adds neither of
                // them.
                this.playTrack(n);
                break;
            }
            case 15: {
                this.playTrack(n);
                break;
            }
            // Groups 16 and 17 pause or stop only when the row is the current track of the
            // playlist the service is playing.
            case 16: {
                if (this.audioService != null && this.playlist != null
                        && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                    // The pending state is cleared before pausing, in the same order playTrack
                    // uses before playing.
                    this.audioService.clearPending();
                    this.audioService.setPendingPlay(false);
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
                break;
            }
            case 17: {
                if (this.audioService != null && this.playlist != null
                        && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                    this.audioService.clearPending();
                    this.audioService.setPendingPlay(false);
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                break;
            }
            // Group 18 rewinds the current playing row to 0 and also resets its stored cache
            // progress. For any other row, only the stored progress is reset, and only when the
            // cache service is bound. The list is redrawn only when something changed.
            case 18: {
                if (this.audioService != null && this.playlist != null) {
                    boolean changed;
                    if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                        this.audioService.clearPending();
                        this.audioService.setPendingPlay(false);
                        // seekTo goes to the bound service directly rather than through a start
                        // intent.
                        this.audioService.seekTo(0);
                        if (this.audioCacheService != null) {
                            // The URI comes from the playlist by index, so the reset targets the
                            // same row as the seek.
                            this.audioCacheService.setProgress(this.playlist.getUri(n), 0);
                        }
                        changed = true;
                    }
                    else if (this.audioCacheService != null) {
                        this.audioCacheService.setProgress(this.playlist.getUri(n), 0);
                        changed = true;
                    }
                    else {
                        changed = false;
                    }
                    if (changed) {
                        final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                        if (baseAdapter != null) {
                            baseAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            // Group 19 deletes the cached copy, directly or through a DELETE intent.
            case 19: {
                if (this.playlist != null) {
                    final AudioItem item = this.playlist.getItem(n);
                    if (item != null) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.deleteItem(item.getUri());
                            break;
                        }
                        final Intent intent6 = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                        intent6.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", item.getUri());
                        this.startService(intent6);
                    }
                }
                break;
            }
            default: {
                // Unknown group ids go to the superclass, and only those skip the true below.
                return super.onContextItemSelected(menuItem);
            }
        }
        return true;
    }

    /**
     * Order: layout and controls, click listeners, theme and action bar, background, restore of
     * saved state, then loading or building the playlist.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        // super.onCreate runs first, before any view or Sherlock action bar call.
        super.onCreate(bundle);

        this.setContentView(R.layout.audio_list);
        // The controls come from a ViewStub that is swapped for the music_controls layout.
        final ViewStub viewStub = (ViewStub)this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated layout's own root id instead of assigning a new one.
            viewStub.setInflatedId(View.NO_ID);
            final View inflate = viewStub.inflate();

            if (inflate == null) {
                viewStub.setVisibility(View.GONE);
            }
            else {
                final TextView textView = (TextView)inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    // If parsing fails, the layout's own text colour stays.
                    try {
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException ex) {}
                }
            }
        }
        if (this.playButton == null) {
            // Caching the buttons here lets updatePlayPauseButtons reuse the same references
            // later.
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
        // Prev, next and the two indicator boxes are not cached, because they only need this
        // activity as their click listener.
        final ImageButton prevButton = (ImageButton)this.findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        final ImageButton imageButton = (ImageButton)this.findViewById(R.id.next);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        final View viewById = this.findViewById(R.id.indicator_shuffle_box);
        if (viewById != null) {
            viewById.setOnClickListener(this);
        }
        final View viewById2 = this.findViewById(R.id.indicator_repeat_box);
        if (viewById2 != null) {
            viewById2.setOnClickListener(this);
        }
        // The theme is resolved once; -1 marks it as unresolved.
        if (this.themeId == -1) {
            // The resolved theme is used for the action bar here and for the app name in the share
            // fallbacks.
            this.themeId = ActivityHelper.getThemeId(this);
        }
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            ActivityHelper.setupActionBar(supportActionBar, false, Audio158787.actionBarHelper.shouldUseHomeAsUp(this, "list"));
            ActivityHelper.applyTheme(this, supportActionBar, this.themeId);
        }
        final ListView listView = this.getListView();
        // Long-pressing a row then calls onCreateContextMenu with that row's
        // AdapterContextMenuInfo.
        this.registerForContextMenu(listView);
        this.backgroundImage = (ImageView)this.findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            ImageLoader.loadImage(this.backgroundImage, this.getResources(), R.drawable.audio158787_background_image);
        }
        final View viewById3 = this.findViewById(R.id.background_frosting);
        if (viewById3 != null) {
            viewById3.setBackgroundColor(2134061875);
        }
        boolean restoringTrackInfo;
        if (bundle != null) {
            // ShowingTrackInfo decides both whether dialog 2 is filled and whether loadPlaylist
            // gets a maximum age of 0.
            final boolean wasShowingTrackInfo = this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.lastBadItem = bundle.getString("LastBad7Html");
            final String s = "got mLastBad7Html: " + this.lastBadItem;
            // A missing GettingTrackInfo key reads as null, which means no fetch was pending.
            this.pendingItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            // A pending fetch counts as restoring track info even if the dialog was not showing
            // yet.
            restoringTrackInfo = this.pendingItem != null ? true : wasShowingTrackInfo;
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDetail = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                // The saved title is shown at once, before the service reports anything.
                this.setTrackTitle(this.statusText);
            }
            // These flags keep their saved values unless the branch below recomputes them.
            this.progressPending = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        else {
            restoringTrackInfo = false;
        }
        // Only a start without saved state may auto-start playback in populateList.
        this.needsPlaylistSync = (bundle == null);
        // While the manager is already loading, no second load is started; its broadcast delivers
        // the playlist.
        if (!Audio158787_PlaylistManager.isLoadingOrExpanding(this)) {
            // An expandable playlist is loaded asynchronously and filled in on PLAYLIST_LOADED.
            // Otherwise it is built right away from the resource arrays.
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio158787_track_types, R.array.Audio158787_track_files);
            if (this.playlistExpandable) {
                // The refresh item is offered only for expandable playlists.
                this.needRefreshAction = true;
                // A saved playlist up to one day old is reused unless track info is being restored.
                this.loadPlaylist(!this.showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
            }
            else {
                // The playlist is complete at once, with tracks from all four arrays, so
                // populateList can run right away.
                this.playlist = new PlaylistExpander(this).setFolder("Audio158787/playlist_628928_643747_158787").addTracks(this, R.array.Audio158787_track_files, R.array.Audio158787_track_titles, R.array.Audio158787_track_descriptions, R.array.Audio158787_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                // On a fresh start needsPlaylistSync is still set here, so this call may start
                // entry 0 once the service is bound.
                this.populateList(listView);
            }
        }
        else {
            // With saved state, the flags already restored from the bundle are kept.
            if (bundle == null) {
                // On a fresh start while the manager is busy, both flags take the same
                // isExpandable result.
                this.needRefreshAction = this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio158787_track_types, R.array.Audio158787_track_files);
            }
            // The spinner is shown if an expansion is already running.
            if (Audio158787_PlaylistManager.isExpanding(this)) {
                this.showExpandingProgress();
            }
        }

        // The volume keys then adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The helper receives the content layout, which is null if the layout has no such view.
        LifecycleHelper.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);
        final Display defaultDisplay = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            // A null display leaves displayRotation at -1.
            this.displayRotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Item ids are list positions, not playlist indexes, and onContextItemSelected adds
     * positionOffset again. The group ids here must match the switch there. The track info entry
     * is added only for an existing item, and the ringtone entry only on devices with a radio.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // The cast holds because only the ListView was registered for context menus in onCreate.
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
        // Example: row 5 with positionOffset 0 checks playlist index 5.
        final int n = menuInfo.position + this.positionOffset;
        // Rows outside the playlist get neither a header nor any entry.
        if (this.playlist != null && this.playlist.isValidIndex(n)) {
            final AudioItem item = this.playlist.getItem(n);
            if (item != null) {
                contextMenu.setHeaderTitle(item.getTitle());
                // Group 6 leads to the track info fetch in onContextItemSelected.
                contextMenu.add(6, menuInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.allowRingtone && this.hasCellularRadio()) {
                contextMenu.add(1, menuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.allowNotificationSound) {
                contextMenu.add(2, menuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.allowAlarmSound) {
                contextMenu.add(3, menuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.allowShare) {
                contextMenu.add(4, menuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 0 is About, 2 is track info, and 3 is the progress shown while fetching. Dialog 2's
     * view is kept in trackInfoView for onPrepareDialog and for saving its scroll position.
     */
    @Override
    protected Dialog onCreateDialog(final int n) {
        Dialog dialog;
        switch (n) {
            case 0: {
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            }
            case 2: {
                // Inflated without a parent, because the dialog supplies its own container.
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                // Both the OK button and cancelling go to listeners built with this activity.
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogClickListener6(this)).setOnCancelListener(new DialogCancelListener7(this)).create();
                break;
            }
            case 3: {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskListener8(this));
                break;
            }
            default: {
                // Unknown ids go to the superclass, whose default returns null.
                dialog = super.onCreateDialog(n);
                break;
            }
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater supportMenuInflater = this.getSupportMenuInflater();
        // The screen's menu is inflated first and the default menu after it, so the screen's items
        // come first.
        supportMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.showShareAction) {
            final MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                // The share intent is built once, when the menu is created.
                final ShareActionProvider shareActionProvider = (ShareActionProvider)item.getActionProvider();
                if (shareActionProvider != null) {
                    // The provider keeps its history of chosen share targets in share_history.xml.
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(this.buildShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item exists only for expandable playlists. A spinner requested earlier is
        // shown now that the item exists.
        if (this.needRefreshAction) {
            // findItem returns null when the inflated menus have no refresh item, and both spinner
            // methods cope with that.
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.progressPending) {
                this.showExpandingProgress();
            }
        }
        else {
            this.refreshMenuItem = null;
            // Non-expandable playlists lose the refresh item, and the field is cleared so that
            // spinner requests stay pending.
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any track info fetch and drops references. Unbinding and unregistering the receivers
     * happen in onStop.
     */
    @Override
    protected void onDestroy() {
        // The helper runs before super.onDestroy, and the fetch is cancelled after both.
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }
        this.pendingItem = null;
        this.audioService = null;
        // Both drawables are released from the background view.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(final ListView listView, final View view, final int n, final long n2) {
        // Example: position 2 with positionOffset 0 plays playlist index 2.
        final int n3 = this.positionOffset + n;
        // A negative index is ignored.
        if (n3 >= 0) {
            this.playTrack(n3);
        }
        // The superclass still sees the click after playback was requested.
        super.onListItemClick(listView, view, n, n2);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled;
        switch (menuItem.getItemId()) {
            case R.id.stop: {
                if (this.audioService != null) {
                    // Same stop intent as the stop button. The item counts as handled even without
                    // a service.
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            }
            // The scroll position is saved before expanding, so the list returns to the same
            // place.
            case R.id.refresh: {
                this.savePosition();
                this.expandPlaylist();
                handled = true;
                break;
            }
            case R.id.share: {
                // The share intent is built fresh here, unlike the one given to the provider when
                // the menu was created.
                this.startActivity(this.buildShareIntent());
                handled = true;
                break;
            }
            // Shuffle items return false so that ActivityHelper and super can also see them.
            case R.id.shuffle_mode_on: {
                // Menu changes pass no message, so no toast is shown.
                this.setShuffleMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;
            }
            case R.id.shuffle_mode_off: {
                this.setShuffleMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;
            }
            // The repeat items count as handled only when a playlist exists.
            case R.id.repeat_mode_off: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            }
            case R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            }
            case R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            }
            case R.id.goto_current_track: {
                if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                    // Example: current index 7 with positionOffset 0 selects list row 7.
                    this.getListView().setSelection(this.playlist.getCurrentIndex() - this.positionOffset);
                }
                else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        // Unhandled items fall through to ActivityHelper and then to the superclass, and the chain
        // stops at the first true.
        return handled || ActivityHelper.handleMenuItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        // The scroll position and the player state are saved on every pause, after super.onPause.
        this.savePosition();
        // This is reset here and set in onRetainNonConfigurationInstance.
        this.retainingConfig = false;
    }

    /**
     * For dialog 2, each section is filled in, and any empty or null field hides that section's
     * heading, rule and text. For dialog 3, a fetch starts for pendingItem, or an error is posted
     * when there is none.
     */
    @Override
    protected void onPrepareDialog(final int n, final Dialog dialog) {
        super.onPrepareDialog(n, dialog);
        if (n == 2) {
            // Without showingTrackInfo or an inflated view, dialog 2 keeps whatever it showed
            // before.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                final TextView textView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    // A null or empty title shows a placeholder string.
                    if (this.trackInfoTitle == null || this.trackInfoTitle.length() <= 0) {
                        textView.setText(this.getString(R.string.track_has_no_title));
                    }
                    else {
                        textView.setText(this.trackInfoTitle);
                    }
                }
                // Each section has a heading, a rule and a text view. A view missing from the
                // layout is skipped, while the others still follow the field.
                final View viewById = this.trackInfoView.findViewById(R.id.artist_heading);
                final View viewById2 = this.trackInfoView.findViewById(R.id.artist_line);
                final TextView textView2 = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist == null || this.trackInfoArtist.length() <= 0) {
                    if (viewById != null) {
                        viewById.setVisibility(View.GONE);
                    }
                    if (viewById2 != null) {
                        viewById2.setVisibility(View.GONE);
                    }
                    if (textView2 != null) {
                        textView2.setVisibility(View.GONE);
                    }
                }
                else {
                    if (viewById != null) {
                        viewById.setVisibility(View.VISIBLE);
                    }
                    if (viewById2 != null) {
                        viewById2.setVisibility(View.VISIBLE);
                    }
                    if (textView2 != null) {
                        textView2.setText(this.trackInfoArtist);
                        textView2.setVisibility(View.VISIBLE);
                    }
                }
                final View viewById3 = this.trackInfoView.findViewById(R.id.album_heading);
                final View viewById4 = this.trackInfoView.findViewById(R.id.album_line);
                final TextView textView3 = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum == null || this.trackInfoAlbum.length() <= 0) {
                    if (viewById3 != null) {
                        viewById3.setVisibility(View.GONE);
                    }
                    if (viewById4 != null) {
                        viewById4.setVisibility(View.GONE);
                    }
                    if (textView3 != null) {
                        textView3.setVisibility(View.GONE);
                    }
                }
                else {
                    if (viewById3 != null) {
                        viewById3.setVisibility(View.VISIBLE);
                    }
                    if (viewById4 != null) {
                        viewById4.setVisibility(View.VISIBLE);
                    }
                    if (textView3 != null) {
                        textView3.setText(this.trackInfoAlbum);
                        textView3.setVisibility(View.VISIBLE);
                    }
                }
                final View viewById5 = this.trackInfoView.findViewById(R.id.year_heading);
                final View viewById6 = this.trackInfoView.findViewById(R.id.year_line);
                final TextView textView4 = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear == null || this.trackInfoYear.length() <= 0) {
                    if (viewById5 != null) {
                        viewById5.setVisibility(View.GONE);
                    }
                    if (viewById6 != null) {
                        viewById6.setVisibility(View.GONE);
                    }
                    if (textView4 != null) {
                        textView4.setVisibility(View.GONE);
                    }
                }
                else {
                    if (viewById5 != null) {
                        viewById5.setVisibility(View.VISIBLE);
                    }
                    if (viewById6 != null) {
                        viewById6.setVisibility(View.VISIBLE);
                    }
                    if (textView4 != null) {
                        textView4.setText(this.trackInfoYear);
                        textView4.setVisibility(View.VISIBLE);
                    }
                }
                final View viewById7 = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                final View viewById8 = this.trackInfoView.findViewById(R.id.shoutcast_line);
                final TextView textView5 = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                // The stream block from setTrackInfo is empty for items without fetched metadata,
                // which hides this section.
                if (this.trackInfoShoutcast == null || this.trackInfoShoutcast.length() <= 0) {
                    if (viewById7 != null) {
                        viewById7.setVisibility(View.GONE);
                    }
                    if (viewById8 != null) {
                        viewById8.setVisibility(View.GONE);
                    }
                    if (textView5 != null) {
                        textView5.setVisibility(View.GONE);
                    }
                }
                else {
                    if (viewById7 != null) {
                        viewById7.setVisibility(View.VISIBLE);
                    }
                    if (viewById8 != null) {
                        viewById8.setVisibility(View.VISIBLE);
                    }
                    if (textView5 != null) {
                        textView5.setText(this.trackInfoShoutcast);
                        textView5.setVisibility(View.VISIBLE);
                    }
                }
                final View viewById9 = this.trackInfoView.findViewById(R.id.description_heading);
                final View viewById10 = this.trackInfoView.findViewById(R.id.description_line);
                final TextView textView6 = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                // Only the description section restores the saved scroll offset.
                if (this.trackInfoDetail == null || this.trackInfoDetail.length() <= 0) {
                    if (viewById9 != null) {
                        viewById9.setVisibility(View.GONE);
                    }
                    if (viewById10 != null) {
                        viewById10.setVisibility(View.GONE);
                    }
                    if (textView6 != null) {
                        textView6.setVisibility(View.GONE);
                    }
                }
                else {
                    if (viewById9 != null) {
                        viewById9.setVisibility(View.VISIBLE);
                    }
                    if (viewById10 != null) {
                        viewById10.setVisibility(View.VISIBLE);
                    }
                    if (textView6 != null) {
                        textView6.setText(this.trackInfoDetail);
                        textView6.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll position is applied by a posted task, after the view has
                            // been laid out.
                            scrollView.post(new ScrollRunnableAlt(this, scrollView));
                        }
                    }
                }
            }
        }
        else if (n == 3) {
            // The field is read once, and the steps below work on this local reference.
            final AudioItem pendingItem = this.pendingItem;
            if (pendingItem != null) {
                // Live items go to MetadataFetchTask with TrackLoadCallback3. Other items use
                // MetadataLoadCallback with one of two loaders, chosen below.
                if (pendingItem.getType().isLive()) {
                    // A live stream whose URI equals lastBadItem is not fetched again. It is
                    // shown with empty metadata instead.
                    if (this.isDifferentFromLast(pendingItem.getUri())) {
                        this.pendingItem = pendingItem;
                        final TrackLoadCallback3 playbackListener4 = new TrackLoadCallback3(this, pendingItem);
                        final MetadataFetchTask fetchTask = new MetadataFetchTask(playbackListener4);
                        this.infoTask = fetchTask;
                        // The fetch gets the item's URI as its only argument.
                        fetchTask.execute(new String[] { pendingItem.getUri() });
                    }
                    else {
                        // Passing the shared empty value makes setTrackInfo keep just the title
                        // and clear the stream block.
                        this.postTrackInfo(pendingItem, StreamMetadata.empty());
                    }
                }
                else {
                    this.pendingItem = pendingItem;
                    final MetadataLoadCallback trackInfoCallback = new MetadataLoadCallback(this, pendingItem);
                    // Asset items are read from the app's bundled assets. Other non-live items go
                    // to StreamMetadataTask with their URI.
                    if (pendingItem.isAsset()) {
                        final MetadataLoadTask loadTask = new MetadataLoadTask(trackInfoCallback);
                        this.infoTask = loadTask;
                        try {
                            final String fileName = pendingItem.getUri();
                            // Without a playlist, the fixed Audio158787 folder is used, the same
                            // folder both playlist builds set.
                            final String folder = this.playlist != null ? this.playlist.getFolder() : "Audio158787/playlist_628928_643747_158787";
                            // Example: folder "a" and uri "b.mp3" give "a/b.mp3". A null or empty
                            // folder uses the bare file name.
                            final String path = folder != null && !"".equals(folder) ? folder + "/" + fileName : fileName;
                            // openFd throws IOException for an asset that is missing or stored
                            // compressed.
                            loadTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(path) });
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            // On failure the in-flight markers are cleared before posting, as
                            // postTrackInfo does.
                            this.infoTask = null;
                            this.pendingItem = null;
                            if (this.handler != null) {
                                // The item is still passed to the runnable, even though
                                // pendingItem was just cleared.
                                this.handler.post(new TrackInfoRunnable3(this, pendingItem));
                            }
                        }
                    }
                    else {
                        final StreamMetadataTask metadataTask = new StreamMetadataTask(trackInfoCallback);
                        this.infoTask = metadataTask;
                        metadataTask.execute(new String[] { pendingItem.getUri() });
                    }
                }
            }
            else if (this.handler != null) {
                // With no pending item, the handler runs TrackInfoErrorRunnable12 instead of any
                // fetch.
                this.handler.post(new TrackInfoErrorRunnable12(this));
            }
        }
    }

    /**
     * Checks the submenu entries that match the stored shuffle and repeat modes.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            final SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                // Example: a stored SHUFFLE checks shuffle_mode_on, and a stored SEQUENTIAL checks
                // shuffle_mode_off.
                final MenuItem item2 = subMenu.findItem((this.getPlaylistMode() == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (item2 != null) {
                    item2.setChecked(true);
                }
            }
        }
        final MenuItem item3 = menu.findItem(R.id.repeat_mode);
        if (item3 != null) {
            final SubMenu subMenu2 = item3.getSubMenu();
            if (subMenu2 != null) {
                int n;
                switch (this.getRepeatMode()) {
                    case OFF: {
                        n = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        n = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        n = R.id.repeat_mode_all;
                        break;
                    }
                    default: {
                        // Any other value checks the off entry, like the repeat indicator does.
                        n = R.id.repeat_mode_off;
                        break;
                    }
                }
                final MenuItem item4 = subMenu2.findItem(n);
                if (item4 != null) {
                    item4.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable playlists are refreshed here. EXPANDED expands again, SAVED reloads, and
        // any other status does nothing.
        if (this.playlistExpandable) {
            // The helper is called only for expandable playlists.
            LifecycleHelper.onRestart();
            final PlaylistStatus readStatus = Audio158787_PlaylistManager.getStatus(this);
            if (readStatus == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            }
            else if (readStatus == PlaylistStatus.SAVED) {
                // Reuse a saved playlist up to one day old.
                this.loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        // The platform calls this only with a non-null bundle, after onStart.
        super.onRestoreInstanceState(bundle);
        // The list state is kept here until onResume applies it once and then drops it.
        this.listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The platform calls this while the activity is destroyed for a configuration change. The
        // superclass result is returned unchanged.
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * The keys must match the ones onCreate reads. GettingTrackInfo is written only while a fetch
     * is pending, and its absence restores as null. TrackInfoScrollY is written only while the
     * dialog is showing; otherwise onCreate reads 0.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The state is also kept in the field, so the next onResume applies it to the list again.
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.pendingItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingItem);
        }
        // LastBad7Html and ShowingTrackInfo are always written, even when they are null or false.
        bundle.putString("LastBad7Html", this.lastBadItem);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            final View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                // The offset is read live from the dialog's scroll view and replaces the stored
                // value.
                this.trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDetail);
        // The three flags written here are the ones onCreate reads back before deciding how to
        // load.
        bundle.putBoolean("StartProgressWhenActionReady", this.progressPending);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        // The title is saved so that onCreate can show it before the service reports.
        bundle.putString("StatusText", this.statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper and the action bar refresh run before any binding.
        LifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(this.getSupportActionBar(), this.themeId);
        // The stored player type is read on every start, so a changed preference takes effect
        // after returning to the screen.
        this.playerType = PodcastPreferences.getPlayerType(this);
        // bindRequested blocks a second bind before the connection callback sets serviceBound.
        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            // Binds with a START intent and player type 0; BIND_AUTO_CREATE creates the service if
            // it is not running.
            this.bindService(intent, this.playerConnection, Context.BIND_AUTO_CREATE);
        }
        if (!this.serviceReady) {
            // Unlike the player bind, the cache bind has no request flag and depends only on
            // serviceReady.
            final Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.START", null, this, AudioCacheService.class);
            this.bindService(cacheIntent, this.cacheConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is registered only when absent. onStop unregisters it and sets the field
        // back to null.
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            // A broadcast with no categories still matches a filter that lists DEFAULT, so this
            // category does not narrow delivery.
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio158787$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.ringtoneReceiver == null) {
            final IntentFilter intentFilter2 = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Audio158787$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, intentFilter2);
            }
        }
        if (this.playlistReceiver == null) {
            // All five manager actions share one receiver, which tells them apart by action.
            final IntentFilter intentFilter3 = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158787.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158787.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158787.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158787.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158787.PlaylistManager.broadcast.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new Audio158787$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, intentFilter3);
            }
        }
        // The controls are refreshed last, with the receivers already in place for later changes.
        this.updatePlayerControls();
    }

    /**
     * Saves an expandable playlist unless a save is already running, and cancels cacheTask. It
     * unbinds and resets both bind flags so that onStart binds again, and unregisters the three
     * receivers.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (this.playlistExpandable && !Audio158787_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }
        // The cache pass is cancelled and dropped, so the next populateList starts a fresh one.
        if (this.cacheTask != null) {
            this.cacheTask.cancel(true);
            this.cacheTask = null;
        }
        if (this.serviceBound) {
            this.unbindService(this.playerConnection);
            this.serviceBound = false;
            // bindRequested is reset only here, after a completed bind. A bind still pending at
            // stop keeps it set.
            this.bindRequested = false;
        }
        if (this.serviceReady) {
            this.unbindService(this.cacheConnection);
            this.serviceReady = false;
        }
        if (this.audioServiceReceiver != null) {
            // Each receiver is unregistered and its field set to null, so onStart registers a
            // fresh one.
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
        // The seek bar reference is dropped too, and updatePlayerControls looks it up again in
        // onStart.
        this.seekBar = null;
        // Removes any spinner and clears the pending request with it.
        this.hideExpandingProgress();
        // The helper runs last, after the services and receivers were released.
        LifecycleHelper.onStop(this);
    }

    /**
     * An empty override, so leaving the screen by user action runs no code here.
     */
    @Override
    protected void onUserLeaveHint() {
    }
}
