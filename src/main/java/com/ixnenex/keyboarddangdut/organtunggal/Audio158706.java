/*
 * Shows a playlist of audio tracks with play, pause, skip, shuffle and repeat controls, and keeps
 * them in step with a bound AudioService and AudioCacheService. onCreate builds the playlist from
 * resource arrays, or, when it is expandable, asks the playlist manager service to load it. The
 * manager's and the audio service's broadcasts reach the receivers, which store the playlist, sync
 * it into the service and refresh the views. onStart binds both services and registers the
 * receivers. onStop saves, unbinds, unregisters and resets the flags, so each start repeats that
 * setup.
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
 * An activity that shows the playlist of audio tracks together with the
 * playback controls of the audio service.
 */
public class Audio158706 extends SherlockListActivity implements View.OnClickListener {

  /* Switches for the options offered in the menus. */
  private static final boolean ENABLE_RINGTONE_OPTION = true;
  private static final boolean ENABLE_NOTIFICATION_SOUND_OPTION = true;
  private static final boolean ENABLE_ALARM_SOUND_OPTION = true;
  /**
   * shareEnabled and shareMenuEnabled both start from this one switch but are read separately, by
   * the context menu entry and by the options menu share action.
   */
  private static final boolean ENABLE_SHARE_OPTION = true;

  // Context menu groups.
  private static final int RINGTONE_ID = 1;
  /**
   * Each value is used as a context menu group id, while the item id carries the list position;
   * onContextItemSelected switches on the group.
   */
  private static final int NOTIFICATION_ID = 2;
  /**
   * onContextItemSelected matches all of these groups, while onCreateContextMenu adds entries only
   * for track info, ringtone, notification, alarm and share.
   */
  private static final int ALARM_ID = 3;
  private static final int SHARE_ID = 4;
  private static final int TRACK_INFO_ITEM_ID = 6;
  /**
   * DOWNLOAD_NOTIFY_ID and DOWNLOAD_ID share their checks and differ only in the autoplay flag
   * passed to the cache service or put in its intent.
   */
  private static final int DOWNLOAD_NOTIFY_ID = 11;
  private static final int DOWNLOAD_ID = 12;
  private static final int CANCEL_DOWNLOAD_ID = 13;
  /**
   * ABSOLUTE_PLAY_ID and RELATIVE_PLAY_ID take the same path: both call playTrack with the
   * offset-adjusted index.
   */
  private static final int ABSOLUTE_PLAY_ID = 14;
  private static final int RELATIVE_PLAY_ID = 15;
  /**
   * Pause, stop and a service-side reset act only when the chosen row is the service's current
   * item of this playlist.
   */
  private static final int PAUSE_ITEM_ID = 16;
  private static final int STOP_ITEM_ID = 17;
  private static final int RESET_ITEM_ID = 18;
  private static final int DELETE_CACHED_ITEM_ID = 19;

  // Dialogs.
  private static final int ABOUT_DIALOG_ID = 0;
  /**
   * Dialog ids are separate from the menu groups above; 0, 2 and 3 are passed to showDialog and
   * onCreateDialog.
   */
  private static final int TRACK_INFO_DIALOG_ID = 2;
  /**
   * Dialog 3 is the indeterminate progress dialog; preparing it starts the metadata task for
   * pendingTrackItem, and dialog 2 later shows the result.
   */
  private static final int GET_TRACK_INFO_ID = 3;

  /**
   * Stored with getPreferences, the activity's own file, not the shared "AudioActivity" file that
   * holds shuffle and repeat.
   */
  private static final String LIST_INDEX_PREFERENCES_KEY = "listIndex";

  /**
   * Top offset in pixels of the first visible row, paired with listIndex for setSelectionFromTop.
   */
  private static final String LIST_TOP_PREFERENCES_KEY = "listTop";

  /**
   * Holds the playlist's PlaybackState name, as written by saveListPosition.
   */
  private static final String PLAYER_MODE_PREFERENCES_KEY = "playerState";

  /**
   * Holds the playlist's current index, which is -1 when no track is current.
   */
  private static final String CURRENT_TRACK_PREFERENCES_KEY = "currentTrack";

  /**
   * Read and written in the shared AudioActivity file as a PlayOrder name; getPlaylistMode passes
   * the stored name to valueOf.
   */
  private static final String PLAYLIST_MODE_KEY = "PLAYLIST_MODE";

  /**
   * Same file and pattern as PLAYLIST_MODE_KEY, holding a RepeatMode name.
   */
  private static final String REPEAT_MODE_KEY = "REPEAT_MODE";

  /**
   * The keys from here down are bundle keys that onSaveInstanceState writes; onCreate reads most
   * of them back, and SAVED_LIST_STATE_KEY is read in onRestoreInstanceState.
   */
  private static final String EXPANDABLE_KEY = "PlaylistIsExpandable";

  private static final String TRACK_INFO_TITLE_KEY = "TrackInfoTitle";

  private static final String TRACK_INFO_ALBUM_KEY = "TrackInfoAlbum";

  private static final String TRACK_INFO_ARTIST_KEY = "TrackInfoArtist";

  private static final String TRACK_INFO_YEAR_KEY = "TrackInfoYear";

  /**
   * Holds infoComment, the multi-line stream status text built by fillTrackInfo.
   */
  private static final String TRACK_INFO_SHOUTCAST_KEY = "TrackInfoShoutcast";

  private static final String TRACK_INFO_DESCRIPTION_KEY = "TrackInfoDescription";

  /**
   * Written only while the dialog is visible; otherwise onCreate falls back to 0.
   */
  private static final String TRACK_INFO_SCROLL_POSITION_KEY = "TrackInfoScrollY";

  private static final String STATUS_TEXT_KEY = "StatusText";

  /**
   * Holds the ListView's own Parcelable state, which onResume applies once.
   */
  private static final String SAVED_LIST_STATE_KEY = "listState";

  private static final String SHOWING_TRACK_INFO_KEY = "ShowingTrackInfo";

  /**
   * Holds pendingTrackItem; its presence tells onCreate that a metadata fetch was running at save
   * time.
   */
  private static final String GETTING_TRACK_INFO_KEY = "GettingTrackInfo";

  /**
   * Holds refreshProgressPending, so a progress request made before the options menu existed
   * survives recreation.
   */
  private static final String START_PROGRESS_KEY = "StartProgressWhenActionReady";

  /**
   * Holds needRefreshAction, which onCreateOptionsMenu uses to keep or remove the refresh item.
   */
  private static final String NEED_REFRESH_ACTION_KEY = "NeedRefreshAction";

  /**
   * Sent with the load, save and expand intents to the playlist manager, always carrying
   * PLAYLIST_FILENAME.
   */
  private static final String PLAYLIST_FILE_KEY = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";

  // 24 hours
  private static final long MAX_PLAYLIST_AGE = 1000L * 60L * 60L * 24L;

  /**
   * Bundle key for lastBad7Html, so the live-stream comparison in isNewLastBad7Html survives
   * recreation.
   */
  private static final String LAST_BAD7_HTML_KEY = "LastBad7Html";

  // Handle theme changes.
  int themeId = -1;

  /**
   * Static, so one policy object is shared by every instance of this activity.
   */
  private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();
  private static boolean shouldRestoreState = true;

  // Handle orientation changes.
  private int displayRotation = -1;

  // Playlist file and associated structures.
  private static final String PLAYLIST_FILENAME = "Audio158706_playlist.json";
  /**
   * Used by expandPlaylist; onCreate passes PlaylistLoadMode.AUTOMATIC directly.
   */
  private static final PlaylistLoadMode PLAYLIST_LOAD_MODE = PlaylistLoadMode.AUTOMATIC;

  /**
   * Null until built in onCreate or taken from the playlist manager, so most methods check it
   * first.
   */
  Playlist playlist;
  /**
   * The one cache sync pass in flight. updateCacheStates cancels it before replacing it, and
   * onStop cancels and nulls it.
   */
  private Audio158706CacheSyncTask metadataTask;
  /**
   * Inflated when dialog 2 is first created. onPrepareDialog fills it and onSaveInstanceState
   * reads its scroll position. It stays null until then, and both of those methods check for that.
   */
  private View trackInfoView;

  // State information during execution of track info dialog
  AudioItem pendingTrackItem;
  /**
   * The metadata task now running, if any. showTrackInfo clears it when a result arrives, the
   * asset failure path clears it before its fallback, and onDestroy cancels it.
   */
  TrackInfoTask trackInfoTask;
  /**
   * Gates both filling dialog 2 in onPrepareDialog and saving its scroll position; restored from
   * SHOWING_TRACK_INFO_KEY.
   */
  boolean infoDialogVisible;
  /**
   * The info strings are the dialog's row values. Null or empty hides a row, except the title,
   * which falls back to track_has_no_title.
   */
  String infoTitle;
  String infoArtist;
  String infoAlbum;
  String infoYear;
  String infoComment;
  String infoDescription;
  /**
   * Vertical scroll of the dialog's ScrollView in pixels; resetTrackInfoScroll sets it to 0 for
   * each new dialog.
   */
  int trackInfoScrollY;
  /**
   * Kept across recreation through LAST_BAD7_HTML_KEY; volatile makes each write visible to reads
   * on other threads.
   */
  volatile String lastBad7Html;

  /**
   * Set in onRestoreInstanceState and used once in onResume.
   */
  private Parcelable listState;

  /**
   * Created on first use by showToast and then reused for every message.
   */
  private Toast statusToast = null;

  // Refresh item of the action bar and the state of its progress display.
  private MenuItem refreshMenuItem;
  /**
   * True when progress was asked for before the options menu existed; onCreateOptionsMenu applies
   * it, and the bundle keeps it.
   */
  private boolean refreshProgressPending = false;
  /**
   * Decides in onCreateOptionsMenu whether the refresh item is kept; onCreate sets it for
   * expandable playlists.
   */
  private boolean needRefreshAction = false;

  // Whether the playlist is expanded by the playlist manager.
  private boolean playlistExpandable = false;

  // Broadcast receiver for listening to messages from AudioService.
  private Audio158706$AudioServiceReceiver audioServiceReceiver;

  // Views for updating the seek bar and other status fields.
  private ImageButton playButton;
  private ImageButton pauseButton;
  /**
   * Package-visible so the receivers and tasks can update it. onStop nulls it, and updateSeekBar
   * or resetSeekBar look it up again.
   */
  SeekBar seekBar;
  /**
   * Looked up lazily by setCurrentTime; stopBlinking forces it visible again.
   */
  TextView currentTimeView;
  private TextView totalTimeView;
  private TextView trackTitleView;
  /**
   * Holds the loaded background image until onDestroy detaches its drawables.
   */
  private ImageView backgroundImage;

