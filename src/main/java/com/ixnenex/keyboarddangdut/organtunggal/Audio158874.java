/*
 * Activity that shows a playlist of audio tracks with play, pause, previous, next, seek, shuffle
 * and repeat controls. onStart binds AudioService and AudioCacheService and registers three
 * receivers for playback state, ringtone results and playlist manager results; onStop undoes all
 * of it. The playlist is either built directly from resource arrays or, when expandable, loaded,
 * expanded and saved through the Audio158874_PlaylistManager service, whose answers arrive as
 * broadcasts and are applied with applyPlaylist and updateListView. Shuffle and repeat modes live
 * in shared preferences by enum name, list scroll position in activity preferences, and track info
 * is fetched by background tasks behind a progress dialog.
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

public class Audio158874 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Context menu group ids: onCreateContextMenu uses them as group ids and stores the row
	 * position as the item id, which onContextItemSelected switches on.
	 */
	private static final int CONTEXT_RINGTONE = 1;
	private static final int CONTEXT_NOTIFICATION = 2;
	private static final int CONTEXT_ALARM = 3;
	private static final int CONTEXT_SHARE = 4;
	private static final int CONTEXT_TRACK_INFO = 6;
	private static final int CONTEXT_DOWNLOAD_AND_PLAY = 11;
	private static final int CONTEXT_DOWNLOAD = 12;
	private static final int CONTEXT_CANCEL_DOWNLOAD = 13;
	private static final int CONTEXT_PLAY = 14;
	private static final int CONTEXT_PLAY_LATER = 15;
	private static final int CONTEXT_PAUSE = 16;
	private static final int CONTEXT_STOP = 17;
	private static final int CONTEXT_START_OVER = 18;
	private static final int CONTEXT_DELETE = 19;

	/**
	 * Managed dialog ids passed to showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_TRACK_INFO_PROGRESS = 3;

	/**
	 * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, passed to loadPlaylist as the maximum age of
	 * the saved playlist file.
	 */
	private static final long ONE_DAY = 86400000L;

	private static HomeUpPolicy themeHelper = new HomeUpPolicy();
	static boolean enabled = true;
	
	/**
	 * True only when onCreate ran without saved state; updateListView clears it after its one
	 * auto-play decision.
	 */
	boolean isFirstLaunch;
	/**
	 * -1 means not yet resolved; onCreate then asks ActivityHelper for the theme.
	 */
	int themeId = -1;
	
	private TrackInfoLoader infoLoadTask;
	/**
	 * Set when showProgressAction runs before the refresh menu item exists; onCreateOptionsMenu
	 * replays it and it is saved across restarts.
	 */
	private boolean progressPending;
	/**
	 * True when the resource track list needs expansion by the playlist manager; it also enables
	 * saving in onStop and reloading in onRestart.
	 */
	private boolean playlistExpandable;
	/**
	 * Keeps the refresh item in the options menu; without it onCreateOptionsMenu removes that
	 * item.
	 */
	private boolean refreshActionNeeded;
	private MenuItem refreshMenuItem;
	private PlayerType streamType = PlayerType.STREAM;
	private ImageView backgroundImage;
	
	private View trackInfoView;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * Item whose track info is being fetched; saved in onSaveInstanceState so a recreated activity
	 * can resume the fetch, and cleared when results are posted or loading fails.
	 */
	AudioItem pendingTrackItem;
	boolean showingTrackInfo;	
	Playlist playlist;
	AudioService audioService;
	AudioCacheService cacheService;
	TrackInfoTask infoTask;
	String statusText;
	/**
	 * Uri last compared by hasNewHtml; stream metadata is only fetched when the item's uri differs
	 * from it. It is saved and restored under its own key.
	 */
	volatile String lastHtml;
	PlaylistLoader playlistLoadTask;
	
	/**
	 * Posted on the seek bar one second after each updateSeekBar while the service is playing.
	 */
	Runnable progressUpdater;	 
	/**
	 * Blinks while playback of this list is paused and is stopped when playing, preparing or
	 * stopped.
	 */
	LoadingIndicator loadingIndicator;
	private ServiceConnection audioConnection;
	private ServiceConnection playlistConnection;
	boolean serviceReady;
	boolean isBound;
	/**
	 * True from onRetainNonConfigurationInstance until the next onPause.
	 */
	private boolean isRetaining;
	private boolean isBinding;
	private boolean ringtoneEnabled;
	private boolean notificationEnabled;
	private boolean alarmEnabled;
	private boolean shareEnabled;
	private boolean showShareItem;
	
	/**
	 * Created with the constructing thread's looper, so runnables posted from background task
	 * results run on the UI thread.
	 */
	private final Handler handler = new Handler();
	private Toast toast;
	/**
	 * List scroll state held from onRestoreInstanceState until onResume applies it.
	 */
	private Parcelable listState;
	
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	/**
	 * Added to list positions to form playlist indices: position 3 with offset 0 is track 3, and
	 * goto_current_track subtracts it again.
	 */
	private int listOffset;
	SeekBar seekBar;
	boolean seekInProgress;

	private Audio158874$PlaylistManagerReceiver playlistReceiver;
	private Audio158874$SetRingtoneReceiver ringtoneReceiver;
	private Audio158874$AudioServiceReceiver audioReceiver;
	private int lastRotation = -1;
	
	private ImageButton playButton;
	private ImageButton pauseButton;
		
	/**
	 * Helper runnables, both service connections and the blinking indicator get a back-reference
	 * to this activity before onCreate; the connections are bound in onStart.
	 */
	public Audio158874() {
		progressUpdater = new AltProgressUpdateRunnable2(this);
		toast = null;
		themeId = -1;
		lastRotation = -1;
		isBound = false;
		isBinding = false;
		streamType = PlayerType.STREAM;
		ringtoneEnabled = true;
		notificationEnabled = true;
		alarmEnabled = true;
		shareEnabled = true;
		showShareItem = true;
		serviceReady = false;
		audioConnection = new AltAudioServiceConnection(this);
		playlistConnection = new AltCacheServiceConnection3(this);
		loadingIndicator = new LoadingIndicator(new AltVisibilityToggleRunnable(this));
	}
	
	/**
	 * Example: title "Song", artist "A", no album, year "1999" gives "Song (A, 1999)", then " "
	 * plus the uri when shouldShowUri is true. An empty title falls back to the uri alone and a
	 * null item to an empty text; every result is wrapped in the listening_to format.
	 */
	private String buildTrackText(AudioItem item) {
		String text = "";
		if (item != null) {
        	String title = item.getTitle();
        	if (title == null || title.length() <= 0) {
        		text = item.getUri();
            	if (text == null || text.length() <= 0) {
            		text = "";
            	} else
            		text = item.getUri();
        	} else {
	        	String artist = item.getArtist();
	            String album = item.getAlbum();
	            String year = item.getYear();
	            boolean hasArtist = artist != null && artist.length() > 0;
	            boolean hasAlbum = album != null && album.length() > 0;
	            boolean hasYear = year != null && year.length() > 0;
	            text = title;
	            if (hasArtist || hasAlbum || hasYear) {
		            text += " (";
		            if (hasArtist) {
		            	text += artist;
		            	if (hasAlbum)
		            		text += ", " + album;
		            	if (hasYear)
		            		text += ", " + year;
		            } else if (hasAlbum) {
		            	text += album;
		            	if (hasYear)
		            		text += ", " + year;
		            } else if (hasYear)
		            	text += year;
		            text += ")";
	            }
	            if (item.shouldShowUri()) { 
	            	if (text.length() > 0)
	            		text += " ";
	            	text += item.getUri();
	            }
        	}
        }
		return getString(R.string.listening_to, text);
	}
	
	/**
	 * Needs mounted external storage and a valid index; live streams are refused, and ringtones
	 * additionally need telephony. The item, the playlist folder and the RingtoneManager type are
	 * handed to SetRingtoneService, whose result comes back to SetRingtoneReceiver. Every failure
	 * shows a long toast naming the sound type through getTypeLabel.
	 */
	private void setAsSound(int id, int type) {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(id))
					item = playlist.getItem(id);
				if (item != null) {
					if (item.getType().isLive()) {
						Toast toast = Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG);
						toast.show();
					} else {		
						boolean hasFeature = hasTelephony();
						// Notification and alarm sounds are allowed without telephony; only
						// TYPE_RINGTONE needs it.
						if (hasFeature || type != RingtoneManager.TYPE_RINGTONE) {
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						} else {
							Toast toast = Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG);
							toast.show();
						}
					}
				} else {
					Toast toast = Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)), Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The helper runs before super so its handling happens while the activity is still in
		// front.
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			int viewId = v.getId();
			// Play hands the activity's playlist to the service, so pressing play switches the
			// service to this list and starts it at the list's current index, or 0 without a
			// playlist.
			if (viewId == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.clearPending();
					Intent intent = new Intent(audioService.getPlayAction(), null,
							Audio158874.this, audioService.getClass());
					int trackIndex = 0;
					if (playlist != null)
						trackIndex = playlist.getCurrentIndex();
					intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			} else if (viewId == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null,
							Audio158874.this, audioService.getClass());
					startService(intent);
				}
			} else if (viewId == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, 
							Audio158874.this, audioService.getClass());
					startService(intent);
				}
			} else if (viewId == R.id.prev) {
				// When the service plays this list the service steps the track; otherwise only the
				// local cursor moves and the rows are redrawn to show it.
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, 
							Audio158874.this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} else {
						Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			} else if (viewId == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, 
							Audio158874.this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.next(AdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} else {
						Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			} else if (viewId == R.id.indicator_shuffle_box) {
				// The shuffle box toggles between SEQUENTIAL and SHUFFLE, showing a toast for the
				// new state.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
					setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				else
					setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			} else if (viewId == R.id.indicator_repeat_box) {
				// The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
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
					setRepeatMode(RepeatMode.OFF, 
							getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// The item id is the list row position stored by onCreateContextMenu; -1 and unmatched
		// groups go to super.
		int id = item.getItemId();
		if (id != -1) {
			boolean consumed = false;
			// Row position plus listOffset gives the playlist index used by every case below.
			id = listOffset + id;
			switch (item.getGroupId()) {
			case CONTEXT_RINGTONE:
				// Each sound case is consumed even when its feature flag is off, so super never
				// sees it.
				if (ringtoneEnabled)
					setAsSound(id, RingtoneManager.TYPE_RINGTONE);
				consumed = true;
				break;
			case CONTEXT_NOTIFICATION:
				if (notificationEnabled)
					setAsSound(id, RingtoneManager.TYPE_NOTIFICATION);
				consumed = true;
				break;
			case CONTEXT_ALARM:
				if (alarmEnabled)
					setAsSound(id, RingtoneManager.TYPE_ALARM);
				consumed = true;
				break;
			case CONTEXT_SHARE:
				if (shareEnabled) {
					Intent intent = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(id);
						if (audioItem != null) {
							String text = buildTrackText(audioItem);
				            // buildTrackText wraps its text in the listening_to format; an empty
				            // result is replaced with the same format around the app name.
				            if (text.length() == 0)
				            	text = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));
							intent = new Intent(Intent.ACTION_SEND);
					        intent.setType("text/plain");
					        intent.putExtra(Intent.EXTRA_TEXT, text);
						} else {
							Toast toast = Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG);
							toast.show();
						}
					} else {
						Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
						toast.show();
					}
					if (intent != null)
						startActivity(intent);
				}
				consumed = true;
				break;
			case CONTEXT_PLAY:
				playTrack(id);
				consumed = true;
				break;
			case CONTEXT_PLAY_LATER:
				playTrack(id);
				consumed = true;
				break;
			case CONTEXT_PAUSE:
				// Pause and stop act only when the row is the current track of the list the
				// service is playing; pending plays are cancelled first.
				if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(id)) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
					Intent intent = new Intent(audioService.getPauseAction(), null, 
							Audio158874.this, audioService.getClass());
					startService(intent);
				}
				consumed = true;
				break;
			case CONTEXT_STOP:
				if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(id)) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
					Intent intent = new Intent(audioService.getStopAction(), null, 
							Audio158874.this, audioService.getClass());
					startService(intent);
				}
				consumed = true;
				break;
			case CONTEXT_START_OVER:
				if (audioService != null && playlist != null) {
					boolean resetList = false;
					// On the playing track the service seeks to 0 and the cached progress resets;
					// on any other track only the cache progress resets, which needs the cache
					// service bound.
					if (playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(id)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						audioService.seekTo(0);
						resetList = true;
						if (cacheService != null)
							cacheService.setProgress(playlist.getUri(id), 0);
					} else if (cacheService != null) {
						cacheService.setProgress(playlist.getUri(id), 0);
						resetList = true;
					}
					if (resetList) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
				consumed = true;
				break;
			case CONTEXT_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(id);
					if (audioItem != null) {
						// Only cacheable, non-live items download: directly through the bound
						// cache service, or through a started DOWNLOAD intent when not bound, with
						// AUTOPLAY true here.
						if (audioItem.isCacheable() && ! audioItem.getType().isLive()) {
							if (cacheService != null) {
								cacheService.download(audioItem.getUri(), false, true);
							} else {
								Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
										Audio158874.this.getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
								startService(intent);
							}
						}
					}
				}
				consumed = true;
				break;
			case CONTEXT_DOWNLOAD:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(id);
					if (audioItem != null) {
						if (audioItem.isCacheable() && ! audioItem.getType().isLive()) {
							if (cacheService != null) {
								// Same as download-and-play but without autoplay.
								cacheService.download(audioItem.getUri(), false, false);
							} else {
								Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
										Audio158874.this.getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				consumed = true;
				break;
			case CONTEXT_CANCEL_DOWNLOAD:
				// Cancelling needs the bound cache service; there is no intent path for it.
				if (playlist != null && cacheService != null) {
					AudioItem audioItem = playlist.getItem(id);
					if (audioItem != null)
						cacheService.cancelDownload(audioItem.getUri());
				}
				consumed = true;
				break;
			case CONTEXT_DELETE:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(id);
					if (audioItem != null) {
						// Deletion falls back to a DELETE intent to the cache service when it is
						// not bound.
						if (cacheService != null) {
							cacheService.deleteItem(audioItem.getUri());
						} else {
							Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, 
									Audio158874.this.getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
							startService(intent);
						}
					}
				}
				consumed = true;
				break;
			case CONTEXT_TRACK_INFO:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(id);
					if (audioItem != null) {
						if (audioItem.getType().isLive())
							pendingTrackItem = audioItem;
						else
							pendingTrackItem = audioItem;
						// The progress dialog's onPrepareDialog starts the fetch for
						// pendingTrackItem.
						showDialog(DIALOG_TRACK_INFO_PROGRESS);
					}
				}
				consumed = true;
				break;
			}
			if (consumed)
				return true;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (musicControlsStub != null) {
			musicControlsStub.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated controls keep the ids from their own layout. Those
			// are the ids that the findViewById calls below look up.
			musicControlsStub.setInflatedId(View.NO_ID);
			// A null inflation result hides the stub so no empty space is kept for the controls.
			View musicControls = musicControlsStub.inflate();
			if (musicControls == null) {
				musicControlsStub.setVisibility(View.GONE);
			} else {
				TextView trackTitleView = (TextView) musicControls
						.findViewById(R.id.track_title);
				if (trackTitleView != null) {
					try {
						trackTitleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) { }
				}
			}
		}
		// Buttons are looked up only if not found yet; updatePlayButtons uses the same lazy
		// lookup.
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
		View indicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}
		indicatorBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}
		// The theme is resolved only once; a later call keeps the first value.
		if (themeId == -1)
			themeId = ActivityHelper.getThemeId(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, actionBar, themeId);
		}
		ListView listView = getListView();
		registerForContextMenu(listView);
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null)
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158874_background_image);
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null)
			frostingView.setBackgroundColor(0x7f333333);
		boolean restoredTrackInfoProgress = false;
		// Keys read here must match those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml = savedInstanceState.getString("LastBad7Html");
			String message = "got mLastBad7Html: " + lastHtml;
			pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// True when a fetch was in progress or the info dialog was showing; either case makes
			// the playlist load below use a maximum age of 0 instead of ONE_DAY.
			restoredTrackInfoProgress = pendingTrackItem != null ? true : showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
				setTrackTitle(statusText);
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		isFirstLaunch = savedInstanceState == null;
		// When the manager is idle, an expandable list is loaded from its saved file, and a plain
		// list is built from the resource arrays and shown at once.
		if (! Audio158874_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio158874_track_types, R.array.Audio158874_track_files);
			if (playlistExpandable) {
				refreshActionNeeded = true;
				loadPlaylist((showingTrackInfo | restoredTrackInfoProgress) ? 0L : ONE_DAY);
			} else {
				playlist = new PlaylistExpander(this)
				.setFolder("Audio158874/playlist_628928_643747_158874")
				.addTracks(this, R.array.Audio158874_track_files, R.array.Audio158874_track_titles,
							R.array.Audio158874_track_descriptions, R.array.Audio158874_track_types)
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
				updateListView(listView);
			}
		} else {
			// The manager is busy, so its result will arrive through the playlist receiver; a
			// fresh start still needs the expandable and refresh flags, and a running expansion
			// shows the progress action.
			if (savedInstanceState == null)
				refreshActionNeeded = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio158874_track_types, R.array.Audio158874_track_files);
			if (Audio158874_PlaylistManager.isExpanding(this))
				showProgressAction();
		}
		// Hardware volume keys control the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LinearLayout layout = (LinearLayout) findViewById(R.id.contentLayout);
		LifecycleHelper.onCreate(this, layout);
		ActivityHelper2.init(this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
        if (display != null) {
        	lastRotation = display.getRotation();
        }
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// The row position goes into the menu items as their id; listOffset is added here only to
		// check and read the playlist item.
		int listOffset = info.position + this.listOffset;
		if (playlist != null && playlist.isValidIndex(listOffset)) {
			AudioItem item = playlist.getItem(listOffset);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(CONTEXT_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
			} else
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			// The ringtone entry appears only on devices with telephony, matching the check in
			// setAsSound.
			if (ringtoneEnabled && hasTelephony())
				menu.add(CONTEXT_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationEnabled)
				menu.add(CONTEXT_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (alarmEnabled)
				menu.add(CONTEXT_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareEnabled)
				menu.add(CONTEXT_SHARE, info.position, 0, R.string.audio_context_menu_share);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Each managed dialog is created once and reused; onPrepareDialog fills it or starts its
		// work before every show.
		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		case DIALOG_TRACK_INFO:
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new TrackInfoOkListener2(this))
				.setOnCancelListener(new TrackInfoCancelListener2(this))
				.create();
			break;
		case DIALOG_TRACK_INFO_PROGRESS:
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			progress.setOnCancelListener(new ProgressCancelListener2(this));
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
		// The share provider's intent is built from the current track at menu creation and is not
		// refreshed afterwards.
		if (showShareItem) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					Intent intent = createShareIntent();
					provider.setShareIntent(intent);
				}
			}
		} else
			menu.removeItem(R.id.share);
		inflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item is kept only for expandable playlists; a progress request made before
		// the menu existed is replayed now.
		if (refreshActionNeeded) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending)
				showProgressAction();
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
		// A running info task is cancelled and the service reference dropped so no late result
		// uses this activity.
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingTrackItem = null;
		audioService = null;
		// Clearing both drawables lets the loaded background image be released with the activity.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;	
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// A tap plays the row's playlist index; negative indices are skipped.
		int index = listOffset + position;
		if (index >= 0)
			playTrack(index);
		super.onListItemClick(listView, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		int id = item.getItemId();
		switch (id) {
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null, 
						Audio158874.this, audioService.getClass());
				startService(intent);
			}
			consumed = true;
			break;
		case R.id.refresh:
			// The list position is saved before expansion so updateListView can restore it
			// afterwards.
			saveListPosition();
			expandPlaylist();
			consumed = true;
			break;
		case R.id.share:
			Intent intent = createShareIntent();
			startActivity(intent);
			consumed = true;
			break;
		case R.id.shuffle_mode_on:
			setShuffleMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			// Repeat choices are applied only with a playlist; without one they fall through to
			// the helper and super.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				consumed = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				consumed = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				consumed = true;
			}
			break;
		case R.id.goto_current_track:
			// Current index 5 with listOffset 0 selects row 5; index -1 means no current track and
			// shows a toast.
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast toast = Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG);
				toast.show();
			}
			consumed = true;
			break;
		}
		// Items not consumed here are offered to ActivityHelper.handleMenuItem, then to super.
		return consumed || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();
		// Saves the first visible row and its offset, plus the playlist's state and current track,
		// for updateListView to restore.
		saveListPosition();
		isRetaining = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Each optional section is shown only when its text is non-empty; otherwise its heading,
		// line and text are all hidden, so a missing artist leaves no empty heading.
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleText.setText(trackInfoTitle);
					} else {
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}
				View headingView = trackInfoView.findViewById(R.id.artist_heading);
				View lineView = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (lineView != null)
						lineView.setVisibility(View.VISIBLE);
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (lineView != null)
						lineView.setVisibility(View.GONE);
					if (artistText != null)
						artistText.setVisibility(View.GONE);
				
				}
				headingView = trackInfoView.findViewById(R.id.album_heading);
				lineView = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (lineView != null)
						lineView.setVisibility(View.VISIBLE);
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (lineView != null)
						lineView.setVisibility(View.GONE);
					if (albumText != null)
						albumText.setVisibility(View.GONE);
				}
				headingView = trackInfoView.findViewById(R.id.year_heading);
				lineView = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (lineView != null)
						lineView.setVisibility(View.VISIBLE);
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (lineView != null)
						lineView.setVisibility(View.GONE);
					if (yearText != null)
						yearText.setVisibility(View.GONE);
				}
				headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (lineView != null)
						lineView.setVisibility(View.VISIBLE);
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (lineView != null)
						lineView.setVisibility(View.GONE);
					if (shoutcastText != null)
						shoutcastText.setVisibility(View.GONE);
				}
				headingView = trackInfoView.findViewById(R.id.description_heading);
				lineView = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (lineView != null)
						lineView.setVisibility(View.VISIBLE);
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						// Scrolling is posted so it runs after the newly set text has been laid
						// out.
						if (scrollView != null) 
							scrollView.post(new ScrollToBottomRunnable(this, scrollView));
					}
				} else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (lineView != null)
						lineView.setVisibility(View.GONE);
					if (descriptionText != null)
						descriptionText.setVisibility(View.GONE);
				}
			}
		} else if (id == DIALOG_TRACK_INFO_PROGRESS) {
			AudioItem item = pendingTrackItem;
			if (item != null) {
				// Live streams fetch server metadata only when the uri differs from lastHtml;
				// otherwise empty metadata is posted at once and the dialog shows title and
				// description only.
				if (item.getType().isLive()) {
					if (hasNewHtml(item.getUri())) {
						pendingTrackItem = item;
						MetadataCallback3 callback = new MetadataCallback3(this, item);					
						MetadataFetchTask task = new MetadataFetchTask(callback);
						infoTask = task;
						task.execute(item.getUri());
					} else
						postTrackInfo(item, StreamMetadata.empty());
				} else {
					pendingTrackItem = item;
					InfoCallback callback = new InfoCallback(this, item);					
					if (item.isAsset()) {
				        MetadataLoadTask task = new MetadataLoadTask(callback);
						infoTask = task;
						try {
							AssetFileDescriptor afd = null;
							// Asset paths are relative to the playlist folder: folder "F" and uri
							// "a.mp3" open "F/a.mp3"; an empty folder keeps the bare uri.
							String path = item.getUri();
							String folder = playlist != null ? playlist.getFolder()
									: "Audio158874/playlist_628928_643747_158874";
							if (folder != null 
									&& !"".equals(folder))
								path = folder + "/" + path;
						    afd = getAssets().openFd(path);
						    task.execute(afd);
						} catch (IOException e) {
							e.printStackTrace();
							infoTask = null;
							pendingTrackItem = null;
							if (handler != null) {
								handler.post(new ErrorPostRunnable(this, item));
							}
						}
					} else {
						StreamMetadataTask task = new StreamMetadataTask(callback);
						infoTask = task;
						task.execute(item.getUri());
					}
				}
			} else {
				// With no pending item, NullItemRunnable is posted instead of a fetch.
				if (handler != null) {
					handler.post(new NullItemRunnable(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				// The checked entries mirror the stored modes each time the menu is shown.
				int choiceId = (getPlaylistMode() == PlayOrder.SEQUENTIAL) 
					? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem choice = submenu.findItem(choiceId);
				if (choice != null)
					choice.setChecked(true);
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				int choiceId = R.id.repeat_mode_off;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF:
					choiceId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					choiceId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					choiceId = R.id.repeat_mode_all;
					break;
				}
				MenuItem choice = submenu.findItem(choiceId);
				if (choice != null)
					choice.setChecked(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only expandable lists are refreshed: an expanded list is expanded again and a saved one
		// reloaded with the one-day limit; other statuses leave the list as is.
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = Audio158874_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(ONE_DAY);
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
			// Restored here rather than in onRestoreInstanceState and cleared so it is applied
			// only once.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		isRetaining = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list state is also kept in the field so onResume can reapply it.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingTrackItem != null)
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		outState.putString("LastBad7Html", lastHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is saved only while the info dialog is showing.
		if (showingTrackInfo 
				&& trackInfoView != null) {
			View view = trackInfoView.findViewById(R.id.scrollview);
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
		outState.putBoolean("NeedRefreshAction", refreshActionNeeded);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);
		ActivityHelper.updateActionBar(getSupportActionBar(), themeId);
		// The player type is reread from preferences on each start.
		streamType = PodcastPreferences.getPlayerType(this);
		// isBinding blocks a second bind while a connection is pending; this method does not set
		// isBound.
		if (! isBound && ! isBinding) {
			isBinding = true;
			Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, 0 | BIND_AUTO_CREATE);
			bindService(new Intent(this, AudioCacheService.class), playlistConnection, BIND_AUTO_CREATE);
		}
		// Each receiver is created and registered once per start; onStop unregisters it and sets
		// the field to null so the next start registers again.
		if (audioReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Audio158874$AudioServiceReceiver(this);
			if (audioReceiver != null)
				registerReceiver(audioReceiver, filter);
		}
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio158874$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, filter);
		}
		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio158874$PlaylistManagerReceiver(this);
			if (playlistReceiver != null)
				registerReceiver(playlistReceiver, filter);
		}
		// Brings the seek bar, times and buttons up to date with whatever the service is doing
		// now.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The playlist is saved only for expandable lists and only when the manager is neither
		// saving nor expanding.
		if (playlistExpandable && !Audio158874_PlaylistManager.isSavingOrExpanding(this))
			savePlaylist();
		if (infoLoadTask != null) {
			infoLoadTask.cancel(true);
			infoLoadTask = null;
		}
		// Unbinding runs only when bound, and both flags are reset so onStart binds again.
		if (isBound) {
			unbindService(audioConnection);
			unbindService(playlistConnection);
			isBound = false;
			isBinding = false;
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
		// These views are dropped so they are looked up again; a null trackTitleView also makes
		// updateSeekBar reload the title from the service.
		trackTitleView = null;
		seekBar = null;
		hideProgressAction();
		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}
	
	/**
	 * Asks the manager service to load the saved playlist file, passing the maximum age in
	 * milliseconds; the answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.action.LOAD", null, this,
				Audio158874_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158874_playlist.json");
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}
	
	void updateListView(ListView listView) {
		if (listView != null) {
			// The adapter is created once; later calls only swap its playlist.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158874));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}
			// Restores the row and pixel offset written by saveListPosition, defaulting to the top
			// of the list.
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			// On first launch, track 0 starts when the service asks for auto-play, or when it may
			// take over from a different list. isFirstLaunch is then cleared so this happens once.
			if (isFirstLaunch && playlist != null && audioService != null) {
				boolean sameList = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.shouldAlwaysAutoPlay()
						|| (audioService.shouldAutoPlayNewPlaylist() && ! sameList)) {
					playTrack(0);
				}
				isFirstLaunch = false;
			}
			updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		if (infoLoadTask != null) {
			infoLoadTask.cancel(true);
		}
		infoLoadTask = new TrackInfoLoader();
		infoLoadTask.activity = this;
		infoLoadTask.execute();
	}
	
	// Fills the track info fields for a live stream from its server metadata.
	void setStreamTrackInfo(AudioItem item, StreamMetadata metadata) {
		if (metadata != null && metadata != StreamMetadata.empty()) {
			// The song title goes two line breaks below the station title; the second block lists
			// status, listeners, peak, maximum and bitrate on separate lines.
			String separator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0)
				trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
			else
				trackInfoTitle = item.getTitle();
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(separator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()),
							Integer.valueOf(metadata.getUniqueListeners())))
					.append(separator)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.getPeakListeners())))
					.append(separator)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.getMaxListeners())))
					.append(separator)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(metadata.getBitrate())))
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
	
	// True when the cache service holds a downloaded file for the given uri.
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getLocalPath(uri)).exists();
	}
	
	private boolean hasNewHtml(String url) {
		// A null uri never counts as new, so it never triggers a fetch.
		return url != null && !url.equals(lastHtml);
	}

	void postTrackInfo(AudioItem item, StreamMetadata metadata) {
		// Fetch state is cleared before the dialog is shown so a saved state does not restart the
		// fetch.
		infoTask = null;
		pendingTrackItem = null;
		if (handler != null) {
			handler.post(new AltShowTrackRunnable(this, item, metadata));
		}
	}
	
	/**
	 * Applies the mode to the service, the local playlist and the icon, then stores it by enum
	 * name. getRepeatMode reads it back with valueOf, so renaming a RepeatMode constant breaks
	 * stored values.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String text) {
		if (audioService != null)
			audioService.setRepeatMode(repeatMode);
		if (playlist != null)
			playlist.setRepeatMode(repeatMode);
		updateRepeatIcon(repeatMode);
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if (text != null && text.length() > 0)
			showToast(text);
	}
	
	private void setShuffleMode(PlayOrder playOrder, String text) {
		// The local list is reshuffled whenever shuffle is chosen.
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE)
				playlist.shuffle();
		}
		Playlist current = audioService != null 
				? audioService.getPlaylist() : null;
		if (current != null) {
			current.setPlayOrder(playOrder);
			// The service's list is shuffled only if its order differs from the local list or
			// there is no local list, so two matching lists keep the same shuffled order.
			if (playOrder == PlayOrder.SHUFFLE
					&& (playlist != null ? ! current.hasSameOrder(playlist) : true))
				current.shuffle();
		}
		updateShuffleIcon(playOrder);
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				// Stored by enum name; getPlaylistMode reads it back with valueOf.
				editor.putString("PLAYLIST_MODE", playOrder.name());
				editor.commit();
			}
		}
		if (text != null && text.length() > 0)
			showToast(text);
	}
	
	void updateShuffleIcon(PlayOrder playOrder) {		
        ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
			switch (playOrder) {
			// Any value other than SHUFFLE gets the shuffle-off icon.
			default:
			case SEQUENTIAL:
				imageView.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				imageView.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			}
        }
	}
	
	void updateRepeatIcon(RepeatMode repeatMode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageView != null) {
			switch (repeatMode) {
			// Any value not matched below shows the repeat-off icon.
			default:
			case OFF:
				imageView.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				imageView.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				imageView.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			}
        }
	}
	
	void updatePlayButtons(boolean showPause) {
		// The pause button shows only when asked for and the service plays this list; exactly one
		// of the two buttons is visible.
		showPause = showPause && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPause)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}
	
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			// A single Toast is reused, so rapid mode changes replace its text instead of queuing
			// toasts.
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}
	
	/**
	 * The list adapter must be set, as updateListView does, because the item is read through it.
	 * The service gets this playlist with pending plays cleared, then a play intent for the index.
	 */
	private void playTrack(int trackNum) {
		if (playlist != null)
			playlist.setCurrentIndex(trackNum);
		AudioItem item = (AudioItem) getListAdapter().getItem(trackNum);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.clearPending();
			audioService.setPendingPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, 
					Audio158874.this, audioService.getClass());
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackNum);
			startService(intent);
			// A null title view makes the next updateSeekBar take the title from the service.
			trackTitleView = null; 
			// If not bound yet, the play intent is also used to bind; otherwise the seek bar is
			// refreshed now.
			if (! isBound) {
				isBinding = true;
				bindService(intent, audioConnection, 0 | BIND_AUTO_CREATE);
			} else
				updateSeekBar();
		}
	}
	
	private void setTotalTime(String text) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null)
			totalTimeView.setText(text);
	}
	
	/**
	 * Only the three RingtoneManager types used by setAsSound are accepted; any other value throws
	 * IllegalArgumentException.
	 */
	private String getTypeLabel(int ringtoneType) {
		String label;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			label = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			label = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			label = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return label;
	}
	
	final void setCurrentTime(String text) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null)
			currentTimeView.setText(text);
	}

	final void expandPlaylist() {
		// A fresh playlist is registered as the manager's current list and the resource ids are
		// passed so the manager can fill it. The answer arrives as PLAYLIST_EXPANDED or ERROR,
		// which hide the progress action shown here.
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.action.EXPAND", null, 
				getApplicationContext(), Audio158874_PlaylistManager.class);
		Playlist playlist = new PlaylistExpander(this)
				.setFolder("Audio158874/playlist_628928_643747_158874")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		if (playlist != null) {
			Audio158874_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158874_track_files);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158874_track_titles);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158874_track_descriptions);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158874_track_types);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158874_playlist.json");
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgressAction();
		} else {
			// If no playlist was built, the list view is refreshed with the existing playlist.
			Toast toast = Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG);
			toast.show();
			updateListView(getListView());
		}
	}

	final void setTrackTitle(String text) {
		// The text is kept even when no title view exists; it is saved across restarts and
		// compared by the audio receiver.
		statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null)
			trackTitleView.setText(text);
	}
	
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		// The stored name defaults to OFF; valueOf throws if the stored name matches no constant.
		if (prefs != null)
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		// Without preferences the playlist's mode is used, then the service's, then OFF.
		if (repeatMode == null) {
			if (playlist != null)
				repeatMode = playlist.getRepeatMode();
			else if (audioService != null)
				repeatMode = audioService.getRepeatMode();
			else
				repeatMode = RepeatMode.OFF;
		}
		return repeatMode;
	}
	
	final PlayOrder getPlaylistMode() {
		PlayOrder playOrder = null;
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
			playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		// Without preferences the playlist's order is used, then the service's, then SEQUENTIAL.
		if (playOrder == null) {
			if (playlist != null)
				playOrder = playlist.getPlayOrder();
			else if (audioService != null)
				playOrder = audioService.getPlayOrder();
			else
				playOrder = PlayOrder.SEQUENTIAL;
		}
		return playOrder;
	}
	
	private void saveListPosition() {
		// The first visible row and its top pixel offset restore the exact scroll: row 12 scrolled
		// 30 px up stores 12 and -30 for setSelectionFromTop.
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top;
		if (view == null)
			top = 0;
		else
			top = view.getTop();
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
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
	
	final boolean isPlayingPlaylist() {
		return audioService != null
				&& playlist != null
				&& playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as telephony present; only PHONE_TYPE_NONE returns
		// false.
		return telephonyManager == null ? true : telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	private Intent createShareIntent() {
		String text = "";
        // The service's now-playing text is preferred unless it is empty or the no-track label;
        // otherwise the local current item is described.
        if (audioService != null 
        		&& audioService.hasCurrentTrack()) {
        	String title = audioService.getNowPlayingText();
        	if (title != null 
        			&& title.length() > 0
        			&& !title.equals(getString(R.string.no_track))) {
        		text = getString(R.string.listening_to, title);
        	}
        	AudioItem item = audioService.getCurrentItem();
            if (item != null
            		&& item.shouldShowUri()) { 
            	if (text.length() > 0)
            		text += " ";
            	text += item.getUri();
            }
        } else if (playlist != null 
        		&& playlist.getCurrentIndex() != -1) {
        	AudioItem item = playlist.getCurrentItem();
        	text = buildTrackText(item);
        }
        // When nothing could be described, the share text names the app.
        if (text.length() == 0)
        	text = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
	}
	
	private void showProgressAction() {
		// Without the menu item the request is remembered in progressPending for
		// onCreateOptionsMenu.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else
			progressPending = true;
	}
	
	final void hideProgressAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}
	
	final void updateSeekBar() {
		// The seek bar is looked up on every call because onStop clears the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null
					&& isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService
							.getDuration());
					if (trackTitleView == null)
						setTrackTitle(audioService
								.getNowPlayingText());
					int position = audioService
							.getPosition();
					// A position or duration of -1 shows 0:00.
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter
								.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int duration = audioService
							.getDuration();
					if (duration != -1) {
						setTotalTime(TimeFormatter
								.format(duration));
					} else {
						setTotalTime("0:00");
					}
					// Removing before posting keeps at most one updater pending; it is posted only
					// while playing.
					seekBar.removeCallbacks(progressUpdater);
					if (audioService.isPlaying())
						seekBar.postDelayed(progressUpdater, 1000L);
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(
						new AltPlaybackSeekListener(this));
				updatePlayButtons(
						audioService.isPlaying());
			} else {
				// The bar is disabled when the service is not playing this list.
				seekBar.setEnabled(false);
			}
		}
	}

	final void savePlaylist() {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.action.SAVE", null, this,
				Audio158874_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158874_playlist.json");
		// The list is handed to the manager through its current playlist, since the intent carries
		// only the file name.
		Audio158874_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	void applyPlaylist(Playlist newList) {
		// Nothing happens without a bound service or a new list; a service without a list simply
		// receives the new one.
		if (audioService != null) {
			if (newList != null) {
				Playlist oldList = audioService.getPlaylist();
				if (oldList != null) {
					Playlist.checkState();
					// When the service's list is not the activity's instance it must be the same
					// playlist, or the service is left untouched.
					if (! oldList.isSameInstance(playlist)) {
						if (! oldList.isSamePlaylist(newList)) {
							return;
						}
						int current = oldList.getCurrentIndex();
						// The old index is kept if it still points at the service's current item;
						// otherwise the item is searched in the new list by equality, then by uri.
						// Example: the item at old index 3 found at index 5 makes 5 the new
						// current index.
						if (current == -1 
							|| !AudioItem.isSame(oldList.getItem(current),
									audioService.getCurrentItem())) {
							AudioItem item = audioService.getCurrentItem();
							if (item != null) {
								current = newList.indexOf(item);
								if (current == -1) {
									String uri = item.getUri();
									current = newList.indexOfUri(uri);
								}
							} else
								current = -1;
						}
						if (newList.isValidIndex(current))
							newList.setCurrentIndex(current);
					}
					// The new list takes over the service's playback state before the service
					// switches to it.
					newList.setPlaybackState(audioService.getPlaybackState());
				}
				audioService.setPlaylist(newList);
				audioService.clearPending();
			}
		}
	}
	
}
