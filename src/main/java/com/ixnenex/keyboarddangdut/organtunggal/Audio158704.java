/*
 * Shows one playlist of audio tracks in a list and drives a separate playback service and a cache
 * service from it, through intents and bound references. The playlist is either built at once from
 * four resource arrays or, when it can be expanded, loaded and expanded by
 * Audio158704_PlaylistManager, whose result broadcasts PlaylistManagerReceiver installs through
 * applyPlaylist and updateListView. The services are bound and three receivers registered in
 * onStart, then released in onStop, and AudioServiceReceiver keeps the seek bar, times, title and
 * play/pause buttons in step with the service. Repeat and shuffle modes live in a named
 * preferences file, and the list position in the activity's own preferences. A context menu sets
 * tracks as ringtone, notification or alarm sounds, shares them, manages cached copies and fetches
 * track info through a progress dialog whose result is posted back on the handler.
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

public class Audio158704 extends SherlockListActivity implements View.OnClickListener {	
	static boolean flag = true;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog: 0
	 * builds the about dialog, 2 the track info dialog and 3 the indeterminate progress dialog
	 * shown while track info is fetched.
	 */
	private static final int NO_TRACK_INFO_DIALOG = 0;
	private static final int TRACK_INFO_DIALOG = 2;
	private static final int GET_TRACK_INFO_PROGRESS_DIALOG = 3;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, the max age sent to the playlist manager on a normal
	 * load and on restart; onCreate sends 0 instead when a track info dialog or fetch was in
	 * progress.
	 */
	private static final long TWENTY_FOUR_HOURS_IN_MILLISECONDS = 24 * 60 * 60 * 1000;

	/**
	 * Name of the preferences file holding REPEAT_MODE and PLAYLIST_MODE, so the modes are read
	 * back by getRepeatMode and getPlayOrder; the list position keys below go to getPreferences
	 * instead, a separate per-activity file.
	 */
	private static final String AUDIO_ACTIVITY_PREFS = 
		"com.ixnenex.keyboarddangdut.organtunggal.AudioActivity";
	/**
	 * Keys written by saveListPosition; listIndex and listTop are read back in updateListView to
	 * restore the scroll position, with 0 as the default for both.
	 */
	private static final String listIndexKey = "listIndex";
	private static final String listTopKey = "listTop";
	private static final String playerStateKey = "playerState";
	private static final String currentTrackKey = "currentTrack";
	private static final String REPEAT_MODE = "REPEAT_MODE";
	private static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate, so dialog state, track
	 * info text and menu flags survive recreation.
	 */
	private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String LAST_BAD7_HTML = "LastBad7Html";
	private static final String START_PROGRESS_WHEN_ACTION_READY 
	= "StartProgressWhenActionReady";
	private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";
	private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
	private static final String STATUS_TEXT = "StatusText";
	private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";

	/**
	 * Static, so every instance of this activity shares it; onCreate asks it whether the action
	 * bar home button acts as up.
	 */
	private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();

	/**
	 * -1 marks the theme as not yet resolved; onCreate resolves it once and the action bar, share
	 * text and app name use it afterwards.
	 */
	int themeId = -1;
	/**
	 * Reloaded from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * One Toast reused by showToast, so a fast run of shuffle or repeat taps replaces the shown
	 * text instead of queueing one toast per tap.
	 */
	private Toast toast = null;

	/**
	 * The activity's own playlist; null until built or loaded, and it need not be the playlist the
	 * service is playing, which isPlaylistActive checks.
	 */
	Playlist playlist;
	PlaylistLoader playlistLoader;
	/**
	 * Null until the service connection is made; onDestroy clears it, and most controls do nothing
	 * while it is null.
	 */
	AudioService audioService;
	/**
	 * bindRequested stops onStart and playTrack from binding a second time while a bind is still
	 * pending; onStop resets both flags after unbinding.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver setRingtoneReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private TextView trackTitleView;

	// Track info support:
	String statusText;
	/**
	 * Fetch running for the track info dialog; postTrackInfo and the asset error path clear it,
	 * and onDestroy cancels it.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * Cache sync pass started by updateCacheStates; each new call cancels the previous pass, and
	 * onStop cancels it.
	 */
	private TrackInfoTask2158704 trackInfoLoader;
	/**
	 * Item whose track info is being fetched; while non-null it is saved under GETTING_TRACK_INFO,
	 * and on recreation that makes onCreate request the playlist with a max age of 0.
	 */
	AudioItem pendingItem;
	private View trackInfoView;
	/**
	 * Saved and restored so a track info dialog open at rotation is filled again; onPrepareDialog
	 * fills views only while it is true.
	 */
	boolean showingTrackInfo;
	/**
	 * Filled by applyTrackInfo and drawn by onPrepareDialog, where a null or empty value hides
	 * that section with its heading and divider line.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Declared volatile, so a write from any thread is visible to the next read;
	 * differsFromLastBad7Html compares a live item's URI with it to decide whether metadata is
	 * fetched again.
	 */
	volatile String lastBad7Html;
	/**
	 * Vertical scroll of the track info scroll view, read in onSaveInstanceState and restored from
	 * the bundle in onCreate.
	 */
	int trackInfoScrollY;

	// Configuration options:
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;

	// Caching support:
	AudioCacheService audioCacheService;
	boolean serviceReady;
	boolean pendingUpdate = false;

	/**
	 * Created during construction on the main thread, so runnables posted by postTrackInfo and the
	 * error posters run on the UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set true in onRetainNonConfigurationInstance and reset to false in onPause.
	 */
	private boolean retaining;
	/**
	 * Screen rotation read at the end of onCreate; -1 means it was not read.
	 */
	private int rotation = -1;

	/**
	 * True only for a fresh creation; updateListView clears it once a playlist and the service are
	 * both present, so autoplay is considered once per launch.
	 */
	boolean initialLoad;
	/**
	 * Records a refresh spinner requested before the refresh menu item existed;
	 * onCreateOptionsMenu replays it, and it is saved under START_PROGRESS_WHEN_ACTION_READY.
	 */
	private boolean refreshPending;
	/**
	 * Whether the options menu keeps the refresh item; it is set only for expandable playlists.
	 */
	private boolean needRefreshAction;
	private boolean playlistIsExpandable;
	/**
	 * Added to list view positions to get playlist indexes, and subtracted when going from a
	 * playlist index back to a list position.
	 */
	private int listOffset;
	/**
	 * List view state saved in onSaveInstanceState and kept from onRestoreInstanceState until
	 * onResume applies it and clears it.
	 */
	private Parcelable listState;
	/**
	 * Refresh menu item; null when the item was removed or the menu is not built yet, in which
	 * case showRefreshProgress only sets refreshPending.
	 */
	private MenuItem refreshItem;

	/**
	 * One connection per service; onStart binds both and onStop unbinds both together when
	 * serviceBound is set.
	 */
	private ServiceConnection serviceConnection = new ServiceConnectionA(this);
	private ServiceConnection cacheServiceConnection = new ServiceConnectionB(this);


	/**
	 * Views looked up lazily through their setters; onStop nulls seekBar, so updateSeekBar always
	 * looks it up again.
	 */
	TextView timeCurrent;
	private TextView timeTotal;
	SeekBar seekBar;

	/**
	 * Blinks the current-time view while playback is paused; stopBlinking also makes timeCurrent
	 * visible again, so the time is not left hidden mid-blink.
	 */
	LoadingIndicator loadingIndicator = new LoadingIndicator(new ListRefreshCallback(this));

	/**
	 * Posted on the seek bar 1000 ms ahead by updateSeekBar while the service is playing.
	 */
	Runnable progressRunnable = new ProgressRunnable(this);
	
	
	
	/**
	 * Formats the item as the title, then the non-empty parts of artist, album and year in
	 * brackets, then the URI when the item asks for it. For example title "Song", empty artist,
	 * album "Best" and year "1999" give "Song (Best, 1999)". With an empty title only the URI is
	 * used. The result is always passed through the listening_to format string, so a null item
	 * gives that string with an empty argument.
	 */
	private String buildNowPlayingText(AudioItem item) {
		StringBuilder nowPlaying = new StringBuilder();
		if (item != null) {
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean showDetails = false;
				boolean showArtist = false;
				boolean showAlbum = false;
				boolean showYear = false;
				if (artist != null && artist.length() > 0) showArtist = true;
				if (album != null && album.length() > 0) showAlbum = true;
				if (year != null && year.length() > 0) showYear = true;
				if (showArtist || showAlbum || showYear) {
					showDetails = true;
				} 
				nowPlaying.append(title);
				if (showDetails) {
					nowPlaying.append(" (");
					if (showArtist) {
						nowPlaying.append(artist);
						if (showAlbum) {
							nowPlaying.append(", ").append(album);
						}
						if (showYear) {
							nowPlaying.append(", ").append(year);
						}
					} else if (showAlbum) {
						nowPlaying.append(album);
						if (showYear) {
							nowPlaying.append(", ").append(year);
						}
					} else if (showYear) {
						nowPlaying.append(year);
					}
					nowPlaying.append(")");
				}
				// Checked only inside the branch with a title; when the title is empty the else
				// branch already uses the URI alone.
				if (item.shouldShowUri()) {
					if (nowPlaying.length() > 0) nowPlaying.append(" ");
					nowPlaying.append(item.getUri());
				}
			} else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					nowPlaying.append(item.getUri());
				}
			}
		}
		return getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.listening_to, nowPlaying.toString());
	}

	/**
	 * Checks, in order, that external storage is mounted, that a playlist exists, that pos is a
	 * valid index, that the item is not a live stream, and that a ringtone is asked for only on a
	 * device with phone service. Each failed check shows its own toast. On success
	 * SetRingtoneService is started with the item, the playlist folder and the ringtone type, and
	 * its outcome comes back as broadcasts to SetRingtoneReceiver.
	 */
	private void setAsSound(int pos, int type) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(pos)) {
					item = playlist.getItem(pos);
				}
				if (item != null) {
					if (item.getType().isLive()) {
						// getSoundTypeName throws IllegalArgumentException for any type other than
						// ringtone, notification or alarm; the callers in onContextItemSelected
						// pass only those three.
						Toast.makeText(
								this,
								getString(
										com.ixnenex.keyboarddangdut.organtunggal.R.string.unable_to_set_live_stream,
										getSoundTypeName(type)), Toast.LENGTH_LONG)
										.show();
					} else {
						// hasPhoneService treats a missing TelephonyManager as having phone
						// service, so only a device that reports PHONE_TYPE_NONE is refused here.
						if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(
									this, 
									com.ixnenex.keyboarddangdut.organtunggal.R.string.unable_to_set_ringtone_on_wifi, 
									Toast.LENGTH_LONG).show();
						} else {
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM",
									item);
							intent.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
									playlist.getFolder());
							intent.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE",
									type);
							startService(intent);
						}
					}
				} else {
					Toast.makeText(
							this,
							com.ixnenex.keyboarddangdut.organtunggal.R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, com.ixnenex.keyboarddangdut.organtunggal.R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.unable_to_set_no_external_storage,
							getSoundTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the playlist manager to LOAD the saved Audio158704_playlist.json, passing how old the
	 * saved copy may be. The reply comes as PLAYLIST_LOADED, which installs the list, or
	 * PLAYLIST_NOT_LOADED, which makes PlaylistManagerReceiver call expandPlaylist.
	 */
	private void requestPlaylistLoad(long maxAgeMillisecs) {
		Intent intent = new Intent(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.action.LOAD",
				null,
				this,
				Audio158704_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
				"Audio158704_playlist.json");
		intent.putExtra(
				"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillisecs);
		startService(intent);
	}

	
	
	/**
	 * Creates the adapter on the first call and later only swaps the playlist into it, restores
	 * the saved scroll position, may start track 0 on the first load, and starts a new cache pass.
	 * A null listView returns before anything changes.
	 */
	void updateListView(ListView listView) {
		if (listView == null) return;

		if (getListAdapter() == null) {
			setListAdapter(
					new PlaylistAdapter(
							this,
							playlist,
							com.ixnenex.keyboarddangdut.organtunggal.R.layout.audio_list_row_audio158704));
		} else {
			PlaylistAdapter listAdapter = (PlaylistAdapter)getListAdapter();
			if (listAdapter != null) {
				listAdapter.setPlaylist(playlist);
			}
		}

		// Uses the index and pixel offset saved by saveListPosition; with no saved values the list
		// goes to the top, position 0 at offset 0.
		SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			int listIndex = prefs.getInt(listIndexKey, 0);
			int listTop = prefs.getInt(listTopKey, 0);
			this.getListView().setSelectionFromTop(listIndex, listTop);
		}

		// If the playlist or the service is still missing, initialLoad stays true, so a later call
		// after binding or loading can still decide on autoplay.
		if (initialLoad) {
			if (playlist != null && audioService != null) {
				boolean isTopPlaylist = playlist.isSamePlaylist(
						audioService.getPlaylist());
				// Starts track 0 when the service always autoplays, or when it may autoplay a new
				// playlist and is not already on this one, so a session already running this list
				// is not restarted.
				if (audioService.shouldAlwaysAutoPlay()
						|| (audioService.shouldAutoPlayNewPlaylist() && !isTopPlaylist)) {
					playTrack(0);
				}
				initialLoad = false;
			}
		}
		// Every call, including a plain playlist swap, starts a fresh cache pass over the current
		// playlist.
		updateCacheStates();
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		// cancel(true) stops the earlier pass before a new one starts, so two passes never run
		// over the list at the same time.
		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
		}
		trackInfoLoader = new TrackInfoTask2158704();
		// The owner is set before execute, so the task has its activity from the moment it starts.
		trackInfoLoader.owner = this;
		trackInfoLoader.execute();
	}

	/**
	 * Fills the fields that onPrepareDialog shows. With metadata that is not
	 * StreamMetadata.empty(), the title gets a blank line and the song title appended when the
	 * song title is non-empty, and the shoutcast text gets five lines: online or offline, current
	 * and unique listeners, peak listeners, max listeners and bitrate. Otherwise the shoutcast
	 * text is empty, which hides that section. Artist, album and year are always cleared, so those
	 * sections are hidden for info filled here.
	 */
	void applyTrackInfo(AudioItem item, StreamMetadata metadata) {
		// The comparison with StreamMetadata.empty() is by reference, not equals.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
			.append(metadata.getStatus() != 0
					? getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_status_online)
					: getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_status_offline))
			.append(lineSeparator)
			.append(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_current_listeners,
					metadata.getCurrentListeners(), metadata.getUniqueListeners()))
			.append(lineSeparator)
			.append(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_peak_listeners,
					metadata.getPeakListeners()))
			.append(lineSeparator)
			.append(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_max_listeners,
					metadata.getMaxListeners()))
			.append(lineSeparator)
			.append(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.metadata_bitrate,
					metadata.getBitrate()))
			.toString();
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
	 * Clears trackInfoTask and pendingItem before posting, so a save of instance state after the
	 * fetch has ended no longer stores the item under GETTING_TRACK_INFO. The runnable goes
	 * through the handler so it runs on the UI thread.
	 */
	void postTrackInfo(AudioItem item, StreamMetadata metadata) {
		trackInfoTask = null;
		pendingItem = null;
		if (handler != null) {
			handler.post(
					new PlayTrackRunnableAlt(
							Audio158704.this,
							item, 
							metadata));
		}
	}

	/**
	 * Only SHUFFLE shows the shuffle-on icon; SEQUENTIAL and any other order show the off icon. A
	 * missing indicator view is skipped.
	 */
	void updateShuffleIcon(PlayOrder playOrder) {
		ImageView shuffleStatus = (ImageView)findViewById(
				com.ixnenex.keyboarddangdut.organtunggal.R.id.indicator_shuffle);
		if (shuffleStatus != null) {
			switch (playOrder) {
			case SHUFFLE:
				shuffleStatus.setImageDrawable(
						getResources().getDrawable(
								com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_shuffle_on));
				break;
			case SEQUENTIAL:
				shuffleStatus.setImageDrawable(
						getResources().getDrawable(
								com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_shuffle_off));
				break;
			default:
				shuffleStatus.setImageDrawable(
						getResources().getDrawable(
								com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Applies the order to the activity's playlist and to the playlist loaded in the service,
	 * updates the icon, stores the order's name under PLAYLIST_MODE and shows the toast when the
	 * message is non-empty. Menu choices pass null, so they show no toast.
	 */
	private void setPlayOrder(PlayOrder playOrder, String toastMessage) {
		// Set play order for Playlist:
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				// Switching to shuffle reshuffles the activity's playlist each time; switching to
				// sequential only changes the order setting.
				playlist.shuffle();
			}
		}

		// Set play order for Playlist currently loaded into service:
		Playlist serviceList = null;
		if (audioService != null) {
			serviceList = audioService.getPlaylist();
		}
		if (serviceList != null) {
			serviceList.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				// The service's list is reshuffled when there is no activity playlist or when its
				// order differs from the activity's; when both already share the same order it is
				// left alone, so it is not shuffled a second time.
				if (playlist == null) {
					serviceList.shuffle();
				} else if (!serviceList.hasSameOrder(playlist)) {
					serviceList.shuffle();
				}
			}
		}

		// Update shuffle icon:
		updateShuffleIcon(playOrder);

		// Set shared preference:
		SharedPreferences prefs = this.getSharedPreferences(AUDIO_ACTIVITY_PREFS, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				// Stored as the enum name, which getPlayOrder reads back with valueOf.
				prefsEditor.putString(PLAYLIST_MODE, playOrder.name());
				prefsEditor.commit();
			}
		}

		// Show toast:
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Picks the icon for ONE_TRACK, OFF or ALL_TRACKS; any other value shows the off icon. A
	 * missing indicator view is skipped.
	 */
	void updateRepeatIcon(RepeatMode repeatMode) {
		ImageView repeatStatus = (ImageView)findViewById(
				com.ixnenex.keyboarddangdut.organtunggal.R.id.indicator_repeat);
		if (repeatStatus != null) {
			switch (repeatMode) {
			case ONE_TRACK:
				repeatStatus.setImageDrawable(
						getResources().getDrawable(
								com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_repeat_one));
				break;
			case OFF:
				repeatStatus.setImageDrawable(
						getResources().getDrawable(
								com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_repeat_off));
				break;
			case ALL_TRACKS:
				repeatStatus.setImageDrawable(
						getResources().getDrawable(
								com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatStatus.setImageDrawable(
						getResources().getDrawable(
								com.ixnenex.keyboarddangdut.organtunggal.R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Sets the mode on the service and on the activity's playlist, whichever exist, updates the
	 * icon, stores the name under REPEAT_MODE and shows the toast only for a non-empty message.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
		// Set repeat mode for service:
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}

		// Update repeat icon:
		updateRepeatIcon(repeatMode);

		// Set shared preference:
		SharedPreferences prefs = this.getSharedPreferences(AUDIO_ACTIVITY_PREFS, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString(REPEAT_MODE, repeatMode.name());
				prefsEditor.commit();
			}
		}

		// Show toast:
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * The pause button shows only when the service is playing and the service holds this
	 * activity's playlist; in every other case the play button shows. Exactly one of the two
	 * buttons is visible after each call.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		boolean showPauseButton = false;
		if (isPlaying && isPlaylistActive()) {
			showPauseButton = true;
		}

		if (playButton == null) {
			playButton = (ImageButton)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.play);
		}
		if (playButton != null) {
			if (showPauseButton) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.pause);
		}
		if (pauseButton != null) {
			if (showPauseButton) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * local path the cache service gives for that URI.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null
				&& uri != null
				&& uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * A null URI gives false, so onPrepareDialog posts empty metadata for it instead of starting a
	 * fetch.
	 */
	boolean differsFromLastBad7Html(String bad7Html) {
		return (bad7Html != null && !bad7Html.equals(lastBad7Html));
	}
	
	
	/**
	 * Makes pos current in the activity's playlist, hands that playlist to the service, clears its
	 * pending state and sends the play action with the track index. The adapter must already
	 * exist, because the item is read through it. Nothing is sent when the item or the service is
	 * null.
	 */
	void playTrack(int pos) {
		if (playlist != null) playlist.setCurrentIndex(pos);
		AudioItem item = (AudioItem)getListAdapter().getItem(pos);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.clearPending();
			audioService.setPendingPlay(false);
			Intent intent = new Intent(
					audioService.getPlayAction(),
					null,
					this,
					audioService.getClass());
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", pos);
			startService(intent);
			// Clearing the cached view makes the next updateSeekBar look it up again and set the
			// title from the service's now-playing text.
			trackTitleView = null;
			// When not bound yet, the same play intent is used for binding; updateSeekBar runs
			// once the connection is made instead of here.
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}
	
	
	
	/**
	 * Hands the new playlist to the service. When the service's playlist comes
	 * from the same source, the index of the track the service is on is looked
	 * up in the new playlist and made current there.
	 * @param newPlaylist The playlist to hand off to the service.
	 */
	void applyPlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist serviceList = audioService.getPlaylist();
			if (serviceList != null) {
				Playlist.checkState();
				// When the service already holds the activity's current playlist object, no index
				// is mapped; only the playback state is copied before the hand-off.
				if (!serviceList.isSameInstance((Object)playlist)) {
					// A playlist from another source stays in the service untouched, so tracks
					// from elsewhere keep playing.
					if (!serviceList.isSamePlaylist(newPlaylist)) {
						return;
					}
					int trackIndex = serviceList.getCurrentIndex();
					// The service's index is trusted only when it is set and still points at the
					// service's current item; otherwise the item is searched for in the new
					// playlist, first as an item and then by URI. For example, if the service
					// plays URI X and the new list has X at index 2, index 2 becomes current
					// there.
					if (trackIndex == -1
							|| !AudioItem.isSame(
									serviceList.getItem(trackIndex), 
									audioService.getCurrentItem())) {
						// Find the service's current track in the new playlist:
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							trackIndex = newPlaylist.indexOf(currentItem);
							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							trackIndex = -1;
						}
					}
					// An index of -1, from no current item or no match, leaves the new playlist's
					// own index unchanged.
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				newPlaylist.setPlaybackState(audioService.getPlaybackState());
			}
			// When the service has no playlist, the new one is installed directly without any
			// index mapping.
			audioService.setPlaylist(newPlaylist);
			audioService.clearPending();
		}
	}
	
	
	/**
	 * Empty or null text returns at once; otherwise the shared Toast is created on first use with
	 * empty text and then has its text replaced and is shown.
	 */
	private void showToast(String text) {
		if (text == null || text.length() <= 0) return;

		if (toast == null) {
			toast = Toast.makeText(
					this, 
					"",
					Toast.LENGTH_SHORT);
		}
		if (toast != null) {
			toast.setText(text);
			toast.show();
		}
	}

	/**
	 * Gives the display name for RingtoneManager's ringtone, notification and alarm types and
	 * throws IllegalArgumentException for any other value.
	 */
	private String getSoundTypeName(int ringtoneType) {
		String toastText = null;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			toastText = getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			toastText = getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			toastText = getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException(
					"Invalid type: " + ringtoneType);
		}
		return toastText;
	}

	private void setTimeTotal(String totalTime) {
		if (timeTotal == null) {
			timeTotal = (TextView)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.time_total);
		}
		if (timeTotal != null) {
			timeTotal.setText(totalTime);
		}
	}

	final void setTimeCurrent(String currentTime) {
		if (timeCurrent == null) {
			timeCurrent = (TextView)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(currentTime);
		}
	}

	/**
	 * Builds a playlist shell for the asset folder with the stored modes and registers it as the
	 * manager's current playlist, then sends EXPAND with the four resource array ids and asks the
	 * manager to save the result. The refresh spinner shows until PLAYLIST_EXPANDED, or an ERROR
	 * with ERROR_EXPANDING, reaches PlaylistManagerReceiver. If the builder returns null, a toast
	 * is shown and the list is redrawn from the current playlist.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.action.EXPAND",
				null,
				getApplicationContext(),
				Audio158704_PlaylistManager.class);
		Playlist newlyExpanded
		= new PlaylistExpander(this)
		.setFolder("Audio158704/playlist_628928_643747_158704")
		.setLoadMode(PlaylistLoadMode.AUTOMATIC)
		.setPlayOrder(getPlayOrder())
		.setRepeatMode(getRepeatMode())
		.setOwner(getClass().getName())
		.build();
		if (newlyExpanded != null) {
			// Registered before the intent is sent, so the manager has this playlist when it
			// handles EXPAND.
			Audio158704_PlaylistManager.setCurrentPlaylist(newlyExpanded);
			intent.putExtra(
					"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
					com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_files);
			intent.putExtra(
					"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
					com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_titles);
			intent.putExtra(
					"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_descriptions);
			intent.putExtra(
					"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_types);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
					"Audio158704_playlist.json");
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, com.ixnenex.keyboarddangdut.organtunggal.R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}

	/**
	 * statusText is set even when the title view is not found, so the text is still saved and can
	 * be applied on recreation.
	 */
	final void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Reads the stored mode name, defaulting to OFF. valueOf either returns a constant or throws
	 * IllegalArgumentException for an unknown name, so the fallbacks to the playlist, the service
	 * and OFF are reached only when prefs is null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = this.getSharedPreferences(AUDIO_ACTIVITY_PREFS, MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString(REPEAT_MODE, RepeatMode.OFF.name()));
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

	/**
	 * Reads the stored order name, defaulting to SEQUENTIAL; as in getRepeatMode, the fallbacks
	 * run only when prefs is null, and an unknown stored name throws IllegalArgumentException from
	 * valueOf.
	 */
	final PlayOrder getPlayOrder() {
		PlayOrder playOrder = null;
		SharedPreferences prefs = this.getSharedPreferences(AUDIO_ACTIVITY_PREFS, MODE_PRIVATE);
		if (prefs != null) {
			playOrder = PlayOrder.valueOf(prefs.getString(PLAYLIST_MODE, PlayOrder.SEQUENTIAL.name()));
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
	 * Stores the first visible row and the pixel offset of its top, which updateListView passes to
	 * setSelectionFromTop. For example, row 12 scrolled 30 px up is stored as index 12 and top
	 * -30. An empty list stores top 0. With a playlist, its playback state name and current index
	 * are stored too.
	 */
	private void saveListPosition() {
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences prefs = this.getPreferences(MODE_PRIVATE); 
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putInt(listIndexKey, index);
				prefsEditor.putInt(listTopKey, top);
				if (playlist != null) {
					prefsEditor.putString(
							playerStateKey,
							playlist.getPlaybackState().name());
					prefsEditor.putInt(currentTrackKey,
							playlist.getCurrentIndex());
				}
				prefsEditor.commit();
			}
		}
	}

	/**
	 * True only when the service is bound and holds the same playlist as this activity; it gates
	 * the seek bar, the pause button, next and previous, and every AudioServiceReceiver update.
	 */
	final boolean isPlaylistActive() {
		return audioService != null 
		&& playlist != null
		&& playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Does nothing until timeCurrent has been looked up, so the indicator is not stopped while the
	 * time view is still unknown.
	 */
	void stopBlinking() {
		if (loadingIndicator != null && timeCurrent != null) {
			loadingIndicator.stopBlinking();
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * The telephony service being absent counts as having phone service; only PHONE_TYPE_NONE
	 * returns false.
	 */
	private boolean hasPhoneService() {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Picks the share text from the service's current track, skipping now-playing text equal to
	 * the no_track string and appending the URI when the item asks for it. Failing that it uses
	 * the activity playlist's current item, and finally the listening_to string with the app name.
	 * It always returns a plain-text ACTION_SEND intent.
	 */
	private Intent createShareIntent() {
		Intent intent = null;
		String title = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null
					&&  trackTitle.length() > 0
					&&  !trackTitle.equals(
							getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.no_track))) {
				title = getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.listening_to, trackTitle);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (item.shouldShowUri()) {
					if (title.length() > 0) title += " ";
					title += item.getUri();
				}
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			title = buildNowPlayingText(playlist.getCurrentItem());
		}
		if (title.length() == 0) {
			title = getString(
					com.ixnenex.keyboarddangdut.organtunggal.R.string.listening_to, 
					ActivityHelper.getAppName(this, themeId));
		}

		intent = new Intent (Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, title);
		return intent;
	}

	/**
	 * Without a menu item yet, the request is only remembered in refreshPending for
	 * onCreateOptionsMenu to replay.
	 */
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(com.ixnenex.keyboarddangdut.organtunggal.R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		} else {
			refreshPending = true;
		}
	}
	

	/**
	 * Puts the seek bar back to 0 and the current time to 0:00; the total time is left as it was.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeCurrent("0:00");
	}

	/**
	 * Clears refreshPending even when there is no menu item, so a later onCreateOptionsMenu does
	 * not bring the spinner back.
	 */
	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		refreshPending = false;
	}


	/**
	 * Looks the seek bar up again on every call, because onStop clears the reference. The bar is
	 * enabled only while the service holds this playlist. Its max is the duration, a position or
	 * duration of -1 shows 0:00, and while playing the progress runnable is posted one second
	 * ahead. The change listener and the play/pause buttons are set again on every call.
	 */
	final void updateSeekBar() {
		seekBar 
		= (SeekBar)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlaylistActive()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					// The title is taken from the service only when the view reference was
					// cleared, for example by playTrack or onStop.
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int pos = audioService.getPosition();
					if (pos != -1) {
						seekBar.setProgress(pos);
						setTimeCurrent(TimeFormatter.format(pos));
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
						// The pending runnable is removed first, so repeated calls leave one
						// progress update scheduled, not several.
						seekBar.removeCallbacks(progressRunnable);
						seekBar.postDelayed(progressRunnable, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new SeekBarListener8(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Registers the activity's playlist as the manager's current one before sending SAVE, because
	 * the manager saves that playlist to Audio158704_playlist.json and replies with
	 * PLAYLIST_SAVED.
	 */
	final void requestPlaylistSave() {
		Intent intent = new Intent(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.action.SAVE",
				null,
				this,
				Audio158704_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
				"Audio158704_playlist.json");
		Audio158704_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	void startBlinking() {
		if (loadingIndicator != null) {
			loadingIndicator.startBlinking();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * LifecycleHelper runs before super, while the activity has not started finishing.
	 */
	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles the control buttons by view id. Play hands the activity's playlist to the service
	 * with its current index, or 0 when there is no playlist. Previous and next go through the
	 * service only while it holds this playlist; otherwise they move the activity playlist's
	 * cursor and redraw the rows without playing anything. The shuffle box toggles between
	 * SEQUENTIAL and SHUFFLE, and the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS, then back to
	 * OFF.
	 */
	@Override
	public void onClick(View v) {
		if (v == null) return;

		int id = v.getId();
		if (id == com.ixnenex.keyboarddangdut.organtunggal.R.id.play) {
			// Play, pause and stop do nothing while the service is not bound.
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.clearPending();
				Intent serviceIntent = new Intent(
						audioService.getPlayAction(),
						null,
						this,
						audioService.getClass());
				serviceIntent.putExtra(
						"com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX",
						(playlist != null) ? playlist.getCurrentIndex() : 0);
				serviceIntent.putExtra(
						"com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE",
						0);
				startService(serviceIntent);
			}
		} else if (id == com.ixnenex.keyboarddangdut.organtunggal.R.id.pause) {
			if (audioService != null) {
				Intent serviceIntent = new Intent(
						audioService.getPauseAction(),
						null,
						this,
						audioService.getClass());
				startService(serviceIntent);
			}
		} else if (id == com.ixnenex.keyboarddangdut.organtunggal.R.id.stop) {
			if (audioService != null) {
				Intent serviceIntent = new Intent(
						audioService.getStopAction(),
						null,
						this,
						audioService.getClass());
				startService(serviceIntent);
			}
		} else if (id == com.ixnenex.keyboarddangdut.organtunggal.R.id.prev) {
			if (isPlaylistActive()) {
				Intent serviceIntent = new Intent(
						audioService.getPreviousAction(),
						null,
						this,
						audioService.getClass());
				startService(serviceIntent);
			} else if (playlist != null) {
				playlist.previous();
				BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(this, 
						com.ixnenex.keyboarddangdut.organtunggal.R.string.error_no_playlist, 
						Toast.LENGTH_LONG).show();
			}
		} else if (id == com.ixnenex.keyboarddangdut.organtunggal.R.id.next) {
			if (isPlaylistActive()) {
				Intent serviceIntent = new Intent(
						audioService.getNextAction(),
						null,
						this,
						audioService.getClass());
				startService(serviceIntent);
			} else if (playlist != null) {
				playlist.next(AdvanceReason.MANUAL);
				BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(this, 
						com.ixnenex.keyboarddangdut.organtunggal.R.string.error_no_playlist, 
						Toast.LENGTH_LONG).show();
			}
		} else if (id == com.ixnenex.keyboarddangdut.organtunggal.R.id.indicator_shuffle_box) {
			PlayOrder playOrder = getPlayOrder();
			if (playOrder == PlayOrder.SEQUENTIAL) {
				setPlayOrder(
						PlayOrder.SHUFFLE,
						getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_shuffle_is_on));
			} else {
				setPlayOrder(
						PlayOrder.SEQUENTIAL,
						getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_shuffle_is_off));
			}
		} else if (id == com.ixnenex.keyboarddangdut.organtunggal.R.id.indicator_repeat_box) {
			RepeatMode repeatMode = getRepeatMode();
			switch (repeatMode) {
			case OFF:
				setRepeatMode(
						RepeatMode.ONE_TRACK,
						getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.repeating_current_song));
				break;
			case ONE_TRACK:
				setRepeatMode(
						RepeatMode.ALL_TRACKS,
						getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.repeating_all_songs));
				break;
			case ALL_TRACKS:
				setRepeatMode(
						RepeatMode.OFF,
						getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.repeat_is_off));
				break;
			default:
				break;
			}
		}
	}
	

	/**
	 * The menu item id holds the list row given in onCreateContextMenu, and listOffset turns it
	 * into a playlist index; the group id chooses the action. Groups 1 to 4 and 6 are the ones
	 * onCreateContextMenu adds, and groups 11 to 19 are also handled here. An unknown group, or an
	 * item id of -1, is passed to super.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		int pos = item.getItemId();
		if (pos != -1) {
			pos += listOffset;
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneEnabled) {
					setAsSound(pos, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationEnabled) {
					setAsSound(pos, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmEnabled) {
					setAsSound(pos, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (shareEnabled) {
					Intent intent = null;
					if (playlist != null) {
						AudioItem selectedItem = playlist.getItem(pos);
						if (selectedItem != null) {
							String title = buildNowPlayingText(selectedItem);
							if (title.length() == 0) {
								title = getString(
										com.ixnenex.keyboarddangdut.organtunggal.R.string.listening_to, 
										ActivityHelper.getAppName(this, themeId));
							}
							intent = new Intent (Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, title);
						} else {
							Toast.makeText(
									this,
									com.ixnenex.keyboarddangdut.organtunggal.R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, com.ixnenex.keyboarddangdut.organtunggal.R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			// Only remembers the item and opens the progress dialog; onPrepareDialog then starts
			// the fetch for pendingItem.
			case 6:
				if (playlist != null) {
					AudioItem item1 = playlist.getItem(pos);
					if (item1 != null) {
						item1.getType().isLive();
						pendingItem = item1;
						showDialog(GET_TRACK_INFO_PROGRESS_DIALOG);
					}
				}
				break;
			case 11:
				// Download into the cache and play when done:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(pos);
					// Live streams and items not marked cacheable are skipped without a message.
					if (selectedItem != null 
							&& selectedItem.isCacheable() 
							&& !selectedItem.getType().isLive()) {
						// The bound call passes true as its third argument here and false in group
						// 12, matching the AUTOPLAY extra on the intent path used when the cache
						// service is not bound.
						if (audioCacheService != null) {
							audioCacheService.download(selectedItem.getUri(), false, true);
						} else {
							Intent cacheIntent = new Intent(
									"com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", 
									null, 
									getApplicationContext(), 
									AudioCacheService.class);
							cacheIntent.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", 
									selectedItem.getUri());
							cacheIntent.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", 
									true);
							startService(cacheIntent);
						}
					}
				}
				break;
			case 12:
				// Download into the cache without playing:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(pos);
					if (selectedItem != null 
							&& selectedItem.isCacheable() 
							&& !selectedItem.getType().isLive()) {
						if (audioCacheService != null) {
							audioCacheService.download(selectedItem.getUri(), false, false);
						} else {
							Intent cacheIntent = new Intent(
									"com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", 
									null, 
									getApplicationContext(), 
									AudioCacheService.class);
							cacheIntent.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", 
									selectedItem.getUri());
							cacheIntent.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", 
									false);
							startService(cacheIntent);
						}
					}
				}
				break;
			case 13:
				// Cancel a running download:
				if (playlist != null && audioCacheService != null) {
					AudioItem selectedItem = playlist.getItem(pos);
					if (selectedItem != null) {
						audioCacheService.cancelDownload(
								selectedItem.getUri());
					}
				}
				break;
			// Groups 14 and 15 both play the chosen track.
			case 14:
				playTrack(pos);
				break;
			case 15:
				playTrack(pos);
				break;
			case 16:
				// Pause the track if it is the one playing:
				if (audioService != null 
						&& playlist != null 
						&& playlist.isSamePlaylist(audioService.getPlaylist()) 
						&& playlist.isCurrentIndex(pos)) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
					Intent serviceIntent = new Intent(
							audioService.getPauseAction(),
							null,
							this,
							audioService.getClass());
					startService(serviceIntent);
				}
				break;
			case 17:
				// Stop the track if it is the one playing:
				if (audioService != null 
						&& playlist != null 
						&& playlist.isSamePlaylist(audioService.getPlaylist()) 
						&& playlist.isCurrentIndex(pos)) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
					Intent serviceIntent = new Intent(
							audioService.getStopAction(),
							null, 
							this,
							audioService.getClass());
					startService(serviceIntent);
				}
				break;
			case 18:
				// Rewind the track to its start:
				if (audioService != null && playlist != null) {
					// When the chosen row is the playing track, the service seeks to 0 and its
					// cached progress is reset. Any other row only has its cached progress reset,
					// and only when the cache service is bound. The rows are redrawn only if one
					// of these ran.
					boolean changeView = false;
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(pos)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getUri(pos), 0);
						}
						changeView = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getUri(pos), 0);
						changeView = true;
					}
					if (changeView) {
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				// Delete the cached copy:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(pos);
					if (selectedItem != null) {
						// Deletes through the bound cache service when present; otherwise starts
						// the service with a DELETE intent for the URI.
						if (audioCacheService != null) {
							audioCacheService.deleteItem(selectedItem.getUri());
						} else {
							Intent serviceIntent = new Intent(
									"com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							serviceIntent.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
									selectedItem.getUri());
							startService(serviceIntent);
						}
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Builds the UI in this order: layout, music controls, click listeners, theme and action bar,
	 * context menu, background, restored state, playlist source, volume stream and helpers, and
	 * finally the screen rotation. The playlist comes from one of three paths: a manager load for
	 * an expandable list, a direct build from resource arrays, or, while the manager is busy,
	 * nothing until its broadcast arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.ixnenex.keyboarddangdut.organtunggal.R.layout.audio_list);

		ViewStub musicControlsStub = (ViewStub)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.music_controls);
		if (musicControlsStub != null) {
			musicControlsStub.setLayoutResource(com.ixnenex.keyboarddangdut.organtunggal.R.layout.music_controls);
			// With View.NO_ID the inflated layout keeps its own id.
			musicControlsStub.setInflatedId(View.NO_ID);
			View musicControls = musicControlsStub.inflate();
			// A failed inflation hides the stub so it takes no room in the layout.
			if (musicControls == null) {
				musicControlsStub.setVisibility(View.GONE);
			} else {
				TextView trackTitle = 
					(TextView)musicControls.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.track_title);
				if (trackTitle != null) {
					// A parse failure leaves the title with its default color.
					try {
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException iae) {
					}
				}
			}
		}

		if (playButton == null) {
			playButton = (ImageButton)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		ImageButton prevButton = (ImageButton)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		View shuffleBox = findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.indicator_shuffle_box);
		if (shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}

		View repeatBox = findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.indicator_repeat_box);
		if (repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}

		// The theme is resolved only while themeId is still -1.
		if (themeId == -1) {
			themeId = ActivityHelper.getThemeId((Context)this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			boolean useHomeUp = homeUpPolicy.shouldUseHomeAsUp(this, "list");
			ActivityHelper.setupActionBar(actionBar, false, useHomeUp);
			ActivityHelper.applyTheme(this, actionBar, themeId);
		}


		ListView listView = getListView();
		registerForContextMenu(listView);
		boolean showingInfo = false;

		backgroundImage = (ImageView)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(
					backgroundImage,
					this.getResources(),
					com.ixnenex.keyboarddangdut.organtunggal.R.drawable.audio158704_background_image);
		}
		View backgroundFrosting = findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.background_frosting);
		if (backgroundFrosting != null) {
			backgroundFrosting.setBackgroundColor(0x7F333333);
		}

		// Restores dialog and menu state; a saved pendingItem means a track info fetch was
		// running, which showingInfo records for the load request below.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);
			lastBad7Html = savedInstanceState.getString(LAST_BAD7_HTML);
			String message = "got mLastBad7Html: " + lastBad7Html;

			pendingItem = (AudioItem)savedInstanceState.getParcelable(GETTING_TRACK_INFO);
			if (pendingItem != null) showingInfo = true;

			trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
			trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
			trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
			trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
			trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
			trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
			trackInfoScrollY 
			= savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);
			statusText = savedInstanceState.getString(STATUS_TEXT);
			// Reapplies the last title so the controls do not come back blank after rotation.
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			refreshPending = savedInstanceState.getBoolean(
					START_PROGRESS_WHEN_ACTION_READY);
			needRefreshAction = savedInstanceState.getBoolean(
					NEED_REFRESH_ACTION);
			playlistIsExpandable = savedInstanceState.getBoolean(
					PLAYLIST_IS_EXPANDABLE);
		}
		// Only a fresh creation counts as the initial load, so a rotation does not start autoplay
		// again.
		initialLoad = (savedInstanceState == null);
		// When the manager is idle, an expandable list is loaded from its saved copy, with a max
		// age of 24 hours or 0 when track info was in progress, and a fixed list is built from the
		// four resource arrays and shown at once.
		if (!Audio158704_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistIsExpandable = Playlist.isExpandable(
					this,
					com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_types,
					com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_files);
			if (playlistIsExpandable) {
				needRefreshAction = true;
				requestPlaylistLoad(
						(showingTrackInfo || showingInfo) ?
								0 : TWENTY_FOUR_HOURS_IN_MILLISECONDS);
			} else {
				playlist = new PlaylistExpander(this)
				.setFolder("Audio158704/playlist_628928_643747_158704")
				.addTracks(
						this,
						com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_files,
						com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_titles,
						com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_descriptions,
						com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getPlayOrder())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				updateListView(listView);
			}
		} else {
			// When the manager is busy, the flags are computed only on a fresh creation, since a
			// restored bundle already holds them; its running job will deliver the playlist by
			// broadcast.
			if (savedInstanceState == null) {
				playlistIsExpandable 
				= needRefreshAction
				= Playlist.isExpandable(
						this,
						com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_types,
						com.ixnenex.keyboarddangdut.organtunggal.R.array.Audio158704_track_files);
			}
			if (Audio158704_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LifecycleHelper.onCreate(
				this, 
				(LinearLayout)findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.contentLayout));
		ActivityHelper2.init(this);

		Display display
		= ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			rotation = display.getRotation();
		}
	}

	/**
	 * Adds entries only for a valid playlist index. Each entry's id is the raw list row, not the
	 * playlist index, because onContextItemSelected adds listOffset back. The track info entry
	 * needs a non-null item, and the ringtone entry also needs phone service. menuInfo must be the
	 * AdapterContextMenuInfo of the list registered in onCreate.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info 
		= (AdapterView.AdapterContextMenuInfo) menuInfo;
		int pos = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(pos)) {
			AudioItem selectedItem = playlist.getItem(pos);
			if (selectedItem != null) {
				menu.setHeaderTitle(selectedItem.getTitle());
				menu.add(6, info.position, 0, 
						com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(
						com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled) {
				if (hasPhoneService()) {
					menu.add(
							1, 
							info.position,
							0, 
							com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_ringtone);
				}
			}
			if (notificationEnabled) {
				menu.add(
						2, 
						info.position,
						0, 
						com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(
						3, 
						info.position,
						0, 
						com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(
						4, 
						info.position,
						0, 
						com.ixnenex.keyboarddangdut.organtunggal.R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Builds each dialog the first time its id is shown; later showings reuse it, so content that
	 * changes per showing is set in onPrepareDialog. trackInfoView is kept for onPrepareDialog and
	 * onSaveInstanceState.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case NO_TRACK_INFO_DIALOG:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;

		case TRACK_INFO_DIALOG:
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView 
			= inflater.inflate(com.ixnenex.keyboarddangdut.organtunggal.R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(com.ixnenex.keyboarddangdut.organtunggal.R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new TrackInfoOkListener158704(Audio158704.this))
			.setOnCancelListener(new TrackInfoCancelListener158704(Audio158704.this))
			.create();
			break;

		case GET_TRACK_INFO_PROGRESS_DIALOG:

			ProgressDialog pd = new ProgressDialog(Audio158704.this);
			dialog = pd;
			pd.setMessage(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.getting_track_info));
			pd.setIndeterminate(true);
			pd.setOnCancelListener(new ProgressCancelListener158704(Audio158704.this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * The share provider gets the share intent built when the menu is created; the share menu item
	 * itself builds a new one when chosen. The refresh item is kept only when needRefreshAction is
	 * set, and a spinner requested earlier is shown now that the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(com.ixnenex.keyboarddangdut.organtunggal.R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.share);
			if (item != null) {
				ShareActionProvider actionProvider 
				= (ShareActionProvider)item.getActionProvider();
				if (actionProvider != null) {
					actionProvider.setShareHistoryFileName("share_history.xml");
					actionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.share);
		}
		inflater.inflate(com.ixnenex.keyboarddangdut.organtunggal.R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshItem = menu.findItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.refresh);
			if (refreshPending) {
				showRefreshProgress();
			}
		} else {
			refreshItem = null;
			menu.removeItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any running track info fetch and drops the background drawables, so the destroyed
	 * activity no longer holds them.
	 */
	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingItem = null;
		this.audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * The row is turned into a playlist index with listOffset; a negative index is not played.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int index = listOffset + position;
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Shuffle items leave handled false, so they are also offered to ActivityHelper.handleMenuItem
	 * and then super. Repeat items count as handled only when a playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case com.ixnenex.keyboarddangdut.organtunggal.R.id.stop:
			if (audioService != null) {
				Intent serviceIntent = new Intent(
						audioService.getStopAction(),
						null,
						this,
						audioService.getClass());
				startService(serviceIntent);
			}
			handled = true;
			break;
		case com.ixnenex.keyboarddangdut.organtunggal.R.id.refresh:
			// The position is saved before expanding, so updateListView can put the list back
			// where it was once the expanded playlist arrives.
			saveListPosition();
			expandPlaylist();
			handled = true;
			break;
		case com.ixnenex.keyboarddangdut.organtunggal.R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		case com.ixnenex.keyboarddangdut.organtunggal.R.id.shuffle_mode_on:
			setPlayOrder(PlayOrder.SHUFFLE, null);
			break;
		case com.ixnenex.keyboarddangdut.organtunggal.R.id.shuffle_mode_off:
			setPlayOrder(PlayOrder.SEQUENTIAL, null);
			break;
		case com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case com.ixnenex.keyboarddangdut.organtunggal.R.id.goto_current_track:
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				// Subtracting listOffset turns the playlist index back into a list row.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, 
						com.ixnenex.keyboarddangdut.organtunggal.R.string.no_current_track, 
						Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;
		default:
			break;
		}
		if (!handled) {
			handled = ActivityHelper.handleMenuItem(this, item);
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();
		// Saves the list position on every pause, so updateListView can restore it later.
		saveListPosition();
		retaining = false;
	}

	/**
	 * For the track info dialog, writes each field into its view and hides any section whose value
	 * is empty together with its heading and divider; a present description also posts a scroll
	 * restore after layout. For the progress dialog, starts the fetch that fits pendingItem. A
	 * live stream is fetched when its URI differs from lastBad7Html and otherwise gets empty
	 * metadata posted at once. An asset is read through a file descriptor, and any other item is
	 * fetched by URI.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		TextView tv;
		View header;
		View line;
		View view;
		if (id == TRACK_INFO_DIALOG) {
			if (showingTrackInfo && trackInfoView != null) {
				tv = (TextView)trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.title_text);
				if (tv != null) {
					if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
						tv.setText(getString(com.ixnenex.keyboarddangdut.organtunggal.R.string.track_has_no_title));
					} else {
						tv.setText(trackInfoTitle);
					}
				}
				header = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.artist_heading);
				line = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.artist_line);
				tv = (TextView)trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.artist_text);
				if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				} else {
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoArtist);
						tv.setVisibility(View.VISIBLE);
					}

				}
				header = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.album_heading);
				line = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.album_line);
				tv = (TextView)trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.album_text);
				if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				} else {
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoAlbum);
						tv.setVisibility(View.VISIBLE);
					}

				}
				header = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.year_heading);
				line = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.year_line);
				tv = (TextView)trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.year_text);
				if (trackInfoYear == null || trackInfoYear.length() <= 0) {
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				} else {
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoYear);
						tv.setVisibility(View.VISIBLE);
					}

				}
				header = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.shoutcast_heading);
				line = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.shoutcast_line);
				tv = (TextView)trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.shoutcast_text);
				if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				} else {
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoShoutcast);
						tv.setVisibility(View.VISIBLE);
					}

				}
				header = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.description_heading);
				line = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.description_line);
				tv = (TextView)trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.description_text);
				if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (tv != null) {
						tv.setVisibility(View.GONE);
					}
				} else {
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (tv != null) {
						tv.setText(trackInfoDescription);
						tv.setVisibility(View.VISIBLE);
						view = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.scrollview);
						if (view != null) {
							// Posted rather than run now, so the scroll happens after the dialog's
							// views are laid out.
							view.post(
									new ScrollRunnable4(
											this,
											(ScrollView)view));
						}
					}
				}
			}
		} else if (id == GET_TRACK_INFO_PROGRESS_DIALOG) {
			AudioItem item = pendingItem;
			if (item != null) {
				if (item.getType().isLive()) {
					if (differsFromLastBad7Html(item.getUri())) {
						pendingItem = item;
						MetadataCallback2 callback 
						= new MetadataCallback2(
								Audio158704.this, item);
						MetadataFetchTask task = new MetadataFetchTask(callback);
						trackInfoTask = task;
						task.execute(new String[] { item.getUri() });
					} else {
						postTrackInfo(item, StreamMetadata.empty());
					}
				} else {
					pendingItem = item;
					TrackInfoCallback7 callback 
					= new TrackInfoCallback7(
							Audio158704.this, 
							item);
					if (item.isAsset()) {
						MetadataLoadTask task = new MetadataLoadTask(callback);
						trackInfoTask = task;
						try {
							String path = item.getUri();
							// Asset paths are relative to the playlist folder: folder "music" with
							// URI "a.mp3" opens "music/a.mp3". A null or empty folder leaves the
							// URI unchanged.
							String playlistPath = playlist != null ? playlist.getFolder() : "Audio158704/playlist_628928_643747_158704";
							if (playlistPath != null && !"".equals(playlistPath)) {
								path = playlistPath + "/" + path; 
							}
							// openFd throws IOException when the asset cannot be opened as a
							// descriptor; the catch clears the fetch state and posts an error
							// instead of leaving the progress dialog waiting.
							task.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
						} catch (IOException ioe) {
							ioe.printStackTrace();
							trackInfoTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(
										new ErrorPoster(
												Audio158704.this, 
												item));
							}
						}
					} else {
						StreamMetadataTask task 
						= new StreamMetadataTask(
								callback);
						trackInfoTask = task;
						task.execute(new String[] { item.getUri() });
					}
				}
			} else {
				// With no pending item, for example when the dialog is shown again without a
				// fetch, a no-track runnable is posted.
				if (handler != null) {
					handler.post(
							new NoTrackPoster(
									Audio158704.this));
				}
			}
		}
	}

	/**
	 * Checks the submenu entry that matches the stored play order and repeat mode, so the menu
	 * reflects changes made with the on-screen toggles.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Check the current play order for Playlist:
		MenuItem modeMenu = menu.findItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.shuffle_mode);
		if (modeMenu != null) {
			SubMenu subMenu = modeMenu.getSubMenu();
			if (subMenu != null) {
				PlayOrder playOrder = getPlayOrder();
				MenuItem item 
				= subMenu.findItem((playOrder == PlayOrder.SEQUENTIAL) ?
						com.ixnenex.keyboarddangdut.organtunggal.R.id.shuffle_mode_off
						: com.ixnenex.keyboarddangdut.organtunggal.R.id.shuffle_mode_on);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		// Check the current repeat mode for Playlist:
		MenuItem repeatMenu = menu.findItem(com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode);
		if (repeatMenu != null) {
			SubMenu subMenu = repeatMenu.getSubMenu();
			if (subMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int id = 0;
				switch (repeatMode) {
				case ONE_TRACK:
					id = com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_single;
					break;
				case OFF:
					id = com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_off;
					break;
				case ALL_TRACKS:
					id = com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_all;
					break;
				default:
					id = com.ixnenex.keyboarddangdut.organtunggal.R.id.repeat_mode_off;
					break;
				}
				MenuItem item = subMenu.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only for expandable playlists: a manager status of EXPANDED expands the list again, and
	 * SAVED reloads it with a 24-hour max age; any other status changes nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistIsExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status 
			= Audio158704_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				long durationLimit = TWENTY_FOUR_HOURS_IN_MILLISECONDS;
				requestPlaylistLoad(durationLimit);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Kept until onResume, which applies it to the list view and clears it.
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
		// Marks that the activity is being recreated for a configuration change; onPause resets
		// the flag.
		retaining = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * The list state is stored both in the bundle and in listState. pendingItem is stored only
	 * while a fetch is running, and the scroll offset is read only while the track info dialog is
	 * showing.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);
		if (pendingItem != null) {
			savedInstanceState.putParcelable(
					GETTING_TRACK_INFO, 
					pendingItem);
		}
		savedInstanceState.putString(LAST_BAD7_HTML, lastBad7Html);
		savedInstanceState.putBoolean(SHOWING_TRACK_INFO, 
				showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View view = trackInfoView.findViewById(com.ixnenex.keyboarddangdut.organtunggal.R.id.scrollview);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				savedInstanceState.putInt(TRACK_INFO_SCROLL_Y, 
						trackInfoScrollY);
			}
		}
		savedInstanceState.putString(TRACK_INFO_TITLE, trackInfoTitle);
		savedInstanceState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
		savedInstanceState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
		savedInstanceState.putString(TRACK_INFO_YEAR, trackInfoYear);
		savedInstanceState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
		savedInstanceState.putString(TRACK_INFO_DESCRIPTION, 
				trackInfoDescription);
		savedInstanceState.putBoolean(START_PROGRESS_WHEN_ACTION_READY, 
				refreshPending);
		savedInstanceState.putBoolean(NEED_REFRESH_ACTION, 
				needRefreshAction);
		savedInstanceState.putBoolean(PLAYLIST_IS_EXPANDABLE, 
				playlistIsExpandable);
		savedInstanceState.putString(STATUS_TEXT, statusText);
	}

	/**
	 * Binds the playback and cache services once per start, guarded by serviceBound and
	 * bindRequested, registers the three receivers that are not already registered, then updates
	 * the seek bar from whatever service state is known.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		LifecycleHelper.onStart(this);

		ActivityHelper.updateActionBar(getSupportActionBar(), themeId);

		playerType = PodcastPreferences.getPlayerType(this);

		// Connect playback service:
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent serviceIntent = new Intent(
					"com.ixnenex.keyboarddangdut.organtunggal.audio.action.START",
					null,
					this,
					AudioService.class);
			// The service intent is sent with player type 0.
			serviceIntent.putExtra(
					"com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 
					0);
			bindService(serviceIntent, 
					serviceConnection, 
					Context.BIND_AUTO_CREATE);
			bindService(new Intent(this, AudioCacheService.class), 
					cacheServiceConnection, 
					Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				// Receivers are registered here and unregistered in onStop, so broadcasts update
				// this activity only while it is started.
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}

		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Save the expandable playlist unless the playlist manager is busy with it:
		if (playlistIsExpandable) {
			if (!Audio158704_PlaylistManager.isSavingOrExpanding(this)) {
				requestPlaylistSave();
			}
		}

		// The cache pass is cancelled so it does not keep running while the activity is stopped.
		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		// Both connections are unbound together because onStart binds them together.
		if (serviceBound) {
			unbindService(serviceConnection);
			unbindService(cacheServiceConnection);
			serviceBound = false;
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
		// Cached view references are dropped, so the setters and updateSeekBar look the views up
		// again after a restart.
		trackTitleView = null;
		seekBar = null;
		// Removes any spinner and clears refreshPending.
		hideRefreshProgress();

		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Audio158704 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			Audio158704 activity = this.activity;
		}
	}

	/**
	 * Applies playback service broadcasts to the activity, but only while the service holds this
	 * activity's playlist; all other broadcasts are ignored. It updates the buttons, seek bar,
	 * times, blinking indicator and title for state, position, now-playing text and error
	 * broadcasts.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {	
		final Audio158704 activity;

		public AudioServiceReceiver(Audio158704 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (activity.isPlaylistActive()) {
				if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
					String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
					intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					// valueOf throws for a null or unknown state name, so the service must send a
					// PlaybackState constant name in the STATE extra.
					PlaybackState state = PlaybackState.valueOf(stateName);
					
					switch (state) {
					case Playing:
						activity.updateSeekBar();
						activity.updatePlayPauseButtons(true);
						activity.stopBlinking();
						break;
					// Paused keeps the seek bar where it was and starts the blinking indicator.
					case Paused:
						activity.updatePlayPauseButtons(false);
						activity.startBlinking();
						break;
					case Stopped:
						activity.resetSeekBar();
						activity.updatePlayPauseButtons(false);
						activity.stopBlinking();
						// On stop, the title is cleared unless it already shows the no_track text.
						if (activity.statusText != null) {
							if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
								activity.setTrackTitle("");
							}
						}
						break;
					// Preparing shows the pause button at once and starts the position display
					// from 0:00 before playback begins.
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						activity.stopBlinking();
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setTimeCurrent("0:00");
						break;
					default:
						break;
					}
					// Rows are redrawn after every state change so the list shows the new state of
					// the current track.
					BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
					if (activity.seekBar != null) {
						// A missing position extra counts as 0.
						int pos = intent.getIntExtra(
								"com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 
								0);
						activity.seekBar.setProgress(pos);
						activity.setTimeCurrent(
								TimeFormatter.format(pos));
					}
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String nowPlayingText 
					= intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
					// Empty text becomes the no_track string; non-empty text arriving while the
					// service is stopped is blanked unless the title currently shows no_track.
					if (nowPlayingText == null || nowPlayingText.length() == 0) {
						nowPlayingText = 
							activity.getString(R.string.no_track);
					} else {
						if (activity.audioService != null) {
							PlaybackState playbackState
							= activity.audioService.getPlaybackState();
							if (playbackState == PlaybackState.Stopped) {
								if (activity.statusText != null) {
									if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
										nowPlayingText = "";
									}
								}
							}
						}
					}
					activity.setTrackTitle(nowPlayingText);
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
					String errorMessage
					= intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
					if (errorMessage != null) {
						activity.setTrackTitle(errorMessage);
					}
				}
			}
		}
	}

	/**
	 * Installs playlists sent back by the playlist manager. LOADED and EXPANDED both apply the
	 * stored modes, hand the list to the service and refresh the list and icons; LOADED also saves
	 * the list, updates the seek bar and blinks when paused. NOT_LOADED falls back to expanding,
	 * and an ERROR with ERROR_EXPANDING status hides the spinner.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver {
		final Audio158704 activity;

		public PlaylistManagerReceiver(Audio158704 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {		
			String action = intent.getAction();
			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.PLAYLIST_LOADED"
					.equals(action)) {
				// Computed before activity.playlist is replaced, so it compares the service with
				// the old playlist: true when the service has none or was playing the old one,
				// which keeps the service following this activity.
				boolean needsSync = activity.audioService != null
				&& (activity.audioService.getPlaylist() == null
						|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayOrder playOrder = activity.getPlayOrder();
				Playlist newPlaylist
				= Audio158704_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist != null) {
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);
					activity.applyPlaylist(activity.playlist);
					activity.updateListView(activity.getListView());
					activity.updateShuffleIcon(activity.getPlayOrder());
					activity.updateRepeatIcon(activity.getRepeatMode());
					activity.requestPlaylistSave();
					if (needsSync) {
						// Hand the new playlist to the service:
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.clearPending();
					}
					activity.updateSeekBar();
					if (activity.audioService != null
							&& activity.isPlaylistActive()) {
						if (activity.audioService.getPlaybackState()
								== PlaybackState.Paused) {
							activity.startBlinking();
						}
					}
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
					.equals(action)) {
				activity.expandPlaylist();
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
					.equals(action)) {
				// The same check as for LOADED, again made before the playlist is replaced.
				boolean needsSync 
				= activity.audioService != null 
				&& (activity.audioService.getPlaylist() == null
						|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayOrder playOrder = activity.getPlayOrder();
				Playlist newPlaylist
				= Audio158704_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist != null) {
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);
					activity.applyPlaylist(activity.playlist);
					activity.updateListView(activity.getListView());
					activity.updateShuffleIcon(activity.getPlayOrder());
					activity.updateRepeatIcon(activity.getRepeatMode());
					if (needsSync) {
						// Hand the new playlist to the service:
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.clearPending();
					}
				}
				// Runs even when the manager has no playlist, so the spinner never stays on after
				// an expansion reply.
				activity.hideRefreshProgress();
			} else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.PLAYLIST_SAVED"
					.equals(action)
					&& "com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.ERROR"
					.equals(action)) {
				String statusText = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
				if (statusText != null) {
					// valueOf throws for a status name that is not a PlaylistStatus constant.
					PlaylistStatus status = PlaylistStatus.valueOf(statusText);
					switch (status) {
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

	public static class SetRingtoneReceiver extends BroadcastReceiver {	
		final Audio158704 activity;

		public SetRingtoneReceiver(Audio158704 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {
			}
		}
	}
}
