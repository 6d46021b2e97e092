/*
 * Shows a fixed set of music tracks in a list, with transport controls, shuffle and repeat
 * indicators, a seek bar, and long-press actions for sounds, sharing, caching and track info. The
 * playlist is either built straight from resource arrays in onCreate or obtained from
 * Audio158900_PlaylistManager. The manager loads a saved JSON file or expands the arrays, and
 * answers through PlaylistManagerReceiver. onStart binds AudioService and AudioCacheService and
 * registers three receivers, and onStop saves, unbinds and unregisters, so the service and
 * receiver fields are only live between those calls. Playback runs through intents sent after the
 * service is pointed at this playlist, and shuffle and repeat choices persist in shared
 * preferences that every mode lookup reads back.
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
 * List screen for one fixed set of tracks. While started it binds to AudioService and reflects
 * that service's state in the seek bar, the play and pause buttons and the track title. When the
 * track resources count as expandable, building the playlist is left to
 * Audio158900_PlaylistManager, and the results arrive through PlaylistManagerReceiver.
 */
public class Audio158900 extends SherlockListActivity implements View.OnClickListener {
	
	static boolean sDefaultEnabled = true;
	
	/**
	 * Shared by every instance. It is only consulted in onCreate, to decide whether the action bar
	 * shows home-as-up for "list".
	 */
	private static HomeUpPolicy sThemeHelper = new HomeUpPolicy();
	
	/**
	 * Dialog IDs passed to showDialog and handled in onCreateDialog and onPrepareDialog. They must
	 * stay distinct from each other.
	 */
	static final int DIALOG_ABOUT_ID = 0;
	static final int DIALOG_TRACK_INFO_ID = 2;
	static final int DIALOG_GETTING_TRACK_INFO_ID = 3;
	
	/**
	 * The key name of the Intent extra used for choosing the current index if playback is being started.
	 */
	private static final String INTENT_EXTRA_TRACK_INDEX = "com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX";
	
	/**
	 * Whether the playlist resources need to be expanded by the playlist manager.
	 */
	private boolean playlistIsExpandable;
	
	/**
	 * The current audio playlist.
	 */
	Playlist playlist;
	
	PlaylistLoader pendingLoad;
	
	/**
	 * The stream address recorded as the last bad source of track info.
	 */
	volatile String lastErrorHtml;
	
	/** 
	 * The item whose track info is being fetched by {@link #metadataTask}.
	 */
	AudioItem gettingTrackInfoItem;
	
	/**
	 * The background task used to try and find information about a track.
	 */
	TrackInfoTask metadataTask;
	/**
	 * Cancelled and dropped in onStop.
	 */
	private PlaylistCacheSyncTaskAlt mInfoLoadTask;
	/**
	 * Inflated in onCreateDialog for DIALOG_TRACK_INFO_ID and reused by onPrepareDialog and
	 * onSaveInstanceState. It is null until that dialog has been built once.
	 */
	private View mTrackInfoView;
	/**
	 * Scroll offset of the track info dialog. It is carried through saved state and applied again
	 * after the description text is set.
	 */
	int trackInfoScrollY;
	/**
	 * The track info strings survive recreation through the instance state bundle. A null or empty
	 * value hides that section of the dialog.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	/**
	 * Holds applyMetadata's five-line listener summary, or an empty string when there was no
	 * stream metadata, in which case its dialog section is hidden.
	 */
	String trackInfoShoutcast;
	String trackInfoNote;
	/**
	 * Saved and restored with instance state. onPrepareDialog fills the track info dialog only
	 * while this is true.
	 */
	boolean showingTrackInfo;
	/**
	 * Guards the AudioCacheService bind in onStart and the unbind in onStop, which clears it
	 * afterwards.
	 */
	boolean audioCacheBound;
	/**
	 * True only on a fresh start with no saved state. refreshListAdapter clears it after its first
	 * pass that finds both a playlist and the service.
	 */
	boolean initialLoad;
	/**
	 * -1 means not resolved yet. It is private and assigned only in onCreate, so it is still -1
	 * there on every new instance.
	 */
	private int mThemeIndex = -1;
	/**
	 * Set while the instance is being retained across a configuration change. The next onPause
	 * clears it.
	 */
	private boolean mConfigRetained;
	/**
	 * List scroll state carried from onRestoreInstanceState to onResume. It is then cleared so it
	 * is applied only once.
	 */
	private Parcelable mListState;
	/**
	 * Last text passed to setTrackTitle, even if no title view existed. It is saved with instance
	 * state and compared against the no_track string.
	 */
	String mStatusText;
	/**
	 * Null before the options menu exists and whenever the refresh item has been removed.
	 */
	private MenuItem mRefreshItem;
	/**
	 * Remembers a progress request made before the menu existed. onCreateOptionsMenu shows the
	 * progress once the refresh item is available.
	 */
	private boolean mStartProgressWhenReady;
	/**
	 * Whether the refresh action stays in the options menu. It is set from playlistIsExpandable.
	 */
	private boolean mNeedRefreshAction;
	
	/** Offset added to list positions to get playlist indexes. */
	private int listOffset;
	
	/**
	 * Used to keep track of which type of audio player to use, streaming or local media player.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * Cached view lookups. Each setter looks its view up again when the field is null, and onStop
	 * clears trackTitleView and seekBar so they are found again after a restart.
	 */
	private TextView trackTitleView;
	SeekBar seekBar;
	/**
	 * Looked up lazily by setCurrentTimeText and, unlike trackTitleView and seekBar, kept across
	 * onStop.
	 */
	TextView currentTimeView;
	/**
	 * Looked up lazily by setTotalTime and also kept across onStop.
	 */
	private TextView timeTotal;
	/**
	 * Released in onDestroy by clearing both its image and background drawables.
	 */
	private ImageView backgroundImage;
	/**
	 * Both buttons get this activity as click listener in onCreate. updatePlayPauseButtons toggles
	 * their visibility so exactly one shows.
	 */
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	/**
	 * The audio service.
	 */
	AudioService audioService;
	/**
	 * May be null, so every use either checks for null or falls back to an intent sent to
	 * AudioCacheService.
	 */
	AudioCacheService audioCacheService;
	/**
	 * Registered in onStart and unregistered in onStop. Null means "not registered", which stops a
	 * second registration.
	 */
	private Audio158900$PlaylistManagerReceiver playlistReceiver;
	/**
	 * Like playlistReceiver, created and registered in onStart only while null, then unregistered
	 * and set to null in onStop.
	 */
	private Audio158900$AudioServiceReceiver audioServiceReceiver;
	private Audio158900$SetRingtoneReceiver setRingtoneReceiver;
	/**
	 * One Toast is reused, so a new message replaces the current one instead of queueing behind
	 * it.
	 */
	private Toast toast = null;
	/**
	 * Cleared in onStop, after unbinding.
	 */
	boolean serviceBound = false;
	
	/**
	 * Whether a bind to the audio service has been requested but not yet undone.
	 */
	private boolean bindInProgress = false;
	
	/**
	 * Boolean value to keep track of whether or not to show context menu entries to set the
	 * selected item as a ringtone.
	 */
	private boolean ringtoneEnabled = true;
	
	/**
	 * Boolean value to keep track of whether or not to show context menu entries to set the
	 * selected item as a notification sound.
	 */
	private boolean notificationEnabled = true;
	
	/**
	 * Boolean value to keep track of whether or not to show context menu entries to set the
	 * selected item as a alarm sound.
	 */
	private boolean alarmEnabled = true;
	
	/**
	 * Boolean value to keep track of whether or not to show context menu entries to share
	 * the selected item via an ACTION_SEND intent.
	 */
	private boolean shareEnabled = true;
	
	/** Boolean to keep track of whether or not to show the "Share" menu item. */
	private boolean shareMenuEnabled = true;
	
	boolean deferredRefresh = false;
	
	/**
	 * The {@link Handler} used to synchronize status updates with the UI.
	 */
	private final Handler uiHandler = new Handler();
	
	/** The display rotation when the activity was created. */
	private int mDisplayRotation = -1;
	
	/**
	 * Connection to the audio service.
	 */
	private ServiceConnection audioConnection = new PlayerServiceConnection3(this);
	
	/**
	 * Connection to the audio cache service.
	 */
	private ServiceConnection cacheConnection = new CacheServiceConnection3(this);
	
