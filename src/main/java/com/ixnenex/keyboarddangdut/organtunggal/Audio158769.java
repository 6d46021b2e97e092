/*
 * Shows the tracks of one playlist in a list and drives a bound playback service and a cache
 * service from it, through control buttons, a long-press context menu, action bar items and
 * managed dialogs. A playlist is either built directly from resource arrays or, when expandable,
 * obtained from Audio158769_PlaylistManager, which answers LOAD, EXPAND and SAVE intents with
 * broadcasts handled by PlaylistManagerReceiver. Each arriving playlist passes through
 * syncServicePlaylist and bindListView. Player state flows back through AudioServiceReceiver into
 * the seek bar, time labels, title and play or pause buttons. onStart binds both services and
 * registers three receivers, and onStop reverses this, saves an expandable playlist and cancels
 * the cache refresh task.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
 * Lists the tracks of the Audio158769 playlist and controls their playback.
 */

public class Audio158769 extends SherlockListActivity implements
        View.OnClickListener {
    /**
     * Static, so its value is shared by every instance and survives recreation of the activity.
     */
    static boolean initialFlag = true;

    /**
     * Shared by all instances of this activity.
     */
    private static HomeUpPolicy themeHelper = new HomeUpPolicy();

    /**
     * The theme that is being used by the action bar.
     */
    int themeId = -1;

    /**
     * The player type read from the podcast preferences.
     */
    private PlayerType playerType = PlayerType.STREAM;

    /**
     * Utility object for showing Toast messages.
     */
    private Toast toast = null;

    /**
     * The currently loaded playlist.
     */
    Playlist playlist;

    /**
     * Task that loads the playlist.
     */
    PlaylistLoader playlistTask;

    /**
     * Connection to the service that operates the MediaPlayer.
     */
    AudioService audioService;

    /**
     * Connection to the audio cache service.
     */
    AudioCacheService audioCacheService;

    /**
     * True only between a connection and onStop's unbind. bindPending covers the time before the
     * connection arrives.
     */
    boolean serviceBound = false;
    /**
     * Together with serviceBound, it decides whether onStart issues the two bindService calls.
     * playTrack also sets it when it binds with a play intent.
     */
    private boolean bindPending = false;

    boolean pendingRefresh = false;

    /**
     * Each of these switches gates both a menu entry and its handler. Ringtone, notification and
     * alarm gate the context menu entries and setAsSound calls, shareEnabled the context share
     * item, and shareMenuEnabled the share item in the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;

    /**
     * The broadcast receiver for messages about the MediaPlayer service.
     */
    private AudioServiceReceiver audioServiceReceiver;

    /**
     * The broadcast receiver for messages about the set ringtone service.
     */
    private SetRingtoneReceiver setRingtoneReceiver;

    /**
     * The broadcast receiver for messages about playlist manager.
     */
    private PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * The metadata task.
     */
    private Audio158769CacheRefreshTask metadataTask;

    boolean sessionActive;

    /**
     * The view for the background image.
     */
    private ImageView backgroundImage;

    /**
     * True while the configuration is being retained.
     */
    private boolean retainingConfig;

    /**
     * The state used by {@link ListView} to maintain its position.
     */
    private Parcelable listState;

    /**
     * The full pause button.
     */
    private ImageButton pauseButton;

    /**
     * The full play button.
     */
    private ImageButton playButton;

    /**
     * The text view that displays the seek position.
     */
    TextView currentTimeView;

    /**
     * The text view that displays the name of the current song.
     */
    private TextView trackTitleView;

    /**
     * Updates the seek bar position.
     */
    Runnable positionUpdater = new AltProgressUpdater(this);

    /**
     * True if the refresh progress should start once the refresh item exists.
     */
    private boolean progressPending;

    /**
     * The refresh action bar item.
     */
    private MenuItem refreshItem;

    /**
     * The text view that displays the total time of the current song.
     */
    private TextView totalTimeView;

    /**
     * Blinks the current time while playback is paused.
     */
    LoadingIndicator progressAnimator = new LoadingIndicator(new AltVisibilityBlinker(
            this));

    /**
     * The seek bar.
     */
    SeekBar seekBar;

    /**
     * Holds the current status text.
     */
    String statusText;

    /**
     * True if the playlist can be expanded.
     */
    private boolean playlistIsExpandable;

    /**
     * True if the refresh action item is shown.
     */
    private boolean needRefreshAction;

    /**
     * The track info fields are saved in onSaveInstanceState and restored in onCreate, so dialog 2
     * can be refilled after recreation.
     */
    View trackInfoView;
    /**
     * Non-null while a track info fetch is pending. It is set before showDialog(3) and cleared by
     * fetchTrackInfo, resetTrackInfo, onDestroy or an asset open failure. onSaveInstanceState
     * stores it under GettingTrackInfo so recreation can tell a fetch was running.
     */
    AudioItem trackInfoItem;
    /**
     * The running metadata task, whichever of the three kinds onPrepareDialog started. It is kept
     * so onDestroy can cancel it with interruption.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Gates the one-time auto-play in bindListView. It is set in onCreate and cleared by
     * bindListView once it has checked the service, or by restoreListFocus.
     */
    boolean needsScrollRestore;
    /**
     * These strings feed the sections of dialog 2. A null or empty value hides its section in
     * onPrepareDialog, and showStreamMetadata overwrites all of them for streams.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoSource;
    /**
     * Vertical offset of the dialog's scroll view. It is captured in onSaveInstanceState while
     * dialog 2 shows and reset to 0 by updateTrackInfoDisplay.
     */
    int trackInfoScrollY;

    /** Stream URL whose metadata is not looked up again */
    volatile String lastHtml;
    /**
     * Saved and restored. When true, onPrepareDialog fills dialog 2, and onCreate loads the saved
     * playlist without the 24 h limit.
     */
    boolean showingTrackInfo;

    /**
     * Offset added to list positions to get playlist indexes.
     */
    private int listOffset;

    /**
     * Handler for posting to the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * The display rotation when the activity was created.
     */
    private int lastRotation = -1;

    /**
     * Defines callbacks for binding to the audio service, passed to bindService()
     */
    private ServiceConnection audioConnection = new AltPlaybackServiceConnection2(
            this);

    /**
     * Defines callbacks for binding to the cache service
     */
    private ServiceConnection cacheConnection = new AltCacheServiceConnection2(
            this);

    /**
     * Forwards to super only. No request codes are handled by this activity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // The helper is told first, then super runs the default back handling.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handle user clicks on the music controls.
     */
    public void onClick(View v) {
        if (v != null) {
            // A null view is ignored. Otherwise the view id picks exactly one control branch, and
            // ids not listed below do nothing.
            int id = v.getId();
            if (id == R.id.play) {
                // Until the service is bound, a play tap does nothing.
                if (audioService != null) {
                    // Hand our playlist to the service
                    audioService.setPlaylist(playlist);
                    // The playlist is handed over before the start intent, so the service starts
                    // from our list. TRACK_INDEX falls back to 0 without a playlist.
                    audioService.clearPending();
                    // Both the action string and the target class come from the bound service
                    // object, so the intent addresses whichever service class is connected.
                    Intent i = new Intent(audioService.getPlayAction(), null, this,
                            audioService.getClass());
                    i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX",
                            (playlist == null) ? 0 : playlist.getCurrentIndex());
                    i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    // Sent with startService rather than a direct call, so the service keeps
                    // running as a started service after this activity unbinds in onStop.
                    startService(i);
                }
            } else if (id == R.id.pause) {
                // Pause and stop act only through a bound service. An unbound tap does nothing and
                // shows no message.
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this,
                            audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // If the service is playing our playlist, let it skip back
                if (isServicePlayingPlaylist()) {
                    // Skipping goes to the service only when it plays our playlist. Otherwise just
                    // the local cursor moves and nothing starts playing.
                    startService(new Intent(audioService.getPreviousAction(),
                            null, this, audioService.getClass()));
                } else if (playlist != null) {
                    // Not currently playing. Just move to the prev item
                    playlist.previous();
                    // Redrawn so the rows show the moved current index. A missing adapter just
                    // skips the redraw.
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    // No playlist
                    Toast t = Toast
                            .makeText(
                                    this,
                                    com.ixnenex.keyboarddangdut.organtunggal.R.string.error_no_playlist,
                                    Toast.LENGTH_LONG);
                    t.show();
                }
            } else if (id == R.id.next) {
                // If the service is playing our playlist, let it skip forward
                if (isServicePlayingPlaylist()) {
                    // Same routing rule as prev: the service moves only when it holds our
                    // playlist.
                    startService(new Intent(audioService.getNextAction(),
                            null, this, audioService.getClass()));
                } else if (playlist != null) {
                    // Not currently playing. Just move to the next item
                    playlist.next(AdvanceReason.MANUAL);
                    // MANUAL is passed as the reason, distinguishing a user skip from playback
                    // advancing on its own.
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    // No playlist
                    Toast t = Toast
                            .makeText(
                                    this,
                                    com.ixnenex.keyboarddangdut.organtunggal.R.string.error_no_playlist,
                                    Toast.LENGTH_LONG);
                    t.show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles between the two orders using the mode stored in the preferences.
                if (getShuffleMode() == PlayOrder.SEQUENTIAL)
                    setShuffleMode(
                            PlayOrder.SHUFFLE,
                            getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_shuffle_is_on));
                else
                    setShuffleMode(
                            PlayOrder.SEQUENTIAL,
                            getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_shuffle_is_off));
            } else if (id == R.id.indicator_repeat_box) {
                // The cycle starts from the stored preference, not from the playlist or service,
                // so the three taps always follow the saved mode.
                RepeatMode mode = getRepeatMode();
                // Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
                switch (mode) {
                case OFF:
                    setRepeatMode(
                            RepeatMode.ONE_TRACK,
                            getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(
                            RepeatMode.ALL_TRACKS,
                            getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(
                            RepeatMode.OFF,
                            getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.repeat_is_off));
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Manage click on a context menu item.
     */
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result;
        // Each menu item is identified by two values: getItemId carries the list row and
        // getGroupId the action.
        int selected = item.getItemId();
        // The menu item id carries the list row, not the playlist index, and the group id selects
        // the action. For example, row 3 with listOffset 0 gives index 3.
        if (selected != AdapterView.INVALID_POSITION) {
            int i = listOffset + selected;
            switch (item.getGroupId()) {
            case 1:
                // Set as ringtone
                if (ringtoneEnabled) {
                    // Ringtone, notification and alarm all go through setAsSound, which checks
                    // storage, a live stream and telephony before sending anything.
                    setAsSound(i, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                // Set as notification sound
                if (notificationEnabled) {
                    setAsSound(i,
                            RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                // Set as alarm sound
                if (alarmEnabled) {
                    setAsSound(i, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4:
                // Share track menu item selected
                if (shareEnabled) {
                    // intent stays null on every failure path, so after an error toast no share
                    // activity is started.
                    Intent intent = null;
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(i);
                        if (selectedItem != null) {
                            String message = describeTrack(selectedItem);
                            if (message.length() == 0) {
                                message = getString(
                                        com.ixnenex.keyboarddangdut.organtunggal.R.string.listening_to,
                                        ActivityHelper
                                                .getAppName(this,
                                                        themeId));
                            }
                            // Same ACTION_SEND text/plain shape that createShareIntent builds for
                            // the action bar item.
                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    message);
                        } else {
                            // Selected item is null
                            Toast t = Toast
                                    .makeText(
                                            this,
                                            com.ixnenex.keyboarddangdut.organtunggal.R.string.error_could_not_get_selected_item,
                                            Toast.LENGTH_LONG);
                            t.show();
                        }
                    } else {
                        // No playlist
                        Toast t = Toast
                                .makeText(
                                        this,
                                        com.ixnenex.keyboarddangdut.organtunggal.R.string.error_no_playlist,
                                        Toast.LENGTH_LONG);
                        t.show();
                    }
                    if (intent != null) {
                        // Started directly with the send intent, so the system resolves which app
                        // receives the text.
                        startActivity(intent);
                    }
                }
                break;
            case 6: {
                // Track info
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(i);
                    if (audioItem != null) {
                        audioItem.getType().isLive();
                        // Get metadata from a background task
                        this.trackInfoItem = audioItem;
                        // trackInfoItem must be set before showDialog. onPrepareDialog(3) reads it
                        // to start the fetch, and the result is shown in dialog 2.
                        showDialog(3);
                    }
                }
                break;
            }
            case 11: {
                // Download selected item and play it
                if (playlist != null) {
                    // A null item, a non-cacheable item or a live stream makes this case do
                    // nothing beyond returning true.
                    AudioItem audioItem = playlist.getItem(i);
                    // Only downloadable, non-live items are downloaded. Without a bound cache
                    // service, the request goes to AudioCacheService by intent. Cases 11 and 12
                    // differ only in the last argument and the AUTOPLAY extra.
                    if (audioItem != null && audioItem.isCacheable()
                            && !audioItem.getType().isLive()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(
                                    audioItem.getUri(), false, true);
                        } else {
                            // Built with the application context, so the request is not tied to
                            // this activity instance.
                            Intent intent = new Intent(
                                    "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                    null, this.getApplicationContext(),
                                    AudioCacheService.class);
                            intent.putExtra(
                                    "com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                    audioItem.getUri());
                            intent.putExtra(
                                    "com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
                                    true);
                            // The fallback intent starts the cache service, which then performs
                            // the download with the given AUTOPLAY flag.
                            startService(intent);
                        }
                    }
                }
                break;
            }
            case 12: {
                // Download selected item
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(i);
                    if (audioItem != null && audioItem.isCacheable()
                            && !audioItem.getType().isLive()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(
                                    audioItem.getUri(), false, false);
                        } else {
                            Intent intent = new Intent(
                                    "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                    null, this.getApplicationContext(),
                                    AudioCacheService.class);
                            intent.putExtra(
                                    "com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                    audioItem.getUri());
                            intent.putExtra(
                                    "com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
                                    false);
                            startService(intent);
                        }
                    }
                }
                break;
            }
            case 13: {
                // Cancel download for selected item
                if (playlist != null && audioCacheService != null) {
                    // Cancelling needs a bound cache service. There is no intent fallback here.
                    AudioItem audioItem = playlist.getItem(i);
                    if (audioItem != null) {
                        // The URI identifies the download to cancel, matching the key used when it
                        // was started.
                        audioCacheService.cancelDownload(audioItem.getUri());
                    }
                }
                break;
            }
            case 14:
                // Open selected item
                playTrack(i);
                break;
            case 15:
                // Open selected item
                playTrack(i);
                break;
            case 16:
                // Pause selected item
                if (audioService != null && playlist != null) {
                    // Pause and stop act only when the service holds our playlist and the selected
                    // row is its current track.
                    boolean inSelectedList = playlist.isSamePlaylist(audioService
                            .getPlaylist())
                            && playlist.isCurrentIndex(i);
                    // For example, if the service holds our playlist with current index 4, pausing
                    // row 4 sends the pause and pausing row 5 does nothing.
                    if (inSelectedList) {
                        audioService.clearPending();
                        // Pending requests are cleared before the intent, as in onClick and
                        // playTrack, so the service gets the pause with nothing else queued.
                        audioService.setPendingPlay(false);
                        startService(new Intent(
                                audioService.getPauseAction(), null,
                                this, audioService.getClass()));
                    }
                }
                break;
            case 17:
                // Stop selected item
                if (audioService != null && playlist != null) {
                    boolean inSelectedList = playlist.isSamePlaylist(audioService
                            .getPlaylist())
                            && playlist.isCurrentIndex(i);
                    if (inSelectedList) {
                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        startService(new Intent(
                                audioService.getStopAction(), null,
                                this, audioService.getClass()));
                    }
                }
                break;
            case 18:
                // Clear bookmark for selected item
                if (audioService != null && playlist != null) {
                    boolean changed;
                    // The service bookmark is cleared only for its current track. The cache
                    // bookmark is cleared by item key whenever the cache service is bound.
                    boolean inSelectedList = playlist.isSamePlaylist(audioService
                            .getPlaylist())
                            && playlist.isCurrentIndex(i);
                    if (inSelectedList) {
                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        // Rewinds the playing track in the service itself, in addition to clearing
                        // the stored progress below.
                        audioService.seekTo(0);
                        if (audioCacheService != null)
                            audioCacheService.setProgress(playlist.getUri(i), 0);
                        changed = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getUri(i), 0);
                        changed = true;
                    } else {
                        // With no cache service and another selected row, nothing changes and no
                        // redraw happens.
                        changed = false;
                    }
                    // Force the list adapter to redraw
                    if (changed) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 19:
                // Delete selected item from the cache
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(i);
                    if (audioItem != null) {
                        if (audioCacheService != null) {
                            // Like the download cases, a bound service is called directly and
                            // otherwise a DELETE intent carries the URI.
                            audioCacheService.deleteItem(audioItem
                                    .getUri());
                        } else {
                            Intent intent = new Intent(
                                    "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
                                    null, this.getApplicationContext(),
                                    AudioCacheService.class);
                            intent.putExtra(
                                    "com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                    audioItem.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            default:
                // Unknown groups return super's result directly and skip the result = true below.
                return super.onContextItemSelected(item);
            }
            // Every handled group reports the item as consumed, including one whose enable switch
            // was off and so did nothing.
            result = true;
        } else {
            // An item id of INVALID_POSITION means no list row, so the default handling decides.
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Sets up the views and loads the playlist.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: the stub lookup and every findViewById below depend on this layout
        // being set.
        setContentView(com.ixnenex.keyboarddangdut.organtunggal.R.layout.audio_list);

        // Inflate the music controls stub
        ViewStub musicControlsStub = (ViewStub) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.music_controls);
        if (musicControlsStub != null) {
            musicControlsStub
                    .setLayoutResource(com.ixnenex.keyboarddangdut.organtunggal.R.layout.music_controls);
            // With View.NO_ID the inflated root keeps the id from its own layout.
            musicControlsStub.setInflatedId(View.NO_ID);
            // A view stub can be inflated only once, and onCreate is the only place this one is
            // inflated.
            View inflated = musicControlsStub.inflate();
            if (inflated == null) {
                // Hides the stub so it takes no space when inflation produced no view.
                musicControlsStub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) inflated
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.track_title);
                if (trackTitle != null) {
                    try {
                        // A parse failure leaves the layout's text color.
                        int textColor = ColorParser.parseColor("#bebebe");
                        trackTitle.setTextColor(textColor);
                    } catch (IllegalArgumentException e) {
                        // We will use the default text color
                    }
                }
            }
        }

        // Looked up only after the stub inflation above, since views in the controls layout do not
        // exist before it.
        if (playButton == null)
            playButton = (ImageButton) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.play);
        // A layout without a play button simply gets no listener. updatePlayPauseButtons looks it
        // up again later.
        if (playButton != null)
            playButton.setOnClickListener(this);

        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.pause);
        if (pauseButton != null)
            pauseButton.setOnClickListener(this);

        // prev and next are not kept in fields, since only their click registration is needed.
        ImageButton button = (ImageButton) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.prev);
        if (button != null)
            button.setOnClickListener(this);

        button = (ImageButton) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.next);
        if (button != null)
            button.setOnClickListener(this);
        
        // The boxes around the indicators take the clicks, so the whole frame toggles shuffle or
        // repeat.
        View frame = findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.indicator_shuffle_box);
        if (frame != null)
            frame.setOnClickListener(this);

        frame = findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.indicator_repeat_box);
        if (frame != null)
            frame.setOnClickListener(this);

        // Get the theme we're using
        if (themeId == -1)
            themeId = ActivityHelper.getThemeId((Context) this);

        // Set up the action bar
        ActionBar ab = getSupportActionBar();
        // Without an action bar, neither home-as-up nor the theme is applied.
        if (ab != null) {
            // This tag names this screen to the shared HomeUpPolicy when deciding on the
            // home-as-up arrow.
            String activityTag = "list";
            ActivityHelper.setupActionBar(ab, false,
                    themeHelper.shouldUseHomeAsUp(this, activityTag));
            ActivityHelper.applyTheme(this, ab, themeId);
        }

        ListView lv = getListView();
        // Long presses on rows reach onCreateContextMenu only after this registration.
        registerForContextMenu(lv);

        // Load the background image and apply it
        backgroundImage = (ImageView) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.background_image);
        // The image set here is cleared again in onDestroy.
        if (backgroundImage != null)
            ImageLoader
                    .loadImage(backgroundImage,
                            getResources(),
                            com.ixnenex.keyboarddangdut.organtunggal.R.drawable.audio158769_background_image);

        // Set the background frosting
        View frosting = findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.background_frosting);
        // The alpha 0x7f is 127 of 255, so the frosting is about half transparent over 0x333333.
        if (frosting != null)
            frosting.setBackgroundColor(0x7f333333);

        // Set from the saved state and used below to choose the maximum age passed to
        // requestPlaylistLoad.
        boolean restoreTrackInfoDialog = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            // Restoring this keeps a URL marked as not to be looked up again across recreation.
            lastHtml = savedInstanceState.getString("LastBad7Html");
            String debugMessage = "got mLastBad7Html: " + lastHtml;
            // getParcelable gives null when the key is absent. onSaveInstanceState leaves the key
            // out when no fetch was running.
            trackInfoItem = (AudioItem) savedInstanceState
                    .getParcelable("GettingTrackInfo");
            // A saved trackInfoItem means a fetch was in progress. Either that or a showing dialog
            // counts as restoring the dialog.
            restoreTrackInfoDialog = trackInfoItem != null ? true : showingTrackInfo;
            // Try to persist the content of the dialog
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState
                    .getString("TrackInfoShoutcast");
            trackInfoSource = savedInstanceState
                    .getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            // The saved title is shown at once, before the services reconnect and can supply one.
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            // Keep the activity showing the refresh progress
            progressPending = savedInstanceState
                    .getBoolean("StartProgressWhenActionReady");

            // Keep the activity showing the refresh button
            needRefreshAction = savedInstanceState
                    .getBoolean("NeedRefreshAction");

            // Restored so onRestart and onStop still know whether this playlist goes through the
            // manager.
            playlistIsExpandable = savedInstanceState
                    .getBoolean("PlaylistIsExpandable");
        }
        // True only on a fresh start. bindListView uses it to start playback once.
        needsScrollRestore = (savedInstanceState == null);

        // While the manager is busy, no load is requested here; its broadcast delivers the
        // playlist to PlaylistManagerReceiver. After recreation, playlistIsExpandable and
        // needRefreshAction already came from the saved state, so they are only recomputed on a
        // fresh start.
        if (Audio158769_PlaylistManager.isLoadingOrExpanding(this)) {
            // The playlist manager is busy; its broadcast will deliver the
            // playlist (see PlaylistManagerReceiver).
            if (savedInstanceState == null) {
                // Computed from the track type and file arrays. The same call in the else branch
                // makes both paths agree.
                playlistIsExpandable = Playlist
                        .isExpandable(
                                this,
                                com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_types,
                                com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_files);
                // On a fresh start the refresh action is offered exactly when the playlist is
                // expandable.
                this.needRefreshAction = playlistIsExpandable;
            }
            // isExpanding is narrower than isLoadingOrExpanding, so a plain load in progress shows
            // no progress indicator.
            if (Audio158769_PlaylistManager.isExpanding(this)) {
                // If the manager is expanding, display the progress indicator
                showRefreshProgress();
            }
        } else {
            playlistIsExpandable = Playlist
                    .isExpandable(
                            this,
                            com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_types,
                            com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_files);
            if (playlistIsExpandable) {
                // Let the playlist manager load the saved playlist
                this.needRefreshAction = true;
                // 86400000 ms is 24 h × 60 × 60 × 1000, the maximum age of the saved playlist.
                // While a track info dialog is being restored, 0 is passed instead.
                requestPlaylistLoad(!showingTrackInfo && !restoreTrackInfoDialog ? 86400000L
                        : 0L);
            } else {
                // A non-expandable playlist is built synchronously from the resource arrays. The
                // key must match the one in expandPlaylist. Play order and repeat mode come from
                // the preferences, not from the service.
                playlist = new PlaylistExpander(this)
                        .setFolder("Audio158769/playlist_628928_643747_158769")
                        .addTracks(
                                this,
                                com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_files,
                                com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_titles,
                                com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_descriptions,
                                com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();

                // audioService is still null here because binding starts in onStart. So the
                // auto-play check in bindListView does nothing on this call and needsScrollRestore
                // stays true for a later bind.
                bindListView(lv);
            }
        }

        // Set this activity to react to volume button hard presses by
        // adjusting music volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The helper gets the content layout here and is then notified from each lifecycle method
        // below.
        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.contentLayout));

        ActivityHelper2.init(this);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        if (display != null) {
            // The rotation at creation is kept in lastRotation. A missing display leaves it at -1.
            lastRotation = display.getRotation();
        }
    }

    /**
     * Handle long clicks on the ListView.
     */
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The cast holds because the ListView registered in onCreate is the only view with a
        // context menu here.
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Items are added with acmi.position as their id, so onContextItemSelected adds listOffset
        // again to reach the same index.
        int i = acmi.position + listOffset;
        // An invalid index produces no menu items at all. A valid index whose item is null still
        // offers the sound and share items under a generic title.
        if (playlist != null && playlist.isValidIndex(i)) {
            AudioItem audioItem = playlist.getItem(i);
            if (audioItem != null) {
                // Only a non-null item gets the Track info entry, since group 6 reads the item's
                // metadata.
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(
                        6, // GroupId: Track info
                        acmi.position, 0, // MenuId, Order
                        com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_title);
            }
            // The ringtone item appears only where hasTelephony() is true. setAsSound checks this
            // again.
            if (ringtoneEnabled && hasTelephony()) {
                // This menu adds only groups 1 to 4 and 6, each with the row as item id and order
                // 0.
                menu.add(
                        1, // GroupId: Ringtone
                        acmi.position, 0, // MenuId, Order
                        com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(
                        2, // GroupId: Notification sound
                        acmi.position, 0, // MenuId, Order
                        com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(
                        3, // GroupId: Alarm sound
                        acmi.position, 0, // MenuId, Order
                        com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(
                        4, // GroupId: Share
                        acmi.position, 0, // MenuId, Order
                        com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Callback for creating dialogs that are managed (saved and restored) for
     * you by the activity.
     */
    protected Dialog onCreateDialog(int id) {
        final AlertDialog.Builder b;
        Dialog d = null;
        ProgressDialog pd;
        // Ids in use: 3 is the progress shown while fetching, 2 the result dialog and 0 the about
        // dialog. Any other id goes to super.
        switch (id) {
        case 3:
            // Show progress while the track info is read
            pd = new ProgressDialog(this);
            d = pd;
            pd.setMessage(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.getting_track_info));
            // Indeterminate, since none of the fetch tasks report progress here.
            pd.setIndeterminate(true);
            // Cancelling the progress dialog is handed to Audio158769TaskCancelListener with this
            // activity.
            pd.setOnCancelListener(new Audio158769TaskCancelListener(this));
            break;
        case 2:
            // The track info dialog
            LayoutInflater inflater = LayoutInflater.from(this);
            // trackInfoView is kept for onPrepareDialog and onSaveInstanceState, which read its
            // child views.
            trackInfoView = inflater.inflate(
                    com.ixnenex.keyboarddangdut.organtunggal.R.layout.audio_track_info, null);
            // The OK button and cancelling both go to listeners that receive this activity.
            b = new AlertDialog.Builder(this)
                    .setTitle(
                            com.ixnenex.keyboarddangdut.organtunggal.R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new Audio158769ClickListener(this))
                    .setOnCancelListener(new Audio158769CancelListener(this));
            // For a managed dialog the activity calls onCreateDialog once per id and
            // onPrepareDialog before each show, so the fields are filled there and not here.
            d = b.create();
            break;
        case 0:
            // The about dialog is built entirely by AboutDialogBuilder.
            d = AboutDialogBuilder.createAboutDialog(this);
            break;
        default:
            d = super.onCreateDialog(id);
            break;
        }
        return d;
    }

    /**
     * Add our menu items to the ActionBar.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(com.ixnenex.keyboarddangdut.organtunggal.R.menu.audio_list_options_menu,
                menu);

        if (shareMenuEnabled) {
            MenuItem share = menu
                    .findItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.share);
            if (share != null) {
                // The provider comes from the share item in the menu just inflated. A null
                // provider leaves the item without an intent.
                ShareActionProvider shareProvider = (ShareActionProvider) share
                        .getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    // The share intent is fixed when the menu is created, so it describes the
                    // track current at that time.
                    shareProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            // Removed entirely when sharing from the menu is off, so no share action is shown.
            menu.removeItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.share);
        }

        // Both menus are inflated into the same Menu before the refresh item is looked up below.
        inflater.inflate(com.ixnenex.keyboarddangdut.organtunggal.R.menu.default_options_menu,
                menu);

        // The refresh item is kept only when needed. A start that was deferred runs now that the
        // item exists.
        if (needRefreshAction) {
            refreshItem = menu
                    .findItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.refresh);
            if (progressPending)
                showRefreshProgress();
        } else {
            refreshItem = null;
            // Removed so an item that would do nothing is not shown.
            menu.removeItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.refresh);
        }
        // The result of super decides whether the menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called back after finish() is called and shutdown is complete.
     */
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        // The running track info task is cancelled with interruption before the references are
        // dropped.
        if (trackInfoTask != null) {
            // Interruption is requested because the activity is going away and the result can no
            // longer be shown.
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;

        // Forget everything about the service
        audioService = null;

        // Release the background image
        if (backgroundImage != null) {
            // Both drawables are cleared so the view no longer refers to the loaded image, and the
            // field is dropped after.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * Play the clicked track.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // For example, row 2 with listOffset 0 plays track 2.
        int i = listOffset + position;
        // Negative indexes are ignored.
        if (i >= 0) {
            playTrack(i);
        }
        // super runs after playTrack, so the default click handling still takes place.
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Handle clicks on the menu items in the action bar.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
        // Stop counts as handled even when no service is bound and nothing is sent.
        case com.ixnenex.keyboarddangdut.organtunggal.R.id.stop:
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null,
                        this, audioService.getClass()));
            }
            handled = true;
            break;

        // The saved position is written to the activity preferences before the expansion request
        // goes out.
        case com.ixnenex.keyboarddangdut.organtunggal.R.id.refresh:
            // Save the list state so it can be restored when done
            saveListState();

            // The position saved just above is restored by bindListView once the expanded playlist
            // arrives.
            expandPlaylist();

            handled = true;
            break;

        case com.ixnenex.keyboarddangdut.organtunggal.R.id.share:
            // Built at tap time, so it describes the track current now, unlike the provider intent
            // fixed when the menu was created.
            startActivity(createShareIntent());
            handled = true;
            break;

        case com.ixnenex.keyboarddangdut.organtunggal.R.id.shuffle_mode_on:
            // handled stays false for the shuffle items, so they are still offered to
            // ActivityHelper and super below.
            setShuffleMode(PlayOrder.SHUFFLE, null);
            break;

        case com.ixnenex.keyboarddangdut.organtunggal.R.id.shuffle_mode_off:
            setShuffleMode(PlayOrder.SEQUENTIAL, null);
            break;

        // The repeat items count as handled only when a playlist exists. Without one,
        // setRepeatMode is not called and the item passes on.
        case com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_off: {
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                handled = true;
            }
            break;
        }

        case com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_single: {
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                handled = true;
            }
            break;
        }

        case com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_all: {
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                handled = true;
            }
            break;
        }

        case com.ixnenex.keyboarddangdut.organtunggal.R.id.goto_current_track: {
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                // setSelection takes a list row, so listOffset is subtracted. For example, index 7
                // with offset 0 selects row 7.
                getListView().setSelection(playlist.getCurrentIndex() - listOffset);
            } else {
                Toast.makeText(this,
                        com.ixnenex.keyboarddangdut.organtunggal.R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
            }
            handled = true;
            break;
        }
        }
        // Short-circuits: ActivityHelper sees the item only when no case above handled it, and
        // super only when neither did.
        return handled || ActivityHelper.handleMenuItem(this, item)
                || super.onOptionsItemSelected(item);
    }

    /**
     * Called when activity goes into the background.
     */
    protected void onPause() {
        LifecycleHelper.onPause(this);
        // super runs first, then the list position and playback state are written through
        // saveListState.
        super.onPause();

        // Remember the list position
        saveListState();

        // onRetainNonConfigurationInstance runs after onPause, so the flag stays true through the
        // onDestroy of a configuration change.
        retainingConfig = false;
    }

    /**
     * Fills in the track info dialog or starts reading the track info.
     */
    protected void onPrepareDialog(int id, Dialog d) {
        super.onPrepareDialog(id, d);
        // Dialog 2 is filled only while showingTrackInfo is true and its view exists. Each empty
        // field hides its heading, line and text.
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                // Unlike the other sections, a missing title is never hidden. It shows the
                // track_has_no_title text instead.
                TextView tv = (TextView) trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.title_text);
                if (tv != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        tv.setText(trackInfoTitle);
                    } else {
                        tv.setText(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.track_has_no_title));
                    }
                }
                // Heading, line and text are looked up and null-checked separately, so a layout
                // lacking one part still fills the others.
                View artistHeading = trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.artist_heading);
                View artistLine = trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.artist_line);
                tv = (TextView) trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.VISIBLE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.VISIBLE);
                    if (tv != null) {
                        tv.setText(trackInfoArtist);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.GONE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.GONE);
                    if (tv != null)
                        tv.setVisibility(View.GONE);
                }
                View albumHeading = trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.album_heading);
                View albumLine = trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.album_line);
                tv = (TextView) trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.VISIBLE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.VISIBLE);
                    if (tv != null) {
                        tv.setText(trackInfoAlbum);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.GONE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.GONE);
                    if (tv != null)
                        tv.setVisibility(View.GONE);
                }
                View yearHeading = trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.year_heading);
                View yearLine = trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.year_line);
                tv = (TextView) trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.VISIBLE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.VISIBLE);
                    if (tv != null) {
                        tv.setText(trackInfoYear);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.GONE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.GONE);
                    if (tv != null)
                        tv.setVisibility(View.GONE);
                }
                View shoutcastHeading = trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.shoutcast_line);
                tv = (TextView) trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    if (shoutcastLine != null)
                        shoutcastLine.setVisibility(View.VISIBLE);
                    if (tv != null) {
                        tv.setText(trackInfoShoutcast);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.GONE);
                    if (shoutcastLine != null)
                        shoutcastLine.setVisibility(View.GONE);
                    if (tv != null)
                        tv.setVisibility(View.GONE);
                }
                View descriptionHeading = trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.description_heading);
                View descriptionLine = trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.description_line);
                tv = (TextView) trackInfoView
                        .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.description_text);
                if (trackInfoSource != null
                        && trackInfoSource.length() > 0) {
                    if (descriptionHeading != null)
                        descriptionHeading.setVisibility(View.VISIBLE);
                    if (descriptionLine != null)
                        descriptionLine.setVisibility(View.VISIBLE);
                    if (tv != null) {
                        tv.setText(trackInfoSource);
                        tv.setVisibility(View.VISIBLE);
                        // The scroll runnable is posted only in the description branch, after the
                        // text is set.
                        ScrollView sv = (ScrollView) trackInfoView
                                .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.scrollview);
                        if (sv != null) {
                            // Scroll once the contents have been laid out
                            sv.post(new Audio158769ScrollRunnable(this, sv));
                        }
                    }
                } else {
                    if (descriptionHeading != null)
                        descriptionHeading.setVisibility(View.GONE);
                    if (descriptionLine != null)
                        descriptionLine.setVisibility(View.GONE);
                    if (tv != null)
                        tv.setVisibility(View.GONE);
                }
            }
        } else if (id == 3) {
            // Start reading the track info; the result is shown in dialog 2
            AudioItem audioItem = trackInfoItem;
            if (audioItem != null) {
                // Live streams and files take different readers. Both paths end with the result
                // reaching dialog 2.
                if (audioItem.getType().isLive()) {
                    // Live stream: read its metadata unless this URL is the
                    // one not to look up again
                    String streamUrl = audioItem.getUri();
                    // A null URL never counts as different, so it takes the empty-metadata path. A
                    // URL equal to lastHtml is not looked up again.
                    boolean isDifferent = isDifferentFromLast(streamUrl);
                    if (isDifferent) {
                        trackInfoItem = audioItem;
                        // The listener receives the stream metadata or an error for this item and
                        // this activity.
                        AltItemErrorListener fetchListener = new AltItemErrorListener(
                                this, audioItem);
                        MetadataFetchTask task = new MetadataFetchTask(fetchListener);
                        trackInfoTask = task;
                        // The task is stored in trackInfoTask before execute, so onDestroy can
                        // cancel it from the start.
                        task.execute(new String[] { streamUrl });
                    } else {
                        // StreamMetadata.empty() makes showStreamMetadata show only the title and
                        // description.
                        fetchTrackInfo(audioItem, StreamMetadata.empty());
                    }
                } else {
                    // Assigned again so the item stays recorded while the fetch runs and
                    // onSaveInstanceState can save it.
                    trackInfoItem = audioItem;
                    Audio158769TrackInfoHandler callback = new Audio158769TrackInfoHandler(
                            this, audioItem);
                    // Assets are opened as file descriptors from the application package. Other
                    // items are read by URI.
                    if (audioItem.isAsset()) {
                        // Asset file
                        MetadataLoadTask task = new MetadataLoadTask(callback);
                        trackInfoTask = task;
                        try {
                            String uri = audioItem.getUri();
                            // Asset paths are relative to the playlist folder. For example, folder
                            // "music" and uri "a.mp3" open "music/a.mp3". A null or empty folder
                            // leaves the uri as it is.
                            String folder = playlist != null ? playlist.getFolder()
                                    : "Audio158769/playlist_628928_643747_158769";
                            if (folder != null && !"".equals(folder))
                                uri = folder + "/" + uri;
                            // openFd throws an IOException for a missing path or an asset stored
                            // compressed, and both end in the catch below.
                            task.execute(new AssetFileDescriptor[] { getAssets()
                                    .openFd(uri) });
                        } catch (IOException e) {
                            // The task and item are cleared so the fetch counts as finished. The
                            // error is posted so it runs after onPrepareDialog returns.
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                // The failure display is posted to the handler with the item, so
                                // it runs after this method returns.
                                handler.post(new Audio158769ShowTrackRunnable(
                                        this, audioItem));
                            }
                        }
                    } else {
                        // Regular file
                        StreamMetadataTask task = new StreamMetadataTask(callback);
                        // As in the asset branch, the task is recorded before it starts.
                        trackInfoTask = task;
                        task.execute(new String[] { audioItem.getUri() });
                    }
                }
            } else {
                // No item to show info about
                if (this.handler != null) {
                    // Posted rather than run inline because this runs inside onPrepareDialog.
                    handler.post(new Audio158769TrackInfoErrorRunnable(this));
                }
            }
        }

    }

    /**
     * Update sound options before the menu is displayed
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before each display of the menu, so the radio checks also follow changes made
        // through the indicator boxes.
        MenuItem item = menu
                .findItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                // Checks the radio item that matches the stored mode. An unknown repeat mode shows
                // as off.
                MenuItem selection = subMenu
                        .findItem(getShuffleMode() == PlayOrder.SEQUENTIAL ? com.ixnenex.keyboarddangdut.organtunggal.R.id.shuffle_mode_off
                                : com.ixnenex.keyboarddangdut.organtunggal.R.id.shuffle_mode_on);
                if (selection != null)
                    selection.setChecked(true);
            }
        }
        item = menu
                .findItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                RepeatMode mode = getRepeatMode();
                int id;
                switch (mode) {
                case OFF:
                    id = com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    id = com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    id = com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_all;
                    break;
                default:
                    id = com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_off;
                    break;
                }
                // The checked item always matches the stored repeat mode, which setRepeatMode
                // writes.
                MenuItem selection = subMenu.findItem(id);
                if (selection != null)
                    selection.setChecked(true);
            }
        }

        // super decides whether the menu is shown.
        return super.onPrepareOptionsMenu(menu);
    }

    protected void onRestart() {
        // Runs only when the activity returns from being stopped, before onStart.
        super.onRestart();

        // Pick up a playlist the manager expanded or saved meanwhile
        if (playlistIsExpandable) {
            LifecycleHelper.onRestart();
            // Only expandable playlists are refreshed. EXPANDED triggers another expansion, and
            // SAVED reloads with a 24 h maximum age.
            PlaylistStatus status = Audio158769_PlaylistManager
                    .getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // 86400000 ms is the same 24 h limit used by onCreate.
                requestPlaylistLoad(86400000L);
            }
        }
    }

    /**
     * Restore instance state that was saved in onSaveInstanceState().
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The platform calls this only when there is saved state, so the bundle is not null here.
        super.onRestoreInstanceState(savedInstanceState);
        // Restore the state before onResume so onResume can update these
        listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * Resume a paused session.
     */
    protected void onResume() {
        super.onResume();

        // Restore the list position
        if (listState != null) {
            // Applied once and then cleared, so later resumes do not jump back.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        
        // Notified after the list position is restored.
        LifecycleHelper.onResume(this);
    }

    /**
     * Notes that the configuration is being retained.
     */
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        // super's value is returned unchanged. Only the flag is recorded here.
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Save instance state so it can be restored later.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also kept in listState, so if this instance resumes without being recreated, onResume
        // applies the same position.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        // Saved only while a fetch is running. onCreate treats its presence as a fetch in
        // progress.
        if (this.trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
        }
        // Stored even when null. getString then restores null.
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View v = trackInfoView
                    .findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.scrollview);
            if (v != null) {
                // The scroll offset is captured only while the dialog shows. Otherwise the key is
                // absent and restores as 0.
                trackInfoScrollY = v.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        // The text fields are saved every time, whether or not the dialog shows.
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoSource);

        // Restart the progress indicator when activity is restored
        outState.putBoolean("StartProgressWhenActionReady", progressPending);

        // We need to restore the button
        outState.putBoolean("NeedRefreshAction", needRefreshAction);

        // We need to know whether the playlist is expandable
        outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);

        // The status
        outState.putString("StatusText", statusText);
    }

    /**
     * Called when the activity becomes visible to the user. Binds to the audio
     * service and registers the broadcast receivers.
     */
    protected void onStart() {
        super.onStart();

        LifecycleHelper.onStart(this);
        
        // The action bar is themed again on every start.
        ActivityHelper.updateActionBar(getSupportActionBar(), themeId);

        // Get podcast view preferences
        playerType = PodcastPreferences.getPlayerType(this);

        // If we're already bound or binding, no need to do it again here
        if (!serviceBound && !bindPending) {
            // Set before bindService so that a second onStart or playTrack during a pending bind
            // does not bind twice. onStop clears it only together with serviceBound.
            bindPending = true;
            // The START action and the service class address the playback service. This intent is
            // used for binding only.
            Intent i = new Intent(
                    "com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null,
                    this, AudioService.class);
            i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            // BIND_AUTO_CREATE creates each service if it is not running, so binding alone brings
            // both up.
            bindService(
                    i,
                    audioConnection,
                    Context.BIND_AUTO_CREATE);
            // Bound under the same guard as the playback service, so both bindings are made or
            // skipped together.
            bindService(
                    new Intent(this, AudioCacheService.class),
                    cacheConnection,
                    Context.BIND_AUTO_CREATE);
        }

        // Set up the receiver for messages about the state of the
        // player and for new track titles
        if (audioServiceReceiver == null) {
            // Each receiver is registered only while its field is null. onStop unregisters it and
            // nulls the field, so each start and stop pair registers exactly once.
            IntentFilter filter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            // Adding CATEGORY_DEFAULT lets broadcasts that carry that category still match this
            // filter.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, filter);
        }

        // Set up the receiver for messages about the state of the set
        // ringtone operation
        if (setRingtoneReceiver == null) {
            // The ringtone receiver listens for the success and error broadcasts of
            // SetRingtoneService.
            IntentFilter filter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
                registerReceiver(setRingtoneReceiver, filter);
        }

        // Set up the receiver for messages about the state of the
        // playlist manager
        if (playlistManagerReceiver == null) {
            // The five actions match the branches of PlaylistManagerReceiver.onReceive.
            IntentFilter filter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
                registerReceiver(playlistManagerReceiver, filter);
        }

        // Update the playback controls
        updatePlaybackControls();
    }

    /**
     * Called when the activity is no longer visible. Saves the playlist,
     * unbinds from the service and unregisters the receivers.
     */
    protected void onStop() {
        // super runs first. The save, unbind and unregister steps follow.
        super.onStop();

        // Save the playlist
        if (playlistIsExpandable
                && !Audio158769_PlaylistManager
                        .isSavingOrExpanding(this)) {
            // Skipped while the manager is already saving or expanding, so two writes do not
            // compete.
            savePlaylist();
        }

        // If we are running a metadata task, cancel it
        if (metadataTask != null) {
            metadataTask.cancel(true);
            // Cleared so updateCacheStates creates a new task next time.
            metadataTask = null;
        }

        // Unbind from the service
        if (serviceBound) {
            // Unbinding only when bound. bindPending is reset together with serviceBound.
            unbindService(audioConnection);
            unbindService(cacheConnection);
            // Both flags are reset, so the next onStart binds again.
            serviceBound = false;
            bindPending = false;
        }

        // Disconnect the receiver if we have one
        if (audioServiceReceiver != null) {
            // Each receiver is unregistered before its field is cleared, pairing with the single
            // registration in onStart.
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        // Disconnect the receiver if we have one
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        // Disconnect the receiver if we have one
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Forget the views that are looked up again in onStart
        trackTitleView = null;
        // Looked up again by updatePlaybackControls in the next onStart.
        seekBar = null;

        // The receivers were unregistered just above, so a PLAYLIST_EXPANDED broadcast could no
        // longer hide the progress. It is hidden here instead.
        hideRefreshProgress();

        // The helper is notified last, after all cleanup.
        LifecycleHelper.onStop(this);
    }

    /**
     * Empty override. Leaving the screen triggers no work here.
     */
    protected void onUserLeaveHint() {
    }

    /**
     * Builds the "listening to" text for a track.
     * 
     * @param item
     *            the track to describe
     */
    private String describeTrack(AudioItem item) {
        // Starts empty, so a null item or one with neither title nor URI gives an empty lead-in.
        String leadIn = "";
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                // See what fields we have
                String album = item.getAlbum();
                String artist = item.getArtist();
                String year = item.getYear();
                // A field counts only when non-null and non-empty.
                boolean haveAlbum = album != null && album.length() > 0;
                boolean haveArtist = artist != null && artist.length() > 0;
                boolean haveYear = year != null && year.length() > 0;
                if (haveAlbum || haveArtist || haveYear) {
                    // Builds "Title (album, artist, year)" from the fields present. For example,
                    // title "Song", album "Album" and artist "Artist" give "Song (Album, Artist)".
                    // With no extra fields the title stays bare.
                    title = title + " (";
                    if (haveAlbum) {
                        title = title + album;
                        if (haveArtist)
                            title = title + ", " + artist;
                        if (haveYear)
                            title = title + ", " + year;
                    } else if (haveArtist) {
                        title = title + artist;
                        if (haveYear)
                            title = title + ", " + year; 
                    } else if (haveYear) {
                        // For example, title "Song" with only year "1999" gives "Song (1999)".
                        title = title + year;
                    }
                    title = title + ")";
                }
                // Set the initial string to the title
                leadIn = title;
                // The URI is appended after a space only when the item allows sharing it.
                if (item.shouldShowUri()) {
                    // The space is added only when the lead-in is not empty.
                    if (leadIn.length() > 0)
                        leadIn += " ";
                    leadIn += item.getUri();
                }
            } else {
                // No title, use the URI
                String uri = item.getUri();
                // With no title, the URI alone is used. With neither, the lead-in stays empty.
                if (uri != null && uri.length() > 0) {
                    leadIn = item.getUri();
                }
            }
        }
        // The lead-in is always wrapped in the listening_to format, including when it is empty or
        // the item is null.
        return getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.listening_to, leadIn);
    }

    /**
     * Sets a track as ringtone, notification or alarm sound.
     * 
     * @param i
     *            the playlist index of the track
     * @param type
     *            one of the RingtoneManager.TYPE constants
     */
    private void setAsSound(int i, int type) {
        // All sound types require mounted external storage. Otherwise only a toast naming the
        // sound type is shown.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem audioItem;
                // An out-of-range index counts as a null item and shows
                // could_not_get_selected_item.
                if (playlist.isValidIndex(i)) {
                    audioItem = playlist.getItem(i);
                } else {
                    audioItem = null;
                }
                if (audioItem != null) {
                    // Live streams cannot become a sound. A ringtone additionally needs telephony,
                    // while notification and alarm sounds do not.
                    if (audioItem.getType().isLive()) {
                        Toast.makeText(this,
                                getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.unable_to_set_live_stream,
                                        getSoundTypeName(type)), Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this,
                                com.ixnenex.keyboarddangdut.organtunggal.R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The item, folder and type go to SetRingtoneService. Its outcome arrives
                        // through SetRingtoneReceiver.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        // The item travels as an extra together with the playlist folder and the
                        // sound type.
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM",
                                audioItem);
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE",
                                type);
                        // Sent to the service, so the outcome arrives later through
                        // SetRingtoneReceiver.
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this,
                            com.ixnenex.keyboarddangdut.organtunggal.R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this,
                        com.ixnenex.keyboarddangdut.organtunggal.R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // The toast names the sound type through getSoundTypeName, which throws for any type
            // other than the three constants.
            Toast.makeText(this,
                    getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.unable_to_set_no_external_storage,
                            getSoundTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Return true if the device has a phone or no telephony manager.
     */
    private boolean hasTelephony() {
        boolean hasImsi = false;
        // For example, a phone reports a phone type other than PHONE_TYPE_NONE and gives true,
        // while a device without telephony reports PHONE_TYPE_NONE and gives false.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as telephony present. Only PHONE_TYPE_NONE counts as
        // absent.
        hasImsi = tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        return hasImsi;
    }

    /**
     * Create the ACTION_SEND intent to share the current track
     * 
     * @return the share intent
     */
    private Intent createShareIntent() {
        String message = "";
        // The service text takes priority only when the service is prepared. The no_track
        // placeholder is never shared.
        if (audioService != null && audioService.hasCurrentTrack()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0
                    && !title.equals(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.no_track))) {
                message = getString(
                        com.ixnenex.keyboarddangdut.organtunggal.R.string.listening_to,
                        title);
            }
            // The URI is appended whenever the item allows it, even if the title check left the
            // message empty; the message is then just the URI.
            AudioItem ai = audioService.getCurrentItem();
            if (ai != null && ai.shouldShowUri()) {
                if (message.length() > 0)
                    message += " ";
                message += ai.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // Without a prepared service, the playlist's current track is described. Index -1
            // means there is none.
            message = describeTrack(playlist.getCurrentItem());
        }
        // The final fallback mentions the app title, so the intent always carries some text.
        if (message.length() == 0) {
            message = getString(
                    com.ixnenex.keyboarddangdut.organtunggal.R.string.listening_to,
                    ActivityHelper.getAppName(this,
                            themeId));
        }
        // Plain text only. The receiving app gets the message as EXTRA_TEXT.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        return intent;
    }

    /**
     * Starts the refresh progress on the refresh action item, or marks it to be
     * started once the item exists. Must be called from the primary thread.
     */
    private void showRefreshProgress() {
        // Without the action item, the start is deferred through progressPending until
        // onCreateOptionsMenu creates the item.
        if (refreshItem != null) {
            // The indeterminate progress layout replaces the refresh icon as the item's action
            // view.
            refreshItem
                    .setActionView(com.ixnenex.keyboarddangdut.organtunggal.R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            // Started in onCreateOptionsMenu()
            progressPending = true;
        }
    }

    /**
     * Stops the refresh progress. Must be called from the primary thread.
     */
    final void hideRefreshProgress() {
        // setActionView(null) brings back the plain refresh item.
        if (refreshItem != null)
            refreshItem.setActionView(null);
        // Also drops a deferred start, so progress pending at onStop is not resumed from this
        // flag.
        progressPending = false;
    }

    /**
     * Updates the playback controls to reflect our current state. Must be
     * called from the primary thread.
     */
    final void updatePlaybackControls() {
        // Get the a reference to the seek bar
        seekBar = (SeekBar) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.seekbar);
        // Without a seek bar in the layout nothing is updated, including the play and pause
        // buttons.
        if (seekBar != null) {
            // The seek bar is enabled only while the service holds our playlist, so seeking never
            // acts on another playlist.
            if (audioService == null || !isServicePlayingPlaylist()) {
                // The service is not playing our playlist
                seekBar.setEnabled(false);
            } else {
                // The service is playing our playlist
                seekBar.setEnabled(true);

                if (audioService.hasCurrentTrack()) {
                    // Maximum and progress both come from the service, so the bar fills as
                    // position nears duration. For example, position 30000 of duration 120000
                    // fills a quarter.
                    seekBar.setMax(audioService.getDuration());

                    // The title is refilled from the service only after trackTitleView was
                    // forgotten, which onStop and playTrack do.
                    if (this.trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    // A position or duration of -1 is shown as "0:00" with the bar at 0.
                    int position = audioService.getPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int totalTime = audioService.getDuration();
                    if (totalTime != -1)
                        setTotalTime(TimeFormatter.format(totalTime));
                    else
                        setTotalTime("0:00");

                    // If we are playing, update the seek bar in a second
                    if (audioService.isPlaying()) {
                        // Schedules the next position update one second later, and only while
                        // playing. Paused or stopped states leave the seek bar still.
                        seekBar.removeCallbacks(positionUpdater);
                        // Callbacks are removed first, so repeated calls keep one pending update
                        // instead of stacking them.
                        seekBar.postDelayed(positionUpdater, 1000L);
                    }
                } else {
                    // With no current track only the bar is reset. The time labels and title keep
                    // their values.
                    seekBar.setProgress(0);
                }

                // Set the listener when the user modifies the seek bar
                seekBar.setOnSeekBarChangeListener(new SeekBarListener9(this));

                // The buttons are updated only in this branch, where the service holds our
                // playlist.
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * Asks the playlist manager to save the playlist. Must be called from the
     * main or UI thread.
     */
    final void savePlaylist() {
        // Create an intent
        Intent i = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.action.SAVE", null,
                this, Audio158769_PlaylistManager.class);
        // The file name must match the one used by requestPlaylistLoad and expandPlaylist, so a
        // later load finds this save.
        i.putExtra(
                "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                "Audio158769_playlist.json");
        // The playlist object travels through the manager's static field, not the intent, so it
        // must be set before startService. The intent carries only the file name.
        Audio158769_PlaylistManager.setCurrentPlaylist(playlist);
        startService(i);
    }

    /**
     * Set up the ListView
     */
    void bindListView(ListView list) {
        // The adapter is created once. Later calls only swap in the new playlist.
        if (list != null) {
            // Create or connect the list adapter
            if (getListAdapter() == null) {
                // The adapter holds the playlist and the fixed row layout for this screen.
                setListAdapter(new PlaylistAdapter(
                        this,
                        playlist,
                        com.ixnenex.keyboarddangdut.organtunggal.R.layout.audio_list_row_audio158769));
            } else {
                // Hand the new playlist to the existing adapter
                PlaylistAdapter listAdapter = (PlaylistAdapter) getListAdapter();
                // A later bind only swaps the playlist, so scroll state and the row views are
                // reused.
                if (listAdapter != null)
                    listAdapter.setPlaylist(playlist);
            }

            // Restore the list position
            SharedPreferences sp = getPreferences(MODE_PRIVATE);
            if (sp != null) {
                // Defaults of 0 put the list at its first row when no position was saved.
                final int listIndex = sp
                        .getInt("listIndex", 0);
                final int listTop = sp.getInt("listTop", 0);
                // Runs on every bind, so a refresh or reload returns to the last saved position.
                getListView().setSelectionFromTop(listIndex, listTop);
            }

            // On a fresh start, start playing if the service is not busy
            // with our playlist
            if (needsScrollRestore && playlist != null && audioService != null) {
                boolean sameAsServicePlaylist = playlist
                        .isSamePlaylist(audioService.getPlaylist());
                // Operator precedence makes this autoplay || (may take over && not ours). A service
                // asking for auto-play always starts track 0. Otherwise track 0 starts only when
                // the service may take over and holds a different playlist.
                if (audioService.shouldAlwaysAutoPlay() || audioService.shouldAutoPlayNewPlaylist() && !sameAsServicePlaylist) {
                    // Track 0 is passed to playTrack, which also sets it as the playlist's current
                    // index.
                    playTrack(0);
                }
                // Cleared only once the service and playlist were both present, so auto-play
                // happens at most once per fresh start.
                needsScrollRestore = false;
            }
            // A cache pass runs on every bind, so the rows show the cache state of the playlist
            // just bound.
            updateCacheStates();
        }
    }

    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates() {
        // Cancelling the running task first keeps at most one pass alive.
        if (metadataTask != null)
            metadataTask.cancel(true);
        metadataTask = new Audio158769CacheRefreshTask();
        // Assigned before execute, so the task can reach the activity once it starts.
        metadataTask.activity = this;
        metadataTask.execute();
    }

    /**
     * Fills the track info fields from stream metadata.
     */
    void showStreamMetadata(AudioItem item, StreamMetadata metadata) {
        // Compared by identity with the shared empty() instance. Any other instance, even one
        // without data, takes the full branch.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // A current song is shown below the item title after a blank line. For example,
            // "Station" and "Song" give "Station", an empty line, then "Song".
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator
                        + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // Five lines separated by the platform line separator: online or offline from a
            // non-zero status, then current and unique listeners, peak, maximum and bitrate.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_status_online)
                            : getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(lineSeparator)
                    .append(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(lineSeparator)
                    .append(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are blanked so onPrepareDialog hides their sections for streams.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        // The description is kept for every stream, so its section shows whenever the item has
        // one.
        trackInfoSource = item.getDescription();
    }

    /**
     * Return true if the cache service holds a file for the URI.
     */
    boolean isCached(String uri) {
        // True only when the cache service is bound, the URI is non-empty and the cached file
        // exists on disk.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getLocalPath(uri)).exists();
    }

    /**
     * Hands a newly loaded playlist to the service, keeping the service's
     * current track when it plays the same playlist.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        // Does nothing when the service is unbound or the new playlist is null.
        if (audioService != null && newPlaylist != null) {
            Playlist current = audioService.getPlaylist();
            if (current != null) {
                Playlist.checkState();
                // This compares against the activity's current playlist field, not newPlaylist.
                // When the contents already match, the index carry-over below is skipped.
                if (!current.isSameInstance(playlist)) {
                    // The service plays some other playlist. Return without handing newPlaylist
                    // over, so the service keeps playing what it has.
                    if (!current.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Carry the service's position into the new playlist. Use the old index only
                    // when its item is still the service's current item. Otherwise search
                    // newPlaylist by item, then by URI. An index of -1, or any invalid index,
                    // leaves newPlaylist's own position unchanged.
                    int index = current.getCurrentIndex();
                    if (index == -1
                            || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            // indexOf searches by item, and indexOfUri is the fallback when no
                            // item matches but one shares the URI. For example, a current item
                            // found only by URI at position 4 gives index 4.
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Reached only when the service already had a playlist. A service without one
                // simply receives newPlaylist below.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            // clearPending follows the handover, as in onClick and playTrack.
            audioService.setPlaylist(newPlaylist);
            audioService.clearPending();
        }
    }

    /**
     * Clears the item whose track info is being read.
     */
    void resetTrackInfo() {
        trackInfoItem = null;
    }

    /**
     * Clears the task that reads the track info.
     */
    void resetPlayback() {
        // Only the reference is dropped. The task itself is not cancelled here.
        trackInfoTask = null;
    }

    /**
     * Resets the saved scroll position of the track info dialog.
     */
    void updateTrackInfoDisplay() {
        trackInfoScrollY = 0;
    }

    static void onCacheServiceLost(Audio158769 activity) {
        // Clears playlistTask on the given activity.
        activity.playlistTask = null;
    }

    static void restoreListFocus(Audio158769 activity) {
        // Clearing it prevents the auto-play in bindListView for the rest of this instance.
        activity.needsScrollRestore = false;
    }

    void fetchTrackInfo(AudioItem audioItem, StreamMetadata metadata) {
        // Clearing both marks the fetch as finished. The result is posted through the handler
        // created with the activity.
        trackInfoTask = null;
        trackInfoItem = null;
        if (handler != null) {
            // The runnable receives the item and metadata and runs on the UI thread after this
            // call returns.
            handler.post(new ShowTrackRunnable3(this, 
                    audioItem, metadata));
        }
    }

    /**
     * Set up the shuffle indicator
     * 
     * @param order
     *            The current play order
     */
    private void updateShuffleIndicator(PlayOrder order) {
        ImageView iv = (ImageView) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.indicator_shuffle);
        // A layout without the indicator view is skipped. Any order other than SHUFFLE shows the
        // off icon.
        if (iv != null) {
            switch (order) {
            case SEQUENTIAL:
                iv.setImageDrawable(getResources()
                        .getDrawable(
                                com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                iv.setImageDrawable(getResources()
                        .getDrawable(
                                com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                iv.setImageDrawable(getResources()
                        .getDrawable(
                                com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    /**
     * Set the shuffle mode to either SEQUENTIAL or SHUFFLE.
     * 
     * @param shuffleMode
     *            the mode to set
     * @param toastMessage
     *            an optional toast message to display
     */
    private void setShuffleMode(PlayOrder shuffleMode, String toastMessage) {
        // Without a local playlist only the service playlist, the indicator and the preference
        // change.
        if (this.playlist != null) {
            // The local playlist is reshuffled on every switch to SHUFFLE. The service playlist is
            // shuffled separately only when it does not match ours.
            playlist.setPlayOrder(shuffleMode);
            if (shuffleMode == PlayOrder.SHUFFLE)
                playlist.shuffle();
        }

        Playlist srv = (audioService != null) ? audioService.getPlaylist() : null;
        if (srv != null) {
            srv.setPlayOrder(shuffleMode);
            if (shuffleMode == PlayOrder.SHUFFLE
                    && (playlist == null ? true : !srv
                            .hasSameOrder(playlist)))
                srv.shuffle();
        }

        // The indicator follows the mode passed in, not a reread preference.
        updateShuffleIndicator(shuffleMode);

        // Save the current shuffle mode to prefs
        SharedPreferences p = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
                Context.MODE_PRIVATE);
        // The preference file name is shared with getShuffleMode, getRepeatMode and setRepeatMode,
        // so all four read and write the same values.
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            if (editor != null) {
                // name() is stored, and getShuffleMode reads it back with valueOf.
                editor.putString(
                        "PLAYLIST_MODE",
                        shuffleMode.name());
                // commit writes synchronously, so getShuffleMode sees the new value immediately.
                editor.commit();
            }
        }

        // Menu callers pass null, so only the indicator box taps show a toast.
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Set up the repeat indicator
     * 
     * @param rm
     *            the repeat mode
     */
    private void updateRepeatIndicator(RepeatMode rm) {
        ImageView iv = (ImageView) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.indicator_repeat);
        // A layout without the indicator is skipped. An unrecognized mode shows the off icon.
        if (iv != null) {
            switch (rm) {
            case OFF:
                iv.setImageDrawable(getResources()
                        .getDrawable(
                                com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                iv.setImageDrawable(getResources()
                        .getDrawable(
                                com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                iv.setImageDrawable(getResources().getDrawable(
                        com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_repeat_all));
                break;
            default:
                iv.setImageDrawable(getResources()
                        .getDrawable(
                                com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /**
     * Update both the shuffle and the repeat indicator from the preferences.
     */
    void updateModeIndicators() {
        // Both indicators are redrawn from the stored preferences, not from the playlist.
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Set the repeat mode to OFF, ONE_TRACK or ALL_TRACKS.
     * 
     * @param repeatMode
     *            the mode value
     * @param toastMessage
     *            a message to be show on screen if not null or zero length
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
        // Applied to the service, then the local playlist. Either may be missing, and the
        // preference is written regardless.
        if (audioService != null)
            audioService.setRepeatMode(repeatMode);
        if (playlist != null)
            playlist.setRepeatMode(repeatMode);
        updateRepeatIndicator(repeatMode);

        // Save the current repeat mode to prefs
        SharedPreferences p = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
                Context.MODE_PRIVATE);
        if (p != null) {
            SharedPreferences.Editor ed = p.edit();
            if (ed != null) {
                ed.putString(
                        "REPEAT_MODE",
                        repeatMode.name());
                // commit writes synchronously, so a getRepeatMode call right after returns the new
                // mode.
                ed.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Set the play or pause stated of the buttons
     * 
     * @param playing
     *            True if we are in the playing state.
     */
    void updatePlayPauseButtons(boolean playing) {
        // Show the pause button only while the service plays our playlist
        boolean showPauseButton = playing && isServicePlayingPlaylist();

        // Looked up lazily in case onCreate found no button.
        if (playButton == null)
            playButton = (ImageButton) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.play);
        // Exactly one of the play and pause buttons is visible. Pause shows only while playing our
        // playlist.
        if (playButton != null) {
            if (showPauseButton)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }

        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.pause);
        if (pauseButton != null) {
            if (showPauseButton)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stops blinking the current time and shows it.
     */
    void stopTimeBlink() {
        // Needs both the animator and the time view. Until setCurrentTime first runs,
        // currentTimeView is null and nothing happens.
        if (progressAnimator != null && currentTimeView != null) {
            progressAnimator.stopBlinking();
            // Forces the time visible after stopping, whatever phase the blink was in.
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts blinking the current time.
     */
    void startTimeBlink() {
        if (progressAnimator != null) {
            // The animator blinks the current time view through the AltVisibilityBlinker given at
            // construction.
            progressAnimator.startBlinking();
        }
    }

    /**
     * Resets the seek bar and the current time.
     */
    void resetSeekBar() {
        // Looked up again because onStop clears the field.
        if (seekBar == null)
            seekBar = (SeekBar) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.seekbar);
        if (seekBar != null)
            seekBar.setProgress(0);
        // The label is reset even when no seek bar exists.
        setCurrentTime("0:00");
    }

    /**
     * Preserves the current state of the ListView
     */
    private void saveListState() {
        // Save the current list position
        int listIndex = this.getListView().getFirstVisiblePosition();
        // getChildAt(0) is the first visible row's view. It is null when the list has no rows,
        // giving top 0.
        View itemView = this.getListView().getChildAt(0);
        // The top offset keeps partially scrolled rows in place. For example, row 5 scrolled 12 px
        // up saves listIndex 5 and listTop -12. bindListView reads both keys back.
        int listTop = itemView == null ? 0 : itemView.getTop();
        // getPreferences is private to this activity and separate from the mode preference file.
        SharedPreferences p = getPreferences(MODE_PRIVATE);
        if (p != null) {
            SharedPreferences.Editor ed = p.edit();
            if (ed != null) {
                ed.putInt("listIndex", listIndex);
                ed.putInt("listTop", listTop);
                // Player state and current track are written only when a playlist exists. Earlier
                // values stay otherwise.
                if (this.playlist != null) {
                    ed.putString("playerState", this.playlist.getPlaybackState()
                            .name());
                    // The index may be -1 when no track is current.
                    ed.putInt("currentTrack", playlist.getCurrentIndex());
                }
                // commit writes synchronously, so bindListView reads the new values right away.
                ed.commit();
            }
        }
    }

    /**
     * Return true if the current playlist in the audio service is the one we
     * are using
     */
    final boolean isServicePlayingPlaylist() {
        // Uses isSamePlaylist rather than isSameInstance, so the two playlist objects may be
        // different instances.
        return audioService != null && playlist != null
                && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Returns true if the URL is not null and differs from lastHtml.
     * 
     * @param html
     *            the stream URL
     */
    boolean isDifferentFromLast(String html) {
        // For example, with lastHtml "a", "b" gives true, "a" gives false and null gives false.
        return html != null && !html.equals(lastHtml);
    }

    /**
     * Play a track and also connect the service if necessary
     */
    void playTrack(int track) {
        // The index is set even when the service is not bound, so the list still shows the
        // selection.
        if (playlist != null)
            playlist.setCurrentIndex(track);
        // The adapter position is used directly as the index here; listOffset is not added.
        AudioItem audioItem = (AudioItem) (getListAdapter()).getItem(track);
        // A null row item does nothing, not even a service call.
        if (audioItem != null) {
            // Without a bound service only the current index changes. No playback starts and no
            // binding is attempted.
            if (audioService != null) {
                // Pass the current playlist to the service
                audioService.setPlaylist(playlist);
                audioService.clearPending();
                audioService.setPendingPlay(false);

                Intent i = new Intent(audioService.getPlayAction(), null, this,
                        audioService.getClass());
                // The play intent carries only TRACK_INDEX here, unlike the play button, which
                // also sets PLAYER_TYPE.
                i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", track);
                startService(i);

                // Forget the track title view
                trackTitleView = null;

                // Binding again with the play intent when unbound. When already bound, the
                // controls are refreshed at once.
                if (!serviceBound) {
                    bindPending = true;
                    // This binds with the play intent itself, whose action is the service's play
                    // action.
                    bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
                } else {
                    // With the service already bound, the controls refresh at once from its state.
                    this.updatePlaybackControls();
                }
            }
        }
    }

    /**
     * Display a message
     */
    private void showToast(String toastMessage) {
        if (toastMessage != null && toastMessage.length() > 0) {
            // One Toast is reused, so a new message replaces the visible one instead of queueing
            // behind it.
            if (toast == null)
                toast = Toast.makeText(this, "",
                        Toast.LENGTH_SHORT);
            // makeText is called once, and later calls only change the text of the same Toast.
            if (toast != null) {
                toast.setText(toastMessage);
                toast.show();
            }
        }
    }

    /**
     * Return the name of the sound type passed in as a parameter.
     * 
     * @param type
     *            one of the RingtoneManager.TYPE constants
     * @return a string name based on the value of the type parameter
     * @throws IllegalArgumentException
     *             for invalid values
     */
    private String getSoundTypeName(int type) {
        String soundType;
        switch (type) {
        case RingtoneManager.TYPE_RINGTONE:
            soundType = getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.ringtone);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            soundType = getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.notification_sound);
            break;
        case RingtoneManager.TYPE_ALARM:
            soundType = getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.alarm_sound);
            break;
        default:
            // Callers pass only the three RingtoneManager constants handled above.
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        // The string is one of the three localized sound names.
        return soundType;
    }

    /**
     * Set the text of the total time label.
     * 
     * @param timeString
     *            the time string to display
     */
    private void setTotalTime(String timeString) {
        // The view is found once and then kept in the field.
        if (totalTimeView == null)
            totalTimeView = (TextView) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(timeString);
    }

    /**
     * Set the current track position.
     * 
     * @param timeString
     *            the time string to display
     */
    final void setCurrentTime(String timeString) {
        // Same lazy lookup as setTotalTime. stopTimeBlink depends on this field being set.
        if (currentTimeView == null)
            currentTimeView = (TextView) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.time_current);
        if (currentTimeView != null)
            currentTimeView.setText(timeString);
    }

    /**
     * Set the text of the Track Title label.
     * 
     * @param title
     *            the title to display
     */
    final void setTrackTitle(String title) {
        // statusText is stored even when the view is missing, so onSaveInstanceState keeps the
        // title across recreation.
        statusText = title;
        // A null view is looked up each call until found.
        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(title);
    }

    /**
     * Asks the playlist manager to expand the playlist. The manager broadcasts
     * when it is done.
     */
    final void expandPlaylist() {
        // Create an intent
        Intent i = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.action.EXPAND",
                null, this.getApplicationContext(),
                Audio158769_PlaylistManager.class);
        // Built without resources, unlike the non-expandable playlist in onCreate. The resource
        // ids go to the manager in the intent instead.
        Playlist srv = new PlaylistExpander(this)
                .setFolder("Audio158769/playlist_628928_643747_158769")
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
        // srv is null only if the builder returns null. In that case the loaded playlist stays and
        // is rebound below.
        if (srv != null) {
            // Set before the EXPAND intent is started; the manager fills this playlist from the
            // resource ids in the extras.
            Audio158769_PlaylistManager.setCurrentPlaylist(srv);

            // The resource ids travel as extras so the manager can read the track arrays itself.
            i.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
                    com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_files);
            i.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
                    com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_titles);
            i.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_descriptions);
            i.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158769_track_types);
            i.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                    "Audio158769_playlist.json");
            // The manager also saves the expanded playlist. Its PLAYLIST_EXPANDED broadcast hides
            // the progress started below.
            i.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            // The manager answers with PLAYLIST_EXPANDED or ERROR, both handled in
            // PlaylistManagerReceiver.
            startService(i);

            // Start the progress indicator
            showRefreshProgress();
        } else {
            // Playlist is null
            Toast t = Toast
                    .makeText(
                            this,
                            com.ixnenex.keyboarddangdut.organtunggal.R.string.unable_to_expand_playlist,
                            Toast.LENGTH_LONG);
            t.show();

            // Bind the currently loaded playlist to our ListView so it is viewable
            // at least
            bindListView(getListView());
        }
    }

    /**
     * Return the repeat mode from the preferences.
     * 
     * @return the value of the repeat mode
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeat = null;
        SharedPreferences p = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
                Context.MODE_PRIVATE);
        // With the preferences present, an absent key yields OFF, because OFF.name() is the
        // default.
        if (p != null) {
            // Enum.valueOf throws for a stored name that is not a RepeatMode constant, so names
            // written by setRepeatMode must stay stable. Because valueOf never returns null, the
            // fallback below runs only when getSharedPreferences returns null.
            repeat = RepeatMode.valueOf(p.getString(
                    "REPEAT_MODE",
                    RepeatMode.OFF.name()));
        }
        // Fail safe if the preferences did not return anything
        if (repeat == null) {
            // The fallback prefers the local playlist, then the service, then OFF.
            if (playlist != null)
                repeat = playlist.getRepeatMode();
            else if (audioService != null)
                repeat = audioService.getRepeatMode();
            else
                repeat = RepeatMode.OFF;
        }
        return repeat;
    }

    /**
     * Return the shuffle mode.
     * 
     * @return the value of the shuffle mode
     */
    final PlayOrder getShuffleMode() {
        PlayOrder shuffle = null;
        SharedPreferences p = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
                Context.MODE_PRIVATE);
        // An absent key yields SEQUENTIAL, because that name is the default.
        if (p != null) {
            // Same rule as getRepeatMode. An unknown stored name throws, and the fallback runs
            // only without a preferences object.
            shuffle = PlayOrder.valueOf(p.getString(
                    "PLAYLIST_MODE",
                    PlayOrder.SEQUENTIAL.name()));
        }
        // Fail safe if preferences did not return anything
        if (shuffle == null) {
            // The fallback order matches getRepeatMode: playlist, then service, then SEQUENTIAL.
            if (playlist != null)
                shuffle = playlist.getPlayOrder();
            else if (audioService != null)
                shuffle = audioService.getPlayOrder();
            else
                shuffle = PlayOrder.SEQUENTIAL;
        }
        return shuffle;
    }

    /**
     * Asks the playlist manager to load the saved playlist.
     * 
     * @param threshold
     *            the maximum age of the saved playlist in milliseconds
     */
    private void requestPlaylistLoad(long threshold) {
        // Create an intent
        Intent i = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.action.LOAD", null,
                this, Audio158769_PlaylistManager.class);
        // The same file name that savePlaylist and expandPlaylist use.
        i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                "Audio158769_playlist.json");
        // The manager receives the maximum age in milliseconds, for example 86400000 for 24 h.
        i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
                threshold);
        // The answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED through
        // PlaylistManagerReceiver.
        startService(i);
    }

    /**
     * Receiver for audio cache service broadcasts.
     */
    public static class AudioCacheServiceReceiver extends BroadcastReceiver {
        /**
         * The activity we are updating.
         */
        Audio158769 activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            Audio158769 sar = activity;
        }
    }

    /**
     * Lets us know the status of the media player.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        /**
         * Registered in onStart and unregistered in onStop, so it reaches the activity only while
         * the activity is started.
         */
        final Audio158769 activity;

        public AudioServiceReceiver(Audio158769 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast is ignored unless the service holds our playlist. This keeps another
            // playlist's state out of these controls.
            String action = intent.getAction();
            // We're only interested in the service playing our playlist
            if (activity.isServicePlayingPlaylist()) {
                if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
                    String stateName = intent.getStringExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                    intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    // The STATE extra must be a PlaybackState name. valueOf throws for null or
                    // unknown names.
                    switch (PlaybackState.valueOf(stateName)) {
                    // Preparing shows the pause button and resets the time to 0:00 before playback
                    // begins.
                    case Preparing:
                        // Update the current track title label
                        if (activity.audioService != null)
                            activity.setTrackTitle(activity.audioService
                                    .getNowPlayingText());
                        activity.updatePlayPauseButtons(true);
                        activity.stopTimeBlink();
                        if (activity.seekBar != null)
                            activity.seekBar.setProgress(0);
                        activity.setCurrentTime("0:00");
                        break;
                    // Stopping resets the bar and time, shows the play button and stops the blink.
                    case Stopped:
                        // Clear the progress bar
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.stopTimeBlink();
                        // Clears the title on stop unless it already shows the no_track
                        // placeholder.
                        if (activity.statusText != null
                                && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    // Playing refreshes the whole control set, which also reschedules the
                    // one-second position update.
                    case Playing:
                        activity.updatePlaybackControls();
                        activity.updatePlayPauseButtons(true);
                        activity.stopTimeBlink();
                        break;
                    // Pausing leaves the bar where it is and blinks the time.
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        activity.startTimeBlink();
                        break;
                    default:
                        break;
                    }
                    // Redraw the list
                    BaseAdapter listAdapter = (BaseAdapter) activity
                            .getListAdapter();
                    // Redrawn after every state change so the rows reflect the new player state.
                    if (listAdapter != null)
                        listAdapter.notifyDataSetChanged();
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED"
                        .equals(action)) {
                    // A missing SEEK_POSITION extra moves the bar to 0.
                    if (activity.seekBar != null) {
                        // Update the seek bar
                        int position = intent
                                .getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(position);
                        activity.setCurrentTime(TimeFormatter.format(position));
                    }
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED"
                        .equals(action)) {
                    // Update the track title
                    String statusString = intent.getStringExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                    if (statusString == null
                            || statusString.length() == 0) {
                        // An empty or missing text shows the no_track placeholder.
                        statusString = activity.getString(R.string.no_track);
                    } else {
                        // While the service is stopped, a non-empty text blanks the title. The
                        // exception is when the title already shows the placeholder.
                        if (activity.audioService != null
                                && activity.audioService.getPlaybackState() == PlaybackState.Stopped
                                && activity.statusText != null
                                && !activity.statusText.equals(activity.getString(R.string.no_track)))
                            statusString = "";
                    }
                    // setTrackTitle also stores the text in statusText, which the checks above
                    // compare against.
                    activity.setTrackTitle(statusString);
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED"
                        .equals(action)) {
                    // Nothing to do
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR"
                        .equals(action)) {
                    String message = intent.getStringExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                    // Errors replace the title. A null message leaves it as it was.
                    if (message != null) {
                        activity.setTrackTitle(message);
                    }
                }
            }
        }
    }

    /**
     * Lets us know the status of the playlist manager.
     */
    public static class PlaylistManagerReceiver extends BroadcastReceiver {
        /**
         * Registered in onStart and unregistered in onStop, like the other receivers.
         */
        final Audio158769 activity;

        public PlaylistManagerReceiver(Audio158769 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // reloadList is computed against the old playlist. For example, a bound service with
            // no playlist gives true, one holding another playlist gives false, and no bound
            // service gives false.
            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_LOADED"
                    .equals(action)) {
                // Hand the new playlist to the service only if it has none
                // or is playing ours
                boolean reloadList = !(activity.audioService == null
                        || activity.audioService.getPlaylist() != null
                        && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
                // Modes are read from the preferences before the playlist is replaced, so the
                // stored modes override whatever the loaded playlist carried.
                RepeatMode repeat = activity.getRepeatMode();
                PlayOrder shuffle = activity.getShuffleMode();

                // Fetch the current playlist from the playlist manager
                Playlist srv = Audio158769_PlaylistManager.getCurrentPlaylist();
                // A null playlist from the manager leaves everything unchanged.
                if (srv != null) {
                    activity.playlist = srv;
                    activity.playlist.setRepeatMode(repeat);
                    activity.playlist.setPlayOrder(shuffle);
                    // Runs before bindListView, so the index carried over from the service is in
                    // place when the rows are drawn.
                    activity.syncServicePlaylist(activity.playlist);
                    activity.bindListView(activity.getListView());
                    activity.updateModeIndicators();
                    // After a load the playlist is saved again. Expansion skips this because the
                    // manager was asked to save after expanding.
                    activity.savePlaylist();
                    // Uses the flag computed before the replacement. audioService is known to be
                    // non-null when the flag is true.
                    if (reloadList) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.clearPending();
                    }
                    // Refreshes the controls against the new playlist after the service handover.
                    activity.updatePlaybackControls();
                    // Restarts the blink for a paused service, since a fresh view has no blink
                    // running.
                    if (activity.audioService != null && activity.isServicePlayingPlaylist()
                            && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                        activity.startTimeBlink();
                    }
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                // No usable saved playlist, so the playlist is built again by expansion.
                activity.expandPlaylist();
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                // Same handover rule as PLAYLIST_LOADED, computed against the playlist before
                // replacement.
                boolean reloadList = !(activity.audioService == null
                        || activity.audioService.getPlaylist() != null
                        && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
                RepeatMode repeat = activity.getRepeatMode();
                PlayOrder shuffle = activity.getShuffleMode();

                // Fetch the current playlist from the playlist manager
                Playlist srv = Audio158769_PlaylistManager.getCurrentPlaylist();
                if (srv != null) {
                    activity.playlist = srv;
                    activity.playlist.setRepeatMode(repeat);
                    activity.playlist.setPlayOrder(shuffle);
                    activity.syncServicePlaylist(activity.playlist);
                    activity.bindListView(activity.getListView());
                    activity.updateModeIndicators();
                    // Only when the flag allowed it does the service receive the expanded playlist
                    // directly.
                    if (reloadList) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.clearPending();
                    }
                }
                // Always hidden once expansion ends, even if the manager had no playlist to hand
                // over.
                activity.hideRefreshProgress();
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(action)) {
                // Ignore broadcasts about finished saving
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.ERROR"
                    .equals(action)) {
                // Handle the PlaylistManager error
                String message = intent.getStringExtra(
                        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
                // A missing STATUS extra ignores the error entirely.
                if (message != null) {
                    // The STATUS extra must be a PlaylistStatus name. Only ERROR_EXPANDING affects
                    // the UI here.
                    PlaylistStatus status = PlaylistStatus.valueOf(message);
                    switch (status) {
                    case ERROR_EXPANDING:
                        // Ends the progress started by expandPlaylist when expansion fails.
                        activity.hideRefreshProgress();
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * Lets us know the status of the set ringtone operation.
     */
    public static class SetRingtoneReceiver extends BroadcastReceiver {
        final Audio158769 activity;

        public SetRingtoneReceiver(Audio158769 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
            }
        }
    }
}
