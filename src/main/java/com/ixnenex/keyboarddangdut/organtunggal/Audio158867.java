/*
 * Drives a list screen for one bundled audio playlist. It shows the tracks, controls playback
 * through a bound AudioService and tracks cached files through a bound AudioCacheService, and it
 * offers ringtone, share, shuffle, repeat and track-info actions. The playlist is built either
 * directly from resource arrays or, when expandable, by Audio158867_PlaylistManager, which loads,
 * expands and saves it in the background and reports back through PlaylistManagerReceiver. onStart
 * binds both services and registers three receivers, and onStop undoes this and requests a save,
 * so code that uses a service must handle it being null. synchronizePlaylist keeps the service's
 * current track aligned whenever the playlist object is replaced, and shared preferences keep
 * shuffle, repeat and scroll position across launches.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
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
import android.os.IBinder;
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

public class Audio158867
extends SherlockListActivity
implements View.OnClickListener {

	/**
	 * PLAYLIST_FILENAME becomes "Audio158867_playlist.json" and is sent with every load, save and
	 * expand request to the playlist manager.
	 */
	private static final String PLAYLIST_SPEC = "158867";
	private static final String PLAYLIST_FILENAME = "Audio" + PLAYLIST_SPEC + "_playlist.json";

	/**
	 * True when the playlist must come from the playlist manager rather than straight from the
	 * resource arrays. It is saved across recreation and checked in onStop and onRestart.
	 */
	private boolean playlistExpandable;
	/**
	 * True only after a fresh onCreate. refreshList uses it once to decide on auto-play, then
	 * clears it.
	 */
	boolean initialSync;

	private boolean retainingInstance;			// true if between onRetainNonConfigurationInstance and onPause

	private Parcelable listState;				// state of the list view: serialized and restored so list scroll position is preserved
	String statusText;							// text of the bottom status bar
	private MenuItem refreshItem;
	/**
	 * Set when progress should be shown but the action bar refresh item does not exist yet;
	 * onCreateOptionsMenu applies it later.
	 */
	private boolean progressPending;
	/**
	 * Decides whether the options menu keeps the refresh item. It is set only for expandable
	 * playlists.
	 */
	private boolean refreshNeeded;

	/**
	 * Offset between list rows and playlist indexes: a row maps to index position + listOffset,
	 * and the reverse subtracts it.
	 */
	private int listOffset;

	private ImageView backgroundImage;		// optional background image

	private ImageButton playButton;
	private ImageButton pauseButton;

	SeekBar seekBar;
	TextView timeCurrent;
	private TextView timeTotal;

	private TextView trackTitle;			// track title string as reported by the AudioService

	/**
	 * State of the track info dialog. It is saved and restored across recreation so a reopened
	 * dialog shows the same fields and scroll position.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched. postTrackInfo and the asset failure path clear it when the
	 * fetch ends.
	 */
	AudioItem trackInfoItem;
	boolean showingTrackInfo;
	/**
	 * Running metadata task, cancelled in onDestroy.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * Inflated in onCreateDialog for dialog 2; null until then.
	 */
	private View trackInfoView;

	/**
	 * -1 until onCreate reads the theme id through ActivityHelper. A value set earlier is kept.
	 */
	int theme = -1;
	Playlist playlist;
	PlaylistLoader playlistLoader;
	private PlaylistCacheRefreshTask loadTask;
	private PlayerType playerType = PlayerType.STREAM;
	private Toast toast = null;

	/**
	 * Set by audioConnection on connect and cleared on disconnect and in onDestroy, so every use
	 * checks it for null.
	 */
	AudioService audioService;
	private int rotation = -1;
	private static boolean enabled = true;


	private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();

	private ServiceConnection audioConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The service is stored only if none is held yet. The seek bar and cache states that
			// need it are then refreshed.
			if (audioService == null) {
				audioService = (AudioService)((ServiceBinder)service).getService();
			}

			bound = true;
			bindPending = false;
			updateSeekBar();
			updateCacheStates();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			audioService = null;
			bound = false;
			bindPending = false;
		}
	};

	/**
	 * Bound together with the audio service in onStart; null until connected.
	 */
	AudioCacheService audioCacheService;
	boolean serviceBound;

	private ServiceConnection cacheConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (audioCacheService == null) {
				audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
			}

			serviceBound = true;
			// The cache index is loaded on every connect, before updateCacheStates recomputes the
			// rows.
			audioCacheService.loadCache("Audio158867_cache.dat");
			updateCacheStates();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			audioCacheService = null;
			serviceBound = false;
		}
	};

	private Audio158867$AudioServiceReceiver audioServiceReceiver;
	private Audio158867$SetRingtoneReceiver setRingtoneReceiver;
	private Audio158867$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * bound becomes true only in onServiceConnected. bindPending covers the gap between
	 * bindService and that callback, so onStart does not bind twice.
	 */
	boolean bound = false;
	private boolean bindPending = false;

	/**
	 * Switches for the context menu and share entries. This code only reads them.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;

	private boolean shareMenuEnabled = true;

	boolean playbackPending = false;

	/**
	 * Hands the given playlist to the audio service, carrying over the current
	 * track and playback state of the service's playlist where they match.
	 */
	void synchronizePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			// A null service playlist skips all remapping and hands the new playlist over
			// directly.
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();

				// When the service already holds the very object being installed, its index is
				// already right, and only the playback state is copied.
				if (!servicePlaylist.isSameInstance(playlist)) {
					// A service playing a different playlist is left untouched: neither index nor
					// playlist is handed over.
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}

					// Try to handle the situation where the path of the current track changed
					int newIndex = servicePlaylist.getCurrentIndex();

					// The service's stored index is trusted only if it still points at the
					// service's current item. Otherwise that item is searched in the new playlist,
					// first by item and then by URI. For example, if the current item moved from
					// index 4 to 6 in the reloaded list, indexOf returns 6.
					if (newIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(newIndex), audioService.getCurrentItem())) {
						AudioItem oldItem = audioService.getCurrentItem();
						if (oldItem != null) {
							newIndex = newPlaylist.indexOf(oldItem);

							if (newIndex == -1) {
								// Assume pure file name
								newIndex = newPlaylist.indexOfUri(oldItem.getUri());
							}
						}
						else {
							newIndex = -1;
						}
					}

					// An index of -1 or out of range leaves the new playlist's own current index
					// as it was.
					if (newPlaylist.isValidIndex(newIndex)) {
						newPlaylist.setCurrentIndex(newIndex);
					}
				}

				// Set new playing state (since the playlist was updated)
				newPlaylist.setPlaybackState(audioService.getPlaybackState());
			}

			// Reached when the service had no playlist, when it already held this object, or after
			// a successful match.
			audioService.setPlaylist(newPlaylist);
			audioService.clearPending();
		}
	}

	/**
	 * Refreshes the seek bar, time labels and play/pause buttons from the service. The seek bar is
	 * looked up again on each call, because onStop clears the field. It is enabled only while the
	 * service holds this playlist. With a current track, its max is the duration and its progress
	 * the position, and a value of -1 for either shows 0:00.
	 */
	final void updateSeekBar() {

		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlaylistPlaying()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					// A null trackTitle field, cleared by onStop and playTrack, forces the title
					// to be reloaded from the service here.
					if (trackTitle == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int position = audioService.getPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					}
					else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTime(TimeFormatter.format(duration));
					}
					else {
						setTotalTime("0:00");
					}
					if (audioService.isPlaying()) {
						// Removing the callback before posting keeps a single pending seekUpdater,
						// so repeated calls do not stack timers that each fire after 1000 ms.
						seekBar.removeCallbacks(seekUpdater);
						seekBar.postDelayed(seekUpdater, 1000);
					}
				}
				else {
					seekBar.setProgress(0);
				}
				// A new listener is attached on every call.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener16(this));
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * True for a non-null URL other than the one held in lastBadHtml. For example, lastBadHtml
	 * "u1" with url "u2" gives true, and with url "u1" gives false. onPrepareDialog uses it to
	 * skip fetching metadata for the recorded URL.
	 */
	boolean isDifferentBadHtml(String url) {
		return url != null && !url.equals(lastBadHtml);
	}

	/**
	 * volatile, so a value written on another thread is seen on the UI thread. It is saved and
	 * restored under the key LastBad7Html.
	 */
	volatile String lastBadHtml;

	/**
	 * Returns true if the given file has been downloaded to the audio cache.
	 */
	boolean isCached(String uri) {
		// A URI counts as cached only when the cache service is bound and the local file it maps
		// to exists. A null or empty URI, or an unbound cache service, gives false.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Shows exactly one of the play and pause buttons. Playing counts only when the service holds
	 * this activity's playlist, so playback of another playlist shows the play button here.
	 */
	void updatePlayPauseButtons(boolean playing) {

		boolean isPlaying = playing && isPlaylistPlaying();

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlaying) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Blinks the current time label. The receivers start it on pause and stop it otherwise.
	 */
	LoadingIndicator loadingIndicator = new LoadingIndicator(new BlinkRunnable17(this));

	/**
	 * Main-thread handler that delivers the track info results and errors posted from
	 * onPrepareDialog and postTrackInfo.
	 */
	private final Handler handler = new Handler();
	/**
	 * Posted on the seek bar by updateSeekBar while the service is playing.
	 */
	Runnable seekUpdater = new ProgressUpdateRunnable13(this);

	/**
	 * Reads the repeat mode saved in the shared AudioActivity preferences under REPEAT_MODE.
	 * getString returns OFF's name for a missing key, so the later playlist, service and default
	 * fallbacks run only if the preferences object is null. A stored name that is not a RepeatMode
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	final RepeatMode getRepeatModeOrDefault() {
		RepeatMode repeatMode = null;

		// Restore the repeat setting
		final String kRepeatModePrefsKey = "REPEAT_MODE";
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(
				prefs.getString(kRepeatModePrefsKey, RepeatMode.OFF.name()));
		}

		// If there's no repeat mode setting saved in the preferences,
		if (repeatMode == null) {
			// use the current playlist's repeat mode if there is one,
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			}
			// or use the repeat mode from the music service if there is no
			// playlist yet,
			else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			}
			// or use the default
			else {
				repeatMode = RepeatMode.OFF;
			}
		}

		return repeatMode;
	}

	/**
	 * Same scheme as getRepeatModeOrDefault for the play order stored under PLAYLIST_MODE by
	 * setShuffleMode. A missing key yields SEQUENTIAL, and an unknown stored name makes valueOf
	 * throw.
	 */
	final PlayOrder getPlayOrder() {
		PlayOrder playOrder = null;

		// Restore play order setting (shuffle mode)
		final String kPlayOrderPrefsKey = "PLAYLIST_MODE";
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			playOrder = PlayOrder.valueOf(
				prefs.getString(kPlayOrderPrefsKey, PlayOrder.SEQUENTIAL.name()));
		}

		// If there's no playOrder mode setting saved in the preferences,
		if (playOrder == null) {
			// use the current playlist's playOrder mode if there is one,
			if (playlist != null) {
				playOrder = playlist.getPlayOrder();
			}
			// or use the playOrder mode from the music service if there is no
			// playlist yet,
			else if (audioService != null) {
				playOrder = audioService.getPlayOrder();
			}
			// or use the default
			else {
				playOrder = PlayOrder.SEQUENTIAL;
			}
		}

		return playOrder;
	}

	/**
	 * Any order other than SHUFFLE shows the off icon, because default shares the SEQUENTIAL
	 * branch. A null order throws NullPointerException in the switch.
	 */
	void updateShuffleIndicator(PlayOrder playOrder) {
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (playOrder) {
			default:
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			}
		}
	}

	/**
	 * Picks the repeat icon; any unlisted value falls to the OFF icon, and a null mode throws in
	 * the switch.
	 */
	void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (repeatMode) {
			default:
			case OFF:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		ViewStub musicControlsStub = (ViewStub)findViewById(R.id.music_controls);
		if (musicControlsStub != null) {
			musicControlsStub.setLayoutResource(R.layout.music_controls);
			// Set View.NO_ID as the inflated ID so the inflated controls get no ID of their own
			musicControlsStub.setInflatedId(View.NO_ID);

			View musicControls = musicControlsStub.inflate();
			if (musicControls != null) {
				TextView trackTitle = (TextView)musicControls.findViewById(R.id.track_title);
				if (trackTitle != null) {
					// An IllegalArgumentException from the parser is swallowed, leaving the
					// layout's own color.
					try
					{
						// light gray
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					} 
					catch (IllegalArgumentException e)
					{
					}
				}
			}
			else {
				// When inflation yields no view, the stub is hidden.
				musicControlsStub.setVisibility(View.GONE);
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

		View view = findViewById(R.id.indicator_shuffle_box);
		if (view != null) {
			view.setOnClickListener(this);
		}

		view = findViewById(R.id.indicator_repeat_box);
		if (view != null) {
			view.setOnClickListener(this);
		}

		if (theme == -1) {
			theme = ActivityHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, homeUpPolicy.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, actionBar, theme);
		}

		ListView list = getListView();
		registerForContextMenu(list);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158867_background_image);
		}
		View frostedGlass = findViewById(R.id.background_frosting);
		if (frostedGlass != null) {
			frostedGlass.setBackgroundColor(2134061875);
		}

		boolean trackInfoPending;
		// Restores the fields that onSaveInstanceState wrote under the same keys. trackInfoPending
		// is true when a metadata fetch was in flight or the info dialog was open.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			String s = "got mLastBad7Html: " + lastBadHtml;
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoPending = trackInfoItem != null ? true : showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			// A restored title is shown again and kept in statusText.
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else {
			trackInfoPending = false;
		}

		// Lets refreshList consider auto-play only on a fresh start, not after recreation.
		initialSync = savedInstanceState == null;

		// When the manager is idle, this activity starts the work itself. Otherwise it waits for
		// the manager's broadcast.
		if (!Audio158867_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(
					this,
					R.array.Audio158867_track_types,
					R.array.Audio158867_track_files);

			if (playlistExpandable) {
				refreshNeeded = true;
				// Asks the manager to load the saved playlist file with a max age of 86400000 ms
				// (24 hours), or 0 while track info is pending or showing.
				requestPlaylistLoad(!showingTrackInfo && !trackInfoPending ? 86400000L : 0L);
			}
			else {
				// A non-expandable playlist is built at once from the four resource arrays with
				// the saved shuffle and repeat settings, then shown.
				playlist = new PlaylistExpander(this)
				.setFolder("Audio158867/playlist_628928_643747_158867")
				.addTracks(
						this,
						R.array.Audio158867_track_files,
						R.array.Audio158867_track_titles,
						R.array.Audio158867_track_descriptions,
						R.array.Audio158867_track_types)
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlayOrder())
				.setRepeatMode(getRepeatModeOrDefault())
				.setOwner(getClass().getName())
				.build();

				refreshList(list);
			}
		}
		else {
			// On recreation, playlistExpandable and refreshNeeded were already restored from the
			// bundle.
			if (savedInstanceState == null) {
				// Must set this before the progress indicator logic
				playlistExpandable = Playlist.isExpandable(
						this,
						R.array.Audio158867_track_types,
						R.array.Audio158867_track_files);

				// Set up to update later
				refreshNeeded = playlistExpandable;
			}

			// Show progress while the playlist is being expanded in the background
			if (Audio158867_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Lifecycle manager setup
		LifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		ActivityHelper2.init(this);

		// Remember the display rotation
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			rotation = display.getRotation();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);

		ActivityHelper.updateActionBar(getSupportActionBar(), theme);

		playerType = PodcastPreferences.getPlayerType(this);

		// Binds the audio and cache services together, only when there is no binding and no bind
		// in progress. The START intent carries player type 0.
		if (!bound && !bindPending) {
			bindPending = true;
			Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered at most once per start. onStop unregisters it
		// and clears the field, so the next start registers a fresh one.
		if (audioServiceReceiver == null) {
			IntentFilter iFilter;
			iFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			iFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio158867$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, iFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter iFilter;
			iFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			iFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio158867$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, iFilter);
			}
		}
		
		if (playlistManagerReceiver == null) {
			IntentFilter iFilter;
			iFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_LOADED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_SAVED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.ERROR");
			iFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio158867$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, iFilter);
			}
		}

		// Refreshes the controls now. If the service is not bound yet, the connection callback
		// refreshes them again.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cache the current playlist if necessary
		if (playlistExpandable && !Audio158867_PlaylistManager.isSavingOrExpanding(this)) {
			requestPlaylistSave();
		}

		// The cache refresh task is cancelled when the activity stops.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		// Both services are unbound together, matching how onStart bound them. bound is cleared
		// here because onServiceDisconnected is not called for an unbind.
		if (bound) {
			unbindService(audioConnection);
			unbindService(cacheConnection);
			bound = false;
			bindPending = false;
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

		// Clearing the cached views makes setTrackTitle, updateSeekBar and the receivers look them
		// up again after a restart.
		trackTitle = null;
		seekBar = null;

		hideRefreshProgress();

		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		audioService = null;

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Looks up the total time label lazily. When the layout lacks it, the call does nothing.
	 */
	private void setTotalTime(String string) {
		if (timeTotal == null) {
			timeTotal = (TextView)findViewById(R.id.time_total);
		}
		if (timeTotal != null) {
			timeTotal.setText(string);
		}
	}

	/**
	 * Same lazy lookup for the current time label, which the receiver also uses through this
	 * method.
	 */
	final void setCurrentTime(String string) {
		if (timeCurrent == null) {
			timeCurrent = (TextView)findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(string);
		}
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();
		saveListPosition();

		retainingInstance = false;
	}

	@Override
	protected void onResume() {
		// Applies the list state saved by onRestoreInstanceState once and then drops it, so a
		// later resume keeps the current scrolling.
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The list state is also kept in listState, which onResume applies and clears.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putString("LastBad7Html", lastBadHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is captured only while it is showing. Otherwise the key is
		// omitted and onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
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
		outState.putBoolean("NeedRefreshAction", refreshNeeded);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	@Override
	protected void onRestart()
	{
		// For expandable playlists, an EXPANDED status triggers a new expansion and a SAVED status
		// a load with a max age of 86400000 ms. Any other status does nothing.
		super.onRestart();
		if (playlistExpandable) {
			LifecycleHelper.onRestart();

			PlaylistStatus ps = Audio158867_PlaylistManager.getStatus(this);
			if (ps == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (ps == PlaylistStatus.SAVED) {
				requestPlaylistLoad(86400000L);
			}
		}
	}

	/**
	 * True when the device has a phone radio or no telephony manager is available. Ringtone
	 * entries are hidden and refused when this is false.
	 */
	private boolean isPhoneAllowed() {
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE; 
	}

	/**
	 * Asks the playlist manager service to rebuild the playlist from the resource arrays. It
	 * builds a playlist holding only the folder and saved settings, stores it as the manager's
	 * current playlist, then starts the EXPAND action with the array ids, file name and
	 * save-after-expanding flag. The result arrives as PLAYLIST_EXPANDED in
	 * PlaylistManagerReceiver, which hides the progress shown here.
	 */
	final void expandPlaylist() {
		Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio158867_PlaylistManager.class);

		Playlist expanded = new PlaylistExpander(this)
		.setFolder("Audio158867/playlist_628928_643747_158867")
		.setLoadMode(PlaylistLoadMode.AUTOMATIC)
		.setPlayOrder(getPlayOrder())
		.setRepeatMode(getRepeatModeOrDefault())
		.setOwner(getClass().getName())
		.build();

		if (expanded != null) {
			// Hand the playlist to the manager service before it expands it
			Audio158867_PlaylistManager.setCurrentPlaylist(expanded);

			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158867_track_files);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158867_track_titles);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158867_track_descriptions);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158867_track_types);

			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(i);

			showRefreshProgress();
		}
		else {
			// If the builder returns null, a message is shown, the list is redrawn with the
			// current playlist, and no service is started.
			Toast.makeText(Audio158867.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();

			refreshList(getListView());
		}
	}

	/**
	 * Builds the share text in order of preference. First comes the service's now-playing text,
	 * skipped when empty or equal to the no-track message, plus the item URI when the item asks
	 * for it shown. Next comes the activity playlist's current item through buildNowPlayingText,
	 * and last the app name. For example, text "Song" with URI "u" shown gives
	 * listening_to("Song") followed by " u".
	 */
	private Intent createShareIntent() {
		String msg = "";
		String trackName = "";

		if (audioService != null && audioService.hasCurrentTrack()) {
			trackName = audioService.getNowPlayingText();
			if (trackName != null && trackName.length() > 0 && trackName.equals(getString(R.string.no_track)) == false) {
				msg = getString(R.string.listening_to, trackName);
			}

			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.shouldShowUri()) {
				if (msg.length() > 0) {
					msg += " ";
				}
				msg += audioItem.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			msg = buildNowPlayingText(playlist.getCurrentItem());
		}
		if (msg.length() == 0)
		{
			msg = getString(R.string.listening_to, ActivityHelper.getAppName(this, theme));
		}

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, msg);

		return i;
	}

	/**
	 * Wraps an item in the listening_to string. The title is followed, inside parentheses and
	 * separated by commas, by each of album, year and description that is non-empty, then by the
	 * URI when shouldShowUri is true. For example, title "T", album "A", an empty year and
	 * description "D" give "T (A, D)". An untitled item uses its URI alone, and a null item an
	 * empty string.
	 */
	private String buildNowPlayingText(AudioItem audioItem) {
		String trackInfo = "";

		if (audioItem != null) {
			String trackTitle = audioItem.getTitle();
			if (trackTitle != null && trackTitle.length() > 0) {
				trackInfo = trackTitle;

				String album = audioItem.getAlbum();
				String year = audioItem.getArtist();
				String description = audioItem.getYear();

				boolean alubmValid = album != null && album.length() > 0;
				boolean yearValid = year != null && year.length() > 0;
				boolean descValid = description != null && description.length() > 0;

				if (alubmValid || yearValid || descValid) {
					trackInfo = trackTitle + " (";

					if (alubmValid) {
						trackInfo += album;

						if (yearValid) {
							trackInfo += ", " + year;
						}
						if (descValid) {
							trackInfo += ", " + description;
						}
					}
					else if (yearValid) {
						trackInfo += year;
						if (descValid) {
							trackInfo += ", " + description;
						}
					}
					else if (descValid) {
						trackInfo += description;
					}

					trackInfo += ")";
				}

				if (audioItem.shouldShowUri()) {
					if (trackInfo.length() > 0) {
						trackInfo += " ";
					}
					trackInfo += audioItem.getUri();
				}
			}
			else {
				String path = audioItem.getUri();
				if (path != null && path.length() > 0) {
					trackInfo = audioItem.getUri();
				}
				else {
					trackInfo = "";
				}
			}
		}
		else {
			trackInfo = "";
		}

		String msg = getString(R.string.listening_to, trackInfo);
		return msg;
	}

	/**
	 * Maps a RingtoneManager type to its label. Any other type throws IllegalArgumentException.
	 */
	private String getTypeName(int type) {
		String name;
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
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

	/**
	 * Asks SetRingtoneService to set a playlist item as a ringtone, notification or alarm sound.
	 * @param position Position in the playlist of the item
	 * @param type See {@link RingtoneManager#TYPE_RINGTONE}, etc.
	 */
	private void setAsSound(int position, int type) {
		// External storage must be mounted before anything else is checked, and the refusal
		// message names the sound type.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}

				if (item != null) {
					// Live streams are refused for every type, and ringtones are also refused on
					// devices without a phone radio.
					if (item.getType().isLive()) {
						Toast.makeText(
								this,
								getString(R.string.unable_to_set_live_stream, getTypeName(type)),
								Toast.LENGTH_LONG)
						.show();
					}
					else if (isPhoneAllowed() == false && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(
								this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG)
						.show();
					}
					else {
						// SetRingtoneService reports back through the RINGTONE_SET and ERROR
						// broadcasts that SetRingtoneReceiver is registered for.
						Intent i = new Intent(this, SetRingtoneService.class);
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);

						startService(i);
					}
				}
				else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(
					this,
					getString(R.string.unable_to_set_no_external_storage, getTypeName(type)),
					Toast.LENGTH_LONG)
			.show();
		}
	}

	/**
	 * Starts the manager's LOAD action for the playlist file with maxAgeMillis as
	 * MAX_AGE_MILLISECS. The outcome comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void requestPlaylistLoad(long maxAgeMillis) {
		Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.action.LOAD", null, this, Audio158867_PlaylistManager.class);
		i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);

		startService(i);
	}

	/**
	 * Points the manager at this activity's playlist before starting the SAVE action, so the save
	 * writes the current object.
	 */
	final void requestPlaylistSave() {
		Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.action.SAVE", null, this, Audio158867_PlaylistManager.class);
		i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);

		Audio158867_PlaylistManager.setCurrentPlaylist(playlist);

		startService(i);
	}

	/**
	 * Shows the current playlist in the list. The adapter is created on first use and is otherwise
	 * given the new playlist. The row index and pixel offset stored by saveListPosition are then
	 * restored, auto-play is considered once, and cache states are recomputed.
	 */
	void refreshList(ListView list) {
		if (list != null) {
			if (getListAdapter() == null) {
				final PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158867);
				setListAdapter(adapter);
			}
			else {
				final PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int offset = prefs.getInt("listTop", 0);

				ListView listView = getListView();
				listView.setSelectionFromTop(index, offset);
			}

			// Needs both the playlist and the service. If either is missing, initialSync stays
			// true for a later call.
			if (initialSync && playlist != null && audioService != null) {
				final Playlist servicePlaylist = audioService.getPlaylist();
				boolean match = playlist.isSamePlaylist(servicePlaylist);
				// Playback starts from track 0 when the service asks for auto-play, or when it may
				// take over from a playlist that doesn't match this one.
				if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !match)) {
					playTrack(0);
				}
				initialSync = false;
			}
			updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new PlaylistCacheRefreshTask();
		// The task reaches the activity through this field, so the field must be set before
		// execute.
		loadTask.audio = this;
		loadTask.execute();
	}

	/**
	 * Stores the first visible row and its top pixel offset, which is negative when that row is
	 * partly scrolled off. For example, row 12 at -30 is later restored by setSelectionFromTop(12,
	 * -30). With a playlist, its playback state name and current index are saved too.
	 */
	private void saveListPosition() {
		ListView listView = getListView();

		int index = listView.getFirstVisiblePosition();
		int offset = 0;
		View v = listView.getChildAt(0);
		if (v != null) {
			offset = v.getTop();
		}

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", offset);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True whenever the service holds a playlist matching this one, whether audio is playing,
	 * paused or stopped. False without a service or playlist.
	 */
	final boolean isPlaylistPlaying() {
		if (audioService != null) {
			if (playlist != null) {
				Playlist servicePlaylist = audioService.getPlaylist();
				return playlist.isSamePlaylist(servicePlaylist);
			}
		}
		return false;
	}

	/**
	 * Replaces the refresh item with an indeterminate progress view when the item exists.
	 */
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		}
		else {
			// Remember to show the progress once onCreateOptionsMenu sets up the refresh item
			progressPending = true;
		}
	}

	/**
	 * Also clears any deferred request, so onCreateOptionsMenu will not show progress later.
	 */
	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * Records the title in statusText, which the receivers compare with the no-track message and
	 * which is saved across recreation. The title is shown when the view is found.
	 */
	final void setTrackTitle(String title) {
		statusText = title;

		if (trackTitle == null) {
			trackTitle = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitle != null) {
			trackTitle.setText(title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the main menu
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// Locate ShareActionProvider
		if (shareMenuEnabled) {
			// The share provider gets its intent only here, so the shared text reflects the track
			// at the moment the menu was created.
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();

				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");

					// Set share intent
					shareProvider.setShareIntent(createShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item is kept only when a refresh is needed. A deferred progress request is
		// applied once the item exists.
		if (refreshNeeded) {
			refreshItem = menu.findItem(R.id.refresh);

			if (progressPending) {
				showRefreshProgress();
			}
		}
		else {
			refreshItem = null;

			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Checks the shuffle and repeat submenu items that match the saved modes each time the menu
	 * opens. Any order other than SEQUENTIAL checks "shuffle on".
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		{
			MenuItem shuffleModeMenu = menu.findItem(R.id.shuffle_mode);
			if (shuffleModeMenu != null) {
				SubMenu subMenu = shuffleModeMenu.getSubMenu();
				if (subMenu != null) {
					int itemId;

					PlayOrder playOrder = getPlayOrder();
					if (playOrder == PlayOrder.SEQUENTIAL) {
						itemId = R.id.shuffle_mode_off;
					}
					else {
						itemId = R.id.shuffle_mode_on;
					}

					MenuItem item = subMenu.findItem(itemId);
					if (item != null) {
						item.setChecked(true);
					}
				}
			}
		}

		{
			MenuItem repeatModeMenu = menu.findItem(R.id.repeat_mode);
			if (repeatModeMenu != null) {
				SubMenu subMenu = repeatModeMenu.getSubMenu();
				if (subMenu != null) {
					int itemId;

					RepeatMode repeatMode = getRepeatModeOrDefault();
					switch (repeatMode) {
					default:
					case OFF:
						itemId = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						itemId = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						itemId = R.id.repeat_mode_all;
						break;
					}

					MenuItem item = subMenu.findItem(itemId);
					if (item != null) {
						item.setChecked(true);
					}
				}
			}
		}


		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Applies a play order to the activity's playlist and the service's copy, updates the
	 * indicator, stores the order under PLAYLIST_MODE and shows the message when it is non-empty.
	 */
	private void setShuffleMode(PlayOrder playOrder, String toastMsg) {
		// Keep the same playOrder in the playlist and its copy managed by the service,
		// and save the shuffle state
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = null;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(playOrder);

			if (playOrder == PlayOrder.SHUFFLE) {
				// The service copy is reshuffled only when its order differs from the activity's,
				// so a shared object shuffled above is not shuffled twice. Without an activity
				// playlist, it is always reshuffled.
				if (playlist != null ? servicePlaylist.hasSameOrder(playlist) == false : true) {
					servicePlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(playOrder);

		final String kCurrentPlayOrderPrefsKey = "PLAYLIST_MODE";
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(kCurrentPlayOrderPrefsKey, playOrder.name());
				editor.commit();
			}
		}
		if (toastMsg != null && toastMsg.length() > 0) {
			showToast(toastMsg);
		}
	}

	/**
	 * Sets the repeat mode on the service and the playlist, updates the indicator and saves it
	 * under REPEAT_MODE, the key getRepeatModeOrDefault reads. A null or empty message shows
	 * nothing.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMsg) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}

		updateRepeatIndicator(repeatMode);

		final String kRepeatModePrefsKey = "REPEAT_MODE";
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(kRepeatModePrefsKey, repeatMode.name());
				editor.commit();
			}
		}
		if (toastMsg != null && toastMsg.length() > 0) {
			showToast(toastMsg);
		}
	}

	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				// Play first hands the activity's playlist to the service, then starts from the
				// playlist's current index, or from 0 without a playlist.
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.clearPending();

					Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(i);
				}
			}
			else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			}
			else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			}
			else if (id == R.id.prev) {
				// With the service on this playlist, the service moves the track. Otherwise only
				// the local current index moves and the list is redrawn, without starting
				// playback.
				if (isPlaylistPlaying()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				}
				else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.next) {
				if (isPlaylistPlaying()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				}
				else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.indicator_shuffle_box) {
				// Tapping the shuffle indicator toggles between SEQUENTIAL and SHUFFLE.
				if (getPlayOrder() == PlayOrder.SEQUENTIAL) {
					setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box) {
				// Tapping the repeat indicator cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
				RepeatMode repeatMode = getRepeatModeOrDefault();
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
	public boolean onOptionsItemSelected(MenuItem item) {

		// refresh marks the item as handled. Items that leave it false, such as both shuffle items
		// and repeat items without a playlist, are still passed to ActivityHelper.handleMenuItem
		// and then to the superclass.
		boolean refresh = false;

		switch (item.getItemId()) {

		case R.id.share:
			Intent shareIntent = createShareIntent();
			if (shareIntent != null) {
				startActivity(shareIntent);
			}
			refresh = true;
			break;

		case R.id.shuffle_mode_on:
			setShuffleMode(PlayOrder.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setShuffleMode(PlayOrder.SEQUENTIAL, null);
			break;

		case R.id.repeat_mode_off:
			if (playlist != null) {
				refresh = true;
				setRepeatMode(RepeatMode.OFF, null);
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				refresh = true;
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				refresh = true;
				setRepeatMode(RepeatMode.ALL_TRACKS, null);						
			}
			break;

		case R.id.refresh:
			refresh = true;
			// The scroll position is saved before expanding, so refreshList can restore it when
			// the expanded list arrives.
			saveListPosition();
			expandPlaylist();
			break;

		case R.id.stop:
			if (audioService != null) {
				Intent startIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(startIntent);
			}
			refresh = true;
			break;

		case R.id.goto_current_track:
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				// Converts the playlist index back to a list row by subtracting listOffset.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			}
			else {
				Toast.makeText(Audio158867.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			refresh = true;
			break;

		default:
			break;
		}

		return refresh || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Makes index the current track and asks the service to play it. The item is read from the
	 * list adapter, so refreshList must have set an adapter first. Nothing is sent when that row
	 * has no item or no service is held. Clearing trackTitle makes the next updateSeekBar reload
	 * the title, and when not yet bound the play intent is also used to bind.
	 */
	void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}

		AudioItem item = (AudioItem)getListAdapter().getItem(index);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.clearPending();
			audioService.setPendingPlay(false);

			Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
			startService(i);
			trackTitle = null;

			if (bound == false) {
				bindPending = true;
				bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				updateSeekBar();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

		int position = info.position + listOffset;

		if (playlist != null) {
			if (playlist.isValidIndex(position)) {
				AudioItem item = playlist.getItem(position);
				if (item != null) {
					menu.setHeaderTitle(item.getTitle());
					// Track info is offered only for an existing item.
					menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
				}
				else {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}

				// Ringtone is offered only on devices with a phone radio.
				if (ringtoneEnabled && isPhoneAllowed()) {
					menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
				}
				if (notificationEnabled) {
					menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
				}
				if (alarmEnabled) {
					menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
				}
				if (shareEnabled) {
					menu.add(4, info.position, 0, R.string.audio_context_menu_share);
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;

		int position = item.getItemId();
		if (position != -1) {
			position += listOffset;

			switch (item.getGroupId()) {

			case 1:
				if (ringtoneEnabled) {
					setAsSound(position, RingtoneManager.TYPE_RINGTONE);
				}
				handled = true;
				break;

			case 2:
				if (notificationEnabled) {
					setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				handled = true;
				break;

			case 3:
				if (alarmEnabled) {
					setAsSound(position, RingtoneManager.TYPE_ALARM);
				}
				handled = true;
				break;

			case 4:
				if (shareEnabled) {
					Intent i = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							String msg = buildNowPlayingText(audioItem);							
							if (msg.length() == 0) {
								msg = getString(R.string.listening_to, ActivityHelper.getAppName(this, theme));
							}

							i = new Intent(Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(Intent.EXTRA_TEXT, msg);
						}
						else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (i != null) {
						startActivity(i);
					}
				}
				handled = true;
				break;

			case 6:
				// Track info
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						audioItem.getType().isLive();
						// The info request shows dialog 3, the progress dialog, whose
						// onPrepareDialog starts the fetch for trackInfoItem.
						trackInfoItem = audioItem;
						showDialog(3);
					}
				}
				handled = true;
				break;

			case 11:
			{
				// Download and play
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					// Only cacheable, non-live items are downloaded. The bound cache service is
					// used when available, and otherwise a DOWNLOAD intent with AUTOPLAY true.
					if (audioItem != null && audioItem.isCacheable()) {
						if (audioItem.getType().isLive() == false) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUri(), false, true);
							}
							else {
								Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
								i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
								startService(i);
							}
						}
					}
				}
				handled = true;
				break;
			}
			case 12:
			{
				// Download
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null && audioItem.isCacheable()) {
						if (audioItem.getType().isLive() == false) {
							// Same path as download-and-play, with autoplay false.
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUri(), false, false);
							}
							else {
								Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
								i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
								startService(i);
							}
						}
					}
				}
				handled = true;
				break;
			}
			case 13:
			{
				// Cancel
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				handled = true;
				break;
			}
			// Groups 14 and 15 both play the chosen track.
			case 14:
				playTrack(position);
				handled = true;
				break;

			case 15:
				playTrack(position);
				handled = true;
				break;

			case 16:
			{
				// Pause if playing
				if (audioService != null && playlist != null) {
					boolean shouldPause = false;

					Playlist servicePlaylist = audioService.getPlaylist();
					// Pause and stop act only when the service holds this playlist and the row is
					// its current track.
					if (playlist.isSamePlaylist(servicePlaylist)) {
						if (playlist.isCurrentIndex(position)) {
							shouldPause = true;
						}
					}

					if (shouldPause) {
						audioService.clearPending();
						audioService.setPendingPlay(false);

						Intent i = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(i);
					}
				}
				handled = true;
				break;
			}
			case 17:
			{
				// Stop if playing
				if (audioService != null && playlist != null) {
					boolean shouldStop = false;

					Playlist servicePlaylist = audioService.getPlaylist();
					if (playlist.isSamePlaylist(servicePlaylist)) {
						if (playlist.isCurrentIndex(position)) {
							shouldStop = true;
						}
					}

					if (shouldStop) {
						audioService.clearPending();
						audioService.setPendingPlay(false);

						Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(i);
					}
				}
				handled = true;
				break;
			}
			case 18:
			{
				// Reset to beginning

				boolean refresh = false;

				if (audioService != null && playlist != null) {
					boolean shouldReset = false;

					Playlist servicePlaylist = audioService.getPlaylist();
					if (playlist.isSamePlaylist(servicePlaylist)) {
						// For the current track, the service also seeks to 0. In every case where
						// the cache service is bound, the item's cached progress is reset to 0 and
						// the list is redrawn.
						if (playlist.isCurrentIndex(position)) {
							audioService.clearPending();
							audioService.setPendingPlay(false);
							audioService.seekTo(0);
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getUri(position), 0);
							}
							shouldReset = true;
							refresh = true;
						}
					}

					if (shouldReset == false) {
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getUri(position), 0);
							refresh = true;
						}
					}
				}

				if (refresh) {
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				handled = true;
				break;
			}
			case 19:
			{
				// Delete
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						// Deletion goes through the bound cache service or, when it is not bound,
						// through a DELETE intent to it.
						if (audioCacheService != null) {
							audioCacheService.deleteItem(audioItem.getUri());
						}
						else {
							Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
							startService(i);
						}
					}
				}
				handled = true;
				break;
			}
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		}
		else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Row position plus listOffset gives the playlist index, and a negative index is ignored.
		int index = position + listOffset;
		if (index >= 0) {
			playTrack(index);
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Reuses a single Toast, so a new message replaces the shown text instead of queueing another
	 * toast.
	 */
	private void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		if (toast != null) {
			toast.setText(message);
			toast.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		case 2:	// Track info
		{
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.track_info_dialog_title);
			builder.setView(trackInfoView);
			builder.setPositiveButton(android.R.string.ok, new DialogDismissClickListener(this));
			builder.setOnCancelListener(new CancelFlagClearListener(this));

			dialog = builder.create();
			break;
		}
		case 3:
		{
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new LoadTaskCancelDialogListener(this));
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == 2) {
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (titleText != null) {
						// An empty title shows the track_has_no_title text instead of hiding the
						// section.
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							titleText.setText(trackInfoTitle);
						}
						else {
							titleText.setText(getString(R.string.track_has_no_title));
						}
					}

					View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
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
					}
					else {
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

					View albumHeading = trackInfoView.findViewById(R.id.album_heading);
					View albumLine = trackInfoView.findViewById(R.id.album_line);
					TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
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
					}
					else {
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

					View yearHeading = trackInfoView.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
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
					}
					else {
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

					View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					// Stream status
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
					}
					else {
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

					View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.VISIBLE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.VISIBLE);
						}
						if (descriptionText != null) {
							descriptionText.setText(trackInfoDescription);
							descriptionText.setVisibility(View.VISIBLE);

							// Scroll the dialog
							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// Posting queues the scroll until after this method returns and
								// the text has been set.
								scrollView.post(new ScrollPositionTask(this, scrollView));
							}
						}
					}
					else {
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
			}
		}
		else if (id == 3) {
			// A local copy is taken so the failure path below can still pass the item after the
			// field is cleared.
			AudioItem trackInfoItem = this.trackInfoItem;
			if (trackInfoItem != null) {
				if (trackInfoItem.getType().isLive()) {

					// A live URL equal to lastBadHtml is not fetched again; empty metadata is
					// posted instead.
					if (isDifferentBadHtml(trackInfoItem.getUri())) {
						this.trackInfoItem = trackInfoItem;
						CacheResultListener cacheResultCallback = new CacheResultListener(this, trackInfoItem);

						MetadataFetchTask metaTask = new MetadataFetchTask(cacheResultCallback);
						trackInfoTask = metaTask;
						metaTask.execute(new String[] { trackInfoItem.getUri() });
					}
					else {
						postTrackInfo(trackInfoItem, StreamMetadata.empty());
					}
				}
				else {

					this.trackInfoItem = trackInfoItem;
					TrackInfoHandler2 trackInfoCallback = new TrackInfoHandler2(this, trackInfoItem);

					if (trackInfoItem.isAsset()) {
						MetadataLoadTask metaTask = new MetadataLoadTask(trackInfoCallback);
						this.trackInfoTask = metaTask;

						try {
							String trackFile = trackInfoItem.getUri();
							// Asset paths are prefixed with the playlist folder, so folder "F" and
							// URI "a.mp3" open "F/a.mp3". A null or empty folder leaves the URI as
							// it is.
							String folder = playlist != null ? playlist.getFolder() : "Audio158867/playlist_628928_643747_158867";
							if (folder != null && "".equals(folder) == false) {
								trackFile = folder + "/" + trackFile;
							}

							AssetFileDescriptor afd = getAssets().openFd(trackFile);
							metaTask.execute(new AssetFileDescriptor[] { afd });
						} catch (IOException e) {
							// Cannot open the indicated file
							e.printStackTrace();

							// Both fields are cleared before the reset runnable is posted with the
							// local item.
							this.trackInfoTask = null;
							this.trackInfoItem = null;

							if (handler != null) {
								handler.post(new TrackInfoResetRunnable(this, trackInfoItem));
							}
						}
					}
					else {
						StreamMetadataTask metaTask = new StreamMetadataTask(trackInfoCallback);
						this.trackInfoTask = metaTask;
						metaTask.execute(new String[] { trackInfoItem.getUri() });
					}
				}
			}
			else if (handler != null) {
				handler.post(new TrackInfoErrorRunnable13(this));
			}
		}
	}

	/**
	 * Ends a fetch by clearing the task and item fields, then posts the result with the item to
	 * the handler so the update runs on the main thread.
	 */
	void postTrackInfo(AudioItem trackInfoItem, StreamMetadata res) {
		this.trackInfoTask = null;
		this.trackInfoItem = null;

		if (handler != null) {
			handler.post(new TrackLoadRunnable(this, trackInfoItem, res));
		}
	}

	/**
	 * Fills the track info fields from the item and, for live streams, from the stream metadata.
	 */
	void setTrackInfo(AudioItem item, StreamMetadata metadata) {
		// Metadata counts as present only when it is not the StreamMetadata.empty() object,
		// compared by reference.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				// A song title is added after a blank line. For example, item title "R" and song
				// "S" give "R", two line separators, then "S".
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			}
			else {
				trackInfoTitle = item.getTitle();
			}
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
		}
		else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared, so their dialog sections are hidden. The
		// description comes from the item.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

}