	/**
	 * Blinks the current time display while playback is paused.
	 */
	LoadingIndicator loadingIndicator = new LoadingIndicator(new BlinkRunnable3(this));
	
	/**
	 * Used to facilitate progress bar updating events.
	 */
	Runnable seekBarUpdater = new ProgressUpdateRunnable2(this);
	
	/**
	 * Builds the "listening to" text for the given track.
	 */
	private String buildNowPlayingText(AudioItem audioItem) {
		// Example: title "Song", artistString "B", yearString "Y" and no album gives "Song (B,
		// Y)". When none of the three is set, the parentheses are left out. The pieces are always
		// joined in album, artist, year order.
		String title = "";
		if (audioItem != null) {
			// A non-empty title selects the title-plus-metadata form. Otherwise only the URI is
			// used, and album, artist and year are ignored.
			if (audioItem.getTitle() != null && audioItem.getTitle().length() > 0) {
				title = audioItem.getTitle();
				String albumString = audioItem.getAlbum();
				String artistString = audioItem.getArtist();
				String yearString = audioItem.getYear();
				boolean hasAlbum = albumString != null && albumString.length() > 0;
				boolean hasArtist = artistString != null && artistString.length() > 0;
				boolean hasYear = yearString != null && yearString.length() > 0;
				if (hasAlbum || hasArtist || hasYear) {
					// Add additional metadata to the description.
					title += " (";
					// Example: album "A", no artist and year "Y" gives " (A, Y)". Artist "B" alone
					// gives " (B)".
					if (hasAlbum) {
						title += albumString;
						if (hasArtist) {
							title += ", " + artistString;
						}
						if (hasYear) {
							title += ", " + yearString;
						}
					} else if (hasArtist) {
						title += artistString;
						if (hasYear) {
							title += ", " + yearString;
						}
					} else if (hasYear) {
						title += yearString;
					}
					title += ")";
				}
				
				// Example: title "Song" with no album, artist or year and shouldShowUri() true
				// gives "Song", a space, then the URI.
				if (audioItem.shouldShowUri()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += audioItem.getUri();
				}
			} else {
				// Without a title the text falls back to getUri(). If that is also null or empty,
				// the wrapped title is empty.
				String audioSource = audioItem.getUri();
				if (audioSource != null && audioSource.length() > 0) {
					title = audioItem.getUri();
				}
			}
		}
		
		// Wrap the title in the "listening to" text.
		String nowPlaying = getString(R.string.listening_to, title);
		// With a null item, or an item with neither title nor URI, the listening_to text is
		// formatted with an empty title. Callers that share still test the result's length and
		// fall back to the app name when it is empty.
		return nowPlaying;
	}
	
