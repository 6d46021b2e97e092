/*
 * Shows a track list for one fixed playlist and drives playback by sending action intents to a
 * bound AudioService. The playlist comes from four resource arrays. It is either built directly in
 * onCreate or, when Playlist.isExpandable says so, loaded from or expanded into a JSON file by
 * Audio158778_PlaylistManager, whose results arrive as broadcasts. onStart binds AudioService and
 * AudioCacheService and registers three receivers; onStop saves an expandable playlist and undoes
 * each binding and registration, so the two methods must stay paired. Shuffle and repeat modes are
 * kept in one shared preferences file and copied to both the local playlist and the service's
 * playlist. Track details are fetched by background tasks started when progress dialog 3 is
 * prepared, and the fields they fill survive recreation through the saved-instance bundle.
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
import android.widget.ListAdapter;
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
 * List screen for one fixed playlist built from the Audio158778 resource arrays. It binds to
 * AudioService for playback, listens for service and playlist-manager broadcasts, and offers
 * per-track ringtone, share, track-info and cache actions through a context menu.
 */
public class Audio158778 extends SherlockListActivity implements View.OnClickListener {
   /**
    * Static, so one value is shared by every instance of this activity; defaultPendingPlay returns
    * it as is.
    */
   static boolean autoPlayEnabledFlag = true;
   /**
    * Static policy consulted once in onCreate to decide whether the action bar shows home-as-up
    * for the "list" screen.
    */
   private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();
   /**
    * -1 means the theme has not been resolved yet; onCreate fills it from
    * ActivityHelper.getThemeId, and the share text uses it to look up the app name.
    */
   int themeIndex = -1;
   /**
    * Starts as STREAM and is overwritten from PodcastPreferences on every onStart.
    */
   private PlayerType playerType = PlayerType.STREAM;
   /**
    * Created lazily by showToast and then reused for every later message.
    */
   private Toast toast = null;
   /**
    * audioServiceBound decides whether playTrackAt binds again and whether onStop unbinds. binding
    * is set true whenever bindService is called here, and onStart checks both flags so a second
    * bind is not issued while one is pending.
    */
   boolean audioServiceBound = false;
   private boolean binding = false;
   /**
    * Track info text shown by dialog 2. setTrackInfo fills these, onSaveInstanceState stores them
    * and onCreate reads them back, so a rotated dialog keeps its content.
    */
   String trackTitle;
   String trackAlbum;
   String trackArtist;
   String trackYear;
   String trackComment;
   String trackDetails;
   /**
    * Each of these four switches gates both the matching context-menu entry in onCreateContextMenu
    * and its handling in onContextItemSelected.
    */
   private boolean ringtoneEnabled = true;
   private boolean notificationEnabled = true;
   private boolean alarmEnabled = true;
   private boolean shareEnabled = true;
   /**
    * Decides in onCreateOptionsMenu whether the share action is kept or removed from the options
    * menu.
    */
   private boolean shareVisible = true;
   /**
    * Inflated once in onCreateDialog for dialog 2 and reused by onPrepareDialog and
    * onSaveInstanceState to find its child views.
    */
   private View trackInfoView;
   /**
    * Vertical scroll of the track info dialog; read from the scroll view on save, restored in
    * onCreate, and zeroed by resetTrackInfoScroll.
    */
   int trackInfoScrollY;
   boolean blinkVisible = false;
   /**
    * Created with the activity, so runnables posted through it run on the thread that built the
    * activity rather than on a task's worker thread.
    */
   private final Handler handler = new Handler();

   /**
    * Stream URI that isNewLastBad7Html compares against; volatile because it is read and written
    * from more than one thread. It is persisted under "LastBad7Html".
    */
   volatile String failedStreamUrl;
   /**
    * Stays -1 until onCreate reads the display rotation.
    */
   private int rotation = -1;

   /**
    * Item whose track info is being fetched. It is saved as "GettingTrackInfo", and a non-null
    * value after recreation makes onCreate treat the info dialog as still in progress.
    */
   AudioItem pendingItem;
   private ServiceConnection audioConnection = new PrimaryServiceConnection(this);
   private ServiceConnection cacheConnection = new PrimaryCacheConnection(this);
   private boolean retaining;
   /**
    * ListView scroll state captured on save or restore and applied once in onResume, after which
    * it is cleared so later resumes do not jump back.
    */
   private Parcelable listState;
   /**
    * Remembers a request to show the refresh spinner made before the refresh menu item existed;
    * onCreateOptionsMenu replays it.
    */
   private boolean startProgressWhenReady;
   /**
    * Whether the refresh item stays in the options menu; true only for expandable playlists.
    */
   private boolean needRefreshAction;
   /**
    * Result of Playlist.isExpandable for this playlist's resource arrays. It selects the
    * load-or-build path in onCreate, the save in onStop and the reload in onRestart.
    */
   private boolean playlistExpandable;

   /**
    * Model behind the list. The same object is handed to the adapter and, through setPlaylist, to
    * the audio service.
    */
   Playlist playlist;
   private TextView timeTotal;
   SeekBar progressBar;
   AudioService audioService;
   AudioCacheService cacheService;
   PlaylistLoader playlistLoader;
   private CacheRefreshTask8 cacheSyncTask;
   TrackInfoTask trackInfoTask;
   private TextView trackTitleView;
   TextView blinkView;
   private ImageView backgroundImage;
   private ImageButton playButton;
   private ImageButton pauseButton;
   String statusText;
   private MenuItem refreshMenuItem;
   /**
    * Adapter positions plus this offset give playlist indexes, and playlist indexes minus it give
    * list rows; with an offset of 0, row 3 is track 3.
    */
   private int listOffset;
   /**
    * True only on a fresh start with no saved state. updateListAdapter uses it once to decide on
    * auto-play and then clears it.
    */
   boolean restoreOnBind;

   /**
    * Registered in onStart and unregistered and nulled in onStop; null means not registered.
    */
   private Audio158778$AudioServiceReceiver audioServiceReceiver;
   private Audio158778$SetRingtoneReceiver setRingtoneReceiver;
   private Audio158778$PlaylistManagerReceiver playlistManagerReceiver;

   /**
    * Whether the track info dialog is up. onPrepareDialog fills dialog 2 only while this is true.
    */
   boolean trackInfoShown;

   boolean cacheServiceBound;
   /**
    * Blinks the current-time label through its runnable; startBlinking and stopBlinking are the
    * only entry points.
    */
   LoadingIndicator loadingIndicator = new LoadingIndicator(new PrimaryBlinkRunnable(this));
   /**
    * Posted on the seek bar one second at a time by refreshSeekBar while the service is playing.
    */
   Runnable progressRunnable = new PrimaryProgressRunnable(this);

   /**
    * Counts a device as having telephony unless it reports PHONE_TYPE_NONE; a missing
    * TelephonyManager also counts as telephony. It hides the ringtone context entry and rejects
    * the ringtone type in setRingtone.
    */
   private boolean hasTelephony() {
      TelephonyManager telephonyManager = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
      return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
   }

   /**
    * Static helper for the activity's listener and runnable classes; the assignment expression
    * returns the null it stores.
    */
   static AudioItem clearPendingTrackItem(Audio158778 activity) {
      return activity.pendingItem = null;
   }

