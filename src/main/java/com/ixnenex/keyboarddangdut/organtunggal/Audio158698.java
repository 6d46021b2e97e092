/*
 * Drives one playlist screen. onCreate wires the controls and then either asks
 * Audio158698_PlaylistManager to load the saved JSON list or builds the list directly from
 * resource arrays. The manager's answers come back through the playlist receiver, which installs
 * the list and calls restoreListState. Taps and context items become startService intents to
 * AudioService or AudioCacheService, and service broadcasts update the title, buttons, seek bar
 * and blink. Shuffle and repeat are kept in a preference file shared under the AudioActivity name
 * and reapplied to every new playlist. Most fields are package-private because receivers,
 * callbacks and runnables change them directly.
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

/**
 * Playlist screen for the tracks listed in the Audio158698 resource arrays. Playback runs in
 * AudioService, driven by startService intents and a binding. Loading, expanding and saving the
 * playlist run in Audio158698_PlaylistManager, which reports back through broadcasts. Receivers
 * are registered in onStart and removed in onStop, so UI updates arrive only while the activity is
 * visible.
 */
public class Audio158698 extends SherlockListActivity implements View.OnClickListener {
  /**
   * Managed dialog IDs for showDialog. onCreateDialog builds each dialog once, and onPrepareDialog
   * refills it every time it is shown.
   */
  private static final int ABOUT_DIALOG_ID = 0;
  /**
   * DIALOG_TRACK_INFO_ID shows the filled-in details. DIALOG_PREPARING_TRACK_INFO_ID is the
   * progress dialog whose onPrepareDialog starts the fetch.
   */
  private static final int DIALOG_TRACK_INFO_ID = 2;
  private static final int DIALOG_PREPARING_TRACK_INFO_ID = 3;

  /**
   * Context menu group IDs. onContextItemSelected dispatches on the group, while the item ID
   * carries the list position the menu was opened on.
   */
  private static final int RINGTONE_GROUP_ID = 1;
  /**
   * Every entry uses the list position as its item ID, so IDs repeat across entries and only the
   * group says which action was picked.
   */
  private static final int NOTIFICATION_GROUP_ID = 2;
  private static final int ALARM_TONE_GROUP_ID = 3;
  private static final int SHARE_GROUP_ID = 4;
  private static final int TRACK_INFO_GROUP_ID = 6;
  private static final int CACHE_ITEM_GROUP_ID = 11;
  private static final int DOWNLOAD_ITEM_GROUP_ID = 12;
  private static final int CANCEL_DOWNLOAD_GROUP_ID = 13;
  private static final int PLAY_TRACK_GROUP_ID = 14;
  private static final int PLAY_NOW_GROUP_ID = 15;
  private static final int PAUSE_TRACK_GROUP_ID = 16;
  private static final int STOP_TRACK_GROUP_ID = 17;
  private static final int RESTART_TRACK_GROUP_ID = 18;
  private static final int DELETE_ITEM_GROUP_ID = 19;

  /** One day. */
  private static final long METADATA_MAX_AGE_IN_MS = 86400000L;

  static boolean autoPlayEnabledFlag = true;
  /**
   * Shared by all instances. onCreate asks it whether the action bar's home item acts as up for
   * the "list" key.
   */
  private static HomeUpPolicy metadataHelper = new HomeUpPolicy();
  /**
   * Non-null exactly while registered: onStart creates and registers it, and onStop unregisters it
   * and sets it back to null. The other two receiver fields follow the same rule.
   */
  private Audio158698$PlaylistManagerReceiver playlistManagerReceiver;
  /**
   * At most one cache sync pass is tracked: updateCacheStates cancels the previous pass before
   * starting another, and onStop cancels and clears it.
   */
  private PlaylistCacheSyncTaskAlt2 loadTask;
  /**
   * Null until the track info dialog is first created. onPrepareDialog and onSaveInstanceState
   * skip their work while it is null.
   */
  private View trackInfoView;
  /**
   * Scroll offset of the track info dialog, kept across recreation under "TrackInfoScrollY".
   */
  int trackInfoScrollY;
  /**
   * Texts for the track info dialog. setTrackInfo fills them, onPrepareDialog shows them, and they
   * are saved across recreation. A null or empty value hides that row.
   */
  String infoTitle;
  String infoAlbum;
  String infoArtist;
  String infoYear;
  String infoShoutcast;
  String infoNote;
  /**
   * Item whose info is being fetched. Non-null means a fetch is pending: it is saved as
   * GettingTrackInfo and cleared when results are posted, on a failed asset open, and in
   * onDestroy.
   */
  AudioItem trackInfoItem;
  /**
   * The running metadata task. It is stored before execute so onDestroy can cancel it, and the
   * helpers clear it through clearTrackInfoTask.
   */
  TrackInfoTask trackInfoLoadTask;
  /**
   * Compared by isNewHtml and carried across recreation under "LastBad7Html". Declared volatile so
   * a write from another thread is visible to the UI thread.
   */
  volatile String lastErrorMessage;
  /**
   * True when the track arrays can be expanded by the manager. It picks between a JSON load and a
   * direct build in onCreate, and gates the save in onStop and the reload in onRestart. Saved as
   * PlaylistIsExpandable.
   */
  private boolean playlistExpandable;
  /**
   * True only when the activity starts without saved state. restoreListState clears it after its
   * first sync with the service, so later loads never restart playback.
   */
  boolean firstLoad;
  /**
   * Set in onRetainNonConfigurationInstance and cleared on the next onPause.
   */
  private boolean configChanging;
  /**
   * List view state from onSaveInstanceState or onRestoreInstanceState. onResume applies it once
   * and sets it back to null.
   */
  private Parcelable listState;
  /**
   * Null until onCreateOptionsMenu runs, and also whenever the refresh item is removed.
   * showRefreshAction and hideRefreshAction both check it.
   */
  private MenuItem refreshMenuItem;
  /**
   * Records a refresh spinner requested before the options menu existed; onCreateOptionsMenu shows
   * it once the menu is there. Saved under "StartProgressWhenActionReady".
   */
  private boolean showRefreshProgress;
  /**
   * True for an expandable playlist. It decides whether the refresh item stays in the options
   * menu, and is saved as NeedRefreshAction.
   */
  private boolean refreshActionNeeded;
  /**
   * Changed by the dialog helpers. While it is true, onPrepareDialog fills the info dialog and
   * onCreate loads the playlist with a max age of 0.
   */
  boolean showingTrackInfo;
  /**
   * Added to every list position to get the playlist index, both in the context menu and on item
   * clicks.
   */
  private int listOffset;
  /**
   * Null until a playlist is loaded or built. It is replaced by the playlist receiver and by
   * onCreate, and handed to the service by playTrack, onClick and syncServicePlaylist.
   */
  Playlist playlist;
  PlaylistLoader pendingRequest;
  /**
   * Looked up lazily, set to null in onStop, and always looked up again by updateSeekBar. The
   * service receiver moves it directly.
   */
  SeekBar seekBar;
  /**
   * The current-time view that timeBlinker toggles. setCurrentTime looks it up on first use.
   */
  TextView blinkView;
  private TextView totalTimeView;
  private TextView trackTitleView;
  private ImageView backgroundImage;
  private ImageButton playButton;
  private ImageButton pauseButton;
  /**
   * Last text passed to setTrackTitleText. It is compared with the no_track string to decide
   * whether a title may be blanked.
   */
  String statusText;
  /**
   * The bound service instance. It is null before the connection callback sets it and after
   * onDestroy, and nearly every control checks it first.
   */
  AudioService audioService;
  private Audio158698$AudioServiceReceiver audioServiceReceiver;
  /**
   * Set by the cache service connection. While cacheService is null, cache, download and delete
   * fall back to intents to AudioCacheService, and cancel and progress resets do nothing.
   */
  boolean cacheServiceConnected;
  AudioCacheService cacheService;
  private Audio158698$SetRingtoneReceiver ringtoneReceiver;
  /**
   * -1 means not yet read. onCreate fills it from ActivityHelper.getThemeIndex, and the value also
   * picks the action bar style and the fallback share label.
   */
  int lastPlaylistIndex = -1;
  /**
   * Read from PodcastPreferences on every onStart.
   */
  private PlayerType playerType = PlayerType.STREAM;
  private Toast toast = null;
  /**
   * Set by the connection callbacks. onStop unbinds both services only while it is true.
   */
  boolean serviceConnected = false;
  /**
   * Set as soon as a bind is asked for, so onStart and playTrack do not bind twice before the
   * connection reports back. onStop resets it together with serviceConnected.
   */
  private boolean serviceBindRequested = false;
  /**
   * Switches for the context menu entries and the share action. They all start true, and nothing
   * in this class changes them.
   */
  private boolean showRingtoneOption = true;
  private boolean showNotificationOption = true;
  private boolean showAlarmOption = true;
  private boolean showShareOption = true;
  private boolean showShareAction = true;
  boolean blinkVisible = false;
  /**
   * Created while the activity is constructed on the main thread, so runnables posted to it run on
   * the UI thread and may touch views.
   */
  private final Handler uiHandler = new Handler();
  /**
   * Display rotation read at the end of onCreate. It stays -1 if no display is returned.
   */
  private int lastRotationValue = -1;
  /**
   * These same instances must be passed to unbindService in onStop.
   */
  private ServiceConnection playerConnection = new AudioServiceConnection6(this);
  private ServiceConnection playlistConnection = new CacheServiceConnection11(this);
  /**
   * startBlinking and stopBlinking start and stop this indicator, which wraps a BlinkRunnable11
   * bound to this activity.
   */
  LoadingIndicator timeBlinker = new LoadingIndicator(new BlinkRunnable11(this));
  /**
   * updateSeekBar posts this on the seek bar one second ahead, removing any earlier post first so
   * only one is pending.
   */
  Runnable progressUpdater = new ProgressUpdateRunnable8(this);