  boolean blinkVisible = false;
  /**
   * Added to a ListView position to get the playlist index, in item clicks and in both context
   * menu callbacks.
   */
  private int listOffset;
  /**
   * Created with the activity, so posted runnables run on the UI thread.
   */
  private final Handler uiHandler = new Handler();
  /**
   * Blinks the current time while paused: syncPausedState starts it, and stopBlinking stops it and
   * leaves the time visible.
   */
  LoadingIndicator progressUpdater = new LoadingIndicator(new Audio158706BlinkTask(this));
  /**
   * Posted 1000 ms ahead by updateSeekBar while the service is playing.
   */
  Runnable progressRunnable = new Audio158706ProgressTask(this);

  // Track title for use during configuration changes.
  String statusText;

  // Set when onRetainNonConfigurationInstance() has been called.
  private boolean configurationRetained = false;

  // True if the activity was created without saved state.
  boolean restorePending = false;

  // Flags for enabling or disabling options in the respective menus.
  private boolean ringtoneEnabled = ENABLE_RINGTONE_OPTION;
  private boolean notificationSoundEnabled = ENABLE_NOTIFICATION_SOUND_OPTION;
  private boolean alarmSoundEnabled = ENABLE_ALARM_SOUND_OPTION;
  private boolean shareEnabled = ENABLE_SHARE_OPTION;
  /**
   * shareEnabled gates the context menu entry; shareMenuEnabled gates the share action in the
   * options menu.
   */
  private boolean shareMenuEnabled = ENABLE_SHARE_OPTION;

  /**
   * Refreshed from PodcastPreferences on each onStart.
   */
  private PlayerType playerType = PlayerType.STREAM;

  // AudioCacheService, which manages the local audio cache.
  AudioCacheService cacheService;
  boolean cacheServiceBound = false;

  // AudioService, which manages playback of audio items.
  AudioService audioService;
  /**
   * The same connection object is passed to every bindService and unbindService call, which
   * Android needs for an unbind to match its bind.
   */
  private ServiceConnection audioServiceConnection = new Audio158706PlayerConnection(this);

  // Service connection for communicating with AudioCacheService.
  private ServiceConnection cacheServiceConnection = new Audio158706CacheConnection(this);
  boolean serviceBound = false;
  /**
   * serviceBound reflects a live connection; bindRequested stops a second bindService call while
   * one is pending. onStop resets both.
   */
  private boolean bindRequested = false;

  // Broadcast receiver for messages from the playlist manager.
  private Audio158706$PlaylistManagerReceiver playlistManagerReceiver;

  // Broadcast receiver for receiving ringtone messages from
  // SetRingtoneService.
  private Audio158706$SetRingtoneReceiver setRingtoneReceiver;

  PlaylistLoader playlistTask;

  /**
   * Builds the "listening to" text for an item. With title "Song", artist "Ann" and album "Live"
   * the detail is "Song (Ann, Live)"; empty parts are left out with their commas, and no
   * parentheses appear when all three are empty. Without a title the uri alone is used, or an
   * empty string for a null item or missing uri.
   */
  private String describeTrack(AudioItem item) {
    String description;
    // Only the title decides the layout: with a title, the details and uri follow it; without one,
    // the uri stands alone.
    if (item != null) {
      description = item.getTitle();
      if (description != null && description.length() > 0) {
        String artist = item.getArtist();
        String album = item.getAlbum();
        String year = item.getYear();
        boolean hasArtist = (artist != null && artist.length() > 0);
        boolean hasAlbum = (album != null && album.length() > 0);
        boolean hasYear = (year != null && year.length() > 0);
        // Example: title "Song" with only album "Live" gives "Song (Live)"; with only artist "Ann"
        // it gives "Song (Ann)".
        if (hasArtist || hasAlbum || hasYear) {
          description += " (";
          if (hasArtist) {
            description += artist;
            if (hasAlbum) {
              description += ", " + album;
            }
            if (hasYear) {
              description += ", " + year;
            }
          } else if (hasAlbum) {
            description += album;
            if (hasYear) {
              description += ", " + year;
            }
          } else if (hasYear) {
            description += year;
          }
          description += ")";
        }
        // The uri is appended only after a title; without a title it already is the whole
        // description.
        if (item.shouldShowUri()) {
          if (description.length() > 0) {
            // Separate the track info and the uri with a blank.
            description += " ";
          }
          description += item.getUri();
        }
      } else {
        // Use the uri as backup in case the title is missing
        String uri = item.getUri();
        if (uri != null && uri.length() > 0) {
          description = item.getUri();
        } else {
          description = "";
        }
      }
    } else {
      description = "";
    }
    // Every branch, including a null item, ends in the listening_to format with the description as
    // its argument.
    return getString(R.string.listening_to, description);
  }

  /**
   * Asks SetRingtoneService to set a ringtone, notification or alarm sound
   * from the selected playlist entry.
   */
  private void setAsSound(int index, int type) {
    // Checks run in this order: storage, playlist, item, live stream, telephony.
    // getRingtoneTypeName throws for any type other than the three RingtoneManager constants, so
    // type must be one of them.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      if (playlist != null) {
        // An invalid index gives a null item, which leads to the could-not-get-item toast rather
        // than an exception.
        AudioItem item = (playlist.isValidIndex(index)) ? playlist.getItem(index) : null;
        if (item != null) {
          // A live item is refused with a toast that names the requested sound type.
          if (item.getType().isLive()) {
            Toast.makeText(this,
                getString(R.string.unable_to_set_live_stream,
                    getRingtoneTypeName(type)),
                Toast.LENGTH_LONG).show();
          } else {
            // Only the ringtone needs telephony; notification and alarm sounds are allowed on
            // devices without a phone.
            if (!isPhoneCapable() && type == RingtoneManager.TYPE_RINGTONE) {
              Toast.makeText(this,
                  R.string.unable_to_set_ringtone_on_wifi,
                  Toast.LENGTH_LONG).show();
            } else {
              // The item, its playlist folder and the sound type travel as extras.
              Intent setRingtoneServiceIntent = new Intent(this, SetRingtoneService.class);
              setRingtoneServiceIntent.putExtra(
                  "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
              setRingtoneServiceIntent.putExtra(
                  "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
                  playlist.getFolder());
              setRingtoneServiceIntent.putExtra(
                  "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
              // startService returns at once; setRingtoneReceiver listens for the RINGTONE_SET and
              // ERROR actions between onStart and onStop.
              startService(setRingtoneServiceIntent);
            }
          }
        } else {
          Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
              .show();
        }
      } else {
        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      }
    } else {
      // Without mounted external storage nothing is sent; the toast names the sound type through
      // getRingtoneTypeName.
      Toast.makeText(this,
          getString(R.string.unable_to_set_no_external_storage,
              getRingtoneTypeName(type)),
          Toast.LENGTH_LONG).show();
    }
  }

  /**
   * maxAge is in milliseconds. Callers pass MAX_PLAYLIST_AGE, 1000 * 60 * 60 * 24 = 86,400,000 ms,
   * except onCreate, which passes 0 while track info state is being restored.
   */
  private void loadPlaylist(long maxAge) {
    // The LOAD action goes to the playlist manager service. playlistManagerReceiver handles
    // PLAYLIST_LOADED, and it handles PLAYLIST_NOT_LOADED by starting an expansion.
    Intent intent = new Intent(
        "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.action.LOAD", null, this,
        Audio158706_PlaylistManager.class);
    intent.putExtra(PLAYLIST_FILE_KEY, PLAYLIST_FILENAME);
    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
    startService(intent);
  }

  /**
   * Shows the current playlist in the list, scrolls to the position saved by saveListPosition, may
   * start track 0 on a fresh start, and restarts the cache sync. Called from onCreate, from
   * refreshList and from the expand failure path.
   */
  private void restoreListPosition(ListView list) {
    // Show the audio list in the ListView and go to the position where the
    // user exited the list when last using it.
    if (list != null) {
      // The adapter is created once and later only given the new playlist, so the ListView keeps
      // the same adapter across reloads.
      if (getListAdapter() == null) {
        setListAdapter(new PlaylistAdapter(this, playlist,
            R.layout.audio_list_row_audio158706));
      } else {
        PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
        if (adapter != null) {
          // The existing adapter receives the current playlist, which may be null.
          adapter.setPlaylist(playlist);
        }
      }

      SharedPreferences prefs =
          getPreferences(Context.MODE_PRIVATE);
      if (prefs != null) {
        // Defaults of 0 and 0 put the first row at the top when nothing was saved.
        int listIndex =
            prefs.getInt(LIST_INDEX_PREFERENCES_KEY, 0);
        int listTop =
            prefs.getInt(LIST_TOP_PREFERENCES_KEY, 0);
        getListView().setSelectionFromTop(listIndex, listTop);
      }

      // On the first launch, continue with the first track if the service
      // asks for auto-play, or if it may take over from another playlist.
      if (restorePending && playlist != null && audioService != null) {
        // isSamePlaylist compares against whatever playlist the service holds, which may be null.
        boolean playlistEquivalentToService =
            playlist.isSamePlaylist(audioService.getPlaylist());
        // && binds tighter than ||: track 0 plays when the service asks for auto-play, or when it
        // may take over from a different playlist.
        if (audioService.shouldAlwaysAutoPlay()
            || audioService.shouldAutoPlayNewPlaylist() && !playlistEquivalentToService) {
          // Example: with auto-play-new set and the service holding another playlist, the
          // playlists are not equivalent, so track 0 starts. With the same playlist, track 0
          // starts only under always-auto-play.
          playTrack(0);
        }
        // Cleared only when playlist and service both exist, so the check runs again on a later
        // call until they do.
        restorePending = false;
      }
      // Starts a fresh cache sync pass on every call that has a list.
      updateCacheStates();
    }
  }

  /**
   * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
   */
  void updateCacheStates() {
    if (metadataTask != null) {
      metadataTask.cancel(true);
    }
    metadataTask = new Audio158706CacheSyncTask();
    // The activity is set before execute, so the task never starts without it.
    metadataTask.audio = this;
    metadataTask.execute();
  }

  /**
   * Static so the receivers, which are separate classes, can reach the private
   * restoreListPosition.
   */
  static void refreshList(Audio158706 activity, ListView list) {
    activity.restoreListPosition(list);
  }