   /**
    * Runs the checks in order: external storage mounted, playlist present, valid index with an
    * item, item not a live stream, and ringtone type not used on a device without telephony. Only
    * when all pass is the work handed to SetRingtoneService; its outcome comes back as the
    * RINGTONE_SET or ERROR broadcast that setRingtoneReceiver listens for.
    */
   private void setRingtone (int position, int type) {
      if ("mounted".equals (Environment.getExternalStorageState())) {
         if (playlist != null) {
            AudioItem audioItem = null;
            if (playlist.isValidIndex (position)) {
               audioItem = playlist.getItem (position);
            }
            if (audioItem != null) {
               // Live streams are refused for every type. The message embeds the type name, so
               // type must be 1, 2 or 4 or getRingtoneTypeName throws.
               if (audioItem.getType().isLive()) {
                  Toast.makeText (
                     this,
                     getString (R.string.unable_to_set_live_stream, getRingtoneTypeName (type)),
                     Toast.LENGTH_LONG).show();
               } else if (!hasTelephony() && type == 1) {
                  Toast.makeText (this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
               } else {
                  // The item, its playlist folder and the RingtoneManager type travel as extras,
                  // so the service needs nothing else from this activity.
                  Intent serviceIntent = new Intent (this, SetRingtoneService.class);
                  serviceIntent.putExtra ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", audioItem);
                  serviceIntent.putExtra ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                  serviceIntent.putExtra ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
                  startService (serviceIntent);
               }
            } else {
               Toast.makeText (this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
         } else {
            Toast.makeText (this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      } else {
         Toast.makeText (
            this,
            getString (R.string.unable_to_set_no_external_storage, getRingtoneTypeName (type)),
            Toast.LENGTH_LONG).show();
      }
   }

   /**
    * Maps RingtoneManager type constants (1 ringtone, 2 notification, 4 alarm) to display names;
    * any other value, for example 3, throws IllegalArgumentException.
    */
   private String getRingtoneTypeName(int ringtoneType) {
      String typeName;
      switch (ringtoneType) {
         case 1:
            typeName = getString(R.string.ringtone);
            break;
         case 2:
            typeName = getString(R.string.notification_sound);
            break;
         case 4:
            typeName = getString(R.string.alarm_sound);
            break;
         default:
            throw new IllegalArgumentException("Invalid type: " + ringtoneType);
      }
      return typeName;
   }

   /**
    * Static helper that clears restoreOnBind so later list refreshes no longer trigger auto-play.
    */
   static boolean clearFirstLoad(Audio158778 activity) {
      return activity.restoreOnBind = false;
   }

   /**
    * The intent carries only the file name, not the playlist. The playlist is handed over through
    * the static setCurrentPlaylist before the SAVE action is started, so it is in place when that
    * action runs.
    */
   final void savePlaylist() {
      Intent savePlaylistIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.action.SAVE", null, this, Audio158778_PlaylistManager.class);
      savePlaylistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158778_playlist.json");
      Audio158778_PlaylistManager.setCurrentPlaylist(playlist);
      startService(savePlaylistIntent);
   }

   /**
    * maxAge is passed to the LOAD action as milliseconds; callers here pass 86400000 (24 × 60 × 60
    * × 1000, one day) or 0. The result comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
    */
   private void loadPlaylist(long maxAge) {
      Intent loadPlaylistIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.action.LOAD", null, this, Audio158778_PlaylistManager.class);
      loadPlaylistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158778_playlist.json");
      loadPlaylistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
      startService(loadPlaylistIntent);
   }

   static PlaylistLoader clearPlaylistLoader(Audio158778 activity) {
      return activity.playlistLoader = null;
   }

   /**
    * Builds a playlist shell with the folder, automatic load mode, current play order, repeat mode
    * and this class name as owner, without tracks. It registers the shell as current and then
    * sends EXPAND with the four track resource arrays, the file name and a request to save
    * afterwards. The refresh spinner stays up until hideProgress.
    */
   final void expandPlaylist() {
      Intent playlistIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio158778_PlaylistManager.class);
      final Playlist newPlaylist = new PlaylistExpander(this).setFolder("Audio158778/playlist_628928_643747_158778").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlayOrder()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
      if (newPlaylist != null) {
         Audio158778_PlaylistManager.setCurrentPlaylist(newPlaylist);
         playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158778_track_files);
         playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158778_track_titles);
         playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158778_track_descriptions);
         playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158778_track_types);
         playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158778_playlist.json");
         playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
         startService(playlistIntent);
         showProgress();
      } else {
         Toast.makeText(Audio158778.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
         updateListAdapter(getListView());
      }
   }

   /**
    * The current-time label is looked up lazily and cached in blinkView, the same view
    * stopBlinking makes visible, so this label is the one that blinks.
    */
   final void setCurrentTime(String time) {
      if (blinkView == null) {
         blinkView = (TextView) findViewById(R.id.time_current);
      }
      if (blinkView != null) {
         blinkView.setText(time);
      }
   }

   /**
    * Clears the task and pending item first so a finished fetch is no longer saved as in progress.
    * The UI work is then posted through the handler instead of run on the caller's thread.
    */
   void postTrackInfo(AudioItem audioItem, StreamMetadata metadata) {
      trackInfoTask = null;
      pendingItem = null;
      if (handler != null) {
         handler.post(new PlaybackStartRunnableB(this, audioItem, metadata));
      }
   }

   /**
    * The label is set VISIBLE after stopping so a blink does not leave it hidden.
    */
   void stopBlinking () {
      if (loadingIndicator != null && blinkView != null) {
         loadingIndicator.stopBlinking();
         blinkView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * True only when the cache service is bound, the URI is non-empty and the file at the service's
    * local path exists; before the cache connection arrives it is false for every URI.
    */
   boolean isCacheReady(String uri) {
      return cacheService != null
         && uri != null
         && uri.length() > 0
         && new File (cacheService.getLocalPath (uri)).exists();
   }

   /**
    * Static bridge to TimeFormatter for the activity's helper classes.
    */
   static String formatTime(int position) {
      return TimeFormatter.format(position);
   }

   static boolean isCached(Audio158778 activity, String uri) {
      return activity.isCacheReady(uri);
   }

   static void postTrackInfo(Audio158778 activity, AudioItem audioItem, StreamMetadata metadata) {
      activity.postTrackInfo(audioItem, metadata);
   }

   static boolean defaultPendingPlay() {
      return autoPlayEnabledFlag;
   }

   static void startBlinking(Audio158778 activity) {
      activity.startBlinking();
   }

   static void updateModeIndicators(Audio158778 activity) {
      activity.updateModeIndicators();
   }

   static void refreshList(Audio158778 activity) {
      activity.updateListAdapter(activity.getListView());
   }

   /**
    * Both indicators come from the persisted preferences through getPlayOrder and getRepeatMode,
    * not from the service.
    */
   void updateModeIndicators() {
      updateShuffleIndicator(getPlayOrder());
      updateRepeatIndicator(getRepeatMode());
   }

   /**
    * With a refresh item present, its action view becomes the indeterminate progress layout.
    * Without one, the request is only flagged and onCreateOptionsMenu shows it once the item
    * exists.
    */
   private void showProgress() {
      if (refreshMenuItem != null) {
         refreshMenuItem.setActionView (R.layout.actionbar_indeterminate_progress);
         startProgressWhenReady = false;
      } else {
         startProgressWhenReady = true;
      }
   }

   void startBlinking () {
      if (loadingIndicator != null) {
         loadingIndicator.startBlinking();
      }
   }

   /**
    * statusText is stored even when the view cannot be found, so onSaveInstanceState keeps the
    * label and onCreate can restore it.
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

   private void setTimeTotal(String time) {
      if (timeTotal == null) {
         timeTotal = (TextView) findViewById(R.id.time_total);
      }
      if (timeTotal != null) {
         timeTotal.setText(time);
      }
   }

   /**
    * Pause shows only when the service is playing this activity's own playlist; otherwise play
    * shows. If the service plays another screen's playlist, the play button is visible here.
    */
   void setPlayingState (boolean isPlaying) {
      boolean playingLocalTrack = isPlaying && isPlaylistActive();
      if (playButton == null) {
         playButton = (ImageButton) findViewById(R.id.play);
      }
      if (playButton != null) {
         if (playingLocalTrack) {
            playButton.setVisibility(View.GONE);
         } else {
            playButton.setVisibility(View.VISIBLE);
         }
      }
      if (pauseButton == null) {
         pauseButton = (ImageButton) findViewById(R.id.pause);
      }
      if (pauseButton != null) {
         if (playingLocalTrack) {
            pauseButton.setVisibility(View.VISIBLE);
         } else {
            pauseButton.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Reads REPEAT_MODE from the "AudioActivity" preferences file shared with getPlayOrder and
    * setRepeatMode, defaulting to OFF. When no mode comes back, it falls back to the local
    * playlist, then the service, then OFF.
    */
   final RepeatMode getRepeatMode () {
      SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
      RepeatMode playlistMode = null;
      if (prefs != null) {
         playlistMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
      }
      if (playlistMode == null) {
         if (playlist != null) {
            playlistMode = playlist.getRepeatMode();
         } else if (audioService != null) {
            playlistMode = audioService.getRepeatMode();
         } else {
            playlistMode = RepeatMode.OFF;
         }
      }
      return playlistMode;
   }

   /**
    * Creates the adapter on first use and otherwise swaps the playlist into the existing one. It
    * then restores the scroll saved by saveListPosition, runs the one-time auto-play check and
    * restarts cache syncing. A null ListView skips all of it.
    */
   void updateListAdapter (ListView listView) {
      if (!(listView == null)) {
         if (getListAdapter() == null) {
            ListAdapter listAdapter = new PlaylistAdapter(Audio158778.this, playlist, R.layout.audio_list_row_audio158778);
            setListAdapter(listAdapter);
         } else {
            PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
            if (adapter != null) {
               adapter.setPlaylist(playlist);
            }
         }
         SharedPreferences preferences = getPreferences(MODE_PRIVATE);
         if (preferences != null) {
            // "listIndex" and "listTop" are written by saveListPosition; both default to 0, which
            // scrolls to the first row.
            int index = preferences.getInt("listIndex", 0);
            int top = preferences.getInt("listTop", 0);
            getListView().setSelectionFromTop(index, top);
         }
         // && binds tighter than ||, so playback starts at track 0 when the service always
         // auto-plays, or when it auto-plays new playlists and this one differs from its current
         // one. restoreOnBind is cleared only once playlist and service are both present, so the
         // check waits for the service connection.
         if (restoreOnBind && playlist != null && audioService != null) {
            boolean isSamePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
            if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist()) && !isSamePlaylist) {
               playTrackAt(0);
            }
            restoreOnBind = false;
         }
         updateCacheStates();
      }
   }

   /**
    * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
    */
   void updateCacheStates() {
      // A pass still running is cancelled so two passes never update the list at once. The
      // activity is set on the new task before execute so the task can reach it when it runs.
      if (cacheSyncTask != null) {
         cacheSyncTask.cancel(true);
      }
      cacheSyncTask = new CacheRefreshTask8();
      cacheSyncTask.activity = this;
      cacheSyncTask.execute();
   }

   /**
    * True only when the service is bound and holds a playlist that isSamePlaylist matches with
    * this activity's playlist; most playback controls branch on it.
    */
   final boolean isPlaylistActive() {
      boolean isPlaying =
         audioService != null
            && playlist != null
            && playlist.isSamePlaylist(audioService.getPlaylist());
      return isPlaying;
   }

   /**
    * Same scheme as getRepeatMode: the order is stored under "PLAYLIST_MODE" with SEQUENTIAL as
    * default, then falls back to playlist, service and SEQUENTIAL.
    */
   final PlayOrder getPlayOrder() {
      SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
      PlayOrder playOrder = null;
      if (prefs != null) {
         playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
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
    * Every order other than SHUFFLE shows the "off" icon.
    */
   private void updateShuffleIndicator(PlayOrder shuffleMode) {
      ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
      if (shuffleIndicator != null) {
         switch (shuffleMode) {
            case SEQUENTIAL:
               shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
               break;
            case SHUFFLE:
               shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
               break;
            default:
               shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
         }
      }
   }

   /**
    * Applies the order to the local playlist and then to the service's playlist, refreshes the
    * indicator and persists it with commit. A toast appears only for a non-empty message, so the
    * options-menu path, which passes null, stays silent.
    */
   private void setPlayOrder(PlayOrder shuffleMode, String message) {
      if (playlist != null) {
         playlist.setPlayOrder(shuffleMode);
         if (shuffleMode == PlayOrder.SHUFFLE) {
            playlist.shuffle();
         }
      }
      Playlist contextPlaylist = audioService != null ? audioService.getPlaylist() : null;
      if (contextPlaylist != null) {
         contextPlaylist.setPlayOrder(shuffleMode);
         // && binds tighter than ||: the service's list is shuffled when the local playlist is
         // null or its order differs. When both references hold the same object, the list just
         // shuffled already has the same order and is not shuffled again.
         if (shuffleMode == PlayOrder.SHUFFLE && (playlist != null && !contextPlaylist.hasSameOrder(playlist) || playlist == null)) {
            contextPlaylist.shuffle();
         }
      }
      updateShuffleIndicator(shuffleMode);
      SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
      if (prefs != null) {
         SharedPreferences.Editor editor = prefs.edit();
         if (editor != null) {
            editor.putString("PLAYLIST_MODE", shuffleMode.name());
            editor.commit();
         }
      }
      if (message != null && message.length() > 0) {
         showToast(message);
      }
   }

   /**
    * Text priority: the service's now-playing text wrapped in listening_to, skipped when it equals
    * the no_track string, plus the URI when the item allows it. Without a current service track,
    * the label of the playlist's current item is used, and an empty result falls back to the app
    * name.
    */
   private Intent createShareIntent() {
      String shareTitle = "";
      if (audioService != null && audioService.hasCurrentTrack()) {
         String nowPlaying = audioService.getNowPlayingText();
         if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
            shareTitle = getString(R.string.listening_to, nowPlaying);
         }
         AudioItem currentTrack = audioService.getCurrentItem();
         if (currentTrack != null && currentTrack.shouldShowUri()) {
            if (shareTitle.length() > 0) {
               shareTitle = shareTitle + " ";
            }
            shareTitle = shareTitle + currentTrack.getUri();
         }
      } else if (playlist != null && playlist.getCurrentIndex() != -1) {
         shareTitle = getTrackLabel(playlist.getCurrentItem());
      }
      if (shareTitle.length() == 0) {
         shareTitle = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeIndex));
      }
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
      return shareIntent;
   }

   /**
    * The service gets the mode even when there is no local playlist, and the preference is stored
    * either way, so the next getRepeatMode returns it.
    */
   private void setRepeatMode(RepeatMode repeatMode, String message) {
      if (audioService != null) {
         audioService.setRepeatMode(repeatMode);
      }
      if (playlist != null) {
         playlist.setRepeatMode(repeatMode);
      }
      updateRepeatIndicator(repeatMode);
      SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
      if (prefs != null) {
         SharedPreferences.Editor editor = prefs.edit();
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
    * OFF and any unlisted mode share the "repeat off" icon.
    */
   private void updateRepeatIndicator(RepeatMode repeatMode) {
      ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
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
         }
      }
   }

   static int resetTrackInfoScroll(Audio158778 activity) {
      return activity.trackInfoScrollY = 0;
   }

   /**
    * Looks the seek bar up lazily, zeroes it and resets the current time to "0:00".
    */
   void resetSeekBar() {
      if (progressBar == null) {
         progressBar = (SeekBar) findViewById(R.id.seekbar);
      }
      if (progressBar != null) {
         progressBar.setProgress(0);
      }
      setCurrentTime("0:00");
   }

   /**
    * Metadata other than what StreamMetadata.empty() returns (compared by reference) adds the song
    * title and a block of status and listener lines. For title "Radio A" and song "Song B", the
    * title becomes "Radio A", two line separators, then "Song B". Artist, album and year are
    * always cleared, so dialog 2 hides those rows.
    */
   void setTrackInfo(AudioItem audioItem, StreamMetadata metadata) {
      if (metadata != null && metadata != StreamMetadata.empty()) {
         String newLine = System.getProperty("line.separator");
         if (metadata.getSongTitle().length() > 0) {
            trackTitle = audioItem.getTitle() + newLine + newLine + metadata.getSongTitle();
         } else {
            trackTitle = audioItem.getTitle();
         }
         // A non-zero status selects the "online" string and zero selects "offline"; each
         // following line formats one listener or bitrate figure.
         trackComment = (metadata.getStatus() != 0 ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline))
            + newLine
            + getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + newLine
            + getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + newLine
            + getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + newLine
            + getString(R.string.metadata_bitrate, metadata.getBitrate());
      } else {
         trackTitle = audioItem.getTitle();
         trackComment = "";
      }
      trackArtist = "";
      trackAlbum = "";
      trackYear = "";
      trackDetails = audioItem.getDescription();
   }

   /**
    * Reuses a single toast, so quick successive messages replace each other instead of queueing.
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
    * Builds "Title (album, genre, year)" from the non-empty parts only, then appends the URI when
    * the item allows it. For title "Song", album "A" and no genre or year it gives "Song (A)".
    * Without a title the URI alone is used, and the result is always wrapped in the listening_to
    * format, even for a null item.
    */
   private String getTrackLabel(AudioItem audioItem) {
      String trackName = "";
      String ordinal;
      if (audioItem != null) {
         trackName = audioItem.getTitle();
         if (trackName != null && trackName.length() > 0) {
            String album = audioItem.getAlbum();
            String genre = audioItem.getGenre();
            String year = audioItem.getYear();
            boolean hasAlbum = album != null && album.length() > 0;
            boolean hasGenre = genre != null && genre.length() > 0;
            boolean hasYear = year != null && year.length() > 0;
            if (hasAlbum || hasGenre || hasYear) {
               trackName += " (";
               if (hasAlbum) {
                  trackName += album;
                  if (hasGenre) {
                     trackName += ", " + genre;
                  }
                  if (hasYear) {
                     trackName += ", " + year;
                  }
               } else if (hasGenre) {
                  trackName += genre;
                  if (hasYear) {
                     trackName += ", " + year;
                  }
               } else if (hasYear) {
                  trackName += year;
               }
               trackName += ")";
            }
            if (audioItem.shouldShowUri()) {
               if (trackName.length() > 0) {
                  trackName += " ";
               }
               trackName += audioItem.getUri();
            }
         } else {
            ordinal = audioItem.getUri();
            trackName = ordinal != null && ordinal.length() > 0 ? audioItem.getUri() : "";
         }
      }
      ordinal = getString(R.string.listening_to, trackName);
      return ordinal;
   }

   /**
    * True for any non-null value that differs from failedStreamUrl; null is never new. While
    * failedStreamUrl is null, every non-null URI counts as new.
    */
   boolean isNewLastBad7Html(String html) {
      return !(html == null) && !html.equals(failedStreamUrl);
   }

   /**
    * Sets the local current index, then reads the item through the list adapter, so the adapter
    * must already be set and index must be a valid row. Playback is started only when the service
    * is bound; without it, only the highlighted index changes.
    */
   void playTrackAt(int index) {
      if (playlist != null) {
         playlist.setCurrentIndex(index);
      }
      AudioItem selectedTrack = (AudioItem) getListAdapter().getItem(index);
      if (selectedTrack != null) {
         if (audioService != null) {
            audioService.setPlaylist(playlist);
            // The service's playlist is replaced and its pending state cleared before the play
            // action starts, so the action plays this index of this playlist.
            audioService.clearPending();
            audioService.setPendingPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
            startService(intent);
            // refreshSeekBar copies the now-playing title only while trackTitleView is null, so
            // dropping the cached view makes the next refresh show the new track's title.
            trackTitleView = null;
            // When not bound, the same play intent is used to bind; otherwise the seek bar is
            // refreshed at once.
            if (!audioServiceBound) {
               binding = true;
               bindService(intent, audioConnection, BIND_AUTO_CREATE);
            } else {
               refreshSeekBar();
            }
         }
      }
   }

   /**
    * Also clears any pending spinner request so a later onCreateOptionsMenu does not bring it
    * back.
    */
   final void hideProgress() {
      if (refreshMenuItem != null) {
         refreshMenuItem.setActionView (null);
      }
      startProgressWhenReady = false;
   }

   /**
    * Called when the activity is first created.
    */
   @Override
   public void onCreate (Bundle savedInstanceState) {
      final Audio158778 activity = this;
      super.onCreate (savedInstanceState);
      setContentView (R.layout.audio_list);
      // With NO_ID as inflated id the controls keep the id from their own layout. The title colour
      // is parsed in a try block, and a parse error leaves the default colour.
      ViewStub controlsStub = (ViewStub) findViewById (R.id.music_controls);
      if (controlsStub != null) {
         controlsStub.setLayoutResource(R.layout.music_controls);
         controlsStub.setInflatedId(View.NO_ID);
         View controlsView = controlsStub.inflate();
         if (controlsView == null) {
            controlsStub.setVisibility(View.GONE);
         } else {
            TextView titleView = (TextView) controlsView.findViewById(R.id.track_title);
            if (titleView != null) {
               try {
                  int color = ColorParser.parseColor("#bebebe");
                  titleView.setTextColor(color);
               } catch (IllegalArgumentException ex) {
               }
            }
         }
      }
      // Transport buttons and the shuffle and repeat boxes all route to onClick, which dispatches
      // on the view id.
      if (playButton == null) {
         playButton = (ImageButton) findViewById(R.id.play);
      }
      if (playButton != null) {
         playButton.setOnClickListener(activity);
      }
      if (pauseButton == null) {
         pauseButton = (ImageButton) findViewById(R.id.pause);
      }
      if (pauseButton != null) {
         pauseButton.setOnClickListener(activity);
      }
      ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
      if (prevButton != null) {
         prevButton.setOnClickListener(activity);
      }
      ImageButton nextButton = (ImageButton) findViewById(R.id.next);
      if (nextButton != null) {
         nextButton.setOnClickListener(activity);
      }
      View shuffleButton = findViewById(R.id.indicator_shuffle_box);
      if (shuffleButton != null) {
         shuffleButton.setOnClickListener(activity);
      }
      View repeatButton = findViewById(R.id.indicator_repeat_box);
      if (repeatButton != null) {
         repeatButton.setOnClickListener(activity);
      }
      if (themeIndex == -1) {
         themeIndex = ActivityHelper.getThemeId(activity);
      }
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         ActivityHelper.setupActionBar(actionBar, false, homeUpPolicy.shouldUseHomeAsUp(activity, "list"));
         ActivityHelper.applyTheme(activity, actionBar, themeIndex);
      }
      final ListView listView = getListView();
      // Long-pressing a row calls onCreateContextMenu.
      registerForContextMenu(listView);
      backgroundImage = (ImageView) findViewById(R.id.background_image);
      if (backgroundImage != null) {
         ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158778_background_image);
      }
      View backgroundFrosting = findViewById(R.id.background_frosting);
      if (backgroundFrosting != null) {
         backgroundFrosting.setBackgroundColor(0x7f333333);
      }
      boolean showTrackInfo = false;
      // A pending fetch or an open info dialog both count as showing track info; that choice later
      // selects a max age of 0 for the playlist load.
      if (savedInstanceState != null) {
         trackInfoShown = savedInstanceState.getBoolean ("ShowingTrackInfo");
         failedStreamUrl = savedInstanceState.getString("LastBad7Html");
         String s = "got mLastBad7Html: " + failedStreamUrl;
         pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
         showTrackInfo = pendingItem != null || trackInfoShown;
         trackTitle = savedInstanceState.getString("TrackInfoTitle");
         trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
         trackArtist = savedInstanceState.getString("TrackInfoArtist");
         trackYear = savedInstanceState.getString("TrackInfoYear");
         trackComment = savedInstanceState.getString("TrackInfoShoutcast");
         trackDetails = savedInstanceState.getString("TrackInfoDescription");
         trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         statusText = savedInstanceState.getString("StatusText");
         if (statusText != null) {
            setTrackTitle(statusText);
         }
         startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
         needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
         playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
      }
      // Only a fresh start may auto-play once the service connects; a recreated activity must not
      // restart playback.
      restoreOnBind = savedInstanceState == null;
      // When the manager is not already expanding, an expandable playlist is loaded from its JSON
      // file and any other is built straight from the resource arrays. While an expand is running,
      // for example after a rotation, nothing is reloaded and only the spinner is restored.
      if (!Audio158778_PlaylistManager.isExpanding(activity)) {
         playlistExpandable = Playlist.isExpandable(activity, R.array.Audio158778_track_types, R.array.Audio158778_track_files);
         if (playlistExpandable) {
            needRefreshAction = true;
            // 86400000 ms is one day; 0 is used when the track info dialog is coming back.
            long maxAge = !trackInfoShown && !showTrackInfo ? 86400000L : 0L;
            loadPlaylist(maxAge);
         } else {
            playlist = new PlaylistExpander(activity).setFolder("Audio158778/playlist_628928_643747_158778")
               .addTracks (activity, R.array.Audio158778_track_files,
                  R.array.Audio158778_track_titles,
                  R.array.Audio158778_track_descriptions,
                  R.array.Audio158778_track_types)
               .setLoadMode(PlaylistLoadMode.AUTOMATIC)
               .setPlayOrder(getPlayOrder())
               .setRepeatMode(getRepeatMode())
               .setOwner(getClass().getName())
               .build();

            updateListAdapter (listView);
         }
      } else {
         // On recreation these flags already came from the bundle, so they are recomputed only on
         // a fresh start.
         if (savedInstanceState == null) {
            playlistExpandable = Playlist.isExpandable(activity, R.array.Audio158778_track_types, R.array.Audio158778_track_files);
            needRefreshAction = playlistExpandable;
         }
         if (Audio158778_PlaylistManager.isLoadingOrExpanding(activity)) {
            showProgress();
         }
      }
      // Hardware volume keys on this screen adjust the music stream.
      setVolumeControlStream (AudioManager.STREAM_MUSIC);
      LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
      ActivityHelper2.init(this);
      Display display = ((WindowManager) getSystemService (WINDOW_SERVICE)).getDefaultDisplay();
      if (display != null) {
         rotation = display.getRotation();
      }
   }

