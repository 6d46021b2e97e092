/*
 * Runs a playlist screen: it builds or loads a playlist of tracks, shows it in a list, and
 * controls playback through a bound AudioService, with an AudioCacheService for downloads.
 * onCreate builds a fixed playlist from resource arrays or, when the arrays hold expandable
 * entries, asks Audio158893_PlaylistManager to load or expand one; the manager answers by
 * broadcast, and the playlist receiver installs the result through syncPlaylistState and
 * updateListAdapter. onStart binds both services and registers three receivers, and onStop saves
 * the playlist, unbinds and unregisters them. Shuffle and repeat modes persist in shared
 * preferences and are mirrored to both the activity's and the service's playlists, while list
 * position and track info dialog state survive through preferences and the saved instance state.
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
 * Buttons in the music controls send their clicks to onClick on this activity.
 */
public class Audio158893 extends SherlockListActivity
    implements View.OnClickListener
{
    //
    // Private data
    //
    
    static boolean enabled = true;
    /**
     * Static, so one HomeUpPolicy is shared by every instance of this activity.
     */
    private static HomeUpPolicy themeHelper = new HomeUpPolicy();
    
    /**
     * Offset between list rows and playlist indices: added to a row position to get a playlist
     * index (onListItemClick, the context menus) and subtracted when selecting the current track's
     * row.
     */
    private int listOffset;
    /**
     * The activity's own playlist. The playlist receiver replaces it on load or expansion, and
     * isSamePlaylist against the service's playlist decides whether controls act on the service or
     * only on this list.
     */
    Playlist playlist;
    /**
     * Inflated by onCreateDialog for dialog 2 and filled in by onPrepareDialog;
     * onSaveInstanceState reads its scroll position.
     */
    private View trackInfoView;
    /**
     * True only when the activity starts without saved state; updateListAdapter uses it once to
     * decide on auto-play, then clears it.
     */
    boolean firstLoad;
    /**
     * -1 means the action bar type has not been read yet. onCreate fills it in from
     * ActivityHelper.getThemeId.
     */
    int lastType = -1;
    /**
     * Null until onCreateOptionsMenu finds the refresh item, and null again when no refresh is
     * needed; the spinner methods touch it only when set.
     */
    private MenuItem refreshItem;
    /**
     * Set when the playlist is expandable; decides whether onCreateOptionsMenu keeps the refresh
     * item. Saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * True means the spinner was asked for before refreshItem existed, so onCreateOptionsMenu
     * starts it; cleared once the spinner is shown or hidden.
     */
    private boolean refreshSpinning;
    /**
     * Whether the resource arrays hold expandable entries; gates the reload in onRestart and the
     * save in onStop.
     */
    private boolean playlistExpandable;
    /**
     * List view state from onRestoreInstanceState, applied once in onResume and then cleared.
     */
    private Parcelable listState;
    private boolean paused;
    /**
     * The running metadata task for the track info dialog; loadTrackInfo clears it when a result
     * arrives and onDestroy cancels it.
     */
    TrackInfoTask infoTask;
    /**
     * The last address stream metadata was checked for; hasNewHtml compares against it, and it is
     * saved under "LastBad7Html". volatile makes a write from any thread visible to later reads.
     */
    volatile String lastHtml;
    /**
     * True while the track info dialog should be filled in; onPrepareDialog skips filling it when
     * false. Saved across recreation.
     */
    boolean showingTrackInfo;
    /**
     * The trackInfo fields hold the text shown by the track info dialog; setTrackInfo writes them,
     * onPrepareDialog shows the non-empty ones, and they are saved and restored across recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the track info dialog, captured in onSaveInstanceState while the dialog is
     * shown and restored in onCreate.
     */
    int trackInfoScrollY;

    /**
     * The cache sync pass started by updateCacheStates; a new pass cancels the old one, and onStop
     * cancels it.
     */
    private LoadTask trackInfoTask;

    /** Carries an AudioItem from the context menu to the track info dialogs. */
    AudioItem pendingItem;

    /** Class for interacting with the main service interface */
    AudioService audioService;

    /**
     * Null while the cache service is not connected; cache actions then start the service with an
     * intent instead, and isCached returns false.
     */
    AudioCacheService audioCacheService;
    /**
     * Guards binding in onStart and unbinding in onStop; onStop clears it after unbinding.
     */
    boolean cacheServiceBound;

    PlaylistLoader backgroundTask;

    /**
     * Each receiver is created and registered in onStart only when null and is unregistered and
     * nulled in onStop, so it is registered at most once at a time.
     */
    private Audio158893$AudioServiceReceiver audioServiceReceiver;
    private Audio158893$SetRingtoneReceiver ringtoneReceiver;
    private Audio158893$PlaylistManagerReceiver playlistReceiver;
    /**
     * serviceBinding is set before bindService is called so onStart and playTrack don't bind a
     * second time while a connection is pending; onStop clears both flags after unbinding.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    
    /** Preferred player type. */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * One toast reused by showToast, so a new message replaces the text of the one on screen
     * instead of queuing behind it.
     */
    private Toast statusToast = null;
    
    // Context menu settings
    private boolean ringtoneEnabled = true;
    /**
     * Each flag gates both the entry in onCreateContextMenu and the action in
     * onContextItemSelected; the ringtone entry also needs telephony.
     */
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    /**
     * Keeps or removes the share action in the options menu.
     */
    private boolean shareMenuEnabled = true;
    
    /** Now playing status text */
    String statusText;

    boolean pendingFlag = false;
    
    /**
     * Released in onDestroy by clearing both its image and background drawables.
     */
    private ImageView backgroundImage;
    
    /**
     * Created while the activity is constructed on the UI thread, so the runnables loadTrackInfo
     * and onPrepareDialog post to it run there.
     */
    private final Handler handler = new Handler();
    
    /**
     * Looked up lazily by resetSeekBar and always looked up again by updateSeekBar; onStop clears
     * it. The service receiver uses it directly after a null check.
     */
    SeekBar seekBar;
    /**
     * Looked up lazily by setCurrentTime; stopBlinking does nothing until it is set.
     */
    TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Cleared by playTrack and onStop so setTrackTitle looks it up again; updateSeekBar takes a
     * null value as the sign to refresh the title from the service.
     */
    private TextView titleView;
    /**
     * Play and pause share one spot: updatePlayPauseButtons shows exactly one of them.
     */
    private ImageButton playButton;
    private ImageButton pauseButton; 
    
    /** Indicates the rotation of the display, as returned by Display.getRotation() */
    private int rotation = -1;
    
    //
    // Service connections
    //
    
    /** Connection to the audio service. */
    private ServiceConnection audioServiceConnection = new AudioServiceConnection158893(this);
    
    /** Connection to the audio cache service. */
    private ServiceConnection audioCacheConnection = new AudioCacheConnection158893(this);

    /**
     * Drives the blinking of the current time; startBlinking and stopBlinking go through it.
     */
    LoadingIndicator progressUpdater = new LoadingIndicator(new ProgressUpdaterCallback(this));

    /**
     * Posted to the seek bar with a one-second delay by updateSeekBar while the service plays; any
     * pending copy is removed before each repost.
     */
    Runnable seekUpdateTask = new SeekUpdateRunnable(this);
    
    //
    // Private methods
    //
    
    /**
     * Updates the list display with the latest playlist information.
     */
    void updateListAdapter(ListView list)
    {
        // With a null list nothing happens, including no auto-play and no cache update.
        if (list != null)
        {
            // The first call creates the adapter; later calls swap the playlist into the existing
            // adapter instead of replacing it.
            if (getListAdapter() == null)
            {
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158893);
                setListAdapter(adapter);
            }
            else
            {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }
            
            // Set the selection and scroll position from the saved data
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null)
            {
                // Row and pixel offset come from savePlaybackPosition in this activity's own
                // preference file, separate from the named file that holds the modes; with nothing
                // saved, the first row is shown at the top.
                int listIndex = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, top);
            }
                    
            // Start playback if it is not already playing
            if (firstLoad && playlist != null && audioService != null)
            {
                // Auto-play happens when the service always auto-plays, or when it auto-plays new
                // playlists and is not already on this one. For example, with only
                // shouldAutoPlayNewPlaylist true and the service already holding this playlist,
                // nothing starts.
                boolean isPlayingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.shouldAlwaysAutoPlay() ||
                    (audioService.shouldAutoPlayNewPlaylist() && !isPlayingPlaylist))
                {
                    // Play track
                    playTrack(0);
                }
                
                // Cleared only once both playlist and service are present; otherwise it stays true
                // so a later call, such as after the playlist arrives, can still auto-play.
                firstLoad = false;
            }
            // Runs on every call with a list, so each playlist change starts a fresh cache pass.
            updateCacheStates();
        }
    }

    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates()
    {
        // Only one pass runs at a time: the previous one is cancelled before a new one is created.
        // The new task reaches the activity through its audio field, set before execute.
        if (trackInfoTask != null)
            trackInfoTask.cancel(true);
        trackInfoTask = new LoadTask();
        trackInfoTask.audio = this;
        trackInfoTask.execute();
    }
    
    /**
     * Sync the playlist state with the service.
     */
    static void syncPlaylistState(Audio158893 activity, Playlist newPlaylist)
    {
        // Nothing happens unless the service is connected and there is a new playlist. The aim is
        // that replacing the playlist does not move the service off the track it is on.
        if (activity.audioService != null && newPlaylist != null)
        {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist != null)
            {
                Playlist.checkState();

                // If the service holds the activity's current playlist object itself, index
                // syncing is skipped and only the playback state is copied.
                if (!servicePlaylist.isSameInstance(activity.playlist))
                {
                    // A service playing an unrelated playlist is left alone: the method returns
                    // before setPlaylist.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist))
                        return;
                    
                    // Make sure servicePlaylist is playing the same item as before.
                    int currentTrack = servicePlaylist.getCurrentIndex();
                    // The service playlist's index is trusted only when it points at the item the
                    // service is actually on; otherwise the item is searched for in the new
                    // playlist.
                    if (currentTrack == -1 ||
                        !AudioItem.isSame(servicePlaylist.getItem(currentTrack),
                            activity.audioService.getCurrentItem()))
                    {
                        int playlistTrack = -1;
                        AudioItem currentItem = activity.audioService.getCurrentItem();
                        if (currentItem != null)
                        {
                            // Looked up first as an item, then by URI. For example, if the current
                            // item sits at index 4 in the new playlist, currentTrack becomes 4; if
                            // neither lookup finds it, or there is no current item, it stays -1.
                            playlistTrack = newPlaylist.indexOf(currentItem);
                            if (playlistTrack == -1)
                                playlistTrack = newPlaylist.indexOfUri(currentItem.getUri());
                        }
                        currentTrack = playlistTrack;
                    }
                    
                    // An invalid index, such as -1, leaves the new playlist's current index as it
                    // was.
                    if (newPlaylist.isValidIndex(currentTrack))
                        newPlaylist.setCurrentIndex(currentTrack);
                }
    
                // Carry the service's playback state over to the new playlist.
                newPlaylist.setPlaybackState(activity.audioService.getPlaybackState());
            }
    
            // Every path that doesn't return early ends here, including when the service had no
            // playlist at all.
            activity.audioService.setPlaylist(newPlaylist);
            activity.audioService.clearPending();
        }
    }

    /**
     * Fills in the track info fields from the item and its stream metadata.
     */
    static void setTrackInfo(Audio158893 activity, AudioItem item, StreamMetadata metadata)
    {
        // Compared by reference with the shared empty() instance, so only that exact object counts
        // as empty.
        if (metadata != null && metadata != StreamMetadata.empty())
        {
            // With a song title the two parts are split by a blank line: item title "Radio" and
            // song title "Tune" give "Radio", two line separators, then "Tune".
            String separator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0)
                activity.trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
            else
                activity.trackInfoTitle = item.getTitle();

            // A nonzero status reads as online, zero as offline; the listener counts and bitrate
            // follow, one per line.
            activity.trackInfoShoutcast = new StringBuilder()
                .append(metadata.getStatus() != 0
                    ? activity.getString(R.string.metadata_status_online)
                    : activity.getString(R.string.metadata_status_offline))
                .append(separator)
                .append(activity.getString(R.string.metadata_current_listeners,
                    Integer.valueOf(metadata.getCurrentListeners()),
                    Integer.valueOf(metadata.getUniqueListeners())))
                .append(separator)
                .append(activity.getString(R.string.metadata_peak_listeners,
                    Integer.valueOf(metadata.getPeakListeners())))
                .append(separator)
                .append(activity.getString(R.string.metadata_max_listeners,
                    Integer.valueOf(metadata.getMaxListeners())))
                .append(separator)
                .append(activity.getString(R.string.metadata_bitrate,
                    Integer.valueOf(metadata.getBitrate())))
                .toString();
        }
        else
        {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked here, so onPrepareDialog hides those rows for
        // info set through this method.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        // The description comes from the item and may be null, in which case its row is hidden.
        activity.trackInfoDescription = item.getDescription();
    }

    /**
     * @return whether the given address has a cached file.
     */
    static boolean isCached(Audio158893 activity, String uri)
    {
        // Short-circuit order means a missing service or an empty address returns false without
        // touching the disk; otherwise the cache service maps the address to a local path whose
        // existence is checked.
        return activity.audioCacheService != null && uri != null && uri.length() > 0 &&
            new File(activity.audioCacheService.getLocalPath(uri)).exists();
    }

    /**
     * Gets the text to display for the currently playing track.
     */
    private String getNowPlayingText(AudioItem item)
    {
        // The result is built as title, then a bracketed part, then optionally the address. For
        // example, title "Song", album "Alb", artist "Art" and no year give "Song (Alb, Art)";
        // with no album, artist "Art" and year "1999" give "Song (Art, 1999)". composer holds
        // item.getYear().
        String nowPlayingText = "";
        if (item != null)
        {
            // Always show track title first
            String trackTitle = item.getTitle();
            if (trackTitle != null && trackTitle.length() > 0)
            {
                nowPlayingText = trackTitle;

                // Get the artists and album title, if available.
                String album = item.getAlbum();
                String artists = item.getArtist();
                String composer = item.getYear();
                boolean haveAlbum = (album != null && album.length() > 0);
                boolean haveArtists = (artists != null && artists.length() > 0);
                boolean haveComposer = (composer != null && composer.length() > 0);
                
                // Build the now-playing string
                if (haveAlbum || haveArtists || haveComposer)
                {
                    // The bracket is added only when at least one of album, artists or year is
                    // present.
                    nowPlayingText += " (";
                    
                    if (haveAlbum)
                    {
                        // Album is first
                        nowPlayingText += album;
                        
                        // Got an album name; now add the artists
                        if (haveArtists)
                        {
                            nowPlayingText += ", " + artists;
                        }
                        
                        // Got an album name; now add composer
                        if (haveComposer)
                        {
                            nowPlayingText += ", " + composer;
                        }
                    }
                    else
                    {
                        // No album name; put in the artists instead
                        if (haveArtists)
                            nowPlayingText += artists;
                        
                        if (haveComposer)
                        {
                            if (haveArtists)
                                nowPlayingText += ", ";
                            nowPlayingText += composer;
                        }
                    }
                    // Album first, then artists, then year, each separated by ", ".
                    nowPlayingText += ")";
                }
                
                // Add the track's address for web links
                if (item.shouldShowUri())
                {
                    if (nowPlayingText.length() > 0)
                        nowPlayingText += " ";
                    
                    // The address follows after a space when shouldShowUri is set.
                    nowPlayingText += item.getUri();
                }
            }
            else
            {
                // No track title; use track name
                String trackName = item.getUri();
                // Without a title the address is used alone; with neither, the text stays empty.
                if (trackName != null && trackName.length() > 0)
                    nowPlayingText = item.getUri();
            }
        }
        // The text is always wrapped in the listening_to string, even when it is empty.
        return getString(R.string.listening_to, nowPlayingText);
    }

    /**
     * Sets the track as a ringtone, notification or alarm sound.
     * @param position playlist position of the track.
     * @param type sound type: RingtoneManager.TYPE_RINGTONE,
     *        TYPE_NOTIFICATION or TYPE_ALARM.
     */
    private void setAsRingtone(int position, int type)
    {
        // External storage must be mounted; otherwise a toast names the sound type and nothing
        // else is done.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            if (playlist != null)
            {
                // Get the selected item
                AudioItem item = null; 
                // An invalid position gives a null item and the error toast below.
                if (playlist.isValidIndex(position))
                    item = playlist.getItem(position);
                
                if (item != null)
                {
                    if (item.getType().isLive())
                    {
                        // Live streams can't be set as sounds
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                            getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Try to set as ringtone
                        boolean hasTelephony = hasTelephony();
                        
                        // A ringtone can only be set on a device with phone service
                        boolean okayToSet = false;
                        // A ringtone needs telephony, while notification and alarm sounds are
                        // allowed on any device. For example, on a Wi-Fi-only device TYPE_ALARM is
                        // set, but TYPE_RINGTONE shows the Wi-Fi toast.
                        if (hasTelephony || type != RingtoneManager.TYPE_RINGTONE)
                        {
                            okayToSet = true;
                        }
                        else if (!hasTelephony)
                        {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                        }
                        
                        if (okayToSet)
                        {
                            // Start the service to do the work of setting the ringtone.
                            // It receives its data in Intent extras.
                            Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                            // The playlist folder goes with the item so the service can find the
                            // file.
                            setRingtoneIntent.putExtra(
                                "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
                            setRingtoneIntent.putExtra(
                                "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                            setRingtoneIntent.putExtra(
                                "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
                            // The service does the work off this activity; its result broadcasts
                            // reach SetRingtoneReceiver, which takes no action on them.
                            startService(setRingtoneIntent);
                        }
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                        Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(this, R.string.error_no_playlist,
                    Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Asks the manager to load the saved JSON playlist file, passing maxAge as MAX_AGE_MILLISECS.
     * onCreate passes 24 hours, or 0 when restoring the track info dialog; onRestart passes 24
     * hours. The manager's LOADED and NOT_LOADED broadcasts are handled by the playlist receiver
     * registered in onStart.
     */
    private void loadPlaylist(long maxAge)
    {
        // Start playlist loading
        Intent loadIntent = new Intent(
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.action.LOAD",
            null, this, Audio158893_PlaylistManager.class);
        loadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
            "Audio158893_playlist.json");
        loadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
            maxAge);
        startService(loadIntent);
    }

    /**
     * Clears the pending track info request and posts the item and metadata
     * to the handler for display.
     * @param item AudioItem to be displayed. May be null.
     * @param metadata StreamMetadata for the item, if available. May be null.
     */
    void loadTrackInfo(AudioItem item, StreamMetadata metadata)
    {
        // Clearing both first marks the request done, so onSaveInstanceState no longer saves the
        // item as pending and onDestroy has no task to cancel.
        infoTask = null;
        pendingItem = null;
        
        // Do the rest on the handler's thread.
        Handler loopHandler = handler;
        if (loopHandler != null)
        {
            // The display work is posted to the handler rather than done inline.
            Runnable task = new TrackInfoRunnable(this, item, metadata);
            loopHandler.post(task);
        }
    }
    
    /**
     * Updates the shuffle indicator.
     * @param mode playlist mode: either SEQUENTIAL or SHUFFLE.
     */
    void updateShuffleIndicator(PlayOrder mode)
    {
        // A missing indicator view makes this a no-op; modes other than the two named fall back to
        // the off image.
        ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null)
        {
            switch (mode)
            {
                case SEQUENTIAL:
                {
                    shuffleIndicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE:
                {
                    shuffleIndicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
                default:
                {
                    shuffleIndicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
            }
        }
    }
    
    /**
     * Sets the play mode.
     * @param mode new playlist mode: either SEQUENTIAL or SHUFFLE.
     * @param toast Toast message to display when the mode is changed.
     *        If the parameter is null, no message will be displayed.
     */
    private void setPlaylistMode(PlayOrder mode, String toast)
    {
        // Shuffling the activity's playlist happens first so the comparison below can see its new
        // order.
        if (playlist != null)
        {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE)
                playlist.shuffle();
        }
        
        Playlist servicePlaylist = null;
        if (audioService != null)
            servicePlaylist = audioService.getPlaylist();

        if (servicePlaylist != null)
        {
            servicePlaylist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE)
            {
                // The service's playlist is shuffled only if it doesn't already have the
                // activity's order, so a shared order is not broken by a second shuffle. With no
                // activity playlist it is always shuffled.
                if (playlist == null || !servicePlaylist.hasSameOrder(playlist))
                    servicePlaylist.shuffle();
            }
        }
        
        updateShuffleIndicator(mode);

        // Save the current mode to shared preferences
        SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                // Stored by enum name in the named preference file that getPlaylistMode reads;
                // commit writes synchronously.
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        
        // A null or empty toast shows nothing.
        if (toast != null && toast.length() > 0)
        {
            showToast(toast);
        }
    }
    
    /**
     * Updates the repeat indicator.
     * @param mode Repeat mode: either OFF, ONE_TRACK or ALL_TRACKS.
     */
    void updateRepeatIndicator(RepeatMode mode)
    {
        // A missing indicator view makes this a no-op; modes other than the three named fall back
        // to the off image.
        ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null)
        {
            switch (mode)
            {
                case OFF:
                {
                    repeatIndicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK:
                {
                    repeatIndicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS:
                {
                    repeatIndicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                }
                default:
                {
                    repeatIndicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
    }
    
    /**
     * Sets the repeat mode.
     * @param mode new repeat mode: either OFF, ONE_TRACK or ALL_TRACKS.
     * @param toast Toast message to display when the mode is changed.
     *        If the parameter is null, no message will be displayed.
     */
    private void setRepeatMode(RepeatMode mode, String toast)
    {
        // Save the new repeat mode setting: update the audio service if it's
        // running, along with the playlist.
        if (audioService != null)
        {
            // The service gets the mode directly, and the activity's playlist gets it too, so both
            // agree even when the service holds another playlist object.
            audioService.setRepeatMode(mode);
        }

        if (playlist != null)
            playlist.setRepeatMode(mode);
        
        updateRepeatIndicator(mode);
        
        // Save the current repeat mode to shared preferences
        SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                // Stored by enum name under REPEAT_MODE, which getRepeatMode reads back.
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        
        if (toast != null && toast.length() > 0)
        {
            showToast(toast);
        }
    }
    
    /**
     * Update the play and pause buttons in the UI.
     * @param isPlaying flag indicating whether something is currently playing or paused.
     */
    void updatePlayPauseButtons(boolean isPlaying)
    {
        // Update play and pause buttons
        boolean playingTrack = (isPlaying && isPlayingPlaylist());

        // playingTrack needs both the flag and the service holding this playlist. For example,
        // with the service playing another playlist, isPlaying true still leaves the play button
        // visible. The buttons are looked up lazily and kept.
        if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null)
        {
            if (playingTrack)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }

        if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null)
        {
            if (playingTrack)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * @return whether the given address differs from the last one checked.
     */
    boolean hasNewHtml(String newHtml)
    {
        // A null address returns false. The result is true only when the address differs from
        // lastHtml, so with lastHtml null any non-null address counts as new. lastHtml is only
        // read here, not updated.
        boolean result = false;
        
        if (newHtml != null)
        {
            String oldHtml = lastHtml;
            if (!newHtml.equals(oldHtml))
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Starts playing the track at the specified position in the list.
     * @param position playlist position for this track.
     */
    void playTrack(int position)
    {
        // First, set the track in the playlist, then start a new service
        // for this track.
        if (playlist != null)
            playlist.setCurrentIndex(position);
        // The adapter is asked for the item at the playlist index, so the adapter must already be
        // set, as updateListAdapter does, and rows must line up with indices.
        AudioItem item = (AudioItem)getListAdapter().getItem(position);
        if (item != null &&
            audioService != null)
        {
            // Tell the service which playlist to use: ours!
            audioService.setPlaylist(playlist);
            // Pending requests are cleared and pending play turned off before the explicit play
            // intent is sent.
            audioService.clearPending();
            audioService.setPendingPlay(false);
            
            // The intent is addressed to the service's own class with its play action, and
            // TRACK_INDEX carries the playlist position.
            Intent playIntent = new Intent(audioService.getPlayAction(), null, this,
                audioService.getClass());
            playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);
            startService(playIntent);
            
            // Look the title view up again on the next update
            titleView = null;

            // Without a connection the same intent is used to bind, and serviceBinding stops
            // onStart from binding again; with one, the seek bar is refreshed at once.
            if (!serviceBound)
            {
                // Establish a connection with the service.
                serviceBinding = true;
                bindService(playIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
            else
            {
                updateSeekBar();
            }
        }
    }

    /**
     * Shows a short status message.
     */
    private void showToast(String message)
    {
        if (message != null && message.length() > 0)
        {
            // The toast is created once with empty text; later calls only change its text and show
            // it again.
            if (statusToast == null)
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (statusToast != null)
            {
                statusToast.setText(message);
                statusToast.show();
            }
        }
    }

    /**
     * Returns the ringtone type as a user-readable string
     * @param type sound type: RingtoneManager.TYPE_RINGTONE,
     *        TYPE_NOTIFICATION or TYPE_ALARM.
     * @return User-readable ringtone type string.
     */
    private String getRingtoneTypeName(int type)
    {
        String result = null;
        switch (type)
        {
            case RingtoneManager.TYPE_RINGTONE:
                result = getString(R.string.ringtone);
                break;
                
            case RingtoneManager.TYPE_NOTIFICATION:
                result = getString(R.string.notification_sound);
                break;
                
            case RingtoneManager.TYPE_ALARM:
                result = getString(R.string.alarm_sound);
                break;

            default:
                // Any other type throws; the callers in onContextItemSelected pass only the three
                // RingtoneManager constants.
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        
        return result;
    }
    
    /*
     * Shows the total time for the current track.
     * @param time formatted total time.
     */
    private void setTotalTime(String time)
    {
        // Looked up lazily and kept; without the view the time is not shown.
        if (totalTimeView == null)
            totalTimeView = (TextView)findViewById(R.id.time_total);
        if (totalTimeView != null)
        {
            totalTimeView.setText(time);
        }
    }

    /*
     * Shows the current playing time for the track.
     */
    final void setCurrentTime(String time)
    {
        // Cached like totalTimeView, and also used by stopBlinking.
        if (currentTimeView == null)
            currentTimeView = (TextView)findViewById(R.id.time_current);
        if (currentTimeView != null)
        {
            currentTimeView.setText(time);
        }
    }

    /*
     * Starts the playlist manager service to expand the playlist
     * and save it afterwards.
     */
    final void expandPlaylist()
    {
        // Expand the specified playlist in a background service,
        // so that the UI thread is not blocked.
        Intent expandPlaylistIntent = new Intent(
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.action.EXPAND", null,
            getApplicationContext(), Audio158893_PlaylistManager.class);

        // The playlist to expand is built with the current preference modes and this activity's
        // class name as owner.
        Playlist expander = new PlaylistExpander(this).setFolder("Audio158893/playlist_628928_643747_158893")
        .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
        .setOwner(getClass().getName()).build();
        
        // The manager reads the playlist from its static field, so it is set before the intent is
        // started.
        if (expander != null)
        {
            // Hand the playlist to the service that will be expanding it
            Audio158893_PlaylistManager.setCurrentPlaylist(expander);
            
            // Tell the manager the resource IDs for files, titles,
            // descriptions and track types.
            
            expandPlaylistIntent.putExtra(
                "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audio158893_track_files);
            expandPlaylistIntent.putExtra(
                "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audio158893_track_titles);
            expandPlaylistIntent.putExtra(
                "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audio158893_track_descriptions);
            expandPlaylistIntent.putExtra(
                "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audio158893_track_types);
            
            expandPlaylistIntent.putExtra(
                "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                "Audio158893_playlist.json");
            
            // Want to overwrite the old playlist file
            expandPlaylistIntent.putExtra(
                "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
    
            // The spinner is hidden again by the playlist receiver on PLAYLIST_EXPANDED or on an
            // ERROR with ERROR_EXPANDING.
            startService(expandPlaylistIntent);
            showRefreshProgress();
        }
        else
        {
            // If the builder returns null, the user is told and the list shows whatever playlist
            // is current.
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }
    
    /*
     * Set the track title displayed by the player.
     */
    final void setTrackTitle(String title)
    {
        // statusText is stored even when the view is missing, so saved state and the receivers'
        // no_track checks still see the title.
        statusText = title;
        if (titleView == null)
            titleView = (TextView)findViewById(R.id.track_title);
        if (titleView != null)
            titleView.setText(title);
    }
    
    /*
     * Gets the current repeat mode.
     * @return current repeat mode: either OFF, ONE_TRACK, or ALL_TRACKS
     */
    final RepeatMode getRepeatMode()
    {
        // Preferences win: their default is OFF, so when preferences are available the result is
        // never null and the fallback chain below is used only when getSharedPreferences returns
        // null. A stored name that is not a RepeatMode constant makes valueOf throw.
        RepeatMode repeatMode = null;
        
        // Get repeat mode from shared preferences
        SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            repeatMode = RepeatMode.valueOf(prefs.getString(
                "REPEAT_MODE", RepeatMode.OFF.name()));
        }
        
        if (repeatMode == null)
        {
            if (playlist != null)
                repeatMode = playlist.getRepeatMode();
            else if (audioService != null)
                repeatMode = audioService.getRepeatMode();
            else
                repeatMode = RepeatMode.OFF;
        }
        
        return repeatMode;
    }
    
    /*
     * Gets the playlist sequencing mode for the current playlist.
     * @return current playlist mode: either SEQUENTIAL or SHUFFLE.
     */
    final PlayOrder getPlaylistMode()
    {
        // Same rule as getRepeatMode: the preference, defaulting to SEQUENTIAL, decides whenever
        // preferences are available.
        PlayOrder playMode = null;
        
        // Get playlist mode from shared preferences
        SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            playMode = PlayOrder.valueOf(prefs.getString(
                "PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        
        if (playMode == null)
        {
            if (playlist != null)
                playMode = playlist.getPlayOrder();
            else if (audioService != null)
                playMode = audioService.getPlayOrder();
            else
                playMode = PlayOrder.SEQUENTIAL;
        }
        
        return playMode;
    }
    
    /*
     * Saves the list scroll position and the playlist state to the preferences.
     */
    private void savePlaybackPosition()
    {
        // The first visible row and its top pixel offset, 0 when the list has no children, are
        // what updateListAdapter restores.
        int listIndex = getListView().getFirstVisiblePosition();
        View itemView = getListView().getChildAt(0);
        int top = itemView == null ? 0 : itemView.getTop();

        // getPreferences uses this activity's own file, the one updateListAdapter reads.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", top);

                // Remember the player state and current track
                if (playlist != null)
                {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                
                editor.commit();
            }
        }
    }
    
    /*
     * @return whether or not a playlist track is playing
     */
    final boolean isPlayingPlaylist()
    {
        // True whenever the service holds this playlist, whatever its playback state; paused or
        // stopped still counts.
        return (audioService != null && playlist != null &&
                playlist.isSamePlaylist(audioService.getPlaylist()));
    }
    
    /**
     * @return true if this device has a telephony signal, false if it is
     * a WiFi-only device (no phone service).
     */
    private boolean hasTelephony()
    {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // A null manager counts as telephony; only PHONE_TYPE_NONE marks a device without phone
        // service.
        return (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }
    
    private Intent createShareIntent()
    {
        // The message comes from the first available source: the service's current track, then the
        // playlist's current item, then a generic text with the app name.
        String message = "";
        if (audioService != null && audioService.hasCurrentTrack())
        {
            String trackTitle = audioService.getNowPlayingText();
            // The no_track placeholder is not shared as a title.
            if (trackTitle != null && trackTitle.length() > 0 &&
                !trackTitle.equals(getString(R.string.no_track)))
            {
                message = getString(R.string.listening_to, trackTitle);
            }
            AudioItem item = audioService.getCurrentItem();

            // The address is appended after a space when the item asks for it, so an empty title
            // still yields a message holding just the address.
            if (item != null && item.shouldShowUri())
            {
                if (message.length() > 0)
                    message += " ";
                
                message += item.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            // getNowPlayingText already wraps the text in listening_to.
            message = getNowPlayingText(playlist.getCurrentItem());
        }
        
        if (message.length() == 0)
        {
            // Provide generic message
            message = getString(R.string.listening_to,
                ActivityHelper.getAppName(this, lastType));
        }
            
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }
    
    /*
     * Replaces the Refresh button on the ActionBar with a spinner while the
     * playlist is refreshed. If the button isn't there yet, the spinner is
     * started once it is.
     */
    private void showRefreshProgress()
    {
        // With the menu item present the spinner layout replaces the button at once; otherwise the
        // request is deferred through refreshSpinning.
        if (refreshItem != null)
        {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshSpinning = false;
        }
        else
        {
            refreshSpinning = true;
        }
    }
    
    /*
     * Hides the spinner progress indicator and, if refresh is enabled,
     * shows the Refresh button on the ActionBar.
     */
    final void hideRefreshProgress()
    {
        // Clearing refreshSpinning also cancels a deferred start, so a later onCreateOptionsMenu
        // won't show a spinner.
        if (refreshItem != null)
            refreshItem.setActionView(null);
        refreshSpinning = false;
    }

    /**
     * Stops the current time blinking and makes sure it is shown.
     */
    void stopBlinking()
    {
        // Does nothing until currentTimeView has been looked up. The time is then shown after the
        // blinking stops.
        if (progressUpdater != null && currentTimeView != null)
        {
            // Blinking may leave the time hidden, so it is made visible once the blinking stops.
            progressUpdater.stopBlinking();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the current time blinking.
     */
    void startBlinking()
    {
        // Paused is the only state that calls this; the other states call stopBlinking.
        if (progressUpdater != null)
            progressUpdater.startBlinking();
    }

    /**
     * Moves the seek bar and the current time back to the start.
     */
    void resetSeekBar()
    {
        // Looked up lazily; the time text is reset even without a seek bar.
        if (seekBar == null)
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null)
            seekBar.setProgress(0);
        setCurrentTime("0:00");
    }
    
    final void updateSeekBar()
    {
        // Always looked up again, since onStop clears the cached reference.
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null)
        {
            // The bar is disabled unless the service is connected and holds this playlist.
            if (audioService == null || !isPlayingPlaylist())
            {
                seekBar.setEnabled(false);
            }
            else
            {
                seekBar.setEnabled(true);
                
                if (audioService.hasCurrentTrack())
                {
                    // The maximum is the track duration, so seek positions and progress share the
                    // service's units.
                    seekBar.setMax(audioService.getDuration());
                    
                    // Make sure the UI shows the right metadata for this track
                    if (titleView == null)
                        setTrackTitle(audioService.getNowPlayingText());

                    // Update the seek bar position
                    int currentPosition = audioService.getPosition();
                    // The service reports -1 when it has no position, shown as 0 and "0:00"; the
                    // duration uses the same -1 rule below.
                    if (currentPosition != -1)
                    {
                        seekBar.setProgress(currentPosition);
                        setCurrentTime(TimeFormatter.format(currentPosition));
                    }
                    else
                    {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    // Update the total playing time for this track
                    int duration = audioService.getDuration();
                    if (duration != -1)
                    {
                        setTotalTime(TimeFormatter.format(duration));
                    }
                    else
                    {
                        setTotalTime("0:00");
                    }
                    
                    // If we're playing, then set a timer to update the view after a second
                    seekBar.removeCallbacks(seekUpdateTask);
                    // Removing first keeps at most one update pending; a new one is posted only
                    // while the service is playing.
                    if (audioService.isPlaying())
                        seekBar.postDelayed(seekUpdateTask, 1000L);
                }
                else
                {
                    seekBar.setProgress(0);
                }

                // A new listener is installed on every update.
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener158893(this));
                
                // Set the play and pause buttons to show the correct buttons
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }
    
    /**
     * Saves the playlist in the PlaylistManager, so that it persists across
     * different instantiations of the activity.
     */
    final void savePlaylist()
    {
        // The manager reads the playlist from its static field, so setCurrentPlaylist must come
        // before startService, as it does here.
        Intent savePlaylistIntent = new Intent(
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.action.SAVE", null,
            this, Audio158893_PlaylistManager.class);

        savePlaylistIntent.putExtra(
            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
            "Audio158893_playlist.json");

        // Make sure that the playlist manager knows about the current playlist
        Audio158893_PlaylistManager.setCurrentPlaylist(playlist);
        
        startService(savePlaylistIntent);
    }

    //
    // Public methods
    //

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The helper runs before super, since super.onBackPressed finishes the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            int id = v.getId();
            if (id == R.id.play)
            {
                // Play needs a connected service; otherwise the click is ignored.
                if (audioService != null)
                {
                    // Make sure the audio service's playlist gets updated
                    audioService.setPlaylist(playlist);
                    audioService.clearPending();

                    // Start the audio service playing
                    Intent playIntent = new Intent(audioService.getPlayAction(), null,
                        this, audioService.getClass());
                    // Playback starts at the playlist's current index, or 0 without a playlist.
                    playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX",
                        (playlist != null) ? playlist.getCurrentIndex() : 0);
                    playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    startService(playIntent);
                }
            }
            else if (id == R.id.pause)
            {
                if (audioService != null)
                {
                    // Pause playback
                    Intent pauseIntent = new Intent(audioService.getPauseAction(),
                        null, this, audioService.getClass());
                    startService(pauseIntent);
                }
            }
            else if (id == R.id.stop)
            {
                if (audioService != null)
                {
                    Intent stopIntent = new Intent(audioService.getStopAction(),
                        null, this, audioService.getClass());
                    startService(stopIntent);
                }
            }
            else if (id == R.id.prev)
            {
                // On this playlist the service moves tracks; otherwise only the playlist's index
                // moves and the list is redrawn, without starting playback.
                if (isPlayingPlaylist())
                {
                    // Tell the audio service to go to the previous track
                    Intent prevIntent = new Intent(audioService.getPreviousAction(),
                        null, this, audioService.getClass());
                    startService(prevIntent);
                }
                else if (playlist != null)
                {
                    // Move to the previous track manually.
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next)
            {
                // Same split as for previous, with MANUAL given as the reason for the local move.
                if (isPlayingPlaylist())
                {
                    // Tell the audio service to go to the next track
                    Intent nextIntent = new Intent(audioService.getNextAction(),
                        null, this, audioService.getClass());
                    startService(nextIntent);
                }
                else if (playlist != null)
                {
                    // Move to the next track manually.
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.indicator_shuffle_box)
            {
                // Toggle it
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
                {
                    // The toggle reads the mode from preferences, so it flips what was last saved.
                    setPlaylistMode(PlayOrder.SHUFFLE,
                        getString(R.string.audio_shuffle_is_on));
                }
                else
                {
                    setPlaylistMode(PlayOrder.SEQUENTIAL,
                        getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat_box)
            {
                // Toggle it and set to next state
                RepeatMode currentMode = getRepeatMode();
                // The repeat button cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
                switch (currentMode)
                {
                    case OFF:
                    {
                        setRepeatMode(RepeatMode.ONE_TRACK,
                            getString(R.string.repeating_current_song));
                        break;
                    }
                    
                    case ONE_TRACK:
                    {
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                            getString(R.string.repeating_all_songs));
                        break;
                    }
                    
                    case ALL_TRACKS:
                    {
                        setRepeatMode(RepeatMode.OFF,
                            getString(R.string.repeat_is_off));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean handled = false;
        // The item ID is the list row that onCreateContextMenu stored, turned into a playlist
        // index by adding listOffset. An ID of -1 is passed to super.
        int itemId = item.getItemId();
        if (itemId != -1)
        {
            itemId = itemId + listOffset;
            
            // Group IDs select the action: 1 ringtone, 2 notification, 3 alarm, 4 share, 6 track
            // info, 11 cache and play, 12 cache only, 13 cancel download, 14 and 15 play, 16
            // pause, 17 stop, 18 restart from zero, 19 delete cached copy.
            switch (item.getGroupId())
            {
                case 1:
                {
                    if (ringtoneEnabled)
                        setAsRingtone(itemId, RingtoneManager.TYPE_RINGTONE);
                    break;
                }
                
                case 2:
                {
                    if (notificationEnabled)
                        setAsRingtone(itemId, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                }
                
                case 3:
                {
                    if (alarmEnabled)
                        setAsRingtone(itemId, RingtoneManager.TYPE_ALARM);
                    break;
                }
                
                case 4:
                {
                    if (shareEnabled)
                    {
                        Intent intent = null;
                        
                        if (playlist != null)
                        {
                            AudioItem audioItem = playlist.getItem(itemId);
                            if (audioItem != null)
                            {
                                // getNowPlayingText wraps the text in listening_to, so the
                                // fallback below applies only when that string is empty.
                                String message = getNowPlayingText(audioItem);
    
                                if (message.length() == 0)
                                {
                                    // Provide generic message
                                    message = getString(R.string.listening_to,
                                        ActivityHelper.getAppName(this, lastType));
                                }
                                    
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                            }
                            else
                            {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                        }
                        
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    break;
                }
                
                case 6:
                {
                    // Track info
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null)
                        {
                            // Show the progress dialog while the info is fetched
                            pendingItem = audioItem;
                            // showDialog(3) opens the progress dialog, and onPrepareDialog for
                            // dialog 3 starts the fetch for pendingItem.
                            showDialog(3);
                        }
                    }
                    break;
                }
                
                case 11:
                {
                    // Cache this file and play it
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(itemId);
                        // Only cacheable, non-live items can be downloaded.
                        if (audioItem != null &&
                            audioItem.isCacheable() &&
                            !audioItem.getType().isLive())
                        {
                            // The last argument matches the AUTOPLAY extra that the fallback
                            // intent carries; without a connected cache service the download is
                            // requested by intent instead.
                            if (audioCacheService != null)
                                audioCacheService.download(audioItem.getUri(), false, true);
                            else
                            {
                                Intent downloadIntent = new Intent(
                                    "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
                                    getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                    audioItem.getUri());
                                downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                                startService(downloadIntent);
                            }
                        }
                    }
                    
                    break;
                }
                
                case 12:
                {
                    // Cache this file without playing it
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null &&
                            audioItem.isCacheable() &&
                            !audioItem.getType().isLive())
                        {
                            if (audioCacheService != null)
                                audioCacheService.download(audioItem.getUri(), false, false);
                            else
                            {
                                Intent downloadIntent = new Intent(
                                    "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
                                    getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                    audioItem.getUri());
                                downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                                startService(downloadIntent);
                            }
                        }
                    }
                    
                    break;
                }
                
                case 13:
                {
                    // Cancelling needs the connected cache service; there is no intent fallback
                    // here.
                    if (playlist != null && audioCacheService != null)
                    {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null)
                            audioCacheService.cancelDownload(audioItem.getUri());
                    }
                    break;
                }
                
                case 14:
                {
                    // Groups 14 and 15 both play the chosen track.
                    playTrack(itemId);
                    break;
                }
                
                case 15:
                {
                    playTrack(itemId);
                    break;
                }
                
                case 16:
                {
                    // Pause the selected track if it is the one currently playing
                    if (audioService != null && playlist != null &&
                        playlist.isSamePlaylist(audioService.getPlaylist()) &&
                        playlist.isCurrentIndex(itemId))
                    {
                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this,
                            audioService.getClass());
                        startService(pauseIntent);
                    }
                    break;
                }
                
                case 17:
                {
                    // Stop the selected track if it is the one currently playing
                    if (audioService != null && playlist != null &&
                        playlist.isSamePlaylist(audioService.getPlaylist()) &&
                        playlist.isCurrentIndex(itemId))
                    {
                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        Intent stopIntent = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                        startService(stopIntent);
                    }
                    break;
                }
                
                case 18:
                {
                    if (audioService != null && playlist != null)
                    {
                        boolean refresh = false;
                        
                        // On the current track playback seeks to 0 and its cached progress is
                        // reset; on another track only the cached progress is reset, and only with
                        // the cache service connected. The list is redrawn only when something
                        // changed.
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemId))
                        {
                            audioService.clearPending();
                            audioService.setPendingPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null)
                                audioCacheService.setProgress(playlist.getUri(itemId), 0);
                            refresh = true;
                        }
                        else if (audioCacheService != null)
                        {
                            audioCacheService.setProgress(playlist.getUri(itemId), 0);
                            refresh = true;
                        }
                        
                        if (refresh)
                        {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                
                case 19:
                {
                    // Delete the cached copy of this file
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null)
                        {
                            if (audioCacheService != null)
                                audioCacheService.deleteItem(audioItem.getUri());
                            else
                            {
                                Intent deleteIntent = new Intent(
                                    "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null,
                                    getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                    audioItem.getUri());
                                startService(deleteIntent);
                            }
                        }
                    }
                    
                    break;
                }

                default:
                {
                    // Unknown groups go straight to super without being marked handled.
                    return super.onContextItemSelected(item);
                }
            }
            
            // Reached for every listed group, even when a disabled flag stopped the action, so the
            // selection counts as handled.
            handled = true;
        }
        
        // If this wasn't a menu selection we handle, pass it along
        return handled ? handled : super.onContextItemSelected(item);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        
        // Inflate the music controls below
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null)
        {
            // setInflatedId(View.NO_ID) lets the inflated controls keep their own root ID.
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated != null)
            {
                // Make sure title text is initially grey
                TextView title = (TextView)inflated.findViewById(R.id.track_title);
                if (title != null)
                {
                    try
                    {
                        // parseColor may throw IllegalArgumentException; the catch keeps the
                        // layout's color.
                        title.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException ex)
                    {
                        // Keep the default color
                    }
                }
            }
            else
            {
                stub.setVisibility(View.GONE);
            }
        }
        
        if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null)
            playButton.setOnClickListener(this);

        if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null)
            pauseButton.setOnClickListener(this);
        
        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null)
            prevButton.setOnClickListener(this);
        
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null)
            nextButton.setOnClickListener(this);
        
        // Enable the shuffle mode button indicator
        View shuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (shuffleButton != null)
            shuffleButton.setOnClickListener(this);
        
        // Enable the repeat button indicator
        View repeatButton = findViewById(R.id.indicator_repeat_box);
        if (repeatButton != null)
            repeatButton.setOnClickListener(this);
        
        // The action bar type is read once per instance and reused by onStart and the share
        // fallback.
        if (lastType == -1)
            lastType = ActivityHelper.getThemeId(this);
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            // Whether home acts as up is decided by the shared themeHelper for the "list" screen.
            ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "list"));
            ActivityHelper.applyTheme(this, actionBar, lastType);
        }

        ListView list = getListView();
        // Long presses on rows reach onCreateContextMenu.
        registerForContextMenu(list);
        
        // Set the background image to use
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null)
        {
            ImageLoader.loadImage(backgroundImage,
                getResources(), R.drawable.audio158893_background_image);
        }
        
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null)
        {
            frostingView.setBackgroundColor(0x7F333333);
        }
        
        // Pick up the metadata from the last time we ran, if available
        boolean showTrackInfo = false;
        if (savedInstanceState != null)
        {
            // These keys match the ones written in onSaveInstanceState.
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");
            
            // A pending track info request also counts as showing track info
            pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            // showTrackInfo stays local; it only shortens the playlist load below.
            showTrackInfo = (pendingItem != null) || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            
            // Restore status text from previous appearance of the activity,
            // if available, so it's not blank until something new is selected.
            statusText = savedInstanceState.getString("StatusText");
            // The controls were inflated above, so setTrackTitle can find the title view here.
            if (statusText != null)
                setTrackTitle(statusText);
            
            // Restore flags indicating whether we need a refresh button or not,
            // and, if we have one, whether to start spinning it immediately.
            refreshSpinning = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            // Restored first, since the branches below may overwrite these flags.
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Auto-play is considered only on a fresh start, not after recreation.
        firstLoad = (savedInstanceState == null);
        
        // If the playlist manager has no playlist yet, build or load one.
        if (!Audio158893_PlaylistManager.isLoadingOrExpanding(this))
        {
            // Does the playlist array contain expandable entries?
            playlistExpandable = Playlist.isExpandable(this,
                R.array.Audio158893_track_types, R.array.Audio158893_track_files);
            // An expandable playlist is loaded from the saved file; the playlist receiver installs
            // the result or, on PLAYLIST_NOT_LOADED, starts an expansion.
            if (playlistExpandable)
            {
                // Yes, so we need a refresh button
                needRefreshAction = true;
                
                long maxAgeMillis = 24 * 60 * 60 * 1000;  // 24 hours
                if (showingTrackInfo || showTrackInfo)
                {
                    // Just show the old playlist then
                    maxAgeMillis = 0;
                }
                
                loadPlaylist(maxAgeMillis);
            }
            else
            {
                // Nope, so this is a standard list of files only.
                playlist = new PlaylistExpander(this).setFolder("Audio158893/playlist_628928_643747_158893")
                    .addTracks(this,
                        R.array.Audio158893_track_files,
                        R.array.Audio158893_track_titles,
                        R.array.Audio158893_track_descriptions,
                        R.array.Audio158893_track_types)
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlayOrder(getPlaylistMode())
                    .setRepeatMode(getRepeatMode())
                    .setOwner(getClass().getName())
                    .build();
                
                // A fixed playlist is complete already, so the list is filled right away with no
                // broadcast to wait for.
                updateListAdapter(list);
            }
        }
        else
        {
            // Set whether we need a refresh button, unless we obtained that
            // already from the saved state.
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio158893_track_types, R.array.Audio158893_track_files);
                needRefreshAction = playlistExpandable;
            }
            
            // If the playlist is being expanded, show the spinner.
            if (Audio158893_PlaylistManager.isExpanding(this))
                showRefreshProgress();
        }
        
        // Set the music volume to correspond to the audio stream we use
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The helper receives the content layout to work with.
        LifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);
        
        // Remember the current rotation of the display.
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
            rotation = display.getRotation();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The cast needs the menu to come from the list view registered in onCreate.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int position = info.position + listOffset;
        
        // Entries are added only for a valid playlist index. Each item ID is the raw row position,
        // and onContextItemSelected adds listOffset back.
        if (playlist != null && playlist.isValidIndex(position))
        {
            AudioItem item = playlist.getItem(position);
            
            // Show the track info menu in the context menu
            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                // Group 6 is the track info entry.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            
            // Add the sounds we can set only if they're enabled
            if (ringtoneEnabled && hasTelephony())
                menu.add(1, info.position, 0,
                    R.string.audio_context_menu_ringtone);
            
            if (notificationEnabled)
                menu.add(2, info.position, 0,
                    R.string.audio_context_menu_notification_sound);
            
            if (alarmEnabled)
                menu.add(3, info.position, 0,
                    R.string.audio_context_menu_alarm_sound);
            
            if (shareEnabled)
                menu.add(4, info.position, 0,
                    R.string.audio_context_menu_share);
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int whichDialog)
    {
        Dialog dialogToShow = null;
        switch (whichDialog)
        {
            // Dialog 0 is the about dialog, 2 the track info dialog, and 3 the progress dialog
            // shown while info is fetched.
            case 0:
            {
                dialogToShow = AboutDialogBuilder.createAboutDialog(this);
                break;
            }
            case 2:
            {
                // Track info dialog; its contents are filled in by onPrepareDialog.
                LayoutInflater li = LayoutInflater.from(this);
                // Kept so onPrepareDialog can fill it and onSaveInstanceState can read its scroll
                // position.
                trackInfoView = li.inflate(R.layout.audio_track_info, null);
                dialogToShow = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new TrackInfoOkListener158893(this))
                    .setOnCancelListener(new TrackInfoCancelListener158893(this))
                    .create();
                break;
            }
            case 3:
            {
                ProgressDialog progress = new ProgressDialog(this);
                dialogToShow = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                // Cancelling the progress dialog is handed to its own listener.
                progress.setOnCancelListener(new TrackInfoProgressCancelListener158893(this));
                break;
            }
            default:
            {
                dialogToShow = super.onCreateDialog(whichDialog);
                break;
            }
        }

        return dialogToShow;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Get the MenuInflater here and populate it below depending upon
        // whether there's a refresh option.
        MenuInflater inflater = getSupportMenuInflater();
        
        // The list menu is inflated before the default menu, so its items come first.
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        
        if (shareMenuEnabled)
        {
            // Add the share menu
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null)
            {
                ShareActionProvider shareActionProvider =
                    (ShareActionProvider)shareItem.getActionProvider();
                if (shareActionProvider != null)
                {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    // The share intent is built now, so it reflects the track playing when the
                    // menu is created.
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        }
        else
        {
            // Feature is disabled
            menu.removeItem(R.id.share);
        }
        
        inflater.inflate(R.menu.default_options_menu, menu);
        
        // The refresh item is kept only for expandable playlists, and a spinner requested earlier
        // is started on it.
        if (needRefreshAction)
        {
            // Enable the refresh button
            refreshItem = menu.findItem(R.id.refresh);

            // In case progress was started before the refresh button was created
            if (refreshSpinning)
                showRefreshProgress();
        }
        else
        {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        // The background task is cancelled and the service reference dropped after the helper and
        // super run.
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        
        if (infoTask != null)
        {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingItem = null;
        
        this.audioService = null;

        if (backgroundImage != null)
        {
            // Both drawables are cleared so the background image is released with the activity.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id)
    {
        // Adjust for list offset
        int trackPosition = position + listOffset;

        // Some track was selected, so play it, if possible
        if (trackPosition >= 0)
            playTrack(trackPosition);
        
        // A negative position after the offset is ignored; super is called either way.
        super.onListItemClick(list, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The shuffle items return false after being applied, so ActivityHelper and super also
        // see them. The repeat items apply only when there is a playlist.
        boolean handled = true;
        // Stop needs a connected service; otherwise the item still counts as handled.
        switch (item.getItemId())
        {
            // Main options menu
            case R.id.stop:
            {
                if (audioService != null)
                {
                    Intent stopIntent = new Intent(audioService.getStopAction(),
                        null, this, audioService.getClass());
                    startService(stopIntent);
                }
                break;
            }
            
            // The list position is saved before the refresh so updateListAdapter can restore it
            // afterwards.
            case R.id.refresh:
            {
                // Save the current list position so we can restore it
                savePlaybackPosition();
                
                // Do the actual refresh
                expandPlaylist();
                break;
            }
            
            case R.id.share:
            {
                startActivity(createShareIntent());
                break;
            }
            
            case R.id.shuffle_mode_on:
            {
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;
            }
            
            case R.id.shuffle_mode_off:
            {
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;
            }
            
            case R.id.repeat_mode_off:
            {
                if (playlist != null)
                    setRepeatMode(RepeatMode.OFF, null);
                else
                    handled = false;
                break;
            }
            
            case R.id.repeat_mode_single:
            {
                if (playlist != null)
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                else
                    handled = false;
                break;
            }
            
            case R.id.repeat_mode_all:
            {
                if (playlist != null)
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                else
                    handled = false;
                break;
            }
            
            case R.id.goto_current_track:
            {
                if (playlist != null && playlist.getCurrentIndex() != -1)
                {
                    // The row is the current index minus listOffset; for example, current index 7
                    // with an offset of 0 selects row 7.
                    getListView().setSelection(playlist.getCurrentIndex() - listOffset);
                }
                else
                {
                    Toast.makeText(this, R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                }
                break;
            }
            
            default:
            {
                handled = false;
                break;
            }
        }
        
        // Items not handled here go first to ActivityHelper, then to super.
        return handled || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        LifecycleHelper.onPause(this);
        super.onPause();
        // The list position is saved on every pause so updateListAdapter can restore it.
        savePlaybackPosition();
        paused = false;
    }

    @Override
    protected void onPrepareDialog(int whichDialog, Dialog dialogToPrepare)
    {
        super.onPrepareDialog(whichDialog, dialogToPrepare);
        switch (whichDialog)
        {
            case 2:
            {
                // If user pressed Cancel before this happened, don't bother with
                // showing the dialog.
                if (showingTrackInfo && trackInfoView != null)
                {
                    String trackArtist = null;
                    String trackAlbum = null;
                    String trackYear = null;
                    String trackShoutcast = null;
                    String trackDescription = null;
                    
                    // Set the title of the track
                    TextView title = (TextView)trackInfoView.findViewById(R.id.title_text);
                    if (title != null)
                    {
                        if (trackInfoTitle != null &&
                            trackInfoTitle.length() > 0)
                        {
                            title.setText(trackInfoTitle);
                        }
                        else
                        {
                            title.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    // Set the artist
                    View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = trackInfoView.findViewById(R.id.artist_line);
                    TextView artist = (TextView)trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null &&
                        trackInfoArtist.length() > 0)
                    {
                        trackArtist = trackInfoArtist;
                        
                        if (artistHeading != null)
                            artistHeading.setVisibility(View.VISIBLE);
                        if (artistLine != null)
                            artistLine.setVisibility(View.VISIBLE);

                        // Show metadata that we were able to load.
                        if (artist != null)
                        {
                            artist.setText(trackArtist);
                            artist.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // Hide the artist info
                        if (artistHeading != null)
                            artistHeading.setVisibility(View.GONE);
                        if (artistLine != null)
                            artistLine.setVisibility(View.GONE);

                        if (artist != null)
                            artist.setVisibility(View.GONE);
                    }

                    View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    View albumLine = trackInfoView.findViewById(R.id.album_line);
                    TextView album = (TextView)trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null &&
                        trackInfoAlbum.length() > 0)
                    {
                        trackAlbum = trackInfoAlbum;
                        if (albumHeading != null)
                            albumHeading.setVisibility(View.VISIBLE);
                        if (albumLine != null)
                            albumLine.setVisibility(View.VISIBLE);

                        // Show metadata that we were able to load.
                        if (album != null)
                        {
                            album.setText(trackAlbum);
                            album.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // Hide the album info
                        if (albumHeading != null)
                            albumHeading.setVisibility(View.GONE);
                        if (albumLine != null)
                            albumLine.setVisibility(View.GONE);

                        if (album != null)
                            album.setVisibility(View.GONE);
                    }
                    
                    View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    View yearLine = trackInfoView.findViewById(R.id.year_line);
                    TextView year = (TextView)trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null &&
                        trackInfoYear.length() > 0)
                    {
                        trackYear = trackInfoYear;
                        if (yearHeading != null)
                            yearHeading.setVisibility(View.VISIBLE);
                        
                        // Show metadata that we were able to load.
                        if (yearLine != null)
                            yearLine.setVisibility(View.VISIBLE);
                        if (year != null)
                        {
                            year.setText(trackYear);
                            year.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // Hide the year info
                        if (yearHeading != null)
                            yearHeading.setVisibility(View.GONE);
                        if (yearLine != null)
                            yearLine.setVisibility(View.GONE);

                        if (year != null)
                            year.setVisibility(View.GONE);
                    }
                    
                    View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcast = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null &&
                        trackInfoShoutcast.length() > 0)
                    {
                        trackShoutcast = trackInfoShoutcast;
                        if (shoutcastHeading != null)
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        
                        // Show metadata that we were able to load.
                        if (shoutcastLine != null)
                            shoutcastLine.setVisibility(View.VISIBLE);
                        if (shoutcast != null)
                        {
                            shoutcast.setText(trackShoutcast);
                            shoutcast.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // Hide the shoutcast info
                        if (shoutcastHeading != null)
                            shoutcastHeading.setVisibility(View.GONE);
                        if (shoutcastLine != null)
                            shoutcastLine.setVisibility(View.GONE);

                        if (shoutcast != null)
                            shoutcast.setVisibility(View.GONE);
                    }
                    
                    // Set description info
                    View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    TextView description = (TextView)trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null &&
                        trackInfoDescription.length() > 0)
                    {
                        trackDescription = trackInfoDescription;
                        if (descriptionHeading != null)
                            descriptionHeading.setVisibility(View.VISIBLE);
                        
                        // Show metadata that we were able to load.
                        if (descriptionLine != null)
                            descriptionLine.setVisibility(View.VISIBLE);
                        if (description != null)
                        {
                            description.setText(trackDescription);
                            description.setVisibility(View.VISIBLE);
                            
                            // Restore the scroll position once the view is laid out
                            ScrollView trackInfoScrollView = (ScrollView)trackInfoView.findViewById(
                                R.id.scrollview);
                            if (trackInfoScrollView != null)
                            {
                                // The scroll position is restored in a posted runnable.
                                trackInfoScrollView.post(new ScrollPositionRunnable158893(this, trackInfoScrollView));
                            }
                        }
                    }
                    else
                    {
                        // Hide the description info
                        if (descriptionHeading != null)
                            descriptionHeading.setVisibility(View.GONE);
                        if (descriptionLine != null)
                            descriptionLine.setVisibility(View.GONE);

                        if (description != null)
                            description.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 3:
            {
                AudioItem audioItem = pendingItem;
                if (audioItem != null)
                {
                    // For a live stream, metadata is fetched only when its address differs from
                    // lastHtml; otherwise empty metadata is shown directly.
                    if (audioItem.getType().isLive())
                    {
                        // Streams: fetch the metadata only if the address
                        // differs from the last one checked.
                        String trackUrl = audioItem.getUri();
                        if (hasNewHtml(trackUrl))
                        {
                            // pendingItem stays set while the task runs, so a recreation in
                            // between saves it and resumes the request.
                            pendingItem = audioItem;
                            StreamMetadataCallback158893 visitor =
                                new StreamMetadataCallback158893(this, audioItem);
                            MetadataFetchTask task = new MetadataFetchTask(visitor);
                            this.infoTask = task;
                            task.execute(audioItem.getUri());
                        }
                        else
                        {
                            loadTrackInfo(audioItem, StreamMetadata.empty());
                        }
                    }
                    else
                    {
                        // It's a file, so read its metadata in a background task.
                        pendingItem = audioItem;
                        final AudioItem item = audioItem;
                        FileMetadataCallback158893 callback = new FileMetadataCallback158893(this, audioItem);
                        // Asset files are opened from the app's assets under the playlist folder;
                        // a failed open clears the request and posts an error runnable instead.
                        if (item.isAsset())
                        {
                            MetadataLoadTask loader =
                                new MetadataLoadTask(callback);
                            this.infoTask = loader;
                            try
                            {
                                String assetFile = item.getUri();
                                String assetFolder = (playlist != null) ? playlist.getFolder() : "Audio158893/playlist_628928_643747_158893";
                                // An empty folder leaves the address as the whole asset path.
                                if (assetFolder != null && !"".equals(assetFolder))
                                {
                                    assetFile = assetFolder + "/" + assetFile;
                                }
                                AssetFileDescriptor assetFd = getAssets().openFd(assetFile);
                                loader.execute(assetFd);
                            }
                            catch (IOException ex)
                            {
                                ex.printStackTrace();
                                infoTask = null;
                                pendingItem = null;

                                if (handler != null)
                                {
                                    Runnable task = new MetadataErrorRunnable(this, item);
                                    handler.post(task);
                                }
                            }
                        }
                        else
                        {
                            // Files that are not assets are read by address through
                            // StreamMetadataTask.
                            StreamMetadataTask visitor =
                                new StreamMetadataTask(callback);
                            this.infoTask = visitor;
                            visitor.execute(item.getUri());
                        }
                    }
                }
                else
                {
                    // Don't try to show any info, because we have nothing!
                    if (handler != null)
                    {
                        // With no pending item, the NoTrackInfoRunnable158893 is posted instead.
                        Runnable task = new NoTrackInfoRunnable158893(this);
                        handler.post(task);
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Set the state of the playlist mode menu
        MenuItem playlistModeItem = menu.findItem(R.id.shuffle_mode);
        // The checked submenu items are set from the saved modes each time the menu is shown.
        if (playlistModeItem != null)
        {
            SubMenu menuModes = playlistModeItem.getSubMenu();
            if (menuModes != null)
            {
                // Get the current shuffle mode, and set the menu item
                // accordingly.
                MenuItem currItem = menuModes.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL
                    ? R.id.shuffle_mode_off
                    : R.id.shuffle_mode_on);
                
                if (currItem != null)
                {
                    currItem.setChecked(true);
                }
            }
        }
        
        // Set the state of the repeat mode menu
        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null)
        {
            SubMenu menuModes = repeatModeItem.getSubMenu();
            if (menuModes != null)
            {
                MenuItem currItem = null;
                
                // Get the current repeat mode, and set the menu item
                // accordingly.
                switch (getRepeatMode())
                {
                    case OFF:
                    {
                        currItem = menuModes.findItem(R.id.repeat_mode_off);
                        break;
                    }
                    case ONE_TRACK:
                    {
                        currItem = menuModes.findItem(R.id.repeat_mode_single);
                        break;
                    }
                    case ALL_TRACKS:
                    {
                        currItem = menuModes.findItem(R.id.repeat_mode_all);
                        break;
                    }
                    default:
                    {
                        currItem = menuModes.findItem(R.id.repeat_mode_off);
                        break;
                    }
                }
                
                if (currItem != null)
                {
                    currItem.setChecked(true);
                }
            }
        }
        
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        
        // Only expandable playlists are refreshed. EXPANDED runs the expansion again, SAVED loads
        // the file with a 24-hour limit, and any other status does nothing.
        if (playlistExpandable)
        {
            // Reload or re-expand the playlist depending on its status.
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio158893_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED)
            {
                // Re-run the playlist expander
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED)
            {
                // Just try loading the playlist
                loadPlaylist(24 * 60 * 60 * 1000);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState)
    {
        super.onRestoreInstanceState(savedState);
        // Restore list view state: position, top, etc.
        listState = savedState.getParcelable("listState");
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        // Restore the list view state if it was saved.
        if (listState != null)
        {
            // Restore list view state
            getListView().onRestoreInstanceState(listState);
            // The saved list state is applied once and then dropped.
            listState = null;
        }
        
        LifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        paused = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        // Save list view state
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        
        // Save the AudioItem whose track info is being fetched
        if (pendingItem != null)
        {
            // A pending item is saved so onCreate restarts the track info flow.
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null)
        {
            View scroll = trackInfoView.findViewById(R.id.scrollview);
            if (scroll != null)
            {
                // The scroll position is captured only while the dialog is shown; otherwise the
                // last value is saved.
                trackInfoScrollY = scroll.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
            
        // Save whether activity is waiting for refresh button or not
        outState.putBoolean("StartProgressWhenActionReady", refreshSpinning);

        // Save whether we need refresh button or not
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        
        // Save whether the playlist is expandable or not (not: plain playlist)
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        
        // The status text lets onCreate restore the title before any new broadcast arrives.
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        LifecycleHelper.onStart(this);
        
        // Set the color of the ActionBar
        ActivityHelper.updateActionBar(getSupportActionBar(), lastType);
        
        // Get the preferred player type
        playerType = PodcastPreferences.getPlayerType(this);

        // Connect to the audio service only if there's no current
        // connection and none is pending.
        if (!serviceBound && !serviceBinding)
        {
            // serviceBinding is set before binding so a second onStart or playTrack won't bind
            // again while the connection is pending.
            serviceBinding = true;
            Intent bindIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null,
                this, AudioService.class);
            bindIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            bindService(bindIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound separately; its fields stay null until it connects.
        if (!cacheServiceBound)
            bindService(new Intent(this, AudioCacheService.class), audioCacheConnection,
                Context.BIND_AUTO_CREATE);

        // Update the service receiver if necessary
        if (audioServiceReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new
                    Audio158893$AudioServiceReceiver(this);
            // The service receiver listens for state, now-playing text, position, track and error
            // broadcasts.
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, intentFilter);
        }

        // Also create the receiver that listens for ringtone updates
        if (ringtoneReceiver == null)
        {
            IntentFilter ringtoneFilter = new IntentFilter();
            ringtoneFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new
                    Audio158893$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null)
                registerReceiver(ringtoneReceiver, ringtoneFilter);
        }

        // Update the playlist receiver if necessary
        if (playlistReceiver == null)
        {
            IntentFilter playlistFilter = new IntentFilter();
            playlistFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158893.PlaylistManager.broadcast.ERROR");
            playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new
                    Audio158893$PlaylistManagerReceiver(this);
            if (playlistReceiver != null)
                registerReceiver(playlistReceiver, playlistFilter);
        }
        
        // Without a connected service, updateSeekBar only disables the seek bar.
        updateSeekBar();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        
        // Save the playlist, if applicable
        if (playlistExpandable &&
            !Audio158893_PlaylistManager.isSavingOrExpanding(this))
        {
            // Skipped while the manager is already saving or expanding, since expandPlaylist asks
            // it to save after expanding.
            savePlaylist();
        }

        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        // Disconnect from service.
        if (serviceBound)
        {
            // Both flags are cleared so the next onStart binds again.
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if (cacheServiceBound)
        {
            unbindService(audioCacheConnection);
            cacheServiceBound = false;
        }

        // Unregister the service receiver if it's active
        if (audioServiceReceiver != null)
        {
            // Receivers are nulled after unregistering so onStart creates and registers them
            // afresh.
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        
        // Unregister the ringtone receiver if it's active
        if (ringtoneReceiver != null)
        {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        
        // Unregister the playlist manager receiver if it's active
        if (playlistReceiver != null)
        {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        
        // Cached views are dropped so the next use looks them up again.
        titleView = null;
        seekBar = null;
        
        // Hiding the spinner also clears a deferred start.
        hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }
    
    @Override
    protected void onUserLeaveHint()
    {
        // Nothing to do when the user leaves.
    }
}