  // Fills the track info fields from an item and its stream metadata.
  static void fillTrackInfo(Audio158706 activity, AudioItem item, StreamMetadata metadata) {
    // item must not be null. Metadata that is null or the same object as StreamMetadata.empty()
    // gives the item title alone and no stream block. Otherwise a non-empty song title goes under
    // the item title after one blank line, and a non-zero stream status reads as online.
    if (metadata != null && metadata != StreamMetadata.empty()) {
      // The system line separator, "\n" on Android, joins the lines.
      String lineSeparator = System.getProperty("line.separator");
      if (metadata.getSongTitle().length() > 0) {
        // Example: item title "Radio" and song "Tune" give "Radio", a blank line, then "Tune".
        activity.infoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
      } else {
        activity.infoTitle = item.getTitle();
      }
      // Five lines: online or offline, current and unique listeners, peak listeners, maximum
      // listeners and bitrate, each from a string resource.
      activity.infoComment = new StringBuilder()
          .append(metadata.getStatus() != 0
              ? activity.getString(R.string.metadata_status_online)
              : activity.getString(R.string.metadata_status_offline))
          .append(lineSeparator)
          .append(activity.getString(R.string.metadata_current_listeners,
              Integer.valueOf(metadata.getCurrentListeners()),
              Integer.valueOf(metadata.getUniqueListeners())))
          .append(lineSeparator)
          .append(activity.getString(R.string.metadata_peak_listeners,
              Integer.valueOf(metadata.getPeakListeners())))
          .append(lineSeparator)
          .append(activity.getString(R.string.metadata_max_listeners,
              Integer.valueOf(metadata.getMaxListeners())))
          .append(lineSeparator)
          .append(activity.getString(R.string.metadata_bitrate,
              Integer.valueOf(metadata.getBitrate())))
          .toString();
    } else {
      activity.infoTitle = item.getTitle();
      activity.infoComment = "";
    }
    // Artist, album and year are always cleared here, so onPrepareDialog hides those rows.
    activity.infoArtist = "";
    activity.infoAlbum = "";
    activity.infoYear = "";
    // The description always comes from the item itself, for streams too.
    activity.infoDescription = item.getDescription();
  }

  /**
   * False for null; true when the value differs from the last one stored, including when none is
   * stored.
   */
  boolean isNewLastBad7Html(String current) {
    return current != null && !current.equals(lastBad7Html);
  }

  /**
   * index must be a playlist index that is also a valid adapter position, and the adapter must be
   * set. The playlist index moves even when no service is connected.
   */
  void playTrack(int index) {
    // A null playlist skips only the index move; the adapter lookup below still runs.
    if (playlist != null) {
      playlist.setCurrentIndex(index);
    }

    // The item is fetched through the adapter, not the playlist; if it is null or no service
    // exists, no intent is sent.
    AudioItem item = (AudioItem) getListAdapter().getItem(index);
    if (item != null && audioService != null) {
      // Set playlist in service so that audio can be prepared for
      // playing
      audioService.setPlaylist(playlist);
      // Any pending request in the service is cleared before the explicit start intent below.
      audioService.clearPending();
      audioService.setPendingPlay(false);

      // Start the track by sending an intent to AudioService.
      Intent intent = new Intent(audioService.getPlayAction(), null, this,
          audioService.getClass());
      // TRACK_INDEX carries the same index that was given to setCurrentIndex above.
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
      startService(intent);

      // Make sure that the track title view is looked up again.
      trackTitleView = null;

      // Not bound yet: bind with the same intent. Bound: refresh now; updateSeekBar sets the title
      // only while trackTitleView is null, which the line above ensures.
      if (!serviceBound) {
        // bindRequested is set first, so onStart does not start a second bind while this one is
        // pending.
        bindRequested = true;
        bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
      } else {
        updateSeekBar();
      }
    }
  }