   @Override
   protected void onUserLeaveHint() {
      AudioService service = audioService;
   }

   @Override
   public void onClick(View view) {
      if (view != null) {
         int id = view.getId();
         if (id == R.id.play) {
            if (audioService != null) {
               audioService.setPlaylist(playlist);
               audioService.clearPending();
               Intent playIntent = new Intent(audioService.getPlayAction(), null, Audio158778.this, audioService.getClass());
               playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
               playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
               startService(playIntent);
            }
         } else if (id == R.id.pause) {
            if (audioService != null) {
               Intent intent = new Intent(audioService.getPauseAction(), null, Audio158778.this, audioService.getClass());
               startService(intent);
            }
         } else if (id == R.id.stop) {
            if (audioService != null) {
               Intent intent = new Intent(audioService.getStopAction(), null, Audio158778.this, audioService.getClass());
               startService(intent);
            }
         } else if (id == R.id.prev) {
            // isPlaylistActive already guarantees that audioService is non-null here.
            if (isPlaylistActive()) {
               Intent intent = new Intent(audioService.getPreviousAction(), null, Audio158778.this, audioService.getClass());
               startService(intent);
            } else if (playlist != null) {
               playlist.previous();
               BaseAdapter adapter = (BaseAdapter) getListAdapter();
               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(Audio158778.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
         } else if (id == R.id.next) {
            if (isPlaylistActive()) {
               Intent intent = new Intent(audioService.getNextAction(), null, Audio158778.this, audioService.getClass());
               startService(intent);
            } else if (playlist != null) {
               playlist.next(AdvanceReason.MANUAL);
               BaseAdapter adapter = (BaseAdapter) getListAdapter();
               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(Audio158778.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
         } else if (id == R.id.indicator_shuffle_box) {
            // Any order other than SEQUENTIAL switches back to SEQUENTIAL.
            if (getPlayOrder() == PlayOrder.SEQUENTIAL) {
               setPlayOrder(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
               setPlayOrder(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
         } else if (id == R.id.indicator_repeat_box) {
            RepeatMode newRepeatMode = getRepeatMode();
            switch (newRepeatMode) {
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
         }
      }
   }

   @Override
   public boolean onContextItemSelected (android.view.MenuItem menuItem) {
      int position = menuItem.getItemId();
      boolean result = true;
      if (position == -1) {
         result = super.onContextItemSelected (menuItem);
      } else {
         position += listOffset;
         Intent shareIntent;
         switch (menuItem.getGroupId()) {
            // Groups 14 and 15 both play the chosen row.
            case 14:
               playTrackAt (position);
               break;
            case 15:
               playTrackAt (position);
               break;
            // Pause, stop and restart act on the player only when the row is the current track of
            // the playlist the service is playing; pending playback is cleared first so nothing
            // resumes afterwards.
            case 16:
               if (audioService != null && playlist != null) {
                  boolean isSamePlaylist = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
                  if (isSamePlaylist) {
                     audioService.clearPending();
                     audioService.setPendingPlay(false);
                     Intent pauseIntent = new Intent(audioService.getPauseAction(), null, Audio158778.this, audioService.getClass());
                     startService(pauseIntent);
                  }
               }
               break;
            case 17:
               if (audioService != null && playlist != null) {
                  boolean isSamePlaylist = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
                  if (isSamePlaylist) {
                     audioService.clearPending();
                     audioService.setPendingPlay(false);
                     Intent stopIntent = new Intent(audioService.getStopAction(), null, Audio158778.this, audioService.getClass());
                     startService(stopIntent);
                  }
               }
               break;
            // Restart on the current track seeks to 0 and zeroes the cached progress. Any other
            // row only has its cached progress zeroed, which needs the cache service. The list is
            // redrawn only when something changed.
            case 18:
               if (audioService != null && playlist != null) {
                  boolean changedListProgress = false;
                  if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                     audioService.clearPending();
                     audioService.setPendingPlay(false);
                     audioService.seekTo(0);
                     if (cacheService != null) {
                        cacheService.setProgress(playlist.getUri(position), 0);
                     }
                     changedListProgress = true;
                  } else if (cacheService != null) {
                     cacheService.setProgress(playlist.getUri(position), 0);
                     changedListProgress = true;
                  }
                  if (changedListProgress) {
                     BaseAdapter adapter = (BaseAdapter) getListAdapter();
                     if (adapter != null) {
                        adapter.notifyDataSetChanged();
                     }
                  }
               }
               break;
            // Deletion goes through the bound cache service, or otherwise through a DELETE intent
            // that starts it.
            case 19:
               if (playlist != null) {
                  AudioItem item = playlist.getItem(position);
                  if (item != null) {
                     if (cacheService != null) {
                        cacheService.deleteItem(item.getUri());
                     } else {
                        Intent deleteIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                        deleteIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", item.getUri());
                        startService(deleteIntent);
                     }
                  }
               }
               break;
            // Context groups 1, 2 and 3 map to RingtoneManager types 1, 2 and 4; group 3 uses the
            // alarm type.
            case 1:
               if (ringtoneEnabled) {
                  setRingtone(position, RingtoneManager.TYPE_RINGTONE);
               }
               break;
            case 2:
               if (notificationEnabled) {
                  setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
               }
               break;
            case 3:
               if (alarmEnabled) {
                  setRingtone(position, RingtoneManager.TYPE_ALARM);
               }
               break;
            // Shares only the chosen row's label, unlike the options-menu share, which describes
            // what is playing now.
            case 4:
               if (shareEnabled) {
                  if (playlist != null) {
                     AudioItem trackToShare = playlist.getItem (position);
                     if (trackToShare != null) {
                        String title = getTrackLabel(trackToShare);
                        if (title.length() == 0) {
                           title = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeIndex));
                        }
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                     } else {
                        Toast.makeText(Audio158778.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        shareIntent = null;
                     }
                  } else {
                     Toast.makeText(Audio158778.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                     shareIntent = null;
                  }
                  if (shareIntent != null) {
                     startActivity(shareIntent);
                  }
               }
               break;
            // Stores the item and shows progress dialog 3; onPrepareDialog then starts the fetch
            // for pendingItem.
            case 6:
               if (playlist != null) {
                  final AudioItem item = playlist.getItem(position);
                  if (item != null) {
                     item.getType().isLive();
                     pendingItem = item;
                     showDialog(3);
                  }
               }
               break;
            // Groups 11 and 12 download a cacheable, non-live item; 11 asks for autoplay and 12
            // does not. Without the bound service the same request goes out as a DOWNLOAD intent.
            case 11:
               if (playlist != null) {
                  AudioItem onDemandItem = playlist.getItem (position);
                  if (onDemandItem != null && onDemandItem.isCacheable() && !onDemandItem.getType().isLive()) {
                     if (cacheService != null) {
                        cacheService.download (onDemandItem.getUri(), false, true);
                     } else {
                        Intent cacheIntent = new Intent ("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        cacheIntent.putExtra ("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", onDemandItem.getUri());
                        cacheIntent.putExtra ("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                        this.startService (cacheIntent);
                     }
                  }
               }
               break;
            case 12:
               if (playlist != null) {
                  AudioItem onDemandItem = playlist.getItem (position);
                  if (onDemandItem != null && onDemandItem.isCacheable() && !onDemandItem.getType().isLive()) {
                     if (cacheService != null) {
                        cacheService.download (onDemandItem.getUri(), false, false);
                     } else {
                        Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", onDemandItem.getUri());
                        cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                        startService (cacheIntent);
                     }
                  }
               }
               break;
            // Cancel needs the bound cache service; without it nothing happens.
            case 13:
               if (playlist != null) {
                  if (cacheService != null) {
                     AudioItem onDemandItem = playlist.getItem(position);
                     if (onDemandItem != null) {
                        cacheService.cancelDownload(onDemandItem.getUri());
                     }
                  }
               }
               break;
            default:
               result = super.onContextItemSelected(menuItem);
         }
      }
      return result;
   }

   @Override
   public void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu (menu, view, menuInfo);
      AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
      int position = adapterInfo.position;
      position += listOffset;
      if (playlist != null && playlist.isValidIndex (position)) {
         AudioItem selectedItem = playlist.getItem (position);
         if (selectedItem != null) {
            menu.setHeaderTitle (selectedItem.getTitle());
            menu.add (6, adapterInfo.position, 0, R.string.audio_context_menu_track_info);
         } else {
            menu.setHeaderTitle (R.string.audio_context_menu_title);
         }
         // The ringtone entry also needs telephony, matching the check setRingtone makes.
         if (ringtoneEnabled && this.hasTelephony()) {
            menu.add (1, adapterInfo.position, 0, R.string.audio_context_menu_ringtone);
         }
         if (notificationEnabled) {
            menu.add (2, adapterInfo.position, 0, R.string.audio_context_menu_notification_sound);
         }
         if (alarmEnabled) {
            menu.add (3, adapterInfo.position, 0, R.string.audio_context_menu_alarm_sound);
         }
         if (shareEnabled) {
            menu.add (4, adapterInfo.position, 0, R.string.audio_context_menu_share);
         }
      }
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      final Audio158778 activity = this;
      Dialog dialog;
      switch (id) {
         case 0:
            dialog = AboutDialogBuilder.createAboutDialog (activity);
            break;
         case 1:
         default:
            dialog = super.onCreateDialog(id);
            break;
         case 2:
            LayoutInflater inflater = LayoutInflater.from (this);
            trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
            AlertDialog dialog0 = new AlertDialog.Builder(this)
               .setTitle (R.string.track_info_dialog_title)
               .setView (trackInfoView)
               .setPositiveButton(android.R.string.ok, new DismissClickListener2(activity))
               .setOnCancelListener(new DismissCancelListener3(activity))
               .create();
            dialog = dialog0;
            break;
         case 3:
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new CancelTaskListener7(activity));
            dialog = progressDialog;
            break;
      }
      return dialog;
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);
      if (id == 2) {
         if (trackInfoShown && trackInfoView != null) {
            TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
            if (titleView != null) {
               if (trackTitle != null && trackTitle.length() > 0) {
                  titleView.setText(trackTitle);
               } else {
                  titleView.setText(getString(R.string.track_has_no_title));
               }
            }
            View titleHeadingView = trackInfoView.findViewById(R.id.artist_heading);
            View titleLineView = trackInfoView.findViewById(R.id.artist_line);
            TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
            if (trackArtist != null && trackArtist.length() > 0) {
               if (titleHeadingView != null) {
                  titleHeadingView.setVisibility(View.VISIBLE);
               }
               if (titleLineView != null) {
                  titleLineView.setVisibility(View.VISIBLE);
               }
               if (artistText != null) {
                  artistText.setText(trackArtist);
                  artistText.setVisibility(View.VISIBLE);
               }
            } else {
               if (titleHeadingView != null) {
                  titleHeadingView.setVisibility(View.GONE);
               }
               if (titleLineView != null)
                  titleLineView.setVisibility(View.GONE);
               if (artistText != null)
                  artistText.setVisibility(View.GONE);
            }
            View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
            View albumLineView = trackInfoView.findViewById(R.id.album_line);
            TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
            if (trackAlbum != null && trackAlbum.length() > 0) {
               if (albumHeadingView != null)
                  albumHeadingView.setVisibility(View.VISIBLE);
               if (albumLineView != null)
                  albumLineView.setVisibility(View.VISIBLE);
               if (albumText != null) {
                  albumText.setText(trackAlbum);
                  albumText.setVisibility(View.VISIBLE);
               }
            } else {
               if (albumHeadingView != null)
                  albumHeadingView.setVisibility(View.GONE);
               if (albumLineView != null)
                  albumLineView.setVisibility(View.GONE);
               if (albumText != null)
                  albumText.setVisibility(View.GONE);
            }
            View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
            View yearLineView = trackInfoView.findViewById(R.id.year_line);
            TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
            if (trackYear != null && trackYear.length() > 0) {
               if (yearHeadingView != null)
                  yearHeadingView.setVisibility(View.VISIBLE);
               if (yearLineView != null)
                  yearLineView.setVisibility(View.VISIBLE);
               if (yearText != null) {
                  yearText.setText(trackYear);
                  yearText.setVisibility(View.VISIBLE);
               }
            } else {
               if (yearHeadingView != null)
                  yearHeadingView.setVisibility(View.GONE);
               if (yearLineView != null)
                  yearLineView.setVisibility(View.GONE);
               if (yearText != null)
                  yearText.setVisibility(View.GONE);
            }
            View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
            View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
            TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
            if (trackComment != null && trackComment.length() > 0) {
               if (shoutcastHeadingView != null)
                  shoutcastHeadingView.setVisibility(View.VISIBLE);
               if (shoutcastLineView != null)
                  shoutcastLineView.setVisibility(View.VISIBLE);
               if (shoutcastText != null) {
                  shoutcastText.setText(trackComment);
                  shoutcastText.setVisibility(View.VISIBLE);
               }
            } else {
               if (shoutcastHeadingView != null)
                  shoutcastHeadingView.setVisibility(View.GONE);
               if (shoutcastLineView != null)
                  shoutcastLineView.setVisibility(View.GONE);
               if (shoutcastText != null)
                  shoutcastText.setVisibility(View.GONE);
            }
            View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
            View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
            TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
            if (trackDetails != null && trackDetails.length() > 0) {
               ScrollView scrollView;

               if (descriptionHeadingView != null)
                  descriptionHeadingView.setVisibility(View.VISIBLE);
               if (descriptionLineView != null)
                  descriptionLineView.setVisibility(View.VISIBLE);
               if (descriptionText != null) {
                  descriptionText.setText(trackDetails);
                  descriptionText.setVisibility(View.VISIBLE);
                  // The scroll restore is posted so it runs after the new description has been
                  // laid out.
                  scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                  if (scrollView != null) {
                     scrollView.post(new ScrollToRunnable2(Audio158778.this, scrollView));
                  }
               }
            } else {
               if (descriptionHeadingView != null)
                  descriptionHeadingView.setVisibility(View.GONE);
               if (descriptionLineView != null)
                  descriptionLineView.setVisibility(View.GONE);
               if (descriptionText != null)
                  descriptionText.setVisibility(View.GONE);
            }
         }
      } else if (id == 3) {
         final AudioItem audioItem = pendingItem;
         if (audioItem != null) {
            if (audioItem.getType().isLive()) {
               // A live stream whose URI equals failedStreamUrl skips the network fetch and gets
               // empty metadata straight away.
               if (isNewLastBad7Html(audioItem.getUri())) {
                  // The task is stored in trackInfoTask so onDestroy and the cancel listener can
                  // cancel it.
                  pendingItem = audioItem;
                  PrimaryPlaybackCallback callback = new PrimaryPlaybackCallback(this, audioItem);
                  MetadataFetchTask fetchTask = new MetadataFetchTask(callback);
                  trackInfoTask = fetchTask;
                  fetchTask.execute(audioItem.getUri());
               } else {
                  postTrackInfo(audioItem, StreamMetadata.empty());
               }
            } else {
               // Non-live items read asset file data or their stream; both report back through the
               // same prepared listener.
               pendingItem = audioItem;
               PrimaryPreparedListener listener = new PrimaryPreparedListener(this, audioItem);
               if (audioItem.isAsset()) {
                  MetadataLoadTask assetTask = new MetadataLoadTask(listener);
                  trackInfoTask = assetTask;
                  try {
                     String asset = audioItem.getUri();
                     // The asset path is folder + "/" + URI, for example
                     // "Audio158778/playlist_628928_643747_158778" and "a.mp3" give ".../a.mp3";
                     // an empty folder gives "a.mp3".
                     String folder = playlist != null ? playlist.getFolder() : "Audio158778/playlist_628928_643747_158778";
                     String assetPath = folder != null && !"".equals(folder) ? folder + "/" + asset : asset;
                     AssetFileDescriptor fd = getAssets().openFd(assetPath);
                     assetTask.execute(fd);
                  } catch (IOException ex) {
                     ex.printStackTrace();
                     trackInfoTask = null;
                     pendingItem = null;
                     if (handler != null) {
                        handler.post(new PrimaryTrackInfoRunnable(this, audioItem));
                     }
                  }
               } else {
                  StreamMetadataTask task = new StreamMetadataTask(listener);
                  trackInfoTask = task;
                  task.execute(audioItem.getUri());
               }
            }
         } else if (handler != null) {
            handler.post(new TrackInfoErrorRunnable11(this));
         }
      }
   }

   @Override
   public boolean onPrepareOptionsMenu (Menu menu) {
      MenuItem shuffleMenuItem = menu.findItem (R.id.shuffle_mode);
      if (shuffleMenuItem != null) {
         SubMenu subMenu = shuffleMenuItem.getSubMenu();
         if (subMenu != null) {
            int resId = getPlayOrder() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
            MenuItem item = subMenu.findItem(resId);
            if (item != null) {
               item.setChecked(true);
            }
         }
      }
      MenuItem repeatMenuItem = menu.findItem (R.id.repeat_mode);
      if (repeatMenuItem != null) {
         SubMenu subMenu = repeatMenuItem.getSubMenu();
         if (subMenu != null) {
            int id;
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
            }
            MenuItem item = subMenu.findItem (id);
            if (item != null) {
               item.setChecked(true);
            }
         }
      }
      return super.onPrepareOptionsMenu (menu);

   }

   @Override
   public void onBackPressed () {
      LifecycleHelper.onBackPressed(this);
      super.onBackPressed();
   }

   @Override
   protected void onActivityResult (int i, int j, Intent intent) {
      super.onActivityResult (i, j, intent);
   }

   @Override
   public boolean onCreateOptionsMenu (Menu menu) {
      MenuItem menuItem;
      MenuInflater inflater = getSupportMenuInflater();
      inflater.inflate (R.menu.audio_list_options_menu, menu);
      if (shareVisible) {
         menuItem = menu.findItem (R.id.share);
         if (menuItem != null) {
            ShareActionProvider actionProvider = (ShareActionProvider) menuItem.getActionProvider();
            if (actionProvider != null) {
               actionProvider.setShareHistoryFileName("share_history.xml");
               Intent shareIntent = createShareIntent();
               actionProvider.setShareIntent(shareIntent);
            }
         }
      } else {
         menu.removeItem(R.id.share);
      }
      inflater.inflate (R.menu.default_options_menu, menu);
      if (needRefreshAction) {
         refreshMenuItem = menu.findItem (R.id.refresh);
         if (startProgressWhenReady) {
            showProgress();
         }
      } else {
         refreshMenuItem = null;
         menu.removeItem (R.id.refresh);
      }
      return super.onCreateOptionsMenu (menu);
   }

   @Override
   protected void onDestroy() {
      LifecycleHelper.onDestroy(this);
      super.onDestroy();
      AudioService service = audioService;
      if (trackInfoTask != null) {
         trackInfoTask.cancel(true);
         trackInfoTask = null;
      }
      pendingItem = null;
      audioService = null;
      if (backgroundImage != null) {
         backgroundImage.setImageDrawable(null);
         backgroundImage.setBackgroundDrawable(null);
         backgroundImage = null;
      }
   }

   @Override
   protected void onListItemClick(ListView listView, View view, int position, long id) {
      // The offset-adjusted index must not be negative before it is played.
      int trackIndex = listOffset + position;
      if (trackIndex >= 0) {
         playTrackAt(trackIndex);
      }
      super.onListItemClick(listView, view, position, id);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch (item.getItemId()) {
         case R.id.stop:
            if (audioService != null) {
               startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            handled = true;
            break;
         case R.id.refresh:
            saveListPosition();
            expandPlaylist();
            handled = true;
            break;
         case R.id.share:
            startActivity(createShareIntent());
            handled = true;
            break;
         case R.id.shuffle_mode_on:
            setPlayOrder(PlayOrder.SHUFFLE, null);
            handled = false;
            break;
         case R.id.shuffle_mode_off:
            setPlayOrder(PlayOrder.SEQUENTIAL, null);
            handled = false;
            break;
         case R.id.repeat_mode_off:
            if (playlist != null) {
               setRepeatMode(RepeatMode.OFF, null);
               handled = true;
            } else {
               handled = false;
            }
            break;
         case R.id.repeat_mode_single:
            if (playlist != null) {
               setRepeatMode(RepeatMode.ONE_TRACK, null);
               handled = true;
            } else {
               handled = false;
            }
            break;
         case R.id.repeat_mode_all:
            if (playlist != null) {
               setRepeatMode(RepeatMode.ALL_TRACKS, null);
               handled = true;
            } else {
               handled = false;
            }
            break;
         case R.id.goto_current_track:
            if (playlist != null && playlist.getCurrentIndex() != -1) {
               // The playlist index minus listOffset gives the list row to scroll to.
               getListView().setSelection(playlist.getCurrentIndex() - listOffset);
            } else {
               Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            }
            handled = true;
            break;
         default:
            handled = false;
            break;
      }
      return handled || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
   }

   @Override
   protected void onStop() {
      final Audio158778 activity = this;
      super.onStop();

      if (playlistExpandable && !Audio158778_PlaylistManager.isSavingOrExpanding(activity)) {
         savePlaylist();
      }
      if (cacheSyncTask != null) {
         cacheSyncTask.cancel (true);
         cacheSyncTask = null;
      }
      // audioServiceBound and binding are both reset, so onStart binds again.
      if (audioServiceBound) {
         unbindService (audioConnection);
         audioServiceBound = false;
         binding = false;
      }
      if (cacheServiceBound) {
         unbindService (cacheConnection);
         cacheServiceBound = false;
      }
      if (audioServiceReceiver != null) {
         unregisterReceiver (audioServiceReceiver);
         audioServiceReceiver = null;
      }
      if (setRingtoneReceiver != null) {
         unregisterReceiver (setRingtoneReceiver);
         setRingtoneReceiver = null;
      }
      if (playlistManagerReceiver != null) {
         unregisterReceiver (playlistManagerReceiver);
         playlistManagerReceiver = null;
      }
      trackTitleView = null;
      progressBar = null;
      hideProgress();
      LifecycleHelper.onStop(activity);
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
   protected void onPause () {
      LifecycleHelper.onPause(this);
      super.onPause();
      saveListPosition();
      retaining = false;
   }

   @Override
   protected void onStart() {
      final Audio158778 activity = this;
      super.onStart();
      LifecycleHelper.onStart(activity);
      ActivityHelper.updateActionBar(getSupportActionBar(), themeIndex);
      playerType = PodcastPreferences.getPlayerType(this);

      if (!audioServiceBound && !binding) {
         binding = true;
         Intent serviceIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
         serviceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
         bindService (serviceIntent, audioConnection, BIND_AUTO_CREATE);
      }
      if (!cacheServiceBound) {
         Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.START", null, this, AudioCacheService.class);
         bindService (cacheIntent, cacheConnection, BIND_AUTO_CREATE);
      }
      if (audioServiceReceiver == null) {
         // Audio service broadcasts for state, now-playing text, position, track change and
         // errors.
         IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
         intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
         intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
         intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
         intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
         intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
         audioServiceReceiver = new Audio158778$AudioServiceReceiver(activity);
         if (audioServiceReceiver != null) {
            registerReceiver(audioServiceReceiver, intentFilter);
         }
      }
      if (setRingtoneReceiver == null) {
         IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
         intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
         intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
         setRingtoneReceiver = new Audio158778$SetRingtoneReceiver(activity);
         if (setRingtoneReceiver != null) {
            registerReceiver (setRingtoneReceiver, intentFilter);
         }
      }
      if (playlistManagerReceiver == null) {
         // Playlist manager broadcasts for load, failed load, save, expand and errors, which end
         // the refresh spinner and deliver new playlists.
         IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.broadcast.PLAYLIST_LOADED");
         intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.broadcast.PLAYLIST_SAVED");
         intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.broadcast.ERROR");
         intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
         playlistManagerReceiver = new Audio158778$PlaylistManagerReceiver(activity);
         if (playlistManagerReceiver != null) {
            registerReceiver(playlistManagerReceiver, intentFilter);
         }
      }
      refreshSeekBar();
   }

   void playFirstTrack () {
      playTrackAt(0);
   }

   /**
    * The seek bar is looked up again on each call and enabled only while the service plays this
    * playlist. A position or duration of -1 shows "0:00".
    */
   final void refreshSeekBar () {
      progressBar = (SeekBar) findViewById (R.id.seekbar);
      if (progressBar != null) {
         if (audioService == null || !isPlaylistActive()) {
            progressBar.setEnabled (false);
         } else {
            progressBar.setEnabled (true);
            if (audioService.hasCurrentTrack()) {
               progressBar.setMax (audioService.getDuration());
               if (trackTitleView == null) {
                  setTrackTitle (audioService.getNowPlayingText());
               }
               int currentPosition = audioService.getPosition();
               if (currentPosition != -1) {
                  progressBar.setProgress (currentPosition);
                  setCurrentTime (TimeFormatter.format (currentPosition));
               } else {
                  progressBar.setProgress (0);
                  setCurrentTime ("0:00");
               }
               int duration = audioService.getDuration();
               if (duration != -1) {
                  setTimeTotal (TimeFormatter.format (duration));
               } else {
                  setTimeTotal ("0:00");
               }
               // The earlier post is removed before reposting, so only one progress tick is queued
               // at a time.
               if (audioService.isPlaying()) {
                  progressBar.removeCallbacks (progressRunnable);
                  progressBar.postDelayed (progressRunnable, 1000L);
               }
            } else {
               progressBar.setProgress (0);
            }
            // The listener is set on every refresh because onStop drops the cached seek bar.
            progressBar.setOnSeekBarChangeListener (new SeekBarListenerB(Audio158778.this));
            setPlayingState (audioService.isPlaying());
         }
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      this.listState = this.getListView().onSaveInstanceState();
      outState.putParcelable("listState", this.listState);
      if (pendingItem != null) {
         outState.putParcelable("GettingTrackInfo", pendingItem);
      }
      outState.putString("LastBad7Html", failedStreamUrl);
      outState.putBoolean("ShowingTrackInfo", trackInfoShown);
      if (trackInfoShown && trackInfoView != null) {
         View scrollView = trackInfoView.findViewById(R.id.scrollview);
         if (scrollView != null) {
            trackInfoScrollY = scrollView.getScrollY();
            outState.putInt("TrackInfoScrollY", trackInfoScrollY);
         }
      }
      outState.putString("TrackInfoTitle", trackTitle);
      outState.putString("TrackInfoAlbum", trackAlbum);
      outState.putString("TrackInfoArtist", trackArtist);
      outState.putString("TrackInfoYear", trackYear);
      outState.putString("TrackInfoShoutcast", trackComment);
      outState.putString("TrackInfoDescription", trackDetails);
      outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
      outState.putBoolean("NeedRefreshAction", needRefreshAction);
      outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
      outState.putString("StatusText", statusText);
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      this.listState = savedInstanceState.getParcelable("listState");
   }

   @Override
   public Object onRetainNonConfigurationInstance() {
      retaining = true;
      return super.onRetainNonConfigurationInstance();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      if (playlistExpandable) {
         LifecycleHelper.onRestart();
         PlaylistStatus status = Audio158778_PlaylistManager.getStatus(this);
         if (status == PlaylistStatus.EXPANDED) {
            expandPlaylist();
         } else if (status == PlaylistStatus.SAVED) {
            loadPlaylist(86400000L);
         }
      }
   }

   /**
    * Saves the first visible row and the pixel offset of the top child, 0 when the list has no
    * children. If row 5 is first with 12 px scrolled off, it stores 5 and -12, which
    * setSelectionFromTop reverses.
    */
   private void saveListPosition() {
      int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
      View firstView = this.getListView().getChildAt(0);
      int top = firstView == null ? 0 : firstView.getTop();
      SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
      if (preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         if (editor != null) {
            editor.putInt("listIndex", firstVisiblePosition);
            editor.putInt("listTop", top);
            // Playback state and current index are saved only when a playlist exists.
            if (playlist != null) {
               String playerState = playlist.getPlaybackState().name();
               editor.putString("playerState", playerState);
               int currentIndex = playlist.getCurrentIndex();
               editor.putInt("currentTrack", currentIndex);
            }
            editor.commit();
         }
      }
   }

   static TrackInfoTask clearTrackInfoTask(Audio158778 activity) {
      return activity.trackInfoTask = null;
   }

   /**
    * Hands a newly loaded playlist to the service while keeping the playing track current. If the
    * service's playlist is a different object and a different playlist, nothing changes. If the
    * service already holds this activity's own playlist, only the playback state is copied before
    * the swap.
    */
   void syncPlaylistWithService (Playlist newPlaylist) {
      if (!(null == audioService)) {
         if (!(null == newPlaylist)) {
            Playlist oldPlaylist = this.audioService.getPlaylist();
            if (!(null == oldPlaylist)) {
               int savedTrack;
               Playlist.checkState();
               if (!oldPlaylist.isSameInstance(playlist)) {
                  if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
                     return;
                  }

                  // The old current index is reused when its item is the one playing; for index 4
                  // it sets the new list to 4 if 4 is valid there. Otherwise the playing item is
                  // searched in the new list by item and then by URI.
                  int currentIndex = oldPlaylist.getCurrentIndex();
                  if (currentIndex != -1
                     && AudioItem.isSame(oldPlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
                     savedTrack = currentIndex;
                  } else {
                     AudioItem nowPlaying = audioService.getCurrentItem();
                     if (nowPlaying != null) {
                        savedTrack = newPlaylist.indexOf(nowPlaying);
                        if (savedTrack == -1) {
                           savedTrack = newPlaylist.indexOfUri(nowPlaying.getUri());
                        }
                     } else {
                        savedTrack = -1;
                     }
                  }
                  if (newPlaylist.isValidIndex(savedTrack)) {
                     newPlaylist.setCurrentIndex(savedTrack);
                  }
               }
               newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            // Swapping the playlist and clearing pending state happen whenever both the service
            // and the new playlist exist, even when the service held no playlist before.
            this.audioService.setPlaylist(newPlaylist);
            audioService.clearPending();
         }
      }
   }
}
