/*
 * Lists a fixed set of tracks and drives their playback through a bound audio service, with a
 * bound cache service for downloads and a playlist manager service that loads, expands and saves
 * the playlist as a JSON file. onCreate either builds the playlist at once from resource arrays
 * or, when the tracks need expanding, asks the manager to load it; the manager replies by
 * broadcast, and PlaylistManagerReceiver then installs the playlist, syncs it into the audio
 * service and restores the list position. onStart binds the services that are not yet bound and
 * registers three receivers, and onStop undoes this, first saving an expandable playlist when no
 * save or expansion is under way. Shuffle and repeat modes live in a shared preferences file and
 * are copied onto both the activity's playlist and the service's playlist. Track info is fetched
 * in the background while dialog 3 shows, and onPrepareDialog fills dialog 2 from the trackInfo
 * fields, which outlive recreation through the saved instance state.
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

/**
 * Track list with playback controls, talking to the audio service.
 */
public class Audio158902 extends SherlockListActivity implements
		View.OnClickListener {

	static boolean allowRingtone = true;

	/**
	 * Consulted in onCreate to decide whether the action bar's home button acts as "up" for the
	 * "list" screen; being static, one instance serves every instance of the activity.
	 */
	private static HomeUpPolicy actionBarHelper = new HomeUpPolicy();

	/**
	 * Registered in onStart and unregistered and nulled in onStop; null means not registered,
	 * which is what lets onStart register it exactly once per start.
	 */
	private PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * The running cache sync pass; updateCacheStates cancels it before starting a new one and
	 * onStop cancels and drops it, so at most one pass runs at a time.
	 */
	private CacheRefreshTask2 trackInfoTask;

	/**
	 * Inflated once when dialog 2 is created; onPrepareDialog fills its children and
	 * onSaveInstanceState reads its scroll position, and both skip their work while it is null.
	 */
	private View trackInfoView;

	/**
	 * Vertical scroll offset of the track info dialog, captured in onSaveInstanceState only while
	 * that dialog is showing and read back in onCreate with a default of 0.
	 */
	int trackInfoScrollY;

	/**
	 * Text sections of the track info dialog, filled by showMetadata and carried across recreation
	 * in the instance state; onPrepareDialog hides any section whose string is null or empty.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	/** The item we are currently getting metadata for. */
	AudioItem gettingTrackInfoItem;

	/** The task that fetches the track info. */
	TrackInfoTask trackInfoFetchTask;

	/**
	 * Compared by hasNewHtml against the URI of a live item before fetching its metadata; an equal
	 * value skips the fetch. volatile makes a write from one thread visible to reads on any other,
	 * and the value is saved and restored with the instance state.
	 */
	volatile String lastBad7Html;

	/**
	 * True when the track resource arrays need expanding by the playlist manager; it picks between
	 * loading and building in onCreate, and gates the save in onStop and the reload in onRestart.
	 */
	private boolean playlistIsExpandable;

	/** Set when the activity starts without saved state. */
	boolean firstLoad;

	/**
	 * Set by onRetainNonConfigurationInstance during a configuration change and cleared again in
	 * onPause.
	 */
	private boolean retainingConfig;

	/** Used in onResume(). */
	private Parcelable listState;

	/**
	 * Non-null only while the options menu holds the refresh item; showRefreshProgress and
	 * hideRefreshProgress swap its action view for a spinner and back.
	 */
	private MenuItem refreshMenuItem;

	/**
	 * Remembers a request to show the refresh spinner made before the menu existed, so
	 * onCreateOptionsMenu can show it later; it survives recreation via the instance state.
	 */
	private boolean progressPending;

	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; it is set when the playlist
	 * comes from the manager rather than straight from resources.
	 */
	private boolean needRefreshAction;

	/**
	 * While set, onPrepareDialog fills dialog 2 and onSaveInstanceState records its scroll offset;
	 * in onCreate it also forces a zero max age on the playlist load.
	 */
	boolean showingTrackInfo;

	/**
	 * Added to a list row position to get a playlist index, and subtracted for the reverse in "go
	 * to current track"; while it is 0, rows and indices coincide.
	 */
	private int listOffset;

	/** Playlist with the tracks to play. */
	Playlist playlist;

	PlaylistLoader expandTask;

	/**
	 * Package-visible so the receivers and runnables can update the seek bar and elapsed time;
	 * onStop drops seekBar, and updateSeekBar looks it up again.
	 */
	SeekBar seekBar;
	TextView timeCurrent;
	/**
	 * Found lazily on first use by setTimeTotal.
	 */
	private TextView timeTotal;
	/**
	 * Cached title view; playTrack and onStop null it so the next updateSeekBar pulls the
	 * now-playing text from the service again.
	 */
	private TextView trackTitleView;

	/**
	 * Holds the loaded background drawable; onDestroy clears both drawables and the reference.
	 */
	private ImageView backgroundImage;

	/**
	 * Looked up lazily; updatePlayPauseButtons keeps exactly one of the two visible.
	 */
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * Last text handed to setTrackTitle, kept even when the view is missing so it can be saved and
	 * restored and compared with the "no track" string by the service receiver.
	 */
	String statusText;

	/** Service that handles playing audio. */
	AudioService audioService;

	/** Receives update events from the service. */
	private AudioServiceReceiver audioServiceReceiver;

	/** Indicates whether the cache service is bound or not. */
	boolean cacheServiceBound;

	/** Service that manages caching audio. */
	AudioCacheService audioCacheService;

	/** Receives events from the set-ringtone service. */
	private SetRingtoneReceiver setRingtoneReceiver;

	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it in once, and it is reused
	 * for the action bar and the app name in share texts.
	 */
	int themeId = -1;
	/**
	 * Refreshed from the podcast preferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;

	/**
	 * A single toast reused by showToast, so a new message replaces the text on screen instead of
	 * queueing behind the previous one.
	 */
	private Toast statusToast = null;

	/** Binary state: is the audio service bound to the activity or not. */
	boolean serviceBound = false;

	/**
	 * Set as soon as bindService is called, before the connection callback can run, so onStart
	 * does not bind a second time; onStop clears it together with serviceBound.
	 */
	private boolean bindRequested = false;
	/**
	 * Feature switches for the context menu entries and the share action; each starts true and is
	 * tested both when the menu is built and when an entry is chosen.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;

	boolean seeking = false;

	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted to it
	 * run on that thread and may touch views.
	 */
	private final Handler mainHandler = new Handler();

	/**
	 * Display rotation recorded at the end of onCreate.
	 */
	private int lastRotation = -1;

	/**
	 * The same connection object must go to both bindService and unbindService; it is passed in
	 * onStart and playTrack and released in onStop.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnectionTwo(this);

	/**
	 * Bound in onStart when cacheServiceBound is false and unbound in onStop with the same object.
	 */
	private ServiceConnection cacheConnection = new CacheServiceConnectionTwo(this);

	/**
	 * Blinks the elapsed time while playback is paused; stopBlinking ends it and makes the time
	 * visible again.
	 */
	LoadingIndicator indicatorController = new LoadingIndicator(new BlinkRunnableTwo(this));

	/**
	 * Posted on the seek bar one second after updateSeekBar while playing; updateSeekBar removes
	 * any pending copy first so only one update chain exists.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnableTwo(this);

	/**
	 * Builds the share text for an item as "title (album, artist, year)" and omits empty parts;
	 * for example title "Song", empty album, artist "Band" and year "1999" give "Song (Band,
	 * 1999)". When the title is empty only the URI is used, and the result is always passed
	 * through the listening_to format, even when empty.
	 */
	private String describeItem(AudioItem item) {
		String result = "";

		if (item != null) {
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();

				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				result = title;
				if (hasAlbum || hasArtist || hasYear) {
					result += " (";
					if (hasAlbum) {
						result += album;
						if (hasArtist) {
							result += ", " + artist;
						}
						if (hasYear) {
							result += ", " + year;
						}
					} else if (hasArtist) {
						result += artist;

						if (hasYear) {
							result += ", " + year;
						}
					} else if (hasYear) {
						result += year;
					}

					result += ")";
				}

				// Items flagged to show their URI get it appended after a space.
				if (item.shouldShowUri()) {
					if (result.length() > 0) {
						result += " ";
					}
					result += item.getUri();
				}
			} else {
				// With no title the URI stands alone; when it is empty too, the result stays empty
				// before formatting.
				title = item.getUri();
				if (title != null && title.length() > 0) {
					result = item.getUri();
				}
			}
		}

		result = getString(R.string.listening_to, result);
		return result;
	}

	/**
	 * Asks SetRingtoneService to install a playlist item as ringtone, notification or alarm sound,
	 * after checking in turn for mounted external storage, a playlist, a valid index, a non-live
	 * item and, for ringtones, a phone radio. Each failed check ends in a long toast instead. type
	 * must be one of the three RingtoneManager types, or getRingtoneTypeName throws on the
	 * live-stream and no-storage paths.
	 */
	private void setAsRingtone(int index, int type) {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			if (playlist != null) {
				AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
				if (item != null) {
					if (item.getType().isLive()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
							Toast.LENGTH_LONG).show();
					} else {
						// Only the ringtone type needs telephony; notification and alarm sounds
						// can be set on devices without a phone radio.
						if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
						} else {
							Intent i = new Intent(this, SetRingtoneService.class);
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
							// The playlist folder goes along with the item so the service can find
							// the track's file.
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
									playlist.getFolder());
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
							startService(i);
						}
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(this,
				getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)),
				Toast.LENGTH_LONG)
				.show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved JSON playlist, handing over a maximum age in
	 * milliseconds; the answer arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast, and
	 * the latter makes the receiver expand the playlist instead.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.action.LOAD",
				null, this, Audio158902_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
				"Audio158902_playlist.json");
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	/**
	 * Binds the current playlist to the list, creating the adapter on the first call and swapping
	 * its playlist on later ones, then scrolls back to the position saved by saveListPosition. On
	 * the first load it may auto-play track 0, and it ends by starting a cache sync pass. Nothing
	 * happens when listView is null.
	 */
	void restoreListState(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158902));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				// Missing keys default to row 0 with offset 0, the top of the list.
				int index = preferences.getInt("listIndex", 0);
				int top = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			// firstLoad is cleared only once both the playlist and the service exist, so an early
			// call made before the service is bound leaves auto-play for a later call.
			if (firstLoad && playlist != null && audioService != null) {
				boolean sameAudioItemList = playlist.isSamePlaylist(audioService.getPlaylist());
				// Auto-play runs when the service always auto-plays, or when it auto-plays new
				// playlists and this one differs from what the service holds.
				if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !sameAudioItemList)) {
					playTrack(0);
				}
				firstLoad = false;
			}
			updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		if (trackInfoTask != null) trackInfoTask.cancel(true);
		trackInfoTask = new CacheRefreshTask2();
		// The task reaches the activity through this field, so it must be set before execute().
		trackInfoTask.audio = this;
		trackInfoTask.execute();
	}

	/**
	 * Sets the metadata fields that will be shown in {@link Audio158902#onPrepareDialog(int, Dialog)}.
	 * @param item the AudioItem that has already been loaded from the playlist.
	 * @param streamMetadata the metadata from the stream.
	 */
	void showMetadata(AudioItem item, StreamMetadata streamMetadata) {
		// StreamMetadata.empty() is compared by reference, so only that shared instance, or null,
		// counts as having no stream data.
		if (streamMetadata != null && streamMetadata != StreamMetadata.empty()) {
			String newline = System.getProperty("line.separator");
			if (streamMetadata.getSongTitle().length() > 0) {
				// A stream song title is shown under the item title after a blank line: item
				// "Radio" with song "Tune" gives "Radio", line break, line break, "Tune".
				this.trackInfoTitle = item.getTitle() + newline + newline + streamMetadata.getSongTitle();
			} else {
				this.trackInfoTitle = item.getTitle();
			}

			String statusLabel;
			// A non-zero status counts as online and 0 as offline.
			if (streamMetadata.getStatus() != 0) {
				statusLabel = getString(R.string.metadata_status_online);
			} else {
				statusLabel = getString(R.string.metadata_status_offline);
			}
			String listenersLabel = getString(R.string.metadata_current_listeners,
					Integer.valueOf(streamMetadata.getCurrentListeners()),
					Integer.valueOf(streamMetadata.getUniqueListeners()));
			String peakLabel = getString(R.string.metadata_peak_listeners,
					Integer.valueOf(streamMetadata.getPeakListeners()));
			String maxLabel = getString(R.string.metadata_max_listeners,
					Integer.valueOf(streamMetadata.getMaxListeners()));
			String bitrateLabel = getString(R.string.metadata_bitrate,
					Integer.valueOf(streamMetadata.getBitrate()));

			// The five labels stack one per line into the shoutcast section.
			this.trackInfoShoutcast = statusLabel + newline
				+ listenersLabel + newline
				+ peakLabel + newline
				+ maxLabel + newline
				+ bitrateLabel;
		} else {
			this.trackInfoTitle = item.getTitle();
			this.trackInfoShoutcast = "";
		}

		// Artist, album and year are blanked on every call, so onPrepareDialog hides those
		// sections; only title, shoutcast text and description can appear.
		this.trackInfoArtist = "";
		this.trackInfoAlbum = "";
		this.trackInfoYear = "";
		this.trackInfoDescription = item.getDescription();
	}

	/**
	 * Clears the running track info request and shows the given metadata on the main thread.
	 * @param item the AudioItem that has already been loaded from the playlist.
	 * @param streamMetadata the metadata from the stream.
	 */
	void showMetadataDeferred(AudioItem item, StreamMetadata streamMetadata) {
		// The pending fetch is forgotten before the display is posted, so a later preparation of
		// dialog 3 starts a fresh request.
		trackInfoFetchTask = null;
		gettingTrackInfoItem = null;

		if (mainHandler != null) {
			// Posting defers the display to the main thread's queue, whichever thread calls this.
			mainHandler.post(new ShowPlaybackRunnable(this, item, streamMetadata));
		}
	}

	/**
	 * Shows the shuffle icon for the mode; every mode other than SHUFFLE shows the "off" drawable.
	 * Does nothing when the indicator view is absent.
	 */
	private void updateShuffleIndicator(PlayOrder mode) {
		ImageView shuffleManager = (ImageView) findViewById(R.id.indicator_shuffle);

		if (shuffleManager != null) {
			switch (mode) {
			case SEQUENTIAL:
				shuffleManager.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;

			case SHUFFLE:
				shuffleManager.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;

			default:
				shuffleManager.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Applies a play order to the activity's playlist and to the service's playlist, updates the
	 * indicator, stores the mode name under PLAYLIST_MODE for getPlaylistMode, and toasts the
	 * message when it is non-empty; menu paths pass null and stay silent.
	 */
	private void setPlaylistMode(PlayOrder mode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlayOrder(mode);

			// Choosing SHUFFLE reshuffles the activity's playlist each time it is selected.
			if (mode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist p = audioService != null ? audioService.getPlaylist() : null;
		if (p != null) {
			p.setPlayOrder(mode);

			if (mode == PlayOrder.SHUFFLE) {
				// The service's playlist is shuffled only when hasSameOrder reports that it does
				// not match the activity's playlist; when it matches, it keeps its current order.
				if (!(playlist != null && p.hasSameOrder(playlist))) {
					p.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);

		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				// commit() writes synchronously, so the following getPlaylistMode call already
				// sees the new value.
				editor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatManager = (ImageView) findViewById(R.id.indicator_repeat);

		if (repeatManager != null) {
			switch (mode) {
			case OFF:
				repeatManager.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;

			case ONE_TRACK:
				repeatManager.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				repeatManager.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;

			default:
				repeatManager.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Same pattern as setPlaylistMode for repeat: updates service and playlist, the indicator and
	 * the REPEAT_MODE preference, and toasts only a non-empty message.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Sets the states of the play and pause buttons based on what is currently playing.
	 * @param initPlaying whether playback is running
	 */
	private void updatePlayPauseButtons(boolean initPlaying) {
		// The buttons show "playing" only when this activity's playlist is the one loaded in the
		// service; when another playlist plays, the play button stays visible here.
		boolean isPlaying = initPlaying && isPlayingPlaylist();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/** Returns whether the given file of the uri is in the audio cache. */
	boolean isCached(String uri) {
		// False whenever the cache service is not bound, since the local path comes from it.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Returns true if the specified html is not null and doesn't equal the last bad html we saw.
	 */
	boolean hasNewHtml(String html) {
		// While lastBad7Html is null, every non-null value counts as new.
		return html != null && !html.equals(lastBad7Html);
	}

	/**
	 * Starts playback at a list position: marks it current in the playlist, hands the playlist to
	 * the service, and starts the service's play action with the track index. The list adapter
	 * must already be set, as restoreListState does, because the item is taken from it; nothing is
	 * sent while the item or the service is missing.
	 */
	void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}

		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.clearPending();

			// Pending state is cleared and pending play switched off so the explicit index in the
			// intent is what plays.
			audioService.setPendingPlay(false);

			Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);
			startService(i);
			// Dropping the cached title view makes the next updateSeekBar refresh the title from
			// the service.
			trackTitleView = null;

			// When the service is not bound yet, the same intent also binds it; the seek bar is
			// then refreshed from the connection rather than here.
			if (!serviceBound) {
				bindRequested = true;
				bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	/** Hands the newly loaded playlist to the service, keeping the current track if possible. */
	private void updateServicePlaylist(Playlist ourPlaylist) {
		// With a service playlist present, the current track is carried over before ours replaces
		// it; with none, ours is handed over directly.
		if (audioService != null && ourPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();
				// The check compares against the playlist field, which both receiver paths set to
				// ourPlaylist before calling; a different instance with different contents leaves
				// the service untouched.
				if (!servicePlaylist.isSameInstance(playlist)) {
					if (!servicePlaylist.isSamePlaylist(ourPlaylist)) {
						return;
					}
					// The service's own index is trusted only when its item is the service's
					// current item; otherwise ours is searched for that item, first by identity
					// through indexOf and then by URI.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem serviceItem = audioService.getCurrentItem();
						if (serviceItem != null) {
							index = ourPlaylist.indexOf(serviceItem);
							if (index == -1) {
								index = ourPlaylist.indexOfUri(serviceItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index of -1, found nowhere, leaves our current index as it was.
					if (ourPlaylist.isValidIndex(index)) {
						ourPlaylist.setCurrentIndex(index);
					}
				}
				// The playback state is copied so the list can mark the playing row correctly.
				ourPlaylist.setPlaybackState(audioService.getPlaybackState());
			}
			audioService.setPlaylist(ourPlaylist);
			audioService.clearPending();
		}
	}

	/**
	 * Shows message in the shared status toast, creating it on first use; null or empty messages
	 * are ignored.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/**
	 * Maps a RingtoneManager type to its display name and throws IllegalArgumentException for any
	 * other value.
	 */
	private String getRingtoneTypeName(int type) {
		String result;

		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			result = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			result = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			result = getString(R.string.alarm_sound);
			break;

		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return result;
	}

	/**
	 * Both time setters look up their view lazily and do nothing while it is missing from the
	 * layout.
	 */
	private void setTimeTotal(String text) {
		if (timeTotal == null) {
			timeTotal = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotal != null) {
			timeTotal.setText(text);
		}
	}

	final void setTimeCurrent(String text) {
		if (timeCurrent == null) {
			timeCurrent = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(text);
		}
	}

	/**
	 * Builds an empty playlist shell with the folder, modes and owner, registers it with the
	 * manager as the current playlist, and asks the manager to fill it from the four resource
	 * arrays and save it to the JSON file. The spinner shows until a PLAYLIST_EXPANDED broadcast,
	 * or an ERROR with status ERROR_EXPANDING, reaches the receiver.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Audio158902_PlaylistManager.class);
		Playlist newPlaylist = new PlaylistExpander(this)
				.setFolder("Audio158902/playlist_628928_643747_158902")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		if (newPlaylist != null) {
			// The shell must be registered before the intent is sent, since the manager works on
			// its current playlist.
			Audio158902_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio158902_track_files);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio158902_track_titles);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio158902_track_descriptions);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio158902_track_types);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
					"Audio158902_playlist.json");
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			// When no shell can be built, the list is redrawn from whatever playlist is already
			// held.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			restoreListState(getListView());
		}
	}

	/**
	 * statusText is recorded even when the view is absent, so the title survives recreation and
	 * can still be restored.
	 */
	final void setTrackTitle(String text) {
		this.statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * Reads the repeat mode from the shared preferences, where a missing key means OFF.
	 * Enum.valueOf throws for an unknown name and never returns null, so the playlist, service and
	 * OFF fallbacks apply only when no preferences object is returned.
	 */
	final RepeatMode getRepeatMode() {
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		RepeatMode result = null;
		if (prefs != null) {
			String name = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
			result = RepeatMode.valueOf(name);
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
	 * Same lookup as getRepeatMode for the play order, defaulting to SEQUENTIAL when the key is
	 * missing.
	 */
	final PlayOrder getPlaylistMode() {
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		PlayOrder result = null;
		if (prefs != null) {
			String name = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
			result = PlayOrder.valueOf(name);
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
	 * Stores the first visible row and its top pixel offset so restoreListState can scroll back
	 * exactly; when row 5 is scrolled 40 pixels past the top edge, it stores 5 and -40. It also
	 * stores the playback state and current track index when a playlist exists.
	 */
	private void saveListPosition() {
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		// With no visible child, such as an empty list, the offset is 0.
		int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", firstVisiblePosition);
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
	 * Compares contents with isSamePlaylist rather than identity, so a reloaded copy of the same
	 * tracks still counts as playing.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/** Stops blinking the elapsed time and shows it again. */
	private void stopBlinking() {
		// Blinking may leave the time hidden, so it is made visible again after stopping.
		if (indicatorController != null && timeCurrent != null) {
			indicatorController.stopBlinking();
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Returns true when no telephony manager is available; only PHONE_TYPE_NONE counts as
		// lacking a phone radio.
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Picks the share text in order: the service's now-playing text, unless it is the "no track"
	 * string, followed by the URI when the item allows it; otherwise the description of the
	 * playlist's current item; otherwise "listening to" with the app name.
	 */
	private Intent buildShareIntent() {
		String msg = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0
					&& !nowPlaying.equals(getString(R.string.no_track))) {
				msg = getString(R.string.listening_to, nowPlaying);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.shouldShowUri()) {
				if (msg.length() > 0) {
					msg = msg + " ";
				}
				msg = msg + item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			msg = describeItem(playlist.getCurrentItem());
		}
		String text = msg.length() == 0
				? getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId)) : msg;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}

	/**
	 * Before the options menu exists there is no item to carry the spinner, so the request is kept
	 * in progressPending for onCreateOptionsMenu.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/**
	 * Returns the seek bar to 0 and the elapsed time to "0:00", looking the seek bar up if onStop
	 * dropped it.
	 */
	private void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeCurrent("0:00");
	}

	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		// The pending flag is cleared as well, so a menu created later does not show a stale
		// spinner.
		progressPending = false;
	}

	/**
	 * Refreshes the seek bar, times, title and buttons from the service. The bar is enabled only
	 * while the service plays this activity's playlist. It is looked up on every call because
	 * onStop drops the reference.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);

				if (audioService.hasCurrentTrack()) {
					// The bar's maximum is the track duration, so progress values are positions on
					// the same scale.
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int position = audioService.getPosition();
					// A position or duration of -1 is shown as "0:00".
					if (position != -1) {
						seekBar.setProgress(position);
						setTimeCurrent(TimeFormatter.format(position));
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

					// While playing, the progress runnable is rescheduled one second out; removing
					// it first keeps repeated calls from stacking several update chains.
					if (audioService.isPlaying()) {
						seekBar.removeCallbacks(progressUpdater);
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}

				// A new listener is attached on each refresh with the activity passed in.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener3(this));

				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Registers the activity's playlist with the manager as current and asks it to write the JSON
	 * file; the manager works on the registered playlist, so the order of these two steps matters.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.action.SAVE",
				null, this, Audio158902_PlaylistManager.class);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
				"Audio158902_playlist.json");
		Audio158902_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Blinks the elapsed time; the service receiver calls this when playback pauses.
	 */
	void startBlinking() {
		if (indicatorController != null) {
			indicatorController.startBlinking();
		}
	}

	/**
	 * Redraws both mode indicators from the stored preferences.
	 */
	void updateIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// The helper runs before super, while the activity is still intact.
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles the transport buttons and the two mode indicators. Play sends the playlist's current
	 * index, or 0 without a playlist, with player type 0. Previous and next go through the service
	 * only when it plays this playlist; otherwise they just move the playlist's cursor and redraw
	 * the highlight.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.clearPending();
					Intent i = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					int position = 0;
					if (playlist != null) {
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", playlist.getCurrentIndex());
					} else {
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);
					}
					i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(i);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent i = new Intent(audioService.getPauseAction(), null, this,
							audioService.getClass());
					startService(i);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent i = new Intent(audioService.getStopAction(), null, this,
							audioService.getClass());
					startService(i);
				}
			} else if (id == R.id.prev) {
				if (isPlayingPlaylist()) {
					Intent i = new Intent(audioService.getPreviousAction(), null, this,
						audioService.getClass());
					startService(i);

				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent i = new Intent(audioService.getNextAction(), null, this,
							audioService.getClass());
					startService(i);

				} else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Any order other than SEQUENTIAL counts as shuffling, so the toggle switches it
				// to SEQUENTIAL.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Each tap steps the repeat mode OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
				RepeatMode mode = getRepeatMode();
				switch (mode) {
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

	/**
	 * The item id carries the list row position and the group id picks the action; listOffset is
	 * added back here to reach the playlist index. An id of -1, and any unknown group, go to
	 * super. A handled group returns true even when its checks found nothing to do.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result;
		int position = item.getItemId();

		if (position != -1) {
			position = listOffset + position;
			// Group ids are the ones used in onCreateContextMenu().
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneEnabled) {
					setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationEnabled) {
					setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmEnabled) {
					setAsRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				// Sharing one row builds a plain text send intent from describeItem; it falls back
				// to the app name only when that text is empty.
				if (shareEnabled) {
					Intent intent = null;
					if (playlist != null) {
						AudioItem item2 = playlist.getItem(position);
						if (item2 != null) {
							String msg = describeItem(item2);
							if (msg.length() == 0) {
								msg = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));
							}
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, msg);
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
				break;
			case 14:
				playTrack(position);
				break;
			case 15:
				playTrack(position);
				break;
			// Pause and stop apply only when the row is the current track of the playlist the
			// service is playing; otherwise nothing happens.
			case 16:
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist())) {
						if (playlist.isCurrentIndex(position)) {
							audioService.clearPending();
							audioService.setPendingPlay(false);
							Intent i = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(i);
						}
					}
				}
				break;
			case 17:
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist())) {
						if (playlist.isCurrentIndex(position)) {
							audioService.clearPending();
							audioService.setPendingPlay(false);
							Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(i);
						}
					}
				}
				break;
			// Rewinding the current track seeks to 0 and resets its cached progress; any other row
			// only has its cached progress reset, and only when the cache service is bound. The
			// list is redrawn only when something changed.
			case 18:
				if (audioService != null && playlist != null) {
					boolean refresh = false;
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getUri(position), 0);
						}
						refresh = true;
					} else {
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getUri(position), 0);
							refresh = true;
						}
					}
					if (refresh) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// Groups 12 and 11 download a cacheable, non-live item, 11 with autoplay and 12
			// without; when the cache service is not bound, a DOWNLOAD intent starts it instead.
			case 12:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(position);
					if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLive()) {
						if (audioCacheService != null) {
							audioCacheService.download(selectedItem.getUri(), false, false);
						} else {
							Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
								getApplicationContext(), AudioCacheService.class);
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selectedItem.getUri());
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
							startService(i);
						}
					}
				}
				break;
			case 11:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(position);
					if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLive()) {
						if (audioCacheService != null) {
							audioCacheService.download(selectedItem.getUri(), false, true);
						} else {
							Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
								getApplicationContext(), AudioCacheService.class);
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selectedItem.getUri());
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
							startService(i);
						}
					}
				}
				break;
			// Cancelling a download needs the bound cache service; without it nothing happens.
			case 13:
				if (playlist != null && audioCacheService != null) {
					AudioItem selectedItem = playlist.getItem(position);
					if (selectedItem != null) {
						audioCacheService.cancelDownload(selectedItem.getUri());
					}
				}
				break;
			// Deleting goes through the bound cache service, or through a DELETE intent when it is
			// not bound.
			case 19:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(position);
					if (selectedItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteItem(selectedItem.getUri());
						} else {
							Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null,
								getApplicationContext(), AudioCacheService.class);
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selectedItem.getUri());
							startService(i);
						}
					}
				}
				break;
			case 6:
				if (playlist != null) {
					AudioItem selectedItem = playlist.getItem(position);
					if (selectedItem != null) {
						selectedItem.getType().isLive();
						// The chosen item is recorded before showDialog(3), because
						// onPrepareDialog starts the fetch for gettingTrackInfoItem.
						gettingTrackInfoItem = selectedItem;
						showDialog(3);
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				return result;
			}

			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Inflates the layout and controls, wires up listeners, theme and background, restores the
	 * saved track info and menu state, then gets the playlist: built directly from resources,
	 * loaded through the manager when expandable, or, when the manager is already busy, left to
	 * arrive by broadcast.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.music_controls);
			// NO_ID lets the inflated controls keep the id given in their own layout.
			viewStub.setInflatedId(ViewStub.NO_ID);
			View inflatedView = viewStub.inflate();
			if (inflatedView == null) {
				viewStub.setVisibility(View.GONE);
			} else {
				TextView trackTitle = (TextView) inflatedView.findViewById(R.id.track_title);
				if (trackTitle != null) {
					// A color that fails to parse leaves the default text color in place.
					try {
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						// Keep the default text color.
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

		ImageButton button = (ImageButton) findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (ImageButton) findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}

		View indicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}

		indicatorBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}

		if (themeId == -1) {
			themeId = ActivityHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, actionBarHelper.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, actionBar, themeId);
		}

		ListView list = getListView();
		// Long presses on list rows open the menu built in onCreateContextMenu.
		registerForContextMenu(list);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158902_background_image);
		}

		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) {
			int color = 0x7F333333;
			frostingView.setBackgroundColor(color);
		}

		// True when the track info dialog was showing or a fetch was in progress at save time; it
		// forces a fresh playlist load below.
		boolean trackInfoPending;

		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoPending = showingTrackInfo;
			lastBad7Html = savedInstanceState.getString("LastBad7Html");
			gettingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			if (gettingTrackInfoItem != null) {
				trackInfoPending = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			trackInfoPending = false;
		}

		// Only a fresh start may auto-play, in restoreListState.
		firstLoad = savedInstanceState == null;

		// The manager is asked for the playlist only when it is not already loading or expanding
		// one; a busy manager will broadcast its result to the receiver registered in onStart.
		if (!Audio158902_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistIsExpandable = Playlist.isExpandable(this,
				R.array.Audio158902_track_types, R.array.Audio158902_track_files);

			if (!playlistIsExpandable) {
				playlist = new PlaylistExpander(this)
					.setFolder("Audio158902/playlist_628928_643747_158902")
					.addTracks(this, R.array.Audio158902_track_files,
							R.array.Audio158902_track_titles,
							R.array.Audio158902_track_descriptions,
							R.array.Audio158902_track_types)
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlayOrder(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();

				restoreListState(list);
			} else {
				needRefreshAction = true;

				// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; the age drops to 0 when track
				// info was showing or pending.
				long maxAgeMillis = !showingTrackInfo && !trackInfoPending ? 24 * 60 * 60 * 1000L : 0L;
				loadPlaylist(maxAgeMillis);
			}
		} else {
			// After recreation the saved flags are kept; on a fresh start they are recomputed, and
			// the refresh action is offered only for an expandable playlist.
			if (savedInstanceState == null) {
				playlistIsExpandable = Playlist.isExpandable(this,
					R.array.Audio158902_track_types, R.array.Audio158902_track_files);
				needRefreshAction = playlistIsExpandable;
			}
			if (Audio158902_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LinearLayout rootView = (LinearLayout) findViewById(R.id.contentLayout);
		LifecycleHelper.onCreate(this, rootView);

		ActivityHelper2.init(this);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Called when the user touches and holds an item in the list.
	 * Registered by calling registerForContextMenu() in onCreate().
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids hold the raw row position without listOffset, and onContextItemSelected adds it
		// back. Entries are added only for a valid playlist index; the ringtone entry also needs
		// telephony and the track info entry needs a non-null item. Group numbers must match the
		// cases in onContextItemSelected.
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && hasTelephony()) {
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

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;

		case 2:
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new DialogClickListener2(this))
			.setOnCancelListener(new DialogCancelListener3(this))
			.create();

			break;

		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelTaskListener2(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater mi = getSupportMenuInflater();
		mi.inflate(R.menu.audio_list_options_menu, menu);

		// The share provider gets an intent built now, so its text reflects the playback state at
		// menu creation.
		if (shareMenuEnabled) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider provider = (ShareActionProvider) shareMenuItem.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(buildShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		mi.inflate(R.menu.default_options_menu, menu);
		// Keeping the refresh item lets a spinner request made before the menu existed be shown
		// now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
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
		// The background track info fetch is cancelled and the service reference dropped after
		// super.onDestroy.
		LifecycleHelper.onDestroy(this);

		super.onDestroy();

		if (trackInfoFetchTask != null) {
			trackInfoFetchTask.cancel(true);
			trackInfoFetchTask = null;
		}
		gettingTrackInfoItem = null;
		audioService = null;

		// Clearing both drawables drops the view's references to the loaded background image.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A negative index, possible only with a negative listOffset, is ignored.
		int index = listOffset + position;
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent i = new Intent(audioService.getStopAction(), null, this,
						audioService.getClass());
				startService(i);
			}
			result = true;
			break;

		case R.id.refresh:
			// The list position is saved first so restoreListState can return to it once the
			// expanded playlist arrives.
			saveListPosition();
			expandPlaylist();
			result = true;
			break;

		case R.id.share:
			startActivity(buildShareIntent());
			result = true;
			break;

		// The shuffle items leave result false, so ActivityHelper and super also see them after
		// the mode is set.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;

		// Repeat items take effect only with a playlist; without one they fall through to the
		// default handling.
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
				// Converts the playlist index back to a row position by subtracting listOffset.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			result = true;
			break;

		default:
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

		// Position and playback state are written on every pause, so they are current whenever
		// restoreListState reads them.
		saveListPosition();

		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {

				TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.track_has_no_title));
					}
				}

				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Scrolling is posted so it runs after the new text has been laid out.
							scrollView.post(new ScrollToEndRunnable(this, scrollView));
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

			}
		} else if (id == 3) {
			AudioItem item = gettingTrackInfoItem;
			if (item != null) {
				if (item.getType().isLive()) {
					// A live item whose URI matches lastBad7Html gets empty metadata at once,
					// without a network fetch.
					if (!hasNewHtml(item.getUri())) {
						showMetadataDeferred(item, StreamMetadata.empty());
					} else {
						gettingTrackInfoItem = item;

						TrackDownloadListener listener = new TrackDownloadListener(this, item);
						MetadataFetchTask fetchTask = new MetadataFetchTask(listener);
						trackInfoFetchTask = fetchTask;

						// The task is kept in trackInfoFetchTask so onDestroy can cancel it.
						fetchTask.execute(new String[] { item.getUri() });
					}
				} else {
					gettingTrackInfoItem = item;
					TrackLoadCallback listener = new TrackLoadCallback(this, item);
					if (item.isAsset()) {
						MetadataLoadTask loadTask = new MetadataLoadTask(listener);
						trackInfoFetchTask = loadTask;
						try {
							String filename = item.getUri();
							String playlistFolder = playlist != null ? playlist.getFolder()
									: "Audio158902/playlist_628928_643747_158902";
							// Asset paths are relative to the playlist folder: folder
							// "Audio158902/playlist_628928_643747_158902" and file "a.mp3" open
							// "Audio158902/playlist_628928_643747_158902/a.mp3".
							if (playlistFolder != null && !"".equals(playlistFolder)) {
								filename = playlistFolder + "/" + filename;
							}
							loadTask.execute(new AssetFileDescriptor[] { getAssets().openFd(filename) });
						} catch (IOException e) {
							// When the asset cannot be opened, the request state is cleared before
							// the fallback runnable is posted, so the next request starts clean.
							e.printStackTrace();
							trackInfoFetchTask = null;
							gettingTrackInfoItem = null;

							if (mainHandler != null) {
								mainHandler.post(new TrackSwitchRunnable(this, item));
							}
						}
					} else {
						StreamMetadataTask streamMetadataTask = new StreamMetadataTask(listener);
						trackInfoFetchTask = streamMetadataTask;
						streamMetadataTask.execute(new String[] { item.getUri() });
					}
				}
			} else {
				// Preparing dialog 3 with no item recorded posts an error runnable instead of
				// fetching.
				if (mainHandler != null) {
					mainHandler.post(new ToastErrorRunnable(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
				PlayOrder mode = getPlaylistMode();
				// Any order other than SEQUENTIAL checks "shuffle on".
				boolean shuffling = mode != PlayOrder.SEQUENTIAL;

				int id;
				if (shuffling) {
					id = R.id.shuffle_mode_on;
				} else {
					id = R.id.shuffle_mode_off;
				}
				menuItem = subMenu.findItem(id);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}

		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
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
				menuItem = subMenu.findItem(id);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// When coming back, an expandable playlist is expanded again if the manager last reported
		// EXPANDED, or reloaded with a one-day maximum age, 86,400,000 ms, if it reported SAVED.
		if (playlistIsExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = Audio158902_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				long maxAgeMillis = 24 * 60 * 60 * 1000;
				loadPlaylist(maxAgeMillis);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The list state is applied in onResume rather than here, and cleared there so it is
		// applied only once.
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
		// Marks that the activity is being recreated for a configuration change; onPause clears
		// the mark.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		// The pending item is saved only while a fetch is in progress; its presence after restore
		// marks track info as pending in onCreate.
		if (gettingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
		}

		outState.putString("LastBad7Html", lastBad7Html);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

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
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		LifecycleHelper.onStart(this);

		ActivityHelper.updateActionBar(getSupportActionBar(), themeId);

		playerType = PodcastPreferences.getPlayerType(this);

		// The audio service is bound with a START intent and player type 0; bindRequested stops a
		// second bind before the connection callback runs.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this,
					AudioService.class);
			i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound) {
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// create the service receiver
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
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

		// create the set-ringtone receiver
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// Refreshes the controls from the service's state; until the service is bound this can
		// only disable the seek bar.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// An expandable playlist is saved on every stop unless the manager is already saving or
		// expanding.
		if (playlistIsExpandable && !Audio158902_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		// Unbinding resets both flags so the next onStart binds again.
		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (cacheServiceBound) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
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

		// View references are dropped so they are looked up afresh after the next start.
		trackTitleView = null;
		seekBar = null;

		hideRefreshProgress();

		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	/** Receives events from the cache service; no events are handled. */
	public static class AudioCacheServiceReceiver extends BroadcastReceiver {

		Audio158902 audio;

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/** Receives update events from the service. */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		final Audio158902 audio;

		public AudioServiceReceiver(Audio158902 audio) {
			super();
			this.audio = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (audio.isPlayingPlaylist()) {
				if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
					String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
					int playerType = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);

					switch (PlaybackState.valueOf(stateName)) {
					// Preparing shows the new title and the pause button and resets progress to
					// "0:00" while the track loads.
					case Preparing:
						if (audio.audioService != null) {
							audio.setTrackTitle(audio.audioService.getNowPlayingText());
						}
						audio.updatePlayPauseButtons(true);
						audio.stopBlinking();

						if (audio.seekBar != null) {
							audio.seekBar.setProgress(0);
						}
						audio.setTimeCurrent("0:00");
						break;

					// Stopping clears the title unless it already shows the "no track" text.
					case Stopped:
						audio.resetProgress();
						audio.updatePlayPauseButtons(false);
						audio.stopBlinking();

						if (audio.statusText != null) {
							String noTrackString = audio.getString(R.string.no_track);
							if (!audio.statusText.equals(noTrackString)) {
								audio.setTrackTitle("");
							}
						}
						break;

					// Playing does a full seek bar refresh, which also restarts the once-a-second
					// progress updates.
					case Playing:
						audio.updateSeekBar();
						audio.updatePlayPauseButtons(true);
						audio.stopBlinking();
						break;

					// Paused shows the play button and blinks the elapsed time.
					case Paused:
						audio.updatePlayPauseButtons(false);
						audio.startBlinking();
						break;

					default:
						break;
					}

					// Tell the list just to update the highlighted item.
					BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
					if (audio.seekBar != null) {
						// The position defaults to 0 when the extra is missing.
						int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
						audio.seekBar.setProgress(position);
						audio.setTimeCurrent(TimeFormatter.format(position));
					}

				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String text = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
					// An empty text becomes "no track"; while the service is stopped, a non-empty
					// text is blanked unless the title already reads "no track".
					if (text == null || text.length() == 0) {
						text = audio.getString(R.string.no_track);

					} else if (audio.audioService != null && audio.audioService.getPlaybackState() == PlaybackState.Stopped) {
						String noTrackString = audio.getString(R.string.no_track);
						if (audio.statusText != null && !audio.statusText.equals(noTrackString)) {
							text = "";
						}
					}
					audio.setTrackTitle(text);

				} else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)
						&& "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
					// Of TRACK_CHANGED and ERROR, only ERROR reaches this branch; its message,
					// when present, replaces the title.
					String status = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
					if (status != null) {
						audio.setTrackTitle(status);
					}
				}
			}
		}
	}

	/** Receives events from the set-ringtone service. */
	public static class SetRingtoneReceiver extends BroadcastReceiver {
		final Audio158902 audio;

		public SetRingtoneReceiver(Audio158902 audio) {
			super();
			this.audio = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Neither broadcast is acted upon.
			if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {

			} else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {

			}
		}
	}

	/** Receives events from the playlist manager service. */
	public static class PlaylistManagerReceiver extends BroadcastReceiver {

		final Audio158902 audio;

		public PlaylistManagerReceiver(Audio158902 audio) {
			super();
			this.audio = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.broadcast.PLAYLIST_LOADED"
					.equals(action)) {
				// Decided before the playlist is replaced: the service is switched to the new list
				// only if it holds no playlist or the same tracks as the old one.
				boolean updateService = audio.audioService != null && (audio.audioService.getPlaylist() == null
						|| audio.audioService.getPlaylist().isSamePlaylist(audio.playlist));
				// The stored modes override whatever the loaded playlist carried.
				RepeatMode repeatMode = audio.getRepeatMode();
				PlayOrder playlistMode = audio.getPlaylistMode();
				Playlist ourPlaylist = Audio158902_PlaylistManager.getCurrentPlaylist();
				if (ourPlaylist != null) {
					audio.playlist = ourPlaylist;
					audio.playlist.setRepeatMode(repeatMode);
					audio.playlist.setPlayOrder(playlistMode);
					audio.updateServicePlaylist(audio.playlist);
					audio.restoreListState(audio.getListView());
					audio.updateIndicators();
					// A loaded playlist is saved again immediately, after the stored modes have
					// been applied to it.
					audio.savePlaylist();

					if (updateService) {
						audio.audioService.setPlaylist(audio.playlist);
						audio.audioService.clearPending();
					}

					audio.updateSeekBar();
					// Resuming a paused session here restarts the blinking time that a fresh seek
					// bar refresh does not set.
					if (audio.audioService != null && audio.isPlayingPlaylist()
							&& audio.audioService.getPlaybackState() == PlaybackState.Paused) {
						audio.startBlinking();
					}
				}

			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
					.equals(action)) {
				// A playlist that could not be loaded is rebuilt by expanding it from the resource
				// arrays.
				audio.expandPlaylist();

			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
					.equals(action)) {
				boolean updateService = audio.audioService != null && (audio.audioService.getPlaylist() == null
						|| audio.audioService.getPlaylist().isSamePlaylist(audio.playlist));
				RepeatMode repeatMode = audio.getRepeatMode();
				PlayOrder playlistMode = audio.getPlaylistMode();
				Playlist ourPlaylist = Audio158902_PlaylistManager.getCurrentPlaylist();
				if (ourPlaylist != null) {
					audio.playlist = ourPlaylist;
					audio.playlist.setRepeatMode(repeatMode);
					audio.playlist.setPlayOrder(playlistMode);
					audio.updateServicePlaylist(audio.playlist);
					audio.restoreListState(audio.getListView());
					audio.updateIndicators();

					if (updateService) {
						audio.audioService.setPlaylist(audio.playlist);
						audio.audioService.clearPending();
					}
				}

				// The spinner is hidden even when the manager returned no playlist.
				audio.hideRefreshProgress();

			} else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.broadcast.PLAYLIST_SAVED"
					.equals(action)
					&& "com.ixnenex.keyboarddangdut.organtunggal.Audio158902.PlaylistManager.broadcast.ERROR".equals(action)) {
				String statusString = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
				if (statusString != null) {
					// The STATUS extra must name a PlaylistStatus, or valueOf throws.
					PlaylistStatus status = PlaylistStatus.valueOf(statusString);
					switch (status) {
					case ERROR_EXPANDING:
						audio.hideRefreshProgress();
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