  // Synchronizes the service's playlist with a newly loaded or expanded one.
  static void syncServicePlaylist(Audio158706 activity, Playlist newPlaylist) {
    // Does nothing without a service or a new playlist. When the service holds no playlist, the
    // new one is handed over directly.
    if (activity.audioService != null && newPlaylist != null) {
      Playlist servicePlaylist = activity.audioService.getPlaylist();
      if (servicePlaylist != null) {
        Playlist.checkState();
        // If the service still holds the activity's current playlist object, the index search is
        // skipped and only the state copy and the handover follow.
        if (!servicePlaylist.isSameInstance(activity.playlist)) {
          if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
            // Service is playing a different playlist.
            return;
          }
          // Same playlist, but the tracks may differ, so synchronize the
          // current track index.
          int index = servicePlaylist.getCurrentIndex();
          // The service's index is kept if it still points at the current item; otherwise the item
          // is looked up in the new list, first as an item, then by uri. -1 means not found and
          // leaves the new playlist's index unchanged.
          if (index == -1
              || !AudioItem.isSame(servicePlaylist.getItem(index),
                  activity.audioService.getCurrentItem())) {
            AudioItem current = activity.audioService.getCurrentItem();
            if (current != null) {
              // Example: the playing item was at index 3 and sits at 5 after a reload. indexOf
              // finds 5, and indexOfUri covers an item object that is not the same one.
              index = newPlaylist.indexOf(current);
              if (index == -1) {
                index = newPlaylist.indexOfUri(current.getUri());
              }
            } else {
              index = -1;
            }
          }
          if (newPlaylist.isValidIndex(index)) {
            newPlaylist.setCurrentIndex(index);
          }
        }
        // The new playlist takes over the service's playback state before it replaces the
        // service's playlist.
        newPlaylist.setPlaybackState(activity.audioService.getPlaybackState());
      }
      // Also runs when the service held the activity's own playlist object, replacing it with the
      // new one.
      activity.audioService.setPlaylist(newPlaylist);
      activity.audioService.clearPending();
    }
  }

  /**
   * Static entry for the receivers; isPlaying true shows pause only while this activity's playlist
   * is the service's.
   */
  static void showPlaying(Audio158706 activity, boolean isPlaying) {
    activity.updatePlayPauseButtons(isPlaying);
  }

  /**
   * One Toast is reused, so a new message replaces the text on screen instead of queuing another
   * toast. Null or empty text shows nothing.
   */
  private void showToast(String text) {
    if (text != null && text.length() > 0) {
      if (statusToast == null) {
        // Created with empty text and LENGTH_SHORT; setText then fills it on each call.
        statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      }
      if (statusToast != null) {
        statusToast.setText(text);
        statusToast.show();
      }
    }
  }

  static boolean isDebugEnabled() {
    return false;
  }

  /**
   * The pending state is cleared first, so a later onSaveInstanceState does not store the finished
   * item as still being fetched. The dialog work is posted to uiHandler so it runs on the UI
   * thread, whatever thread calls this.
   */
  void showTrackInfo(AudioItem item, StreamMetadata metadata) {
    // Clear fields of the finished track info operation.
    trackInfoTask = null;
    pendingTrackItem = null;

    if (uiHandler != null) {
      uiHandler.post(new Audio158706PlayTask(this, item, metadata));
    }
  }

  /**
   * Any order other than SHUFFLE shows the off icon.
   */
  private void updateShuffleIndicator(PlayOrder playOrder) {
    ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
    if (indicator != null) {
      // Switching on a null order throws NullPointerException.
      switch (playOrder) {
        case SEQUENTIAL:
          indicator.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_shuffle_off));
          break;
        case SHUFFLE:
          indicator.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_shuffle_on));
          break;
        default:
          indicator.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_shuffle_off));
          break;
      }
    }
  }

  /**
   * Applies the order to this activity's playlist and to the service's, stores it by name in the
   * shared "AudioActivity" preferences, and shows text when it is non-empty. The service playlist
   * is shuffled only when its order differs from the just shuffled local one, or when there is no
   * local playlist.
   */
  private void setPlaylistMode(PlayOrder mode, String text) {
    // A null local playlist skips the local update, but the service's playlist still changes.
    if (playlist != null) {
      playlist.setPlayOrder(mode);
      if (mode == PlayOrder.SHUFFLE) {
        // Choosing SHUFFLE reshuffles the local playlist every time, even when it was already
        // shuffled.
        playlist.shuffle();
      }
    }
    Playlist currentPlaylist;
    if (audioService != null) {
      currentPlaylist = audioService.getPlaylist();
    } else {
      currentPlaylist = null;
    }
    if (currentPlaylist != null) {
      currentPlaylist.setPlayOrder(mode);
      // Example: a service list already in the local order is not shuffled again. One in another
      // order is shuffled on its own, so the two orders can differ.
      if (mode == PlayOrder.SHUFFLE
          && (playlist != null ? !currentPlaylist.hasSameOrder(playlist) : true)) {
        currentPlaylist.shuffle();
      }
    }
    // The icon shows the requested mode, whatever either playlist reports.
    updateShuffleIndicator(mode);
    SharedPreferences prefs = getSharedPreferences(
        "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
        Context.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor prefsEditor = prefs.edit();
      if (prefsEditor != null) {
        prefsEditor.putString(PLAYLIST_MODE_KEY, mode.name());
        // commit writes to disk before returning.
        prefsEditor.commit();
      }
    }
    if (text != null && text.length() > 0) {
      showToast(text);
    }
  }

  /**
   * Any constant other than ONE_TRACK and ALL_TRACKS shows the off icon; a null mode throws in the
   * switch.
   */
  private void updateRepeatIndicator(RepeatMode mode) {
    ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
    if (indicator != null) {
      switch (mode) {
        case OFF:
          indicator.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_repeat_off));
          break;
        case ONE_TRACK:
          indicator.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_repeat_one));
          break;
        case ALL_TRACKS:
          indicator.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_repeat_all));
          break;
        default:
          indicator.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_repeat_off));
          break;
      }
    }
  }

  /**
   * Sets the mode on the service and on the playlist, whichever exist, then stores it by name in
   * the file getRepeatMode reads.
   */
  private void setRepeatMode(RepeatMode mode, String text) {
    if (audioService != null) {
      // The service receives the mode itself rather than through its playlist, unlike in
      // setPlaylistMode.
      audioService.setRepeatMode(mode);
    }
    if (playlist != null) {
      playlist.setRepeatMode(mode);
    }
    updateRepeatIndicator(mode);

    SharedPreferences prefs = getSharedPreferences(
        "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
        Context.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor prefsEditor = prefs.edit();
      if (prefsEditor != null) {
        prefsEditor.putString(REPEAT_MODE_KEY, mode.name());
        // commit is synchronous, so the next getRepeatMode already reads the new name.
        prefsEditor.commit();
      }
    }
    if (text != null && text.length() > 0) {
      showToast(text);
    }
  }

  /**
   * Exactly one of play and pause is visible. Pause shows only while this activity's playlist is
   * playing; play shows when the service plays another playlist.
   */
  private void updatePlayPauseButtons(boolean isPlaying) {
    boolean showPause = isPlaying && isPlayingPlaylist();
    if (playButton == null) {
      // Both buttons are looked up once and kept; onStop does not clear them.
      playButton = (ImageButton) findViewById(R.id.play);
    }
    if (playButton != null) {
      if (showPause) {
        // GONE rather than INVISIBLE lets the shown button take the hidden one's place in the
        // layout.
        playButton.setVisibility(View.GONE);
      } else {
        playButton.setVisibility(View.VISIBLE);
      }
    }
    if (pauseButton == null) {
      pauseButton = (ImageButton) findViewById(R.id.pause);
    }
    if (pauseButton != null) {
      if (showPause) {
        pauseButton.setVisibility(View.VISIBLE);
      } else {
        pauseButton.setVisibility(View.GONE);
      }
    }
  }

  static boolean isVerboseEnabled() {
    return true;
  }

  // Whether the cache file of the given uri exists.
  static boolean isCached(Audio158706 activity, String uri) {
    // False for a null or empty uri, or when the cache service is not bound.
    return activity.cacheService != null && uri != null && uri.length() > 0
        && new File(activity.cacheService.getLocalPath(uri)).exists();
  }

  /**
   * Maps a RingtoneManager type to its display name; any other value throws
   * IllegalArgumentException.
   */
  private String getRingtoneTypeName(int type) {
    String name;
    switch (type) {
      case RingtoneManager.TYPE_RINGTONE:
        name = getString(R.string.ringtone);
        break;
      case RingtoneManager.TYPE_NOTIFICATION:
        name = getString(R.string.notification_sound);
        break;
      case RingtoneManager.TYPE_ALARM:
        name = getString(R.string.alarm_sound);
        break;
      default:
        throw new IllegalArgumentException("Invalid type: " + type);
    }
    return name;
  }

  /**
   * Looked up once and kept; onStop does not clear totalTimeView.
   */
  private void setTotalTime(String timeText) {
    if (totalTimeView == null) {
      totalTimeView = (TextView) findViewById(R.id.time_total);
    }
    if (totalTimeView != null) {
      totalTimeView.setText(timeText);
    }
  }

  static boolean isTextLoggingEnabled() {
    return true;
  }

  /**
   * Resets the saved dialog scroll position.
   */
  static void resetTrackInfoScroll(Audio158706 activity) {
    activity.trackInfoScrollY = 0;
  }

  /**
   * The view is looked up once and kept; onStop does not clear it, unlike trackTitleView and
   * seekBar.
   */
  final void setCurrentTime(String timeText) {
    if (currentTimeView == null) {
      currentTimeView = (TextView) findViewById(R.id.time_current);
    }
    if (currentTimeView != null) {
      currentTimeView.setText(timeText);
    }
  }

  static boolean defaultPendingPlay() {
    return false;
  }

  static void clearPendingTrackItem(Audio158706 activity) {
    activity.pendingTrackItem = null;
  }

  /**
   * Asks the playlist manager to expand the playlist from the track
   * resources and to save it afterwards.
   */
  final void expandPlaylist() {
    // The intent uses the application context, not the activity.
    Intent intent = new Intent(
        "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.action.EXPAND", null,
        getApplicationContext(), Audio158706_PlaylistManager.class);

    // The stored shuffle and repeat modes are used, so an expanded playlist keeps the user's
    // choices.
    Playlist loadedPlaylist = new PlaylistExpander(this)
        .setFolder("Audio158706/playlist_628928_643747_158706")
        .setLoadMode(PLAYLIST_LOAD_MODE)
        .setPlayOrder(getPlaylistMode())
        .setRepeatMode(getRepeatMode())
        .setOwner(getClass().getName())
        .build();
    // A null build shows an error and redisplays the current playlist instead; no progress
    // indicator is started.
    if (loadedPlaylist != null) {
      // The playlist goes to the manager through a static field, set before the intent is sent.
      Audio158706_PlaylistManager.setCurrentPlaylist(loadedPlaylist);
      // Resource ids of the track files, titles, descriptions and types, each in its own extra.
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
          R.array.Audio158706_track_files);
      // These are the same four resource arrays that onCreate passes to addTracks for a
      // non-expandable playlist.
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
          R.array.Audio158706_track_titles);
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
          R.array.Audio158706_track_descriptions);
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
          R.array.Audio158706_track_types);
      // Same file as loadPlaylist and savePlaylist use, and SAVE_AFTER_EXPANDING asks the manager
      // to write the result there.
      intent.putExtra(PLAYLIST_FILE_KEY, PLAYLIST_FILENAME);
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
          true);
      // The indicator started next is hidden on PLAYLIST_EXPANDED, on an ERROR with status
      // ERROR_EXPANDING, and in onStop.
      startService(intent);

      // Show the progress indicator.
      showRefreshProgress();
    } else {
      Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
      // restoreListPosition redisplays whatever playlist is current and restarts the cache sync
      // pass.
      restoreListPosition(getListView());
    }
  }

  /**
   * statusText is set even when the view is missing, so the title still reaches
   * onSaveInstanceState.
   */
  final void setTrackTitle(String text) {
    statusText = text;
    if (trackTitleView == null) {
      trackTitleView = (TextView) findViewById(R.id.track_title);
    }
    if (trackTitleView != null) {
      trackTitleView.setText(text);
    }
  }

  static void clearTrackInfoTask(Audio158706 activity) {
    activity.trackInfoTask = null;
  }

  /**
   * The stored name wins, and OFF is used when none is stored. valueOf throws
   * IllegalArgumentException for a stored name that is no RepeatMode constant. The playlist and
   * service fallbacks apply only when getSharedPreferences returns null.
   */
  final RepeatMode getRepeatMode() {
    RepeatMode repeatMode = null;
    SharedPreferences prefs = getSharedPreferences(
        "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
        Context.MODE_PRIVATE);
    if (prefs != null) {
      // Example: a stored "ALL_TRACKS" gives ALL_TRACKS; no entry gives the default name "OFF", so
      // OFF.
      repeatMode = RepeatMode.valueOf(
          prefs.getString(REPEAT_MODE_KEY, RepeatMode.OFF.name()));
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
   * The stored name wins, and SEQUENTIAL is used when none is stored. valueOf throws
   * IllegalArgumentException for a stored name that is no PlayOrder constant. The playlist and
   * service fallbacks apply only when getSharedPreferences returns null.
   */
  final PlayOrder getPlaylistMode() {
    PlayOrder playOrder = null;
    SharedPreferences prefs = getSharedPreferences(
        "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
        Context.MODE_PRIVATE);
    if (prefs != null) {
      // Example: a stored "SHUFFLE" gives SHUFFLE; no entry gives "SEQUENTIAL".
      playOrder = PlayOrder.valueOf(
          prefs.getString(PLAYLIST_MODE_KEY, PlayOrder.SEQUENTIAL.name()));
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
   * Saves the first visible row and its top offset in pixels, negative when partly scrolled off;
   * row 12 at -30 is restored by setSelectionFromTop(12, -30). Playback state and index are added
   * only when a playlist exists, and the index may be -1.
   */
  private void saveListPosition() {
    int listIndex = getListView().getFirstVisiblePosition();
    int listTop;
    // getChildAt(0) is the first row on screen, because a ListView keeps only visible rows as
    // children; an empty list has none, hence the 0.
    View firstChild = getListView().getChildAt(0);
    if (firstChild == null) {
      listTop = 0;
    } else {
      listTop = firstChild.getTop();
    }

    SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor prefsEditor = prefs.edit();
      if (prefsEditor != null) {
        prefsEditor.putInt(LIST_INDEX_PREFERENCES_KEY, listIndex);
        prefsEditor.putInt(LIST_TOP_PREFERENCES_KEY, listTop);
        if (playlist != null) {
          prefsEditor.putString(PLAYER_MODE_PREFERENCES_KEY,
              playlist.getPlaybackState().name());
          prefsEditor.putInt(CURRENT_TRACK_PREFERENCES_KEY, playlist.getCurrentIndex());
        }
        // commit writes synchronously, so the position is stored when onPause returns.
        prefsEditor.commit();
      }
    }
  }

  /**
   * True only when both exist and isSameAs matches the service's playlist to this one.
   */
  final boolean isPlayingPlaylist() {
    // A service holding no playlist passes null to isSamePlaylist.
    return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
  }

  /**
   * Acts only when the time view exists, and then forces it visible, so a blink that hid it is
   * undone.
   */
  static void stopBlinking(Audio158706 activity) {
    if (activity.progressUpdater != null && activity.currentTimeView != null) {
      activity.progressUpdater.stopBlinking();
      activity.currentTimeView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A missing TelephonyManager counts as phone-capable; only PHONE_TYPE_NONE counts as not.
   */
  private boolean isPhoneCapable() {
    TelephonyManager telephonyManager =
        (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    boolean isPhone = (telephonyManager == null
        || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    return isPhone;
  }

  /**
   * The text comes first from the service's track, skipping a title equal to the no_track text;
   * else from the playlist's current item; else from the activity label.
   */
  private Intent buildShareIntent() {
    // Get text and URI to share
    String shareText = "";
    // hasCurrentTrack guards getNowPlayingText and getCurrentItem; with no track, the playlist
    // branch is tried instead.
    if (audioService != null && audioService.hasCurrentTrack()) {
      String title = audioService.getNowPlayingText();
      if (title != null && title.length() > 0) {
        // A title equal to no_track leaves shareText empty, so only the uri or the app-name
        // fallback can fill it.
        if (!title.equals(getString(R.string.no_track))) {
          shareText = getString(R.string.listening_to, title);
        }
      }
      // Include the uri of the current track if it is to be shown.
      AudioItem item = audioService.getCurrentItem();
      if (item != null) {
        if (item.shouldShowUri()) {
          if (shareText.length() > 0) {
            shareText += " ";
          }
          shareText += item.getUri();
        }
      }
    } else if (playlist != null && playlist.getCurrentIndex() != -1) {
      // When nothing is playing, the playlist's current item is described instead, through
      // describeTrack.
      shareText = describeTrack(playlist.getCurrentItem());
    }
    if (shareText.length() == 0) {
      // The app name comes from ActivityHelper for the current theme id.
      shareText = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));
    }

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    // text/plain with EXTRA_TEXT lets any app that accepts shared text receive it.
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

    return shareIntent;
  }

  /**
   * Before onCreateOptionsMenu runs there is no refresh item, so the request is kept in
   * refreshProgressPending and applied there.
   */
  private void showRefreshProgress() {
    if (refreshMenuItem != null) {
      // The action view replaces the refresh icon with an indeterminate progress layout until
      // hideRefreshProgress sets it to null.
      refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
      refreshProgressPending = false;
    } else {
      refreshProgressPending = true;
    }
  }

  /**
   * Looks the bar up again when onStop has cleared it, then zeroes the bar and the time; the
   * Stopped state uses it.
   */
  static void resetSeekBar(Audio158706 activity) {
    if (activity.seekBar == null) {
      activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
    }
    if (activity.seekBar != null) {
      activity.seekBar.setProgress(0);
    }
    activity.setCurrentTime("0:00");
  }

  /**
   * The pending flag is cleared too, so a menu created later does not start the indicator.
   */
  final void hideRefreshProgress() {
    // A null item means the menu was not created yet or the refresh item was removed.
    if (refreshMenuItem != null) {
      refreshMenuItem.setActionView(null);
    }
    refreshProgressPending = false;
  }

  /**
   * Brings the seek bar, time labels, title and play/pause buttons in line with the service, and
   * reposts the one-second progress task while playing. When no service plays this playlist, the
   * bar is only disabled.
   */
  final void updateSeekBar() {
    // Looked up on every call because onStop clears the field.
    seekBar = (SeekBar) findViewById(R.id.seekbar);
    if (seekBar != null) {
      // The seek bar is enabled only while the service plays this
      // activity's playlist.
      if (audioService != null && isPlayingPlaylist()) {
        seekBar.setEnabled(true);
        if (audioService.hasCurrentTrack()) {
          // Max is set from getDuration before the position, so progress is measured against the
          // current track; ProgressBar treats a negative max as 0.
          seekBar.setMax(audioService.getDuration());
          if (trackTitleView == null) {
            // The title comes from the service only while trackTitleView is null, which onStop and
            // playTrack arrange.
            setTrackTitle(audioService.getNowPlayingText());
          }
          int seekPosition = audioService.getPosition();
          // -1 means unknown; the bar and the time then fall back to 0 and "0:00".
          if (seekPosition != -1) {
            seekBar.setProgress(seekPosition);
            setCurrentTime(TimeFormatter.format(seekPosition));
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
          // One update is posted 1000 ms ahead, and only while the service is playing.
          if (audioService.isPlaying()) {
            // Update the seekbar periodically
            seekBar.removeCallbacks(progressRunnable);
            // postDelayed follows removeCallbacks, so repeated calls leave one pending update
            // rather than several.
            seekBar.postDelayed(progressRunnable, 1000L);
          }
        } else {
          // Without a current track only the bar is zeroed; the time labels keep their text.
          seekBar.setProgress(0);
        }
        // A new listener is attached on every call, replacing the earlier one.
        seekBar.setOnSeekBarChangeListener(new Audio158706SeekListener(this));

        updatePlayPauseButtons(audioService.isPlaying());
      } else {
        // The bar is disabled, not hidden, and keeps any listener and label text it had.
        seekBar.setEnabled(false);
      }
    }
  }

  /**
   * Publishes the playlist through the manager's static field, then asks for it to be written to
   * PLAYLIST_FILENAME.
   */
  final void savePlaylist() {
    // The manager is given the same file name as for loading and expanding.
    Intent saveIntent = new Intent(
        "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.action.SAVE", null, this,
        Audio158706_PlaylistManager.class);

    // Instruct the playlist manager to save the playlist in the playlist file.
    saveIntent.putExtra(PLAYLIST_FILE_KEY, PLAYLIST_FILENAME);
    Audio158706_PlaylistManager.setCurrentPlaylist(playlist);
    startService(saveIntent);
  }

  /**
   * Starts the blinking time used for the paused state; stopBlinking ends it.
   */
  static void syncPausedState(Audio158706 activity) {
    if (activity.progressUpdater != null) {
      activity.progressUpdater.startBlinking();
    }
  }

  /**
   * Both modes come from preferences, so the icons show the stored modes rather than the
   * playlist's own.
   */
  static void updateModeIndicators(Audio158706 activity) {
    activity.updateShuffleIndicator(activity.getPlaylistMode());
    activity.updateRepeatIndicator(activity.getRepeatMode());
  }

  /**
   * With restorePending false, restoreListPosition no longer auto-plays track 0.
   */
  static void clearFirstLoad(Audio158706 activity) {
    activity.restorePending = false;
  }

  static void clearPlaylistLoader(Audio158706 activity) {
    activity.playlistTask = null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
  }

  /**
   * LifecycleHelper is told before super, which may finish the activity.
   */
  @Override
  public void onBackPressed() {
    LifecycleHelper.onBackPressed(this);
    super.onBackPressed();
  }

  /**
   * One listener for every control view, dispatched by view id; a null view is ignored, and
   * unlisted ids do nothing.
   */
  @Override
  public void onClick(View v) {
    if (v != null) {
      int id = v.getId();
      if (id == R.id.play) {
        if (audioService != null) {
          // Set playlist in service so that audio can be
          // prepared for playing
          audioService.setPlaylist(playlist);
          audioService.clearPending();

          // The action and the class come from the bound service object, so the intent reaches
          // that service.
          Intent playIntent = new Intent(audioService.getPlayAction(), null, this,
              audioService.getClass());
          // The track index falls back to 0 without a playlist; player type 0 is the value onStart
          // binds with.
          playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX",
              (playlist != null) ? playlist.getCurrentIndex() : 0);
          playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
          startService(playIntent);
        }
      } else if (id == R.id.pause) {
        if (audioService != null) {
          // Send intent to pause playback.
          startService(new Intent(audioService.getPauseAction(),
              null, this, audioService.getClass()));
        }
      } else if (id == R.id.stop) {
        if (audioService != null) {
          // Send intent to stop playback.
          startService(new Intent(audioService.getStopAction(),
              null, this, audioService.getClass()));
        }
      } else if (id == R.id.prev) {
        // While the service plays this playlist it skips; otherwise only the local selection
        // moves, and the list is redrawn to show it.
        if (isPlayingPlaylist()) {
          // Send intent to skip to the previous
          // audio track.
          startService(new Intent(audioService.getPreviousAction(),
              null, this, audioService.getClass()));
        } else {
          // Manually go back to the previous
          // track in the current playlist.
          if (playlist != null) {
            playlist.previous();
            BaseAdapter adapter =
                (BaseAdapter) getListAdapter();
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
          }
        }
      } else if (id == R.id.next) {
        if (isPlayingPlaylist()) {
          // Send intent to skip to the next
          // audio track on the service.
          startService(new Intent(audioService.getNextAction(),
              null, this, audioService.getClass()));
        } else {
          // Manually advance to the next
          // track in the current playlist.
          if (playlist != null) {
            playlist.next(AdvanceReason.MANUAL);
            BaseAdapter adapter =
                (BaseAdapter) getListAdapter();
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
          }
        }
      } else if (id == R.id.indicator_shuffle_box) {
        // Toggles between SEQUENTIAL and SHUFFLE; any order other than SEQUENTIAL turns shuffle
        // off.
        if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
          setPlaylistMode(PlayOrder.SHUFFLE,
              getString(R.string.audio_shuffle_is_on));
        } else {
          setPlaylistMode(PlayOrder.SEQUENTIAL,
              getString(R.string.audio_shuffle_is_off));
        }
      } else if (id == R.id.indicator_repeat_box) {
        RepeatMode repeatMode = getRepeatMode();
        // Cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
        switch (repeatMode) {
          case OFF:
            // Each step announces the new mode in a toast through setRepeatMode.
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

  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    boolean handled;
    // The item id is the list position set in onCreateContextMenu, and the group id is the action;
    // -1 goes to super. With listOffset 0, position 4 gives playlist index 4.
    int relativeIndex = item.getItemId();
    if (relativeIndex != -1) {
      int index = listOffset + relativeIndex;
      switch (item.getGroupId()) {
        case RINGTONE_ID:
          if (ringtoneEnabled) {
            // setAsSound repeats the storage, item and telephony checks before anything is sent.
            setAsSound(index, RingtoneManager.TYPE_RINGTONE);
          }
          break;
        case NOTIFICATION_ID:
          if (notificationSoundEnabled) {
            setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
          }
          break;
        case ALARM_ID:
          if (alarmSoundEnabled) {
            setAsSound(index, RingtoneManager.TYPE_ALARM);
          }
          break;
        case SHARE_ID:
          if (shareEnabled) {
            Intent shareIntent;
            if (playlist != null) {
              AudioItem shareItem = playlist.getItem(index);
              if (shareItem != null) {
                // The share text is built through describeTrack, as the options menu does for a
                // track that is not playing.
                String shareText = describeTrack(shareItem);
                if (shareText.length() == 0) {
                  shareText = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));
                }
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT, shareText);
              } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                shareIntent = null;
              }
            } else {
              Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
              shareIntent = null;
            }
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
        case TRACK_INFO_ITEM_ID:
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(index);
            if (audioItem != null) {
              audioItem.getType().isLive();
              // The item waits in pendingTrackItem; onPrepareDialog for GET_TRACK_INFO_ID reads it
              // and starts the fetch.
              pendingTrackItem = audioItem;
              showDialog(GET_TRACK_INFO_ID);
            }
          }
          break;
        case DOWNLOAD_NOTIFY_ID:
          // Download and play
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(index);
            // Live streams and items that cannot be downloaded are skipped without a message. The
            // intent path sets AUTOPLAY true.
            if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLive()) {
              if (cacheService != null) {
                // The last argument matches the AUTOPLAY extra of the intent path: true here,
                // false for DOWNLOAD_ID.
                cacheService.download(audioItem.getUri(), false, true);
              } else {
                // The cache service is not bound, so send the
                // request as an intent.
                Intent cacheIntent = new Intent(
                    "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                    null,
                    getApplicationContext(),
                    AudioCacheService.class);
                cacheIntent.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                    audioItem.getUri());
                cacheIntent.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
                    true);
                startService(cacheIntent);
              }
            }
          }
          break;
        case DOWNLOAD_ID:
          // Download only
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(index);
            // Same checks as above; the intent path sets AUTOPLAY false.
            if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLive()) {
              if (cacheService != null) {
                cacheService.download(audioItem.getUri(), false, false);
              } else {
                // The cache service is not bound, so send the
                // request as an intent.
                Intent cacheIntent = new Intent(
                    "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                    null,
                    getApplicationContext(),
                    AudioCacheService.class);
                cacheIntent.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                    audioItem.getUri());
                cacheIntent.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
                    false);
                startService(cacheIntent);
              }
            }
          }
          break;
        case CANCEL_DOWNLOAD_ID:
          // Cancelling needs a bound cache service; there is no intent path.
          if (playlist != null && cacheService != null) {
            AudioItem audioItem = playlist.getItem(index);
            if (audioItem != null) {
              cacheService.cancelDownload(audioItem.getUri());
            }
          }
          break;
        case ABSOLUTE_PLAY_ID:
          // playTrack binds the service itself when it is not yet bound.
          playTrack(index);
          break;
        case RELATIVE_PLAY_ID:
          playTrack(index);
          break;
        case PAUSE_ITEM_ID:
          // Pause and stop act only on the item currently playing in the service's copy of this
          // playlist.
          if (audioService != null && playlist != null
              && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
            audioService.clearPending();
            audioService.setPendingPlay(false);
            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
          }
          break;
        case STOP_ITEM_ID:
          if (audioService != null && playlist != null
              && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
            audioService.clearPending();
            audioService.setPendingPlay(false);
            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
          }
          break;
        case RESET_ITEM_ID:
          if (audioService != null && playlist != null) {
            boolean changed;
            // The current item is also rewound in the service; any other item only has its saved
            // position reset, which needs the cache service.
            if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
              audioService.clearPending();
              audioService.setPendingPlay(false);
              audioService.seekTo(0);
              if (cacheService != null) {
                cacheService.setProgress(playlist.getUri(index), 0);
              }
              changed = true;
            } else if (cacheService != null) {
              cacheService.setProgress(playlist.getUri(index), 0);
              changed = true;
            } else {
              changed = false;
            }
            // The list is redrawn only when a position was actually reset.
            if (changed) {
              BaseAdapter adapter = (BaseAdapter) getListAdapter();
              if (adapter != null) {
                adapter.notifyDataSetChanged();
              }
            }
          }
          break;
        case DELETE_CACHED_ITEM_ID:
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(index);
            if (audioItem != null) {
              if (cacheService != null) {
                cacheService.deleteItem(audioItem.getUri());
              } else {
                // The cache service is not bound, so send the
                // request as an intent.
                Intent cacheIntent = new Intent(
                    "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
                    null, getApplicationContext(),
                    AudioCacheService.class);
                cacheIntent.putExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                    audioItem.getUri());
                startService(cacheIntent);
              }
            }
          }
          break;
        default:
          // Unknown groups return super's answer directly instead of true.
          return super.onContextItemSelected(item);
      }
      // Every known group counts as handled, even when a check above skipped its action.
      handled = true;
    } else {
      handled = super.onContextItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    // The layout must contain the list view that getListView expects and the music_controls stub.
    setContentView(R.layout.audio_list);
    ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
    if (controlsStub != null) {
      controlsStub.setLayoutResource(R.layout.music_controls);
      // NO_ID keeps the inflated root's id from the layout instead of replacing it.
      controlsStub.setInflatedId(View.NO_ID);
      // inflate swaps the stub for the controls layout; the buttons below are then found through
      // the activity.
      View controlsView = controlsStub.inflate();
      if (controlsView == null) {
        controlsStub.setVisibility(View.GONE);
      } else {
        TextView titleText = (TextView) controlsView.findViewById(R.id.track_title);
        if (titleText != null) {
          try {
            titleText.setTextColor(ColorParser.parseColor("#bebebe"));
          } catch (IllegalArgumentException e) {
            // Keep the text color of the layout.
          }
        }
      }
    }
    // Each button is wired only when the layout contains it.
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
    ImageButton prev = (ImageButton) findViewById(R.id.prev);
    if (prev != null) {
      prev.setOnClickListener(this);
    }
    ImageButton next = (ImageButton) findViewById(R.id.next);
    if (next != null) {
      next.setOnClickListener(this);
    }
    View indicatorShuffle = findViewById(R.id.indicator_shuffle_box);
    if (indicatorShuffle != null) {
      indicatorShuffle.setOnClickListener(this);
    }
    View indicatorRepeat = findViewById(R.id.indicator_repeat_box);
    if (indicatorRepeat != null) {
      indicatorRepeat.setOnClickListener(this);
    }

    // Retrieve the theme if it is not known yet.
    if (themeId == -1) {
      // Asked once per instance; later code reads themeId.
      themeId = ActivityHelper.getThemeId(this);
    }

    // Set up the action bar.
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // Home-as-Up is decided by the shared static policy for the "list" screen.
      ActivityHelper.setupActionBar(actionBar, false, homeUpPolicy.shouldUseHomeAsUp(this, "list"));
      ActivityHelper.applyTheme(this, actionBar, themeId);
    }

    ListView list = getListView();
    // Long presses on rows open the menu built in onCreateContextMenu.
    registerForContextMenu(list);

    backgroundImage = (ImageView) findViewById(R.id.background_image);
    if (backgroundImage != null) {
      ImageLoader.loadImage(backgroundImage, getResources(),
          R.drawable.audio158706_background_image);
    }
    View frosting = findViewById(R.id.background_frosting);
    if (frosting != null) {
      // ARGB: alpha 0x7F is 127 of 255, about half transparent over the background image.
      frosting.setBackgroundColor(0x7F333333);
    }

    boolean savedIsBeingLoaded = false;
    if (icicle != null) {
      // Missing booleans read as false and missing strings as null, so a bundle without these keys
      // restores empty state.
      infoDialogVisible = icicle.getBoolean(SHOWING_TRACK_INFO_KEY);
      lastBad7Html = icicle.getString(LAST_BAD7_HTML_KEY);
      String message = "got mLastBad7Html: " + lastBad7Html;
      pendingTrackItem = (AudioItem) icicle.getParcelable(GETTING_TRACK_INFO_KEY);
      // A fetch in progress or a dialog on screen both mean track info state is being restored.
      savedIsBeingLoaded = pendingTrackItem != null ? true : infoDialogVisible;
      infoTitle = icicle.getString(TRACK_INFO_TITLE_KEY);
      infoAlbum = icicle.getString(TRACK_INFO_ALBUM_KEY);
      infoArtist = icicle.getString(TRACK_INFO_ARTIST_KEY);
      infoYear = icicle.getString(TRACK_INFO_YEAR_KEY);
      infoComment = icicle.getString(TRACK_INFO_SHOUTCAST_KEY);
      infoDescription = icicle.getString(TRACK_INFO_DESCRIPTION_KEY);
      trackInfoScrollY = icicle.getInt(TRACK_INFO_SCROLL_POSITION_KEY, 0);
      // The saved title is shown at once, before any service broadcast arrives.
      statusText = icicle.getString(STATUS_TEXT_KEY);
      if (statusText != null) {
        setTrackTitle(statusText);
      }
      refreshProgressPending = icicle.getBoolean(START_PROGRESS_KEY);
      needRefreshAction = icicle.getBoolean(NEED_REFRESH_ACTION_KEY);
      playlistExpandable = icicle.getBoolean(EXPANDABLE_KEY);
    }

    // restorePending is true if the activity is created without saved state.
    restorePending = icicle == null;

    // While the playlist manager is busy loading, no playlist is built or requested here.
    if (!Audio158706_PlaylistManager.isLoadingOrExpanding(this)) {
      // isExpandable reads the track types and files arrays; an expandable list goes through the
      // manager instead of being built here.
      playlistExpandable = Playlist.isExpandable(this,
          R.array.Audio158706_track_types, R.array.Audio158706_track_files);
      // A non-expandable playlist is built synchronously from the resources and shown at once.
      if (!playlistExpandable) {
        // Build the playlist directly from the track resources.
        playlist = new PlaylistExpander(this)
            .setFolder("Audio158706/playlist_628928_643747_158706")
            .addTracks(this, R.array.Audio158706_track_files,
                    R.array.Audio158706_track_titles,
                    R.array.Audio158706_track_descriptions,
                    R.array.Audio158706_track_types)
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(getPlaylistMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(getClass().getName())
            .build();

        // restoreListPosition sets the adapter and the scroll position; auto-play of track 0 also
        // needs a bound service, which onStart binds later.
        restoreListPosition(list);
      } else {
        // The refresh action appears in the options menu only for expandable playlists.
        needRefreshAction = true;
        // Refresh is offered; while track info state is restored, age 0 is passed instead of 24
        // hours.
        loadPlaylist(!infoDialogVisible && !savedIsBeingLoaded ? MAX_PLAYLIST_AGE : 0L);
      }
    } else {
      // Expandability is recomputed only on a fresh start; on recreation it came from the bundle.
      if (icicle == null) {
        playlistExpandable = Playlist.isExpandable(this,
            R.array.Audio158706_track_types, R.array.Audio158706_track_files);
        needRefreshAction = playlistExpandable;
      }

      // If the playlist manager is busy expanding a playlist, show the
      // progress indicator in the ActionBar.
      if (Audio158706_PlaylistManager.isExpanding(this)) {
        // The menu does not exist yet here, so the request waits in refreshProgressPending.
        showRefreshProgress();
      }
    }

    // Volume keys adjust the music stream while this activity is in front.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
    ActivityHelper2.init(this);

    Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    if (display != null) {
      displayRotation = display.getRotation();
    }
  }

  @Override
  public void onCreateContextMenu(
      ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, view, menuInfo);

    // The cast holds for menus from the ListView registered in onCreate, which supplies an
    // AdapterContextMenuInfo.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    // info.position is relative to the list, and listOffset converts it. The item id stores the
    // relative position, which onContextItemSelected converts the same way. Nothing is added for
    // an index outside the playlist.
    int index = info.position + listOffset;
    if (playlist != null && playlist.isValidIndex(index)) {
      AudioItem item = playlist.getItem(index);
      if (item != null) {
        menu.setHeaderTitle(item.getTitle());
        // Track info is offered only for an existing item.
        menu.add(TRACK_INFO_ITEM_ID, info.position, 0, R.string.audio_context_menu_track_info);
      } else {
        // A null item still gets the sound and share entries, under a generic header.
        menu.setHeaderTitle(R.string.audio_context_menu_title);
      }
      // The ringtone entry appears only on phone-capable devices, matching the check in
      // setAsSound.
      if (ringtoneEnabled && isPhoneCapable()) {
        menu.add(RINGTONE_ID, info.position, 0,
            R.string.audio_context_menu_ringtone);
      }
      if (notificationSoundEnabled) {
        menu.add(NOTIFICATION_ID, info.position, 0,
            R.string.audio_context_menu_notification_sound);
      }
      if (alarmSoundEnabled) {
        menu.add(ALARM_ID, info.position, 0, R.string.audio_context_menu_alarm_sound);
      }
      if (shareEnabled) {
        menu.add(SHARE_ID, info.position, 0, R.string.audio_context_menu_share);
      }
    }
  }

  /**
   * Managed dialogs: each id is created once here and reused until removeDialog, and
   * onPrepareDialog runs on every showDialog to refresh it.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
      case ABOUT_DIALOG_ID:
        dialog = AboutDialogBuilder.createAboutDialog(this);
        break;
      case TRACK_INFO_DIALOG_ID:
        // The inflated view is kept for onPrepareDialog and onSaveInstanceState.
        trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.track_info_dialog_title)
            .setView(trackInfoView)
            .setPositiveButton(android.R.string.ok, new Audio158706ClickListener(this))
            .setOnCancelListener(new Audio158706DismissListener(this))
            .create();
        break;
      case GET_TRACK_INFO_ID:
        // A progress dialog is shown while the track info is retrieved.
        ProgressDialog progressDialog;
        dialog = progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.getting_track_info));
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(new Audio158706CancelTaskListener(this));
        break;
      default:
        dialog = super.onCreateDialog(id);
        break;
    }
    return dialog;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getSupportMenuInflater();
    // The audio items are inflated first, then the default menu is inflated into the same Menu.
    inflater.inflate(R.menu.audio_list_options_menu, menu);
    // The share intent is built once, when the menu is created, from the track playing at that
    // moment.
    if (shareMenuEnabled) {
      MenuItem shareItem = menu.findItem(R.id.share);
      if (shareItem != null) {
        ShareActionProvider shareProvider =
            (ShareActionProvider) shareItem.getActionProvider();
        if (shareProvider != null) {
          shareProvider.setShareHistoryFileName("share_history.xml");
          shareProvider.setShareIntent(buildShareIntent());
        }
      }
    } else {
      menu.removeItem(R.id.share);
    }
    inflater.inflate(R.menu.default_options_menu, menu);
    // The refresh item stays only when needed; a pending progress request is applied now that the
    // item exists.
    if (needRefreshAction) {
      // findItem returns null if the default menu lacks a refresh item; showRefreshProgress then
      // keeps the request pending.
      refreshMenuItem = menu.findItem(R.id.refresh);
      if (refreshProgressPending) {
        showRefreshProgress();
      }
    } else {
      // Remove the refresh item, since it is not used
      refreshMenuItem = null;
      menu.removeItem(R.id.refresh);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    LifecycleHelper.onDestroy(this);
    super.onDestroy();

    final AudioService oldAudioService = audioService;
    if (trackInfoTask != null) {
      // Cancel the track info operation in progress.
      trackInfoTask.cancel(true);
      trackInfoTask = null;
    }
    pendingTrackItem = null;
    // Only the reference is dropped; unbinding happens in onStop.
    audioService = null;
    // The drawables are detached so the view no longer holds them after destruction.
    if (backgroundImage != null) {
      backgroundImage.setImageDrawable(null);
      backgroundImage.setBackgroundDrawable(null);
      backgroundImage = null;
    }
  }

  @Override
  protected void onListItemClick(ListView list, View view, int position, long id) {
    // Negative indices are not played; super is called either way.
    int index = listOffset + position;
    if (index >= 0) {
      // playTrack uses this index both for the playlist and for the adapter lookup.
      playTrack(index);
    }
    super.onListItemClick(list, view, position, id);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;

    // Handle item selection
    switch (item.getItemId()) {
      case R.id.stop:
        if (audioService != null) {
          // Send intent to stop playback.
          startService(new Intent(audioService.getStopAction(),
              null, this, audioService.getClass()));
        }
        handled = true;
        break;
      case R.id.refresh:
        // The list position is saved first because the expand paths restore the list from those
        // preferences.
        saveListPosition();

        // Expand the playlist to get the latest track names
        expandPlaylist();

        handled = true;
        break;
      case R.id.share:

        // A fresh intent is built here from the current track, unlike the provider's intent, which
        // was fixed when the menu was created.
        startActivity(buildShareIntent());

        handled = true;
        break;
      case R.id.shuffle_mode_on:
        // The shuffle items leave handled false, so the helper and super also see them.
        setPlaylistMode(PlayOrder.SHUFFLE, null);
        break;
      case R.id.shuffle_mode_off:
        setPlaylistMode(PlayOrder.SEQUENTIAL, null);
        break;
      case R.id.repeat_mode_off:
        // The repeat items act only with a playlist and stay unhandled otherwise.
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
          // setSelection takes a list position, so listOffset is subtracted back out: current
          // index 7 with offset 0 selects row 7.
          getListView().setSelection(playlist.getCurrentIndex() - listOffset);
        } else {
          Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
        }
        handled = true;
        break;
      default:
        break;
    }
    // Let the helper handle the Home/Up item.
    handled = handled || ActivityHelper.handleMenuItem(this, item);
    return handled || super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    LifecycleHelper.onPause(this);
    super.onPause();

    // Save the current list position so
    // that we can return to the same view
    // when returning to this activity.
    saveListPosition();

    // onRetainNonConfigurationInstance sets this again on a configuration change.
    configurationRetained = false;
  }

  /**
   * For dialog 2, copies the info fields into the inflated view. For dialog 3, starts the metadata
   * task that suits the pending item: a fetch for live streams, a load for assets and a stream
   * read otherwise.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
    if (id == TRACK_INFO_DIALOG_ID) {
      // Fields are filled only while infoDialogVisible is set; each row is hidden when its value is
      // null or empty.
      if (infoDialogVisible && trackInfoView != null) {
        // Set title field
        TextView title = (TextView) trackInfoView
            .findViewById(R.id.title_text);
        if (title != null) {
          if (infoTitle != null
              && infoTitle.length() > 0) {
            // An empty title shows track_has_no_title instead of hiding the row.
            title.setText(infoTitle);
          } else {
            title.setText(getString(R.string.track_has_no_title));
          }
        }

        // Show Artist field only if its value is known.
        View artistHeading =
            trackInfoView.findViewById(R.id.artist_heading);
        View artistLine =
            trackInfoView.findViewById(R.id.artist_line);
        TextView artistText =
            (TextView) trackInfoView.findViewById(R.id.artist_text);
        // Each field has a heading, a divider line and a text, which are shown or hidden together;
        // the album, year, shoutcast and description groups follow the same pattern.
        if (infoArtist != null
            && infoArtist.length() > 0) {
          if (artistHeading != null) {
            artistHeading.setVisibility(View.VISIBLE);
          }
          if (artistLine != null) {
            artistLine.setVisibility(View.VISIBLE);
          }
          if (artistText != null) {
            artistText.setText(infoArtist);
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

        // Show Album field only if its value is known.
        View albumHeading =
            trackInfoView.findViewById(R.id.album_heading);
        View albumLine =
            trackInfoView.findViewById(R.id.album_line);
        TextView albumText =
            (TextView) trackInfoView.findViewById(R.id.album_text);
        if (infoAlbum != null
            && infoAlbum.length() > 0) {
          if (albumHeading != null) {
            albumHeading.setVisibility(View.VISIBLE);
          }
          if (albumLine != null) {
            albumLine.setVisibility(View.VISIBLE);
          }
          if (albumText != null) {
            albumText.setText(infoAlbum);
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

        // Show Year field only if its value is known.
        View yearHeading =
            trackInfoView.findViewById(R.id.year_heading);
        View yearLine =
            trackInfoView.findViewById(R.id.year_line);
        TextView yearText =
            (TextView) trackInfoView.findViewById(R.id.year_text);
        if (infoYear != null
            && infoYear.length() > 0) {
          if (yearHeading != null) {
            yearHeading.setVisibility(View.VISIBLE);
          }
          if (yearLine != null) {
            yearLine.setVisibility(View.VISIBLE);
          }
          if (yearText != null) {
            yearText.setText(infoYear);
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

        // Show Shoutcast field only if its value
        // is known.
        View shoutcastHeading = trackInfoView
            .findViewById(R.id.shoutcast_heading);
        View shoutcastLine =
            trackInfoView.findViewById(R.id.shoutcast_line);
        TextView shoutcastText =
            (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
        if (infoComment != null
            && infoComment.length() > 0) {
          if (shoutcastHeading != null) {
            shoutcastHeading.setVisibility(View.VISIBLE);
          }
          if (shoutcastLine != null) {
            shoutcastLine.setVisibility(View.VISIBLE);
          }
          if (shoutcastText != null) {
            shoutcastText.setText(infoComment);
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

        // Show Description field only if its value
        // is known.
        View descriptionHeading = trackInfoView
            .findViewById(R.id.description_heading);
        View descriptionLine =
            trackInfoView.findViewById(R.id.description_line);
        TextView descriptionText =
            (TextView) trackInfoView.findViewById(R.id.description_text);
        if (infoDescription != null
            && infoDescription.length() > 0) {
          if (descriptionHeading != null) {
            descriptionHeading.setVisibility(View.VISIBLE);
          }
          if (descriptionLine != null) {
            descriptionLine.setVisibility(View.VISIBLE);
          }
          if (descriptionText != null) {
            descriptionText.setText(infoDescription);
            descriptionText.setVisibility(View.VISIBLE);

            // Restore the scroll position of the dialog.
            final ScrollView scrollView = (ScrollView) trackInfoView
                .findViewById(R.id.scrollview);
            if (scrollView != null) {
              // Posted so the scroll is applied after the dialog is laid out.
              scrollView.post(new Audio158706ScrollTask(this, scrollView));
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
    } else if (id == GET_TRACK_INFO_ID) {
      // Start retrieving the track info of the selected playlist item.
      AudioItem item = pendingTrackItem;
      if (item != null) {
        // For live streams, metadata is fetched only when the uri differs from lastBad7Html;
        // otherwise the dialog shows at once with empty metadata.
        if (item.getType().isLive()) {
          if (isNewLastBad7Html(item.getUri())) {
            // Fetch the metadata of the live stream.
            pendingTrackItem = item;
            Audio158706ItemCallback callback = new Audio158706ItemCallback(this, item);
            MetadataFetchTask task = new MetadataFetchTask(callback);
            trackInfoTask = task;
            // Held in trackInfoTask so that onDestroy can cancel it.
            task.execute(new String[]{item.getUri()});
          } else {
            // The empty metadata still goes through showTrackInfo, which clears the pending state
            // and posts the dialog to uiHandler.
            showTrackInfo(item, StreamMetadata.empty());
          }
        } else {
          pendingTrackItem = item;
          Audio158706LoadCallback callback = new Audio158706LoadCallback(this, item);
          // Asset items are read through a file descriptor; all others go through the stream task
          // with their uri.
          if (item.isAsset()) {
            // Read the metadata of the local asset.
            MetadataLoadTask task = new MetadataLoadTask(callback);
            trackInfoTask = task;
            try {
              String name = item.getUri();
              String folder = playlist != null ? playlist.getFolder()
                  : "Audio158706/playlist_628928_643747_158706";
              // The asset path is folder/name when a folder is set: folder "music" and uri "a.mp3"
              // open "music/a.mp3".
              String assetName = folder != null && !"".equals(folder) ? folder + "/" + name : name;
              // openFd throws IOException for a missing asset and for one stored compressed in the
              // package.
              task.execute(new AssetFileDescriptor[]{getAssets().openFd(assetName)});
            } catch (IOException e) {
              e.printStackTrace();
              // The task never started, so its state is cleared before the fallback is posted.
              trackInfoTask = null;
              pendingTrackItem = null;
              if (uiHandler != null) {
                uiHandler.post(new Audio158706ShowInfoTask(this, item));
              }
            }
          } else {
            // Read the metadata of the remote track.
            StreamMetadataTask task = new StreamMetadataTask(callback);
            trackInfoTask = task;
            task.execute(new String[]{item.getUri()});
          }
        }
      } else if (uiHandler != null) {
        // Without a pending item the error toast is posted instead of being shown during dialog
        // preparation.
        uiHandler.post(new Audio158706ErrorToast(this));
      }
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Check the shuffle item that matches the playlist mode.
    MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
    if (shuffleMode != null) {
      SubMenu shuffleMenu = shuffleMode.getSubMenu();
      if (shuffleMenu != null) {
        // Example: a stored SHUFFLE keeps shuffle_mode_on; a stored SEQUENTIAL switches to
        // shuffle_mode_off.
        int checkedItemId = R.id.shuffle_mode_on;
        // Any order other than SEQUENTIAL checks the "on" item.
        if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
          checkedItemId = R.id.shuffle_mode_off;
        }
        MenuItem checkedItem = shuffleMenu.findItem(checkedItemId);
        if (checkedItem != null) {
          checkedItem.setChecked(true);
        }
      }
    }

    // Check the repeat item that matches the current repeat mode.
    MenuItem repeatMode = menu.findItem(R.id.repeat_mode);
    if (repeatMode != null) {
      SubMenu repeatMenu = repeatMode.getSubMenu();
      if (repeatMenu != null) {
        RepeatMode mode = getRepeatMode();
        int checkedItemId = R.id.repeat_mode_off;
        switch (mode) {
          case OFF:
            checkedItemId = R.id.repeat_mode_off;
            break;
          case ONE_TRACK:
            checkedItemId = R.id.repeat_mode_single;
            break;
          case ALL_TRACKS:
            checkedItemId = R.id.repeat_mode_all;
            break;
          default:
            checkedItemId = R.id.repeat_mode_off;
            break;
        }
        MenuItem checkedItem = repeatMenu.findItem(checkedItemId);
        if (checkedItem != null) {
          checkedItem.setChecked(true);
        }
      }
    }

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onRestart() {
    super.onRestart();

    // Only expandable playlists are refreshed on restart: EXPANDED expands again, SAVED loads with
    // the 24 hour age limit, and other statuses do nothing.
    if (playlistExpandable) {
      LifecycleHelper.onRestart();

      // Expand or reload the playlist according to the playlist manager's state.
      PlaylistStatus status = Audio158706_PlaylistManager.getStatus(this);
      if (status == PlaylistStatus.EXPANDED) {
        expandPlaylist();
      } else if (status == PlaylistStatus.SAVED) {
        loadPlaylist(MAX_PLAYLIST_AGE);
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle state) {
    super.onRestoreInstanceState(state);

    // Applied later in onResume.
    listState = state.getParcelable(SAVED_LIST_STATE_KEY);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Applied once and then cleared, so a later resume keeps the user's current scroll.
    if (listState != null) {
      getListView().onRestoreInstanceState(listState);
      listState = null;
    }

    LifecycleHelper.onResume(this);
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    // Marks a configuration change; onPause clears the flag on the next pause.
    configurationRetained = true;

    // Nothing extra is retained; super's value is returned as it is.
    return super.onRetainNonConfigurationInstance();
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);

    // Also kept in the field, where onResume would apply it again.
    listState = getListView().onSaveInstanceState();
    state.putParcelable(SAVED_LIST_STATE_KEY, listState);

    // Save the state of the track info dialog.
    if (pendingTrackItem != null) {
      state.putParcelable(GETTING_TRACK_INFO_KEY, pendingTrackItem);
    }
    // Written even when null, and onCreate reads it back unconditionally.
    state.putString(LAST_BAD7_HTML_KEY, lastBad7Html);
    state.putBoolean(SHOWING_TRACK_INFO_KEY, infoDialogVisible);
    // The scroll position comes from the live view only while the dialog shows; otherwise the key
    // is absent and onCreate reads 0.
    if (infoDialogVisible && trackInfoView != null) {
      View scrollView = trackInfoView.findViewById(R.id.scrollview);
      if (scrollView != null) {
        // The scroll is read from the live view, replacing the stored value.
        trackInfoScrollY = scrollView.getScrollY();
        state.putInt(TRACK_INFO_SCROLL_POSITION_KEY, trackInfoScrollY);
      }
    }
    state.putString(TRACK_INFO_TITLE_KEY, infoTitle);
    state.putString(TRACK_INFO_ALBUM_KEY, infoAlbum);
    state.putString(TRACK_INFO_ARTIST_KEY, infoArtist);
    state.putString(TRACK_INFO_YEAR_KEY, infoYear);
    state.putString(TRACK_INFO_SHOUTCAST_KEY, infoComment);
    state.putString(TRACK_INFO_DESCRIPTION_KEY, infoDescription);
    state.putBoolean(START_PROGRESS_KEY, refreshProgressPending);
    state.putBoolean(NEED_REFRESH_ACTION_KEY, needRefreshAction);
    state.putBoolean(EXPANDABLE_KEY, playlistExpandable);
    state.putString(STATUS_TEXT_KEY, statusText);
  }

  /**
   * Rebinds the services and re-registers the receivers each time the activity becomes visible,
   * then refreshes the seek bar.
   */
  @Override
  protected void onStart() {
    super.onStart();

    LifecycleHelper.onStart(this);

    ActivityHelper.updateActionBar(getSupportActionBar(), themeId);

    playerType = PodcastPreferences.getPlayerType(this);

    // bindRequested keeps a second bind from starting before the connection arrives; onStop clears
    // both flags after unbinding.
    if (!serviceBound && !bindRequested) {
      // Start the AudioService and bind to it.
      bindRequested = true;

      Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this,
          AudioService.class);
      // Player type 0 matches the play button intent.
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
      // bindService hands this intent to the service's onBind rather than to onStartCommand;
      // BIND_AUTO_CREATE creates the service when it is not running.
      bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
      // The cache service is bound in the same step, guarded by the same audio flags.
      bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection,
          Context.BIND_AUTO_CREATE);
    }

    // Set up a broadcast filter for receiving message from the
    // AudioService.
    if (audioServiceReceiver == null) {
      // Each receiver is registered once here and unregistered in onStop, which also nulls the
      // field so the next onStart registers it again.
      IntentFilter filter = new IntentFilter(
          "com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      audioServiceReceiver = new Audio158706$AudioServiceReceiver(
          this);

      // Register the broadcast receiver and the intent filter it will
      // handle.
      if (audioServiceReceiver != null) {
        registerReceiver(audioServiceReceiver, filter);
      }
    }

    // Set up a broadcast filter for receiving message from the
    // SetRingtoneService.
    if (setRingtoneReceiver == null) {
      IntentFilter filter = new IntentFilter(
          "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      setRingtoneReceiver =
          new Audio158706$SetRingtoneReceiver(this);

      // Register the broadcast receiver and the intent filter it will
      // handle.
      if (setRingtoneReceiver != null) {
        registerReceiver(setRingtoneReceiver, filter);
      }
    }

    // Set up a broadcast filter for receiving message from the
    // playlist manager.
    if (playlistManagerReceiver == null) {
      IntentFilter filter = new IntentFilter(
          "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_LOADED");
      filter.addAction(
          "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      filter.addAction(
          "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_SAVED");
      filter.addAction(
          "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      filter.addAction(
          "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      playlistManagerReceiver = new Audio158706$PlaylistManagerReceiver(this);

      // Register the broadcast receiver and the intent filter it will handle.
      if (playlistManagerReceiver != null) {
        registerReceiver(playlistManagerReceiver, filter);
      }
    }

    // The seek bar is refreshed last, after the receivers are registered.
    updateSeekBar();
  }

  /**
   * Mirrors onStart: saves an expandable playlist, cancels the cache sync, unbinds, unregisters
   * the receivers, drops cached views and hides the progress indicator.
   */
  @Override
  protected void onStop() {
    super.onStop();

    // Saved only for expandable playlists, and only when the manager is not already saving or
    // expanding.
    if (playlistExpandable) {
      // Save the playlist so that it can be retrieved when the activity
      // restarts.
      if (!Audio158706_PlaylistManager.isSavingOrExpanding(this)) {
        savePlaylist();
      }
    }

    // Cancel the background task, if any.
    if (metadataTask != null) {
      metadataTask.cancel(true);
      metadataTask = null;
    }

    // Unbind from the AudioService.
    if (serviceBound) {
      // The flags are reset so onStart binds again.
      unbindService(audioServiceConnection);
      unbindService(cacheServiceConnection);
      serviceBound = false;
      bindRequested = false;
    }

    // Unregister broadcast receiver.
    if (audioServiceReceiver != null) {
      // Each receiver registered in onStart is unregistered here, so none stays registered while
      // the activity is stopped.
      unregisterReceiver(audioServiceReceiver);
      audioServiceReceiver = null;
    }

    // Unregister broadcast receiver.
    if (setRingtoneReceiver != null) {
      unregisterReceiver(setRingtoneReceiver);
      setRingtoneReceiver = null;
    }

    // Unregister broadcast receiver.
    if (playlistManagerReceiver != null) {
      unregisterReceiver(playlistManagerReceiver);
      playlistManagerReceiver = null;
    }

    // Clear view references so that they are looked up again.
    trackTitleView = null;
    seekBar = null;

    // Stop the progress indicator in the action bar, in case it is
    // still running.
    hideRefreshProgress();

    LifecycleHelper.onStop(this);
  }

  @Override
  protected void onUserLeaveHint() {
    AudioService audioService = this.audioService;
  }
}
