/*
 * Drives a list screen that plays a bundled playlist through a bound AudioService and an
 * AudioCacheService. onCreate builds the controls and either asks Audio158869_PlaylistManager for
 * the playlist, finished later by the playlist receiver, or builds it at once from resource
 * arrays. onStart binds both services and registers three receivers, and onStop undoes that and
 * saves. Player commands go to the service as started-service intents whose actions the service
 * itself supplies, and the UI follows the service through broadcasts handled by the receiver
 * classes, which use this activity's package-private fields. Repeat and shuffle modes live in
 * shared preferences and are copied into both the activity's playlist and the service. Track
 * details are fetched by a background task that starts when the fetching dialog is prepared, and
 * the result is posted back through the handler.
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

public class Audio158869 extends SherlockListActivity implements View.OnClickListener {
  /**
   * Keys in the activity's own preferences file from getPreferences; savePositionState stores the
   * playlist's playback state name and current index under them.
   */
  static final String TRACK_INDEX_PREF        = "currentTrack";
  static final String PLAYER_STATE_PREF       = "playerState";
  /**
   * Keys in the PLAYLIST_PREFS file whose values are enum names; getRepeatMode and getPlaylistMode
   * parse them with valueOf, so only constant names may be stored there.
   */
  static final String REPEAT_MODE_PREF        = "REPEAT_MODE";
  static final String PLAYLIST_MODE_PREF      = "PLAYLIST_MODE";

  // Shared preferences holding the repeat and shuffle modes.
  private static final String PLAYLIST_PREFS  =
      "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity";

  // Playlist storage and intent extras.
  private static final String PLAYLIST_NAME       = "Audio158869/playlist_628928_643747_158869";
  /**
   * The same file name goes with load, expand and save requests, so all three act on one stored
   * copy of the playlist.
   */
  private static final String PLAYLIST_FILENAME   = "Audio158869_playlist.json";
  private static final String FILENAME_EXTRA      =
      "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
  private static final String TRACK_INDEX_EXTRA   =
      "com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX";
  private static final String PLAYER_TYPE_EXTRA   =
      "com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE";
  private static final String FROM_URI_EXTRA      =
      "com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI";
  private static final String AUTOPLAY_EXTRA      =
      "com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY";
  private static final String CACHE_DOWNLOAD_ACTION =
      "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD";

  // Private constant for accessing saved instance state.
  private static final String SHOWING_TRACK_INFO      = "ShowingTrackInfo";
  /**
   * Bundle keys written by onSaveInstanceState and read back in onCreate; GETTING_TRACK_INFO holds
   * the pending AudioItem as a Parcelable rather than a flag.
   */
  private static final String GETTING_TRACK_INFO      = "GettingTrackInfo";
  private static final String TRACK_INFO_SCROLL_Y     = "TrackInfoScrollY";
  private static final String TRACK_INFO_TITLE        = "TrackInfoTitle";
  private static final String TRACK_INFO_ALBUM        = "TrackInfoAlbum";
  private static final String TRACK_INFO_ARTIST       = "TrackInfoArtist";
  private static final String TRACK_INFO_YEAR         = "TrackInfoYear";
  private static final String TRACK_INFO_SHOUTCAST    = "TrackInfoShoutcast";
  private static final String TRACK_INFO_DESCRIPTION  = "TrackInfoDescription";
  private static final String PROGRESS_WHEN_READY     = "StartProgressWhenActionReady";
  private static final String STATUS_TEXT             = "StatusText";
  private static final String NEED_REFRESH_ACTION     = "NeedRefreshAction";
  private static final String PLAYLIST_EXPANDABLE     = "PlaylistIsExpandable";
  private static final String LAST_BAD7_HTML          = "LastBad7Html";

  /**
   * Ids of the managed dialogs; onCreateDialog builds each once and onPrepareDialog refreshes it
   * every time it is shown.
   */
  protected static final int DIALOG_ID_ABOUT            = 0;
  protected static final int DIALOG_ID_TRACK_INFO       = 2;
  protected static final int DIALOG_ID_FETCHING_DETAILS = 3;

  static boolean              sFirstRun         = true;
  private static HomeUpPolicy sThemeHelper      = new HomeUpPolicy();

  private Audio158869$PlaylistManagerReceiver playlistManagerReceiver;
  /**
   * Cache sync task in flight; updateCacheStates cancels and replaces it, and onStop cancels it.
   */
  private Audio158869CacheSyncTask        backgroundTask;
  private View trackInfoView;
  /**
   * The scroll offset and the trackInfo strings feed the track info dialog; setTrackInfo fills the
   * strings, and they survive recreation through the saved bundle.
   */
  int                             trackInfoScrollY;
  String                        trackInfoTitle;
  String                        trackInfoAlbum;
  String                        trackInfoArtist;
  String                        trackInfoYear;
  String                        trackInfoShoutcast;
  String                        trackInfoDescription;
  /**
   * Item whose details are being fetched. It is set before the fetching dialog is shown, read by
   * onPrepareDialog to start a task, and cleared by postTrackInfo, the asset error path and
   * onDestroy; while non-null it is saved, so a recreated activity fetches again.
   */
  AudioItem                     pendingItem;
  /**
   * Running metadata task, kept so onDestroy can cancel it.
   */
  TrackInfoTask                 metadataTask;
  /**
   * Compared by hasChangedHtml with a live item's URI; when they are equal the fetch is skipped
   * and empty metadata is shown. Being volatile, a write made on another thread is seen by the UI
   * thread.
   */
  volatile String               lastBadHtml;
  /**
   * True when the track arrays call for a playlist built by the playlist manager; onRestart and
   * onStop reload or save only in that case.
   */
  private boolean               playlistExpandable;
  /**
   * True only on a fresh start with no saved state; bindListAdapter clears it once it has both a
   * playlist and a service to decide on autoplay.
   */
  boolean                       needsViewRefresh;
  private boolean               retainingConfig;

  /**
   * List view state from onSaveInstanceState, applied once in onResume and then dropped.
   */
  private Parcelable              listState;
  private MenuItem                refreshMenuItem;
  /**
   * Set when the spinner was requested before the refresh menu item existed; onCreateOptionsMenu
   * shows it once the item is found.
   */
  private boolean                 progressStartPending;
  /**
   * Whether the options menu keeps its refresh item.
   */
  private boolean                 needRefreshAction;
  boolean                       showingTrackInfo;
  /**
   * Added to a list position to get a playlist index and subtracted for the reverse; no method
   * here assigns it, so it keeps its default of 0.
   */
  private int                     listOffset;
  Playlist                      playlist;
  PlaylistLoader                trackInfoLoader;
  /**
   * View fields are found lazily with findViewById; onStop clears seekBar and trackTitleView, and
   * playTrackAt clears trackTitleView, so they are looked up again later.
   */
  SeekBar                       seekBar;
  TextView                      timeCurrentView;
  private TextView timeTotalView;
  private TextView trackTitleView;
  private ImageView               backgroundImage;
  private ImageButton playButton;
  private ImageButton pauseButton;
  /**
   * Last text passed to setTrackTitle; the receivers compare it with the no_track string before
   * clearing the title, and it is saved across recreation.
   */
  String                        statusText;
  /**
   * Player service used for play, pause, stop and seek requests; it is null until the connection
   * fills it and again after onDestroy, so callers check it first.
   */
  AudioService                  audioService;
  private Audio158869$AudioServiceReceiver audioServiceReceiver;
  boolean                       serviceReady;
  AudioCacheService             audioCacheService;
  private Audio158869$SetRingtoneReceiver ringtoneReceiver;

  /**
   * -1 means the theme has not been read yet; onCreate fills it from ActivityHelper.
   */
  int themeIndex  = -1;
  private PlayerType  streamType = PlayerType.STREAM;
  private Toast       toast         = null;

  /**
   * bindRequested stops onStart and playTrackAt from binding again while a connection is pending;
   * onStop resets both flags, but only when serviceBound is set.
   */
  boolean           serviceBound      = false;
  private boolean   bindRequested     = false;

  // Menu item capabilities.
  private boolean allowRingtone       = true;
  private boolean allowNotificationSound
                                      = true;
  private boolean allowAlarmSound     = true;
  private boolean allowShare          = true;
  /**
   * The allow flags gate both the context menu entries and their handling; showShareAction decides
   * whether the share item gets a ShareActionProvider or is removed.
   */
  private boolean showShareAction     = true;
  boolean         hasPendingRefresh   = false;

  /**
   * Created with the activity and so tied to the main thread's looper; runnables posted by
   * postTrackInfo and onPrepareDialog run on the UI thread.
   */
  private final Handler handler       = new Handler();
  private int displayRotation         = -1;

  /**
   * Each connection object gets this activity so its callbacks can act on it.
   */
  private ServiceConnection       audioServiceConnection
      = new Audio158869ServiceConnection( this );
  private ServiceConnection       cacheServiceConnection
      = new Audio158869CacheConnection( this );

  /**
   * progressIndicator drives the blinking of the time field; seekUpdater is posted on the seek bar
   * by updateSeekBar with a 1000 ms delay.
   */
  LoadingIndicator
      progressIndicator = new LoadingIndicator( new Audio158869BlinkRunnable( this ));
  Runnable seekUpdater = new Audio158869ProgressRunnable( this );

  // ################################################################
  // Private instance methods
  // ################################################################

  private String buildNowPlayingText( AudioItem item ) {
    // Builds the title line for an item: the title, then any of artist, album and year in
    // parentheses, then the URI if shouldShowUri; a blank title falls back to the URI or to empty
    // text. For title "Song", artist "A" and year "1999" with no album, the text is "Song (A,
    // 1999)", which is then passed through the listening_to format. A null item gives that format
    // with empty text.
    String text;
    if ( item != null ) {
      text = item.getTitle();
      if ( text != null && text.length() > 0 ) {
        String artist = item.getArtist();
        String album  = item.getAlbum();
        String year   = item.getYear();
        boolean hasArtist = ( artist != null && artist.length() > 0 );
        boolean hasAlbum  = ( album != null && album.length() > 0 );
        boolean hasYear   = ( year != null && year.length() > 0 );
        if ( hasArtist || hasAlbum || hasYear ) {
          // Append the available details in parentheses.
          String details = text + " (";
          // Artist leads when present, and album and year follow after commas; with no artist, the
          // first present field opens the parentheses.
          if ( hasArtist ) {
            details = details + artist;
            if ( hasAlbum ) {
              details = details + ", " + album;
            }
            if ( hasYear ) {
              details = details + ", " + year;
            }
          } else if ( hasAlbum ) {
            details = details + album;
            if ( hasYear ) {
              details = details + ", " + year;
            }
          } else if ( hasYear ) {
            details = details + year;
          }
          text = details + ")";
        }
        // The URI is added only after a non-empty title; with an empty title the URI already forms
        // the whole text.
        if ( item.shouldShowUri() ) {
          if ( text.length() > 0 ) {
            text = text + " ";
          }
          text = text + item.getUri();
        }
      } else {
        String uri = item.getUri();
        if ( uri != null && uri.length() > 0 ) {
          text = item.getUri();
        } else {
          text = "";
        }
      }
    } else {
      text = "";
    }
    return getString( R.string.listening_to, text );
  }

  /**
   * Asks SetRingtoneService to use the item at playlist index which as the given sound type.
   * Checks run in order: external storage mounted, a playlist present, a valid index, a non-live
   * item, then telephony unless the type is not a ringtone; the first failure shows a long toast
   * and nothing is sent. type should be an alarm, notification or ringtone constant, since
   * getSoundTypeName, used by two of the messages, throws for any other.
   */
  private void requestSetAsSound( int which, int type ) {
    String state = Environment.getExternalStorageState();
    if ( Environment.MEDIA_MOUNTED.equals( state )) {
      if ( playlist != null ) {
        AudioItem item =
            ( playlist.isValidIndex( which ) ? playlist.getItem( which ) : null );
        if ( item != null ) {
          if ( item.getType().isLive() ) {
            // We cannot use a live stream as the source of a ringtone.
            Toast.makeText(
                this,
                getString( R.string.unable_to_set_live_stream, getSoundTypeName( type )),
                Toast.LENGTH_LONG ).show();
          } else if ( hasTelephony() || type != RingtoneManager.TYPE_RINGTONE ) {
            // The service gets the item, the playlist folder and the type; the receiver registered
            // in onStart listens for its RINGTONE_SET and ERROR broadcasts.
            Intent intent = new Intent( this, SetRingtoneService.class );
            intent.putExtra( "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item );
            intent.putExtra( "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
                playlist.getFolder() );
            intent.putExtra( "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type );
            startService( intent );
          } else {
            // Reached only for a ringtone request on a device whose phone type is none.
            Toast.makeText(
                this,
                R.string.unable_to_set_ringtone_on_wifi,
                Toast.LENGTH_LONG ).show();
          }
        } else {
          Toast.makeText( this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG ).show();
        }
      } else {
        Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
      }
    } else {
      Toast.makeText(
          this,
          getString(
              R.string.unable_to_set_no_external_storage,
              getSoundTypeName( type )),
          Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Asks the playlist manager service to load the stored playlist, passing how old a stored copy
   * may be in milliseconds; callers pass one day, 24*60*60*1000 = 86,400,000, or 0. The manager's
   * broadcasts are handled by the playlist receiver registered in onStart.
   */
  private void loadPlaylistWithMaxAge( long maxAgeMillis ) {
    Intent intent = new Intent(
      "com.ixnenex.keyboarddangdut.organtunggal.Audio158869.PlaylistManager.action.LOAD",
      null,
      this,
      Audio158869_PlaylistManager.class );
    intent.putExtra( FILENAME_EXTRA, PLAYLIST_FILENAME );
    intent.putExtra( "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
        maxAgeMillis );
    startService( intent );
  }

  /**
   * Shows the current playlist in listView. The PlaylistAdapter is created on the first call, and
   * later calls only hand it the new playlist. It then restores the scroll position saved by
   * savePositionState, decides autoplay on a fresh start, and restarts the cache sync task. A null
   * listView does nothing.
   */
  void bindListAdapter( ListView listView ) {
    if ( listView != null ) {
      if ( getListAdapter() == null ) {
        setListAdapter(
            new PlaylistAdapter(
                this,
                playlist,
                R.layout.audio_list_row_audio158869 ));
      } else {
        PlaylistAdapter playlistAdapter = (PlaylistAdapter)getListAdapter();
        if ( playlistAdapter != null ) {
          playlistAdapter.setPlaylist( playlist );
        }
      }
      // Restore the user's scroll position, if possible.
      SharedPreferences prefs = getPreferences( MODE_PRIVATE );
      if ( prefs != null ) {
        // Both values default to 0, so with nothing saved the list starts at the top.
        int listIndex   = prefs.getInt( "listIndex", 0 );
        int listTop     = prefs.getInt( "listTop", 0 );
        getListView().setSelectionFromTop( listIndex, listTop );
      }
      // On a fresh start, begin playing the first track if the service calls for it.
      if ( needsViewRefresh && playlist != null && audioService != null ) {
        // Is the current playlist loaded or playing?
        boolean isPlayingThisPlaylist =
            playlist.isSamePlaylist( audioService.getPlaylist() );
        // Starts track 0 on a fresh start when the service asks for autoplay, or when it may take
        // over from a different list. needsViewRefresh stays set if the playlist or the service is
        // still missing, so a later call can still act.
        if ( audioService.shouldAlwaysAutoPlay() ||
             ( audioService.shouldAutoPlayNewPlaylist() &&
               !isPlayingThisPlaylist )) {
          // playTrackAt also hands the playlist to the service and starts playback of the first
          // row.
          playTrackAt( 0 );
        }
        needsViewRefresh = false;
      }
      // Each bind restarts the cache pass so row cache states follow the new playlist.
      updateCacheStates();
    }
  }

  /**
   * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
   */
  void updateCacheStates() {
    if ( backgroundTask != null ) {
      // cancel(true) asks the previous pass to stop, interrupting it if running, before a new one
      // starts.
      backgroundTask.cancel( true );
    }
    backgroundTask = new Audio158869CacheSyncTask();
    backgroundTask.activity = this;
    backgroundTask.execute();
  }

  /**
   * Fills the track info strings for the dialog from item and optional stream metadata; item must
   * not be null. Only the exact StreamMetadata.empty() instance counts as no metadata, since the
   * test compares references. With metadata the title becomes the item title, two line separators
   * and the song title. Artist, album and year are always cleared, so onPrepareDialog hides those
   * sections.
   */
  void setTrackInfo( AudioItem item, StreamMetadata metadata ) {
    if ( metadata != null && metadata != StreamMetadata.empty() ) {
      String newline = System.getProperty( "line.separator" );
      if ( metadata.getSongTitle().length() > 0 ) {
        trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
      } else {
        trackInfoTitle = item.getTitle();
      }
      // A status of 0 is shown as offline and any other value as online, followed by listener
      // counts, peak, maximum and bitrate on separate lines.
      trackInfoShoutcast = new StringBuilder()
          .append( metadata.getStatus() != 0
              ? getString( R.string.metadata_status_online )
              : getString( R.string.metadata_status_offline ))
          .append( newline )
          .append( getString( R.string.metadata_current_listeners,
              Integer.valueOf( metadata.getCurrentListeners() ),
              Integer.valueOf( metadata.getUniqueListeners() ))).append( newline )
          .append( getString( R.string.metadata_peak_listeners,
              Integer.valueOf( metadata.getPeakListeners() ))).append( newline )
          .append( getString( R.string.metadata_max_listeners,
              Integer.valueOf( metadata.getMaxListeners() ))).append( newline )
          .append( getString( R.string.metadata_bitrate,
              Integer.valueOf( metadata.getBitrate() ))).toString();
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
   * Called when a metadata task has finished. It clears the task and pendingItem first, so a later
   * save of instance state won't restart the fetch, then posts PlayerTrackLoadRunnable to the
   * handler so the dialog work runs on the UI thread whatever thread called here.
   */
  void postTrackInfo(
      AudioItem item, StreamMetadata metadata ) {
    // Clear current metadata task, now that its work is done.
    metadataTask = null;
    pendingItem = null;
    if ( handler != null ) {
      // Show the track info dialog.
      handler.post( new PlayerTrackLoadRunnable( this, item, metadata ));
    }
  }

  /**
   * Any mode other than SHUFFLE shows the shuffle-off image; a layout without the indicator is
   * skipped.
   */
  private void updateShuffleIndicator( PlayOrder playlistMode ) {
    ImageView shuffleModeIndicator =
        (ImageView)findViewById( R.id.indicator_shuffle );
    if ( shuffleModeIndicator != null ) {
      switch ( playlistMode ) {
      case SEQUENTIAL:
        shuffleModeIndicator.setImageDrawable(
          getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ));
        break;
      case SHUFFLE:
        shuffleModeIndicator.setImageDrawable(
          getResources().getDrawable( R.drawable.ic_indicator_shuffle_on ));
        break;
      default:
        shuffleModeIndicator.setImageDrawable(
          getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ));
        break;
      }
    }
  }

  /**
   * Sets play order on the activity's playlist, shuffling it for SHUFFLE, then on the service's
   * playlist, then updates the indicator and the stored preference; a non-empty message is toasted
   * last. Shuffling the activity's list first lets the hasSameOrder check skip reshuffling a
   * service copy whose order already matches.
   */
  private void setPlaylistMode( PlayOrder mode, String message ) {
    if ( playlist != null ) {
      playlist.setPlayOrder( mode );
      if ( mode == PlayOrder.SHUFFLE ) {
        playlist.shuffle();
      }
    }
    Playlist servicePlaylist =
      ( audioService != null ? audioService.getPlaylist() : null );
    if ( servicePlaylist != null ) {
      servicePlaylist.setPlayOrder( mode );
      // Reshuffle the service's copy unless it already has our order.
      if ( mode == PlayOrder.SHUFFLE &&
           ( ( playlist != null ) ? ( !servicePlaylist.hasSameOrder( playlist )) : true )) {
        servicePlaylist.shuffle();
      }
    }
    updateShuffleIndicator( mode );
    SharedPreferences prefs =
        getSharedPreferences( PLAYLIST_PREFS, Context.MODE_PRIVATE );
    if ( prefs != null ) {
      SharedPreferences.Editor editor = prefs.edit();
      if ( editor != null ) {
        editor.putString(
          Audio158869.PLAYLIST_MODE_PREF, mode.name());
        editor.commit();
      }
    }
    if ( message != null && message.length() > 0 ) {
      showToast( message );
    }

  }

  /**
   * ALL_TRACKS, ONE_TRACK and OFF each have an image; any other value shows the off image.
   */
  private void updateRepeatIndicator( RepeatMode repeatMode ) {
    ImageView repeatIndicator =
        (ImageView)findViewById( R.id.indicator_repeat );
    if ( repeatIndicator != null ) {
      switch ( repeatMode ) {
      case OFF:
        repeatIndicator.setImageDrawable(
          getResources().getDrawable( R.drawable.ic_indicator_repeat_off ));
        break;
      case ONE_TRACK:
        repeatIndicator.setImageDrawable(
          getResources().getDrawable( R.drawable.ic_indicator_repeat_one ));
        break;
      case ALL_TRACKS:
        repeatIndicator.setImageDrawable(
          getResources().getDrawable( R.drawable.ic_indicator_repeat_all ));
        break;
      default:
        repeatIndicator.setImageDrawable(
          getResources().getDrawable( R.drawable.ic_indicator_repeat_off ));
        break;
      }
    }
  }

  /**
   * Unlike play order, the repeat mode goes to the service itself rather than to its playlist; the
   * activity's playlist, the indicator and the preference follow, then an optional toast.
   */
  private void setRepeatMode( RepeatMode mode, String message ) {
    if ( audioService != null ) {
      audioService.setRepeatMode( mode );
    }
    if ( playlist != null ) {
      playlist.setRepeatMode( mode );
    }
    updateRepeatIndicator( mode );
    SharedPreferences prefs =
        getSharedPreferences( PLAYLIST_PREFS, Context.MODE_PRIVATE );
    if ( prefs != null ) {
      SharedPreferences.Editor editor = prefs.edit();
      if ( editor != null ) {
        editor.putString(
          Audio158869.REPEAT_MODE_PREF, mode.name());
        editor.commit();
      }
    }
    if ( message != null && message.length() > 0 ) {
      showToast( message );
    }

  }

  /**
   * Shows exactly one of play and pause: pause only when isPlaying is true and the service holds
   * this activity's playlist. For example, a true argument while the service plays another list
   * still shows play. Buttons are found lazily and skipped if absent.
   */
  void updatePlayPauseButtons( boolean isPlaying ) {
    isPlaying = ( isPlaying && isPlayingThisPlaylist() );
    if ( playButton == null ) {
      playButton = (ImageButton)findViewById( R.id.play );
    }
    if ( playButton != null ) {
      if ( isPlaying ) {
        playButton.setVisibility( View.GONE );
      } else {
        playButton.setVisibility( View.VISIBLE );
      }
    }
    if ( pauseButton == null ) {
      pauseButton = (ImageButton)findViewById( R.id.pause );
    }
    if ( pauseButton != null ) {
      if ( isPlaying ) {
        pauseButton.setVisibility( View.VISIBLE );
      } else {
        pauseButton.setVisibility( View.GONE );
      }
    }

  }

  /**
   * True only when the cache service is bound, the URI is non-empty and a file exists at the
   * cache's local path for it.
   */
  boolean isCached( String uri ) {
    return ( audioCacheService != null
             && uri != null
             && uri.length() > 0
             && new File( audioCacheService.getLocalPath( uri )).exists() );
  }

  /**
   * True for any non-null text that differs from lastBadHtml; with lastBadHtml null every non-null
   * text counts as changed, and a null argument never does.
   */
  boolean hasChangedHtml( String currentHtml ) {
    return ( ( currentHtml != null )
               && ( !currentHtml.equals( lastBadHtml )));
  }

  /**
   * Starts the track at playlist index which. The index is set on the activity's playlist first,
   * and the item is read from the list adapter, so an adapter must already be bound. The service
   * then gets the playlist with pending requests cleared, and the play intent carries the index.
   * Nothing is sent when the adapter has no item there or no service is bound.
   */
  void playTrackAt( int which ) {
    // Configure the playlist for playing
    if ( playlist != null ) {
      playlist.setCurrentIndex( which );
    }
    AudioItem item = (AudioItem)getListAdapter().getItem( which );
    if ( item != null && audioService != null ) {
      audioService.setPlaylist( playlist );
      audioService.clearPending();
      audioService.setPendingPlay( false );
      // Start playing the selected track.
      Intent playerIntent = new Intent(
          audioService.getPlayAction(),
          null,
          this,
          audioService.getClass() );
      playerIntent.putExtra( TRACK_INDEX_EXTRA, which );
      startService( playerIntent );
      // Clearing the cached title view makes updateSeekBar look it up again and set the title from
      // the service's now-playing text.
      trackTitleView = null;
      // bindRequested is set first so onStart does not start a second bind while this one is
      // pending.
      if ( !serviceBound ) {
        bindRequested = true;
        bindService( playerIntent, audioServiceConnection, Context.BIND_AUTO_CREATE );
        // Wait for the connection callback to enable the seek bar.
      } else {
        // Enable the seek bar and timestamp.
        updateSeekBar();
      }
    }
  }

  // Hands the given playlist to the audio service, keeping the current track where possible.
  void syncServicePlaylist( Playlist newPlaylist ) {
    if ( audioService != null && newPlaylist != null ) {
      Playlist servicePlaylist = audioService.getPlaylist();
      // With no playlist in the service, the new list is handed over without any index work.
      if ( servicePlaylist != null ) {
        Playlist.checkState();
        // If the service holds the very instance the activity shows, the index logic is skipped; a
        // different list that is not the same playlist makes the method return and leaves the
        // service alone.
        if ( !servicePlaylist.isSameInstance( playlist )) {
          if ( !servicePlaylist.isSamePlaylist( newPlaylist )) {
            return;
          }
          // Preserve the position of the track that's playing, if any.
          int trackIndex = servicePlaylist.getCurrentIndex();
          // The service's index is kept only if it points at the item the service is playing;
          // otherwise that item is searched in the new list with indexOf and then by URI. Example:
          // service index 2, but its current item sits at 5 in the new list, so 5 is used. No
          // current item gives -1.
          if ( trackIndex == -1 ||
               !AudioItem.isSame(
                   servicePlaylist.getItem( trackIndex ),
                   audioService.getCurrentItem() ) ) {
            AudioItem currentTrack = audioService.getCurrentItem();
            if ( currentTrack != null ) {
              trackIndex = newPlaylist.indexOf( currentTrack );
              if ( trackIndex == -1 ) {
                trackIndex = newPlaylist.indexOfUri( currentTrack.getUri() );
              }
            } else {
              trackIndex = -1;
            }
          }
          // An index of -1 or out of range leaves the new list's own current index.
          if ( newPlaylist.isValidIndex( trackIndex ) ) {
            newPlaylist.setCurrentIndex( trackIndex );
          }
        }
        // Copying the playback state lets the new list's rows show what the service is doing.
        newPlaylist.setPlaybackState( audioService.getPlaybackState() );
      }
      audioService.setPlaylist( newPlaylist );
      audioService.clearPending();
    }
  }

  /**
   * One Toast is reused, so a new message replaces the text of the one on screen instead of adding
   * another.
   */
  private void showToast( String msg ) {
    if ( msg != null && msg.length() > 0 ) {
      if ( toast == null ) {
        toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
      }
      if ( toast != null ) {
        toast.setText( msg );
        toast.show();
      }
    }
  }

  /**
   * Maps a RingtoneManager type to its display name; any other type throws
   * IllegalArgumentException.
   */
  private String getSoundTypeName( int type ) {
    String result = null;
    switch ( type ) {
    case RingtoneManager.TYPE_ALARM:
      result = getString( R.string.alarm_sound );
      break;
    case RingtoneManager.TYPE_NOTIFICATION:
      result = getString( R.string.notification_sound );
      break;
    case RingtoneManager.TYPE_RINGTONE:
      result = getString( R.string.ringtone );
      break;
    default:
      throw new IllegalArgumentException( "Invalid type: " + type );
    }
    return result;
  }

  /**
   * setTotalTime and setCurrentTime find their text views once and skip silently if the layout
   * lacks them.
   */
  private void setTotalTime( String totalTime ) {
    if ( timeTotalView == null ) {
      timeTotalView = (TextView)findViewById( R.id.time_total );
    }
    if ( timeTotalView != null ) {
      timeTotalView.setText( totalTime );
    }
  }

  final void setCurrentTime( String cTime ) {
    if ( timeCurrentView == null ) {
      timeCurrentView = (TextView)findViewById( R.id.time_current );
    }
    if ( timeCurrentView != null ) {
      timeCurrentView.setText( cTime );
    }
  }

  /**
   * Starts a background expansion of the playlist. An empty playlist with folder, load mode, the
   * stored order and repeat, and this class as owner is built and set as the manager's current
   * playlist. The EXPAND request then carries four array resource ids, the file name and a
   * save-after flag. If the builder returns null, a toast is shown and the list is bound to the
   * current playlist.
   */
  final void expandPlaylist() {
    // Expand the playlist data in a background service
    Intent expandIntent = new Intent(
      "com.ixnenex.keyboarddangdut.organtunggal.Audio158869.PlaylistManager.action.EXPAND",
      null,
      getApplicationContext(),
      Audio158869_PlaylistManager.class );
    Playlist emptyList =
    new PlaylistExpander( this )
    .setFolder( PLAYLIST_NAME )
          .setLoadMode( PlaylistLoadMode.AUTOMATIC )
          .setPlayOrder( getPlaylistMode() )
          .setRepeatMode( getRepeatMode() )
          .setOwner( getClass().getName() )
          .build();
    if (emptyList != null) {
      Audio158869_PlaylistManager.setCurrentPlaylist( emptyList );
      expandIntent.putExtra(
        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
        R.array.Audio158869_track_files );
      expandIntent.putExtra(
        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
        R.array.Audio158869_track_titles );
      expandIntent.putExtra(
        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
        R.array.Audio158869_track_descriptions );
      expandIntent.putExtra(
        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
        R.array.Audio158869_track_types );
      expandIntent.putExtra(
        FILENAME_EXTRA, PLAYLIST_FILENAME );
      expandIntent.putExtra(
        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true );
      startService( expandIntent );
      // The spinner stays until the playlist receiver gets PLAYLIST_EXPANDED or an ERROR_EXPANDING
      // status.
      showRefreshSpinner();
    } else {
      Toast.makeText( this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG ).show();
      this.bindListAdapter( getListView() );
    }
  }

  /**
   * statusText is updated even when the view can't be found, so saved state still carries the
   * title.
   */
  final void setTrackTitle( String title ) {
    statusText = title;
    if ( trackTitleView == null ) {
      trackTitleView = (TextView)findViewById( R.id.track_title );
    }
    if ( trackTitleView != null ) {
      trackTitleView.setText( title );
    }
  }

  /**
   * The stored name wins and defaults to OFF. valueOf never returns null, so the fallbacks to the
   * playlist, the service and OFF run only when no preferences object is returned. A stored name
   * that is not a RepeatMode constant makes valueOf throw.
   */
  final RepeatMode getRepeatMode() {
    RepeatMode repeatMode = null;
    SharedPreferences prefs =
      this.getSharedPreferences( PLAYLIST_PREFS, Context.MODE_PRIVATE );
    if ( prefs != null ) {
      repeatMode =
        RepeatMode.valueOf(
          prefs.getString( Audio158869.REPEAT_MODE_PREF, RepeatMode.OFF.name()));
    }
    if ( repeatMode == null ) {
      if ( playlist != null ) {
        repeatMode = playlist.getRepeatMode();
      } else if ( audioService != null ) {
        repeatMode = audioService.getRepeatMode();
      } else {
        repeatMode = RepeatMode.OFF;
      }
    }
    return repeatMode;
  }

  /**
   * Same lookup as getRepeatMode but for play order, defaulting to SEQUENTIAL.
   */
  final PlayOrder getPlaylistMode() {
    PlayOrder playlistMode = null;
    SharedPreferences prefs =
      this.getSharedPreferences( PLAYLIST_PREFS, Context.MODE_PRIVATE );
    if ( prefs != null ) {
      playlistMode =
        PlayOrder.valueOf(
          prefs.getString( Audio158869.PLAYLIST_MODE_PREF, PlayOrder.SEQUENTIAL.name() ));
    }
    if ( playlistMode == null ) {
      if ( playlist != null ) {
        playlistMode = playlist.getPlayOrder();
      } else if ( audioService != null ) {
        playlistMode = audioService.getPlayOrder();
      } else {
        playlistMode = PlayOrder.SEQUENTIAL;
      }
    }
    return playlistMode;
  }

  /**
   * Stores the list scroll position and, when there is a playlist, its playback state and current
   * index. listTop is the pixel offset of the first visible row, 0 for an empty list: if row 4 is
   * first and its top sits 12 px above the list, it saves 4 and -12, which bindListAdapter hands
   * back to setSelectionFromTop.
   */
  private void savePositionState() {
    // Record the player's state in SharedPreferences.
    int listIndex   = getListView().getFirstVisiblePosition();
    View itemView   = getListView().getChildAt( 0 );
    int listTop     = ( itemView == null ? 0 : itemView.getTop() );

    SharedPreferences prefs = getPreferences( MODE_PRIVATE );
    if ( prefs != null ) {
      SharedPreferences.Editor editor = prefs.edit();
      if ( editor != null ) {
        editor.putInt( "listIndex", listIndex );
        editor.putInt( "listTop", listTop );
        if ( playlist != null ) {
          editor.putString( PLAYER_STATE_PREF, playlist.getPlaybackState().name());
          editor.putInt( TRACK_INDEX_PREF, playlist.getCurrentIndex() );
        }
        editor.commit();
      }
    }
  }

  /**
   * True only with a bound service, a playlist, and isSamePlaylist between them; the prev and next
   * buttons use it to choose between commanding the service and moving the local list.
   */
  final boolean isPlayingThisPlaylist() {
    return ( ( audioService != null ) &&
             ( playlist != null ) &&
             playlist.isSamePlaylist( audioService.getPlaylist() ));
  }

  /**
   * Acts only once timeCurrentView has been looked up, for example by setCurrentTime; the time
   * view is then forced visible.
   */
  void stopBlinking() {
    if ( progressIndicator != null && timeCurrentView != null ) {
      progressIndicator.stopBlinking();
      // Make sure the current timestamp field is visible.
      timeCurrentView.setVisibility( View.VISIBLE );
    }
  }

  /**
   * No TelephonyManager counts as having telephony; only PHONE_TYPE_NONE returns false, which
   * hides the ringtone entry and blocks ringtone requests.
   */
  private boolean hasTelephony() {
    TelephonyManager telephonyManager =
        (TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );
    return
      ( telephonyManager == null ||
        telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE );
  }

  /**
   * Picks share text in priority order. First comes the service's now-playing text when it has a
   * track and the text isn't no_track, plus the current item's URI if it should be shown. Next is
   * the activity playlist's current item through buildNowPlayingText. Last is listening_to with
   * the app name.
   */
  private Intent buildShareIntent() {
    String shareText = "";
    if ( audioService != null &&
         audioService.hasCurrentTrack() ) {
      String trackTitle = audioService.getNowPlayingText();
      if ( trackTitle != null &&
           trackTitle.length() > 0 &&
         !trackTitle.equals(
           getString( R.string.no_track ))) {
        shareText = getString(
          R.string.listening_to, trackTitle );
      }
      AudioItem currentTrack =
        audioService.getCurrentItem();
      if ( currentTrack != null &&
           currentTrack.shouldShowUri() ) {
        if ( shareText.length() > 0 ) {
          shareText = shareText + " ";
        }
        shareText = shareText + currentTrack.getUri();
      }
    } else if ( playlist != null &&
                playlist.getCurrentIndex() != -1 ) {
      shareText = buildNowPlayingText(
                      playlist.getCurrentItem());
    }
    if ( shareText.length() == 0 ) {
      shareText = getString(
                            R.string.listening_to,
                            ActivityHelper.getAppName( this, themeIndex ));
    }

    Intent shareIntent =
        new Intent( android.content.Intent.ACTION_SEND );
    shareIntent.setType( "text/plain" );
    shareIntent.putExtra( android.content.Intent.EXTRA_TEXT, shareText );
    return shareIntent;
  }

  /**
   * Without the refresh menu item yet, the request is remembered and onCreateOptionsMenu shows the
   * spinner once the item exists.
   */
  private void showRefreshSpinner() {
    // Show the spinner on the action bar
    if ( refreshMenuItem != null ) {
      refreshMenuItem.setActionView(
        R.layout.actionbar_indeterminate_progress );
      progressStartPending = false;
    } else {
      progressStartPending = true;
    }
  }

  /**
   * Zeroes the seek bar and the elapsed time; the state receiver calls this when playback stops.
   */
  void resetSeekBar() {
    if ( seekBar == null ) {
      seekBar = (SeekBar)findViewById( R.id.seekbar );
    }
    if ( seekBar != null ) {
      seekBar.setProgress( 0 );
    }
    setCurrentTime( "0:00" );
  }

  /**
   * Clearing progressStartPending as well keeps a later onCreateOptionsMenu from showing the
   * spinner again.
   */
  final void hideRefreshSpinner() {
    if ( refreshMenuItem != null ) {
      refreshMenuItem.setActionView( null );
    }
    progressStartPending = false;
  }

  final void updateSeekBar() {
    // 1.  See if the player service is running.
    // 2.  If so, if it's playing the Playlist we're displaying,
    //     enable the seek bar and set the OnSeekBarChangeListener.
    // 3.  If not, disable the seek bar.
    seekBar = (SeekBar)findViewById( R.id.seekbar );
    // The seek bar is looked up on every call, so it works again after onStop clears the field.
    if ( seekBar != null ) {
      if ( audioService != null && isPlayingThisPlaylist() ) {
        seekBar.setEnabled( true );
        if ( audioService.hasCurrentTrack() ) {
          // Set the maximum seekable value.
          seekBar.setMax( audioService.getDuration() );

          // The title is set here only when the view hasn't been found since playTrackAt or onStop
          // cleared it.
          if ( trackTitleView == null ) {
            setTrackTitle( audioService.getNowPlayingText() );
          }

          // Set the player's current seek position.
          int progress = audioService.getPosition();
          // A position of -1 means none is known and shows 0:00; a duration of -1 is handled the
          // same way.
          if ( progress != -1 ) {
            seekBar.setProgress( progress );
            // Set the current time.
            setCurrentTime( TimeFormatter.format( progress ) );
          } else {
            seekBar.setProgress( 0 );
            setCurrentTime( "0:00" );
          }
          int timeTotal = audioService.getDuration();
          if ( timeTotal != -1 ) {
            setTotalTime( TimeFormatter.format( timeTotal ));
          } else {
            setTotalTime( "0:00" );
          }

          // If we're playing, start a timer for updating the UI.
          if ( audioService.isPlaying() ) {
            // Removing before posting keeps a single pending update, posted one second ahead.
            seekBar.removeCallbacks( seekUpdater );
            seekBar.postDelayed( seekUpdater, 1000L );
          }
        } else {
          seekBar.setProgress( 0 );
        }
        // A new listener is set on each call and replaces the previous one.
        seekBar.setOnSeekBarChangeListener( new Audio158869SeekListener( this ));
        updatePlayPauseButtons( audioService.isPlaying() );
      } else {
        seekBar.setEnabled( false );
      }
    }
  }

  /**
   * The manager reads the playlist from its static current-playlist slot, so the playlist is
   * stored there before the SAVE request is started.
   */
  final void savePlaylist() {
    Intent updateIntent = new Intent(
      "com.ixnenex.keyboarddangdut.organtunggal.Audio158869.PlaylistManager.action.SAVE",
      null,
      this,
      Audio158869_PlaylistManager.class );
    updateIntent.putExtra(
        FILENAME_EXTRA, PLAYLIST_FILENAME );
    Audio158869_PlaylistManager.setCurrentPlaylist( playlist );
    startService( updateIntent );
  }

  void startBlinking() {
    if ( progressIndicator != null ) {
      progressIndicator.startBlinking();
    }
  }

  /**
   * Redraws both indicators from the stored preferences rather than from the playlist.
   */
  void updateIndicators() {
    updateShuffleIndicator( getPlaylistMode() );
    updateRepeatIndicator( getRepeatMode() );
  }

  // ################################################################
  // Public instance methods
  // ################################################################

  @Override
  protected void onActivityResult(
      int requestCode, int resultCode, Intent data ) {
    super.onActivityResult( requestCode, resultCode, data );
  }

  @Override
  public void onBackPressed() {
    LifecycleHelper.onBackPressed( this );
    super.onBackPressed();
  }

  /**
   * Dispatches control clicks by view id; play, pause and stop do nothing while no service is
   * bound.
   */
  @Override
  public void onClick( View view ) {
    if ( view != null ) {
      int id = view.getId();
      // Play sends the activity's playlist to the service first, then a play request for its
      // current index, or 0 with no playlist.
      if ( id == R.id.play ) {
        // Start playing the selected track.
        if ( audioService != null ) {
          audioService.setPlaylist( playlist );
          audioService.clearPending();
          Intent playerIntent = new Intent(
            audioService.getPlayAction(),
            null,
            this,
            audioService.getClass() );
          playerIntent.putExtra(
            TRACK_INDEX_EXTRA,
            ( ( playlist != null ) ? playlist.getCurrentIndex() : 0 ));
          playerIntent.putExtra(
            PLAYER_TYPE_EXTRA,
            0 );
          startService( playerIntent );
        }
      } else if ( id == R.id.pause ) {
        // Pause the audio player service
        if ( audioService != null ) {
          Intent serviceIntent = new Intent(
            audioService.getPauseAction(),
              null,
              this,
              audioService.getClass() );
          startService( serviceIntent );
        }
      } else if ( id == R.id.stop ) {
        // Stop the audio player service
        if ( audioService != null ) {
          Intent serviceIntent = new Intent(
              audioService.getStopAction(),
              null,
              this,
              audioService.getClass() );
          startService( serviceIntent );
        }
      } else if ( id == R.id.prev ) {
        // While the service plays this list, previous and next go to it; otherwise only the local
        // index moves and the rows redraw, so a later play starts from there.
        if ( isPlayingThisPlaylist() ) {
          Intent playerIntent = new Intent(
            audioService.getPreviousAction(),
            null,
            this,
            audioService.getClass() );
          startService( playerIntent );
        } else if ( playlist != null ) {
          playlist.previous();
          BaseAdapter adapter = (BaseAdapter)getListAdapter();
          if ( adapter != null ) {
            adapter.notifyDataSetChanged();
          }
        } else {
          Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
        }
      } else if ( id == R.id.next ) {
        if ( isPlayingThisPlaylist() ) {
          Intent playerIntent = new Intent(
            audioService.getNextAction(),
            null,
            this,
            audioService.getClass() );
          startService( playerIntent );
        } else if ( playlist != null ) {
          playlist.next( AdvanceReason.MANUAL );
          BaseAdapter adapter = (BaseAdapter)getListAdapter();
          if ( adapter != null ) {
            adapter.notifyDataSetChanged();
          }
        } else {
          Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
        }
      } else if ( id == R.id.indicator_shuffle_box ) {
        // Toggles between SEQUENTIAL and SHUFFLE based on the stored mode, with a toast for the
        // new state.
        if ( getPlaylistMode() == PlayOrder.SEQUENTIAL ) {
          setPlaylistMode(
            PlayOrder.SHUFFLE, getString( R.string.audio_shuffle_is_on ));
        } else {
          setPlaylistMode(
            PlayOrder.SEQUENTIAL, getString( R.string.audio_shuffle_is_off ));
        }
      } else if ( id == R.id.indicator_repeat_box ) {
        RepeatMode repeatMode = getRepeatMode();
        // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each step with its toast.
        switch ( repeatMode ) {
        case OFF:
          setRepeatMode(
            RepeatMode.ONE_TRACK,
            getString( R.string.repeating_current_song ));
          break;
        case ONE_TRACK:
          setRepeatMode(
            RepeatMode.ALL_TRACKS,
            getString( R.string.repeating_all_songs ));
          break;
        case ALL_TRACKS:
          setRepeatMode(
            RepeatMode.OFF,
            getString( R.string.repeat_is_off ));
          break;
        default:
          break;
        }
      }
    }
  }

  /**
   * Handles a context menu choice. The item id is the list position set in onCreateContextMenu,
   * and listOffset turns it into a playlist index; the group id picks the action. A case counts as
   * handled even when its allow flag is off, so such choices never reach the superclass.
   */
  @Override
  public boolean onContextItemSelected( android.view.MenuItem item ) {
    boolean handled = false;
    int which = item.getItemId();
    if ( which != -1 ) {
      which += listOffset;
      switch ( item.getGroupId()) {
      case CONTEXT_GROUP_RINGTONE:
        if ( allowRingtone ) {
          requestSetAsSound( which, RingtoneManager.TYPE_RINGTONE );
        }
        handled = true;
        break;
      case CONTEXT_GROUP_NOTIFICATION:
        if ( allowNotificationSound ) {
          requestSetAsSound( which, RingtoneManager.TYPE_NOTIFICATION );
        }
        handled = true;
        break;
      case CONTEXT_GROUP_ALARM:
        if ( allowAlarmSound ) {
          requestSetAsSound( which, RingtoneManager.TYPE_ALARM );
        }
        handled = true;
        break;
      case CONTEXT_GROUP_SHARE:
        if ( allowShare ) {
          Intent intent = null;
          if ( playlist != null ) {
            AudioItem selectedItem =
                playlist.getItem( which );
            if ( selectedItem != null ) {
              String shareText =
                  buildNowPlayingText(
                    selectedItem );
              if ( shareText.length() == 0 ) {
                shareText = getString(
                  R.string.listening_to, ActivityHelper.getAppName( this, themeIndex ));
              }
              intent = new Intent( android.content.Intent.ACTION_SEND );
              intent.setType( "text/plain" );
              intent.putExtra( android.content.Intent.EXTRA_TEXT, shareText );
            } else {
              Toast.makeText( this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG ).show();
            }
          } else {
            // Display an error message, saying we don't have a list.
            Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
          }
          if ( intent != null ) {
            startActivity( intent );
          }
        }
        handled = true;
        break;
      case CONTEXT_GROUP_TRACK_INFO   :
        // Ask for the track info.
        if ( playlist != null ) {
          AudioItem audioItem =
            playlist.getItem( which );
          if ( audioItem != null ) {
            audioItem.getType().isLive();
            // pendingItem must be set before showDialog, since onPrepareDialog for the fetching
            // dialog reads it to start the metadata task.
            pendingItem = audioItem;
            // Display a progress spinner while getting the details.
            showDialog( DIALOG_ID_FETCHING_DETAILS );
          }
        }
        handled = true;
        break;

      case CONTEXT_GROUP_PLAY_AFTER_DOWNLOADING:
        // Add the track to the cache queue.
        if ( playlist != null ) {
          AudioItem selectedItem =
                    playlist.getItem( which );
          // Only cacheable, non-live items are queued; others are ignored without a message.
          if ( selectedItem != null &&
               selectedItem.isCacheable() &&
               !selectedItem.getType().isLive()) {
            if ( audioCacheService != null ) {
              // This call differs from the plain download case only in its last argument, matching
              // the AUTOPLAY extra sent when the cache service isn't bound.
              audioCacheService.download( selectedItem.getUri(), false, true );
            } else {
              // Start the cache service with the download request.
              Intent cacheIntent = new Intent(
                CACHE_DOWNLOAD_ACTION,
                null,
                getApplicationContext(),
                AudioCacheService.class );
              // Without a bound cache service the request goes out as a started-service intent
              // carrying the URI.
              cacheIntent.putExtra( FROM_URI_EXTRA, selectedItem.getUri() );
              // Go ahead and play when the track has been downloaded.
              cacheIntent.putExtra( AUTOPLAY_EXTRA, true );
              startService( cacheIntent );
            }
          }
        }
        handled = true;
        break;

      case CONTEXT_GROUP_DOWNLOAD:
        // Add the track to the cache queue.
        if ( playlist != null ) {
          AudioItem selectedItem =
                  playlist.getItem( which );
          if ( selectedItem != null &&
               selectedItem.isCacheable() &&
               !selectedItem.getType().isLive()) {
            if ( audioCacheService != null ) {
              audioCacheService.download( selectedItem.getUri(), false, false );
            } else {
              // Start the cache service with the download request.
              Intent cacheIntent = new Intent(
                CACHE_DOWNLOAD_ACTION,
                null,
                getApplicationContext(),
                AudioCacheService.class );
              cacheIntent.putExtra( FROM_URI_EXTRA, selectedItem.getUri() );
              cacheIntent.putExtra( AUTOPLAY_EXTRA, false );
              startService( cacheIntent );
            }
          }
        }
        handled = true;
        break;

      case CONTEXT_GROUP_CANCEL_DOWNLOAD:
        if ( playlist != null && audioCacheService != null ) {
          AudioItem audioItem =
            playlist.getItem( which );
          if ( audioItem != null ) {
            audioCacheService.cancelDownload( audioItem.getUri() );
          }
        }
        handled = true;
        break;

      case CONTEXT_GROUP_PLAY         :
        playTrackAt( which );
        handled = true;
        break;

      case CONTEXT_GROUP_PLAY_AFTER_RESTART:
        playTrackAt( which );
        handled = true;
        break;

      case CONTEXT_GROUP_PAUSE        :
        if ( audioService != null ) {
          if ( playlist != null ) {
            boolean isPlayingThisPlaylist =
                playlist.isSamePlaylist(
                          audioService.getPlaylist());
            // Pause and stop apply only to the item that is current in the playlist the service is
            // playing.
            if ( isPlayingThisPlaylist &&
                playlist.isCurrentIndex( which )) {
              audioService.clearPending();
              audioService.setPendingPlay( false );
              // Pause the selected track.
              Intent pauseIntent = new Intent(
                audioService.getPauseAction(),
                null,
                this,
                audioService.getClass() );
              startService( pauseIntent );
            }
          }
        }
        handled = true;
        break;
      case CONTEXT_GROUP_STOP         :
        if ( audioService != null ) {
          if ( playlist != null ) {
            boolean isPlayingThisPlaylist =
                playlist.isSamePlaylist(
                          audioService.getPlaylist());
            if ( isPlayingThisPlaylist &&
                playlist.isCurrentIndex( which )) {
              audioService.clearPending();
              audioService.setPendingPlay( false );
              // Stop the selected track.
              Intent stopIntent = new Intent(
                audioService.getStopAction(),
                null,
                this,
                audioService.getClass() );
              startService( stopIntent );
            }
          }
        }
        handled = true;
        break;

      case CONTEXT_GROUP_REMOVE_TRACK       :
        if ( audioService != null && playlist != null ) {
          boolean removed = false;
          boolean isPlayingThisPlaylist =
              playlist.isSamePlaylist(
                        audioService.getPlaylist());
          // For the playing item the service also seeks to 0; in both branches the cache progress
          // for the URI is reset to 0 and the rows redraw. With no cache service and a non-playing
          // item, nothing changes.
          if ( isPlayingThisPlaylist &&
              playlist.isCurrentIndex( which )) {
            audioService.clearPending();
            audioService.setPendingPlay( false );
            audioService.seekTo( 0 );
            if ( audioCacheService != null ) {
              audioCacheService.setProgress(
                playlist.getUri( which ), 0 );
            }
            removed = true;
          } else if ( audioCacheService != null ) {
            audioCacheService.setProgress(
                playlist.getUri( which ), 0 );
            removed = true;
          }
          if ( removed ) {
            BaseAdapter adapter = (BaseAdapter)getListAdapter();
            if ( adapter != null ) {
              adapter.notifyDataSetChanged();
            }
          }
        }
        handled = true;
        break;

      case CONTEXT_GROUP_DELETE_TRACK       :
        if ( playlist != null ) {
          AudioItem audioItem = playlist.getItem( which );
          if ( audioItem != null ) {
            // Delete goes straight to a bound cache service, or else as a DELETE intent that
            // starts it.
            if ( audioCacheService != null ) {
              audioCacheService.deleteItem(
                  audioItem.getUri() );
            } else {
              // Start the cache service with the delete request.
              Intent cacheIntent = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
                null,
                getApplicationContext(),
                AudioCacheService.class );
              cacheIntent.putExtra( FROM_URI_EXTRA, audioItem.getUri() );
              startService( cacheIntent );
            }
          }
        }
        handled = true;
        break;
      }
    }
    if ( !handled ) {
      handled = super.onContextItemSelected(item);
    }
    return handled;
  }

  /**
   * Sets up controls, theme, context menu and background, restores saved state, then gets the
   * playlist. When the manager is idle, an expandable playlist is loaded through it, and a fixed
   * one is built at once from the four track arrays and bound. When the manager is busy, only
   * flags and the spinner are set, and its broadcast finishes the job.
   */
  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    this.setContentView( R.layout.audio_list );
    // Set up the player controls.
    ImageButton button;
    ViewStub controlsStub = (ViewStub)findViewById( R.id.music_controls );
    if ( controlsStub != null ) {
      controlsStub.setLayoutResource( R.layout.music_controls );
      // View.NO_ID keeps the id from the inflated layout, so findViewById calls for the controls still
      // match.
      controlsStub.setInflatedId( View.NO_ID );
      // If inflation yields no layout, the stub is hidden.
      View controlsLayout = controlsStub.inflate();
      if ( controlsLayout == null ) {
        controlsStub.setVisibility( View.GONE );
      } else {
        // Set the color of the track title text.
        TextView nowPlayingText =
          (TextView)controlsLayout.findViewById( R.id.track_title );
        if ( nowPlayingText != null ) {
          try {
            nowPlayingText.setTextColor( ColorParser.parseColor( "#bebebe" ));
          } catch ( IllegalArgumentException iae ) {
            // Format of the color specification is illegal or not supported.
            // Do nothing.
          }
        }
      }
    }
    // Play and pause may already be cached by earlier calls, so they are looked up only while
    // still null.
    if ( playButton == null ) {
      playButton =
        (ImageButton)findViewById( R.id.play );
    }
    if ( playButton != null ) {
      playButton.setOnClickListener( this );
    }
    if ( pauseButton == null ) {
      pauseButton =
        (ImageButton)findViewById( R.id.pause );
    }
    if ( pauseButton != null ) {
      pauseButton.setOnClickListener( this );
    }
    button = (ImageButton)findViewById( R.id.prev );
    if ( button != null ) button.setOnClickListener( this );

    button = (ImageButton)findViewById( R.id.next );
    if ( button != null ) button.setOnClickListener( this );

    // Make the shuffle and repeat indicators clickable.
    View view = findViewById( R.id.indicator_shuffle_box );
    if ( view != null ) view.setOnClickListener( this );
    view = findViewById( R.id.indicator_repeat_box );
    if ( view != null ) view.setOnClickListener( this );

    // Retrieve and apply the chosen theme.
    if ( themeIndex == -1 ) {
      themeIndex = ActivityHelper.getThemeId( this );
    }
    ActionBar actionBar = getSupportActionBar();

    if ( actionBar != null ) {
      // Set home-as-up, as well as the action bar title.
      ActivityHelper.setupActionBar(
        actionBar,
        false,
        sThemeHelper.shouldUseHomeAsUp( this, "list" ));
      // Set up the action bar.
      ActivityHelper.applyTheme(
          this, actionBar, themeIndex );
    }
    ListView listView = getListView();
    // Long presses on rows open the menu built in onCreateContextMenu.
    registerForContextMenu( listView );

    backgroundImage =
        (ImageView)findViewById( R.id.background_image );
    if ( backgroundImage != null ) {
      ImageLoader.loadImage(
        this.backgroundImage,
        getResources(),
        R.drawable.audio158869_background_image );
    }

    // Add a color frosting layer in front of the background image,
    // and behind the text of the list.
    View backgroundFrosting =
        findViewById( R.id.background_frosting );
    if ( backgroundFrosting != null ) {
      backgroundFrosting.setBackgroundColor( 0x7F333333 );
    }

    boolean trackInfoPending = false;
    // If the activity is being restarted rather than
    // started, restore the state that was saved
    // in onSaveInstanceState( Bundle ).
    if ( savedInstanceState != null ) {
      showingTrackInfo =
          savedInstanceState.getBoolean( SHOWING_TRACK_INFO );
      lastBadHtml =
          savedInstanceState.getString( LAST_BAD7_HTML );
      String debugMsg = "got mLastBad7Html: " + lastBadHtml;
      pendingItem =
          (AudioItem)savedInstanceState.getParcelable(
            GETTING_TRACK_INFO );
      // A fetch counts as pending if an item was saved or the track info dialog was showing; this
      // sets the max age of 0 for the load below.
      trackInfoPending = ( pendingItem != null ) ? true : showingTrackInfo;
      trackInfoTitle =
        savedInstanceState.getString( TRACK_INFO_TITLE );
      trackInfoAlbum =
        savedInstanceState.getString( TRACK_INFO_ALBUM );
      trackInfoArtist =
        savedInstanceState.getString( TRACK_INFO_ARTIST );
      trackInfoYear =
        savedInstanceState.getString( TRACK_INFO_YEAR );
      trackInfoShoutcast =
        savedInstanceState.getString( TRACK_INFO_SHOUTCAST );
      trackInfoDescription =
        savedInstanceState.getString( TRACK_INFO_DESCRIPTION );

      trackInfoScrollY = savedInstanceState.getInt( TRACK_INFO_SCROLL_Y, 0 );

      statusText = savedInstanceState.getString( STATUS_TEXT );
      if ( statusText != null ) {
        setTrackTitle( statusText );
      }
      progressStartPending =
          savedInstanceState.getBoolean( PROGRESS_WHEN_READY );
      needRefreshAction =
          savedInstanceState.getBoolean( NEED_REFRESH_ACTION );
      playlistExpandable =
          savedInstanceState.getBoolean( PLAYLIST_EXPANDABLE );
    }
    // Only a fresh start allows autoplay in bindListAdapter.
    needsViewRefresh = ( savedInstanceState == null );

    // Create a new Playlist object to hold all possible tracks,
    // if it has not already been created.
    if ( !Audio158869_PlaylistManager.isLoadingOrExpanding( this )) {
      playlistExpandable = Playlist.isExpandable(
          this,
          R.array.Audio158869_track_types,
          R.array.Audio158869_track_files );
      if ( playlistExpandable ) {
        needRefreshAction = true;
        // Max age is 0 while track info is involved, and one day, 86,400,000 ms, otherwise.
        loadPlaylistWithMaxAge( ( !showingTrackInfo && !trackInfoPending ) ? 24* 60* 60* 1000 : 0 );
      } else {
        // Read the static tracks only.
        playlist = (new PlaylistExpander( this ))
        .setFolder( PLAYLIST_NAME )
        .addTracks( this, R.array.Audio158869_track_files, R.array.Audio158869_track_titles,
            R.array.Audio158869_track_descriptions, R.array.Audio158869_track_types )
            .setLoadMode( PlaylistLoadMode.AUTOMATIC )
            .setPlayOrder( getPlaylistMode() )
            .setRepeatMode( getRepeatMode() )
            .setOwner( getClass().getName() )
            .build();
        // A fixed playlist is bound at once; the expandable one is bound later by the playlist
        // receiver.
        bindListAdapter( listView );
      }
    } else {
      // With a load or expansion already running, the flags are recomputed only on a fresh start,
      // so a restored instance keeps its saved values; the receiver binds the result.
      if ( savedInstanceState == null ) {
        playlistExpandable =
            Playlist.isExpandable(
                this,
                R.array.Audio158869_track_types,
                R.array.Audio158869_track_files );
        this.needRefreshAction = playlistExpandable;
      }
      if ( Audio158869_PlaylistManager.isExpanding(
                                                     this ) ) {
        showRefreshSpinner();
      }
    }
    // Set up control for adjusting the volume.
    setVolumeControlStream( AudioManager.STREAM_MUSIC );
    LifecycleHelper.onCreate( this, (LinearLayout)findViewById( R.id.contentLayout ));
    ActivityHelper2.init( this );

    // Remember the current display rotation.
    WindowManager windowManager =
        (WindowManager)getSystemService( Context.WINDOW_SERVICE );
    // displayRotation keeps the rotation seen at creation.
    Display display = windowManager.getDefaultDisplay();
    if ( display != null ) {
      displayRotation = display.getRotation();
    }
  }

  /**
   * Builds a row's context menu only when its playlist index is valid. Each entry's item id is the
   * list position, not the playlist index, and the ringtone entry appears only with telephony.
   */
  @Override
  public void onCreateContextMenu( ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo ) {
    super.onCreateContextMenu(menu, view, menuInfo);
    AdapterView.AdapterContextMenuInfo info =
             (AdapterView.AdapterContextMenuInfo)menuInfo;
    // The list position becomes a playlist index by adding listOffset.
    int which = info.position + listOffset;
    if ( playlist != null && playlist.isValidIndex( which )) {
      AudioItem audioItem =
          playlist.getItem( which );
      if ( audioItem != null ) {
        menu.setHeaderTitle( audioItem.getTitle() );
        menu.add( CONTEXT_GROUP_TRACK_INFO, info.position, 0,
                  R.string.audio_context_menu_track_info );
      } else {
        menu.setHeaderTitle( R.string.audio_context_menu_title );
      }
      // Add the items for defining a default sound.
      if ( allowRingtone ) {
        if ( hasTelephony() ) {
          menu.add( CONTEXT_GROUP_RINGTONE, info.position, 0,
            R.string.audio_context_menu_ringtone );
        }
      }
      if ( allowNotificationSound ) {
        menu.add( CONTEXT_GROUP_NOTIFICATION, info.position, 0,
          R.string.audio_context_menu_notification_sound );
      }
      if ( allowAlarmSound ) {
        menu.add( CONTEXT_GROUP_ALARM, info.position, 0,
          R.string.audio_context_menu_alarm_sound );
      }
      if ( allowShare ) {
        // Add a share item to the context menu.
        menu.add( CONTEXT_GROUP_SHARE, info.position, 0,
          R.string.audio_context_menu_share );
      }
    }
  }

  /**
   * Creates managed dialogs. The track info dialog's view is kept in trackInfoView, which
   * onPrepareDialog fills and onSaveInstanceState reads for the description scroll offset.
   */
  @SuppressWarnings( "deprecation" )
@Override
  protected Dialog onCreateDialog( int id ) {
    Dialog dialog = null;
    switch ( id ) {
    case DIALOG_ID_TRACK_INFO:
      // Inflate the View to be displayed in the dialog.
      LayoutInflater inflater = LayoutInflater.from( this );
      trackInfoView =
          inflater.inflate( R.layout.audio_track_info, null );
      // Configure the dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder( this );
      builder.setTitle( R.string.track_info_dialog_title )
            .setView( trackInfoView )
            .setPositiveButton(
              android.R.string.ok, new Audio158869DialogClickListener( this ))
            .setOnCancelListener( new Audio158869DismissCancelListener( this ));
      dialog = builder.create();
      break;
    case DIALOG_ID_ABOUT:
      dialog = AboutDialogBuilder.createAboutDialog( this );
      break;
    // The fetching dialog is indeterminate; cancelling it runs Audio158869CancelTaskListener.
    case DIALOG_ID_FETCHING_DETAILS:
      ProgressDialog progressDialog =
          new ProgressDialog( this );
      progressDialog.setMessage(
                       this.getString( R.string.getting_track_info ));
      progressDialog.setIndeterminate( true );
      progressDialog.setOnCancelListener(
          new Audio158869CancelTaskListener( this ));
      dialog = progressDialog;
      break;
    default:
      dialog = super.onCreateDialog( id );
      break;
    }
    return dialog;
  }

  @Override
  public boolean onCreateOptionsMenu( Menu menu ) {
    // Inflate the menu
    //
    // The initial setting for the Shuffle and Repeat submenu items
    // is set in onPrepareOptionsMenu( Menu ), which is called
    // whenever the menu is opened.
    MenuInflater menuInflater = this.getSupportMenuInflater();
    menuInflater.inflate(
      R.menu.audio_list_options_menu,
      menu );
    // With sharing on, the share intent is built now, from the state at menu creation.
    if ( showShareAction ) {
      // Set up the share action.
      MenuItem menuItem =
        menu.findItem( R.id.share );
      if ( menuItem != null ) {
        ShareActionProvider shareActionProvider =
            (ShareActionProvider)menuItem.getActionProvider();
        if ( shareActionProvider != null ) {
          shareActionProvider.setShareHistoryFileName( "share_history.xml" );
          // Initialize the share intent.
          Intent shareIntent = buildShareIntent();
          shareActionProvider.setShareIntent( shareIntent );
        }
      }
    } else {
      menu.removeItem( R.id.share );
    }
    menuInflater.inflate(
      R.menu.default_options_menu,
      menu );
    // The refresh item is kept only when needRefreshAction is set, and a spinner requested earlier
    // is shown on it now.
    if ( needRefreshAction ) {
      refreshMenuItem =
          menu.findItem( R.id.refresh );
      if ( progressStartPending ) showRefreshSpinner();
    } else {
      refreshMenuItem = null;
      menu.removeItem( R.id.refresh );
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Cancels any metadata task, drops pendingItem and the service reference, and releases the
   * background image's drawables.
   */
  @Override
  @SuppressWarnings( "deprecation" )
  protected void onDestroy() {
    LifecycleHelper.onDestroy( this );
    super.onDestroy();

    AudioService oldAudioService = this.audioService;

    if ( metadataTask != null ) {
      metadataTask.cancel( true );
      metadataTask = null;
    }
    pendingItem = null;
    // Clean up activity-specific data structures.
    this.audioService = null;
    // Clean up the background image.
    if ( backgroundImage != null ) {
      backgroundImage.setImageDrawable( null );
      backgroundImage.setBackgroundDrawable( null );
      backgroundImage = null;
    }
  }

  /**
   * The position plus listOffset gives the track; a negative index is ignored.
   */
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    int which = position + listOffset;
    if ( which >= 0 ) {
      playTrackAt( which );
    }
    super.onListItemClick(l, v, position, id);
  }

  /**
   * The shuffle cases leave handled false, so after the mode changes the item is still offered to
   * ActivityHelper.handleMenuItem and the superclass; the repeat cases count as handled only with
   * a playlist.
   */
  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    boolean handled = false;
    switch ( item.getItemId()) {
    case R.id.stop:
      // Tell the audio player service to stop.
      if ( audioService != null ) {
        Intent stopIntent = new Intent(
          audioService.getStopAction(),
          null,
          this,
          audioService.getClass() );
        startService( stopIntent );
      }
      handled = true;
      break;
    case R.id.refresh:
      // Reload the audio track data.
      savePositionState();
      // Saving the position first lets bindListAdapter restore the scroll once the expanded list
      // arrives.
      expandPlaylist();
      handled = true;
      break;
    case R.id.share:
      // Start an activity to share the user's current listening activity.
      Intent shareIntent = buildShareIntent();
      startActivity( shareIntent );
      handled = true;
      break;
    case R.id.shuffle_mode_on:
      setPlaylistMode(
        PlayOrder.SHUFFLE, null );
      break;
    case R.id.shuffle_mode_off:
      setPlaylistMode(
        PlayOrder.SEQUENTIAL, null );
      break;
    case R.id.repeat_mode_off:
      if ( playlist != null ) {
        setRepeatMode(
          RepeatMode.OFF, null );
        handled = true;
      }
      break;
    case R.id.repeat_mode_single:
      if ( playlist != null ) {
        setRepeatMode(
          RepeatMode.ONE_TRACK, null );
        handled = true;
      }
      break;
    case R.id.repeat_mode_all:
      if ( playlist != null ) {
        setRepeatMode(
          RepeatMode.ALL_TRACKS, null );
        handled = true;
      }
      break;
    case R.id.goto_current_track:
      if ( playlist != null && playlist.getCurrentIndex() != -1 ) {
        // Subtracting listOffset turns the playlist index back into a list position.
        getListView().setSelection(playlist.getCurrentIndex() - listOffset);
      } else {
        Toast.makeText(
            this, R.string.no_current_track, Toast.LENGTH_LONG ).show();
      }
      handled = true;
      break;
    default:
      break;
    }
    return handled
        || ActivityHelper.handleMenuItem( this, item )
        || super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    LifecycleHelper.onPause( this );
    super.onPause();
    // Scroll position and playback state are saved on every pause.
    savePositionState();
    retainingConfig = false;
  }

  /**
   * Fills the track info dialog from the trackInfo strings, but only while showingTrackInfo is
   * set. For the fetching dialog it starts the task that matches pendingItem: MetadataFetchTask
   * for live items, MetadataLoadTask on an opened asset, and StreamMetadataTask otherwise.
   */
  @Override
  @SuppressWarnings( "deprecation" )
  protected void onPrepareDialog( int id, Dialog dialog ) {
    super.onPrepareDialog(id, dialog);
    if ( id == DIALOG_ID_TRACK_INFO ) {
      if ( showingTrackInfo && trackInfoView != null ) {
        TextView textView =
            (TextView)trackInfoView.findViewById( R.id.title_text );
        if ( textView != null ) {
          // A blank title shows the track_has_no_title string.
          if ( trackInfoTitle != null && trackInfoTitle.length() > 0 ) {
              textView.setText( trackInfoTitle );
          } else {
              textView.setText( getString( R.string.track_has_no_title ));
          }
        }
        // Hide the artist fields as necessary.
        View view = this.trackInfoView.findViewById( R.id.artist_heading );
        View view2 = this.trackInfoView.findViewById( R.id.artist_line );
        TextView textView2 =
                (TextView)this.trackInfoView.findViewById( R.id.artist_text );
        // A section's heading, divider line and text are shown together when its string is
        // non-empty and hidden together otherwise; album, year, shoutcast and description repeat
        // the same pattern.
        if ( this.trackInfoArtist != null && this.trackInfoArtist.length() > 0 ) {
          if ( view != null ) view.setVisibility( View.VISIBLE );
          if ( view2 != null ) view2.setVisibility( View.VISIBLE );
          if ( textView2 != null ) {
            textView2.setText( this.trackInfoArtist );
            textView2.setVisibility( View.VISIBLE );
          }
        } else {
          if ( view != null ) view.setVisibility( View.GONE );
          if ( view2 != null ) view2.setVisibility( View.GONE );
          if ( textView2 != null ) textView2.setVisibility( View.GONE );
        }
        // Hide the album fields as necessary.
        view = this.trackInfoView.findViewById( R.id.album_heading );
        view2 = this.trackInfoView.findViewById( R.id.album_line );
        textView2 =
                (TextView)this.trackInfoView.findViewById( R.id.album_text );
        if ( this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0 ) {
          if ( view != null ) view.setVisibility( View.VISIBLE );
          if ( view2 != null ) view2.setVisibility( View.VISIBLE );
          if ( textView2 != null ) {
            textView2.setText( this.trackInfoAlbum );
            textView2.setVisibility( View.VISIBLE );
          }
        } else {
          if ( view != null ) view.setVisibility( View.GONE );
          if ( view2 != null ) view2.setVisibility( View.GONE );
          if ( textView2 != null ) textView2.setVisibility( View.GONE );
        }
        // Hide the year fields as necessary.
        view = this.trackInfoView.findViewById( R.id.year_heading );
        view2 = this.trackInfoView.findViewById( R.id.year_line );
        textView2 =
                (TextView)this.trackInfoView.findViewById( R.id.year_text );
        if ( this.trackInfoYear != null && this.trackInfoYear.length() > 0 ) {
          if ( view != null ) view.setVisibility( View.VISIBLE );
          if ( view2 != null ) view2.setVisibility( View.VISIBLE );
          if ( textView2 != null ) {
            textView2.setText( this.trackInfoYear );
            textView2.setVisibility( View.VISIBLE );
          }
        } else {
          if ( view != null ) view.setVisibility( View.GONE );
          if ( view2 != null ) view2.setVisibility( View.GONE );
          if ( textView2 != null ) textView2.setVisibility( View.GONE );
        }
        // Hide the shoutcast fields as necessary.
        view = this.trackInfoView.findViewById( R.id.shoutcast_heading );
        view2 = this.trackInfoView.findViewById( R.id.shoutcast_line );
        textView2 =
                (TextView)this.trackInfoView.findViewById( R.id.shoutcast_text );
        if ( this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0 ) {
          if ( view != null ) view.setVisibility( View.VISIBLE );
          if ( view2 != null ) view2.setVisibility( View.VISIBLE );
          if ( textView2 != null ) {
            textView2.setText( this.trackInfoShoutcast );
            textView2.setVisibility( View.VISIBLE );
          }
        } else {
          if ( view != null ) view.setVisibility( View.GONE );
          if ( view2 != null ) view2.setVisibility( View.GONE );
          if ( textView2 != null ) textView2.setVisibility( View.GONE );
        }
        // Hide the description fields as necessary.
        view = this.trackInfoView.findViewById( R.id.description_heading );
        view2 = this.trackInfoView.findViewById( R.id.description_line );
        textView2 =
                (TextView)this.trackInfoView.findViewById( R.id.description_text );
        if ( this.trackInfoDescription != null && this.trackInfoDescription.length() > 0 ) {
          if ( view != null ) view.setVisibility( View.VISIBLE );
          if ( view2 != null ) view2.setVisibility( View.VISIBLE );
          if ( textView2 != null ) {
            textView2.setText( this.trackInfoDescription );
            textView2.setVisibility( View.VISIBLE );
            // Scroll the view so the user can see the beginning of the description.
            ScrollView scroller =
                (ScrollView)this.trackInfoView.findViewById( R.id.scrollview );
            if ( scroller != null ) {
              // Posting defers the scroll until the scroll view has been laid out.
              scroller.post( new Audio158869ScrollRunnable( this, scroller ));
            }
          }
        } else {
          if ( view != null ) view.setVisibility( View.GONE );
          if ( view2 != null ) view2.setVisibility( View.GONE );
          if ( textView2 != null ) textView2.setVisibility( View.GONE );
        }
      }
    } else if ( id == DIALOG_ID_FETCHING_DETAILS ) {
      AudioItem item = pendingItem;
      if ( item != null ) {
        if ( item.getType().isLive() ) {
          // A live URI equal to lastBadHtml skips the fetch and shows empty metadata right away.
          if ( this.hasChangedHtml(
                                      item.getUri() ) ) {
            pendingItem = item;
            Audio158869ItemCallback callback =
                    new Audio158869ItemCallback( this, item );
            MetadataFetchTask fetchTask = new MetadataFetchTask( callback );
            metadataTask = fetchTask;
            fetchTask.execute(
                    new String[] { item.getUri() } );
          } else {
            // The same resource failed before, so skip fetching it again.
            this.postTrackInfo(
              item, StreamMetadata.empty() );
          }
        } else {
          pendingItem = item;
          Audio158869InfoCallback callback =
                new Audio158869InfoCallback( this, item );
          if ( item.isAsset() ) {
            MetadataLoadTask loadTask =
                new MetadataLoadTask( callback );
            metadataTask = loadTask;
            try {
              String audioFilePath = item.getUri();
              // Assets are read from the playlist folder: folder "f" and URI "t.mp3" give
              // "f/t.mp3", and an empty folder leaves the URI as it is.
              String folder = ( playlist != null ) ? playlist.getFolder() : PLAYLIST_NAME;
              if ( folder != null &&
                  !"".equals( folder )) {
                audioFilePath = folder + "/" + audioFilePath;
              }
              // openFd throws an IOException for a missing or compressed asset; then pendingItem
              // and the task are cleared and an info runnable is posted instead.
              AssetFileDescriptor afd = this.getAssets().openFd( audioFilePath );
              loadTask.execute( afd );
            } catch ( IOException e ) {
              e.printStackTrace();
              metadataTask = null;
              pendingItem = null;
              if ( handler != null ) {
                handler.post( new Audio158869InfoDialogRunnable( this, item ));
              }
            }
          } else {
            StreamMetadataTask streamMetadataTask =
              new StreamMetadataTask(
                callback );
            metadataTask = streamMetadataTask;
            streamMetadataTask.execute(
              new String[] { item.getUri() });
          }
        }
      } else {
        // There is no pending item to fetch details for.
        if ( handler != null ) {
          // With no pending item, an error toast is posted.
          handler.post( new Audio158869ErrorToastRunnable( this ));
        }
      }
    }
  }

  /**
   * Runs each time the menu opens and checks the shuffle and repeat sub-items that match the
   * stored modes.
   */
  @Override
  public boolean onPrepareOptionsMenu( Menu menu ) {
    // Set the appropriate checkbox states.
    MenuItem item = menu.findItem( R.id.shuffle_mode );
    if ( item != null ) {
      SubMenu shuffleOptions = item.getSubMenu();
      if ( shuffleOptions != null ) {
        item =
          shuffleOptions.findItem(
            getPlaylistMode() == PlayOrder.SEQUENTIAL ?
                R.id.shuffle_mode_off :
                R.id.shuffle_mode_on );
        if ( item != null ) item.setChecked( true );
      }
    }
    item = menu.findItem( R.id.repeat_mode );
    if ( item != null ) {
      SubMenu repeatOptions = item.getSubMenu();
      if ( repeatOptions != null ) {
        RepeatMode repeatMode = getRepeatMode();
        int menuItem = R.id.repeat_mode_off;
        switch ( repeatMode ) {
        case OFF:
          menuItem = R.id.repeat_mode_off;
          break;
        case ONE_TRACK:
          menuItem = R.id.repeat_mode_single;
          break;
        case ALL_TRACKS:
          menuItem = R.id.repeat_mode_all;
          break;
        default:
          menuItem = R.id.repeat_mode_off;
          break;
        }
        MenuItem repeatItem =
          repeatOptions.findItem( menuItem );
        if ( repeatItem != null ) repeatItem.setChecked( true );
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Only an expandable playlist is refreshed: EXPANDED expands again, SAVED reloads with a
    // one-day max age, and any other status does nothing.
    if ( playlistExpandable ) {
      LifecycleHelper.onRestart();
      PlaylistStatus playlistStatus =
        Audio158869_PlaylistManager.getStatus(
          this );
      if ( playlistStatus == PlaylistStatus.EXPANDED ) {
        expandPlaylist();
      } else if ( playlistStatus == PlaylistStatus.SAVED ) {
        loadPlaylistWithMaxAge( 24* 60* 60* 1000 );
      }
    }
  }

  @Override
  protected void onRestoreInstanceState( Bundle inState ) {
    super.onRestoreInstanceState( inState );
    // Read here and applied in onResume, then cleared.
    listState = inState.getParcelable( "listState" );
  }

  @Override
  protected void onResume() {
    super.onResume();
    if ( listState != null ) {
      getListView().onRestoreInstanceState( listState );
      listState = null;
    }
    LifecycleHelper.onResume( this );
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    retainingConfig = true;
    return super.onRetainNonConfigurationInstance();
  }

  /**
   * Saves list state, pendingItem only when set, lastBadHtml, the track info strings and the
   * flags; the description scroll offset is saved only while the dialog is showing. onCreate reads
   * these keys back, except listState, which onRestoreInstanceState reads.
   */
  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    listState = getListView().onSaveInstanceState();
    bundle.putParcelable( "listState", listState );
    if ( pendingItem != null ) {
      bundle.putParcelable( GETTING_TRACK_INFO, pendingItem );
    }
    bundle.putString( LAST_BAD7_HTML, this.lastBadHtml );
    bundle.putBoolean( SHOWING_TRACK_INFO, showingTrackInfo );
    if ( showingTrackInfo && trackInfoView != null ) {
      // Save the user's scroll position in the "Description" view.
      View descriptionView =
        trackInfoView.findViewById(
          R.id.scrollview );
      if ( descriptionView != null ) {
        trackInfoScrollY = descriptionView.getScrollY();
        bundle.putInt( TRACK_INFO_SCROLL_Y,trackInfoScrollY );
      }
    }
    bundle.putString( TRACK_INFO_TITLE, trackInfoTitle );
    bundle.putString( TRACK_INFO_ALBUM, trackInfoAlbum );
    bundle.putString( TRACK_INFO_ARTIST, trackInfoArtist );
    bundle.putString( TRACK_INFO_YEAR, trackInfoYear );
    bundle.putString( TRACK_INFO_SHOUTCAST, trackInfoShoutcast );
    bundle.putString( TRACK_INFO_DESCRIPTION, trackInfoDescription );

    bundle.putBoolean( PROGRESS_WHEN_READY, progressStartPending );
    bundle.putBoolean( NEED_REFRESH_ACTION, needRefreshAction );
    bundle.putBoolean( PLAYLIST_EXPANDABLE, playlistExpandable );
    bundle.putString( STATUS_TEXT, statusText );
  }

  /**
   * Binds the audio and cache services unless already bound or requested, registers the three
   * receivers if not registered, and refreshes the seek bar; onStop reverses each step.
   */
  @Override
  protected void onStart() {
    super.onStart();
    LifecycleHelper.onStart( this );
    // Set the correct action bar style based on the selected theme.
    ActionBar actionBar = getSupportActionBar();
    ActivityHelper.updateActionBar( actionBar, themeIndex );
    // Restore stream type from preferences.
    streamType =
        PodcastPreferences.getPlayerType( this );
    if ( !serviceBound ) {
      if ( !bindRequested ) {
        bindRequested = true;
        Intent audioServiceIntent =
          new Intent(
                    "com.ixnenex.keyboarddangdut.organtunggal.audio.action.START",
                    null,
                    this,
                    AudioService.class );
        audioServiceIntent.putExtra(
                    PLAYER_TYPE_EXTRA,
                    0 );
        // Both services are bound here, but only the audio binding is tracked by bindRequested and
        // serviceBound.
        bindService(
                    audioServiceIntent,
                    audioServiceConnection,
                    Context.BIND_AUTO_CREATE );
        bindService(
                    new Intent( this, AudioCacheService.class ),
                    cacheServiceConnection,
                    Context.BIND_AUTO_CREATE );
      }
    }
    // Listen for broadcasts from the audio service.
    if ( audioServiceReceiver == null ) {
      IntentFilter filter =
              new IntentFilter( "com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED" );
      filter.addAction( "com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED" );
      filter.addAction( "com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED" );
      filter.addAction( "com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED" );
      filter.addAction( "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR" );
      filter.addCategory( Intent.CATEGORY_DEFAULT );
      audioServiceReceiver = new Audio158869$AudioServiceReceiver( this );
      if (audioServiceReceiver != null) {
          registerReceiver(audioServiceReceiver, filter);
      }
    }

    // Listen for broadcasts from the ringtone service.
    if ( ringtoneReceiver == null ) {
      IntentFilter filter =
              new IntentFilter( "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET" );
      filter.addAction( "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR" );
      filter.addCategory( Intent.CATEGORY_DEFAULT );
      ringtoneReceiver = new Audio158869$SetRingtoneReceiver( this );
      if (ringtoneReceiver != null) {
          registerReceiver(ringtoneReceiver, filter);
      }
    }

    // Listen for broadcasts from the playlist manager.
    if ( playlistManagerReceiver == null ) {
      IntentFilter filter =
              new IntentFilter(
                  "com.ixnenex.keyboarddangdut.organtunggal.Audio158869.PlaylistManager.broadcast.PLAYLIST_LOADED" );
      filter.addAction(
          "com.ixnenex.keyboarddangdut.organtunggal.Audio158869.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
      filter.addAction(
          "com.ixnenex.keyboarddangdut.organtunggal.Audio158869.PlaylistManager.broadcast.PLAYLIST_SAVED" );
      filter.addAction(
          "com.ixnenex.keyboarddangdut.organtunggal.Audio158869.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
      filter.addAction(
          "com.ixnenex.keyboarddangdut.organtunggal.Audio158869.PlaylistManager.broadcast.ERROR" );
      filter.addCategory( Intent.CATEGORY_DEFAULT );
      playlistManagerReceiver = new Audio158869$PlaylistManagerReceiver( this );
      if (playlistManagerReceiver != null) {
          registerReceiver(playlistManagerReceiver, filter);
      }
    }
    // Before the connection completes, audioService may still be null, and this call then only
    // disables the seek bar.
    updateSeekBar();
  }

  /**
   * Saves an expandable playlist unless the manager is already saving or expanding. It then
   * cancels the sync task, unbinds when bound, unregisters the receivers, drops cached views and
   * hides the spinner.
   */
  @Override
  protected void onStop() {
    super.onStop();

    if ( playlistExpandable &&
         !Audio158869_PlaylistManager.isSavingOrExpanding( this )) {
      savePlaylist();
    }
    if ( backgroundTask != null ) {
      backgroundTask.cancel( true );
      backgroundTask = null;
    }
    if ( serviceBound ) {
      // Unbind from the audio service.
      unbindService( audioServiceConnection );
      unbindService( cacheServiceConnection );
      serviceBound = false;
      bindRequested = false;
    }
    if ( audioServiceReceiver != null ) {
      unregisterReceiver( audioServiceReceiver );
      audioServiceReceiver = null;
    }
    // Stop listening for broadcasts from the ringtone service.
    if ( ringtoneReceiver != null ) {
      unregisterReceiver( ringtoneReceiver );
      ringtoneReceiver = null;
    }
    // Stop listening for broadcasts from the playlist manager.
    if ( playlistManagerReceiver != null ) {
      unregisterReceiver( playlistManagerReceiver );
      playlistManagerReceiver = null;
    }

    // Views are dropped so they are looked up again after a restart.
    trackTitleView = null;
    seekBar = null;
    hideRefreshSpinner();
    LifecycleHelper.onStop( this );
  }

  @Override
  protected void onUserLeaveHint() {
    AudioService service = audioService;
  }

  // ################################################################
  // Private constants
  // ################################################################

  static final int    CONTEXT_GROUP_RINGTONE      = 1;
  /**
   * Group ids of context menu entries; onContextItemSelected switches on them, so each value must
   * differ.
   */
  static final int    CONTEXT_GROUP_NOTIFICATION  = 2;
  static final int    CONTEXT_GROUP_ALARM         = 3;
  static final int    CONTEXT_GROUP_SHARE         = 4;
  static final int    CONTEXT_GROUP_TRACK_INFO    = 6;
  static final int    CONTEXT_GROUP_PLAY          = 14;
  static final int    CONTEXT_GROUP_PLAY_AFTER_RESTART
                                                  = 15;
  static final int    CONTEXT_GROUP_PAUSE         = 16;
  static final int    CONTEXT_GROUP_STOP          = 17;
  static final int    CONTEXT_GROUP_PLAY_AFTER_DOWNLOADING
                                                  = 11;
  static final int    CONTEXT_GROUP_DOWNLOAD      = 12;
  static final int    CONTEXT_GROUP_CANCEL_DOWNLOAD
                                                  = 13;
  static final int    CONTEXT_GROUP_REMOVE_TRACK  = 18;
  static final int    CONTEXT_GROUP_DELETE_TRACK  = 19;

}
