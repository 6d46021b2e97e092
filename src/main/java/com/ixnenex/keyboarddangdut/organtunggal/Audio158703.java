/*
 * Activity that shows one fixed track list and drives an audio service and a cache service, which
 * it binds in onStart and releases in onStop. The list is built directly from resource arrays or,
 * when it can be expanded, comes from a manager service that loads, expands and saves it to a JSON
 * file and replies through broadcasts. The three receiver classes and the static helpers here turn
 * those replies and service events into changes to the views and fields. Play order and repeat
 * mode are kept in shared preferences and copied into both the activity's playlist and the
 * service's. Track info is fetched by background tasks behind dialog 3 and shown in dialog 2.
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

public class Audio158703 extends SherlockListActivity implements View.OnClickListener
{
	private static boolean defaultFlag = true;
	/**
	 * Shared by all instances; decides whether the action bar offers home-as-up for the list
	 * screen.
	 */
	private static HomeUpPolicy themeHelper = new HomeUpPolicy();

	private Audio158703$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * The running cache sync pass; updateCacheStates replaces it and onStop cancels it.
	 */
	private CacheRefreshTaskAlt2 loadTask;
	private View trackInfoView;
	/**
	 * Scroll offset of the track info dialog, saved in onSaveInstanceState only while that dialog
	 * is showing, and restored in onCreate with a default of 0.
	 */
	int trackInfoScrollY;
	/**
	 * Section texts for the track info dialog. onPrepareDialog hides any section whose string is
	 * null or empty, and all of them survive recreation through the saved bundle.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched. A non-null value in the saved bundle makes onCreate treat
	 * the track info as still pending.
	 */
	AudioItem trackInfoItem;
	TrackInfoTask trackInfoTask;
	/**
	 * Compared with a live item's URI in onPrepareDialog; when they are equal no metadata fetch
	 * starts and empty metadata is shown at once. Saved and restored with the instance state.
	 */
	volatile String lastHtml;
	/**
	 * True when the track arrays can be expanded through the manager service; the list is then
	 * loaded, saved and refreshed through that service instead of being built here.
	 */
	private boolean playlistExpandable;
	/**
	 * Set only for a launch without saved state. The first refreshList with a bound service may
	 * auto-play track 0 and then clears it.
	 */
	boolean firstLoad;
	private boolean retainingConfiguration;
	/**
	 * List scroll state taken from onRestoreInstanceState, applied once in onResume and then
	 * dropped.
	 */
	private Parcelable listState;
	/**
	 * Null until the options menu is built with a refresh action, so showProgress records a
	 * request in progressPending until then.
	 */
	private MenuItem refreshMenuItem;
	private boolean progressPending;
	/**
	 * Keeps the refresh item in the options menu; set only when the playlist is expandable.
	 */
	private boolean needRefreshAction;
	boolean showingTrackInfo;
	/**
	 * Added to adapter positions to get playlist indices, and subtracted for the reverse. Nothing
	 * in this class assigns it, so it keeps its default of 0.
	 */
	private int listOffset;
	Playlist playlist;
	PlaylistLoader pendingRequest;
	/**
	 * Re-fetched by each updateSeekBar call and nulled in onStop; the receivers check it for null
	 * before use.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Last text passed to setTrackTitle. The receivers compare it with the no-track string, and it
	 * is saved across recreation.
	 */
	String statusText;
	/**
	 * Reference to the bound player service; null before binding and after onDestroy, so most uses
	 * check it first.
	 */
	AudioService audioService;
	private Audio158703$AudioServiceReceiver audioServiceReceiver;
	boolean cacheServiceBound;
	AudioCacheService audioCacheService;
	private Audio158703$SetRingtoneReceiver setRingtoneReceiver;
	/**
	 * -1 until onCreate reads the theme id.
	 */
	int themeMode = -1;
	private PlayerType playerType = PlayerType.STREAM;
	private Toast toast = null;
	/**
	 * True while bound to the services. onStop unbinds both only when it is set, and playTrack
	 * binds only when it is not.
	 */
	boolean connected = false;
	private boolean bindRequested = false;
	/**
	 * Feature switches, all true here, that gate the ringtone, notification, alarm and share
	 * entries of the context and options menus.
	 */
	private boolean ringtoneAllowed = true;
	private boolean notificationSoundAllowed = true;
	private boolean alarmSoundAllowed = true;
	private boolean shareAllowed = true;
	private boolean shareActionEnabled = true;
	boolean dialogBlocked = false;
	/**
	 * Created on the activity's main thread, so posted track info results run there.
	 */
	private final Handler handler = new Handler();
	private int displayRotation = -1;
	private ServiceConnection audioServiceConnection = new PlayerServiceConnection6(this);
	private ServiceConnection cacheServiceConnection = new CacheServiceConnection13(this);
	/**
	 * Makes the current time blink while paused, driven by the static startBlinking and
	 * stopBlinking helpers.
	 */
	LoadingIndicator progressIndicator = new LoadingIndicator(new BlinkRunnable12(this));
	/**
	 * Posted to the seek bar with a one-second delay by updateSeekBar while the service is
	 * playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable9(this);

	/*
	 * Static accessors used by the receivers and the helper classes of this activity.
	 */
	static String formatTime(int time)
	{
		return TimeFormatter.format(time);
	}

	/**
	 * Builds the "listening to" text for an item: its title, then its non-empty artist, album and
	 * year in parentheses separated by commas, then the URI when the item asks for it. For
	 * example, title "A" with an empty artist, album "B" and year "2001" gives "A (B, 2001)". A
	 * null item yields the format with an empty argument.
	 */
	private String describeItem(AudioItem item)
	{
		String desc = "";

		if (item != null) {
			desc = item.getTitle();
			if (desc != null && desc.length() > 0) {
				String authors = item.getArtist();
				String narrators = item.getAlbum();
				String producers = item.getYear();

				boolean hasA = authors != null && authors.length() > 0;
				boolean hasN = narrators != null && narrators.length() > 0;
				boolean hasP = producers != null && producers.length() > 0;

				if (hasA || hasN || hasP) {
					desc += " (";

					if (hasA) {
						desc += authors;

						if (hasN) {
							desc += ", " + narrators;
						}

						if (hasP) {
							desc += ", " + producers;
						}
					} else if (hasN) {
						desc += narrators;

						if (hasP) {
							desc += ", " + producers;
						}
					} else if (hasP) {
						desc += producers;
					}

					desc += ")";
				}

				// The URI follows the title and details after a single space.
				if (item.shouldShowUri()) {
					if (desc.length() > 0) {
						desc += " ";
					}

					desc += item.getUri();
				}
			} else {
				// Without a title the URI is used alone, or an empty string when the URI is also
				// missing.
				desc = item.getUri();
				if (desc != null && desc.length() > 0) {
					desc = item.getUri();
				} else {
					desc = "";
				}
			}
		}

		return getString(R.string.listening_to, desc);
	}

	/**
	 * Hands an item to SetRingtoneService for the given RingtoneManager type after a chain of
	 * checks. External storage must be mounted, the playlist and index must yield an item, the
	 * item must not be a live stream, and a ringtone needs telephony. Each failed check shows a
	 * long toast instead of starting the service.
	 */
	private void setAsRingtone(int position, int type)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Playlist playlist = this.playlist;
			AudioItem sound = null;

			if (playlist != null) {
				if (playlist.isValidIndex(position)) {
					sound = playlist.getItem(position);
				}

				if (sound != null) {
					if (sound.getType().isLive()) {
						String typeName = getRingtoneTypeName(type);
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, typeName), Toast.LENGTH_LONG).show();
					} else if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);

						setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", sound);
						setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
						startService(setRingtoneIntent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			String typeName = getRingtoneTypeName(type);
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, typeName), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the manager service to load the saved JSON playlist, passing maxAge as the allowed age
	 * in milliseconds. Its reply arrives through the broadcasts that the playlist manager receiver
	 * watches.
	 */
	private void loadPlaylist(long maxAge)
	{
		Intent loadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.action.LOAD", null, this, Audio158703_PlaylistManager.class);

		loadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158703_playlist.json");
		loadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(loadIntent);
	}

	/**
	 * Binds the current playlist to the list, creating the adapter on the first call and swapping
	 * its playlist afterwards. It then restores the scroll position stored by savePosition and
	 * starts a cache sync pass. A null list makes it do nothing.
	 */
	private void refreshList(ListView list)
	{
		if (list != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158703));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();

				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

			if (prefs != null) {
				// The defaults of 0 put the first row at the top when nothing has been saved yet.
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				ListView listView = getListView();

				listView.setSelectionFromTop(index, top);
			}

			// Auto-play is considered at most once per fresh launch and needs a bound service; if
			// the service is not bound yet, firstLoad stays set for a later call.
			if (firstLoad && playlist != null && audioService != null) {
				boolean isSelectedPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

				// Plays from track 0 when the service always auto-plays, or when it auto-plays new
				// lists and this list is not the one it holds.
				if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !isSelectedPlaylist)) {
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
	void updateCacheStates()
	{
		// An older pass is asked to stop before the new one starts.
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		loadTask = new CacheRefreshTaskAlt2();
		loadTask.owner = this;
		loadTask.execute();
	}

	/**
	 * Static entry point that lets the receivers reach the private refreshList.
	 */
	static void showPlaylist(Audio158703 activity, ListView list)
	{
		activity.refreshList(list);
	}

	/**
	 * Fills the track info fields from the item and the stream metadata, if any.
	 */
	static void applyStreamMetadata(Audio158703 activity, AudioItem item, StreamMetadata metadata)
	{
		// An identity check against the shared empty instance; any other metadata object is read
		// field by field.
		if (metadata != null && metadata != StreamMetadata.empty()) {
			String separator = System.getProperty("line.separator");

			if (metadata.getSongTitle().length() > 0) {
				// The stream's song title goes under the item title after two line separators, so
				// "Radio" and "Song" give "Radio", a blank line, then "Song".
				activity.trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();
			}

			// Status 0 reads as offline and any other value as online; the listener counts, peak,
			// maximum and bitrate follow on separate lines.
			activity.trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? activity.getString(R.string.metadata_status_online)
							: activity.getString(R.string.metadata_status_offline))
					.append(separator)
					.append(activity.getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
					.append(separator)
					.append(activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
					.append(separator)
					.append(activity.getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
					.append(separator)
					.append(activity.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
					.toString();
		} else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}

		// Artist, album and year are always blank on this path, so the dialog hides those
		// sections.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
	}

	/**
	 * Ends a fetch by dropping the task and the item, then posts PlayTrackRunnable with the item
	 * and metadata to the main thread.
	 */
	private void applyTrackInfo(AudioItem item, StreamMetadata metadata)
	{
		trackInfoTask = null;
		trackInfoItem = null;

		if (handler != null) {
			handler.post(new PlayTrackRunnable(this, item, metadata));
		}
	}

	/**
	 * Only SHUFFLE shows the on icon; SEQUENTIAL and any other order show the off icon. A missing
	 * indicator view is skipped.
	 */
	private void updateShuffleIndicator(PlayOrder mode)
	{
		ImageView shuffleMode = (ImageView) findViewById(R.id.indicator_shuffle);

		if (shuffleMode != null) {
			switch (mode) {
			case SEQUENTIAL:
				shuffleMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Sets the current play order of list
	 */
	private void setPlaylistMode(PlayOrder mode, String message)
	{
		// The activity's list is reshuffled on every switch to SHUFFLE, even if it was already
		// shuffled.
		if (playlist != null) {
			playlist.setPlayOrder(mode);

			if (mode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist selectedPlaylist = null;

		if (audioService != null) {
			selectedPlaylist = audioService.getPlaylist();
		}

		// The service's list takes the same order. It is shuffled only when hasSameOrder reports a
		// difference from the activity's list, or when the activity has no list.
		if (selectedPlaylist != null) {
			selectedPlaylist.setPlayOrder(mode);

			if (mode == PlayOrder.SHUFFLE) {
				if (playlist != null) {
					if (!selectedPlaylist.hasSameOrder(playlist)) {
						selectedPlaylist.shuffle();
					}
				} else {
					selectedPlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);

		// Saved in the same preferences file that getPlaylistMode reads, so the choice outlives
		// the activity; commit writes synchronously.
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		// Menu callers pass null, so only the tap on the indicator shows a toast.
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * OFF and any unknown mode show the off icon; ONE_TRACK and ALL_TRACKS each have their own
	 * icon.
	 */
	private void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView repeatMode = (ImageView) findViewById(R.id.indicator_repeat);

		if (repeatMode != null) {
			switch (mode) {
			case OFF:
				repeatMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Sets the current repeat mode of list
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		// Unlike setPlaylistMode, the service is told directly rather than through its playlist;
		// then the activity's list and the saved preference follow.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Shows the pause button while this list is playing, the play button otherwise.
	 */
	private void updatePlayPauseButtons(boolean playing)
	{
		// A playing service counts only when it holds this activity's list; in every other case
		// the play button is shown.
		boolean playingPlaylist = playing;

		if (playing) {
			playingPlaylist = isPlayingPlaylist();
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			// Exactly one of the two buttons is visible at a time.
			if (playingPlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (playingPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Always true; callers invoke it before refreshing the seek bar and ignore the result.
	 */
	static boolean isPlayingUpdateEnabled()
	{
		return true;
	}

	/**
	 * A URI counts as cached only when the cache service is bound and a file exists at its local
	 * path. A null or empty URI, or no cache service, gives false.
	 */
	static boolean isCached(Audio158703 activity, String uri)
	{
		return activity.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(activity.audioCacheService.getLocalPath(uri)).exists();
	}

	/**
	 * True for any non-null value that differs from lastHtml; null is never new.
	 */
	private boolean isNewHtml(String html)
	{
		return html != null && !html.equals(lastHtml);
	}

	/**
	 * Plays the track at the specified position.
	 */
	private void playTrack(int position)
	{
		if (playlist != null) {
			// The index is set on the activity's list first, so the service receives the list
			// already positioned.
			playlist.setCurrentIndex(position);
		}

		// Needs the adapter that refreshList installs; the item is taken from the adapter, not
		// from the playlist.
		AudioItem item = (AudioItem) getListAdapter().getItem(position);

		if (item != null) {
			if (audioService != null) {
				// Pending state and the pending-play flag are cleared before the explicit play
				// intent is sent.
				audioService.setPlaylist(playlist);
				audioService.clearPending();
				audioService.setPendingPlay(false);
				// The intent both starts the service with the chosen index and serves as the bind
				// intent below.
				Intent pushIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

				pushIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);
				startService(pushIntent);

				// Dropping the cached title view lets the next updateSeekBar set the title from
				// the service's now-playing text.
				trackTitleView = null;

				// Binds only when not connected yet; otherwise the seek bar is refreshed at once.
				if (!connected) {
					bindRequested = true;
					bindService(pushIntent, audioServiceConnection, BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}

	/**
	 * Static entry point used by the metadata listeners to finish a fetch.
	 */
	static void postTrackInfo(Audio158703 activity, AudioItem item, StreamMetadata metadata)
	{
		activity.applyTrackInfo(item, metadata);
	}

	/**
	 * Hands the new playlist to the service, keeping the service's current track selected in it.
	 */
	static void syncServicePlaylist(Audio158703 activity, Playlist newPlaylist)
	{
		if (activity.audioService != null && newPlaylist != null) {
			Playlist curPlaylist = activity.audioService.getPlaylist();

			if (curPlaylist != null) {
				Playlist.checkState();

				// When the service already holds the activity's list object, only the playback
				// state is copied. A different list object is accepted only if it is the same
				// playlist; any other list leaves the service untouched.
				if (!curPlaylist.isSameInstance((Object) activity.playlist)) {
					if (!curPlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}

					int trackIndex = curPlaylist.getCurrentIndex();

					// The service's index is kept only if its item matches the service's current
					// item. Otherwise the current item is searched for in the new list, first by
					// equality and then by URI, so an item found only by URI still keeps its
					// place.
					if (trackIndex == -1 || !AudioItem.isSame(curPlaylist.getItem(trackIndex), activity.audioService.getCurrentItem())) {
						AudioItem curAudioItem = activity.audioService.getCurrentItem();

						if (curAudioItem != null) {
							trackIndex = newPlaylist.indexOf(curAudioItem);

							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(curAudioItem.getUri());
							}
						} else {
							trackIndex = -1;
						}
					}

					// An index of -1 or out of range leaves the new list's selection as it was.
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}

				newPlaylist.setPlaybackState(activity.audioService.getPlaybackState());
			}

			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.clearPending();
		}
	}

	static void showPlayingButtons(Audio158703 activity, boolean playing)
	{
		activity.updatePlayPauseButtons(playing);
	}

	/**
	 * Reuses a single Toast and updates its text instead of creating one per message; null or
	 * empty messages are ignored.
	 */
	private void showToast(String msg)
	{
		if (msg != null && msg.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(msg);
				toast.show();
			}
		}
	}

	/**
	 * Always false; the position receiver calls it when no seek bar exists and ignores the result.
	 */
	static boolean isPositionFallbackEnabled()
	{
		return false;
	}

	static boolean checkNewHtml(Audio158703 activity, String html)
	{
		return activity.isNewHtml(html);
	}

	/**
	 * Maps the three RingtoneManager types to their labels; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type)
	{
		String typeName;

		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return typeName;
	}

	private void setTotalTime(String time)
	{
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	static boolean isNowPlayingUpdateEnabled()
	{
		return true;
	}

	static int resetTrackInfoScroll(Audio158703 activity)
	{
		activity.trackInfoScrollY = 0;
		return 0;
	}

	/**
	 * Looks up the view once and caches it; does nothing when the layout has no current-time view.
	 */
	final void setCurrentTime(String time)
	{
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	/**
	 * Always false; callers ignore the result.
	 */
	static boolean isCacheUpdateEnabled()
	{
		return false;
	}

	static AudioItem clearTrackInfoItem(Audio158703 activity)
	{
		activity.trackInfoItem = null;
		return null;
	}

	/**
	 * Builds a playlist without tracks that carries the current order, repeat mode and owner, and
	 * publishes it as the manager's current playlist. It then asks the manager to fill the list
	 * from the four track resource arrays and save it to the JSON file. Progress shows until
	 * PLAYLIST_EXPANDED or an expansion error arrives. If the builder returns null, a toast
	 * appears and the current list is redrawn.
	 */
	final void expandPlaylist()
	{
		Intent expandIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio158703_PlaylistManager.class);

		PlaylistExpander playlistExpander = new PlaylistExpander(this);
		Playlist newPlaylist = playlistExpander.setFolder("Audio158703/playlist_628928_643747_158703").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

		if (newPlaylist != null) {
			Audio158703_PlaylistManager.setCurrentPlaylist(newPlaylist);
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158703_track_files);
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158703_track_titles);
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158703_track_descriptions);
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158703_track_types);
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158703_playlist.json");
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandIntent);
			showProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * The text is recorded in statusText even when there is no title view, so it can still be
	 * saved and compared.
	 */
	final void setTrackTitle(String text)
	{
		statusText = text;

		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	static TrackInfoTask clearTrackInfoTask(Audio158703 activity)
	{
		activity.trackInfoTask = null;
		return null;
	}

	/**
	 * Reads the saved repeat mode, defaulting to OFF when none is stored; valueOf throws on a
	 * stored name that is not a constant. The playlist and service fallbacks apply only when no
	 * preferences object is returned.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);

		if (prefs != null) {
			String defaultMode = RepeatMode.OFF.name();

			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", defaultMode));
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
	 * Same lookup as getRepeatMode but for the play order, defaulting to SEQUENTIAL.
	 */
	final PlayOrder getPlaylistMode()
	{
		PlayOrder playMode = null;
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);

		if (prefs != null) {
			String defaultMode = PlayOrder.SEQUENTIAL.name();

			playMode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", defaultMode));
		}

		if (playMode == null) {
			if (playlist != null) {
				playMode = playlist.getPlayOrder();
			} else if (audioService != null) {
				playMode = audioService.getPlayOrder();
			} else {
				playMode = PlayOrder.SEQUENTIAL;
			}
		}

		return playMode;
	}

	/**
	 * Stores the list's scroll position and the playlist state.
	 */
	private void savePosition()
	{
		// Stores the first visible row and its top offset in pixels; row 12 scrolled up by 30 px
		// stores 12 and -30, which setSelectionFromTop in refreshList restores.
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		// The activity's own preferences, separate from the named file that holds the modes.
		SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);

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

	/**
	 * True only when the service is bound and holds the same playlist, judged by isSamePlaylist
	 * rather than by identity.
	 */
	final boolean isPlayingPlaylist()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Needs both the indicator and the time view; the time view is forced visible after blinking
	 * stops.
	 */
	static void stopBlinking(Audio158703 activity)
	{
		if (activity.progressIndicator != null && activity.currentTimeView != null) {
			activity.progressIndicator.stopBlinking();
			activity.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE counts as none.
	 */
	private boolean hasTelephony()
	{
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Picks the share text in order of preference. First comes the service's now-playing text,
	 * unless it is empty or the no-track string, followed by the URI when the item asks for it.
	 * Next comes the activity's current item described by describeItem. Last comes "listening to"
	 * with the app name.
	 */
	private Intent buildShareIntent()
	{
		String shareSubject = "";

		if (audioService != null && audioService.hasCurrentTrack()) {
			String info = audioService.getNowPlayingText();

			if (info != null && info.length() > 0 && !info.equals(getString(R.string.no_track))) {
				shareSubject = getString(R.string.listening_to, info);
			}

			AudioItem item = audioService.getCurrentItem();

			if (item != null && item.shouldShowUri()) {
				if (shareSubject.length() > 0) {
					shareSubject += " ";
				}

				shareSubject += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			shareSubject = describeItem(playlist.getCurrentItem());
		}

		if (shareSubject.length() == 0) {
			String appName = ActivityHelper.getAppName(this, themeMode);

			shareSubject = getString(R.string.listening_to, appName);
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareSubject);

		return shareIntent;
	}

	/**
	 * Shows the progress spinner in the refresh action, or remembers to once the menu exists.
	 */
	private void showProgress()
	{
		// A deferred request is applied later by onCreateOptionsMenu.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/**
	 * Also looks up the seek bar if it was dropped, so a stop shows 0 and 0:00 even before
	 * updateSeekBar runs again.
	 */
	static void resetSeekBar(Audio158703 activity)
	{
		if (activity.seekBar == null) {
			activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		}

		if (activity.seekBar != null) {
			activity.seekBar.setProgress(0);
		}

		activity.setCurrentTime("0:00");
	}

	/**
	 * Clears the spinner and any deferred request, so a progress request made before the menu
	 * existed is dropped.
	 */
	final void hideProgress()
	{
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		progressPending = false;
	}

	/**
	 * Refreshes the seek bar and time labels from the service. The bar is re-fetched on every call
	 * and enabled only when the service holds this list. Max and progress use the units of
	 * getDuration and getPosition, which TimeFormatter renders; -1 from either shows 0:00.
	 */
	final void updateSeekBar()
	{
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);

				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());

					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int position = audioService.getPosition();

					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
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

					// While playing, any queued updater is removed before reposting it one second
					// later, so only one update chain runs.
					if (audioService.isPlaying()) {
						seekBar.removeCallbacks(progressUpdater);
						seekBar.postDelayed(progressUpdater, 1000L); // Update every second
					}
				} else {
					seekBar.setProgress(0);
				}

				// A fresh listener is attached on each refresh.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener7(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * The manager saves whatever playlist is its current one, so this list is published before the
	 * save intent is sent.
	 */
	final void savePlaylist()
	{
		Intent saveIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.action.SAVE", null, this, Audio158703_PlaylistManager.class);

		saveIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158703_playlist.json");
		Audio158703_PlaylistManager.setCurrentPlaylist(playlist);
		startService(saveIntent);
	}

	static void startBlinking(Audio158703 activity)
	{
		if (activity.progressIndicator != null) {
			activity.progressIndicator.startBlinking();
		}
	}

	/**
	 * Reads both modes from preferences and redraws both icons.
	 */
	static void updateModeIndicators(Audio158703 activity)
	{
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	static void playFirstTrack(Audio158703 activity)
	{
		activity.playTrack(0);
	}

	static boolean clearFirstLoad(Audio158703 activity)
	{
		activity.firstLoad = false;
		return false;
	}

	static PlaylistLoader clearPendingRequest(Audio158703 activity)
	{
		activity.pendingRequest = null;
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles the transport buttons and the two mode indicators; a null view is ignored.
	 */
	@Override
	public void onClick(View v)
	{
		if (v != null) {
			int id = v.getId();

			if (id == R.id.play) {
				if (audioService != null) {
					// Play makes this list the service's list and resumes it at its current index,
					// or at 0 without a list.
					audioService.setPlaylist(playlist);
					audioService.clearPending();
					Intent resumeIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

					resumeIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					resumeIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(resumeIntent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());

					startService(pauseIntent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());

					startService(stopIntent);
				}
			} else if (id == R.id.prev) {
				// Prev and next go to the service only when it holds this list; otherwise they
				// move the activity's own selection and redraw the rows.
				if (isPlayingPlaylist()) {
					Intent prevIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());

					startService(prevIntent);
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
					Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());

					startService(nextIntent);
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
				// Shuffle toggles between the two orders, with a toast naming the new state.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
				switch (getRepeatMode()) {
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
	 * The item id carries the list position and the group id carries the action; listOffset turns
	 * the position into a playlist index.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled = false;
		int position = item.getItemId();

		// An id of -1 means the item has no list position, so the superclass handles it.
		if (position != -1) {
			position += listOffset;
			handled = true;

			switch (item.getGroupId()) {
			case 1:
				if (ringtoneAllowed) {
					setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationSoundAllowed) {
					setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmSoundAllowed) {
					setAsRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (shareAllowed) {
					Intent share = null;

					if (playlist != null) {
						AudioItem shareItem = playlist.getItem(position);

						if (shareItem != null) {
							String shareSubject = describeItem(shareItem);

							if (shareSubject.length() == 0) {
								String appName = ActivityHelper.getAppName(this, themeMode);

								shareSubject = getString(R.string.listening_to, appName);
							}

							share = new Intent(Intent.ACTION_SEND);

							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_TEXT, shareSubject);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (share != null) {
						startActivity(share);
					}
				}
				break;
			// Stores the item and opens progress dialog 3, whose onPrepareDialog starts the fetch.
			case 6:
				if (playlist != null) {
					AudioItem infoItem = playlist.getItem(position);

					if (infoItem != null) {
						infoItem.getType().isLive();
						trackInfoItem = infoItem;
						showDialog(3);
					}
				}
				break;
			// Queues a download of a cacheable, non-live item, through the bound cache service or,
			// when it is not bound, a DOWNLOAD intent. Groups 11 and 12 differ only in the last
			// download flag and the AUTOPLAY extra.
			case 11:
				if (playlist != null) {
					AudioItem callItem = playlist.getItem(position);

					if (callItem != null && callItem.isCacheable() && !callItem.getType().isLive()) {
						if (audioCacheService != null) {
							audioCacheService.download(callItem.getUri(), false, true);
						} else {
							Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);

							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", callItem.getUri());
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
			case 12:
				if (playlist != null) {
					AudioItem callItem = playlist.getItem(position);

					if (callItem != null && callItem.isCacheable() && !callItem.getType().isLive()) {
						if (audioCacheService != null) {
							audioCacheService.download(callItem.getUri(), false, false);
						} else {
							Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);

							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", callItem.getUri());
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			// Cancelling needs the bound cache service; without it nothing happens.
			case 13:
				if (playlist != null && audioCacheService != null) {
					AudioItem cachedItem = playlist.getItem(position);

					if (cachedItem != null) {
						audioCacheService.cancelDownload(cachedItem.getUri());
					}
				}
				break;
			case 14:
				playTrack(position);
				break;
			case 15:
				playTrack(position);
				break;
			// Pause and stop act only when the service holds this list and the position is its
			// current track.
			case 16:
				if (audioService != null && playlist != null) {
					boolean sendPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

					if (sendPlaylist && playlist.isCurrentIndex(position)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());

						startService(pauseIntent);
					}
				}
				break;
			case 17:
				if (audioService != null && playlist != null) {
					boolean sendPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

					if (sendPlaylist && playlist.isCurrentIndex(position)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());

						startService(stopIntent);
					}
				}
				break;
			// Resets a track to its start. The playing track is also seeked to 0, and the saved
			// cache progress for its URI is zeroed when the cache service is bound. The rows
			// redraw only if something was reset.
			case 18:
				if (audioService != null && playlist != null) {
					boolean reset;

					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						audioService.seekTo(0);

						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getUri(position), 0);
						}

						reset = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getUri(position), 0);
						reset = true;
					} else {
						reset = false;
					}

					if (reset) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// Deletes the cached copy, directly through the bound service or with a DELETE intent
			// otherwise.
			case 19:
				if (playlist != null) {
					AudioItem deletedItem = playlist.getItem(position);

					if (deletedItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteItem(deletedItem.getUri());
						} else {
							Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);

							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", deletedItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);

		if (musicControls != null) {
			// The controls are inflated from a stub; if inflation yields no view, the stub is
			// hidden.
			musicControls.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated view keeps the id from its own layout.
			musicControls.setInflatedId(View.NO_ID);

			View view = musicControls.inflate();

			if (view == null) {
				musicControls.setVisibility(View.GONE);
			} else {
				TextView textView = (TextView) view.findViewById(R.id.track_title);

				if (textView != null) {
					try {
						// If ColorParser rejects the string, the title keeps its layout color.
						textView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {

						// Ignore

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

		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);

		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton) findViewById(R.id.next);

		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		View shuffleBox = findViewById(R.id.indicator_shuffle_box);

		if (shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}

		View repeatBox = findViewById(R.id.indicator_repeat_box);

		if (repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}

		if (themeMode == -1) {
			themeMode = ActivityHelper.getThemeId((Context) this);
		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, actionBar, themeMode);
		}

		ListView list = getListView();
		registerForContextMenu(list);

		View view;
		boolean restoreTrackInfo = false;

		backgroundImage = (ImageView) findViewById(R.id.background_image);

		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158703_background_image);
		}

		view = findViewById(R.id.background_frosting);

		if (view != null) {
			view.setBackgroundColor(0x7F333333);
		}

		// Restores the track info state, status text and menu flags written by
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml = savedInstanceState.getString("LastBad7Html");

			String desc = "got mLastBad7Html: " + lastHtml;

			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// Track info is treated as pending if a fetch was in progress or the dialog was
			// showing.
			restoreTrackInfo = trackInfoItem != null ? true : showingTrackInfo;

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
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Only a launch without saved state may auto-play, so recreation does not start playback
		// again.
		firstLoad = savedInstanceState == null;

		// When the manager is already loading or expanding, nothing new starts; the activity only
		// shows progress for an expansion.
		if (!Audio158703_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio158703_track_types, R.array.Audio158703_track_files);

			if (playlistExpandable) {
				needRefreshAction = true;

				// A saved list up to one day old is accepted; while track info is showing or being
				// restored, the allowed age passed is 0.
				long maxPlaylistAge = DateUtils.DAY_IN_MILLIS;

				if (showingTrackInfo || restoreTrackInfo) {
					maxPlaylistAge = 0L;
				}

				loadPlaylist(maxPlaylistAge);
			} else {
				// For a list that cannot be expanded, the playlist is built directly from the four
				// resource arrays and shown at once.
				PlaylistExpander playlistExpander = new PlaylistExpander(this);

				playlist = playlistExpander.setFolder("Audio158703/playlist_628928_643747_158703").addTracks(this, R.array.Audio158703_track_files, R.array.Audio158703_track_titles, R.array.Audio158703_track_descriptions, R.array.Audio158703_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				refreshList(list);
			}
		} else {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio158703_track_types, R.array.Audio158703_track_files);
				needRefreshAction = playlistExpandable;
			}

			if (Audio158703_PlaylistManager.isExpanding(this)) {
				showProgress();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ActivityHelper2.init(this);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Only the list is registered for context menus, so the info is always an adapter context
		// menu info.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + listOffset;

		// Entries are added only for a valid index, with the adapter position as item id and the
		// action as group id.
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);

			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry additionally needs telephony.
			if (ringtoneAllowed && hasTelephony()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}

			if (notificationSoundAllowed) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}

			if (alarmSoundAllowed) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}

			if (shareAllowed) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Dialog 0 is the About box, 2 shows track info from the track info fields, and 3 is the
	 * indeterminate progress shown while fetching.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id) {
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		case 2:
			LayoutInflater inflater = LayoutInflater.from(this);

			// The view is kept so onPrepareDialog and onSaveInstanceState can reach its fields and
			// scroll view.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new ReleaseOnClickListener(this)).setOnCancelListener(new ReleaseOnCancelListener(this));
			dialog = builder.create();
			break;
		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;

			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelLoadListener3(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getSupportMenuInflater();

		menuInflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareActionEnabled) {
			MenuItem shareMenu = menu.findItem(R.id.share);

			if (shareMenu != null) {
				// The share intent is built when the menu is created and reflects the state at
				// that moment.
				ShareActionProvider actionProvider = (ShareActionProvider) shareMenu.getActionProvider();

				if (actionProvider != null) {
					actionProvider.setShareHistoryFileName("share_history.xml");
					actionProvider.setShareIntent(buildShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		menuInflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item is kept only for expandable lists, and a progress request from before
		// the menu existed is applied here.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);

			if (progressPending) {
				showProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Cancels any track info fetch and drops the service reference and the background image's
		// drawables.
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

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Negative indices are not played, but the superclass is always called.
		int index = position + listOffset;

		if (index >= 0) {
			playTrack(index);
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		boolean handled = false;

		switch (id) {
		case R.id.stop:
			if (audioService != null) {
				Intent pushIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());

				startService(pushIntent);
			}

			handled = true;
			break;
		case R.id.refresh:
			// The scroll position is saved first so the rebuilt list can return to it.
			savePosition();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			startActivity(buildShareIntent());
			handled = true;
			break;
		// The shuffle items leave handled false, so the item is also passed to
		// ActivityHelper.handleMenuItem and then to the superclass.
		case R.id.shuffle_mode_on:
			// The shuffle items leave handled false.
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			// Repeat choices need a playlist; without one, the item is passed on to the helper and
			// the superclass.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				// Converts the playlist index back to a list position before selecting it.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;
		default:
			break;
		}

		return handled || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		LifecycleHelper.onPause(this);
		super.onPause();

		// The position is saved on every pause so refreshList can restore it.
		savePosition();
		retainingConfiguration = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		// For dialog 2, each section shows its heading, divider line and text only when its string
		// is non-empty; otherwise all three are hidden.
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
							scrollView.post(new ScrollRunnable3(this, scrollView));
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
			// For dialog 3, a live item fetches stream metadata unless its URI equals lastHtml, in
			// which case empty metadata is shown at once. An asset item reads metadata from its
			// asset file, and any other item reads it from its URI.
			AudioItem item = trackInfoItem;

			if (item != null) {
				if (item.getType().isLive()) {
					if (isNewHtml(item.getUri())) {
						trackInfoItem = item;

						PlaybackListener2 listener = new PlaybackListener2(this, item);
						MetadataFetchTask task = new MetadataFetchTask(listener);

						trackInfoTask = task;
						task.execute(new String[]{item.getUri()});
					} else {
						applyTrackInfo(item, StreamMetadata.empty());
					}
				} else {
					trackInfoItem = item;

					TrackLoadListener listener = new TrackLoadListener(this, item);

					if (item.isAsset()) {
						MetadataLoadTask task = new MetadataLoadTask(listener);

						trackInfoTask = task;

						try {
							String path = item.getUri();
							// Asset paths are relative to the playlist folder; the fixed folder is
							// used when there is no playlist, and an empty folder leaves the path
							// as it is.
							String folder = playlist != null ? playlist.getFolder() : "Audio158703/playlist_628928_643747_158703";

							if (folder != null && !"".equals(folder)) {
								path = folder + "/" + path;
							}

							task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
						} catch (IOException e) {
							// If the asset cannot be opened, the fetch is abandoned and
							// ShowTrackRunnable2 is posted with the bare item.
							e.printStackTrace();

							trackInfoTask = null;
							trackInfoItem = null;

							if (handler != null) {
								handler.post(new ShowTrackRunnable2(this, item));
							}
						}
					} else {
						StreamMetadataTask task = new StreamMetadataTask(listener);

						trackInfoTask = task;
						task.execute(new String[]{item.getUri()});
					}
				}
			} else if (handler != null) {
				// Without an item to describe, TrackErrorRunnable is posted instead.
				handler.post(new TrackErrorRunnable(this));
			}
		}
	}

	/**
	 * Checks the submenu items that match the saved play order and repeat mode.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);

		if (shuffleItem != null) {
			SubMenu shuffleSubMenu = shuffleItem.getSubMenu();

			if (shuffleSubMenu != null) {
				MenuItem selectedItem = null;

				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					selectedItem = shuffleSubMenu.findItem(R.id.shuffle_mode_off);
				} else {
					selectedItem = shuffleSubMenu.findItem(R.id.shuffle_mode_on);
				}

				if (selectedItem != null) {
					selectedItem.setChecked(true);
				}
			}
		}

		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);

		if (repeatItem != null) {
			SubMenu repeatSubMenu = repeatItem.getSubMenu();

			if (repeatSubMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				MenuItem modeItem;
				int modeId;

				switch (repeatMode) {
				case OFF:
					modeId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					modeId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					modeId = R.id.repeat_mode_all;
					break;
				default:
					modeId = R.id.repeat_mode_off;
					break;
				}

				modeItem = repeatSubMenu.findItem(modeId);

				if (modeItem != null) {
					modeItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// For expandable lists, an EXPANDED status triggers a fresh expansion and a SAVED status
		// reloads a copy up to a day old; other statuses do nothing.
		if (playlistExpandable) {
			LifecycleHelper.onRestart();

			PlaylistStatus status = Audio158703_PlaylistManager.getStatus(this);

			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Applied once and then cleared, so a later resume does not jump back.
		if (listState != null) {
			ListView list = getListView();

			list.onRestoreInstanceState(listState);
			listState = null;
		}

		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingConfiguration = true;

		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The list state is kept in the field as well as in the bundle.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}

		outState.putString("LastBad7Html", lastHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The scroll offset is written only while the track info dialog is showing; otherwise
		// onCreate reads the default of 0.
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
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		LifecycleHelper.onStart(this);

		ActionBar actionBar = getSupportActionBar();

		ActivityHelper.updateActionBar(actionBar, themeMode);
		playerType = PodcastPreferences.getPlayerType(this);

		// Binds both services once per start; bindRequested blocks a second bind while the first
		// is pending, and onStop resets it together with connected.
		if (!connected && !bindRequested) {
			bindRequested = true;

			Intent pushIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);

			pushIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			bindService(pushIntent, audioServiceConnection, BIND_AUTO_CREATE);
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
		}

		// Each receiver is registered only if it is not already, matching the unregistering in
		// onStop.
		if (audioServiceReceiver == null) {
			IntentFilter iFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");

			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			iFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio158703$AudioServiceReceiver(this);

			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, iFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter iFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");

			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			iFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio158703$SetRingtoneReceiver(this);

			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, iFilter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter iFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.broadcast.PLAYLIST_LOADED");

			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.broadcast.PLAYLIST_SAVED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			iFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.broadcast.ERROR");
			iFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio158703$PlaylistManagerReceiver(this);

			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, iFilter);
			}
		}

		// Without a bound service that holds this list, this only disables the seek bar.
		updateSeekBar();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Saves an expandable list unless the manager is already saving or expanding it.
		if (playlistExpandable && !Audio158703_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (connected) {
			unbindService(audioServiceConnection);
			unbindService(cacheServiceConnection);
			connected = false;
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

		// Cached views are dropped so they are looked up again after the next start.
		trackTitleView = null;
		seekBar = null;
		hideProgress();
		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
	}
}