	/**
	 * Hands the item at index to SetRingtoneService. The checks run in this order: external
	 * storage mounted, playlist present, index accepted by isValidIndex(), the item's isLive()
	 * flag, then the ringtone-without-phone case. Each failure shows a long toast and starts
	 * nothing.
	 */
	private void setAsRingtone(int index, int ringtoneType) {
		// Storage is checked before anything else, so with no mounted storage even a missing
		// playlist reports the storage message naming the sound type.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = null;
				// An index rejected by isValidIndex() leaves item null, which reports the
				// could-not-get-selected-item error.
				if (playlist.isValidIndex(index)) {
					item = playlist.getItem(index);
				}
				
				if (item != null) {
					// A live item is refused with a message naming the requested sound type, so
					// ringtoneTypeName runs here too and throws for a type outside the three
					// RingtoneManager ones.
					if (item.getType().isLive()) {
						Toast
							.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(ringtoneType)),
								Toast.LENGTH_LONG)
							.show();
					} else if (!hasCellularPhone() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						// Only TYPE_RINGTONE needs a cellular radio. Notification and alarm sounds
						// are allowed without one.
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						// Create and send the intent to schedule the task of writing the file to the SD card.
						Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
						// The service is given the item itself, the folder of the playlist it came
						// from, and the RingtoneManager type chosen from the context menu group.
						setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
						setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						// The result is listened for by SetRingtoneReceiver, which onStart
						// registers for RINGTONE_SET and ERROR.
						startService(setRingtoneIntent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			// ringtoneTypeName throws IllegalArgumentException for any type other than the three
			// RingtoneManager ones.
			Toast
				.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(ringtoneType)),
					Toast.LENGTH_LONG)
				.show();
		}
	}
	
	/**
	 * Asks the playlist manager service to load the saved playlist file, passing maxAgeMillis
	 * through unchanged. Callers pass 86400000 (one day) or 0. PlaylistManagerReceiver handles the
	 * loaded and not-loaded broadcasts.
	 */
	private void startPlaylistLoad(long maxAgeMillis) {
		// The LOAD action with an explicit component reaches only Audio158900_PlaylistManager. The
		// result comes back later as a broadcast, not as a return value.
		Intent intent =
			new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.action.LOAD", null, this,
				Audio158900_PlaylistManager.class);
		// The same file name is used by savePlaylist and expandPlaylist, so the three must change
		// together.
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158900_playlist.json");
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		// Returns at once. PLAYLIST_LOADED or PLAYLIST_NOT_LOADED is only seen while
		// playlistReceiver is registered, between onStart and onStop.
		startService(intent);
	}
	
	/**
	 * Creates the adapter on the first call and afterwards only hands it the current playlist. It
	 * then restores the saved scroll position. Nothing happens when listView is null.
	 */
	void refreshListAdapter(ListView listView) {
		if (listView != null) {
			// Update adapter.
			if (getListAdapter() == null) {
				// On the first call the adapter is built around the current playlist, which may
				// still be null while a load or expansion is pending. Later calls only swap the
				// playlist in.
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158900));
			} else {
				// The cast holds because this class only ever installs a PlaylistAdapter.
				PlaylistAdapter audioListAdapter = (PlaylistAdapter) getListAdapter();
				if (audioListAdapter != null) {
					audioListAdapter.setPlaylist(playlist);
				}
			}
			
			// Restore list position.
			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			if (preferences != null) {
				// Written by saveListPosition. With no saved values the list starts at the top.
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				// Uses getListView() rather than the argument, so callers must pass this
				// activity's own list.
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			// If the service is not bound yet, initialLoad stays set and a later call tries again.
			// Once it has run, later refreshes never auto-start playback.
			if (initialLoad && playlist != null && audioService != null) {
				// Example: the service is on another playlist, shouldAlwaysAutoPlay() is false and
				// shouldAutoPlayNewPlaylist() is true, so savedPlaylist is false and track 0
				// starts. Had the service already been on this playlist, nothing would start.
				boolean savedPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Starts the first track when shouldAlwaysAutoPlay() holds, or when
				// shouldAutoPlayNewPlaylist() holds and the service is not on this playlist.
				if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !savedPlaylist)) {
					// Initialize the list.
					playTrackAt(0);
				}
				initialLoad = false;
			}
			// The cache sync runs on every refresh that has a list view, even when playlist is
			// null, and restarts any pass still in progress.
			updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		// Only the newest pass is kept. The old task is cancelled, with interruption allowed,
		// before its reference is replaced. onStop cancels the same field.
		if (mInfoLoadTask != null) mInfoLoadTask.cancel(true);
		mInfoLoadTask = new PlaylistCacheSyncTaskAlt();
		// The activity is handed over through a field, so it must be set before execute() starts
		// the task.
		mInfoLoadTask.activity = this;
		mInfoLoadTask.execute();
	}
	
	/**
	 * Fills the track info fields from the given item and its stream metadata.
	 */
	void applyMetadata(AudioItem item, StreamMetadata streamMetadata) {
		// StreamMetadata.empty() is compared by identity and stands for "no metadata". For it, or
		// for null, only the title and description are filled.
		if (streamMetadata != null && streamMetadata != StreamMetadata.empty()) {
			// On Android this property is normally "\n", so a song title appears two lines below
			// the item title.
			String lineSeparator = System.getProperty("line.separator");
			// getSongTitle() is used without a null check, so real metadata must supply a
			// non-null, possibly empty, string.
			if (streamMetadata.getSongTitle().length() > 0) {
				// A non-empty song title goes two platform line separators below the item's
				// title.
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + streamMetadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// Five lines. A non-zero status selects the online text. The current and unique
			// listeners fill the current-listeners string, then come the peak, the maximum and
			// the bitrate.
			trackInfoShoutcast = new StringBuilder()
				.append(streamMetadata.getStatus() != 0
					? getString(R.string.metadata_status_online)
					: getString(R.string.metadata_status_offline))
				.append(lineSeparator)
				.append(getString(R.string.metadata_current_listeners,
					Integer.valueOf(streamMetadata.getCurrentListeners()), Integer.valueOf(streamMetadata.getUniqueListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(streamMetadata.getPeakListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_max_listeners, Integer.valueOf(streamMetadata.getMaxListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_bitrate, Integer.valueOf(streamMetadata.getBitrate())))
				.toString();
		} else {
			// item must be non-null on every path, since its title and description are read
			// unconditionally.
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Always cleared here, which hides the artist, album and year sections in the track info
		// dialog.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		// The description is the only field whose dialog section also triggers the posted scroll
		// restore in onPrepareDialog.
		trackInfoNote = item.getDescription();
	}
	
	/**
	 * Clears the task and the pending item first, so onSaveInstanceState no longer saves
	 * GettingTrackInfo. The result is then posted to the UI thread, so this may be called off it.
	 */
	void postMetadata(AudioItem item, StreamMetadata streamMetadata) {
		metadataTask = null;
		gettingTrackInfoItem = null;
		if (uiHandler != null) {
			// uiHandler was created with the activity on the main thread, so the posted runnable
			// applies the result there even when the fetch finished on a worker thread.
			uiHandler.post(new TrackPreparedRunnable2(this, item, streamMetadata));
		}
	}
	
	/**
	 * order must not be null, because a switch on a null enum throws NullPointerException.
	 * Anything but SHUFFLE shows the off icon.
	 */
	void updateShuffleIndicator(PlayOrder order) {
		// Looked up on each call. A layout without indicator_shuffle makes this a no-op.
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (order) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	
	/**
	 * Applies the order to both this activity's playlist and the service's playlist, updates the
	 * icon, persists PLAYLIST_MODE and shows the toast. A null or empty toast means no message, as
	 * the options menu uses it.
	 */
	private void setShuffleMode(PlayOrder order, String toast) {
		if (playlist != null) {
			playlist.setPlayOrder(order);
			if (order == PlayOrder.SHUFFLE) {
				// Shuffled on every SHUFFLE request, including one made while shuffle is already
				// on, as the options menu can do.
				playlist.shuffle();
			}
		}
		Playlist audioServicePlaylist = null;
		if (audioService != null) {
			// The service playlist may be the very object handled above, in which case its order
			// was already set and shuffled.
			audioServicePlaylist = audioService.getPlaylist();
		}
		if (audioServicePlaylist != null) {
			audioServicePlaylist.setPlayOrder(order);
			if (order == PlayOrder.SHUFFLE) {
				// shuffle() runs on the service playlist only when there is no activity playlist
				// or hasSameOrder(playlist) is false.
				boolean compareListParts = true;
				if (playlist != null) {
					// Compared after the activity playlist was shuffled above, so hasSameOrder
					// sees the new order. A true result skips a second shuffle of the service
					// playlist.
					compareListParts = !audioServicePlaylist.hasSameOrder(playlist);
				}
				if (compareListParts) {
					audioServicePlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator(order);
		
		// Save shuffle mode so that it can be restored.
		SharedPreferences preferences =
			getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		// Written to the same preferences file and key that getShuffleMode reads.
		// PlaylistManagerReceiver and expandPlaylist use getShuffleMode to restore the order.
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				// Stored as the enum name and parsed back with valueOf. Renaming a PlayOrder
				// constant makes previously saved values throw when read.
				editor.putString("PLAYLIST_MODE", order.name());
				// commit() writes synchronously on the calling thread.
				editor.commit();
			}
		}
		
		if (toast != null && toast.length() > 0) { 
			showToast(toast);
		}
	}
	
	/**
	 * mode must not be null, for the same switch reason as updateShuffleIndicator. Unknown values
	 * show the off icon.
	 */
	void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (mode) {
			case OFF:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}
	
	/**
	 * Updates the service first, then this playlist, then the icon. REPEAT_MODE is stored by enum
	 * name for getRepeatMode.
	 */
	private void setRepeatMode(RepeatMode mode, String toast) {
		if (audioService != null) {
			// Repeat is set on the service itself, while setShuffleMode sets the order on the
			// service's playlist.
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		
		// Save repeat mode so that it can be restored.
		SharedPreferences preferences =
			getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				// Example: ALL_TRACKS is stored as "ALL_TRACKS" and read back by getRepeatMode
				// with valueOf.
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		
		if (toast != null && toast.length() > 0) { 
			showToast(toast);
		}
	}
	
	/**
	 * Exactly one of the two buttons is visible. Pause shows only when isPlaying is true and the
	 * service is on this playlist.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		// Example: isPlaying true with the service on another playlist gives false, so Play shows
		// and Pause is hidden on this screen.
		boolean thisPlaylistIsRunning = isPlaying && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (thisPlaylistIsRunning) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (thisPlaylistIsRunning) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Whether the given stream address has a cached file in the audio cache.
	 */
	boolean isCachedFile(String uri) {
		// False for a null or empty uri and while audioCacheService is null. Otherwise it tests
		// whether the path from getLocalPath(uri) exists on disk.
		return audioCacheService != null && uri != null && uri.length() > 0
			&& new File(audioCacheService.getLocalPath(uri)).exists();
	}
	
	/**
	 * A null html never counts as different. While lastErrorHtml is null, every non-null html does.
	 */
	boolean isDifferentFromLastHtml(String html) {
		boolean different = false;
		// Example: with lastErrorHtml "a", html "a" gives false and html "b" gives true. For a
		// false result onPrepareDialog skips the stream fetch and posts empty metadata.
		if (html != null && !html.equals(lastErrorHtml)) {
			different = true;
		}
		return different;
	}
	
	/**
	 * Selects index in the playlist before anything else, even when nothing is started. The
	 * adapter must already be set, or getItem throws NullPointerException. The service is only
	 * started when an item exists and the service is bound.
	 */
	void playTrackAt(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		// Without a bound service nothing starts, but the selection made above remains in the
		// playlist.
		if (item != null && audioService != null) {
			// Create and send the Intent to start the music service.
			audioService.setPlaylist(playlist);
			audioService.clearPending();
			audioService.setPendingPlay(false);
			Intent intent =
				new Intent(audioService.getPlayAction(), null, this, audioService
					.getClass());
			// This is a playlist index: list positions have listOffset added before they reach
			// here.
			intent.putExtra(INTENT_EXTRA_TRACK_INDEX, index);
			// A started service keeps running apart from any binding, so unbinding in onStop does
			// not by itself stop playback.
			startService(intent);
			// Forget the cached title view so it is looked up again.
			trackTitleView = null;
			// bindInProgress stops onStart from issuing a second bind while this one is pending.
			if (!serviceBound) {
				bindInProgress = true;
				// The bind reuses the start intent, so it carries the play action and the track
				// index too.
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				// Already connected, so no connection callback follows this call and the seek bar
				// is refreshed directly.
				updateSeekBar();
			}
		}
	}
	
	/**
	 * Hands this activity's playing state over to the given playlist and links it to the audio service.
	 */
	void transferPlaybackState(Playlist newPlaylist) {
		// Keeps the service's current track selected when a newly loaded playlist replaces this
		// activity's one. When the playlists are not the same instance and
		// isSamePlaylist(newPlaylist) is false, it returns early without relinking the service.
		if (audioService != null && newPlaylist != null) {
			Playlist audioServicePlaylist = audioService.getPlaylist();
			if (audioServicePlaylist != null) {
				Playlist.checkState();
				// If the service already holds this activity's current playlist object, the index
				// lookup is skipped and only the playback state is copied below.
				if (!audioServicePlaylist.isSameInstance((Object) playlist)) {
					// The playlists are not completely identical.
					if (!audioServicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// See if the track at the audio service's current track index is still the one it is playing.
					int nowPlayingTrackIndex = audioServicePlaylist.getCurrentIndex();
					// -1 means no current index. In that case, or when the item there differs from
					// the current item, that item is looked up in newPlaylist by item and then by
					// its URI.
					if (nowPlayingTrackIndex == -1
						|| !AudioItem.isSame(audioServicePlaylist.getItem(nowPlayingTrackIndex), audioService.getCurrentItem())) {
						AudioItem serviceNowPlayingTrack = audioService.getCurrentItem();
						if (serviceNowPlayingTrack != null) {
							nowPlayingTrackIndex = newPlaylist.indexOf(serviceNowPlayingTrack);
							if (nowPlayingTrackIndex == -1) {
								nowPlayingTrackIndex = newPlaylist.indexOfUri(serviceNowPlayingTrack.getUri());
							}
						} else {
							// With no current item, or when both lookups give -1, the selection is
							// left as it is, because setCurrentIndex is applied only to a valid
							// index.
							nowPlayingTrackIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(nowPlayingTrackIndex)) {
						newPlaylist.setCurrentIndex(nowPlayingTrackIndex);
					}
				}
				// Copied whenever the service has a playlist, even when no matching index was
				// found, so the new playlist reports the service's playing or paused state.
				newPlaylist.setPlaybackState(audioService.getPlaybackState());
			}
			// Update the audio service's link to its playlist in case it has changed.
			audioService.setPlaylist(newPlaylist);
			audioService.clearPending();
		}
	}
	
	/**
	 * Null or empty text is ignored.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			if (toast == null) {
				// Made through makeText because setText only works on a toast whose view makeText
				// created.
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}
	
	/**
	 * Only the three RingtoneManager types are accepted. Any other value throws
	 * IllegalArgumentException, and no caller here catches it.
	 */
	private String ringtoneTypeName(int ringtoneType) {
		String ringtoneTypeName;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			ringtoneTypeName = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			ringtoneTypeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			ringtoneTypeName = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return ringtoneTypeName;
	}
	
	/**
	 * Looks the view up lazily. If the layout has no time_total, nothing happens.
	 */
	private void setTotalTime(String totalTime) {
		if (timeTotal == null) {
			timeTotal = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotal != null) {
			timeTotal.setText(totalTime);
		}
	}
	
	/**
	 * Called from updateSeekBar with a formatted position or "0:00". Unlike setTrackTitle, it
	 * keeps no copy for saved state.
	 */
	final void setCurrentTimeText(String currentTime) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(currentTime);
		}
	}
	
	/**
	 * Asks the playlist manager to expand the {@link Playlist} from the track resources.
	 */
	final void expandPlaylist() {
		// Builds a Playlist from the fixed name and the saved shuffle and repeat modes. It then
		// asks the manager service to expand it from the track arrays and save it afterwards. On
		// success, progress shows until PLAYLIST_EXPANDED or an ERROR_EXPANDING status hides it.
		Intent intent =
			new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio158900_PlaylistManager.class);
		// Must match the playlist name used in onCreate.
		String playlistName = "Audio158900/playlist_628928_643747_158900";
		// No tracks are added here, unlike the synchronous build in onCreate. The track arrays
		// travel to the manager as resource ids in the intent.
		Playlist expandPlaylist =
			new PlaylistExpander(this).setFolder(playlistName).setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
		
		// A null build() result takes the toast branch, which starts no service and shows no
		// progress.
		if (expandPlaylist != null) {
			// Set before startService, so it is in place before the manager handles the intent.
			Audio158900_PlaylistManager.setCurrentPlaylist(expandPlaylist);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
				R.array.Audio158900_track_files);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Audio158900_track_titles);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Audio158900_track_descriptions);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Audio158900_track_types);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
				"Audio158900_playlist.json");
			// Asks the manager to write the result under the same file name that startPlaylistLoad
			// later reads, so a restart can load instead of expanding.
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			// Called after startService. When the refresh item does not exist yet,
			// showExpandingProgress only records the request for onCreateOptionsMenu.
			showExpandingProgress();
		} else {
			Toast
				.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
				.show();
			// On failure the current playlist, which may be null, is shown unchanged.
			refreshListAdapter(getListView());
		}
	}
	
	/**
	 * mStatusText is recorded even when the view is missing, so the text can still be saved and
	 * restored.
	 */
	final void setTrackTitle(String description) {
		mStatusText = description;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(description);
		}
	}
	
	/**
	 * The preference wins. getString returns the OFF default when the key is unset and valueOf
	 * never returns null, so the fallbacks below run only if preferences is null. A stored name
	 * that matches no RepeatMode makes valueOf throw IllegalArgumentException.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences preferences =
			getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			String repeatModeName = preferences.getString("REPEAT_MODE", RepeatMode.OFF.name());
			// Example: a stored "ONE_TRACK" gives ONE_TRACK, and nothing stored gives OFF through
			// the default name.
			repeatMode = RepeatMode.valueOf(repeatModeName);
		}
		if (repeatMode == null) {
			// Reached only when preferences is null. The activity playlist's mode is preferred
			// over the service's.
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
	 * Same rules as getRepeatMode, with SEQUENTIAL as the default and the same valueOf failure for
	 * unknown names.
	 */
	final PlayOrder getShuffleMode() {
		PlayOrder shuffleMode = null;
		SharedPreferences preferences =
			getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			String shuffleModeName =
				preferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
			// Example: a stored "SHUFFLE" gives SHUFFLE, and nothing stored gives SEQUENTIAL.
			shuffleMode = PlayOrder.valueOf(shuffleModeName);
		}
		if (shuffleMode == null) {
			if (playlist != null) {
				shuffleMode = playlist.getPlayOrder();
			} else if (audioService != null) {
				shuffleMode = audioService.getPlayOrder();
			} else {
				shuffleMode = PlayOrder.SEQUENTIAL;
			}
		}
		return shuffleMode;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// The helper runs before super, whose default handling finishes the activity.
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
	/**
	 * Runs when the activity button or one of the activity buttons is pressed.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			// Relinks the service to this playlist, then starts at the playlist's current index,
			// or 0 when there is no playlist.
			if (id == R.id.play) {
				// Create and send the Intent to start the music service.
				if (audioService != null) {
					// Example: with this playlist's current index at 3, the service is linked to
					// this playlist and asked to play track 3. A current index of -1 is passed on
					// unchanged.
					audioService.setPlaylist(playlist);
					audioService.clearPending();
					Intent audioServiceIntent =
						new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					int startPosition = 0;
					if (playlist != null) {
						startPosition = playlist.getCurrentIndex();
					}
					audioServiceIntent.putExtra(INTENT_EXTRA_TRACK_INDEX, startPosition);
					audioServiceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(audioServiceIntent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent =
						new Intent(audioService.getPauseAction(), null, this, audioService
							.getClass());
					// Pause is sent whatever playlist the service is on, unlike the context menu
					// pause, which first checks that the row is this playlist's current one.
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent =
						new Intent(audioService.getStopAction(), null, this, audioService
							.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				// While the service plays this playlist, prev and next are sent to the service.
				// Otherwise only this playlist's selection moves and the list redraws.
				if (isPlayingPlaylist()) {
					// isPlayingPlaylist() is true only with a non-null audioService, so
					// audioService here is never null.
					Intent intent =
						new Intent(audioService.getPreviousAction(), null, this, audioService
							.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
						.show();
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent intent =
						new Intent(audioService.getNextAction(), null, this, audioService
							.getClass());
					startService(intent);
				} else if (playlist != null) {
					// Select the next track.
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
						.show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Toggle the shuffle mode.
				if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
					// Example: stored SEQUENTIAL turns shuffle on with a toast, and any other
					// stored order turns it off.
					setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlayOrder.SEQUENTIAL,
						getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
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
	 * Each menu item carries the raw list position as its item id and the action as its group id,
	 * as onCreateContextMenu adds them. Id -1 goes straight to super. Every handled group returns
	 * true even when it did nothing.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean success;
		int listItemId = item.getItemId();
		if (listItemId != -1) {
			// Example: with listOffset 0, an item added for list row 5 acts on playlist index 5.
			int listIndex = listOffset + listItemId;
			int groupId = item.getGroupId();
			switch (groupId) {
			// Group ids must match those used in onCreateContextMenu.
			case 1:
				// Ringtone
				if (ringtoneEnabled) {
					// Each sound group is ignored while its enabled flag is off. These are the
					// same flags onCreateContextMenu checks before adding the entry.
					setAsRingtone(listIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				// Notification sound
				if (notificationEnabled) {
					setAsRingtone(listIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				// Alarm sound
				if (alarmEnabled) {
					setAsRingtone(listIndex, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				// Share
				Intent shareIntent = null;
				if (shareEnabled) {
					if (playlist != null) {
						// getItem is called without isValidIndex here. onCreateContextMenu adds
						// the share entry only for rows whose index isValidIndex() accepts.
						AudioItem audioItem = playlist.getItem(listIndex);
						if (audioItem != null) {
							String shareText = buildNowPlayingText(audioItem);
							if (shareText.length() == 0) {
								// Reached only when the formatted text is empty, using the app
								// name resolved with mThemeIndex.
								String applicationName = ActivityHelper.getAppName(this, mThemeIndex);
								shareText = getString(R.string.listening_to, applicationName);
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
				
				// Start the activity for sharing.
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				break;
			// Only records the item and opens the progress dialog. onPrepareDialog starts the
			// fetch.
			case 6:
				// Track info
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(listIndex);
					if (audioItem != null) {
						audioItem.getType().isLive();
						// The pending item is read by onPrepareDialog when the progress dialog
						// appears, and it is saved with instance state until postMetadata clears
						// it.
						gettingTrackInfoItem = audioItem;
						showDialog(DIALOG_GETTING_TRACK_INFO_ID);
					}
				}
				break;
			// Groups 11 and 12 differ only in the autoplay flag. They apply only when isCacheable()
			// holds and isLive() does not. They go through the bound cache service when available,
			// otherwise through a DOWNLOAD intent.
			case 11:
				// Download
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(listIndex);
					if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLive()) {
						if (audioCacheService != null) {
							// The last argument matches the AUTOPLAY value the intent branch
							// sends, true here and false in group 12, while the second argument is
							// false in both.
							audioCacheService.download(audioItem.getUri(), false, true); 
						} else {
							// Generate an intent to start downloading to the audio cache.
							Intent cacheIntent =
								new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
							cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
							cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
							startService(cacheIntent);
						}
					}
				}
				break;
			case 12:
				// Download without playing
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(listIndex);
					if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLive()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, false); 
						} else {
							// Generate an intent to start downloading to the audio cache.
							Intent cacheIntent =
								new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
							cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
							cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
							startService(cacheIntent);
						}
					}
				}
				break;
			// Needs the bound cache service and has no intent fallback.
			case 13:
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(listIndex);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case 14:
				// Play
				playTrackAt(listIndex);
				break;
			case 15:
				// Play
				playTrackAt(listIndex);
				break;
			// Pause and stop (16 and 17) act only when the service is on this playlist and
			// isCurrentIndex(listIndex) holds. Other rows are ignored.
			case 16:
				// Pause
				if (audioService != null) {
					// Example: with the service on this playlist at current index 2, pausing row 2
					// sends the pause action, while pausing row 4 does nothing.
					boolean isThisAudioService = false;
					if (playlist != null) {
						boolean isThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
						if (isThisPlaylist) {
							boolean isCurrentItem = playlist.isCurrentIndex(listIndex);
							if (isCurrentItem) {
								isThisAudioService = true;
							}
						}
					}
					if (isThisAudioService) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						Intent intent =
							new Intent(audioService.getPauseAction(), null, this,
								audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 17:
				// Stop
				if (audioService != null) {
					boolean isThisAudioService = false;
					if (playlist != null) {
						boolean isThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
						if (isThisPlaylist) {
							boolean isCurrentItem = playlist.isCurrentIndex(listIndex);
							if (isCurrentItem) {
								isThisAudioService = true;
							}
						}
					}
					if (isThisAudioService) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						Intent intent =
							new Intent(audioService.getStopAction(), null, this,
								audioService.getClass());
						startService(intent);
					}
				}
				break;
			// Passes 0 for the chosen row to the cache service. For the current row of the active
			// playlist it also calls a(0) on the service, even without a cache service. The list
			// redraws only when something changed.
			case 18:
				if (audioService != null) {
					boolean isDataChanged = false;
					if (playlist != null) {
						boolean isThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
						// if this is the active playlist
						if (isThisPlaylist) {
							boolean isCurrentItem = playlist.isCurrentIndex(listIndex);
							if (isCurrentItem) {
								audioService.clearPending();
								audioService.setPendingPlay(false);
								// For the current track the service seeks to 0. When the cache
								// service is bound, the stored progress for its URI is also set to
								// 0.
								audioService.seekTo(0);
								if (audioCacheService != null) {
									audioCacheService.setProgress(playlist.getUri(listIndex), 0);
								}
								isDataChanged = true;
							} else {
								if (audioCacheService != null) {
									audioCacheService.setProgress(playlist.getUri(listIndex), 0);
									isDataChanged = true;
								}
							}
						} else {
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getUri(listIndex), 0);
								isDataChanged = true;
							}
						}
					}
					if (isDataChanged) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				// Delete from the cache
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(listIndex);
					if (audioItem != null) {
						if (audioCacheService != null) {
							// Deleting follows the same pattern as downloading: the bound cache
							// service when present, otherwise a DELETE intent with the FROM_URI
							// extra.
							audioCacheService.deleteItem(audioItem.getUri());
						} else {
							Intent cacheIntent =
								new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null,
									getApplicationContext(), AudioCacheService.class);
							cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
							startService(cacheIntent);
						}
					}
				}
				break;
			// An unknown group returns the super result directly and skips success = true.
			default:
				return super.onContextItemSelected(item);
			}
			success = true;
		} else {
			success = super.onContextItemSelected(item);
		}
		return success;
	}
	
	/**
	 * Order matters. The layout and controls come first because restoring saved state calls
	 * setTrackTitle. The playlist is built last because it reads the saved shuffle and repeat
	 * modes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
		if (viewStub != null) {
			// Update the ViewStub to be the music_controls layout file and inflate.
			viewStub.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated controls keep their own root id.
			viewStub.setInflatedId(View.NO_ID);
			// The inflated controls join the window's hierarchy, so the findViewById lookups below
			// can reach any of them.
			View inflatedView = viewStub.inflate();
			if (inflatedView == null) {
				viewStub.setVisibility(View.GONE);
			} else {
				TextView otherTrackTitle = (TextView) inflatedView.findViewById(R.id.track_title);
				if (otherTrackTitle != null) {
					try {
						// If parsing throws IllegalArgumentException, the title keeps its layout
						// color.
						otherTrackTitle.setTextColor(ColorParser.parseColor("#bebebe"));		
					} catch (IllegalArgumentException exception) {
						// An invalid color was specified.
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
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}
		
		// Set up the action bar theme.
		if (mThemeIndex == -1) {
			// Resolved once per instance and reused by updateActionBar in onStart and by
			// getAppName when sharing.
			mThemeIndex = ActivityHelper.getThemeId((Context) this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, sThemeHelper.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, actionBar, mThemeIndex);
		}
		
		// Create a list context menu.
		ListView listView = getListView();
		// Long presses on list rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		
		// Set the custom background image.
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			// The background comes from a drawable resource through ImageLoader, and onDestroy
			// clears it again.
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158900_background_image);
		}
		View backgroundFrosting = findViewById(R.id.background_frosting);
		// 0x7F333333 is alpha 0x7F, about 50% opaque, over RGB 0x333333.
		if (backgroundFrosting != null) {
			// Semi-transparent dark grey.
			backgroundFrosting.setBackgroundColor(0x7F333333);
		}
		
		// True when a track info fetch was interrupted or the info dialog was open. It forces a
		// playlist load with no age allowance below.
		boolean needToRestoreTask = false;
		if (savedInstanceState != null) {
			// Read first, because needToRestoreTask falls back to it when no fetch was pending.
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			// Keys here must match those written in onSaveInstanceState exactly.
			lastErrorHtml = savedInstanceState.getString("LastBad7Html");
			String errorText = "got mLastBad7Html: " + lastErrorHtml;
			gettingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			if (gettingTrackInfoItem != null) {
				// The task was not complete.
				needToRestoreTask = true;
			} else {
				needToRestoreTask = showingTrackInfo;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoNote = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			mStatusText = savedInstanceState.getString("StatusText");
			if (mStatusText != null) {
				setTrackTitle(mStatusText);
			}
			mStartProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			mNeedRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			// The saved flag only counts while the manager is busy. Otherwise it is recomputed
			// from the resources below.
			playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		// Only a fresh start can auto-play in refreshListAdapter.
		initialLoad = savedInstanceState == null;
		
		// Load or build the playlist.
		if (!Audio158900_PlaylistManager.isLoadingOrExpanding(this)) {
			// With no manager job running, expandability is decided from the track types and
			// files. An expandable set is loaded asynchronously, and any other set is built right
			// here.
			playlistIsExpandable =
				Playlist.isExpandable(this, R.array.Audio158900_track_types, R.array.Audio158900_track_files);
			if (playlistIsExpandable) {
				// The refresh action is shown in the menu only for expandable tracks.
				mNeedRefreshAction = true;
				// The playlist manager will change this activity's playlist when it's done.
				long maxStalenessMillis = 24 * 60 * 60 * 1000;
				// 24 * 60 * 60 * 1000 = 86400000 ms, one day, the same limit onRestart uses.
				// Restoring track info passes 0 instead.
				if (showingTrackInfo || needToRestoreTask) {
					maxStalenessMillis = 0;
				}
				startPlaylistLoad(maxStalenessMillis);
			} else {
				// Not expandable: the playlist is built synchronously from the resource arrays and
				// shown at once.
				playlist =
					new PlaylistExpander(this).setFolder("Audio158900/playlist_628928_643747_158900").addTracks(
						this, R.array.Audio158900_track_files, R.array.Audio158900_track_titles,
						R.array.Audio158900_track_descriptions, R.array.Audio158900_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName()).build();
				// A fresh instance has no audioService yet, because binding happens in onStart, so
				// this call cannot autoplay and initialLoad stays set.
				refreshListAdapter(listView);
			}
		} else {
			// Only a fresh start recomputes expandability. After recreation the saved flags are
			// kept.
			if (savedInstanceState == null) {
				// A job that is already running is left alone. Its result reaches playlistReceiver
				// if it arrives after onStart registers it.
				playlistIsExpandable =
					Playlist.isExpandable(this, R.array.Audio158900_track_types, R.array.Audio158900_track_files);
				mNeedRefreshAction = playlistIsExpandable;
			}
			if (Audio158900_PlaylistManager.isExpanding(this)) {
				// On a new instance mRefreshItem is still null here, so the request is stored and
				// shown later by onCreateOptionsMenu.
				showExpandingProgress();
			}
		}
		
		// Volume keys adjust music volume while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		
		ActivityHelper2.init(this);

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			mDisplayRotation = display.getRotation();
		}
	}
	
	/**
	 * Only the first five action groups are added here. Rows whose index isValidIndex() rejects
	 * get no items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast holds for long presses on the list registered in onCreate, which supply
		// AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int listIndex = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(listIndex)) {
			AudioItem audioItem = playlist.getItem(listIndex);
			if (audioItem != null) {
				// Track info is offered only for a non-null item. The sound and share entries are
				// added either way.
				menu.setHeaderTitle(audioItem.getTitle());
				// Items carry the raw list position as their id. onContextItemSelected adds
				// listOffset back to reach the playlist index.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// ringtone can only be set with cellular
			if (ringtoneEnabled && hasCellularPhone()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, info.position, 0,
					R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}
	
	/**
	 * Runs when a dialog is needed by the activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The track info view is inflated once per dialog instance and kept for onPrepareDialog.
		Dialog dialog;
		switch(id) {
		case DIALOG_ABOUT_ID:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		case DIALOG_TRACK_INFO_ID:
			LayoutInflater infoInflater = LayoutInflater.from(this);
			// Inflated without a parent because the AlertDialog supplies the container through
			// setView.
			mTrackInfoView = infoInflater.inflate(R.layout.audio_track_info, null);
			AlertDialog trackInfoDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(mTrackInfoView)
				.setPositiveButton(android.R.string.ok, new LoadDialogClickListenerAlt(this))
				.setOnCancelListener(new LoadDialogCancelListenerAlt(this))
				.create();
			dialog = trackInfoDialog;
			break;
		case DIALOG_GETTING_TRACK_INFO_ID:
			ProgressDialog gettingInfoDialog = new ProgressDialog(this);
			dialog = gettingInfoDialog;
			gettingInfoDialog.setMessage(getString(R.string.getting_track_info));
			gettingInfoDialog.setIndeterminate(true);
			gettingInfoDialog.setOnCancelListener(new LoadTaskCancelListenerAlt(this));
			break;
		default:
			// Other ids go to super, which builds no dialog by default.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Runs when menu options are needed by the activity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the list menu, then the default menu. Share and refresh are removed when
		// disabled.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			// Set up the Share Action using the ShareActionProvider. 
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				// The provider is null when the menu resource declares none for the share item.
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareActionProvider != null) {
					// Share choice history is kept in share_history.xml.
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					// This share intent is built once, from the track at menu creation. Choosing
					// Share through onOptionsItemSelected builds a fresh one.
					shareActionProvider.setShareIntent(buildShareIntent());
				}	
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		if (mNeedRefreshAction) {
			// Kept so showExpandingProgress and hideExpandingProgress can swap its action view
			// later.
			mRefreshItem = menu.findItem(R.id.refresh);
			// A progress request made before the menu existed is shown now.
			if (mStartProgressWhenReady) {
				showExpandingProgress();
			}
		} else {
			mRefreshItem = null;
			// With no refresh item, later progress requests are only remembered in
			// mStartProgressWhenReady.
			menu.removeItem(R.id.refresh);
		}
		boolean canShowItems = super.onCreateOptionsMenu(menu);
		return canShowItems;
	}
	
	/**
	 * Runs when the activity has finished.
	 */
	@Override
	protected void onDestroy() {
		// Cancels any running track info task and drops the service and background image
		// references held by the finished activity.
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
		if (metadataTask != null) {
			// Stop the track info task now that the activity is exiting.
			metadataTask.cancel(true);
			metadataTask = null;
		}
		gettingTrackInfoItem = null;
		// Only the reference is dropped here. Unbinding is done in onStop.
		audioService = null;
		if (backgroundImage != null) {
			// Clearing both drawables lets the background image be released with the activity.
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}
	
	/**
	 * Runs when a list item is selected by the user.
	 */
	@Override
	protected void onListItemClick(ListView listView, View selectedView, int position, long id) {
		// Positions are shifted by listOffset, and negative results are ignored.
		int offsetPosition = listOffset + position;
		if (offsetPosition >= 0) {
			playTrackAt(offsetPosition);
		}
		super.onListItemClick(listView, selectedView, position, id);
	}
	
	/**
	 * Runs when a menu option is selected by the user.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The shuffle items leave success false, so they also pass through
		// ActivityHelper.handleMenuItem and super. Repeat items do the same when there is no
		// playlist.
		boolean success = false;
		int menuItemId = item.getItemId();
		switch (menuItemId) {
		// Stop from the options menu, like the stop button, does not check which playlist the
		// service is on.
		case R.id.stop:
			if (audioService != null) {
				Intent intent =
					new Intent(audioService.getStopAction(), null, this, audioService
						.getClass());
				startService(intent);
			}
			success = true;
			break;
		case R.id.refresh:
			// Saved before expanding, because the adapter refresh afterwards restores the position
			// from preferences.
			saveListPosition();
			// On success the list changes when PLAYLIST_EXPANDED arrives. On failure
			// expandPlaylist refreshes the adapter at once.
			expandPlaylist();
			success = true;
			break;
		case R.id.share:
			Intent shareIntent = buildShareIntent();
			startActivity(shareIntent);
			success = true;
			break;
		case R.id.shuffle_mode_on:
			// No toast is passed, so choosing a mode from the menu is silent, unlike the indicator
			// toggles in onClick.
			setShuffleMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				success = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				success = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				success = true;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				// Example: current index 7 with listOffset 0 selects list row 7.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			success = true;
			break;
		default:
			success = false;
			break;
		}
		// Unhandled items go to ActivityHelper.handleMenuItem first, then to super.
		if (!success) {
			if (ActivityHelper.handleMenuItem(this, item)) {
				success = true;
			} else if (super.onOptionsItemSelected(item)) {
				success = true;
			}
		}
		return success;
	}
	
	@Override
	protected void onPause() {
		// Scroll position and playlist state are written on every pause, for refreshListAdapter to
		// restore.
		LifecycleHelper.onPause(this);
		super.onPause();
		
		// Save the scroll position.
		saveListPosition();
		
		mConfigRetained = false;
	}
	
	/**
	 * Runs when a dialog is about to be shown by the activity.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs every time a managed dialog is shown, including after recreation. For the progress
		// dialog, this is where the info fetch starts.
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO_ID) {
			// Populate the Track Info dialog.
			if (showingTrackInfo && mTrackInfoView != null) {
				// mTrackInfoView exists only after onCreateDialog has built this dialog, which
				// happens before its first prepare.
				TextView titleText = (TextView) mTrackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					// An empty or null title shows the track_has_no_title text rather than hiding
					// the title.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleText.setText(trackInfoTitle);
					} else {
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}
				// Artist, album, year, listener summary and description all follow one rule. A
				// non-empty string shows the heading, divider line and text, and anything else
				// hides all three.
				View artistHeading = mTrackInfoView.findViewById(R.id.artist_heading);
				View artistLine = mTrackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) mTrackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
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
				View albumHeading = mTrackInfoView.findViewById(R.id.album_heading);
				View albumLine = mTrackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) mTrackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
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
				View yearHeading = mTrackInfoView.findViewById(R.id.year_heading);
				View yearLine = mTrackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) mTrackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null) {
						yearText.setText(trackInfoYear);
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
				View shoutcastHeading = mTrackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = mTrackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) mTrackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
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
				View descriptionHeading = mTrackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = mTrackInfoView.findViewById(R.id.description_line);
				TextView descriptionText =
					(TextView) mTrackInfoView.findViewById(R.id.description_text);
				if (trackInfoNote != null && trackInfoNote.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoNote);
						descriptionText.setVisibility(View.VISIBLE);
						// Restore the dialog's scroll position.
						ScrollView scrollView =
							(ScrollView) mTrackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted rather than run now, so the scroll applies after the new text
							// has been laid out.
							scrollView.post(new ScrollToPositionRunnableAlt(this, scrollView));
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
		} else if (id == DIALOG_GETTING_TRACK_INFO_ID) {
			AudioItem audioItem = gettingTrackInfoItem;
			if (audioItem != null) {
				// Live items get stream metadata by URI. Other items are read as assets or by URI.
				if (audioItem.getType().isLive()) {
					// For Shoutcast streams.
					if (isDifferentFromLastHtml(audioItem.getUri())) {
						// Get more information about the stream.
						gettingTrackInfoItem = audioItem;
						// Stays set until postMetadata clears it, so onSaveInstanceState saves it
						// while the fetch runs.
						TrackResolveListener runnable = new TrackResolveListener(this, audioItem);
						MetadataFetchTask fetchTask = new MetadataFetchTask(runnable);
						// Kept in metadataTask so onDestroy can cancel the fetch.
						metadataTask = fetchTask;
						fetchTask.execute(audioItem.getUri());
					} else {
						// This stream has no metadata.
						postMetadata(audioItem, StreamMetadata.empty());
					}
				} else {
					// Stays set while the load runs, so onSaveInstanceState saves it.
					gettingTrackInfoItem = audioItem;
					TrackInfoLoadedHandlerAlt callback = new TrackInfoLoadedHandlerAlt(this, audioItem);
					// For an asset item the URI is opened from the assets, under
					// playlist.getFolder() when that folder is non-empty. Example: folder "f" and
					// URI "x.mp3" open "f/x.mp3".
					if (audioItem.isAsset()) {
						MetadataLoadTask loadTask = new MetadataLoadTask(callback);
						metadataTask = loadTask;
						try {
							String filePath = audioItem.getUri();
							// Without a playlist, the fixed folder used to build the playlist in
							// onCreate and expandPlaylist is used.
							String filesDirectory = playlist != null ? playlist.getFolder() : "Audio158900/playlist_628928_643747_158900";
							if (filesDirectory != null && !"".equals(filesDirectory)) {
								filePath = filesDirectory + "/" + filePath;
							}
							AssetFileDescriptor assetFileDescriptor = getAssets().openFd(filePath);
							loadTask.execute(assetFileDescriptor);
						} catch (IOException exception) {
							// openFd also fails for compressed assets. The failure clears the
							// pending state and is reported on the UI thread.
							exception.printStackTrace();
							metadataTask = null;
							gettingTrackInfoItem = null;
							if (uiHandler != null) {
								uiHandler.post(new TrackReadyRunnableAlt(this, audioItem));
							}
						}
					} else {
						// Items that are neither assets nor live are read by URI through
						// StreamMetadataTask.
						StreamMetadataTask streamTask = new StreamMetadataTask(callback);
						metadataTask = streamTask;
						streamTask.execute(audioItem.getUri());
					}
				}
			} else {
				// Reached when the dialog is shown again after postMetadata has already cleared
				// the pending item.
				if (uiHandler != null) {
					uiHandler.post(new TrackInfoErrorRunnableAlt(this));
				}
			}
		}
	}
	
	/**
	 * Runs when the options menu is prepared by the activity.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Checks the submenu entries matching the saved modes. Anything but SEQUENTIAL shows as
		// shuffle on.
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			SubMenu shuffleMenu = shuffleItem.getSubMenu();
			if (shuffleMenu != null) {
				MenuItem selectedShuffleItem;
				int selectedShuffleItemId;
				PlayOrder shuffleMode = getShuffleMode();
				if (shuffleMode == PlayOrder.SEQUENTIAL) {
					selectedShuffleItemId = R.id.shuffle_mode_off;
				} else {
					selectedShuffleItemId = R.id.shuffle_mode_on;
				}
				selectedShuffleItem = shuffleMenu.findItem(selectedShuffleItemId);
				if (selectedShuffleItem != null) {
					selectedShuffleItem.setChecked(true);
				}
			}
		}
		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			SubMenu repeatMenu = repeatItem.getSubMenu();
			if (repeatMenu != null) {
				MenuItem selectedRepeatItem;
				int selectedRepeatItemId;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF:
					selectedRepeatItemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					selectedRepeatItemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					selectedRepeatItemId = R.id.repeat_mode_all;
					break;
				default:
					selectedRepeatItemId = R.id.repeat_mode_off;
					break;
				}
				selectedRepeatItem = repeatMenu.findItem(selectedRepeatItemId);
				if (selectedRepeatItem != null) {
					selectedRepeatItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from stopped: EXPANDED expands the tracks again, and SAVED reloads the file with a
		// one-day (86400000 ms) limit. Any other status changes nothing.
		if (playlistIsExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = Audio158900_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				startPlaylistLoad(86400000L);
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Held until onResume, by which time onCreate may already have set the adapter.
		mListState = savedInstanceState.getParcelable("listState");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mListState != null) {
			// This runs after the onCreate refresh may have set a position from preferences, so
			// the saved list state replaces that position.
			getListView().onRestoreInstanceState(mListState);
			mListState = null;
		}
		LifecycleHelper.onResume(this);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		mConfigRetained = true;
		Object retained = super.onRetainNonConfigurationInstance();
		return retained;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys must match those read in onCreate and onRestoreInstanceState.
		super.onSaveInstanceState(outState);
		// Also kept in mListState, so if this instance resumes without being recreated, onResume
		// applies this state.
		mListState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", mListState);
		// Present only while a fetch is pending. Finding it on restore marks the fetch for
		// restarting.
		if (gettingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", gettingTrackInfoItem);	
		}
		outState.putString("LastBad7Html", lastErrorHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// Only read while the info dialog shows. Otherwise no value is written and onCreate falls
		// back to 0.
		if (showingTrackInfo && mTrackInfoView != null) {
			View scrollview = mTrackInfoView.findViewById(R.id.scrollview);
			if (scrollview != null) {
				trackInfoScrollY = scrollview.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoNote);
		// These flags let a recreated instance show the refresh action and any pending progress as
		// before.
		outState.putBoolean("StartProgressWhenActionReady", mStartProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", mNeedRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
		outState.putString("StatusText", mStatusText);
	}
	
	@Override
	protected void onStart() {
		// Binds to the service unless already bound or binding, and registers the three receivers.
		// onStop undoes the registrations and the binding.
		super.onStart();
		LifecycleHelper.onStart(this);
		
		ActivityHelper.updateActionBar(getSupportActionBar(), mThemeIndex);
		
		playerType = PodcastPreferences.getPlayerType(this);
		
		// bindInProgress also covers a bind started by playTrackAt that has not connected yet, so
		// no second bind is issued.
		if (!serviceBound && !bindInProgress) {
			bindInProgress = true;
			// Create and send the Intent to bind to the music service.
			Intent intent =
				new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			// The bind uses the START action with PLAYER_TYPE 0, the same extra the play button
			// sends.
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		if (!audioCacheBound) {
			// The cache service is bound on each start while audioCacheBound is false.
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null) {
			IntentFilter filter1 =
				new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			filter1.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter1.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			filter1.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			filter1.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			// A broadcast with no categories still matches, since a filter may list categories
			// that an intent lacks.
			filter1.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio158900$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter1);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter filter2 =
				new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			filter2.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			filter2.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio158900$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter2);
			}
		}
		if (playlistReceiver == null) {
			IntentFilter filter3 =
				new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter3.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.broadcast.ERROR");
			filter3.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver =
				new Audio158900$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter3);
			}
		}
		// With no service yet this only disables the seek bar.
		updateSeekBar();
	}
	
	@Override
	protected void onStop() {
		// The playlist is saved only when expandable and isSavingOrExpanding(this) is false.
		super.onStop();
		if (playlistIsExpandable && !Audio158900_PlaylistManager.isSavingOrExpanding(this)) {
			// Saving runs before playlistReceiver is unregistered below, so a PLAYLIST_SAVED reply
			// may arrive after it is gone. The receiver takes no action for that broadcast anyway.
			savePlaylist();
		}
		if (mInfoLoadTask != null) {
			mInfoLoadTask.cancel(true);
			mInfoLoadTask = null;
		}
		// Unbinds only after a connection was made.
		if (serviceBound) {
			unbindService(audioConnection);
			// bindInProgress is reset along with serviceBound, so the next onStart binds again.
			serviceBound = false;
			bindInProgress = false;
		}
		if (audioCacheBound) {
			unbindService(cacheConnection);
			audioCacheBound = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		// Cleared so the next start looks these views up again.
		trackTitleView = null;
		seekBar = null;
		hideExpandingProgress();
		LifecycleHelper.onStop(this);
	}
	
	@Override
	protected void onUserLeaveHint() {
	}
	
	/**
	 * Determines if this activity's {@link Playlist} is also the audio service playlist.
	 * 
	 * @return {@code true} if the audio service is playing from this playlist
	 */
	final boolean isPlayingPlaylist() {
		// Gates prev and next in onClick, the pause button, the seek bar and the paused blink in
		// PlaylistManagerReceiver.
		boolean hasPlaying = (audioService != null && playlist != null
			&& playlist.isSamePlaylist(audioService.getPlaylist()));
		return hasPlaying;
	}
	
	/**
	 * Determines whether or not the device has any radio capabilities.
	 * 
	 * @return {@code true} if the device has a radio for receiving cellular transmissions
	 */
	private boolean hasCellularPhone() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having a phone, so the ringtone entry stays
		// available.
		return (telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}
	
	/**
	 * Creates an appropriate {@link Intent} for the internal Share Action.
	 */
	private Intent buildShareIntent() {
		// Prefers the service's now-playing text when hasCurrentTrack() holds, skipping the
		// no_track placeholder, and appends the URI for an item that shows it. Otherwise it uses
		// the playlist's current item when there is one. An empty result falls back to the app
		// name.
		String shareText = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String nowPlayingText = audioService.getNowPlayingText();
			// The placeholder check compares by value with the current no_track string resource.
			if (nowPlayingText != null && nowPlayingText.length() > 0
				&& !nowPlayingText.equals(getString(R.string.no_track))) {
				shareText = getString(R.string.listening_to, nowPlayingText);
			}
			AudioItem stationItem = audioService.getCurrentItem();
			// Example: now-playing text "Song" with shouldShowUri() true gives
			// listening_to("Song"), a space, then the URI. With the no_track placeholder, only the
			// URI is shared.
			if (stationItem != null && stationItem.shouldShowUri()) {
				if (shareText.length() > 0) {
					shareText += " ";
				}
				shareText += stationItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			AudioItem audioItem = playlist.getCurrentItem();
			// A null current item is accepted, and buildNowPlayingText then formats an empty
			// title.
			shareText = buildNowPlayingText(audioItem);
		}
		// Example: no service track and no current index gives listening_to formatted with the app
		// name.
		if (shareText.length() == 0) {
			String applicationName = ActivityHelper.getAppName(this, mThemeIndex);
			shareText = getString(R.string.listening_to, applicationName);
		}
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}
	
	/**
	 * Shows an indeterminate progress bar in place of the Refresh {@link MenuItem} in the Action Bar.
	 */
	private void showExpandingProgress() {
		// Without a refresh item the request is remembered, and onCreateOptionsMenu shows it
		// later.
		if (mRefreshItem != null) {
			// The action view replaces the refresh icon. hideExpandingProgress passes null to
			// bring it back.
			mRefreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			mStartProgressWhenReady = false;
		} else {
			mStartProgressWhenReady = true;
		}
	}

	/**
	 * Restores the Refresh {@link MenuItem} in the Action Bar.
	 */
	final void hideExpandingProgress() {
		if (mRefreshItem != null) {
			mRefreshItem.setActionView(null);
		}
		// Also drops any remembered request.
		mStartProgressWhenReady = false;
	}
	
	/**
	 * Updates the seek bar and play time display from the audio service.
	 */
	final void updateSeekBar() {
		// Always looks the seek bar up again, since onStop clears it. It is enabled only while the
		// service plays this playlist.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				// Without a current track the bar resets to 0, and the time labels keep their last
				// text.
				if (audioService.hasCurrentTrack()) {
					// The maximum and the total time both come from getDuration(). A value of -1
					// from getPosition() or getDuration() shows 0:00.
					seekBar.setMax(audioService.getDuration());
					// The title is set here only when the view is not cached yet, for example
					// after onStop or playTrackAt cleared it.
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					// Position and duration both go through TimeFormatter, so both labels share
					// one format.
					int seekPosition = audioService.getPosition();
					if (seekPosition != -1) {
						seekBar.setProgress(seekPosition);
						String formattedTime = TimeFormatter.format(seekPosition);
						setCurrentTimeText(formattedTime);
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int totalTime = audioService.getDuration();
					if (totalTime != -1) {
						String formattedTime = TimeFormatter.format(totalTime);
						setTotalTime(formattedTime);
					} else {
						setTotalTime("0:00");
					}
					// Polls again in 1000 ms while isPlaying() holds. Posting on the seek bar runs
					// the update on the UI thread.
					if (audioService.isPlaying()) {
						// Update the progress once a second if still playing.
						seekBar.removeCallbacks(seekBarUpdater);
						// removeCallbacks comes first so at most one update is pending, since
						// updateSeekBar is called from several places.
						seekBar.postDelayed(seekBarUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A new listener replaces the previous one on every update.
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
				// Buttons are refreshed only in this branch. When the service is on another
				// playlist they keep whatever they last showed.
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}
	
	/**
	 * Saves an expanded playlist to a cache file.
	 */
	final void savePlaylist() {
		// The playlist is handed over before the SAVE intent starts, under the same file name the
		// load uses.
		Intent intent =
			new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.action.SAVE", null, this,
				Audio158900_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158900_playlist.json");
		Audio158900_PlaylistManager.setCurrentPlaylist(playlist);
		// Called from onStop and after a load, so each time the manager's current playlist is
		// replaced by this activity's playlist.
		startService(intent);
	}
	
	/**
	 * Stores the list scroll position and the playlist state.
	 */
	private void saveListPosition() {
		// The first visible position and its top offset in pixels are read back by
		// refreshListAdapter. The offset is negative when that row is partly scrolled off.
		ListView listView = getListView();
		if (listView != null) {
			// Example: first visible row 12 scrolled up by 30 pixels stores listIndex 12 and
			// listTop -30.
			int listIndex = listView.getFirstVisiblePosition();
			View firstView = listView.getChildAt(0);
			// An empty list stores a top of 0.
			int listTop = firstView == null ? 0 : firstView.getTop();
			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				if (editor != null) {
					editor.putInt("listIndex", listIndex);
					editor.putInt("listTop", listTop);
					if (playlist != null) {
						// Stored by enum name. The current index is -1 when nothing is selected.
						editor.putString("playerState", playlist.getPlaybackState().name());
						editor.putInt("currentTrack", playlist.getCurrentIndex());
					}
					// commit() writes synchronously, so the values are stored before onPause
					// returns.
					editor.commit();
				}
			}
		}
	}
}
