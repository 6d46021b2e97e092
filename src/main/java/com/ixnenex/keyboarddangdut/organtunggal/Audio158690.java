/*
 * A list screen that shows a bundled audio playlist and drives playback through a bound
 * AudioService and an AudioCacheService. onCreate builds the controls, then either asks
 * Audio158690_PlaylistManager to load or expand a saved playlist, or builds the playlist directly
 * from resource arrays; the three receivers registered in onStart pass results and playback events
 * back into the package-visible fields. Buttons, row clicks and menus first hand this playlist to
 * the service, then send it intents built from its action strings. onStart binds both services and
 * registers the receivers, and onStop saves, unbinds and unregisters, so those fields are valid
 * only between the two calls. Repeat mode and play order are kept in a named SharedPreferences
 * file, and the list scroll position in the activity's own preferences.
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

public class Audio158690 extends SherlockListActivity implements View.OnClickListener {
  // Context menu group IDs:
  private static final int CONTEXT_RINGTONE = 1;
  /**
   * These are the group argument of menu.add; the item id holds the row's visible index, and
   * onContextItemSelected adds listOffset to it.
   */
  private static final int CONTEXT_NOTIFICATION_SOUND = 2;
  private static final int CONTEXT_ALARM_SOUND = 3;
  private static final int CONTEXT_SHARE = 4;
  private static final int CONTEXT_INFO = 6;
  private static final int CONTEXT_CACHE = 11;
  private static final int CONTEXT_DOWNLOAD = 12;
  private static final int CONTEXT_CANCEL = 13;
  private static final int CONTEXT_PLAY_NOW = 14;
  private static final int CONTEXT_PLAY = 15;
  private static final int CONTEXT_PAUSE = 16;
  private static final int CONTEXT_STOP = 17;
  private static final int CONTEXT_RESUME = 18;
  private static final int CONTEXT_DELETE = 19;

  // Dialog IDs:
  private static final int ABOUT = 0;
  /**
   * Passed to showDialog: onCreateDialog builds the dialog for each id once, and onPrepareDialog
   * fills it before each showing.
   */
  private static final int AUDIO_TRACK_INFO = 2;
  private static final int GETTING_TRACK_INFO = 3;

  /**
   * 86,400,000 ms = 24 × 60 × 60 × 1000, a one-day limit sent as MAX_AGE_MILLISECS when loading
   * the saved playlist; onCreate sends 0 instead while track info is being restored.
   */
  private static final long MAX_PLAYLIST_AGE = 86400000L;

  /**
   * Holds REPEAT_MODE and PLAYLIST_MODE; the list position is stored separately through
   * getPreferences.
   */
  private static final String PREF_NAME = "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity";

  /**
   * Cleared in onDestroy, and null until the connection is made; most uses are guarded by a null
   * check or by isPlaylistActive, because clicks and broadcasts can arrive before binding.
   */
  AudioService audioService;
  private Audio158690$PlaylistManagerReceiver playlistReceiver;
  private Audio158690$AudioServiceReceiver audioServiceReceiver;
  /**
   * Together with serviceBinding, keeps onStart from binding audioConnection twice; onStop clears
   * both after unbinding.
   */
  boolean serviceBound = false;

  /**
   * The background pass that refreshes the rows' cache states; updateCacheStates replaces it and
   * onStop cancels it.
   */
  private CacheSyncTask3 cacheSyncTask;
  /**
   * Inflated in onCreateDialog for AUDIO_TRACK_INFO and filled by onPrepareDialog from the
   * trackInfo strings.
   */
  private View trackInfoView;
  /**
   * The track-info dialog's text and scroll offset go into the instance-state bundle and are read
   * back in onCreate, so the dialog keeps its contents when the activity is recreated.
   */
  int trackInfoScrollY;
  String trackInfoTitle;
  String trackInfoAlbum;
  String trackInfoArtist;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoDescription;
  boolean showingTrackInfo;
  /**
   * The item whose info is being fetched; a non-null value in the saved state makes onCreate
   * request a playlist with maximum age 0.
   */
  AudioItem trackInfoItem;
  /**
   * The running metadata task; onDestroy cancels it.
   */
  TrackInfoTask trackInfoTask;
  /**
   * Compared against a live item's URI by differsFromLastHtml: a match skips the fetch and posts
   * empty metadata. volatile makes a write from any thread visible to the main thread.
   */
  volatile String lastBadHtml;

  /**
   * Used by onStart and playTrack to bind AudioService and by onStop to unbind it.
   */
  private ServiceConnection audioConnection = new AudioServiceConnection5(this);

  /**
   * Set when showExpandingProgress runs before the refresh menu item exists; onCreateOptionsMenu
   * then starts the spinner.
   */
  private boolean startProgressWhenReady;

  /**
   * Decides whether the options menu keeps the refresh item.
   */
  private boolean needRefreshAction;

  /**
   * True when the resource track arrays call for expansion by the playlist manager; it gates
   * loading in onCreate, reloading in onRestart and saving in onStop.
   */
  private boolean playlistExpandable;

  /**
   * True from onRetainNonConfigurationInstance until the next onPause.
   */
  private boolean retaining;

  /**
   * Scroll state carried from onRestoreInstanceState to onResume, then dropped after it is
   * applied.
   */
  private Parcelable listState;

  /**
   * The refresh item whose action view becomes the spinner; null when the menu has no refresh item
   * or has not been built yet.
   */
  private MenuItem refreshItem;

  /**
   * The playlist shown in the list; it may be a different object from the service's playlist, and
   * isPlaylistActive compares the two.
   */
  Playlist playlist;
  PlaylistLoader playlistLoader;

  /**
   * Looked up again on each refreshSeekBar and nulled in onStop.
   */
  SeekBar seekBar;

  /**
   * Looked up lazily on first use. playTrack and onStop null it, so the next refreshSeekBar
   * reloads the title from the service.
   */
  private TextView trackTitleView;
  TextView timeCurrentView;
  private TextView timeTotalView;

  private ImageView backgroundImage;

  private ImageButton playButton;
  private ImageButton pauseButton;

  /**
   * Switches for the alarm, share, ringtone and notification context-menu entries and their
   * handlers; all four start enabled.
   */
  private boolean alarmEnabled = true;

  private boolean shareEnabled = true;

  private boolean ringtoneEnabled = true;

  private boolean notificationEnabled = true;

  /**
   * The last text passed to setTrackTitle. It is kept across recreation, and the receiver compares
   * it with the no-track string.
   */
  String statusText;

  private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();

  /**
   * Null until the cache connection is made; while it is null, cache actions are sent as intents
   * to AudioCacheService instead.
   */
  AudioCacheService audioCacheService;
  private ServiceConnection cacheConnection = new AudioCacheConnection(this);

  /**
   * Added to a visible row index to get a playlist position, and subtracted again when scrolling
   * to the current track.
   */
  private int listOffset;

  /**
   * -1 until onCreate resolves it through ActivityHelper.getThemeId; a value already set is kept.
   */
  int themeId = -1;

  /**
   * Read again from PodcastPreferences in each onStart.
   */
  private PlayerType playerType = PlayerType.STREAM;

  /**
   * The display rotation recorded at the end of onCreate; it stays -1 if there is no display.
   */
  private int rotation = -1;

  static boolean enabled = true;

  boolean active = false;

  /**
   * Created on the main thread with the activity, so runnables posted to it run there; it is used
   * to deliver track-info results and errors.
   */
  private final Handler handler = new Handler();

  @Override
  public void onBackPressed() {
    LifecycleHelper.onBackPressed(this);
    super.onBackPressed();
  }

  /**
   * A single toast reused by showToast, so a new message replaces the visible one instead of
   * queueing another toast.
   */
  private Toast toast = null;

  /**
   * onStart binds cacheConnection only while this is false; onStop unbinds and clears it when it
   * is true.
   */
  boolean ready;

  private boolean showShareMenu = true;

  /**
   * True from the moment onStart or playTrack requests the bind until onStop unbinds.
   */
  private boolean serviceBinding = false;
  
  /**
   * Drives the blinking time display while playback is paused, through startBlinking and
   * stopBlinking.
   */
  LoadingIndicator loadingIndicator = new LoadingIndicator(new BlinkRunnable10(this));

  private Audio158690$SetRingtoneReceiver ringtoneReceiver;

  /**
   * Asks SetRingtoneService to install a playlist row as a ringtone, notification or alarm sound.
   * The checks run in this order: external storage mounted, playlist present, valid index, not a
   * live stream, and for TYPE_RINGTONE a device with telephony. Each failure shows a toast and
   * sends nothing. The service receives the item, the playlist folder and the RingtoneManager
   * type.
   */
  private void setAsSound(int position, int ringtoneType) {
    String storageState = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(storageState)) {
      if (playlist != null) {
        AudioItem selectedItem = null;
        // An out-of-range position leaves selectedItem null, which leads to the could-not-get-item
        // toast.
        if (playlist.isValidIndex(position)) selectedItem = playlist.getItem(position);
        if (selectedItem != null) {
          if (selectedItem.getType().isLive()) {
            Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream,
                                                ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
            return;
          }
          if (!isPhone() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
          }
          Intent msg = new Intent(this, SetRingtoneService.class);
          msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", selectedItem);
          msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
          msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
          startService(msg);
        }
        else Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
      }
      else Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
    }
    else Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage,
                                             ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
  }

  /**
   * Asks the playlist manager to load the saved JSON playlist, accepting it only within
   * maxPlaylistAge milliseconds; PlaylistManagerReceiver gets the answer as PLAYLIST_LOADED or
   * PLAYLIST_NOT_LOADED.
   */
  private void loadPlaylist(long maxPlaylistAge) {
    Intent msg = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.action.LOAD",
                            null, this, Audio158690_PlaylistManager.class);
    msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158690_playlist.json");
    msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxPlaylistAge);
    startService(msg);
  }

  /**
   * Binds the playlist to the list, restores the saved scroll position and may start playback. The
   * adapter is created once and afterwards only pointed at the new playlist. A null list does
   * nothing at all.
   */
  void updateList(ListView list) {
    if (list != null) {
      if (getListAdapter() == null)
        setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158690));
      else {
        PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
        if (adapter != null) adapter.setPlaylist(playlist);
      }

      // saveListPosition writes listIndex and listTop; if they are missing, 0 and 0 put the list
      // at its top.
      SharedPreferences db = getPreferences(MODE_PRIVATE);
      if (db != null) {
        int listIndex = db.getInt("listIndex", 0);
        int listTop = db.getInt("listTop", 0);
        getListView().setSelectionFromTop(listIndex, listTop);
      }

      // Autoplay happens only when syncPending is set. Track 0 starts if the service always
      // autoplays, or if it autoplays new playlists and is not already playing this one. Clearing
      // the flag makes this fire once per request.
      if (syncPending && (playlist != null) && (audioService != null)) {
        boolean currentTrack = playlist.isSamePlaylist(audioService.getPlaylist());
        if (audioService.shouldAlwaysAutoPlay()
            || (audioService.shouldAutoPlayNewPlaylist()
                && !currentTrack)) {
          playTrack(0);
        }
        syncPending = false;
      }
      // Each list update starts a new cache-state pass, which cancels any pass still running.
      updateCacheStates();
    }
  }

  /**
   * Clears the in-flight task and item first, so the next GETTING_TRACK_INFO preparation starts
   * fresh; the result is handed to TrackInfoApplyRunnable on the handler's thread.
   */
  void postTrackInfo(AudioItem item, StreamMetadata md) {
    trackInfoTask = null;
    trackInfoItem = null;

    if (handler != null) handler.post(new TrackInfoApplyRunnable(this, item, md));
  }

  /**
   * Fills the trackInfo strings for the dialog. With real metadata, the stream's song title
   * follows the item title after a blank line, for example "Radio", blank line, "Song". The
   * SHOUTcast text then lists status, current and unique listeners, peak, max and bitrate, one per
   * line. With null or the empty singleton, only the item title is used and the SHOUTcast text is
   * blank. Artist, album and year are cleared in both cases, so those dialog rows are hidden.
   */
  void applyTrackInfo(AudioItem item, StreamMetadata md) {
    if ((md != null) && (md != StreamMetadata.empty())) {
      String newline = System.getProperty("line.separator");
      if (md.getSongTitle().length() > 0)
        trackInfoTitle = item.getTitle() + newline + newline + md.getSongTitle();
      else
        trackInfoTitle = item.getTitle();

      trackInfoShoutcast = new StringBuilder()
          .append(md.getStatus() != 0
                  ? getString(R.string.metadata_status_online)
                  : getString(R.string.metadata_status_offline))
          .append(newline)
          .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(md.getCurrentListeners()),
                            Integer.valueOf(md.getUniqueListeners())))
          .append(newline)
          .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(md.getPeakListeners())))
          .append(newline)
          .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(md.getMaxListeners())))
          .append(newline)
          .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(md.getBitrate())))
          .toString();
    }
    else {
      trackInfoTitle = item.getTitle();
      trackInfoShoutcast = "";
    }
    trackInfoArtist = "";
    trackInfoAlbum = "";
    trackInfoYear = "";
    trackInfoDescription = item.getDescription();
  }

  /**
   * True only when the cache service is bound, the URI is non-empty and a file exists at its local
   * cache path; with no bound cache service the answer is false.
   */
  boolean isCachedLocally(String uri) {
    return (audioCacheService != null)
           && (uri != null)
           && (uri.length() > 0)
           && new File(audioCacheService.getLocalPath(uri)).exists();
  }

  /**
   * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
   */
  void updateCacheStates() {
    if (cacheSyncTask != null) cacheSyncTask.cancel(true);
    cacheSyncTask = new CacheSyncTask3();
    // The task reaches this activity through its audio field, which is set before execute.
    cacheSyncTask.audio = this;
    cacheSyncTask.execute();
  }

  /**
   * Reconciles the given UI playlist with the service's playlist, then makes it the service's
   * playlist. When the service holds another instance of the same playlist, the playing track's
   * position is copied into the UI list. The service's playback state is also copied into it. An
   * unrelated service playlist makes the method return without changes. With no service playlist,
   * the UI list is installed directly. Without a service or a playlist, nothing happens.
   */
  void syncPlaylist(Playlist playlist) {
    if ((audioService != null) && (playlist != null)) {
      Playlist servicePlaylist = audioService.getPlaylist();
      if (servicePlaylist != null) {

        Playlist.checkState();

        // Sync the two lists:
        if (!servicePlaylist.isSameInstance(this.playlist)) {
          // The internal lists don't match - for now, only support updating
          // the service's list to match the UI's:
          if (!servicePlaylist.isSamePlaylist(playlist)) return;

          // Some track is selected: See if it matches the one in the UI list:
          int index = servicePlaylist.getCurrentIndex();
          // The service's own index is kept if it still points at the item being played; otherwise
          // the item is searched in the UI list, first by identity and then by URI. Example: the
          // service index is 3 but the playing item is at UI position 5, so isSame fails, indexOf
          // returns 5 and the UI list's current index becomes 5. A result of -1 fails isValidIndex
          // and leaves the UI index unchanged.
          if ((index == -1) ||
              (!AudioItem.isSame(servicePlaylist.getItem(index),
                                      audioService.getCurrentItem()))) {
            // No - find where this track is in the UI list:
            index = -1;
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null) {
              index = playlist.indexOf(audioItem);
              if (index == -1) index = playlist.indexOfUri(audioItem.getUri());
            }
          }
          if (playlist.isValidIndex(index)) playlist.setCurrentIndex(index);
        }

        // Sync playback state:
        playlist.setPlaybackState(audioService.getPlaybackState());
      }

      audioService.setPlaylist(playlist);
      audioService.clearPending();
    }
  }

  /**
   * When set, the next updateList may autoplay track 0; updateList clears it.
   */
  boolean syncPending;

  /**
   * Shows exactly one of the play and pause buttons. Pause appears only when playing is true and
   * this playlist is the service's, so a screen showing a different list offers play.
   */
  void updatePlayPauseButtons(boolean playing) {
    boolean showPauseButton = playing && isPlaylistActive();

    if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
    if (playButton != null) {
      if (showPauseButton) playButton.setVisibility(View.GONE);
      else playButton.setVisibility(View.VISIBLE);
    }

    if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
    if (pauseButton != null) {
      if (showPauseButton) pauseButton.setVisibility(View.VISIBLE);
      else pauseButton.setVisibility(View.GONE);
    }
  }

  /**
   * True for a non-null value that differs from lastBadHtml; null always gives false, so a null
   * URI starts no fetch.
   */
  boolean differsFromLastHtml(String html) {
    boolean result = false;
    if (html != null && !html.equals(lastBadHtml)) result = true;
    return result;
  }

  /**
   * Stops the blink and makes the time view visible again; if setCurrentTime has not looked up
   * timeCurrentView yet, neither happens.
   */
  void stopBlinking() {
    if ((loadingIndicator != null) && (timeCurrentView != null)) {
      loadingIndicator.stopBlinking();
      timeCurrentView.setVisibility(View.VISIBLE);
    }
  }

  void startBlinking() {
    if (loadingIndicator != null) loadingIndicator.startBlinking();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Dispatches the music controls by view id. Play hands this playlist to the service and starts
   * its current index, or 0 without a playlist; pause and stop send the service's own actions.
   * Prev and next go through the service when it plays this list; otherwise they only move the UI
   * list's current row. Shuffle toggles between the two orders, and repeat cycles OFF → ONE_TRACK
   * → ALL_TRACKS → OFF, each with a toast.
   */
  @Override
  public void onClick(View v) {
    if (v != null) {
      int id = v.getId();

      if (id == R.id.play) {
        if (audioService != null) {
          // Handing over the playlist first makes TRACK_INDEX below refer to this list.
          audioService.setPlaylist(playlist);

          audioService.clearPending();

          Intent msg = new Intent(audioService.getPlayAction(), null, this,
                                  audioService.getClass());
          int trackIndex = 0;
          if (playlist != null) trackIndex = playlist.getCurrentIndex();
          msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackIndex);
          msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
          startService(msg);
        }
      }

      else if (id == R.id.pause) {
        if (audioService != null) {
          Intent msg = new Intent(audioService.getPauseAction(), null, this,
                                  audioService.getClass());
          startService(msg);
        }
      }

      else if (id == R.id.stop) {
        if (audioService != null) {
          Intent msg = new Intent(audioService.getStopAction(), null, this,
                                  audioService.getClass());
          startService(msg);
        }
      }

      else if (id == R.id.prev) {
        if (isPlaylistActive()) {
          // audioService is non-null here because isPlaylistActive requires it.
          Intent msg = new Intent(audioService.getPreviousAction(), null, this,
                                  audioService.getClass());
          startService(msg);
        }
        else if (playlist != null) {
          playlist.previous();
          BaseAdapter adapter = (BaseAdapter) getListAdapter();
          if (adapter != null) adapter.notifyDataSetChanged();
        }
        else {
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
      }

      else if (id == R.id.next) {
        if (isPlaylistActive()) {
          Intent msg = new Intent(audioService.getNextAction(), null, this,
                                  audioService.getClass());
          startService(msg);
        }
        else if (playlist != null) {
          playlist.next(AdvanceReason.MANUAL);
          BaseAdapter adapter = (BaseAdapter) getListAdapter();
          if (adapter != null) adapter.notifyDataSetChanged();
        }
        else {
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
      }

      else if (id == R.id.indicator_shuffle_box) {
        if (getPlayOrder() == PlayOrder.SEQUENTIAL)
          setPlayOrder(PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
        else setPlayOrder(PlayOrder.SEQUENTIAL,
                               getString(R.string.audio_shuffle_is_off));
      }

      else if (id == R.id.indicator_repeat_box) {
        RepeatMode mode = getRepeatMode();
        switch (mode) {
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
        }
      }
    }
  }

  /**
   * The item id is the visible row index set in onCreateContextMenu, and adding listOffset gives
   * the playlist position. An id of -1 or an unknown group goes to the superclass. Example: with
   * listOffset 0, the fourth visible row (id 3) acts on playlist position 3.
   */
  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    boolean result = false;
    int id = item.getItemId();
    if (id != -1) {
      result = true;
      int position = listOffset + id;
      switch (item.getGroupId()) {
        case CONTEXT_RINGTONE:
          if (ringtoneEnabled) setAsSound(position, RingtoneManager.TYPE_RINGTONE);
          break;

        case CONTEXT_NOTIFICATION_SOUND:
          if (notificationEnabled) setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
          break;

        case CONTEXT_ALARM_SOUND:
          if (alarmEnabled) setAsSound(position, RingtoneManager.TYPE_ALARM);
          break;

        case CONTEXT_SHARE:
          if (shareEnabled) {
            Intent intent = null;
            if (playlist != null) {
              AudioItem audioItem = playlist.getItem(position);
              if (audioItem != null) {
                String message = describeTrack(audioItem);

                // Didn't get a description - just list theme name:
                if (message.length() == 0) message = getString(R.string.listening_to,
                                                               ActivityHelper.getAppName(this, themeId));

                // Create the Intent to share:
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
              }
              else Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
            else Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();

            if (intent != null) startActivity(intent);
          }
          break;

        case CONTEXT_INFO:
          if (playlist != null) {
            // onPrepareDialog reads trackInfoItem to choose the fetch task, so the item is stored
            // before showDialog.
            AudioItem audioItem = playlist.getItem(position);
            if (audioItem != null) {
              trackInfoItem = audioItem;
              showDialog(GETTING_TRACK_INFO);
            }
          }
          break;

        // CACHE and DOWNLOAD differ only in one flag: CACHE passes true and DOWNLOAD passes false,
        // both as the last download argument and as the AUTOPLAY extra. Both skip live streams and
        // non-cacheable items, and without a bound cache service the request goes out as a
        // DOWNLOAD intent.
        case CONTEXT_CACHE:
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(position);
            if (audioItem != null) {
              if (audioItem.isCacheable()) {
                if (!audioItem.getType().isLive()) {
                  if (audioCacheService != null) audioCacheService.download(audioItem.getUri(), false, true);
                  else {
                    Intent msg = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                    msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                    msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                    startService(msg);
                  }
                }
              }
            }
          }
          break;

        case CONTEXT_DOWNLOAD:
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(position);
            if (audioItem != null) {
              if (audioItem.isCacheable()) {
                if (!audioItem.getType().isLive()) {
                  if (audioCacheService != null) {
                    audioCacheService.download(audioItem.getUri(), false, false);
                  }
                  else {
                    Intent msg = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                    msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                    msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                    startService(msg);
                  }
                }
              }
            }
          }
          break;

        case CONTEXT_CANCEL:
          if (playlist != null) {
            if (audioCacheService != null) {
              AudioItem cacheItem = playlist.getItem(position);
              if (cacheItem != null) audioCacheService.cancelDownload(cacheItem.getUri());
            }
          }
          break;

        case CONTEXT_PLAY_NOW:
          playTrack(position);
          break;

        case CONTEXT_PLAY:
          playTrack(position);
          break;

        // Pause, stop and resume act only on the row that is current in the playlist the service
        // is playing. Any pending play is cancelled before the intent is sent.
        case CONTEXT_PAUSE:
          if (audioService != null) {
            if (playlist != null) {
              if (playlist.isSamePlaylist(audioService.getPlaylist())
                  && playlist.isCurrentIndex(position)) {
                audioService.clearPending();
                audioService.setPendingPlay(false);

                Intent msg = new Intent(audioService.getPauseAction(),
                                        null, this, audioService.getClass());
                startService(msg);
              }
            }
          }
          break;

        case CONTEXT_STOP:
          if (audioService != null) {
            if (playlist != null) {
              if (playlist.isSamePlaylist(audioService.getPlaylist())
                  && playlist.isCurrentIndex(position)) {
                audioService.clearPending();
                audioService.setPendingPlay(false);

                Intent msg = new Intent(audioService.getStopAction(),
                                        null, this, audioService.getClass());
                startService(msg);
              }
            }
          }
          break;

        // Resets the row's position to the start. For the playing row the service seeks to 0 and
        // the saved cache progress is zeroed; for other rows only the saved progress is zeroed,
        // which needs a bound cache service. The rows redraw only if one of these happened.
        case CONTEXT_RESUME:
          if (audioService != null) {
            boolean success = false;
            if (playlist != null) {
              if (playlist.isSamePlaylist(audioService.getPlaylist())
                  && playlist.isCurrentIndex(position)) {
                audioService.clearPending();
                audioService.setPendingPlay(false);
                audioService.seekTo(0);
                if (audioCacheService != null) audioCacheService.setProgress(playlist.getUri(position), 0);
                success = true;
              }
              else if (audioCacheService != null) {
                audioCacheService.setProgress(playlist.getUri(position), 0);
                success = true;
              }
            }
            if (success) {
              BaseAdapter adapter = (BaseAdapter) getListAdapter();
              if (adapter != null) adapter.notifyDataSetChanged();
            }
          }
          break;

        // Deletes the cached copy, either directly through the bound cache service or with a
        // DELETE intent.
        case CONTEXT_DELETE:
          if (playlist != null) {
            AudioItem audioItem = playlist.getItem(position);
            if (audioItem != null) {
              if (audioCacheService != null) audioCacheService.deleteItem(audioItem.getUri());
              else {
                Intent msg = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
                startService(msg);
              }
            }
          }
          break;

        default:
          result = super.onContextItemSelected(item);
          break;
      }
    }
    else result = super.onContextItemSelected(item);
    return result;
  }

  /**
   * The order matters: controls are inflated and wired first, then the action bar and background
   * are set up, then the saved state is restored, and only then is the playlist loaded, expanded
   * or built.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set up the view:
    setContentView(R.layout.audio_list);

    // Inflate the music controls:
    ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
    // The layout may lack the stub; then the music controls are skipped.
    if (stub != null) {
      stub.setLayoutResource(R.layout.music_controls);
      // With View.NO_ID the inflated layout keeps the IDs it declares.
      stub.setInflatedId(View.NO_ID);
      View tmp = stub.inflate();
      // If inflation returns nothing, the stub is hidden.
      if (tmp == null) stub.setVisibility(View.GONE);
      else {
        TextView track_title = (TextView) tmp.findViewById(R.id.track_title);
        if (track_title != null) {
          try {
            track_title.setTextColor(ColorParser.parseColor("#bebebe"));
          }
          catch (IllegalArgumentException e) {
            // Do nothing
          }
        }
      }
    }

    if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
    if (playButton != null) playButton.setOnClickListener(this);

    if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
    if (pauseButton != null) pauseButton.setOnClickListener(this);

    ImageButton prev = (ImageButton) findViewById(R.id.prev);
    if (prev != null) prev.setOnClickListener(this);

    ImageButton next = (ImageButton) findViewById(R.id.next);
    if (next != null) next.setOnClickListener(this);

    View tmp = findViewById(R.id.indicator_shuffle_box);
    if (tmp != null) tmp.setOnClickListener(this);

    tmp = findViewById(R.id.indicator_repeat_box);
    if (tmp != null) tmp.setOnClickListener(this);

    // A theme id already set is kept; otherwise it is resolved once here.
    if (themeId == -1) themeId = ActivityHelper.getThemeId(this);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      ActivityHelper.setupActionBar(actionBar, false,
                             homeUpPolicy.shouldUseHomeAsUp(this, "list"));
      ActivityHelper.applyTheme(this, actionBar, themeId);
    }

    ListView list = getListView();
    // A long press on a row builds its menu in onCreateContextMenu.
    registerForContextMenu(list);

    backgroundImage = (ImageView) findViewById(R.id.background_image);
    if (backgroundImage != null) {
      ImageLoader.loadImage(backgroundImage, getResources(),
                              R.drawable.audio158690_background_image);
    }

    View frosting = findViewById(R.id.background_frosting);
    if (frosting != null) {
      frosting.setBackgroundColor(0x7F333333);
    }

    // Initialize:
    boolean hasTrackInfoItem = false;
    // Restores every value written in onSaveInstanceState except listState, which
    // onRestoreInstanceState reads.
    if (savedInstanceState != null) {
      // Read instance state
      showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
      lastBadHtml = savedInstanceState.getString("LastBad7Html");
      String string = "got mLastBad7Html: " + lastBadHtml;
      trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
      if (trackInfoItem != null) hasTrackInfoItem = true;
      trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
      trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
      trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
      trackInfoYear = savedInstanceState.getString("TrackInfoYear");
      trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
      trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
      trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
      statusText = savedInstanceState.getString("StatusText");
      if (statusText != null) setTrackTitle(statusText);
      startProgressWhenReady =
        savedInstanceState.getBoolean("StartProgressWhenActionReady");
      needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
      playlistExpandable =
        savedInstanceState.getBoolean("PlaylistIsExpandable");
    }

    // Starts false, so the updateList call below does not autoplay.
    syncPending = false;
    // When the manager is idle, an expandable playlist is loaded, with the result coming back
    // through PlaylistManagerReceiver; any other playlist is built from the resource arrays and
    // shown at once. When the manager is busy, this activity waits for its broadcast and shows the
    // spinner only during expansion.
    if (!Audio158690_PlaylistManager.isLoadingOrExpanding(this)) {
      // The Playlist Manager service isn't loading or expanding the playlist - do it here:
      playlistExpandable = Playlist.isExpandable(this,
                                          R.array.Audio158690_track_types,
                                          R.array.Audio158690_track_files);
      if (playlistExpandable) {
        needRefreshAction = true;
        long maxPlaylistAge = MAX_PLAYLIST_AGE;
        // A shown or pending track-info dialog passes 0 instead of the one-day limit.
        if (showingTrackInfo || hasTrackInfoItem)
          maxPlaylistAge = 0;
        loadPlaylist(maxPlaylistAge);
      }
      else {
        // Built from the four parallel resource arrays with the stored play order and repeat mode.
        playlist = new PlaylistExpander(this)
          .setFolder("Audio158690/playlist_628928_643747_158690")
          .addTracks(this, R.array.Audio158690_track_files, R.array.Audio158690_track_titles,
              R.array.Audio158690_track_descriptions, R.array.Audio158690_track_types)
          .setLoadMode(PlaylistLoadMode.AUTOMATIC)
          .setPlayOrder(getPlayOrder())
          .setRepeatMode(getRepeatMode())
          .setOwner(this.getClass().getName()).build();
        updateList(list);
      }
    }
    else {
      // The Playlist Manager service is loading or expanding this playlist:
      if (savedInstanceState == null) {
        // These flags are computed only on a fresh start; after recreation they came from the
        // saved bundle.
        playlistExpandable = Playlist.isExpandable(this,
                                            R.array.Audio158690_track_types,
                                            R.array.Audio158690_track_files);
        needRefreshAction = playlistExpandable;
      }
      if (Audio158690_PlaylistManager.isExpanding(this))
        showExpandingProgress();
    }
    
    // Hardware volume keys adjust the music stream on this screen.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
    
    ActivityHelper2.init(this);

    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    Display disp = wm.getDefaultDisplay();
    if (disp != null) rotation = disp.getRotation();
  }

  /**
   * Menu items use the visible row index as their id, so onContextItemSelected adds listOffset
   * back. The info entry needs a non-null item, and the ringtone entry needs a device with
   * telephony. Nothing is added without a playlist or for an invalid position.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    // The menu was registered on the ListView, which supplies this info type.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    int position = info.position + listOffset;
    if (playlist != null) {
      if (playlist.isValidIndex(position)) {
        AudioItem item = playlist.getItem(position);
        if (item != null) {
          menu.setHeaderTitle(item.getTitle());
          menu.add(CONTEXT_INFO, info.position, 0,
                   R.string.audio_context_menu_track_info);
        } else {
          menu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        if (ringtoneEnabled && isPhone())
          menu.add(CONTEXT_RINGTONE, info.position, 0,
                   R.string.audio_context_menu_ringtone);
        if (notificationEnabled)
          menu.add(CONTEXT_NOTIFICATION_SOUND, info.position, 0,
                   R.string.audio_context_menu_notification_sound);
        if (alarmEnabled)
          menu.add(CONTEXT_ALARM_SOUND, info.position, 0,
                   R.string.audio_context_menu_alarm_sound);
        if (shareEnabled)
          menu.add(CONTEXT_SHARE, info.position, 0,
                   R.string.audio_context_menu_share);
      }
    }
  }

  /**
   * The framework creates each id's dialog once and reuses it. The contents are filled in
   * onPrepareDialog, so one track-info dialog serves every track.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
      case ABOUT: {
        dialog = AboutDialogBuilder.createAboutDialog(this);
        break;
      }

      case AUDIO_TRACK_INFO:
        trackInfoView = LayoutInflater.from(this).inflate(
                          R.layout.audio_track_info, null);
        dialog = new AlertDialog.Builder(this)
                 .setTitle(R.string.track_info_dialog_title)
                 .setView(trackInfoView)
                 .setPositiveButton(android.R.string.ok,
                     new DialogClickListener4(this)).setOnCancelListener(
                     new DialogCancelListener4(this)).create();
        break;

      case GETTING_TRACK_INFO:
        ProgressDialog progressDialog = new ProgressDialog(this);
        dialog = progressDialog;
        progressDialog.setMessage(getString(R.string.getting_track_info));
        progressDialog.setIndeterminate(true);
        // Cancelling the progress dialog is handled by DialogCancelTaskListener.
        progressDialog.setOnCancelListener(new DialogCancelTaskListener(this));
        break;

      default: {
        dialog = super.onCreateDialog(id);
        break;
      }
    }
    return dialog;
  }

  /**
   * The share item's intent is built now, so it describes the track playing when the menu is
   * created. The refresh item stays only while needRefreshAction is set, and a spinner requested
   * earlier through startProgressWhenReady starts here.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    boolean result = false;

    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.audio_list_options_menu, menu);

    if (showShareMenu) {
      MenuItem item = menu.findItem(R.id.share);
      if (item != null) {
        ShareActionProvider shareAction = (ShareActionProvider) item.getActionProvider();
        if (shareAction != null) {
          shareAction.setShareHistoryFileName("share_history.xml");
          shareAction.setShareIntent(createShareIntent());
        }
      }
    }
    else menu.removeItem(R.id.share);

    inflater.inflate(R.menu.default_options_menu, menu);

    if (needRefreshAction) {
      refreshItem = menu.findItem(R.id.refresh);
      if (startProgressWhenReady) showExpandingProgress();
    }
    else {
      refreshItem = null;
      menu.removeItem(R.id.refresh);
    }

    result = super.onCreateOptionsMenu(menu);
    return (result);
  }

  /**
   * Cancels the track-info task, drops the service reference and releases the background image's
   * drawables.
   */
  @Override
  protected void onDestroy() {
    LifecycleHelper.onDestroy(this);

    super.onDestroy();

    AudioService service = audioService;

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
   * A tap plays the row at its visible index plus listOffset; negative positions are ignored.
   */
  @Override
  protected void onListItemClick(ListView l, View v, int visibleIndex, long id) {
    int position = listOffset + visibleIndex;
    if (position >= 0) playTrack(position);

    super.onListItemClick(l, v, visibleIndex, id);
  }

  /**
   * Items not handled here fall through to ActivityHelper.handleMenuItem and then to the
   * superclass. The repeat items do nothing without a playlist.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {
    case R.id.stop: {
      result = true;
      if (audioService != null) {
        Intent msg = new Intent(audioService.getStopAction(), null, this,
                                audioService.getClass());
        startService(msg);
      }
      break;
    }

    case R.id.refresh:
      result = true;
      // The scroll position is saved before re-expanding, so updateList can restore it when the
      // new list arrives.
      saveListPosition();
      expandPlaylist();
      break;

    case R.id.share:
      result = true;
      startActivity(createShareIntent());
      break;

    case R.id.shuffle_mode_on:
      setPlayOrder(PlayOrder.SHUFFLE, null);
      break;

    case R.id.shuffle_mode_off:
      setPlayOrder(PlayOrder.SEQUENTIAL, null);
      break;

    case R.id.repeat_mode_off:
      if (playlist != null) {
        setRepeatMode(RepeatMode.OFF, null);
        result = true;
      }
      break;

    case R.id.repeat_mode_single:
      if (playlist != null) {
        setRepeatMode(RepeatMode.ONE_TRACK, null);
        result = true;
      }
      break;

    case R.id.repeat_mode_all:
      if (playlist != null) {
        setRepeatMode(RepeatMode.ALL_TRACKS, null);
        result = true;
      }
      break;
      
    case R.id.goto_current_track:
      if (playlist != null && playlist.getCurrentIndex() != -1) {
        // Turns the playlist index into a visible row by subtracting listOffset.
        getListView().setSelection(playlist.getCurrentIndex() - listOffset);
      }
      else {
        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
      }
      result = true;
      break;
      
    default:
      break;
    }
    return result || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    LifecycleHelper.onPause(this);
    super.onPause();
    // Stores the scroll position and playback state each time the screen is paused.
    saveListPosition();

    retaining = false;
  }
  
  /**
   * Runs before each showing. For AUDIO_TRACK_INFO it copies the trackInfo strings into the view,
   * with a fallback text when the title is empty. The artist, album, year, SHOUTcast and
   * description sections each show their heading, rule and text only when the string is non-empty;
   * otherwise all three are hidden. For GETTING_TRACK_INFO it starts the fetch that will fill
   * those strings.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
    if (id == AUDIO_TRACK_INFO) {
      if (showingTrackInfo) {
        if (trackInfoView != null) {
          TextView textView =
            (TextView) trackInfoView.findViewById(R.id.title_text);
          if (textView != null) {
            if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
              textView.setText(trackInfoTitle);
            }
            else
              textView.setText(getString(R.string.track_has_no_title));
          }

          View heading = trackInfoView.findViewById(R.id.artist_heading);
          View line = trackInfoView.findViewById(R.id.artist_line);
          textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
          if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
            if (heading != null) heading.setVisibility(View.VISIBLE);
            if (line != null) line.setVisibility(View.VISIBLE);
            if (textView != null) {
              textView.setText(trackInfoArtist);
              textView.setVisibility(View.VISIBLE);
            }
          }
          else {
            if (heading != null) heading.setVisibility(View.GONE);
            if (line != null) line.setVisibility(View.GONE);
            if (textView != null) textView.setVisibility(View.GONE);
          }

          heading = trackInfoView.findViewById(R.id.album_heading);
          line = trackInfoView.findViewById(R.id.album_line);
          textView = (TextView) trackInfoView.findViewById(R.id.album_text);
          if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
            if (heading != null) heading.setVisibility(View.VISIBLE);
            if (line != null) line.setVisibility(View.VISIBLE);
            if (textView != null) {
              textView.setText(trackInfoAlbum);
              textView.setVisibility(View.VISIBLE);
            }
          }
          else {
            if (heading != null) heading.setVisibility(View.GONE);
            if (line != null) line.setVisibility(View.GONE);
            if (textView != null) textView.setVisibility(View.GONE);
          }

          heading = trackInfoView.findViewById(R.id.year_heading);
          line = trackInfoView.findViewById(R.id.year_line);
          textView = (TextView) trackInfoView.findViewById(R.id.year_text);
          if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
            if (heading != null) heading.setVisibility(View.VISIBLE);
            if (line != null) line.setVisibility(View.VISIBLE);
            if (textView != null) {
              textView.setText(trackInfoYear);
              textView.setVisibility(View.VISIBLE);
            }
          }
          else {
            if (heading != null) heading.setVisibility(View.GONE);
            if (line != null) line.setVisibility(View.GONE);
            if (textView != null) textView.setVisibility(View.GONE);
          }

          heading = trackInfoView.findViewById(R.id.shoutcast_heading);
          line = trackInfoView.findViewById(R.id.shoutcast_line);
          textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
          if ((trackInfoShoutcast != null) &&
              (trackInfoShoutcast.length() > 0)) {
            if (heading != null) heading.setVisibility(View.VISIBLE);
            if (line != null) line.setVisibility(View.VISIBLE);
            if (textView != null) {
              textView.setText(trackInfoShoutcast);
              textView.setVisibility(View.VISIBLE);
            }
          }
          else {
            if (heading != null) heading.setVisibility(View.GONE);
            if (line != null) line.setVisibility(View.GONE);
            if (textView != null) textView.setVisibility(View.GONE);
          }

          heading = trackInfoView.findViewById(R.id.description_heading);
          line = trackInfoView.findViewById(R.id.description_line);
          textView = (TextView) trackInfoView.findViewById(R.id.description_text);
          if ((trackInfoDescription != null) &&
              (trackInfoDescription.length() > 0)) {
            if (heading != null) heading.setVisibility(View.VISIBLE);
            if (line != null) line.setVisibility(View.VISIBLE);
            if (textView != null) {
              textView.setText(trackInfoDescription);
              textView.setVisibility(View.VISIBLE);

              ScrollView scrollView =
                (ScrollView) trackInfoView.findViewById(R.id.scrollview);
              if (scrollView != null) {
                // Posted to the scroll view, so the scroll is applied from its message queue after
                // the text has been set.
                scrollView.post(new ScrollRunnable(this, scrollView));
              }
            }
          }
          else {
            if (heading != null) heading.setVisibility(View.GONE);
            if (line != null) line.setVisibility(View.GONE);
            if (textView != null) textView.setVisibility(View.GONE);
          }
        }
      }
    }
    else if (id == GETTING_TRACK_INFO) {
      // There are three fetch paths. Live streams use MetadataFetchTask, unless the URI matches
      // lastBadHtml, in which case empty metadata is posted at once. Bundled assets open a file
      // descriptor under the playlist folder for MetadataLoadTask. Other URIs use
      // StreamMetadataTask.
      AudioItem item = trackInfoItem;
      if (item != null) {
        if (item.getType().isLive()) {
          boolean fetchMetadata = differsFromLastHtml(item.getUri());
          if (fetchMetadata) {
            trackInfoItem = item;
            AudioTrackListener callback =
                new AudioTrackListener(this, item);
            MetadataFetchTask fetchTask = new MetadataFetchTask(callback);
            trackInfoTask = fetchTask;
            fetchTask.execute(item.getUri());
          }
          else {
            // This stream already failed - post empty metadata:
            postTrackInfo(item, StreamMetadata.empty());
          }
        }
        else {
          trackInfoItem = item;
          AudioInfoCallback callback =
              new AudioInfoCallback(this, item);
          if (item.isAsset()) {
            MetadataLoadTask loadTask = new MetadataLoadTask(callback);
            trackInfoTask = loadTask;
            try {
              String fileName = item.getUri();
              String folderName = (playlist != null) ? playlist.getFolder()
                : "Audio158690/playlist_628928_643747_158690";
              String url = fileName;
              // Example: folder F and file a.mp3 give F/a.mp3; a null or empty folder leaves the
              // bare file name.
              if ((folderName != null) && (!"".equals(folderName)))
                url = folderName + "/" + url;
              loadTask.execute(getAssets().openFd(url));
            }
            catch (IOException e) {
              // If the asset cannot be opened, the task and item are dropped and AudioPlayRunnable
              // is posted instead of a result.
              e.printStackTrace();
              trackInfoTask = null;
              trackInfoItem = null;
              if (handler != null)
                handler.post(new AudioPlayRunnable(this, item));
            }
          }
          else {
            StreamMetadataTask streamTask = new StreamMetadataTask(callback);
            trackInfoTask = streamTask;
            streamTask.execute(item.getUri());
          }
        }
      }
      else {
        // With no item to describe, an error toast is posted.
        if (handler != null)
          handler.post(new TrackInfoErrorToast(this));
      }
    }
  }

  /**
   * Checks the submenu entries that match the stored play order and repeat mode; any other repeat
   * value checks "off".
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem item = menu.findItem(R.id.shuffle_mode);
    if (item != null) {
      SubMenu subMenu = item.getSubMenu();
      if (subMenu != null) {
        item = subMenu.findItem(getPlayOrder() == PlayOrder.SEQUENTIAL ?
                                  R.id.shuffle_mode_off : R.id.shuffle_mode_on);
        if (item != null) item.setChecked(true);
      }
    }

    item = menu.findItem(R.id.repeat_mode);
    if (item != null) {
      SubMenu subMenu = item.getSubMenu();
      if (subMenu != null) {
        int id = R.id.repeat_mode_off;
        RepeatMode mode = getRepeatMode();
        switch (mode) {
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

        item = subMenu.findItem(id);
        if (item != null) {
          item.setChecked(true);
        }
      }
    }

    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * For expandable playlists, follows the manager's last status: EXPANDED expands again and SAVED
   * reloads with the one-day limit; any other status does nothing.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    if (playlistExpandable) {
      LifecycleHelper.onRestart();
      PlaylistStatus status =
        Audio158690_PlaylistManager.getStatus(this);
      if (status == PlaylistStatus.EXPANDED) expandPlaylist();
      else if (status == PlaylistStatus.SAVED)
        loadPlaylist(MAX_PLAYLIST_AGE);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Stored rather than applied here; onResume applies it to the list.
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
    retaining = true;
    return super.onRetainNonConfigurationInstance();
  }

  /**
   * Saves what onCreate reads back. The scroll offset is written only while the info dialog is
   * showing; otherwise the key is absent and onCreate reads 0.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    listState = getListView().onSaveInstanceState();
    outState.putParcelable("listState", listState);

    if (trackInfoItem != null)
      outState.putParcelable("GettingTrackInfo", trackInfoItem);

    outState.putString("LastBad7Html", lastBadHtml);

    outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
    if (showingTrackInfo) {
      if (trackInfoView != null) {
        View scrollView = trackInfoView.findViewById(R.id.scrollview);
        if (scrollView != null) {
          int scrollY = scrollView.getScrollY();
          trackInfoScrollY = scrollY;
          outState.putInt("TrackInfoScrollY", scrollY);
        }
      }
    }
    outState.putString("TrackInfoTitle", trackInfoTitle);
    outState.putString("TrackInfoAlbum", trackInfoAlbum);
    outState.putString("TrackInfoArtist", trackInfoArtist);
    outState.putString("TrackInfoYear", trackInfoYear);
    outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
    outState.putString("TrackInfoDescription", trackInfoDescription);
    outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
    outState.putBoolean("NeedRefreshAction", needRefreshAction);
    outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
    outState.putString("StatusText", statusText);
  }

  /**
   * Binds the two services and registers the three receivers. Each step is skipped if already
   * done, and onStop undoes each one, so every start after a stop repeats them.
   */
  @Override
  protected void onStart() {
    super.onStart();
    
    LifecycleHelper.onStart(this);

    ActivityHelper.updateActionBar(getSupportActionBar(), themeId);

    playerType = PodcastPreferences.getPlayerType(this);

    // serviceBinding is set before bindService, so a second start before the connection reports
    // does not bind again.
    if (!serviceBound && !serviceBinding) {
      serviceBinding = true;
      Intent msg = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this,
                              AudioService.class);
      msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
      bindService(msg, audioConnection, BIND_AUTO_CREATE);
    }
    if (!ready)
      bindService(new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.START", null, this,
                             AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);

    if (audioServiceReceiver == null) {
      IntentFilter filter =
        new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);

      audioServiceReceiver = new Audio158690$AudioServiceReceiver(this);
      if (audioServiceReceiver != null) {
        registerReceiver(audioServiceReceiver, filter);
      }
    }

    if (ringtoneReceiver == null) {
      IntentFilter filter =
        new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);

      ringtoneReceiver = new Audio158690$SetRingtoneReceiver(this);
      if (ringtoneReceiver != null) {
        registerReceiver(ringtoneReceiver, filter);
      }
    }

    if (playlistReceiver == null) {
      IntentFilter filter =
        new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.broadcast.PLAYLIST_LOADED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.broadcast.PLAYLIST_SAVED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);

      playlistReceiver = new Audio158690$PlaylistManagerReceiver(this);
      if (playlistReceiver != null) {
        registerReceiver(playlistReceiver, filter);
      }
    }
    
    // Brings the seek bar in line with the service; while the service is unbound or playing
    // another list, the bar is disabled.
    refreshSeekBar();
  }

  /**
   * Saves an expandable playlist unless the manager is already saving or expanding it, then
   * cancels the cache pass, unbinds and unregisters. trackTitleView and seekBar are dropped, so
   * they are looked up again after a restart.
   */
  @Override
  protected void onStop() {
    super.onStop();

    if (playlistExpandable) {
      if (!Audio158690_PlaylistManager.isSavingOrExpanding(this)) savePlaylist();
    }

    if (cacheSyncTask != null) {
      cacheSyncTask.cancel(true);
      cacheSyncTask = null;
    }

    if (serviceBound) {
      unbindService(audioConnection);
      serviceBound = false;
      serviceBinding = false;
    }
    if (ready) {
      unbindService(cacheConnection);
      ready = false;
    }

    if (audioServiceReceiver != null) {
      unregisterReceiver(audioServiceReceiver);
      audioServiceReceiver = null;
    }

    if (ringtoneReceiver != null) {
      unregisterReceiver(ringtoneReceiver);
      ringtoneReceiver = null;
    }

    if (playlistReceiver != null) {
      unregisterReceiver(playlistReceiver);
      playlistReceiver = null;
    }

    trackTitleView = null;

    seekBar = null;

    hideExpandingProgress();

    LifecycleHelper.onStop(this);
  }

  @Override
  protected void onUserLeaveHint() {
    AudioService service = audioService;
  }

  /**
   * The intent carries only the file name; the playlist itself is placed in the manager's static
   * slot before the service is started.
   */
  final void savePlaylist() {
    Intent msg = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.action.SAVE", null,
                            this, Audio158690_PlaylistManager.class);
    msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158690_playlist.json");
    Audio158690_PlaylistManager.setCurrentPlaylist(playlist);
    startService(msg);
  }

  /**
   * Stores the first visible row and its pixel offset (0 when no row is laid out), plus the
   * playback state and current track when a playlist exists; updateList reads listIndex and
   * listTop back.
   */
  private void saveListPosition() {
    int index = getListView().getFirstVisiblePosition();
    View v = getListView().getChildAt(0);
    int top = (v == null) ? 0 : v.getTop();

    SharedPreferences db = getPreferences(Context.MODE_PRIVATE);
    if (db != null) {
      SharedPreferences.Editor editor = db.edit();
      if (editor != null) {
        editor.putInt("listIndex", index);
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
   * Removes the spinner and cancels any deferred start.
   */
  final void hideExpandingProgress() {
    if (refreshItem != null) refreshItem.setActionView(null);
    startProgressWhenReady = false;
  }

  void resetSeekBar() {
    if (seekBar == null) seekBar = (SeekBar) findViewById(R.id.seekbar);
    if (seekBar != null) seekBar.setProgress(0);
    setCurrentTime("0:00");
  }

  void refreshModeIcons() {
    updateShuffleIcon(getPlayOrder());
    updateRepeatIcon(getRepeatMode());
  }

  /**
   * Builds the share text: the title followed by whichever of artist, album and year are
   * non-empty, comma-separated in parentheses, plus the URI when the item asks for it. An item
   * without a title uses its URI, and a null item gives an empty string. Example: title "Song",
   * artist "A", year "1999", no album gives "Song (A, 1999)". The result is always wrapped in the
   * listening_to format.
   */
  private String describeTrack(AudioItem audioItem) {
    String message = "";

    if (audioItem != null) {
      message = audioItem.getTitle();
      if ((message != null) && (message.length() > 0)) {
        String artist = audioItem.getArtist();
        String album = audioItem.getAlbum();
        String year = audioItem.getYear();

        boolean haveArtist = false;
        if ((artist != null) && (artist.length() > 0)) {
          haveArtist = true;
        }

        boolean haveAlbum = false;
        if ((album != null) && (album.length() > 0)) {
          haveAlbum = true;
        }

        boolean haveYear = false;
        if ((year != null) && (year.length() > 0)) {
          haveYear = true;
        }

        if (haveArtist || haveAlbum || haveYear) {
          message += " (";

          if (haveArtist) {
            message += artist;
            if (haveAlbum) {
              message += ", " + album;
            }
            if (haveYear) {
              message += ", " + year;
            }
          } else if (haveAlbum) {
            message += album;
            if (haveYear) {
              message += ", " + year;
            }
          } else if (haveYear) {
            message += year;
          }

          message += ")";
        }

        if (audioItem.shouldShowUri()) {
          if (message.length() > 0) message += " ";
          message += audioItem.getUri();
        }
      }
      else {
        message = audioItem.getUri();
        if ((message == null) || (message.length() <= 0)) message = "";
        else message = audioItem.getUri();
      }
    }

    message = getString(R.string.listening_to, message);

    return message;
  }

  /**
   * Marks the row current, hands this playlist to the service and asks it to play that index. The
   * item comes from the adapter, so position must be a valid adapter index; nothing is sent when
   * the service is missing.
   */
  void playTrack(int position) {
    if (playlist != null) playlist.setCurrentIndex(position);

    AudioItem playItem = (AudioItem) getListAdapter().getItem(position);
    if (playItem != null) {
      if (audioService != null) {
        audioService.setPlaylist(playlist);

        audioService.clearPending();

        audioService.setPendingPlay(false);

        Intent msg = new Intent(audioService.getPlayAction(), null, this,
                                audioService.getClass());
        msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);
        startService(msg);

        // Nulling the view makes refreshSeekBar reload the title from the service.
        trackTitleView = null;
        // After onStop, audioService is still set but serviceBound is false, so the same play
        // intent is used to bind again.
        if (!serviceBound) {
          serviceBinding = true;
          bindService(msg, audioConnection, BIND_AUTO_CREATE);
        }
        else refreshSeekBar();
      }
    }
  }

  /**
   * Shows the service's progress only while it plays this playlist; otherwise the bar is disabled.
   * With a current track, the maximum is the duration, and the progress and labels come from the
   * position, with -1 showing 0:00. While playing, progressUpdater is scheduled 1000 ms ahead
   * after removing any queued copy, so only one copy is pending. A new seek listener is attached
   * on each call.
   */
  final void refreshSeekBar() {
    seekBar = (SeekBar) findViewById(R.id.seekbar);

    if (seekBar != null) {
      if (audioService != null && isPlaylistActive()) {
        seekBar.setEnabled(true);

        if (audioService.hasCurrentTrack()) {
          seekBar.setMax(audioService.getDuration());

          if (trackTitleView == null) {
            setTrackTitle(audioService.getNowPlayingText());
          }

          int currentPosition = audioService.getPosition();
          if (currentPosition != -1) {
            seekBar.setProgress(currentPosition);
            setCurrentTime(TimeFormatter.format(currentPosition));
          } else {
            seekBar.setProgress(0);
            setCurrentTime("0:00");
          }

          int totalTime = audioService.getDuration();
          if (totalTime != -1)
            setTotalTime(TimeFormatter.format(totalTime));
          else
            setTotalTime("0:00");

          if (audioService.isPlaying()) {
            seekBar.removeCallbacks(progressUpdater);
            seekBar.postDelayed(progressUpdater, 1000);
          }
        }
        else {
          seekBar.setProgress(0);
        }

        seekBar.setOnSeekBarChangeListener(new AudioSeekListener(this));

        updatePlayPauseButtons(audioService.isPlaying());
      }
      else seekBar.setEnabled(false);
    }
  }

  /**
   * Needs a bound service and a playlist that isSamePlaylist reports as the service's, which need
   * not be the same object.
   */
  final boolean isPlaylistActive() {
    return (audioService != null)
           && (playlist != null)
           && playlist.isSamePlaylist(audioService.getPlaylist());
  }

  /**
   * Uses the service's now-playing text unless it is empty or the no-track string, adding the URI
   * when the item allows it. Without a current service track it describes the UI list's current
   * item. If nothing was found, it falls back to the app name.
   */
  private Intent createShareIntent() {
    String message = "";
    if ((audioService != null) && audioService.hasCurrentTrack()) {
      String title = audioService.getNowPlayingText();
      if (((title != null) && title.length() > 0)
          && (!title.equals(getString(R.string.no_track)))) {
        message = getString(R.string.listening_to, title);
      }

      AudioItem audioItem = audioService.getCurrentItem();
      if ((audioItem != null) && (audioItem.shouldShowUri())) {
        if (message.length() > 0) message += " ";

        message += audioItem.getUri();
      }
    }
    else if ((playlist != null) && playlist.getCurrentIndex() != -1) {
      message = describeTrack(playlist.getCurrentItem());
    }

    // Didn't get a description - just list theme name:
    if (message.length() == 0)
      message = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));

    // Create the Intent to share:
    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(android.content.Intent.EXTRA_TEXT, message);

    return intent;
  }

  /**
   * A missing TelephonyManager counts as a phone; only PHONE_TYPE_NONE gives false.
   */
  private boolean isPhone() {
    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    return (tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
  }

  /**
   * Only the three RingtoneManager types are accepted; any other type throws
   * IllegalArgumentException.
   */
  private String ringtoneTypeName(int ringtoneType) {
    String name = null;
    switch (ringtoneType) {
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
        throw new IllegalArgumentException("Invalid type: " + ringtoneType);
    }
    return name;
  }

  /**
   * Applies the mode to the service, the UI playlist and the icon, then stores REPEAT_MODE so
   * getRepeatMode returns it. The toast is skipped for null or empty text, which the options menu
   * passes.
   */
  private void setRepeatMode(RepeatMode repeatMode, String toast) {
    if (audioService != null) {
      audioService.setRepeatMode(repeatMode);
    }
    if (playlist != null) {
      playlist.setRepeatMode(repeatMode);
    }
    updateRepeatIcon(repeatMode);

    SharedPreferences db = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    if (db != null) {
      SharedPreferences.Editor editor = db.edit();
      if (editor != null) {
        editor.putString("REPEAT_MODE", repeatMode.name());
        editor.commit();
      }
    }

    // Show toast
    if ((toast != null) && (toast.length() > 0))
      showToast(toast);
  }

  private void setTotalTime(String totalTime) {
    if (timeTotalView == null)
      timeTotalView = (TextView) findViewById(R.id.time_total);
    if (timeTotalView != null) timeTotalView.setText(totalTime);
  }

  /**
   * statusText is updated even when the view is not found, so the text is kept and saved with the
   * instance state.
   */
  final void setTrackTitle(String title) {
    statusText = title;
    if (trackTitleView == null)
      trackTitleView = (TextView) findViewById(R.id.track_title);
    if (trackTitleView != null) trackTitleView.setText(title);
  }

  final void setCurrentTime(String currentTime) {
    if (timeCurrentView == null)
      timeCurrentView = (TextView) findViewById(R.id.time_current);
    if (timeCurrentView != null) timeCurrentView.setText(currentTime);
  }

  /**
   * Switching to SHUFFLE shuffles the UI list. The service's list is shuffled too, unless
   * hasSameOrder reports that it already matches the UI list. The order is then stored as
   * PLAYLIST_MODE.
   */
  private void setPlayOrder(PlayOrder playOrder, String toastMessage) {
    if (playlist != null) {
      playlist.setPlayOrder(playOrder);
      if (playOrder == PlayOrder.SHUFFLE)
        playlist.shuffle();
    }
    Playlist servicePlaylist = null;
    if (audioService != null)
      servicePlaylist = audioService.getPlaylist();
    if (servicePlaylist != null) {
      servicePlaylist.setPlayOrder(playOrder);
      if (playOrder == PlayOrder.SHUFFLE) {
        if (playlist == null
            || !servicePlaylist.hasSameOrder(playlist))
          servicePlaylist.shuffle();
      }
    }
    updateShuffleIcon(playOrder);

    SharedPreferences db = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    if (db != null) {
      SharedPreferences.Editor editor = db.edit();
      if (editor != null) {
        editor.putString("PLAYLIST_MODE", playOrder.name());
        editor.commit();
      }
    }

    if ((toastMessage != null) && (toastMessage.length() > 0))
      showToast(toastMessage);
  }

  /**
   * Reuses the single toast, changing only its text.
   */
  private void showToast(String toastMessage) {
    if ((toastMessage != null) && (toastMessage.length() > 0)) {
      if (toast == null) toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      if (toast != null) {
        toast.setText(toastMessage);
        toast.show();
      }
    }
  }

  /**
   * Any mode other than one-track or all-tracks shows the "off" icon.
   */
  void updateRepeatIcon(RepeatMode repeatMode) {
    ImageView view = (ImageView) findViewById(R.id.indicator_repeat);
    if (view != null) {
      switch (repeatMode) {
        case OFF:
          view.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_repeat_off));
          break;

        case ONE_TRACK:
          view.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_repeat_one));
          break;

        case ALL_TRACKS:
          view.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_repeat_all));
          break;

        default:
          view.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_repeat_off));
          break;
      }
    }
  }

  /**
   * Any order other than SHUFFLE shows the "off" icon.
   */
  void updateShuffleIcon(PlayOrder playOrder) {
    ImageView view = (ImageView) findViewById(R.id.indicator_shuffle);
    if (view != null) {
      switch (playOrder) {
        case SEQUENTIAL:
          view.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_shuffle_off));
          break;

        case SHUFFLE:
          view.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_shuffle_on));
          break;

        default:
          view.setImageDrawable(getResources().getDrawable(
              R.drawable.ic_indicator_shuffle_off));
          break;
      }
    }
  }

  /**
   * The stored PLAYLIST_MODE wins and defaults to SEQUENTIAL when absent. The playlist and service
   * fallbacks apply only if the preferences object is null.
   */
  final PlayOrder getPlayOrder() {
    PlayOrder playOrder = null;

    SharedPreferences db = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    if (db != null) {
      playOrder = PlayOrder.valueOf(db.getString("PLAYLIST_MODE",
          PlayOrder.SEQUENTIAL.name()));
    }

    if (playOrder == null) {
      if (playlist != null)
        playOrder = playlist.getPlayOrder();
      else if (audioService != null)
        playOrder = audioService.getPlayOrder();
      else
        playOrder = PlayOrder.SEQUENTIAL;
    }

    return playOrder;
  }

  /**
   * Works like getPlayOrder: the stored REPEAT_MODE, defaulting to OFF, wins, and the fallbacks
   * apply only without a preferences object.
   */
  final RepeatMode getRepeatMode() {
    RepeatMode repeatMode = null;

    SharedPreferences db = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    if (db != null) {
      repeatMode = RepeatMode.valueOf(db.getString("REPEAT_MODE",
          RepeatMode.OFF.name()));
    }

    if (repeatMode == null) {
      if (playlist != null)
        repeatMode = playlist.getRepeatMode();
      else if (audioService != null)
        repeatMode = audioService.getRepeatMode();
      else
        repeatMode = RepeatMode.OFF;
    }

    return repeatMode;
  }

  /**
   * If the refresh item does not exist yet, the request is remembered in startProgressWhenReady
   * and carried out by onCreateOptionsMenu.
   */
  final void showExpandingProgress() {
    if (refreshItem != null) {
      refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
      startProgressWhenReady = false;
    }
    else
      startProgressWhenReady = true;
  }

  /**
   * Builds a playlist with folder, load mode, order and repeat mode but no tracks added, and puts
   * it in the manager's static slot. It then sends EXPAND with the four resource array ids, asking
   * the manager to fill the playlist and save it to the JSON file; PlaylistManagerReceiver picks
   * up the result on PLAYLIST_EXPANDED. A null build shows a toast and redraws the list with the
   * existing playlist.
   */
  final void expandPlaylist() {
    // Set up PlaylistManager service to expand this playlist:
    Intent msg = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.action.EXPAND", null,
                            getApplicationContext(), Audio158690_PlaylistManager.class);
    Playlist expanding = new PlaylistExpander(this)
      .setFolder("Audio158690/playlist_628928_643747_158690")
      .setLoadMode(PlaylistLoadMode.AUTOMATIC)
      .setPlayOrder(getPlayOrder())
      .setRepeatMode(getRepeatMode())
      .setOwner(this.getClass().getName())
      .build();
    if (expanding != null) {
      Audio158690_PlaylistManager.setCurrentPlaylist(expanding);
      msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
          R.array.Audio158690_track_files);
      msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
          R.array.Audio158690_track_titles);
      msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
          R.array.Audio158690_track_descriptions);
      msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
          R.array.Audio158690_track_types);
      msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158690_playlist.json");
      msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(msg);

      showExpandingProgress();
    }
    else {
      Toast.makeText(this, R.string.unable_to_expand_playlist,
                     Toast.LENGTH_LONG).show();
      updateList(getListView());
    }
  }

  /**
   * refreshSeekBar schedules this 1000 ms ahead while the service is playing.
   */
  Runnable progressUpdater = new ProgressUpdater5(this);

}
