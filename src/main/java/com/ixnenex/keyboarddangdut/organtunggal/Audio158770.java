/*
 * Shows a playlist of audio tracks in a list with play, pause, previous, next, shuffle and repeat
 * controls, and drives playback through AudioService. onStart binds the playback and cache
 * services and registers three receivers; onStop undoes each, and onPause saves the list position.
 * The playlist is either built at once from resource arrays or, when expandable, loaded, expanded
 * and saved by the Audio158770_PlaylistManager service, whose results come back through the
 * playlist receiver. Shuffle and repeat choices persist in a shared preferences file and are
 * copied into both this screen's playlist and the service's. Track info for a row is fetched by a
 * background task while progress dialog 3 is shown, and is then displayed in dialog 2.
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

public class Audio158770 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Decides in onCreate whether the action bar's home button acts as "up" for the "list" screen.
     */
    private static HomeUpPolicy themeHelper;
    
    static boolean sFirstRun;
    
    static {
        themeHelper = new HomeUpPolicy();
        sFirstRun = true;
    }
    
    /**
     * -1 means not yet resolved. onCreate fills it once, and it is then passed to action bar
     * theming and app-name lookups.
     */
    int themeIndex = -1;
    
    /**
     * A URI compared in isNewHtml: a live stream whose URI equals it skips the metadata fetch and
     * gets empty metadata. It is saved and restored through the instance state bundle.
     */
    volatile String lastBad7Html;
    
    private View trackInfoView;
    
    /**
     * Scroll offset of the track info dialog, captured in onSaveInstanceState so it survives
     * recreation.
     */
    int trackInfoScrollY;
    
    /**
     * The item whose track info is being fetched. It is set before showDialog(3) and cleared when
     * the fetch ends or fails, and it is saved as "GettingTrackInfo" so a recreated screen knows a
     * fetch was under way.
     */
    AudioItem pendingTrackInfo;
    
    /**
     * The running track info fetch, cancelled and cleared in onDestroy.
     */
    TrackInfoTask trackInfoTask;
    
    /**
     * This field and the five after it hold the text of track info dialog 2. A null or empty value
     * hides that section's heading, rule and text.
     */
    String trackInfoTitle;
    
    String trackInfoAlbum;
    
    String trackInfoArtist;
    
    String trackInfoYear;
    
    String trackInfoShoutcast;
    
    String trackInfoDescription;
    
    /**
     * True when the resource arrays say the list must be expanded through the manager service. It
     * gates the refresh action, saving in onStop and reloading in onRestart.
     */
    private boolean playlistExpandable;
    
    /**
     * True only when the screen was created without saved state. bindListView clears it once it
     * has decided on auto-play.
     */
    boolean firstLoad;
    
    private boolean retainingConfig;
    
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, then dropped.
     */
    private Parcelable listState;
    
    /**
     * Null until the options menu is built, or when the refresh item was removed.
     * showRefreshProgress falls back to a flag while it is null.
     */
    private MenuItem refreshMenuItem;
    
    /**
     * A spinner request still waiting for refreshMenuItem to exist; onCreateOptionsMenu honours
     * it.
     */
    private boolean showProgressOnActionBar;
    
    /**
     * Whether the options menu keeps the refresh item; it is saved across recreation.
     */
    private boolean needRefreshAction;
    
    /**
     * The cache state task. updateCacheStates cancels the previous one before it starts a new one,
     * and onStop cancels it.
     */
    private Audio158770CacheRefreshTask loadTask;
    
    private PlayerType playerType;
    
    boolean showingTrackInfo;
    
    /**
     * Offset between list rows and playlist indexes: index = row + playlistOffset, and in
     * goto_current_track, row = index - playlistOffset.
     */
    private int playlistOffset;
    
    /**
     * The bound playback service. It is null when unbound and is cleared in onDestroy, so callers
     * check for null before using it.
     */
    AudioService audioService;
    
    boolean unusedFlag;
    
    /**
     * The bound cache service. When it is null, the download and delete requests go out as
     * startService intents instead.
     */
    AudioCacheService audioCacheService;
    
    /**
     * The list shown by the adapter. It may differ from the service's playlist; isPlayingPlaylist
     * compares the two.
     */
    Playlist playlist;
    
    PlaylistLoader pendingPlaylistLoad;
    
    /**
     * One toast reused by showToast, so quick mode changes replace its text instead of stacking
     * toasts.
     */
    private Toast statusToast;
    
    SeekBar seekBar;
    
    TextView timeCurrentView;
    
    private TextView timeTotalView;
    
    private TextView trackTitleView;
    
    private ImageView backgroundImage;
    
    private ImageButton playButton;
    
    private ImageButton pauseButton;
    
    /**
     * The last title text shown. It is kept even without a title view, saved in the bundle, and
     * compared by the receivers with the "no track" string.
     */
    String statusText;
    
    private Audio158770$AudioServiceReceiver audioServiceReceiver;
    
    private Audio158770$SetRingtoneReceiver setRingtoneReceiver;
    
    private Audio158770$PlaylistManagerReceiver playlistManagerReceiver;
    
    /**
     * Only cleared here, in onStop; while it is true, onStart and playTrack do not bind again.
     */
    boolean serviceConnected;
    
    /**
     * Set when a bind is issued, so onStart does not bind a second time before the connection
     * reports; onStop clears it.
     */
    private boolean bindRequested;
    
    /**
     * This flag and the four after it each gate one context menu entry (ringtone, notification,
     * alarm, share) or the share action provider. All of them start true.
     */
    private boolean ringtoneMenuEnabled;
    
    private boolean notificationMenuEnabled;
    
    private boolean alarmMenuEnabled;
    
    private boolean shareMenuEnabled;
    
    private boolean shareActionEnabled;
    
    boolean unusedFlag2;
    
    /**
     * Created in the constructor on the thread that builds the activity; track info results are
     * posted through it.
     */
    private final Handler handler;
    
    private int displayRotation;
    
    private ServiceConnection audioServiceConnection;
    
    private ServiceConnection cacheServiceConnection;
    
    /**
     * Blink driver for the position label: started while paused and stopped in the other playback
     * states.
     */
    LoadingIndicator progressSpinner;
    
    /**
     * Runnable re-posted on the seek bar every 1000 ms while the service is playing.
     */
    Runnable positionUpdater;
    
    /**
     * Sets up fields only. The service connections and runnables each receive this activity so
     * they can call back into it.
     */
    public Audio158770() {
        this.playerType = PlayerType.STREAM;
        this.statusToast = null;
        this.serviceConnected = false;
        this.bindRequested = false;
        this.ringtoneMenuEnabled = true;
        this.notificationMenuEnabled = true;
        this.alarmMenuEnabled = true;
        this.shareMenuEnabled = true;
        this.shareActionEnabled = true;
        this.unusedFlag2 = false;
        this.handler = new Handler();
        this.displayRotation = -1;
        this.audioServiceConnection = new Audio158770ServiceConnection(this);
        this.cacheServiceConnection = new Audio158770CacheServiceConnection(this);
        this.progressSpinner = new LoadingIndicator(new Audio158770BlinkRunnable(this));
        this.positionUpdater = new Audio158770ProgressRunnable(this);
    }
    
    // A device without a phone radio cannot have a ringtone set
    private boolean hasTelephony() {
        final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager counts as having telephony. Only a phone type of
        // PHONE_TYPE_NONE returns false.
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
    
    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
    }
    
    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(final View view) {
        if (view != null) {
            final int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    // The service gets this screen's playlist before the play request, so play
                    // starts from the list shown here, at its current index, or at 0 when there is
                    // no playlist.
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.clearPending();
                    final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    if (this.playlist != null) {
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", this.playlist.getCurrentIndex());
                    }
                    else {
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", 0);
                    }
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            }
            else if (id == R.id.pause) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.prev) {
                // When the service plays this list, the service moves the track itself. Otherwise
                // only the playlist's index moves and the rows redraw, without starting playback.
                if (this.isPlayingPlaylist()) {
                    this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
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
            else if (id == R.id.indicator_shuffle_box) {
                // Toggle: SEQUENTIAL goes to SHUFFLE, and any other order goes back to SEQUENTIAL.
                // Each step shows a toast.
                if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    this.setPlaylistMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                }
                else {
                    this.setPlaylistMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat_box) {
                final RepeatMode repeatMode = this.getRepeatMode();
                // Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
                // for each step.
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
    }
    
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        boolean onContextItemSelected = true;
        final int itemId = menuItem.getItemId();
        // An item id of -1 carries no row, so it goes to the default handler.
        if (itemId == -1) {
            onContextItemSelected = super.onContextItemSelected(menuItem);
        }
        else {
            // The item id is the list position set in onCreateContextMenu; adding playlistOffset
            // turns it into the playlist index.
            final int n = itemId + this.playlistOffset;
            // onCreateContextMenu adds only groups 1 to 4 and 6. Unknown groups go to the default
            // handler.
            switch (menuItem.getGroupId()) {
                default: {
                    onContextItemSelected = super.onContextItemSelected(menuItem);
                    break;
                }
                case 16: {
                    // Pause, stop and restart apply only when the service holds this same list and
                    // the row is its current track. setPendingPlay(false) comes first so the
                    // service does not resume by itself.
                    if (this.audioService != null && this.playlist != null) {
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                            this.audioService.clearPending();
                            this.audioService.setPendingPlay(false);
                            this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                        }
                    }
                    break;
                }
                case 17: {
                    // Same guard as pause, but the service is asked to stop.
                    if (this.audioService != null && this.playlist != null) {
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                            this.audioService.clearPending();
                            this.audioService.setPendingPlay(false);
                            this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                        }
                    }
                    break;
                }
                case 18: {
                    if (this.audioService != null && this.playlist != null) {
                        boolean b2;
                        // For the service's current track in this list, the service is rewound to
                        // 0 and the cached progress is reset. For any other row, only the cached
                        // progress is reset, which needs the cache service. The rows redraw only
                        // when one of these happened.
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                            this.audioService.clearPending();
                            this.audioService.setPendingPlay(false);
                            this.audioService.seekTo(0);
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getUri(n), 0);
                            }
                            b2 = true;
                        }
                        else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getUri(n), 0);
                            b2 = true;
                        }
                        else {
                            b2 = false;
                        }
                        if (b2) {
                            final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                            if (baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Groups 11 and 12 differ only in the third download flag, true here and false in
                // group 12. The intent fallback sends the same value as AUTOPLAY. Items that are
                // live or not cacheable are skipped.
                case 11: {
                    if (this.playlist != null) {
                        final AudioItem b3 = this.playlist.getItem(n);
                        if (b3 != null && b3.isCacheable() && !b3.getType().isLive()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(b3.getUri(), false, true);
                                break;
                            }
                            // Without a bound cache service, the request goes out as an intent;
                            // startService also starts the service if it is not running.
                            final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", b3.getUri());
                            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                            this.startService(intent);
                        }
                    }
                    break;
                }
                case 12: {
                    if (this.playlist != null) {
                        final AudioItem b4 = this.playlist.getItem(n);
                        if (b4 != null && b4.isCacheable() && !b4.getType().isLive()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(b4.getUri(), false, false);
                                break;
                            }
                            final Intent intent2 = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent2.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", b4.getUri());
                            intent2.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                            this.startService(intent2);
                        }
                    }
                    break;
                }
                case 13: {
                    // Cancelling needs the bound cache service; unlike download and delete, there
                    // is no intent fallback.
                    if (this.playlist != null && this.audioCacheService != null) {
                        final AudioItem item = this.playlist.getItem(n);
                        if (item != null) {
                            this.audioCacheService.cancelDownload(item.getUri());
                        }
                    }
                    break;
                }
                case 19: {
                    if (this.playlist != null) {
                        final AudioItem b5 = this.playlist.getItem(n);
                        if (b5 != null) {
                            // Deleting uses the bound service when there is one, and otherwise
                            // sends a DELETE intent with the item's URI.
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteItem(b5.getUri());
                                break;
                            }
                            final Intent intent3 = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                            intent3.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", b5.getUri());
                            this.startService(intent3);
                        }
                    }
                    break;
                }
                // Groups 1, 2 and 3 pass the three RingtoneManager types. These are the only values
                // ringtoneTypeName accepts: ringtone, notification sound and alarm sound. Any
                // other value throws.
                case 1: {
                    if (this.ringtoneMenuEnabled) {
                        this.setAsRingtone(n, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }
                case 2: {
                    if (this.notificationMenuEnabled) {
                        this.setAsRingtone(n, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                }
                case 3: {
                    if (this.alarmMenuEnabled) {
                        this.setAsRingtone(n, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }
                case 4: {
                    if (this.shareMenuEnabled) {
                        // Share builds a plain-text SEND intent from formatTrackTitle. If that
                        // text comes back empty, it uses the listening_to text with the app name.
                        // A missing item or playlist shows a toast and starts nothing.
                        Intent intent4 = null;
                        if (this.playlist != null) {
                            final AudioItem b6 = this.playlist.getItem(n);
                            if (b6 != null) {
                                String formatTrackTitle = this.formatTrackTitle(b6);
                                if (formatTrackTitle.length() == 0) {
                                    formatTrackTitle = this.getString(R.string.listening_to, ActivityHelper.getAppName(this, this.themeIndex));
                                }
                                final Intent intent5 = new Intent("android.intent.action.SEND");
                                intent5.setType("text/plain");
                                intent5.putExtra("android.intent.extra.TEXT", formatTrackTitle);
                                intent4 = intent5;
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent4 != null) {
                            this.startActivity(intent4);
                        }
                    }
                    break;
                }
                // Groups 14 and 15 both play the row's track, exactly as a tap on the row does.
                case 14: {
                    this.playTrack(n);
                    break;
                }
                case 15: {
                    this.playTrack(n);
                    break;
                }
                case 6: {
                    // The item is stored for onPrepareDialog, which starts the fetch when progress
                    // dialog 3 is prepared.
                    if (this.playlist != null) {
                        final AudioItem b7 = this.playlist.getItem(n);
                        if (b7 != null) {
                            b7.getType().isLive();
                            this.pendingTrackInfo = b7;
                            this.showDialog(3);
                        }
                    }
                    break;
                }
            }
        }
        return onContextItemSelected;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.audio_list);
        // The controls are inflated from a ViewStub. If inflation returns nothing, the stub is
        // hidden.
        final ViewStub viewStub = (ViewStub)this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // With View.NO_ID the inflated layout keeps its own root id.
            viewStub.setInflatedId(View.NO_ID);
            final View inflate = viewStub.inflate();
            if (inflate != null) {
                final TextView textView = (TextView)inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        // A parse failure leaves the title's default color.
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException ex) {}
                }
            }
            else {
                viewStub.setVisibility(View.GONE);
            }
        }
        // Each control may be missing from a layout, so it is looked up once and checked for null
        // before a listener is set.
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
        final View viewById = this.findViewById(R.id.indicator_shuffle_box);
        if (viewById != null) {
            viewById.setOnClickListener(this);
        }
        final View viewById2 = this.findViewById(R.id.indicator_repeat_box);
        if (viewById2 != null) {
            viewById2.setOnClickListener(this);
        }
        if (this.themeIndex == -1) {
            this.themeIndex = ActivityHelper.getThemeId((Context)this);
        }
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            ActivityHelper.setupActionBar(supportActionBar, false, Audio158770.themeHelper.shouldUseHomeAsUp(this, "list"));
            ActivityHelper.applyTheme(this, supportActionBar, this.themeIndex);
        }
        final ListView listView = this.getListView();
        this.registerForContextMenu(listView);
        this.backgroundImage = (ImageView)this.findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            ImageLoader.loadImage(this.backgroundImage, this.getResources(), R.drawable.audio158770_background_image);
        }
        final View viewById3 = this.findViewById(R.id.background_frosting);
        if (viewById3 != null) {
            viewById3.setBackgroundColor(2134061875);
        }
        boolean showingTrackInfo = false;
        // Saved state restores the track info fields, the title text and the refresh flags. A
        // fetch that was under way (GettingTrackInfo) counts as showing track info.
        if (bundle != null) {
            showingTrackInfo = (this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo"));
            this.lastBad7Html = bundle.getString("LastBad7Html");
            new StringBuilder("got mLastBad7Html: ").append(this.lastBad7Html);
            if ((this.pendingTrackInfo = (AudioItem)bundle.getParcelable("GettingTrackInfo")) != null) {
                showingTrackInfo = true;
            }
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            this.showProgressOnActionBar = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        // True only for a fresh start, so bindListView may auto-play once and not again after a
        // rotation.
        this.firstLoad = (bundle == null);
        // Unless the manager reports a load or expansion already under way, the list is set up
        // here. Otherwise its result arrives through the playlist receiver.
        if (!Audio158770_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio158770_track_types, R.array.Audio158770_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // 86400000 ms is 24 hours, passed as the maximum age of the saved list. It drops
                // to 0 when track info was showing before recreation.
                long maxAge = 86400000L;
                if (this.showingTrackInfo || showingTrackInfo) {
                    maxAge = 0L;
                }
                this.loadPlaylist(maxAge);
            }
            else {
                // A list that is not expandable is built in place from the four resource arrays,
                // with the saved play order and repeat mode, and bound at once.
                this.playlist = new PlaylistExpander(this).setFolder("Audio158770/playlist_628928_643747_158770").addTracks(this, R.array.Audio158770_track_files, R.array.Audio158770_track_titles, R.array.Audio158770_track_descriptions, R.array.Audio158770_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.bindListView(listView);
            }
        }
        else {
            // The flags are recomputed only on a fresh start; after recreation they come from the
            // bundle.
            if (bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio158770_track_types, R.array.Audio158770_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            // An expansion still running keeps its spinner after recreation.
            if (Audio158770_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }
        // The volume keys change media volume while this screen
        // is shown.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);
        final Display defaultDisplay = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.displayRotation = defaultDisplay.getRotation();
        }
    }
    
    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
        // Item ids carry the list position, not the playlist index; onContextItemSelected adds the
        // offset back.
        final int n = adapterContextMenuInfo.position + this.playlistOffset;
        if (this.playlist != null && this.playlist.isValidIndex(n)) {
            final AudioItem b = this.playlist.getItem(n);
            if (b != null) {
                contextMenu.setHeaderTitle(b.getTitle());
                // Track info is offered only when the item exists. Without an item, the header
                // falls back to a generic title.
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs telephony; the notification and alarm entries do not.
            if (this.ringtoneMenuEnabled && this.hasTelephony()) {
                contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationMenuEnabled) {
                contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmMenuEnabled) {
                contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareMenuEnabled) {
                contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }
    
    /**
     * Id 3 is the indeterminate progress shown while track info loads, cancelled through a
     * listener that gets this activity. Id 2 inflates the track info layout and keeps it in
     * trackInfoView for onPrepareDialog and onSaveInstanceState. Id 0 is the about dialog, and
     * other ids go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(final int n) {
        Object o = null;
        switch (n) {
            default: {
                o = super.onCreateDialog(n);
                break;
            }
            case 3: {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Audio158770TaskCancelListener(this));
                o = progressDialog;
                break;
            }
            case 2: {
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                o = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new Audio158770ClickListener(this)).setOnCancelListener(new Audio158770CancelListener(this)).create();
                break;
            }
            case 0: {
                o = AboutDialogBuilder.createAboutDialog(this);
                break;
            }
        }
        return (Dialog)o;
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater supportMenuInflater = this.getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
        // The share provider keeps its history in share_history.xml and gets the share intent as
        // built when the menu is created.
        if (this.shareActionEnabled) {
            final MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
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
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        // refreshMenuItem is captured here, so a spinner requested before the menu existed is
        // shown now. Without the refresh action, the item is removed and the field is nulled.
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.showProgressOnActionBar) {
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
     * The running track info fetch is cancelled and its item dropped. The service reference is
     * cleared, and the background image's drawables are released.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.pendingTrackInfo = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }
    
    /**
     * A tap plays the row's track. A negative index is ignored.
     */
    @Override
    protected void onListItemClick(final ListView listView, final View view, final int i, final long j) {
        final int n = i + this.playlistOffset;
        if (n >= 0) {
            this.playTrack(n);
        }
        super.onListItemClick(listView, view, i, j);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean onOptionsItemSelected = false;
        // b marks items handled here. An unhandled item tries ActivityHelper and then the
        // superclass, and the result is true if any of them handles it.
        boolean b = false;
        switch (menuItem.getItemId()) {
            case R.id.stop: {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                b = true;
                break;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent());
                b = true;
                break;
            }
            case R.id.refresh: {
                this.savePosition();
                this.expandPlaylist();
                b = true;
                break;
            }
            // The shuffle items leave b false, so they also pass to ActivityHelper and the
            // superclass.
            case R.id.shuffle_mode_off: {
                this.setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            }
            case R.id.shuffle_mode_on: {
                this.setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            }
            // The repeat items count as handled only when a playlist exists.
            case R.id.repeat_mode_off: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    b = true;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    b = true;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    b = true;
                }
                break;
            }
            case R.id.goto_current_track: {
                if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                    // Turns the playlist index back into a list row by subtracting playlistOffset.
                    this.getListView().setSelection(this.playlist.getCurrentIndex() - this.playlistOffset);
                }
                else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                b = true;
                break;
            }
        }
        if (!b && !ActivityHelper.handleMenuItem(this, menuItem) && !super.onOptionsItemSelected(menuItem)) {
            onOptionsItemSelected = false;
        }
        else {
            onOptionsItemSelected = true;
        }
        return onOptionsItemSelected;
    }
    
    /**
     * The list scroll and the playback state are saved on every pause.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        this.savePosition();
        this.retainingConfig = false;
    }
    
    @Override
    protected void onPrepareDialog(final int n, final Dialog dialog) {
        super.onPrepareDialog(n, dialog);
        // Dialog 2 shows a section only when its text is non-empty. A missing title shows the "no
        // title" text instead.
        if (n == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                final TextView textView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        textView.setText(this.trackInfoTitle);
                    }
                    else {
                        textView.setText(this.getString(R.string.track_has_no_title));
                    }
                }
                final View viewById = this.trackInfoView.findViewById(R.id.artist_heading);
                final View viewById2 = this.trackInfoView.findViewById(R.id.artist_line);
                final TextView textView2 = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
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
                else {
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
                final View viewById3 = this.trackInfoView.findViewById(R.id.album_heading);
                final View viewById4 = this.trackInfoView.findViewById(R.id.album_line);
                final TextView textView3 = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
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
                else {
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
                final View viewById5 = this.trackInfoView.findViewById(R.id.year_heading);
                final View viewById6 = this.trackInfoView.findViewById(R.id.year_line);
                final TextView textView4 = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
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
                else {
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
                final View viewById7 = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                final View viewById8 = this.trackInfoView.findViewById(R.id.shoutcast_line);
                final TextView textView5 = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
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
                else {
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
                final View viewById9 = this.trackInfoView.findViewById(R.id.description_heading);
                final View viewById10 = this.trackInfoView.findViewById(R.id.description_line);
                final TextView textView6 = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (viewById9 != null) {
                        viewById9.setVisibility(View.VISIBLE);
                    }
                    if (viewById10 != null) {
                        viewById10.setVisibility(View.VISIBLE);
                    }
                    if (textView6 != null) {
                        textView6.setText(this.trackInfoDescription);
                        textView6.setVisibility(View.VISIBLE);
                        // The scroll view goes to a runnable posted to its queue, so it runs after
                        // the current pass of the UI thread.
                        final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new Audio158770ScrollRunnable(this, scrollView));
                        }
                    }
                }
                else {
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
            }
        }
        else if (n == 3) {
            final AudioItem pendingTrackInfo = this.pendingTrackInfo;
            if (pendingTrackInfo != null) {
                if (pendingTrackInfo.getType().isLive()) {
                    if (this.isNewHtml(pendingTrackInfo.getUri())) {
                        this.pendingTrackInfo = pendingTrackInfo;
                        final MetadataFetchTask metadataFetchTask = new MetadataFetchTask(new Audio158770PlaybackListener(this, pendingTrackInfo));
                        this.trackInfoTask = metadataFetchTask;
                        metadataFetchTask.execute(new String[] { pendingTrackInfo.getUri() });
                    }
                    else {
                        this.postTrackInfo(pendingTrackInfo, StreamMetadata.empty());
                    }
                }
                else {
                    this.pendingTrackInfo = pendingTrackInfo;
                    final Audio158770TrackInfoHandler audio158770TrackInfoHandler = new Audio158770TrackInfoHandler(this, pendingTrackInfo);
                    if (pendingTrackInfo.isAsset()) {
                        final MetadataLoadTask metadataLoadTask = new MetadataLoadTask(audio158770TrackInfoHandler);
                        this.trackInfoTask = metadataLoadTask;
                        try {
                            String string = pendingTrackInfo.getUri();
                            // The asset path is folder + "/" + uri: folder F and uri a.mp3 give
                            // F/a.mp3, while an empty folder leaves the uri as it is.
                            final String d = this.playlist != null ? this.playlist.getFolder() : "Audio158770/playlist_628928_643747_158770";
                            if (d != null && !"".equals(d)) {
                                string = d + "/" + string;
                            }
                            metadataLoadTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(string) });
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                            this.trackInfoTask = null;
                            this.pendingTrackInfo = null;
                            if (this.handler != null) {
                                this.handler.post(new Audio158770ShowTrackRunnable(this, pendingTrackInfo));
                            }
                        }
                    }
                    else {
                        final StreamMetadataTask streamMetadataTask = new StreamMetadataTask(audio158770TrackInfoHandler);
                        this.trackInfoTask = streamMetadataTask;
                        streamMetadataTask.execute(new String[] { pendingTrackInfo.getUri() });
                    }
                }
            }
            else if (this.handler != null) {
                this.handler.post(new Audio158770TrackInfoErrorRunnable(this));
            }
        }
    }
    
    /**
     * Checks the submenu entries that match the saved modes; a repeat mode with no matching case
     * checks "off".
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            final SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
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
                int n = 0;
                switch (this.getRepeatMode()) {
                    default: {
                        n = R.id.repeat_mode_off;
                        break;
                    }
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
                }
                final MenuItem item4 = subMenu2.findItem(n);
                if (item4 != null) {
                    item4.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * For expandable lists, an EXPANDED manager status runs the expansion again and a SAVED status
     * reloads with a 24-hour maximum age. Other statuses do nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            LifecycleHelper.onRestart();
            final PlaylistStatus status = Audio158770_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }
    }
    
    /**
     * The list scroll state is kept until onResume applies it to the list view.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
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
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    /**
     * Keys here must match those read in onCreate and onRestoreInstanceState. The dialog scroll
     * offset is captured only while dialog 2's view exists.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.pendingTrackInfo != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingTrackInfo);
        }
        bundle.putString("LastBad7Html", this.lastBad7Html);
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
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.showProgressOnActionBar);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }
    
    /**
     * Binds only once per start; bindRequested blocks a repeat while a bind is pending.
     * Context.BIND_AUTO_CREATE creates the service if needed. Receivers are registered only
     * while their field is null, and onStop unregisters and nulls them, so they are never
     * registered twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(this.getSupportActionBar(), this.themeIndex);
        this.playerType = PodcastPreferences.getPlayerType(this);
        if (!this.serviceConnected && !this.bindRequested) {
            this.bindRequested = true;
            final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
            this.bindService(new Intent(this, AudioCacheService.class), this.cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio158770$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            final IntentFilter intentFilter2 = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            this.setRingtoneReceiver = new Audio158770$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                this.registerReceiver(this.setRingtoneReceiver, intentFilter2);
            }
        }
        if (this.playlistManagerReceiver == null) {
            final IntentFilter intentFilter3 = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.broadcast.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
            this.playlistManagerReceiver = new Audio158770$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                this.registerReceiver(this.playlistManagerReceiver, intentFilter3);
            }
        }
        // Refreshes from the service on each start. If the service is not bound yet, updateSeekBar
        // disables the bar.
        this.updateSeekBar();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Saves the playlist unless the manager is already saving or expanding it.
        if (this.playlistExpandable && !Audio158770_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        // Unbinds only when connected. Clearing bindRequested lets the next onStart bind again.
        if (this.serviceConnected) {
            this.unbindService(this.audioServiceConnection);
            this.unbindService(this.cacheServiceConnection);
            this.serviceConnected = false;
            this.bindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            this.unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            this.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        // These views are looked up again on next use by setTrackTitle and updateSeekBar.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }
    
    @Override
    protected void onUserLeaveHint() {
    }
    
    // Builds "title (artist, album, year)" and appends the URI for items that share it
    private String formatTrackTitle(final AudioItem audioItem) {
        String title;
        if (audioItem != null) {
            title = audioItem.getTitle();
            if (title != null && title.length() > 0) {
                final String artist = audioItem.getArtist();
                final String album = audioItem.getAlbum();
                final String year = audioItem.getYear();
                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    // Example: title T, artist A, no album and year Y give "T (A, Y)". Only album
                    // and year give "T (album, Y)".
                    String details = title + " (";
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
                    title = details + ")";
                }
                if (audioItem.shouldShowUri()) {
                    if (title.length() > 0) {
                        title = title + " ";
                    }
                    title = title + audioItem.getUri();
                }
            }
            else {
                // Without a title, the URI stands in. With neither, the result is the listening_to
                // text around an empty string.
                final String uri = audioItem.getUri();
                if (uri != null && uri.length() > 0) {
                    title = audioItem.getUri();
                }
                else {
                    title = "";
                }
            }
        }
        else {
            title = "";
        }
        return this.getString(R.string.listening_to, title);
    }
    
    /**
     * Requires mounted external storage, a playlist and a valid index. Live streams are refused.
     * TYPE_RINGTONE is refused without telephony, while notification and alarm sounds still
     * work. The result comes back as a SetRingtoneService broadcast. n2 must be a
     * RingtoneManager type, because the toast paths call ringtoneTypeName.
     */
    private void setAsRingtone(final int n, final int n2) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem b = null;
                if (this.playlist.isValidIndex(n)) {
                    b = this.playlist.getItem(n);
                }
                if (b != null) {
                    if (b.getType().isLive()) {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.ringtoneTypeName(n2)), Toast.LENGTH_LONG).show();
                    }
                    else if (!this.hasTelephony() && n2 == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                    else {
                        final Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", b);
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", n2);
                        this.startService(intent);
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.ringtoneTypeName(n2)), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Asks the manager to load Audio158770_playlist.json, passing n as the maximum age in
     * milliseconds. The result is handled by the playlist receiver.
     */
    private void loadPlaylist(final long n) {
        final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.action.LOAD", null, this, Audio158770_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158770_playlist.json");
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", n);
        this.startService(intent);
    }
    
    /**
     * The playlist reaches the manager through its static current playlist, set before the service
     * starts, not through the intent.
     */
    final void savePlaylist() {
        final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.action.SAVE", null, this, Audio158770_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158770_playlist.json");
        Audio158770_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }
    
    /**
     * A playlist with the folder, load mode and saved modes, but no tracks added here, is staged
     * as the manager's current playlist. The intent carries the resource array ids and asks for a
     * save after expanding. If the build returns null, a toast shows and the list is rebound with
     * the existing playlist.
     */
    final void expandPlaylist() {
        final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio158770_PlaylistManager.class);
        final Playlist e = new PlaylistExpander(this).setFolder("Audio158770/playlist_628928_643747_158770").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (e != null) {
            Audio158770_PlaylistManager.setCurrentPlaylist(e);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158770_track_files);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158770_track_titles);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158770_track_descriptions);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158770_track_types);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158770_playlist.json");
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showRefreshProgress();
        }
        else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.bindListView(this.getListView());
        }
    }
    
    /**
     * The adapter is created once; after that only its playlist is swapped. The saved scroll is
     * restored each time. On the first load, track 0 is played when the service auto-plays, or
     * when it may take over from a different list. firstLoad is cleared only once both the
     * playlist and the service exist, so a later call can still auto-play.
     */
    void bindListView(final ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio158770));
            }
            else {
                final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(this.playlist);
                }
            }
            final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                // Restores the first visible row and its pixel offset written by savePosition;
                // both default to 0.
                this.getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
            }
            if (this.firstLoad && this.playlist != null && this.audioService != null) {
                final boolean b = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if (this.audioService.shouldAlwaysAutoPlay() || (this.audioService.shouldAutoPlayNewPlaylist() && !b)) {
                    this.playTrack(0);
                }
                this.firstLoad = false;
            }
            this.updateCacheStates();
        }
    }
    
    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates() {
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = new Audio158770CacheRefreshTask();
        this.loadTask.activity = this;
        this.loadTask.execute();
    }
    
    // Fills the track info dialog fields from the item and, for streams, the server metadata
    void applyTrackInfo(final AudioItem audioItem, final StreamMetadata streamMetadata) {
        // StreamMetadata.empty() is compared by identity, so only that shared instance counts as
        // no metadata.
        if (streamMetadata != null && streamMetadata != StreamMetadata.empty()) {
            final String lineSeparator = System.getProperty("line.separator");
            if (streamMetadata.getSongTitle().length() > 0) {
                // The server's song title goes two line separators below the item title.
                this.trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + streamMetadata.getSongTitle();
            }
            else {
                this.trackInfoTitle = audioItem.getTitle();
            }
            // A status of 0 reads as offline and any other value as online. The listener counts
            // and the bitrate follow, one per line.
            this.trackInfoShoutcast = new StringBuilder()
                    .append(streamMetadata.getStatus() != 0
                            ? this.getString(R.string.metadata_status_online)
                            : this.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(streamMetadata.getCurrentListeners()), Integer.valueOf(streamMetadata.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_peak_listeners, Integer.valueOf(streamMetadata.getPeakListeners())))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_max_listeners, Integer.valueOf(streamMetadata.getMaxListeners())))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_bitrate, Integer.valueOf(streamMetadata.getBitrate())))
                    .toString();
        }
        else {
            this.trackInfoTitle = audioItem.getTitle();
            this.trackInfoShoutcast = "";
        }
        // Artist, album and year are always set to empty, so dialog 2 hides those sections.
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        this.trackInfoDescription = audioItem.getDescription();
    }
    
    /**
     * True only when the cache service is bound, the URI is non-empty and the local file for it
     * exists.
     */
    boolean isCached(final String uri) {
        return this.audioCacheService != null && uri != null && uri.length() > 0 && new File(this.audioCacheService.getLocalPath(uri)).exists();
    }
    
    /**
     * statusText is stored even when the view is absent, so the title survives recreation through
     * onSaveInstanceState.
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
     * Accepts only the three RingtoneManager types and throws IllegalArgumentException for
     * anything else.
     */
    private String ringtoneTypeName(final int i) {
        String s = null;
        switch (i) {
            default: {
                throw new IllegalArgumentException("Invalid type: " + i);
            }
            case RingtoneManager.TYPE_RINGTONE: {
                s = this.getString(R.string.ringtone);
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                s = this.getString(R.string.notification_sound);
                break;
            }
            case RingtoneManager.TYPE_ALARM: {
                s = this.getString(R.string.alarm_sound);
                break;
            }
        }
        return s;
    }
    
    /**
     * Any order other than SHUFFLE shows the "off" icon.
     */
    private void updateShuffleIndicator(final PlayOrder shuffle) {
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            switch (shuffle) {
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SEQUENTIAL: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
            }
        }
    }
    
    /**
     * ONE_TRACK and ALL_TRACKS have their own icons; OFF and any other value show the "off" icon.
     */
    private void updateRepeatIndicator(final RepeatMode repeat) {
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            switch (repeat) {
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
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
            }
        }
    }
    
    void updateModeIndicators() {
        this.updateShuffleIndicator(this.getPlaylistMode());
        this.updateRepeatIndicator(this.getRepeatMode());
    }
    
    /**
     * Looked up on every call because onStop clears the field. The bar is enabled only while the
     * service plays this list, and its max is the track duration. A -1 from getPosition or
     * getDuration shows 0:00. While playing, positionUpdater is removed and then posted after 1000
     * ms, so only one post stays queued.
     */
    final void updateSeekBar() {
        this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && this.isPlayingPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.hasCurrentTrack()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // The title is filled from the service only while the title view has not been
                    // looked up, for example after playTrack or onStop cleared it.
                    if (this.trackTitleView == null) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }
                    final int a = this.audioService.getPosition();
                    if (a != -1) {
                        this.seekBar.setProgress(a);
                        this.setTimeCurrent(TimeFormatter.format(a));
                    }
                    else {
                        this.seekBar.setProgress(0);
                        this.setTimeCurrent("0:00");
                    }
                    final int g = this.audioService.getDuration();
                    if (g != -1) {
                        this.setTimeTotal(TimeFormatter.format(g));
                    }
                    else {
                        this.setTimeTotal("0:00");
                    }
                    if (this.audioService.isPlaying()) {
                        this.seekBar.removeCallbacks(this.positionUpdater);
                        this.seekBar.postDelayed(this.positionUpdater, 1000L);
                    }
                }
                else {
                    this.seekBar.setProgress(0);
                }
                this.seekBar.setOnSeekBarChangeListener(new Audio158770SeekBarListener(this));
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            }
            else {
                this.seekBar.setEnabled(false);
            }
        }
    }
    
    /**
     * Returns the bar and time label to zero without touching the max or the total time.
     */
    void resetSeekBar() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        this.setTimeCurrent("0:00");
    }
    
    void startPositionBlink() {
        if (this.progressSpinner != null) {
            this.progressSpinner.startBlinking();
        }
    }
    
    /**
     * Stops the blink and makes the time label visible. It does nothing until the label has been
     * looked up.
     */
    void stopPositionBlink() {
        if (this.progressSpinner != null && this.timeCurrentView != null) {
            this.progressSpinner.stopBlinking();
            this.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Pause shows only when b is true and the service plays this list; otherwise play shows. The
     * two buttons are never both visible.
     */
    void updatePlayPauseButtons(final boolean b) {
        boolean b2 = b;
        if (b && this.isPlayingPlaylist()) {
            b2 = true;
        }
        else {
            b2 = false;
        }
        if (this.playButton == null) {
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
     * False for null and for the URI held in lastBad7Html. Dialog 3 then skips the fetch.
     */
    boolean isNewHtml(final String anObject) {
        return anObject != null && !anObject.equals(this.lastBad7Html);
    }
    
    /**
     * Clears the fetch state first, so a finished fetch no longer counts as running, then posts
     * the result through the handler.
     */
    void postTrackInfo(final AudioItem audioItem, final StreamMetadata streamMetadata) {
        this.trackInfoTask = null;
        this.pendingTrackInfo = null;
        if (this.handler != null) {
            this.handler.post(new Audio158770PlaylistLoadRunnable(this, audioItem, streamMetadata));
        }
    }
    
    /**
     * Reads PLAYLIST_MODE, defaulting to SEQUENTIAL; valueOf throws on a stored name it does not
     * know. The fallback to the playlist, then the service, then SEQUENTIAL applies only when the
     * preferences object is null.
     */
    final PlayOrder getPlaylistMode() {
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        PlayOrder playOrder2 = null;
        PlayOrder playOrder3;
        if (sharedPreferences != null) {
            playOrder3 = (playOrder2 = PlayOrder.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name())));
        }
        else {
            playOrder3 = null;
        }
        if (playOrder3 == null) {
            if (this.playlist != null) {
                playOrder2 = this.playlist.getPlayOrder();
            }
            else if (this.audioService != null) {
                playOrder2 = this.audioService.getPlayOrder();
            }
            else {
                playOrder2 = PlayOrder.SEQUENTIAL;
            }
        }
        return playOrder2;
    }
    
    /**
     * Shuffle reorders this screen's playlist. The service's playlist is shuffled only when it
     * does not already share that order, so one list held by both is not shuffled twice. The
     * choice is committed to preferences, and the toast shows only for non-empty text.
     */
    private void setPlaylistMode(final PlayOrder shuffle, final String s) {
        Playlist t = null;
        if (this.playlist != null) {
            this.playlist.setPlayOrder(shuffle);
            if (shuffle == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        if (this.audioService != null) {
            t = this.audioService.getPlaylist();
        }
        if (t != null) {
            t.setPlayOrder(shuffle);
            if (shuffle == PlayOrder.SHUFFLE && (this.playlist == null || !t.hasSameOrder(this.playlist))) {
                t.shuffle();
            }
        }
        this.updateShuffleIndicator(shuffle);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", shuffle.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }
    
    /**
     * Reads REPEAT_MODE with OFF as the default, using the same fallback chain as getPlaylistMode.
     */
    final RepeatMode getRepeatMode() {
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        RepeatMode repeatMode = null;
        if (sharedPreferences != null) {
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
     * The repeat mode goes to the service itself and to this screen's playlist, then to the
     * indicator and preferences.
     */
    private void setRepeatMode(final RepeatMode repeat, final String s) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeat);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeat);
        }
        this.updateRepeatIndicator(repeat);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeat.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }
    
    /**
     * The list adapter must be set, since getItem is called on it without a check, and n indexes
     * both the adapter and the playlist. If the service is not connected, the play intent is also
     * used to bind; otherwise the seek bar is refreshed at once.
     */
    void playTrack(final int n) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(n);
        }
        final AudioItem audioItem = (AudioItem)this.getListAdapter().getItem(n);
        if (audioItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.clearPending();
            this.audioService.setPendingPlay(false);
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", n);
            this.startService(intent);
            // Cleared so updateSeekBar fills the title again from the service.
            this.trackTitleView = null;
            if (!this.serviceConnected) {
                this.bindRequested = true;
                this.bindService(intent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                this.updateSeekBar();
            }
        }
    }
    
    /**
     * Stores the first visible row and its top offset in pixels, which bindListView reads back;
     * with no rows the offset is 0. The playlist's state and current index are stored too.
     */
    private void savePosition() {
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        final View firstChild = this.getListView().getChildAt(0);
        final int top = firstChild == null ? 0 : firstChild.getTop();
        final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    edit.putString("playerState", this.playlist.getPlaybackState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }
    
    /**
     * True when a service is bound, a playlist exists, and the service's playlist is the same list
     * as this screen's.
     */
    final boolean isPlayingPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }
    
    /**
     * Uses the service's now-playing text, unless it is the no_track string, plus the URI for
     * items that show it. Otherwise it uses the current item of this screen's playlist, and as a
     * last resort the app name.
     */
    private Intent createShareIntent() {
        String string = "";
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            final String x = this.audioService.getNowPlayingText();
            if (x != null && x.length() > 0 && !x.equals(this.getString(R.string.no_track))) {
                string = this.getString(R.string.listening_to, x);
            }
            final AudioItem z = this.audioService.getCurrentItem();
            if (z != null && z.shouldShowUri()) {
                if (string.length() > 0) {
                    string += " ";
                }
                string += z.getUri();
            }
        }
        else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            string = this.formatTrackTitle(this.playlist.getCurrentItem());
        }
        if (string.length() == 0) {
            string = this.getString(R.string.listening_to, ActivityHelper.getAppName(this, this.themeIndex));
        }
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", string);
        return intent;
    }
    
    // Shows the progress now if the refresh item exists, else once the options menu is created
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.showProgressOnActionBar = false;
        }
        else {
            this.showProgressOnActionBar = true;
        }
    }
    
    /**
     * Also drops a pending request, so a later menu creation shows no spinner.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.showProgressOnActionBar = false;
    }
    
    /**
     * If the service holds another instance of the same list, its current track carries over: the
     * service's index is used when its item matches the current item, else the current item is
     * found by identity, then by URI. Example: the service is at index 4 and that item matches, so
     * the new playlist also moves to 4. A different list returns early and leaves the service
     * alone. In every other case the new list takes the service's playback state and replaces the
     * service's list.
     */
    void applyPlaylist(final Playlist playlist) {
        if (this.audioService != null && playlist != null) {
            final Playlist t = this.audioService.getPlaylist();
            if (t != null) {
                Playlist.checkState();
                if (!t.isSameInstance((Object)this.playlist)) {
                    if (!t.isSamePlaylist(playlist)) {
                        return;
                    }
                    int j = t.getCurrentIndex();
                    if (j == -1 || !AudioItem.isSame(t.getItem(j), this.audioService.getCurrentItem())) {
                        final AudioItem z = this.audioService.getCurrentItem();
                        if (z != null) {
                            j = playlist.indexOf(z);
                            if (j == -1) {
                                j = playlist.indexOfUri(z.getUri());
                            }
                        }
                        else {
                            j = -1;
                        }
                    }
                    if (playlist.isValidIndex(j)) {
                        playlist.setCurrentIndex(j);
                    }
                }
                playlist.setPlaybackState(this.audioService.getPlaybackState());
            }
            this.audioService.setPlaylist(playlist);
            this.audioService.clearPending();
        }
    }
    
    /**
     * Reuses one toast, so a new message replaces the one shown.
     */
    private void showToast(final String s) {
        if (s != null && s.length() > 0) {
            if (this.statusToast == null) {
                this.statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.statusToast != null) {
                this.statusToast.setText(s);
                this.statusToast.show();
            }
        }
    }
    
    /**
     * The time view is looked up once and cached. Without it, the text is dropped.
     */
    final void setTimeCurrent(final String s) {
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView)this.findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(s);
        }
    }
    
    private void setTimeTotal(final String s) {
        if (this.timeTotalView == null) {
            this.timeTotalView = (TextView)this.findViewById(R.id.time_total);
        }
        if (this.timeTotalView != null) {
            this.timeTotalView.setText(s);
        }
    }
}
