/*
 * Player screen for a bundled track list. It shows the playlist, drives a bound audio service
 * through start intents, and mirrors the service's state in the play and pause buttons, seek bar,
 * time labels and title. The playlist is built straight from resource arrays, or, when those are
 * expandable, comes from a manager service that loads it or expands and saves it and replies by
 * broadcast. onStart binds the audio and cache services and registers three receivers, and onStop
 * saves, unbinds and unregisters them, so any service call must allow for a null service. Shuffle
 * and repeat choices persist in private preferences and are pushed into both playlists.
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

public class Audio158895 extends SherlockListActivity implements View.OnClickListener {

    /**
     * File name the playlist manager uses for both loading and saving this screen's playlist.
     */
    private static final String PLAYLIST_FILENAME = "Audio158895_playlist.json";
    private static final String PLAYLIST_RESOURCE_CHECKSUM = "628928_643747_158895";
    private static final String PLAYLIST_RESOURCE_BASENAME = "playlist_" + PLAYLIST_RESOURCE_CHECKSUM;
    /**
     * Asset folder holding the tracks. It becomes the expanded playlist's folder and prefixes
     * asset paths when no playlist folder is known.
     */
    private static final String AUDIO_RESOURCE_FOLDER = "Audio158895/" +  PLAYLIST_RESOURCE_BASENAME;

    static boolean sFirstLaunch = true;
    /**
     * Shared by every instance; asked in onCreate whether the action bar's home button should act
     * as up for the list screen.
     */
    private static HomeUpPolicy sHeaderStyler = new HomeUpPolicy();

    /**
     * Theme resource resolved once in onCreate; -1 means it has not been resolved yet.
     */
    int themeId = -1;

    /**
     * Refreshed from podcast preferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    /**
     * One toast is created lazily and reused, so successive mode messages replace each other's
     * text instead of queuing separate toasts.
     */
    private Toast toast = null;
    /**
     * Last value isNewHtml compares against; saved and restored across recreation under the
     * LastBad7Html key.
     */
    volatile String lastHtml;
    /**
     * Track whose info the progress dialog is fetching. It is cleared when the fetch ends or
     * fails, and it is saved so a recreated activity reloads a fresh playlist and can resume the
     * fetch.
     */
    AudioItem pendingTrackItem;

    private Audio158895$AudioServiceReceiver audioReceiver;
    private Audio158895$SetRingtoneReceiver ringtoneReceiver;
    private Audio158895$PlaylistManagerReceiver playlistReceiver;

    /**
     * Background pass started by updateCacheStates; each new pass cancels the one before, and
     * onStop cancels and drops it.
     */
    private PlaylistSaveTask saveTask;

    PendingOperation pendingOperation;

    TextView timeCurrentView;
    private TextView timeTotalView;
    /**
     * Text last passed to setTrackTitle, kept even without a title view. Stop handling compares it
     * with the no-track string, and it is saved across recreation.
     */
    String statusText;

    Playlist playlist;
    /**
     * True only on a fresh start with no saved state. The first refreshList that sees both a
     * playlist and a service may auto-play track 0 and then clears the flag.
     */
    boolean initialSyncPending;
    /**
     * Whether the track info dialog is up; together with the trackInfo strings below it is saved
     * so the dialog can be refilled after recreation.
     */
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the info dialog, captured in onSaveInstanceState only while the dialog is
     * shown and read back in onCreate.
     */
    int trackInfoScrollY;
    private View trackInfoView;

    /**
     * Added to list view positions to get playlist indices, and subtracted again when jumping to
     * the current track.
     */
    private int listOffset;

    /**
     * When false, onCreateOptionsMenu removes the share item.
     */
    private boolean shareEnabled = true;
    /**
     * Cleared in onStop together with bindRequested after unbinding.
     */
    boolean serviceBound = false;
    /**
     * Set as soon as a bind is issued, so onStart or playTrack do not bind a second time while the
     * first connection is still pending.
     */
    private boolean bindRequested = false;
    /**
     * Bound audio service, or null before binding and after onDestroy; nearly every playback path
     * checks it first.
     */
    AudioService audioService;
    /**
     * Whether the cache service connection counts as bound; onStart binds while it is false and
     * onStop unbinds when it is true.
     */
    boolean serviceReady;
    boolean autoStartPending = false;

    /**
     * Gate each context menu entry; both onCreateContextMenu and onContextItemSelected check them.
     */
    private boolean menuRingtoneEnabled = true;
    private boolean menuNotificationEnabled = true;
    private boolean menuAlarmEnabled = true;
    private boolean menuShareEnabled = true;

    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Created once per activity and reused for every bind and unbind, since unbindService needs
     * the same connection object that was passed to bindService.
     */
    private ServiceConnection serviceConnection = new AudioServiceConnection(this);
    
    /**
     * Released in onDestroy by clearing both its image and its background drawable.
     */
    private ImageView backgroundImage;

    /**
     * Bound cache service, or null. The cache actions fall back to start intents with the same
     * request when it is null.
     */
    AudioCacheService cacheService;
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection18(this);

    /**
     * List scroll state taken in onRestoreInstanceState, applied once in onResume and then dropped
     * so later resumes keep the user's scroll.
     */
    private Parcelable listState;
    /**
     * True when the track arrays call for the manager-service path; it gates saving in onStop and
     * reloading in onRestart and is saved across recreation.
     */
    private boolean playlistExpandable;
    /**
     * Whether the options menu keeps its refresh item.
     */
    private boolean needRefreshAction;
    /**
     * A spinner asked for before the refresh item existed. onCreateOptionsMenu applies it once the
     * item is found, and it is saved across recreation.
     */
    private boolean refreshSpinning;
    /**
     * Refresh item of the current options menu, or null when the menu has none or has not been
     * built yet.
     */
    private MenuItem refreshMenuItem;

    LoadingIndicator progressTicker = new LoadingIndicator(new VisibilityToggleRunnable(this));

    /**
     * Cached by updateSeekBar and resetSeekBar, read by the playback receiver, and dropped in
     * onStop.
     */
    SeekBar seekBar;

    /**
     * Built while the activity is constructed on the main thread, so runnables posted to it run on
     * that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Posted on the seek bar one second after updateSeekBar sees the service playing; it is
     * removed first so only one copy waits in the queue.
     */
    Runnable positionUpdater = new PlaybackProgressPoller(this);

    /**
     * Fetch started for the progress dialog; onDestroy cancels it.
     */
    TrackInfoTask trackInfoTask;

    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingConfig;

    /**
     * Ids passed to showDialog. onCreateDialog builds each of them, and onPrepareDialog fills the
     * track info and progress dialogs every time they are shown.
     */
    static final int ABOUT_DIALOG = 0;
    static final int TRACK_INFO_DIALOG = 2;
    static final int PROGRESS_DIALOG = 3;

    /**
     * Display rotation recorded in onCreate; -1 if no display was available.
     */
    private int displayRotation = -1;

    /**
     * True only when a service is bound and both playlists match. Receivers and buttons use it to
     * choose between commanding the service and acting on the local playlist.
     */
    final boolean isPlaylistActive() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * A missing TelephonyManager counts as having a phone, so only a device that reports phone
     * type 0 (TelephonyManager.PHONE_TYPE_NONE) loses the ringtone entry.
     */
    private boolean hasPhoneService() {

        final int NO_PHONE = 0;
        final TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        return (telephonyManager == null || telephonyManager.getPhoneType() != NO_PHONE);

    }

    /**
     * Builds the share text for one item: the title, then its album, artist and year in
     * parentheses with empty ones skipped, then the uri when the item asks for it. With no title,
     * the uri alone is used. For example, title Song, album Hits, artist Band and an empty year
     * give "Song (Hits, Band)".
     */
    private String describeItem(final AudioItem item) {

        String description;

        if (item != null) {

            description = item.getTitle();

            if (description != null && description.length() > 0) {

                final String firstDetail = item.getAlbum();
                final String secondDetail = item.getArtist();
                final String thirdDetail = item.getYear();

                final boolean hasFirstDetail = firstDetail != null && firstDetail.length() > 0;
                final boolean hasSecondDetail = secondDetail != null && secondDetail.length() > 0;
                final boolean hasThirdDetail = thirdDetail != null && thirdDetail.length() > 0;

                // A comma goes only before the second and later details that are present, so no
                // leading or doubled separator appears. With only a year, that is "Song (year)".
                if (hasFirstDetail || hasSecondDetail || hasThirdDetail) {

                    String withDetails = description + " (";

                    if (hasFirstDetail) {
                        withDetails = withDetails + firstDetail;
                        if (hasSecondDetail) {
                            withDetails = withDetails + ", " + secondDetail;
                        }
                        if (hasThirdDetail) {
                            withDetails = withDetails + ", " + thirdDetail;
                        }
                    } else if (hasSecondDetail) {
                        withDetails = withDetails + secondDetail;
                        if (hasThirdDetail) {
                            withDetails = withDetails + ", " + thirdDetail;
                        }
                    } else if (hasThirdDetail) {
                        withDetails = withDetails + thirdDetail;
                    }

                    description = withDetails + ")";

                }

                // The uri follows the details after one space; description is non-empty at this
                // point because the title was.
                if (item.shouldShowUri()) {
                    if (description.length() > 0) {
                        description = description + " ";
                    }
                    description = description + item.getUri();
                }

            } else {

                final String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    description = item.getUri();
                } else {
                    description = "";
                }

            }

        } else {
            description = "";
        }

        // Even an empty description is wrapped, so a null item yields the bare listening_to text.
        return getString(R.string.listening_to, description);

    }

    /**
     * Returns the stored repeat mode, or OFF when none is stored; valueOf throws if the stored
     * text is not a constant name. The playlist, service and OFF fallbacks apply only when the
     * settings object is null.
     */
    final RepeatMode getRepeatMode() {

        RepeatMode repeatMode = null;
        // The same preferences file that setRepeatMode and setPlaylistMode write, so the getters
        // return the last choice made on this screen.
        final SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);

        if (settings != null) {
            repeatMode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
     * The same lookup as getRepeatMode, for the play order, defaulting to SEQUENTIAL.
     */
    final PlayOrder getPlaylistMode() {

        PlayOrder playOrder = null;
        final SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);

        if (settings != null) {
            playOrder = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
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
     * Looks the view up on first use and caches it; stopBlinking does nothing until this cache is
     * filled.
     */
    final void setCurrentTime(final String time) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView)findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(time);
        }
    }

    private void setTotalTime(final String time) {
        if (timeTotalView == null) {
            timeTotalView = (TextView)findViewById(R.id.time_total);
        }
        if (timeTotalView != null) {
            timeTotalView.setText(time);
        }
    }

    /**
     * Shows exactly one of the two buttons. Pause shows only when the caller says playing and this
     * activity's playlist is the service's; otherwise play shows, even while the service plays
     * some other playlist.
     */
    void updatePlayPauseButtons(final boolean isPlaying) {

        final boolean visible = isPlaying && isPlaylistActive();

        if (playButton == null) {

            playButton = (ImageButton) findViewById(R.id.play);

        }

        if (playButton != null) {
            if (visible) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            if (visible) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Any order other than SHUFFLE shows the off icon.
     */
    private void updateShuffleIndicator(final PlayOrder playOrder) {

        final ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);

        if (shuffleIndicator != null) {
            switch (playOrder) {
            case SEQUENTIAL:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
            break;
        }
        }

    }

    /**
     * Both icons come from the stored preferences, not from the playlist's own fields.
     */
    void updateModeIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Does nothing until the time view has been looked up. After stopping, the time is forced
     * visible, whatever state the blinking left it in.
     */
    void stopBlinking() {
        if (progressTicker != null && timeCurrentView != null) {
            progressTicker.stopBlinking();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike stopBlinking, this starts even if the time view has not been looked up yet.
     */
    void startBlinking() {
        if (progressTicker != null) {
            progressTicker.startBlinking();
        }
    }

    /**
     * Zeroes the bar and the elapsed time but leaves the maximum, the enabled state and the total
     * time as they are.
     */
    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Looks the seek bar up on every call, because onStop drops the cached one. When this playlist
     * is active it enables the bar, sets the maximum to the duration, shows position and duration,
     * attaches a fresh change listener and syncs the buttons. Otherwise it only disables the bar.
     * A position or duration of -1 shows as 0:00.
     */
    final void updateSeekBar() {

        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {
            if (audioService != null && isPlaylistActive()) {

                seekBar.setEnabled(true);

                if (audioService.hasCurrentTrack()) {

                    seekBar.setMax(audioService.getDuration());

                    // Fills the title only when the title view has been dropped, after onStop or
                    // playTrack, so a title already set by a broadcast is not overwritten.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    final int currentSeekPosition = audioService.getPosition();
                    if (currentSeekPosition != -1) {
                        seekBar.setProgress(currentSeekPosition);
                        setCurrentTime(TimeFormatter.format(currentSeekPosition));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    final int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }

                    // Only a playing service queues the poll; removing it first keeps a single
                    // pending copy however often this method runs.
                    if (audioService.isPlaying()) {
                        seekBar.removeCallbacks(positionUpdater);
                        seekBar.postDelayed(positionUpdater, 1000);
                    }

                } else {
                    seekBar.setProgress(0);
                }

                // A new listener replaces the previous one on every call.
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

                // The buttons follow the service's live playing flag here, not a broadcast state.
                updatePlayPauseButtons(audioService.isPlaying());

            } else {
                seekBar.setEnabled(false);
            }
        }

    }

    /**
     * Stores the text before touching any view, so statusText is current even when the layout has
     * no title view.
     */
    final void setTrackTitle(final String title) {

        statusText = title;

        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }

        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }

    }

    /**
     * Applies the order to the activity's playlist and the service's playlist, shuffling each when
     * shuffle is turned on. It then updates the icon, stores the choice and shows the message if
     * there is one. A null or empty message, as passed from the options menu, shows no toast.
     */
    private void setPlaylistMode(final PlayOrder order, final String message) {

        if (playlist != null) {

            playlist.setPlayOrder(order);

            if (order == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }

        }

        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }

        if (servicePlaylist != null) {

            servicePlaylist.setPlayOrder(order);

            if (order == PlayOrder.SHUFFLE) {

                // The service playlist is reshuffled unless hasSameOrder says it already matches
                // the activity playlist just shuffled; with no activity playlist it is always
                // reshuffled.
                if (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true) {
                    servicePlaylist.shuffle();
                }

            }

        }

        updateShuffleIndicator(order);

        final SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);

        if (settings != null) {

            final SharedPreferences.Editor editor = settings.edit();

            if (editor != null) {

                editor.putString("PLAYLIST_MODE", order.name());
                // commit writes synchronously, so the next getPlaylistMode call reads the new
                // choice.
                editor.commit();

            }

        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }

    }

    /**
     * Repeat modes other than the three named ones show the off icon.
     */
    private void updateRepeatIndicator(final RepeatMode repeatMode) {

        final ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);

        if (repeatIndicator != null) {
            switch (repeatMode) {
            case OFF:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
            break;
        }
        }

    }

    /**
     * Unlike setPlaylistMode, this sets the mode on the service itself rather than on the
     * service's playlist, then on the activity playlist, and stores and announces it the same way.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String message) {

        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        final SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);

        if (settings != null) {

            final SharedPreferences.Editor editor = settings.edit();

            if (editor != null) {

                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();

            }

        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }

    }

    /**
     * Null or empty text shows nothing. The toast is created once with empty text and reused
     * afterwards.
     */
    private void showToast(final String text) {

        if (text != null && text.length() > 0) {

            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null) {
                toast.setText(text);
                toast.show();
            }

        }

    }

    /**
     * Label used in the ringtone error messages; any type other than the three RingtoneManager
     * constants throws IllegalArgumentException.
     */
    private String ringtoneTypeLabel(final int ringtoneType) {
        switch (ringtoneType) {
        case RingtoneManager.TYPE_RINGTONE:
            return getString(R.string.ringtone);
        case RingtoneManager.TYPE_NOTIFICATION:
            return getString(R.string.notification_sound);
        case RingtoneManager.TYPE_ALARM:
            return getString(R.string.alarm_sound);
        }

        throw new IllegalArgumentException("Invalid type: " + ringtoneType);
    }

    /**
     * Makes the index current in the activity's playlist, gives that playlist to the service and
     * starts the service's play action for the index. The item is read through the list adapter,
     * so the index must be a valid adapter position. With a null item or no service nothing is
     * started, although the playlist index has already moved.
     */
    void playTrack(final int trackIndex) {

        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }

        final AudioItem item = (AudioItem)getListAdapter().getItem(trackIndex);

        if (item != null && audioService != null) {

            audioService.setPlaylist(playlist);

            audioService.clearPending();
            audioService.setPendingPlay(false);

            // The service's own class and play action are used, so the intent reaches whichever
            // service instance is bound.
            final Intent startIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackIndex);

            startService(startIntent);

            // Forces the next updateSeekBar to reload the title from the service.
            trackTitleView = null;

            // Binds with the same start intent when no connection exists yet; otherwise the seek
            // bar is refreshed at once.
            if (!serviceBound) {

                // Set before binding so onStart does not issue a second bind.
                bindRequested = true;

                bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            } else {
                updateSeekBar();
            }

        }

    }

    // Hands the reloaded playlist to the service, keeping the track the service is on.
    void syncServicePlaylist(final Playlist newPlaylist) {

        // Without a service or a new playlist nothing changes.
        if (audioService != null && newPlaylist != null) {

            final Playlist servicePlaylist = audioService.getPlaylist();

            // If the service has no playlist yet, the new one is handed over as it is, with its
            // own index and state.
            if (servicePlaylist != null) {

                Playlist.checkState();

                // If the service still holds the activity's current playlist object, the new
                // playlist keeps its own index and only the playback state is copied.
                if (!servicePlaylist.isSameInstance(playlist)) {

                    // A service playing an unrelated playlist keeps it.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }

                    // The service playlist's index is used only if that slot holds the item the
                    // service is on. Otherwise the item is searched in the new playlist with
                    // indexOf and then by uri. For example, if slot 3 holds Y while the service
                    // plays X, and the new list has X at 5, the index becomes 5.
                    int currentIndex = servicePlaylist.getCurrentIndex();

                    if (currentIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(currentIndex), audioService.getCurrentItem())) {

                        final AudioItem currentItem = audioService.getCurrentItem();

                        if (currentItem != null) {
                            currentIndex = newPlaylist.indexOf(currentItem);
                            if (currentIndex == -1) {
                                currentIndex = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            currentIndex = -1;
                        }

                    }

                    // An index of -1 or one out of range leaves the new playlist's current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(currentIndex)) {
                        newPlaylist.setCurrentIndex(currentIndex);
                    }

                }

                // Copies the service's playback state onto the new playlist before handing it
                // over.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());

            }

            audioService.setPlaylist(newPlaylist);
            audioService.clearPending();

        }

    }

    /**
     * True only when the cache service is bound, the uri is non-empty and the local file the
     * service maps it to exists.
     */
    boolean isCached(final String uri) {
        return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getLocalPath(uri)).exists();
    }

    /**
     * Needs mounted external storage and a valid playlist index. Live streams are refused, and so
     * is the phone ringtone on a device with no phone service. Otherwise SetRingtoneService
     * receives the item, the playlist folder and the type.
     */
    private void setAsRingtone(final int position, final int ringtoneType) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            // A null playlist or an out-of-range position gives null, which picks one of the two
            // error toasts below.
            final AudioItem selectedItem = playlist != null ? (playlist.isValidIndex(position) ? playlist.getItem(position) : null) : null;
            if (selectedItem != null) {

                if (selectedItem.getType().isLive()) {
                    Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
                } else if (!hasPhoneService() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                } else {

                    final Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);

                    setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", selectedItem);
                    setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                    setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", ringtoneType);

                    startService(setRingtoneIntent);

                }

            } else {

                if (playlist != null) {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }

            }

        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks the manager to load the saved playlist file. maxAge, in milliseconds, is sent as the
     * oldest acceptable copy, and the playlist receiver handles the loaded and not-loaded replies.
     */
    private void loadPlaylist(final long maxAge) {

        final Intent loadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.action.LOAD", null, this,
                Audio158895_PlaylistManager.class);

        loadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        loadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);

        startService(loadIntent);

    }

    /**
     * Builds a playlist with the asset folder, the stored modes and this class as owner, makes it
     * the manager's current playlist, and asks the manager to fill it from the four track arrays
     * and save the result, showing the spinner meanwhile. If the expander builds nothing, it shows
     * a toast and redraws the list with the existing playlist.
     */
    final void expandPlaylist() {

        final Intent expandIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.action.EXPAND", null, getApplicationContext(),
                Audio158895_PlaylistManager.class);

        final Playlist expandedPlaylist = new PlaylistExpander(this)
        .setFolder(AUDIO_RESOURCE_FOLDER)
        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
        .setPlayOrder(getPlaylistMode())
        .setRepeatMode(getRepeatMode())
        .setOwner(getClass().getName()).build();

        if (expandedPlaylist != null) {

            Audio158895_PlaylistManager.setCurrentPlaylist(expandedPlaylist);

            expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158895_track_files);
            expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158895_track_titles);
            expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158895_track_descriptions);
            expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158895_track_types);
            expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
            // The manager is told to save after expanding, which is why the PLAYLIST_EXPANDED
            // branch of the receiver does not save.
            expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(expandIntent);

            showProgressAction();

        } else {

            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();

            refreshList(getListView());

        }

    }

    /**
     * Makes the activity's playlist the manager's current one and asks the manager to write it to
     * the playlist file.
     */
    final void savePlaylist() {

        final Intent saveIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.action.SAVE", null, this,
                Audio158895_PlaylistManager.class);

        saveIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);

        Audio158895_PlaylistManager.setCurrentPlaylist(playlist);

        startService(saveIntent);

    }

    /**
     * Creates the adapter on the first call and afterwards only swaps its playlist. It then
     * restores the saved scroll position, may auto-play on a fresh start, and restarts the cache
     * pass. A null list view does nothing.
     */
    void refreshList(final ListView listView) {

        if (listView != null) {

            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158895));
            } else {
                // The cast assumes the adapter was set by this method.
                final PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            final SharedPreferences prefs = getPreferences(MODE_PRIVATE);

            if (prefs != null) {
                final int index = prefs.getInt("listIndex", 0);
                final int top = prefs.getInt("listTop", 0);
                // Uses the listIndex and listTop values that savePosition stored, defaulting to
                // the top row with no offset.
                getListView().setSelectionFromTop(index, top);
            }

            if (initialSyncPending && playlist != null && audioService != null) {

                final boolean audioServicePlaylistInSync = playlist.isSamePlaylist(audioService.getPlaylist());

                // Plays track 0 if the service always auto-plays, or if it auto-plays new
                // playlists and this one is not already the service's.
                if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !audioServicePlaylistInSync)) {
                    playTrack(0);
                }

                // Cleared only after a check with both playlist and service present, so a later
                // call can still auto-play if either was missing earlier.
                initialSyncPending = false;

            }

            updateCacheStates();

        }

    }

    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates() {
        if (saveTask != null) saveTask.cancel(true);
        // A new task each time, because an AsyncTask can be executed only once.
        saveTask = new PlaylistSaveTask();
        saveTask.audio = this;
        saveTask.execute();
    }

    /**
     * Saves the first visible row and its pixel offset for refreshList, plus the playlist's
     * playback state and current index, in this activity's own preferences. An empty list view
     * saves an offset of 0.
     */
    private void savePosition() {

        final int firstVisiblePosition = getListView().getFirstVisiblePosition();
        final View firstChild = getListView().getChildAt(0);
        final int top = firstChild == null ? 0 : firstChild.getTop();

        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        if (prefs != null) {

            final SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {

                editor.putInt("listIndex", firstVisiblePosition);
                editor.putInt("listTop", top);

                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();

            }

        }

    }

    /**
     * Fills the info dialog fields for a stream. With metadata, the title gets the song title two
     * line breaks below the track title, and the shoutcast text lists status, current and unique
     * listeners, peak, maximum and bitrate. With null or the shared empty metadata, only the title
     * is set and the shoutcast text is emptied. Artist, album and year are always cleared.
     */
    void updateTrackInfo(final AudioItem item, final StreamMetadata metadata) {

        // The shared empty instance is matched by reference.
        if (metadata != null && metadata != StreamMetadata.empty()) {

            final String lineSeparator = System.getProperty("line.separator");

            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }

            // A status of 0 reads as offline and any other value as online.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(), metadata.getUniqueListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, metadata.getBitrate()))
                    .toString();

        } else {

            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";

        }

        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();

    }

    /**
     * Clears the fetch state and posts the display through the main-thread handler, so the method
     * can be called from a background task's callback.
     */
    void showTrackInfo(final AudioItem item, final StreamMetadata metadata) {

        trackInfoTask = null;
        pendingTrackItem = null;

        if (handler != null) {
            handler.post(new TrackPlayRunnable(this, item, metadata));
        }

    }

    /**
     * True for a non-null value that differs from lastHtml; null is never new.
     */
    boolean isNewHtml(final String html) {
        return (html != null && !html.equals(lastHtml));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The lifecycle helper runs before the default handling closes the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play restarts the service at the activity playlist's current index. Previous and next go
     * through the service only when this playlist is active; otherwise they move the local
     * playlist's cursor and redraw. The shuffle box toggles between the two orders, and the repeat
     * box cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again.
     */
    @Override
    public void onClick(final View v) {

        if (v != null) {

            final int viewId = v.getId();

            if (viewId == R.id.play) {

                if (audioService != null) {

                    // Play always hands over the activity's playlist first, so pressing it moves
                    // the service onto this list even if another one was playing.
                    audioService.setPlaylist(playlist);
                    audioService.clearPending();

                    final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // With no activity playlist the service is told to start at index 0.
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);

                    startService(intent);

                }

            } else if (viewId == R.id.pause) {

                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass()));
                }

            } else if (viewId == R.id.stop) {

                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass()));
                }

            } else if (viewId == R.id.prev) {

                if (isPlaylistActive()) {

                    startService(new Intent(audioService.getPreviousAction(), null,
                            this, audioService.getClass()));

                } else if (playlist != null) {

                    playlist.previous();

                    final BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }

            } else if (viewId == R.id.next) {

                if (isPlaylistActive()) {

                    startService(new Intent(audioService.getNextAction(), null,
                            this, audioService.getClass()));

                } else if (playlist != null) {

                    playlist.next(AdvanceReason.MANUAL);

                    final BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }

            } else if (viewId == R.id.indicator_shuffle_box) {

                // Any order other than SEQUENTIAL counts as on, so the toggle turns it back to
                // sequential.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }

            } else if (viewId == R.id.indicator_repeat_box) {

                final RepeatMode repeatMode = getRepeatMode();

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
            }

            }

        }

    }

    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item) {

        boolean handled;

        // The item id carries the list view position and the group id the action. Groups 1 to 4
        // and 6 are the entries that onCreateContextMenu adds.
        final int listViewPosition = item.getItemId();

        // An id of -1 is not a list position and goes to the default handler.
        if (listViewPosition != -1) {

            // listOffset turns the list position back into a playlist index.
            final int position = listOffset + listViewPosition;

            switch (item.getGroupId()) {
            case 1:
                if (menuRingtoneEnabled) {
                    setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (menuNotificationEnabled) {
                    setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (menuAlarmEnabled) {
                    setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4:
                if (menuShareEnabled) {

                    Intent shareIntent = null;

                    if (playlist != null) {

                        // The position was checked as a valid index when the menu was built.
                        final AudioItem selectedItem = playlist.getItem(position);

                        if (selectedItem != null) {

                            final String title = describeItem(selectedItem);
                            final String shareText = title.length() == 0
                            ? getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId))
                                    : title;

                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }

                }
                break;
            case 6:
                if (playlist != null) {

                    final AudioItem selectedItem = playlist.getItem(position);

                    if (selectedItem != null) {

                        selectedItem.getType().isLive();

                        pendingTrackItem = selectedItem;

                        // onPrepareDialog starts the metadata fetch for pendingTrackItem when this
                        // dialog is shown.
                        showDialog(PROGRESS_DIALOG);

                    }

                }
                break;
            case 11:
                if (playlist != null) {

                    final AudioItem selectedItem = playlist.getItem(position);

                    // Download is offered only for cacheable items that are not live. The third
                    // argument to download matches the AUTOPLAY extra of the intent fallback: true
                    // here, false in group 12.
                    if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLive()) {

                        // With the cache service bound the call is made directly; otherwise a
                        // DOWNLOAD intent starts the service with the same uri and autoplay
                        // choice.
                        if (cacheService != null) {
                            cacheService.download(selectedItem.getUri(), false, true);
                        } else {

                            final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
                                    getApplicationContext(), AudioCacheService.class);

                            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selectedItem.getUri());
                            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);

                            startService(intent);

                        }

                    }

                }
                break;
            case 12:
                if (playlist != null) {

                    final AudioItem selectedItem = playlist.getItem(position);

                    if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLive()) {

                        if (cacheService != null) {
                            cacheService.download(selectedItem.getUri(), false, false);
                        } else {

                            final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
                                    getApplicationContext(), AudioCacheService.class);

                            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selectedItem.getUri());
                            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);

                            startService(intent);

                        }

                    }

                }
                break;
            case 13:
                // Cancelling needs a bound cache service; there is no intent fallback.
                if (playlist != null && cacheService != null) {

                    final AudioItem selectedItem = playlist.getItem(position);

                    if (selectedItem != null) {

                        cacheService.cancelDownload(selectedItem.getUri());

                    }

                }
                break;
            case 14:
                // Groups 14 and 15 both start playback at the position.
                playTrack(position);
                break;
            case 15:
                playTrack(position);
                break;
            case 16:
                // Pause acts only when the long-pressed item is the one the service is currently
                // on in this playlist.
                if (audioService != null && playlist != null
                        && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                    audioService.clearPending();
                    audioService.setPendingPlay(false);
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                break;
            case 17:
                // Stop has the same condition as pause.
                if (audioService != null && playlist != null
                        && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                    audioService.clearPending();
                    audioService.setPendingPlay(false);
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                break;
            case 18:
                if (audioService != null && playlist != null) {

                    boolean changed;

                    // Restart: for the current item, seek the service to 0 and reset its cached
                    // progress. For any other item only the cached progress is reset, and without
                    // a cache service nothing changes.
                    if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {

                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        audioService.seekTo(0);

                        if (cacheService != null) {
                            cacheService.setProgress(playlist.getUri(position), 0);
                        }

                        changed = true;

                    } else if (cacheService != null) {
                        cacheService.setProgress(playlist.getUri(position), 0);
                        changed = true;
                    } else {
                        changed = false;
                    }

                    // The list is redrawn only when a progress or position actually changed.
                    if (changed) {
                        final BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
                break;
            case 19:
                if (playlist != null) {

                    final AudioItem selectedItem = playlist.getItem(position);

                    if (selectedItem != null) {

                        // Deletion goes to the bound cache service, or through a DELETE intent
                        // when none is bound.
                        if (cacheService != null) {
                            cacheService.deleteItem(selectedItem.getUri());
                        } else {

                            final Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null,
                                    getApplicationContext(), AudioCacheService.class);

                            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selectedItem.getUri());

                            startService(intent);

                        }

                    }

                }
                break;
            default:
                return super.onContextItemSelected(item);
            }

            handled = true;

        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;

    }

    /**
     * Inflates the controls into the stub, wires the clicks, applies theme and background, and
     * restores the info and title state. It then gets the playlist. If the manager is idle, an
     * expandable playlist is loaded through the manager and a plain one is built from the arrays
     * and shown at once. If the manager is busy, its reply broadcasts bring the playlist.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        final ViewStub stub = (ViewStub)findViewById(R.id.music_controls);

        if (stub != null) {

            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated layout's own id instead of replacing it.
            stub.setInflatedId(View.NO_ID);

            final View inflatedView = stub.inflate();

            if (inflatedView == null) {
                stub.setVisibility(View.GONE);
            } else {

                final TextView trackTextView = (TextView) inflatedView.findViewById(R.id.track_title);
                if (trackTextView != null) {

                    // If the parser rejects the color, the default text color stays.
                    try {
                        trackTextView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (final IllegalArgumentException e) {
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

        final ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        final ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        final View shuffleIndicatorBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicatorBox != null) {
            shuffleIndicatorBox.setOnClickListener(this);
        }

        final View repeatIndicatorBox = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicatorBox != null) {
            repeatIndicatorBox.setOnClickListener(this);
        }

        if (themeId == -1) {
            themeId = ActivityHelper.getThemeId(this);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false, sHeaderStyler.shouldUseHomeAsUp(this, "list"));
            ActivityHelper.applyTheme(this, actionBar, themeId);
        }

        final ListView listView = getListView();
        registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158895_background_image);
        }

        final View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
            backgroundFrosting.setBackgroundColor(0x7F333333);
        }

        boolean pendingForeground = false;

        if (savedInstanceState != null) {

            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");

            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");

            // A fetch in progress or an open info dialog forces a maximum age of 0 in the load
            // below.
            pendingForeground = pendingTrackItem != null || showingTrackInfo;

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                // Puts the saved title straight back on screen before any broadcast arrives.
                setTrackTitle(statusText);
            }

            refreshSpinning = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");

        }

        // Only a fresh start may auto-play; a recreated activity leaves the service alone.
        initialSyncPending = savedInstanceState == null;

        if (!Audio158895_PlaylistManager.isLoadingOrExpanding(this)) {

            playlistExpandable = Playlist.isExpandable(this, R.array.Audio158895_track_types, R.array.Audio158895_track_files);

            if (playlistExpandable) {

                needRefreshAction = true;

                // A maximum age of 0 when info must be shown again, otherwise 86400000 ms, which
                // is 24 hours.
                loadPlaylist(showingTrackInfo || pendingForeground ? 0 : 86400000L);

            } else {

                // The plain path builds and shows the playlist synchronously, with no manager
                // round trip.
                playlist = new PlaylistExpander(this).setFolder(AUDIO_RESOURCE_FOLDER)
                .addTracks(this, R.array.Audio158895_track_files, R.array.Audio158895_track_titles,
                        R.array.Audio158895_track_descriptions, R.array.Audio158895_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();

                refreshList(listView);

            }

        } else {

            if (savedInstanceState == null) {
                // On a fresh start while the manager is busy, both flags follow whether the arrays
                // are expandable; after recreation the restored values stand.
                playlistExpandable = needRefreshAction = Playlist.isExpandable(this, R.array.Audio158895_track_types, R.array.Audio158895_track_files);
            }

            // Shows the spinner again for an expansion still running in the manager.
            if (Audio158895_PlaylistManager.isExpanding(this)) {
                showProgressAction();
            }

        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

        ActivityHelper2.init(this);

        final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (display != null) {
            displayRotation = display.getRotation();
        }

    }

    /**
     * Builds the long-press menu only for a valid playlist index. Item ids carry the list
     * position, not the playlist index, and onContextItemSelected adds listOffset back. The
     * ringtone entry also needs phone service.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

        final int position = adapterContextMenuInfo.position + listOffset;

        if (playlist != null && playlist.isValidIndex(position)) {

            final AudioItem selectedItem = playlist.getItem(position);

            if (selectedItem != null) {
                menu.setHeaderTitle(selectedItem.getTitle());
                // Info is offered only when the item itself is non-null.
                menu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (menuRingtoneEnabled && hasPhoneService()) {
                menu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (menuNotificationEnabled) {
                menu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (menuAlarmEnabled) {
                menu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (menuShareEnabled) {
                menu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }

        }

    }

    /**
     * showDialog builds each dialog once per activity through this method; its contents are
     * refreshed in onPrepareDialog every time it is shown.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {

        Dialog dialog;

        switch (id) {
        case ABOUT_DIALOG:
            dialog = AboutDialogBuilder.createAboutDialog(this);
            break;
        case TRACK_INFO_DIALOG:
            // Kept in a field so onPrepareDialog and onSaveInstanceState can reach its text views
            // and scroll view.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView).setPositiveButton(android.R.string.ok, new TrackInfoOkListener158895(this))
                    .setOnCancelListener(new ServiceDialogCancelListener(this)).create();
            break;
        case PROGRESS_DIALOG:
            final ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            break;
        default:
            dialog = super.onCreateDialog(id);
        break;
    }

        return dialog;

    }

    /**
     * The share provider gets an intent built from the state when the menu is created. The refresh
     * item is kept only when needRefreshAction is set, and a spinner requested earlier is applied
     * now that the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        final MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareEnabled) {

            final MenuItem shareItem = menu.findItem(R.id.share);

            if (shareItem != null) {

                final ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();

                if (provider != null) {

                    provider.setShareHistoryFileName("share_history.xml");

                    provider.setShareIntent(buildShareIntent());

                }

            }

        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction) {

            refreshMenuItem = menu.findItem(R.id.refresh);

            if (refreshSpinning) {
                showProgressAction();
            }

        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Uses the service's now-playing text and uri when it has a current track. Otherwise it
     * describes the activity playlist's current item, and as a last resort it says listening to
     * the app name. The no-track placeholder never counts as a title.
     */
    private Intent buildShareIntent() {

        String title = "";

        if (audioService != null && audioService.hasCurrentTrack()) {

            final String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
                title = getString(R.string.listening_to, trackTitle);
            }

            final AudioItem item = audioService.getCurrentItem();
            if (item != null && item.shouldShowUri()) {
                if (title.length() > 0) {
                    title += " ";
                }
                title += item.getUri();
            }

        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            title = describeItem(playlist.getCurrentItem());
        }

        if (title.length() == 0) {
            title = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));
        }

        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title);

        return shareIntent;

    }

    /**
     * When the refresh item does not exist yet, the request is kept in refreshSpinning for
     * onCreateOptionsMenu.
     */
    private void showProgressAction() {

        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshSpinning = false;
        } else {
            refreshSpinning = true;
        }

    }

    /**
     * Clears the stored request even when there is no menu item.
     */
    final void hideProgressAction() {

        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }

        refreshSpinning = false;

    }

    /**
     * Cancels the running info fetch, forgets the service and the pending item, and clears the
     * background image's drawables.
     */
    @Override
    protected void onDestroy() {

        LifecycleHelper.onDestroy(this);

        super.onDestroy();

        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        pendingTrackItem = null;

        audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }

    }

    /**
     * Playback starts for any non-negative playlist index.
     */
    @Override
    protected void onListItemClick(final ListView listView, final View v, final int position, final long id) {

        final int itemPosition = listOffset + position;

        if (itemPosition >= 0) {
            playTrack(itemPosition);
        }

        super.onListItemClick(listView, v, position, id);

    }

    /**
     * Shuffle items leave handled false, so they also reach ActivityHelper and the superclass.
     * Repeat items count as handled only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean handled = false;

        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            handled = true;
            break;
        case R.id.refresh:
            // Saves the scroll position before expanding, so the rebuilt list can return to it.
            savePosition();
            expandPlaylist();
            handled = true;
            break;
        case R.id.share:
            startActivity(buildShareIntent());
            handled = true;
            break;
        case R.id.shuffle_mode_on:
            setPlaylistMode(PlayOrder.SHUFFLE, null);
            break;
        case R.id.shuffle_mode_off:
            setPlaylistMode(PlayOrder.SEQUENTIAL, null);
            break;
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
        case R.id.goto_current_track:

            // Selects the current track's row, turning its playlist index back into a list
            // position.
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                getListView().setSelection(playlist.getCurrentIndex() - listOffset);
            } else {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            }

            handled = true;

            break;
        }

        return handled || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);

    }

    /**
     * Scroll position and playback state are saved every time the screen pauses.
     */
    @Override
    protected void onPause() {

        LifecycleHelper.onPause(this);

        super.onPause();

        savePosition();

        retainingConfig = false;

    }

    /**
     * For the info dialog, each optional section (artist, album, year, shoutcast, description) is
     * shown only when its text is non-empty, and ScrollRunnable158895 is posted to the scroll
     * view. For the progress dialog, the fetch that fits pendingTrackItem is started: stream
     * metadata for a live item with a new uri, asset metadata for a bundled item, or remote
     * metadata otherwise.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {

        super.onPrepareDialog(id, dialog);

        if (id == TRACK_INFO_DIALOG) {

            // Nothing is filled until the info view exists and the showing flag is set.
            if (showingTrackInfo && trackInfoView != null) {

                final TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.title_text);

                if (titleTextView != null) {

                    // An empty title shows the track_has_no_title text instead.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleTextView.setText(trackInfoTitle);
                    } else {
                        titleTextView.setText(getString(R.string.track_has_no_title));
                    }

                }

                final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                final View artistLine = trackInfoView.findViewById(R.id.artist_line);
                final TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);

                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {

                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setText(trackInfoArtist);
                        artistTextView.setVisibility(View.VISIBLE);
                    }

                } else {

                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setVisibility(View.GONE);
                    }

                }

                final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                final View albumLine = trackInfoView.findViewById(R.id.album_line);
                final TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);

                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {

                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setText(trackInfoAlbum);
                        albumTextView.setVisibility(View.VISIBLE);
                    }

                } else {

                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setVisibility(View.GONE);
                    }

                }

                final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                final View yearLine = trackInfoView.findViewById(R.id.year_line);
                final TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);

                if (trackInfoYear != null && trackInfoYear.length() > 0) {

                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setText(trackInfoYear);
                        yearTextView.setVisibility(View.VISIBLE);
                    }

                } else {

                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setVisibility(View.GONE);
                    }

                }

                final View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                final View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                final TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {

                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastTextView != null) {
                        shoutcastTextView.setText(trackInfoShoutcast);
                        shoutcastTextView.setVisibility(View.VISIBLE);
                    }

                } else {

                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastTextView != null) {
                        shoutcastTextView.setVisibility(View.GONE);
                    }

                }

                final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                final TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);

                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {

                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setText(trackInfoDescription);
                        descriptionTextView.setVisibility(View.VISIBLE);

                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);

                        if (scrollView != null) {
                            scrollView.post(new ScrollRunnable158895(this, scrollView));
                        }

                    }

                } else {

                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setVisibility(View.GONE);
                    }

                }

            }

        } else if (id == PROGRESS_DIALOG) {

            // The pending item is read once; a null one posts the error runnable below.
            final AudioItem item = pendingTrackItem;

            if (item != null) {

                if (item.getType().isLive()) {
                    // A live uri equal to lastHtml skips the network fetch and shows the info with
                    // empty metadata.
                    if (isNewHtml(item.getUri())) {
                        pendingTrackItem = item;
                        final MetadataFetchTask metadataFetchTask = new MetadataFetchTask(new ServicePlaybackListener(this, item));
                        trackInfoTask = metadataFetchTask;
                        metadataFetchTask.execute(item.getUri());
                    } else {
                        showTrackInfo(item, StreamMetadata.empty());
                    }
                } else {

                    pendingTrackItem = item;

                    final ServiceTrackInfoCallback callback = new ServiceTrackInfoCallback(this, item);

                    // Bundled items are read from an asset descriptor; anything else is fetched by
                    // uri.
                    if (item.isAsset()) {

                        final MetadataLoadTask metadataLoadTask = new MetadataLoadTask(callback);
                        trackInfoTask = metadataLoadTask;

                        try {

                            String assetFilename = item.getUri();

                            // Asset paths are relative to the playlist folder, or to the default
                            // folder when there is no playlist. For example, uri a.mp3 with folder
                            // F opens F/a.mp3.
                            final String playlistFolder = playlist != null ? playlist.getFolder() : AUDIO_RESOURCE_FOLDER;

                            if (playlistFolder != null && !"".equals(playlistFolder)) {
                                assetFilename = playlistFolder + "/" +  assetFilename;
                            }

                            metadataLoadTask.execute(getAssets().openFd(assetFilename));

                        } catch (final IOException e) {

                            // If the asset cannot be opened, the fetch state is cleared and
                            // ServiceTrackLoadedRunnable is posted instead.
                            e.printStackTrace();

                            trackInfoTask = null;
                            pendingTrackItem = null;

                            if (handler != null) {
                                handler.post(new ServiceTrackLoadedRunnable(this, item));
                            }

                        }

                    } else {
                        final StreamMetadataTask streamMetadataTask = new StreamMetadataTask(callback);
                        trackInfoTask = streamMetadataTask;
                        streamMetadataTask.execute(item.getUri());
                    }

                }

            } else {

                if (handler != null) {
                    handler.post(new ServiceTrackInfoErrorRunnable(this));
                }

            }
        }

    }

    /**
     * Each time the menu opens, the submenu entries matching the stored shuffle and repeat modes
     * are checked.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        final MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);

        if (shuffleMenuItem != null) {

            final SubMenu shuffleMenu = shuffleMenuItem.getSubMenu();

            if (shuffleMenu != null) {
                final MenuItem shuffleItem = shuffleMenu.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL
                        ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (shuffleItem != null) {
                    shuffleItem.setChecked(true);
                }
            }

        }

        final MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);

        if (repeatMenuItem != null) {

            final SubMenu repeatMenu = repeatMenuItem.getSubMenu();

            if (repeatMenu != null) {

                final RepeatMode repeatMode = getRepeatMode();

                int id;

                switch (repeatMode) {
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

                final MenuItem repeatItem = repeatMenu.findItem(id);
                if (repeatItem != null) {
                    repeatItem.setChecked(true);
                }

            }

        }

        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * For an expandable playlist, coming back to the screen asks the manager's status. EXPANDED
     * starts a fresh expansion, and SAVED reloads a copy up to 86400000 ms old; any other status
     * leaves the playlist as it is.
     */
    @Override
    protected void onRestart() {

        super.onRestart();

        if (playlistExpandable) {

            LifecycleHelper.onRestart();

            final PlaylistStatus status = Audio158895_PlaylistManager.getStatus(this);

            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if(status == PlaylistStatus.SAVED) {

                loadPlaylist(86400000L);

            }

        }

    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Applied later in onResume, once the list exists.
        listState = savedInstanceState.getParcelable("listState");

    }

    @Override
    protected void onResume() {

        super.onResume();

        if (listState != null) {

            getListView().onRestoreInstanceState(listState);

            listState = null;

        }

        LifecycleHelper.onResume(this);

    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves everything onCreate reads back. The info scroll offset is written only while the info
     * dialog is shown and its scroll view exists.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);

        // Also kept in the field, where onResume would apply it again.
        listState = getListView().onSaveInstanceState();

        outState.putParcelable("listState", listState);

        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }

        outState.putString("LastBad7Html", lastHtml);

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        if (showingTrackInfo && trackInfoView != null) {

            final View view = trackInfoView.findViewById(R.id.scrollview);

            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }

        }

        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        outState.putBoolean("StartProgressWhenActionReady", refreshSpinning);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);

        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);

    }

    /**
     * Binds the audio service once per start cycle, binds the cache service unless it is already
     * marked ready, and registers the three receivers if they are not registered. It then syncs
     * the seek bar with whatever state is known.
     */
    @Override
    protected void onStart() {

        super.onStart();

        LifecycleHelper.onStart(this);

        ActivityHelper.updateActionBar(getSupportActionBar(), themeId);

        playerType = PodcastPreferences.getPlayerType(this);

        // bindRequested blocks a second bind while the first connection is still pending.
        if (!serviceBound && !bindRequested) {

            bindRequested = true;

            final Intent serviceIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null,
                    this, AudioService.class);
            serviceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);

            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        }

        if (!serviceReady) {
            bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioReceiver == null) {

            final IntentFilter audioFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            audioFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            audioFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            audioFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            // The default category is added to each filter the same way.
            audioFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioReceiver = new Audio158895$AudioServiceReceiver(this);

            if (audioReceiver != null) {
                registerReceiver(audioReceiver, audioFilter);
            }

        }

        if (ringtoneReceiver == null) {

            final IntentFilter ringtoneFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Audio158895$SetRingtoneReceiver(this);

            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, ringtoneFilter);
            }

        }

        if (playlistReceiver == null) {

            final IntentFilter loadedFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_LOADED");
            loadedFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            loadedFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_SAVED");
            loadedFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            loadedFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.ERROR");
            loadedFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Audio158895$PlaylistManagerReceiver(this);

            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, loadedFilter);
            }

        }

        // If the service is not connected yet, this only disables the bar.
        updateSeekBar();

    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding. It then
     * cancels the cache pass, unbinds both services, unregisters all three receivers, drops the
     * cached title view and seek bar, and hides the spinner.
     */
    @Override
    protected void onStop() {

        super.onStop();

        if (playlistExpandable && !Audio158895_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (saveTask != null) {

            saveTask.cancel(true);

            saveTask = null;

        }

        if (serviceBound) {
            // Clearing both flags lets the next onStart bind again.
            unbindService(serviceConnection);
            serviceBound = false;
            bindRequested = false;
        }

        if (serviceReady) {
            unbindService(cacheServiceConnection);
            serviceReady = false;
        }

        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // updateSeekBar and setTrackTitle look these views up again when next needed.
        trackTitleView = null;
        seekBar = null;

        hideProgressAction();

        LifecycleHelper.onStop(this);

    }

    @Override
    protected void onUserLeaveHint() {

    }

}
