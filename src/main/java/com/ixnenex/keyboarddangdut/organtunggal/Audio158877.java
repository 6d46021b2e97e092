/*
 * Shows a list of audio tracks and drives playback through a bound AudioService, with downloads
 * handled by an AudioCacheService, keeping the play and pause buttons, seek bar, title and mode
 * indicators in step with them. The playlist is either built directly from resource arrays or,
 * when it is expandable, requested from Audio158877_PlaylistManager through LOAD, EXPAND and SAVE
 * intents. Results come back as broadcasts to PlaylistManagerReceiver, which swaps in the new list
 * and hands it to the service through syncServicePlaylist. Services are bound and receivers
 * registered in onStart and released in onStop, so audioService and cacheService can be null at
 * any moment and nearly every path checks them. Shuffle and repeat modes persist in a shared
 * preferences file, while scroll position and track info dialog state survive restarts through
 * activity preferences and the instance bundle.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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

/**
 * The activity is its own click listener: onCreate attaches it to play, pause, prev, next and the
 * shuffle and repeat boxes, and onClick dispatches on the view id. Adapter rows map to playlist
 * indexes by adding listOffset, in item clicks, in the context menu and, subtracted, in
 * goto_current_track.
 */
public class Audio158877 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog. They
	 * must stay distinct from each other.
	 */
	private final static int ABOUT_DIALOG = 0;
	private final static int TRACKINFO_DIALOG = 2;
	private final static int LOADING_DIALOG = 3;

	/**
	 * Context menu group ids. onContextItemSelected picks the action from the group id alone, so
	 * every value here must be distinct.
	 */
	private final static int CONTEXT_MENU_RINGTONE = 1;
	private final static int CONTEXT_MENU_NOTIFICATION = 2;
	private final static int CONTEXT_MENU_ALARM_CLOCK = 3;
	private final static int CONTEXT_MENU_SHARE = 4;
	private final static int CONTEXT_MENU_TRACK_INFO = 6;
	private final static int CONTEXT_MENU_ADD_TO_CACHE_AND_PLAY = 11;
	private final static int CONTEXT_MENU_ADD_TO_CACHE = 12;
	private final static int CONTEXT_MENU_REMOVE_FROM_CACHE = 13;
	private final static int CONTEXT_MENU_PLAY_FROM_SD_CARD = 14;
	private final static int CONTEXT_MENU_PLAY_FROM_INTERNET = 15;
	private final static int CONTEXT_MENU_PAUSE = 16;
	private final static int CONTEXT_MENU_STOP = 17;
	private final static int CONTEXT_MENU_REMOVE = 18;
	private final static int CONTEXT_MENU_DELETE_FROM_CACHE = 19;

	/**
	 * Each flag gates both the context menu entry in onCreateContextMenu and its handling in
	 * onContextItemSelected. shareMenuEnabled instead decides whether the action bar share item is
	 * kept.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	boolean blinkShowNext = false;
	/**
	 * Keys in the shared "AudioActivity" preferences file. Their values are enum names written by
	 * setShuffleMode and setRepeatMode and parsed with valueOf.
	 */
	private final static String PLAYLIST_MODE = "PLAYLIST_MODE";
	private final static String REPEAT_MODE = "REPEAT_MODE";
	static boolean autoPlayEnabledFlag = true;
	/**
	 * Consulted once in onCreate, with the tag "list", to decide whether the action bar home
	 * button acts as up.
	 */
	private static HomeUpPolicy sHelper = new HomeUpPolicy();

	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	boolean cacheServiceBound;
	/**
	 * Null whenever no cache service is connected. Cache actions in the context menu fall back to
	 * sending intents to AudioCacheService when it is null, and isCached returns false.
	 */
	AudioCacheService cacheService;
	/**
	 * Bound in onStart and unbound in onStop together with audioConnection, under the same bound
	 * flag.
	 */
	private ServiceConnection cacheConnection = new CacheServiceConnection158877(this);

	/**
	 * -1 means the theme index has not been read yet. onCreate reads it.
	 */
	int themeIndex = -1;

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread after the current call returns.
	 */
	private final Handler handler = new Handler();

	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;

	AudioService audioService;
	/**
	 * bindRequested is set as soon as bindService is called, so onStart does not bind twice while
	 * a connection is still pending. onStop clears both flags, but only when audioServiceBound is
	 * true.
	 */
	boolean audioServiceBound = false;
	private boolean bindRequested = false;

	/**
	 * Inflated in onCreateDialog for the track info dialog. onPrepareDialog fills its views and
	 * onSaveInstanceState reads its scroll offset from it.
	 */
	private View trackInfoView;
	/**
	 * The track whose information is being looked up. The context menu sets it before showing the
	 * loading dialog, and showTrackInfo, onDestroy and a failed asset open clear it.
	 */
	AudioItem pendingItem;
	boolean infoDialogShowing;
	/**
	 * Filled by setTrackInfo, rendered section by section in onPrepareDialog, and carried across
	 * recreation under the TrackInfo* bundle keys. infoComment is saved as TrackInfoShoutcast and
	 * infoUrl as TrackInfoDescription.
	 */
	String infoTitle;
	String infoAlbum;
	String infoArtist;
	String infoYear;
	String infoComment;
	String infoUrl;
	/**
	 * Scroll offset of the track info dialog, saved under TrackInfoScrollY and restored after
	 * layout through a posted runnable.
	 */
	int savedScrollY;

	/**
	 * Null until a playlist is built in onCreate or delivered by a PLAYLIST_LOADED or
	 * PLAYLIST_EXPANDED broadcast.
	 */
	Playlist playlist;

	/**
	 * When true, the next updateListView that has both a playlist and a service may start track 0,
	 * and then clears the flag.
	 */
	boolean resumePending;

	/**
	 * Blinks the current time while playback is paused. The audio receiver starts it on Paused and
	 * stops it on Preparing, Stopped and Playing.
	 */
	LoadingIndicator progressTimer = new LoadingIndicator(new BlinkRunnable158877(this));

	/**
	 * onStop sets this to null and updateSeekBar looks it up again, so the receivers check it
	 * before use.
	 */
	SeekBar seekBar;
	/**
	 * The current time view, found lazily by setTimeText and also made visible again when blinking
	 * stops.
	 */
	TextView blinkView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	/**
	 * The last text passed to setTrackTitle. It is saved under StatusText and compared with the
	 * no_track string to decide whether stopping clears the title.
	 */
	String statusText;

	/**
	 * Each receiver is non-null exactly while it is registered, between onStart and onStop.
	 */
	private PlaylistManagerReceiver playlistReceiver;
	private AudioServiceReceiver audioReceiver;
	private SetRingtoneReceiver ringtoneReceiver;

	/**
	 * Set only when the options menu keeps the refresh item. While it is null, progress requests
	 * are held in showProgress.
	 */
	private MenuItem refreshItem;

	/**
	 * Saved as StartProgressWhenActionReady, so a pending progress request survives recreation and
	 * is applied when the menu is built.
	 */
	private boolean showProgress;
	/**
	 * The running metadata lookup, kept so onDestroy can cancel it.
	 */
	TrackInfoTask infoTask;
	PlaylistLoader pendingLoader;
	/**
	 * volatile so a write made on one thread is seen by reads on another.
	 */
	volatile String failedTrackId;
	private CacheRefreshTask loadTask;

	/**
	 * Restored in onRestoreInstanceState, applied once in onResume and then cleared.
	 */
	private Parcelable listState;
	/**
	 * Added to an adapter row to get a playlist index. With an offset of 0, row 3 is playlist
	 * index 3.
	 */
	private int listOffset;
	/**
	 * playlistExpandable decides whether the list comes from the playlist manager, and
	 * needRefreshAction whether the refresh menu item is kept. Both are saved in the instance
	 * bundle.
	 */
	private boolean playlistExpandable;
	private boolean needRefreshAction;
	private boolean retainingConfig;

	/**
	 * A single Toast reused by showToast.
	 */
	private Toast toast = null;

	/**
	 * Stays -1 until onCreate reads the display.
	 */
	private int lastRotation = -1;

	/**
	 * Posted on the seek bar by updateSeekBar with a 1000 ms delay while the service plays.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable158877(this);

	private ServiceConnection audioConnection = new PlaybackServiceConnection158877(this);

	/**
	 * Create a description of the supplied track for sharing.
	 * 
	 * @param item
	 *            The track for which we want a description.
	 * @return A string describing the track.
	 */
	private String formatTrackLabel(AudioItem item) {
		// Stays empty for a null item, so a null item still yields the listening_to text around an
		// empty label.
		String format = "";

		if (item != null) {
			format = item.getTitle();

			// A null or empty title falls back to the location alone, with no parentheses.
			if ((format != null) && (format.length() > 0)) {
				String artist;
				String album;
				String year;
				boolean hasArtist;
				boolean hasAlbum;
				boolean hasYear;

				artist = item.getArtist();
				album = item.getAlbum();
				year = item.getYear();

				// Null and empty values count the same, so an empty artist adds no stray comma.
				hasArtist = ((artist != null) && (artist.length() > 0));
				hasAlbum = ((album != null) && (album.length() > 0));
				hasYear = ((year != null) && (year.length() > 0));

				// Example: title "Song", artist "A", year "2001" gives "Song (A, 2001)". With only
				// an album it gives "Song (Album)".
				if (hasArtist || hasAlbum || hasYear) {
					format = format + " (";
					if (hasArtist) {
						format = format + artist;
						if (hasAlbum) {
							format = format + ", " + album;
						}
						if (hasYear) {
							format = format + ", " + year;
						}
					} else if (hasAlbum) {
						format = format + album;
						if (hasYear) {
							format = format + ", " + year;
						}
					} else if (hasYear) {
						format = format + year;
					}
					format = format + ")";
				}

				// The location follows after a space, as in "Song (A) loc".
				if (item.shouldShowUri()) {
					if (format.length() > 0) {
						format = format + " ";
					}
					format = format + item.getUri();
				}
			} else {
				String title;

				// In this branch the location is used whether or not shouldShowUri is set, and
				// shouldShowUri is never consulted.
				title = item.getUri();
				if ((title != null) && (title.length() > 0)) {
					format = item.getUri();
				} else {
					format = "";
				}
			}
		}

		// The result is always wrapped in the listening_to text, even when the label is empty.
		return (getString(R.string.listening_to, format));
	}

	/**
	 * The position is a playlist index that already includes listOffset. Each failing check (no
	 * mounted storage, no playlist, bad index, live stream, ringtone on a device without a phone
	 * type) shows its own toast and starts nothing. On success the item, the playlist folder and
	 * the RingtoneManager type go to SetRingtoneService, whose result comes back as a RINGTONE_SET
	 * or ERROR broadcast to SetRingtoneReceiver.
	 */
	private void setAsRingtone(int position, int type) {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED passes. A read-only or absent card takes the final toast branch.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			AudioItem itemToSetAsRingtone;

			itemToSetAsRingtone = null;

			if (playlist != null) {
				// An invalid index leaves the item null, which leads to the could-not-get-item
				// toast below.
				if (playlist.isValidIndex(position)) {
					itemToSetAsRingtone = playlist.getItem(position);
				}

				if (itemToSetAsRingtone != null) {
					// Live streams have no file to copy, so they cannot become a ringtone,
					// notification or alarm sound.
					if (itemToSetAsRingtone.getType().isLive()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					} else {
						// Ringtones need a device that reports a phone type. Notification and
						// alarm sounds are allowed either way.
						if (isCellularNetwork() || (type != RingtoneManager.TYPE_RINGTONE)) {
							Intent intent;

							intent = new Intent(this, SetRingtoneService.class);

							// The item goes in as a Parcelable extra. It is read back as a
							// Parcelable elsewhere in this class, which shows that AudioItem
							// implements Parcelable.
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", itemToSetAsRingtone);
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);

							// startService returns at once. The outcome arrives later as a
							// broadcast, not as a return value.
							startService(intent);
						} else {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved JSON playlist no older than maxAge milliseconds.
	 * For example, DateUtils.DAY_IN_MILLIS is 86,400,000. The answer arrives as PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED, and the latter makes the receiver call expandPlaylist. The file name
	 * must match the one used by savePlaylist and expandPlaylist.
	 */
	private void loadPlaylist(long maxAge) {
		Intent intent;

		intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.action.LOAD", null, this, Audio158877_PlaylistManager.class);

		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158877_playlist.json");
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);

		startService(intent);
	}

	/**
	 * A null view makes this do nothing. The first call creates the adapter, and later calls hand
	 * the current playlist to the existing adapter, so its rows refresh without a new adapter. It
	 * then restores the saved scroll position, may start autoplay, and starts a cache sync pass.
	 */
	void updateListView(ListView view) {
		if (view != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158877));
			} else {
				PlaylistAdapter adapter;

				adapter = (PlaylistAdapter) getListAdapter();

				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences settings;
			// getPreferences is private to this activity and separate from the shared
			// "AudioActivity" file used for the modes.
			settings = getPreferences(MODE_PRIVATE);

			if (settings != null) {
				int index;
				int top;

				// These keys are written by savePlaybackPosition, and the two places must use the
				// same names.
				index = settings.getInt("listIndex", 0);
				top = settings.getInt("listTop", 0);

				// The stored index is an adapter row from getFirstVisiblePosition, so no
				// listOffset correction applies here.
				getListView().setSelectionFromTop(index, top);
			}

			if ((resumePending == true) && (playlist != null) && (audioService != null)) {
				boolean same;

				same = playlist.isSamePlaylist(audioService.getPlaylist());

				// Start from the first track when the service asks for auto-play, or may take over
				// from a different list.
				if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !same)) {
					playItemAt(0);
				}
				// The flag is cleared so the sync runs at most once per request.
				resumePending = false;
			}
			// Runs even when playlist is null.
			updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		// cancel(true) stops an older pass. A cancelled AsyncTask does not run onPostExecute, so
		// only the newest pass reports results.
		if (loadTask != null) loadTask.cancel(true);
		loadTask = new CacheRefreshTask();
		// The activity reference must be set before execute, because the task runs on another
		// thread once execute returns.
		loadTask.activity = this;
		loadTask.execute();
	}

	/**
	 * Fill in the track information fields from a track and the metadata that
	 * the server sent for it, if any.
	 */
	void setTrackInfo(AudioItem item, StreamMetadata info) {
		if ((info != null) && (info != StreamMetadata.empty())) {
			// Reference comparison: the shared empty instance is treated the same as null.
			String separator = System.getProperty("line.separator");

			// The song title is appended only when the server reported one. Otherwise the dialog
			// title is the track title alone.
			if (info.getSongTitle().length() > 0) {
				// For example, title "Radio" and song "Tune" give "Radio", a blank line, then
				// "Tune".
				infoTitle = item.getTitle() + separator + separator + info.getSongTitle();
			} else {
				infoTitle = item.getTitle();
			}

			// Builds five lines joined by the platform line separator: online or offline (any
			// non-zero status counts as online), current and unique listeners, peak, maximum and
			// bitrate. For example, status 1 with 5 current and 4 unique listeners starts with the
			// online text, then a line formatted from 5 and 4.
			infoComment = new StringBuilder()
					.append((info.getStatus() != 0) ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline))
					.append(separator)
					.append(getString(R.string.metadata_current_listeners, Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
					.append(separator)
					.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners())))
					.append(separator)
					.append(getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners())))
					.append(separator)
					.append(getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate())))
					.toString();
		} else {
			infoTitle = item.getTitle();
			infoComment = "";
		}

		// Artist, album and year are always cleared, so the dialog hides those sections for every
		// track.
		infoArtist = "";
		infoAlbum = "";
		infoYear = "";
		// infoUrl takes the item's description, not its location, and the dialog shows it under
		// the description heading.
		infoUrl = item.getDescription();
	}

	/**
	 * Show a dialog that provides information about a track.
	 * 
	 * @param item
	 *            - The item for which we want to show a dialog.
	 * @param info
	 *            - The metadata (stream info from the server, if any) for the
	 *            track.
	 */
	void showTrackInfo(final AudioItem item, final StreamMetadata info) {
		// Clearing these first means a configuration change after this point does not restart the
		// lookup, because onSaveInstanceState saves pendingItem only when it is non-null.
		infoTask = null;
		pendingItem = null;

		// handler is final and assigned at construction, so this check always passes.
		if (handler != null) {
			// Posted so the dialog work runs after the current call returns, not inside it.
			handler.post(new PrepareAndPlayRunnable158877(this, item, info));
		}
	}

	/**
	 * Only SHUFFLE shows the "on" icon. Any other order shows "off". mode must not be null,
	 * because a switch on a null enum throws.
	 */
	void updateShuffleIndicator(PlayOrder mode) {
		ImageView shuffleIndicator;

		shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);

		if (shuffleIndicator != null) {
			switch (mode) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Applies the order to the activity's playlist and to the service's playlist, updates the
	 * indicator, persists the mode and optionally toasts. A null or empty toastText shows nothing,
	 * which is how the options menu calls it.
	 */
	private void setShuffleMode(PlayOrder mode, String toastText) {
		Playlist copy;

		if (playlist != null) {
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				// Shuffling happens after setPlayOrder, so the list is reordered under the new
				// mode.
				playlist.shuffle();
			}
		}

		if (audioService != null) {
			// The service's list may be the same object as this activity's list, or a different
			// one.
			copy = audioService.getPlaylist();
		} else {
			copy = null;
		}

		if (copy != null) {
			copy.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				boolean same;

				if (playlist != null) {
					// If the service's list is already in the same order (for example it is the
					// list shuffled just above), shuffling it again would move it away from the
					// order the list view shows.
					same = copy.hasSameOrder(playlist);
				} else {
					same = false;
				}

				if (!same) {
					copy.shuffle();
				}
			}
		}

		// The indicator and the stored preference change even when neither list exists.
		updateShuffleIndicator(mode);

		// The preferences file and keys are shared with getShuffleMode and getRepeatMode. The mode
		// is stored by enum name, so renaming an enum constant breaks the value already saved.
		SharedPreferences sp = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor ed = sp.edit();
			if (ed != null) {
				ed.putString(PLAYLIST_MODE, mode.name());
				ed.commit();
			}

		}

		if ((toastText != null) && (toastText.length() > 0)) {
			showToast(toastText);
		}
	}

	/**
	 * Maps each repeat mode to its icon. Unknown values show the "off" icon, and a null mode
	 * throws in the switch.
	 */
	void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatIndicator;

		repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);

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
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Unlike setShuffleMode, the repeat mode is set on the service itself rather than on the
	 * service's playlist. The activity's playlist is updated too, then the indicator, preference
	 * and toast follow.
	 */
	private void setRepeatMode(RepeatMode mode, String toastText) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences sp = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor ed = sp.edit();
			if (ed != null) {
				ed.putString(REPEAT_MODE, mode.name());
				ed.commit();
			}
		}

		if ((toastText != null) && (toastText.length() > 0)) {
			showToast(toastText);
		}
	}

	private void updatePlayPauseButtons(boolean active) {
		boolean listPlaying;

		// Pause shows only while active and the service holds this playlist. Play and pause are
		// never visible together.
		listPlaying = (active && isPlaylistPlaying());

		// Views are looked up once and kept. A missing view leaves the field null and it is looked
		// up again on the next call.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			if (listPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (listPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Determine whether the supplied location has a cached copy on disk.
	 */
	boolean isCached(String location) {
		// False for a null or empty location, or when no cache service is bound.
		return (cacheService != null) && (location != null) && (location.length() > 0) && new File(cacheService.getLocalPath(location)).exists();
	}

	/**
	 * Determine whether the supplied HTML differs from the HTML that was last
	 * found to be unusable (stored in failedTrackId).
	 * 
	 * @param html
	 *            - The HTML we want to check.
	 * @return True, if the HTML is new, false otherwise.
	 */
	boolean hasNewHtml(String html) {
		// Null input always returns false, so a null location is never fetched.
		boolean isNew = false;

		if (html != null) {
			// equals with a null failedTrackId returns false, so while no failure is recorded
			// every non-null location counts as new.
			if (html.equals(failedTrackId) == false) {
				isNew = true;
			}
		}
		return isNew;
	}

	/**
	 * Moves the playlist's current index first, even when no service is bound, so the list
	 * highlights the choice. With a service, it hands this playlist over, clears pending work and
	 * sends the play action carrying TRACK_INDEX. Without a service nothing starts playing.
	 */
	private void playItemAt(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}

		AudioItem item;

		// The position must be valid for the adapter as well as the playlist.
		item = (AudioItem) getListAdapter().getItem(position);

		if (item != null) {
			if (audioService != null) {
				// The playlist is handed over before startService, so the index in the intent
				// refers to this list.
				audioService.setPlaylist(playlist);
				audioService.clearPending();
				// Cleared so the service does not also run an earlier deferred play on top of this
				// request.
				audioService.setPendingPlay(false);

				Intent svcIntent;

				svcIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				svcIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);

				startService(svcIntent);

				// Cleared so the next updateSeekBar fetches the new track's title.
				trackTitleView = null;

				// startService keeps the service running on its own. Binding is added only if no
				// connection exists yet; otherwise the seek bar is refreshed now.
				if (audioServiceBound == false) {
					bindRequested = true;
					bindService(svcIntent, audioConnection, Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}

	/**
	 * Hand a freshly loaded playlist to the audio service, carrying over the
	 * current track and playback state when it is the same list.
	 */
	private void syncServicePlaylist(Playlist updated) {
		// Does nothing unless both the service and the new list exist.
		if ((audioService != null) && (updated != null)) {
			Playlist current;

			current = audioService.getPlaylist();

			if (current != null) {
				Playlist.checkState();

				// When the service already holds this activity's playlist, the current-track
				// lookup is skipped and only the playback state is carried over.
				if (current.isSameInstance(playlist) == false) {
					// The service is playing a list this one does not match. Return without
					// handing it over, so the other list keeps playing untouched.
					if (current.isSamePlaylist(updated) == false) {
						return;
					}

					int index;

					// For example, if the service's index is 2 but its playing item sits at 5 in
					// the new list, the lookup below yields 5 and the new list is moved there.
					index = current.getCurrentIndex();

					// The service's index is stale if it is -1 or points at a different item from
					// the one actually playing. Look that item up in the new list, first as an
					// item and then by its location.
					if ((index == -1) || (AudioItem.isSame(current.getItem(index), audioService.getCurrentItem()) == false)) {
						AudioItem selected;

						selected = audioService.getCurrentItem();

						if (selected != null) {
							index = updated.indexOf(selected);

							if (index == -1) {
								index = updated.indexOfUri(selected.getUri());
							}
						} else {
							index = -1;
						}
					}

					// An item not found gives -1, which fails isValidIndex, so the new list keeps
					// its own current index.
					if (updated.isValidIndex(index)) {
						updated.setCurrentIndex(index);
					}
				}
				// Copy the state so the new list shows Playing or Paused the same way the service
				// does.
				updated.setPlaybackState(audioService.getPlaybackState());
			}

			// Reached both when the service held no list and when the checks above matched, so in
			// both cases the service switches to the new list.
			audioService.setPlaylist(updated);
			audioService.clearPending();
		}
	}

	private void showToast(String toastText) {
		if ((toastText != null) && (toastText.length() > 0)) {
			// One Toast is reused, so quick toggles replace its text instead of queueing new
			// toasts.
			if (toast == null) {
				// Created once with an empty text and LENGTH_SHORT, then only its text changes.
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(toastText);
				toast.show();
			}
		}
	}

	/**
	 * Maps a RingtoneManager type to the localised name used in toasts.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String name;

		switch (ringtoneType) {
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		default:
			// Callers pass only the three RingtoneManager types. Any other value throws, including
			// from the error-toast paths in setAsRingtone.
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return (name);
	}

	/**
	 * Lazily finds and keeps the total-time view, and skips the update if the layout has none.
	 */
	private void setTotalTime(String totalTime) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(totalTime);
		}
	}

	final void setTrackTitle(String title) {
		// Stored before the view lookup, so the text is still saved in the bundle when the view is
		// missing.
		statusText = title;

		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	final void updateSeekBar() {
		// Looked up on every call because onStop clears seekBar.
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			// The bar is disabled when no service is bound or when the service holds a different
			// list.
			if ((audioService != null) && isPlaylistPlaying()) {
				seekBar.setEnabled(true);

				if (audioService.hasCurrentTrack()) {
					// Max and progress both come from the service, so they share its units.
					// TimeFormatter turns the same values into the displayed text.
					seekBar.setMax(audioService.getDuration());

					// trackTitleView is cleared by playItemAt and onStop. The title is therefore
					// fetched from the service once after a new track starts or the activity
					// returns.
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int seekPosition;

					seekPosition = audioService.getPosition();

					// -1 means the position is unknown, so the display falls back to 0:00.
					if (seekPosition != -1) {
						seekBar.setProgress(seekPosition);
						setTimeText(TimeFormatter.format(seekPosition));
					} else {
						seekBar.setProgress(0);
						setTimeText("0:00");
					}

					int duration;

					duration = audioService.getDuration();

					// A duration of -1 means unknown and is shown as 0:00.
					if (duration != -1) {
						setTotalTime(TimeFormatter.format(duration));
					} else {
						setTotalTime("0:00");
					}

					// While the service is active this re-posts itself every 1000 ms through
					// progressUpdater.
					if (audioService.isPlaying()) {
						seekBar.removeCallbacks(progressUpdater);
						seekBar.postDelayed(progressUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A fresh listener is attached on every call.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener158877(this));

				// The buttons follow the service's actual playing state, not just the fact that it
				// holds this list.
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Lazily finds and keeps the current-time view.
	 */
	final void setTimeText(String currentTime) {
		if (blinkView == null) {
			blinkView = (TextView) findViewById(R.id.time_current);
		}

		if (blinkView != null) {
			blinkView.setText(currentTime);
		}
	}

	/**
	 * Builds a playlist with folder, load mode, modes from preferences and owner, but no tracks.
	 * It publishes it through the manager's static setter and sends EXPAND with the track resource
	 * array ids, asking the manager to save afterwards. The refresh progress shows until
	 * PLAYLIST_EXPANDED or an ERROR_EXPANDING status hides it. If the builder returns null, a
	 * toast shows and the current list is shown again.
	 */
	final void expandPlaylist() {
		Intent intent;

		// Built with the application context, while loadPlaylist and savePlaylist use the activity
		// itself.
		intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio158877_PlaylistManager.class);

		Playlist xPlaylist;

		// @formatter:off
		xPlaylist = new PlaylistExpander(this)
				.setFolder("Audio158877/playlist_628928_643747_158877")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getShuffleMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		// @formatter:on

		if (xPlaylist != null) {
			// Set before startService so the manager finds the new playlist when the expand intent
			// arrives.
			Audio158877_PlaylistManager.setCurrentPlaylist(xPlaylist);

			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158877_track_files);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158877_track_titles);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158877_track_descriptions);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158877_track_types);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158877_playlist.json");
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}

	final RepeatMode getRepeatMode() {
		// With nothing stored, getString returns "OFF" and the result is RepeatMode.OFF.
		RepeatMode mode = null;

		SharedPreferences sp = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (sp != null) {
			// A stored name that is not a RepeatMode constant makes valueOf throw. The fallbacks
			// below run only when no preferences object comes back, so a saved value always wins
			// over the playlist's or service's mode.
			mode = RepeatMode.valueOf(sp.getString(REPEAT_MODE, RepeatMode.OFF.name()));
		}

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			} else if (audioService != null) {
				mode = audioService.getRepeatMode();
			} else {
				mode = RepeatMode.OFF;
			}
		}

		return (mode);
	}

	final PlayOrder getShuffleMode() {
		// With nothing stored, the default name "SEQUENTIAL" is parsed, giving
		// PlayOrder.SEQUENTIAL.
		PlayOrder mode = null;

		SharedPreferences sp = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (sp != null) {
			// As with repeat mode, an unknown stored name throws, and the stored value takes
			// priority over the playlist and the service.
			mode = PlayOrder.valueOf(sp.getString(PLAYLIST_MODE, PlayOrder.SEQUENTIAL.name()));
		}

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlayOrder();
			} else if (audioService != null) {
				mode = audioService.getPlayOrder();
			} else {
				mode = PlayOrder.SEQUENTIAL;
			}
		}

		return (mode);
	}

	/**
	 * Stores the scroll position that updateListView reads back. With a playlist it also stores
	 * its playback state by enum name and its current index. Called from onPause and before a
	 * refresh.
	 */
	private void savePlaybackPosition() {
		int index;

		// The first visible row is an adapter position, not a playlist index.
		index = getListView().getFirstVisiblePosition();

		View v;
		int top;

		v = getListView().getChildAt(0);
		// The pixel offset of the first visible row. It is 0 when the list has no children.
		top = (v == null) ? 0 : v.getTop();

		SharedPreferences settings;
		settings = getPreferences(MODE_PRIVATE);

		if (settings != null) {
			SharedPreferences.Editor ed;

			ed = settings.edit();

			if (ed != null) {
				// Read back by updateListView to restore the scroll position.
				ed.putInt("listIndex", index);
				ed.putInt("listTop", top);

				if (playlist != null) {
					ed.putString("playerState", playlist.getPlaybackState().name());
					ed.putInt("currentTrack", playlist.getCurrentIndex());
				}

				ed.commit();
			}
		}
	}

	/**
	 * Both the service and playlist must exist. With either missing this returns false, which also
	 * makes the seek bar and broadcasts inactive.
	 */
	final boolean isPlaylistPlaying() {
		boolean playing = false;

		// True whenever the service holds a matching playlist, even if paused or stopped.
		if ((audioService != null) && (playlist != null)) {
			playing = playlist.isSamePlaylist(audioService.getPlaylist());
		}

		return (playing);
	}

	/**
	 * The result defaults to true, including when no TelephonyManager is returned. It is false
	 * only for PHONE_TYPE_NONE.
	 */
	private boolean isCellularNetwork() {
		boolean isCellularNetwork = true;

		TelephonyManager tm;

		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		if (tm != null) {
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				isCellularNetwork = false;
			}
		}

		return (isCellularNetwork);
	}

	/**
	 * Builds a plain-text share intent. The subject comes from the service's now-playing text plus
	 * the item location when shouldShowUri is set. Without a current service track it comes from
	 * the playlist's current item, and as a last resort it names the app.
	 */
	private Intent createShareIntent() {
		String subject;

		subject = "";

		if ((audioService != null) && audioService.hasCurrentTrack()) {
			String title;

			title = audioService.getNowPlayingText();

			// The no_track placeholder is skipped, so the share text never says the user is
			// listening to "no track".
			if ((title != null) && (title.length() > 0) && !title.equals(getString(R.string.no_track))) {
				subject = getString(R.string.listening_to, title);
			}

			AudioItem item;

			item = audioService.getCurrentItem();

			if (item != null) {
				if (item.shouldShowUri()) {
					if (subject.length() > 0) {
						subject = subject + " ";
					}
					subject = subject + item.getUri();
				}
			}
		} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			// formatTrackLabel already wraps its result in listening_to, so it is not wrapped
			// again here.
			subject = formatTrackLabel(playlist.getCurrentItem());
		}

		// Covers the case where the service had a track but neither a usable title nor a shown
		// location.
		if (subject.length() == 0) {
			subject = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeIndex));
		}

		Intent intent;

		intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, subject);

		return (intent);
	}

	/**
	 * If the menu does not exist yet, the request is remembered. onCreateOptionsMenu applies it
	 * once the refresh item is found.
	 */
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			showProgress = false;
		} else {
			showProgress = true;
		}
	}

	/**
	 * Clears the pending flag too, so a later menu rebuild does not bring the spinner back.
	 */
	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}

		showProgress = false;
	}

	/**
	 * Sends SAVE for the same JSON file that loadPlaylist reads. The PLAYLIST_SAVED broadcast that
	 * follows is received but has no effect.
	 */
	final void savePlaylist() {
		Intent intent;

		intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.action.SAVE", null, this, Audio158877_PlaylistManager.class);

		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158877_playlist.json");

		// The playlist is handed over through a static setter before the intent starts, because
		// the intent carries only the file name.
		Audio158877_PlaylistManager.setCurrentPlaylist(playlist);

		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The helper runs before super, while the activity is still fully alive.
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int id;

			id = v.getId();

			if (id == R.id.play) {
				if (audioService != null) {
					// This list is handed over first, so play starts at this list's current index,
					// not the service's previous list.
					audioService.setPlaylist(playlist);
					audioService.clearPending();

					Intent svcIntent;

					svcIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Index 0 is used when there is no playlist.
					svcIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", ((playlist != null) ? playlist.getCurrentIndex() : 0));
					svcIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(svcIntent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// When the service holds this list, the move is left to it. Otherwise only the
				// local selection moves and the rows are redrawn.
				if (isPlaylistPlaying()) {
					// isPlaylistPlaying returned true, so audioService is non-null here.
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else {
					if (playlist != null) {
						playlist.previous();

						BaseAdapter adapter;

						adapter = (BaseAdapter) getListAdapter();

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (isPlaylistPlaying()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else {
					if (playlist != null) {
						// MANUAL marks the move as user-driven for the playlist's advance logic.
						playlist.next(AdvanceReason.MANUAL);

						BaseAdapter adapter;

						adapter = (BaseAdapter) getListAdapter();

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				PlayOrder mode;

				// The current mode is read from preferences, the same source the toggle writes to,
				// so each tap flips the stored value.
				mode = getShuffleMode();

				// Anything other than SEQUENTIAL switches back to SEQUENTIAL.
				if (mode == PlayOrder.SEQUENTIAL) {
					setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode playOrder;

				playOrder = getRepeatMode();

				// Cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
				switch (playOrder) {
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
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Enabled-flag cases still report handled, so the event is consumed even when the feature
		// is off.
		boolean handled = false;

		int position;

		position = item.getItemId();

		if (position != -1) {
			// Menu items carry the adapter row as their item id, set in onCreateContextMenu, so
			// the offset is added here to get the playlist index. An item id of -1 goes to the
			// superclass instead.
			position = position + listOffset;

			// The group id selects the action and the item id only carries the row. New actions
			// need a distinct group constant and must be added with info.position as their item
			// id.
			switch (item.getGroupId()) {
			case CONTEXT_MENU_RINGTONE:
				if (ringtoneEnabled) {
					setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				handled = true;
				break;
			case CONTEXT_MENU_NOTIFICATION:
				if (notificationEnabled) {
					setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				handled = true;
				break;
			case CONTEXT_MENU_ALARM_CLOCK:
				if (alarmEnabled) {
					setAsRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				handled = true;
				break;
			case CONTEXT_MENU_SHARE:
				if (shareEnabled) {
					Intent shareIntent;

					shareIntent = null;

					if (playlist != null) {
						AudioItem selected;

						selected = playlist.getItem(position);

						if (selected != null) {
							String subject;

							subject = formatTrackLabel(selected);

							if (subject.length() == 0) {
								subject = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeIndex));
							}

							shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, subject);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem selected;

					selected = playlist.getItem(position);

					if (selected != null) {
						// Reached only when an item exists at the position, so an empty row shows
						// no dialog.
						selected.getType().isLive();

						// Set before showDialog because onPrepareDialog for the loading dialog
						// reads it to start the lookup.
						pendingItem = selected;
						showDialog(LOADING_DIALOG);
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_ADD_TO_CACHE_AND_PLAY:
				if (playlist != null) {
					AudioItem selected;

					selected = playlist.getItem(position);

					// Only cacheable, non-live items are downloaded. Without a bound cache
					// service, the request goes to the service as an intent with the same autoplay
					// choice.
					if ((selected != null) && (selected.isCacheable() == true) && (selected.getType().isLive() == false)) {
						if (cacheService != null) {
							// The last argument matches the AUTOPLAY extra on the intent path:
							// true here, false for plain caching.
							cacheService.download(selected.getUri(), false, true);
						} else {
							Intent cacheIntent;

							cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selected.getUri());
							cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
							startService(cacheIntent);
						}
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_ADD_TO_CACHE:
				if (playlist != null) {
					AudioItem selected;

					selected = playlist.getItem(position);

					if ((selected != null) && (selected.isCacheable() == true) && (selected.getType().isLive() == false)) {
						if (cacheService != null) {
							cacheService.download(selected.getUri(), false, false);
						} else {
							Intent cacheIntent;

							cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selected.getUri());
							cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
							startService(cacheIntent);
						}
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_REMOVE_FROM_CACHE:
				// Cancelling needs the bound service; there is no intent fallback, so with no
				// connection the action does nothing.
				if ((playlist != null) && (cacheService != null)) {
					AudioItem selected;

					selected = playlist.getItem(position);

					if (selected != null) {
						cacheService.cancelDownload(selected.getUri());
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_DELETE_FROM_CACHE:
				if (playlist != null) {
					AudioItem selected;

					selected = playlist.getItem(position);

					if (selected != null) {
						if (cacheService != null) {
							cacheService.deleteItem(selected.getUri());
						} else {
							Intent cacheIntent;

							cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selected.getUri());
							startService(cacheIntent);
						}
					}
				}
				handled = true;
				break;
			// Both play entries call playItemAt the same way; the service decides the source.
			case CONTEXT_MENU_PLAY_FROM_SD_CARD:
				playItemAt(position);
				handled = true;
				break;
			case CONTEXT_MENU_PLAY_FROM_INTERNET:
				playItemAt(position);
				handled = true;
				break;
			case CONTEXT_MENU_PAUSE:
				if ((audioService != null) && (playlist != null)) {
					if (playlist.isSamePlaylist(audioService.getPlaylist())) {
						// Only the row that is current in the list the service holds is paused.
						if (playlist.isCurrentIndex(position)) {
							audioService.clearPending();
							audioService.setPendingPlay(false);
							startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
						}
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_STOP:
				if ((audioService != null) && (playlist != null)) {
					if (playlist.isSamePlaylist(audioService.getPlaylist())) {
						if (playlist.isCurrentIndex(position)) {
							audioService.clearPending();
							audioService.setPendingPlay(false);
							// Like pause, stop applies only to the current row of the list the
							// service holds, and clears pending work first.
							startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
						}
					}
				}
				handled = true;
				break;
			case CONTEXT_MENU_REMOVE:
				if ((audioService != null) && (playlist != null)) {
					boolean needUpdate = false;

					// On the current row of the playing list, playback jumps to 0 as well as the
					// saved position. On any other row, only the saved cache position is reset,
					// and only when the cache service is bound.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);

						audioService.seekTo(0);

						if (cacheService != null) {
							cacheService.setProgress(playlist.getUri(position), 0);
						}
						needUpdate = true;
					} else {
						if (cacheService != null) {
							cacheService.setProgress(playlist.getUri(position), 0);
							needUpdate = true;
						}
					}

					if (needUpdate) {
						BaseAdapter adapter;

						adapter = (BaseAdapter) getListAdapter();

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				handled = true;
				break;
			default:
				handled = super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}

		return (handled);
	}

	/**
	 * Order matters: the layout is set before any findViewById, the controls stub is inflated
	 * before buttons are wired, and the theme index is read before the action bar is themed. Saved
	 * state is restored before the playlist is loaded, because the restored dialog flags change
	 * the load's age limit.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// The music controls come from a stub. If inflation gives no view, the stub is hidden and
		// the button lookups below find nothing.
		ViewStub vs = (ViewStub) findViewById(R.id.music_controls);

		if (vs != null) {
			vs.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated layout keeps its own id.
			vs.setInflatedId(View.NO_ID);
			View inflatedView = vs.inflate();
			if (inflatedView == null) {
				vs.setVisibility(View.GONE);
			} else {
				TextView v = (TextView) inflatedView.findViewById(R.id.track_title);
				if (v != null) {
					try {
						// If the colour string cannot be parsed, the layout's own colour stays.
						v.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException exception) {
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

		ImageButton button;

		button = (ImageButton) findViewById(R.id.prev);

		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (ImageButton) findViewById(R.id.next);

		if (button != null) {
			button.setOnClickListener(this);
		}

		View v;

		v = findViewById(R.id.indicator_shuffle_box);

		if (v != null) {
			v.setOnClickListener(this);
		}

		v = findViewById(R.id.indicator_repeat_box);

		if (v != null) {
			v.setOnClickListener(this);
		}

		// Only the first onCreate on this instance reads the theme, since the field starts at -1.
		if (themeIndex == -1) {
			themeIndex = ActivityHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, sHelper.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, actionBar, themeIndex);
		}

		ListView listView = getListView();

		// Registering the list makes long presses reach onCreateContextMenu with an
		// AdapterContextMenuInfo.
		registerForContextMenu(listView);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158877_background_image);
		}

		v = findViewById(R.id.background_frosting);
		// The frosting view may be absent from the layout, in which case no tint is applied.
		if (v != null) {
			// ARGB: alpha 0x7f (127 of 255) over dark gray, so the background image shows through.
			v.setBackgroundColor(0x7f333333);
		}

		// True while a track info dialog was open or being prepared.
		boolean restoringTrackInfo;

		if (savedInstanceState != null) {
			// These keys must match those written in onSaveInstanceState.
			infoDialogShowing = savedInstanceState.getBoolean("ShowingTrackInfo");

			// The key must match the one written in onSaveInstanceState.
			failedTrackId = savedInstanceState.getString("LastBad7Html");

			String message = "got mLastBad7Html: " + failedTrackId;

			pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");

			// Restoring counts as true when a lookup was in progress, even if the dialog itself
			// had not been shown yet.
			restoringTrackInfo = (pendingItem != null) ? true : infoDialogShowing;

			infoTitle = savedInstanceState.getString("TrackInfoTitle");
			infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			infoArtist = savedInstanceState.getString("TrackInfoArtist");
			infoYear = savedInstanceState.getString("TrackInfoYear");
			infoComment = savedInstanceState.getString("TrackInfoShoutcast");
			infoUrl = savedInstanceState.getString("TrackInfoDescription");

			savedScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			showProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			restoringTrackInfo = false;
		}

		// Cleared on every creation, so a restored activity never auto-plays on its first list
		// update.
		resumePending = false;

		// While the manager is busy, no second load is started. On a fresh start only the flags
		// are computed, and after recreation the restored flags stay.
		if (Audio158877_PlaylistManager.isLoadingOrExpanding(this) == false) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio158877_track_types, R.array.Audio158877_track_files);

			if (playlistExpandable) {
				needRefreshAction = true;

				// On a fresh start a saved playlist up to one day old is requested. While a track
				// info dialog is open or being restored, the age limit passed is 0.
				loadPlaylist((infoDialogShowing == false) && (restoringTrackInfo == false) ? DateUtils.DAY_IN_MILLIS : 0);
			} else {
				// @formatter:off
				playlist = new PlaylistExpander(this)
						.setFolder("Audio158877/playlist_628928_643747_158877")
						.addTracks(this, R.array.Audio158877_track_files, R.array.Audio158877_track_titles, R.array.Audio158877_track_descriptions, R.array.Audio158877_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getShuffleMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				// @formatter:on
				updateListView(listView);
			}
		} else {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio158877_track_types, R.array.Audio158877_track_files);
				needRefreshAction = playlistExpandable;
			}

			if (Audio158877_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ActivityHelper2.init(this);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			// The rotation seen at creation is kept in lastRotation.
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info;
		int position;

		// The cast relies on the menu coming from the list view registered in onCreate.
		info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		position = (info.position + listOffset);

		// No entries are added without a playlist or for an index outside it, so the menu shows
		// nothing for such rows.
		if (playlist != null) {
			if (playlist.isValidIndex(position)) {
				AudioItem item;

				item = playlist.getItem(position);

				if (item != null) {
					menu.setHeaderTitle(item.getTitle());
					// The item id is the raw row position, not the playlist index.
					// onContextItemSelected adds listOffset back, so adding it here as well would
					// shift it twice.
					menu.add(CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
				} else {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}

				if (ringtoneEnabled) {
					// The ringtone entry is offered only on devices with telephony, matching the
					// check in setAsRingtone.
					if (isCellularNetwork()) {
						// isCellularNetwork is true unless a phone type of none is reported.
						menu.add(CONTEXT_MENU_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
					}
				}

				if (notificationEnabled) {
					menu.add(CONTEXT_MENU_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
				}

				if (alarmEnabled) {
					menu.add(CONTEXT_MENU_ALARM_CLOCK, info.position, 0, R.string.audio_context_menu_alarm_sound);
				}

				if (shareEnabled) {
					menu.add(CONTEXT_MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
				}
			}
		}
	}

	/**
	 * Managed dialogs are created once per id and reused. onPrepareDialog runs before every
	 * showing to refresh their contents.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case ABOUT_DIALOG:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		case TRACKINFO_DIALOG:
			LayoutInflater inflater;

			inflater = LayoutInflater.from(this);

			// Each creation replaces trackInfoView, so it always points at the live dialog's
			// views.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

			Dialog trackInfoDlg;

			trackInfoDlg = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogOkListener(this)).setOnCancelListener(new DialogCancelListener(this)).create();

			dialog = trackInfoDlg;
			break;
		case LOADING_DIALOG:
			ProgressDialog loadingDlg;

			loadingDlg = new ProgressDialog(this);

			loadingDlg.setMessage(getString(R.string.getting_track_info));
			loadingDlg.setIndeterminate(true);
			// Cancelling the loading dialog goes through CacheCancelListener.
			loadingDlg.setOnCancelListener(new CacheCancelListener(this));

			dialog = loadingDlg;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return (dialog);
	}

	/**
	 * The share provider receives its intent when the menu is built, so it reflects the track
	 * playing at that moment. The refresh item is kept only when needRefreshAction is set, and a
	 * pending progress request is applied once it exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater;

		inflater = getSupportMenuInflater();

		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareMenuEnabled) {
			MenuItem shareItem;

			shareItem = menu.findItem(R.id.share);

			if (shareItem != null) {
				ShareActionProvider p = (ShareActionProvider) shareItem.getActionProvider();
				if (p != null) {
					p.setShareHistoryFileName("share_history.xml");
					p.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		// The default menu is inflated after the list menu, so its items follow.
		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh action exists only for expandable playlists. Without it, progress requests
		// only set a flag.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (showProgress) {
				showRefreshProgress();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);

		super.onDestroy();

		AudioService svc;

		svc = audioService;

		if (infoTask != null) {
			// The running lookup is cancelled so it ends with the activity.
			infoTask.cancel(true);
			infoTask = null;
		}

		pendingItem = null;

		// Later code that checks audioService treats the service as gone.
		audioService = null;

		if (backgroundImage != null) {
			// Both drawables are released along with the view reference.
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int index;

		index = position + listOffset;

		// A negative index is ignored, but the superclass still sees the click.
		if (index >= 0) {
			playItemAt(index);
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id;

		id = item.getItemId();

		if (id == R.id.stop) {
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}

			handled = true;
		} else if (id == R.id.refresh) {
			// The scroll position is saved before expansion replaces the list contents.
			savePlaybackPosition();
			expandPlaylist();

			handled = true;
		} else if (id == R.id.share) {
			Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
			handled = true;
		} else if (id == R.id.shuffle_mode_on) {
			setShuffleMode(PlayOrder.SHUFFLE, null);
		} else if (id == R.id.shuffle_mode_off) {
			setShuffleMode(PlayOrder.SEQUENTIAL, null);
		} else if (id == R.id.repeat_mode_off) {
			// Repeat items are handled here only when a playlist exists. Otherwise they are passed
			// on.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
		} else if (id == R.id.repeat_mode_single) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
		} else if (id == R.id.repeat_mode_all) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
		} else if (id == R.id.goto_current_track) {
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				// Subtracting listOffset turns the playlist index back into an adapter row. For
				// example, index 7 with offset 2 selects row 5.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			handled = true;
		}

		if (handled == false) {
			handled = ActivityHelper.handleMenuItem(this, item);

			if (handled == false) {
				handled = super.onOptionsItemSelected(item);
			}
		}
		return (handled);
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);

		super.onPause();

		// The scroll position is stored on every pause, so reopening restores it through
		// updateListView.
		savePlaybackPosition();

		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == TRACKINFO_DIALOG) {
			// Nothing is filled unless the dialog is flagged as showing and its view exists.
			if ((infoDialogShowing == true) && (trackInfoView != null)) {
				TextView tv;
				ScrollView sv;

				tv = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (tv != null) {
					// An empty or missing title shows a placeholder. Every other section below is
					// hidden entirely when empty.
					if ((infoTitle != null) && (infoTitle.length() > 0)) {
						tv.setText(infoTitle);
					} else {
						tv.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading;
				View artistLine;

				artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				artistLine = trackInfoView.findViewById(R.id.artist_line);
				tv = (TextView) trackInfoView.findViewById(R.id.artist_text);

				// Artist, album, year, comment and description all follow the same rule: the
				// heading, divider line and text are shown together when the value is non-empty
				// and hidden together otherwise.
				if ((infoArtist != null) && (infoArtist.length() > 0)) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(infoArtist);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				View albumHeading;
				View albumLine;

				albumHeading = trackInfoView.findViewById(R.id.album_heading);
				albumLine = trackInfoView.findViewById(R.id.album_line);
				tv = (TextView) trackInfoView.findViewById(R.id.album_text);

				if ((infoAlbum != null) && (infoAlbum.length() > 0)) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(infoAlbum);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				View yearHeading;
				View yearLine;

				yearHeading = trackInfoView.findViewById(R.id.year_heading);
				yearLine = trackInfoView.findViewById(R.id.year_line);
				tv = (TextView) trackInfoView.findViewById(R.id.year_text);

				if ((infoYear != null) && (infoYear.length() > 0)) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(infoYear);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading;
				View shoutcastLine;

				shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

				if ((infoComment != null) && (infoComment.length() > 0)) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(infoComment);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}

				View descriptionHeading;
				View descriptionLine;

				descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				descriptionLine = trackInfoView.findViewById(R.id.description_line);
				tv = (TextView) trackInfoView.findViewById(R.id.description_text);

				if ((infoUrl != null) && (infoUrl.length() > 0)) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(infoUrl);
						tv.setVisibility(View.VISIBLE);

						sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);

						if (sv != null) {
							// Posted so the saved scroll offset is applied after the dialog has
							// laid out.
							sv.post(new ScrollToPositionRunnable(this, sv));
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == LOADING_DIALOG) {
			if (pendingItem != null) {
				if (pendingItem.getType().isLive()) {
					// A live stream's location is fetched only if it differs from failedTrackId. An
					// unchanged location goes straight to empty metadata.
					if (hasNewHtml(pendingItem.getUri()) == true) {
						final AudioItem item;

						// @formatter:off
						item = pendingItem;

						pendingItem = item;

						// The callback keeps the item, so the result can be matched to the track
						// that started the lookup.
						LoadResultListener callback = new LoadResultListener(this, item);
						MetadataFetchTask task = new MetadataFetchTask(callback);
						// Stored so onDestroy can cancel it if the activity ends first.
						this.infoTask = task;
						task.execute(new String[] { item.getUri() });
						// @formatter:on
					} else {
						showTrackInfo(pendingItem, StreamMetadata.empty());
					}
				} else {
					final AudioItem item;

					item = pendingItem;

					pendingItem = item;

					TrackInfoCallback loader = new TrackInfoCallback(this, item);

					// Bundled asset tracks are read through a file descriptor. Every other
					// non-live track is looked up by its location string.
					if (item.isAsset()) {
						MetadataLoadTask task = new MetadataLoadTask(loader);
						this.infoTask = task;

						AssetFileDescriptor assetFileDescriptor;

						try {
							String file;

							file = item.getUri();

							String folder;

							// Without a playlist the same folder literal as the builders is used.
							folder = (playlist != null) ? playlist.getFolder() : "Audio158877/playlist_628928_643747_158877";

							// Asset paths are relative to the playlist folder. For example, folder
							// "x" and location "y.mp3" open "x/y.mp3". A null or empty folder
							// leaves the location as it is.
							if ((folder != null) && !"".equals(folder)) {
								file = folder + "/" + file;
							}

							// openFd throws an IOException when the asset is missing, and also
							// when it is stored compressed.
							assetFileDescriptor = getAssets().openFd(file);

							task.execute(new AssetFileDescriptor[] { assetFileDescriptor });
						} catch (IOException e) {
							e.printStackTrace();

							// Cleared so a configuration change does not retry the failed lookup,
							// and the item is still passed on to the posted runnable.
							infoTask = null;
							pendingItem = null;

							if (handler != null) {
								handler.post(new TrackPreparedRunnable(this, item));
							}
						}
					} else {
						StreamMetadataTask task = new StreamMetadataTask(loader);

						this.infoTask = task;

						task.execute(new String[] { item.getUri() });
					}
				}
			} else {
				// The loading dialog was shown with no item, for example after the item was
				// cleared, so an error runnable is posted instead of a lookup.
				if (handler != null) {
					handler.post(new TrackInfoErrorRunnable(this));
				}
			}
		}
	}

	/**
	 * Runs before each display of the menu, so the checked shuffle and repeat entries always match
	 * the stored preferences.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		SubMenu child;
		MenuItem item;

		item = menu.findItem(R.id.shuffle_mode);

		if (item != null) {
			child = item.getSubMenu();

			if (child != null) {
				PlayOrder mode;
				MenuItem modeItem;

				mode = getShuffleMode();

				// Any order other than SEQUENTIAL checks the "on" entry.
				modeItem = child.findItem((mode == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);

				if (modeItem != null) {
					modeItem.setChecked(true);
				}
			}
		}

		item = menu.findItem(R.id.repeat_mode);

		if (item != null) {
			child = item.getSubMenu();

			if (child != null) {
				RepeatMode mode;
				MenuItem modeItem;

				mode = getRepeatMode();

				int id;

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

				modeItem = child.findItem(id);

				if (modeItem != null) {
					modeItem.setChecked(true);
				}
			}
		}

		return (super.onPrepareOptionsMenu(menu));
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistExpandable) {
			LifecycleHelper.onRestart();

			PlaylistStatus status;

			status = Audio158877_PlaylistManager.getStatus(this);

			// EXPANDED expands again and SAVED reloads with a one-day age limit. Any other status
			// does nothing.
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			// Applied here, after onCreate has set or requested the adapter, and cleared so the
			// state is restored only once.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks that a configuration change is retaining the instance. onPause resets the flag.
		retainingConfig = true;

		return (super.onRetainNonConfigurationInstance());
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Kept in the field as well as the bundle. onResume applies it once and then clears it.
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);

		// Saved only while a lookup is running. onCreate uses its presence to treat the track info
		// dialog as being restored.
		if (pendingItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);
		}

		// Written even when null, so onCreate restores null instead of an old failure.
		savedInstanceState.putString("LastBad7Html", failedTrackId);

		savedInstanceState.putBoolean("ShowingTrackInfo", infoDialogShowing);
		// The scroll offset is captured only while the dialog is showing. Otherwise the last known
		// value is not written.
		if ((infoDialogShowing == true) && (trackInfoView != null)) {
			View sv;

			sv = trackInfoView.findViewById(R.id.scrollview);
			if (sv != null) {
				savedScrollY = sv.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", savedScrollY);
			}
		}

		savedInstanceState.putString("TrackInfoTitle", infoTitle);
		savedInstanceState.putString("TrackInfoAlbum", infoAlbum);
		savedInstanceState.putString("TrackInfoArtist", infoArtist);
		savedInstanceState.putString("TrackInfoYear", infoYear);
		savedInstanceState.putString("TrackInfoShoutcast", infoComment);
		savedInstanceState.putString("TrackInfoDescription", infoUrl);

		savedInstanceState.putBoolean("StartProgressWhenActionReady", showProgress);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		savedInstanceState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		LifecycleHelper.onStart(this);
		ActivityHelper.updateActionBar(getSupportActionBar(), themeIndex);

		playerType = PodcastPreferences.getPlayerType(this);

		// bindRequested stops a second bind while the first connection is still pending. onStop
		// resets both flags after unbinding.
		if ((audioServiceBound == false) && (bindRequested == false)) {
			Intent activityIntent;

			bindRequested = true;

			// The START intent carries a player type for the bind, but no startService is made
			// here, so the binding alone keeps the service created.
			activityIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
			activityIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);

			bindService(activityIntent, audioConnection, Context.BIND_AUTO_CREATE);
			// The cache service is bound in the same step and under the same flag as the audio
			// service, so the two are bound and unbound together.
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Receivers are registered in onStart and unregistered in onStop. The null checks prevent
		// registering twice.
		if (audioReceiver == null) {
			IntentFilter f = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");

			f.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			f.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			f.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			f.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");

			f.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new AudioServiceReceiver(this);

			if (audioReceiver != null) {
				registerReceiver(audioReceiver, f);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter icf = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			icf.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			icf.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, icf);
			}
		}

		if (playlistReceiver == null) {
			// @formatter:off
			IntentFilter f = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.broadcast.PLAYLIST_LOADED");
			f.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			f.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.broadcast.PLAYLIST_SAVED");
			f.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			f.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.broadcast.ERROR");
			f.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, f);
			}
			// @formatter:on
		}

		// Called last, after binding has been requested. The bar stays disabled until a service
		// connects.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// An expandable playlist is saved on every stop unless a save is already running.
		if (playlistExpandable) {
			// The save goes through the static playlist hand-off in savePlaylist.
			if (!Audio158877_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}

		// A pending cache sync is cancelled, since its rows may not be shown again.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (audioServiceBound) {
			// Both connections are released only when the audio service was bound, because they
			// were bound together.
			unbindService(audioConnection);
			unbindService(cacheConnection);
			audioServiceBound = false;
			bindRequested = false;
		}

		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Dropped so they are looked up again after the next start.
		trackTitleView = null;
		seekBar = null;

		// The spinner is cleared so it does not linger when the activity returns.
		hideRefreshProgress();

		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService svc;

		svc = audioService;
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Audio158877 activity;

		@Override
		public void onReceive(Context aContext, Intent intent) {
			Audio158877 activity;

			activity = this.activity;

		}
	}

	/**
	 * Registered in onStart for the service's state, position, text, track and error broadcasts,
	 * and unregistered in onStop. It holds the activity directly, so it must not outlive that
	 * registration.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		final Audio158877 activity;

		public AudioServiceReceiver(Audio158877 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context aContext, Intent intent) {
			String action;

			action = intent.getAction();

			// Broadcasts are ignored unless the service holds a playlist matching this one.
			if (activity.isPlaylistPlaying()) {
				if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
					String stateString;

					stateString = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
					intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);

					PlaybackState state;

					// A missing or unknown state string makes valueOf throw.
					state = PlaybackState.valueOf(stateString);

					// Each state sets the buttons and the time display. Preparing and Playing show
					// pause, while Stopped and Paused show play.
					switch (state) {
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}

						activity.updatePlayPauseButtons(true);

						if ((activity.progressTimer != null) && (activity.blinkView != null)) {
							activity.progressTimer.stopBlinking();
							activity.blinkView.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}

						activity.setTimeText("0:00");
						break;
					case Stopped:
						if (activity.seekBar == null) {
							// Stopped may arrive after onStop cleared the bar, so the view is
							// looked up again here.
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						}

						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setTimeText("0:00");
						activity.updatePlayPauseButtons(false);

						if ((activity.progressTimer != null) && (activity.blinkView != null)) {
							activity.progressTimer.stopBlinking();
							activity.blinkView.setVisibility(View.VISIBLE);
						}

						// Stopping clears the title unless it already shows the no-track text.
						if ((activity.statusText != null) && (activity.statusText.equals(activity.getString(R.string.no_track)) == false)) {
							activity.setTrackTitle("");
						}
						break;
					case Playing:
						activity.updateSeekBar();
						activity.updatePlayPauseButtons(true);

						if ((activity.progressTimer != null) && (activity.blinkView != null)) {
							activity.progressTimer.stopBlinking();
							activity.blinkView.setVisibility(View.VISIBLE);
						}
						break;
					case Paused:
						activity.updatePlayPauseButtons(false);

						if (activity.progressTimer != null) {
							// Paused is the only state that starts the blinking of the current
							// time.
							activity.progressTimer.startBlinking();
						}
						break;
					default:
						break;
					}

					BaseAdapter adapter;

					// Rows are redrawn after any state change so each row's playing marker follows
					// the service.
					adapter = (BaseAdapter) activity.getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
					if (activity.seekBar != null) {
						int position;

						// A missing position extra counts as 0.
						position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);

						activity.seekBar.setProgress(position);
						activity.setTimeText(TimeFormatter.format(position));
					}
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String title;

					title = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");

					if ((title != null) && (title.length() != 0)) {
						if (activity.audioService != null) {
							// While stopped, new text replaces the title with an empty string,
							// unless the current title is the no-track text.
							if (activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
								if ((activity.statusText != null) && (activity.statusText.equals(activity.getString(R.string.no_track)) == false)) {
									title = "";
								}
							}
						}
					} else {
						// Null or empty text shows the no-track string.
						title = activity.getString(R.string.no_track);
					}

					// Going through setTrackTitle also updates statusText, which later decides
					// whether Stopped clears the title.
					activity.setTrackTitle(title);
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
					String errorMessage;

					errorMessage = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");

					if (errorMessage != null) {
						// A null error message leaves the current title unchanged.
						activity.setTrackTitle(errorMessage);
					}
				}
			}
		}
	}

	/**
	 * Receives the playlist manager's results while the activity is started. Loaded and expanded
	 * lists replace activity.playlist, take the current modes from preferences, are synced to the
	 * service and redrawn. A missing saved list triggers an expansion, and expansion errors hide
	 * the spinner.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver {
		final Audio158877 activity;

		public PlaylistManagerReceiver(Audio158877 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context aContext, Intent intent) {
			String action;

			action = intent.getAction();

			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				boolean restartNeeded;

				// Computed before activity.playlist is replaced, because it compares the service's
				// list against the old one.
				restartNeeded = ((activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

				RepeatMode repeatMode;
				PlayOrder playOrder;
				Playlist updated;

				repeatMode = activity.getRepeatMode();
				playOrder = activity.getShuffleMode();
				// The list is read through the manager's static getter, not from the intent.
				updated = Audio158877_PlaylistManager.getCurrentPlaylist();

				if (updated != null) {
					activity.playlist = updated;

					// Modes from preferences override those stored with the loaded list, so the
					// user's last choice wins.
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);

					activity.syncServicePlaylist(activity.playlist);

					activity.updateListView(activity.getListView());
					activity.updateShuffleIndicator(activity.getShuffleMode());
					activity.updateRepeatIndicator(activity.getRepeatMode());
					// Saved again at once, so the file reflects the modes just applied.
					activity.savePlaylist();

					if (restartNeeded) {
						// Handed over again even after syncServicePlaylist, so the service takes
						// the new list whenever it had none or held the old version.
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.clearPending();
					}

					activity.updateSeekBar();

					if ((activity.audioService != null) && activity.isPlaylistPlaying()) {
						if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
							if (activity.progressTimer != null) {
								// A paused service means the time should blink, as the Paused
								// broadcast would have set.
								activity.progressTimer.startBlinking();
							}
						}
					}
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// No saved list within the age limit, so the list is rebuilt from resources.
				activity.expandPlaylist();
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean restartNeeded;

				// Same order as the loaded case: test against the old playlist before the new one
				// is assigned.
				restartNeeded = ((activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

				RepeatMode repeatMode;
				PlayOrder playOrder;
				Playlist updated;

				repeatMode = activity.getRepeatMode();
				playOrder = activity.getShuffleMode();
				updated = Audio158877_PlaylistManager.getCurrentPlaylist();

				if (updated != null) {
					activity.playlist = updated;

					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);

					activity.syncServicePlaylist(activity.playlist);

					activity.updateListView(activity.getListView());
					activity.updateShuffleIndicator(activity.getShuffleMode());
					activity.updateRepeatIndicator(activity.getRepeatMode());

					if (restartNeeded) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.clearPending();
					}
				}
				// Runs even if no playlist came back, so the spinner never stays on.
				activity.hideRefreshProgress();
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158877.PlaylistManager.broadcast.ERROR".equals(action)) {
				String status;

				status = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");

				if (status != null) {
					PlaylistStatus resultCode;

					// An unknown status name makes valueOf throw. Only ERROR_EXPANDING has any
					// effect.
					resultCode = PlaylistStatus.valueOf(status);

					// Only ERROR_EXPANDING hides the spinner; other error statuses leave the
					// display as it is.
					switch (resultCode) {
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Registered in onStart for SetRingtoneService's RINGTONE_SET and ERROR broadcasts and
	 * unregistered in onStop.
	 */
	public static class SetRingtoneReceiver extends BroadcastReceiver {
		final Audio158877 activity;

		public SetRingtoneReceiver(Audio158877 activity) {
			super();

			this.activity = activity;
		}

		@Override
		public void onReceive(Context aContext, Intent intent) {
			String action;

			action = intent.getAction();

			if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {
			}
		}
	}
}
