/*
 * Shows a playlist of tracks with play, pause, seek, shuffle and repeat controls, and drives
 * playback by sending intents to a bound AudioService. onCreate either builds the list straight
 * from resource arrays or asks Audio158771_PlaylistManager to load a saved JSON copy; the manager
 * answers through PlaylistManagerReceiver, which installs the playlist and passes it to the
 * service. onStart binds the playback and cache services and registers three receivers, and onStop
 * undoes all of it, so the service fields are only usable between those calls. Shuffle and repeat
 * choices are kept in shared preferences and reread whenever they are needed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;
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

public class Audio158771 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Playlist shown in the list; the playlist receiver replaces it, and isPlayingPlaylist
     * compares it with the service's playlist to decide whether controls act on playback or only
     * on the GUI.
     */
    Playlist playlist;
    PlaylistLoader playlistHolder;
    /**
     * True only after a fresh create with no saved bundle; updateListView uses it once to decide
     * on auto-play and then clears it.
     */
    boolean initialLoad;
    private boolean retainingInstance;
    
    /**
     * Scroll offset of the track info dialog, saved in onSaveInstanceState and restored in
     * onCreate.
     */
    int       trackInfoScrollY;
    /**
     * Restored from the saved bundle; while false, onPrepareDialog leaves the info dialog
     * unfilled, and when true, onCreate loads the playlist with no maximum age.
     */
    boolean   showingTrackInfo;
    private View      trackInfoView;
    /**
     * The trackInfo texts feed the info dialog; a null or empty value hides that section's
     * heading, line and text, and all of them survive recreation through the bundle.
     */
    String    trackInfoTitle;
    String    trackInfoAlbum;
    String    trackInfoArtist;
    String    trackInfoYear;
    String    trackInfoShoutcast;
    String    trackInfoDescription;
    /**
     * Item whose details the progress dialog is fetching; set from the context menu, saved in the
     * bundle and cleared by postTrackInfo and onDestroy.
     */
    AudioItem gettingTrackInfoItem;
    
    /**
     * Running metadata task, kept so onDestroy can cancel it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Live-stream URL that isNewHtml compares against; a request for that same URL skips the fetch
     * and shows empty metadata. Volatile, so a write on one thread is visible to reads on other
     * threads.
     */
    volatile String lastBad7Html;
    
    /**
     * Whether the resource arrays describe a playlist the manager must expand; it picks the load
     * path in onCreate, the reload in onRestart and the save in onStop.
     */
    private boolean playlistExpandable;
    /**
     * When false, onCreateOptionsMenu removes the refresh item.
     */
    private boolean needRefreshAction;
    /**
     * Remembers a spinner request made before the options menu existed, so onCreateOptionsMenu can
     * show it later; saved across recreation.
     */
    private boolean progressPending;
    private MenuItem refreshMenuItem;
    /**
     * Last text given to setTrackTitle; the receivers compare it with the no_track string to
     * decide whether to blank the title.
     */
    String statusText;
    
    /**
     * List scroll state captured when the instance is saved or restored and applied once in
     * onResume.
     */
    private Parcelable      listState;
    private ImageView       backgroundImage;
    /**
     * Refreshed from the preferences on every onStart.
     */
    private PlayerType      playerType = PlayerType.STREAM;
    private Audio158771$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio158771$AudioServiceReceiver    audioServiceReceiver;
    /**
     * onStart binds the cache service whenever this is false, and onStop unbinds and clears it
     * only when it is set.
     */
    boolean         cacheBound;
    
    /**
     * -1 means the theme has not been looked up yet; onCreate resolves it once.
     */
    int themeStyle = -1;
    
    /**
     * Bound cache service or null; without it the context-menu cache actions fall back to
     * startService intents.
     */
    AudioCacheService audioCacheService;
    private Audio158771$SetRingtoneReceiver     setRingtoneReceiver;
    private CacheStateTask2    cacheStateTask;
    private Toast       toast = null;
    /**
     * Bound playback service or null; most controls do nothing, or change only the GUI, without
     * it, and onDestroy drops it.
     */
    AudioService        audioService;
    boolean             serviceConnected = false;
    /**
     * Stops onStart and playTrack from issuing a second bind while one is pending; onStop clears
     * it together with serviceConnected after unbinding.
     */
    private boolean             bindRequested = false;
    
    /**
     * Each feature switch gates both adding its context-menu entry and acting on it.
     */
    private boolean     enableRingtone = true;
    private boolean     enableNotificationSound = true;
    private boolean     enableAlarmSound = true;
    private boolean     enableShare = true;

    /**
     * When false, the share item is removed from the options menu.
     */
    private boolean     showShareAction = true;
    /**
     * Added to list row positions to get playlist indices, and subtracted when selecting a row for
     * a playlist index.
     */
    private int         positionOffset;
    
    private ImageButton pauseButton;
    private ImageButton playButton;
    SeekBar         seekBar;
    private TextView        trackTitleView;
    TextView        timeCurrentView;
    private TextView        timeTotalView;
    boolean             scrollRequested = false;
    /**
     * Bound to the thread that constructs the activity; track info results are posted through it
     * to run on the UI thread.
     */
    private final Handler       uiHandler = new Handler();
    
    /**
     * Receivers call startBlinking on pause and stopBlinking on the other states to flash the
     * current-time view.
     */
    LoadingIndicator    progressIndicator = new LoadingIndicator(new BlinkRunnableA(this));
    
    private int displayRotation = -1;

    static boolean initialFlag = true;

    private ServiceConnection audioServiceConnection = new PlaybackServiceConnectionA(this);
    private ServiceConnection cacheServiceConnection = new CacheServiceConnectionA(this);
    
    /**
     * One policy shared by all instances; onCreate asks it whether the action bar shows
     * home-as-up.
     */
    private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();
    
    // Runnables
    Runnable seekUpdater = new ProgressRunnableA(this);

    /**
     * Builds the share text for one item. Without a title the label is the URI or empty; with a
     * title, the non-empty artist, album and year follow in parentheses, comma separated, then the
     * URI after a space when the item asks for it. Example: title "Song", artist "Ani", empty
     * album, year "Y" gives "Song (Ani, Y)". The label always goes through the listening_to format
     * string, even for a null item.
     */
    private String buildTrackLabel(AudioItem item)
    {
        String label = "";
        
        if (item != null) {
            label = item.getTitle();
            if (label == null || label.length() <= 0) {
                label = item.getUri();
                if (label != null && label.length() > 0) {
                    label = item.getUri();
                } else {
                    label = "";
                }
                
            } else {
                String artist     = item.getArtist();
                String composer   = item.getAlbum();
                String performers = item.getYear();
                
                boolean showArtist     = (artist != null && artist.length() > 0);
                boolean showComposer   = (composer != null && composer.length() > 0);
                boolean showPerformers = (performers != null && performers.length() > 0);
                
                if (showArtist || showComposer || showPerformers) {
                    label += " (";
                    
                    if (showArtist) {
                        label += artist;
                        
                        if (showComposer) {
                            label += ", " + composer;
                        }
                        
                        if (showPerformers) {
                            label += ", " + performers;
                        }
                    } else if (showComposer) {
                        label += composer;
                        
                        if (showPerformers) {
                            label += ", " + performers;
                        }
                    } else { /* performers only */
                        label += performers;
                    }
                    
                    label += ")";
                }
                
                if (item.shouldShowUri()) {
                    if (label.length() > 0) {
                        label += " ";
                    }
                    label += item.getUri();
                }
            }
        }
        
        // Done
        return getString(R.string.listening_to, label);
    }
    
    /**
     * Checks the request and hands the item to SetRingtoneService, which reports back through
     * SetRingtoneReceiver. The do/while(false) lets each failed check show a toast and break out.
     * Checks run in order: storage mounted, playlist present, index valid, item not live and, for
     * ringtones only, a phone radio present. soundType must be one of the three RingtoneManager
     * types, because getRingtoneTypeName throws on any other.
     */
    private void setAsSound(final int position, final int soundType)
    {
        do {
            // Setting a ringtone, etc. needs mounted external storage.
            final String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                final String typeName = getRingtoneTypeName(soundType);
                final String msg = getString(R.string.unable_to_set_no_external_storage, typeName);
                Toast.makeText(Audio158771.this, msg, Toast.LENGTH_LONG).show();
                break;
            }
            if (playlist != null) {
                AudioItem item = null;
                // An invalid position leaves item null, which leads to the could-not-get-item
                // toast.
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    if (item.getType().isLive()) {
                        final String typeName = getRingtoneTypeName(soundType);
                        final String msg = getString(R.string.unable_to_set_live_stream, typeName);
                        Toast.makeText(Audio158771.this, msg, Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Only ringtones need a phone; notification and alarm sounds are still set on
                    // devices without one.
                    if (!hasTelephony()) {
                        if (soundType == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(
                                Audio158771.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", (Parcelable)item);
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", soundType);
                    startService(intent);
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } while (false);
    }
    
    /**
     * Asks the manager to load the saved JSON file, with maxAge in milliseconds: one day normally,
     * 0 when onCreate has track info pending. The answer arrives as PLAYLIST_LOADED or
     * PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(final long maxAge)
    {
        Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.action.LOAD", null, this, Audio158771_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158771_playlist.json");
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }
    
    /**
     * Creates the adapter on the first call and afterwards only swaps its playlist, so any
     * existing adapter must be a PlaylistAdapter. Then restores the scroll position written by
     * saveListPosition, may auto-play once on the first load, and restarts the cache-state scan. A
     * null list does nothing.
     */
    void updateListView(final ListView list)
    {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158771));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            
            SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
            if (preferences != null) {
                int idx = preferences.getInt("listIndex", 0);
                int top = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(idx, top);
            }
            
            // Auto-play is decided at most once per fresh create and only with the service bound;
            // while audioService is null, initialLoad stays true for a later call. It plays track
            // 0 when the service always auto-plays, or auto-plays new playlists and this one
            // differs.
            if (initialLoad && playlist != null && audioService != null) {
                final boolean isThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                // On the first load, start playback from the first track if the Service asks for it.
                if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !isThisPlaylist)) {
                    playTrack(0);
                }
                initialLoad = false;
            }
            updateCacheStates();
        }
    }

    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates()
    {
        if (cacheStateTask != null) {
            cacheStateTask.cancel(true);
        }
        // A new task object is built for each pass, and its activity is set before execute so the
        // task can reach this screen.
        cacheStateTask = new CacheStateTask2();
        cacheStateTask.activity = this;
        cacheStateTask.execute();
    }
    
    /**
     * Fills the dialog texts from an item plus optional stream metadata; the item must not be
     * null. Metadata compared by reference with StreamMetadata.empty() counts as none and leaves
     * the stream section empty. Artist, album and year are always cleared, so those sections hide.
     */
    void setTrackInfo(final AudioItem item, final StreamMetadata metadata)
    {
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            // With a song title the dialog shows the item title, a blank line, then the song
            // title.
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // A nonzero status shows as online; then the current and unique listeners, peak,
            // maximum and bitrate each follow on their own line.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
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
     * Called when a fetch ends: clears the task and pending item so onSaveInstanceState and later
     * requests no longer see them, then posts the display work to the UI thread.
     */
    void postTrackInfo(final AudioItem item, final StreamMetadata streamInfo)
    {
        // Show the track info on the UI thread.
        trackInfoTask = null;
        gettingTrackInfoItem = null;
        if (uiHandler != null) {
            uiHandler.post(new Audio158771PlaylistLoadRunnable(this, item, streamInfo));
        }
    }

    void updateShuffleIcon(PlayOrder playOrder)
    {
        ImageView view = (ImageView)findViewById(R.id.indicator_shuffle);
        if (view != null) {
            // Every order except SHUFFLE shows the shuffle-off icon.
            switch (playOrder)
            {
                case SEQUENTIAL:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies the order to the GUI playlist, shuffling it for SHUFFLE, and then to the service's
     * playlist. The service's list is shuffled again only when hasSameOrder reports a difference,
     * so when both refer to one shuffled object it is not shuffled twice. Then updates the icon,
     * stores the choice and shows msg when it is not empty.
     */
    private void setPlaylistMode(PlayOrder playOrder, final String msg)
    {
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        
        Playlist playingPlaylist = null;
        if (audioService != null) {
            playingPlaylist = audioService.getPlaylist();
        }
        
        if (playingPlaylist != null) {
            playingPlaylist.setPlayOrder(playOrder);
            
            if (playOrder == PlayOrder.SHUFFLE) {
                boolean sameAsGui = false;
                if (playlist != null) {
                    sameAsGui = playingPlaylist.hasSameOrder(playlist);
                }
                if (!sameAsGui) {
                    playingPlaylist.shuffle();
                }
            }
        }

        // Update the icon.
        updateShuffleIcon(playOrder);
        
        // Update preferences.
        final SharedPreferences prefs =
                getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Activity.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // Stored as the enum name so getPlaybackMode can read it back with valueOf.
                editor.putString("PLAYLIST_MODE", playOrder.name());
                editor.commit();
            }
        }
        
        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }
    
    void updateRepeatIcon(RepeatMode repeatMode)
    {
        ImageView view = (ImageView)findViewById(R.id.indicator_repeat);
        if (view != null) {
            // Unknown modes fall back to the repeat-off icon.
            switch (repeatMode)
            {
                case OFF:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }
    
    /**
     * Sets the mode on the service even when it plays another playlist, then on the GUI playlist,
     * the icon and the preferences, and shows msg when it is not empty.
     */
    private void setRepeatMode(RepeatMode repeatMode, final String msg)
    {
        // Update the AudioService.
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        
        // Update the GUI Playlist object.
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        
        // Update the icon.
        updateRepeatIcon(repeatMode);
        
        // Update preferences.
        SharedPreferences prefs =
                getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Activity.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        
        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }
    
    void updatePlayButtons(boolean isPlaying)
    {
        // Pause shows only if asked and the service plays this playlist; for example, true while
        // the service plays another playlist still shows the play button.
        isPlaying = (isPlaying && isPlayingPlaylist());
        
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * True only with a bound cache service, a non-empty URI and an existing file at that URI's
     * local path; it touches the disk on each call.
     */
    boolean isCached(final String uri)
    {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getLocalPath(uri)).exists();
    }
    
    boolean isNewHtml(final String url)
    {
        // Whether the URL differs from the last one that returned bad HTML.
        return url != null && !url.equals(lastBad7Html);
    }
    
    /**
     * Makes position the GUI's current track, then, with a bound service, gives it this playlist
     * and sends the play action carrying TRACK_INDEX. position is a playlist index and the list
     * adapter must already be set. Without a service the GUI index still moves, but nothing plays.
     */
    private void playTrack(int position) 
    {
            if (playlist != null) {
                playlist.setCurrentIndex(position);
            }
            AudioItem item = (AudioItem)getListAdapter().getItem(position);
            if (item != null && audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.clearPending();
                audioService.setPendingPlay(false);
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);
                startService(intent);

                // Set the scrollbar.
                trackTitleView = null;
                // When not yet connected, the same play intent is used for binding; once
                // connected, the seek bar is refreshed at once.
                if (!serviceConnected) {
                    bindRequested = true;
                    bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    updateSeekBar();
                }
            }
    }
    
    /**
     * Hands newPlaylist to the service, carrying over its current track. A service playlist that
     * is a different object and not the same playlist makes this return without touching the
     * service. For the same playlist held in another object, the current index is copied when its
     * item matches the service's current item; otherwise the service item is looked up in the new
     * list by equality, then by URI. Example: old index 3 holds X while the service plays Y, so
     * Y's index in newPlaylist, say 5, becomes current.
     */
    void applyPlaylist(final Playlist newPlaylist)
    {
        Playlist oldPlaylist = null;
        if (audioService != null && newPlaylist != null) {
            oldPlaylist = audioService.getPlaylist();
            int oldTrack = -1;
            if (oldPlaylist != null) {
                Playlist.checkState();
                if (!oldPlaylist.isSameInstance((Object)playlist)) {
                    if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    final int trackIdx = oldPlaylist.getCurrentIndex();
                    AudioItem oldItem = null;
                    if (trackIdx != -1) {
                        oldItem = oldPlaylist.getItem(trackIdx);
                    }
                    if (trackIdx == -1 || !AudioItem.isSame(oldItem, audioService.getCurrentItem())) {
                        oldItem = audioService.getCurrentItem();
                        if (oldItem != null) {
                            oldTrack = newPlaylist.indexOf(oldItem);
                            if (oldTrack == -1) {
                                oldTrack = newPlaylist.indexOfUri(oldItem.getUri());
                            }
                        }
                    } else {
                        oldTrack = trackIdx;
                    }
                    // An item not found gives -1, which fails isValidIndex and leaves the new
                    // list's index alone.
                    if (newPlaylist.isValidIndex(oldTrack)) {
                        newPlaylist.setCurrentIndex(oldTrack);
                    }
                }
                // The playback state is copied in both cases, including when the service already
                // holds this activity's own playlist object.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.clearPending();
        }
    }
    
    private void showToast(final String msg)
    {
        if (msg != null && msg.length() > 0) {
            // One Toast is created on first use and reused, so each new message replaces the text
            // of that toast instead of queueing another.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }
    
    private String getRingtoneTypeName(final int soundType)
    {
        String typeName = null;
        
        switch (soundType)
        {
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
                // Only the three RingtoneManager types have names; any other value throws.
                throw new IllegalArgumentException("Invalid type: " + soundType);
        }
        return typeName;
    }
    
    private void setTotalTime(final String totalTime)
    {
            // Views are found lazily, and stay null if the layout lacks them.
            if (timeTotalView == null) {
                timeTotalView = (TextView)findViewById(R.id.time_total);
            }
            if (timeTotalView != null) {
                timeTotalView.setText(totalTime);
            }
    }
    
    final void setCurrentTime(final String currentTime)
    {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView)findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(currentTime);
        }
    }
    
    /**
     * Builds a replacement playlist without addTracks, unlike onCreate, using the current order
     * and repeat choices, places it in the manager's static slot, and starts EXPAND with the four
     * track arrays. The manager saves afterwards and broadcasts PLAYLIST_EXPANDED or an error,
     * either of which hides the spinner shown here. If the builder returns null, a toast is shown
     * and the existing list is redrawn.
     */
    final void expandPlaylist()
    {
        Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio158771_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this)
                                                        .setFolder("Audio158771/playlist_628928_643747_158771")
                                                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                                                        .setPlayOrder(getPlaybackMode())
                                                        .setRepeatMode(getRepeatMode())
                                                        .setOwner(this.getClass().getName());
        Playlist replacementPlaylist = expander.build();
        if (replacementPlaylist != null) {
            // The replacement playlist will be kept in memory by the PlaylistManager.
            Audio158771_PlaylistManager.setCurrentPlaylist(replacementPlaylist);
            // Set up what PlaylistManager should now do with it.
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",        R.array.Audio158771_track_files);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",       R.array.Audio158771_track_titles);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158771_track_descriptions);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",  R.array.Audio158771_track_types);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158771_playlist.json");
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListView(getListView());
        }
    }
    
    final void setTrackTitle(final String title)
    {
        // statusText is updated even when the title view is missing, so the receivers' comparisons
        // still work.
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }
    
    /**
     * The preference wins, defaulting to OFF when unset; valueOf throws if the stored text is not
     * a RepeatMode name. The playlist and service fallbacks run only when the preferences object
     * is null.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode result = null;
        final SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Activity.MODE_PRIVATE);
        if (prefs != null) {
            String text = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            result = RepeatMode.valueOf(text);
        }
        if (result == null) {
            if (playlist != null) {
                result = playlist.getRepeatMode();
            } else if (audioService != null) {
                result = audioService.getRepeatMode();
            } else {
                result = RepeatMode.OFF;
            }
        }
        return result;
    }
    
    /**
     * Same lookup as getRepeatMode: the preference wins, defaulting to SEQUENTIAL, and the
     * fallbacks run only without a preferences object.
     */
    final PlayOrder getPlaybackMode()
    {
        PlayOrder result = null;
        final SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Activity.MODE_PRIVATE);
        if (prefs != null) {
            String text = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
            result = PlayOrder.valueOf(text);
        }
        if (result == null) {
            if (playlist != null) {
                result = playlist.getPlayOrder();
            } else if (audioService != null) {
                result = audioService.getPlayOrder();
            } else {
                result = PlayOrder.SEQUENTIAL;
            }
        }
        return result;
    }
    
    /**
     * Stores the first visible row and its pixel offset so updateListView can restore them; for
     * example row 4 scrolled up 12 pixels saves listIndex 4 and listTop -12. The playlist's state
     * and current index are stored as well when a playlist exists.
     */
    private void saveListPosition()
    {
        int idx = getListView().getFirstVisiblePosition();
        View vi = getListView().getChildAt(0);
        int top = (vi == null ? 0 : vi.getTop());
        
        SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", idx);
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
     * The central test used by the receivers and controls: the service is bound and holds the same
     * playlist the screen shows.
     */
    final boolean isPlayingPlaylist()
    {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }
    
    private boolean hasTelephony()
    {
        // Assumes a phone when no TelephonyManager is available; otherwise any phone type other
        // than none counts.
        boolean foundNetwork = true;
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            int phoneType = tm.getPhoneType();
            foundNetwork = (phoneType != TelephonyManager.PHONE_TYPE_NONE);
        }
        return foundNetwork;
    }
    
    /**
     * Builds a plain-text share intent. The service's current track wins over the GUI, using its
     * now-playing text unless it is the no_track placeholder, plus the URI if wanted; otherwise
     * the GUI's current item goes through buildTrackLabel. With nothing at all, the app name is
     * shared.
     */
    private Intent createShareIntent()
    {
        String track = "";
        
        if (audioService != null && audioService.hasCurrentTrack()) {
            // The track in the Service has priority over the one in the GUI.
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 &&
                       !title.equals(getString(R.string.no_track))) {
                track = getString(R.string.listening_to, title);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.shouldShowUri()) {
                if (track.length() > 0) {
                    track += " ";
                }
                track += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            track = buildTrackLabel(playlist.getCurrentItem());
        }
        
        if (track.length() == 0) {
            track = getString(R.string.listening_to, 
                                   ActivityHelper.getAppName(this, themeStyle));
        }
        
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, track);
        return intent;
    }
    
    private void showRefreshProgress()
    {
        // Before the menu exists, progressPending records the request so onCreateOptionsMenu can
        // show the spinner later.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            // The action bar menu hasn't been prepared yet.
            progressPending = true;
        }
    }

    final void hideRefreshProgress()
    {
        if (refreshMenuItem != null) {
                refreshMenuItem.setActionView(null);
        }
        // Clearing progressPending stops a spinner requested earlier from appearing when the menu
        // is created later.
        progressPending = false;
    }

    final void updateSeekBar()
    {
        // Always looked up again, since onStop clears the field.
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            // The bar is enabled only while the service plays this playlist; otherwise it is
            // disabled and left as is.
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) {
                    int dur = audioService.getDuration();
                    seekBar.setMax(dur);

                    // title has probably not been set yet
                    if (trackTitleView == null) {
                        String title = audioService.getNowPlayingText();
                        setTrackTitle(title);
                    }
                    
                    // set initial position
                    int currentPosition = audioService.getPosition();
                    // A position of -1 from the service is shown as 0:00 with the bar at zero; the
                    // total time treats -1 the same way.
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setCurrentTime(TimeFormatter.format(currentPosition));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    
                    // Set total track time
                    dur = audioService.getDuration();
                    if (dur != -1) {
                        setTotalTime(TimeFormatter.format(dur));
                    } else {
                        setTotalTime("0:00");
                    }
                    
                    // start the progress runnable if the player is playing
                    if (audioService.isPlaying()) {
                        // Any pending update is removed first, so repeated calls keep a single
                        // chain of seekUpdater posts one second apart.
                        seekBar.removeCallbacks(seekUpdater);
                        seekBar.postDelayed(seekUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                
                // register a listener to update current position when the user
                // changes position
                seekBar.setOnSeekBarChangeListener(new Audio158771SeekBarListener(this));
                
                // Update the Play button.
                updatePlayButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }
    
    final void savePlaylist()
    {
        Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.action.SAVE", null, this, Audio158771_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158771_playlist.json");
        // The static slot must hold this playlist before the service starts, because the manager
        // takes the list from there rather than from the intent.
        Audio158771_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    //=================================
    // Override Activity methods below
    //=================================
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed()
    {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(final View view)
    {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Play first gives the service this playlist, so TRACK_INDEX refers to it;
                    // with no playlist the index sent is 0.
                    audioService.setPlaylist(playlist);
                    audioService.clearPending();
                    
                    Intent intent = new Intent(audioService.getPlayAction(), null, Audio158771.this, audioService.getClass());
                    int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    // Start playing.
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, Audio158771.this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, Audio158771.this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // Previous and next go to the service only when it plays this playlist; otherwise
                // they move the GUI's current index and redraw the rows.
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                } else {
                    // The Service isn't playing the selected playlist.  Adjust the GUI only.

					if (playlist != null) {
						playlist.previous();

						// Update the GUI.
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else {
                    // The Service isn't playing the selected playlist.
                    // Adjust the GUI only.
                    
                    if (playlist != null) {
                        playlist.next(AdvanceReason.MANUAL);  // Change the current track number.
                        
                        // Force an update of the GUI.
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                PlayOrder pbMode = getPlaybackMode();
                // Shuffle toggles between the two orders, and repeat cycles OFF, ONE_TRACK,
                // ALL_TRACKS, then back to OFF, each with a toast.
                if (pbMode == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE,
                                       getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL,
                                       getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode)
                {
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
     * The item id is the list row recorded when the menu was built, and positionOffset turns it
     * back into a playlist index; the group id selects the action. Groups 1 to 4 set sounds or
     * share, 6 opens the track info progress dialog, 11 to 13 download or cancel a cached copy, 14
     * and 15 play, 16 and 17 pause or stop, 18 rewinds and 19 deletes the cached file. An id of -1
     * or any other group goes to the base class.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item)
    {
        boolean handled = true;
        
        final int itemId = item.getItemId();
        if (itemId != -1) {
            final int position = positionOffset + itemId;

            switch (item.getGroupId())
            {
                case 1:
                    if (enableRingtone) {
                        setAsSound(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (enableNotificationSound) {
                        setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (enableAlarmSound) {
                        setAsSound(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    if (enableShare) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(position);
                            if (audioItem != null) {
                                String track = buildTrackLabel(audioItem);
                                if (track.length() == 0) {
                                    track = getString(R.string.listening_to, 
                                                           ActivityHelper.getAppName(this, themeStyle));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, track);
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
                case 6:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            audioItem.getType().isLive();
                            gettingTrackInfoItem = audioItem;
                            // Showing dialog 3 makes onPrepareDialog start the fetch for
                            // gettingTrackInfoItem.
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLive()) {
                            if (audioCacheService != null) {
                                // The third argument matches the AUTOPLAY extra sent when the
                                // cache service is not bound: true for group 11, false for group
                                // 12.
                                audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLive()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                case 14:
                    playTrack(position);
					break;
                case 15:
                    playTrack(position);
					break;
                case 16:
                    if (audioService != null && playlist != null) {
                        boolean isThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        // Pause and stop apply only when this playlist is playing and the chosen
                        // row is the current track; otherwise nothing happens.
                        if (isThisPlaylist && playlist.isCurrentIndex(position)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            Intent pauseIntent = new Intent(audioService.getPauseAction(), null,
                                    Audio158771.this, audioService.getClass());
                            startService(pauseIntent);
                        }
                    }
					break;
                case 17:
                    if (audioService != null && playlist != null) {
                        boolean isThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (isThisPlaylist && playlist.isCurrentIndex(position)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            Intent stopIntent = new Intent(audioService.getStopAction(), null,
                                    Audio158771.this, audioService.getClass());
                            startService(stopIntent);
                        }
                    }
					break;
                case 18:
                    if (audioService != null && playlist != null) {
                        boolean refresh = false;
                        boolean isThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        // For the playing track the service seeks to 0 and the cached progress is
                        // reset; for any other track only the cached progress is reset, which
                        // needs the cache service. The rows are redrawn only when something
                        // changed.
                        if (isThisPlaylist && playlist.isCurrentIndex(position)) {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getUri(position), 0);
                            }
                            refresh = true;
                        } else {
                            // Not playing.
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getUri(position), 0);
                                refresh = true;
                            }
                        }
                        if (refresh) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
					break;
                case 19:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteItem(audioItem.getUri());
							} else {
								Intent intent = new Intent(
										"com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
										null, getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
										audioItem.getUri());
								startService(intent);
							}
						}
					}
					break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled; 
    }

    /**
     * Inflates the controls, wires every button to onClick, applies the theme and background, and
     * restores the saved bundle, then decides how the playlist is obtained. When the manager is
     * already loading or expanding, nothing new is started. An expandable playlist is loaded from
     * the saved file; any other is built directly from the resource arrays and shown at once.
     */
    @Override
    public void onCreate(final Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.audio_list);
        
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID lets the inflated controls keep the ids from their own layout, so the later
            // findViewById calls for the buttons work.
            stub.setInflatedId(ViewStub.NO_ID);
            View vi = stub.inflate();
            if (vi == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView item = (TextView)vi.findViewById(R.id.track_title);
                if (item != null) {
                    try {
                        // parseColor throws on a bad color string, and the title then keeps its
                        // default color.
                        item.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch(IllegalArgumentException ex) {
                        /* Just go on using the default. */
                    }
                }
            }
        }
        
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        final ImageButton rewindButton = (ImageButton)findViewById(R.id.prev);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(this);
        }
        
        final ImageButton forwardButton = (ImageButton)findViewById(R.id.next);
        if (forwardButton != null) {
            forwardButton.setOnClickListener(this);
        }
        
        final View shuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }

        final View repeatButton = findViewById(R.id.indicator_repeat_box);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }
        
        if (themeStyle == -1) {
            themeStyle = ActivityHelper.getThemeId((Context) this);
        }
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            boolean displayHomeAsUp = homeUpPolicy.shouldUseHomeAsUp(this, "list");
            ActivityHelper.setupActionBar(actionBar, false, displayHomeAsUp);
            ActivityHelper.applyTheme(Audio158771.this, actionBar, themeStyle);
        }
        
        // Set up context menu.
        final ListView listView = getListView();
        registerForContextMenu(listView);
        
        // Set the background image.
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158771_background_image);
        }
        
        // Set the background color of the frosting layer.
        View screen = findViewById(R.id.background_frosting);
        if (screen != null) {
            screen.setBackgroundColor(0x7f333333);
        }
        
        boolean hasTrackInfo = false;
        
        // Each key read here must match the one written in onSaveInstanceState.
        Bundle bundle = icicle;
        if (bundle != null) {
            showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            lastBad7Html = bundle.getString("LastBad7Html");
            String badResult = "got mLastBad7Html: " + lastBad7Html;
            gettingTrackInfoItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            hasTrackInfo = (gettingTrackInfoItem != null);
            trackInfoTitle       = bundle.getString("TrackInfoTitle");
            trackInfoAlbum       = bundle.getString("TrackInfoAlbum");
            trackInfoArtist      = bundle.getString("TrackInfoArtist");
            trackInfoYear        = bundle.getString("TrackInfoYear");
            trackInfoShoutcast   = bundle.getString("TrackInfoShoutcast");
            trackInfoDescription = bundle.getString("TrackInfoDescription");
            trackInfoScrollY     = bundle.getInt("TrackInfoScrollY", 0);
            statusText           = bundle.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressPending      = bundle.getBoolean("StartProgressWhenActionReady");
            needRefreshAction    = bundle.getBoolean("NeedRefreshAction");
            playlistExpandable   = bundle.getBoolean("PlaylistIsExpandable");
        }
        
        // Load the playlist (without a maximum age if track info is being shown).
        boolean createNow = (bundle == null);
        // While the manager is still busy from an earlier instance, its broadcast will deliver the
        // playlist, so only the spinner is restored.
        boolean isCreated = Audio158771_PlaylistManager.isLoadingOrExpanding(this);
        initialLoad = createNow;
        if (!isCreated) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio158771_track_types, R.array.Audio158771_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                long maxAge = 86400000;  // one day max age
                // Any pending or visible track info sets the maximum age to 0 instead of one day.
                if (showingTrackInfo || hasTrackInfo) {
                    maxAge = 0;
                }
                loadPlaylist(maxAge);
            } else {
                // Create and show the playlist from the resources.
                PlaylistExpander expander = new PlaylistExpander(this)
                .setFolder("Audio158771/playlist_628928_643747_158771")
                .addTracks(this,
                    R.array.Audio158771_track_files,
                    R.array.Audio158771_track_titles,
                    R.array.Audio158771_track_descriptions,
                    R.array.Audio158771_track_types)
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getPlaybackMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName());
                // The list is built and shown right away; no manager broadcast follows on this
                // path.
                this.playlist = expander.build();
                updateListView(listView);
            }
        } else {
            if (bundle == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio158771_track_types, R.array.Audio158771_track_files);
                this.needRefreshAction = playlistExpandable;
            }
            if (Audio158771_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        
        ActivityHelper2.init(this);
        
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            // Kept in displayRotation for this instance.
            displayRotation = display.getRotation();
        }
    }
         
    /**
     * Builds the row menu only for a valid playlist index. Each entry's item id is the raw row
     * position, and onContextItemSelected adds positionOffset back. The ringtone entry appears
     * only on devices with a phone radio.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
                                                final ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info =
        (AdapterView.AdapterContextMenuInfo)menuInfo;
        
        final int offsetPosition = info.position + positionOffset;
        if (playlist != null && playlist.isValidIndex(offsetPosition)) {
            AudioItem item = playlist.getItem(offsetPosition);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(
                    6,
                    info.position,
                    0,
                    R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (enableRingtone) {
                if (hasTelephony()) {
                    menu.add(1, info.position, 0,
                             R.string.audio_context_menu_ringtone);
                }
            }
            if (enableNotificationSound) {
                menu.add(2, info.position, 0,
                         R.string.audio_context_menu_notification_sound);
            }
            if (enableAlarmSound) {
                menu.add(3, info.position, 0,
                         R.string.audio_context_menu_alarm_sound);
            }
            if (enableShare) {
                menu.add(4, info.position, 0,
                                         R.string.audio_context_menu_share);
            }
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        // Id 0 is the about box, 2 the track info view filled by onPrepareDialog, and 3 a spinner
        // whose preparation starts the fetch.
        switch (id) {
            case 0:
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            case 2:
                // The track info is filled in by onPrepareDialog.
                LayoutInflater factory = LayoutInflater.from(Audio158771.this);
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                          .setTitle(R.string.track_info_dialog_title)
                          .setView(trackInfoView)
                          .setPositiveButton(android.R.string.ok, new ClickFlagListener(this))
                          .setOnCancelListener(new CancelFlagListener(this))
                          .create();
            	break;
            case 3:
                  ProgressDialog progressDialog = new ProgressDialog(Audio158771.this);
                  progressDialog.setMessage(getString(R.string.getting_track_info));
                  progressDialog.setIndeterminate(true);
                  progressDialog.setOnCancelListener(new CancelTaskListener5(this));
                  dialog = progressDialog;
                  break;
            default:
                dialog = super.onCreateDialog(id);
                break;
       }
        return dialog;
    }

    /**
     * The share provider gets an intent built once, at menu creation, so it shows the track
     * current then. The refresh item is kept only when needRefreshAction is set, and a spinner
     * requested earlier is shown now that the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) 
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        
        if (showShareAction) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    shareProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        
        inflater.inflate(R.menu.default_options_menu, menu);

        // Store the reference to this one or remove it if not needed.
        if (needRefreshAction) {
            // Hook up the menu item to the var so we can manipulate it later.
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                // Show the progress indicator.
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy()
    {
        // Cancels any running info fetch and drops the image drawables, so the destroyed activity
        // holds no task or bitmap.
        LifecycleHelper.onDestroy(this);
		super.onDestroy();
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        gettingTrackInfoItem = null;
        this.audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }
    
    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // Rows are playlist indices shifted by positionOffset, and a negative result is ignored.
        int updatedPosition = position + positionOffset;
        if (updatedPosition >= 0) {
            playTrack(updatedPosition);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Items that leave handled false, including the shuffle choices, are also offered to
     * ActivityHelper.handleMenuItem and then to the base class. The repeat choices count as
     * handled only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean handled = false;
        
        int itemId = item.getItemId();
        switch (itemId)
        {
            case R.id.stop:
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
                handled = true;
                break;
            case R.id.refresh:
                saveListPosition();
                // Force a download.
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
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
                if (playlist != null && playlist.getCurrentIndex() != -1) {
                    // positionOffset is subtracted to turn the playlist index back into a list
                    // row.
                    getListView().setSelection(playlist.getCurrentIndex() - positionOffset);
                } else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
        }
        if (!handled) {
            handled = ActivityHelper.handleMenuItem(this, item);
            if (!handled) {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }
    
    @Override
    protected void onPause()
    {
        LifecycleHelper.onPause(this);
        super.onPause();
        // The scroll position is saved on every pause, so updateListView can restore it after any
        // return to this screen.
        saveListPosition();
        retainingInstance = false;
    }
    
    /**
     * For dialog 2, each section is shown only when its text is non-empty, and the description
     * also restores the saved scroll. For dialog 3 the fetch depends on the item: live streams use
     * MetadataFetchTask unless the URL matches lastBad7Html, asset tracks read their file
     * descriptor, and other tracks run StreamMetadataTask on the URI. With no pending item an
     * error runnable is posted instead.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
    	
            if (!showingTrackInfo || trackInfoView == null) {
                return;
            }
        
            TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
            if (textView != null) {
                if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                    textView.setText(trackInfoTitle);
                } else {
                    textView.setText(getString(R.string.track_has_no_title));
                }
            }
            
            View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
            View artistLine = trackInfoView.findViewById(R.id.artist_line);
            TextView artistTextView = (TextView)trackInfoView.findViewById(R.id.artist_text);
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
    
            View albumHeading = trackInfoView.findViewById(R.id.album_heading);
            View albumLine = trackInfoView.findViewById(R.id.album_line);
            TextView albumTextView = (TextView)trackInfoView.findViewById(R.id.album_text);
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
        
            View yearHeading = trackInfoView.findViewById(R.id.year_heading);
            View yearLine = trackInfoView.findViewById(R.id.year_line);
            TextView yearTextView = (TextView)trackInfoView.findViewById(R.id.year_text);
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
    
            View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
            View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
            TextView shoutcastTextView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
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
    
            View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
            View descriptionLine = trackInfoView.findViewById(R.id.description_line);
            TextView descriptionTextView = (TextView)trackInfoView.findViewById(R.id.description_text);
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
                    ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                    if (scrollView != null) {
                        // Posted so the scroll is applied after layout has measured the new text.
                        scrollView.post(new ScrollRunnable5(this, scrollView));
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
        } else if (id == 3) {
            // Start the AsyncTask.
            AudioItem soapItem = gettingTrackInfoItem;
            if (soapItem != null) {
                if (soapItem.getType().isLive()) {
                    // Live stream: fetch the stream metadata.
                    String uri = soapItem.getUri();
                    if (isNewHtml(uri)) {
                        TrackListenerA alistener = new TrackListenerA(this, soapItem);
                        MetadataFetchTask itask = new MetadataFetchTask(alistener);
                        trackInfoTask = itask;
                        gettingTrackInfoItem = soapItem;
                        itask.execute(new String[]{uri});
                    } else {
                        // Just display empty data.
                        postTrackInfo(soapItem, StreamMetadata.empty());
                    }
               } else {
                    gettingTrackInfoItem = soapItem;
                    TrackInfoCallback9 callback = new TrackInfoCallback9(this, soapItem);
                    if (soapItem.isAsset()) {
                        // Read the metadata from the asset file.
                        AssetFileDescriptor file;
                        MetadataLoadTask taken = new MetadataLoadTask(callback);
                        trackInfoTask = taken;
                        try {
                            String folderPath = null;
                            String filename = soapItem.getUri();
                            // The asset path is the playlist folder, a slash and the item's URI,
                            // for example folder "f" and URI "a.mp3" give "f/a.mp3"; an empty
                            // folder uses the URI alone.
                            String audioFolder = playlist != null ? playlist.getFolder() : "Audio158771/playlist_628928_643747_158771";
                            if (audioFolder != null && !"".equals(audioFolder)) {
                                folderPath = audioFolder + '/' + filename;
                            } else {
                                folderPath = filename;
                            }
                            file = getAssets().openFd(folderPath);
                            taken.execute(new AssetFileDescriptor[]{file});
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            gettingTrackInfoItem = null;
                            if (uiHandler != null) {
                                uiHandler.post(new ShowTrackInfoRunnable7(this, soapItem));
                            }
                        }
                    } else {
                        // Read the metadata from the file.
                        StreamMetadataTask mtask = new StreamMetadataTask(callback);
                        trackInfoTask = mtask;
                        mtask.execute(new String[] {soapItem.getUri()});
                    }
                }
            } else {
                if (uiHandler != null) {
                    uiHandler.post(new TrackInfoErrorRunnable9(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
        if (shuffleMode != null) {
            SubMenu shuffleMenu = shuffleMode.getSubMenu();
            if (shuffleMenu != null) {
                // Select one of the submenu items.
                PlayOrder pbMode = getPlaybackMode();
                int resId;
                if (pbMode == PlayOrder.SEQUENTIAL) {
                    resId = R.id.shuffle_mode_off;
                } else {
                    resId = R.id.shuffle_mode_on;
                }
                MenuItem checkme = shuffleMenu.findItem(resId);
                if (checkme != null) {
                    checkme.setChecked(true);
                }
            }
        }
        
        MenuItem repeatMode = menu.findItem(R.id.repeat_mode);
        if (repeatMode != null) {
            SubMenu repeatMenu = repeatMode.getSubMenu();
            if (repeatMenu != null) {
                // Select one of the submenu items.
                int resId;
                RepeatMode pbMode = getRepeatMode();
                switch (pbMode)
                {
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
                MenuItem checkme = repeatMenu.findItem(resId);
                if (checkme != null) {
                    checkme.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
      
    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Only expandable playlists are refreshed on return: an EXPANDED status expands again,
        // SAVED reloads with a one-day maximum age, and any other status does nothing.
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            
            PlaylistStatus status = Audio158771_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // Reload with a one-day maximum age.
                loadPlaylist(86400000);
            }
        }
    }
          
    @Override
    protected void onRestoreInstanceState(final Bundle state) {
        super.onRestoreInstanceState(state);
        listState = state.getParcelable("listState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The list state is applied once and then dropped, so a later resume keeps the user's
        // scrolling.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        
        LifecycleHelper.onResume(this);
    }
    
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    @Override
    public void onSaveInstanceState(final Bundle state)
    {
        super.onSaveInstanceState(state);
        
        // The list state and all track info fields are written under the keys onCreate and
        // onRestoreInstanceState read back.
        listState = getListView().onSaveInstanceState();
        state.putParcelable("listState", listState);
        if (gettingTrackInfoItem != null) {
            state.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
        }
        state.putString("LastBad7Html", lastBad7Html);
        state.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is refreshed only while the info dialog is showing; otherwise the last
        // stored value is written.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                state.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        state.putString("TrackInfoTitle", trackInfoTitle);
        state.putString("TrackInfoAlbum", trackInfoAlbum);
        state.putString("TrackInfoArtist", trackInfoArtist);
        state.putString("TrackInfoYear", trackInfoYear);
        state.putString("TrackInfoShoutcast", trackInfoShoutcast);
        state.putString("TrackInfoDescription", trackInfoDescription);
        state.putBoolean("StartProgressWhenActionReady", progressPending);
        state.putBoolean("NeedRefreshAction", needRefreshAction);
        state.putBoolean("PlaylistIsExpandable", playlistExpandable);
        state.putString("StatusText", statusText);
    }
    
    /**
     * Binds the playback service unless connected or already requested, binds the cache service
     * unless bound, and registers each receiver only if it is not registered yet; onStop reverses
     * each step. updateSeekBar runs last, and before the service connects it simply disables the
     * bar.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        LifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(getSupportActionBar(), themeStyle);
        
        // Adjust the PlayerType based on the preference.
        playerType = PodcastPreferences.getPlayerType(this);
        
        // Bind to the service.
        if (!serviceConnected && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBound) {
            Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.START", null, this, AudioCacheService.class);
            bindService(cacheIntent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }
        
        // Register our broadcast receiver if not already done.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio158771$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio158771$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }
        
        // Register playlist receiver.
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio158771$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }
        
        updateSeekBar();
    }
   
    @Override
    protected void onStop()
    {
        super.onStop();
        
        // Save the playlist unless the PlaylistManager is still busy with it.
        if (playlistExpandable && !Audio158771_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        
        if (cacheStateTask != null) {
            cacheStateTask.cancel(true);
            cacheStateTask = null;
        }
        
		// Unbinding resets both flags, so the next onStart binds again.
		if (serviceConnected) {
			unbindService(audioServiceConnection);
			serviceConnected = false;
			bindRequested = false;
		}
		if (cacheBound) {
			unbindService(cacheServiceConnection);
			cacheBound = false;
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
        // Cached views are cleared so the next start looks them up again, and the spinner is
        // hidden because the menu may be rebuilt.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }
    
    @Override
    protected void onUserLeaveHint()
    {
    }

}
