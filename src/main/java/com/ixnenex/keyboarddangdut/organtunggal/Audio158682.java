/*
 * A list activity that shows an audio playlist built from resource arrays and controls playback
 * through a bound AudioService. It sends cache, ringtone and playlist-manager work to services by
 * intent. onStart binds the audio and cache services and registers three receivers that call back
 * into its package-private methods (setTrackTitle, updateSeekBar, updatePlayPause, bindListAdapter
 * and others), and onStop undoes all of it. Loading and expanding go through
 * Audio158682_PlaylistManager, with the playlist passed both ways through that class's static
 * current playlist. Shuffle and repeat modes persist in named shared preferences and take
 * precedence over the modes held by a playlist. The track-info dialog runs in two steps: a loading
 * dialog starts a metadata task for pendingItem, then the info dialog shows the filled fields.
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
import android.text.format.DateUtils;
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

public class Audio158682 extends SherlockListActivity implements View.OnClickListener
{
    /* ************  CONSTANTS  ************ */

    /** the string used to save and restore last item in playlist */
    private static final String CURRENT_TRACK = "currentTrack";
    /** the string used to save and restore the last state of the player */
    private static final String PLAYER_STATE = "playerState";
    /** the preferences holding the playlist and repeat modes */
    private static final String PREFERENCES_NAME = "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity";
    /** preference key of the playlist mode */
    private static final String PLAYLIST_MODE_KEY = "PLAYLIST_MODE";
    /** preference key of the repeat mode */
    private static final String REPEAT_MODE_KEY = "REPEAT_MODE";
    /** the file the playlist manager loads and saves the playlist with */
    private static final String PLAYLIST_FILENAME = "Audio158682_playlist.json";
    /** the path of the playlist */
    private static final String PLAYLIST_PATH = "Audio158682/playlist_628928_643747_158682";

    /** the id of the context menu item used to set item as default ringtone */
    private static final int CONTEXT_MENU_ID_RINGTONE = 1;
    /** the id of the context menu item used to set item as default notification sound */
    private static final int CONTEXT_MENU_ID_NOTIFICATION_SOUND = 2;
    /** the id of the context menu item used to set item as default alarm sound */
    private static final int CONTEXT_MENU_ID_ALARM_SOUND = 3;
    /** the id of the context menu item used to share a track */
    private static final int CONTEXT_MENU_ID_SHARE = 4;
    /** if selected position is invalid */
    private static final int CONTEXT_MENU_INVALID_POSITION = -1;
    /** the id for command to show track information */
    private static final int CONTEXT_MENU_ID_TRACK_INFO = 6;
    /** the id for command to cache a stream and play it afterwards */
    private static final int CONTEXT_MENU_ID_CACHE_AND_PLAY = 11;
    /** the id for command to cache a stream */
    private static final int CONTEXT_MENU_ID_CACHE = 12;
    /** the id for command to cancel caching a stream */
    private static final int CONTEXT_MENU_ID_CANCEL_CACHE = 13;
    /** the id for command to play a track */
    private static final int CONTEXT_MENU_ID_PLAY = 14;
    /** the id for command to play a stream */
    private static final int CONTEXT_MENU_ID_PLAY_STREAM = 15;
    /** the id for command to pause the current track */
    private static final int CONTEXT_MENU_ID_PAUSE = 16;
    /** the id for command to stop the current track */
    private static final int CONTEXT_MENU_ID_STOP = 17;
    /** the id for command to reset the progress of a track */
    private static final int CONTEXT_MENU_ID_RESET_PROGRESS = 18;
    /** the id for command to delete a cached stream */
    private static final int CONTEXT_MENU_ID_DELETE_CACHED_STREAM = 19;

    /** the id of the about dialog */
    private static final int DIALOG_ID_ABOUT = 0;
    /** the id of the dialog that shows track information */
    private static final int DIALOG_ID_TRACK_INFO = 2;
    /** the id of the dialog that is shown when we're loading track info due to a context menu selection */
    private static final int DIALOG_ID_LOADING_TRACK_INFO = 3;

	/**
	 * The vertical scroll offset of the track-info scroll view; it is saved under TrackInfoScrollY
	 * while that dialog shows and read back in onCreate.
	 */
	int trackInfoScrollY;
	/* **** instance attributes **** */

	/** the theme ID used for styling alerts and menus */
	int themeId = -1;
	/** the playlist shown in the list */
	Playlist playlist;
    
    /** message receiver for reacting to state changes broadcast by playback service */
	private Audio158682$AudioServiceReceiver audioServiceReceiver;
	/**
	 * The receiver for playlist manager broadcasts. It is registered in onStart only while null
	 * and is nulled on unregistering in onStop, so it is never registered twice.
	 */
	private Audio158682$PlaylistManagerReceiver playlistReceiver;

    /** ringtone UI receiver **/
    private Audio158682$SetRingtoneReceiver ringtoneReceiver;
    
    /** if true, will display a ringtone menu item for audio on album items */
	private boolean ringtoneEnabled = true;
	/** if true, will display a notification-sound menu item for audio on album items */
	private boolean notificationEnabled = true;
	/** if true, will display an alarm-sound menu item for audio on album items */
	private boolean alarmEnabled = true;
	/** if true, will display a share menu item for each audio file */
	private boolean shareEnabled = true;
	/** if true, will display the option to share the track currently playing */
	private boolean shareMenuEnabled = true;

    /** the content view for track information */
	private View trackInfoView;
    /** the field in the dialog to be filled with the current track title */
	String trackInfoTitle;
    /** the field in the dialog to be filled with the current track album */
	String trackInfoAlbum;
    /** the field in the dialog to be filled with the current track artist */
	String trackInfoArtist;
    /** the field in the dialog to be filled with the current track year */
	String trackInfoYear;
    /** the field in the dialog to be filled with the current track radio station */
	String trackInfoShoutcast;
    /** the field in the dialog to be filled with the current track description */
	String trackInfoDescription;
	/** the player type used to play audio */
	private PlayerType playerType = PlayerType.STREAM;
    /** used to display messages to user */
    private Toast toast = null;

	/** the connection back to the audio service */
	private ServiceConnection audioConnection = new AudioServiceConnection3(this);
    /** the connection back to the caching service */
    private ServiceConnection cacheConnection = new CacheServiceConnection7(this);

    /** indicator started while paused and stopped otherwise */
    LoadingIndicator progressIndicator = new LoadingIndicator(new BlinkRunnable7(this));

    /** the blink phase: true after the current time was hidden */
    boolean debugFlag;

    /** the item whose track information is being fetched */
    AudioItem pendingItem;
    
	/** whether service is bound */
	boolean serviceBound = false;
	/** whether binding is in progress */
	private boolean serviceBinding = false;
	/** the audio service */
	AudioService audioService;
	/** background task, cancelled when stopping */
	private PendingOperation pendingTask;
	PendingOperation pendingOperation;

	/** cache service for storing streams */
	AudioCacheService cacheService;
	boolean cacheServiceBound;

	/** two-way seek bar */
	SeekBar seekBar;
	/** current progress displayed beneath seek bar */
	TextView timeCurrent;
	/** total size displayed beneath seek bar */
	private TextView timeTotal;
	/** label to display the current episode title */
	private TextView trackTitle;
	/** content view of activity */
    private ImageView backgroundImage; 
	/** the play button */
	private ImageButton playButton;
	/** the pause button */
	private ImageButton pauseButton;

	/** the text last shown as track title */
	String statusText;
	boolean playlistChanged = false;
    
	/** set when the configuration is being retained */
	private boolean retainingConfig;
	/** stored here between lifecycle steps */
	private Parcelable listState;
	
	/** if true then try to expand playlist is space allows */
	private boolean playlistExpandable;
	/** for animating refresh action while list state is reset */
	private MenuItem refreshItem;
	/** if true then need to start progress indicator when refresh action ready */
	private boolean refreshPending;
	/** if true then need to create refresh action */
	private boolean needRefreshAction;

	/** the offset added to a list position to get the playlist index */
	private int listOffset;
	/** if true, sync up with the service when the list is first bound */
	boolean initialSync;
	
	/** if true, now showing track info in dialog */
	boolean showingTrackInfo;
	/** asynchronous task that gets stream's metadata */
	TrackInfoTask trackInfoTask;
	/** the last page downloaded */
	volatile String lastHtml;

	/** messages between service and callbacks */
	private final Handler handler = new Handler();
	/** the display rotation at creation */
	private int rotation = -1;
	
	static boolean sFirstRun = true;
	
	/**
	 * Decides whether the action bar's home button acts as up; onCreate queries it with the key
	 * "list".
	 */
	private static HomeUpPolicy sThemeHelper = new HomeUpPolicy();

	/**
	 * Builds the listening_to text for an item. It starts with the title, adds the year, album and
	 * artist that are present in parentheses joined by commas, then adds the uri when
	 * shouldShowUri is true. An item without a title uses its uri alone, and a null item formats
	 * an empty description. Example: title "Song", year "2001", no album and artist "Band" gives
	 * "Song (2001, Band)" inside the listening_to text.
	 */
	private String describeItem(AudioItem item) {
		String describeItem = "";
		if (item != null) {
			String itemTitle = item.getTitle();
			if (itemTitle == null || itemTitle.length() <= 0) {
				// no title, fall back to the uri
				String itemLabel = item.getUri();
				if (itemLabel != null && itemLabel.length() > 0) {
					describeItem = item.getUri();
				}
			} else {
				describeItem = itemTitle;
				// The local named trackTitle holds the item's year, which leads the parenthesised
				// part.
				String trackTitle = item.getYear();
				String trackAlbum = item.getAlbum();
				String trackArtist = item.getArtist();
				boolean hasTitle = trackTitle != null && trackTitle.length() > 0;
				boolean hasAlbum = trackAlbum != null && trackAlbum.length() > 0;
				boolean hasArtist = trackArtist != null && trackArtist.length() > 0;
				if (hasTitle || hasAlbum || hasArtist) {
					describeItem += " (";
					if (hasTitle) {
						describeItem += trackTitle;
						if (hasAlbum) {
							describeItem += ", " + trackAlbum;
						}
						if (hasArtist) {
							describeItem += ", " + trackArtist;
						}
					} else {
						if (hasAlbum) {
							describeItem += trackAlbum;
							if (hasArtist) {
								describeItem += ", " + trackArtist;
							}
						} else {
							if (hasArtist) {
								describeItem += trackArtist;
							}
						}
					}
					describeItem += ")";
				}
				// A station also gets its uri appended after a space, so the share text includes
				// the stream address.
				if (item.shouldShowUri()) {
					// is a station
					if (describeItem.length() > 0) {
						describeItem += " ";
					}
					describeItem += item.getUri();
				}
			}
		}
		String message = getString(R.string.listening_to, describeItem);
		return message;
	}

    /**
     * Checks in order that external storage is mounted, that a playlist exists, that the position
     * is a valid index, that the item is not live, and that a ringtone request runs on a device
     * with telephony. Each failure shows a long toast, most naming the sound type through
     * getTypeLabel. Only a request that passes every check starts SetRingtoneService with the
     * item, the playlist folder and the type.
     */
    private void setAsRingtone(int position, int ringtoneType) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
		} else {
			if (playlist != null) {
                AudioItem audioItem = null;
				if (playlist.isValidIndex(position)) {
                    audioItem = playlist.getItem(position);
				}
				if (audioItem != null) {
					if (audioItem.getType().isLive()) {
						// cannot set live streams
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                                getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
					} else if ((!hasTelephony()) && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
                        // let the service set the item
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM",
								audioItem);
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
                        		playlist.getFolder());
                        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE",
                        		ringtoneType);
						startService(intent);
					}
				} else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
	}

    /**
     * Asks the playlist manager service to load PLAYLIST_FILENAME, passing time as the maximum age
     * in milliseconds. onCreate passes one day, or 0 while track info is being shown or fetched,
     * and onRestart passes one day. The playlist receiver handles the broadcasts that answer this
     * request.
     */
    private void loadPlaylist(long time) {
        Intent intent = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.action.LOAD", null, this,
                Audio158682_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", time);
        startService(intent);
	}

	/**
	 * Creates the PlaylistAdapter on the first call and afterwards only swaps in the current
	 * playlist. It then restores the scroll position saved by saveListState. On the first bind
	 * after a fresh start it may auto-play track 0, and initialSync is cleared on either branch,
	 * so this decision is made once. It ends by restarting the cache-state pass. A null view does
	 * nothing.
	 */
	void bindListAdapter(ListView playlistView) {
		if (playlistView != null) {
			if (getListAdapter() == null) {
				// create and bind
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio158682));
			} else {
				// just update list
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// set the index to match
			SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
			if (settings != null) {
				int mListIndex = settings.getInt("listIndex", 0);
				int mListTop = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(mListIndex, mListTop);
			}
			// sync up on progress
			if (initialSync && playlist != null && audioService != null) {
				boolean isSamePlaylist = playlist
						.isSamePlaylist(audioService.getPlaylist());
				// Auto-play happens when the service always wants it, or when it auto-plays new
				// playlists and this playlist differs from the service's.
				if (audioService.shouldAlwaysAutoPlay() || ((audioService.shouldAutoPlayNewPlaylist() && !isSamePlaylist))) {
					playTrack(0);
					initialSync = false;
				} else {
					initialSync = false;
				}
			}
			updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		if (pendingTask != null) pendingTask.cancel(true);
		pendingTask = new PendingOperation();
		pendingTask.player = this;
		pendingTask.execute();
	}

	/** fills the track info fields from an item and its stream metadata */
	void setTrackInfo(AudioItem item, StreamMetadata metadata) {
		// Metadata other than the shared empty instance appends the stream's song title to the
		// item title after a blank line. It also builds the shoutcast text with status, listeners,
		// peak, maximum and bitrate, one per line. Otherwise only the item title is used and the
		// shoutcast text is empty.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// A status of 0 reads as offline, and any other value reads as online.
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
		// Artist, album and year are cleared on every call, so onPrepareDialog hides those rows
		// after a fetch.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}
	
	/**
	 * This is the finish point of a metadata fetch. It clears the task and the pending item so no
	 * fetch counts as running, then posts TrackInfoLoadRunnable to the handler created with the
	 * activity instead of touching views directly.
	 */
	void updateTrackInfo(AudioItem item, StreamMetadata metadata) {
		trackInfoTask = null;
		pendingItem = null;
		if (handler != null) {
			handler.post(new TrackInfoLoadRunnable(this, item, metadata));
		}
	}

	/**
	 * Only SHUFFLE shows the shuffle-on drawable; SEQUENTIAL and any other order show shuffle-off.
	 * Nothing happens if the layout lacks the indicator.
	 */
	private void updateShuffleIndicator(PlayOrder playMode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (playMode) {
            case SEQUENTIAL:
                shuffleIndicator.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                shuffleIndicator.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                shuffleIndicator.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    /**
     * Applies the order to the activity's playlist, reshuffling it on SHUFFLE, and to the
     * service's playlist. The service's playlist is shuffled only when hasSameOrder reports an
     * order different from the activity's playlist, or when there is no activity playlist. It then
     * updates the icon, persists the mode and shows a non-empty toast message.
     */
    private void setPlaylistMode(PlayOrder playMode, String toastMessage) {
    	if (playlist != null) {
            playlist.setPlayOrder(playMode);
            if (playMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = (audioService != null)? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(playMode);
            if (playMode == PlayOrder.SHUFFLE && (playlist != null ?
                    !servicePlaylist.hasSameOrder(playlist) : true)) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(playMode);
        SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                // The mode is stored as the enum name, which getPlaylistMode parses back with
                // valueOf.
                editor.putString(PLAYLIST_MODE_KEY, playMode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * OFF, ONE_TRACK and ALL_TRACKS each map to their own drawable, and any other value shows
     * repeat-off. Nothing happens if the layout lacks the indicator.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
    	ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
            case OFF:
                repeatIndicator.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                repeatIndicator.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                repeatIndicator.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_all));
                break;
            default:
                repeatIndicator.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /**
     * Pushes the mode to the service and to the activity's playlist, updates the icon, and stores
     * the name under REPEAT_MODE_KEY, where getRepeatMode reads it first. A non-empty message is
     * shown as a toast.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
    	 if (audioService != null) {
    		 audioService.setRepeatMode(repeatMode);
         }
         if (playlist != null) {
             playlist.setRepeatMode(repeatMode);
         }
         updateRepeatIndicator(repeatMode);
         SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
         if (settings != null) {
             SharedPreferences.Editor editor = settings.edit();
             if (editor != null) {
                 editor.putString(REPEAT_MODE_KEY, repeatMode.name());
                 editor.commit();
             }
         }
         if (toastMessage != null && toastMessage.length() > 0) {
             showToast(toastMessage);
         }
    }

	void updatePlayPause(boolean playing) {
		// Pause shows and play hides only when playing is true and the service plays this
		// activity's playlist; otherwise the reverse applies. Each button is looked up lazily and
		// skipped if the layout lacks it.
		boolean play = playing && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (play) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (play) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/** true if the item at the uri has been cached */
	boolean isCached(String uri) {
		// Requires a bound cache service and a non-empty uri, then checks whether the service's
		// local path for that uri exists as a file.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getLocalPath(uri)).exists();
	}

	boolean hasNewMetadata(String html) {
		// True for any non-null string that differs from lastHtml. onPrepareDialog passes an
		// item's uri here, so a live item fetches metadata unless lastHtml equals that uri.
		return html != null && !html.equals(lastHtml);
	}

	/**
	 * Makes index current in the playlist and, with a bound service, hands the service this
	 * playlist, clears its pending work and starts its play action for that index. trackTitle is
	 * nulled so updateSeekBar finds the label again and refreshes the now-playing text. If the
	 * service is not bound yet, the activity binds to the service it just started; otherwise the
	 * seek bar is refreshed at once. The item is looked up in the list adapter by the same index.
	 */
	private void playTrack(final int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		AudioItem item = (AudioItem) this.getListAdapter().getItem(index);
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.clearPending();
				audioService.setPendingPlay(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this,
						audioService.getClass());
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
				startService(intent);
				trackTitle = null;
				if (!serviceBound) {
					// bind to the service that was just started
					serviceBinding = true;
					bindService(intent, audioConnection,
							Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}

	/** brings the service's playlist in line with a newly loaded playlist */
	void syncServicePlaylist(Playlist newPlaylist) {
		// Does nothing without a bound service or a new playlist. If the service has no playlist,
		// newPlaylist is simply handed over. If the service's playlist is the activity's own
		// object, it only copies the playback state. A different object that is not the same
		// playlist returns early, and the service keeps its playlist. A different object holding
		// the same playlist has its current track carried over into newPlaylist before the
		// hand-over.
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();
				if (!servicePlaylist.isSameInstance(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// convert current media player's item to parallel item in
					// new playlist
					int itemIndex = servicePlaylist.getCurrentIndex();
					// -1 means there is no current index, and an index whose item is not what the
					// service is actually playing is not trusted either. In both cases the playing
					// item is searched by identity first, then by uri.
					if (itemIndex == -1 || !AudioItem.isSame(
							servicePlaylist.getItem(itemIndex), audioService.getCurrentItem())) {
						// cannot trust playlist's current item
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							itemIndex = newPlaylist.indexOf(currentItem);
							if (itemIndex == -1) {
								itemIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							itemIndex = -1;
						}
					}
					// An index that is not valid in newPlaylist, including -1, leaves
					// newPlaylist's current index as it was.
					if (newPlaylist.isValidIndex(itemIndex)) {
						newPlaylist.setCurrentIndex(itemIndex);
					}
				}
				// The service's playback state is copied onto the new object so the list shows the
				// right state.
				newPlaylist.setPlaybackState(audioService.getPlaybackState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.clearPending();
		}
	}

	/**
	 * Managed dialogs are created once per id and then reused. The about dialog comes from
	 * AboutDialogBuilder. The track-info alert is built around a freshly inflated trackInfoView,
	 * which onPrepareDialog fills on each showing. The loading dialog is an indeterminate progress
	 * dialog whose cancel goes to MetadataCancelListener. Other ids go to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_ABOUT:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		case DIALOG_ID_TRACK_INFO:
			trackInfoView = LayoutInflater.from(this).inflate(
					R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView).setPositiveButton(
							android.R.string.ok, new TrackInfoOkListener(this)).setOnCancelListener(
							new TrackInfoCancelListener(this)).create();
			break;
		case DIALOG_ID_LOADING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog
					.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new MetadataCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Runs each time a managed dialog is shown. For track info, each section is filled from the
	 * trackInfo fields, and the heading, divider line and text of an empty section are hidden. For
	 * the loading dialog, the metadata task matching pendingItem is started, and its listener or
	 * callback reports the result.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		TextView textView = null;
		View tempView = null;
		switch (id) {
		case DIALOG_ID_TRACK_INFO:
			// The sections are filled only while showingTrackInfo is set and the view has been
			// inflated by onCreateDialog.
			if (showingTrackInfo && trackInfoView != null) {
				textView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					String fieldValue = trackInfoTitle;
					if (fieldValue != null && fieldValue.length() > 0) {
						textView.setText(fieldValue);
					} else {
						// Unlike the other sections, an empty title is not hidden and shows the
						// track_has_no_title text.
						fieldValue = getString(R.string.track_has_no_title);
						textView.setText(fieldValue);
					}
				}
				View artistHeadingView = trackInfoView
						.findViewById(R.id.artist_heading);
				tempView = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				String fieldValue = trackInfoArtist;
				if (fieldValue != null && fieldValue.length() > 0) {
					if (artistHeadingView != null) {
						artistHeadingView.setVisibility(View.VISIBLE);
					}
					if (tempView != null) {
						tempView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(fieldValue);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					// hide line and header
					if (artistHeadingView != null) {
						artistHeadingView.setVisibility(View.GONE);
					}
					if (tempView != null) {
						tempView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				View albumHeadingView = trackInfoView
						.findViewById(R.id.album_heading);
				tempView = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				fieldValue = trackInfoAlbum;
				if (fieldValue != null && fieldValue.length() > 0) {
					if (albumHeadingView != null) {
						albumHeadingView.setVisibility(View.VISIBLE);
					}
					if (tempView != null) {
						tempView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(fieldValue);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					// hide line and header
					if (albumHeadingView != null) {
						albumHeadingView.setVisibility(View.GONE);
					}
					if (tempView != null) {
						tempView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				View yearHeadingView = trackInfoView
						.findViewById(R.id.year_heading);
				tempView = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				fieldValue = trackInfoYear;
				if (fieldValue != null && fieldValue.length() > 0) {
					if (yearHeadingView != null) {
						yearHeadingView.setVisibility(View.VISIBLE);
					}
					if (tempView != null) {
						tempView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(fieldValue);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					// hide line and header
					if (yearHeadingView != null) {
						yearHeadingView.setVisibility(View.GONE);
					}
					if (tempView != null) {
						tempView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				View shoutcastHeadingView = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				tempView = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				fieldValue = trackInfoShoutcast;
				if (fieldValue != null && fieldValue.length() > 0) {
					if (shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					}
					if (tempView != null) {
						tempView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(fieldValue);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					// hide line and header
					if (shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.GONE);
					}
					if (tempView != null) {
						tempView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				View descriptionHeadingView = trackInfoView
						.findViewById(R.id.description_heading);
				tempView = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);
				fieldValue = trackInfoDescription;
				if (fieldValue != null && fieldValue.length() > 0) {
					if (descriptionHeadingView != null) {
						descriptionHeadingView.setVisibility(View.VISIBLE);
					}
					if (tempView != null) {
						tempView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(fieldValue);
						textView.setVisibility(View.VISIBLE);
						final ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// delay for one loop to render scroll view
							scrollView.post(new ScrollToTopRunnable(this, scrollView));
						}
					}
				} else {
					// hide line and header
					if (descriptionHeadingView != null) {
						descriptionHeadingView.setVisibility(View.GONE);
					}
					if (tempView != null) {
						tempView.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
			break;
		case DIALOG_ID_LOADING_TRACK_INFO:
			// There are four paths. A live stream with new metadata is fetched by
			// MetadataFetchTask. A live stream without new metadata goes straight to
			// updateTrackInfo with empty metadata. An asset reads its tags from a file descriptor,
			// and any other item reads stream metadata from its uri. trackInfoTask holds the
			// running task so onDestroy can cancel it.
			if (pendingItem != null) {
				final AudioItem item = pendingItem;
				if (item.getType().isLive()) {
					if (hasNewMetadata(item.getUri())) {
						pendingItem = item;
						PlaybackErrorListenerB errorListener = new PlaybackErrorListenerB(this, item);
						MetadataFetchTask metadataFetchTask = new MetadataFetchTask(errorListener);
						trackInfoTask = metadataFetchTask;
						// The uri passed here is the same string that hasNewMetadata compared
						// against lastHtml.
						metadataFetchTask.execute(new String[] { item.getUri() });
					} else {
						updateTrackInfo(item, StreamMetadata.empty());
					}
				} else {
					pendingItem = item;
					final TrackInfoCallbackB callback = new TrackInfoCallbackB(this, item);
					if (item.isAsset()) {
						MetadataLoadTask metadataLoadTask = new MetadataLoadTask(callback);
						trackInfoTask = metadataLoadTask;
						try {
							// asset paths are relative to the playlist folder, e.g. folder "audio"
							// and uri "a.mp3" open "audio/a.mp3"; a null or empty folder uses the
							// uri unchanged. An IOException falls
							// back to showing the item without metadata.
							String path = item.getUri();
							// With no playlist, the folder defaults to PLAYLIST_PATH, the folder
							// that onCreate and expandPlaylist build the playlist with.
							String mAudioFolder = playlist != null ? playlist.getFolder() : PLAYLIST_PATH;
							if (mAudioFolder != null && !"".equals(mAudioFolder)) {
								path = mAudioFolder + "/" + path;
							}
							AssetFileDescriptor afd = getAssets()
									.openFd(path);
							metadataLoadTask.execute(new AssetFileDescriptor[] { afd });
						} catch (IOException e) {
							e.printStackTrace();
							// just display without metadata
							trackInfoTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(new TrackInfoFallbackRunnable(this, item));
							}
						}
					} else {
						final StreamMetadataTask streamMetadataTask = new StreamMetadataTask(callback);
						trackInfoTask = streamMetadataTask;
						streamMetadataTask.execute(new String[] { item.getUri() });
					}
				}
			} else {
				// With nothing pending, NoTrackInfoRunnable is posted instead of run here, so it
				// runs after this preparation has returned.
				if (handler != null) {
					handler.post(new NoTrackInfoRunnable(this));
				}
			}
			break;
		}
	}

	/**
	 * the shuffle items leave handled false, so they also reach ActivityHelper.handleMenuItem
	 * and the superclass. The repeat items count as handled only when a playlist exists.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Intent intent = null;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				intent = new Intent(audioService.getStopAction(), null, this,
						audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;
		case R.id.refresh:
			// The scroll position is saved before expanding so bindListAdapter can restore it when
			// the expanded playlist is rebound.
			saveListState();
			expandPlaylist(); // async
			handled = true;
			break;
		case R.id.share:
			// The share text is built from what is playing at the moment of the tap.
			intent = createShareIntent();
			startActivity(intent);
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
				// Subtracting listOffset turns the playlist index into a list position, the
				// inverse of the addition in onListItemClick.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
						.show();
			}
			handled = true;
			break;
		}
		if (!handled) {
			handled = ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
		}
		return handled;
	}

	final void updateSeekBar() {
		// The seek bar is looked up again on every call. It is enabled only while the service
		// plays this activity's playlist. With a current track, it takes the duration as max,
		// fills in the title if none has been set since the last playTrack or onStop, and shows
		// the position and duration, with -1 shown as 0:00. Without a current track, the bar stays
		// enabled at 0.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitle == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int seekPosition = audioService.getPosition();
					if (seekPosition != -1) {
						seekBar.setProgress(seekPosition);
						setTimeCurrent(TimeFormatter.format(seekPosition));
					} else {
						seekBar.setProgress(0);
						setTimeCurrent("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTimeTotal(TimeFormatter.format(duration));
					} else {
						setTimeTotal("0:00");
					}
					if (audioService.isPlaying()) {
						// Removing first keeps repeated calls from stacking several queued
						// updaters, so the position updates once a second.
						seekBar.removeCallbacks(positionUpdater);
						seekBar.postDelayed(positionUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A new listener replaces the previous one on each call.
				seekBar.setOnSeekBarChangeListener(new PlaybackSeekBarListener(this));
					// The play/pause buttons follow the service's actual state whenever the bar is
					// enabled.
					updatePlayPause(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

    /**
     * A runnable that updateSeekBar posts on the seek bar one second later while the service is
     * playing.
     */
    Runnable positionUpdater = new ProgressUpdaterB(this);

	private void setTimeTotal(String formatted) {
		// The label is found lazily, and the call does nothing if the layout has no such view.
		if (timeTotal == null) {
			timeTotal = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotal != null) {
            timeTotal.setText(formatted);
		}
	}

	final void setTimeCurrent(String formatted) {
		// The label is found lazily and cached. onStop does not null it, so stopBlinking keeps
		// working after a restart.
		if (timeCurrent == null) {
			timeCurrent = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(formatted);
		}
	}

	/** resets the seek bar and the current time */
	void resetSeekBar() {
		// Unlike updateSeekBar, this reuses a seek bar that was already found.
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeCurrent("0:00");
	}

	void stopBlinking() {
		// Stops the blink and leaves the current time visible, since the blink may have hidden it.
		// The call is skipped until the time label has been found.
		if (progressIndicator != null && timeCurrent != null) {
			progressIndicator.stopBlinking();
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	void startBlinking() {
		if (progressIndicator != null) {
			progressIndicator.startBlinking();
		}
	}

	void updateIndicators() {
		// Both icons are refreshed from the stored preferences, not from the playlist.
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	private void showToast(String message) {
        // One Toast is reused, so repeated taps replace its text. Null or empty messages are
        // ignored.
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
	 * Maps a RingtoneManager type to its label. Any other type throws IllegalArgumentException, so
	 * callers pass only the ringtone, notification and alarm constants.
	 */
	private String getTypeLabel(int type) {
		String typeLabel;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			typeLabel = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeLabel = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeLabel = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeLabel;
	}

    private boolean hasTelephony() {
      TelephonyManager telephony = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as having telephony; only a reported PHONE_TYPE_NONE
        // counts as having none.
        return telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
    
    final void expandPlaylist() {
        Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio158682_PlaylistManager.class);
        // Builds a playlist with PLAYLIST_PATH and the stored order and repeat mode, and makes it
        // the manager's current playlist. It then starts the EXPAND action with the file, title,
        // description and type arrays and asks for a save afterwards. The refresh spinner stays
        // until a PLAYLIST_EXPANDED or an ERROR_EXPANDING broadcast hides it. If the builder
        // returns null, a toast is shown and the existing playlist is rebound.
        Playlist playlist = new PlaylistExpander(this).setFolder(PLAYLIST_PATH)
            .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
            .setOwner(getClass().getName()).build();
        if (playlist != null) {
            Audio158682_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio158682_track_files);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio158682_track_titles);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio158682_track_descriptions);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio158682_track_types);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
            		PLAYLIST_FILENAME);
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
            		true);
            startService(intent);
            showRefreshProgress();
        } else {
        	Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            bindListAdapter(getListView());
        }
    }

    final void setTrackTitle(String track) {
    	// need to keep track of this to avoid wiping it out
		statusText = track;
    	// statusText is recorded even when the label is missing, so the receivers can compare it
    	// with no_track and onSaveInstanceState can save it.
    	if (trackTitle == null) {
			trackTitle = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitle != null) {
            trackTitle.setText(track);
		}
    }

	final RepeatMode getRepeatMode() {
		// Preferences win: the stored name, or OFF when none is stored, is parsed with valueOf,
		// which throws on a name that is not a RepeatMode constant. The playlist and service
		// fallbacks run only if no preferences object is returned.
		RepeatMode repeatMode = null;
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			// try to get from preferences
			String repeatModeName = settings.getString(
					REPEAT_MODE_KEY,
					RepeatMode.OFF.name());
			repeatMode = RepeatMode.valueOf(repeatModeName);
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

	final PlayOrder getPlaylistMode() {
		// Works like getRepeatMode: the stored name, defaulting to SEQUENTIAL, is parsed with
		// valueOf. The playlist and service are consulted only if no preferences object is
		// returned.
		PlayOrder playlistMode = null;
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			// try to get from preferences
			String playlistModeName = settings.getString(
					PLAYLIST_MODE_KEY,
                    PlayOrder.SEQUENTIAL.name());
			playlistMode = PlayOrder.valueOf(playlistModeName);
		}
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlayOrder();
			} else if (audioService != null) {
				playlistMode = audioService.getPlayOrder();
			} else {
				playlistMode = PlayOrder.SEQUENTIAL;
			}
		}
		return playlistMode;
    }

	private void saveListState() {
		// save the list's scroll position
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = (view == null) ? 0 : view.getTop();
		// save index and top position
		SharedPreferences settings = this.getPreferences(Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString(PLAYER_STATE, playlist.getPlaybackState()
							.name());
					editor.putInt(CURRENT_TRACK, playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	final boolean isPlayingPlaylist() {
		// True only when the service is bound and its playlist is the same playlist as this one.
		// The receivers and controls use it to ignore another playlist's playback.
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	private Intent createShareIntent() {
		// Build the Intent used by the share button in the action bar.
		String msg = "";
		// The text comes from the first source that applies. It is the service's now-playing text,
		// unless that is the no_track text, plus the uri for stations. Without a current track, it
		// is the playlist's current item through describeItem. Failing both, it is the app name.
		// The result is a plain-text ACTION_SEND intent.
		if (audioService != null
				&& audioService.hasCurrentTrack()) {
			String nowPlayingText = audioService.getNowPlayingText();
			if (nowPlayingText != null && nowPlayingText.length() > 0) {
				// try to get name from now playing text
				if (!nowPlayingText
						.equals(getString(R.string.no_track))) {
					msg = getString(R.string.listening_to, nowPlayingText);
				}
			}
			// try to figure out more specifically what is playing
			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (item.shouldShowUri()) {
					if (msg.length() > 0) {
						msg += " ";
					}
					msg += item.getUri();
				}
			}
		} else if (playlist != null) {
			// currently not playing
			// get descriptor for current selection
			if (playlist.getCurrentIndex() != -1) {
				AudioItem item = playlist.getCurrentItem();
				msg = describeItem(item);
			}
		}
		if (msg.length() == 0) {
			String desc = ActivityHelper
					.getAppName(this,
							themeId);
			msg = getString(R.string.listening_to, desc);
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		return shareIntent;
	}

	private void showRefreshProgress() {
		// Before the menu exists there is no refresh item, so refreshPending makes
		// onCreateOptionsMenu start the spinner later.
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		} else {
			refreshPending = true;
		}
	}

	final void hideRefreshProgress() {
		// refreshPending is also cleared, so a later menu creation does not restart the spinner.
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		refreshPending = false;
	}

	final void savePlaylist() {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.action.SAVE",
				null, this, Audio158682_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		// The manager takes the playlist from its static current playlist, so it must be set
		// before the SAVE intent starts the service.
		Audio158682_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Play starts the service on the playlist's current index, or 0 with no playlist. Previous and
	 * next go through the service when it plays this playlist; otherwise they only move the
	 * playlist's selection and refresh the list. The shuffle box toggles between SEQUENTIAL and
	 * SHUFFLE, and the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each with a
	 * toast.
	 */
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			Intent intent = null;
			if (id == R.id.play) {
				if (audioService != null) {
					// Handing the playlist over first makes play start this list even if the
					// service held another one.
					audioService.setPlaylist(playlist);
					audioService.clearPending();
					intent = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					int index = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
					intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					intent = new Intent(audioService.getPauseAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					intent = new Intent(audioService.getStopAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				if (isPlayingPlaylist()) {
					intent = new Intent(audioService.getPreviousAction(), null, this, audioService
							.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
					intent = new Intent(audioService.getNextAction(), null, this, audioService
							.getClass());
					startService(intent);
				} else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
            	PlayOrder playlistMode = getPlaylistMode();
                if (playlistMode == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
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
                    setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
                }
            }
        }
    }

	/**
	 * Adds one entry per action, with the group id naming the action and the item id holding the
	 * list row position, which onContextItemSelected turns back into a playlist index. Track info
	 * is offered only when the item exists, and the ringtone entry needs telephony. An invalid
	 * index adds nothing.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Adding listOffset converts the row position into a playlist index.
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem audioItem = playlist.getItem(index);
			if (audioItem != null) {
                // populate the context menu
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(CONTEXT_MENU_ID_TRACK_INFO, info.position,
                        0, R.string.audio_context_menu_track_info);
			} else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && hasTelephony()) {
				menu.add(CONTEXT_MENU_ID_RINGTONE, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
				menu.add(CONTEXT_MENU_ID_NOTIFICATION_SOUND, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
				menu.add(CONTEXT_MENU_ID_ALARM_SOUND, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
				menu.add(CONTEXT_MENU_ID_SHARE, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

	/**
	 * The item id is the list row position and the group id selects the action. Unknown groups go
	 * to the superclass. Every known group counts as handled, even when no action was possible,
	 * for example with no playlist.
	 */
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled;
		int index = item.getItemId();
		if (index != CONTEXT_MENU_INVALID_POSITION) {
			// add the offset to get actual position in the playlist
			index += listOffset;
			Intent intent = null;
			switch (item.getGroupId()) {
			case CONTEXT_MENU_ID_RINGTONE:
				if (ringtoneEnabled) {
                    setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case CONTEXT_MENU_ID_NOTIFICATION_SOUND:
				if (notificationEnabled) {
                    setAsRingtone(index,
							RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case CONTEXT_MENU_ID_ALARM_SOUND:
				if (alarmEnabled) {
                    setAsRingtone(index,
							RingtoneManager.TYPE_ALARM);
				}
				break;
			case CONTEXT_MENU_ID_SHARE:
				if (shareEnabled) {
					Intent shareIntent = null;
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(index);
						if (item2 != null) {
							String msg = describeItem(item2);
							if (msg.length() == 0) {
								String desc = ActivityHelper.getAppName(
										this, themeId);
								msg = getString(R.string.listening_to, desc);
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
						} else {
							Toast
									.makeText(this,
                                            R.string.error_could_not_get_selected_item,
											Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			case CONTEXT_MENU_ID_TRACK_INFO:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						audioItem.getType().isLive();
						// onPrepareDialog reads pendingItem to start the fetch once the loading
						// dialog shows.
						pendingItem = audioItem;
						showDialog(DIALOG_ID_LOADING_TRACK_INFO);
					}
				}
				break;
			case CONTEXT_MENU_ID_CACHE_AND_PLAY:
				if (playlist != null) {
				    AudioItem audio = playlist.getItem(index);
				    if (audio != null && audio.isCacheable() && !audio.getType().isLive()) {
				        // With a bound cache service, download is called directly. Otherwise a
				        // DOWNLOAD intent with the uri and an AUTOPLAY flag starts the service,
				        // and that flag is true only for cache-and-play.
				        if (cacheService != null) {
				            cacheService.download(audio.getUri(), false, true);
				        } else {
				            intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
				                    null, getApplicationContext(), AudioCacheService.class);
				            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audio.getUri());
				            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
				            startService(intent);
				        }
				    }
				}
				break;
			case CONTEXT_MENU_ID_CACHE:
				if (playlist != null) {
				    AudioItem audio = playlist.getItem(index);
				    if (audio != null && audio.isCacheable() && !audio.getType().isLive()) {
				        if (cacheService != null) {
				            cacheService.download(audio.getUri(), false, false);
				        } else {
				            intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
				                    null, getApplicationContext(), AudioCacheService.class);
				            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audio.getUri());
				            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
				            startService(intent);
				        }
				    }
				}
				break;
			case CONTEXT_MENU_ID_CANCEL_CACHE:
				if (playlist != null && cacheService != null) {
				    AudioItem audio = playlist.getItem(index);
				    if (audio != null) {
				        cacheService.cancelDownload(audio.getUri());
				    }
				}
				break;
			case CONTEXT_MENU_ID_PLAY:
                playTrack(index);
				break;
			case CONTEXT_MENU_ID_PLAY_STREAM:
                playTrack(index);
				break;
			case CONTEXT_MENU_ID_PAUSE:
				// Pause and stop act only when the selected row is the current track of the
				// playlist the service is playing.
				if (audioService != null && playlist != null
						&& playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
					intent = new Intent(audioService.getPauseAction(), null, this,
							audioService.getClass());
					startService(intent);
				}
				break;
			case CONTEXT_MENU_ID_STOP:
				if (audioService != null && playlist != null
						&& playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
					intent = new Intent(audioService.getStopAction(), null, this,
							audioService.getClass());
					startService(intent);
				}
				break;
			case CONTEXT_MENU_ID_RESET_PROGRESS:
				// Resets progress to 0. A playing selected track is also seeked to 0, and the
				// cache service's stored progress for the uri is zeroed whenever that service is
				// bound. The list refreshes only if something changed.
				if (audioService != null && playlist != null) {
					boolean changed;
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
					if (changed) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case CONTEXT_MENU_ID_DELETE_CACHED_STREAM:
				if (playlist != null) {
				    AudioItem audio = playlist.getItem(index);
				    if (audio != null) {
				        if (cacheService != null) {
				            cacheService.deleteItem(audio.getUri());
				        } else {
				            intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
				                    null, getApplicationContext(), AudioCacheService.class);
				            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audio.getUri());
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

	public boolean onCreateOptionsMenu(Menu menu) {
		// The share provider gets its intent when the menu is created, so its text reflects
		// playback at that moment. The refresh item is kept only when needRefreshAction is set,
		// and a spinner requested before the menu existed is started here.
		MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem item =
                    menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider mShareActionProvider = (ShareActionProvider)
                item.getActionProvider();
                if (mShareActionProvider != null) {
                	mShareActionProvider.setShareHistoryFileName("share_history.xml");

                    // Set the share Intent
                    mShareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshPending) {
				showRefreshProgress();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Inflates the music controls from the stub, wires the buttons to onClick and applies the
	 * theme. It restores dialog, title and refresh state from a saved bundle, then chooses the
	 * playlist source. If the manager is idle, an expandable playlist is loaded through the
	 * manager and any other playlist is built here from the resource arrays and bound at once. If
	 * the manager is busy, the result arrives through the receiver registered in onStart.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

        ViewStub viewStub = (ViewStub) this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            viewStub.setInflatedId(View.NO_ID);
            View inflated = viewStub.inflate();
            if (inflated != null) {
                TextView trackTitleLabel = (TextView) inflated.findViewById(R.id.track_title);
                if (trackTitleLabel != null) {
                    try {
                        trackTitleLabel.setTextColor(ColorParser
                                .parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // ignore and leave at current setting
                    }
                }
            } else {
                viewStub.setVisibility(View.GONE);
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
        View shuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (shuffleButton != null) {
        	shuffleButton.setOnClickListener(this);
        }
        View repeatButton = findViewById(R.id.indicator_repeat_box);
        if (repeatButton != null) {
        	repeatButton.setOnClickListener(this);
        }
		// themeId stays -1 until it is first read, so it is fetched once per instance.
		if (themeId == -1) {
			themeId = ActivityHelper
					.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar,
					false, sThemeHelper.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this,
					actionBar, themeId);
		}
		final ListView listView = getListView();
		registerForContextMenu(listView);
		
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158682_background_image);
		}
		View tempView = findViewById(R.id.background_frosting);
		if (tempView != null) {
			tempView.setBackgroundColor(0x7f333333);
		}
        
        boolean fetchTrackInfo = false;
        // A pending fetch or an open track-info dialog sets fetchTrackInfo, which makes the load
        // below pass 0 instead of one day.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");
            String debugMessage = "got mLastBad7Html: " + lastHtml;
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                fetchTrackInfo = true;
            }
            if (showingTrackInfo) {
                fetchTrackInfo = true;
            }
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
            
            refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
		// sync with the service only on a fresh start
		initialSync = savedInstanceState == null;
        // Only when the manager is neither loading nor expanding does this activity start a load
        // or build the playlist itself.
        if (!Audio158682_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio158682_track_types, R.array.Audio158682_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                loadPlaylist(!showingTrackInfo && !fetchTrackInfo ? DateUtils.DAY_IN_MILLIS : 0);
            } else {
                playlist = new PlaylistExpander(this).setFolder(PLAYLIST_PATH).addTracks(this,
                        R.array.Audio158682_track_files, R.array.Audio158682_track_titles,
                        R.array.Audio158682_track_descriptions,
                        R.array.Audio158682_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                        bindListAdapter(listView);
            }
        } else {
            // While the manager is busy, a restored activity keeps its saved flags; only a fresh
            // start recomputes whether the playlist is expandable.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(
                        this, R.array.Audio158682_track_types,
                                R.array.Audio158682_track_files);
                if (playlistExpandable) {
                    needRefreshAction = true;
                }
            }
            if (Audio158682_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
		
		// Request background music playback volume to be controlled by media
		// volume rather than ringtone volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        LifecycleHelper.onCreate(this, contentLayout);
        ActivityHelper2.init(this);
        // The display rotation at creation is kept in rotation.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
        // Before each menu display, the shuffle and repeat submenu entries that match the stored
        // modes are checked, with OFF as the fallback for repeat.
        MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenu != null) {
            SubMenu shuffleSubMenu = shuffleMenu.getSubMenu();
            if (shuffleSubMenu != null) {
                PlayOrder playlistMode = getPlaylistMode();
                int shuffleItemId = playlistMode == PlayOrder.SEQUENTIAL ?
                        R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem item = shuffleSubMenu.findItem(shuffleItemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null) {
            SubMenu shuffleSubMenu = repeatMenu.getSubMenu();
            if (shuffleSubMenu != null) {
                int repeatItemId;
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                case OFF:
                    repeatItemId = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    repeatItemId = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    repeatItemId = R.id.repeat_mode_all;
                    break;
                default:
                    repeatItemId = R.id.repeat_mode_off;
                    break;
                }
                MenuItem item = shuffleSubMenu.findItem(repeatItemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

	protected void onDestroy() {
		// Cancels a running metadata task, drops the pending item and the service reference, and
		// releases the background image's drawables.
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingItem = null;
		this.audioService = null;
		if (backgroundImage != null) {
			// volunteer memory back to system
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// A negative playlist index is ignored; any other index is played.
		int index = listOffset + position;
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(listView, view, position, id);
	}

	@Override
	protected void onPause() {
		// The scroll position is saved on every pause so bindListAdapter can restore it.
		// retainingConfig is reset here, and onRetainNonConfigurationInstance sets it.
		LifecycleHelper.onPause(this);
		super.onPause();
		saveListState();
		retainingConfig = false;
	}

	public Object onRetainNonConfigurationInstance() {
		// Marks that the instance is being kept across a configuration change; onPause clears the
		// flag again.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// listState is only stored here and applied in onResume, after the list exists.
		super.onRestoreInstanceState(savedInstanceState);
		// Restore list state
		listState = savedInstanceState.getParcelable("listState");
	}
	
	protected void onResume() {
		super.onResume();
		// Restore list state
		if (listState != null) {
			// The state is applied once and then dropped, so later resumes keep the user's
			// scrolling.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
        LifecycleHelper.onResume(this);
	}

	protected void onRestart() {
		super.onRestart();
		// For an expandable playlist, this re-runs the step that the manager's last status calls
		// for. EXPANDED expands again, SAVED reloads with a one-day age, and any other status does
		// nothing.
		if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio158682_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves what onCreate and onRestoreInstanceState read back under the same keys: list
		// state, pending item, lastHtml, dialog fields, refresh flags and status text. The scroll
		// offset is saved only while the track-info dialog is showing.
		super.onSaveInstanceState(savedInstanceState);
		// Save list state
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);
		if (pendingItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);
		}
		savedInstanceState.putString("LastBad7Html", lastHtml);
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		
		savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshPending);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}

	protected void onStart() {
		// Binds the audio and cache services unless they are bound or a bind is already in
		// progress, and registers each of the three receivers only if it is not already
		// registered. onStop undoes both. The player type is re-read from preferences on every
		// start.
		super.onStart();
        LifecycleHelper.onStart(this);
		ActivityHelper.updateActionBar(getSupportActionBar(), themeId);
		playerType = PodcastPreferences.getPlayerType(this);
		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;
			Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			bindService(new Intent(this, AudioCacheService.class), cacheConnection,
					Context.BIND_AUTO_CREATE);
		}
		// register audio receiver to update seek bar during playback
		if (audioServiceReceiver == null) {
			IntentFilter audioIntentFilter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			audioIntentFilter
					.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioIntentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			audioIntentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			audioIntentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			audioIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio158682$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				this.registerReceiver(audioServiceReceiver, audioIntentFilter);
			}
		}
        // register for ringtone changes
        if (ringtoneReceiver == null) {
            IntentFilter ringtoneIntentFilter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            ringtoneIntentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            ringtoneIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio158682$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                this.registerReceiver(ringtoneReceiver, ringtoneIntentFilter);
            }
        }
        // register for playlist changes
        if (playlistReceiver == null) {
            IntentFilter playlistIntentFilter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistIntentFilter.addAction(
            		"com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistIntentFilter.addAction(
            		"com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistIntentFilter.addAction(
            		"com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistIntentFilter.addAction(
            		"com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.ERROR");
            playlistIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio158682$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                this.registerReceiver(playlistReceiver, playlistIntentFilter);
            }
        }
		// Called last so the controls reflect a service that is already connected.
		updateSeekBar();
	}

	protected void onStop() {
		super.onStop();
		// Saves an expandable playlist unless the manager is already saving or expanding, and
		// cancels the cache pass. It unbinds both services when bound and unregisters and nulls
		// the receivers so the next onStart registers them again. trackTitle and seekBar are
		// nulled so they are looked up again, which also makes updateSeekBar refresh the title.
		if (playlistExpandable && !Audio158682_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}
		if (serviceBound) {
			unbindService(audioConnection);
			unbindService(cacheConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		if (audioServiceReceiver != null) {
			this.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
        if (ringtoneReceiver != null) {
            this.unregisterReceiver(ringtoneReceiver);	
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            this.unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
		trackTitle = null;
		seekBar = null;
		hideRefreshProgress();
        LifecycleHelper.onStop(this);
	}

	protected void onUserLeaveHint() {
        if (audioService != null) {
        }
    }
}
