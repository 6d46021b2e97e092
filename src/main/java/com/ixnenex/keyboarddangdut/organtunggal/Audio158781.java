/*
 * Shows a playlist of audio tracks as a list with play, pause, previous, next, shuffle and repeat
 * controls, a long-press menu for sound settings, sharing and track info, and a track-info dialog.
 * Playback happens in AudioService: the activity binds to it in onStart, sends it commands as
 * startService intents, and learns its state through broadcast receivers registered in onStart and
 * unregistered in onStop. The playlist is either built at once from resource arrays or, when
 * expandable, loaded and expanded by Audio158781_PlaylistManager, which replies through
 * PlaylistManagerReceiver. Shuffle and repeat modes are kept in shared preferences and pushed into
 * both the activity's and the service's playlist. Many fields are package-private because the
 * receivers write them directly.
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
import android.content.res.Resources;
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

public class Audio158781 extends SherlockListActivity implements View.OnClickListener {
	// Static fields.
	private static HomeUpPolicy themeHelper = new HomeUpPolicy();
	static boolean enabled = true;

	/**
	 * -1 means unresolved. onCreate fills it from ActivityHelper once; it is then passed to the
	 * action bar and app-name helpers.
	 */
	int theme = -1;
	/**
	 * Overwritten from preferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	private TextView trackTitleView;
	private TextView timeTotalView;
	/**
	 * Created on first use by showToast and then reused, so a new message replaces the text of the
	 * same toast.
	 */
	private Toast toast = null;
	/**
	 * Shared with the service receiver. It is cleared in onStop and looked up again by
	 * updatePlayerControls or by the receiver's Stopped handler.
	 */
	SeekBar seekBar;
	TextView timeCurrentView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageView backgroundImage;

	/**
	 * The last text passed to setTrackTitleText, kept even when the title view is missing. It is
	 * saved in instance state, and the receivers compare it with the no-track string.
	 */
	String statusText;

	/**
	 * At most one pass runs at a time: updateCacheStates cancels the previous one, and onStop
	 * cancels the current one.
	 */
	private CacheSyncTask6 statusTask;

	private Audio158781$PlaylistManagerReceiver playlistReceiver;

	private Audio158781$AudioServiceReceiver audioReceiver;

	private Audio158781$SetRingtoneReceiver ringtoneReceiver;

    boolean serviceBound = false;
    /**
     * Set when bindService is called so onStart does not bind again while a connection is pending.
     * onStop clears it together with serviceBound after unbinding.
     */
    private boolean serviceBindRequested = false;
	/**
	 * Null until the service connection provides it and again after onDestroy. Uses here check it
	 * for null first or go through isPlayingPlaylist.
	 */
	AudioService audioService;
	AudioCacheService cacheService;
	boolean cacheServiceBound;

	/**
	 * These four flags each gate their context-menu entry twice: once when the menu is built and
	 * again when the choice is handled.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	/**
	 * Decides whether the options menu keeps its share action provider or removes the share item.
	 */
	private boolean shareMenuEnabled = true;

	/**
	 * Null until it is built in onCreate or delivered by the playlist manager.
	 */
	Playlist playlist;
	PlaylistLoader pendingLoad;
	/**
	 * When true, the playlist comes from the playlist manager rather than straight from resources,
	 * the refresh action is offered, and onStop saves the playlist.
	 */
	private boolean playlistIsExpandable;
	/**
	 * True only for a creation without saved state. updateListView uses it once to decide on
	 * auto-play and then clears it.
	 */
	boolean firstLaunch;
	/**
	 * Display rotation read at the end of onCreate, or -1 if no display was available.
	 */
	private int rotation = -1;
	/**
	 * Added to list positions to get playlist indices and subtracted for the reverse, so adapter
	 * rows and playlist entries stay aligned.
	 */
	private int listOffset;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared in every onPause.
	 */
	private boolean retainingConfig;

	// State saving.
    private static final String LIST_STATE = "listState";
    /**
     * Keys of the instance-state bundle. onSaveInstanceState writes them and onCreate reads them
     * back, except LIST_STATE, which onRestoreInstanceState reads.
     */
    private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String LAST_BAD_7_HTML = "LastBad7Html";
    private static final String START_PROGRESS = "StartProgressWhenActionReady";
    private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
    private static final String STATUS_TEXT = "StatusText";

	/**
	 * The saved list scroll state, which onResume applies once and then drops.
	 */
	private Parcelable listState;
	// Refresh spinner.
	private MenuItem refreshItem;
	/**
	 * True when the spinner was requested before the refresh menu item existed;
	 * onCreateOptionsMenu then shows it.
	 */
	private boolean refreshSpinning;
	/**
	 * Whether the options menu keeps the refresh item. It is true for expandable playlists.
	 */
	private boolean needsRefreshAction;

	// Track info.
	boolean showingTrackInfo;
	private View trackInfoView;
    private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	/**
	 * Contents of the track-info dialog. A null or empty value hides that section's heading, line
	 * and text.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * The track whose info is being fetched. If a non-null value is restored, onCreate loads the
	 * playlist with a zero maximum age.
	 */
	AudioItem gettingTrackItem;	
	TrackInfoTask metadataTask;
	/**
	 * URI compared by isNewHtml: a live stream with this URI is shown without fetching its
	 * metadata. The field is volatile so a write made on another thread is seen by the UI thread.
	 */
	volatile String lastBadHtml;

	// Handler and related.
	private final Handler handler = new Handler();

	/**
	 * Connection objects passed to bindService in onStart and to unbindService in onStop.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnection8(this);

	private ServiceConnection cacheConnection = new CacheServiceConnection16(this);

	/**
	 * Its blinking is driven by a runnable holding this activity. The receivers start it while
	 * paused and stop it otherwise.
	 */
	LoadingIndicator progressIndicator = new LoadingIndicator(
			new BlinkRunnable14(this));

	/**
	 * Posted on the seek bar one second apart while the service plays. updatePlayerControls
	 * removes it before posting, so only one is pending.
	 */
	Runnable positionUpdater = new ProgressUpdateRunnable11(this);

	boolean trackLoading = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onBackPressed() {
		// LifecycleHelper sees the back press before the activity handles it.
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id, and a null view is ignored.
		if (v == null)
			return;
		int id = v.getId();
		if (id == R.id.play) {
			// The service first takes this playlist, so the play command starts at this playlist's
			// current index, or at index 0 when there is no playlist.
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.clearPending();
				Intent i = new Intent(audioService.getPlayAction(), null,
						this, audioService.getClass());
				int playerType = 0;
				int trackIndex = (playlist != null ? playlist.getCurrentIndex() : 0);
				i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackIndex);
				i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", playerType);
				startService(i);
			}
		} else if (id == R.id.pause) {
			if (audioService != null) {
		        Intent i = new Intent(audioService.getPauseAction(), null,
		                this, audioService.getClass());
				startService(i);
			}
		} else if (id == R.id.stop) {
			if (audioService != null) {
		        Intent i = new Intent(audioService.getStopAction(), null,
		                this, audioService.getClass());
				startService(i);
			}
		} else if (id == R.id.prev) {
			// When the service plays this playlist, the command goes to the service. Otherwise
			// only the local current index moves, and the list is redrawn to show it.
			if (isPlayingPlaylist()) {
				Intent i = new Intent(audioService.getPreviousAction(), null,
						this, audioService.getClass());
				startService(i);
			} else if (playlist != null) {
				playlist.previous();
				BaseAdapter adapter = (BaseAdapter) getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.next) {
			if (isPlayingPlaylist()) {
				Intent i = new Intent(audioService.getNextAction(), null,
						this, audioService.getClass());
				startService(i);
			} else if (playlist != null) {
				playlist.next(AdvanceReason.MANUAL);
				BaseAdapter adapter = (BaseAdapter) getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.indicator_shuffle_box) {
			// Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
			if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
				setShuffleMode(PlayOrder.SHUFFLE,
						getString(R.string.audio_shuffle_is_on));
			}
			else {
				setShuffleMode(PlayOrder.SEQUENTIAL,
						getString(R.string.audio_shuffle_is_off));
			}
		} else if (id == R.id.indicator_repeat_box) {
			// Each tap moves one step along the cycle OFF, ONE_TRACK, ALL_TRACKS and back to OFF,
			// with a toast naming the new mode.
			RepeatMode mode = getRepeatMode();
			switch (mode) {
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
			default:
				break;
			}
		}
	}

	/**
	 * The item id carries the list row, as added by onCreateContextMenu, and the group id selects
	 * the action. For example, group 2 on row 3 with a zero offset sets playlist item 3 as the
	 * notification sound.
	 */
	@Override
	public boolean onContextItemSelected(
			android.view.MenuItem item) {
		boolean result = false;
		int position = item.getItemId();
		// INVALID_POSITION items are left to the superclass.
		if (position != AdapterView.INVALID_POSITION) {
			result = true;
			position += listOffset;
			int itemId = item.getGroupId();
			switch (itemId) {
			case 1: // Ringtone.
				if (ringtoneEnabled)
					setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2: // Notification.
				if (notificationEnabled)
					setAsRingtone(position,
							RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3: // Alarm.
				if (alarmEnabled)
					setAsRingtone(position, RingtoneManager.TYPE_ALARM);
				break;
			case 4: // Share.
				// The share text comes from describeTrack, with the app-name message used if that
				// text is empty.
				if (shareEnabled) {
					Intent shareIntent = null;
					if (playlist != null) {
						AudioItem track = playlist.getItem(position);
						if (track != null) {
							String text = describeTrack(track);
							if (text.length() == 0)
								text = getString(
										R.string.listening_to,
										ActivityHelper.getAppName(this, theme));
							shareIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(
									android.content.Intent.EXTRA_TEXT, text);
						} else
							Toast.makeText(
									this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				break;
			case 6: // Track info.
				if (playlist != null) {
					AudioItem track = playlist.getItem(position);
					if (track != null) {
						track.getType().isLive();
						gettingTrackItem = track;
						// Dialog 3 is the progress dialog; onPrepareDialog starts the metadata
						// fetch for gettingTrackItem.
						showDialog(3);
					}
				}
				break;
			// Cases 11 and 12 differ only in the autoplay flag, and live or non-cacheable tracks
			// are skipped. A bound cache service is called directly; otherwise a DOWNLOAD intent
			// starts AudioCacheService with the same URI and flag.
			case 11: // Download and play.
				if (playlist != null) {
					AudioItem track = playlist.getItem(position);
					if (track != null && track.isCacheable() && !track.getType().isLive()) {
						if (cacheService != null)
							cacheService.download(track.getUri(), false,
									true);
						else {
							Intent i = new Intent(
									"com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(),
									AudioCacheService.class);
							i.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
									track.getUri());
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
									true);
							startService(i);
						}
					}
				}
				break;
			case 12: // Download only.
				if (playlist != null) {
					AudioItem track = playlist.getItem(position);
					if (track != null && track.isCacheable() && !track.getType().isLive()) {
						if (cacheService != null)
							cacheService.download(track.getUri(), false,
									false);
						else {
							Intent i = new Intent(
									"com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(),
									AudioCacheService.class);
							i.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
									track.getUri());
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
									false);
							startService(i);
						}
					}
				}
				break;
			case 13: // Cancel download.
				// Cancelling needs the bound cache service; without it nothing happens.
				if (playlist != null && cacheService != null) {
					AudioItem track = playlist.getItem(position);
					if (track != null)
						cacheService.cancelDownload(track
								.getUri());
				}
				break;
			case 14: // Play immediately.
				// Cases 14 and 15 both start the chosen row.
				playTrackAt(position);
				break;
			case 15: // Play.
				playTrackAt(position);
				break;
			case 16: // Pause.
				// Pause and stop act only when the service is playing this playlist and the row is
				// its current track. In that case the service's pending state is cleared before
				// the command is sent.
				if (audioService != null && playlist != null &&
					playlist.isSamePlaylist(audioService.getPlaylist()) && 
					playlist.isCurrentIndex(position)) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
			        Intent i = new Intent(audioService.getPauseAction(), null,
			                this, audioService.getClass());
					startService(i);
				}
				break;
			case 17: // Stop.
				if (audioService != null && playlist != null &&
					playlist.isSamePlaylist(audioService.getPlaylist()) && 
					playlist.isCurrentIndex(position)) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
			        Intent i = new Intent(audioService.getStopAction(), null,
			                this, audioService.getClass());
					startService(i);
				}
				break;
			case 18: // Reset to beginning.
				boolean changed = false;
				// For the track the service is on, playback seeks to 0 and its saved cache
				// progress is reset as well. For any other row only the saved progress is reset,
				// which needs the cache service. The list is redrawn only if something changed.
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(position)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						audioService.seekTo(0);
						changed = true;
						if (cacheService != null)
							cacheService.setProgress(playlist.getUri(position), 0);
					} else {
						if (cacheService != null) {
							cacheService.setProgress(playlist.getUri(position), 0);
							changed = true;
						}
					}
				}
				if (changed) {
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				break;
			case 19: // Remove from cache.
				if (playlist != null) {
					AudioItem track = playlist.getItem(position);
					if (track != null) {
						// Deleting goes through the bound cache service, or through a DELETE
						// intent to AudioCacheService when it is not bound.
						if (cacheService != null)
							cacheService.deleteItem(track
									.getUri());
						else {
							Intent i = new Intent(
									"com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
									null, getApplicationContext(),
									AudioCacheService.class);
							i.putExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
									track.getUri());
							startService(i);
						}
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else
			result = super.onContextItemSelected(item);
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		
		// Fill the music controls.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		// setInflatedId(View.NO_ID) leaves the inflated controls without an id of their own. The child
		// views are looked up afterwards by their own ids.
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			View musicControls = stub.inflate();
			// If inflation yields no view, the stub is hidden. Otherwise the track title gets a
			// fixed color parsed from a hex string, keeping the layout's color if parsing throws.
			if (musicControls != null) {
				TextView statusText = (TextView) musicControls
						.findViewById(R.id.track_title);
				if (statusText != null) {
					// Set the track title text color.
					try {
						int primaryTextColor = ColorParser
								.parseColor("#bebebe");
						statusText.setTextColor(primaryTextColor);
					} catch (IllegalArgumentException ex) {
						// Do nothing. Leave it as it is.
					}
				}
			} else
				stub.setVisibility(View.GONE);
		}
		// Play and pause are cached in fields because updatePlayPauseButtons toggles them. The
		// other controls only need this activity as their click listener.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		ImageButton button = (ImageButton) findViewById(R.id.prev);
		if (button != null)
			button.setOnClickListener(this);
		button = (ImageButton) findViewById(R.id.next);
		if (button != null)
			button.setOnClickListener(this);
		View indicatorView = findViewById(R.id.indicator_shuffle_box);
		if (indicatorView != null)
			indicatorView.setOnClickListener(this);
		indicatorView = findViewById(R.id.indicator_repeat_box);
		if (indicatorView != null)
			indicatorView.setOnClickListener(this);

		// Set the theme.
		if (theme == -1)
			theme = ActivityHelper.getThemeId(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			boolean needsSearch = themeHelper.shouldUseHomeAsUp(this, "list");
			ActivityHelper.setupActionBar(actionBar, false, needsSearch);
			ActivityHelper.applyTheme(this, actionBar, theme);
		}
		getListView();
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
		
		
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null)
			ImageLoader.loadImage(backgroundImage,
				getResources(), R.drawable.audio158781_background_image);
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null)
			frostingView.setBackgroundColor(0x7f333333);
		
		// Set when a track-info fetch was in progress at save time, so the playlist is then loaded
		// with a zero maximum age.
		boolean needsPendingLoad = false;
		if (savedInstanceState != null) {
			// Recreating from a previous state.
			showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);
			lastBadHtml = savedInstanceState.getString(LAST_BAD_7_HTML);
			// Restore the track info variables.
			gettingTrackItem = savedInstanceState.getParcelable(GETTING_TRACK_INFO);
			if (gettingTrackItem != null)
				needsPendingLoad = true;
			trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
			trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
			trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
			trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
			trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
			trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);
			statusText = savedInstanceState.getString(STATUS_TEXT);
			if (statusText != null)
				setTrackTitleText(statusText);
			
			refreshSpinning = savedInstanceState.getBoolean(START_PROGRESS);
			needsRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION);
			playlistIsExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE);
		}
		firstLaunch = (savedInstanceState == null);
		
		// Load audio content.
		boolean playlistManagerIdle = !Audio158781_PlaylistManager.isLoadingOrExpanding(this);
		// With the manager idle, an expandable playlist is loaded from its saved file with a
		// maximum age of 86400000 ms (24 hours), or 0 while track info is shown or being fetched;
		// the result arrives later through PlaylistManagerReceiver. A non-expandable playlist is
		// built here from the resource arrays and shown at once.
		if (playlistManagerIdle) {
			playlistIsExpandable = Playlist.isExpandable(this,
					R.array.Audio158781_track_types, R.array.Audio158781_track_files);
			if (playlistIsExpandable) {
				needsRefreshAction = true;
				long maxMillis = (showingTrackInfo || needsPendingLoad ? 0 :
					86400000L);
				loadPlaylist(maxMillis);
			} else {
				playlist = new PlaylistExpander(this)
					.setFolder("Audio158781/playlist_628928_643747_158781")
					.addTracks(this,
							R.array.Audio158781_track_files,
							R.array.Audio158781_track_titles,
							R.array.Audio158781_track_descriptions,
							R.array.Audio158781_track_types)
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlayOrder(getShuffleMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();
				updateListView(getListView());
			}
		} else {
			// While the manager is already loading or expanding, no new request is made and its
			// broadcast delivers the playlist. The refresh flags are recomputed only for a fresh
			// start, since saved state already holds them.
			if (savedInstanceState == null) {
				playlistIsExpandable = Playlist.isExpandable(this,
						R.array.Audio158781_track_types, R.array.Audio158781_track_files);
				needsRefreshAction = playlistIsExpandable;
			}
			// If we're expanding the playlist, show the spinner.
			if (Audio158781_PlaylistManager.isExpanding(this))
				showRefreshProgress();
		}
		
		// The volume keys control the music stream.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		
		ActivityHelper2.init(this);
		// Remember the current rotation.
		WindowManager w =
				(WindowManager) getSystemService(
						Context.WINDOW_SERVICE);
		// getDefaultDisplay may return null, and rotation then stays -1.
		Display d = w.getDefaultDisplay();
		if (d != null) {
			rotation = d.getRotation();
		}
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, 
    		ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
		// Only the list view registers for this menu, so menuInfo is an AdapterContextMenuInfo.
		// Each entry uses its action as the group id and the raw row position as the item id;
		// onContextItemSelected adds the offset back.
		AdapterView.AdapterContextMenuInfo info =
			(AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + listOffset;
		// Rows outside the playlist get no entries at all.
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// Add track info entry.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);				
			} else {
				menu.setHeaderTitle(
					R.string.audio_context_menu_title);
			}
			
			// The ringtone entry also needs a phone radio, checked through hasPhoneService.
			if (ringtoneEnabled && hasPhoneService()) {
				menu.add(1, info.position, 0,
					R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, info.position, 0,
					R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, info.position, 0,
					R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0,
					R.string.audio_context_menu_share);
			}
        }
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Dialog ids: 0 is the about dialog, 3 is the indeterminate progress shown while track
		// info is fetched, and 2 is the track-info alert. Managed dialogs are created once and
		// reused, so their content is filled in onPrepareDialog.
		switch (id) {
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;

		case 3: // Getting track info.
			// Create the "getting track info" dialog.
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(
					R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelLoadListenerAlt(this));
			break;

		case 2: // Track info.
			// The inflated view is kept in trackInfoView so onPrepareDialog and
			// onSaveInstanceState can reach its children.
			LayoutInflater factory = LayoutInflater.from(this);
			// Inflate the track detail view.
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			// Build the alert.
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new DismissClickListenerAlt(this))
					.setOnCancelListener(new DismissCancelListenerAlt(this));
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		// Get the ShareActionProvider.
		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				// The share intent is built when the menu is created, so it describes the track
				// playing at that moment.
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem
						.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					Intent shareIntent = createShareIntent();
					shareActionProvider.setShareIntent(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		// Remove refresh action if necessary.
		if (needsRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshSpinning)
				showRefreshProgress();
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
		// Cancels a running metadata fetch and drops the service, the pending track and the
		// background image's drawables.
		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}
		gettingTrackItem = null;
		this.audioService = null;

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row plus the offset gives the playlist index; negative results are ignored.
		int index = position + listOffset;
		if (index >= 0)
			playTrackAt(index);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Handle item selection
		switch (item.getItemId()) {
		// Stop is sent to the service as an intent, and the item counts as handled even without a
		// service.
		case R.id.stop:
			if (audioService != null) {
				Intent i = new Intent(audioService.getStopAction(), null,
						this, audioService.getClass());
				startService(i);
			}
			result = true;
			break;

		case R.id.refresh:
			// The list position is saved first, because updateListView restores it once the
			// expanded playlist arrives.
			saveListPosition();
			expandPlaylist();
			result = true;
			break;

		case R.id.share:
			Intent intent = createShareIntent();
			startActivity(intent);
			result = true;
			break;

		case R.id.shuffle_mode_on:
			// The shuffle items leave result false, so ActivityHelper and super still get the
			// item.
			setShuffleMode(PlayOrder.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setShuffleMode(PlayOrder.SEQUENTIAL, null);
			break;

		// Repeat items count as handled only when a playlist exists. Without one, the mode is left
		// as it is and the item is passed on.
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
				// The selection is the playlist index minus the offset; -1 means there is no
				// current track.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track,
						Toast.LENGTH_LONG).show();
			}
			result = true;
			break;

		default:
			break;
		}
		// The item is handled if this method, ActivityHelper or super handled it.
		if (result || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item))
			return true;
		return false;
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();
		
		// Save the list position.
		saveListPosition();
		// Cleared on every pause; set again when the instance is retained
		// across a configuration change.
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Each section of the track-info view has a heading, a line and a text view. A non-empty
		// value shows all three; otherwise all three are hidden, so for example a null year hides
		// the whole year section. The title is never hidden and falls back to a no-title string.
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (textView != null) {
					String s = trackInfoTitle;
					if (s != null && s.length() > 0)
						textView.setText(trackInfoTitle);
					else
						textView.setText(
								getString(R.string.track_has_no_title));
				}
				// Handle the artist.
				View headingView = trackInfoView
						.findViewById(R.id.artist_heading);
				View lineView = trackInfoView
						.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.artist_text);
				String s = trackInfoArtist;
				if (s != null && s.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (lineView != null)
						lineView.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (lineView != null)
						lineView.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				// Handle the album.
				headingView = trackInfoView.findViewById(R.id.album_heading);
				lineView = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.album_text);
				s = trackInfoAlbum;
				if (s != null && s.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (lineView != null)
						lineView.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (lineView != null)
						lineView.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				// Handle the year.
				headingView = trackInfoView.findViewById(R.id.year_heading);
				lineView = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.year_text);
				s = trackInfoYear;
				if (s != null && s.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (lineView != null)
						lineView.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (lineView != null)
						lineView.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				// Handle the shoutcast.
				headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				s = trackInfoShoutcast;
				if (s != null && s.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (lineView != null)
						lineView.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (lineView != null)
						lineView.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				// Handle the description.
				headingView = trackInfoView.findViewById(R.id.description_heading);
				lineView = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				s = trackInfoDescription;
				if (s != null && s.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (lineView != null)
						lineView.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						// Set up the scrollview to restore its scroll state.
						ScrollView scrollView = (ScrollView) 
								trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
							scrollView.post(new ScrollRunnable6(this, scrollView));
					}
				} else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (lineView != null)
						lineView.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
			}
		} else if (id == 3) {
			// Start the task that determines the track info.
			AudioItem selectedItem = gettingTrackItem;
			if (selectedItem != null) {
				boolean canGetMetadata = selectedItem.getType().isLive();
				if (canGetMetadata) {
					// Live streams: fetch the stream metadata unless this
					// stream failed before.
					if (isNewHtml(selectedItem.getUri())) {
						gettingTrackItem = selectedItem;
						AudioLoadCallbackAlt callback = 
								new AudioLoadCallbackAlt(this, selectedItem);
						MetadataFetchTask task = new MetadataFetchTask(
								callback);
						metadataTask = task;
						task.execute(selectedItem.getUri());
					} else {
						// Show the track info without stream metadata.
						StreamMetadata info = StreamMetadata.empty();
						showTrackInfo(selectedItem, info);
					}
				} else {
					// Built-in or user-defined tracks.
					gettingTrackItem = selectedItem;
					TrackInfoCallbackAlt callback =
							new TrackInfoCallbackAlt(
									this, selectedItem);
					if (selectedItem.isAsset()) {
						MetadataLoadTask task =
								new MetadataLoadTask(callback);
						metadataTask = task;
						// Built-in assets.
						try {
							String relativePath = selectedItem.getUri();
							// The asset path joins the playlist folder and the track URI. For
							// example, folder "Audio158781/playlist_628928_643747_158781" and URI
							// "a.mp3" give "Audio158781/playlist_628928_643747_158781/a.mp3". A
							// null or empty folder uses the URI alone.
							String assetsFolder = playlist != null ?
									playlist.getFolder() : "Audio158781/playlist_628928_643747_158781";
							String fullPath;
							if (assetsFolder == null || "".equals(assetsFolder))
								fullPath = relativePath;
							else
								fullPath = assetsFolder + "/" + relativePath;
							task.execute(getAssets().openFd(fullPath));
						} catch (IOException e) {
							// There's a problem with the track.
							e.printStackTrace();
							// On failure the fetch state is cleared, and the info already known
							// about the track is shown instead.
							metadataTask = null;
							gettingTrackItem = null;
							// Show what we know about the track. 
							if (handler != null)
								handler.post(
										new ShowTrackRunnableAlt(
										this, 
										selectedItem));
						}
					} else {
						StreamMetadataTask task =
								new StreamMetadataTask(callback);
						metadataTask = task;
						// Local files.
						task.execute(selectedItem.getUri());
					}
				}
			} else if (handler != null) {
				// Track info is null.
				handler.post(new ShowTrackErrorRunnableAlt(this));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Update the shuffle mode.
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		// Checks the submenu item matching the stored shuffle mode. The repeat submenu below works
		// the same way, with unknown modes treated as OFF.
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				PlayOrder mode = getShuffleMode();
				int id = mode == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;
				MenuItem subItem = subMenu.findItem(id);
				if (subItem != null)
					subItem.setChecked(true);
			}
		}
		// Update the repeat mode.
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				RepeatMode mode = getRepeatMode();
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
				MenuItem subItem = subMenu.findItem(id);
				if (subItem != null)
					subItem.setChecked(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Picks up playlist changes made while the activity was stopped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only expandable playlists are refreshed. An EXPANDED status triggers a new expansion,
		// SAVED reloads the file with a 24-hour maximum age, and other statuses change nothing.
		if (playlistIsExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = 
					Audio158781_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (status == PlaylistStatus.SAVED)
				loadPlaylist(86400000L);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list state is applied in onResume rather than here.
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied once and then cleared, so later resumes keep the user's current scroll.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The instance is retained across a configuration change.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The list state is taken fresh from the list view on each save.
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable(LIST_STATE, listState);
		if (gettingTrackItem != null)
			savedInstanceState.putParcelable(GETTING_TRACK_INFO, gettingTrackItem);
		savedInstanceState.putString(LAST_BAD_7_HTML, lastBadHtml);
		savedInstanceState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);
		// The scroll position is saved only while the track-info dialog is showing. Otherwise the
		// key is absent and onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				int scrollY = scrollView.getScrollY();
				trackInfoScrollY = scrollY;
				savedInstanceState.putInt(
						TRACK_INFO_SCROLL_Y, trackInfoScrollY);
			}
		}
		savedInstanceState.putString(TRACK_INFO_TITLE,
				trackInfoTitle);
		savedInstanceState.putString(TRACK_INFO_ALBUM,
				trackInfoAlbum);
		savedInstanceState.putString(TRACK_INFO_ARTIST,
				trackInfoArtist);
		savedInstanceState.putString(TRACK_INFO_YEAR,
				trackInfoYear);
		savedInstanceState.putString(TRACK_INFO_SHOUTCAST,
				trackInfoShoutcast);
		savedInstanceState.putString(TRACK_INFO_DESCRIPTION,
				trackInfoDescription);
		savedInstanceState.putBoolean(START_PROGRESS, 
				refreshSpinning);
		savedInstanceState.putBoolean(NEED_REFRESH_ACTION, 
				needsRefreshAction);
		savedInstanceState.putBoolean(PLAYLIST_IS_EXPANDABLE, 
				playlistIsExpandable);
		savedInstanceState.putString(STATUS_TEXT, 
				statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);
		ActivityHelper.updateActionBar(getSupportActionBar(), theme);
		playerType = PodcastPreferences.getPlayerType(this);
		// Connect to the audio service (which we'll also use later to play
		// the track).
        if (!serviceBound && !serviceBindRequested) {
            // Binds only once per start: serviceBindRequested blocks a second request until onStop
            // clears it, and BIND_AUTO_CREATE creates the service if it is not running.
            serviceBindRequested = true;
            Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null,
                    this, AudioService.class);
            i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
        }						
		// The cache service is bound whenever it is not already bound.
		if (!cacheServiceBound) {
			Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
		}
		// Start receiving audio service broadcasts.
		if (audioReceiver == null) {
			// Each receiver is created and registered only if its field is null. onStop
			// unregisters it and nulls the field, so each start registers one of each.
			IntentFilter filter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Audio158781$AudioServiceReceiver(this);
			if (audioReceiver != null)
				registerReceiver(audioReceiver, filter);
		}

		// Start receiving ringtone info into the current activity.
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio158781$SetRingtoneReceiver(
					this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, filter);
		}

		// Start receiving notifications from the playlist manager.
		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio158781$PlaylistManagerReceiver(
					this);
			if (playlistReceiver != null)
				registerReceiver(playlistReceiver, filter);
		}
		// Controls are refreshed with whatever service is known now. Before the connection
		// arrives, this only disables the seek bar.
		updatePlayerControls();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The playlist is saved here unless the manager is already saving or expanding it.
		if (playlistIsExpandable && 
			!Audio158781_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (statusTask != null) {
			statusTask.cancel(true);
			statusTask = null;
		}
		// Disconnect from the audio service.
		if (serviceBound) {
            // Both bind flags are cleared so the next onStart binds again.
            unbindService(audioConnection);
            serviceBound = false;
            serviceBindRequested = false;
		}
		if (cacheServiceBound) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
		}

		if (audioReceiver != null) {
			// Stop receiving audio service broadcasts.
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (ringtoneReceiver != null) {
			// Stop receiving broadcasts from the ringtone service.
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistReceiver != null) {
			// Stop receiving notifications from the playlist manager.
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// The cached title view and seek bar are dropped so they are looked up again later, and
		// the refresh spinner is stopped.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	private void saveListPosition() {
		// Save the list position.
		int listIndex = getListView().getFirstVisiblePosition();
		// Stores the first visible row and its top pixel offset, the pair updateListView passes to
		// setSelectionFromTop, together with the playback state and current index. commit writes
		// synchronously.
		View view = getListView().getChildAt(0);
		int listTop = view == null ? 0 : view.getTop();
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putInt("listIndex", listIndex);
				edit.putInt("listTop", listTop);
				if (playlist != null) {
					edit.putString("playerState",
							playlist.getPlaybackState().name());
					edit.putInt("currentTrack", 
							playlist.getCurrentIndex());
				}
				edit.commit();
			}
		}
	}

	private Intent createShareIntent() {
		String listeningTo = "";
		// If the service has a current track, the text wraps its now-playing text in the
		// listening-to string, skipping empty or no-track text, and adds the URI when the item
		// allows it. Otherwise the local current item is described. An empty result falls back to
		// the app name.
		if (audioService != null && audioService.hasCurrentTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0
					&& !title.equals(getString(
							R.string.no_track)))
				listeningTo = getString(R.string.listening_to, title);
			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (item.shouldShowUri()) {
					if (listeningTo.length() > 0)
						listeningTo += " ";
					listeningTo += item.getUri();
				}
			}
		}
		else {
			if (playlist != null) {
				if (playlist.getCurrentIndex() != -1) {
					AudioItem item = playlist.getCurrentItem();
					listeningTo = describeTrack(item);
				}
			}
		}
		if (listeningTo.length() == 0)
			listeningTo = getString(R.string.listening_to, 
				ActivityHelper.getAppName(this, theme));		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, listeningTo);
		return intent;
	}

	private String describeTrack(AudioItem item) {
		String title;
		if (item != null) {
			title = item.getTitle();
			if (title != null && title.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean gotArtist = (artist != null && artist.length() > 0);
				boolean gotAlbum = (album != null && album.length() > 0);
				boolean gotYear = (year != null && year.length() > 0);
				// Builds "title (artist, album, year)" and leaves out empty parts. For example,
				// title "Song", no artist, album "Best" and year "1999" give "Song (Best, 1999)";
				// with no parts there are no parentheses.
				if (gotArtist || gotAlbum || gotYear) {
					title += " (";
					if (gotArtist) {
						title += artist;
						if (gotAlbum) {
							title += ", " + album;						
						}
						if (gotYear) {
							title += ", " + year;						
						}
					} else if (gotAlbum) {
						title += album;						
						if (gotYear) {
							title += ", " + year;						
						}
					} else if (gotYear) {
						title += year;						
					}
					title += ")";
				}
				if (item.shouldShowUri()) {
					if (title.length() > 0)
						title += " ";
					title += item.getUri();
				}
			}
			else {
				// Without a title, the URI is used, or an empty string if there is none.
				String path = item.getUri();
				if (path != null && path.length() > 0)
					title = item.getUri();
				else
					title = "";
			}
		} else
			title = "";
		// The result is always wrapped in the listening-to string, even for a null item.
		String text = getString(R.string.listening_to, title);
		return text;
	}

	private boolean hasPhoneService() {
		// Defaults to true, so a missing TelephonyManager counts as having phone service; only
		// PHONE_TYPE_NONE gives false.
		boolean result = true;
		TelephonyManager tm = (TelephonyManager)
				getSystemService(Context.TELEPHONY_SERVICE);	
		if (tm != null) {
			int phoneType = tm.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_NONE)
				result = false;
		}		
		return result;
	}

	boolean isNewHtml(String filename) {
		String lastBad = lastBadHtml;
		// False for a null name or for a name equal to the last failed URI.
		boolean result = filename != null && 
				!filename.equals(lastBad);
		return result;
	}

	boolean isCached(String path) {
		// True only when the cache service is bound and its local path for this URI exists as a
		// file.
		return cacheService != null && path != null && path.length() > 0
				&& new File(cacheService.getLocalPath(path)).exists();
	}

	final boolean isPlayingPlaylist() {
		// The field is read once into a local so the null check and the call use the same
		// reference. isSamePlaylist is used, so a separate instance of the same playlist still
		// counts.
		AudioService audioService = this.audioService;
		return audioService != null && playlist != null &&
				playlist.isSamePlaylist(audioService.getPlaylist());
	}

	private void loadPlaylist(long maxAgeMillis) {
		// Asks the playlist manager to load the saved JSON file, passing maxAgeMillis as the
		// maximum-age extra. The answer arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
		// broadcast.
		Intent i = new Intent(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.action.LOAD", null, this,
				Audio158781_PlaylistManager.class);
		i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
				"Audio158781_playlist.json");
		i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);
		startService(i);
	}

	final void savePlaylist() {
		Intent i = new Intent(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.action.SAVE", null, this,
				Audio158781_PlaylistManager.class);
		i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
				"Audio158781_playlist.json");
		// The playlist is published as the manager's current playlist before the SAVE request is
		// sent.
		Audio158781_PlaylistManager.setCurrentPlaylist(playlist);
		startService(i);
	}

	void playTrackAt(int position) {
		if (playlist != null)
			playlist.setCurrentIndex(position);
		// Requires a list adapter, since the item comes from the adapter and not the playlist. A
		// null item or a missing service leaves only the local index moved.
		AudioItem item = (AudioItem)
				getListAdapter().getItem(position);
		if (item != null) {
			if (audioService != null) {
				// The service takes this playlist and drops pending work before the play command
				// names the track index.
				audioService.setPlaylist(playlist);
				audioService.clearPending();
				audioService.setPendingPlay(false);
				Intent i = new Intent(audioService.getPlayAction(), null,
						this, audioService.getClass());
				i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);
				startService(i);
				// Make sure the track title is displayed correctly 
				// when this finishes.
				trackTitleView = null;
				// Clearing trackTitleView makes the next updatePlayerControls set the title from
				// the service again. Without a binding, the same intent is used to bind; otherwise
				// the controls refresh at once.
				if (serviceBound == false) {
					serviceBindRequested = true;
					bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
				} else {
					updatePlayerControls();
				}
			}
		}
	}

	/**
	 * Copies the service's current track into the given playlist and hands
	 * the playlist to the service.
	 */
	void copyTrackIndex(Playlist localPlaylist) {
		// A service without a playlist simply gets the local one. When the service plays a
		// different playlist, the method returns without handing anything over. When the service's
		// playlist is another instance of the same playlist, its index is kept only if it still
		// points at the service's current item; otherwise that item is looked up in the local
		// playlist, first as an item and then by URI. An invalid index leaves the local index
		// unchanged, and the playback state is copied in each of these cases.
		if (audioService != null && localPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();
				if (!servicePlaylist.isSameInstance(playlist)) {
					if (!servicePlaylist.isSamePlaylist(localPlaylist))
						return;
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(
							servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem serviceTrack = audioService.getCurrentItem();
						if (serviceTrack != null) {
							index = localPlaylist.indexOf(serviceTrack);
							if (index == -1)
								index = localPlaylist.indexOfUri(serviceTrack.getUri());
						} else
							index = -1;
					}
					if (localPlaylist.isValidIndex(index))
						localPlaylist.setCurrentIndex(index);
				}
				localPlaylist.setPlaybackState(audioService.getPlaybackState());
			}
			audioService.setPlaylist(localPlaylist);
			audioService.clearPending();
		}
	}

	private void setAsRingtone(int position, int type) {
		// Needs mounted external storage and a track that is not a live
		// stream; the ringtone service does the rest.
		String storageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(position))
					item = playlist.getItem(position);
				if (item != null) {
					// Each failed check shows its own toast: a live stream, or a ringtone request
					// on a device without phone service. The ringtone type name fills in the
					// message.
					if (item.getType().isLive())
						Toast.makeText(
							this,
							getString(R.string.unable_to_set_live_stream, 
									getRingtoneTypeName(type)),
								Toast.LENGTH_LONG).show();
					else if (!hasPhoneService() &&
							type == RingtoneManager.TYPE_RINGTONE)
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
							Toast.LENGTH_LONG).show();
					else {
						Intent i = new Intent(this, SetRingtoneService.class);
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
						startService(i);
					}
				} else
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(this, getString(
					R.string.unable_to_set_no_external_storage,
							getRingtoneTypeName(type)),
					Toast.LENGTH_LONG).show();
	}

	private String getRingtoneTypeName(int type) {
		String name;
		// Only the three RingtoneManager types have names, and any other value throws
		// IllegalArgumentException. The callers here pass only those three constants.
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;

		default:
			throw new IllegalArgumentException(
					"Invalid type: " + type);
		}
		return name;
	}

	void showTrackInfo(AudioItem selectedItem,
			StreamMetadata info) {
		// The fetch state is cleared first, so a state save no longer records a fetch in progress;
		// the display is then posted to the handler.
		metadataTask = null;
		gettingTrackItem = null;
		if (handler != null)
			handler.post(new PlayTrackRunnable2(this, 
				selectedItem, info));
	}

	void setTrackInfo(AudioItem item, StreamMetadata info) {
		// The empty metadata object is compared by identity. Real metadata gives a title made of
		// the item title, a blank line and the song title, plus a five-line stream block: online
		// when status is non-zero, current and unique listeners, peak, maximum and bitrate.
		// Artist, album and year are always blanked, so those dialog sections stay hidden.
		if (info != null && info != StreamMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0)
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator
						+ info.getSongTitle();
			else
				trackInfoTitle = item.getTitle();
			trackInfoShoutcast = new StringBuilder()
					.append(info.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(info.getCurrentListeners()),
							Integer.valueOf(info.getUniqueListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(info.getPeakListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(info.getMaxListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(info.getBitrate())))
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

	void updateListView(ListView l) {
		if (l != null) {
			// The adapter is created on the first call and afterwards only given the new playlist.
			if (getListAdapter() == null) {
				PlaylistAdapter adapter = new PlaylistAdapter(
						this,
						playlist,
						R.layout.audio_list_row_audio158781);
				setListAdapter(adapter);
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}
			// Get the index of the activity's list position, to jump
			// to it.
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			// Restores the scroll position saved by saveListPosition, defaulting to the top.
			if (prefs != null) {
				int listIndex = prefs.getInt(
						"listIndex", 0);
				int listTop = prefs.getInt(
						"listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			// On first launch, start the track at index 0 if needed.
			if (firstLaunch && playlist != null && audioService != null) {
				// With always-auto-play, the first track starts; otherwise it starts only if the
				// service is not already playing this playlist. firstLaunch is cleared only once
				// the service is known, so a call made before the connection leaves the choice for
				// later.
				boolean matching = playlist.isSamePlaylist(
						audioService.getPlaylist());
				if (audioService.shouldAlwaysAutoPlay())
					playTrackAt(0);
				else if (audioService.shouldAutoPlayNewPlaylist())
					if (!matching)
						playTrackAt(0);
				firstLaunch = false;
			}
			updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		if (statusTask != null)
			statusTask.cancel(true);
		statusTask = new CacheSyncTask6();
		statusTask.playlistActivity = this;
		statusTask.execute();
	}

	private void showToast(String text) {
		// Null or empty text shows nothing.
		if (text != null && text.length() > 0) {
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}

	final void setTrackTitleText(String text) {
		// The text is recorded before the view lookup, so it is kept for saved state even when the
		// view is missing.
		statusText = text;
		if (trackTitleView == null)
			trackTitleView = (TextView)
				findViewById(R.id.track_title);
		if (trackTitleView != null)
			trackTitleView.setText(text);
	}

	final void setCurrentTimeText(String text) {
		// The view is looked up only while the cached field is null.
		if (timeCurrentView == null)
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		if (timeCurrentView != null)
			timeCurrentView.setText(text);
	}

	private void setTotalTimeText(String text) {
		if (timeTotalView == null)
			timeTotalView = (TextView) findViewById(R.id.time_total);
		if (timeTotalView != null)
			timeTotalView.setText(text);
	}
	
	final void updatePlayerControls() {
		AudioService audioService = this.audioService;
		// Looked up on every call, since onStop clears the cached field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			// The seek bar is enabled only while this playlist is
			// playing in the service.
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				// Set the position and max if the service has a track.
				if (audioService.hasCurrentTrack()) {
				    // The max is the track duration and the progress is the position, with -1
				    // shown as 0 and "0:00". For example, a duration of -1 leaves the total time
				    // at "0:00".
				    seekBar.setMax(audioService.getDuration());
					// Show the title if it isn't shown yet.
					if (trackTitleView == null)
						setTrackTitleText(audioService.getNowPlayingText());
						
					int curTime = audioService.getPosition();
					if (curTime != -1) {
						seekBar.setProgress(curTime);
						setCurrentTimeText(TimeFormatter.format(curTime));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int totalTime = audioService.getDuration();
					if (totalTime != -1)
						setTotalTimeText(TimeFormatter.format(totalTime));
					else
						setTotalTimeText("0:00");
					// Start updating the position while playing.
					seekBar.removeCallbacks(positionUpdater);
					// Removing the callback before posting keeps at most one position update
					// pending; it runs one second later, and only while playing.
					if (audioService.isPlaying())
						seekBar.postDelayed(positionUpdater, 1000L);
				} else {
					seekBar.setProgress(0);
				}
				// Install seek bar binding.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener12(this));
				// A new seek bar listener is installed on each call.
				updatePlayPauseButtons(
						audioService.isPlaying());
			} else {
				// Disable the seek bar.
				seekBar.setEnabled(false);
			}
		}
	}

	void updatePlayPauseButtons(boolean audioServiceIsPlaying) {
		// Don't show 'pause' button if the audio service is paused or
		// playing another playlist.
		boolean showPause = (audioServiceIsPlaying && isPlayingPlaylist());
		// Exactly one of play and pause is visible whenever both buttons exist.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) {
			if (showPause)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) {
			if (showPause)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	void updateShuffleIndicator(PlayOrder mode) {
		ImageView shuffleIndicator = (ImageView)
				findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			Resources resources = getResources();
			// Unknown modes show the off icon.
			switch (mode) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(resources.getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;

			case SHUFFLE:
				shuffleIndicator.setImageDrawable(resources.getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;

			default:
				shuffleIndicator.setImageDrawable(resources.getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	private void setShuffleMode(PlayOrder shuffleMode, String toastText) {
		// Update the saved shuffle mode, the activity's playlist (if
		// we can), and the service track queue.
		if (playlist != null) {
			// If we're turning shuffle mode on, shuffle the playlist.
			playlist.setPlayOrder(shuffleMode);
			if (shuffleMode == PlayOrder.SHUFFLE)
				playlist.shuffle();
		}
		// Give the service's playlist the same mode. If we're turning
		// shuffle mode on, shuffle it too.
		Playlist mediaPlaylist = null;
		if (audioService != null)
			mediaPlaylist = audioService.getPlaylist();
		// The service's playlist is shuffled only when there is no local playlist or hasSameOrder
		// reports that its order differs from the local one.
		if (mediaPlaylist != null) {
			mediaPlaylist.setPlayOrder(shuffleMode);
			if (shuffleMode == PlayOrder.SHUFFLE && 
					(playlist == null || !mediaPlaylist.hasSameOrder(playlist)))
				mediaPlaylist.shuffle();
		}
		updateShuffleIndicator(shuffleMode);
		// The mode is stored by enum name under PLAYLIST_MODE in the same preferences file that
		// getShuffleMode reads.
		SharedPreferences sp = getSharedPreferences(
				"com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
				Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString(
						"PLAYLIST_MODE",
						shuffleMode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0)
			showToast(toastText);
	}

	void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			Resources resources = getResources();
			switch (mode) {
			case OFF:
				repeatIndicator.setImageDrawable(resources.getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;

			case ONE_TRACK:
				repeatIndicator.setImageDrawable(resources.getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(resources.getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;

			default:
				repeatIndicator.setImageDrawable(resources.getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	private void setRepeatMode(RepeatMode repeatMode, String toastText) {
		// Update the audio service, activity playlist, and saved repeat mode.
		if (audioService != null)
			audioService.setRepeatMode(repeatMode);
		if (playlist != null)
			playlist.setRepeatMode(repeatMode);
		updateRepeatIndicator(repeatMode);
		SharedPreferences sp = getSharedPreferences(
				"com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
				Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString(
						"REPEAT_MODE",
						repeatMode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0)
			showToast(toastText);
	}

	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences sp = getSharedPreferences(
				"com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
				Context.MODE_PRIVATE);
		if (sp != null) {
			// A missing key defaults to OFF, and a name that is not a RepeatMode makes valueOf
			// throw. The fallbacks below therefore run only when no preferences object is
			// returned.
			mode = RepeatMode.valueOf(sp.getString(
					"REPEAT_MODE",
					RepeatMode.OFF.name()));
		}
		if (mode == null) {
			if (playlist != null)
				mode = playlist.getRepeatMode();
			else if (audioService != null)
				mode = audioService.getRepeatMode();
			else
				mode = RepeatMode.OFF;
		}
		return mode;
	}

	final PlayOrder getShuffleMode() {
		PlayOrder mode = null;
		SharedPreferences sp = getSharedPreferences(
				"com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
				Context.MODE_PRIVATE);
		if (sp != null) {
			// valueOf throws if the stored name is not a PlayOrder. A missing key defaults to
			// SEQUENTIAL.
			mode = PlayOrder.valueOf(sp.getString(
					"PLAYLIST_MODE",
					PlayOrder.SEQUENTIAL.name()));
		}
		// Reached only when getSharedPreferences returned null.
		if (mode == null) {
			if (playlist != null)
				mode = playlist.getPlayOrder();
			else if (audioService != null)
				mode = audioService.getPlayOrder();
			else
				mode = PlayOrder.SEQUENTIAL;
		}
		return mode;
	}

	final void expandPlaylist() {
		Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), 
				Audio158781_PlaylistManager.class);
		// Builds a playlist with folder, modes and owner but no tracks and publishes it as the
		// manager's current playlist. The EXPAND request carries the resource array ids and the
		// file name and asks for a save afterwards. PlaylistManagerReceiver handles the
		// PLAYLIST_EXPANDED or ERROR reply.
		Playlist playlist = new PlaylistExpander(this)
				.setFolder("Audio158781/playlist_628928_643747_158781")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getShuffleMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		if (playlist != null) {
			Audio158781_PlaylistManager.setCurrentPlaylist(playlist);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio158781_track_files);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio158781_track_titles);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio158781_track_descriptions);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio158781_track_types);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
					"Audio158781_playlist.json");
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(i);
			showRefreshProgress();
		} else {
			// If no playlist could be built, the current list is redrawn unchanged.
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}

	private void showRefreshProgress() {
		// Before the options menu exists, the request is only remembered in refreshSpinning, which
		// onCreateOptionsMenu applies later. Once the item exists, the spinner layout replaces its
		// action view.
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			// Suppress the need for a second call.
			refreshSpinning = false;
		} else
			refreshSpinning = true;
	}

	final void hideRefreshProgress() {
		// Restores the normal refresh icon and drops any remembered spinner request.
		if (refreshItem != null)
			refreshItem.setActionView(null);
		refreshSpinning = false;
	}
}
