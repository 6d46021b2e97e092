/*
 * Drives a music list screen: it builds or loads a playlist of tracks, shows it as a list under
 * play, pause, previous, next, shuffle and repeat controls with a seek bar, and offers per-track
 * actions such as ringtone, share, caching and a track-info dialog. Playback runs in a bound
 * AudioService; the activity sends it intents built from the service's own action names and keeps
 * its views current from broadcasts handled by the receiver classes, which call back into the
 * package-private fields and static helpers here. isPlaybackActive, true only when the service
 * holds this activity's playlist, decides whether the controls follow the service or only the
 * local playlist. When the track list is expandable, Audio158896_PlaylistManager loads, expands
 * and saves it as JSON and hands it over through its static current-playlist slot. Repeat and
 * shuffle choices persist in a named preferences file, and the service bindings and receivers are
 * set up in onStart and released in onStop.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class Audio158896 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Context menu group ids select the action; the item id of each entry carries the clicked
     * row's adapter position, to which onContextItemSelected adds listOffset.
     */
    private static final int CONTEXT_RINGTONE = 1;
    private static final int CONTEXT_NOTIFICATION = 2;
    private static final int CONTEXT_ALARM = 3;
    private static final int CONTEXT_SHARE = 4;
    private static final int CONTEXT_TRACK_INFO = 6;
    private static final int CONTEXT_CACHE_ITEM_ASYNC = 11;
    private static final int CONTEXT_CACHE_ITEM_SYNC = 12;
    private static final int CONTEXT_CANCEL_DOWNLOAD_ITEM = 13;
    private static final int CONTEXT_PLAY = 14;
    private static final int CONTEXT_PLAY_CLIP = 15;
    private static final int CONTEXT_PAUSE = 16;
    private static final int CONTEXT_STOP = 17;
    private static final int CONTEXT_RESTART = 18;
    private static final int CONTEXT_DELETE_CACHE_ITEM = 19;

    /**
     * Managed dialog ids: showing DIALOG_PROGRESS starts the track-info fetch in onPrepareDialog,
     * and DIALOG_TRACK_INFO displays the fields that fetch fills in.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_PROGRESS = 3;

    /**
     * Named preferences file holding REPEAT_MODE and PLAYLIST_MODE; the list scroll state goes to
     * getPreferences instead.
     */
    private static final String PREFS_AUDIO_ACTIVITY_AUDIO158896 = "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity";

    static boolean sDebug = true;
    /**
     * Consulted in onCreate to decide whether the action bar home button acts as up.
     */
    private static HomeUpPolicy sHelper = new HomeUpPolicy();
    private Audio158896$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Current cache-state pass; replaced by updateCacheStates and cancelled in onStop.
     */
    private AsyncLoadTask loadTask;
    private View trackInfoView;
    /**
     * Track-info dialog contents; all are saved in onSaveInstanceState and restored in onCreate so
     * the dialog survives recreation. The scroll offset is only saved while the dialog is showing.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being fetched; non-null means a fetch is pending, and it is saved as
     * GettingTrackInfo so onCreate knows a fetch was under way.
     */
    AudioItem trackInfoItem;
    TrackInfoTask trackInfoTask;
    /**
     * Compared by isDifferentHtml with a live item's URI to decide whether stream metadata must be
     * fetched again; saved and restored under LastBad7Html.
     */
    volatile String lastTrackInfoHtml;
    /**
     * True when the track arrays make the playlist expandable, so it is loaded and expanded
     * through the manager service and saved in onStop; otherwise it is built directly in onCreate.
     */
    private boolean playlistIsExpandable;
    /**
     * True only on a fresh create; setupList consumes it once a playlist and the service are both
     * present.
     */
    boolean autoPlayPending;
    private boolean retainingConfig;
    /**
     * List scroll state restored from the bundle, applied and cleared in the next onResume.
     */
    private Parcelable listState;
    private MenuItem refreshMenuItem;
    /**
     * Records a refresh-progress request made before the options menu existed, so
     * onCreateOptionsMenu can show it later; it is also kept across recreation.
     */
    private boolean progressPending;
    /**
     * Keeps the refresh item in the options menu; set only for expandable playlists.
     */
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    /**
     * Added to list positions to get playlist indices, and subtracted to turn a playlist index
     * back into a list row.
     */
    private int listOffset;
    /**
     * The activity's playlist; it may be a different instance from the service's even when
     * isSamePlaylist reports a match.
     */
    Playlist playlist;
    PlaylistLoader listTask;
    /**
     * Views are looked up lazily; seekBar and trackTitle are dropped in onStop so the next lookup
     * finds the current view.
     */
    SeekBar seekBar;
    TextView timeCurrent;
    private TextView timeTotal;
    private TextView trackTitle;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Last title passed to setTrackTitle, kept even when the view is missing; the receivers
     * compare it with the no-track string and it survives recreation.
     */
    String statusText;
    AudioService audioService;
    private Audio158896$AudioServiceReceiver audioServiceReceiver;
    /**
     * Whether the cache service connection is bound; onStart binds only when false and onStop
     * unbinds only when true.
     */
    boolean isUpdating;
    /**
     * Null until the cache service connects; until then cache actions fall back to intents
     * addressed to AudioCacheService.
     */
    AudioCacheService cacheService;
    private Audio158896$SetRingtoneReceiver setRingtoneReceiver;
    /**
     * -1 means not yet resolved; onCreate fills it from ActivityHelper.
     */
    int themeId = -1;
    private PlayerType streamType = PlayerType.STREAM;
    /**
     * One toast is reused so a new message replaces the text of the one on screen.
     */
    private Toast statusToast = null;
    /**
     * bindRequested blocks a second bind while one is outstanding; onStop resets both after
     * unbinding.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Per-action switches, checked both when the context menu is built and when an entry is
     * chosen.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean showShareAction = true;
    boolean handledPlaylistMessage = false;
    /**
     * Created with the activity, so runnables posted to it run on the thread that created the
     * activity.
     */
    private final Handler uiHandler = new Handler();
    private int displayRotation = -1;
    private ServiceConnection audioConnection = new AudioServiceConnection158896(this);
    private ServiceConnection playlistConnection = new PlaylistServiceConnection(this);
    /**
     * Blinks the current-time label while paused; the receivers start and stop it.
     */
    LoadingIndicator progressTicker = new LoadingIndicator(new ProgressTickAction(this));
    /**
     * Posted on the seek bar one second after each updateSeekBar while the service is playing.
     */
    Runnable progressRunnable = new ProgressUpdateAction(this);

    static String formatTime(int position) {
        return TimeFormatter.format(position);
    }

    /**
     * Builds the share text for an item: the title followed by the non-empty parts of artist,
     * album and year in parentheses, then the URI when the item asks for it; without a title only
     * the URI is used. For title Song, artist A, no album and year 1999 the inner text is Song (A,
     * 1999). The result is always passed through the listening_to format.
     */
    private String buildNowPlayingText(AudioItem item) {
        String nowPlayingText = "";
        if (item != null) {
            String item_title = item.getTitle();
            if (item_title != null && item_title.length() > 0) {
                nowPlayingText = item_title;
                String item_artist = item.getArtist();
                String item_album  = item.getAlbum();
                String item_year   = item.getYear();
                boolean has_item_artist = (item_artist != null ? item_artist.length() > 0 : false);
                boolean has_item_album  = (item_album != null ? item_album.length() > 0 : false);
                boolean has_item_year   = (item_year != null ? item_year.length() > 0 : false);
                if (has_item_artist || has_item_album || has_item_year) {
                    nowPlayingText += " (";
                    if (has_item_artist) {
                        nowPlayingText += item_artist;
                        if (has_item_album) {
                            nowPlayingText += ", " + item_album;
                        }
                        if (has_item_year) {
                            nowPlayingText += ", " + item_year;
                        }
                    } else if (has_item_album) {
                        nowPlayingText += item_album;
                        if (has_item_year) {
                            nowPlayingText += ", " + item_year;
                        }
                    } else if (has_item_year) {
                        nowPlayingText += item_year;
                    }
                    nowPlayingText += ")";
                }
                // The URI is appended only in the titled branch; an untitled item already uses the
                // URI alone.
                if (item.shouldShowUri()) {
                    if (nowPlayingText.length() > 0) {
                        nowPlayingText += " ";
                    }
                    nowPlayingText += item.getUri();
                }
            } else {
                String item_uri = item.getUri();
                if (item_uri != null) {
                    if (item_uri.length() > 0) {
                        nowPlayingText = item.getUri();
                    }
                }
            }
        }
        return getString(R.string.listening_to, nowPlayingText);
    }

    /**
     * Checks in order that external storage is mounted, a playlist exists, the position is valid,
     * the item is not a live stream and, for ringtones only, the device has a phone; each failure
     * shows its own toast. On success SetRingtoneService is started with the item, folder and
     * type.
     */
    private void startSetRingtone(int position, int type) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    if ((item.getType().isLive())) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
                                       Toast.LENGTH_LONG).show();
                    } else {
                        boolean ok = true;
                        // Only the ringtone type needs a phone; notification and alarm sounds pass
                        // this check on any device.
                        if ((! hasCellularService()) && (type == RingtoneManager.TYPE_RINGTONE)) {
                            ok = false;
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                        if (ok) {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)),
                           Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager service to load the saved playlist file; callers pass 86400000 ms, which is
     * 24 hours, or 0. The playlist receiver reacts to the manager's outcome broadcasts.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.action.LOAD",
                null, this, Audio158896_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                "Audio158896_playlist.json");
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Binds the playlist to the list, reusing the adapter when one exists, restores the scroll
     * position saved by saveListState, may start the first track, then refreshes the cache states.
     * A null list makes it do nothing.
     */
    private void setupList(final ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158896));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // restore scroll position and selection
            SharedPreferences state = getPreferences(MODE_PRIVATE);
            if (state != null) {
                final int index = state.getInt("listIndex", 0);
                final int top = state.getInt("listTop", 0);
                // listIndex is the first visible row and listTop that row's pixel offset, so row
                // 12 scrolled 30 px up comes back as index 12, top -30.
                getListView().setSelectionFromTop(index, top);
            }
            // start playing first track (but only once)
            if (autoPlayPending && playlist != null && audioService != null) {
                boolean playlistMatches = playlist.isSamePlaylist(audioService.getPlaylist());
                // Plays when the service always autoplays, or when it autoplays new playlists and
                // is not already holding this one, so returning to a playing list does not restart
                // it.
                if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !playlistMatches)) {
                    playTrack(0);
                }
                autoPlayPending = false;
            }
            updateCacheStates();
        }
    }

    /**
     * starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // A new task is created each time because an AsyncTask instance can only be executed once.
        loadTask = new AsyncLoadTask();
        loadTask.audio = this;
        loadTask.execute();
    }

    /**
     * Static bridge for the receivers; sets up the list with the current playlist.
     */
    static void showPlaylist(Audio158896 activity, ListView list) {
        activity.setupList(list);
    }

    // fills the track info dialog fields from an item and its stream metadata
    static void setupTrackInfoFromAudioItem(Audio158896 activity, AudioItem item, StreamMetadata metadata) {
        // Empty metadata is detected by reference to the shared empty instance; with it only the
        // item title is shown and the stream section is blank.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                // For item title Radio and song title Hit, the title becomes Radio, a blank line,
                // then Hit.
                activity.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            // A status of 0 reads as offline and any other value as online; the listener and
            // bitrate lines follow, each on its own line.
            activity.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? activity.getString(R.string.metadata_status_online)
                            : activity.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(activity.getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(lineSeparator)
                    .append(activity.getString(R.string.metadata_peak_listeners,
                            metadata.getPeakListeners())).append(lineSeparator)
                    .append(activity.getString(R.string.metadata_max_listeners,
                            metadata.getMaxListeners())).append(lineSeparator)
                    .append(activity.getString(R.string.metadata_bitrate,
                            metadata.getBitrate())).toString();
        } else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked here, so onPrepareDialog hides those sections.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
    }

    private void updateTrackInfo(AudioItem item, StreamMetadata metadata) {
        // Clearing the pending task and item first means a recreation from here on will not
        // restart the fetch; the dialog switch itself happens on the UI thread through the posted
        // runnable.
        trackInfoTask = null;
        trackInfoItem = null;
        if (uiHandler != null) {
            uiHandler.post(new TrackInfoLoadedRunnable(this, item, metadata));
        }
    }

    /**
     * Any order other than SHUFFLE shows the off icon; a missing indicator view is skipped.
     */
    private void updateShuffleIndicator(PlayOrder playOrder) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (playOrder) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Sets the order on the activity playlist and shuffles it for SHUFFLE, then does the same to
     * the service's playlist, reshuffling that one only when hasSameOrder says it differs from the
     * activity playlist or there is no activity playlist. The choice is stored as PLAYLIST_MODE; a
     * null or empty message skips the toast, as the menu paths pass.
     */
    private void setShuffleMode(PlayOrder playOrder, String message) {
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist service_playlist = (audioService != null ? audioService.getPlaylist() : null);
        if (service_playlist != null) {
            service_playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    if (!service_playlist.hasSameOrder(playlist)) {
                        service_playlist.shuffle();
                    }
                } else {
                    service_playlist.shuffle();
                }
            }
        }
        updateShuffleIndicator(playOrder);
        SharedPreferences state = getSharedPreferences(PREFS_AUDIO_ACTIVITY_AUDIO158896, MODE_PRIVATE);
        if (state != null) {
            SharedPreferences.Editor prefs = state.edit();
            if (prefs != null) {
                prefs.putString("PLAYLIST_MODE", playOrder.name()).commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Maps OFF, ONE_TRACK and ALL_TRACKS to their icons; anything else shows the off icon.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (repeatMode) {
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Applies the mode to the service and the playlist, updates the icon and stores REPEAT_MODE,
     * so getRepeatMode reads it back on later starts.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences state = getSharedPreferences(PREFS_AUDIO_ACTIVITY_AUDIO158896, MODE_PRIVATE);
        if (state != null) {
            SharedPreferences.Editor prefs = state.edit();
            if (prefs != null) {
                prefs.putString("REPEAT_MODE", repeatMode.name()).commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Exactly one of play and pause is visible. Pause shows only when the caller says playing and
     * the service holds this playlist; if the service plays another playlist, play stays visible.
     */
    private void updatePlayPauseButtons(boolean isPlaying) {
        boolean playing = isPlaying && isPlaybackActive();
        // hide ImageButton if playing; show if stopped or paused
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        // show ImageButton if playing; hide if stopped or paused
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always returns true and has no other effect.
     */
    static boolean debugSeekBar() {
        return true;
    }

    /**
     * True only when the cache service is connected, the URI is non-empty and a file exists at the
     * service's local path for it.
     */
    static boolean isCached(Audio158896 activity, String uri) {
        return activity.cacheService != null && uri != null && uri.length() > 0
                && new File(activity.cacheService.getLocalPath(uri)).exists();
    }

    /**
     * Null input gives false; otherwise true when the text differs from lastTrackInfoHtml,
     * including when that field is still null.
     */
    private boolean isDifferentHtml(String html) {
        if (html != null) {
            if (!html.equals(lastTrackInfoHtml)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the index current, hands the playlist to the service with pending work cleared, and
     * starts the service's play action with TRACK_INDEX. The same index fetches the item from the
     * adapter. If the service is not yet bound the same intent binds it; otherwise the seek bar is
     * refreshed at once.
     */
    private void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        // A null item or an unconnected service stops here, after the playlist's current index has
        // already changed.
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.clearPending();
            audioService.setPendingPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
            startService(intent);
            // Dropping the title view makes updateSeekBar find it again and reload the now-playing
            // text.
            trackTitle = null;
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioConnection, BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    static void showTrackInfo(Audio158896 activity, AudioItem item, StreamMetadata metadata) {
        activity.updateTrackInfo(item, metadata);
    }

    // hands the given playlist to the audio service, keeping the service's current track and state
    static void syncServicePlaylist(Audio158896 activity, Playlist newPlaylist) {
        if (activity.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist != null) {
                // When the service holds a different instance that is not the same playlist, the
                // method returns and the service keeps its own playlist untouched.
                Playlist.checkState();
                if (!servicePlaylist.isSameInstance(activity.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's index is kept if it still points at the playing item;
                    // otherwise the item is searched in the new playlist, first as an item, then
                    // by URI. For example, an item at index 3 in the old list and 5 in the new one
                    // gives 5.
                    int serviceIndex = servicePlaylist.getCurrentIndex();
                    if (serviceIndex == -1
                            || !AudioItem.isSame(servicePlaylist.getItem(serviceIndex), activity.audioService.getCurrentItem())) {
                        AudioItem currentItem = activity.audioService.getCurrentItem();
                        if (currentItem != null) {
                            serviceIndex = newPlaylist.indexOf(currentItem);
                            if (serviceIndex == -1) {
                                serviceIndex = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            serviceIndex = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the new playlist's current index as it
                    // was.
                    if (newPlaylist.isValidIndex(serviceIndex)) {
                        newPlaylist.setCurrentIndex(serviceIndex);
                    }
                }
                // The playback state is copied so the row indicators match the service.
                newPlaylist.setPlaybackState(activity.audioService.getPlaybackState());
            }
            activity.audioService.setPlaylist(newPlaylist);
            activity.audioService.clearPending();
        }
    }

    static void setPlayPauseButtons(Audio158896 activity, boolean isPlaying) {
        activity.updatePlayPauseButtons(isPlaying);
    }

    /**
     * Null or empty messages are ignored.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(Audio158896.this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(message);
                statusToast.show();
            }
        }
    }

    /**
     * Always returns false and has no other effect.
     */
    static boolean debugPosition() {
        return false;
    }

    static boolean isNewHtml(Audio158896 activity, String html) {
        return activity.isDifferentHtml(html);
    }

    /**
     * Only the three RingtoneManager types are accepted; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String typeName = "";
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
     * Looks up the label once and caches it; does nothing if the layout has none.
     */
    private void setTimeTotal(String value) {
        if (timeTotal == null) {
            timeTotal = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotal != null) {
            timeTotal.setText(value);
        }
    }

    static boolean debugNowPlaying() {
        return true;
    }

    /**
     * Static bridge that resets the saved track-info scroll offset and returns 0.
     */
    static int resetTrackInfoScrollY(Audio158896 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    final void setTimeCurrent(String value) {
        if (timeCurrent == null) {
            timeCurrent = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrent != null) {
            timeCurrent.setText(value);
        }
    }

    /**
     * Always returns false and has no other effect.
     */
    static boolean debugPlaylist() {
        return false;
    }

    /**
     * Static bridge that clears trackInfoItem and returns null.
     */
    static AudioItem clearTrackInfoItem(Audio158896 activity) {
        activity.trackInfoItem = null;
        return null;
    }

    /**
     * Builds a playlist, adding no tracks itself, with this screen's folder, saved modes and
     * owner, publishes it as the manager's current playlist, then asks the manager to fill it from
     * the four track arrays and save the JSON file afterwards. The spinner shown here is hidden by
     * the receiver on PLAYLIST_EXPANDED or an ERROR_EXPANDING error, or in onStop. If the builder
     * returns null the user is told and the existing list is set up again.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio158896_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(Audio158896.this);
        Playlist newPlaylist = expander
            .setFolder("Audio158896/playlist_628928_643747_158896")
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(getPlaylistMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(this.getClass().getName())
            .build();
        if (newPlaylist != null) {
            // The manager reads the playlist from this static slot, so it must be set before the
            // service starts.
            Audio158896_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio158896_track_files);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio158896_track_titles);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio158896_track_descriptions);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio158896_track_types);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                    "Audio158896_playlist.json");
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(Audio158896.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            setupList(getListView());
        }
    }

    /**
     * statusText is updated even when the view is missing, so the receivers and
     * onSaveInstanceState see the latest title.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (trackTitle == null) {
            trackTitle = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitle != null) {
            trackTitle.setText(title);
        }
    }

    /**
     * Static bridge that clears trackInfoTask and returns null.
     */
    static TrackInfoTask clearTrackInfoTask(Audio158896 activity) {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * The stored name wins, with OFF when none is stored; Enum.valueOf throws if the stored name
     * is not a RepeatMode. The playlist, service and OFF fallbacks are used only when no
     * preferences object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences state = getSharedPreferences(PREFS_AUDIO_ACTIVITY_AUDIO158896, MODE_PRIVATE);
        if (state != null) {
            repeatMode = RepeatMode.valueOf(state.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
     * Same lookup as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playOrder = null;
        SharedPreferences state = getSharedPreferences(PREFS_AUDIO_ACTIVITY_AUDIO158896, MODE_PRIVATE);
        if (state != null) {
            playOrder = PlayOrder.valueOf(state.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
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
     * Stores the first visible row and its top offset for setupList, plus the playlist's playback
     * state and current index when there is a playlist. An empty list stores top 0.
     */
    private void saveListState() {
        // save list scroll position and selection
        final int index = getListView().getFirstVisiblePosition();
        final View v = (getListView().getChildAt(0));
        final int top = (v == null) ? 0 : v.getTop();
        SharedPreferences state = getPreferences(MODE_PRIVATE);
        if (state != null) {
            SharedPreferences.Editor prefs = state.edit();
            if (prefs != null) {
                prefs.putInt("listIndex", index);
                prefs.putInt("listTop", top);
                if (playlist != null) {
                    prefs.putString("playerState", playlist.getPlaybackState().name());
                    prefs.putInt("currentTrack", playlist.getCurrentIndex());
                }
                prefs.commit();
            }
        }
    }

    /**
     * True only when the service is connected, a playlist exists and isSamePlaylist matches it
     * with the service's playlist.
     */
    final boolean isPlaybackActive() {
        return (audioService != null ? playlist != null ? playlist.isSamePlaylist(audioService.getPlaylist()) : false : false);
    }

    /**
     * the blinking stops only after the current-time view has been found, because the view is made
     * visible at the same time.
     */
    static void stopBlinking(Audio158896 activity) {
        if (activity.progressTicker != null && activity.timeCurrent != null) {
            activity.progressTicker.stopBlinking();
            activity.timeCurrent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing telephony service counts as having one; PHONE_TYPE_NONE, as on a device without a
     * radio, counts as not.
     */
    private boolean hasCellularService() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return (telephony == null ? true : telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Picks the share text in order: the service's now-playing text unless it is the no-track
     * string, with the URI added when the item asks; otherwise the playlist's current item through
     * buildNowPlayingText; otherwise the app name. With a current track whose text is the no-track
     * string and no URI shown, the text stays empty and falls back to the app name.
     */
    private Intent createShareIntent() {
        String saystwhat = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null) {
                if (trackTitle.length() > 0) {
                    if (!trackTitle.equals(getString(R.string.no_track))) {
                        saystwhat = getString(R.string.listening_to, trackTitle);
                    }
                }
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                if (item.shouldShowUri()) {
                    if (saystwhat.length() > 0) {
                        saystwhat += " ";
                    }
                    saystwhat += item.getUri();
                }
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            saystwhat = buildNowPlayingText(playlist.getCurrentItem());
        }

        if (saystwhat.length() == 0) {
            saystwhat = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, saystwhat);

        return shareIntent;
    }

    /**
     * If the menu is not built yet the request is remembered in progressPending and replayed by
     * onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Static bridge that zeroes the bar and shows 0:00, finding the bar first if needed.
     */
    static void resetSeekBar(Audio158896 activity) {
        if (activity.seekBar == null) {
            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        }
        if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
        }
        activity.setTimeCurrent("0:00");
    }

    /**
     * Clears progressPending even without a menu item, so a deferred spinner is not shown later.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Re-finds the seek bar on each call. With this playlist active it sets the maximum to the
     * duration and the progress to the position, treating -1 as unknown and showing 0:00, fills
     * both time labels, installs the seek listener and syncs the buttons; otherwise the bar is
     * disabled.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlaybackActive()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    // A null title view means playTrack or onStop dropped it, so the title is
                    // reloaded from the service.
                    if (trackTitle == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    final int position = audioService.getPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setTimeCurrent(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }
                    final int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTimeTotal(TimeFormatter.format(duration));
                    } else {
                        setTimeTotal("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // Removing first keeps a single pending refresh even when updateSeekBar is
                        // called repeatedly.
                        seekBar.removeCallbacks(progressRunnable);
                        seekBar.postDelayed(progressRunnable, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The intent carries only the file name; the playlist goes through the manager's static slot,
     * which must be set before the service starts.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.action.SAVE",
                null, this, Audio158896_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                "Audio158896_playlist.json");
        Audio158896_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    static void startBlinking(Audio158896 activity) {
        if (activity.progressTicker != null) {
            activity.progressTicker.startBlinking();
        }
    }

    /**
     * Reads both modes back from preferences so the icons match what is stored.
     */
    static void updateIndicators(Audio158896 activity) {
        activity.updateShuffleIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    /**
     * Starts index 0 through playTrack, with the same binding behavior.
     */
    static void playFirstTrack(Audio158896 activity) {
        activity.playTrack(0);
    }

    static boolean clearAutoPlayPending(Audio158896 activity) {
        activity.autoPlayPending = false;
        return false;
    }

    static PlaylistLoader clearListTask(Audio158896 activity) {
        activity.listTask = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * LifecycleHelper sees the back press before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(Audio158896.this);
        super.onBackPressed();
    }

    /**
     * Play resends the current playlist and index to the service, so a playlist changed locally
     * takes effect; pause and stop only forward the action. Previous and next go to the service
     * while this playlist is active, otherwise they only move the local selection and redraw the
     * list. The shuffle box toggles the order; the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS
     * and back to OFF, with a toast each time.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.clearPending();
                    Intent playIntent = new Intent(audioService.getPlayAction(), null, Audio158896.this, audioService.getClass());
                    // With a playlist its current index is sent as it is; without one, index 0 is
                    // sent.
                    int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
                    playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackIndex);
                    playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    startService(playIntent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent pauseIntent = new Intent(audioService.getPauseAction(), null, Audio158896.this, audioService.getClass());
                    startService(pauseIntent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, Audio158896.this, audioService.getClass());
                    startService(stopIntent);
                }
            } else if (id == R.id.prev) {
                if (isPlaybackActive()) {
                    Intent prevIntent = new Intent(audioService.getPreviousAction(), null, Audio158896.this, audioService.getClass());
                    startService(prevIntent);
                } else if (playlist != null){
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlaybackActive()) {
                    Intent nextIntent = new Intent(audioService.getNextAction(), null, Audio158896.this, audioService.getClass());
                    startService(nextIntent);
                } else if (playlist != null){
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                PlayOrder playlistMode = getPlaylistMode();
                if (playlistMode == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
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
            }
        }
    }

    /**
     * The item id is the adapter position and the group id the action; listOffset turns the
     * position into a playlist index. Every known group returns true even when its guard stopped
     * it, while an id of -1 or an unknown group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean menuHandled = false;
        int pos = item.getItemId();
        if (pos != -1) {
            menuHandled = true;
            pos += listOffset;
            switch (item.getGroupId()) {
                case CONTEXT_RINGTONE:
                    if (ringtoneEnabled) {
                        startSetRingtone(pos, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case CONTEXT_NOTIFICATION:
                    if (notificationEnabled) {
                        startSetRingtone(pos, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case CONTEXT_ALARM:
                    if (alarmEnabled) {
                        startSetRingtone(pos, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                // Share builds its text from the chosen row's item, not from the track that is
                // playing.
                case CONTEXT_SHARE:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(pos);
                            if (audioItem != null) {
                                String text = buildNowPlayingText(audioItem);
                                if (text.length() == 0) {
                                    text = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case CONTEXT_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(pos);
                        if (audioItem != null) {
                            audioItem.getType().isLive();
                            // The item is stored before the progress dialog is shown;
                            // onPrepareDialog reads it to start the fetch.
                            trackInfoItem = audioItem;
                            showDialog(DIALOG_PROGRESS);
                        }
                    }
                    break;
                // A bound cache service downloads directly and the break leaves the switch;
                // otherwise a DOWNLOAD intent is sent. The third download argument is true here,
                // as is the fallback's AUTOPLAY extra, and both are false for the sync entry.
                case CONTEXT_CACHE_ITEM_ASYNC:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(pos);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLive()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, true);
                                break;
                            }
                            Intent downloadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                            downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                            startService(downloadIntent);
                        }
                    }
                    break;
                case CONTEXT_CACHE_ITEM_SYNC:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(pos);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLive()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, false);
                                break;
                            }
                            Intent downloadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                            downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                            startService(downloadIntent);
                        }
                    }
                    break;
                case CONTEXT_CANCEL_DOWNLOAD_ITEM:
                    if (playlist != null && cacheService != null) {
                        AudioItem audioItem = playlist.getItem(pos);
                        if (audioItem != null) {
                            cacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                // Both play entries start the chosen track the same way.
                case CONTEXT_PLAY:
                case CONTEXT_PLAY_CLIP:
                    playTrack(pos);
                    break;
                // Pause and stop act only when the service holds this playlist and the chosen row
                // is its current track; pending work is cleared first.
                case CONTEXT_PAUSE:
                    if (audioService != null && playlist != null) {
                        boolean sameplaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (sameplaylist && playlist.isCurrentIndex(pos)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            Intent pauseIntent = new Intent(audioService.getPauseAction(), null, Audio158896.this, audioService.getClass());
                            startService(pauseIntent);
                        }
                    }
                    break;
                case CONTEXT_STOP:
                    if (audioService != null && playlist != null) {
                        boolean sameplaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (sameplaylist && playlist.isCurrentIndex(pos)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            Intent stopIntent = new Intent(audioService.getStopAction(), null, Audio158896.this, audioService.getClass());
                            startService(stopIntent);
                        }
                    }
                    break;
                // For the service's current track the player seeks to 0 and any cached progress is
                // reset; for another track only the cached progress is reset, and only if the
                // cache service is bound. The list is redrawn only when something was reset.
                case CONTEXT_RESTART:
                    if (audioService != null && playlist != null) {
                        boolean restarted = false;
                        boolean sameplaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (sameplaylist && playlist.isCurrentIndex(pos)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            audioService.seekTo(0);
                            if (cacheService != null) {
                                cacheService.setProgress(playlist.getUri(pos), 0);
                            }
                            restarted = true;
                        } else if (cacheService != null) {
                            cacheService.setProgress(playlist.getUri(pos), 0);
                            restarted = true;
                        }
                        if (restarted) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Deletes through the bound cache service when connected, otherwise by a DELETE
                // intent to AudioCacheService.
                case CONTEXT_DELETE_CACHE_ITEM:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(pos);
                        if (audioItem != null) {
                            if (cacheService != null) {
                                cacheService.deleteItem(audioItem.getUri());
                                break;
                            }
                            Intent deleteIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                            startService(deleteIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return menuHandled ? menuHandled : super.onContextItemSelected(item);
    }

    /**
     * Inflates the control strip, wires the buttons to onClick, applies the theme and background,
     * restores the saved dialog and refresh state, then sets up the playlist. A non-expandable
     * playlist is built at once from the track arrays; an expandable one is requested from the
     * manager service and shown later by the playlist receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the id the inflated layout declares, so lookups of the control views
            // still work.
            stub.setInflatedId(View.NO_ID);
            View controls = stub.inflate();
            if (controls == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView) controls.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        // If parsing throws IllegalArgumentException the layout's color stays.
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // keep the default color
                    }
                }
            }
        }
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
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }
        if (themeId == -1) {
            themeId = ActivityHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false, sHelper.shouldUseHomeAsUp(this, "list"));
            ActivityHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158896_background_image);
        }
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            // ARGB color with alpha 0x7F, a roughly half-transparent dark grey over the background
            // image.
            frosting.setBackgroundColor(0x7F333333);
        }
        boolean restoringTrackInfo;
        if (savedInstanceState != null) {
            boolean wasShowingTrackInfo = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastTrackInfoHtml = savedInstanceState.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + lastTrackInfoHtml;
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // Track info is being restored when a fetch was pending or the dialog was showing;
            // then any playlist load below uses a max age of 0.
            restoringTrackInfo = trackInfoItem != null ? true : wasShowingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }
        // Only a fresh start may autoplay; recreation after a configuration change leaves playback
        // as it is.
        autoPlayPending = savedInstanceState == null;
        // While the manager is already loading or expanding, no new request is made; the
        // expandable flags are then recomputed only on a fresh start, since a restored bundle
        // already holds them.
        if (!Audio158896_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio158896_track_types,
                    R.array.Audio158896_track_files);
            if (playlistIsExpandable) {
                needRefreshAction = true;
                // 86400000 ms is 24 hours; 0 is passed while track info is showing or being
                // restored.
                loadPlaylist(!showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
            } else {
                playlist = new PlaylistExpander(this).setFolder("Audio158896/playlist_628928_643747_158896")
                        .addTracks(this, R.array.Audio158896_track_files,
                                R.array.Audio158896_track_titles,
                                R.array.Audio158896_track_descriptions,
                                R.array.Audio158896_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                setupList(listView);
            }
        } else {
            if (savedInstanceState == null) {
                needRefreshAction = playlistIsExpandable = Playlist.isExpandable(this,
                        R.array.Audio158896_track_types, R.array.Audio158896_track_files);
            }
            // An expansion still running shows the spinner, deferred if the menu is not built yet.
            if (Audio158896_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    /**
     * Entries are added only for a valid playlist index, and each stores the raw adapter position
     * as its item id. The ringtone entry also needs a phone, and a position without an item gets a
     * generic header and no track-info entry.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, v, info);
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) info;
        int pos = adapterInfo.position + listOffset;
        if (playlist != null && playlist.isValidIndex(pos)) {
            AudioItem item = playlist.getItem(pos);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(CONTEXT_TRACK_INFO, adapterInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasCellularService()) {
                menu.add(CONTEXT_RINGTONE, adapterInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(CONTEXT_NOTIFICATION, adapterInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(CONTEXT_ALARM, adapterInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(CONTEXT_SHARE, adapterInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * The framework creates each managed dialog once and reuses it; onPrepareDialog refreshes its
     * content on every show.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case DIALOG_ABOUT: {
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            }
            case DIALOG_TRACK_INFO: {
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                // The inflated view is kept in trackInfoView so onPrepareDialog and
                // onSaveInstanceState can reach its fields.
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new InfoDialogOkListener(this))
                    .setOnCancelListener(new InfoDialogCancelListener(this))
                    .create();
                break;
            }
            case DIALOG_PROGRESS: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new ProgressCancelListener158896(this));
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share provider gets an intent built now, so it reflects the track at menu creation time.
     * The refresh item stays only when needRefreshAction is set, and a deferred spinner is shown
     * once the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (showShareAction) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a pending track-info fetch and drops the service and background image references.
     */
    @Override
    protected void onDestroy() {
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
     * Negative indices are ignored; otherwise the clicked track plays.
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int index = position + listOffset;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Handled items return true; the rest go to ActivityHelper.handleMenuItem and then to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, Audio158896.this, audioService.getClass());
                    startService(stopIntent);
                }
                handled = true;
                break;
            case R.id.refresh:
                saveListState();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                Intent intent = createShareIntent();
                startActivity(intent);
                handled = true;
                break;
            // the shuffle cases leave handled false. The item is therefore also passed to
            // ActivityHelper.handleMenuItem and then to super.
            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;
            // Repeat items are handled only with a playlist; without one they fall through to the
            // helper.
            case R.id.repeat_mode_off:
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
            case R.id.goto_current_track: {
                if (playlist != null && playlist.getCurrentIndex() != -1) {
                    // The playlist index minus listOffset gives the list row.
                    getListView().setSelection(playlist.getCurrentIndex() - listOffset);
                } else {
                    Toast.makeText(Audio158896.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
            }
            default:
                break;
        }
        return handled ? handled : ActivityHelper.handleMenuItem(Audio158896.this, item) ? true : super.onOptionsItemSelected(item);
    }

    /**
     * The list position is saved on every pause, so setupList can restore it after the playlist is
     * reloaded.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        saveListState();
        retainingConfig = false;
    }

    /**
     * For the track-info dialog, each section is shown only when its text is non-empty, and a
     * shown description also restores the saved scroll. For the progress dialog the fetch for
     * trackInfoItem starts: live streams fetch metadata only when the URI differs from
     * lastTrackInfoHtml, assets are opened from the app's assets, other items are read as streams,
     * and a missing item posts MissingTrackInfoRunnable.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            // Nothing is filled in unless showingTrackInfo is set.
            if (showingTrackInfo) {
                if (trackInfoView != null) {
                    final TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (titleText != null) {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            titleText.setText(trackInfoTitle);
                        } else {
                            titleText.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    final View artistLine    = trackInfoView.findViewById(R.id.artist_line);
                    final TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                        if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
                        if (artistLine    != null) artistLine.setVisibility(View.VISIBLE);
                        if (artistText    != null) {
                            artistText.setText(trackInfoArtist);
                            artistText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistHeading != null) artistHeading.setVisibility(View.GONE);
                        if (artistLine    != null) artistLine.setVisibility(View.GONE);
                        if (artistText    != null) artistText.setVisibility(View.GONE);
                    }

                    final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    final View albumLine    = trackInfoView.findViewById(R.id.album_line);
                    final TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                        if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
                        if (albumLine    != null) albumLine.setVisibility(View.VISIBLE);
                        if (albumText    != null) {
                            albumText.setText(trackInfoAlbum);
                            albumText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumHeading != null) albumHeading.setVisibility(View.GONE);
                        if (albumLine    != null) albumLine.setVisibility(View.GONE);
                        if (albumText    != null) albumText.setVisibility(View.GONE);
                    }

                    final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    final View yearLine    = trackInfoView.findViewById(R.id.year_line);
                    final TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                        if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
                        if (yearLine    != null) yearLine.setVisibility(View.VISIBLE);
                        if (yearText    != null) {
                            yearText.setText(trackInfoYear);
                            yearText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearHeading != null) yearHeading.setVisibility(View.GONE);
                        if (yearLine    != null) yearLine.setVisibility(View.GONE);
                        if (yearText    != null) yearText.setVisibility(View.GONE);
                    }

                    final View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    final View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    final TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                        if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
                        if (shoutcastLine    != null) shoutcastLine.setVisibility(View.VISIBLE);
                        if (shoutcastText    != null) {
                            shoutcastText.setText(trackInfoShoutcast);
                            shoutcastText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
                        if (shoutcastLine    != null) shoutcastLine.setVisibility(View.GONE);
                        if (shoutcastText    != null) shoutcastText.setVisibility(View.GONE);
                    }

                    final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                    final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    final TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
                        if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
                        if (descriptionLine    != null) descriptionLine.setVisibility(View.VISIBLE);
                        if (descriptionText    != null) {
                            descriptionText.setText(trackInfoDescription);
                            descriptionText.setVisibility(View.VISIBLE);
                            final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // Posted so the scroll is applied after the view is laid out.
                                scrollView.post(new ScrollToSavedPositionRunnable(this, scrollView));
                            }
                        }
                    } else {
                        if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
                        if (descriptionLine    != null) descriptionLine.setVisibility(View.GONE);
                        if (descriptionText    != null) descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == DIALOG_PROGRESS) {
            AudioItem item = trackInfoItem;
            if (item != null) {
                if (item.getType().isLive()) {
                    if (isDifferentHtml(item.getUri())) {
                        trackInfoItem = item;
                        StreamMetadataCallback158896 cb = new StreamMetadataCallback158896(this, item);
                        MetadataFetchTask fetchTask = new MetadataFetchTask(cb);
                        trackInfoTask = fetchTask;
                        fetchTask.execute(item.getUri());
                    } else {
                        updateTrackInfo(item, StreamMetadata.empty());
                    }
                } else {
                    trackInfoItem = item;
                    MetadataResultCallback cb = new MetadataResultCallback(this, item);
                    // the asset path is relative to the playlist folder, for example folder
                    // "songs" and uri "a.mp3" give "songs/a.mp3". This branch catches only
                    // IOException.
                    if (item.isAsset()) {
                        MetadataLoadTask loadMetadataTask = new MetadataLoadTask(cb);
                        trackInfoTask = loadMetadataTask;
                        try {
                            String assetPath = item.getUri();
                            String assetFolder = (playlist != null ? playlist.getFolder() : "Audio158896/playlist_628928_643747_158896");
                            if (assetFolder != null) {
                                if (!"".equals(assetFolder)) {
                                    assetPath = assetFolder + "/" + assetPath;
                                }
                            }
                            // openFd throws an IOException when the asset is missing or stored
                            // compressed.
                            loadMetadataTask.execute(getAssets().openFd(assetPath));
                        } catch (IOException ioex) {
                            ioex.printStackTrace();
                            // Clearing the pending state means a recreation will not retry; the
                            // failure is reported through the UI handler.
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (uiHandler != null) {
                                uiHandler.post(new AssetOpenFailedRunnable(this, item));
                            }
                        }
                    } else {
                        StreamMetadataTask streamTask = new StreamMetadataTask(cb);
                        trackInfoTask = streamTask;
                        streamTask.execute(item.getUri());
                    }
                }
            } else {
                if (uiHandler != null) {
                    uiHandler.post(new MissingTrackInfoRunnable(this));
                }
            }
        }
    }

    /**
     * Checks the submenu entries matching the stored shuffle and repeat modes each time the menu
     * is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subitems = item.getSubMenu();
            if (subitems != null) {
                PlayOrder playOrder = getPlaylistMode();
                MenuItem checkitem = subitems.findItem(playOrder == PlayOrder.SEQUENTIAL
                        ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (checkitem != null) {
                    checkitem.setChecked(true);
                }
            }
        }
        MenuItem item2 = menu.findItem(R.id.repeat_mode);
        if (item2 != null) {
            SubMenu subitems = item2.getSubMenu();
            if (subitems != null) {
                int checkitemid = R.id.repeat_mode_off;
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        checkitemid = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        checkitemid = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        checkitemid = R.id.repeat_mode_all;
                        break;
                    default:
                        checkitemid = R.id.repeat_mode_off;
                        break;
                }
                MenuItem checkitem = subitems.findItem(checkitemid);
                if (checkitem != null) {
                    checkitem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For an expandable playlist, re-syncs with the manager when the screen comes back: EXPANDED
     * expands again, SAVED reloads with a 24-hour max age, and other statuses do nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistIsExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio158896_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // retrieve the list's previous scroll position and selection
        this.listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied once, after the list exists; cleared so a later resume does not jump back.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    public Object onRetainNonConfigurationInstance() {
        // remember that a configuration change is in progress
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll, pending and shown track info, refresh flags and the title so onCreate
     * can rebuild the screen; the dialog scroll offset is written only while the dialog is
     * showing, and onCreate reads 0 otherwise.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save the list's scroll position and selection
        this.listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        // in case activity is destroyed while fetching track info:
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putString("LastBad7Html", lastTrackInfoHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View sv = trackInfoView.findViewById(R.id.scrollview);
                if (sv != null) {
                    trackInfoScrollY = sv.getScrollY();
                    outState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }
        outState.putString("TrackInfoTitle",       trackInfoTitle);
        outState.putString("TrackInfoAlbum",       trackInfoAlbum);
        outState.putString("TrackInfoArtist",      trackInfoArtist);
        outState.putString("TrackInfoYear",        trackInfoYear);
        outState.putString("TrackInfoShoutcast",   trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the audio service unless bound or requested, binds the cache service unless already
     * bound, registers the three receivers, then refreshes the seek bar. Each receiver is guarded
     * by its null field, matching onStop, which unregisters and nulls it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(getSupportActionBar(), themeId);
        streamType = PodcastPreferences.getPlayerType(this);
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            // Bound with the START action and player type 0; the connection object completes the
            // binding.
            Intent serviceIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this,
                    AudioService.class);
            serviceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
        }
        if (!isUpdating) {
            bindService(new Intent(this, AudioCacheService.class), playlistConnection, BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio158896$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }
        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio158896$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158896.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio158896$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }
        // Refreshes from the service if it is already connected; otherwise the bar stays disabled.
        updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding it, cancels
     * the cache pass, unbinds both services, unregisters the receivers, drops cached views and
     * hides the spinner. Unbinding resets bindRequested so the next onStart binds again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistIsExpandable && !Audio158896_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (isUpdating) {
            unbindService(playlistConnection);
            isUpdating = false;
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
        // Dropped views are found again on the next start, possibly in a new layout.
        trackTitle = null;
        seekBar = null;
        hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
