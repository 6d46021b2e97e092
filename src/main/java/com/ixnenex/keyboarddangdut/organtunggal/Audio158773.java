/*
 * Shows one playlist of audio tracks in a list screen and lets the user control playback, set
 * tracks as ringtone, notification or alarm sounds, share, cache tracks and view per-track
 * metadata. onStart binds to AudioService and AudioCacheService and registers three broadcast
 * receivers, and onStop unbinds and unregisters them. In between, the receivers push service and
 * playlist-manager events into the seek bar, title, buttons and list. The playlist is either built
 * at once from resource arrays or requested from Audio158773_PlaylistManager, which hands it back
 * through its static current playlist and a broadcast. Shuffle and repeat choices are stored in
 * shared preferences and applied to both the shown playlist and the service's playlist.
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
import android.widget.ListAdapter;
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
 * The activity is itself the click listener for the transport buttons and the shuffle and repeat
 * boxes that onCreate finds; onClick branches on the view id.
 */
public class Audio158773 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Managed dialog ids. TRACK_INFO_DLG shows fetched metadata. WORKING_TRACK_INFO_DLG is the
	 * progress dialog, and preparing it in onPrepareDialog starts the metadata fetch.
	 */
	private static final int ABOUT_DLG = 0;
	private static final int TRACK_INFO_DLG = 2;
	private static final int WORKING_TRACK_INFO_DLG = 3;

	/**
	 * Context-menu group ids. onCreateContextMenu uses one of these as the group id and the list
	 * row position as the item id. onContextItemSelected switches on the group and turns the item
	 * id back into a playlist index by adding listOffset.
	 */
	private static final int CONTEXT_MENU_RINGTONE = 1;
	private static final int CONTEXT_MENU_NOTIFICATION = 2;
	private static final int CONTEXT_MENU_ALARM = 3;
	private static final int CONTEXT_MENU_SHARE = 4;
	private static final int CONTEXT_MENU_TRACK_INFO = 6;
	private static final int CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
	private static final int CONTEXT_MENU_DOWNLOAD = 12;
	private static final int CONTEXT_MENU_DELETE_FROM_CACHE = 13;
	private static final int CONTEXT_MENU_PLAY = 14;
	private static final int CONTEXT_MENU_PLAY_AGAIN = 15;
	private static final int CONTEXT_MENU_PAUSE = 16;
	private static final int CONTEXT_MENU_STOP = 17;
	private static final int CONTEXT_MENU_RESET = 18;
	private static final int CONTEXT_MENU_DELETE_DOWNLOAD = 19;

	static boolean sEnabled = true;
	/**
	 * Shared by all instances; onCreate asks it whether the action bar home button should act as
	 * up for the "list" screen.
	 */
	private static HomeUpPolicy sThemeHelper = new HomeUpPolicy();
 	/**
 	 * -1 means the theme has not been looked up yet. onCreate resolves it once through
 	 * ActivityHelper.getThemeId, and it is then used for the action bar and for the app name in
 	 * fallback share text.
 	 */
 	int themeIndex = -1;

	/**
	 * Replaced in every onStart with the value read from PodcastPreferences.
	 */
	private PlayerType playerType = PlayerType.STREAM;

	private Toast toast = null;

	/**
	 * Set true by onRetainNonConfigurationInstance and reset to false in every onPause.
	 */
	private boolean retainingConfig;

	/**
	 * active gates the cache-service binding: onStart binds only while it is false, and onStop
	 * unbinds only while it is true and then clears it.
	 */
	boolean active;
	/**
	 * serviceBound and bindRequested keep onStart from issuing a second bindService for the audio
	 * service while one is outstanding; onStop clears both after unbinding.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;

	/**
	 * Feature switches for context-menu entries. Each is checked when the menu is built and again
	 * when an item is handled. shareVisible decides whether the share action stays in the options
	 * menu.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareVisible = true;

	/**
	 * The playlist this screen shows. It can be a different object from the one the service plays,
	 * so the code compares the two with isSamePlaylist.
	 */
	Playlist playlist;
	PlaylistLoader loadTask;
	/**
	 * playlistExpandable is true when tracks come through the playlist manager rather than
	 * straight from resources. needRefresh keeps the refresh menu item. refreshPending records a
	 * spinner request made before refreshItem existed, and refreshItem holds that menu item or
	 * null.
	 */
	private boolean playlistExpandable;
	private boolean needRefresh;
	private boolean refreshPending;
	private MenuItem refreshItem;

	boolean reloadPending = false;

	/**
	 * Created during construction on the main thread, so runnables posted from dispatchTrackInfo
	 * and onPrepareDialog run on the UI thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Connection objects handed to bindService in onStart and unbindService in onStop. The service
	 * fields next to them may be null, and the code here tests them before calling into a service.
	 */
	private ServiceConnection serviceConnection = new PlaybackServiceConnectionB(this);
	AudioService audioService;
	private AudioServiceReceiver audioServiceReceiver;

	private ServiceConnection audioCacheServiceConnection = new CacheServiceConnectionB(this);
	AudioCacheService audioCacheService;

	private SetRingtoneReceiver ringtoneReceiver;
	private PlaylistManagerReceiver playlistReceiver;

	/**
	 * The loading indicator starts blinking when the state turns Paused and stops on Preparing,
	 * Playing and Stopped. While the service is playing, updateSeekBar posts progressUpdater on
	 * the seek bar one second ahead.
	 */
	LoadingIndicator loadingIndicator = new LoadingIndicator(new BlinkRunnableB(this));
	Runnable progressUpdater = new ProgressRunnableB(this);

	/**
	 * The seek bar and title view are looked up lazily. onStop nulls both, so the next
	 * updateSeekBar or setTrackTitle finds them again.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView titleView;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * The last text passed to setTrackTitle. It is kept even when the title view is missing and is
	 * saved in the bundle, so onCreate can restore the title.
	 */
	String statusText;

	/**
	 * rotation is the display rotation captured at the end of onCreate, or -1 if no display was
	 * found. listOffset is added to a list row position to get a playlist index and subtracted for
	 * the reverse: row 3 with an offset of 2 is playlist index 5.
	 */
	private int rotation = -1;
	private int listOffset;

	private ImageView backgroundImage;

    /**
     * The list scroll state. It is saved in onSaveInstanceState, picked up in
     * onRestoreInstanceState, and applied and cleared in onResume once the adapter is in place.
     */
    private Parcelable listState;

	// Used to show the track info dialog:
	boolean showingInfo;
    /**
     * Inflated once in onCreateDialog and kept, so that onPrepareDialog can fill it and
     * onSaveInstanceState can read its scroll position.
     */
    private View trackInfoView;
    String infoTitle;
    String infoAlbum;
    String infoArtist;
    String infoYear;
    String infoShoutcast;
    String infoDescription;
    /**
     * Vertical scroll offset of the info dialog's scroll view. It is saved only while the dialog
     * is showing, and onCreate reads 0 when it is absent from the bundle.
     */
    int infoScrollY;

    /**
     * The current CacheRefreshTask7 pass. updateCacheStates cancels and replaces it, and onStop
     * cancels it.
     */
    private CacheRefreshTask7 infoTask;
    // The track whose track info is being obtained:
    AudioItem pendingItem;
    // The task getting the track data to display in the Track Info dialog:
    TrackInfoTask pendingTask;
    /**
     * isNewHtml compares a live item's URI against this value to decide whether to fetch metadata.
     * It is volatile so a write on another thread is seen on the UI thread, and it is saved in the
     * bundle under "LastBad7Html".
     */
    volatile String lastHtml;

    /**
     * True only when the activity starts without saved state. setupList uses it to decide once
     * whether to auto-play, then clears it.
     */
    boolean firstLoad;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	public void onClick(View view) {
		// Null views are ignored. Play, pause and stop need the audio service, so a tap does
		// nothing while it is null.
		if (view == null) {
			return;
		}

		int id = view.getId();
		if (id == R.id.play) {
			if (audioService != null) {
				// The service is first pointed at this screen's playlist and its pending work is
				// cleared, so the index sent refers to this playlist. With no playlist, index 0 is
				// sent.
				audioService.setPlaylist(playlist);
				audioService.clearPending();
				// Tell the service to start playing.
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				int index = (playlist != null) ? playlist.getCurrentIndex() : 0;
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
				startService(intent);
			}
		}
		else if (id == R.id.pause) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
				startService(intent);
			}
		}
		else if (id == R.id.stop) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
			}
		}
		else if (id == R.id.prev) {
			// When the service already plays this playlist, prev and next go to the service as
			// intents. Otherwise only the local current index moves and the adapter redraws. With
			// no playlist at all, the user gets a toast.
			if (isPlayingPlaylist()) {
				Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
				startService(intent);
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
			if (isPlayingPlaylist()) {
				Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
				startService(intent);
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
			// Only SEQUENTIAL counts as off, so from any other order a tap switches back to
			// SEQUENTIAL.
			if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
				String msg = getString(R.string.audio_shuffle_is_on);
    			setShuffleMode(PlayOrder.SHUFFLE, msg);
			}
			else {
				String msg = getString(R.string.audio_shuffle_is_off);
    			setShuffleMode(PlayOrder.SEQUENTIAL, msg);
			}
		}
		else if (id == R.id.indicator_repeat_box) {
			RepeatMode repeatMode = getRepeatMode();
			// Each tap moves the repeat mode one step through OFF, ONE_TRACK and ALL_TRACKS and
			// back to OFF, with a toast naming the new mode.
			switch (repeatMode) {
				case OFF:
					String msg_one = getString(R.string.repeating_current_song);
					setRepeatMode(RepeatMode.ONE_TRACK, msg_one);
					break;
				case ONE_TRACK:
					String msg_all = getString(R.string.repeating_all_songs);
					setRepeatMode(RepeatMode.ALL_TRACKS, msg_all);
					break;
				case ALL_TRACKS:
					String msg_off = getString(R.string.repeat_is_off);
					setRepeatMode(RepeatMode.OFF, msg_off);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int index = item.getItemId();
		// The item id is the list row position stored by onCreateContextMenu. An id of -1 carries
		// no position, so the item is left to the superclass.
		if (index == -1) {
			return super.onContextItemSelected(item);
		}

		boolean result = true;
		// The row position becomes a playlist index here. Every case below uses this index, not
		// the raw position.
		index += listOffset;
		int type;
		int groupId = item.getGroupId();
		switch (groupId) {
    		// Ringtone, notification and alarm differ only in the RingtoneManager type passed to
    		// setAsRingtone. A disabled entry does nothing but still reports the selection as
    		// handled.
    		case CONTEXT_MENU_RINGTONE:
    			if (ringtoneEnabled) {
    				type = RingtoneManager.TYPE_RINGTONE;
    				setAsRingtone(index, type);
    			}
    			break;
    		case CONTEXT_MENU_NOTIFICATION:
    			if (notificationEnabled) {
    				type = RingtoneManager.TYPE_NOTIFICATION;
    				setAsRingtone(index, type);
    			}
    			break;
    		case CONTEXT_MENU_ALARM:
    			if (alarmEnabled) {
    				type = RingtoneManager.TYPE_ALARM;
    				setAsRingtone(index, type);
    			}
    			break;
    		case CONTEXT_MENU_SHARE:
				// A disabled share returns true, so the selection is consumed with no action.
				if (!shareEnabled) {
					return result;
				}

    			Intent share = null;
    			String shareText = "";
    			// The share text describes the long-pressed row, not what is playing. Without a
    			// playlist or a valid item, an error toast is shown and no share starts.
    			if (playlist != null) {
    				AudioItem selection = playlist.getItem(index);
    				if (selection != null) {
    					shareText = describeItem(selection);

    					// Provide a default message in case it is too early
    		    		if (shareText.length() == 0) {
    		    			String title = ActivityHelper.getAppName(this, themeIndex);
    		    			shareText = getString(R.string.listening_to, title);
    					}

    					share = new Intent(android.content.Intent.ACTION_SEND);
    					share.setType("text/plain");
    					share.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
    				}
    				else {
        				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
    				}
    			}
    			else {
    				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}

    			if (share != null) {
    				startActivity(share);
    			}
    			break;
    		case CONTEXT_MENU_TRACK_INFO:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null) {
						selectedItem.getType().isLive();

						// The item is parked in pendingItem before the progress dialog is shown,
						// because onPrepareDialog for WORKING_TRACK_INFO_DLG reads it to choose
						// and start the metadata task.
						pendingItem = selectedItem;
						showDialog(WORKING_TRACK_INFO_DLG);
					}
				}
    			break;
    		case CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
    				AudioItem selection = playlist.getItem(index);
		    		// Only cacheable, non-live items are downloaded. A bound cache service is
		    		// called directly; otherwise the service is started with a DOWNLOAD intent
		    		// carrying the URI and AUTOPLAY true. The CONTEXT_MENU_DOWNLOAD case below is
		    		// the same except that both paths pass false.
		    		if (selection != null && selection.isCacheable() && !selection.getType().isLive()) {
			    		if (audioCacheService != null) {
			    			// Download and play.
			    			audioCacheService.download(selection.getUri(), false, true);
			    		}
			    		else {
			    			// Create the intent to start the service.
				    		String action = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD";
				    		Intent msg = new Intent(action, null, getApplicationContext(), AudioCacheService.class);
				    		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selection.getUri());
				    		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
							startService(msg);
			    		}
		    		}
    			}
				break;
    		case CONTEXT_MENU_DOWNLOAD:
				if (playlist != null) {
    				AudioItem selection = playlist.getItem(index);
		    		if (selection != null && selection.isCacheable() && !selection.getType().isLive()) {
			    		if (audioCacheService != null) {
			    			// Download, don't play.
			    			audioCacheService.download(selection.getUri(), false, false);
			    		}
			    		else {
			    			// Create the intent to start the service.
				    		String action = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD";
				    		Intent msg = new Intent(action, null, getApplicationContext(), AudioCacheService.class);
				    		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selection.getUri());
				    		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
							startService(msg);
			    		}
		    		}
    			}
    			break;
    		case CONTEXT_MENU_DELETE_FROM_CACHE:
				// Needs a bound cache service. Unlike the download and delete-download cases,
				// there is no intent fallback here.
				if (playlist != null && audioCacheService != null) {
    				AudioItem selection = playlist.getItem(index);
		    		if (selection != null) {
						// Delete the specified file.
			    		audioCacheService.cancelDownload(selection.getUri());
					}
		    	}
    			break;
			case CONTEXT_MENU_PLAY:
				playTrack(index);
				break;
			case CONTEXT_MENU_PLAY_AGAIN:
				playTrack(index);
				break;
			case CONTEXT_MENU_PAUSE:
				if (audioService != null && playlist != null) {
    				// Pause acts only when the row is the current item of the playlist the service
    				// is playing. Pending work and the pending-play flag are cleared before the
    				// pause intent is sent.
    				boolean isCurrentlyPlaying = playlist.isSamePlaylist(audioService.getPlaylist())
    											 && playlist.isCurrentIndex(index);
		    		if (isCurrentlyPlaying) {
			    		audioService.clearPending();
			    		audioService.setPendingPlay(false);
	        			Intent msg = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
	        			startService(msg);
		    		}
		    	}
				break;
			case CONTEXT_MENU_STOP:
				if (audioService != null && playlist != null) {
    				// Same guard as pause: only the row currently playing from this playlist can
    				// be stopped.
    				boolean isCurrentlyPlaying = playlist.isSamePlaylist(audioService.getPlaylist())
    											 && playlist.isCurrentIndex(index);
		    		if (isCurrentlyPlaying) {
			    		audioService.clearPending();
			    		audioService.setPendingPlay(false);
            			Intent msg = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
            			startService(msg);
		    		}
		    	}
				break;
			case CONTEXT_MENU_RESET:
				if (audioService != null && playlist != null) {
                    // For the playing row, the service seeks to 0 and the cache's stored progress
                    // for that URI is reset. For any other row only the stored progress is reset,
                    // and that needs a bound cache service. The adapter redraws only when
                    // something was reset.
                    boolean isCurrentlyPlaying = playlist.isSamePlaylist(audioService.getPlaylist())
                                                 && playlist.isCurrentIndex(index);
                    boolean didReset = false;
                    if (isCurrentlyPlaying) {
                        // Stop playback if this is the currently-playing item.
                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getUri(index), 0);
                        }
                        didReset = true;
                    }
                    else
                    if (audioCacheService != null) {
                        // Set the resume position for non-playing items directly.
                        audioCacheService.setProgress(playlist.getUri(index), 0);
                        didReset = true;
                    }

                    if (didReset) {
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
				break;
			case CONTEXT_MENU_DELETE_DOWNLOAD:
				if (playlist != null) {
					AudioItem selection = playlist.getItem(index);
					if (selection != null) {
						// A bound cache service deletes the item directly; otherwise a DELETE
						// intent carrying the item URI starts the service.
						if (audioCacheService != null) {
							audioCacheService.deleteItem(selection.getUri());
						}
						else {
							// Create the intent to start the service.
							String action = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE";
							Intent msg = new Intent(action, null, getApplicationContext(), AudioCacheService.class);
							msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selection.getUri());
							startService(msg);
						}
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views and controls are set up first, then bundle state is restored, then the playlist
		// source is chosen. This order matters because the playlist branch reads flags restored
		// from the bundle.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// Add the music controls at run-time.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			View inflated = stub.inflate();
			if (inflated != null) {
				TextView textView = (TextView)inflated.findViewById(R.id.track_title);
				if (textView != null) {
					// A parse failure is caught and leaves the title's default text color.
					try {
						int color = ColorParser.parseColor("#bebebe");
						textView.setTextColor(color);
					}
					catch (IllegalArgumentException ex) {
					}
				}
			}
			else {
				stub.setVisibility(View.GONE);
			}
		}

		// Buttons are cached in fields. updatePlayPauseButtons repeats this lookup in case they
		// are still null.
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

		ImageButton button;
		button = (ImageButton)findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (ImageButton)findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}

		View box = findViewById(R.id.indicator_shuffle_box);
		if (box != null) {
			box.setOnClickListener(this);
		}

		box = findViewById(R.id.indicator_repeat_box);
		if (box != null) {
			box.setOnClickListener(this);
		}

		if (themeIndex == -1) {
			themeIndex = ActivityHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			boolean useLogo = false;
			boolean homeActivityMode = sThemeHelper.shouldUseHomeAsUp(this, "list");
			ActivityHelper.setupActionBar(actionBar, useLogo, homeActivityMode);
			ActivityHelper.applyTheme(this, actionBar, themeIndex);
		}

		ListView listView = getListView();
		// Long-pressing a row now calls onCreateContextMenu.
		registerForContextMenu(listView);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158773_background_image);
		}

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			int argb = 0x7f333333;
			frosting.setBackgroundColor(argb);
		}

		// Set when the track info dialog was showing or being prepared.
		boolean infoRequested = false;
        if (savedInstanceState != null) {
        	showingInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        	lastHtml = savedInstanceState.getString("LastBad7Html");
        	pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
        	// A fetch in progress and a visible info dialog both count as an info request. Later
        	// this sets a zero max age for the playlist load.
        	infoRequested = (pendingItem != null) || showingInfo;

        	infoTitle = savedInstanceState.getString("TrackInfoTitle");
        	infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
        	infoArtist = savedInstanceState.getString("TrackInfoArtist");
        	infoYear = savedInstanceState.getString("TrackInfoYear");
        	infoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        	infoDescription = savedInstanceState.getString("TrackInfoDescription");

        	infoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

        	statusText = savedInstanceState.getString("StatusText");
        	if (statusText != null) {
            	// Restores the title text before the service has reported anything.
            	setTrackTitle(statusText);
            }

        	refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
        	needRefresh = savedInstanceState.getBoolean("NeedRefreshAction");
        	playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        firstLoad = (savedInstanceState == null);

		// If the manager is already loading or expanding, no new request is sent. Expandability is
		// recomputed only on a fresh start, and the refresh spinner is shown only while expanding.
		if (Audio158773_PlaylistManager.isLoadingOrExpanding(this)) {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio158773_track_types,
					R.array.Audio158773_track_files);
				needRefresh = playlistExpandable;
			}

			if (Audio158773_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		else {
			playlistExpandable = Playlist.isExpandable(this,
				R.array.Audio158773_track_types,
				R.array.Audio158773_track_files);
			if (playlistExpandable) {
				needRefresh = true;
				// The max age is 0 when track info is being restored and 86,400,000 ms otherwise,
				// which is 24 × 60 × 60 × 1000, one day.
				long maxAgeMillis = (showingInfo || infoRequested) ? 0L : 86400000L;
				loadPlaylist(maxAgeMillis);
			}
			else {
				// A non-expandable playlist is built straight from the resource arrays, with the
				// saved shuffle and repeat modes and this class as owner, and bound to the list at
				// once.
				PlaylistExpander expander = new PlaylistExpander(this);
				playlist = expander.setFolder("Audio158773/playlist_628928_643747_158773")
						.addTracks(this,
								R.array.Audio158773_track_files,
								R.array.Audio158773_track_titles,
								R.array.Audio158773_track_descriptions,
								R.array.Audio158773_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getShuffleMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				setupList(listView);
			}
		}

		// Volume keys will adjust the "media" volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		ActivityHelper2.init(this);

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
        	// rotation keeps its -1 default when there is no default display.
        	rotation = display.getRotation();
        }
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int index = info.position + listOffset;

		// Nothing is added when there is no playlist or the row maps to an invalid index, so no
		// menu appears.
		if (playlist == null || !playlist.isValidIndex(index)) {
			return;
		}

		AudioItem item = playlist.getItem(index);
		if (item != null) {
			menu.setHeaderTitle(item.getTitle());
			// Entries use info.position as the item id without listOffset, because
			// onContextItemSelected adds the offset itself.
			menu.add(CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
		}
		else {
			menu.setHeaderTitle(R.string.audio_context_menu_title);
		}

		// Cannot set a ringtone on devices without phone service.
		if (ringtoneEnabled && hasPhoneService()) {
			menu.add(CONTEXT_MENU_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
		}

		if (notificationEnabled) {
			menu.add(CONTEXT_MENU_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
		}

		if (alarmEnabled) {
			menu.add(CONTEXT_MENU_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
		}

		if (shareEnabled) {
            menu.add(CONTEXT_MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// The activity calls this once per id and keeps the dialog. onPrepareDialog runs before
		// every show, and that is where content is filled in and the fetch is started.
		switch (id) {
		case ABOUT_DLG:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		case TRACK_INFO_DLG:
			// Get a LayoutInflater.
			LayoutInflater inflater = LayoutInflater.from(this);

			// Inflate the layout from XML.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new PlayingFlagClickListener(this))
					.setOnCancelListener(new PlayingFlagCancelListener(this))
					.create();
			break;
		case WORKING_TRACK_INFO_DLG:
			// An indeterminate spinner shown while metadata is fetched. Cancelling it goes to
			// CancelTaskListener6.
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			progress.setOnCancelListener(new CancelTaskListener6(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater;

		inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareVisible) {
	    	// Locate MenuItem with ShareActionProvider.
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {

				// Get the ActionProvider.
				ShareActionProvider provider;
				provider = (ShareActionProvider)item.getActionProvider();
				if (provider != null) {

					// Set the share history file name.
					String historyFilename = "share_history.xml";
					provider.setShareHistoryFileName(historyFilename);

					// Set the share intent.
					Intent share = createShareIntent();
					provider.setShareIntent(share);
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item is kept only for a refreshable playlist. A spinner request that arrived
		// before the item existed is applied now.
		if (needRefresh) {
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshPending) {
				showRefreshProgress();
			}
		}
		else {
			refreshItem = null;
    		menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();

		// A running metadata task is cancelled with interruption allowed, and the service and
		// image references are dropped.
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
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
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		// The row position plus listOffset gives the playlist index. Negative results are ignored.
		int pos = position + listOffset;
		if (pos >= 0) {
			playTrack(pos);
		}

		super.onListItemClick(listView, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int id = item.getItemId();
		switch (id) {
			case R.id.refresh:
	    		// The list position is saved first so that setupList can scroll back when the
	    		// expanded playlist arrives.
	    		saveListPosition();
	    		expandPlaylist();
				result = true;
				break;
			case R.id.stop:
				if (audioService != null) {
					Intent msg = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(msg);
				}
				result = true;
				break;
			case R.id.share:
				Intent share = createShareIntent();
				startActivity(share);
				result = true;
				break;
			// The shuffle cases leave result false, so the item is also passed to
			// ActivityHelper.handleMenuItem and then the superclass.
			case R.id.shuffle_mode_on:
				setShuffleMode(PlayOrder.SHUFFLE, null);
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(PlayOrder.SEQUENTIAL, null);
				break;
			case R.id.repeat_mode_off:
				// Repeat entries apply only when a playlist exists. With none, the item falls
				// through to the helpers below.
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
					// Turns the playlist index back into a row by subtracting listOffset.
					getListView().setSelection(playlist.getCurrentIndex() - listOffset);
				}
				else {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
				result = true;
				break;
		}

		if (!result) {
			result = ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();

		// Saved on every pause so that setupList can scroll back after recreation or a playlist
		// reload.
		saveListPosition();

		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == TRACK_INFO_DLG) {
			// The info dialog is filled only while showingInfo is set. Artist, album, year,
			// shoutcast and description each show heading, divider and text when the value is
			// non-empty, and hide all three otherwise.
			if (showingInfo && trackInfoView != null) {
				TextView textView;

		    	textView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					// A null or empty title shows the track_has_no_title text instead.
					if (infoTitle != null && infoTitle.length() > 0) {
						textView.setText(infoTitle);
					}
					else {
						String msg = getString(R.string.track_has_no_title);
						textView.setText(msg);
					}
				}

				View headingView = trackInfoView.findViewById(R.id.artist_heading);
				View lineView = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (infoArtist != null && infoArtist.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(infoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				headingView = trackInfoView.findViewById(R.id.album_heading);
				lineView = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (infoAlbum != null && infoAlbum.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(infoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				headingView = trackInfoView.findViewById(R.id.year_heading);
				lineView = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (infoYear != null && infoYear.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(infoYear);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (infoShoutcast != null && infoShoutcast.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(infoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				headingView = trackInfoView.findViewById(R.id.description_heading);
				lineView = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (infoDescription != null && infoDescription.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(infoDescription);
						textView.setVisibility(View.VISIBLE);

						// The scroll restore is posted to the scroll view, so it runs after this
						// prepare call instead of inside it.
						ScrollView scroll = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scroll != null) {
							scroll.post(new ScrollToPositionRunnable12(this, scroll));
						}
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		}
		else
		if (id == WORKING_TRACK_INFO_DLG) {
			// Live items fetch only when the URI differs from lastHtml. The same URI, or a null
			// one, gets empty metadata right away. Non-live items read metadata from an asset or
			// from the stream URI.
			AudioItem item = pendingItem;
			if (item != null) {
				if (item.getType().isLive()) {
					String html = item.getUri();
					if (isNewHtml(html)) {
						pendingItem = item;
						TrackListenerB listener = new TrackListenerB(this, item);
						MetadataFetchTask task = new MetadataFetchTask(listener);
						// The task is stored so that onDestroy can cancel it.
						pendingTask = task;
						task.execute(new String[] {item.getUri()});
					}
					else {
						dispatchTrackInfo(item, StreamMetadata.empty());
					}
				}
				else {
					pendingItem = item;
					TrackInfoLoadedListenerA listener = new TrackInfoLoadedListenerA(this, item);

					if (item.isAsset()) {
						MetadataLoadTask task = new MetadataLoadTask(listener);
						pendingTask = task;
						try {
							String filename = item.getUri();
							// The asset path joins folder and file name: folder "F" and file
							// "t.mp3" give "F/t.mp3". A null or empty folder leaves the file name
							// alone, and with no playlist the fixed folder is used.
							String folder = playlist != null ? playlist.getFolder() : "Audio158773/playlist_628928_643747_158773";
							String path = (folder != null && !"".equals(folder)) ? folder + "/" + filename
																			   : filename;
							AssetFileDescriptor afd = getAssets().openFd(path);
							task.execute(new AssetFileDescriptor[] {afd});
						} catch (IOException e) {
							// If the asset cannot be opened, pending state is cleared and
							// FallbackPlaybackRunnable is posted for the item instead.
							e.printStackTrace();
							pendingTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(new FallbackPlaybackRunnable(this, item));
							}
						}
					}
					else {
						StreamMetadataTask task = new StreamMetadataTask(listener);
						pendingTask = task;
						task.execute(new String[] {item.getUri()});
					}
				}
			}
			else if (handler != null) {
				// With no pending item, TrackInfoErrorRunnable10 is posted.
				handler.post(new TrackInfoErrorRunnable10(this));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item;
		SubMenu submenu;

		// Each time the menu is shown, the submenu entries matching the saved modes are checked.
		// An unknown repeat mode checks the off entry.
		item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			submenu = item.getSubMenu();
			if (submenu != null) {
				int id;
				if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
					id = R.id.shuffle_mode_off;
				}
				else {
					id = R.id.shuffle_mode_on;
				}

				item = submenu.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			submenu = item.getSubMenu();
			if (submenu != null) {
				int id;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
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

	@Override
	protected void onRestart() {
		super.onRestart();

		// Runs only for a playlist from the manager. An EXPANDED status asks for a new expansion,
		// a SAVED one reloads with a one-day max age, and other statuses do nothing.
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = Audio158773_PlaylistManager.getStatus(this);

			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				// Get a fresh playlist if it is at least a day old.
				long maxAgeMillis = 86400000L;
  				loadPlaylist(maxAgeMillis);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Kept until onResume, which applies it to the list.
		listState = inState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (listState != null){
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Flags a configuration-change recreation; onPause clears it again.
		retainingConfig = true;
		Object result = super.onRetainNonConfigurationInstance();
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The keys written here are read back by onCreate and onRestoreInstanceState.
		listState = getListView().onSaveInstanceState();
	    outState.putParcelable("listState", listState);

		if (pendingItem != null) {
          	outState.putParcelable("GettingTrackInfo", pendingItem);
        }

		outState.putString("LastBad7Html", lastHtml);
    	outState.putBoolean("ShowingTrackInfo", showingInfo);
        // The scroll position is written only while the info dialog shows; otherwise onCreate
        // reads the default 0.
        if (showingInfo && trackInfoView != null) {
            View scroll = trackInfoView.findViewById(R.id.scrollview);
            if (scroll != null) {
	            infoScrollY = scroll.getScrollY();
	            outState.putInt("TrackInfoScrollY", infoScrollY);
            }
        }

        outState.putString("TrackInfoTitle", infoTitle);
        outState.putString("TrackInfoAlbum", infoAlbum);
        outState.putString("TrackInfoArtist", infoArtist);
        outState.putString("TrackInfoYear", infoYear);
        outState.putString("TrackInfoShoutcast", infoShoutcast);
        outState.putString("TrackInfoDescription", infoDescription);

    	// refreshPending is saved so a spinner request still open when the activity went away is
    	// shown once the menu is rebuilt.
    	outState.putBoolean("StartProgressWhenActionReady", refreshPending);
    	outState.putBoolean("NeedRefreshAction", needRefresh);
    	outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

    	outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);

		ActivityHelper.updateActionBar(getSupportActionBar(), themeIndex);
		playerType = PodcastPreferences.getPlayerType(this);

		// bindRequested blocks a second request while the first is outstanding. BIND_AUTO_CREATE
		// creates the service if it is not running.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;

			// Bind (and create and start if necessary) the audio service.
			Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		if (!active) {
			Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(cacheIntent, audioCacheServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered only when none exists. onStop unregisters and nulls all
		// three, so every start registers them afresh.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistReceiver = new PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}

		// Binding completes asynchronously, so audioService may still be null here, and the seek
		// bar then stays disabled until a later update.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The playlist is saved through the manager unless the manager is already saving or
		// expanding.
		if (playlistExpandable && !Audio158773_PlaylistManager.isSavingOrExpanding(this)) {
    		savePlaylist();
		}

		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}

		// Unbinding also resets bindRequested so the next onStart binds again.
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (active) {
			unbindService(audioCacheServiceConnection);
			active = false;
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

		// titleView is cleared so the next updateSeekBar reloads the title, which it sets only
		// while titleView is null. hideRefreshProgress also drops any pending spinner request.
		titleView = null;
		seekBar = null;
		hideRefreshProgress();

		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

    // Returns a share message describing the given item.
	private String describeItem(AudioItem playlistItem) {
    	// Builds "title (album, year, artist)" from whichever parts are present: title "Song" with
    	// album "A" and artist "B" but no year gives "Song (A, B)". The URI follows after a space
    	// when the item asks for it. Without a title the URI alone is used, or an empty string,
    	// and the result is always wrapped in the listening_to text.
    	String msg;
    	if (playlistItem != null) {
    		msg = playlistItem.getTitle();
    		if (msg != null && msg.length() > 0) {
    			String album = playlistItem.getAlbum();
    			String year = playlistItem.getYear();
    			String artist = playlistItem.getArtist();
    			boolean hasAlbum = (album != null && album.length() > 0);
    			boolean hasYear = (year != null && year.length() > 0);
    			boolean hasArtist = (artist != null && artist.length() > 0);
    			if (hasAlbum || hasYear || hasArtist) {
    			   	String details = msg + " (";
    				if (hasAlbum) {
    					details += album;
    					if (hasYear) {
    						details += ", " + year;
    					}

    					if (hasArtist) {
    						details += ", " + artist;
    					}
    				}
    				else if (hasYear) {
    					details += year;
    					if (hasArtist) {
    						details += ", " + artist;
    					}
    				}
    				else
    				if (hasArtist) {
    					details += artist;
    				}
    				msg = details + ")";
    			}

    			if (playlistItem.shouldShowUri()) {
    				if (msg.length() > 0) {
    					msg += " ";
    				}
    				msg += playlistItem.getUri();
    			}
    		}
    		else {
    			String uri = playlistItem.getUri();
    			if (uri != null && uri.length() > 0) {
    				msg = playlistItem.getUri();
    			}
    			else {
    				msg = "";
    			}
    		}
    	}
    	else {
    		msg = "";
    	}

    	String s = getString(R.string.listening_to, msg);
    	return s;
    }

    // Asks the service to use the track at the given index as a ringtone,
    // notification sound or alarm sound.
    private void setAsRingtone(int index, int type) {
    	AudioItem item;
    	String msg;

    	// Checks run in order, and each failure shows a toast and stops: storage must be mounted,
    	// a playlist and a valid item must exist, the item must not be live, and a ringtone needs
    	// phone service. SetRingtoneService then gets the item, folder and type, and onStart
    	// registers for its RINGTONE_SET and ERROR broadcasts.
    	String extState = Environment.getExternalStorageState();
    	if (!"mounted".equals(extState)) {
			String typeDesc = getRingtoneTypeName(type);
			msg = getString(R.string.unable_to_set_no_external_storage, typeDesc);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			return;
		}

    	if (playlist != null) {
        	item = null;
        	if (playlist.isValidIndex(index)) {
    			item = playlist.getItem(index);
        	}

        	if (item != null) {
				if (item.getType().isLive()) {
					String typeDesc = getRingtoneTypeName(type);
					msg = getString(R.string.unable_to_set_live_stream, typeDesc);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					return;
				}

				if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
					msg = getString(R.string.unable_to_set_ringtone_on_wifi);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					return;
				}

				Intent intent = new Intent(this, SetRingtoneService.class);
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
				startService(intent);
			}
			else {
				msg = getString(R.string.error_could_not_get_selected_item);
        		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
		}
		else {
			msg = getString(R.string.error_no_playlist);
       		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

	private void loadPlaylist(long maxAgeMillis) {
		// Create the intent to start the service.
		String action = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.action.LOAD";
		Intent msg = new Intent(action, null, this, Audio158773_PlaylistManager.class);
		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158773_playlist.json");
		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(msg);
	}

	// Binds the playlist to the list and restores the list position.
	void setupList(ListView listView) {
		if (listView == null) {
			return;
		}

		// The adapter is created on the first call only; later calls just swap in the current
		// playlist.
		ListAdapter adapter = getListAdapter();
    	if (adapter == null) {
			adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158773);
    		setListAdapter(adapter);
    	}
	    else {
            PlaylistAdapter playlistAdapter = (PlaylistAdapter)adapter;
	        if (playlistAdapter != null) {
	        	playlistAdapter.setPlaylist(playlist);
	        }
		}

		// Restore the playlist's position
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		if (preferences != null) {
		    int listIndex = preferences.getInt("listIndex", 0);
		    int listTop = preferences.getInt("listTop", 0);
			ListView listView1 = getListView();
			listView1.setSelectionFromTop(listIndex, listTop);
		}

		// Auto-play happens at most once. By operator precedence the test reads: always-auto-play,
		// or auto-play-new-playlist while the service plays a different list; either way track 0
		// starts. If the service is not bound yet, firstLoad stays true for the next call.
		if (firstLoad && playlist != null && audioService != null) {
			boolean playingMatchingList = playlist.isSamePlaylist(audioService.getPlaylist());
			if (audioService.shouldAlwaysAutoPlay() ||
				audioService.shouldAutoPlayNewPlaylist() && !playingMatchingList) {
				playTrack(0);
			}
			firstLoad = false;
		}
		updateCacheStates();
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		if (infoTask != null) {
			infoTask.cancel(true);
		}
		infoTask = new CacheRefreshTask7();
		infoTask.activity = this;
		infoTask.execute();
	}

	void dispatchTrackInfo(AudioItem item, StreamMetadata data) {
		// Pending state is cleared first, so no task counts as running, and then
		// PrepareTrackRunnable is posted to the UI thread.
		pendingTask = null;
		pendingItem = null;
		if (handler != null) {
			handler.post(new PrepareTrackRunnable(this, item, data));
		}
	}

	// Fills in the fields shown by the track info dialog.
	void setTrackInfo(AudioItem item, StreamMetadata data) {
		// StreamMetadata.empty() is compared by reference. With metadata, a non-empty song title
		// goes under the track title after two line separators. The shoutcast text has five lines:
		// online for a non-zero status and offline for 0, then listener counts, peak, maximum and
		// bitrate.
		if (data != null && data != StreamMetadata.empty()) {
			String newline = System.getProperty("line.separator");
			if (data.getSongTitle().length() > 0) {
				infoTitle = item.getTitle() + newline + newline + data.getSongTitle();
			}
			else {
				infoTitle = item.getTitle();
			}

			infoShoutcast = new StringBuilder()
					.append(data.getStatus() != 0 ? getString(R.string.metadata_status_online)
												  : getString(R.string.metadata_status_offline))
					.append(newline)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(data.getCurrentListeners()), Integer.valueOf(data.getUniqueListeners())))
					.append(newline)
					.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(data.getPeakListeners())))
					.append(newline)
					.append(getString(R.string.metadata_max_listeners, Integer.valueOf(data.getMaxListeners())))
					.append(newline)
					.append(getString(R.string.metadata_bitrate, Integer.valueOf(data.getBitrate())))
					.toString();
		}
		else {
			infoTitle = item.getTitle();
			infoShoutcast = "";
		}

		// Artist, album and year are always emptied, so onPrepareDialog hides those sections.
		infoArtist = "";
		infoAlbum = "";
		infoYear = "";
		infoDescription = item.getDescription();
	}

	private String getRingtoneTypeName(int type) {
    	int resId = 0;
    	// Maps the three RingtoneManager types to display names. Any other value throws
    	// IllegalArgumentException; the calls in this class pass only those three.
    	switch (type) {
    		case RingtoneManager.TYPE_RINGTONE:
    			resId = R.string.ringtone;
    			break;
    		case RingtoneManager.TYPE_NOTIFICATION:
    			resId = R.string.notification_sound;
    			break;
    		case RingtoneManager.TYPE_ALARM:
    			resId = R.string.alarm_sound;
    			break;
    		default:
    			throw new IllegalArgumentException("Invalid type: " + type);
    	}

    	String result = getString(resId);
    	return result;
    }

    void updateShuffleIndicator(PlayOrder order) {
		ImageView view = (ImageView)findViewById(R.id.indicator_shuffle);
		if (view != null) {
			// Only SHUFFLE shows the on icon. SEQUENTIAL and any other order show the off icon.
			switch (order) {
				case SEQUENTIAL:
					view.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					view.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					view.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

    private void setShuffleMode(PlayOrder order, String message) {
        AudioService service;
        Playlist audioPlaylist;
        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        // The local playlist is updated first, then the service's playlist, the indicator, the
        // stored preference and the toast. The local list is reshuffled on every SHUFFLE choice.
        if (playlist != null) {
        	playlist.setPlayOrder(order);

        	if (order == PlayOrder.SHUFFLE) {
            	playlist.shuffle();
        	}
        }

        service = audioService;
        if (service != null) {
            audioPlaylist = service.getPlaylist();
        }
        else {
            audioPlaylist = null;
        }

        if (audioPlaylist != null) {
        	audioPlaylist.setPlayOrder(order);

            if (order == PlayOrder.SHUFFLE) {
                // Only shuffle the service's playlist if it isn't a version of the local playlist.
                boolean isCustomPlaylist = (playlist != null)
                								? !audioPlaylist.hasSameOrder(playlist)
                						    	: true;
                // With no local playlist to compare against, the service's playlist is shuffled.
                if (isCustomPlaylist) {
                	audioPlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(order);

        // Stored as the enum name under PLAYLIST_MODE, which getShuffleMode parses back with
        // valueOf. commit writes synchronously.
        preferences = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", order.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
        	showToast(message);
        }
    }

	void updateRepeatIndicator(RepeatMode mode) {
		ImageView view = (ImageView)findViewById(R.id.indicator_repeat);
		if (view != null) {
			switch (mode) {
				case OFF:
					view.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					view.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					view.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_repeat_all));
					break;
				default:
					view.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

    private void setRepeatMode(RepeatMode mode, String message) {
        AudioService service;
        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        service = audioService;
        if (service != null) {
        	// The repeat mode is set on the service directly, then on the local playlist, then
        	// stored under REPEAT_MODE for getRepeatMode.
        	service.setRepeatMode(mode);
        }

    	if (playlist != null) {
    		playlist.setRepeatMode(mode);
    	}

    	updateRepeatIndicator(mode);

        preferences = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
        	showToast(message);
        }
    }

	private void updatePlayPauseButtons(boolean playing) {
		// Don't show the pause button if this activity's playlist isn't playing.
		playing = playing && isPlayingPlaylist();

		// When both buttons exist, exactly one of them is visible. Pause shows only if the service
		// reports playing and it plays this screen's playlist.
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}

		if (playButton != null) {
			if (playing) {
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
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

    boolean isNewHtml(String html) {
		boolean result;
		// A null URI never counts as new. With lastHtml "x", URI "x" gives false and URI "y" gives
		// true.
		if (html == null) {
			result = false;
		}
		else {
			result = !html.equals(lastHtml);
		}

		return result;
	}

	// Whether the given URI has a file in the audio cache.
	boolean isCached(String uri) {
		// True only when the cache service is bound, the URI is non-empty, and a file exists at
		// the cache's local path for that URI.
		return audioCacheService != null && uri != null && uri.length() > 0
			   && new File(audioCacheService.getLocalPath(uri)).exists();
	}

	// Tell the service to play the track at the given index into the playlist.
	private void playTrack(int index) {
		// The local current index is set first, even when the item lookup or the service check
		// then returns early. The item is read from the adapter at the same index.
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}

		AudioItem item = (AudioItem)getListAdapter().getItem(index);
		if (item == null || audioService == null) {
			return;
		}

		audioService.setPlaylist(playlist);
        audioService.clearPending();
        audioService.setPendingPlay(false);

    	// Create the intent to start the service.
	    Intent msg = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	    msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
		startService(msg);

    	titleView = null;
    	if (!serviceBound) {
    		bindRequested = true;
    		bindService(msg, serviceConnection, Context.BIND_AUTO_CREATE);
    	}
    	else {
    		updateSeekBar();
    	}
	}

	private void applyPlaylist(Playlist newPlaylist) {
		// Hands a newly loaded playlist to the service while keeping its place in it. Nothing
		// happens without a service or without a playlist.
		if (audioService == null) {
			return;
		}

		if (newPlaylist == null) {
			return;
		}

		Playlist audioPlaylist = audioService.getPlaylist();
		if (audioPlaylist != null) {
			Playlist.checkState();

			// When the service holds a different object than this screen's playlist, the new one
			// is applied only if it is the same playlist. The index comes from the service's
			// playlist if its item there matches the service's current item. Otherwise the current
			// item is looked up in the new playlist, first with indexOf and then by URI, and only
			// a valid index is set.
			if (!audioPlaylist.isSameInstance(playlist)) {
				if (!audioPlaylist.isSamePlaylist(newPlaylist)) {
					return;
				}

				int index = audioPlaylist.getCurrentIndex();
				if (index == -1 || !AudioItem.isSame(audioPlaylist.getItem(index), audioService.getCurrentItem())) {
					AudioItem currentItem = audioService.getCurrentItem();
					if (currentItem != null) {
						// Find the current item in the new playlist.
						index = newPlaylist.indexOf(currentItem);

						if (index == -1) {
							// Look the current item up by its URI.
							index = newPlaylist.indexOfUri(currentItem.getUri());
						}
					}
					else {
						index = -1;
					}
				}

				if (newPlaylist.isValidIndex(index)) {
					newPlaylist.setCurrentIndex(index);
				}
			}

			// Copies the service's playback state onto the new playlist.
			newPlaylist.setPlaybackState(audioService.getPlaybackState());
		}

		// When the service had no playlist, it gets the new one here directly.
		audioService.setPlaylist(newPlaylist);
		audioService.clearPending();
	}

	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// A single Toast is created once and reused, with its text replaced on each call.
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	RepeatMode getRepeatMode() {
		SharedPreferences preferences;

		RepeatMode savedRepeat = null;
		preferences = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
			// The stored name, or OFF's name when nothing is stored, is parsed with valueOf, which
			// throws on an unknown name. So the fallbacks below run only if getSharedPreferences
			// returns null.
			String name = preferences.getString("REPEAT_MODE", RepeatMode.OFF.name());
			savedRepeat = RepeatMode.valueOf(name);
		}

		// Fall back to the playlist's or the service's mode.
		if (savedRepeat == null) {
			if (playlist != null) {
				savedRepeat = playlist.getRepeatMode();
			}
			else if (audioService != null) {
				savedRepeat = audioService.getRepeatMode();
			}
			else {
				savedRepeat = RepeatMode.OFF;
			}
		}

		return savedRepeat;
	}

	PlayOrder getShuffleMode() {
		PlayOrder savedOrder = null;
		SharedPreferences preferences;

		preferences = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            // Same scheme as getRepeatMode: the stored name, or SEQUENTIAL's name, is parsed, and
            // the fallbacks run only without a preferences object.
            String name = preferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
			savedOrder = PlayOrder.valueOf(name);
		}

		// Fall back to the playlist's or the service's order.
		if (savedOrder == null) {
			if (playlist != null) {
				savedOrder = playlist.getPlayOrder();
			}
			else if (audioService != null) {
				savedOrder = audioService.getPlayOrder();
			}
			else {
				savedOrder = PlayOrder.SEQUENTIAL;
			}
		}

		return savedOrder;
	}

	boolean isPlayingPlaylist() {
		// Use the service's playing state so that the controls are updated immediately.
    	return (audioService != null && playlist != null) &&
    		   playlist.isSamePlaylist(audioService.getPlaylist());
	}

	private boolean hasPhoneService() {
		// A missing TelephonyManager counts as having phone service; only PHONE_TYPE_NONE means
		// none.
		TelephonyManager telephony = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
    	boolean result = telephony == null ||
    					 telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    	return result;
	}

	private Intent createShareIntent() {
		// Share the currently-playing text.
		String title;
		String s = "";
		// The service's now-playing text comes first, unless it equals the no_track text, with the
		// URI appended if the item asks for it. Without a current service track, the local current
		// item is described. If both give nothing, the app name is used.
		if (audioService != null && audioService.hasCurrentTrack()) {
			title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				s = getString(R.string.listening_to, title);
			}

			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (item.shouldShowUri()) {
					if (s.length() > 0) {
						s += " ";
					}

					s += item.getUri();
				}
			}
		}
		else if (playlist != null) {
			int index = playlist.getCurrentIndex();
			if (index != -1) {
				AudioItem playlistItem = playlist.getCurrentItem();
				s = describeItem(playlistItem);
			}
		}

		// Provide a default message in case it is too early
		if (s.length() == 0) {
			title = ActivityHelper.getAppName(this, themeIndex);
			s = getString(R.string.listening_to, title);
		}

		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, s);
		return share;
	}

	private void showRefreshProgress() {
		// Before the options menu exists, the request is kept in refreshPending, and
		// onCreateOptionsMenu shows the spinner once the item is found.
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		}
		else {
			refreshPending = true;
		}
	}

	final void hideRefreshProgress() {
		// Removing the action view restores the plain refresh icon, and clearing refreshPending
		// stops a later menu build from showing the spinner.
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		refreshPending = false;
	}

	final void updateSeekBar() {
		// The seek bar is looked up again on every call and stays disabled unless the service
		// plays this playlist. Its maximum is the track duration, and a position or duration of -1
		// shows "0:00".
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService == null ||
				!isPlayingPlaylist()) {
				seekBar.setEnabled(false);
			}
			else {
				seekBar.setEnabled(true);

				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					if (titleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int progress = audioService.getPosition();
					if (progress != -1) {
						seekBar.setProgress(progress);
						String time = TimeFormatter.format(progress);
						setTimeCurrent(time);
					}
					else {
						seekBar.setProgress(0);
						setTimeCurrent("0:00");
					}

					int duration = audioService.getDuration();
					if (duration != -1) {
						String time = TimeFormatter.format(duration);
						setTimeTotal(time);
					}
					else {
						setTimeTotal("0:00");
					}

					if (audioService.isPlaying()) {
						// Any queued update is removed first, so repeated calls leave one update
						// pending one second away.
						seekBar.removeCallbacks(progressUpdater);
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				}
				else {
					seekBar.setProgress(0);
				}

				// A new SeekProgressListener is attached on every enabled update.
				SeekProgressListener seekListener = new SeekProgressListener(this);
				seekBar.setOnSeekBarChangeListener(seekListener);

				updatePlayPauseButtons(audioService.isPlaying());
			}
		}
    }

    private void setTimeTotal(String time) {
    	// The time labels are looked up once and cached in fields.
    	if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
 	}

    final void setTimeCurrent(String time) {
    	if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
 	}

	final void expandPlaylist() {
    	// Create the intent to start the service.
    	String action = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.action.EXPAND";
    	Intent msg = new Intent(action, null, getApplicationContext(), Audio158773_PlaylistManager.class);

    	String dirPath = "Audio158773/playlist_628928_643747_158773";

    	String name = getClass().getName();
    	// The playlist is built without tracks, and the track resource ids go to the manager
    	// instead. It becomes the manager's current playlist before the EXPAND action starts with
    	// SAVE_AFTER_EXPANDING. PlaylistManagerReceiver handles the PLAYLIST_EXPANDED and ERROR
    	// broadcasts. If the build returns null, a toast is shown and the list is rebound to the
    	// current playlist.
    	Playlist expandedPlaylist = new PlaylistExpander(this)
    									.setFolder(dirPath)
    									.setLoadMode(PlaylistLoadMode.AUTOMATIC)
    									.setPlayOrder(getShuffleMode())
    									.setRepeatMode(getRepeatMode())
    									.setOwner(name)
    									.build();
    	if (expandedPlaylist != null) {
    		Audio158773_PlaylistManager.setCurrentPlaylist(expandedPlaylist);

    		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158773_track_files);
    		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158773_track_titles);
    		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158773_track_descriptions);
    		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158773_track_types);

    		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158773_playlist.json");
    		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
    		startService(msg);
    		showRefreshProgress();
    	}
    	else {
    		Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
    		setupList(getListView());
    	}
    }

    final void setTrackTitle(String trackTitle) {
    	// statusText is updated first, so the text survives in the bundle even when no title view
    	// exists.
    	statusText = trackTitle;

    	if (titleView == null) {
			titleView = (TextView)findViewById(R.id.track_title);
		}

		if (titleView != null) {
			titleView.setText(trackTitle);
		}
	}

	private void saveListPosition() {
    	// Save the list position.
    	ListView listView = getListView();

		// Stores the first visible row and its top pixel offset: row 7 scrolled 20 px above the
		// top saves 7 and -20, which setSelectionFromTop in setupList reproduces. With no child
		// views the offset is 0. The playback state and current index are stored too.
		int listIndex = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(0);
	    int listTop = (view == null) ? 0
	    							 : view.getTop();

	    SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
    }

	final void savePlaylist() {
		String action = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.action.SAVE";
    	Intent msg = new Intent(action, null, this, Audio158773_PlaylistManager.class);
		msg.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158773_playlist.json");
		// The playlist is published through the manager's static setter before the SAVE action
		// starts.
		Audio158773_PlaylistManager.setCurrentPlaylist(playlist);
		startService(msg);
    }

    /**
     * Handles the playlist manager's broadcasts on the main thread: it adopts a loaded or expanded
     * playlist, asks for an expansion when loading failed, and hides the refresh spinner after an
     * expansion or an expansion error.
     */
    public static class PlaylistManagerReceiver extends BroadcastReceiver {
    	final Audio158773 activity;

    	public PlaylistManagerReceiver(Audio158773 activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
    			// Worked out before activity.playlist is replaced: true when the service is bound
    			// and has no playlist or plays the one currently shown.
    			boolean activeList = (activity.audioService != null) && (activity.audioService.getPlaylist() == null ||
    						 		  activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

    			RepeatMode savedRepeat = activity.getRepeatMode();
    			PlayOrder savedOrder = activity.getShuffleMode();

    			Playlist savedPlaylist = Audio158773_PlaylistManager.getCurrentPlaylist();
    			if (savedPlaylist != null) {
    				// The manager's playlist replaces the shown one and gets the saved modes
    				// before it is bound to the list and offered to the service.
    				activity.playlist = savedPlaylist;

    				activity.playlist.setRepeatMode(savedRepeat);
        			activity.playlist.setPlayOrder(savedOrder);
    				activity.applyPlaylist(activity.playlist);
    				activity.setupList(activity.getListView());

        			activity.updateShuffleIndicator(activity.getShuffleMode());
        			activity.updateRepeatIndicator(activity.getRepeatMode());

    				activity.savePlaylist();

    				if (activeList) {
    					activity.audioService.setPlaylist(activity.playlist);
    					activity.audioService.clearPending();
    				}

    				activity.updateSeekBar();

    				// A service paused on this playlist starts the loading indicator blinking, as
    				// the Paused state broadcast does.
    				if (activity.audioService != null && activity.isPlayingPlaylist()
    						&& activity.audioService.getPlaybackState() == PlaybackState.Paused) {
    					if (activity.loadingIndicator != null) {
    						activity.loadingIndicator.startBlinking();
    					}
    				}
    			}
    		}
    		else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
    			// No saved playlist could be loaded, so an expansion is requested instead.
    			activity.expandPlaylist();
    		}
    		else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
    			// Same adoption as for PLAYLIST_LOADED, but without saving or updating the seek
    			// bar. The spinner is hidden even when the manager has no playlist.
    			boolean activeList = (activity.audioService != null) && (activity.audioService.getPlaylist() == null ||
    						 		  activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

    			RepeatMode savedRepeat = activity.getRepeatMode();
    			PlayOrder savedOrder = activity.getShuffleMode();

    			Playlist savedPlaylist = Audio158773_PlaylistManager.getCurrentPlaylist();
    			if (savedPlaylist != null) {
    				activity.playlist = savedPlaylist;

    				activity.playlist.setRepeatMode(savedRepeat);
        			activity.playlist.setPlayOrder(savedOrder);
    				activity.applyPlaylist(activity.playlist);
    				activity.setupList(activity.getListView());

        			activity.updateShuffleIndicator(activity.getShuffleMode());
        			activity.updateRepeatIndicator(activity.getRepeatMode());

    				if (activeList) {
    					activity.audioService.setPlaylist(activity.playlist);
    					activity.audioService.clearPending();
    				}
    			}

    			activity.hideRefreshProgress();
    		}
    		else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.ERROR".equals(action)) {
       			String statusName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
        		if (statusName != null) {
        			// The status name is parsed with valueOf. Only ERROR_EXPANDING changes
        			// anything: it hides the spinner.
        			PlaylistStatus status = PlaylistStatus.valueOf(statusName);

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
		final Audio158773 activity;

		public SetRingtoneReceiver(Audio158773 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
			}
			else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {
			}
		}
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Audio158773 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
		}
    }

    /**
     * Updates the title, seek bar, time labels, play and pause buttons and list rows from the
     * audio service's broadcasts.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
    	final Audio158773 activity;

		public AudioServiceReceiver(Audio158773 activity) {
			this.activity = activity;
		}

    	@Override
		public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();

    		// Broadcasts are ignored unless the service's playlist is the one shown here.
    		if (!activity.isPlayingPlaylist()) {
    			return;
    		}

			if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
				intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
  				PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
					// Preparing shows the service's title and the pause button, and resets
					// position and time to zero.
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}

						activity.updatePlayPauseButtons(true);

						if (activity.loadingIndicator != null &&
							activity.currentTimeView != null) {
							activity.loadingIndicator.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}

						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}

						activity.setTimeCurrent("0:00");
						break;
					// Stopped resets position and time and shows play. The title is cleared unless
					// it already shows the no_track text.
					case Stopped:
						if (activity.seekBar == null) {
							activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
						}

						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}

						activity.setTimeCurrent("0:00");
						activity.updatePlayPauseButtons(false);

						if (activity.loadingIndicator != null &&
							activity.currentTimeView != null) {
							activity.loadingIndicator.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}

						if (activity.statusText != null &&
							!activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						break;
					// Playing lets updateSeekBar set the maximum and times and schedule progress
					// updates.
					case Playing:
						activity.updateSeekBar();

						activity.updatePlayPauseButtons(true);

						if (activity.loadingIndicator != null &&
							activity.currentTimeView != null) {
							activity.loadingIndicator.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						break;
					case Paused:
						activity.updatePlayPauseButtons(false);
						if (activity.loadingIndicator != null) {
							activity.loadingIndicator.startBlinking();
						}
						break;
					default:
						break;
				}

				// Rows redraw after every state change.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
    		} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
    				// A missing extra gives position 0.
    				int seekPosition = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
   					activity.seekBar.setProgress(seekPosition);
    				String timeText = TimeFormatter.format(seekPosition);
    				activity.setTimeCurrent(timeText);
    			}
    		} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
    			String text = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");

    			// Empty text becomes the no_track text. While stopped, any other incoming text
    			// blanks the title, unless the title already reads no_track.
    			if (text == null || text.length() == 0) {
    				text = activity.getString(R.string.no_track);
	            }
				else if (activity.audioService != null &&
						 activity.audioService.getPlaybackState() == PlaybackState.Stopped &&
						 activity.statusText != null &&
						 !activity.statusText.equals(activity.getString(R.string.no_track))) {
					text = "";
				}

				activity.setTrackTitle(text);
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
				String msg = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
				// The error message replaces the title; a missing message leaves the title as it
				// is.
				if (msg != null) {
					activity.setTrackTitle(msg);
				}
			}
		}
    }
}
