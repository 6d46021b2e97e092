/*
 * Shows a fixed set of tracks as a list and controls playback by sending start-service intents
 * that carry the AudioService's own action strings. onStart binds to AudioService and
 * AudioCacheService and registers three broadcast receivers, and onStop undoes both. The receivers
 * turn service state, position and title broadcasts into seek bar, button and title updates, and
 * turn playlist manager results into a new list. When the playlist is expandable, it is loaded,
 * expanded and saved through Audio158872_PlaylistManager, whose static current playlist is the
 * hand-off slot between this activity and that service. Shuffle and repeat choices are stored in a
 * shared preferences file and reapplied to each playlist the receiver installs.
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
 * Many fields are package-private so the nested static receivers, which hold only a reference to
 * this activity, can read and change its views, service handles and playlist directly.
 */
public class Audio158872 extends SherlockListActivity implements View.OnClickListener {

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Audio158872 activity;
		
		@Override
		public void onReceive(Context context, Intent intent) {
		}
		
	}
	
	/**
	 * Maps AudioService broadcasts onto the activity's controls. It is created and registered in
	 * onStart and unregistered and dropped in onStop, so it only acts while the activity is
	 * started.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		final Audio158872 activity;
		
		public AudioServiceReceiver(Audio158872 activity) {
			super();
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every broadcast is ignored unless the service holds the same playlist as this
			// activity, so playback started from another playlist doesn't move this screen's seek
			// bar, buttons or title.
			if (activity.isPlaylistPlaying()) {
				if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
					String state = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
					intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					// The STATE extra must name a PlaybackState constant; Enum.valueOf throws for
					// any other name and for a missing (null) extra.
					PlaybackState playbackState = PlaybackState.valueOf(state);
					switch (playbackState) {
					case Playing:
						activity.updateSeekBar();
						activity.updatePlayPauseButtons(true);
						// Leaving the paused state stops the blinking and makes the current-time
						// text visible again, because blinking toggles that view's visibility.
						if (activity.loadingIndicator != null && activity.currentTimeView != null) {
							activity.loadingIndicator.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						break;
					// A new track is being prepared, so the title is taken from the service and
					// the seek bar and elapsed time are reset to zero before any position
					// broadcast arrives.
					case Preparing:
						if (activity.audioService != null) {
							activity.setTitle(activity.audioService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						if (activity.loadingIndicator != null && activity.currentTimeView != null) {
							activity.loadingIndicator.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						break;
					case Paused:
						activity.updatePlayPauseButtons(false);
						if (activity.loadingIndicator != null) {
							activity.loadingIndicator.startBlinking();
						}
						break;
					case Stopped:
						// onStop clears the seekBar field, so a stop broadcast that comes before
						// updateSeekBar has run again looks the view up here.
						if (activity.seekBar == null) {
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						activity.updatePlayPauseButtons(false);
						if (activity.loadingIndicator != null && activity.currentTimeView != null) {
							activity.loadingIndicator.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						// The title is blanked on stop, except when the status text already holds
						// the no-track string, which is left showing.
						if (activity.statusText != null && ! activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTitle("");
						}
						break;
					default:
						break;
					}
					
					// Rows are redrawn after any state change so the list adapter can show the new
					// playback state of the current row.
					BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
					if (activity.seekBar != null) {
						// The same millisecond position drives both the bar and the elapsed-time
						// text; a missing extra gives 0, shown as the start of the track.
						int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
						activity.seekBar.setProgress(position);
						activity.setCurrentTime(TimeFormatter.format(position));
					}
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String text = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
					// An empty or missing text becomes the no-track string. A real text is still
					// blanked when the service reports Stopped and the title isn't the no-track
					// string, matching the Stopped branch above.
					if (text == null || text.length() == 0) {
						text = activity.getString(R.string.no_track);
					} else {
						if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped && activity.statusText != null && ! activity.statusText.equals(activity.getString(R.string.no_track))) {
							text = "";
						}
					}
					activity.setTitle(text);
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
					String errorMessage = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
					// Error messages replace the title; a broadcast without a message leaves the
					// title as it was.
					if (errorMessage != null) {
						activity.setTitle(errorMessage);
					}
				}
			}
		}
	}
	
	/**
	 * Handles playlist manager results: installs a loaded or expanded playlist, starts an
	 * expansion when nothing could be loaded, and clears the refresh spinner when expansion ends
	 * or fails.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver {
		final Audio158872 activity;
		
		public PlaylistManagerReceiver(Audio158872 activity) {
			super();
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// updateService becomes false when there is no service, or when the service holds
				// some other playlist, so loading this list doesn't replace a different playlist
				// that is playing. A service with no playlist still gets the new one.
				boolean updateService = true;
				if (activity.audioService == null || (activity.audioService.getPlaylist() != null
						&& ! activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
					updateService = false;
				}
				
				// The modes are read before the playlist is replaced; getRepeatMode and
				// getPlayOrder read preferences first and fall back to the old playlist, and the
				// values are then forced onto the loaded one, which may carry other settings.
				RepeatMode oldRepeatMode = activity.getRepeatMode();
				PlayOrder oldPlayOrder = activity.getPlayOrder();

				Playlist loadedPlaylist = Audio158872_PlaylistManager.getCurrentPlaylist();
				if (loadedPlaylist != null) {
					activity.playlist = loadedPlaylist;
					activity.playlist.setRepeatMode(oldRepeatMode);
					activity.playlist.setPlayOrder(oldPlayOrder);
					// syncServicePlaylist moves the service's current track index and playback
					// state onto the new instance before the list is rebuilt from it.
					activity.syncServicePlaylist(activity.playlist);
					activity.refreshListAdapter(activity.getListView());
					activity.updateIndicators();
					// The loaded playlist is written back at once so the saved copy carries the
					// modes just applied.
					activity.savePlaylist();
					if (updateService) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.clearPending();
					}
					
					activity.updateSeekBar();
					// Loading can happen while playback is paused; the blinking indicator is
					// restarted so the paused state stays visible on the rebuilt screen.
					if (activity.audioService != null && activity.isPlaylistPlaying() && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
						if (activity.loadingIndicator != null) {
							activity.loadingIndicator.startBlinking();
						}
					}
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// No saved playlist could be loaded, so a full expansion from the resource arrays
				// is started instead.
				activity.expandPlaylist();
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				// Same steps as for a loaded playlist, except that nothing is saved here;
				// expandPlaylist asks the manager to save after expanding.
				boolean updateService = true;
				if (activity.audioService == null || (activity.audioService.getPlaylist() != null
						&& ! activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
					updateService = false;
				}
				
				RepeatMode oldRepeatMode = activity.getRepeatMode();
				PlayOrder oldPlayOrder = activity.getPlayOrder();

				Playlist loadedPlaylist = Audio158872_PlaylistManager.getCurrentPlaylist();
				if (loadedPlaylist != null) {
					activity.playlist = loadedPlaylist;
					activity.playlist.setRepeatMode(oldRepeatMode);
					activity.playlist.setPlayOrder(oldPlayOrder);
					activity.syncServicePlaylist(activity.playlist);
					activity.refreshListAdapter(activity.getListView());
					activity.updateIndicators();
					if (updateService) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.clearPending();
					}
				}
				
				// The spinner is hidden even when the manager returned no playlist, so it can't
				// stay on after a finished expansion.
				activity.hideRefreshProgress();
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.ERROR".equals(action)) {
				String statusString = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
				if (statusString != null) {
					// The STATUS extra must name a PlaylistStatus constant; only ERROR_EXPANDING
					// ends the refresh spinner, other errors leave the screen unchanged.
					PlaylistStatus status = PlaylistStatus.valueOf(statusString);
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
		final Audio158872 activity;
		
		public SetRingtoneReceiver(Audio158872 activity) {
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

	static boolean isEnabled = true;
	/**
	 * -1 means no theme has been resolved yet; onCreate fills it once from ActivityHelper.
	 */
	int theme = -1;
	
	/**
	 * Holds the last text passed to setTitle, even when the title view wasn't found. It is saved
	 * in the instance state and compared with the no-track string by the receiver.
	 */
	String statusText;

	/**
	 * Cleared in onDestroy, so each use is guarded either by a null check or by isPlaylistPlaying,
	 * which returns false when it is null.
	 */
	AudioService audioService;
	/**
	 * This activity's own playlist. The service may hold a different instance of the same list, or
	 * another list entirely; isSamePlaylist decides which case applies.
	 */
	Playlist playlist;
	
	/**
	 * onStop clears this, and updateSeekBar looks the view up again on each call.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView titleView;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;

	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	AudioItem trackInfoItem;
	/**
	 * The metadata task started for dialog 3; onDestroy cancels it and updateTrackInfo clears it
	 * once results arrive.
	 */
	TrackInfoTask trackInfoTask;
	private View trackInfoView;
	String trackInfoTitle;
	String trackInfoDescription;
	/**
	 * Vertical scroll of the track info dialog, saved with the instance state so the dialog can be
	 * scrolled back after recreation.
	 */
	int trackInfoScrollY;

	/**
	 * Cleared in onStop together with bindRequested; onStart binds only when both are false, so
	 * each start cycle issues one pair of bindService calls.
	 */
	boolean bound = false;
	private boolean bindRequested = false;
	/**
	 * These flags gate the context menu entries and the matching actions, so an entry that is
	 * turned off can neither be shown nor run.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;

	private AudioServiceReceiver audioServiceReceiver;

	private PlaylistManagerReceiver playlistManagerReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	PlaylistLoader playlistLoader;
	boolean dirty = false;
	private final Handler handler = new Handler();
	private int lastRotation = -1;
	/**
	 * Refreshed from PodcastPreferences on each onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * One Toast is reused so quick mode changes replace the message on screen instead of queueing
	 * several toasts.
	 */
	private Toast toast = null;
	/**
	 * Dialog 2 is filled in onPrepareDialog only while this is true; it is saved and restored with
	 * the instance state.
	 */
	boolean showingTrackInfo;
	private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();
	/**
	 * True when the track list comes through the playlist manager (load, expand, save) rather than
	 * being built straight from the resource arrays in onCreate.
	 */
	private boolean playlistExpandable;
	private ListCacheSyncTask listCacheSyncTask;
	/**
	 * True only when the activity is created without saved state; refreshListAdapter uses it once
	 * to decide on autoplay and then clears it.
	 */
	boolean initialScroll;
	/**
	 * Set when the activity hands over a non-configuration instance and reset in onPause.
	 */
	private boolean retainingConfig;

	private ServiceConnection audioConnection = new AudioServiceConnection9(this);
	
	
	boolean cacheBound;
	AudioCacheService audioCacheService;
	/**
	 * The last live-stream uri recorded here; isNewBadHtml compares against it, and it survives
	 * recreation through the instance state.
	 */
	volatile String lastBadHtml;
	private ServiceConnection cacheConnection = new CacheServiceConnection23(this);
	
	LoadingIndicator loadingIndicator = new LoadingIndicator(new VisibilityToggleRunnable2(this));
	
	/**
	 * Posted on the seek bar with a 1000 ms delay while the service is playing.
	 */
	Runnable progressRunnable = new ProgressUpdateRunnable15(this);
	
	/**
	 * List scroll state from the saved instance; onResume applies it once and then clears it.
	 */
	private Parcelable listState;
	private MenuItem refreshMenuItem;
	/**
	 * Records a spinner request made before the options menu existed; onCreateOptionsMenu applies
	 * it once the refresh item is found.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Decides whether the refresh action stays in the options menu; it is set when the playlist is
	 * expandable.
	 */
	private boolean needRefreshAction;
	
	/** Returns the formatted text for the "Now listening to" string. */
	private String buildListeningText(AudioItem item) {
		// Builds the text in the order title, then a bracket of album, artist and year, then the
		// uri. For example, title "Song", album "A", no artist and year "1999" give "Song (A,
		// 1999)", and a uri is appended after one space when shouldShowUri is true.
		String listeningToText = "";
		
		if (item != null) {
			listeningToText = item.getTitle();
			// With no title the uri alone is used, and none of the album, artist or year details
			// are added.
			if (listeningToText == null || listeningToText.length() <= 0) {
				listeningToText = item.getUri();
				if (listeningToText == null || listeningToText.length() <= 0) {
					listeningToText = "";
				} else {
					listeningToText = item.getUri();
				}
			} else {
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);
				if (hasAlbum || hasArtist || hasYear) {
					listeningToText += " (";
					if (hasAlbum) {
						listeningToText += album;
						if (hasArtist) {
							listeningToText += ", " + artist;
						}
						if (hasYear) {
							listeningToText += ", " + year;
						}
					} else if (hasArtist) {
						listeningToText += artist;
						if (hasYear) {
							listeningToText += ", " + year;
						}
					} else if (hasYear) {
						listeningToText += year;
					}
					listeningToText += ")";
				}
				if (item.shouldShowUri()) {
					if (listeningToText.length() > 0) {
						listeningToText += " ";
					}
					listeningToText += item.getUri();
				}
			}
		}
		
		// The assembled text, possibly empty, is wrapped in the listening_to format string.
		return getString(R.string.listening_to, listeningToText);
	}

	/** Sets the ringtone selected in the list. External storage must be mounted. */
	private void setRingtone(int selectedItemIndex, int ringtoneType)  {
		// Checks run in a fixed order: storage mounted, playlist present, index valid, item not a
		// live stream, then a phone for the ringtone type only. The first failing check shows its
		// toast and nothing is started.
		String external = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(external)) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(selectedItemIndex)) {
					item = playlist.getItem(selectedItemIndex);
				}
				if (item != null) {
					if (item.getType().isLive()) {
						// Can't set a live stream as ringtone
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
					} else if (! isPhoneAvailable() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						// Can't set ringtone on wifi-only devices
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						// The work goes to SetRingtoneService with the item, the playlist folder
						// and the RingtoneManager type; its results come back as the broadcasts
						// SetRingtoneReceiver is registered for.
						Intent i = new Intent(this, SetRingtoneService.class);
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(i);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			// getTypeLabel throws IllegalArgumentException for any type other than ringtone,
			// notification or alarm, so callers must pass one of those three constants.
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved JSON file, passing maxAgeMs as the
	 * MAX_AGE_MILLISECS extra. The outcome arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
	 * broadcast handled by PlaylistManagerReceiver.
	 */
	private void loadPlaylist(long maxAgeMs) {
		Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.action.LOAD", null, this, Audio158872_PlaylistManager.class);
		i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158872_playlist.json");
		i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMs);
		startService(i);
	}
	
	/**
	 * The adapter is created on the first call and afterwards only given the new playlist, so the
	 * list keeps its adapter across reloads.
	 */
	void refreshListAdapter(ListView listView) {
		if (listView != null) {
			ListAdapter adapter = getListAdapter();
			if (adapter == null) {
				adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158872);
				setListAdapter(adapter);
			} else {
				PlaylistAdapter iAdapter = (PlaylistAdapter) adapter;
				if (iAdapter != null) {
					iAdapter.setPlaylist(playlist);
				}
			}
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				// Restores the scroll position that saveListPosition stored; without saved values
				// the list starts at row 0 with no offset.
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			// Autoplay is checked once, on a fresh start, and only when both playlist and service
			// are present: always-autoplay plays track 0, and new-playlist autoplay plays track 0
			// only when the service isn't already holding this playlist.
			if (initialScroll && playlist != null && audioService != null) {
				boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && ! playingPlaylist)) {
					playTrack(0);
				}
				initialScroll = false;
			}
			// The cache state of the rows is refreshed after each adapter change.
			updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		if (listCacheSyncTask != null) {
			listCacheSyncTask.cancel(true);
		}
		listCacheSyncTask = new ListCacheSyncTask();
		// The activity is attached before execute so the task has it from the start.
		listCacheSyncTask.activity = this;
		listCacheSyncTask.execute();
	}

	/** Fills the track info fields from the item and its stream metadata. */
	void setTrackInfo(AudioItem item, StreamMetadata metadata) {
		// The shared StreamMetadata.empty() instance is compared by identity and counts as having
		// no metadata, the same as null.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				// With a current song the title becomes two lines apart: the item title, a blank
				// line and the song, for example "Station", empty line, "Song".
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// A nonzero status reads as online and zero as offline; the listener counts and the
			// bitrate follow, one per line.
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
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always emptied, so onPrepareDialog hides those rows for every
		// item shown through this method.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/** Returns true if the cache service holds a file for the given uri. */
	boolean isCached(String uri) {
		// False when the cache service isn't bound or the uri is null or empty; otherwise the file
		// at the cache service's local path must exist.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/** Hands the new playlist to the service, keeping the service's current track and state. */
	private void syncServicePlaylist(Playlist newPlaylist) {
		// Does nothing without a service or a new playlist.
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();
				// When the service already holds this activity's current instance, the index
				// mapping is skipped and only the playback state is copied.
				if (! servicePlaylist.isSameInstance(playlist)) {
					// A service playing some other playlist is left alone: the method returns
					// before any state is copied or the playlist handed over.
					if (! servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					// The service's index is kept only when it still points at the item being
					// played. Otherwise the item is searched for in the new playlist, first as an
					// item and then by uri; for example, an item at index 3 in the old list and
					// index 5 in the new one gives 5.
					if (trackIndex == -1 || ! AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
						AudioItem serviceItem = audioService.getCurrentItem();
						if (serviceItem != null) {
							trackIndex = newPlaylist.indexOf(serviceItem);
							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(serviceItem.getUri());
							}
						} else {
							trackIndex = -1;
						}
					}
					// An index that isn't valid in the new playlist, such as -1 when the item
					// wasn't found, leaves the new playlist's own current index unchanged.
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				newPlaylist.setPlaybackState(audioService.getPlaybackState());
			}
			// A service with no playlist yet also receives the new one, with its pending actions
			// cleared.
			audioService.setPlaylist(newPlaylist);
			audioService.clearPending();
		}
	}

	void updateIndicators() {
		// Redraws both mode indicators from the stored preferences.
		updateShuffleIndicator(getPlayOrder());
		updateRepeatIndicator(getRepeatMode());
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
	public void onClick(View view) {
		if (view != null) {
			int viewId = view.getId();
			if (viewId == R.id.play) {
				if (audioService != null) {
					// The play button first hands this activity's playlist to the service, so it
					// plays from this list even when the service held another one; the track index
					// is the playlist's current index, or 0 without a playlist.
					audioService.setPlaylist(playlist);
					audioService.clearPending();

					Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(i);
				}
			} else if (viewId == R.id.pause) {
				if (audioService != null) {
					Intent i = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(i);
				}
			} else if (viewId == R.id.stop) {
				if (audioService != null) {
					Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(i);
				}
			} else if (viewId == R.id.prev) {
				// While the service holds this playlist, previous and next go to the service.
				// Otherwise only the local cursor moves and the list is redrawn, with no playback
				// started.
				if (isPlaylistPlaying()) {
					Intent i = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(i);
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (viewId == R.id.next) {
				if (isPlaylistPlaying()) {
					Intent i = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(i);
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
			} else if (viewId == R.id.indicator_shuffle_box) {
				// The shuffle box toggles between sequential and shuffle, showing a toast for the
				// new state.
				PlayOrder po = getPlayOrder();
				if (po == PlayOrder.SEQUENTIAL) {
					setPlayOrder(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlayOrder(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (viewId == R.id.indicator_repeat_box) {
				// The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
				RepeatMode rm = getRepeatMode();
				switch (rm) {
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
	
	private int listOffset;
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// The menu item id holds the list position given to menu.add, and the group id picks the
		// action; adding listOffset turns the position into a playlist index.
		boolean defChoice = true;
		int i = item.getItemId();
		int j;
		
		// An id of -1 carries no list position and goes straight to the superclass.
		if (i != -1) {
			j = listOffset + i;
			switch (item.getGroupId()) {
			case 1:	// Set ringtone
				if (ringtoneEnabled) {
					setRingtone(j, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2: // Set notification sound
				if (notificationEnabled) {
					setRingtone(j, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3: // Set alarm sound
				if (this.alarmEnabled) {
					setRingtone(j, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4: // Share
				if (this.shareEnabled) {
					Intent shareIntent = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(j);
						if (audioItem != null) {
							String listeningToText = buildListeningText(audioItem);
							if (listeningToText.length() == 0) {
								listeningToText = getString(R.string.listening_to, ActivityHelper.getAppName(this, theme));
							}
							shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, listeningToText);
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
				break;
			case 6: // Show track info
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(j);
					if (audioItem != null) {
						// The item is stored before showDialog(3); onPrepareDialog for that id
						// reads trackInfoItem to start the metadata load.
						audioItem.getType().isLive();
						trackInfoItem = audioItem;
						showDialog(3);
					}
				}
				break;
			case 14:	// Play
				playTrack(j);
				break;
			case 15:	// Play
				playTrack(j);
				break;
			case 16:	// Pause
				if (audioService != null && playlist != null) {
					boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
					// Pause and stop act only when the chosen row is the current track of the
					// playlist the service is holding; pending actions are cleared first.
					if (playingPlaylist && playlist.isCurrentIndex(j)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						Intent i2 = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(i2);
					}
				}
				break;
			case 17:	// Stop
				if (audioService != null && playlist != null) {
					boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
					if (playingPlaylist && playlist.isCurrentIndex(j)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						Intent i2 = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(i2);
					}
				}
				break;
			case 18:	// Restart from the beginning
				if (audioService != null && playlist != null) {
					boolean refresh = false;
					boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
					// For the current row of the held playlist the service seeks to 0 and the
					// cached progress is reset. For any other row only the cached progress is
					// reset, which needs the cache service.
					if (playingPlaylist && playlist.isCurrentIndex(j)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getUri(j), 0);
						}
						refresh = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getUri(j), 0);
						refresh = true;
					}
					if (refresh) {
	               		BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 13:	// Cancel download
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(j);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case 11:	// Download and play
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(j);
					// Only cacheable items that aren't live streams can be downloaded. Without a
					// bound cache service the request is sent as a start intent, with the AUTOPLAY
					// extra matching the third argument of the bound call.
					if (audioItem != null && audioItem.isCacheable() && ! audioItem.getType().isLive()) {
						String uri = audioItem.getUri();
						if (audioCacheService != null) {
							audioCacheService.download(uri, false, true);
						} else {
							Intent startIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
							startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", uri);
							startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
							startService(startIntent);
						}
					}
				}
				break;
			case 12:	// Download for later
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(j);
					if (audioItem != null && audioItem.isCacheable() && ! audioItem.getType().isLive()) {
						String uri = audioItem.getUri();
						if (audioCacheService != null) {
							audioCacheService.download(uri, false, false);
						} else {
							Intent startIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
							startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", uri);
							startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
							startService(startIntent);
						}
					}
				}
				break;
			case 19:	// Remove from cache
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(j);
					if (audioItem != null) {
						if (audioCacheService != null) {
							// Without a bound cache service the deletion is sent as a DELETE start
							// intent carrying the uri.
							audioCacheService.deleteItem(audioItem.getUri());
						} else {
							Intent startIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
							startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
							startService(startIntent);
						}
					}
				}
				break;
			default:
				defChoice = super.onContextItemSelected(item);
				break;
			}
		} else {
			defChoice =  super.onContextItemSelected(item);
		}
		
		return defChoice;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		
		// The playback controls live in a ViewStub that is filled with the music_controls layout
		// here, before any of its buttons are looked up.
		ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
		if (musicControls != null) {
			musicControls.setLayoutResource(R.layout.music_controls);
			// An inflated id of View.NO_ID keeps the layout's own id on the inflated
			// controls.
			musicControls.setInflatedId(View.NO_ID);
			View cv = musicControls.inflate();
			if (cv == null) {
				// No controls to inflate; don't display it
				musicControls.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) cv.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						// ColorParser may throw IllegalArgumentException; the title then keeps the
						// layout's color.
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}

		// The play and pause buttons are cached in fields because updatePlayPauseButtons switches
		// their visibility; the other controls are only wired to onClick.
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
		ImageButton btn = (ImageButton) findViewById(R.id.prev);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (ImageButton) findViewById(R.id.next);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		View indicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}
		indicatorBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}
		
		// The theme is resolved once and reused by onStart and the share fallback text.
		if (theme == -1) {
			theme = ActivityHelper.getThemeId(this);
		}
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, homeUpPolicy.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, actionBar, theme);
		}

		ListView lv = getListView();
		registerForContextMenu(lv);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158872_background_image);
		}
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7f333333);
		}
		
		boolean wasShowingDialog = false;
		
		// Restores the track info dialog state, title text, spinner request and expandable flag
		// saved by onSaveInstanceState; the keys must match those written there.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			String debugLog = "got mLastBad7Html: " + lastBadHtml;
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A track info request still running or a dialog still open at save time counts as a
			// dialog being shown.
			wasShowingDialog = trackInfoItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTitle(statusText);
			}
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Autoplay in refreshListAdapter runs only on a fresh creation, never after a rotation or
		// restore.
		initialScroll = (savedInstanceState == null);
		
		// When the manager is idle, an expandable playlist is loaded from its saved file with a
		// max age of 86400000 ms, or 0 when a dialog was showing; otherwise the playlist is built
		// here from the resource arrays and shown at once.
		if (! Audio158872_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio158872_track_types, R.array.Audio158872_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				loadPlaylist(! showingTrackInfo && ! wasShowingDialog ? 86400000L : 0L);
			} else {
				playlist = new PlaylistExpander(this)
					.setFolder("Audio158872/playlist_628928_643747_158872")
					.addTracks(this, R.array.Audio158872_track_files,
					 R.array.Audio158872_track_titles,
					 R.array.Audio158872_track_descriptions,
					 R.array.Audio158872_track_types)
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlayOrder(getPlayOrder())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();
				refreshListAdapter(lv);
			}
		} else {
			// While the manager is still loading or expanding, the result comes later through
			// PlaylistManagerReceiver; only a fresh start recomputes the flags, and a running
			// expansion shows the spinner.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio158872_track_types, R.array.Audio158872_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio158872_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		LifecycleHelper.onCreate(this, contentLayout);
		
		ActivityHelper2.init(this);
		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The adapter position plus listOffset gives the playlist index that is checked and looked
		// up.
		int traceIndex = info.position;
		traceIndex += listOffset;
		
		if (playlist != null) {
			if (playlist.isValidIndex(traceIndex)) {
				AudioItem audioItem = playlist.getItem(traceIndex);
				boolean hasTitle = false;
				
				if (audioItem != null) {
					menu.setHeaderTitle(audioItem.getTitle());
					hasTitle = true;

					// Add track info menu item

					menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
				}
				if (! hasTitle) {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}
	
				// The ringtone entry also needs a phone; notification, alarm and share depend only
				// on their flags.
				if (this.ringtoneEnabled && isPhoneAvailable()) {
					menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
				}
				if (this.notificationEnabled) {
					menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
				}
				if (this.alarmEnabled) {
					menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
				}
				if (this.shareEnabled) {
					menu.add(4, info.position, 0, R.string.audio_context_menu_share);
				}
				
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		ProgressDialog progressDialog;

		// Id 0 builds the about dialog, id 2 the track info dialog and id 3 an indeterminate
		// progress dialog shown while metadata loads.
		switch (id) {
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		case 2:
			LayoutInflater inflater = LayoutInflater.from(this);
			// The inflated view is kept in trackInfoView because onPrepareDialog fills its fields
			// each time dialog 2 is shown.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new DialogClickListener8(this))
				.setOnCancelListener(new DialogCancelListener9(this))
				.create();
			break;
		case 3:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new TaskCancelListener(this));
			dialog = progressDialog;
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
		// The share provider gets the intent built at menu creation, so its text reflects the
		// track current at that moment.
		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");
					shareProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item is kept only when a refresh action is needed; a spinner requested
		// before the menu existed is shown now that the item can be found.
		if (this.needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady) {
				showRefreshProgress();
			}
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
		// The running metadata task is cancelled and the background image drawables released as
		// the activity is destroyed.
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

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Adding listOffset turns the list position into a playlist index; negative results are
		// not played.
		int traceIndex = position;
		traceIndex += listOffset;
		
		if (traceIndex >= 0) {
			playTrack(traceIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean defChoice = false;
		int itemId = item.getItemId();

		// Unhandled items, and the shuffle cases, which leave defChoice false, are offered to
		// ActivityHelper.handleMenuItem and then to the superclass.
		switch (itemId) {
		case R.id.stop:
			if (audioService != null) {
				Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(i);
			}
			defChoice = true;
			break;
		case R.id.refresh:
			saveListPosition();
			expandPlaylist();
			defChoice = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			defChoice = true;
			break;
		case R.id.shuffle_mode_on:
			setPlayOrder(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlayOrder(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			// The repeat choices are applied and consumed only when a playlist exists.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				defChoice = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				defChoice = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				defChoice = true;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				// The current track index is turned back into a list row by subtracting
				// listOffset.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			defChoice = true;
			break;
		}

		if (!defChoice) {
			if (ActivityHelper.handleMenuItem(this, item)) {
				defChoice = true;
			} else {
				defChoice = super.onOptionsItemSelected(item);
			}
		}
		
		return defChoice;
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();
		// The list position is stored each time the activity pauses so refreshListAdapter can
		// restore it.
		saveListPosition();
		retainingConfig = false;	// Reset for next time
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		AudioItem item = null;
		
		// Dialog 2 is filled from the trackInfo fields only when showingTrackInfo is set; a
		// missing title shows the no-title text.
		if (id == 2) {
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (textView != null) {
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							textView.setText(trackInfoTitle);
						} else {
							textView.setText(getString(R.string.track_has_no_title));
						}
					}
					
					View theView = null;
					TextView theText = null;
	
					// Artist, album, year, stream details and description follow the same rule:
					// heading, divider line and text are shown only when the value is non-empty,
					// and hidden otherwise.
					theView = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					theText = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (theView != null) {
							theView.setVisibility(View.VISIBLE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.VISIBLE);
						}
						if (theText != null) {
							theText.setText(trackInfoArtist);
							theText.setVisibility(View.VISIBLE);
						}
					} else {
						if (theView != null) {
							theView.setVisibility(View.GONE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.GONE);
						}
						if (theText != null) {
							theText.setVisibility(View.GONE);
						}
					}
	
					theView = trackInfoView.findViewById(R.id.album_heading);
					View albumLine = trackInfoView.findViewById(R.id.album_line);
					theText = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (theView != null) {
							theView.setVisibility(View.VISIBLE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.VISIBLE);
						}
						if (theText != null) {
							theText.setText(trackInfoAlbum);
							theText.setVisibility(View.VISIBLE);
						}
					} else {
						if (theView != null) {
							theView.setVisibility(View.GONE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.GONE);
						}
						if (theText != null) {
							theText.setVisibility(View.GONE);
						}
					}
	
					theView = trackInfoView.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					theText = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (theView != null) {
							theView.setVisibility(View.VISIBLE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.VISIBLE);
						}
						if (theText != null) {
							theText.setText(trackInfoYear);
							theText.setVisibility(View.VISIBLE);
						}
					} else {
						if (theView != null) {
							theView.setVisibility(View.GONE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.GONE);
						}
						if (theText != null) {
							theText.setVisibility(View.GONE);
						}
					}
	
					theView = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					theText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (theView != null) {
							theView.setVisibility(View.VISIBLE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.VISIBLE);
						}
						if (theText != null) {
							theText.setText(trackInfoShoutcast);
							theText.setVisibility(View.VISIBLE);
						}
					} else {
						if (theView != null) {
							theView.setVisibility(View.GONE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.GONE);
						}
						if (theText != null) {
							theText.setVisibility(View.GONE);
						}
					}
	
					theView = trackInfoView.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					theText = (TextView) trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (theView != null) {
							theView.setVisibility(View.VISIBLE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.VISIBLE);
						}
						if (theText != null) {
							theText.setText(trackInfoDescription);
							theText.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// The scroll restore is posted to the scroll view rather than run
								// here, so it runs after this method has set the dialog's text.
								scrollView.post(new ScrollToPositionRunnable14(this, scrollView));
							}
						}
					} else {
						if (theView != null) {
							theView.setVisibility(View.GONE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.GONE);
						}
						if (theText != null) {
							theText.setVisibility(View.GONE);
						}
					}
				}
			}
		} else if (id == 3) {
			// Dialog 3 starts a metadata task for trackInfoItem. Each path either starts a task or
			// reports back through updateTrackInfo or a posted runnable.
			item = trackInfoItem;
			if (item != null) {
				if (item.getType().isLive()) {
					String html = item.getUri();
					// A live stream uri equal to lastBadHtml isn't fetched again; empty metadata
					// is reported at once instead.
					if (isNewBadHtml(html)) {
    					trackInfoItem = item;
    					TrackLoadCallback4 callback = new TrackLoadCallback4(this, item);
    					MetadataFetchTask fetchTask = new MetadataFetchTask(callback);
    					trackInfoTask = fetchTask;
    					fetchTask.execute(new String[]{html});
					} else {
						updateTrackInfo(item, StreamMetadata.empty());
					}
				} else {
    				trackInfoItem = item;
    				TrackInfoLoadCallback callback = new TrackInfoLoadCallback(this, item);
    				if (item.isAsset()) {
    					MetadataLoadTask loader = new MetadataLoadTask(callback);
    					trackInfoTask = loader;
    					try {
                        	String uri = item.getUri();
                        	// The asset path is the playlist folder plus the uri. For example,
                        	// folder "music" and uri "a.mp3" give "music/a.mp3", while a null or
                        	// empty folder gives "a.mp3".
                        	String folder = playlist != null ? playlist.getFolder() : "Audio158872/playlist_628928_643747_158872";
                        	if (folder == null || "".equals(folder)) {
                        		folder = "";
                        	} else {
                        		folder += "/";
                        	}
                        	uri = folder + uri;
                        	// AssetManager.openFd throws IOException when the asset can't be
                        	// opened, for example when it is stored compressed; the state is then
                        	// cleared and the result posted through the handler.
                        	AssetFileDescriptor afd = getAssets().openFd(uri);
                        	loader.execute(new AssetFileDescriptor[]{afd});
                    	} catch (IOException e) {
                    		e.printStackTrace();
	                		trackInfoTask = null;
    		        		trackInfoItem = null;
                			if (handler != null) {
                				handler.post(new ShowTrackInfoRunnable8(this, item));
	                		}
                		}
    				} else {
    					// Items that are neither live nor assets are read by StreamMetadataTask
    					// straight from their uri.
    					StreamMetadataTask loader = new StreamMetadataTask(callback);
    					trackInfoTask = loader;
    					loader.execute(new String[]{item.getUri()});
    				}
				}
			} else {
				if (handler != null) {
					// Without a stored item the error path is posted through the handler instead
					// of starting a task.
					handler.post(new TrackInfoErrorRunnable14(this));
				}
			}

		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = null;
		SubMenu subMenu = null;
		
		// Checks the submenu entry that matches the stored play order; any order other than
		// sequential checks shuffle on.
		item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			subMenu = item.getSubMenu();
			if (subMenu != null) {
				PlayOrder mo = getPlayOrder();
				item = null;
				if (mo == PlayOrder.SEQUENTIAL) {
					item = subMenu.findItem(R.id.shuffle_mode_off);
				} else {
					item = subMenu.findItem(R.id.shuffle_mode_on);
				}
				if (item != null) {
					item.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			subMenu = item.getSubMenu();
			if (subMenu != null) {
				// Repeat modes map onto their submenu entries, with OFF as the fallback for any
				// other value.
				RepeatMode rm = getRepeatMode();
				int subItemId = -1;
				switch (rm) {
				case OFF:
					subItemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					subItemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					subItemId = R.id.repeat_mode_all;
					break;
				default:
					subItemId = R.id.repeat_mode_off;
					break;
				}
				item = subMenu.findItem(subItemId);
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
		// When the activity comes back, an expanded playlist is expanded again and a saved one is
		// reloaded with a max age of 86400000 ms; other statuses start nothing.
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = Audio158872_PlaylistManager.getStatus(this);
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
		// The list state is only stored here; onResume applies it once the list is ready.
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
		// Marks a configuration change; onPause resets the flag.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The list scroll state is saved alongside the track info fields, the spinner request, the
		// refresh flag and the status text that onCreate reads back.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putString("LastBad7Html", lastBadHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is stored only while the track info dialog is showing.
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View sv = trackInfoView.findViewById(R.id.scrollview);
				if (sv != null) {
					trackInfoScrollY = sv.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);
		
		ActionBar actionBar = getSupportActionBar();
		ActivityHelper.updateActionBar(actionBar, theme);
		
		playerType = PodcastPreferences.getPlayerType(this);
		// bound and bindRequested together keep onStart from binding a second time within the same
		// start cycle.
		if (! bound && ! bindRequested) {
			bindRequested = true;
			Intent startIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
			startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			// The audio service is bound with a START intent carrying player type 0, and the cache
			// service with a plain intent; both use BIND_AUTO_CREATE.
			bindService(startIntent, audioConnection, BIND_AUTO_CREATE);
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only when its field is null; onStop unregisters
		// it and clears the field, so each start cycle registers each receiver once.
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

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		
		// The seek bar is brought up to date on each start.
		updateSeekBar();
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// An expandable playlist is saved on stop unless the manager is already saving or
		// expanding it.
		if (playlistExpandable && ! Audio158872_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (listCacheSyncTask != null) {
			listCacheSyncTask.cancel(true);
			listCacheSyncTask = null;
		}
		
		// Both services are unbound only when bound is set; clearing bindRequested lets the next
		// onStart bind again.
		if (bound) {
			unbindService(audioConnection);
			unbindService(cacheConnection);
			bound = false;
			bindRequested = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// The cached title view and seek bar are dropped, so they are looked up again after the
		// next start.
		titleView = null;
		seekBar = null;
		hideRefreshProgress();
		
		LifecycleHelper.onStop(this);

	}
	
	@Override
	protected void onUserLeaveHint() {
	}


	private boolean isNewBadHtml(String html) {
		// Returns true for a non-null uri that differs from lastBadHtml. For example, with
		// lastBadHtml "x", the uri "x" gives false and "y" gives true; null gives false.
		if (html != null) {
			if (! html.equals(lastBadHtml)) {
				return true;
			}
		}
		
		return false;
	}
	
    private void saveListPosition() {
        // Stores the first visible row and its top offset; a first row at position 12 scrolled up
        // by 30 pixels saves 12 and -30, which setSelectionFromTop later restores.
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
              
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
        	SharedPreferences.Editor ed = prefs.edit();
        	if (ed != null) {
        		ed.putInt("listIndex", index);
        		ed.putInt("listTop", top);
        		if (playlist != null) {
        			// The playback state name and current track index are stored with the
        			// position; commit writes synchronously.
        			ed.putString("playerState", playlist.getPlaybackState().name());
        			ed.putInt("currentTrack", playlist.getCurrentIndex());
        		}
        		ed.commit();
        	}
        }
    }

    final boolean isPlaylistPlaying() {
    	// True whenever the service holds the same playlist as this activity, whether it is
    	// playing, paused or stopped; false when either side is null.
    	boolean result = false;
    	if (audioService != null && playlist != null) {
    		Playlist pl = audioService.getPlaylist();
    		result = playlist.isSamePlaylist(pl);
    	}
    	return result;
    }

	/* Checks whether there is a phone in this device. Tablets can return false on this one. */
	private boolean isPhoneAvailable() {
		// Without a TelephonyManager the device is treated as having a phone; only PHONE_TYPE_NONE
		// counts as none.
		boolean available = true;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			int type = tm.getPhoneType();
			if (type == TelephonyManager.PHONE_TYPE_NONE) {
				available = false;
			}
		}
		return available;
	}

	private Intent createShareIntent() {
		String listeningToText = "";
		// With a current service track the text comes from the service's now-playing text, skipped
		// when it is the no-track string, plus the item uri when shouldShowUri is set. Otherwise
		// the local current item is described through buildListeningText.
		if (audioService != null && audioService.hasCurrentTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && ! title.equals(getString(R.string.no_track))) {
				listeningToText = getString(R.string.listening_to, title);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.shouldShowUri()) {
				if (listeningToText.length() > 0) {
					listeningToText += " ";
				}
				listeningToText += item.getUri();
			}
		} else {
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				AudioItem item = playlist.getCurrentItem();
				listeningToText = buildListeningText(item);
			}
		}
		// An empty result falls back to the listening_to text with the app name.
		if (listeningToText.length() == 0) {
			listeningToText = getString(R.string.listening_to, ActivityHelper.getAppName(this, theme));
		}
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, listeningToText);
		return intent;
	}

	private void showRefreshProgress() {
		// Before the options menu exists the request is only recorded; onCreateOptionsMenu shows
		// it once the refresh item is found.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}
	
	final void hideRefreshProgress() {
		// Removing the action view restores the normal refresh icon, and any pending request is
		// dropped.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	private String getTypeLabel(int type) {
		String label = null;
		
		switch (type) {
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
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		
		return label;
	}

	private void showMessage(String message) {
		// Null or empty messages are ignored; the one toast is reused with new text.
		if (message != null && message.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	private void playTrack(int index) {
		// The index is set on the local playlist first so the service receives a playlist whose
		// current track is the chosen one.
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		Object adapter = getListAdapter();
		// The item is read through the list adapter, so the adapter must already be set before a
		// track can be played.
		AudioItem item = (AudioItem) ((ListAdapter) adapter).getItem(index);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.clearPending();
			audioService.setPendingPlay(false);

			Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
			startService(i);
			// Clearing titleView makes the next updateSeekBar look the view up again and write the
			// service's now-playing text into it.
			titleView = null;
			// When the service isn't bound yet, the same play intent is also used to bind, so
			// later state broadcasts and seek updates can work.
			if (! bound) {
				bindRequested = true;
				bindService(i, audioConnection, BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView iv = (ImageView) findViewById(R.id.indicator_repeat);
		if (iv != null) {
			// OFF and any unexpected value show the repeat-off icon.
			switch (repeatMode) {
			case OFF: 
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	private void setRepeatMode(RepeatMode repeatMode, String message) {
		// The mode goes to the service, the local playlist, the indicator and the REPEAT_MODE
		// preference, which getRepeatMode reads first.
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		
		updateRepeatIndicator(repeatMode);
		
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;
		if (prefs != null) {
			editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showMessage(message);
		}
	}
	
	private void updatePlayPauseButtons(boolean isPlaying) {
		// Pause is shown only when playing and the service holds this playlist; in every other
		// case play is shown.
		boolean buttonsAreForPlaylist = isPlaying && isPlaylistPlaying();
		
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		
		if (playButton != null) {
			if (buttonsAreForPlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		
		if (pauseButton != null) {
			if (buttonsAreForPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	private void setPlayOrder(PlayOrder playOrder, String message) {
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			// Choosing shuffle reshuffles the local playlist. The service's playlist is reshuffled
			// too, but only when there is no local playlist or its order differs from the local
			// one, so an identical order isn't disturbed.
			if (playOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist oldServicePlaylist = null;
		if (audioService != null) {
			oldServicePlaylist = audioService.getPlaylist();
		}
		if (oldServicePlaylist != null) {
			oldServicePlaylist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				if (playlist == null || ! oldServicePlaylist.hasSameOrder(playlist)) {
					oldServicePlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator(playOrder);
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;
		if (prefs != null) {
			editor = prefs.edit();
			if (editor != null) {
				// The order is stored under PLAYLIST_MODE, which getPlayOrder reads before
				// anything else.
				editor.putString("PLAYLIST_MODE", playOrder.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showMessage(message);
		}
	}

	private void updateShuffleIndicator(PlayOrder playOrder) {
		ImageView iv = (ImageView) findViewById(R.id.indicator_shuffle);
		if (iv != null) {
			// SEQUENTIAL and any unexpected value show the shuffle-off icon.
			switch (playOrder) {
			case SEQUENTIAL:
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	void updateTrackInfo(AudioItem item, StreamMetadata metadata) {
		// The task and item are cleared before results are posted, so a later save doesn't record
		// a request that has already finished.
		trackInfoTask = null;
		trackInfoItem = null;
		if (handler != null) {
			handler.post(new ShowTrackRunnable5(this, item, metadata));
		}
	}

	final PlayOrder getPlayOrder() {
		PlayOrder po = null;

		// The stored name wins, with SEQUENTIAL as the default, so the playlist and service
		// fallbacks apply only when no preferences are returned. A stored name that isn't a
		// PlayOrder constant makes valueOf throw.
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			String poName = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
			po = PlayOrder.valueOf(poName);
		}

		if (po == null) {
			if (playlist != null) {
				po = playlist.getPlayOrder();
			} else if (audioService != null) {
				po = audioService.getPlayOrder();
			} else {
				po = PlayOrder.SEQUENTIAL;
			}
		}
		
		return po;
	}

	final RepeatMode getRepeatMode() {
		RepeatMode rm = null;
		
		// The stored name wins, with OFF as the default, so the playlist and service fallbacks
		// apply only when no preferences are returned. A stored name that isn't a RepeatMode
		// constant makes valueOf throw.
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			String rmName = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
			rm = RepeatMode.valueOf(rmName);
		}

		if (rm == null) {
			if (playlist != null) {
				rm = playlist.getRepeatMode();
			} else if (audioService != null) {
				rm = audioService.getRepeatMode();
			} else {
				rm = RepeatMode.OFF;
			}
		}
		
		return rm;
	}

	final void setTitle(String title) {
		// The text is kept in statusText even when no title view exists yet, so it can be saved
		// and compared later.
		statusText = title;
		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.track_title);
		}
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	final void updateSeekBar() {
		// The seek bar is looked up afresh on each call and enabled only while the service holds
		// this playlist.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlaylistPlaying()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					// The bar's maximum is the track duration, so progress values are
					// milliseconds; a position of -1 is shown as 0 and "0:00".
					seekBar.setMax(audioService.getDuration());
					if (titleView == null) {
						setTitle(audioService.getNowPlayingText());
					}
					int currentPosition = audioService.getPosition();
					if (currentPosition != -1) {
						seekBar.setProgress(currentPosition);
						setCurrentTime(TimeFormatter.format(currentPosition));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTime(TimeFormatter.format(duration));
					} else {
						setTotalTime("0:00");
					}
					if (audioService.isPlaying()) {
						// Any queued progress update is removed before a new one is posted 1000 ms
						// later, so only one stays pending while the service is playing.
						seekBar.removeCallbacks(progressRunnable);
						seekBar.postDelayed(progressRunnable, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A new seek listener is attached on each update, and the buttons follow the
				// service's playing flag.
				seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener2(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	private void setTotalTime(String timeString) {
		// The view is looked up on first use and cached afterwards.
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(timeString);
		}
	}

	final void setCurrentTime(String timeString) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(timeString);
		}
	}
	
	final void expandPlaylist() {
		Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio158872_PlaylistManager.class);
		// An empty playlist shell with the folder and the current modes is published through the
		// manager's static slot, and the resource array ids are sent so the manager can fill it.
		// The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING broadcast.
		Playlist p = new PlaylistExpander(this)
			.setFolder("Audio158872/playlist_628928_643747_158872")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setPlayOrder(getPlayOrder())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
		if (p != null) {
			Audio158872_PlaylistManager.setCurrentPlaylist(p);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158872_track_files);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158872_track_titles);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158872_track_descriptions);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158872_track_types);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158872_playlist.json");
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(i);
			showRefreshProgress();
		} else {
			// When no shell can be built, a toast is shown and the list is refreshed with whatever
			// playlist is already held.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshListAdapter(getListView());
		}
	}

	final void savePlaylist() {
		Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.action.SAVE", null, this, Audio158872_PlaylistManager.class);
		i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158872_playlist.json");
		// The playlist is published through the manager's static slot before the SAVE intent is
		// sent, the same hand-off expandPlaylist uses.
		Audio158872_PlaylistManager.setCurrentPlaylist(playlist);
		startService(i);
	}
}
