/*
 * Owns one MediaPlayer and the state kept around it. onStartCommand turns the action intents into
 * play, resume, pause, stop, next and previous. play creates or resets the player, picks a source
 * (an asset under the playlist folder, a cached file, or the URI itself) and calls prepareAsync.
 * After that, onPrepared starts the player and onCompletion asks the playlist what comes next.
 * Every state change goes through setState, which mirrors it into the playlist and broadcasts it,
 * and every failure goes through fail, which stops first. The cache service is bound in onCreate
 * and unbound in onDestroy.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the playlist an album screen hands it with setPlaylist. The screens drive it with the
 * action intents and follow it through the broadcasts: STATE_CHANGED on every change of
 * Stopped / Preparing / Playing / Paused, NOW_PLAYING_TEXT_CHANGED, TRACK_CHANGED,
 * POSITION_CHANGED after a seek, and ERROR. Every item is prepared asynchronously; a downloadable
 * item plays its cached copy when AudioCacheService has one.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
  static final String ACTION_START = "com.ixnenex.keyboarddangdut.organtunggal.audio.action.START";
  static final String ACTION_PLAY = "com.ixnenex.keyboarddangdut.organtunggal.audio.action.PLAY";
  static final String ACTION_PAUSE = "com.ixnenex.keyboarddangdut.organtunggal.audio.action.PAUSE";
  static final String ACTION_STOP = "com.ixnenex.keyboarddangdut.organtunggal.audio.action.STOP";
  static final String ACTION_NEXT = "com.ixnenex.keyboarddangdut.organtunggal.audio.action.NEXT";
  static final String ACTION_PREVIOUS = "com.ixnenex.keyboarddangdut.organtunggal.audio.action.PREVIOUS";
  static final String ACTION_PLAY_IF_PAUSED = "com.ixnenex.keyboarddangdut.organtunggal.audio.action.PLAY_IF_PAUSED";

  static final String BROADCAST_STATE_CHANGED = "com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED";
  static final String BROADCAST_POSITION_CHANGED = "com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED";
  static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED";
  static final String BROADCAST_TRACK_CHANGED = "com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED";
  static final String BROADCAST_ERROR = "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR";

  static final String EXTRA_TRACK_INDEX = "com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX";
  static final String EXTRA_PLAYER_TYPE = "com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE";
  static final String EXTRA_AUDIO_ITEM = "com.ixnenex.keyboarddangdut.organtunggal.extra.AUDIO_ITEM";
  static final String EXTRA_STATE = "com.ixnenex.keyboarddangdut.organtunggal.extra.STATE";
  static final String EXTRA_SEEK_POSITION = "com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION";
  static final String EXTRA_NOW_PLAYING_TEXT = "com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT";
  static final String EXTRA_ERROR_MESSAGE = "com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE";

  /**
   * Created by the first play and released only in onDestroy; between tracks it is reset and
   * reused.
   */
  private MediaPlayer player;
  private Playlist playlist;
  /**
   * Changed only through setState, so the playlist and the STATE_CHANGED receivers see every
   * transition.
   */
  private PlaybackState state = PlaybackState.Stopped;
  /** The item the player holds, null when stopped. */
  private AudioItem item;
  private String nowPlayingText = "";
  /** True while the player reads from the network rather than an asset or a cached file. */
  private boolean streaming;
  /**
   * Only stored, cleared and returned in this class; nothing here acts on it.
   */
  private boolean pendingPlay;
  /**
   * The last EXTRA_PLAYER_TYPE received, echoed in every STATE_CHANGED broadcast; an intent
   * without the extra keeps the earlier value.
   */
  private int playerType;

  /** Bound for its cached copies of downloadable items. */
  private AudioCacheService cacheService;
  /**
   * True only when bindService succeeded, so onDestroy unbinds only a real binding.
   */
  private boolean cacheBound;
  private final ServiceConnection cacheConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // With cacheService null, play streams cacheable items from the network.
      cacheService = null;
    }
  };

  public String getPlayAction() {
    return ACTION_PLAY;
  }

  public String getPauseAction() {
    return ACTION_PAUSE;
  }

  public String getStopAction() {
    return ACTION_STOP;
  }

  public String getNextAction() {
    return ACTION_NEXT;
  }

  public String getPreviousAction() {
    return ACTION_PREVIOUS;
  }

  /** Keeps the very object: the screens go on changing its order and compare it by identity. */
  public void setPlaylist(Playlist playlist) {
    this.playlist = playlist;
  }

  public Playlist getPlaylist() {
    return playlist;
  }

  public PlaybackState getPlaybackState() {
    return state;
  }

  public AudioItem getCurrentItem() {
    return item;
  }

  public String getNowPlayingText() {
    return nowPlayingText;
  }

  /** In ms; 0 unless a track is prepared. */
  public int getPosition() {
    // The player is queried only when prepared; while Preparing this returns 0.
    return hasCurrentTrack() ? player.getCurrentPosition() : 0;
  }

  /** In ms; 0 unless a track is prepared. */
  public int getDuration() {
    return hasCurrentTrack() ? player.getDuration() : 0;
  }

  public PlayOrder getPlayOrder() {
    return (playlist != null) ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
  }

  public RepeatMode getRepeatMode() {
    return (playlist != null) ? playlist.getRepeatMode() : RepeatMode.OFF;
  }

  /** The playlist applies the mode when a track ends. */
  public void setRepeatMode(RepeatMode repeatMode) {
    if (playlist != null) playlist.setRepeatMode(repeatMode);
  }

  public boolean isPlaying() {
    return state == PlaybackState.Playing;
  }

  public boolean isPaused() {
    return state == PlaybackState.Paused;
  }

  public boolean isStreaming() {
    return streaming;
  }

  /** True while a prepared track is playing or paused. */
  public boolean hasCurrentTrack() {
    // Preparing does not count, so seeks and position reads are ignored until onPrepared.
    return (state == PlaybackState.Playing) || (state == PlaybackState.Paused);
  }

  /** True while an auto-play request set by setPendingPlay is pending. */
  public boolean shouldAlwaysAutoPlay() {
    return pendingPlay;
  }

  /** True when nothing plays, so a newly opened playlist may start. */
  public boolean shouldAutoPlayNewPlaylist() {
    // Paused counts as idle here as well as Stopped.
    return (state == PlaybackState.Stopped) || (state == PlaybackState.Paused);
  }

  /** Drops a pending auto-play request. */
  public void clearPending() {
    pendingPlay = false;
  }

  public void setPendingPlay(boolean play) {
    pendingPlay = play;
  }

  /** POSITION_CHANGED follows when the player has sought. */
  public void seekTo(int ms) {
    // A seek asked for while Stopped or Preparing is dropped, not queued.
    if (hasCurrentTrack()) player.seekTo(ms);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return new ServiceBinder(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // BIND_AUTO_CREATE starts the cache service if needed; cacheService is filled only when the
    // connection callback arrives, so a track played before then streams.
    cacheBound = bindService(new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.START", null, this,
        AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
  }

  @Override
  public void onDestroy() {
    if (player != null) {
      player.release();
      player = null;
    }
    if (cacheBound) unbindService(cacheConnection);
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String action = (intent != null) ? intent.getAction() : null;
    // Read before the action runs, so STATE_CHANGED broadcasts caused by this command carry the
    // new type.
    if (intent != null) playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
    if (ACTION_PLAY.equals(action)) {
      // A missing index gives -1; the request is acted on only when isValidIndex accepts the
      // index.
      int index = intent.getIntExtra(EXTRA_TRACK_INDEX, -1);
      if ((playlist != null) && playlist.isValidIndex(index)) {
        playlist.setCurrentIndex(index);
        AudioItem requested = playlist.getCurrentItem();
        // Asking for the paused track resumes it at its position; any other track, or the same one
        // when not paused, starts from the beginning.
        if ((state == PlaybackState.Paused) && AudioItem.isSame(requested, item)) {
          resume();
        } else {
          play(requested);
        }
      }
    } else if (ACTION_PAUSE.equals(action)) {
      // Only Playing can pause; a pause during Preparing is ignored and onPrepared still starts
      // playback.
      if (state == PlaybackState.Playing) {
        player.pause();
        setState(PlaybackState.Paused);
      }
    } else if (ACTION_STOP.equals(action)) {
      stop();
    } else if (ACTION_NEXT.equals(action)) {
      // When the playlist refuses to move, whatever is playing goes on unchanged.
      if ((playlist != null) && playlist.next(AdvanceReason.MANUAL)) play(playlist.getCurrentItem());
    } else if (ACTION_PREVIOUS.equals(action)) {
      if ((playlist != null) && playlist.previous()) play(playlist.getCurrentItem());
    } else if (ACTION_PLAY_IF_PAUSED.equals(action)) {
      AudioItem paused = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
      // Only resumes the matching paused item; it never starts a new track.
      if ((state == PlaybackState.Paused) && AudioItem.isSame(paused, item)) resume();
    }
    // If the process is killed, the system does not recreate the service to redeliver this
    // command.
    return START_NOT_STICKY;
  }

  private void resume() {
    player.start();
    setState(PlaybackState.Playing);
  }

  private void play(AudioItem next) {
    // The listeners are attached once, when the player is created; later tracks reuse that player
    // after reset returns it to idle, so a new source can be set.
    if (player == null) {
      player = new MediaPlayer();
      player.setOnPreparedListener(this);
      player.setOnCompletionListener(this);
      player.setOnErrorListener(this);
      player.setOnSeekCompleteListener(this);
    } else {
      player.reset();
    }
    // The item, the text and TRACK_CHANGED change before the source opens, so screens show the new
    // track even when opening it fails and fail follows.
    item = next;
    nowPlayingText = describe(next);
    broadcast(new Intent(BROADCAST_TRACK_CHANGED));
    broadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED).putExtra(EXTRA_NOW_PLAYING_TEXT, nowPlayingText));
    setState(PlaybackState.Preparing);
    try {
      // Cleared first so a previous stream's true does not carry over to an asset or cached track.
      streaming = false;
      if (next.isAsset()) {
        String folder = playlist.getFolder();
        // With a null or empty folder the URI is opened as it stands; folder "songs" and URI
        // "a.mp3" open "songs/a.mp3".
        AssetFileDescriptor fd = getAssets().openFd(((folder == null) || folder.isEmpty()) ? next.getUri() : folder + "/" + next.getUri());
        player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        // Closed once the player has taken the source.
        fd.close();
      } else {
        // A cached path is used only for URL items while the cache service is bound and reports
        // the URI downloaded; otherwise the path is empty.
        String cachedPath = ((cacheService != null) && next.isCacheable() && cacheService.isDownloaded(next.getUri()))
            ? cacheService.getLocalPath(next.getUri()) : "";
        // The file must also exist, so a record pointing at a deleted file falls back to
        // streaming.
        if ((cachedPath.length() > 0) && new File(cachedPath).exists()) {
          player.setDataSource(cachedPath);
        } else {
          streaming = true;
          player.setDataSource(next.getUri());
        }
      }
      // Returns at once; onPrepared or onError continues on completion.
      player.prepareAsync();
    } catch (IOException | RuntimeException e) {
      // Any failure while opening resets the player, sets Stopped and broadcasts ERROR through
      // fail.
      fail(e.toString());
    }
  }

  private void stop() {
    // reset is skipped when already Stopped; the state is still set and broadcast again.
    if ((player != null) && (state != PlaybackState.Stopped)) player.reset();
    item = null;
    streaming = false;
    setState(PlaybackState.Stopped);
  }

  private void fail(String message) {
    // Stopping first makes the Stopped broadcast go out before the ERROR broadcast.
    stop();
    broadcast(new Intent(BROADCAST_ERROR).putExtra(EXTRA_ERROR_MESSAGE, message));
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    mp.start();
    setState(PlaybackState.Playing);
  }

  /** The playlist's repeat mode decides what follows: the same track, the next one, or nothing. */
  @Override
  public void onCompletion(MediaPlayer mp) {
    // AUTOMATIC lets the playlist apply its repeat mode; a false result ends playback through
    // stop.
    if ((playlist != null) && playlist.next(AdvanceReason.AUTOMATIC)) {
      play(playlist.getCurrentItem());
    } else {
      stop();
    }
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    fail("Playback error " + what + " (" + extra + ")");
    // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
    return true;
  }

  @Override
  public void onSeekComplete(MediaPlayer mp) {
    broadcast(new Intent(BROADCAST_POSITION_CHANGED).putExtra(EXTRA_SEEK_POSITION, mp.getCurrentPosition()));
  }

  /**
   * "title (artist, album, year)" without the empty parts, or the URI when there is no title.
   */
  private static String describe(AudioItem audioItem) {
    String text = audioItem.getTitle();
    if ((text == null) || (text.length() == 0)) return audioItem.getUri();
    String parts = "";
    // Artist, album and year are joined in that order; genre is never used. Title "Song", artist
    // "A", album "" and year "2000" give "Song (A, 2000)".
    for (String part : new String[] { audioItem.getArtist(), audioItem.getAlbum(), audioItem.getYear() }) {
      if ((part != null) && (part.length() > 0)) parts += (parts.length() > 0 ? ", " : "") + part;
    }
    return (parts.length() > 0) ? text + " (" + parts + ")" : text;
  }

  private void setState(PlaybackState newState) {
    state = newState;
    // The playlist gets the new state before any receiver hears of it.
    if (playlist != null) playlist.setPlaybackState(newState);
    broadcast(new Intent(BROADCAST_STATE_CHANGED).putExtra(EXTRA_STATE, newState.name())
        .putExtra(EXTRA_PLAYER_TYPE, playerType));
  }

  private void broadcast(Intent intent) {
    intent.setPackage(getPackageName());
    // Every category on an intent has to match, so receivers' filters must list DEFAULT to get
    // these broadcasts.
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    sendBroadcast(intent);
  }
}
