/*
 * Runs a list screen for one bundled audio playlist: the user plays, pauses, seeks and steps
 * through tracks, and gets per-track actions such as setting a ringtone, sharing, caching and
 * showing track info. The playlist is built directly from resource arrays or, when it is
 * expandable, loaded, expanded and saved by a background playlist manager service that answers
 * through broadcasts. Playback lives in a bound AudioService and downloads in a bound
 * AudioCacheService. Both are bound in onStart together with three broadcast receivers, and onStop
 * releases them again. Shuffle and repeat modes live in a shared preferences file and are pushed
 * to both the activity's playlist and the service side. List position, track-info dialog texts and
 * refresh-progress state survive restarts through getPreferences and the instance state bundle.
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

public class Audio158860 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Playlist shown in the list. It is replaced whenever the playlist manager broadcasts a loaded
	 * or expanded playlist, and it can be null until one arrives.
	 */
	Playlist playlist;
	PlaylistLoader playlistLoader;
	/**
	 * Null until the player service is bound and again after onDestroy, so most uses in this class
	 * check it first.
	 */
	AudioService audioService;
	private AudioServiceReceiver audioServiceReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	boolean ready;
	AudioCacheService audioCacheService;
	private SetRingtoneReceiver setRingtoneReceiver;
	/**
	 * -1 means the theme is not resolved yet; onCreate fetches the theme id only in that case.
	 */
	int theme = -1;
	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * A single Toast reused by showToast, so a new message replaces the shown text instead of
	 * creating another toast.
	 */
	private Toast toast = null;

	/**
	 * bindRequested keeps onStart and playTrack from binding again while a bind is outstanding;
	 * onStop resets both flags after unbinding.
	 */
	boolean serviceConnected = false;
	private boolean bindRequested = false;

	/**
	 * Feature switches for the context menu entries and the share action. All start true and no
	 * method here changes them.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	/**
	 * True when the track arrays describe a playlist that the playlist manager must expand. It is
	 * restored from the bundle and recomputed in onCreate whenever no load or expansion is
	 * running.
	 */
	private boolean playlistExpandable;

	boolean busy = false;

	static boolean enabled = true;
	/**
	 * True only for a start without saved state; refreshListView reads it once to decide on
	 * auto-play and then clears it.
	 */
	boolean firstLaunch;


	private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();

	/**
	 * Created on the thread that builds the activity, so runnables posted from task callbacks run
	 * on the UI thread.
	 */
	final private Handler handler = new Handler();

	/**
	 * Root view of the track info dialog; it stays null until onCreateDialog inflates it.
	 */
	private View infoView;
	/**
	 * Last text given to setTrackTitle; it is saved in the bundle and put back into the title view
	 * in onCreate.
	 */
	String statusText;
	int trackInfoScrollY;
	private CacheRefreshTaskB2 refreshTask;


	/**
	 * ListView state taken from the bundle in onRestoreInstanceState and applied once in onResume,
	 * then cleared.
	 */
	private Parcelable listState;
	/**
	 * Refresh menu item, or null when the menu isn't built or has no refresh action;
	 * showRefreshProgress falls back to progressPending in that case.
	 */
	private MenuItem refreshItem;
	private boolean progressPending;
	/**
	 * Offset between list rows and playlist indices: the row position plus this value gives the
	 * playlist index, and the reverse is used for goto_current_track.
	 */
	private int listOffset;

	/**
	 * Texts for the track info dialog. fillTrackInfo fills them, the bundle preserves them, and
	 * onPrepareDialog hides every section whose text is empty.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	/**
	 * Whether the options menu keeps the refresh item; it is set together with playlistExpandable.
	 */
	private boolean needRefreshAction;
	/**
	 * Set true in onRetainNonConfigurationInstance and back to false in onPause.
	 */
	private boolean retainingInstance;
	/**
	 * True while the track info dialog is meant to be up; onPrepareDialog fills the dialog only
	 * when it is set.
	 */
	boolean showingTrackInfo;
	private static final int ABOUT_DIALOG = 0;
	private static final int TRACK_INFO_DIALOG = 2;
	private static final int GETTING_TRACK_INFO_DIALOG = 3;
	/**
	 * Item whose track info is being fetched. It goes into the bundle as GettingTrackInfo so the
	 * fetch can be picked up after a restart.
	 */
	AudioItem pendingItem;
	/**
	 * Running metadata task. onDestroy cancels it and postTrackInfo clears it once results are
	 * posted.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * Uri that isNewHtml compares against: a live item whose uri equals it skips the metadata
	 * fetch. Because the field is volatile, a write from another thread is seen at once.
	 */
	volatile String lastBad7Html;


	/**
	 * Controls found lazily with findViewById; onStop drops the title view and seek bar so they
	 * are found again after a restart.
	 */
	SeekBar seekBar;
	TextView timeCurrent;
	private TextView timeTotal;
	private TextView trackTitleView;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;

	private int lastRotation = -1;
	/**
	 * Makes the current-time label blink while playback is paused; startTimeBlink and
	 * stopTimeBlink drive it.
	 */
	LoadingIndicator timeBlinker = new LoadingIndicator(new BlinkRunnableB2(this));


	/**
	 * The player connection is used both for the bind in onStart and the one in playTrack, so the
	 * single unbind in onStop covers either.
	 */
	private ServiceConnection playerServiceConnection = new PlayerServiceConnectionB(this);

	private ServiceConnection cacheServiceConnection = new CacheServiceConnectionB2(this);

	/**
	 * Builds the share text for an item. It takes the title, then the non-empty album, year and
	 * artist inside parentheses, then the uri when the item asks for it. An item with no title
	 * falls back to its uri alone. Example: title "Song", album "A", no year, artist "B" gives
	 * "Song (A, B)" inside the listening_to string. A null item yields an empty title.
	 */
	private String buildNowPlayingText(AudioItem item) {
		String title = "";

		if (item != null) {
			title = item.getTitle();

			if (title == null || title.length() <= 0) {
				title = item.getUri();
				if (title == null || title.length() <= 0) {
					title = "";
				} else {
					title = item.getUri();
				}
			} else {
				final String album = item.getAlbum();
				final String year = item.getYear();
				final String artist = item.getArtist();
				boolean haveAlbum = album != null && album.length() > 0;
				boolean haveYear = year != null && year.length() > 0;
				boolean haveArtist = artist != null && artist.length() > 0;

				// A comma goes only between parts that are present, so year alone gives "(1999)"
				// and album with artist gives "(A, B)".
				if (haveAlbum || haveYear || haveArtist) {
					title += " (";
					if (haveAlbum) {
						title += album;
						if (haveYear) {
							title += ", " + year;
						}
						if (haveArtist) {
							title += ", " + artist;
						}
					} else {
						if (haveYear) {
							title += year;
							if (haveArtist) {
								title += ", " + artist;
							}
						} else if (haveArtist) {
							title += artist;
						}
					}
					title += ")";
				}

				// The uri is added after a space only when some text already exists.
				if (item.shouldShowUri()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += item.getUri();
				}
			}
		}
		return getString(R.string.listening_to, title);
	}

	/**
	 * Starts SetRingtoneService for the playlist item at position after several checks. External
	 * storage must be mounted, a playlist and item must exist, and the item must not be a live
	 * stream. Each failed check shows a toast and stops.
	 */
	private void setAsSound(final int position, int type) {
		final String extState = Environment.getExternalStorageState();
		final boolean mExternalStorageWriteable = Environment.MEDIA_MOUNTED.equals(extState);

		if (!mExternalStorageWriteable) {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(type)), Toast.LENGTH_LONG).show();
			return;
		}

		if (playlist != null) {
			AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
			if (item != null) {
				if (item.getType().isLive()) {
					Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(type)), Toast.LENGTH_LONG).show();
				} else {
					// isPhoneIdle is false only when telephony reports no phone radio; only
					// ringtones are refused in that case, while notification and alarm sounds go
					// ahead.
					boolean onWifi = isPhoneIdle();
					if (!onWifi && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						// The service receives the item, the playlist folder and the
						// RingtoneManager type. SetRingtoneReceiver listens for its RINGTONE_SET
						// and ERROR broadcasts.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
			} else {
				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load PLAYLIST_FILENAME and passes maxAgeMillis along
	 * with it. onCreate passes 0 when track info is shown or being restored, and 24*60*60*1000 =
	 * 86,400,000 ms, one day, otherwise. PlaylistManagerReceiver handles the answer.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.action.LOAD",
								   null, this, Audio158860_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
					    PLAYLIST_FILENAME);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
						maxAgeMillis);
		startService(intent);
	}

	/**
	 * Binds the playlist to the list: the first call creates the adapter and later calls hand it
	 * the new playlist. It then restores the scroll position that savePreferences stored. On a
	 * first launch with both a playlist and a bound service it may start track 0, and every call
	 * restarts the cache state task.
	 */
	void refreshListView(ListView list) {
		if (list != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158860));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
			if (settings != null) {
				int index = settings.getInt("listIndex", 0);
				int top = settings.getInt("listTop", 0);
				// The argument is only checked for null; the activity's own ListView is the one
				// that gets positioned.
				list = getListView();
				list.setSelectionFromTop(index, top);
			}

			// Auto-plays when the service always auto-plays, or when it auto-plays new playlists
			// and does not already hold this one. firstLaunch is cleared only when this check can
			// run, so a later call tries again if the service was not bound yet.
			if (firstLaunch && playlist != null && audioService != null) {
				boolean playlistIsPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !playlistIsPlaying)) {
					playTrack(0);
				}
				firstLaunch = false;
			}
			updateCacheStates();
		}
	}

	// Hands the given playlist to the service, keeping the service's current track where possible
	private static void updateCurrentPlaylist(Audio158860 activity, Playlist playlist) {
		// Does nothing without a bound service or a playlist. When the service holds another
		// playlist, the method returns before the hand-over, so the service keeps its own
		// playlist.
		if (activity.audioService != null && playlist != null) {
			Playlist cp = activity.audioService.getPlaylist();
			if (cp != null) {
				Playlist.checkState();
				// Only a different instance needs its index carried over; for the same instance
				// only the playback state is copied.
				if (!cp.isSameInstance((Object) activity.playlist)) {
					if (!cp.isSamePlaylist(playlist)) {
						return;
					}

					int index = cp.getCurrentIndex();
					// The service's index is kept when it still points at the service's current
					// item. Otherwise the item is looked up in the new playlist, first by item and
					// then by uri. Example: index 3 no longer matches, the current item is found
					// at 5 in the new playlist, so 5 becomes current. Without a current item the
					// index is -1 and the playlist is left unchanged.
					if (index == -1 || !AudioItem.isSame(cp.getItem(index), activity.audioService.getCurrentItem())) {
						final AudioItem oldItem = activity.audioService.getCurrentItem();
						if (oldItem != null) {
							index = playlist.indexOf(oldItem);
							if (index == -1) {
								index = playlist.indexOfUri(oldItem.getUri());
							}
						} else {
							index = -1;
						}
					}

					if (playlist.isValidIndex(index)) {
						playlist.setCurrentIndex(index);
					}
				}
				// The playback state is copied even when the service already held this very
				// instance.
				playlist.setPlaybackState(activity.audioService.getPlaybackState());
			}
			activity.audioService.setPlaylist(playlist);
			activity.audioService.clearPending();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		// The older pass is cancelled before a new one starts; onStop also cancels it and drops
		// the reference.
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
		refreshTask = new CacheRefreshTaskB2();
		// The task reaches the activity through this field, so it must be set before execute.
		refreshTask.activity = this;
		refreshTask.execute();
	}

	// Fills the track info dialog texts from the item and its stream metadata
	static void fillTrackInfo(Audio158860 activity, AudioItem item, StreamMetadata metadata) {
		// StreamMetadata.empty() is compared by identity, so only that shared instance counts as
		// no metadata.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			String newline = System.getProperty("line.separator");
			// A live song title is added under the item title after a blank line, e.g. "Station",
			// blank line, "Song".
			if (metadata.getSongTitle().length() > 0) {
				activity.trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();
			}
			// The status reads online for any non-zero value; the current and unique listeners,
			// peak, max and bitrate follow, each on its own line.
			activity.trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? activity.getString(R.string.metadata_status_online)
							: activity.getString(R.string.metadata_status_offline))
					.append(newline)
					.append(activity.getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
					.append(newline)
					.append(activity.getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.getPeakListeners())))
					.append(newline)
					.append(activity.getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.getMaxListeners())))
					.append(newline)
					.append(activity.getString(R.string.metadata_bitrate,
							Integer.valueOf(metadata.getBitrate())))
					.toString();
		} else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		// Artist, album and year are always emptied here, so the dialog hides those three sections
		// for fetched info.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
	}

	/**
	 * True only when the cache service is bound, the uri is non-empty and the cache's local file
	 * for it exists on disk.
	 */
	static boolean isCached(Audio158860 activity, String uri) {
		return activity.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(activity.audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Runs when a track info fetch finishes: it forgets the task and pending item, then hands the
	 * item and metadata to a runnable on the handler's thread.
	 */
	void postTrackInfo(AudioItem item, StreamMetadata md) {
		trackInfoTask = null;
		pendingItem = null;

		if (handler != null) {
			handler.post(new PlayLoadedTrackRunnableB(this, item, md));
		}
	}

	/**
	 * Every mode other than SHUFFLE, including unknown ones, shows the shuffle-off icon.
	 */
	private void updateShuffleIcon(PlayOrder currentMode) {
		ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (indicator != null) {
			switch (currentMode) {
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
	 * Applies the order to the activity's playlist and to the service's playlist, shuffling each
	 * one when switching to SHUFFLE. It then updates the icon, stores the mode name under
	 * PLAYLIST_MODE and toasts the message if there is one.
	 */
	private void setPlayOrder(PlayOrder newMode, String message) {
		if (playlist != null) {
			playlist.setPlayOrder(newMode);
			if (newMode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist serviceFilledPlaylist = null;
		if (audioService != null) {
			serviceFilledPlaylist = audioService.getPlaylist();
		}

		if (serviceFilledPlaylist != null) {
			serviceFilledPlaylist.setPlayOrder(newMode);
			if (newMode == PlayOrder.SHUFFLE) {
				// The service's playlist is reshuffled only when there is no local playlist or
				// hasSameOrder reports that it differs from the freshly shuffled local one.
				if (playlist == null || !serviceFilledPlaylist.hasSameOrder(playlist)) {
					serviceFilledPlaylist.shuffle();
				}
			}
		}

		updateShuffleIcon(newMode);
		// Stored in the named preferences file that getPlayOrder and getRepeatMode read, not in
		// the activity's private getPreferences file.
		SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", newMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	private void updateRepeatIcon(RepeatMode currentMode) {
		ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (indicator != null) {
			switch (currentMode) {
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
	 * Unlike setPlayOrder, the repeat mode is set on the service itself rather than on the
	 * service's playlist, and the stored name goes under REPEAT_MODE.
	 */
	private void setRepeatMode(RepeatMode newMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(newMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(newMode);
		}
		updateRepeatIcon(newMode);
		SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", newMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Redraws both indicators from the stored modes, which may differ from the ones the playlist
	 * carries.
	 */
	void updateModeIcons() {
		updateShuffleIcon(getPlayOrder());
		updateRepeatIcon(getRepeatMode());
	}

	/**
	 * Exactly one of play and pause ends up visible. Pause shows only when requested and the
	 * service holds this activity's playlist, so while another playlist plays the play button
	 * stays visible.
	 */
	private void updatePlayPauseButtons(final boolean showPause) {
		final boolean pause = showPause && isPlayingThisPlaylist();
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (pause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (pause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The label is forced visible after blinking stops, whatever phase the blink was in.
	 */
	private void stopTimeBlink() {
		if (timeBlinker != null && timeCurrent != null) {
			timeBlinker.stopBlinking();
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	void startTimeBlink() {
		if (timeBlinker != null) {
			timeBlinker.startBlinking();
		}
	}

	/**
	 * Puts the bar at 0 and the label at "0:00"; used when playback stops.
	 */
	private void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeCurrent("0:00");
	}

	/**
	 * True for a non-null uri that differs from lastBad7Html; a null uri never counts as new.
	 */
	private boolean isNewHtml(String newHtml) {
		return newHtml != null && !newHtml.equals(lastBad7Html);
	}

	/**
	 * Makes position current, hands the playlist to the service and sends the play action with the
	 * track index. Without a connection the service is also bound; when connected, the seek bar is
	 * refreshed at once.
	 */
	private void playTrack(final int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		// The adapter position is used directly as the item index, with no listOffset applied.
		AudioItem clickedItem = (AudioItem)getListAdapter().getItem(position);
		if (clickedItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.clearPending();
			audioService.setPendingPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);
			startService(intent);
			// Dropping the cached title view makes the next updateSeekBar fill the title from the
			// service.
			trackTitleView = null;
			if (!serviceConnected) {
				bindRequested = true;
				bindService(intent, playerServiceConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	/**
	 * Empty or null text shows nothing; the single shared toast is created on first use.
	 */
	private void showToast(String newState) {
		if (newState != null && newState.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(newState);
				toast.show();
			}
		}
	}

	/**
	 * Maps a RingtoneManager type to its display name; any other value throws
	 * IllegalArgumentException.
	 */
	private String getTypeName(int type) {
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				return getString(R.string.ringtone);
			case RingtoneManager.TYPE_NOTIFICATION:
				return getString(R.string.notification_sound);
			case RingtoneManager.TYPE_ALARM:
				return getString(R.string.alarm_sound);
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	private void setTimeTotal(String text) {
		if (timeTotal == null) {
			timeTotal = (TextView)findViewById(R.id.time_total);
		}
		if (timeTotal != null) {
			timeTotal.setText(text);
		}
	}

	/**
	 * Looks the view up lazily and ignores the text when the layout has no such view.
	 */
	final void setTimeCurrent(String text) {
		if (timeCurrent == null) {
			timeCurrent = (TextView)findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(text);
		}
	}

	/**
	 * Builds a playlist shell with the current modes, with no tracks added here, and publishes it
	 * to the playlist manager. The manager is asked to fill it from the four track arrays and save
	 * it afterwards, and a PLAYLIST_EXPANDED broadcast delivers the result. The refresh spinner
	 * runs until then. If the shell can't be built, a toast appears and the current list is just
	 * redrawn.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.action.EXPAND",
								   null, getApplicationContext(), Audio158860_PlaylistManager.class);

		Playlist p = new PlaylistExpander(Audio158860.this)
							.setFolder("Audio158860/playlist_628928_643747_158860")
							.setLoadMode(PlaylistLoadMode.AUTOMATIC)
							.setPlayOrder(getPlayOrder())
							.setRepeatMode(getRepeatMode())
							.setOwner(getClass().getName())
							.build();
		if (p != null)  {
			// The manager reads the playlist from this static slot, so it must be set before the
			// intent is sent.
			Audio158860_PlaylistManager.setCurrentPlaylist(p);

			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
							R.array.Audio158860_track_files);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
							R.array.Audio158860_track_titles);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
							R.array.Audio158860_track_descriptions);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
							R.array.Audio158860_track_types);

			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
							PLAYLIST_FILENAME);

			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshListView(getListView());
		}
	}

	/**
	 * statusText changes even when the view is missing, so the text still reaches the saved state.
	 */
	final void setTrackTitle(String text) {
		statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * Reads the mode that setRepeatMode stored, with OFF when nothing is stored. valueOf throws if
	 * a stored name is not a RepeatMode constant.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode result = null;
		SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null) {
			result = RepeatMode.valueOf(settings.getString("REPEAT_MODE",
											RepeatMode.OFF.name()));
		}
		if (result == null) {
			if (playlist != null) {
				result = playlist.getRepeatMode();
			} else if (audioService != null) {
				result = audioService.getRepeatMode();
			} else {
				result = RepeatMode.OFF;
			}
		}
		return result;
	}

	/**
	 * Same pattern as getRepeatMode: the name stored under PLAYLIST_MODE, with SEQUENTIAL as the
	 * default.
	 */
	final PlayOrder getPlayOrder() {
		PlayOrder result = null;
		SharedPreferences settings = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null) {
			result = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE",
														 PlayOrder.SEQUENTIAL.name()));
		}
		if (result == null) {
			if (playlist != null) {
				result = playlist.getPlayOrder();
			} else if (audioService != null) {
				result = audioService.getPlayOrder();
			} else {
				result = PlayOrder.SEQUENTIAL;
			}
		}
		return result;
	}

	/**
	 * Records the first visible row and its pixel offset. For example, row 12 scrolled 30 px up
	 * gives listIndex 12 and listTop -30, which refreshListView restores with setSelectionFromTop.
	 * When a playlist exists, its playback state and current index are stored as well.
	 */
	private void savePreferences() {
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = (view == null) ? 0 : view.getTop();
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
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
	 * True only when the service holds the same playlist. Controls use it to choose between
	 * driving the service and just moving the local index.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * False only when a TelephonyManager exists and reports PHONE_TYPE_NONE; a missing manager
	 * counts as true.
	 */
	private boolean isPhoneIdle() {
		TelephonyManager telManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		return (telManager == null || telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Builds the share text in a fixed order. It prefers the service's now-playing text, which is
	 * skipped when it equals no_track, plus the uri when the item asks for it. Without a current
	 * service track it uses the playlist's current item through buildNowPlayingText. When that
	 * still gives nothing, it shares the app name.
	 */
	private Intent createShareIntent() {
		String message = "";

		if (audioService != null && audioService.hasCurrentTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				message = getString(R.string.listening_to, title);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.shouldShowUri()) {
				if (message.length() > 0) {
					message += " ";
				}
				message += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			AudioItem item = playlist.getCurrentItem();
			message = buildNowPlayingText(item);
		}

		if (message.length() == 0) {
			message = getString(R.string.listening_to, ActivityHelper.getAppName(this, theme));
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		return intent;
	}

	/**
	 * If the menu item does not exist yet, progressPending remembers the request and
	 * onCreateOptionsMenu replays it.
	 */
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/**
	 * Clears the pending flag even without a menu item, so a later menu build won't show a stale
	 * spinner.
	 */
	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * Finds the seek bar again on every call. The bar is disabled when there is no service or
	 * another playlist is playing. Otherwise max, progress and both time labels come from the
	 * service, and -1 for position or duration shows "0:00". While playing it schedules
	 * seekBarUpdater one second later.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService == null || !isPlayingThisPlaylist()) {
				seekBar.setEnabled(false);
			} else {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					// The title is filled from the service only after the cached view was dropped,
					// as playTrack and onStop do.
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					final int currentPosition = audioService.getPosition();
					if (currentPosition != -1) {
						seekBar.setProgress(currentPosition);
						setTimeCurrent(TimeFormatter.format(currentPosition));
					} else {
						seekBar.setProgress(0);
						setTimeCurrent("0:00");
					}
					final int duration = audioService.getDuration();
					if (duration != -1) {
						setTimeTotal(TimeFormatter.format(duration));
					} else {
						setTimeTotal("0:00");
					}
					if (audioService.isPlaying()) {
						// Removing the pending update first keeps a single update queued however
						// often this runs.
						seekBar.removeCallbacks(seekBarUpdater);
						seekBar.postDelayed(seekBarUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}

				// The listener is installed again on every call that enables the bar.
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListenerB(this));
				updatePlayPauseButtons(audioService.isPlaying());
			}
		}
	}

	/**
	 * Publishes the playlist through the manager's static slot before asking it to write
	 * PLAYLIST_FILENAME, since the intent carries only the file name.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.action.SAVE",
								   null, this, Audio158860_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
					    PLAYLIST_FILENAME);
		Audio158860_PlaylistManager.setCurrentPlaylist(playlist);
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
	 * Routes the control buttons. Play, pause and stop go to the service whenever it is bound.
	 * Previous and next go to the service only when it holds this playlist; otherwise they only
	 * move the local current index and redraw the list.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.clearPending();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Index 0 is sent when there is no playlist; otherwise the current index is
					// sent as is, including -1, which elsewhere here means no current track.
					int index = 0;
					if (playlist != null) {
						index = playlist.getCurrentIndex();
					}
					intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
					intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(intent);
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
				if (isPlayingThisPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingThisPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Shuffle flips between SEQUENTIAL and SHUFFLE; any non-sequential order counts as
				// shuffled.
				PlayOrder currentMode = getPlayOrder();
				if (currentMode == PlayOrder.SEQUENTIAL) {
					setPlayOrder(PlayOrder.SHUFFLE,
								 getString(R.string.audio_shuffle_is_on));
				} else {
					setPlayOrder(PlayOrder.SEQUENTIAL,
								 getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF, with a
				// toast at each step.
				RepeatMode currentMode = getRepeatMode();
				switch (currentMode) {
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
	 * The menu item id carries the list row and the group id carries the action, and row plus
	 * listOffset gives the playlist index. Every group listed here returns true even when its
	 * feature flag is off or its checks fail, so the framework treats the selection as handled.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = false;
		int position = item.getItemId();

		// An id of -1 carries no row, so such items go straight to the superclass.
		if (position != -1) {
			position += listOffset;
			switch (item.getGroupId()) {
				case 1:
					if (ringtoneEnabled) {
						setAsSound(position, RingtoneManager.TYPE_RINGTONE);
					}
					result = true;
					break;
				case 2:
					if (notificationEnabled) {
						setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
					}
					result = true;
					break;
				case 3:
					if (alarmEnabled) {
						setAsSound(position, RingtoneManager.TYPE_ALARM);
					}
					result = true;
					break;
				case 4:
					if (shareEnabled) {
						Intent intent = null;
						if (playlist != null) {
							// Shares the chosen row's item rather than the playing track, falling
							// back to the app name when the text is empty.
							AudioItem downloadingItem = playlist.getItem(position);
							if (downloadingItem != null) {
								String message = buildNowPlayingText(downloadingItem);
								if (message.length() == 0) {
									message = getString(R.string.listening_to, ActivityHelper.getAppName(this, theme));
								}

								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, message);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					result = true;
					break;
				case 6:
					if (playlist != null) {
						AudioItem trackInfoItem = playlist.getItem(position);
						if (trackInfoItem != null) {
							trackInfoItem.getType().isLive();
							// Setting pendingItem before showDialog lets onPrepareDialog start the
							// matching metadata fetch.
							pendingItem = trackInfoItem;
							showDialog(GETTING_TRACK_INFO_DIALOG);
						}
					}
					result = true;
					break;
				case 11:
					if (playlist != null) {
						AudioItem downloadPlayItem = playlist.getItem(position);
						// Only cacheable, non-live items are downloaded. A bound cache service is
						// called directly; otherwise the download is requested by intent with
						// AUTOPLAY true.
						if (downloadPlayItem != null && downloadPlayItem.isCacheable()) {
							if (!downloadPlayItem.getType().isLive()) {
								if (audioCacheService != null) {
									audioCacheService.download(downloadPlayItem.getUri(), false, true);
								} else {
									Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
															   null,
															   getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", downloadPlayItem.getUri());
									intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
									startService(intent);
								}
							}
						}
					}
					result = true;
					break;
				case 12:
					if (playlist != null) {
						AudioItem downloadOnlyItem = playlist.getItem(position);
						// Same as the download-and-play case, but AUTOPLAY is false and the direct
						// call passes false as its last argument.
						if (downloadOnlyItem != null && downloadOnlyItem.isCacheable()) {
							if (!downloadOnlyItem.getType().isLive()) {
								if (audioCacheService != null) {
									audioCacheService.download(downloadOnlyItem.getUri(), false, false);
								} else {
									Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
															   null,
															   getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", downloadOnlyItem.getUri());
									intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
					result = true;
					break;
				case 13:
					// Cancelling needs the bound cache service; there is no intent fallback here.
					if (playlist != null && audioCacheService != null) {
						AudioItem cancelItem = playlist.getItem(position);
						if (cancelItem != null) {
							audioCacheService.cancelDownload(cancelItem.getUri());
						}
					}
					result = true;
					break;
				case 14:
					playTrack(position);
					result = true;
					break;
				case 15:
					playTrack(position);
					result = true;
					break;
				// Pause and stop act only when the row is the current track of the playlist the
				// service holds; pending service work is cleared first.
				case 16:
					if (audioService != null && playlist != null) {
						final boolean playing = playlist.isSamePlaylist(audioService.getPlaylist());
						if (playing && playlist.isCurrentIndex(position)) {
							audioService.clearPending();
							audioService.setPendingPlay(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					result = true;
					break;
				case 17:
					if (audioService != null && playlist != null) {
						final boolean playing = playlist.isSamePlaylist(audioService.getPlaylist());
						if (playing && playlist.isCurrentIndex(position)) {
							audioService.clearPending();
							audioService.setPendingPlay(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					result = true;
					break;
				// Rewind. For the current track of the playing playlist it seeks to 0 and resets
				// the stored progress. For any other row it only resets the progress, which needs
				// the cache service. The list is redrawn only when something changed.
				case 18:
					if (audioService != null && playlist != null) {
						final boolean playing = playlist.isSamePlaylist(audioService.getPlaylist());
						boolean update = false;
						if (playing && playlist.isCurrentIndex(position)) {
							audioService.clearPending();
							audioService.setPendingPlay(false);
							audioService.seekTo(0);
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getUri(position), 0);
							}
							update = true;
						} else {
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getUri(position), 0);
								update = true;
							}
						}

						if (update) {
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					result = true;
					break;
				// Deletes the cached copy, through the bound service when it exists and by intent
				// otherwise.
				case 19:
					if (playlist != null) {
						AudioItem deleteItem = playlist.getItem(position);
						if (deleteItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteItem(deleteItem.getUri());
							} else {
								Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
														   null,
														   getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", deleteItem.getUri());
								startService(intent);
							}
						}
					}
					result = true;
					break;
				default:
					result = super.onContextItemSelected(item);
					break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Sets up the layout, controls, action bar and background, restores dialog and status state
	 * from the bundle, and then obtains the playlist. An expandable playlist is requested from the
	 * manager, and any other playlist is built from the arrays and shown at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		// The controls are inflated into the stub before any button is looked up, since the
		// lookups below depend on them.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated root keeps the id given in its own layout.
			stub.setInflatedId(View.NO_ID);
			View view = stub.inflate();
			if (view == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView textView = (TextView)view.findViewById(R.id.track_title);
				if (textView != null) {
					// An IllegalArgumentException from parsing leaves the text color unchanged.
					try {
						textView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException iae) {}
				}
			}
		}

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton button = (ImageButton)findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (ImageButton)findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}

		View playOrderIndicator = findViewById(R.id.indicator_shuffle_box);
		if (playOrderIndicator != null) {
			playOrderIndicator.setOnClickListener(this);
		}
		playOrderIndicator = findViewById(R.id.indicator_repeat_box);
		if (playOrderIndicator != null) {
			playOrderIndicator.setOnClickListener(this);
		}

		if (theme == -1) {
			theme = ActivityHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, homeUpPolicy.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, actionBar, theme);
		}

		ListView listView = getListView();
		// The list must be registered for long presses to reach onCreateContextMenu.
		registerForContextMenu(listView);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158860_background_image);
		}

		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) {
			frostingView.setBackgroundColor(0x7f333333);
		}

		boolean restoringTrackInfo;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastBad7Html = savedInstanceState.getString("LastBad7Html");
			String logstr = "got mLastBad7Html: " + lastBad7Html;

			pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			// Track info counts as being restored when a fetch was pending or the dialog was up;
			// this makes the playlist load below use a max age of 0.
			restoringTrackInfo = pendingItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			// The restored title is applied right away because the service may not broadcast it
			// again.
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			restoringTrackInfo = false;
		}

		// A null bundle marks a first launch, which refreshListView may use for auto-play.
		firstLaunch = savedInstanceState == null;

		// When the manager is idle, expandability is worked out from the track arrays. Expandable
		// playlists are loaded from the saved file with a max age of 0 while track info is
		// involved, or 86,400,000 ms, one day, otherwise. Other playlists are built directly from
		// the arrays and shown.
		if (!Audio158860_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
											R.array.Audio158860_track_types,
											R.array.Audio158860_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				loadPlaylist((showingTrackInfo || restoringTrackInfo) ?  0 : (24 * 60 * 60 * 1000));
			} else {
				playlist = new PlaylistExpander(this)
									.setFolder("Audio158860/playlist_628928_643747_158860")
									.addTracks(this,
									   R.array.Audio158860_track_files,
									   R.array.Audio158860_track_titles,
									   R.array.Audio158860_track_descriptions,
									   R.array.Audio158860_track_types)
									.setLoadMode(PlaylistLoadMode.AUTOMATIC)
									.setPlayOrder(getPlayOrder())
									.setRepeatMode(getRepeatMode())
									.setOwner(getClass().getName())
									.build();

				refreshListView(listView);
			}
		} else {
			// While a load or expansion is already running, the result comes by broadcast. Only a
			// fresh start recomputes the flags, and a running expansion shows the spinner.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
																	R.array.Audio158860_track_types,
																	R.array.Audio158860_track_files);
			}
			if (Audio158860_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Makes the hardware volume keys adjust music volume on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onCreate(this,
						   (LinearLayout)findViewById(R.id.contentLayout));

		ActivityHelper2.init(this);

		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Each entry uses the row position as its item id, which onContextItemSelected turns back into
	 * a playlist index. Rows outside the playlist get no entries. Track info needs an existing
	 * item, and the ringtone entry also needs isPhoneIdle.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int index = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(GET_TRACK_INFO_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && isPhoneIdle()) {
				menu.add(RINGTONE_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(NOTIFICATION_SOUND_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(ALARM_SOUND_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(SHARE_CURRENT_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Managed dialogs: each id is created once here and reused, and onPrepareDialog updates it
	 * before every showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case ABOUT_DIALOG:
				dialog = AboutDialogBuilder.createAboutDialog(this);
				break;
			case TRACK_INFO_DIALOG:
				LayoutInflater inflater = LayoutInflater.from(this);
				// infoView is kept so onPrepareDialog and onSaveInstanceState can reach its text
				// views and scroll view.
				infoView = inflater.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
								.setTitle(R.string.track_info_dialog_title)
								.setView(infoView)
								.setPositiveButton(android.R.string.ok, new DismissDialogListenerB(this))
								.setOnCancelListener(new CancelDialogListenerB(this))
								.create();

				break;
			case GETTING_TRACK_INFO_DIALOG:
				ProgressDialog d = new ProgressDialog(this);
				dialog = d;
				d.setMessage(getString(R.string.getting_track_info));
				d.setIndeterminate(true);
				// Cancelling the progress dialog is handled by a listener that also receives the
				// activity.
				d.setOnCancelListener(new CancelTaskListenerB2(this));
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
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				// The share intent is built when the menu is created, so it reflects the track
				// playing at that moment.
				final ShareActionProvider actionProvider = (ShareActionProvider)item.getActionProvider();
				if (actionProvider != null) {
					actionProvider.setShareHistoryFileName("share_history.xml");
					actionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		// Without an expandable playlist the refresh item is removed and refreshItem stays null,
		// so progress requests only set the pending flag.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showRefreshProgress();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();

		// Cancels a running metadata fetch so its result isn't posted to a destroyed activity.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingItem = null;
		this.audioService = null;
		// Drops the background image and its drawables when the activity is destroyed.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The row plus listOffset gives the playlist index, and negative indices are ignored.
		int index = position + listOffset;
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(list, view, position, id);
	}

	/**
	 * Handles the screen's own items first, then offers anything unhandled to ActivityHelper and
	 * finally to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case R.id.stop:
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				result = true;
				break;
			case R.id.refresh:
				savePreferences();
				expandPlaylist();
				result = true;
				break;
			case R.id.share:
				startActivity(createShareIntent());
				result = true;
				break;
			case R.id.shuffle_mode_on:
				setPlayOrder(PlayOrder.SHUFFLE, null);
				// Shuffle choices leave result false, so the item is still offered to
				// ActivityHelper and the superclass.
				result = false;
				break;
			case R.id.shuffle_mode_off:
				setPlayOrder(PlayOrder.SEQUENTIAL, null);
				result = false;
				break;
			// Repeat choices count as handled only when a playlist exists.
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
					// Subtracting listOffset maps the playlist index back to a list row.
					getListView().setSelection(playlist.getCurrentIndex() - listOffset);
				} else {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
				result = true;
				break;
		}

		// Evaluation stops at the first handler that claims the item; later handlers are not
		// called.
		if (result || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item)) {
			result = true;
		}
		return result;
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();
		// Saving on pause keeps the list position and playback snapshot even if the process is
		// killed later.
		savePreferences();
		retainingInstance = false;
	}

	/**
	 * For the info dialog it fills the title, using a fallback string when the title is empty.
	 * Artist, album, year, stream status and description are each shown with their heading and
	 * divider only when their text is non-empty. For the progress dialog it starts the fetch for
	 * pendingItem.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == TRACK_INFO_DIALOG) {
			if (showingTrackInfo && infoView != null) {
				TextView textView = (TextView)infoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.track_has_no_title));
					}
				}

				View headline = infoView.findViewById(R.id.artist_heading);
				View horizontalLine = infoView.findViewById(R.id.artist_line);
				textView = (TextView)infoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (headline != null) {
						headline.setVisibility(View.VISIBLE);
					}
					if (horizontalLine != null) {
						horizontalLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headline != null) {
						headline.setVisibility(View.GONE);
					}
					if (horizontalLine != null) {
						horizontalLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				headline = infoView.findViewById(R.id.album_heading);
				horizontalLine = infoView.findViewById(R.id.album_line);
				textView = (TextView)infoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (headline != null) {
						headline.setVisibility(View.VISIBLE);
					}
					if (horizontalLine != null) {
						horizontalLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headline != null) {
						headline.setVisibility(View.GONE);
					}
					if (horizontalLine != null) {
						horizontalLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				headline = infoView.findViewById(R.id.year_heading);
				horizontalLine = infoView.findViewById(R.id.year_line);
				textView = (TextView)infoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (headline != null) {
						headline.setVisibility(View.VISIBLE);
					}
					if (horizontalLine != null) {
						horizontalLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headline != null) {
						headline.setVisibility(View.GONE);
					}
					if (horizontalLine != null) {
						horizontalLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				headline = infoView.findViewById(R.id.shoutcast_heading);
				horizontalLine = infoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)infoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (headline != null) {
						headline.setVisibility(View.VISIBLE);
					}
					if (horizontalLine != null) {
						horizontalLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headline != null) {
						headline.setVisibility(View.GONE);
					}
					if (horizontalLine != null) {
						horizontalLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				headline = infoView.findViewById(R.id.description_heading);
				horizontalLine = infoView.findViewById(R.id.description_line);
				textView = (TextView)infoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (headline != null) {
						headline.setVisibility(View.VISIBLE);
					}
					if (horizontalLine != null) {
						horizontalLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)infoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted so the runnable runs after the new text has been laid out.
							scrollView.post(new ScrollToBottomRunnableB(this, scrollView));
						}
					}
				} else {
					if (headline != null) {
						headline.setVisibility(View.GONE);
					}
					if (horizontalLine != null) {
						horizontalLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == GETTING_TRACK_INFO_DIALOG) {
			// Live items fetch stream metadata from their uri. Asset items read metadata from the
			// asset file, and any other item reads it from its uri. Each path reports back through
			// a callback holding the item.
			AudioItem item = pendingItem;
			if (item != null) {
				if (item.getType().isLive()) {
					final String html = item.getUri();
					if (isNewHtml(html)) {
						pendingItem = item;
						final TrackLoadCallbackB trackCallback =
								new TrackLoadCallbackB(this, item);
						trackInfoTask = new MetadataFetchTask(trackCallback);
						((MetadataFetchTask)trackInfoTask).execute(html);
					} else {
						// A uri equal to lastBad7Html skips the network and reports empty
						// metadata, which fillTrackInfo treats as none.
						postTrackInfo(item,
									  StreamMetadata.empty());
					}
				} else {
					pendingItem = item;
					final TrackInfoCallbackB2 trackCallback =
							new TrackInfoCallbackB2(this, item);
					if (item.isAsset()) {
						trackInfoTask = new MetadataLoadTask(trackCallback);
						try {
							String address = item.getUri();
							// The asset path is folder + "/" + uri, so a uri "a.mp3" becomes
							// "<folder>/a.mp3"; an empty folder leaves the uri as is.
							String folder = playlist != null ? playlist.getFolder() : "Audio158860/playlist_628928_643747_158860";
							if (folder != null && !"".equals(folder)) {
								address = folder + "/" + address;
							}
							((MetadataLoadTask)trackInfoTask).execute(getAssets().openFd(address));
						} catch (IOException ioe) {
							// When the asset can't be opened, the fetch is abandoned and the item
							// goes to a PlayTrackRunnableB on the handler instead.
							ioe.printStackTrace();
							trackInfoTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(
									new PlayTrackRunnableB(this, item));
							}
						}
					} else {
						trackInfoTask = new StreamMetadataTask(trackCallback);
						((StreamMetadataTask)trackInfoTask).execute(item.getUri());
					}
				}
			} else {
				// With no pending item an error-toast runnable is posted rather than starting a
				// task.
				if (handler != null) {
					handler.post(new ErrorToastRunnableB(this));
				}
			}
		}
	}

	/**
	 * Checks the submenu entries that match the stored modes every time the menu is prepared; an
	 * unknown repeat mode checks the off entry.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				PlayOrder currentPlayOrder = getPlayOrder();
				if (currentPlayOrder == PlayOrder.SEQUENTIAL) {
					item = submenu.findItem(R.id.shuffle_mode_off);
				} else {
					item = submenu.findItem(R.id.shuffle_mode_on);
				}
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				int id = R.id.repeat_mode_off;
				RepeatMode currentMode = getRepeatMode();
				switch (currentMode) {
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
				item = submenu.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only expandable playlists are refreshed. An EXPANDED status starts a new expansion, and
	 * SAVED reloads the file with a one-day max age.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus currentStatus = Audio158860_PlaylistManager.getStatus(this);
			if (currentStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (currentStatus == PlaylistStatus.SAVED) {
				loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		// Kept for onResume, which runs after this and applies it to the list.
		listState = outState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			ListView list = getListView();
			list.onRestoreInstanceState(listState);
			listState = null;
		}

		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks a configuration change; onPause clears the flag again.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes every value that onCreate reads back, under the same keys. The dialog's scroll offset
	 * is captured only while the info dialog is shown.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putString("LastBad7Html", lastBad7Html);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && infoView != null) {
			View view = infoView.findViewById(R.id.scrollview);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds both services once, since bindRequested blocks repeats until onStop. Each of the three
	 * receivers is registered only if it isn't registered already, and the seek bar is then
	 * synced.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);
		ActivityHelper.updateActionBar(getSupportActionBar(), theme);
		playerType = PodcastPreferences.getPlayerType(this);

		if (!serviceConnected && !bindRequested) {
			bindRequested = true;
			final Intent bindIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START",
												  null, this, AudioService.class);
			// PLAYER_TYPE 0 is the same value the play button sends.
			bindIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			bindService(bindIntent, playerServiceConnection, Context.BIND_AUTO_CREATE);
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			IntentFilter iFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			iFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, iFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter iFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			iFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, iFilter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter iFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.broadcast.PLAYLIST_LOADED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.broadcast.PLAYLIST_SAVED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.broadcast.ERROR");

			iFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, iFilter);
			}
		}

		// Syncs the controls with whatever the service reports right now, since broadcasts sent
		// while stopped were missed.
		updateSeekBar();
	}

	/**
	 * Undoes onStart. An expandable playlist is saved unless the manager is still saving or
	 * expanding. The cache task is cancelled, both services are unbound when connected, the
	 * receivers are unregistered and the cached views are dropped.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable && !Audio158860_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}

		// Unbinding happens only when serviceConnected is set; bindRequested is cleared as well so
		// the next onStart binds again.
		if (serviceConnected) {
			unbindService(playerServiceConnection);
			unbindService(cacheServiceConnection);
			serviceConnected = false;
			bindRequested = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// These views are looked up again after the next start.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	/**
	 * updateSeekBar posts this one second ahead while playing.
	 */
	Runnable seekBarUpdater = new ProgressUpdateRunnableB(this);

	/**
	 * Mirrors service broadcasts onto the controls. It acts only while the service holds this
	 * activity's playlist and drops broadcasts about any other playlist.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		final Audio158860 activity;

		public AudioServiceReceiver(Audio158860 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (activity.isPlayingThisPlaylist()) {
				if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
					final String state = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
					intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					// A missing or unknown state name makes valueOf throw.
					PlaybackState ps = PlaybackState.valueOf(state);
					switch (ps) {
						// Preparing shows the pause button and the new title and puts the time at
						// 0:00.
						case Preparing:
							if (activity.audioService != null) {
								activity.setTrackTitle(activity.audioService.getNowPlayingText());
							}
							activity.updatePlayPauseButtons(true);
							activity.stopTimeBlink();
							if (activity.seekBar != null) {
								activity.seekBar.setProgress(0);
							}
							activity.setTimeCurrent("0:00");
							break;
						// Stopped clears the title unless it already shows the no_track text.
						case Stopped:
							activity.resetSeekBar();
							activity.updatePlayPauseButtons(false);
							activity.stopTimeBlink();
							if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
								activity.setTrackTitle("");
							}
							break;
						case Playing:
							activity.updateSeekBar();
							activity.updatePlayPauseButtons(true);
							activity.stopTimeBlink();
							break;
						// Paused shows the play button and makes the time label blink until
						// playback resumes or stops.
						case Paused:
							activity.updatePlayPauseButtons(false);
							activity.startTimeBlink();
							break;
					}
					// The list is redrawn after every state change so rows can reflect the new
					// state.
					BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
					if (activity.seekBar != null) {
						int seek = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
						activity.seekBar.setProgress(seek);
						activity.setTimeCurrent(TimeFormatter.format(seek));
					}
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					// Empty text shows no_track. While stopped, a real title is replaced by an
					// empty one unless the label already shows no_track.
					String title = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
					if (title == null || title.length() == 0) {
						title = activity.getString(R.string.no_track);
					} else if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							title = "";
						}
					}
					activity.setTrackTitle(title);
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
					String errorMessage = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
					if (errorMessage != null) {
						activity.setTrackTitle(errorMessage);
					}
				}
			}
		}
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Audio158860 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			Audio158860 receiverActivity = activity;
		}
	}

	/**
	 * Handles the playlist manager's results. Loaded and expanded playlists replace the activity's
	 * playlist with the stored modes applied again. A failed load falls back to expanding, and an
	 * expansion error stops the spinner.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver {
		final Audio158860 activity;

		public PlaylistManagerReceiver(Audio158860 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				boolean isNewTrack = true;
				// isNewTrack is true when the service has no playlist or already holds one
				// matching the current playlist. It is worked out before the playlist is replaced.
				if (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
					isNewTrack = true;
				} else {
					isNewTrack = false;
				}
				RepeatMode playlistMode = activity.getRepeatMode();
				PlayOrder playlistOrder = activity.getPlayOrder();
				Playlist loadedPlaylist = Audio158860_PlaylistManager.getCurrentPlaylist();
				if (loadedPlaylist != null) {
					// Modes come from preferences and override whatever the loaded file carried.
					activity.playlist = loadedPlaylist;
					activity.playlist.setRepeatMode(playlistMode);
					activity.playlist.setPlayOrder(playlistOrder);
					updateCurrentPlaylist(activity, activity.playlist);
					activity.refreshListView(activity.getListView());
					activity.updateModeIcons();
					// The loaded playlist is saved right back through the manager.
					activity.savePlaylist();

					if (isNewTrack) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.clearPending();
					}

					activity.updateSeekBar();
					// A paused track of this playlist starts the time blink again after reloading.
					if (activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
						activity.startTimeBlink();
					}
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				activity.expandPlaylist();
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean isNewTrack = true;
				if (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
					isNewTrack = true;
				} else {
					isNewTrack = false;
				}
				RepeatMode playlistMode = activity.getRepeatMode();
				PlayOrder playlistOrder = activity.getPlayOrder();
				Playlist loadedPlaylist = Audio158860_PlaylistManager.getCurrentPlaylist();
				if (loadedPlaylist != null) {
					activity.playlist = loadedPlaylist;
					activity.playlist.setRepeatMode(playlistMode);
					activity.playlist.setPlayOrder(playlistOrder);
					updateCurrentPlaylist(activity, activity.playlist);
					activity.refreshListView(activity.getListView());
					activity.updateModeIcons();
					if (isNewTrack) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.clearPending();
					}
				}
				// The spinner stops even when no playlist came back.
				activity.hideRefreshProgress();
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158860.PlaylistManager.broadcast.ERROR".equals(action)) {
				String statusName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
				if (statusName != null) {
					// Only ERROR_EXPANDING has an effect here; valueOf throws on an unknown status
					// name.
					PlaylistStatus status = PlaylistStatus.valueOf(statusName);
					switch (status) {
						case ERROR_EXPANDING:
							activity.hideRefreshProgress();
							break;
					}
				}
			}
		}
	}

	public static class SetRingtoneReceiver extends BroadcastReceiver {
		final Audio158860 activity;

		public SetRingtoneReceiver(Audio158860 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {
			}
		}
	}

	/**
	 * Context menu group ids. onContextItemSelected switches on the same numbers, and the item ids
	 * within each group are list rows.
	 */
	private static final int GET_TRACK_INFO_CONTEXT_MENU_GROUP = 6;

	private static final int RINGTONE_CONTEXT_MENU_GROUP = 1;
	private static final int NOTIFICATION_SOUND_CONTEXT_MENU_GROUP = 2;
	private static final int ALARM_SOUND_CONTEXT_MENU_GROUP = 3;
	private static final int SHARE_CURRENT_CONTEXT_MENU_GROUP = 4;

	/**
	 * File name that the load, expand and save requests all send to the playlist manager.
	 */
	private static final String PLAYLIST_FILENAME = "Audio158860_playlist.json";
}