  /**
   * Builds the "listening to" line for an item. With a title, the result is the title, then
   * artist, album and genre in brackets joined by ", " with empty ones skipped, then the path if
   * the item has a subtitle. Example: title "Song", no artist, album "LP", genre "Pop" gives "Song
   * (LP, Pop)". Without a title, the path alone is used with no extras. A null item yields the
   * format string wrapped around "".
   */
  private String buildNowPlayingText(AudioItem item) {
    boolean hasArtist, hasAlbum, hasGenre;
    String artist, album, genre;
    String trackText;

    if(item != null) {
      trackText = item.getTitle();
      // An empty title falls back to the path and then to empty text. This branch never adds
      // artist, album or genre.
      if((trackText == null) || (trackText.length() <= 0)) {
        trackText = item.getUri();
        if((trackText == null) || (trackText.length() <= 0)) {
          trackText = "";
        } else {
          trackText = item.getUri();
        }
      } else {
        artist = item.getArtist();
        album = item.getAlbum();
        genre = item.getGenre();
        hasArtist = (artist != null) && (artist.length() > 0);
        hasAlbum = (album != null) && (album.length() > 0);
        hasGenre = (genre != null) && (genre.length() > 0);
        if(hasArtist || hasAlbum || hasGenre) {
          // The bracket opens only when at least one of the three parts is present, so "()" never
          // appears.
          trackText += " (";
          // Artist leads when present, else album, so a comma only goes between parts that exist.
          // Example: all three give "Song (Art, LP, Pop)".
          if(hasArtist) {
            trackText += artist;
            if(hasAlbum) {
              trackText += ", " + album;
            }
            if(hasGenre) {
              trackText += ", " + genre;
            }
          } else if(hasAlbum) {
            trackText += album;
            if(hasGenre) {
              trackText += ", " + genre;
            }
          } else if(hasGenre) {
            trackText += genre;
          }
          trackText += ")";
        }
        if(item.shouldShowUri()) {
          // Example: "Song (LP)" with path "a.mp3" gives "Song (LP) a.mp3".
          if(trackText.length() > 0) {
            trackText += " ";
          }
          trackText += item.getUri();
        }
      }
    } else {
      trackText = "";
    }

    // The built text is the single format argument of the listening_to string.
    return(getString(R.string.listening_to, trackText));
  }

