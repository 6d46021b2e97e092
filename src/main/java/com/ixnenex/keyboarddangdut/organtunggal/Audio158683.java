/*
 * Shows a fixed audio playlist built from resource arrays with play, pause, previous, next,
 * shuffle and repeat controls, driving a bound audio service and cache service through intents and
 * direct calls. onStart binds both services and registers three broadcast receivers and onStop
 * unbinds and unregisters them, so service and receiver updates reach the screen only between
 * those calls. An expandable playlist is loaded or rebuilt by a playlist manager service whose
 * broadcasts swap the list in; otherwise onCreate builds it at once. Shuffle and repeat live in
 * shared preferences and are copied onto both the shown list and the service's list.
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

public class Audio158683 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT_ID = 0;
	private static final int DIALOG_TRACK_INFO_ID = 2;
	private static final int DIALOG_PROGRESS_ID = 3;
	
	/**
	 * Context menu group ids; onContextItemSelected dispatches on the group and reads the row
	 * position from the item id.
	 */
	private static final int GROUP_SET_RINGTONE = 1;
	private static final int GROUP_SET_NOTIFICATION = 2;
	private static final int GROUP_SET_ALARM = 3;
	private static final int GROUP_SHARE = 4;
	private static final int GROUP_TRACK_INFO = 6;
	private static final int GROUP_PLAY_TRACK = 14;
	private static final int GROUP_PLAY_TRACK_WITH_OFFSET = 15;
	private static final int GROUP_PAUSE_TRACK = 16;
	private static final int GROUP_STOP_TRACK = 17;
	private static final int GROUP_REWIND_TRACK = 18;
	private static final int GROUP_ADD_TO_CACHE_AND_PLAY = 11;
	private static final int GROUP_ADD_TO_CACHE = 12;
	private static final int GROUP_REMOVE_FROM_CACHE_OR_STOP_DOWNLOAD = 13;
	private static final int GROUP_DELETE_FROM_CACHE = 19;
	
	/**
	 * Asset folder given to built playlists; an asset track's path is this folder, a slash, then
	 * the track uri.
	 */
	private static final String PLAYLIST_NAME = "Audio158683/playlist_628928_643747_158683";
	/**
	 * Storage file name sent to the playlist manager for load, save and expand requests.
	 */
	private static final String PLAYLIST_STORAGE_FILENAME = "Audio158683_playlist.json";
	/**
	 * Preferences file for shuffle and repeat; list position and playback state go to the
	 * activity's own preferences through getPreferences instead.
	 */
	private static final String PREFS_NAME = "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity";
	private static final String PREF_REPEAT_MODE = "REPEAT_MODE";
	private static final String PREF_SHUFFLE_MODE = "PLAYLIST_MODE";
	
	/**
	 * Keys for the instance-state bundle written in onSaveInstanceState and read in onCreate and
	 * onRestoreInstanceState.
	 */
	private static final String STATE_SAVED_LIST_POSITION = "listState";
	private static final String STATE_GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String STATE_LAST_BAD_PLAYLIST = "LastBad7Html";
	private static final String STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String STATE_TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String STATE_TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String STATE_TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String STATE_TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String STATE_TRACK_INFO_SHOUTCAST_METADATA = "TrackInfoShoutcast";
	private static final String STATE_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String STATE_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private static final String STATE_START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
	private static final String STATE_NEED_REFRESH_ACTION = "NeedRefreshAction";
	private static final String STATE_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
	private static final String STATE_NOW_PLAYING_TEXT = "StatusText";

	/**
	 * Keys in the activity preferences written by savePlaybackState; refreshList reads back the
	 * list position and top.
	 */
	private static final String PREFS_PLAYER_STATE = "playerState";
	private static final String PREFS_CURRENT_TRACK = "currentTrack";
	private static final String PREFS_LIST_POSITION = "listIndex";
	private static final String PREFS_LIST_TOP = "listTop";
	
	/**
	 * Default maximum storage age for loads; onCreate passes 0 instead when coming back with track
	 * info shown or being fetched.
	 */
	private static final int SOURCE_ACCESS_INTERVAL_MILLISECS = 86400000; // one day
	
	/**
	 * Theme id resolved in onCreate and used for the action bar and the app name in share text; -1
	 * means not yet resolved.
	 */
	int shareSource = -1;
		
	private TextView trackTitleView;
	TextView currentTimeView;
	private TextView totalTimeView;
	SeekBar seekBar;
	
	private ImageButton pauseButton;
	private ImageButton playButton;
	private ImageView backgroundImage;

	private MenuItem refreshMenuItem;
	
	private static HomeUpPolicy themeHelper = new HomeUpPolicy();
	
	/**
	 * Playlist shown in the list; may be null until the playlist manager reports a loaded or
	 * expanded list, which then replaces it.
	 */
	Playlist playlist;
	PlaylistLoader playlistLoader;

	static boolean firstLaunch = true;
		
	/**
	 * Saved across recreation; when true, onCreate loads the stored list with a maximum age of 0
	 * instead of one day.
	 */
	boolean showingTrackInfo;
	private boolean playlistExpandable;
	/**
	 * When set, the next refreshList with a bound service may auto-play track 0 and then clears
	 * it; onCreate resets it.
	 */
	boolean playlistLoadPending;
	/**
	 * Track whose info is being fetched; set before the progress dialog and cleared when info is
	 * shown or loading fails. It is saved in the instance state so a recreated activity restarts
	 * the fetch.
	 */
	AudioItem pendingItem;
		
	/**
	 * Values shown by the track info dialog; filled by setTrackInfo and saved in the instance
	 * state.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	private View trackInfoView;
	private TrackInfoTask2 trackInfoTask;
	TrackInfoTask metadataTask;
	/**
	 * A live item whose uri equals this value skips the metadata fetch and shows empty metadata.
	 */
	volatile String lastBadHtml;
	
	/**
	 * Null until the playback connection supplies it and again after onDestroy; uses here check
	 * for null first.
	 */
	AudioService audioService;
	AudioCacheService audioCacheService;
	
	/**
	 * Bound to the thread that creates the activity; used to post track info and error runnables.
	 */
	private final Handler handler = new Handler();
	String statusText; // the latest live radio metadata or current track name

	/**
	 * True when the refresh spinner was asked for before the refresh menu item existed;
	 * onCreateOptionsMenu shows it once the item is found.
	 */
	private boolean refreshPending;
	/**
	 * Whether the options menu keeps the refresh item; set for expandable playlists.
	 */
	private boolean needRefreshAction;
	
	private ServiceConnection playbackConnection = new PlaybackConnection(this);
	private ServiceConnection cacheConnection = new CacheConnection(this);
	
	boolean bound;
	/**
	 * serviceBindRequested stops a second bind while one is pending; onStop clears both flags
	 * after unbinding.
	 */
	boolean serviceBound = false;
	private boolean serviceBindRequested = false;
	private boolean stopping; // set while the activity is retained across a configuration change
	/**
	 * Added to list row positions to get playlist indexes and subtracted when selecting a playlist
	 * index in the list.
	 */
	private int listOffset;
	/**
	 * List scroll state from the saved instance, applied once in onResume and then dropped.
	 */
	private Parcelable listState;
	
	private Audio158683$PlaylistManagerReceiver playlistReceiver;
	private Audio158683$AudioServiceReceiver audioServiceReceiver;
	private Audio158683$SetRingtoneReceiver ringtoneReceiver;
		
	private PlayerType playerType = PlayerType.STREAM;

	private int displayRotation = -1;
	/**
	 * Blinks the elapsed-time text while paused; the receivers start and stop it on state changes.
	 */
	LoadingIndicator progressTicker = new LoadingIndicator(new ProgressListener2(this));
	
	/**
	 * Posted on the seek bar one second after updateSeekBar when the service is playing.
	 */
	Runnable seekUpdater = new SeekBarUpdater2(this);
	
	/**
	 * Reused by showToast so a new message replaces the shown text instead of queueing another
	 * toast.
	 */
	private Toast toast = null;
	
	/**
	 * Gate which context menu entries are added and which selections act; all start true and are
	 * not changed here.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;

	boolean pendingCheck = false;
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		
		setContentView(R.layout.audio_list);
		
		// The controls layout is inflated into the stub; when inflation yields no view the stub is
		// hidden.
		ViewStub controls = (ViewStub) findViewById(R.id.music_controls);
		if (controls != null) {
			controls.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated controls keep the id set in their own layout.
			controls.setInflatedId(View.NO_ID);
			View controlView = controls.inflate();
			if (controlView == null) {
				controls.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) controlView.findViewById(R.id.track_title);
				if (titleView != null) {
					// A color string that fails to parse leaves the title's default color.
					try {
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {}
				}
			}
		}
		
		playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		
		pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		
		View shuffleButton = findViewById(R.id.indicator_shuffle_box);
		if (shuffleButton != null) {
			shuffleButton.setOnClickListener(this);
		}
		View repeatButton = findViewById(R.id.indicator_repeat_box);
		if (repeatButton != null) {
			repeatButton.setOnClickListener(this);
		}
		
		if (this.shareSource == -1) {
			this.shareSource = ActivityHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, actionBar, shareSource);
		}
		
		ListView listView = getListView();
		registerForContextMenu(listView);
		
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158683_background_image);
		}
		
		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			backgroundFrosting.setBackgroundColor(2134061875);
		}
		
		// True when the saved state holds an item whose info was being fetched.
		boolean fetching = false;
		
		if (savedState != null) {
			showingTrackInfo = savedState.getBoolean(STATE_SHOWING_TRACK_INFO);
			lastBadHtml = savedState.getString(STATE_LAST_BAD_PLAYLIST);
			pendingItem = (AudioItem) savedState.getParcelable(STATE_GETTING_TRACK_INFO);
			fetching = (pendingItem != null);
			
			trackInfoTitle = savedState.getString(STATE_TRACK_INFO_TITLE);
			trackInfoAlbum = savedState.getString(STATE_TRACK_INFO_ALBUM);
			trackInfoArtist = savedState.getString(STATE_TRACK_INFO_ARTIST);
			trackInfoYear = savedState.getString(STATE_TRACK_INFO_YEAR);
			trackInfoShoutcast = savedState.getString(STATE_TRACK_INFO_SHOUTCAST_METADATA);
			trackInfoDescription = savedState.getString(STATE_TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = savedState.getInt(STATE_TRACK_INFO_SCROLL_Y, 0);
			
			statusText = savedState.getString(STATE_NOW_PLAYING_TEXT);
			// Shows the saved now-playing text at once instead of waiting for the next service
			// broadcast.
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			
			refreshPending = savedState.getBoolean(STATE_START_PROGRESS_WHEN_ACTION_READY);
			needRefreshAction = savedState.getBoolean(STATE_NEED_REFRESH_ACTION);
			
			playlistExpandable = savedState.getBoolean(STATE_PLAYLIST_IS_EXPANDABLE);
		}
		
		playlistLoadPending = false;
		// Check the status of the PlaylistManager instance
		if (!Audio158683_PlaylistManager.isLoadingOrExpanding(this)) {
			// An expandable playlist goes through the playlist manager: the refresh action is kept
			// and the stored list is loaded, and the manager's broadcast later fills the list.
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio158683_track_types, R.array.Audio158683_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Load from storage, refreshing the source only when not coming back with track info
				loadPlaylist((showingTrackInfo || fetching) ? 0 : SOURCE_ACCESS_INTERVAL_MILLISECS);
			} else {
				// Build the playlist directly from the resource arrays
				playlist = new PlaylistExpander(this)
							.setFolder(PLAYLIST_NAME)
							.addTracks(this,
								R.array.Audio158683_track_files,
								R.array.Audio158683_track_titles,
								R.array.Audio158683_track_descriptions,
								R.array.Audio158683_track_types)
							.setLoadMode(PlaylistLoadMode.AUTOMATIC)
							.setPlayOrder(getShuffleMode())
							.setRepeatMode(getRepeatMode())
							.setOwner(getClass().getName())
							.build();
				
				// Filled right away here; on the load path the list is filled only when the
				// manager's broadcast arrives.
				refreshList(listView);
			}
		} else {
			// A manager is still busy from an earlier instance and its broadcast will deliver the
			// list, so only the flags are set; with saved state they were already restored above.
			if (savedState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio158683_track_types, R.array.Audio158683_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio158683_PlaylistManager.isExpanding(this)) {
				// Show refreshing if previous or current instance was already expanding
				showRefreshProgress();
			}
		}
		
		// Use media volume instead of ringtone volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		LifecycleHelper.onCreate(this, contentLayout);
		ActivityHelper2.init(this);
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}	
	}

	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
		
		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();
		
		// Saves list position and playlist state each time the activity leaves the foreground, so
		// refreshList can restore them.
		savePlaybackState();
		
		stopping = false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		
		// Also kept in listState so onResume can apply it.
		listState = getListView().onSaveInstanceState();
		state.putParcelable(STATE_SAVED_LIST_POSITION, listState);
		
		if (pendingItem != null) {
			// getting track info: will restart that if activity is recreated before task completion
			state.putParcelable(STATE_GETTING_TRACK_INFO, pendingItem);
		}
		
		state.putString(STATE_LAST_BAD_PLAYLIST, lastBadHtml);
		
		state.putBoolean(STATE_SHOWING_TRACK_INFO, showingTrackInfo);
		// The scroll offset is read only while the info dialog is open; otherwise no value is
		// written and onCreate restores 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				state.putInt(STATE_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
			}
		}
		
		state.putString(STATE_TRACK_INFO_TITLE, trackInfoTitle);
		state.putString(STATE_TRACK_INFO_ALBUM, trackInfoAlbum);
		state.putString(STATE_TRACK_INFO_ARTIST, trackInfoArtist);
		state.putString(STATE_TRACK_INFO_YEAR, trackInfoYear);
		state.putString(STATE_TRACK_INFO_SHOUTCAST_METADATA, trackInfoShoutcast);
		state.putString(STATE_TRACK_INFO_DESCRIPTION, trackInfoDescription);
		
		state.putBoolean(STATE_START_PROGRESS_WHEN_ACTION_READY, refreshPending);
		state.putBoolean(STATE_NEED_REFRESH_ACTION, needRefreshAction);
		state.putBoolean(STATE_PLAYLIST_IS_EXPANDABLE, playlistExpandable);
		state.putString(STATE_NOW_PLAYING_TEXT, statusText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		
		// Replaces the list state with the saved one; onResume applies it.
		listState = state.getParcelable(STATE_SAVED_LIST_POSITION);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);

		ActivityHelper.updateActionBar(getSupportActionBar(), shareSource);

		playerType = PodcastPreferences.getPlayerType(this);
		
		// Binds both services at most once per start; serviceBindRequested stays set until onStop,
		// so repeated starts do not bind again.
		if (!serviceBound && !serviceBindRequested) {
			serviceBindRequested = true;
			// BIND_AUTO_CREATE creates the playback service if needed; the START action and player
			// type 0 travel in the bind intent.
			Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Receivers are created only when absent; onStop unregisters them and nulls the fields, so
		// each start registers a fresh set.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio158683$AudioServiceReceiver(this);
			registerReceiver(audioServiceReceiver, filter);
		}
		
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio158683$SetRingtoneReceiver(this);
			registerReceiver(ringtoneReceiver, filter);
		}

		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio158683$PlaylistManagerReceiver(this);
			registerReceiver(playlistReceiver, filter);
		}
		
		// Button states get restored when user returns from other activities
		updateSeekBar();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to a stopped activity with an expandable list rereads the manager status:
		// EXPANDED expands again and SAVED loads with the one-day limit; other statuses keep the
		// current list.
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = Audio158683_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(SOURCE_ACCESS_INTERVAL_MILLISECS);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Applied once and cleared, so later resumes keep the user's current scroll.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Don't interrupt a playlist that is still being saved or expanded in the background
		if (playlistExpandable && !Audio158683_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		
		// Cancels the running cache state pass; refreshList starts a new one.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		if (serviceBound) {
			unbindService(playbackConnection);
			unbindService(cacheConnection);
			serviceBound = false;
			serviceBindRequested = false;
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
		
		// Dropping these makes setTrackTitle and updateSeekBar look the views up again after
		// restart, and a null title view makes updateSeekBar reload the title from the service.
		trackTitleView = null;
	  	seekBar = null;
	  	hideRefreshProgress();
	  	
	  	LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			SubMenu shuffleMenu = shuffleItem.getSubMenu();
			if (shuffleMenu != null) {
				PlayOrder playOrder = getShuffleMode();
				// Any order other than SEQUENTIAL checks the shuffle-on entry.
				int currentModeID = (playOrder == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem currentModeItem = shuffleMenu.findItem(currentModeID);
				if (currentModeItem != null) {
					currentModeItem.setChecked(true);
				}
			}
		}
		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			SubMenu repeatMenu = repeatItem.getSubMenu();
			if (repeatMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int currentModeID;
				switch (repeatMode) {
				case OFF:
					currentModeID = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					currentModeID = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					currentModeID = R.id.repeat_mode_all;
					break;
				default:
					// Retrieved repeat mode setting is not expected
					currentModeID = R.id.repeat_mode_off;
					break;
				}
				MenuItem currentModeItem = repeatMenu.findItem(currentModeID);
				if (currentModeItem != null) {
					currentModeItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				// Play button just starts audio
				if (audioService != null) {
					// Hands this activity's playlist to the service first, then starts it at the
					// playlist's current index, or at 0 without a playlist.
					audioService.setPlaylist(playlist);
					audioService.clearPending();
					Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					int currentIndex = (playlist != null) ? playlist.getCurrentIndex() : 0;
					serviceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", currentIndex);
					serviceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(serviceIntent);
				}
			} else if (id == R.id.pause) {
				// Pause button just suspends audio
				if (audioService != null) {
					Intent serviceIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(serviceIntent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent serviceIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(serviceIntent);
				}
			}else if (id == R.id.prev) {
				// If the activity playlist matches the AudioService playlist, move among tracks in the service.
				// Otherwise only move the selection in the shown playlist.
				if (isPlayingThisPlaylist()) {
						Intent serviceIntent = new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass());
						startService(serviceIntent);
				} else if (playlist != null) {
					// Without the service playing this list, previous and next only move the shown
					// list's current index and redraw the rows.
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}else if (id == R.id.next) {
				if (isPlayingThisPlaylist()) {
						Intent serviceIntent = new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass());
						startService(serviceIntent);
				} else {
					if (playlist != null) {
						playlist.next(AdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Change and update the shuffle indicator
				PlayOrder shuffleMode = getShuffleMode();
				if (shuffleMode == PlayOrder.SEQUENTIAL) {
					setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Change and update the repeat indicator
				RepeatMode repeatMode = getRepeatMode();
				// Each tap cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
				// naming the new mode.
				switch (repeatMode) {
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
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// The info dialog is refilled from the track info fields each time it is shown; each
		// optional field hides its heading, divider and text when null or empty.
		if (id == DIALOG_TRACK_INFO_ID) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleView.setText(trackInfoTitle);
					} else {
						titleView.setText(getString(R.string.track_has_no_title));
					}
				}
				
				View artistHeader = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeader != null) {
						artistHeader.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeader != null) {
						artistHeader.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}
				
				View albumHeader = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeader != null) {
						albumHeader.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumView != null) {
						albumView.setText(trackInfoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeader != null) {
						albumHeader.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumView != null) {
						albumView.setVisibility(View.GONE);
					}
				}
				
				View yearHeader = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeader != null) {
						yearHeader.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearView != null) {
						yearView.setText(trackInfoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeader != null) {
						yearHeader.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearView != null) {
						yearView.setVisibility(View.GONE);
					}
				}
				
				View shoutcastHeader = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeader != null) {
						shoutcastHeader.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastView != null) {
						shoutcastView.setText(trackInfoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeader != null) {
						shoutcastHeader.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastView != null) {
						shoutcastView.setVisibility(View.GONE);
					}
				}
				
				View descriptionHeader = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeader != null) {
						descriptionHeader.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionView != null) {
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						// Posted to the scroll view's queue, so it runs after the current layout
						// pass rather than now.
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new ScrollRunnable158683(this, scrollView));
						}
					}
				} else {
					if (descriptionHeader != null) {
						descriptionHeader.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionView != null) {
						descriptionView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_PROGRESS_ID) {
			AudioItem item = pendingItem;
			if (item != null) {
				AudioSource source = item.getType();
				if (source.isLive()) {
					boolean needLoad = isNewBadHtml(item.getUri());
					if (needLoad) {
						pendingItem = item;
						MetadataCallback4 callback = new MetadataCallback4(this, item);
						MetadataFetchTask streamTask = new MetadataFetchTask(callback);
						metadataTask = streamTask;
						streamTask.execute(new String[] { item.getUri() });
					} else {
						// A uri equal to lastBadHtml shows the item with empty metadata without
						// starting a fetch.
						showTrackInfo(item, StreamMetadata.empty());
					}
				} else {
					pendingItem = item;
					TrackLoadCallback158683 callback = new TrackLoadCallback158683(this, item);
					if (item.isAsset()) {
						MetadataLoadTask loadTask = new MetadataLoadTask(callback);
						metadataTask = loadTask;
						try {
							String uri = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : PLAYLIST_NAME;
							// Example: folder "a/b" and uri "t.mp3" give "a/b/t.mp3"; a null or
							// empty folder uses the uri alone.
							String path = (folder != null && !"".equals(folder)) ? folder + "/" + uri : uri;
							AssetFileDescriptor afd = getAssets().openFd(path);
							loadTask.execute(new AssetFileDescriptor[] {afd});
						} catch (IOException e) {
							e.printStackTrace();
							metadataTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(new IoErrorRunnable(this, item));
							}
						}
					} else {
						StreamMetadataTask loadTask = new StreamMetadataTask(callback);
						metadataTask = loadTask;
						loadTask.execute(new String[] { item.getUri() });
					}
				}
			} else if (handler != null) {
				handler.post(new NoItemRunnable(this));
			} 
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ABOUT_ID:
			return AboutDialogBuilder.createAboutDialog(this);
		case DIALOG_TRACK_INFO_ID:
			LayoutInflater inflater = LayoutInflater.from(this);
			// Kept in trackInfoView so onPrepareDialog and onSaveInstanceState can reach its
			// fields and scroll view.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			return new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new InfoOkListener2(this))
				.setOnCancelListener(new InfoCancelListener2(this))
				.create();
		case DIALOG_PROGRESS_ID:
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.getting_track_info));
			dialog.setIndeterminate(true);
			dialog.setOnCancelListener(new ProgressCancelListener4(this));

			return dialog;
		default:
			return super.onCreateDialog(id);
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		
		// Add playback and playlist items to the Options menu first, then the default app items
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);
		// The share provider gets its intent only here, so it reflects the track state when the
		// menu was created.
		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) item.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");
					Intent shareIntent = createShareIntent();
					shareProvider.setShareIntent(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		// App-wide default items are inflated after the playlist items so they come later in the
		// menu.
		menuInflater.inflate(R.menu.default_options_menu, menu);
		
		// The refresh item is kept only when needed; a spinner requested before the menu existed
		// is shown now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshPending) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The item position is relative to the list offset
		int listIndex = info.position + listOffset;
		// Rows outside the playlist's valid indexes get no entries.
		if (playlist != null && playlist.isValidIndex(listIndex)) {
			AudioItem item = playlist.getItem(listIndex);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// Each entry's item id is the row position, not the playlist index;
				// onContextItemSelected adds listOffset back.
				menu.add(GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			
			// The ringtone entry also needs telephony; notification, alarm and share depend only
			// on their flags.
			if (ringtoneEnabled && isPhone()) {
				menu.add(GROUP_SET_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(GROUP_SET_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(GROUP_SET_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int viewIndex = item.getItemId();
		int fullIndex = viewIndex + listOffset;
		// An item id of -1 is not a row position, so the item goes to the superclass.
		if (viewIndex == -1) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
		case GROUP_SET_RINGTONE:
			if (this.ringtoneEnabled) {
				setAsRingtone(fullIndex, RingtoneManager.TYPE_RINGTONE);
			}
			break;
		case GROUP_SET_NOTIFICATION:
			if (this.notificationEnabled) {
				setAsRingtone(fullIndex, RingtoneManager.TYPE_NOTIFICATION);
			}
			break;
		case GROUP_SET_ALARM:
			if (this.alarmEnabled) {
				setAsRingtone(fullIndex, RingtoneManager.TYPE_ALARM);
			}
			break;
		case GROUP_SHARE:
			if (shareEnabled) {
				Intent newIntent = null;
				if (this.playlist != null) {
					AudioItem itemObj = playlist.getItem(fullIndex);
					if (itemObj != null) {
						String description = describeTrack(itemObj);
						String trackDescription;
						// There is no track or streaming metadata available now. 
						if (description.length() == 0) {
							trackDescription = getString(R.string.listening_to, ActivityHelper.getAppName(this, shareSource));
						} else {
							trackDescription = description;
						}
						newIntent = new Intent(Intent.ACTION_SEND);
						newIntent.setType("text/plain");
						newIntent.putExtra(Intent.EXTRA_TEXT, trackDescription);
					} else {
						Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
				if (newIntent != null) {
					startActivity(newIntent);
				}
			}
			break;
		// Info is fetched by showing the progress dialog, whose onPrepareDialog starts the task
		// for pendingItem.
		case GROUP_TRACK_INFO:
			if (this.playlist != null) {
				AudioItem itemObj = playlist.getItem(fullIndex);
				if (itemObj != null) {
					AudioSource source = itemObj.getType();
					boolean isLiveStream = source.isLive();
					this.pendingItem = itemObj;
					showDialog(DIALOG_PROGRESS_ID);
				}
			}
			break;
			
		case GROUP_REWIND_TRACK:
			boolean listChanged = false;
			if (this.audioService != null && this.playlist != null) {
				// On the current track of the list the service plays, the service also seeks to 0;
				// on any other track only the cached progress is reset.
				if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(fullIndex)) {
					this.audioService.clearPending();
					// Make sure we don't try to start playing when init runs a second time
					this.audioService.setPendingPlay(false);
					this.audioService.seekTo(0);
					if (this.audioCacheService != null) {
						this.audioCacheService.setProgress(this.playlist.getUri(fullIndex), 0);
					}
					listChanged = true;
				} else {
					if (this.audioCacheService != null) {
						this.audioCacheService.setProgress(this.playlist.getUri(fullIndex), 0);
						listChanged = true;
					}
				}
			}
			if (listChanged) {
				BaseAdapter adapter = (BaseAdapter) getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case GROUP_PLAY_TRACK_WITH_OFFSET:
		case GROUP_PLAY_TRACK:
			playTrack(fullIndex);
			break;
			
		case GROUP_PAUSE_TRACK:
			// Only pause the audio service when it is playing this playlist
			if (this.audioService != null && this.playlist != null) {
				if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(fullIndex)) {
					this.audioService.clearPending();
					// Make sure we don't try to start playing when init runs a second time
					this.audioService.setPendingPlay(false);
					// The pause is sent as a start intent carrying the service's pause action,
					// like the pause button.
					Intent serviceIntent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
					startService(serviceIntent);
				}
			}
			break;
		case GROUP_STOP_TRACK:
			// Only stop the audio service when it is playing this playlist
			if (this.audioService != null && this.playlist != null) {
				if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(fullIndex)) {
					this.audioService.clearPending();
					// Make sure we don't try to start playing when init runs a second time
					this.audioService.setPendingPlay(false);
					Intent serviceIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
					startService(serviceIntent);
				}
			}
			break;
		case GROUP_DELETE_FROM_CACHE:
			if (this.playlist != null) {
				AudioItem itemObj = playlist.getItem(fullIndex);
				if (itemObj != null) {
					if (this.audioCacheService != null) {
						this.audioCacheService.deleteItem(itemObj.getUri());
					} else {
						// Without a bound cache service, the request is sent as a start intent
						// instead.
						Intent deleteIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
						deleteIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", itemObj.getUri());
						startService(deleteIntent);
					}
				}
			}
			break;
		case GROUP_ADD_TO_CACHE_AND_PLAY:
			if (this.playlist != null) {
				AudioItem next = playlist.getItem(fullIndex);
				if (next != null) {
					AudioSource source = next.getType();
					// Live streams and items that are not cacheable are never downloaded.
					if (next.isCacheable() && !source.isLive()) {
						if (this.audioCacheService != null) {
							this.audioCacheService.download(next.getUri(), false, true);
						} else {
							Intent downloadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", next.getUri());
							downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
							startService(downloadIntent);
						}
					}
				}
			}
			break;
		case GROUP_ADD_TO_CACHE:
			if (this.playlist != null) {
				AudioItem itemObj = playlist.getItem(fullIndex);
				if (itemObj != null) {
					AudioSource source = itemObj.getType();
					if (itemObj.isCacheable() && !source.isLive()) {
						if (this.audioCacheService != null) {
							this.audioCacheService.download(itemObj.getUri(), false, false);
						} else {
							Intent downloadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", itemObj.getUri());
							downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
							startService(downloadIntent);
						}
					}
				}
			}
			break;
		case GROUP_REMOVE_FROM_CACHE_OR_STOP_DOWNLOAD:
			// Cancelling needs the bound cache service; there is no intent fallback here.
			if (this.playlist != null && this.audioCacheService != null) {
				AudioItem itemObj = playlist.getItem(fullIndex);
				if (itemObj != null) {
					this.audioCacheService.cancelDownload(itemObj.getUri());
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}


	/**
	 * Shuffle entries leave handled false, so they also reach ActivityHelper and the superclass.
	 * Repeat entries change nothing without a playlist.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch (item.getItemId()) {
		case R.id.stop:
			if (this.audioService != null) {
				Intent serviceIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
				startService(serviceIntent);
			}
			handled = true;
			break;
		// Saves the list position before rebuilding from resources, so refreshList can restore it
		// when the expanded list arrives.
		case R.id.refresh:
			savePlaybackState();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		case R.id.shuffle_mode_on:
			setShuffleMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if (this.playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (this.playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (this.playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				// Example: current index 12 with listOffset 0 selects row 12.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;
		}
		
		// Unhandled items go to ActivityHelper first; the superclass sees them only when it
		// returns false.
		return (handled) ? true : ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// Negative indexes start nothing, but the click still reaches the superclass.
		int fullIndex = position + listOffset;
		if (fullIndex >= 0) {
			playTrack(fullIndex);
		}
		super.onListItemClick(list, view, position, id);
	}

	
	@Override
	public Object onRetainNonConfigurationInstance() {
		stopping = true;
		Object result = super.onRetainNonConfigurationInstance();
		return result;
	}
	
	/**
	 * Builds a share line: the title, then any of album, artist and year in parentheses, plus the
	 * uri when the item asks for it, or the uri alone without a title, all passed through the
	 * listening_to format. Example: title "Song", album "X", artist "A" and no year give "Song (X,
	 * A)" before formatting.
	 */
	private String describeTrack(AudioItem item) {
		String song = "";
		if (item != null) {
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				song = title;
				boolean hasAlbum = false;
				boolean hasArtist = false;
				boolean hasYear = false;
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				
				if (album != null && album.length() > 0) {
					hasAlbum = true;
				}
				if (artist != null && artist.length() > 0) {
					hasArtist = true;
				}
				if (year != null && year.length() > 0) {
					hasYear = true;
				}
				
				if (hasAlbum || hasArtist || hasYear) {
					// If we have all three, this string will look like "title (album, artist, year)"
					song = title + " (";
					
					if (hasAlbum) {
						song += album;
						if (hasArtist) {
							song += ", " + artist;
						}
						if (hasYear) {
							song += ", " + year;
						}
					} else if (hasArtist) {
						song += artist;
						if (hasYear) {
							song += ", " + year;
						}
					} else if (hasYear) {
						song += year;
					}
					
					song += ")";
				}											
				if (item.shouldShowUri()) {
					if (song.length() > 0) {
						song += " ";
					}
					song += item.getUri();
				}
			} else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					song = item.getUri();
				}
			}
		}
		song = getString(R.string.listening_to, song);
		return song;
	}
	
	/**
	 * Checks in order mounted external storage, a playlist, a valid index, a non-live item and,
	 * for ringtones only, telephony; each failure shows a toast, and the service starts only when
	 * all pass.
	 */
	private void setAsRingtone(int index, int ringtoneType) {
			boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			if (mounted) {
				boolean ready = false;
				AudioItem item = null;
				if (this.playlist != null) {
					item = (this.playlist.isValidIndex(index)) ? this.playlist.getItem(index) : null;
					if (item != null) {
						// Live streams can't be set as a ringtone
						AudioSource itemSource = item.getType();
						if (itemSource.isLive()) {
							ready = false;
							Toast.makeText(this,
									getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)),
									Toast.LENGTH_LONG).show();
						} else {
							// Only a ringtone needs a phone; notification and alarm sounds can always be set
							boolean phone = isPhone();
							if (!phone && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
								ready = false;
								Toast.makeText(this,
										R.string.unable_to_set_ringtone_on_wifi,
										Toast.LENGTH_LONG).show();
							} else {
								ready = true;
							}
						}
					} else {
						ready = false;
						Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
					}
				} else {
					ready = false;
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
				
				if (ready) {
					// Sends the item, its playlist folder and the tone type; the service's result
					// broadcast reaches the registered ringtone receiver.
					Intent serviceIntent = new Intent(this, SetRingtoneService.class);
					serviceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
					serviceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					serviceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
					startService(serviceIntent);
				}
			} else {
				// getRingtoneTypeName throws for any type other than ringtone, notification and
				// alarm.
				Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
			}
		}
	
	/**
	 * Asks the playlist manager to load the stored list no older than maxAgeMillis; the result
	 * comes back through the playlist receiver's broadcasts.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.action.LOAD", null, this, Audio158683_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_STORAGE_FILENAME);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}
		
		/**
		 * Makes index current in the shown list, then, when the adapter has an item there and the
		 * service is connected, gives the service this list and starts playback at index.
		 */
		void playTrack(int index) {
			if (this.playlist != null) {
				this.playlist.setCurrentIndex(index);
			}
			AudioItem item = (AudioItem) getListAdapter().getItem(index);
			if (item != null && audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.clearPending();
				// Make sure we don't try to start playing when init runs a second time
				audioService.setPendingPlay(false);
				Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass()); 
				serviceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
				startService(serviceIntent);
				this.trackTitleView = null; // so updateSeekBar() shows the new track title
				// Without a completed bind the play intent is reused to bind; otherwise the seek
				// bar is refreshed at once.
				if (!serviceBound) {
					serviceBindRequested = true;
					bindService(serviceIntent, playbackConnection, Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	
		/**
		 * Null or empty messages are ignored; the single toast is created on first use.
		 */
		private void showToast(String message) {
			if (message != null && message.length() > 0) {
				if (this.toast == null) {
					this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if (this.toast != null) {
					this.toast.setText(message);
					this.toast.show();
				}
			}
		}
		
	private String getRingtoneTypeName(int ringtoneType) {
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
	 * Looks the view up lazily, since the controls come from an inflated stub and may be absent;
	 * with no view the text is dropped.
	 */
	private void setTotalTimeText(String text) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(text);
		}
	}
	
	final void setCurrentTimeText(String text) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(text);
		}
	}
	
	/**
	 * Puts a playlist built without tracks, carrying the current folder, order and repeat
	 * settings, into the manager's static slot, then sends the resource array ids so the manager
	 * fills and saves it; the result arrives as an expanded or error broadcast.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio158683_PlaylistManager.class);

		Playlist initList = new PlaylistExpander(this)
					.setFolder(PLAYLIST_NAME)
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlayOrder(getShuffleMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();
			if (initList != null) {
				Audio158683_PlaylistManager.setCurrentPlaylist(initList);
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158683_track_files);
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158683_track_titles);
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158683_track_descriptions);
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158683_track_types);
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_STORAGE_FILENAME);
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
				startService(intent);
				// The spinner stays until the expanded or error broadcast hides it, or onStop
				// does.
				showRefreshProgress();
			} else {
				Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
				refreshList(getListView());
			}
	}

	/**
	 * statusText is stored even when the view is absent, so it is saved in the instance state and
	 * restored in onCreate.
	 */
	final void setTrackTitle(String trackTitle) {
		this.statusText = trackTitle;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(trackTitle);
		}
	}
	
	/**
	 * Prefers the service's now-playing text and current item; without a current track it
	 * describes the playlist's current item; with neither it shares a listening line naming the
	 * app.
	 */
	private Intent createShareIntent() {
		String description = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String nTitle = audioService.getNowPlayingText();
			// The no-track placeholder is not shared as a title.
			if (nTitle != null && nTitle.length() > 0 && !nTitle.equals(getString(R.string.no_track))) {
				description = getString(R.string.listening_to, nTitle);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (item.shouldShowUri()) {
					if (description.length() > 0) {
						description += " ";
					}
					description += item.getUri();
				}
			}
		} else if (playlist != null) {
			int index = playlist.getCurrentIndex();
			if (index != -1) {
				AudioItem item = playlist.getCurrentItem();
				description = describeTrack(item);
			}
		}
		String finalDescription;
		// There is no track or streaming metadata available now. 
		if (description.length() == 0) {
			finalDescription = getString(R.string.listening_to, ActivityHelper.getAppName(this, shareSource));
		} else {
			finalDescription = description;
		}
		Intent newIntent = new Intent(Intent.ACTION_SEND);
		newIntent.setType("text/plain");
		newIntent.putExtra(Intent.EXTRA_TEXT, finalDescription);
		return newIntent;
	}

	/**
	 * With no menu item yet, the request is remembered in refreshPending and applied by
	 * onCreateOptionsMenu.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		} else {
			refreshPending = true;
		}
	}
	
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshPending = false;
	}
	
	/**
	 * Looks the seek bar up on each call since onStop drops it. The bar is enabled only while the
	 * service plays this list; then its maximum is the duration and its progress the position, and
	 * -1 from the service shows 0:00.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			boolean enableTimeSlider = true;
			if (audioService == null || !isPlayingThisPlaylist()) {
				enableTimeSlider = false;
			}
			if (enableTimeSlider) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					
					int currentPosition = audioService.getPosition();
					if (currentPosition != -1) {
						seekBar.setProgress(currentPosition);
						setCurrentTimeText(TimeFormatter.format(currentPosition));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					
					int totalDuration = audioService.getDuration();
					if (totalDuration != -1) {
						setTotalTimeText(TimeFormatter.format(totalDuration));
					} else {
						setTotalTimeText("0:00");
					}

					// Removing before posting keeps a single pending updater even when this runs
					// repeatedly.
					if (audioService.isPlaying()) {
						seekBar.removeCallbacks(seekUpdater);
						seekBar.postDelayed(seekUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new SeekListener4(this));
				boolean playing = audioService.isPlaying();
				updatePlayPauseButtons(playing);
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * The list goes to the manager through its static slot before the SAVE intent, since the
	 * intent carries only the file name.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.action.SAVE", null, this, Audio158683_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_STORAGE_FILENAME);
		Audio158683_PlaylistManager.setCurrentPlaylist(this.playlist);
		startService(intent);
	}

	/**
	 * Reads the saved order, defaulting to SEQUENTIAL when none is stored; valueOf throws on a
	 * stored name that is not a PlayOrder constant.
	 */
	final PlayOrder getShuffleMode() {
		PlayOrder shuffleMode = null;
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			shuffleMode = PlayOrder.valueOf(prefs.getString(PREF_SHUFFLE_MODE, PlayOrder.SEQUENTIAL.name()));
		}
		if (shuffleMode == null) {
			// Fall back to the playlist or service setting
			if (this.playlist != null) {
				shuffleMode = this.playlist.getPlayOrder();
			} else {
				if (audioService != null) {
					shuffleMode = audioService.getPlayOrder();
				} else {
					shuffleMode = PlayOrder.SEQUENTIAL;
				}
			}
		}
		return shuffleMode;
	}
	
	/**
	 * Reads the saved repeat mode, defaulting to OFF when none is stored; valueOf throws on a
	 * stored name that is not a RepeatMode constant.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString(PREF_REPEAT_MODE, RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			// Fall back to the playlist or service setting
			if (this.playlist != null) {
				repeatMode = this.playlist.getRepeatMode();
			} else {
				if (audioService != null) {
					repeatMode = audioService.getRepeatMode();
				} else {
					repeatMode = RepeatMode.OFF;
				}
			}
		}
		return repeatMode;
	}

	private void savePlaybackState() {
		// Save off list position for restoring later as stored preferences
		int index = getListView().getFirstVisiblePosition();
		
		// top is 0, but can be partially offscreen, which is a negative number
		ListView listView = getListView();
		int topPos = 0;
		View topView = listView.getChildAt(0);
		if (topView != null) {
			// Example: a first row scrolled 20 pixels above the top stores that row's index with
			// top -20, which setSelectionFromTop restores exactly.
			topPos = topView.getTop();
		}
		
		SharedPreferences options = getPreferences(MODE_PRIVATE);
		if (options != null) {
			SharedPreferences.Editor editor = options.edit();
			if (editor != null) {
				editor.putInt(PREFS_LIST_POSITION, index);
				editor.putInt(PREFS_LIST_TOP, topPos);
				// Playback state and current track are written only with a playlist; otherwise the
				// previous values stay.
				if (this.playlist != null) {
					editor.putString(PREFS_PLAYER_STATE, this.playlist.getPlaybackState().name());
					editor.putInt(PREFS_CURRENT_TRACK, this.playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * Applies the order to the shown list and then the service's list, shuffling only when turning
	 * shuffle on, then updates the indicator, the preference and the optional toast.
	 */
	private void setShuffleMode(PlayOrder shuffleMode, String message) {
		if (this.playlist != null) {
			this.playlist.setPlayOrder(shuffleMode);
			if (shuffleMode == PlayOrder.SHUFFLE) {
				this.playlist.shuffle();
			}
		}
		
		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(shuffleMode);
			if (shuffleMode == PlayOrder.SHUFFLE) {
				// Reshuffle the service list unless it already has the order of the shown list
				boolean shouldReshuffle = (this.playlist == null) || !servicePlaylist.hasSameOrder(this.playlist); 
				if (shouldReshuffle) {
					servicePlaylist.shuffle();
				}
			}
		}
		
		updateShuffleIndicator(shuffleMode);
		
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PREF_SHUFFLE_MODE, shuffleMode.name());
				editor.commit();
			}
		}
		
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}
	
	void updateShuffleIndicator(PlayOrder shuffleMode) {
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
				// When shuffle mode is missing or unknown, set shuffle indicator to off
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	
	/**
	 * Sets repeat on the service itself, then the shown list, the indicator and the preference.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		
		if (this.playlist != null) {
			this.playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PREF_REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}
		
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}
	
	void updateRepeatIndicator(RepeatMode repeatMode) {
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
				// When repeat mode is missing or unknown, set repeat indicator to off
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}
	
	/**
	 * Most controls use this to choose between commanding the service and changing only the shown
	 * list.
	 */
	final boolean isPlayingThisPlaylist() {
		return (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()));
	}
	
	private boolean isPhone() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as a phone, so only a reported PHONE_TYPE_NONE blocks
		// ringtone actions.
		boolean phone = manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		return phone;
	}

	/**
	 * Creates the adapter on first use and otherwise swaps its playlist, restores the saved scroll
	 * position, may start track 0 once after a pending load, and starts a cache state pass.
	 */
	void refreshList(ListView list) {
		if (list != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio158683));
			} else {
				PlaylistAdapter listAdapter = (PlaylistAdapter) getListAdapter();
				if (listAdapter != null) {
					listAdapter.setPlaylist(this.playlist);
				}
			}
			
			// Restore the list position saved by savePlaybackState()
			SharedPreferences options = getPreferences(MODE_PRIVATE);
			if (options != null) {
				int index = options.getInt(PREFS_LIST_POSITION, 0);
				int top = options.getInt(PREFS_LIST_TOP, 0);
				getListView().setSelectionFromTop(index, top);
			}
			
			if (this.playlistLoadPending && this.playlist != null && this.audioService != null) {
				boolean isPlayingThisList = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
				// Read as shouldAlwaysAutoPlay() || (shouldAutoPlayNewPlaylist() && !isPlayingThisList),
				// because && binds tighter than ||.
				if (this.audioService.shouldAlwaysAutoPlay() || this.audioService.shouldAutoPlayNewPlaylist() && !isPlayingThisList) {
					playTrack(0);
				}
				// Cleared even when nothing plays, so auto-play is tried once per pending load.
				this.playlistLoadPending = false;
			}
			this.updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		if (trackInfoTask != null) trackInfoTask.cancel(true);
		trackInfoTask = new TrackInfoTask2();
		// The task reads this activity through its player field, so it is set before execute.
		trackInfoTask.player = this;
		trackInfoTask.execute();
	}

	// Makes the audio service follow a newly loaded copy of the playlist it is playing
	void updateServicePlaylist(Playlist newList) {
		if (this.audioService != null && newList != null) {
			Playlist serviceList = this.audioService.getPlaylist();
			if (serviceList != null) {
				Playlist.checkState();
				
				// When the service already holds the activity's current playlist object, the index
				// search is skipped.
				if (!serviceList.isSameInstance(this.playlist)) {
					if (!serviceList.isSamePlaylist(newList)) {
						// The audio service is playing something entirely different
						return;
					}
					// Figure out where the audio service is playing in this list
					int newIndex = serviceList.getCurrentIndex();
					// The service list's index is kept when its item matches the service's current
					// item; otherwise the item is searched in the new list by item, then by uri.
					// Example: service list at 3 holding Y while the service plays X, and the new
					// list holding X at 5, gives 5.
					if (newIndex == -1 || !AudioItem.isSame(serviceList.getItem(newIndex), this.audioService.getCurrentItem())) {
						AudioItem item = this.audioService.getCurrentItem();
						if (item != null) {
							newIndex = newList.indexOf(item);
							if (newIndex == -1) {
								newIndex = newList.indexOfUri(item.getUri());
							}
						} else {
							newIndex = -1;
						}
					}
					// A not-found index of -1 leaves the new list's current index unchanged.
					if (newList.isValidIndex(newIndex)) {
						newList.setCurrentIndex(newIndex);
					}
				}
				// The new list takes the service's playback state so rows show it.
				newList.setPlaybackState(this.audioService.getPlaybackState());
			}
			// Also reached when the service had no playlist, which gives it the new list.
			this.audioService.setPlaylist(newList);
			this.audioService.clearPending();
		}
	}
	
	final void updatePlayPauseButtons(boolean playing) {
		boolean thisPlaylist = isPlayingThisPlaylist();
		// Pause shows only when playing and the service plays this list; every other case shows
		// play.
		boolean showPause = (playing && thisPlaylist);
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setVisibility(showPause ? View.GONE : View.VISIBLE);
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Ends the fetch bookkeeping, then posts the dialog work so it runs on the handler's thread.
	 */
	void showTrackInfo(AudioItem item, StreamMetadata metadata) {
		this.metadataTask = null;
		pendingItem = null;
		
		if (this.handler != null) {
			this.handler.post(new TrackInfoRunnable158683(this, item, metadata));
		}
	}
	
	// Fills the track info fields from the item and, for live streams, the stream metadata
	void setTrackInfo(AudioItem item, StreamMetadata metadata) {
		// StreamMetadata.empty() is compared by identity, so only that instance takes the plain
		// branch.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			String newline = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				// Example: title "Radio" and song "Tune" give "Radio", two line separators, then
				// "Tune".
				trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// Status 0 shows offline and any other value online.
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(newline)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
					.append(newline)
					.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
					.append(newline)
					.append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
					.append(newline)
					.append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
					.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Cleared so their dialog rows hide.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}
	
	/**
	 * True only when the cache service is connected, the uri is non-empty and its local cache file
	 * exists.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}
	
	/**
	 * True for a non-null uri other than lastBadHtml; decides whether a live item's metadata is
	 * fetched.
	 */
	boolean isNewBadHtml(String nextPlaylist) {
			return nextPlaylist != null && !nextPlaylist.equals(lastBadHtml);
	}
}
