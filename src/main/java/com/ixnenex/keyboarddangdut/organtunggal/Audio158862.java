/*
 * A list screen that shows a bundled track playlist, drives a bound playback service and offers
 * per-track context actions such as ringtone, sharing, caching and track info. onCreate builds the
 * playlist straight from resource arrays or, when it is expandable, asks the playlist manager
 * service to load a saved copy; the manager receiver then installs the result or falls back to
 * expansion. onStart binds the playback and cache services and registers three broadcast
 * receivers, and onStop saves the playlist, unbinds, unregisters and drops the cached seek bar and
 * title views. Shuffle and repeat modes live in shared preferences and are pushed to both the
 * activity's playlist and the service's. Track info is fetched by background tasks started from
 * onPrepareDialog and shown in a dialog.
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

public class Audio158862 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Keys for the Bundle written in onSaveInstanceState and read in onCreate; renaming one drops
     * that value across a recreation such as a rotation.
     */
    private static final String LAST_BAD_7_HTML = "LastBad7Html";
    private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
    private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
    private static final String STATUS_TEXT = "StatusText";

    /**
     * Ids for showDialog, switched on in onCreateDialog and onPrepareDialog.
     */
    private static final int ABOUT_DIALOG = 0;
    private static final int TRACK_INFO_DIALOG = 2;
    private static final int TASK_DIALOG = 3;
    /**
     * Context menu group ids. onContextItemSelected tells actions apart by group while the item id
     * carries the list position, so each group id must stay distinct.
     */
    private static final int RINGTONE_MENU_GROUP = 1;
    private static final int NOTIFICATION_MENU_GROUP = 2;
    private static final int ALARM_SOUND_MENU_GROUP = 3;
    private static final int SHARE_MENU_GROUP = 4;
    private static final int TRACK_INFO_MENU_GROUP = 6;
    private static final int START_MENU_GROUP = 14;
    private static final int PLAY_MENU_GROUP = 15;
    private static final int PAUSE_MENU_GROUP = 16;
    private static final int STOP_MENU_GROUP = 17;
    private static final int RESTART_MENU_GROUP = 18;
    private static final int DOWNLOAD_MENU_GROUP = 11;
    private static final int RESUME_DOWNLOAD_MENU_GROUP = 12;
    private static final int CANCEL_DOWNLOAD_MENU_GROUP = 13;
    private static final int DELETE_MENU_GROUP = 19;

    static boolean debugLogging = true;
    /**
     * Decides in onCreate whether the action bar shows home as up for the list screen.
     */
    private static HomeUpPolicy themeHelper = new HomeUpPolicy();
    /**
     * -1 means not yet resolved; onCreate reads it from ActivityHelper.getThemeId, and it is then
     * passed to the action bar and app name helpers.
     */
    int theme = -1;
    private View trackInfoView;
    private ImageView backgroundImage;
    /**
     * Track info shown in the info dialog: setTrackInfo fills these, onPrepareDialog displays
     * them, and onSaveInstanceState keeps them across recreation.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose track info is being fetched. Non-null marks a pending fetch; it is saved
     * under GETTING_TRACK_INFO and makes onCreate load the playlist with a zero max age.
     */
    AudioItem trackInfoItem;
    /**
     * The running info task, cancelled in onDestroy and cleared by postTrackInfo.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Compared with a live item's URI in isNewBadHtml; volatile, so a write from any thread is
     * visible to the next read.
     */
    volatile String lastBadHtml;
    private Audio158862$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * One reused toast, so a new message replaces the shown text instead of queueing another
     * toast.
     */
    private Toast toast = null;
    /**
     * onStop unbinds both services only while this is true.
     */
    boolean serviceConnected = false;
    /**
     * Set when a bind is requested so onStart does not bind twice; onStop clears it together with
     * serviceConnected.
     */
    private boolean bindRequested = false;
    /**
     * These flags gate which context menu entries onCreateContextMenu adds and which ones
     * onContextItemSelected acts on.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean hasStarted = false;
    /**
     * True only on a fresh start with no saved state; updateListAdapter clears it once both the
     * playlist and the service exist.
     */
    boolean pendingSelection;
    /**
     * Created with the activity on the main thread, so runnables posted from the track info paths
     * run there.
     */
    private final Handler handler = new Handler();

    /**
     * Display rotation recorded at the end of onCreate; -1 until then.
     */
    private int lastRotation = -1;
    /**
     * The list's playlist. onCreate builds it from resources, or the playlist manager receiver
     * replaces it after a load or an expansion; null until one of those happens.
     */
    Playlist playlist;
    PlaylistLoader playlistLoader;

    /**
     * Whether the playlist goes through the playlist manager: it selects loading over building in
     * onCreate, a save in onStop and a reload in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * The current cache sync pass; updateCacheStates replaces it and onStop cancels it.
     */
    private CacheSyncTask8 syncTask;

    /**
     * Blinks while the service is paused on this playlist; Preparing, Playing and Stopped
     * broadcasts stop it.
     */
    LoadingIndicator loadingIndicator = new LoadingIndicator(new BlinkRunnable16(this));

    /**
     * Receives playback broadcasts from the audio service.
     */
    private Audio158862$AudioServiceReceiver audioServiceReceiver;
    private Audio158862$SetRingtoneReceiver setRingtoneReceiver;

    /**
     * Null until the playback connection provides it and again after onDestroy; uses check it
     * first or go through isServicePlayingPlaylist, which does.
     */
    AudioService audioService;
    boolean cacheServiceConnected;
    AudioCacheService audioCacheService;

    /**
     * Bound in onStart and playTrack, unbound in onStop.
     */
    private ServiceConnection playbackConnection = new PlaybackServiceConnection5(this);

    private ServiceConnection cacheConnection = new CacheServiceConnection19(this);

    /**
     * Posted on the seek bar one second after updateSeekBar runs while the service plays.
     */
    Runnable progressUpdater = new ProgressUpdater8(this);

    /**
     * List scroll state held from onRestoreInstanceState until onResume applies and clears it.
     */
    private Parcelable listState;

    private PlayerType playerType = PlayerType.STREAM;

    /**
     * Shared with the receivers; onStop sets it to null and updateSeekBar looks it up again, so
     * every use needs a null check.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;

    /**
     * Looked up lazily by onCreate and updatePlayPauseButtons; updatePlayPauseButtons shows
     * exactly one of the two.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingConfig;

    /**
     * needRefreshAction keeps the refresh item in the options menu; progressPending records a
     * showProgress call made before that item existed.
     */
    private boolean needRefreshAction;
    private boolean progressPending;
    private MenuItem refreshItem;

    /**
     * Whether the track info dialog is up; it forces a zero max age in onCreate and decides
     * whether the scroll position is saved.
     */
    boolean showingTrackInfo;

    /**
     * Text last shown as the track title.
     */
    String statusText;

    /**
     * Added to a list position to get a playlist index in clicks and context menus, and subtracted
     * when scrolling to the current track.
     */
    private int listOffset;

    /** 
     * Sets the track at the given index as ringtone, notification or alarm
     * sound.
     */
    private void setAsRingtone(int index, int type) {
        // Checks run in this order: external storage mounted, a playlist, a valid index with an
        // item, not a live stream, and for TYPE_RINGTONE a phone radio; the first failure shows
        // its toast. On success SetRingtoneService gets the item, the playlist folder and the
        // type, and reports back through the SetRingtoneReceiver broadcasts.
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            AudioItem selectedItem = null;
            if (playlist != null) {
                // An index outside the playlist leaves selectedItem null and falls to the
                // could-not-get-item toast.
                if (playlist.isValidIndex(index)) {
                    selectedItem = playlist.getItem(index);
                }
                if (selectedItem != null) {
                    if (selectedItem.getType().isLive()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                                getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    } else if (! isPhone() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM",
                                selectedItem);
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE",
                                type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads playlist.
     */
    private void loadPlaylist(long maxAgeMillis) {
        // Asks the playlist manager to read the named JSON file; the result arrives at the
        // receiver as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED. onCreate passes 0 while track info
        // is showing or pending and otherwise 86400000 ms (24 hours), the same value onRestart
        // uses.
        Intent intent = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.action.LOAD",
                null, this, Audio158862_PlaylistManager.class);
        intent.putExtra(
                "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                "Audio158862_playlist.json");
        intent.putExtra(
                "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMillis);
        startService(intent);
    }

    /**
     * Creates the adapter on the first call and afterwards only swaps its playlist, then restores
     * the scroll position, handles the fresh-start selection and starts a cache sync. A null list
     * view skips all of it, including clearing pendingSelection.
     */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(
                        this, playlist, R.layout.audio_list_row_audio158862);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // After updating the list, restore list position
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                // Values written by saveListState; with none stored the list goes to the first row
                // at offset 0.
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                ListView list = getListView();
                list.setSelectionFromTop(index, top);
            }

            // On a fresh start, track 0 is started when the service asks for auto-play, or when
            // it may take over from a different playlist. The flag is cleared only inside this
            // branch, so it waits until the playlist and the service both exist.
            if (pendingSelection && playlist != null && audioService != null) {
                boolean isSamePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.shouldAlwaysAutoPlay()
                        || (audioService.shouldAutoPlayNewPlaylist() && ! isSamePlaylist)) {
                    playTrack(0);
                }
                pendingSelection = false;
            }
            // Cache states are recomputed after every adapter update, since the playlist behind
            // the rows may have changed.
            updateCacheStates();
        }
    }

    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates() {
        // Cancelling first keeps at most one pass alive; a new task object is made for each pass,
        // and it gets the activity before execute starts it.
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        syncTask = new CacheSyncTask8();
        syncTask.this_activity = this;
        syncTask.execute();
    }
    
    /**
     * Builds the text passed to the listening_to string. Example: title "Song", artist "A", no
     * album and year "1999" give "Song (A, 1999)", and with shouldShowUri "Song (A, 1999) f.mp3".
     * A missing title uses the URI alone, without parentheses or a second URI; a null item gives
     * an empty name.
     */
    private String getItemDescription(AudioItem item) {
        String name = "";
        if (item != null) {
            String title = item.getTitle();
            if (title == null || title.length() <= 0) {
                title = item.getUri();
                if (title != null && title.length() > 0) {
                    name = item.getUri();
                }
            } else {
                name = title;
                
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                
                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);
                
                // Parentheses appear only when at least one of artist, album or year is non-empty;
                // the present ones are joined by commas in that order.
                if (hasArtist || hasAlbum || hasYear) {
                    name += " (";
                    
                    if (hasArtist) {
                        name += artist;
                        
                        if (hasAlbum) {
                            name += ", " + album;
                        }
                        
                        if (hasYear) {
                            name += ", " + year;
                        }
                    } else if (hasAlbum) {
                        name += album;
                        
                        if (hasYear) {
                            name += ", " + year;
                        }
                    } else {
                        if (hasYear) {
                            name += year;
                        }
                    }
                    
                    name += ")";
                }
                
                // If the item has extra text, append the file name.
                if (item.shouldShowUri()) {
                    if (name.length() > 0) {
                        name += " ";
                    }
                    
                    name += item.getUri();
                }
            }
        }
        return this.getString(R.string.listening_to, name);
    }

    /**
     * Fills the track info fields from the item and its stream metadata.
     */
    void setTrackInfo(AudioItem item, StreamMetadata metadata) {
        // The item must be non-null. The comparison is by reference, so only the exact instance
        // from StreamMetadata.empty() counts as no metadata.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                // A non-empty stream song title goes under the item title after a blank line.
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator
                        + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // Five lines: online when status is non-zero and offline otherwise, then current and
            // unique listeners, peak listeners, maximum listeners and bitrate.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are cleared on every call, so onPrepareDialog hides those rows
        // for info set here.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Posts track info.
     */
    void postTrackInfo(AudioItem item, StreamMetadata metadata) {
        // Clearing the task and item first ends the pending state, so onSaveInstanceState stops
        // saving the item and a recreation does not start the fetch again; the runnable then runs
        // on the main thread through the handler.
        trackInfoTask = null;
        trackInfoItem = null;
        if (handler != null) {
            handler.post(new PlayLoadedTrackRunnableC(this, item, metadata));
        }
    }

    void updateShuffleIcon(PlayOrder playOrder) {
        ImageView shuffleIcon = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIcon != null) {
            // Any order other than SHUFFLE shows the off icon.
            switch (playOrder) {
            case SEQUENTIAL:
                shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }
    
    /**
     * Sets shuffle of playlist on or off.
     *
     * @param playOrder
     *           how to play the playlist
     * @param toastMessage
     *           what to display in a toast, if anything (if null or empty 
     *           string nothing is displayed.) 
     */
    private void setPlayOrder(PlayOrder playOrder, String toastMessage) {
        // The activity's playlist is reshuffled on every SHUFFLE request, even one that repeats
        // the current order.
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        
        Playlist svcPlaylist = null;
        if (audioService != null) {
            svcPlaylist = audioService.getPlaylist();
        }
        if (svcPlaylist != null) {
            svcPlaylist.setPlayOrder(playOrder);
            // The service's playlist is shuffled only when the activity has no playlist or
            // hasSameOrder reports a different order from it.
            if (playOrder == PlayOrder.SHUFFLE 
                    && (playlist != null ? ! svcPlaylist.hasSameOrder(playlist) : true)) {
                svcPlaylist.shuffle();
            }
        }
        
        updateShuffleIcon(playOrder);
        
        // Save playlist mode in the shared preferences
        SharedPreferences prefs = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        // commit writes synchronously; getPlayOrder reads PLAYLIST_MODE back first, so menus and
        // icons follow this value.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playOrder.name());
                editor.commit();
            }
        }
        
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    void updateRepeatIcon(RepeatMode repeatMode) {
        ImageView repeatIcon = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIcon != null) {
            switch (repeatMode) {
            case OFF:
                repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }
    
    /**
     * Sets repeat mode.
     * 
     * @param repeatMode
     *            The desired repeat mode.
     * @param toastMessage
     *            what to display in a toast, if anything (if null or empty
     *            string nothing is displayed.)
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
        // Pushes the mode to the service and to the activity's playlist separately, as the two may
        // hold different playlist instances.
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIcon(repeatMode);

        // Save mode in the shared preferences
        SharedPreferences prefs = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        // REPEAT_MODE is what getRepeatMode reads first, so this saved value decides every later
        // read.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Updates the Play and Pause buttons. While the service is playing this
     * playlist only the Pause button is shown, otherwise only the Play button.
     */
    void updatePlayPauseButtons(boolean playlistLoaded) {
        // Example: a Paused broadcast passes false, so Play shows even though the service still
        // holds this playlist; Preparing passes true, so Pause shows when the service holds it.
        boolean servicePlayingPlaylist = playlistLoaded && isServicePlayingPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (servicePlayingPlaylist) {
                playButton.setVisibility(android.view.View.GONE);
            } else {
                playButton.setVisibility(android.view.View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (servicePlayingPlaylist) {
                pauseButton.setVisibility(android.view.View.VISIBLE);
            } else {
                pauseButton.setVisibility(android.view.View.GONE);
            }
        }
    }

    /**
     * Whether the given file is already in the audio cache.
     */
    boolean isCached(String uri) {
        // True only when a cache service is bound, the URI is non-empty and the file at the
        // service's local path for that URI exists on disk.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getLocalPath(uri)).exists();
    }

    /**
     * Example: with lastBadHtml null, "a" gives true; once lastBadHtml is "a", "a" gives false. A
     * null argument gives false.
     */
    boolean isNewBadHtml(String html) {
        boolean newBad = html != null && ! html.equals(lastBadHtml);
        return newBad;
    }

    /**
     * Plays the track at the specified index.
     */
    void playTrack(int index) {
        // The index is used both for the playlist and as an adapter position, and getListAdapter
        // must be non-null, so call this only after updateListAdapter has set an adapter.
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null) {
            if (audioService != null) {
                // The service gets this playlist and drops any pending request before the play
                // intent names the track.
                audioService.setPlaylist(playlist);
                audioService.clearPending();
                // A pending auto-play is turned off before the play intent is sent.
                audioService.setPendingPlay(false);
                Intent intent = new Intent(audioService.getPlayAction(),
                        null, this, audioService.getClass());
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
                startService(intent);
                // Dropping the title view makes updateSeekBar set the title from the service
                // again.
                trackTitleView = null;
                // Without a live connection the same play intent is used to bind, so the service
                // reference comes back through playbackConnection; otherwise the seek bar is
                // refreshed now.
                if (! serviceConnected) {
                    bindRequested = true;
                    bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
                } else {
                    updateSeekBar();
                }
            }
        }
    }

    /**
     * Hands the activity's playlist to the audio service, keeping the current
     * track of the service's playlist where possible.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        // If the service has no playlist, newPlaylist is handed over as is. If the service's
        // playlist is the same instance as the activity's playlist field, only the playback state
        // is copied. Otherwise it must be the same playlist as newPlaylist, or the method returns
        // and the service keeps its own.
        if (audioService != null && newPlaylist != null) {
            Playlist svcPlaylist = audioService.getPlaylist();
            if (svcPlaylist != null) {
                Playlist.checkState();
                if (! svcPlaylist.isSameInstance(playlist)) {
                    if (! svcPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Example: the service's index 3 points at an item other than its current
                    // track, which sits at 5 in newPlaylist; indexOf, then indexOfUri, finds 5 and
                    // it becomes newPlaylist's current index. An index of -1 or one newPlaylist
                    // rejects leaves its current index as it was.
                    int index = svcPlaylist.getCurrentIndex();
                    if (index == -1 || ! AudioItem.isSame(
                            svcPlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentTrackItem = audioService.getCurrentItem();
                        if (currentTrackItem != null) {
                            // The index slipped; find the current track in the new playlist:
                            index = newPlaylist.indexOf(currentTrackItem);
                            if (index == -1) {
                                // Try to match by URI:
                                index = newPlaylist.indexOfUri(currentTrackItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's playback state is copied whenever it has a playlist that was not
                // rejected above.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            // clearPending follows this hand-over, as it does in playTrack and onClick.
            audioService.setPlaylist(newPlaylist);
            audioService.clearPending();
        }
    }

    /**
     * The toast is created once with empty text and afterwards only gets new text, so rapid
     * messages replace each other.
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

    /**
     * Only the three RingtoneManager types are accepted; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String typeText = null;
        switch(type) {
            case RingtoneManager.TYPE_ALARM:
                typeText = getString(R.string.alarm_sound);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeText = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                typeText = getString(R.string.ringtone);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return typeText;
    }

    /**
     * Sets the text showing the total time for the current track.
     */
    private void setTotalTime(String time) {
        // The view is looked up only while the field is null; when the layout lacks it the call
        // does nothing.
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }
    
    /**
     * Sets the text showing the current playback time for the current track.
     */
    final void setCurrentTime(String time) {
        // Same lazy lookup; onStop does not clear this field, unlike seekBar and trackTitleView.
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Expands playlist.
     */
    final void expandPlaylist() {
        // Builds a playlist with no tracks added, carrying the folder, load mode, stored play
        // order and repeat mode and this class as owner, and stores it as the manager's current
        // playlist before the service starts. The track resource ids and file name travel in the
        // intent; the receiver takes the result on PLAYLIST_EXPANDED, or hides the progress on an
        // ERROR_EXPANDING status.
        Intent intent = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio158862_PlaylistManager.class);
        Playlist p = new PlaylistExpander(this)
                .setFolder("Audio158862/playlist_628928_643747_158862")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getPlayOrder())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (p != null) {
            Audio158862_PlaylistManager.setCurrentPlaylist(p);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 
                    R.array.Audio158862_track_files);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 
                    R.array.Audio158862_track_titles);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 
                    R.array.Audio158862_track_descriptions);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 
                    R.array.Audio158862_track_types);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", 
                    "Audio158862_playlist.json");
            intent.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showProgress();
        } else {
            // If build returns null the list is refreshed with the current playlist and no
            // progress is shown.
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * Sets track title in the view, and saves it for {@link #onSaveInstanceState}.
     */
    final void setTrackTitle(String text) {
        // statusText is kept even when the view is missing; the receivers compare it with the
        // no_track string.
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Gets playlist repeat mode. It's taken from the activity's preferences, 
     * the current playlist, or the audio service in that order 
     * (whichever one is available first).
     *
     * @return the playback repeat mode 
     */
    final RepeatMode getRepeatMode() {
        // RepeatMode.valueOf returns a constant or throws, so the playlist, service and OFF
        // fallbacks run only when getSharedPreferences returns null. A stored name that is not a
        // constant makes this method throw.
        RepeatMode repeatMode = null;
        
        SharedPreferences prefs = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            String name = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            repeatMode = RepeatMode.valueOf(name);
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }
    
    /**
     * Gets playlist play order. It's taken from the activity's preferences, the current
     * playlist, or the audio service in that order (whichever one is available 
     * first).
     * 
     * @return the playback play order.
     */
    final PlayOrder getPlayOrder() {
        // As in getRepeatMode: with no stored value the default is SEQUENTIAL, and the fallbacks
        // below run only without preferences.
        PlayOrder playOrder = null;
        
        SharedPreferences prefs = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            String name = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
            playOrder = PlayOrder.valueOf(name);
        }
        if (playOrder == null) {
            if (playlist != null) {
                playOrder = playlist.getPlayOrder();
            } else if (audioService != null) {
                playOrder = audioService.getPlayOrder();
            } else {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }
        return playOrder;
    }

    /**
     * Saves the state of the list view and player state.
     */
    private void saveListState() {
        // Save the current item selected in the list:
        int index = getListView().getFirstVisiblePosition();
        // Stores the first visible row and its pixel top, which updateListAdapter restores with
        // setSelectionFromTop; an empty list stores top 0.
        View view = getListView().getChildAt(0);
        int top = view == null ? 0 : view.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                
                // Player state and current index are written only when a playlist exists.
                if (playlist != null) {
                    // Save the player state:
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    
                    // Save the current track index:
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                
                editor.commit();
            }
        }
    }

    /**
     * True when the service holds the same playlist as the activity, whether or not it is playing;
     * for example, a service paused on this playlist still gives true. False when either side is
     * null.
     */
    final boolean isServicePlayingPlaylist() {
        boolean isPlaying = false;
        if (audioService != null && playlist != null) {
            isPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
        }
        return isPlaying;
    }
    
    /**
     * A missing telephony service counts as a phone, so the ringtone entries stay available then.
     */
    private boolean isPhone() {
        TelephonyManager manager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        return manager == null
                || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    /**
     * Binds to the audio service and registers the broadcast receivers.
     * @see #onStop
     */
    @Override
    protected void onStart() {
        // Binding happens once until onStop resets the flags, and the cache service is bound
        // alongside the playback service.
        super.onStart();
        LifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(getSupportActionBar(), theme);
        playerType = PodcastPreferences.getPlayerType(this);
        
        if (! serviceConnected && ! bindRequested) {
            bindRequested = true;
            // BIND_AUTO_CREATE creates the playback service if it is not already running.
            Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START",
                    null, this, AudioService.class);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
            bindService(new Intent(this, AudioCacheService.class), cacheConnection,
                    Context.BIND_AUTO_CREATE);
        }        

        // Each receiver is registered only when its field is null, and onStop unregisters and
        // clears it, so repeated start and stop pairs register each receiver once.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio158862$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {        
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        
        // Listen for ringtone results:
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio158862$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio158862$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }    

        // Refreshes the seek bar, which stays disabled until the service is connected and holds
        // this playlist.
        updateSeekBar();
    }

    /**
     * Asks the playlist manager service to save the playlist.
     */
    final void savePlaylist() {
        // The playlist reaches the manager through its static current playlist, set before
        // startService, and is written to the JSON file named in the intent.
        Intent intent = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.action.SAVE",
                null, this, Audio158862_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", 
                "Audio158862_playlist.json");
        Audio158862_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
    * Called when the user presses the back button to exit the activity.
    */
    @Override
    public void onBackPressed() {
        // LifecycleHelper is told first, then the superclass handles the back press.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    // Handle button clicks:
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                // Play sends the playlist's current index, or 0 without a playlist; unlike
                // playTrack it does not bind when the service is missing.
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.clearPending();
                    
                    Intent intent = new Intent(audioService.getPlayAction(),
                            null, this, audioService.getClass());
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX",
                            (playlist != null) ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // isServicePlayingPlaylist is true only with a non-null audioService, so the
                // service calls below are guarded. Otherwise only the local current index moves
                // and the rows are redrawn, so the next Play starts from there.
                if (isServicePlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null)  {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isServicePlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Any order other than SEQUENTIAL toggles back to SEQUENTIAL.
                if ( getPlayOrder() == PlayOrder.SEQUENTIAL ) {
                    setPlayOrder(PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlayOrder(PlayOrder.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step with its own
                // toast.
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
                default :
                    break;
                }
            }
        }
    }

    /**
     * Handles context menu selection.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Item ids are list positions, as onCreateContextMenu adds them, so listOffset is added to
        // get the playlist index; an id of -1 or an unknown group goes to the superclass.
        int itemId = item.getItemId();
        boolean processed = false;
        if (itemId != -1) {
            itemId += listOffset;
            switch (item.getGroupId()) {
                case RINGTONE_MENU_GROUP:
                    processed = true;
                    if (ringtoneEnabled) {
                        setAsRingtone(itemId, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case NOTIFICATION_MENU_GROUP:
                    processed = true;
                    if (notificationEnabled) {
                        setAsRingtone(itemId, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case START_MENU_GROUP: {
                    processed = true;
                    playTrack(itemId);
                }
                    break;
                case PLAY_MENU_GROUP: {
                    processed = true;
                    playTrack(itemId);
                }
                    break;
                case RESUME_DOWNLOAD_MENU_GROUP: {
                    processed = true;
                    if (playlist != null) {
                        AudioItem cacheItem = playlist.getItem(itemId);
                        // Live and non-cacheable items are skipped. The direct call and the intent
                        // fallback carry the same flag: false here, true for DOWNLOAD below.
                        if (cacheItem != null && cacheItem.isCacheable()
                                && ! cacheItem.getType().isLive()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(
                                        cacheItem.getUri(), false, false);
                            } else {
                                // Let the cache service download the file:
                                Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                        cacheItem.getUri());
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
                                        false);
                                startService(intent);
                            }
                        }
                    }
                }
                    break;
                case DOWNLOAD_MENU_GROUP: {
                    processed = true;
                    if (playlist != null) {
                        AudioItem cacheItem = playlist.getItem(itemId);
                        if (cacheItem != null && cacheItem.isCacheable()
                                && ! cacheItem.getType().isLive()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(
                                        cacheItem.getUri(), false, true);
                            } else {
                                // Let the cache service download the file:
                                Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                        cacheItem.getUri());
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
                                        true);
                                startService(intent);
                            }
                        }
                    }
                }
                    break;
                case CANCEL_DOWNLOAD_MENU_GROUP: {
                    processed = true;
                    // Cancelling needs a bound cache service; there is no intent fallback.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem cacheItem = playlist.getItem(itemId);
                        if (cacheItem != null) {
                            audioCacheService.cancelDownload(cacheItem.getUri());
                        }
                    }
                }
                    break;
                case PAUSE_MENU_GROUP: {
                    processed = true;
                    // Pause and stop act only on the service's current track of this playlist, and
                    // clear pending requests and pending play before the intent is sent.
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist())) {
                        if (playlist.isCurrentIndex(itemId)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            Intent intent = new Intent(audioService.getPauseAction(),
                                    null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                }
                    break;
                case STOP_MENU_GROUP: {
                    processed = true;
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist())) {
                        if (playlist.isCurrentIndex(itemId)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            Intent intent = new Intent(audioService.getStopAction(),
                                    null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                }
                    break;
                case RESTART_MENU_GROUP: {
                    processed = true;
                    if (audioService != null && playlist != null) {
                        boolean changedDownloads = false;
                        // For the service's current track the position goes back to 0 as well; for
                        // any other track only its cached progress resets, which needs the cache
                        // service. Rows are redrawn only if something changed.
                        if (playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemId)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(
                                        playlist.getUri(itemId), 0);
                            }
                            changedDownloads = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(
                                    playlist.getUri(itemId), 0);
                            changedDownloads = true;
                        }
                        if (changedDownloads) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                    break;
                case DELETE_MENU_GROUP: {
                    processed = true;
                    if (playlist != null) {
                        AudioItem cacheItem = playlist.getItem(itemId);
                        if (cacheItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(
                                        cacheItem.getUri());
                            } else {
                                // Without a bound cache service the delete goes to it as an intent
                                // with the item's URI.
                                Intent deleteIntent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null,
                                        getApplicationContext(),
                                        AudioCacheService.class);
                                deleteIntent.putExtra(
                                        "com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                        cacheItem.getUri());
                                startService(deleteIntent);
                            }
                        }
                    }
                }
                    break;
                case SHARE_MENU_GROUP:
                    processed = true;
                    if (shareEnabled) {
                        String comments = "";
                        Intent intent = null;
                        
                        if (playlist != null) {
                            AudioItem shareItem = playlist.getItem(itemId);
                            if (shareItem != null) {
                                // An empty description falls back to the app name.
                                comments = getItemDescription(shareItem);
                                if (comments.length() == 0) {
                                    comments = getString(
                                            R.string.listening_to, 
                                            ActivityHelper.getAppName(this, theme));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, comments);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                                intent = null;
                            }
                        } else {
                            // No playlist to get item from:
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            intent = null;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case ALARM_SOUND_MENU_GROUP:
                    processed = true;
                    if (alarmEnabled) {
                        setAsRingtone(itemId, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case TRACK_INFO_MENU_GROUP:
                    processed = true;
                    if (playlist != null) {
                        AudioItem infoItem = playlist.getItem(itemId);
                        if (infoItem != null) {
                            infoItem.getType().isLive();
                            // Stored for onPrepareDialog, which starts the fetch when the progress
                            // dialog is shown.
                            trackInfoItem = infoItem;
                            showDialog(TASK_DIALOG);
                        }
                    }
                    break;
            }
        }
        if (! processed) {
            processed = super.onContextItemSelected(item);
        }
        return processed;
    }

    /**
     * Launches the Activity for the first time.
     * 
     * @see #onResume
     * @see #onStart
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the controls, then restores saved state or marks a fresh start, and finally gets
        // a playlist: built directly from resource arrays, or requested from the playlist manager
        // when expandable.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // The controls layout is inflated into the stub at runtime; if inflation returns nothing
        // the stub is hidden.
        ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlsStub != null) {
            controlsStub.setLayoutResource(R.layout.music_controls);
            controlsStub.setInflatedId(View.NO_ID); // Keep the ID of the layout.

            View view = controlsStub.inflate();
            if (view == null) {
                // Something went wrong; hide the stub:
                controlsStub.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) view.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Ignore an unparsable color.
                    }
                }
            }
        }

        // Play and pause are kept in fields for updatePlayPauseButtons; prev, next and the two
        // indicator boxes only need this activity as their listener.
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

        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = (ImageButton) findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }
        
        View indicatorShuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (indicatorShuffleButton != null) {
            indicatorShuffleButton.setOnClickListener(this);
        }
        
        View indicatorRepeatButton = findViewById(R.id.indicator_repeat_box);
        if (indicatorRepeatButton != null) {
            indicatorRepeatButton.setOnClickListener(this);
        }

        // The theme is resolved before the action bar is styled with it.
        if (theme == -1) {
            theme = ActivityHelper.getThemeId(this);
        }
        
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this,  "list"));
            ActivityHelper.applyTheme(this, actionBar, theme);
        }

        ListView listView = getListView();
        // Needed for onCreateContextMenu to run on a long press of a row.
        registerForContextMenu(listView);
        
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158862_background_image);
        }

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            final int bg = 0x7f333333;
            frostingView.setBackgroundColor(bg);
        }
        
        boolean showingDots = false; 
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(
                    SHOWING_TRACK_INFO);
            lastBadHtml = savedInstanceState.getString(LAST_BAD_7_HTML);
            String message = "got mLastBad7Html: " + lastBadHtml;
            
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable(GETTING_TRACK_INFO);
            // A saved trackInfoItem means a fetch was pending, which forces a fresh load below
            // just as an open info dialog does.
            showingDots = trackInfoItem != null ? true : showingDots; 
            
            trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(
                    TRACK_INFO_SCROLL_Y, 0);

            // setTrackTitle also puts the text back into statusText, which the receivers compare
            // with the no_track string.
            statusText = savedInstanceState.getString(STATUS_TEXT);
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            
            progressPending = savedInstanceState.getBoolean(
                    START_PROGRESS_WHEN_ACTION_READY);
            needRefreshAction = savedInstanceState.getBoolean(
                    NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(
                    PLAYLIST_IS_EXPANDABLE);
        }
        // Only a fresh start may auto-play; a recreation leaves the service as it is.
        pendingSelection = savedInstanceState == null;

        // When the manager is already loading or expanding, no new request is sent and the result
        // arrives through the receiver.
        if (! Audio158862_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, 
                    R.array.Audio158862_track_types,
                    R.array.Audio158862_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Max age 0 while track info is showing or pending, otherwise 86400000 ms.
                loadPlaylist(
                        (showingTrackInfo || showingDots
                                ? 0L
                                : 86400000L));
            } else {
                // Non-expandable playlists skip the manager: tracks come straight from the four
                // resource arrays, and updateListAdapter shows them at once.
                playlist = new PlaylistExpander(this)
                        .setFolder("Audio158862/playlist_628928_643747_158862")
                        .addTracks(
                                this, 
                                R.array.Audio158862_track_files, 
                                R.array.Audio158862_track_titles, 
                                R.array.Audio158862_track_descriptions, 
                                R.array.Audio158862_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getPlayOrder())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                updateListAdapter(listView);
            }
        } else {
            // After a recreation the flags were restored from the bundle, so they are recomputed
            // only on a fresh start.
            if (savedInstanceState == null) {
                needRefreshAction = Playlist.isExpandable(
                        this, R.array.Audio158862_track_types, R.array.Audio158862_track_files);
                playlistExpandable = needRefreshAction;
            }
            if (Audio158862_PlaylistManager.isExpanding(this)) {
                // Indicate that an expansion is in progress:
                showProgress();
            }
        }
        
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        LifecycleHelper.onCreate(this, contentLayout);
        ActivityHelper2.init(this);

        Display display = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    /**
     * Handles creation of a context menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, 
            ContextMenu.ContextMenuInfo menuInfo) {
        // Items are added with the list position as id, and onContextItemSelected adds listOffset
        // back. An invalid index adds no items. Only the track info, ringtone, notification, alarm
        // sound and share groups are added here; track info needs an item and ringtone needs a
        // phone.
        super.onCreateContextMenu(menu, view, menuInfo);
        
        AdapterView.AdapterContextMenuInfo info = 
            (AdapterView.AdapterContextMenuInfo) menuInfo;
        int selectedIndex = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(selectedIndex)) {
            AudioItem item = playlist.getItem(selectedIndex);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle() );
                menu.add(TRACK_INFO_MENU_GROUP, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && isPhone()) {
                menu.add(RINGTONE_MENU_GROUP, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(NOTIFICATION_MENU_GROUP, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                    menu.add(ALARM_SOUND_MENU_GROUP, info.position, 0, 
                            R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(SHARE_MENU_GROUP, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Creates a dialog.
     * 
     * The dialog is updated by {@link #onPrepareDialog} before it is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Each id is created once and reused; onPrepareDialog fills it before each showing.
        Dialog dialog;
        switch (id) {
            case ABOUT_DIALOG:
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            case TASK_DIALOG:
                // Shown while info is fetched; cancelling it runs CancelTaskListener9 with this
                // activity.
                ProgressDialog pdialog = new ProgressDialog(this);
                dialog = pdialog;
                pdialog.setMessage(getString(R.string.getting_track_info));
                pdialog.setIndeterminate(true);
                pdialog.setOnCancelListener(new CancelTaskListener9(this));
                break;
            case TRACK_INFO_DIALOG:
                LayoutInflater factory = LayoutInflater.from(this);
                // The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach
                // its fields.
                trackInfoView = factory.inflate(
                        R.layout.audio_track_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, 
                            new DismissClickListener4(this))
                    .setOnCancelListener(new DismissCancelListener5(this));
                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Creates actionbar Options menu.
     * 
     * The result is handled by {@link #onOptionsItemSelected}.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share provider gets an intent built now, from the track current at menu creation.
        MenuInflater inflater = getSupportMenuInflater();
        
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareMenuEnabled) {
            MenuItem menuItem = menu.findItem(R.id.share);
            if (menuItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) menuItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item stays only for expandable playlists; a showProgress call made before
        // the menu existed is replayed here.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Prefers the service's now-playing text unless it is empty or the no_track string, adds the
     * URI when the item asks for it, and otherwise describes the playlist's current item; the app
     * name is the last fallback. Example: now playing "Song" with shouldShowUri gives the
     * listening_to text for "Song", a space and the URI.
     */
    private Intent createShareIntent() {
        String shareSubject = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String trackTitle = audioService.getNowPlayingText();
            if ( trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track)) ) {
                shareSubject = this.getString(R.string.listening_to, trackTitle);
            }
            AudioItem item = audioService.getCurrentItem();
            if ( item != null ) {
                if (item.shouldShowUri()) {
                    if (shareSubject.length() > 0) {
                        shareSubject += " ";
                    }
                    shareSubject += item.getUri();
                }
            }
        } else {
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                AudioItem item = playlist.getCurrentItem();
                shareSubject = getItemDescription(item);
            }
        }
        if (shareSubject.length() == 0) {
            shareSubject = getString(R.string.listening_to, 
                    ActivityHelper.getAppName(this, theme));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareSubject);
        return shareIntent;
    }

    /**
     * Called when the Activity is going to be destroyed or upon device
     * rotation.
     */
    @Override
    protected void onDestroy() {
        // Cancels a pending info fetch, drops the service reference and releases the background
        // drawable so none is held past this activity.
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        
        audioService = null;
        
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * Handles clicks on a list item. These start playing the corresponding
     * track in the list.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Adds listOffset to the row position; a negative result is ignored.
        int index = position + listOffset;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Handles selection of an item in the options menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shuffle items leave processed false and so also reach ActivityHelper.handleMenuItem and
        // the superclass; repeat items count as handled only with a playlist.
        boolean processed = false;
        switch (item.getItemId()) {
            case R.id.stop:
                processed = true;
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                }
                break;
            case R.id.shuffle_mode_on:
                setPlayOrder(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlayOrder(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                processed = true;
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                } else {
                    processed = false;
                }
                break;
            case R.id.repeat_mode_single:
                processed = true;
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                } else {
                    processed = false;
                }
                break;
            case R.id.repeat_mode_all: {
                processed = true;
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                } else {
                    processed = false;
                }
                break;
            }
            case R.id.refresh:
                processed = true;
                // The scroll position is saved before expanding, so updateListAdapter can restore
                // it when the new playlist arrives.
                saveListState();
                expandPlaylist();
                break;
            case R.id.goto_current_track: {
                processed = true;
                if (playlist != null && playlist.getCurrentIndex() != -1) {
                    // The playlist index minus listOffset gives the list position.
                    getListView().setSelection(playlist.getCurrentIndex() - listOffset);
                } else {
                    Toast.makeText(this, R.string.no_current_track,
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.share:
                startActivity(createShareIntent());
                processed = true;
                break;
        }
        // ActivityHelper.handleMenuItem and the superclass are asked only for items not handled
        // above.
        return processed || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Handles when the Activity moves into the background. This can be
     * followed by either {@link #onStop} if the Activity isn't visible or
     * {@link #onResume} if the Activity becomes visible again.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        // The list position is saved on every pause, so it survives both a rotation and leaving
        // the screen.
        saveListState();
        retainingConfig = false;
    }

    /**
     * Handles updating the dialog before it is shown.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // For the info dialog, each of artist, album, year, stream status and description shows
        // its heading, line and text when non-empty and hides all three otherwise; nothing is
        // filled unless showingTrackInfo is set and the view exists.
        super.onPrepareDialog(id, dialog);
        if (id == TRACK_INFO_DIALOG) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView
                        .findViewById(R.id.title_text);
                if (titleText != null) {
                    // An empty or null title shows the no-title string instead.
                    if (trackInfoTitle != null
                            && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }
                View artistHeading = trackInfoView
                        .findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView
                        .findViewById(R.id.artist_text);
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
                View albumHeading = trackInfoView
                        .findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView
                        .findViewById(R.id.album_text);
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
                View yearHeading = trackInfoView
                        .findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView
                        .findViewById(R.id.year_text);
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
                View shoutcastHeading = trackInfoView
                        .findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView
                        .findViewById(R.id.shoutcast_text);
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
                View descriptionHeading = trackInfoView
                        .findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView
                        .findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView
                        .findViewById(R.id.description_text);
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
                        ScrollView scroll = (ScrollView) trackInfoView
                            .findViewById(R.id.scrollview);
                        if (scroll != null) {
                            // Posted rather than run now, so it runs from the scroll view's
                            // message queue after this setup.
                            scroll.post(new ScrollRunnable7(this, scroll));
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
        } else if (id == TASK_DIALOG) {
            // For live streams a fetch starts only when the file name differs from lastBadHtml;
            // otherwise empty metadata is posted at once. Local items read the asset at
            // folder/filename. Other items fetch stream metadata.
            AudioItem item = trackInfoItem;
            if (item != null) {
                if (item.getType().isLive()) {
                    if (isNewBadHtml(item.getUri())) {
                        trackInfoItem = item;
                        PlaybackListener listener = new PlaybackListener5(this, item);
                        MetadataFetchTask task = new MetadataFetchTask(listener);
                        trackInfoTask = task;
                        task.execute(item.getUri());
                    } else {
                        postTrackInfo(item, StreamMetadata.empty());
                    }
                } else {
                    trackInfoItem = item;
                    TrackInfoHandler listener = new TrackInfoHandler(this, item);
                    if (item.isAsset()) {
                        MetadataLoadTask task = 
                            new MetadataLoadTask(listener);
                        trackInfoTask = task;
                        try {
                            String filename = item.getUri();
                            // Example: folder "F" and URI "a.mp3" open the asset "F/a.mp3"; a null
                            // or empty folder opens the URI as is. Without a playlist the fixed
                            // default folder is used.
                            String folder = (playlist != null) ? playlist.getFolder() : "Audio158862/playlist_628928_643747_158862";
                            if (folder != null && ! "".equals(folder)) {
                                filename = folder + "/" + filename;
                            }
                            AssetFileDescriptor descriptor = 
                                getAssets().openFd(filename);
                            task.execute(descriptor);
                        } catch(IOException e) {
                            // When the asset cannot be opened, the pending state is cleared and
                            // TrackInfoRunnable4 is posted, so the progress dialog does not wait
                            // forever.
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null)  {
                                handler.post(new TrackInfoRunnable4(this, item));
                            }
                        }
                    } else {
                        // Items that are neither live nor assets have their metadata read from the
                        // URI.
                        StreamMetadataTask task =
                            new StreamMetadataTask(listener);
                        trackInfoTask = task;
                        task.execute(item.getUri());
                    }
                }  
            } else {
                // With no item, ShowTrackErrorRunnable4 is posted to the main thread.
                if (handler != null) { 
                    handler.post(new ShowTrackErrorRunnable4(this));
                }
            }
        }
    }
    
    /**
     * Checks the current shuffle and repeat modes in their sub-menus.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the entries matching the stored play order and repeat mode; any order other than
        // SEQUENTIAL checks shuffle on, and an unmatched repeat mode checks off.
        MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
        if (shuffleMode != null) {
            SubMenu shuffleModeSubMenu = shuffleMode.getSubMenu();
            if (shuffleModeSubMenu != null) {
                PlayOrder playOrder = getPlayOrder();
                MenuItem playOrderItem = shuffleModeSubMenu.findItem(
                        playOrder == PlayOrder.SEQUENTIAL 
                        ? R.id.shuffle_mode_off 
                        : R.id.shuffle_mode_on);
                if (playOrderItem != null) {
                    playOrderItem.setChecked(true);
                }
            }
        }
        
        MenuItem repeatMode = menu.findItem(R.id.repeat_mode);
        if (repeatMode != null) {
            SubMenu repeateModeSubMenu = repeatMode.getSubMenu();
            if (repeateModeSubMenu != null) {
                int resId;
                RepeatMode repeatModeEnum = getRepeatMode();
                switch (repeatModeEnum) {
                case OFF:
                    resId = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    resId = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    resId = R.id.repeat_mode_all;
                    break;
                default:
                    resId = R.id.repeat_mode_off;
                    break;
                }
                MenuItem repeatModeItem = repeateModeSubMenu.findItem(resId);
                if (repeatModeItem != null) {
                    repeatModeItem.setChecked(true);
                }
            }
        }
        
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles when the Activity is restarted. It comes after
     * {@link #onStop} but before {@link #onStart}.
     */
    @Override
    protected void onRestart() {
        // Only expandable playlists are refreshed: an EXPANDED status expands again, SAVED reloads
        // with a 24-hour max age, and any other status leaves the playlist as it is.
        super.onRestart();
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio158862_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    /**
     * Restores the list state.
     * 
     * @params savedInstanceState
     *            Saved state
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The list state is held until onResume applies it.
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the list state:
        listState = savedInstanceState.getParcelable("listState");
    }
    
    /**
     * Handles when the Activity is made visible again. Applies the list state
     * restored in {@link #onRestoreInstanceState}.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            // Applied once and cleared, so a later resume without new saved state does not move
            // the list.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    /**
     * Records that the configuration is about to be destroyed and recreated,
     * for example when the user rotates the screen.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // The flag lasts only until onPause resets it.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list state and the track info state in a bundle.
     * 
     * @params outState Where to save the state
     * @see #onCreate
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // trackInfoItem is saved only while a fetch is pending and the scroll offset only while
        // the info dialog is up; onCreate reads them back under the same keys.
        super.onSaveInstanceState(outState);
        
        // Save the list state:
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (trackInfoItem != null) {
            outState.putParcelable(GETTING_TRACK_INFO, trackInfoItem);
        }
        outState.putString(LAST_BAD_7_HTML, lastBadHtml);
        outState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scroll = trackInfoView.findViewById(R.id.scrollview);
            if (scroll != null) {
                // Read from the live scroll view so a recreation can return the description to the
                // same place.
                trackInfoScrollY = scroll.getScrollY();
                outState.putInt(TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }
        outState.putString(TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);
        outState.putBoolean(START_PROGRESS_WHEN_ACTION_READY, progressPending);
        outState.putBoolean(NEED_REFRESH_ACTION, needRefreshAction);
        outState.putBoolean(PLAYLIST_IS_EXPANDABLE, playlistExpandable);
        outState.putString(STATUS_TEXT, statusText);
    }
    
    /**
     * Handles when the window is no longer visible and the Activity has moved
     * to the background. This can be followed by either {@link #onStart} if
     * this Activity is coming back to the foreground or {@link #onDestroy} if
     * this Activity is terminating.
     */
    @Override
    protected void onStop() {
        // Saves an expandable playlist unless the manager is already saving or expanding, then
        // cancels the sync pass, unbinds, unregisters the receivers and drops the cached views so
        // they are looked up again after onStart.
        super.onStop();
        
        if (playlistExpandable
                && ! Audio158862_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }

        // Both services are unbound together and the flags reset, so the next onStart binds again.
        if (serviceConnected) {
            unbindService(playbackConnection);
            unbindService(cacheConnection);
            serviceConnected = false;
            bindRequested = false;
        }
        
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Dropping these makes updateSeekBar and setTrackTitle look the views up again.
        trackTitleView = null;
        seekBar = null;
        
        hideProgress();
        LifecycleHelper.onStop(this);
    }

    /**
     * Handles when the user has left this Activity.
     */
    @Override
    protected void onUserLeaveHint() {
    }
    
    /**
     * Shows the progress indicator in the refresh action, or remembers to
     * show it once the action is available.
     */
    final void showProgress() {
        // Example: called from onCreate before the options menu exists, it sets progressPending,
        // and onCreateOptionsMenu shows the progress once the refresh item is found.
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Also cancels a pending request that has not been shown yet.
     */
    final void hideProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressPending = false;
    }

    final void updateSeekBar() {
        // The seek bar is looked up on every call because onStop nulls it. It is enabled only
        // while the service holds this playlist; the maximum is the duration, a position of -1
        // shows 0 and 0:00, and a duration of -1 shows 0:00 as total.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isServicePlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is taken from the service only when the view reference was
                    // dropped, as playTrack and onStop do.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // Removing before posting keeps at most one pending progress update.
                        seekBar.removeCallbacks(progressUpdater);
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(
                        new ProgressSeekListenerC(this));
            
                // The buttons follow isPlaying, so a paused track shows Play.
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }
}