  /**
   * Hands the item at index to SetRingtoneService; the outcome comes back as a RINGTONE_SET or
   * ERROR broadcast. ringtoneType must be one of the three RingtoneManager types, or
   * getRingtoneTypeName throws while building an error toast.
   */
  private void setAsRingtone(int index, int ringtoneType) {
    Intent intent;
    AudioItem item;

    // Checked before the playlist is touched, so without mounted external storage nothing else
    // runs.
    if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      // getRingtoneTypeName runs while this toast is built, so an unknown type throws even before
      // the storage check can report anything.
      Toast.makeText(this,
        getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)),
        Toast.LENGTH_LONG
      ).show();
      return;
    }

    if(playlist != null) {
      // isValidIndex guards getItem, so an index outside the list ends in the "could not get
      // selected item" toast.
      if(playlist.isValidIndex(index)) {
        item = playlist.getItem(index);
      } else {
        item = null;
      }
      if(item != null) {
        // Live items are refused before the telephony check, whatever tone type was asked for.
        if(item.getType().isLive()) {
          Toast.makeText(this,
            getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)),
            Toast.LENGTH_LONG
          ).show();
        } else if(!isTelephonyAvailable() && (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
          // No point setting the ringtone if there's no telephony
          Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
        } else {
          // The item, the playlist folder and the tone type travel as extras. Nothing comes back
          // here; the result arrives later as a broadcast to SetRingtoneReceiver.
          intent = new Intent(this, SetRingtoneService.class);
          intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
          intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
            playlist.getFolder());
          intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", ringtoneType);

          startService(intent);
        }
      } else {
        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
      }
    } else {
      Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Asks the playlist manager to load the saved JSON playlist. maxAge is passed through unchanged:
   * onCreate passes 0 while track info is pending and one day otherwise. The result arrives as
   * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
   */
  private void loadPlaylist(long maxAge) {
    // The intent names the manager class explicitly, so only that component receives LOAD.
    Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.action.LOAD",
      null, this, Audio158698_PlaylistManager.class);
    // Same file name as savePlaylist and expandPlaylist use. Changing only one of them would split
    // load and save.
    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
      "Audio158698_playlist.json");
    // 86400000 ms is 24 × 60 × 60 × 1000. onRestart sends the same value after a SAVED status.
    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);

    startService(intent);
  }

  /**
   * Attaches the current playlist to the list, creating the adapter on first use and swapping the
   * playlist afterwards. It then restores the scroll position saved by saveListState. Does nothing
   * when listView is null.
   */
  void restoreListState(ListView listView) {
    boolean playingCurrentPlaylist;
    int index;
    int top;
    SharedPreferences settings;
    if (listView != null) {
      // The adapter is created once per activity. Later calls keep the same adapter and swap only
      // its playlist.
      if(getListAdapter() == null) {
        setListAdapter(
          new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158698)
        );
      } else {
        PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        if(adapter != null) {
          adapter.setPlaylist(playlist);
        }
      }
      // Restore scroll position
      settings = getPreferences(MODE_PRIVATE);
      if(settings != null) {
        // Defaults of 0 put a first run at the top of the list.
        index = settings.getInt("listIndex", 0);
        top = settings.getInt("listTop", 0);
        // Example: listIndex 12 and listTop -30 put row 12 thirty pixels above the list's top
        // edge. The stored values are list positions, with no listOffset applied.
        getListView().setSelectionFromTop(index, top);
      }
      // Runs once after a fresh start. If the service asks for auto-play, or may take over from
      // some other playlist, playback moves to track 0 of this one.
      if(firstLoad && (playlist != null) && (audioService != null)) {
        // Worked out before playTrack, which would make the service's playlist this one.
        playingCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
        // Example: the service is not set to always auto-play but does auto-play new lists, and is
        // on another list, so track 0 starts. If it already plays this list, nothing starts.
        if(audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !playingCurrentPlaylist)) {
          playTrack(0);
        }
        // Reached only when the service was bound, so an unbound service leaves firstLoad set for
        // a later call.
        firstLoad = false;
      }
      // Every attach starts a fresh cache sync pass over the current playlist.
      updateCacheStates();
    }
  }

  // Entry points for the helper classes.
  static void clearPendingTrackItem(Audio158698 activity) {
    activity.trackInfoItem = null;
  }

  static void clearTrackInfoTask(Audio158698 activity) {
    activity.trackInfoLoadTask = null;
  }

  static void resetTrackInfoScroll(Audio158698 activity) {
    activity.trackInfoScrollY = 0;
  }

  static void clearFirstLoad(Audio158698 activity) {
    activity.firstLoad = false;
  }

  static void clearPlaylistLoader(Audio158698 activity) {
    activity.pendingRequest = null;
  }

  /**
   * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
   */
  void updateCacheStates() {
    if(loadTask != null) {
      // cancel(true) asks the earlier pass to stop, allowing interruption, before the new pass is
      // created.
      loadTask.cancel(true);
    }
    loadTask = new PlaylistCacheSyncTaskAlt2();
    // The task reaches the activity only through this field, which must be set before execute.
    loadTask.activity = this;
    loadTask.execute();
  }

  /**
   * Fills the track info fields from item and optional stream metadata; item must not be null.
   * StreamMetadata.empty() is compared by identity, so only that exact instance counts as no
   * metadata. Artist, album and year are always blanked, so the dialog hides their rows.
   */
  void setTrackInfo(AudioItem item, StreamMetadata metadata) {
    if((metadata != null) && (metadata != StreamMetadata.empty())) {
      String lineSeparator = System.getProperty("line.separator");
      // The current song goes after a blank line. Example: title "Radio" and song "Hit" give
      // "Radio\n\nHit" where the separator is "\n".
      if(metadata.getSongTitle().length() > 0) {
        infoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
      } else {
        infoTitle = item.getTitle();
      }
      // A status of 0 shows as offline and any other value as online. The listener counts and the
      // bitrate follow, one per line.
      infoShoutcast = new StringBuilder()
        .append(metadata.getStatus() != 0
          ? getString(R.string.metadata_status_online)
          : getString(R.string.metadata_status_offline))
        .append(lineSeparator)
        .append(getString(R.string.metadata_current_listeners,
          Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
        .append(lineSeparator)
        .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
        .append(lineSeparator)
        .append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
        .append(lineSeparator)
        .append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
        .toString();
    } else {
      // Without metadata the shoutcast text is empty, so onPrepareDialog hides that row.
      infoTitle = item.getTitle();
      infoShoutcast = "";
    }
    // Cleared on every call, so values restored from saved state are replaced as soon as new info
    // arrives.
    infoArtist = "";
    infoAlbum = "";
    infoYear = "";
    // The description may be null; onPrepareDialog hides the row for null or empty text.
    infoNote = item.getDescription();
  }

  /**
   * Clears the pending task and item before posting, so onSaveInstanceState no longer records a
   * fetch in progress. The display itself runs later on the UI thread.
   */
  void showTrackInfo(AudioItem item, StreamMetadata metadata) {
    trackInfoLoadTask = null;
    trackInfoItem = null;
    if(uiHandler != null) {
      // PreparePlaybackRunnable gets both the item and the metadata. Because it is posted, it runs
      // after this method returns, even when called on the UI thread.
      uiHandler.post(new PreparePlaybackRunnable(this, item, metadata));
    }
  }

  /**
   * Any order other than SHUFFLE shows the "off" icon.
   */
  private void updateShuffleIndicator(PlayOrder playOrder) {
    ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
    if(indicator != null) {
      // playOrder must not be null; switching on null throws NullPointerException.
      switch(playOrder) {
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
   * Applies a play order to the activity's playlist, then to the service's, persists it under
   * PLAYLIST_MODE, and shows message unless it is null or empty. The activity's list is shuffled
   * first, so the service check below can compare the two lists' items.
   */
  private void setShuffleMode(PlayOrder playOrder, String message) {
    Playlist servicePlaylist;
    SharedPreferences settings;

    if(playlist != null) {
      // Only SHUFFLE reorders the list here. SEQUENTIAL is applied through setPlayOrder alone.
      playlist.setPlayOrder(playOrder);
      if(playOrder == PlayOrder.SHUFFLE) {
        playlist.shuffle();
      }
    }
    if(audioService != null) {
      servicePlaylist = audioService.getPlaylist();
    } else {
      servicePlaylist = null;
    }
    if(servicePlaylist != null) {
      servicePlaylist.setPlayOrder(playOrder);
      // Don't shuffle the service's playlist a second time if it holds the same items
      if((playOrder == PlayOrder.SHUFFLE) && ((playlist == null) || !servicePlaylist.hasSameOrder(playlist))) {
        servicePlaylist.shuffle();
      }
    }
    updateShuffleIndicator(playOrder);
    // Stored in the shared "AudioActivity" file that getShuffleMode and getRepeatMode read, not in
    // this activity's own preferences.
    settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
    if(settings != null) {
      SharedPreferences.Editor editor = settings.edit();
      if(editor != null) {
        editor.putString("PLAYLIST_MODE", playOrder.name());
        // commit writes synchronously, so the value is stored before the toast appears.
        editor.commit();
      }
    }
    if((message != null) && (message.length() > 0)) {
      showToast(message);
    }
  }

  /**
   * One icon per RepeatMode, with the off icon as the fallback. repeatMode must not be null.
   */
  private void updateRepeatIndicator(RepeatMode repeatMode) {
    ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
    if(indicator != null) {
      switch(repeatMode) {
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
   * Same pattern as setShuffleMode for the repeat mode: service first, then the activity playlist,
   * the indicator, the REPEAT_MODE preference and an optional toast.
   */
  private void setRepeatMode(RepeatMode repeatMode, String message) {
    SharedPreferences settings;

    if(audioService != null) {
      // The service gets the mode through its own setter, not through its playlist as in
      // setShuffleMode.
      audioService.setRepeatMode(repeatMode);
    }
    if(playlist != null) {
      playlist.setRepeatMode(repeatMode);
    }
    updateRepeatIndicator(repeatMode);
    settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
    if(settings != null) {
      SharedPreferences.Editor editor = settings.edit();
      if(editor != null) {
        editor.putString("REPEAT_MODE", repeatMode.name());
        editor.commit();
      }
    }
    if((message != null) && (message.length() > 0)) {
      showToast(message);
    }
  }

  /**
   * Exactly one of play and pause is visible. Pause shows only when playback is running and the
   * service holds this activity's playlist; while another list plays, play still shows. Buttons
   * are looked up on first use.
   */
  void updatePlayPauseButtons(boolean isPlaying) {
    int visibilityTogether;
    // visibilityTogether is the play button's visibility, and pause always gets the opposite one.
    visibilityTogether = (isPlaying && isPlaylistPlaying()) ? View.GONE : View.VISIBLE;
    if(playButton == null) {
      playButton = (ImageButton)findViewById(R.id.play);
    }
    if(playButton != null) {
      if(visibilityTogether == View.GONE) {
        playButton.setVisibility(View.GONE);
      } else {
        playButton.setVisibility(View.VISIBLE);
      }
    }
    if(pauseButton == null) {
      pauseButton = (ImageButton)findViewById(R.id.pause);
    }
    if(pauseButton != null) {
      if(visibilityTogether == View.GONE) {
        pauseButton.setVisibility(View.VISIBLE);
      } else {
        pauseButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * False when the cache service is unbound or path is null or empty. Otherwise true only if the
   * cache file exists on disk.
   */
  boolean isCached(String path) {
    // getLocalPath maps the path to its cache file, and only whether that file exists is checked.
    return (cacheService != null) && (path != null) && (path.length() > 0)
      && new File(cacheService.getLocalPath(path)).exists();
  }

  /**
   * Null is never new. Otherwise true when html differs from lastErrorMessage; while that field is
   * null, any non-null value counts as new.
   */
  boolean isNewHtml(String html) {
    // Example: with lastErrorMessage "x", html "x" gives false and "y" gives true.
    return((html != null) && (html.equals(lastErrorMessage) == false));
  }

  /**
   * Starts the track at index in the service and makes the service use this activity's playlist.
   * The list adapter must be set and index must be within it. If the service is not bound yet, the
   * same intent is used to bind; otherwise the seek bar is refreshed right away.
   */
  void playTrack(int index) {
    Intent intent;
    if(playlist != null) {
      // The activity's current index changes even when the service is null and nothing starts.
      playlist.setCurrentIndex(index);
    }
    if((getListAdapter().getItem(index) != null) && (audioService != null)) {
      audioService.setPlaylist(playlist);
      audioService.clearPending();
      audioService.setPendingPlay(false);
      // The action string comes from the service, and the intent targets the service's own class.
      intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
      startService(intent);
      // Dropping the cached view makes the next updateSeekBar write the service's current title,
      // which it does only while this field is null.
      trackTitleView = null;
      if(!serviceConnected) {
        serviceBindRequested = true;
        // Reached only when audioService is already set but serviceConnected is false.
        // BIND_AUTO_CREATE creates the service if needed, and serviceBindRequested stops onStart
        // from binding again.
        bindService(intent, playerConnection, BIND_AUTO_CREATE);
      } else {
        updateSeekBar();
      }
    }
  }

  /** Hands the freshly loaded playlist to the service, keeping its current track where possible. */
  void syncServicePlaylist(Playlist newPlaylist) {
    if((audioService != null) && (newPlaylist != null)) {
      Playlist servicePlaylist = audioService.getPlaylist();
      // When the service has no playlist, the new one is handed over as is.
      if(servicePlaylist != null) {
        Playlist.checkState();
        // If the service's list neither contains ours nor matches the new one, the service is on
        // another playlist and is left untouched.
        if(!servicePlaylist.isSameInstance(playlist)) {
          if(!servicePlaylist.isSamePlaylist(newPlaylist)) {
            return;
          }
          int currentIndex = servicePlaylist.getCurrentIndex();
          // The service's own index is stale if it is -1 or no longer points at the item being
          // played. In that case the item is looked up in the new list, first as an item and then
          // by path, giving -1 if there is no current item.
          if((currentIndex == -1)
              || !AudioItem.isSame(servicePlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
            AudioItem currentItem = audioService.getCurrentItem();
            if(currentItem != null) {
              currentIndex = newPlaylist.indexOf(currentItem);
              if(currentIndex == -1) {
                currentIndex = newPlaylist.indexOfUri(currentItem.getUri());
              }
            } else {
              currentIndex = -1;
            }
          }
          // -1 or an out-of-range index leaves newPlaylist's own current index as it was.
          if(newPlaylist.isValidIndex(currentIndex)) {
            newPlaylist.setCurrentIndex(currentIndex);
          }
        }
        // Copies the play/pause state so the new list shows the same state as the service.
        newPlaylist.setPlaybackState(audioService.getPlaybackState());
      }
      // Reached both when the service had no playlist and when it held a matching one; either way
      // it ends up holding newPlaylist.
      audioService.setPlaylist(newPlaylist);
      audioService.clearPending();
    }
  }

  /**
   * One Toast is reused, so a new message replaces the one on screen instead of queueing behind
   * it. Null or empty messages are dropped.
   */
  private void showToast(String message) {
    if((message != null) && (message.length() > 0)) {
      if(toast == null) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      }
      if(toast != null) {
        toast.setText(message);
        toast.show();
      }
    }
  }

  /**
   * Throws IllegalArgumentException for any value other than the three RingtoneManager types.
   */
  private String getRingtoneTypeName(int ringtoneType) {
    switch(ringtoneType) {
      case RingtoneManager.TYPE_RINGTONE: return(getString(R.string.ringtone));
      case RingtoneManager.TYPE_NOTIFICATION: return(getString(R.string.notification_sound));
      case RingtoneManager.TYPE_ALARM: return(getString(R.string.alarm_sound));
      default: throw new IllegalArgumentException("Invalid type: " + ringtoneType);
    }
  }

  private void setTotalTimeText(String text) {
    // Looked up only once. onStop does not clear this field, unlike seekBar and trackTitleView.
    if(totalTimeView == null) {
      totalTimeView = (TextView)findViewById(R.id.time_total);
    }
    if(totalTimeView != null) {
      totalTimeView.setText(text);
    }
  }

  final void setCurrentTime(String text) {
    // stopBlinking shares this view and does nothing until this lookup has happened.
    if(blinkView == null) {
      blinkView = (TextView)findViewById(R.id.time_current);
    }
    if(blinkView != null) {
      blinkView.setText(text);
    }
  }

  /**
   * Rebuilds the playlist from the bundled resource arrays in the playlist manager, which saves it
   * afterwards. The manager answers with PLAYLIST_EXPANDED or an ERROR carrying ERROR_EXPANDING,
   * and the refresh spinner runs until then. If no playlist can be built, the current list is
   * shown again instead.
   */
  final void expandPlaylist() {
    Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.action.EXPAND",
      null, getApplicationContext(), Audio158698_PlaylistManager.class);
    // Built with folder, modes and owner but no tracks; onCreate's direct build is the same chain
    // plus addTracks. The manager gets the track arrays as resource IDs in the extras.
    Playlist newPlaylist = new PlaylistExpander(this)
      .setFolder("Audio158698/playlist_628928_643747_158698")
      .setLoadMode(PlaylistLoadMode.AUTOMATIC)
      .setPlayOrder(getShuffleMode())
      .setRepeatMode(getRepeatMode())
      .setOwner(getClass().getName())
      .build();
    if(newPlaylist != null) {
      // The playlist goes through the manager's static setter before the intent is sent; the
      // intent itself carries only resource IDs and the file name.
      Audio158698_PlaylistManager.setCurrentPlaylist(newPlaylist);
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
        R.array.Audio158698_track_files);
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
        R.array.Audio158698_track_titles);
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
        R.array.Audio158698_track_descriptions);
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
        R.array.Audio158698_track_types);
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
        "Audio158698_playlist.json");
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(intent);
      showRefreshAction();
    } else {
      Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
      // The current playlist, possibly null, is attached to the list again.
      restoreListState(getListView());
    }
  }

  /**
   * statusText is kept even when the view is missing, so the text survives recreation under
   * "StatusText".
   */
  final void setTrackTitleText(String text) {
    statusText = text;
    // Looked up only while the field is null. onStop and playTrack clear it, so the next call
    // finds the view again.
    if(trackTitleView == null) {
      trackTitleView = (TextView)findViewById(R.id.track_title);
    }
    if(trackTitleView != null) {
      trackTitleView.setText(text);
    }
  }

  /**
   * Reads REPEAT_MODE from the shared preferences file, defaulting to OFF. valueOf throws
   * IllegalArgumentException if the stored name is not a RepeatMode constant and never returns
   * null. The playlist and service fallbacks therefore run only when the preferences object is
   * null.
   */
  final RepeatMode getRepeatMode() {
    RepeatMode repeatMode = null;
    SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
      MODE_PRIVATE);
    if(settings != null) {
      // Example: a stored "ALL_TRACKS" gives ALL_TRACKS, and no stored value gives OFF.
      repeatMode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
    }
    if(repeatMode == null) {
      if(playlist != null) {
        repeatMode = playlist.getRepeatMode();
      } else if(audioService != null) {
        repeatMode = audioService.getRepeatMode();
      } else {
        repeatMode = RepeatMode.OFF;
      }
    }
    return repeatMode;
  }

  /**
   * Same as getRepeatMode, for PLAYLIST_MODE with a default of SEQUENTIAL.
   */
  final PlayOrder getShuffleMode() {
    PlayOrder playOrder = null;
    SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
      MODE_PRIVATE);
    if(settings != null) {
      playOrder = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
    }
    if(playOrder == null) {
      if(playlist != null) {
        playOrder = playlist.getPlayOrder();
      } else if(audioService != null) {
        playOrder = audioService.getPlayOrder();
      } else {
        playOrder = PlayOrder.SEQUENTIAL;
      }
    }
    return playOrder;
  }

  /**
   * Saves the first visible row and its top in pixels (0 for an empty list), plus the player state
   * and current track. These go to this activity's own preferences, not the shared file used for
   * the modes.
   */
  private void saveListState() {
    // A list position, not a playlist index; listOffset is not applied when saving or restoring.
    int index = getListView().getFirstVisiblePosition();
    View firstChild = getListView().getChildAt(0);
    // top is negative when the first row is partly scrolled off; setSelectionFromTop takes it back
    // as is.
    int top = (firstChild == null) ? 0 : firstChild.getTop();
    SharedPreferences settings = getPreferences(MODE_PRIVATE);
    if(settings != null) {
      SharedPreferences.Editor editor = settings.edit();
      if(editor != null) {
        editor.putInt("listIndex", index);
        editor.putInt("listTop", top);
        if(playlist != null) {
          // Written only when there is a playlist; otherwise the earlier values stay in the file.
          editor.putString("playerState", playlist.getPlaybackState().name());
          editor.putInt("currentTrack", playlist.getCurrentIndex());
        }
        editor.commit();
      }
    }
  }

  /**
   * True only when the service is bound and its playlist matches this activity's. The service
   * receiver drops broadcasts otherwise.
   */
  final boolean isPlaylistPlaying() {
    return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
  }

  /**
   * Leaves the time visible whatever phase the blink was in. Does nothing before the time view has
   * been looked up.
   */
  void stopBlinking() {
    if((timeBlinker != null) && (blinkView != null)) {
      timeBlinker.stopBlinking();
      blinkView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A missing TelephonyManager counts as telephony present; only PHONE_TYPE_NONE means none.
   */
  private boolean isTelephonyAvailable() {
    TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    return ((manager == null) || (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
  }

  /**
   * Share text, in order of preference: first, the service's current title, unless it is the "no
   * track" text, plus the subtitle path. Next, the activity playlist's current item. Last, a label
   * chosen by lastPlaylistIndex. Always returns a plain text ACTION_SEND intent.
   */
  private Intent createShareIntent() {
    AudioItem item;
    Intent intent;
    String shareMessage;
    String trackText;

    shareMessage = "";
    // hasCurrentTrack picks this source even when the service's track belongs to another playlist.
    if((audioService != null) && audioService.hasCurrentTrack()) {
      trackText = audioService.getNowPlayingText();
      if((trackText != null) && (trackText.length() > 0) && !trackText.equals(getString(R.string.no_track))) {
        shareMessage = getString(R.string.listening_to, trackText);
      }
      item = audioService.getCurrentItem();
      if((item != null) && item.shouldShowUri()) {
        if(shareMessage.length() > 0) {
          shareMessage += " ";
        }
        shareMessage += item.getUri();
      }
    } else if(playlist != null) {
      // -1 means no current item, and the message stays empty for the fallback below.
      if(playlist.getCurrentIndex() != -1) {
        shareMessage = buildNowPlayingText(playlist.getCurrentItem());
      }
    }
    if(shareMessage.length() == 0) {
      // lastPlaylistIndex is passed to ActivityHelper.getAppName to pick the fallback label.
      shareMessage = getString(
        R.string.listening_to, ActivityHelper.getAppName(this, lastPlaylistIndex)
      );
    }

    intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);

    return(intent);
  }

  /**
   * Swaps the refresh item for a spinner. Before the menu exists, the request is remembered and
   * replayed by onCreateOptionsMenu.
   */
  private void showRefreshAction() {
    if(refreshMenuItem != null) {
      // The progress layout replaces the item's icon until hideRefreshAction sets the action view
      // back to null.
      refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
      showRefreshProgress = false;
    } else {
      // The menu isn't ready yet; show the progress once it is
      showRefreshProgress = true;
    }
  }

  void resetSeekBar() {
    // Unlike updateSeekBar, an existing reference is kept and the view is looked up only when the
    // field is null.
    if(seekBar == null) {
      seekBar = (SeekBar)findViewById(R.id.seekbar);
    }
    if(seekBar != null) {
      seekBar.setProgress(0);
    }
    setCurrentTime("0:00");
  }

  /**
   * Also cancels a spinner that was still waiting for the menu.
   */
  final void hideRefreshAction() {
    if(refreshMenuItem != null) {
      refreshMenuItem.setActionView(null);
    }
    showRefreshProgress = false;
  }

  /**
   * Re-finds the seek bar on every call because onStop clears the field. The bar is enabled only
   * while the service holds this playlist, and its max is the service's duration. A position or
   * duration of -1 shows "0:00". A progress tick is scheduled one second ahead only while playing,
   * and the listener is reattached on every call.
   */
  final void updateSeekBar() {
    seekBar = (SeekBar)findViewById(R.id.seekbar);
    if(seekBar != null) {
      if((audioService != null) && isPlaylistPlaying()) {
        seekBar.setEnabled(true);
        if(audioService.hasCurrentTrack()) {
          // Max and progress share the service's units, and POSITION_CHANGED values fill the same
          // bar.
          seekBar.setMax(audioService.getDuration());
          // A title already on screen is not overwritten here. Only a cleared view field lets the
          // service's text through.
          if(trackTitleView == null) {
            setTrackTitleText(audioService.getNowPlayingText());
          }
          int position = audioService.getPosition();
          if(position != -1) {
            seekBar.setProgress(position);
            setCurrentTime(TimeFormatter.format(position));
          } else {
            seekBar.setProgress(0);
            setCurrentTime("0:00");
          }
          int duration = audioService.getDuration();
          if(duration != -1) {
            setTotalTimeText(TimeFormatter.format(duration));
          } else {
            setTotalTimeText("0:00");
          }
          if(audioService.isPlaying()) {
            // Removing first leaves a single pending tick when updateSeekBar is called repeatedly.
            seekBar.removeCallbacks(progressUpdater);
            seekBar.postDelayed(progressUpdater, 1000L);
          }
        } else {
          seekBar.setProgress(0);
        }
        // A new listener object is created on every call.
        seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(this));
        // The buttons follow the service's isPlaying, not the last broadcast state.
        updatePlayPauseButtons(audioService.isPlaying());
      } else {
        // Disabled while the service is unbound or on another playlist, so this screen never seeks
        // a track it does not hold.
        seekBar.setEnabled(false);
      }
    }
  }

  /**
   * Stores the playlist through the manager's static setter, then asks for a save into the JSON
   * file that loadPlaylist reads. The manager answers with PLAYLIST_SAVED.
   */
  final void savePlaylist() {
    Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.action.SAVE",
      null, this, Audio158698_PlaylistManager.class);
    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
      "Audio158698_playlist.json");
    // Must run before startService so the manager sees this playlist. The static slot is shared
    // with expandPlaylist and read by the playlist receiver.
    Audio158698_PlaylistManager.setCurrentPlaylist(playlist);
    startService(intent);
  }

  void startBlinking() {
    if(timeBlinker != null) {
      timeBlinker.startBlinking();
    }
  }

  /**
   * Indicators come from the stored preferences, not the playlist, so they match what the menus
   * show.
   */
  void updateModeIndicators() {
    updateShuffleIndicator(getShuffleMode());
    updateRepeatIndicator(getRepeatMode());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The helper runs before super, whose default ends the activity.
   */
  @Override
  public void onBackPressed() {
    LifecycleHelper.onBackPressed(this);
    super.onBackPressed();
  }

  /**
   * Handles the transport buttons and the two mode boxes. Play hands the service this playlist and
   * starts the current index, or 0 with no playlist. Prev and next step the service only while it
   * is on this playlist. Otherwise they move the activity's current index and redraw, without
   * starting playback.
   */
  @Override
  public void onClick(View view) {
    Intent intent;

    if(view != null) {
      switch(view.getId()) {
        case R.id.play:
          if(audioService != null) {
            // Play always forces this playlist onto the service, so the service leaves any other
            // list it was on.
            audioService.setPlaylist(playlist);
            audioService.clearPending();
            intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX",
              (playlist != null) ? playlist.getCurrentIndex() : 0);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            startService(intent);
          }
          break;
        case R.id.pause:
          if(audioService != null) {
            // Pause and stop go to the service whatever playlist it is on.
            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
          }
          break;
        case R.id.stop:
          if(audioService != null) {
            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
          }
          break;
        case R.id.prev:
          if(isPlaylistPlaying()) {
            // isPlaylistPlaying being true means audioService is not null.
            startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
          } else {
            if(playlist != null) {
              // Only the activity's current index moves; the redraw marks the new current row.
              playlist.previous();
              BaseAdapter adapter = (BaseAdapter)getListAdapter();
              if(adapter != null) {
                adapter.notifyDataSetChanged();
              }
            } else {
              Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
          }
          break;
        case R.id.next:
          if(isPlaylistPlaying()) {
            startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
          } else {
            if(playlist != null) {
              // next takes AdvanceReason.MANUAL, while previous takes no reason.
              playlist.next(AdvanceReason.MANUAL);
              BaseAdapter adapter = (BaseAdapter)getListAdapter();
              if(adapter != null) {
                adapter.notifyDataSetChanged();
              }
            } else {
              Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
          }
          break;
        case R.id.indicator_repeat_box:
          // Each tap cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
          RepeatMode repeatMode = getRepeatMode();
          // Example: a stored ONE_TRACK becomes ALL_TRACKS and shows the repeating_all_songs
          // toast.
          switch(repeatMode) {
            case OFF:
              setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
              break;
            case ONE_TRACK:
              setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
              break;
            case ALL_TRACKS:
              setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
              break;
            default:
              break;
          }
          break;
        case R.id.indicator_shuffle_box:
          // Any order other than SEQUENTIAL counts as shuffle on, so the tap turns it off.
          if(getShuffleMode() == PlayOrder.SEQUENTIAL) {
            setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
          } else {
            setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
          }
          break;
      }
    }
  } // onClick

  /**
   * The item ID is the list position set in onCreateContextMenu, and listOffset turns it into a
   * playlist index. Every known group marks the item handled even when nothing happens, so it
   * never falls through to super.
   */
  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    boolean handled = false;
    Intent intent = null;
    Intent shareIntent;
    AudioItem audioItem;
    String trackText;
    int index;

    // onCreateContextMenu stored the raw list position, so listOffset is added back here. With an
    // offset of 0 the position is the index.
    index = item.getItemId();
    // An ID of -1 skips dispatch and leaves the item to super.
    if(index != -1) {
      index += listOffset;
      switch(item.getGroupId()) {
        case RINGTONE_GROUP_ID:
          handled = true;
          if(showRingtoneOption) {
            setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
          }
          break;
        case NOTIFICATION_GROUP_ID:
          handled = true;
          if(showNotificationOption) {
            setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
          }
          break;
        case ALARM_TONE_GROUP_ID:
          handled = true;
          if(showAlarmOption) {
            setAsRingtone(index, RingtoneManager.TYPE_ALARM);
          }
          break;
        case SHARE_GROUP_ID:
          handled = true;
          if(showShareOption) {
            shareIntent = null;
            if(playlist != null) {
              audioItem = playlist.getItem(index);
              if(audioItem != null) {
                trackText = buildNowPlayingText(audioItem);
                if(trackText.length() == 0) {
                  trackText = getString(R.string.listening_to, ActivityHelper.getAppName(this, lastPlaylistIndex));
                }
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, trackText);
              } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
              }
            } else {
              Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
            if(shareIntent != null) {
              // The plain ACTION_SEND intent is started without a chooser.
              startActivity(shareIntent);
            }
          }
          break;
        case TRACK_INFO_GROUP_ID:
          handled = true;
          if(playlist != null) {
            audioItem = playlist.getItem(index);
            if(audioItem != null) {
              audioItem.getType().isLive();
              // Must be set before showDialog, because onPrepareDialog reads it to choose the
              // fetch.
              trackInfoItem = audioItem;
              // The fetch itself starts in onPrepareDialog, which reads trackInfoItem.
              showDialog(DIALOG_PREPARING_TRACK_INFO_ID);
            }
          }
          break;
        // Cache and download differ only in the autoplay flag. Without a bound cache service, the
        // same request goes by intent to AudioCacheService.
        case CACHE_ITEM_GROUP_ID:
          handled = true;
          if(playlist != null) {
            audioItem = playlist.getItem(index);
            if((audioItem != null) && audioItem.isCacheable() && !audioItem.getType().isLive()) {
              if(cacheService != null) {
                // Live and non-cacheable items are skipped silently, with no toast.
                cacheService.download(audioItem.getUri(), false, true);
              } else {
                intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                  null, getApplicationContext(), AudioCacheService.class);
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                startService(intent);
              }
            }
          }
          break;
        case DOWNLOAD_ITEM_GROUP_ID:
          handled = true;
          if(playlist != null) {
            audioItem = playlist.getItem(index);
            if((audioItem != null) && audioItem.isCacheable() && !audioItem.getType().isLive()) {
              if(cacheService != null) {
                cacheService.download(audioItem.getUri(), false, false);
              } else {
                intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                  null, getApplicationContext(), AudioCacheService.class);
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                startService(intent);
              }
            }
          }
          break;
        case CANCEL_DOWNLOAD_GROUP_ID:
          handled = true;
          // Cancelling needs the bound cache service; without it nothing happens.
          if((playlist != null) && (cacheService != null)) {
            audioItem = playlist.getItem(index);
            if(audioItem != null) {
              cacheService.cancelDownload(audioItem.getUri());
            }
          }
          break;
        case PLAY_TRACK_GROUP_ID:
          handled = true;
          // Play and play now both go through playTrack and behave the same.
          playTrack(index);
          break;
        case PLAY_NOW_GROUP_ID:
          handled = true;
          playTrack(index);
          break;
        case PAUSE_TRACK_GROUP_ID:
          handled = true;
          if((audioService != null) && (playlist != null)) {
            // Pause and stop apply only when the chosen row is the track the service is on in this
            // playlist.
            if(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
              audioService.clearPending();
              audioService.setPendingPlay(false);
              startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
            }
          }
          break;
        case STOP_TRACK_GROUP_ID:
          handled = true;
          if((audioService != null) && (playlist != null)) {
            if(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
              audioService.clearPending();
              audioService.setPendingPlay(false);
              startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
          }
          break;
        // When the row is the service's current track, restart seeks to 0 and also clears the
        // saved progress in the cache service. For any other row, only the saved progress is
        // cleared. The list is redrawn only if something was reset.
        case RESTART_TRACK_GROUP_ID:
          handled = true;
          if((audioService != null) && (playlist != null)) {
            boolean progressReset;
            if(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
              audioService.clearPending();
              audioService.setPendingPlay(false);
              // seekTo(0) restarts the current track in place, with no new play intent.
              audioService.seekTo(0);
              if(cacheService != null) {
                // Saved progress is keyed by the item's path, which is reset to 0.
                cacheService.setProgress(playlist.getUri(index), 0);
              }
              progressReset = true;
            } else if(cacheService != null) {
              cacheService.setProgress(playlist.getUri(index), 0);
              progressReset = true;
            } else {
              progressReset = false;
            }
            if(progressReset) {
              BaseAdapter adapter = (BaseAdapter)getListAdapter();
              if(adapter != null) {
                adapter.notifyDataSetChanged();
              }
            }
          }
          break;
        case DELETE_ITEM_GROUP_ID:
          handled = true;
          if(playlist != null) {
            audioItem = playlist.getItem(index);
            if(audioItem != null) {
              if(cacheService != null) {
                cacheService.deleteItem(audioItem.getUri());
              } else {
                intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
                  null, getApplicationContext(), AudioCacheService.class);
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                startService(intent);
              }
            }
          }
          break;
      }
    }
    // super handles an ID of -1 and any group not listed above.
    return handled || super.onContextItemSelected(item);
  }

  /**
   * The controls stub is inflated before any control is looked up. Saved state is read before the
   * playlist load is chosen, since the max age depends on the track info flags.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    Display display;
    View frosting;
    boolean gettingTrackInfo;

    super.onCreate(savedInstanceState);
    // Must run before the stub and controls below are looked up.
    setContentView(R.layout.audio_list);

    ViewStub musicControlsStub = (ViewStub)findViewById(R.id.music_controls);
    if(musicControlsStub != null) {
      musicControlsStub.setLayoutResource(R.layout.music_controls);
      // With NO_ID the inflated layout keeps its own ID instead of taking the stub's.
      musicControlsStub.setInflatedId(View.NO_ID);
      View musicControls = musicControlsStub.inflate();
      if(musicControls == null) {
        // If nothing is inflated the stub is hidden, and later lookups of the controls return
        // null, which every control method checks.
        musicControlsStub.setVisibility(View.GONE);
      } else {
        TextView titleText = (TextView)musicControls.findViewById(R.id.track_title);
        if(titleText != null) {
          try {
            // An unparsable colour leaves the layout's colour unchanged.
            titleText.setTextColor(ColorParser.parseColor("#bebebe"));
          } catch(IllegalArgumentException e) {
          }
        }
      }
    }

    // Play and pause are cached in their fields now; prev, next and the two boxes only get this
    // activity as listener.
    if(playButton == null) {
      playButton = (ImageButton)findViewById(R.id.play);
    }
    if(playButton != null) {
      playButton.setOnClickListener(this);
    }
    if(pauseButton == null) {
      pauseButton = (ImageButton)findViewById(R.id.pause);
    }
    if(pauseButton != null) {
      pauseButton.setOnClickListener(this);
    }
    ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
    if(prevButton != null) {
      prevButton.setOnClickListener(this);
    }
    ImageButton nextButton = (ImageButton)findViewById(R.id.next);
    if(nextButton != null) {
      nextButton.setOnClickListener(this);
    }

    View shuffleBox = findViewById(R.id.indicator_shuffle_box);
    if(shuffleBox != null) {
      shuffleBox.setOnClickListener(this);
    }
    View repeatBox = findViewById(R.id.indicator_repeat_box);
    if(repeatBox != null) {
      repeatBox.setOnClickListener(this);
    }

    if(lastPlaylistIndex == -1) {
      // lastPlaylistIndex is -1 on every new instance, so this always runs, and the value then
      // styles the action bar.
      lastPlaylistIndex = ActivityHelper.getThemeId(this);
    }
    ActionBar ab = getSupportActionBar();
    if(ab != null) {
      ActivityHelper.setupActionBar(ab, false, metadataHelper.shouldUseHomeAsUp(this, "list"));
      ActivityHelper.applyTheme(this, ab, lastPlaylistIndex);
    }

    ListView listView = getListView();
    // Long-pressing a row now calls onCreateContextMenu.
    registerForContextMenu(listView);

    backgroundImage = (ImageView)findViewById(R.id.background_image);
    if(backgroundImage != null) {
      ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158698_background_image);
    }

    frosting = findViewById(R.id.background_frosting);
    if(frosting != null) {
      // ARGB 0x7f333333: alpha 0x7f, 127 of 255 or about half, over gray 0x33.
      frosting.setBackgroundColor(0x7f333333);
    }

    if(savedInstanceState != null) {
      showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
      lastErrorMessage = savedInstanceState.getString("LastBad7Html");
      trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
      // Track info counts as in progress if a fetch was pending or the dialog was showing.
      gettingTrackInfo = (trackInfoItem != null) ? true : showingTrackInfo;
      infoTitle = savedInstanceState.getString("TrackInfoTitle");
      infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
      infoArtist = savedInstanceState.getString("TrackInfoArtist");
      infoYear = savedInstanceState.getString("TrackInfoYear");
      infoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
      infoNote = savedInstanceState.getString("TrackInfoDescription");
      trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
      statusText = savedInstanceState.getString("StatusText");
      if(statusText != null) {
        // Restores the title line before any broadcast arrives.
        setTrackTitleText(statusText);
      }

      showRefreshProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
      refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
      playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
    } else {
      gettingTrackInfo = false;
    }

    // Example: after a rotation the bundle is not null, so firstLoad is false and restoreListState
    // never auto-plays.
    firstLoad = (savedInstanceState == null);
    // With the manager idle, a ready playlist is loaded asynchronously from JSON. Otherwise a
    // playlist is built right away from the resource arrays and shown.
    if(!Audio158698_PlaylistManager.isLoadingOrExpanding(this)) {
      // isExpandable checks the track types and files arrays, and its result picks between the
      // manager and a direct build.
      playlistExpandable = Playlist.isExpandable(
        this, R.array.Audio158698_track_types, R.array.Audio158698_track_files
      );
      if(playlistExpandable) {
        // The refresh item is offered only for expandable playlists.
        refreshActionNeeded = true;
        // While track info is shown or being fetched, reload without a max age
        loadPlaylist((!showingTrackInfo && !gettingTrackInfo) ? METADATA_MAX_AGE_IN_MS : 0L);
      } else {
        // A non-expandable list is built at once with its tracks, so no broadcast is awaited and
        // the list is attached right away.
        playlist = new PlaylistExpander(this)
          .setFolder("Audio158698/playlist_628928_643747_158698")
          .addTracks(this,
                        R.array.Audio158698_track_files,
                        R.array.Audio158698_track_titles,
                        R.array.Audio158698_track_descriptions,
                        R.array.Audio158698_track_types)
          .setLoadMode(PlaylistLoadMode.AUTOMATIC)
          .setPlayOrder(getShuffleMode())
          .setRepeatMode(getRepeatMode())
          .setOwner(getClass().getName())
          .build();
        restoreListState(listView);
      }
    } else {
        // A load is already running. Flags are recomputed only on a fresh start, and the spinner
        // comes back if an expansion is in progress.
        if(savedInstanceState == null) {
          // On recreation these flags were already read from the bundle, so they are not
          // recomputed.
          playlistExpandable = Playlist.isExpandable(
            this, R.array.Audio158698_track_types, R.array.Audio158698_track_files
          );
          refreshActionNeeded = playlistExpandable;
        }
        if(Audio158698_PlaylistManager.isExpanding(this)) {
          showRefreshAction();
        }
    }

    // Hardware volume keys adjust the music stream while this screen is in front.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
    ActivityHelper2.init(this);
    // Casts the WINDOW_SERVICE result to WindowManager, which is what the platform returns for
    // that name.
    display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    if (display != null) {
          lastRotationValue = display.getRotation();
    }

  } // onCreate

  /**
   * Items are added with the list position as their ID, which onContextItemSelected turns back
   * into a playlist index. An invalid index adds no items. The ringtone entry also requires
   * telephony.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    AdapterView.AdapterContextMenuInfo info;
    AudioItem item;
    int index;

    super.onCreateContextMenu(menu, view, menuInfo);
    // List views supply AdapterContextMenuInfo, which gives the long-pressed position.
    info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    // Example: position 2 with listOffset 0 is index 2. The item ID stays 2 and is offset again on
    // selection.
    index = info.position + listOffset;

    if((playlist != null) && playlist.isValidIndex(index)) {
      item = playlist.getItem(index);
      if(item != null) {
        // Only a non-null item gets its title and the track info entry. The other entries are
        // added either way.
        menu.setHeaderTitle(item.getTitle());
        menu.add(TRACK_INFO_GROUP_ID, info.position, 0, R.string.audio_context_menu_track_info);
      } else {
        menu.setHeaderTitle(R.string.audio_context_menu_title);
      }
      // The ringtone entry is hidden on devices without telephony, matching the refusal in
      // setAsRingtone.
      if(showRingtoneOption && isTelephonyAvailable()) {
        menu.add(RINGTONE_GROUP_ID, info.position, 0, R.string.audio_context_menu_ringtone);
      }
      if(showNotificationOption) {
        menu.add(NOTIFICATION_GROUP_ID, info.position, 0, R.string.audio_context_menu_notification_sound);
      }
      if(showAlarmOption) {
        menu.add(ALARM_TONE_GROUP_ID, info.position, 0, R.string.audio_context_menu_alarm_sound);
      }
      if(showShareOption) {
        menu.add(SHARE_GROUP_ID, info.position, 0, R.string.audio_context_menu_share);
      }
    }

  } // onCreateContextMenu

  /**
   * The framework creates each managed dialog once per ID and reuses it, while onPrepareDialog
   * fills in content each time. trackInfoView is kept because onPrepareDialog and
   * onSaveInstanceState read it.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    ProgressDialog pBar;

    switch(id) {
      case ABOUT_DIALOG_ID:
        dialog = AboutDialogBuilder.createAboutDialog(this);
        break;
      case DIALOG_TRACK_INFO_ID:
        // Inflated with no parent; setView makes the dialog its container.
        trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
        dialog = new AlertDialog.Builder(this)
          .setTitle(R.string.track_info_dialog_title)
          .setView(trackInfoView)
          .setPositiveButton(
            android.R.string.ok, new DismissClickListener(this)
          )
          .setOnCancelListener(new DismissCancelListener2(this))
          .create();
        break;
      case DIALOG_PREPARING_TRACK_INFO_ID:
        pBar = new ProgressDialog(this);
        dialog = pBar;
        pBar.setMessage(getString(R.string.getting_track_info));
        pBar.setIndeterminate(true);
        pBar.setOnCancelListener(new CancelTaskListener3(this));
        break;
      default:
        dialog = super.onCreateDialog(id);
        break;
    }
    return dialog;
  }

  /**
   * The share intent is built when the menu is created, so it reflects the track at that moment.
   * refreshMenuItem is kept only when a refresh action is needed, and a spinner requested earlier
   * is shown now.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem item;
    ShareActionProvider shareActionProvider;

    MenuInflater inflater = getSupportMenuInflater();
    // The audio menu is inflated before the default menu, so its items come first.
    inflater.inflate(R.menu.audio_list_options_menu, menu);
    if(showShareAction) {
      item = menu.findItem(R.id.share);
      if(item != null) {
        shareActionProvider = (ShareActionProvider)item.getActionProvider();
        if(shareActionProvider != null) {
          // The share provider keeps its history in share_history.xml.
          shareActionProvider.setShareHistoryFileName("share_history.xml");
          shareActionProvider.setShareIntent(createShareIntent());
        }
      }
    } else {
      menu.removeItem(R.id.share);
    }
    inflater.inflate(R.menu.default_options_menu, menu);
    if(refreshActionNeeded) {
      // When the item is removed, refreshMenuItem is null, so later spinner requests wait in
      // showRefreshProgress again.
      refreshMenuItem = menu.findItem(R.id.refresh);
      if(showRefreshProgress) {
        // showRefreshAction now finds the item and clears showRefreshProgress.
        showRefreshAction();
      }
    } else {
      refreshMenuItem = null;
      menu.removeItem(R.id.refresh);
    }
    return super.onCreateOptionsMenu(menu);
  } // onCreateOptionsMenu()

  /**
   * Cancels a pending track info fetch, interrupting it if running, and drops the service
   * reference.
   */
  @Override
  protected void onDestroy() {
    LifecycleHelper.onDestroy(this);
    super.onDestroy();

    AudioService temp = audioService;
    if(trackInfoLoadTask != null) {
      trackInfoLoadTask.cancel(true);
      trackInfoLoadTask = null;
    }
    trackInfoItem = null;
    audioService = null;
    // Release the background image
    if(backgroundImage != null) {
      // Both the image and the background are cleared, so the view no longer holds the loaded
      // drawable.
      backgroundImage.setImageDrawable(null);
      backgroundImage.setBackgroundDrawable(null);
      backgroundImage = null;
    }
  }

  /**
   * Positions that are negative after listOffset is added are ignored.
   */
  @Override
  protected void onListItemClick(ListView list, View view, int position, long id) {
    int playlistPosition;
    playlistPosition = position + listOffset;
    // Example: listOffset -1 and position 0 give -1, which is skipped.
    if(playlistPosition >= 0) {
      playTrack(playlistPosition);
    }
    super.onListItemClick(list, view, position, id);
  }

  /**
   * Refresh saves the scroll position first, so the expanded list reopens at the same place.
   * Repeat entries are handled only with a playlist; otherwise they fall through to the home-item
   * helper and super.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;

    handled = false;
    switch(item.getItemId()) {
      case R.id.stop:
        handled = true;
        if(audioService != null) {
          startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
        }
        break;
      case R.id.refresh:
        handled = true;
        saveListState();
        expandPlaylist();
        break;
      case R.id.share:
        handled = true;
        // Unlike the share provider's intent, this one is built when tapped, so it reflects the
        // current track.
        startActivity(createShareIntent());
        break;
      case R.id.shuffle_mode_on:
        // The shuffle entries pass null, so no toast is shown. They also leave handled false and
        // fall through to the helper and super.
        setShuffleMode(PlayOrder.SHUFFLE, null);
        break;
      case R.id.shuffle_mode_off:
        setShuffleMode(PlayOrder.SEQUENTIAL, null);
        break;
      case R.id.repeat_mode_off:
        if(playlist != null) {
          setRepeatMode(RepeatMode.OFF, null);
          handled = true;
        }
        break;
      case R.id.repeat_mode_single:
        if(playlist != null) {
          setRepeatMode(RepeatMode.ONE_TRACK, null);
          handled = true;
        }
        break;
      case R.id.repeat_mode_all:
        if(playlist != null) {
          setRepeatMode(RepeatMode.ALL_TRACKS, null);
          handled = true;
        }
        break;
      case R.id.goto_current_track:
        handled = true;
        if (playlist != null && playlist.getCurrentIndex() != -1) {
          // The playlist index is turned back into a list position by subtracting listOffset.
          getListView().setSelection(playlist.getCurrentIndex() - listOffset);
        } else {
          Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
        }
        break;
    }
    // The helper sees every item not handled above, including the shuffle entries.
    return handled || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
  }

  /**
   * The scroll position is saved on every pause, so restoreListState can return to it.
   */
  @Override
  protected void onPause() {
    LifecycleHelper.onPause(this);
    super.onPause();
    saveListState();
    configChanging = false;
  }

  /**
   * For the track info dialog, each optional field hides its heading, divider and text when empty,
   * and an empty title shows a placeholder. For the preparing dialog, this starts the fetch that
   * fills the track info, or posts an error runnable when no item is set.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    AudioItem item;
    ScrollView scrollView;
    TextView titleText;
    TextView artistText;
    TextView albumText;
    TextView yearText;
    TextView shoutcastText;
    TextView descriptionText;
    View artistHeading;
    View artistLine;
    View albumHeading;
    View albumLine;
    View yearHeading;
    View yearLine;
    View shoutcastHeading;
    View shoutcastLine;
    View descriptionHeading;
    View descriptionLine;
    super.onPrepareDialog(id, dialog);
    switch(id) {
      case DIALOG_TRACK_INFO_ID:
        // Content is filled only while the info is meant to be shown and the view exists.
        if(showingTrackInfo && trackInfoView != null) {
          titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
          if(titleText != null) {
            if((infoTitle != null) && (infoTitle.length() > 0)) {
              titleText.setText(infoTitle);
            } else {
              // Example: an infoTitle of null or "" shows the track_has_no_title text.
              titleText.setText(getString(R.string.track_has_no_title));
            }
          }
          artistHeading = trackInfoView.findViewById(R.id.artist_heading);
          artistLine = trackInfoView.findViewById(R.id.artist_line);
          artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
          if((infoArtist != null) && (infoArtist.length() > 0)) {
            if(artistHeading != null) {
              artistHeading.setVisibility(View.VISIBLE);
            }
            if(artistLine != null) {
              artistLine.setVisibility(View.VISIBLE);
            }
            if(artistText != null) {
              // Text is set only when the row is shown, so a hidden row keeps old text from an
              // earlier item.
              artistText.setText(infoArtist);
              artistText.setVisibility(View.VISIBLE);
            }
          } else {
            if(artistHeading != null) {
              artistHeading.setVisibility(View.GONE);
            }
            if(artistLine != null) {
              artistLine.setVisibility(View.GONE);
            }
            if(artistText != null) {
              artistText.setVisibility(View.GONE);
            }
          }
          albumHeading = trackInfoView.findViewById(R.id.album_heading);
          albumLine = trackInfoView.findViewById(R.id.album_line);
          albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
          if((infoAlbum != null) && (infoAlbum.length() > 0)) {
            if(albumHeading != null) {
              albumHeading.setVisibility(View.VISIBLE);
            }
            if(albumLine != null) {
              albumLine.setVisibility(View.VISIBLE);
            }
            if(albumText != null) {
              albumText.setText(infoAlbum);
              albumText.setVisibility(View.VISIBLE);
            }
          } else {
            if(albumHeading != null) {
              albumHeading.setVisibility(View.GONE);
            }
            if(albumLine != null) {
              albumLine.setVisibility(View.GONE);
            }
            if(albumText != null) {
              albumText.setVisibility(View.GONE);
            }
          }
          yearHeading = trackInfoView.findViewById(R.id.year_heading);
          yearLine = trackInfoView.findViewById(R.id.year_line);
          yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
          if((infoYear != null) && (infoYear.length() > 0)) {
            if(yearHeading != null) {
              yearHeading.setVisibility(View.VISIBLE);
            }
            if(yearLine != null) {
              yearLine.setVisibility(View.VISIBLE);
            }
            if(yearText != null) {
              yearText.setText(infoYear);
              yearText.setVisibility(View.VISIBLE);
            }
          } else {
            if(yearHeading != null) {
              yearHeading.setVisibility(View.GONE);
            }
            if(yearLine != null) {
              yearLine.setVisibility(View.GONE);
            }
            if(yearText != null) {
              yearText.setVisibility(View.GONE);
            }
          }
          shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
          shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
          shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
          if((infoShoutcast != null) && (infoShoutcast.length() > 0)) {
            if(shoutcastHeading != null) {
              shoutcastHeading.setVisibility(View.VISIBLE);
            }
            if(shoutcastLine != null) {
              shoutcastLine.setVisibility(View.VISIBLE);
            }
            if(shoutcastText != null) {
              shoutcastText.setText(infoShoutcast);
              shoutcastText.setVisibility(View.VISIBLE);
            }
          } else {
            if(shoutcastHeading != null) {
              shoutcastHeading.setVisibility(View.GONE);
            }
            if(shoutcastLine != null) {
              shoutcastLine.setVisibility(View.GONE);
            }
            if(shoutcastText != null) {
              shoutcastText.setVisibility(View.GONE);
            }
          }
          descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
          descriptionLine = trackInfoView.findViewById(R.id.description_line);
          descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
          if((infoNote != null) && (infoNote.length() > 0)) {
            if(descriptionHeading != null) {
              descriptionHeading.setVisibility(View.VISIBLE);
            }
            if(descriptionLine != null) {
              descriptionLine.setVisibility(View.VISIBLE);
            }
            if(descriptionText != null) {
              descriptionText.setText(infoNote);
              descriptionText.setVisibility(View.VISIBLE);
              // The scroll is restored only when a description exists; without one,
              // trackInfoScrollY is not applied.
              scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
              if(scrollView != null) {
                // Posted so the scroll is applied after the new text is laid out.
                scrollView.post(new ScrollRunnable2(this, scrollView));
              }
            }
          } else {
            if(descriptionHeading != null) {
              descriptionHeading.setVisibility(View.GONE);
            }
            if(descriptionLine != null) {
              descriptionLine.setVisibility(View.GONE);
            }
            if(descriptionText != null) {
              descriptionText.setVisibility(View.GONE);
            }
          }
        }
        break;
      case DIALOG_PREPARING_TRACK_INFO_ID:
        // The pending item is read into a local before the fields are rewritten below.
        item = trackInfoItem;
        if(item != null) {
          if(item.getType().isLive()) {
            // A stream is fetched only when its path differs from lastErrorMessage; otherwise empty
            // metadata is shown at once.
            if(isNewHtml(item.getUri())) {
              // Assigning the item back keeps the pending marker set while the task runs.
              trackInfoItem = item;
              TrackLoadCallback2 listener = new TrackLoadCallback2(this, item);
              MetadataFetchTask task = new MetadataFetchTask(listener);
              // Stored before execute so onDestroy can cancel it.
              trackInfoLoadTask = task;
              task.execute(item.getUri());
            } else {
              // showTrackInfo clears the pending item and task even though no task ran.
              showTrackInfo(item, StreamMetadata.empty());
            }
          } else {
            trackInfoItem = item;
            TrackInfoCallback6 listener = new TrackInfoCallback6(this, item);
            // Assets are opened from the playlist folder: folder "music" and path "a.mp3" give
            // "music/a.mp3". An empty folder uses the path alone.
            if(item.isAsset()) {
              MetadataLoadTask task = new MetadataLoadTask(listener);
              trackInfoLoadTask = task;
              try {
                String path = item.getUri();
                // Without a playlist, the same folder that expandPlaylist and onCreate use is
                // assumed.
                String audioFolder = (playlist != null) ? playlist.getFolder()
                  : "Audio158698/playlist_628928_643747_158698";
                if((audioFolder != null) && !"".equals(audioFolder)) {
                  path = audioFolder + "/" + path;
                }
                // openFd throws for a missing asset or one stored compressed, which lands in the
                // catch below.
                task.execute(getAssets().openFd(path));
              } catch(IOException e) {
                // On failure the pending state is cleared before posting, so no fetch is recorded
                // as running.
                e.printStackTrace();
                trackInfoLoadTask = null;
                trackInfoItem = null;
                if(uiHandler != null) {
                  // The runnable gets only the item, with no metadata result.
                  uiHandler.post(new ApplyTrackInfoRunnable(this, item));
                }
              }
            } else {
              // Other non-stream items are read from their path by StreamMetadataTask.
              StreamMetadataTask task = new StreamMetadataTask(listener);
              trackInfoLoadTask = task;
              task.execute(item.getUri());
            }
          }
        } else {
          if(uiHandler != null) {
            // With no pending item, for example after a recreation whose bundle had no
            // GettingTrackInfo, an error runnable is posted.
            uiHandler.post(new TrackInfoErrorRunnable6(this));
          }
        }
        break;
    }
  } // onPrepareDialog

  /**
   * Checks the radio entries matching the stored modes each time the menu opens.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem item;

    item = menu.findItem(R.id.shuffle_mode);
    if(item != null) {
      SubMenu submenu = item.getSubMenu();
      if(submenu != null) {
        // Any order other than SEQUENTIAL checks the shuffle-on entry.
        item = submenu.findItem(
          (getShuffleMode() == PlayOrder.SEQUENTIAL)
            ? R.id.shuffle_mode_off
            : R.id.shuffle_mode_on
        );
        if(item != null) {
          item.setChecked(true);
        }
      }
    }
    item = menu.findItem(R.id.repeat_mode);
    if(item != null) {
      SubMenu submenu = item.getSubMenu();
      if(submenu != null) {
        int itemId;
        RepeatMode repeatMode = getRepeatMode();
        switch(repeatMode) {
          case OFF:
            itemId = R.id.repeat_mode_off;
            break;
          case ONE_TRACK:
            itemId = R.id.repeat_mode_single;
            break;
          case ALL_TRACKS:
            itemId = R.id.repeat_mode_all;
            break;
          default:
            itemId = R.id.repeat_mode_off;
            break;
        }
        item = submenu.findItem(itemId);
        if(item != null) {
          item.setChecked(true);
        }
      }
    }
    return super.onPrepareOptionsMenu(menu);
  } // onPrepareOptionsMenu()

  /**
   * Applies only to an expandable playlist. A manager status of EXPANDED expands again and SAVED
   * reloads with the one-day max age; other states do nothing.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    PlaylistStatus status;
    // A non-expandable playlist was built directly in onCreate and is not reloaded here.
    if(playlistExpandable) {
      LifecycleHelper.onRestart();
      // Example: a SAVED status after onStop's save leads to a JSON reload. Any status other than
      // EXPANDED or SAVED leaves the list as it is.
      status = Audio158698_PlaylistManager.getStatus(this);
      if(status == PlaylistStatus.EXPANDED) {
        expandPlaylist();
      } else if(status == PlaylistStatus.SAVED) {
        loadPlaylist(METADATA_MAX_AGE_IN_MS);
      }
    }
  }

  /**
   * The list state is held until onResume, so it is applied there, after onCreate, and only once.
   */
  @Override
  protected void onRestoreInstanceState(Bundle state) {
    super.onRestoreInstanceState(state);
    listState = state.getParcelable("listState");
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(listState != null) {
      getListView().onRestoreInstanceState(listState);
      listState = null;
    }
    LifecycleHelper.onResume(this);
  }

  /**
   * Marks a configuration change; onPause clears the flag again.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    configChanging = true;
    return super.onRetainNonConfigurationInstance();
  }

  /**
   * Keys must match those read in onCreate. GettingTrackInfo is written only while a fetch is
   * pending, and the dialog's scroll only while it shows.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The field keeps the saved state too, so a later onResume of this same instance applies it.
    listState = getListView().onSaveInstanceState();
    outState.putParcelable("listState", listState);
    if(trackInfoItem != null) {
      outState.putParcelable("GettingTrackInfo", trackInfoItem);
    }
    outState.putString("LastBad7Html", lastErrorMessage);
    outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
    if(showingTrackInfo && trackInfoView != null) {
      View scrollView = trackInfoView.findViewById(R.id.scrollview);
      if(scrollView != null) {
        // The live scroll offset replaces the field, so the dialog can reopen at the same place
        // after recreation.
        trackInfoScrollY = scrollView.getScrollY();
        outState.putInt("TrackInfoScrollY", trackInfoScrollY);
      }
    }
    outState.putString("TrackInfoTitle", infoTitle);
    outState.putString("TrackInfoAlbum", infoAlbum);
    outState.putString("TrackInfoArtist", infoArtist);
    outState.putString("TrackInfoYear", infoYear);
    outState.putString("TrackInfoShoutcast", infoShoutcast);
    outState.putString("TrackInfoDescription", infoNote);

    outState.putBoolean("StartProgressWhenActionReady", showRefreshProgress);
    outState.putBoolean("NeedRefreshAction", refreshActionNeeded);
    outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
    outState.putString("StatusText", statusText);
  } // onSaveInstanceState

  /**
   * Binds to AudioService once per start and registers the three receivers, each null-checked so
   * it is never registered twice. It then refreshes the seek bar. onStop undoes all of this.
   */
  @Override
  protected void onStart() {
    Intent intent;

    super.onStart();
    LifecycleHelper.onStart(this);
    ActivityHelper.updateActionBar(getSupportActionBar(), lastPlaylistIndex);

    playerType = PodcastPreferences.getPlayerType(this);

    // Both services are bound under one guard, and the cache binding has no flag of its own.
    if(!serviceConnected && !serviceBindRequested) {
      serviceBindRequested = true;
      intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this,
        AudioService.class);
      // PLAYER_TYPE 0 is also what the play button sends.
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
      // BIND_AUTO_CREATE creates AudioService if it is not running, and the START action travels
      // with the bind intent.
      bindService(intent, playerConnection, BIND_AUTO_CREATE);
      bindService(new Intent(this, AudioCacheService.class), playlistConnection, BIND_AUTO_CREATE);
    }

    if(audioServiceReceiver == null) {
      IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      audioServiceReceiver = new Audio158698$AudioServiceReceiver(this);
      if(audioServiceReceiver != null) {
        registerReceiver(audioServiceReceiver, filter);
      }
    }

    if(ringtoneReceiver == null) {
      IntentFilter filter = new IntentFilter(
        "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      ringtoneReceiver = new Audio158698$SetRingtoneReceiver(this);
      if(ringtoneReceiver != null) {
        registerReceiver(ringtoneReceiver, filter);
      }
    }

    if(playlistManagerReceiver == null) {
      IntentFilter filter = new IntentFilter(
        "com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.broadcast.PLAYLIST_LOADED");
      filter.addAction(
        "com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      filter.addAction(
        "com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.broadcast.PLAYLIST_SAVED");
      filter.addAction(
        "com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      playlistManagerReceiver = new Audio158698$PlaylistManagerReceiver(this);
      if(playlistManagerReceiver != null) {
        registerReceiver(playlistManagerReceiver, filter);
      }
    }

    // Runs after binding is only requested, so until the service is connected this merely disables
    // the bar.
    updateSeekBar();
  } // onStart

  /**
   * Saves an expandable playlist unless a save is already running, cancels loading, unbinds,
   * unregisters the receivers and drops view references. Unbinding also clears
   * serviceBindRequested, so the next onStart binds again.
   */
  @Override
  protected void onStop() {
    super.onStop();

    // No save is requested while the manager reports saving or expanding.
    if(playlistExpandable && (Audio158698_PlaylistManager.isSavingOrExpanding(this) == false)) {
      savePlaylist();
    }

    if(loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }

    // One flag controls both unbinds, so the cache connection is released together with the
    // player's.
    if(serviceConnected) {
      unbindService(playerConnection);
      unbindService(playlistConnection);
      serviceConnected = false;
      serviceBindRequested = false;
    }

    if(audioServiceReceiver != null) {
      unregisterReceiver(audioServiceReceiver);
      audioServiceReceiver = null;
    }
    if(ringtoneReceiver != null) {
      unregisterReceiver(ringtoneReceiver);
      ringtoneReceiver = null;
    }
    if(playlistManagerReceiver != null) {
      unregisterReceiver(playlistManagerReceiver);
      playlistManagerReceiver = null;
    }

    // Clear out references to GUI elements.
    trackTitleView = null;

    // seekBar and trackTitleView are looked up again on next use, while the two time views keep
    // their references.
    seekBar = null;

    // Also drops a spinner still waiting for the menu.
    hideRefreshAction();

    LifecycleHelper.onStop(this);
  } // onStop

  @Override
  protected void onUserLeaveHint() {
    AudioService service = audioService;
  }
}
