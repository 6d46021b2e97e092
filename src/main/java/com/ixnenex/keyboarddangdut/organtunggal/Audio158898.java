/*
 * Player screen for one fixed playlist built from the Audio158898 string arrays and folder.
 * onCreate either builds the playlist from those arrays or, when it is expandable, asks
 * Audio158898_PlaylistManager to load the saved JSON file. The three receivers then swap results
 * in through package-visible fields and methods such as playlist, syncPlayerPlaylist,
 * restoreListState and setTrackTitle. Playlists reach the manager through its static
 * setCurrentPlaylist before each startService and come back through getCurrentPlaylist, and every
 * hand-over to the player is a setPlaylist followed by clearPending. For track info, dialog 3
 * starts a background metadata task, and dialog 2 shows what setTrackInfo stored.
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
 * Track list and player screen for the Audio158898 playlist. It drives AudioService through start
 * intents and a binding, gets state back through broadcast receivers registered in onStart and
 * released in onStop, and stores shuffle and repeat modes in the shared preferences file named
 * "…AudioActivity".
 */
public class Audio158898 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Static, so one value is shared by every instance of this activity within the process and
	 * survives recreation.
	 */
	static boolean debug = true;
	/**
	 * Helper object for managing theme selection.
	 */
	private static HomeUpPolicy themeHelper = new HomeUpPolicy();
	/**
	 * ID of the theme that was set when the activity was created.
	 */
	int themeId = -1;
	/**
	 * The current media player (audio service).
	 */
	AudioService audioService;
	/**
	 * The currently selected player type.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * Information on each track.
	 */
	Playlist playlist;
	/**
	 * Toast object used to display popup messages
	 */
	private Toast toast = null;
	/**
	 * Play button
	 */
	private ImageButton playButton;
	/**
	 * Pause button
	 */
	private ImageButton pauseButton;
	/**
	 * Background image view.
	 */
	private ImageView backgroundImage;
	/**
	 * Seek bar
	 */
	SeekBar seekBar;
	/**
	 * Text view for current playback position
	 */
	TextView currentTimeView;
	/**
	 * Text view for total track duration
	 */
	private TextView totalTimeView;
	/**
	 * Variable to indicate whether the first load of the user interface has already occurred.
	 */
	boolean firstLoad;
	/**
	 * Text view for titles
	 */
	private TextView trackTitleView;
	/**
	 * The <em>status</em> text being displayed.
	 */
	String statusText;
	/**
	 * Receiver for playlist manager broadcasts.
	 */
	private Audio158898$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Class for handling callbacks from the audio service.
	 */
	private Audio158898$AudioServiceReceiver audioServiceReceiver;
	/**
	 * Class for handling callback from the ringtone manager.
	 */
	private Audio158898$SetRingtoneReceiver setRingtoneReceiver;
	/**
	 * Flag indicating whether the audio service is bound.
	 */
	boolean bound = false;
	/**
	 * Flag that prevents multiple binds to audio service.
	 */
	private boolean bindRequested = false;
	/**
	 * Indicates whether the player is ready to accept audio commands.
	 */
	boolean playerReady;
	/**
	 * The audio cache service, if available.
	 */
	AudioCacheService audioCacheService;
	/**
	 * Saved list view state.
	 */
	private Parcelable listState;
	/**
	 * Indicates if the playlist is expandable.
	 */
	private boolean playlistExpandable;
	/**
	 * Task for loading playlist.
	 */
	PlaylistLoader playlistTask;
	/**
	 * Task for performing playlist synchronization.
	 */
	PlaylistCacheSyncTask2 playlistLoadTask;
	/**
	 * Set when a non-configuration instance is retained, cleared on pause.
	 */
	private boolean configChanging;
	/**
	 * Task for fetching track metadata.
	 */
	TrackInfoTask metadataTask;
	/**
	 * Track item for the track we're currently getting info on, if any.
	 */
	AudioItem pendingTrackInfoItem;
	/**
	 * Stream location compared by {@link #isNewTrack(String)}.
	 */
	volatile String lastBad7Html;
	/**
	 * Indicates whether the track info dialog is being displayed.
	 */
	boolean showingTrackInfo;
	/**
	 * The dialog child view containing the track info.
	 */
	private View trackInfoView;
	/**
	 * The detected track title.
	 */
	String trackInfoTitle;
	/**
	 * The detected album name, if any.
	 */
	String trackInfoAlbum;
	/**
	 * The detected artist name, if any.
	 */
	String trackInfoArtist;
	/**
	 * The detected year, if any.
	 */
	String trackInfoYear;
	/**
	 * The detected Shoutcast metadata, if any.
	 */
	String trackInfoShoutcast;
	/**
	 * The track description, if any.
	 */
	String trackInfoNote;
	/**
	 * The track info scroll position.
	 */
	int trackInfoScrollY;
	/**
	 * Refresh menu item.
	 */
	private MenuItem refreshItem;
	/**
	 * Flag used to determine whether to run an indeterminate progress indicator when a playlist is
	 * being refreshed.
	 */
	private boolean startProgressPending;
	/**
	 * Flag used to determine whether the refresh menu button is needed.
	 */
	private boolean needRefreshAction;
	/**
	 * Amount to add to ListView index when creating context menu.
	 */
	private int listOffset;
	/**
	 * Flag to enable/disable the ringtone context menu item.
	 */
	private boolean ringtoneEnabled = true;
	/**
	 * Flag to enable/disable the notification sound context menu item.
	 */
	private boolean notificationEnabled = true;
	/**
	 * Flag to enable/disable the alarm context menu item.
	 */
	private boolean alarmEnabled = true;
	/**
	 * Flag to enable/disable the context menu share item.
	 */
	private boolean shareEnabled = true;
	/**
	 * Flag to enable/disable the share menu action.
	 */
	private boolean shareMenuEnabled = true;
	/**
	 * Flag indicating an action is in progress.
	 */
	boolean actionInProgress = false;
	/**
	 * Blinks the current time while playback is paused.
	 */
	LoadingIndicator progressIndicator = new LoadingIndicator(new BlinkRunnable22(this));
	/**
	 * Handler for UI-related tasks
	 */
	private final Handler handler = new Handler();
	/**
	 * Runnable for updating seekbar
	 */
	Runnable progressRunnable = new ProgressUpdater2(this);
	/**
	 * Last display rotation.
	 */
	private int lastRotation = -1;
	/**
	 * Connection that binds activity to playback service.
	 */
	private ServiceConnection serviceConnection = new PlayerServiceConnection2(this);
	/**
	 * Second service connection.
	 */
	private ServiceConnection fallbackConnection = new CacheServiceConnection22(this);

	/**
	 * Builds the string that displays the now playing text in the player UI.
	 */
	private String buildNowPlayingText(AudioItem item) {
		// Result is always passed through listening_to. Example: title "Song", album "A", no
		// artist, year "1999" gives "Song (A, 1999)". A stream item also gets " " plus its URI. An
		// item with no title shows only its URI, and a null item shows an empty text.
		String playerText = "";

		// A null item skips all building and still yields listening_to with an empty argument.
		if (item != null) {
			
			// Track title
			String songText = item.getTitle();

			// A title is required before album, artist, year or location are used. Without one,
			// only the URI is shown.
			if (songText != null && songText.length() > 0) {

				playerText = songText;

				// Album, artist, and year
				String albumText = item.getAlbum();
				String artistText = item.getArtist();
				String yearText = item.getYear();

				// A part counts as present only when it is non-null and non-empty, so "" is
				// skipped just like null.
				boolean hasAlbum = albumText != null && albumText.length() > 0;
				boolean hasArtist = artistText != null && artistText.length() > 0;
				boolean hasYear = yearText != null && yearText.length() > 0;

				if (hasAlbum || hasArtist || hasYear) {
					// Missing parts are skipped without leaving empty commas, so artist plus year
					// alone gives "(B, 1999)".
					playerText += " (";

					// Example: album "A", artist "B" and year "1999" add " (A, B, 1999)" after the
					// title.
					if (hasAlbum) {
						playerText += albumText;

						if (hasArtist) {
							playerText += ", " + artistText;
						}
						if (hasYear) {
							playerText += ", " + yearText;
						}
					} else if (hasArtist) {
						playerText += artistText;

						if (hasYear) {
							playerText += ", " + yearText;
						}
					} else if (hasYear) {
						playerText += yearText;
					}

					playerText += ")";
				}

				// Append the location
				if (item.shouldShowUri()) {
					if (playerText.length() > 0) {
						playerText += " ";
					}
					// The location follows the closing bracket, or the bare title, separated by
					// one space.
					playerText += item.getUri();
				}
			} else {
				// Album, artist and year are ignored on this path, even when the item has them.
				playerText = item.getUri();

				// If that's a null or empty string, display nothing.
				if(playerText == null || playerText.length() == 0) {
					playerText = "";
				}
			}
		}

		// playerText is the single format argument of listening_to, so the resource decides the
		// wording around it.
		return getString(R.string.listening_to, playerText);
	}

	/**
	 * Sets the indicated song as the ringtone for the chosen type. This is done by sending the
	 * information to the {@link SetRingtoneService}.
	 */
	private void setRingtone(int rowid, int type) {
		// Checks run in this order: storage mounted, playlist present, valid row, not a live
		// stream, then phone service. Each failure ends with its own long toast and nothing is
		// sent to the service.
		final String sdcardState = android.os.Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED passes. Read-only or shared storage falls through to the
		// no-external-storage toast at the end.
		if (android.os.Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			
			AudioItem item = null;
			
			if (playlist != null) {
				// An out-of-range row leaves item null, which ends at the could-not-get-item toast
				// below.
				if (playlist.isValidIndex(rowid)) {
					item = playlist.getItem(rowid);
				}

				if (item != null) {
					
					// A live stream can't be set as a ringtone. Warn and
					// cancel.
					if (item.getType().isLive()) {
						// getTypeLabel throws IllegalArgumentException for any type other than
						// ringtone, notification or alarm, so only those three constants may be
						// passed in.
						String setHelpText = getString(R.string.unable_to_set_live_stream, getTypeLabel(type));
						Toast.makeText(this, setHelpText, Toast.LENGTH_LONG).show();
					} else {

						// Ringtones can't be set on devices without phone
						// service.
						if(hasPhone() || type != RingtoneManager.TYPE_RINGTONE) {
							// Set the ringtone in the background service.
							Intent intent = new Intent(this, SetRingtoneService.class);
							// Item, folder and type travel as extras under SetRingtoneService
							// keys. The result is not awaited here, and SetRingtoneReceiver is
							// registered for the service's RINGTONE_SET and ERROR actions.
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						} else {
							// Only TYPE_RINGTONE is refused without phone service. Notification
							// and alarm sounds go ahead on such devices.
							String setHelpText = getString(R.string.unable_to_set_ringtone_on_wifi);
							Toast.makeText(this, setHelpText, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				// A missing playlist is reported before any row check is made.
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			// getTypeLabel is called here too, so an unknown type throws even when storage is
			// missing.
			String setHelpText = getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type));
			Toast.makeText(this, setHelpText, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load the saved playlist.
	 */
	private void loadPlaylist(long maxAge) {
		// maxAge is in milliseconds. onCreate passes one day, or 0 while track info was pending.
		// The answer comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast, handled by
		// PlaylistManagerReceiver.
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.action.LOAD", null, this, Audio158898_PlaylistManager.class);
		// This file name must match the one used by savePlaylist and expandPlaylist, or a load
		// would not find the saved playlist.
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158898_playlist.json");
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		// The call returns at once. playlist keeps its old value until PlaylistManagerReceiver
		// replaces it with the manager's static current playlist.
		startService(intent);
	}

	/**
	 * Sets the list adapter for the ListActivity and restores previous item selections.
	 */
	void restoreListState(ListView lv) {
		// A null ListView skips everything: the adapter, the scroll position, the autoplay check
		// and the cache sync.
		if (lv != null) {
			// The first call creates the adapter. Later calls only swap the playlist into the
			// existing adapter, so the ListView keeps its adapter instance.
			if(getListAdapter() == null) {
				// The adapter takes the playlist field as it stands, so callers assign playlist
				// before calling this.
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158898));
			} else {
				// Refresh the data
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				
				if(adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			
			// These are the same per-activity preferences that
			// saveListPosition writes "listIndex" and "listTop" into.
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null) {
				final int index = settings.getInt("listIndex", 0);
				final int top = settings.getInt("listTop", 0);
				// Missing keys give index 0 and top 0, the first row flush with the top of the
				// list. The ListView is fetched again here rather than taken from lv.
				getListView().setSelectionFromTop(index, top);
			}

			// On first load, start the first track if the player service asks for it.
			if (firstLoad && playlist != null && audioService != null) {
				boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Autoplay starts when the service asks for it, or when the service is idle and
				// holds a different playlist.
				if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !samePlaylist)) {
					// playTrack also hands the playlist to the service and binds if no bind is in
					// place.
					playTrack(0);
				}
				// Cleared only when both a playlist and a bound service were present. A call
				// before the bind completes leaves the autoplay decision to a later call.
				firstLoad = false;
			}
			// Runs on every call with a ListView, restarting the cache sync for the playlist that
			// was possibly just swapped in.
			updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		// The old pass is cancelled first, so playlistLoadTask refers to the only pass started
		// from here.
		if (playlistLoadTask != null) playlistLoadTask.cancel(true);
		playlistLoadTask = new PlaylistCacheSyncTask2();
		// The activity is given through the field before execute, so the task has it from its
		// first step.
		playlistLoadTask.activity = this;
		playlistLoadTask.execute();
	}

	/**
	 * Stores the fetched track information for the track info dialog.
	 */
	void setTrackInfo(AudioItem item, StreamMetadata metadata) {
		// StreamMetadata.empty() is compared by reference, so only that exact object counts as "no
		// metadata". item must be non-null in both branches.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			// The platform line separator joins the title parts and each metadata line.
			String lineSeparator = System.getProperty("line.separator");
			// A stream title is appended after a blank line under the item title.
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// Example: status 1 with 3 current and 2 unique listeners gives the online text, then
			// a line from metadata_current_listeners with 3 and 2, then the peak, max and bitrate
			// lines, each from its own format string. Status 0 gives the offline text instead.
			trackInfoShoutcast = new StringBuilder()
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
			// Without metadata the Shoutcast text is emptied, so onPrepareDialog hides that
			// section.
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always reset to empty, so onPrepareDialog hides those rows in
		// the track info dialog.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		// The description may be null, and onPrepareDialog treats null like empty by hiding the
		// description section.
		trackInfoNote = item.getDescription();
	}

	/**
	 * Ends the track info request and posts the result to the UI thread.
	 */
	void loadTrackInfo(AudioItem item, StreamMetadata metadata) {
		// Both fields are cleared before posting. From here on onSaveInstanceState no longer
		// stores "GettingTrackInfo", so a recreated activity does not start the fetch again.
		metadataTask = null;
		pendingTrackInfoItem = null;
		if (handler != null) {
			// handler was created along with the activity, so PlayAfterCacheRunnable runs on the
			// main thread even when this is called from a background task.
			handler.post(new PlayAfterCacheRunnable(this, item, metadata));
		}
	}

	/**
	 * Configures and saves the shuffle mode for both the <code>playlist</code> and the player
	 * service.
	 * 
	 * @param mode
	 *            the new playlist mode
	 * @param shuffleHelpText
	 *            the text of the toast to be displayed in response to user's shuffle mode selection
	 */
	private void setShuffleMode(PlayOrder mode, String shuffleHelpText) {
		if (playlist != null) {
			// The activity's list is shuffled first, so the player's list can be compared against
			// the new order below.
			playlist.setPlayOrder(mode);

			// When shuffling is turned on, rebuild the shuffle order.
			if (mode == PlayOrder.SHUFFLE) {
				// Shuffling happens only when switching to SHUFFLE. Turning it off changes only
				// the order flag.
				playlist.shuffle();
			}
		}

		Playlist playerPlaylist;
		if (audioService != null) {
			playerPlaylist = audioService.getPlaylist();
		} else {
			playerPlaylist = null;
		}

		// With no bound service, or a service without a playlist, only the activity's playlist and
		// the stored preference change.
		if (playerPlaylist != null) {
			playerPlaylist.setPlayOrder(mode);

			// Make sure the two shuffle lists have the same order
			if (mode == PlayOrder.SHUFFLE) {
				// The player's list is only reshuffled when its order differs from the activity's
				// list, or when the activity has no playlist to compare with.
				if (playlist == null || !playerPlaylist.hasSameOrder(playlist)) {
					// Example: if both lists already have the same order, the player's list is
					// left alone and keeps its current shuffle.
					playerPlaylist.shuffle();
				}
			}
		}

		// The icon follows the requested mode, whether or not a playlist existed to take it.
		updateShuffleIndicator(mode);

		// Save shuffle mode in shared preferences
		SharedPreferences preferences = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				// Stored as the enum name so getShuffleMode can read it back with valueOf. A
				// renamed PlayOrder constant would make values saved earlier throw there.
				editor.putString("PLAYLIST_MODE", mode.name());
				// commit writes synchronously before returning.
				editor.commit();
			}
		}

		// A null or empty text makes the change silent. The options menu passes null.
		if (shuffleHelpText != null && shuffleHelpText.length() > 0) {
			showToast(shuffleHelpText);
		}
	}

	/**
	 * Updates the shuffle mode indicator based on the current shuffle settings.
	 */
	private void updateShuffleIndicator(PlayOrder mode) {
		final ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		// Missing views, as when the controls stub did not inflate, make this a no-op.
		if (shuffleIndicator != null) {
			switch (mode) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			// Any other mode shows the shuffle-off icon.
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	/**
	 * Configures and saves the repeat mode for both the <code>playlist</code> and the player
	 * service.
	 * 
	 * @param mode
	 *            the new repeat mode
	 * @param repeatHelpText
	 *            the text of the toast to be displayed in response to user's repeat mode selection
	 */
	private void setRepeatMode(RepeatMode mode, String repeatHelpText) {
		if (audioService != null) {
			// The service is told directly here, while setShuffleMode changes only the service's
			// playlist.
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			// The activity's playlist gets the same mode, so the next setPlaylist hand-over to the
			// player carries it too.
			playlist.setRepeatMode(mode);
		}

		// Like the shuffle icon, the repeat icon follows the requested mode, not what either
		// playlist holds.
		updateRepeatIndicator(mode);

		// Save repeat mode in shared preferences
		SharedPreferences preferences = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				// Stored by enum name, the same way as PLAYLIST_MODE, and read back with valueOf
				// in getRepeatMode.
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		// A null text, as passed from the options menu, changes the mode without a toast.
		if (repeatHelpText != null && repeatHelpText.length() > 0) {
			showToast(repeatHelpText);
		}
	}

	/**
	 * Updates the repeat mode indicator based on the current repeat settings.
	 */
	private void updateRepeatIndicator(RepeatMode mode) {
		// Looked up on every call, since no field caches the repeat indicator.
		final ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (mode) {
			case OFF:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			// Any other mode shows the repeat-off icon.
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			}
		}
	}

	/**
	 * Updates both mode indicators from the saved settings.
	 */
	void updateModeIndicators() {
		// Both icons come from the stored preferences rather than the playlist, so they show the
		// modes the next load or expand will apply.
		updateShuffleIndicator(getShuffleMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Updates the play and pause buttons. If currently playing, hide play button. Otherwise hide
	 * the pause button.
	 * 
	 * @param isPlaying
	 *            <code>true</code> if we are currently playing
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		// Set aRet to true if the pause button should be shown instead of play.
		boolean aRet = false;
		// The pause button is shown only when the service is playing and holds this activity's
		// playlist. Otherwise the play button is shown.
		if (isPlaying && isPlayingCurrentPlaylist()) {
			aRet = true;
		}

		// Show/hide play button
		if (playButton == null) {
			// Buttons are looked up lazily, so this also works before onCreate has cached them.
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			// Example: isPlaying true while the service plays another playlist leaves aRet false,
			// so play shows and pause hides.
			if (aRet) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		// Show/hide pause button
		if (pauseButton == null) {
			// Looked up lazily like the play button. The two buttons always get opposite
			// visibilities.
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (aRet) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns true if the cache service has a cached file for the given location.
	 */
	boolean isCached(String uri) {
		// Returns false while the cache service is unbound or the URI is empty. File.exists
		// touches storage on the calling thread.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Helper method that compares the passed string to <code>lastBad7Html</code>.
	 * 
	 * @param iyInfo
	 *            string to be tested
	 * @return Returns true if the passed string is not <code>null</code> and differs from
	 *         <code>lastBad7Html</code>.
	 */
	boolean isNewTrack(String iyInfo) {
		// Example: with lastBad7Html "x", passing "y" returns true, while passing "x" or null
		// returns false.
		return iyInfo != null && !iyInfo.equals(lastBad7Html);
	}

	/**
	 * Sends intent that starts playback of a track in the audio service.
	 */
	private void playTrack(int index) {
		// With no playlist the index is not stored anywhere, and the adapter lookup below decides
		// alone whether to play.
		if (playlist != null) {
			// The current index is set before the playlist is handed over, so TRACK_INDEX and the
			// playlist agree.
			playlist.setCurrentIndex(index);
		}

		// Start song
		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		// A null row item or an unbound service stops here, after the playlist's current index has
		// already moved.
		if (item != null && audioService != null) {
			// Send the updated playlist to the player service
			audioService.setPlaylist(playlist);

			// Playback starts only when the service is bound. An unbound service means the click
			// does nothing.
			audioService.clearPending();

			audioService.setPendingPlay(false);
			// Action and target class come from the bound service, so the start intent reaches the
			// same service class through onStartCommand.
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
			// Starting the service as well as binding keeps it running after unbind, until it
			// stops itself or is stopped.
			startService(intent);
			// force player title to refresh
			trackTitleView = null;

			if (!bound) {
				// bindRequested stops onStart from binding a second time while this bind is still
				// pending.
				bindRequested = true;
				// The start intent doubles as the bind intent, with BIND_AUTO_CREATE.
				bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				// trackTitleView was nulled above, so updateSeekBar rewrites the title from the
				// service once the track is prepared.
				updateSeekBar();
			}
		}
	}

	/**
	 * Plays the first track of the list.
	 */
	void playFirstTrack() {
		// Same as tapping row 0, except that listOffset is not added.
		playTrack(0);
	}

	/**
	 * Hands the given playlist to the player service, keeping the player's current track.
	 */
	void syncPlayerPlaylist(Playlist newPlaylist) {
		// Hands newPlaylist to the bound service. If the player already holds a different playlist
		// object, the player's current track is kept.
		if (audioService != null && newPlaylist != null) {
			// The player's own playlist is read before anything changes, so its current index can
			// be carried over.
			Playlist playerPlaylist = audioService.getPlaylist();
			if (playerPlaylist != null) {
				Playlist.checkState();
				// This compares against the activity's own playlist field, not newPlaylist.
				if (!playerPlaylist.isSameInstance((Object) playlist)) {
					if (!playerPlaylist.isSamePlaylist(newPlaylist)) {
						// If the player holds an unrelated playlist, nothing is handed over and
						// the player keeps its own list.
						return;
					}
					// Example: player index 3, whose item still matches the playing item, keeps 3.
					// If item 3 differs and the playing item sits at 5 in newPlaylist, index
					// becomes 5.
					int index = playerPlaylist.getCurrentIndex();
					// The player's index is used unless it is -1 or points at an item other than
					// the one playing. In that case the item is searched for by equality first,
					// then by URI.
					if (index == -1 || !AudioItem.isSame(playerPlaylist.getItem(index), audioService.getCurrentItem())) {
						// Find the player's current item in the new playlist
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								// The URI lookup finds items that do not compare equal to the
								// playing one but share its location.
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							// With no current item, -1 leaves newPlaylist's own index untouched
							// below.
							index = -1;
						}
					}
					// An index of -1 or out of range leaves newPlaylist's own current index as it
					// was.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The player's state is copied whenever it had a playlist, including when it
				// already held this very instance.
				newPlaylist.setPlaybackState(audioService.getPlaybackState());
			}
			// If the player had no playlist, newPlaylist is handed over without any index
			// matching.
			audioService.setPlaylist(newPlaylist);
			// clearPending follows every hand-over, as in playTrack and the play button.
			audioService.clearPending();
		}
	}

	/**
	 * Shows a short toast with the given text.
	 */
	private void showToast(String text) {
		// Null or empty text shows nothing and creates no toast.
		if (text != null && text.length() > 0) {
			// A single Toast is reused, so quick messages replace each other instead of queueing.
			if (toast == null) {
				// Created once with empty text. Later calls only change the text and show it
				// again.
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}

	/**
	 * Return a string for the specified ringtone type.
	 * 
	 * @param ringtoneType
	 *            one of the RingtoneManager constants.
	 * @return The string associated with this type. If the type is bad, throws
	 *         {@code IllegalArgumentException}.
	 */
	private String getTypeLabel(int ringtoneType) {
		// Maps the three RingtoneManager types offered by the context menu to their label strings.
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);
		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.alarm_sound);
		}

		// setRingtone lets this propagate, so any other type ends that call with an exception.
		throw new IllegalArgumentException("Invalid type: " + ringtoneType);
	}

	/**
	 * Sets the <em>total: </em> time text string.
	 * 
	 * @param totalTimeString
	 *            the string to be displayed
	 */
	private void setTotalTime(String totalTimeString) {
		// Looked up lazily and cached. onStop does not clear this field, unlike trackTitleView and
		// seekBar.
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(totalTimeString);
		}
	}

	/**
	 * Sets the current time text string.
	 * 
	 * @param timeString
	 *            the string to be displayed
	 */
	void setCurrentTime(String timeString) {
		// Caching currentTimeView here is also what lets stopBlinking act, since it checks this
		// field.
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(timeString);
		}
	}

	/**
	 * Expands the playlist by launching the {@link Audio158898_PlaylistManager} playlist manager
	 * service intent.
	 */
	void expandPlaylist() {
		// The application context is used so the intent does not hold this activity.
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio158898_PlaylistManager.class);

		// The id string must match the one in onCreate so both paths produce the same playlist
		// identity.
		Playlist p = new PlaylistExpander(this)
			.setFolder("Audio158898/playlist_628928_643747_158898")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setPlayOrder(getShuffleMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();

		// When build returns null, the expand is skipped in favour of the toast and a list redraw.
		if (p != null) {
			// The playlist is handed over statically before startService. The four array resource
			// ids travel as extras.
			Audio158898_PlaylistManager.setCurrentPlaylist(p);
			// These are the same four arrays that onCreate passes to addTracks when the playlist
			// is not expandable.
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158898_track_files);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158898_track_titles);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158898_track_descriptions);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158898_track_types);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158898_playlist.json");
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			// Expansion runs in the manager service. This method returns before the expanded
			// playlist exists.
			startService(intent);
			// The spinner stays up until PlaylistManagerReceiver gets PLAYLIST_EXPANDED or an
			// ERROR_EXPANDING status.
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			// Without a playlist to expand, the list is redrawn from the current playlist instead.
			restoreListState(getListView());
		}
	}

	/**
	 * Sets the text displayed by the <em>title</em> text view.
	 */
	void setTrackTitle(String message) {
		// statusText is stored even when the view is missing, so onSaveInstanceState can restore
		// the title.
		statusText = message;
		// Looked up again after onStop or playTrack have cleared the field.
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(message);
		}
	}

	/**
	 * Convenience method for retrieving a value from shared preferences.
	 */
	RepeatMode getRepeatMode() {
		// The stored preference always wins. A missing key gives OFF, and an unknown stored name
		// makes valueOf throw IllegalArgumentException.
		RepeatMode aReturn = null;

		SharedPreferences preferences = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			// Example: a stored "ALL_TRACKS" returns ALL_TRACKS, whatever the playlist or service
			// currently hold.
			aReturn = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}

		// Reached only when getSharedPreferences returns null. The result is then never null, so
		// switches on it are safe from null.
		if (aReturn == null) {
			if (playlist != null) {
				aReturn = playlist.getRepeatMode();
			} else if (audioService != null) {
				aReturn = audioService.getRepeatMode();
			} else {
				aReturn = RepeatMode.OFF;
			}
		}

		return aReturn;
	}

	/**
	 * Convenience method for retrieving a value from shared preferences.
	 */
	PlayOrder getShuffleMode() {
		PlayOrder aReturn = null;

		SharedPreferences preferences = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			// A missing key gives SEQUENTIAL, and an unknown stored name throws
			// IllegalArgumentException.
			aReturn = PlayOrder.valueOf(preferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}

		// Same fallback order as getRepeatMode: the playlist, then the service, then SEQUENTIAL.
		if (aReturn == null) {
			if (playlist != null) {
				aReturn = playlist.getPlayOrder();
			} else if (audioService != null) {
				aReturn = audioService.getPlayOrder();
			} else {
				aReturn = PlayOrder.SEQUENTIAL;
			}
		}

		return aReturn;
	}

	/**
	 * Saves the position of the list view.
	 */
	private void saveListPosition() {
		// Stores the first visible row and its pixel offset for setSelectionFromTop. Example: row
		// 12 scrolled up by 30 px is saved as index 12, top -30.
		int i = getListView().getFirstVisiblePosition();
		// The first child is the first visible row, since ListView children cover only the rows on
		// screen.
		View v = getListView().getChildAt(0);
		// An empty list has no child, so offset 0 is stored.
		int top = (v == null) ? 0 : v.getTop();

		// getPreferences is private to this activity and separate from the shared AudioActivity
		// file used for the modes.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", i);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					// currentTrack may be -1 when no track is selected, the value the rest of this
					// class treats as none.
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				// commit writes synchronously, so the position is stored before onPause or the
				// refresh action carries on.
				editor.commit();
			}
		}
	}

	/**
	 * Returns true if the player service is playing the current playlist.
	 */
	boolean isPlayingCurrentPlaylist() {
		// Returns false while the service is unbound or no playlist is loaded.
		boolean aReturn = false;

		// Check if we're playing the passed playlist in the audio service
		if (audioService != null && playlist != null) {
			// isSamePlaylist is used here, a different test from the isSameInstance check in
			// syncPlayerPlaylist.
			aReturn = playlist.isSamePlaylist(audioService.getPlaylist());
		}

		return aReturn;
	}

	/**
	 * Stops the current time blinking and shows it again.
	 */
	void stopBlinking() {
		// Does nothing until currentTimeView has been looked up by setCurrentTime.
		if (progressIndicator != null && currentTimeView != null) {
			// Blinking stops before the view is made visible, so the time ends up shown whatever
			// point the blink had reached.
			progressIndicator.stopBlinking();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts the current time blinking.
	 */
	void startBlinking() {
		if (progressIndicator != null) {
			// Runs even before currentTimeView has been looked up, unlike stopBlinking.
			progressIndicator.startBlinking();
		}
	}

	/**
	 * Returns <code>true</code> if the device has telephone service.
	 */
	private boolean hasPhone() {
		// PHONE_TYPE_NONE marks a device with no voice radio, which is the only case reported as
		// having no phone.
		final TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Without a telephony manager, assume phone service.
		return telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Creates the share intent.
	 */
	private Intent createShareIntent() {
		String shareText = "";

		// The service's live title comes first, and a title equal to no_track is ignored. Next
		// comes the playlist's current item, and last the app name, so the shared text is never
		// empty.
		if (audioService != null && audioService.hasCurrentTrack()) {
			// Example: a service text "Song" with a stream item gives listening_to("Song"), a
			// space, then the item's URI.
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				shareText = getString(R.string.listening_to, title);
			}

			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.shouldShowUri()) {
				if (shareText.length() > 0) {
					shareText += " ";
				}
				shareText += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			// buildNowPlayingText already wraps its text in listening_to, so it is not wrapped
			// again here.
			shareText = buildNowPlayingText(playlist.getCurrentItem());
		}

		// Reached when the service has a track but neither a usable title nor a shown URI, or when
		// no track is current in either place.
		if (shareText.length() == 0) {
			// themeId selects which name ActivityHelper reports for this activity.
			String appName = ActivityHelper.getAppName(this, themeId);

			shareText = getString(R.string.listening_to, appName);
		}

		// Setup the menu item
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// EXTRA_TEXT with text/plain lets any plain-text share target accept the message.
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		return shareIntent;
	}

	/**
	 * Displays an indeterminate progress indicator in place of the refresh MenuItem.
	 */
	private void showRefreshProgress() {
		// Before the options menu exists, the request is kept in startProgressPending.
		// onCreateOptionsMenu honours it, and onSaveInstanceState keeps it across recreation.
		if (refreshItem != null) {
			// The spinner layout replaces the refresh icon until hideRefreshProgress clears the
			// action view.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressPending = false;
		} else {
			startProgressPending = true;
		}
	}

	/**
	 * Resets the seek bar and the current time text.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			// Looked up again because onStop clears seekBar.
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		// The time text resets even when no seek bar view exists.
		setCurrentTime("0:00");
	}

	/**
	 * Hides the indeterminate progress indicator in place of the refresh MenuItem.
	 */
	void hideRefreshProgress() {
		if (refreshItem != null) {
			// setActionView(null) brings back the item's normal refresh icon.
			refreshItem.setActionView(null);
		}
		// The pending flag is cleared as well, so a later menu creation does not start the spinner
		// again.
		startProgressPending = false;
	}

	/**
	 * Updates controls according to the state of the media player service.
	 */
	void updateSeekBar() {
		// The seek bar is always looked up again, because onStop clears the seekBar field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		// A missing seek bar view skips every update here, including the play and pause buttons.
		if (seekBar != null) {

			// The bar is enabled only while the service holds this playlist, so dragging cannot
			// seek someone else's track.
			if (audioService != null && isPlayingCurrentPlaylist()) { // Playing
				seekBar.setEnabled(true);

				if (audioService.hasCurrentTrack()) { // Prepared
					// max has to be set before progress or it won't move across
					// the screen.
					seekBar.setMax(audioService.getDuration());

					if (trackTitleView == null) {
						// The title is written only after trackTitleView was reset. Otherwise a
						// title set by a broadcast is kept.
						setTrackTitle(audioService.getNowPlayingText());
					}

					int aPosition = audioService.getPosition();
					// -1 means the position is unknown, so the bar and the text fall back to zero.
					if (aPosition != -1) {
						seekBar.setProgress(aPosition);
						setCurrentTime(TimeFormatter.format(aPosition));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					// A duration of -1 also falls back to 0:00 for the total text, while setMax
					// above took the raw value.
					aPosition = audioService.getDuration();
					if (aPosition != -1) {
						setTotalTime(TimeFormatter.format(aPosition));
					} else {
						setTotalTime("0:00");
					}

					if (audioService.isPlaying()) {
						// start the progress ticker
						seekBar.removeCallbacks(progressRunnable);
						// Removing first keeps a single tick pending, one second out, however
						// often this runs.
						seekBar.postDelayed(progressRunnable, 1000);
					}
				} else { // Not prepared, just reset the position
					// An unprepared track leaves the max, both time texts and the title as they
					// were.
					seekBar.setProgress(0);
				}
				// A fresh listener is attached on every refresh.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this));

				// Buttons are synced only in this branch. With another playlist playing, they keep
				// their current state.
				updatePlayPauseButtons(audioService.isPlaying());
			} else { // Not playing
				// A disabled bar still shows its last progress.
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Launches the playlist manager service to save the playlist.
	 */
	void savePlaylist() {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.action.SAVE", null, this,
			Audio158898_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158898_playlist.json");
		// The playlist is handed over statically before startService, so the manager saves the
		// current list.
		Audio158898_PlaylistManager.setCurrentPlaylist(playlist);
		// Called on PLAYLIST_LOADED and from onStop, each time with the current playlist field.
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
	}

	@Override
	public void onBackPressed() {
		// The helper runs before super, because super.onBackPressed finishes the activity.
		LifecycleHelper.onBackPressed(this);

		super.onBackPressed();
	}

	/**
	 * Handles clicks on the player controls.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();

			// Play button
			if (id == R.id.play) {
				// Unlike playTrack, the play button never binds. With no service, a press does
				// nothing.
				if (audioService != null) {
					// Send the updated playlist to the player service
					audioService.setPlaylist(playlist);
					
					audioService.clearPending();

					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// The start index is the playlist's current index, or 0 with no playlist.
					// PLAYER_TYPE 0 matches the bind intent in onStart.
					intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			}

			// Pause button
			else if (id == R.id.pause) {
				if (audioService != null) {
					// Pause, stop, previous and next send only an action with no index, so pause
					// and stop act on whatever the service is playing.
					Intent intent = new Intent(audioService.getPauseAction(), null, this,
						audioService.getClass());
					startService(intent);
				}
			}

			// Stop button
			else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this,
						audioService.getClass());
					startService(intent);
				}
			}

			// Previous button
			else if (id == R.id.prev) {
				// A true result implies audioService is non-null. When the service holds this
				// playlist, it moves the track. Otherwise only the list selection moves and
				// nothing plays.
				if (isPlayingCurrentPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this,
						audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						// previous only moves the playlist's current index. The adapter refresh
						// shows the new current row.
						playlist.previous();

						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
					}
				}
			}

			// Next button
			else if (id == R.id.next) {
				if (isPlayingCurrentPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this,
						audioService.getClass());
					startService(intent);
				} else {
					// Advance manually within the list.
					if (playlist != null) {
						playlist.next(AdvanceReason.MANUAL);

						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
					}
				}
			}

			// Shuffle mode
			else if (id == R.id.indicator_shuffle_box) {
				PlayOrder mode = getShuffleMode();

				// This only toggles. Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
				if (mode == PlayOrder.SEQUENTIAL) {
					setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}

			// Repeat mode
			else if (id == R.id.indicator_repeat_box) {
				RepeatMode mode = getRepeatMode();

				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF. getRepeatMode never
				// returns null, so the switch cannot throw on null.
				switch (mode) {
				case OFF: {
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				}
				case ONE_TRACK: {
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				}
				case ALL_TRACKS: {
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				}
				}
			}
		}
	}

	/**
	 * Handles context menu selections.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean aReturn = false;

		// The item id carries the list row and the group id carries the action, matching the
		// menu.add calls in onCreateContextMenu.
		if (item.getItemId() != -1) {
			// Offset of the list position into the playlist.
			final int selectedPosition = item.getItemId() + listOffset;

			// Switch the action ID number
			final int action = item.getGroupId();

			switch (action) {
			// Set as ringtone
			case 1: {
				if (ringtoneEnabled) {
					// setRingtone checks storage, the row and, for this type, phone service again.
					setRingtone(selectedPosition, RingtoneManager.TYPE_RINGTONE);
				}
				// Disabled actions still return true, so the selection is not passed on to super.
				aReturn = true;
				break;
			}

			// Set as notification sound
			case 2: {
				if (notificationEnabled) {
					setRingtone(selectedPosition, RingtoneManager.TYPE_NOTIFICATION);
				}
				aReturn = true;
				break;
			}

			// Set as alarm sound
			case 3: {
				if (alarmEnabled) {
					setRingtone(selectedPosition, RingtoneManager.TYPE_ALARM);
				}
				aReturn = true;
				break;
			}

			// Share
			case 4: {
				if (shareEnabled) {
					Intent intent = null;
					if (playlist != null) {
						AudioItem aItem = playlist.getItem(selectedPosition);
						if (aItem != null) {
							String shareText = buildNowPlayingText(aItem);

							if (shareText.length() == 0) {
								String appName = ActivityHelper.getAppName(this, themeId);

								shareText = getString(R.string.listening_to, appName);
							}

							// Setup the menu item
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, shareText);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (intent != null) {
						// ACTION_SEND is started without a chooser, so the system resolves the
						// target itself.
						startActivity(intent);
					}
				}
				aReturn = true;
				break;
			}

			// Track info
			case 6: {
				if (playlist != null) {
					AudioItem aItem = playlist.getItem(selectedPosition);
					if (aItem != null) {
						aItem.getType().isLive();
						pendingTrackInfoItem = aItem;
						// Dialog 3 is the progress dialog. onPrepareDialog starts the metadata
						// fetch for pendingTrackInfoItem.
						showDialog(3);
					}
				}

				aReturn = true;
				break;
			}

			// Download and play
			case 11: {
				if (playlist != null) {
					AudioItem aItem = playlist.getItem(selectedPosition);
					if (aItem != null) {
						// Only cacheable items that are not live streams are downloaded.
						if (aItem.isCacheable() && !aItem.getType().isLive()) {
							if (audioCacheService != null) {
								// A bound cache service is called directly. Otherwise an intent
								// starts it. The third argument and the AUTOPLAY extra both carry
								// the play-after-download choice.
								audioCacheService.download(aItem.getUri(), false, true);
							} else {
								Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
								// Without a bound cache service, the request goes as a DOWNLOAD
								// intent carrying the URI.
								intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", aItem.getUri());
								intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
								startService(intent);
							}
						}
					}
				}
				aReturn = true;
				break;
			}

			// Download without playing
			case 12: {
				if (playlist != null) {
					AudioItem aItem = playlist.getItem(selectedPosition);
					if (aItem != null) {
						if (aItem.isCacheable() && !aItem.getType().isLive()) {
							if (audioCacheService != null) {
								// false as the third argument matches the AUTOPLAY false extra on
								// the intent path.
								audioCacheService.download(aItem.getUri(), false, false);
							} else {
								Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", aItem.getUri());
								intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				aReturn = true;
				break;
			}

			// Cached item
			case 13: {
				if (playlist != null && audioCacheService != null) {
					AudioItem aItem = playlist.getItem(selectedPosition);
					if (aItem != null) {
						// Cancelling needs a bound cache service. With none, nothing is sent.
						audioCacheService.cancelDownload(aItem.getUri());
					}
				}
				aReturn = true;
				break;
			}

			// Play
			case 14: {
				// Same as tapping the row: playTrack with the offset position.
				playTrack(selectedPosition);
				aReturn = true;
				break;
			}

			// Play
			case 15: {
				playTrack(selectedPosition);
				aReturn = true;
				break;
			}

			// Pause the selected track if it is the current one
			case 16: {
				boolean playing = false;
				if (audioService != null && playlist != null) {
					// Acts only when the selected row is the current track of the playlist the
					// service is playing.
					playing = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(selectedPosition);
				}

				if (playing) {
					// Pending play is cleared before pausing, the same pair of calls playTrack
					// makes before starting.
					audioService.clearPending();
					audioService.setPendingPlay(false);
					
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
				aReturn = true;
				break;
			}

			// Stop the selected track if it is the current one
			case 17: {
				boolean playing = false;
				if (audioService != null && playlist != null) {
					playing = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(selectedPosition);
				}

				if (playing) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
					
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
				aReturn = true;
				break;
			}

			// Reset cache entry
			case 18: {
				if (audioService != null && playlist != null) {
					boolean refreshListItems = false;
					boolean playing = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(selectedPosition);

					if (playing) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						// The playing track is rewound to 0 as well as having its cache entry
						// reset.
						audioService.seekTo(0);

						if (audioCacheService != null) {
							// The cache entry is addressed by the row's URI taken from the
							// playlist.
							audioCacheService.setProgress(playlist.getUri(selectedPosition), 0);
						}
						refreshListItems = true;
					} else {
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getUri(selectedPosition), 0);
							// The list is redrawn only when a cache entry was actually reset.
							refreshListItems = true;
						}
					}

					if (refreshListItems) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				aReturn = true;
				break;
			}

			// Remove from cache
			case 19: {
				if (playlist != null) {
					AudioItem aItem = playlist.getItem(selectedPosition);
					if (aItem != null) {
						if (audioCacheService != null) {
							// A bound cache service deletes directly. Otherwise a DELETE intent
							// starts it with the URI.
							audioCacheService.deleteItem(aItem.getUri());
						} else {
							Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null,
								getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", aItem.getUri());
							startService(intent);
						}
					}
				}
				aReturn = true;
				break;
			}
			}
		}

		if (!aReturn) {
			// Reached only for item id -1 or a group id not listed above.
			aReturn = super.onContextItemSelected(item);
		}

		return aReturn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set up view
		super.onCreate(savedInstanceState);
		// audio_list must contain the music_controls stub and the ids looked up below.
		setContentView(R.layout.audio_list);

		final ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			// The stub gets its layout in code, which has to happen before inflate.
			stub.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated layout keeps its own root id.
			stub.setInflatedId(View.NO_ID);
			View inflated = stub.inflate();
			if (inflated == null) {
				// If inflation gives nothing, the stub is hidden. Each findViewById below then
				// returns null and its setup is skipped.
				stub.setVisibility(View.GONE);
			} else {
				TextView mLine1 = (TextView) inflated.findViewById(R.id.track_title);
				if (mLine1 != null) {
					// If the colour does not parse, the layout's own colour is kept.
					try {
						mLine1.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}

		// Configure play button
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			// One listener, this activity, handles every control click by view id in onClick.
			playButton.setOnClickListener(this);
		}

		// Configure pause button
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		// Configure previous button
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		// Configure next button
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		// Configure shuffle indicator
		View indicator = findViewById(R.id.indicator_shuffle_box);
		if (indicator != null) {
			indicator.setOnClickListener(this);
		}

		// Configure repeat indicator
		indicator = findViewById(R.id.indicator_repeat_box);
		if (indicator != null) {
			indicator.setOnClickListener(this);
		}

		// Configure the action bar.
		if (themeId == -1)
			themeId = ActivityHelper.getThemeId((Context) this);
		// themeId is read here only if not already set, and is reused for the action bar in
		// onStart and for the app name in share text.
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, actionBar, themeId);
		}

		final ListView lv = getListView();
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(lv);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			// The background is loaded through ImageLoader and released in onDestroy.
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158898_background_image);
		}

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			// Alpha 0x7F is 127 of 255, about 50%, over the grey 0x333333.
			int color = 0x7F333333; // 50%
			frosting.setBackgroundColor(color);
		}

		// Restore preferences specific to this activity
		boolean trackInfoPending = false;
		// On a fresh start none of these fields are restored, and all keep their defaults.
		if (savedInstanceState != null) {
			// trackInfoPending is set when a fetch was running or the dialog was showing. It
			// selects a max age of 0 below.
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			lastBad7Html = savedInstanceState.getString("LastBad7Html");
			final String lastBadLog = "got mLastBad7Html: " + lastBad7Html;

			// Determine if the info dialog was being prepared or shown.
			pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// A saved GettingTrackInfo item means a fetch was cut off. The item is kept in
			// pendingTrackInfoItem.
			if (pendingTrackInfoItem != null) {
				trackInfoPending = true;
			} else if (showingTrackInfo) {
				trackInfoPending = true;
			}

			// Restore saved track info values
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoNote = savedInstanceState.getString("TrackInfoDescription");

			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				// The saved title is shown at once, and later broadcasts replace it.
				setTrackTitle(statusText);
			}

			// Restored before the options menu is created, so a spinner requested before
			// recreation starts in the new menu.
			startProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");

			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// If this isn't a configuration change, this is the first load.
		firstLoad = savedInstanceState == null ? true : false;

		// Load the playlist unless the playlist manager already handles it.
		if (!Audio158898_PlaylistManager.isLoadingOrExpanding(this)) {

			// Expandability is decided from the types and files arrays alone.
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio158898_track_types,
				R.array.Audio158898_track_files);

			if (playlistExpandable) {
				// needRefreshAction makes onCreateOptionsMenu keep the refresh item for this
				// playlist.
				needRefreshAction = true;

				// 86400000 = 24 * 60 * 60 * 1000 (1 day in milliseconds)
				long maxAge = (!showingTrackInfo && !trackInfoPending) ? 86400000L : 0L;
				loadPlaylist(maxAge);
			} else {
				// Build the playlist from the track arrays.
				playlist = new PlaylistExpander(this)
					.setFolder("Audio158898/playlist_628928_643747_158898")
					.addTracks(this, R.array.Audio158898_track_files,
						R.array.Audio158898_track_titles, R.array.Audio158898_track_descriptions, R.array.Audio158898_track_types)
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlayOrder(getShuffleMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();

				// audioService is still null here, since binding starts in onStart, so the
				// autoplay check in restoreListState does not run yet.
				restoreListState(lv);
			}
		} else {
			// On recreation these flags were already restored from the bundle.
			if (savedInstanceState == null) {
				// A fresh start while the manager is busy still needs these flags, and there is no
				// bundle to supply them.
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio158898_track_types,
					R.array.Audio158898_track_files);
				needRefreshAction = playlistExpandable;
			}

			// Show progress while the playlist manager is expanding.
			if (Audio158898_PlaylistManager.isExpanding(this)) {
				// The spinner matches a manager that is still expanding. PlaylistManagerReceiver
				// hides it on PLAYLIST_EXPANDED or an ERROR_EXPANDING status.
				showRefreshProgress();
			}
		}

		// Set the volume control stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// contentLayout is cast to LinearLayout, so the layout has to declare it as one.
		LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

		ActivityHelper2.init(this);

		// Remember the current display rotation.
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			// getRotation returns one of the Surface.ROTATION_* constants.
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Creates context menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast relies on the menu coming from the ListView registered in onCreate.
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Offset of the list position into the playlist.
		final int selectedPosition = adapterMenuInfo.position + listOffset;

		if (playlist != null) {
			// An invalid position adds no items, so the menu stays empty.
			if (playlist.isValidIndex(selectedPosition)) {
				// Item ids hold the raw list position, and onContextItemSelected adds listOffset
				// back.
				AudioItem currentItem = playlist.getItem(selectedPosition);
				if (currentItem != null) {
					// Context menu heading
					menu.setHeaderTitle(currentItem.getTitle());

					// Track info
					menu.add(6, adapterMenuInfo.position, 0, R.string.audio_context_menu_track_info);
				} else {
					// Without an item, the generic title is used and no track info entry is added.
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}

				// Set as ringtone
				if (ringtoneEnabled && hasPhone()) {
					// The ringtone entry is offered only on devices with phone service, matching
					// setRingtone.
					menu.add(1, adapterMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
				}

				// Set as notification sound
				if (notificationEnabled) {
					// Notification and alarm entries need no phone check.
					menu.add(2, adapterMenuInfo.position, 0,
						R.string.audio_context_menu_notification_sound);
				}

				// Set as alarm sound
				if (alarmEnabled) {
					menu.add(3, adapterMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
				}

				// Share
				if (shareEnabled) {
					menu.add(4, adapterMenuInfo.position, 0, R.string.audio_context_menu_share);
				}
			}
		}
	}

	/**
	 * Callback used to create dialogs that are managed.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		String dialogMessage;
		// Ids 0, 2 and 3 must match the showDialog calls and onPrepareDialog. A managed dialog is
		// created once and then prepared on every show.
		switch (id) {
		case 0:
			// Dialog 0 is built entirely by AboutDialogBuilder.
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		case 2: {
			LayoutInflater inflater = LayoutInflater.from(this);
			// trackInfoView is kept so onPrepareDialog can fill it and onSaveInstanceState can
			// read its scroll position.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new LoadDialogClickListener(this))
				.setOnCancelListener(new LoadDialogCancelListener(this))
				.create();
			break;
		}
		case 3:
			dialogMessage = this.getString(R.string.getting_track_info);
			// Indeterminate, since the fetch reports no progress. Cancelling runs
			// LoadTaskCancelListener.
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(dialogMessage);
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setOnCancelListener(new LoadTaskCancelListener(this));
			break;
		default:
			// Other ids go to the framework default, which returns null for ids it does not know.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Create the options menus
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Share menu
		MenuInflater inflater = getSupportMenuInflater();
		// The share item comes first, and default_options_menu adds its items after it.
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				// The cast requires the share item in the menu resource to declare
				// ShareActionProvider as its provider.
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem
						.getActionProvider();
				if (shareActionProvider != null) {
					// Share history is kept in this file so the provider can rank recent targets.
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					// The share text is fixed when the menu is created and reflects the state at
					// that moment.
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			// With sharing off, the item is removed before the default items are added.
			menu.removeItem(R.id.share);
		}

		// Default items menu
		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item exists only for expandable playlists. A spinner requested before this
		// point is started now.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);

			// If we posted the request, go ahead and honor it.
			if (startProgressPending) {
				showRefreshProgress();
			}
		} else {
			// refreshItem is cleared, so later show and hide calls only touch the pending flag.
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Destroys the activity.
	 */
	@Override
	protected void onDestroy() {
		// LifecycleHelper runs while the activity is still alive, before super.onDestroy.
		LifecycleHelper.onDestroy(this);

		super.onDestroy();

		if (metadataTask != null) {
			// cancel(true) may interrupt the running fetch. The reference is dropped so the
			// finished task is not kept.
			metadataTask.cancel(true);
			metadataTask = null;
		}
		pendingTrackInfoItem = null;
		// Cleared so the destroyed activity no longer holds the service object.
		audioService = null;

		if (backgroundImage != null) {
			// Both the drawable and the background are cleared, so the view no longer references
			// the image loaded in onCreate.
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * React to user selecting a song from the list.
	 */
	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		// Only play valid playlist positions.
		int index = position + listOffset;
		// Negative indexes are ignored. Nothing here checks the upper bound before playTrack.
		if (index >= 0) {

			// Play the track when the user clicks on the row
			playTrack(index);

		}
		// super runs after playback has been requested.
		super.onListItemClick(lv, v, position, id);
	}

	/**
	 * React to user selecting options menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean wasHandled = false;

		// Switch based on the menu id.
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null, this,
					audioService.getClass());
				startService(intent);
			}
			wasHandled = true;
			break;
		case R.id.refresh:
			// The position is saved first so the list can return to it once the expanded playlist
			// arrives.
			saveListPosition();
			// expandPlaylist also shows the refresh spinner, or sets it pending.
			expandPlaylist();
			wasHandled = true;
			break;
		case R.id.share:
			// A new share intent is built now, so the text reflects the current track rather than
			// the one current when the menu was created.
			startActivity(createShareIntent());
			wasHandled = true;
			break;
		// Shuffle modes
		case R.id.shuffle_mode_on: {
			// wasHandled stays false for shuffle items, so ActivityHelper.handleMenuItem and super
			// also see them.
			setShuffleMode(PlayOrder.SHUFFLE, null);
			break;
		}
		case R.id.shuffle_mode_off: {
			setShuffleMode(PlayOrder.SEQUENTIAL, null);
			break;
		}

		// Repeat mode
		case R.id.repeat_mode_off: {
			// Repeat changes from the menu count as handled only when a playlist is loaded.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				wasHandled = true;
			}
			break;
		}
		case R.id.repeat_mode_single: {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				wasHandled = true;
			}
			break;
		}
		case R.id.repeat_mode_all: {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				wasHandled = true;
			}
			break;
		}

		// Go to current track
		case R.id.goto_current_track: {
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				// Example: current index 7 with listOffset 0 selects row 7. The offset is
				// subtracted because rows are playlist indexes minus listOffset.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			wasHandled = true;
			break;
		}
		}

		// If the activity didn't handle the menu item, pass it on.
		return wasHandled || ActivityHelper.handleMenuItem(this, item)
				|| super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the list position when the activity pauses.
	 */
	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);

		super.onPause();

		// Saved on every pause, so restoreListState can bring the list back to this row.
		saveListPosition();

		// Cleared here after onRetainNonConfigurationInstance set it.
		configChanging = false;
	}

	/**
	 * Handles preparation of dialogs that are managed.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Dialog 2 shows each section only when its text is non-empty, hiding heading, divider and
		// text together.
		if (id == 2) {
			// Filled only while showingTrackInfo is set. Otherwise the view keeps whatever it
			// showed before.
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView aaTitle = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (aaTitle != null) {
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							aaTitle.setText(trackInfoTitle);
						} else {
							// An empty title shows track_has_no_title rather than a blank line.
							aaTitle.setText(getString(R.string.track_has_no_title));
						}
					}

					View heading = trackInfoView.findViewById(R.id.artist_heading);
					View line = trackInfoView.findViewById(R.id.artist_line);
					TextView text = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (heading != null)
							heading.setVisibility(View.VISIBLE);
						if (line != null)
							line.setVisibility(View.VISIBLE);
						if (text != null) {
							text.setText(trackInfoArtist);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null)
							heading.setVisibility(View.GONE);
						if (line != null)
							line.setVisibility(View.GONE);
						if (text != null)
							text.setVisibility(View.GONE);
					}

					heading = trackInfoView.findViewById(R.id.album_heading);
					line = trackInfoView.findViewById(R.id.album_line);
					text = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (heading != null)
							heading.setVisibility(View.VISIBLE);
						if (line != null)
							line.setVisibility(View.VISIBLE);
						if (text != null) {
							text.setText(trackInfoAlbum);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null)
							heading.setVisibility(View.GONE);
						if (line != null)
							line.setVisibility(View.GONE);
						if (text != null)
							text.setVisibility(View.GONE);
					}

					heading = trackInfoView.findViewById(R.id.year_heading);
					line = trackInfoView.findViewById(R.id.year_line);
					text = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (heading != null)
							heading.setVisibility(View.VISIBLE);
						if (line != null)
							line.setVisibility(View.VISIBLE);
						if (text != null) {
							text.setText(trackInfoYear);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null)
							heading.setVisibility(View.GONE);
						if (line != null)
							line.setVisibility(View.GONE);
						if (text != null)
							text.setVisibility(View.GONE);
					}

					heading = trackInfoView.findViewById(R.id.shoutcast_heading);
					line = trackInfoView.findViewById(R.id.shoutcast_line);
					text = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (heading != null)
							heading.setVisibility(View.VISIBLE);
						if (line != null)
							line.setVisibility(View.VISIBLE);
						if (text != null) {
							text.setText(trackInfoShoutcast);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null)
							heading.setVisibility(View.GONE);
						if (line != null)
							line.setVisibility(View.GONE);
						if (text != null)
							text.setVisibility(View.GONE);
					}

					heading = trackInfoView.findViewById(R.id.description_heading);
					line = trackInfoView.findViewById(R.id.description_line);
					text = (TextView) trackInfoView.findViewById(R.id.description_text);
					if (trackInfoNote != null && trackInfoNote.length() > 0) {
						if (heading != null)
							heading.setVisibility(View.VISIBLE);
						if (line != null)
							line.setVisibility(View.VISIBLE);
						if (text != null) {
							text.setText(trackInfoNote);
							text.setVisibility(View.VISIBLE);

							// The saved scroll position is applied only in this branch, when a
							// description is present.
							final ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
							if (sv != null) {
								// Posting waits until the scroll view is laid out, so the saved
								// trackInfoScrollY can apply.
								sv.post(new ScrollToPositionRunnable4(this, sv));
							}
						}
					} else {
						if (heading != null)
							heading.setVisibility(View.GONE);
						if (line != null)
							line.setVisibility(View.GONE);
						if (text != null)
							text.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			final AudioItem item = pendingTrackInfoItem;
			if (item != null) {
				// Live streams go through MetadataFetchTask. Other items go through
				// MetadataLoadTask for assets or StreamMetadataTask otherwise.
				if (item.getType().isLive()) {
					// Metadata is fetched only when the stream URI differs from lastBad7Html.
					// Otherwise the dialog gets empty metadata at once.
					if (isNewTrack(item.getUri())) {
						// Reassigned from the local copy, so the field stays set while the task
						// runs.
						pendingTrackInfoItem = item;

						DownloadCallback2 runnable = new DownloadCallback2(this, item);
						MetadataFetchTask trackTask = new MetadataFetchTask(runnable);
						metadataTask = trackTask;
						// The stream URI is the only argument, and DownloadCallback2 receives the
						// result for this item.
						trackTask.execute(new String[] { item.getUri() });
					} else {
						// loadTrackInfo gets the shared empty instance, which setTrackInfo
						// recognizes by reference.
						loadTrackInfo(item, StreamMetadata.empty());
					}
				} else {
					pendingTrackInfoItem = item;

					final TrackInfoLoadedHandler runnable = new TrackInfoLoadedHandler(this, item);

					if (item.isAsset()) {
						// Built-in assets are read through an asset file descriptor.
						MetadataLoadTask assetTask = new MetadataLoadTask(runnable);
						metadataTask = assetTask;
						try {
							// The item URI is taken as a path under the assets root and is
							// prefixed with the folder below.
							String file = item.getUri();

							// If the folder is non-empty, build the path
							String folder = playlist != null ? playlist.getFolder() : "Audio158898/playlist_628928_643747_158898";
							// Example: folder "audio" and file "a.mp3" give "audio/a.mp3".
							if (folder != null && !"".equals(folder)) {
								StringBuilder sb = new StringBuilder();
								sb.append(folder);
								sb.append("/");
								sb.append(file);
								file = sb.toString();
							}

							// openFd throws IOException when the asset is missing or stored
							// compressed.
							assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(file) });
						} catch (IOException e) {
							// The trace is printed, and the dialog is finished through
							// TrackReadyRunnable, which gets no metadata argument.
							e.printStackTrace();
							// On failure all pending state is cleared before posting
							// TrackReadyRunnable, so no fetch stays recorded.
							metadataTask = null;

							// Reset immediately
							pendingTrackInfoItem = null;

							if (handler != null) {
								handler.post(new TrackReadyRunnable(this, item));
							}
						}
					} else {
						// Items that are neither assets nor live streams are read from their URI.
						StreamMetadataTask fileTask = new StreamMetadataTask(runnable);
						metadataTask = fileTask;
						fileTask.execute(new String[] { item.getUri() });
					}
				}
			} else {
				if (handler != null) {
					// Posted rather than shown directly, so the toast comes after dialog
					// preparation.
					handler.post(new TrackInfoErrorRunnable3(this));
				}
			}
		}
	}

	/**
	 * Update UI before the menu is opened.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Set shuffle submenu
		final MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenuItem != null) {
			SubMenu subMenu = shuffleMenuItem.getSubMenu();
			if (subMenu != null) {
				// Marks the checked entry from the stored mode each time the menu opens.
				int mode = getShuffleMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
					: R.id.shuffle_mode_on;
				MenuItem item = subMenu.findItem(mode);
				if (item != null) {
					// Only the matching entry is checked, each time the menu opens.
					item.setChecked(true);
				}
			}
		}

		// Set repeat submenu
		final MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
		if (repeatMenuItem != null) {
			SubMenu subMenu = repeatMenuItem.getSubMenu();
			if (subMenu != null) {
				RepeatMode repeatMode = getRepeatMode();

				int mode;
				switch (repeatMode) {
				case OFF:
					mode = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					mode = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					mode = R.id.repeat_mode_all;
					break;
				default:
					// Any other mode checks the repeat-off entry.
					mode = R.id.repeat_mode_off;
				}

				MenuItem item = subMenu.findItem(mode);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Returning from stop re-reads the manager's status. An expanded playlist is expanded
		// again, and a saved one is loaded with a one-day limit.
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			// Statuses other than EXPANDED and SAVED leave the current list as it is.
			PlaylistStatus status = Audio158898_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restore list position
		listState = savedInstanceState.getParcelable("listState");
	}

	/**
	 * Restore the ListView from its previously saved state.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Restore list position.
		if (listState != null) {
			// Applied once and then cleared, so a later resume without a new save does not jump
			// back.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The framework calls this only when recreating the activity for a configuration change.
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Save list position
		listState = getListView().onSaveInstanceState();
		// The field is set too, so onResume reapplies it if the activity resumes without being
		// recreated.
		savedInstanceState.putParcelable("listState", listState);

		// Store whether we were getting track info during interruption
		if (pendingTrackInfoItem != null) {
			// Stored only while a fetch is pending. Its presence in onCreate marks the fetch as
			// interrupted.
			savedInstanceState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
		// Written even when null, and onCreate then reads null back.
		savedInstanceState.putString("LastBad7Html", lastBad7Html);
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// If the track info dialog is up, save its scroll position.
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View sv = trackInfoView.findViewById(R.id.scrollview);
				if (sv != null) {
					// The scroll position is saved only while the dialog shows. onCreate otherwise
					// reads the default of 0.
					trackInfoScrollY = sv.getScrollY();
					savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}

		// Save track info data
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoNote);

		// Save whether the refresh was holding off until action bar was ready
		savedInstanceState.putBoolean("StartProgressWhenActionReady", startProgressPending);

		// Save the need to refresh the action bar for this activity
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);

		// Other prefs specific to this activity
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		// Store the status text
		savedInstanceState.putString("StatusText", statusText);
	}

	/**
	 * Binds to the player service and registers the broadcast receivers.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// LifecycleHelper runs right after super, before any service is bound.
		LifecycleHelper.onStart(this);

		// The action bar is updated on every start with the theme chosen in onCreate.
		ActivityHelper.updateActionBar(getSupportActionBar(), themeId);

		playerType = PodcastPreferences.getPlayerType(this);

		// Binds once. bindRequested is cleared only in onStop after an unbind, so a pending bind
		// is not repeated.
		if (!bound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
			// PLAYER_TYPE 0 is the same value the play button sends.
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		}
		if (!playerReady) {
			// playerReady guards this bind. onStop unbinds fallbackConnection only when
			// playerReady is set.
			bindService(new Intent(this, AudioCacheService.class), fallbackConnection, BIND_AUTO_CREATE);
		}

		// Set up intent receivers: audio service
		if (audioServiceReceiver == null) {
			IntentFilter audioIntentFilter = new IntentFilter(
				"com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			audioIntentFilter
				.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioIntentFilter
				.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			audioIntentFilter
				.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			audioIntentFilter
				.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			// Broadcasts without categories still match. The category only admits intents that
			// carry DEFAULT.
			audioIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio158898$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				// Registered without a handler, so onReceive runs on the main thread.
				registerReceiver(audioServiceReceiver, audioIntentFilter);
			}
		}

		// Set up intent receivers: set ringtone
		if (setRingtoneReceiver == null) {
			IntentFilter setRingtoneIntentFilter = new IntentFilter(
				"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			setRingtoneIntentFilter
				.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			setRingtoneIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio158898$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, setRingtoneIntentFilter);
			}
		}

		// Set up intent receivers: playlist manager
		if (playlistManagerReceiver == null) {
			IntentFilter playlistManagerIntentFilter = new IntentFilter(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistManagerIntentFilter
				.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistManagerIntentFilter
				.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistManagerIntentFilter
				.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistManagerIntentFilter
				.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.broadcast.ERROR");
			playlistManagerIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			// PLAYLIST_SAVED is in the filter, but the receiver changes nothing for it.
			playlistManagerReceiver = new Audio158898$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver,
					playlistManagerIntentFilter);
			}
		}

		// audioService may still be null until the connection callback, in which case the bar is
		// disabled.
		updateSeekBar();
	}

	/**
	 * Called when the activity is no longer shown. Saves the playlist, unbinds from the player
	 * service and unregisters the receivers.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// Skipped while a save is already running, so two saves of the same file do not overlap.
		if (playlistExpandable && !Audio158898_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (playlistLoadTask != null) {
			// Any running cache sync pass is cancelled, and restoreListState starts a new one
			// later.
			playlistLoadTask.cancel(true);
			playlistLoadTask = null;
		}

		// Only a completed bind is undone. The flags are reset so the next onStart binds again.
		if (bound) {
			// A bind requested but never connected is not unbound here, since bound is still
			// false.
			this.unbindService(serviceConnection);
			bound = false;
			bindRequested = false;
		}
		if (playerReady) {
			this.unbindService(fallbackConnection);
			playerReady = false;
		}

		if (audioServiceReceiver != null) {
			// Receivers are unregistered and nulled, so onStart's null checks register new ones
			// next time.
			this.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			this.unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			this.unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Views are cleared so the next updates look them up again.
		trackTitleView = null;
		seekBar = null;

		// This also drops a deferred spinner request.
		hideRefreshProgress();

		// LifecycleHelper.onStop runs last, after every unbind and unregister.
		LifecycleHelper.onStop(this);
	}

	/**
	 * Overridden with an empty body, so nothing extra runs when the user leaves the activity.
	 */
	@Override
	protected void onUserLeaveHint() {
	}
}
