package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
 * Playlist screen with transport controls. It binds to AudioService for playback and drives
 * Audio158775_PlaylistManager through intents, with replies coming back as broadcasts. Binding and
 * receivers are set up in onStart and torn down in onStop, so service-dependent code must handle a
 * null audioService.
 */
public class Audio158775 extends SherlockListActivity implements View.OnClickListener
{
	private static boolean sLoggingEnabled = true;

	private static HomeUpPolicy themeProvider = new HomeUpPolicy();

	/**
	 * -1 means not chosen yet. onCreate fills it from ActivityHelper.getThemeId, and share text
	 * falls back to the label for this index.
	 */
	int listSelectedIndex = -1;

	private PlayerType playerType = PlayerType.STREAM;
	private Toast statusToast = null;

	private boolean ringtoneEnabled = true;

	private boolean notificationEnabled = true;

	private boolean alarmEnabled = true;

	private boolean shareEnabled = true;

	private boolean shareMenuEnabled = true;

	/**
	 * Stays -1 until onCreate reads the default display's rotation.
	 */
	private int displayRotation = -1;

	private static final int DIALOG_ABOUT = 0;

	private static final int DIALOG_TRACK_INFO = 2;

	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Context menu group IDs. Each menu entry's item ID holds the list-view position, so
	 * onContextItemSelected switches on the group and adds listOffset to the item ID.
	 */
	private static final int CONTEXT_MENU_RINGTONE = 1;

	private static final int CONTEXT_MENU_NOTIFICATION = 2;

	private static final int CONTEXT_MENU_ALARM = 3;

	private static final int CONTEXT_MENU_SHARE = 4;

	private static final int CONTEXT_MENU_TRACK_INFO = 6;
	private static final int CONTEXT_MENU_DOWNLOAD = 11;

	private static final int CONTEXT_MENU_START_DOWNLOAD = 12;

	private static final int CONTEXT_MENU_CANCEL_DOWNLOAD = 13;

	private static final int CONTEXT_MENU_PLAY_ITEM = 14;

	private static final int CONTEXT_MENU_RESUME_TRACK = 15;

	private static final int CONTEXT_MENU_PAUSE_TRACK = 16;

	private static final int CONTEXT_MENU_STOP_TRACK = 17;

	private static final int CONTEXT_MENU_RESET_TRACK = 18;

	private static final int CONTEXT_MENU_DELETE_TRACK = 19;

	/**
	 * Bundle keys for the track info dialog fields, written in onSaveInstanceState and read back
	 * in onCreate.
	 */
	private static final String TRACK_INFO_TITLE_KEY = "TrackInfoTitle";

	private static final String TRACK_INFO_ALBUM_KEY = "TrackInfoAlbum";

	private static final String TRACK_INFO_ARTIST_KEY = "TrackInfoArtist";

	private static final String TRACK_INFO_YEAR_KEY = "TrackInfoYear";

	private static final String TRACK_INFO_SHOUTCAST_KEY = "TrackInfoShoutcast";

	private static final String TRACK_INFO_DESCRIPTION_KEY = "TrackInfoDescription";

	/**
	 * Blinks the current time from a pause until the service prepares, plays or stops.
	 */
	LoadingIndicator playbackProgressHelper = new LoadingIndicator(new BlinkRunnable13(this));
	/**
	 * Posted on the seek bar one second after updateSeekBar runs while the service is playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable10(this);
	boolean serviceConnected = false;

	/**
	 * Set as soon as bindService is called, so onStart does not bind a second time while a bind is
	 * in progress. It is cleared with serviceConnected in onStop.
	 */
	private boolean serviceBinding = false;

	boolean seekRestored = false;

	/**
	 * Keys in the activity's own preferences (getPreferences), written by savePlaybackPosition.
	 */
	private static final String SAVED_PLAYER_STATE_KEY = "playerState";

	/**
	 * Stored as enum names in the shared "AudioActivity" preferences and read back with valueOf.
	 * Renaming a PlayOrder or RepeatMode constant makes an already stored value throw
	 * IllegalArgumentException.
	 */
	private static final String PLAYLIST_MODE_KEY = "PLAYLIST_MODE";
	private static final String REPEAT_MODE_KEY = "REPEAT_MODE";

	private static final String SAVED_CURRENT_TRACK_KEY = "currentTrack";

	private static final String SAVED_LIST_POSITION_KEY = "listIndex";

	private static final String SAVED_LIST_TOP_KEY = "listTop";

	private Audio158775$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio158775$SetRingtoneReceiver ringtoneReceiver;
	TrackInfoTask metadataTask;
	private CacheRefreshTaskB playlistFetchTask;

	/**
	 * Carries an index into the playlist, not into the list view.
	 */
	private static final String PLAYLIST_TRACK_INDEX_KEY = "com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX";

	private static final String PLAYER_TYPE_KEY = "com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE";

	Playlist playlist;
	private final Handler handler = new Handler();
	private Audio158775$AudioServiceReceiver audioServiceReceiver;

	private ServiceConnection playerConnection = new PlayerServiceConnection7(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection15(this);
	PlaylistLoader playlistLoader;

	AudioService audioService;

	AudioCacheService audioCacheService;

	boolean cacheServiceConnected;

	String statusText;

	private int listOffset;

	private Parcelable listState;

	private MenuItem refreshMenuItem;
	private boolean refreshProgressPending;

	private boolean needRefreshAction;

	private boolean playlistExpandable;

	boolean firstLoad;

	private boolean changingConfiguration;

	boolean showingTrackInfo;

	AudioItem pendingTrackItem;

	/**
	 * The stream location last handled for metadata. isNewHtml compares against it, and it
	 * survives recreation under LAST_ERROR_MESSAGE_KEY. Being volatile, a write from any thread is
	 * visible to the next read.
	 */
	volatile String lastHtml;

	View trackInfoView;

	/**
	 * Vertical scroll offset of the track info dialog. It is saved only while the dialog is shown
	 * and reapplied once the dialog's ScrollView has been laid out.
	 */
	int scrollPosition;

	/**
	 * Bundle key under which lastHtml is saved.
	 */
	private static final String LAST_ERROR_MESSAGE_KEY = "LastBad7Html";

	String trackInfoTitle;

	String trackInfoAlbum;

	String trackInfoArtist;

	String trackInfoYear;

	String trackInfoShoutcast;

	String trackInfoDescription;
	private static final String GETTING_TRACK_INFO_KEY = "GettingTrackInfo";

	private static final String SHOWING_TRACK_INFO_KEY = "ShowingTrackInfo";

	private static final String TRACK_INFO_SCROLLY_KEY = "TrackInfoScrollY";

	private static final String START_PROGRESS_KEY = "StartProgressWhenActionReady";

	private static final String NEED_REFRESH_ACTION_KEY = "NeedRefreshAction";

	private static final String PLAYLIST_IS_EXPANDABLE_KEY = "PlaylistIsExpandable";

	private static final String STATUS_TEXT_KEY = "StatusText";

	private ImageButton playButton;

	private ImageButton pauseButton;

	SeekBar seekBar;

	TextView timeCurrentView;

	private TextView timeTotalView;

	private TextView trackTitleView;

	private ImageView backgroundImage;

	/**
	 * @param item
	 * 	An AudioItem object representing the track you want to retrieve
	 * 	a display name for.
	 * @return
	 * 	A "listening to" string with the track title plus artist, album and
	 * 	year information, if available.
	 */
	private String getTrackDisplayName(AudioItem item)
	{
		// Starts empty, so a null item still yields the listening_to text wrapped around "".
		String result = "";

		if (item != null)
		{
			result = item.getTitle();
			if (result != null && result.length() > 0)
			{
				// These methods can return null.
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);

				// The present fields are joined with ", " inside one pair of parentheses. Example:
				// title "Song", artist "A", no album, year "1999" gives "Song (A, 1999)".
				if (hasArtist || hasAlbum || hasYear)
				{
					result += " (";
					if (hasArtist)
					{
						result += artist;
						if (hasAlbum)
						{
							result += ", " + album;
						}
						if (hasYear)
						{
							result += ", " + year;
						}
					}
					else if (hasAlbum)
					{
						result += album;
						if (hasYear)
						{
							result += ", " + year;
						}
					}
					else if (hasYear)
					{
						result += year;
					}
					result += ")";
				}
				// Subtitled items get their URI appended after a space.
				if (item.shouldShowUri())
				{
					if (result.length() > 0)
					{
						result += " ";
					}
					result += item.getUri();
				}
			}
			else
			{
				// With no title, the URI alone is used, or "" when that is empty too.
				String uri = item.getUri();
				if (uri != null && uri.length() > 0)
				{
					result = item.getUri();
				}
				else
				{
					result = "";
				}
			}
		}
		return getString(R.string.listening_to, result);
	}

	/**
	 * position is a playlist index with listOffset already added. type must be one of the three
	 * RingtoneManager types, because getRingtoneTypeName throws for anything else. The checks run
	 * in order and stop at the first failure with a toast. On success the work moves to
	 * SetRingtoneService, and its result comes back to ringtoneReceiver as a broadcast.
	 */
	private void setRingtone(int position, int type)
	{
		// Make sure external storage is ready.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
					getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
		else if (playlist == null)
		{
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
		else
		{
			// Checking hasItem first makes an out-of-range position show the "could not get item"
			// toast instead of reaching getItem.
			boolean found = playlist.isValidIndex(position);
			AudioItem item = null;
			if (found)
			{
				item = playlist.getItem(position);
			}

			if (item == null)
			{
				Toast.makeText(this, R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
			}
			else if (item.getType().isLive())
			{
				Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
						getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
			}
			// A ringtone can only be set on a device with a phone radio.
			else if (!isNotGsmPhone() && type == RingtoneManager.TYPE_RINGTONE)
			{
				Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG)
						.show();
			}
			else
			{
				Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
				ringtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM",
						item);
				ringtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
						playlist.getFolder());
				ringtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE",
						type);
				startService(ringtoneIntent);
			}
		}
	}

	/**
	 * ageLimit is in milliseconds. onCreate passes one day, or 0 while track info is pending or
	 * shown. The manager answers with PLAYLIST_LOADED, or with PLAYLIST_NOT_LOADED, which makes
	 * the receiver expand the playlist instead.
	 */
	private void loadPlaylist(long ageLimit)
	{
		Intent browseIntent = new Intent(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.action.LOAD", null, this,
				Audio158775_PlaylistManager.class);
		browseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
				"Audio158775_playlist.json");
		browseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
				ageLimit);
		startService(browseIntent);
	}

	/**
	 * The adapter is created once. Later calls only swap in the current playlist, so the list view
	 * keeps its adapter across reloads.
	 */
	private void setupListAdapter(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
			{
				ListAdapter adapter = new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio158775);
				setListAdapter(adapter);
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}
			SharedPreferences state = getPreferences(MODE_PRIVATE);
			if (state != null)
			{
				// Restores what savePlaybackPosition stored. With nothing stored, the list goes to
				// row 0 at offset 0.
				int listPosition = state.getInt(SAVED_LIST_POSITION_KEY, 0);
				int listTop = state.getInt(SAVED_LIST_TOP_KEY, 0);
				getListView().setSelectionFromTop(listPosition, listTop);
			}
			// Is it the first time we're loading?
			if (firstLoad && playlist != null && audioService != null)
			{
				// Is the service already active, or is there a pending playback
				// session for a different playlist?
				boolean sameAsCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !sameAsCurrentPlaylist))
				{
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
		if (playlistFetchTask != null)
		{
			playlistFetchTask.cancel(true);
		}
		playlistFetchTask = new CacheRefreshTaskB();
		playlistFetchTask.activity = this;
		playlistFetchTask.execute();
	}

	/**
	 * Updates the Track Info dialog after the metadata AsyncTask has retrieved
	 * the metadata.
	 *
	 * @param trackItem
	 * 		The AudioItem object associated with the metadata.
	 * @param streamInfo
	 * 		A StreamMetadata object containing the metadata.
	 */
	private void showTrackInfo(AudioItem trackItem, StreamMetadata streamInfo)
	{
		// Cleared before posting, so a state save between now and the posted runnable no longer
		// records a pending fetch.
		metadataTask = null;
		pendingTrackItem = null;
		// Show the info on the UI thread.
		if (handler != null)
		{
			handler.post(new PlaybackStartRunnable(this, trackItem, streamInfo));
		}
	}

	/**
	 * Displays the current shuffle mode status in the UI.
	 *
	 * @param mode
	 * 	An item from the PlayOrder enum.
	 */
	private void updateShuffleIndicator(PlayOrder mode)
	{
		ImageView image = (ImageView) findViewById(R.id.indicator_shuffle);
		if (image != null)
		{
			switch (mode)
			{
				default:
				case SEQUENTIAL:
					image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
			}
		}
	}

	/**
	 * Sets the playlist play order (i.e., shuffle vs. sequential). A toast
	 * message is displayed if message is non-empty.
	 *
	 * @param mode
	 * 		The playlist mode to set.
	 * @param message
	 * 		A message to display.
	 */
	private void setShuffleMode(PlayOrder mode, String message)
	{
		if (playlist != null)
		{
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE)
			{
				playlist.shuffle();
			}
		}

		Playlist currentPlaylist = null;
		if (audioService != null)
		{
			currentPlaylist = audioService.getPlaylist();
		}
		if (currentPlaylist != null)
		{
			currentPlaylist.setPlayOrder(mode);
			// When playlist is null the condition is true, so the service's playlist is always
			// shuffled. When the two playlists share an order, the one shuffle above already
			// covers both.
			if (mode == PlayOrder.SHUFFLE &&
				(playlist != null ? !currentPlaylist.hasSameOrder(playlist) : true))
			{
				currentPlaylist.shuffle();
			}
		}
		updateShuffleIndicator(mode);

		// commit writes synchronously, so a getShuffleMode call right after this sees the new
		// value.
		SharedPreferences appPrefs = getSharedPreferences(
				"com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (appPrefs != null)
		{
			SharedPreferences.Editor editor = appPrefs.edit();
			if(editor != null)
			{
				editor.putString(PLAYLIST_MODE_KEY, mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}

	/**
	 * Displays the repeat status in the UI.
	 *
	 * @param mode
	 * 	A RepeatMode item.
	 */
	private void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView image = (ImageView) findViewById(R.id.indicator_repeat);
		if (image != null)
		{
			switch (mode)
			{
				default:
				case OFF:
					image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
			}
		}
	}

	/**
	 * Sets the playlist repeat mode. A toast message is displayed if message
	 * is non-empty.
	 *
	 * @param mode
	 * 		The repeat mode to set.
	 * @param message
	 * 		A message to display.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		// The service, the playlist and the stored preference are all updated, so getRepeatMode
		// and the service agree afterwards.
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		SharedPreferences appPrefs = getSharedPreferences(
				"com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
		if (appPrefs != null)
		{
			SharedPreferences.Editor editor = appPrefs.edit();
			if(editor != null)
			{
				editor.putString(REPEAT_MODE_KEY, mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}

	/**
	 * Manages the play/pause button visibility.
	 *
	 * @param isPlaying
	 * 		Pass true to hide the play button and show the pause button,
	 * 		or pass false to show the play button and hide the pause
	 * 		button.
	 */
	private void updatePlayPauseButtons(boolean isPlaying)
	{
		// The pause button shows only when the service is playing this activity's playlist.
		// Playing some other playlist still shows the play button.
		boolean showPause = isPlaying && isPlaylistActive();

		// Play button.
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null)
		{
			// Only show the button if we're paused. Hide it if we're playing.
			if (showPause)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}

		// Pause button.
		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			// Only show the button if we're playing. Hide it if we're paused.
			if (showPause)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checks whether the given location differs from the last one that was
	 * handled.
	 *
	 * @param html
	 * @return
	 * 		True if the location is not the last handled one.
	 */
	private boolean isNewHtml(String html)
	{
		// A null location is never new. This method only compares and does not update lastHtml.
		if (html != null && !html.equals(lastHtml))
		{
			return true;
		}
		return false;
	}

	/**
	 * Shows a toast to the user.
	 *
	 * @param message
	 * 		The message to toast.
	 */
	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
			// One Toast instance is reused, so a rapid series of messages replaces the text
			// instead of queueing several toasts.
			if (statusToast == null)
			{
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null)
			{
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/**
	 * pos is used both as the playlist index and as the adapter position, and the list adapter
	 * must already be set. The service gets this playlist, is reset and has autoplay turned off
	 * before the play intent is sent.
	 */
	private void playTrack(int pos)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(pos);
		}

		// A null item or an unbound service skips playback, but the playlist's current index has
		// already moved to pos.
		AudioItem currentItem = (AudioItem) getListAdapter().getItem(pos);
		if (currentItem != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			// Reset the service to the new playlist.
			audioService.clearPending();
			audioService.setPendingPlay(false);

			Intent intent = new Intent(audioService.getPlayAction(), null, this,
					audioService.getClass());
			// Send the track's index in the playlist (not in the list view).
			intent.putExtra(PLAYLIST_TRACK_INDEX_KEY, pos);
			startService(intent);
			// Drop the title view so that updateSeekBar() refreshes the title.
			trackTitleView = null;
			// Are we bound to the service yet?
			if (!serviceConnected)
			{
				// The same play intent doubles as the bind intent. Once bound, the seek bar
				// refreshes straight away in the else branch.
				serviceBinding = true;
				bindService(intent, playerConnection, BIND_AUTO_CREATE);
			}
			else
			{
				updateSeekBar();
			}
		}
	}

	private void setTotalTime(String timeString)
	{
		// Set the time text.
		if (timeTotalView == null)
		{
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotalView != null)
		{
			timeTotalView.setText(timeString);
		}
	}

	/**
	 * Any type other than ringtone, notification or alarm throws IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type)
	{
		String result = "";
		switch (type)
		{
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

	final void setCurrentTime(String timeString)
	{
		// Set the time text.
		if (timeCurrentView == null)
		{
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null)
		{
			timeCurrentView.setText(timeString);
		}
	}

	/**
	 * Asks the playlist manager to expand the playlist from the track
	 * resources and save the result.
	 */
	final void expandPlaylist()
	{
		Intent browseIntent = new Intent(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio158775_PlaylistManager.class);

		PlaylistExpander builder = new PlaylistExpander(this);
		// Uses the same name as the static playlist built in onCreate.
		Playlist basePlaylist = builder.setFolder("Audio158775/playlist_628928_643747_158775")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getShuffleMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		if (basePlaylist != null)
		{
			// The intent carries only resource IDs and a filename, so the base playlist is handed
			// over through this static setter before the service starts.
			Audio158775_PlaylistManager.setCurrentPlaylist(basePlaylist);

			// Tell the manager that it needs to create a real playlist from this one.
			browseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio158775_track_files);
			browseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio158775_track_titles);
			browseIntent.putExtra(
					"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio158775_track_descriptions);
			browseIntent.putExtra(
					"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio158775_track_types);
			browseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
					"Audio158775_playlist.json");
			browseIntent.putExtra(
					"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(browseIntent);

			// Show the progress indicator until the data is ready.
			showRefreshProgress();
		}
		else
		{
			// If the build fails, the list is bound to whatever playlist is already held, which
			// may be null.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			setupListAdapter(getListView());
		}
	}

	/**
	 * Updates the title text at the bottom of the activity.
	 *
	 * @param str
	 * 		A string containing the text of the title.
	 */
	final void setTrackTitle(String str)
	{
		// Save the text.
		statusText = str;

		// Obtain the TextView if we don't already have the object handle.
		if (trackTitleView == null)
		{
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null)
		{
			trackTitleView.setText(str);
		}
	}

	/**
	 * Returns the playlist repeat mode.
	 *
	 * @return
	 * 	A RepeatMode enum object.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode result = null;
		SharedPreferences appPrefs = getSharedPreferences(
				"com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);

		if (appPrefs != null)
		{
			String value = appPrefs.getString(REPEAT_MODE_KEY, RepeatMode.OFF.name());
			result = RepeatMode.valueOf(value);
		}
		if (result == null)
		{
			if (playlist != null)
			{
				result = playlist.getRepeatMode();
			}
			else if (audioService != null)
			{
				result = audioService.getRepeatMode();
			}
			else
			{
				result = RepeatMode.OFF;
			}
		}
		return result;
	}

	/**
	 * Returns the playlist shuffle mode.
	 *
	 * @return
	 * 	A PlayOrder enum object.
	 */
	final PlayOrder getShuffleMode()
	{
		PlayOrder result = null;
		SharedPreferences appPrefs = getSharedPreferences(
				"com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);

		if (appPrefs != null)
		{
			String value = appPrefs.getString(PLAYLIST_MODE_KEY, PlayOrder.SEQUENTIAL.name());
			result = PlayOrder.valueOf(value);
		}
		if (result == null)
		{
			if (playlist != null)
			{
				result = playlist.getPlayOrder();
			}
			else if (audioService != null)
			{
				result = audioService.getPlayOrder();
			}
			else
			{
				result = PlayOrder.SEQUENTIAL;
			}
		}
		return result;
	}

	/**
	 * Stores the list scroll position as the first visible row plus that row's top edge in pixels,
	 * so setSelectionFromTop can restore a partly scrolled row. Example: row 5 pushed up by 20 px
	 * is stored as position 5, top -20.
	 */
	private void savePlaybackPosition()
	{
		int position = getListView().getFirstVisiblePosition();
		View listItemView = getListView().getChildAt(0);
		int offsetTop = (listItemView == null ? 0 : listItemView.getTop());
		SharedPreferences state = getPreferences(MODE_PRIVATE);
		if (state != null)
		{
			SharedPreferences.Editor editor = state.edit();
			if (editor != null)
			{
				// Save the list scroll position.
				editor.putInt(SAVED_LIST_POSITION_KEY, position);
				editor.putInt(SAVED_LIST_TOP_KEY, offsetTop);
				if (playlist != null)
				{
					// Save the index of the current track and the
					// current player state.
					editor.putString(SAVED_PLAYER_STATE_KEY,
							playlist.getPlaybackState().name());
					editor.putInt(SAVED_CURRENT_TRACK_KEY, playlist.getCurrentIndex());
				}
				// commit is synchronous, so the values are on disk by the time onPause returns.
				editor.commit();
			}
		}
	}

	/**
	 * Determines if the AudioService is acting on our playlist.
	 *
	 * @return
	 * 		True if the service is busy with this playlist, or false otherwise.
	 */
	final boolean isPlaylistActive()
	{
		boolean result = false;
		// A match with the service's playlist counts as active even when the two are different
		// objects.
		if (audioService != null && playlist != null &&
			playlist.isSamePlaylist(audioService.getPlaylist()))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Returns false only when the telephony manager reports PHONE_TYPE_NONE. With no
	 * TelephonyManager at all it returns true.
	 */
	private boolean isNotGsmPhone()
	{
		boolean result = true;
		TelephonyManager telephon = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (telephon != null && telephon.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
		{
			result = false;
		}
		return result;
	}

	private Intent createShareIntent()
	{
		// The text comes from the first source that yields something: the service's current title
		// (not the no_track placeholder) plus the URI for subtitled items, then the playlist's
		// current item, then the label for listSelectedIndex.
		String displayName = "";

		if (audioService != null && audioService.hasCurrentTrack())
		{
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 &&
					!title.equals(getString(R.string.no_track)))
			{
				displayName = getString(R.string.listening_to, title);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.shouldShowUri())
			{
				if (displayName.length() > 0)
				{
					displayName += " ";
				}
				displayName += item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			displayName = getTrackDisplayName(playlist.getCurrentItem());
		}
		if (displayName.length() == 0)
		{
			displayName = getString(R.string.listening_to,
					ActivityHelper.getAppName(this, listSelectedIndex));
		}

		// Create and return a share intent.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, displayName);
		return sendIntent;
	}

	/**
	 * Before the options menu exists there is no item to attach the spinner to. The pending flag
	 * is then set, and onCreateOptionsMenu applies it; the flag is also kept across recreation.
	 */
	private void showRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgressPending = false;
		}
		else
		{
			refreshProgressPending = true;
		}
	}

	final void hideRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(null);
		}
		// Cleared even without a menu item, so a menu created later does not show a stale spinner.
		refreshProgressPending = false;
	}

	final void updateSeekBar()
	{
		// Looked up again on every call because onStop nulls the cached view.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null)
		{
			if (audioService == null || !isPlaylistActive())
			{
				seekBar.setEnabled(false);
			}
			else
			{
				seekBar.setEnabled(true);

				if (audioService.hasCurrentTrack())
				{
					// The seek bar shares its units with getPosition, and TimeFormatter formats
					// both.
					seekBar.setMax(audioService.getDuration());

					// Set the track name and artist.
					if (trackTitleView == null)
					{
						setTrackTitle(audioService.getNowPlayingText());
					}

					// Clear or update the current time.
					int position = audioService.getPosition();
					// -1 means the service has no position, and the bar then shows 0 and "0:00".
					if (position != -1)
					{
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					}
					else
					{
						// We don't seem to have any information as to the song's progress.
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					// Clear or update the total time.
					int duration = audioService.getDuration();
					if (duration != -1)
					{
						setTotalTime(TimeFormatter.format(duration));
					}
					else
					{
						setTotalTime("0:00");
					}

					// If we're playing, update the seek bar in one second.
					if (audioService.isPlaying())
					{
						seekBar.removeCallbacks(progressUpdater);
						seekBar.postDelayed(progressUpdater, 1000);
					}
				}
				else
				{
					seekBar.setProgress(0);
				}
				// A new listener replaces the previous one on each call.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener10(this));
				updatePlayPauseButtons(audioService.isPlaying());
			}
		}
	}

	/**
	 * Saves the playlist to a local file. The actual save operation is performed by the
	 * PlaylistManager service.
	 */
	final void savePlaylist()
	{
		Intent playlistBrowser = new Intent(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.action.SAVE", null, this,
				Audio158775_PlaylistManager.class);
		playlistBrowser.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
				"Audio158775_playlist.json");
		// The intent carries only the filename, so the playlist to save is handed over through the
		// static setter before the service starts.
		Audio158775_PlaylistManager.setCurrentPlaylist(playlist);
		startService(playlistBrowser);
	}

	static String formatPosition(int position)
	{
		return TimeFormatter.format(position);
	}

	/**
	 * Static forwarders from here on give the receivers and callbacks in this package access to
	 * private members. The ones that return null, false or 0 return the value they just stored, so
	 * the call can be used as an expression.
	 */
	static void updateListAdapter(Audio158775 activity, ListView listView)
	{
		activity.setupListAdapter(listView);
	}

	/**
	 * Fills the track info fields from the item and its stream metadata.
	 */
	static void applyTrackMetadata(Audio158775 activity, AudioItem item, StreamMetadata metadata)
	{
		// StreamMetadata.empty() is compared by identity, so only that exact instance takes the
		// short branch. item must be non-null in both branches.
		if (metadata != null && metadata != StreamMetadata.empty())
		{
			String newline = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0)
			{
				// The stream title goes below the item title after a blank line. Example: "Radio"
				// and "Live Set" give "Radio", a blank line, then "Live Set".
				activity.trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
			}
			else
			{
				activity.trackInfoTitle = item.getTitle();
			}
			activity.trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? activity.getString(R.string.metadata_status_online)
							: activity.getString(R.string.metadata_status_offline))
					.append(newline)
					.append(activity.getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()),
							Integer.valueOf(metadata.getUniqueListeners()))).append(newline)
					.append(activity.getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.getPeakListeners()))).append(newline)
					.append(activity.getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.getMaxListeners()))).append(newline)
					.append(activity.getString(R.string.metadata_bitrate,
							Integer.valueOf(metadata.getBitrate()))).toString();
		}
		else
		{
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared here, so the dialog hides those sections. The
		// description comes from the item.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
	}

	static boolean isStateLoggingEnabled()
	{
		return true;
	}

	static boolean isCached(Audio158775 activity, String uri)
	{
		// True only while the cache service is bound and its cache file for uri exists.
		return activity.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(activity.audioCacheService.getLocalPath(uri)).exists();
	}

	static void deliverTrackInfo(Audio158775 activity, AudioItem item, StreamMetadata metadata)
	{
		activity.showTrackInfo(item, metadata);
	}

	/**
	 * Hands the given playlist to the audio service, carrying over the
	 * current track and playback state of the service's playlist.
	 */
	static void syncServiceWithPlaylist(Audio158775 activity, Playlist playlist)
	{
		if (activity.audioService != null && playlist != null)
		{
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.checkState();
				if (!servicePlaylist.isSameInstance((Object) activity.playlist))
				{
					if (!servicePlaylist.isSamePlaylist(playlist))
					{
						return;
					}
					// The two playlists match, so the service's index is trusted only if it still
					// points at the service's current item.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index),
							activity.audioService.getCurrentItem()))
					{
						AudioItem item = activity.audioService.getCurrentItem();
						if (item != null)
						{
							index = playlist.indexOf(item);
							if (index == -1)
							{
								index = playlist.indexOfUri(item.getUri());
							}
						}
						else
						{
							index = -1;
						}
					}
					// An index of -1, or one outside the new playlist, leaves that playlist's
					// current index unchanged.
					if (playlist.isValidIndex(index))
					{
						playlist.setCurrentIndex(index);
					}
				}
				playlist.setPlaybackState(activity.audioService.getPlaybackState());
			}
			// Also reached when the service had no playlist, in which case the new one is handed
			// over without carrying any state.
			activity.audioService.setPlaylist(playlist);
			activity.audioService.clearPending();
		}
	}

	static void updatePlayPause(Audio158775 activity, boolean isPlaying)
	{
		activity.updatePlayPauseButtons(isPlaying);
	}

	static boolean isPositionLoggingEnabled()
	{
		return false;
	}

	static boolean isNewTrackHtml(Audio158775 activity, String html)
	{
		return activity.isNewHtml(html);
	}

	static boolean isNowPlayingLoggingEnabled()
	{
		return true;
	}

	static int resetScrollPosition(Audio158775 activity)
	{
		activity.scrollPosition = 0;
		return 0;
	}

	static boolean defaultPendingPlay()
	{
		return false;
	}

	static AudioItem clearPendingTrackItem(Audio158775 activity)
	{
		activity.pendingTrackItem = null;
		return null;
	}

	static TrackInfoTask clearMetadataTask(Audio158775 activity)
	{
		activity.metadataTask = null;
		return null;
	}

	static void stopBlinking(Audio158775 activity)
	{
		// Does nothing until timeCurrentView has been looked up by setCurrentTime.
		if (activity.playbackProgressHelper != null && activity.timeCurrentView != null)
		{
			activity.playbackProgressHelper.stopBlinking();
			activity.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	static void resetSeekBar(Audio158775 activity)
	{
		if (activity.seekBar == null)
		{
			activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		}
		if (activity.seekBar != null)
		{
			activity.seekBar.setProgress(0);
		}
		activity.setCurrentTime("0:00");
	}

	static void startBlinking(Audio158775 activity)
	{
		if (activity.playbackProgressHelper != null)
		{
			activity.playbackProgressHelper.startBlinking();
		}
	}

	static void updateModeIndicators(Audio158775 activity)
	{
		activity.updateShuffleIndicator(activity.getShuffleMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	static void playFirstTrack(Audio158775 activity)
	{
		activity.playTrack(0);
	}

	static boolean clearFirstLoad(Audio158775 activity)
	{
		activity.firstLoad = false;
		return false;
	}

	static PlaylistLoader clearPlaylistLoader(Audio158775 activity)
	{
		activity.playlistLoader = null;
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called when the user presses the back button.
	 */
	@Override
	public void onBackPressed()
	{
		LifecycleHelper.onBackPressed(this);
		// Default implementation.
		super.onBackPressed();
	}

	/**
	 * Called when the user clicks on one of the player buttons.
	 *
	 * @param v
	 * 	The View that holds the button.
	 */
	@Override
	public void onClick(View v)
	{
		if (v != null)
		{
			int id = v.getId();

			switch (id)
			{
				case R.id.play:
					// Play or resume an already playing track.
					if (audioService != null)
					{
						audioService.setPlaylist(playlist);
						audioService.clearPending();
						Intent playIntent = new Intent(audioService.getPlayAction(), null,
								this, audioService.getClass());
						// Plays the playlist's current track, or index 0 when there is no
						// playlist.
						playIntent.putExtra(PLAYLIST_TRACK_INDEX_KEY,
								(playlist != null ? playlist.getCurrentIndex() : 0));
						playIntent.putExtra(PLAYER_TYPE_KEY, 0);
						startService(playIntent);
					}
					break;

				case R.id.pause:
				{
					if (audioService != null)
					{
						// Pause the service.
						Intent stopIntent = new Intent(audioService.getPauseAction(), null,
								this, audioService.getClass());
						startService(stopIntent);
					}
					break;
				}

				case R.id.stop:
				{
					if (audioService != null)
					{
						// Stop the service.
						Intent stopIntent = new Intent(audioService.getStopAction(), null,
								this, audioService.getClass());
						startService(stopIntent);
					}
					break;
				}

				case R.id.prev:
					// Move the player to the previous track in the list and play it.
					if (isPlaylistActive())
					{
						Intent prevIntent = new Intent(audioService.getPreviousAction(), null,
								this, audioService.getClass());
						startService(prevIntent);
					}
					else if (playlist != null)
					{
						// This will move the current index back to the previous track.
						playlist.previous();
						// Update the UI to reflect the new track in case the playlist is
						// not active.
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					break;

				case R.id.next:
					// Move the player to the next track in the list and play it.
					if (isPlaylistActive())
					{
						Intent nextIntent = new Intent(audioService.getNextAction(), null,
								this, audioService.getClass());
						startService(nextIntent);
					}
					else if (playlist != null)
					{
						// This will move the current index to the next track.
						playlist.next(AdvanceReason.MANUAL);
						// Update the UI to reflect the new track in case the playlist is
						// not active.
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					break;

				case R.id.indicator_shuffle_box:
				{
					PlayOrder mode = getShuffleMode();
					if (mode == PlayOrder.SEQUENTIAL)
					{
						setShuffleMode(PlayOrder.SHUFFLE,
								getString(R.string.audio_shuffle_is_on));
					}
					else
					{
						setShuffleMode(PlayOrder.SEQUENTIAL,
								getString(R.string.audio_shuffle_is_off));
					}
					break;
				}

				case R.id.indicator_repeat_box:
				{
					RepeatMode mode = getRepeatMode();
					// Each tap moves to the next mode: OFF, then ONE_TRACK, then ALL_TRACKS, then
					// back to OFF.
					switch (mode)
					{
						case OFF:
							setRepeatMode(RepeatMode.ONE_TRACK,
									getString(R.string.repeating_current_song));
							break;
						case ONE_TRACK:
							setRepeatMode(RepeatMode.ALL_TRACKS,
									getString(R.string.repeating_all_songs));
							break;
						case ALL_TRACKS:
							setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
							break;
					}
					break;
				}

				default:
					break;

			}
		}
	}

	/**
	 * This is the handler for context menu item selections. The group IDs
	 * identify the action to take on the selected track.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean result = false;
		int position = item.getItemId();
		// An item ID of -1 holds no list position, so the framework handles it.
		if (position != -1)
		{
			// Offset the position of the menu selection.
			position += listOffset;

			switch (item.getGroupId())
			{
				case CONTEXT_MENU_RINGTONE:
					// A disabled feature still returns true, so the selection is consumed without
					// any action.
					if (ringtoneEnabled)
					{
						setRingtone(position, RingtoneManager.TYPE_RINGTONE);
					}
					result = true;
					break;

				case CONTEXT_MENU_NOTIFICATION:
					if (notificationEnabled)
					{
						setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
					}
					result = true;
					break;

				case CONTEXT_MENU_ALARM:
					if (alarmEnabled)
					{
						setRingtone(position, RingtoneManager.TYPE_ALARM);
					}
					result = true;
					break;

				case CONTEXT_MENU_SHARE:
					if (shareEnabled)
					{
						Intent sendIntent = null;
						if (playlist != null)
						{
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null)
							{
								String displayName = getTrackDisplayName(audioItem);
								if (displayName.length() == 0)
								{
									displayName = getString(R.string.listening_to, ActivityHelper
											.getAppName(this, listSelectedIndex));
								}

								sendIntent = new Intent(Intent.ACTION_SEND);
								sendIntent.setType("text/plain");
								sendIntent.putExtra(Intent.EXTRA_TEXT, displayName);
							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item,
										Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
									.show();
						}
						if (sendIntent != null)
						{
							startActivity(sendIntent);
						}
					}
					result = true;
					break;

				case CONTEXT_MENU_TRACK_INFO:
					if (playlist != null)
					{
						AudioItem item1 = playlist.getItem(position);
						if (item1 != null)
						{
							item1.getType().isLive();
							pendingTrackItem = item1;
							showDialog(DIALOG_GETTING_TRACK_INFO);
						}
					}
					result = true;
					break;

				// Differs from CONTEXT_MENU_START_DOWNLOAD only in the last download argument and
				// the AUTOPLAY extra. Live sources and non-downloadable items are skipped.
				case CONTEXT_MENU_DOWNLOAD:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null && audioItem.isCacheable() &&
							!audioItem.getType().isLive())
						{
							// When the cache service is not bound, an intent starts it with the
							// same request.
							if (audioCacheService != null)
							{
								audioCacheService.download(audioItem.getUri(), false, true);
							}
							else
							{
								// We have to send an intent to the service and
								// get things started.
								Intent downloadIntent = new Intent(
										"com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(), AudioCacheService.class);
								downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
										audioItem.getUri());
								downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
										true);
								startService(downloadIntent);
							}
						}
					}
					result = true;
					break;

				case CONTEXT_MENU_START_DOWNLOAD:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null && audioItem.isCacheable() &&
							!audioItem.getType().isLive())
						{
							if (audioCacheService != null)
							{
								audioCacheService.download(audioItem.getUri(), false, false);
							}
							else
							{
								// We have to send an intent to the service and
								// get things started.
								Intent downloadIntent = new Intent(
										"com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(), AudioCacheService.class);
								downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
										audioItem.getUri());
								downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
										false);
								startService(downloadIntent);
							}
						}
					}
					result = true;
					break;

				case CONTEXT_MENU_CANCEL_DOWNLOAD:
					if (playlist != null && audioCacheService != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null)
						{
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					result = true;
					break;

				case CONTEXT_MENU_PLAY_ITEM:
					playTrack(position);
					result = true;
					break;

				case CONTEXT_MENU_RESUME_TRACK:
					playTrack(position);
					result = true;
					break;

				case CONTEXT_MENU_PAUSE_TRACK:
					if (audioService != null && playlist != null)
					{
						// Only the track the service is currently playing from this playlist can
						// be paused. Any other position is a no-op.
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
						{
							audioService.clearPending();
							audioService.setPendingPlay(false);
							// Pause the service.
							Intent pausedIntent = new Intent(audioService.getPauseAction(),
									null, this, audioService.getClass());
							startService(pausedIntent);
						}
					}
					result = true;
					break;

				case CONTEXT_MENU_STOP_TRACK:
					if (audioService != null && playlist != null)
					{
						// Same rule as pause: only the service's current track from this playlist
						// can be stopped.
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
						{
							// Stop the service.
							audioService.clearPending();
							audioService.setPendingPlay(false);
							Intent stopIntent = new Intent(audioService.getStopAction(),
									null, this, audioService.getClass());
							startService(stopIntent);
						}
					}
					result = true;
					break;

				case CONTEXT_MENU_RESET_TRACK:
					if (audioService != null && playlist != null)
					{
						boolean updatedList = false;
						// For the playing track, playback seeks to 0 and its saved progress is
						// zeroed. For any other track, only the saved progress is zeroed, and only
						// while the cache service is bound.
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
						{
							audioService.clearPending();
							audioService.setPendingPlay(false);
							audioService.seekTo(0);
							if (audioCacheService != null)
							{
								audioCacheService.setProgress(playlist.getUri(position), 0);
							}
							updatedList = true;
						}
						else if (audioCacheService != null)
						{
							// Reset the saved progress of the track.
							audioCacheService.setProgress(playlist.getUri(position), 0);
							updatedList = true;
						}
						if (updatedList)
						{
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null)
							{
								adapter.notifyDataSetChanged();
							}
						}
					}
					result = true;
					break;

				case CONTEXT_MENU_DELETE_TRACK:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null)
						{
							if (audioCacheService != null)
							{
								audioCacheService.deleteItem(audioItem.getUri());
							}
							else
							{
								// We have to send an intent to the service and
								// get things started.
								Intent downloadIntent = new Intent(
										"com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
										null, getApplicationContext(), AudioCacheService.class);
								downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
										audioItem.getUri());
								startService(downloadIntent);
							}
						}
					}
					result = true;
					break;

				default:
					result = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Called when the activity is first created.
	 *
	 * @param savedInstanceState
	 * 		Bundle containing the activity's previous state, if available.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// Inflate the ViewStub's layout if it hasn't been inflated.
		ViewStub inflatableStub = ((ViewStub)findViewById(R.id.music_controls));
		if (inflatableStub != null)
		{
			// Inflate out player buttons for this activity.
			inflatableStub.setLayoutResource(R.layout.music_controls);
			// NO_ID keeps the inflated layout root's own ID instead of giving it the stub's ID.
			inflatableStub.setInflatedId(View.NO_ID);
			View inflatedView = inflatableStub.inflate();
			if (inflatedView == null)
			{
				// Stub didn't inflate so hide it.
				inflatableStub.setVisibility(View.GONE);
			}
			else
			{
				TextView trackTitle = (TextView) inflatedView.findViewById(R.id.track_title);
				if (trackTitle != null)
				{
					try
					{
						// If the colour cannot be parsed, the layout's own text colour stays.
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException e)
					{
					}
				}
			}
		}

		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null)
		{
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}

		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null)
		{
			shuffleBox.setOnClickListener(this);
		}

		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
		{
			repeatBox.setOnClickListener(this);
		}

		// Only the first creation picks the theme index. A value already set is kept.
		if (listSelectedIndex == -1)
		{
			listSelectedIndex = ActivityHelper.getThemeId(this);
		}

		// Configure the ActionBar.
		ActionBar bar = getSupportActionBar();
		if (bar != null)
		{
			ActivityHelper.setupActionBar(bar, false, themeProvider.shouldUseHomeAsUp(this, "list"));
			ActivityHelper.applyTheme(this, bar, listSelectedIndex);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null)
		{
			ImageLoader.loadImage(backgroundImage, getResources(),
					R.drawable.audio158775_background_image);
		}

		// Apply frosted/tinted glass effect over background image.
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null)
		{
			// Frosted glass.
			int frostColor = 0x7f333333;
			frostingView.setBackgroundColor(frostColor);
		}

		// Restore the saved state. A pending or shown track info forces the
		// cached playlist to be used.
		boolean playing = false;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO_KEY);
			lastHtml = savedInstanceState.getString(LAST_ERROR_MESSAGE_KEY);
			String debugMessage = "got mLastBad7Html: " + lastHtml;

			// Was metadata being retrieved for a track?
			pendingTrackItem = (AudioItem)
					savedInstanceState.getParcelable(GETTING_TRACK_INFO_KEY);
			if (pendingTrackItem != null)
			{
				// A track info fetch was in progress, which takes the zero-age load below.
				playing = true;
			}

			trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE_KEY);
			trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM_KEY);
			trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST_KEY);
			trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR_KEY);
			trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST_KEY);
			trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION_KEY);
			scrollPosition = savedInstanceState.getInt(TRACK_INFO_SCROLLY_KEY, 0);
			statusText = savedInstanceState.getString(STATUS_TEXT_KEY);
			if (statusText != null)
			{
				setTrackTitle(statusText);
			}
			refreshProgressPending = savedInstanceState.getBoolean(START_PROGRESS_KEY);
			needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION_KEY);
			playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE_KEY);
		}

		// Only a fresh start may trigger the first-load autoplay check in setupListAdapter.
		firstLoad = savedInstanceState == null;

		// Is the playlist manager already loading or expanding the playlist?
		if (Audio158775_PlaylistManager.isLoadingOrExpanding(this))
		{
			// The manager is already working, so no new load is started. On a fresh start the
			// flags are recomputed here, because there is no saved state to supply them.
			if (savedInstanceState == null)
			{
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio158775_track_types,
						R.array.Audio158775_track_files);
			}
			if (Audio158775_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}
		else
		{
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio158775_track_types, R.array.Audio158775_track_files);
			if (playlistExpandable)
			{
				needRefreshAction = true;
				// If we are showing the track info, prefer to use the cached version of
				// the list.
				long maxAge = 86400000L;

				if (showingTrackInfo || playing)
				{
					maxAge = 0L;
				}
				loadPlaylist(maxAge);
			}
			else
			{
				// Create a static playlist out of the data and set up the adapter.
				PlaylistExpander builder = new PlaylistExpander(this);

				// Playlists that cannot be expanded are built synchronously from the resource
				// arrays, so the adapter can be bound straight away without a broadcast.
				playlist = builder.setFolder("Audio158775/playlist_628928_643747_158775")
						.addTracks(this, R.array.Audio158775_track_files,
								R.array.Audio158775_track_titles,
								R.array.Audio158775_track_descriptions,
								R.array.Audio158775_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getShuffleMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				setupListAdapter(listView);
			}
		}

		// Let the volume keys control the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
		ActivityHelper2.init(this);

		// Initialize the correct display rotation.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
		{
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Offset the position by the list offset.
		int position = info.position + listOffset;
		// Be sure the position is valid.
		if (playlist != null && playlist.isValidIndex(position))
		{
			AudioItem trackItem = playlist.getItem(position);
			if (trackItem != null)
			{
				menu.setHeaderTitle(trackItem.getTitle());

				menu.add(CONTEXT_MENU_TRACK_INFO, info.position, 0,
						R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry is omitted whenever isNotGsmPhone returns false.
			if (ringtoneEnabled && isNotGsmPhone())
			{
				menu.add(CONTEXT_MENU_RINGTONE, info.position, 0,
						R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled)
			{
				menu.add(CONTEXT_MENU_NOTIFICATION, info.position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled)
			{
				menu.add(CONTEXT_MENU_ALARM, info.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled)
			{
				menu.add(CONTEXT_MENU_SHARE, info.position, 0,
						R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Called when a dialog needs to be created.
	 *
	 * @param id
	 * 	The id of the dialog.
	 * @return
	 * 	The created dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case DIALOG_ABOUT:
				dialog = AboutDialogBuilder.createAboutDialog(this);
				break;

			case DIALOG_TRACK_INFO:
			{
				// Inflate the layout for this dialog.
				LayoutInflater factory = LayoutInflater.from(this);
				// The view is kept so onPrepareDialog can fill it and onSaveInstanceState can read
				// its scroll offset.
				trackInfoView = factory.inflate(R.layout.audio_track_info, null);

				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new PlayingFlagClickListenerB(this))
						.setOnCancelListener(new PlayingFlagCancelListenerB(this))
						.create();
				break;
			}

			case DIALOG_GETTING_TRACK_INFO:
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CancelTaskListenerB(this));

				break;
			}

			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu from XML resource
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// Share menu.
		if (shareMenuEnabled)
		{
			// Get the share menu item.
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
				if (provider != null)
				{
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(createShareIntent());
				}
			}
		}
		else
		{
			// Remove the share menu.
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		// refreshMenuItem is held only when the refresh action exists. A spinner requested before
		// the menu existed is applied now.
		if (needRefreshAction)
		{
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshProgressPending)
			{
				showRefreshProgress();
			}
		}
		else
		{
			refreshMenuItem = null;
			// Remove the refresh menu.
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Perform any final cleanup before an activity is destroyed.
	 */
	@Override
	protected void onDestroy()
	{
		LifecycleHelper.onDestroy(this);
		super.onDestroy();

		// Drop the service reference.
		AudioService service = audioService;
		if (metadataTask != null)
		{
			// Cancels with interruption, so a fetch still running cannot report back to this
			// destroyed activity through metadataTask.
			metadataTask.cancel(true);
			metadataTask = null;
		}
		pendingTrackItem = null;
		if (service != null)
		{
			audioService = null;
		}

		if (backgroundImage != null)
		{
			// Clears both drawables so the view no longer holds the background image.
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Adjust for the list offset.
		int trackIndex = position + listOffset;

		// A negative index after the offset does not start playback.
		if (trackIndex >= 0)
		{
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Invoked when the user selects an options menu item.
	 *
	 * @param item
	 * 	The selected MenuItem.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		switch (item.getItemId())
		{
			// The shuffle cases leave handled false, so ActivityHelper and the superclass still
			// get the item.
			case R.id.shuffle_mode_on:
				setShuffleMode(PlayOrder.SHUFFLE, null);
				break;

			case R.id.shuffle_mode_off:
				setShuffleMode(PlayOrder.SEQUENTIAL, null);
				break;

			case R.id.repeat_mode_off:
				// The repeat cases count as handled only when a playlist exists.
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;

			case R.id.repeat_mode_single:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;

			case R.id.repeat_mode_all:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;

			case R.id.goto_current_track:
				if (playlist != null && playlist.getCurrentIndex() != -1)
				{
					getListView().setSelection(playlist.getCurrentIndex() - listOffset);
				}
				else
				{
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
				handled = true;
				break;

			case R.id.stop:
				if (audioService != null)
				{
					// Stop the service.
					Intent stopIntent = new Intent(audioService.getStopAction(), null,
							this, audioService.getClass());
					startService(stopIntent);
				}
				handled = true;
				break;

			case R.id.refresh:
				// Save the current list position before the playlist is reloaded.
				savePlaybackPosition();
				expandPlaylist();
				handled = true;
				break;

			case R.id.share:
				startActivity(createShareIntent());
				handled = true;
				break;

		}
		if (handled || ActivityHelper.handleMenuItem(this, item) ||
			super.onOptionsItemSelected(item))
		{
			handled = true;
		}
		return handled;
	}

	/**
	 * Called when the current activity is being displaced by another
	 * activity.
	 */
	@Override
	protected void onPause()
	{
		LifecycleHelper.onPause(this);
		super.onPause();
		savePlaybackPosition();
		// Cleared on every pause. onRetainNonConfigurationInstance sets it again during a
		// configuration change.
		changingConfiguration = false;
	}

	/**
	 * Called when a dialog needs to be configured before it is displayed.
	 *
	 * @param id
	 *      The id of the dialog.
	 * @param dialog
	 * 		The created dialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		switch (id)
		{
			case DIALOG_TRACK_INFO:
				// Set the track info in the dialog.
				if (showingTrackInfo && trackInfoView != null)
				{
					TextView txtView = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (txtView != null)
					{
						if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						{
							txtView.setText(trackInfoTitle);
						}
						else
						{
							txtView.setText(getString(R.string.track_has_no_title));
						}
					}

					View titleItem = trackInfoView.findViewById(R.id.artist_heading);
					View titleLine = trackInfoView.findViewById(R.id.artist_line);
					txtView = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() >  0)
					{
						if (titleItem != null)
						{
							titleItem.setVisibility(View.VISIBLE);
						}
						if (titleLine != null)
						{
							titleLine.setVisibility(View.VISIBLE);
						}
						if (txtView != null)
						{
							txtView.setText(trackInfoArtist);
							txtView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (titleItem != null)
						{
							titleItem.setVisibility(View.GONE);
						}
						if (titleLine != null)
						{
							titleLine.setVisibility(View.GONE);
						}
						if (txtView != null)
						{
							txtView.setVisibility(View.GONE);
						}
					}

					titleItem = trackInfoView.findViewById(R.id.album_heading);
					titleLine = trackInfoView.findViewById(R.id.album_line);
					txtView = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() >  0)
					{
						if (titleItem != null)
						{
							titleItem.setVisibility(View.VISIBLE);
						}
						if (titleLine != null)
						{
							titleLine.setVisibility(View.VISIBLE);
						}
						if (txtView != null)
						{
							txtView.setText(trackInfoAlbum);
							txtView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (titleItem != null)
						{
							titleItem.setVisibility(View.GONE);
						}
						if (titleLine != null)
						{
							titleLine.setVisibility(View.GONE);
						}
						if (txtView != null)
						{
							txtView.setVisibility(View.GONE);
						}
					}

					titleItem = trackInfoView.findViewById(R.id.year_heading);
					titleLine = trackInfoView.findViewById(R.id.year_line);
					txtView = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() >  0)
					{
						if (titleItem != null)
						{
							titleItem.setVisibility(View.VISIBLE);
						}
						if (titleLine != null)
						{
							titleLine.setVisibility(View.VISIBLE);
						}
						if (txtView != null)
						{
							txtView.setText(trackInfoYear);
							txtView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (titleItem != null)
						{
							titleItem.setVisibility(View.GONE);
						}
						if (titleLine != null)
						{
							titleLine.setVisibility(View.GONE);
						}
						if (txtView != null)
						{
							txtView.setVisibility(View.GONE);
						}
					}

					titleItem = trackInfoView.findViewById(R.id.shoutcast_heading);
					titleLine = trackInfoView.findViewById(R.id.shoutcast_line);
					txtView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() >  0)
					{
						if (titleItem != null)
						{
							titleItem.setVisibility(View.VISIBLE);
						}
						if (titleLine != null)
						{
							titleLine.setVisibility(View.VISIBLE);
						}
						if (txtView != null)
						{
							txtView.setText(trackInfoShoutcast);
							txtView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (titleItem != null)
						{
							titleItem.setVisibility(View.GONE);
						}
						if (titleLine != null)
						{
							titleLine.setVisibility(View.GONE);
						}
						if (txtView != null)
						{
							txtView.setVisibility(View.GONE);
						}
					}

					titleItem = trackInfoView.findViewById(R.id.description_heading);
					titleLine = trackInfoView.findViewById(R.id.description_line);
					txtView = (TextView) trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() >  0)
					{
						if (titleItem != null)
						{
							titleItem.setVisibility(View.VISIBLE);
						}
						if (titleLine != null)
						{
							titleLine.setVisibility(View.VISIBLE);
						}
						if (txtView != null)
						{
							txtView.setText(trackInfoDescription);
							txtView.setVisibility(View.VISIBLE);
							// Scroll to the saved scroll position once the ScrollView
							// has been laid out.
							ScrollView scroller = (ScrollView) trackInfoView
									.findViewById(R.id.scrollview);
							if (scroller != null)
							{
								// Posted so the scroll happens after the ScrollView has its
								// content size. An earlier scrollTo could be clamped.
								scroller.post(new ScrollToPositionRunnableB(this, scroller));
							}
						}
					}
					else
					{
						if (titleItem != null)
						{
							titleItem.setVisibility(View.GONE);
						}
						if (titleLine != null)
						{
							titleLine.setVisibility(View.GONE);
						}
						if (txtView != null)
						{
							txtView.setVisibility(View.GONE);
						}
					}
				}
				break;

			case DIALOG_GETTING_TRACK_INFO:
			{
				AudioItem trackItem = pendingTrackItem;
				if (trackItem != null)
				{
					if (trackItem.getType().isLive())
					{
						String m3u8Html = trackItem.getUri();
						// A live location that was already handled reuses empty metadata instead
						// of fetching it again.
						if (isNewHtml(m3u8Html))
						{
							// Only make new metadata requests for new stream locations.
							pendingTrackItem = trackItem;
							PlaybackListener3 callback = new PlaybackListener3(this, trackItem);
							MetadataFetchTask fetchTask = new MetadataFetchTask(callback);
							metadataTask = fetchTask;
							fetchTask.execute(new String[]{trackItem.getUri()});
						}
						else
						{
							// This location was already handled.
							showTrackInfo(trackItem, StreamMetadata.empty());
						}
					}
					else
					{
						pendingTrackItem = trackItem;
						TrackInfoLoadedListenerB callback =
								new TrackInfoLoadedListenerB(this, trackItem);
						if (trackItem.isAsset())
						{
							MetadataLoadTask loadTask = new MetadataLoadTask(callback);
							metadataTask = loadTask;
							try
							{
								String uri = trackItem.getUri();
								String folder = playlist != null ? playlist.getFolder() : "Audio158775/playlist_628928_643747_158775";
								// Assets are looked up relative to the playlist folder when it has
								// one. Example: folder "tracks" and uri "a.mp3" open
								// "tracks/a.mp3".
								if (folder != null && !"".equals(folder))
								{
									uri = folder + "/" + uri;
								}
								AssetFileDescriptor afd = getAssets().openFd(uri);
								loadTask.execute(new AssetFileDescriptor[]{afd});
							}
							catch (IOException e)
							{
								e.printStackTrace();
								metadataTask = null;
								pendingTrackItem = null;
								if (handler != null)
								{
									handler.post(new FallbackPlaybackRunnableB(this,trackItem));
								}
							}
						}
						else
						{
							StreamMetadataTask streamTask = new StreamMetadataTask(callback);
							metadataTask = streamTask;
							streamTask.execute(new String[]{trackItem.getUri()});
						}
					}
				}
				else if (handler != null)
				{
					// With no item to look up, the error runnable is posted instead.
					handler.post(new TrackInfoErrorRunnableB(this));
				}
				break;
			}
		}
	}

	/**
	 * Called immediately prior to the display of an options menu.
	 *
	 * @param menu
	 * 	The Menu object containing the menu items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Shuffle mode.
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null)
		{
			SubMenu shuffleMenu = item.getSubMenu();
			if (shuffleMenu != null)
			{
				// Check the current shuffle mode item.
				MenuItem switchItem;
				if (getShuffleMode() == PlayOrder.SEQUENTIAL)
				{
					switchItem = shuffleMenu.findItem(R.id.shuffle_mode_off);
				}
				else
				{
					switchItem = shuffleMenu.findItem(R.id.shuffle_mode_on);
				}
				if (switchItem != null)
				{
					switchItem.setChecked(true);
				}
			}
		}

		// Repeat Mode.
		item = menu.findItem(R.id.repeat_mode);
		if (item != null)
		{
			SubMenu repeatMenu = item.getSubMenu();
			if (repeatMenu != null)
			{
				MenuItem switchItem = null;
				RepeatMode mode = getRepeatMode();
				int id;
				switch (mode)
				{
					// Unknown modes are checked as OFF, matching updateRepeatIndicator.
					default:
					case OFF:
						id = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;
				}
				switchItem = repeatMenu.findItem(id);
				if (switchItem != null)
				{
					switchItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Playlists that cannot be expanded are static and need no resync after a restart.
		if (playlistExpandable)
		{
			LifecycleHelper.onRestart();

			PlaylistStatus status = Audio158775_PlaylistManager.getStatus(this);
			// Picks up work the manager finished while the activity was stopped. Any other status
			// leaves the playlist as it is.
			if (status == PlaylistStatus.EXPANDED)
			{
				// Do a full refresh of the playlist.
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				// Reload the saved playlist.
				loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}

	/**
	 * Called after onStart() when the activity is being re-initialized from
	 * a previously saved state.
	 *
	 * @param state
	 * 		The previously saved Bundle.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		listState = state.getParcelable("listState");
	}

	/**
	 * Called when the activity starts interacting with the user.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// Applied once here, after onCreate has bound the adapter, and then dropped so a later
		// resume does not jump back.
		if (listState != null)
		{
			ListView listView = getListView();
			listView.onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	/**
	 * Records that the activity is being recreated for a configuration change.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks a configuration change. onPause clears the flag again.
		changingConfiguration = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Called to retrieve per-instance state from an activity before being killed
	 * so that the state can be restored in onCreate(Bundle) or
	 * onRestoreInstanceState(Bundle) (the Bundle populated by this method
	 * will be passed to both).
	 *
	 * @param outState Bundle in which to place your saved state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (pendingTrackItem != null)
		{
			outState.putParcelable(GETTING_TRACK_INFO_KEY, pendingTrackItem);
		}
		outState.putString(LAST_ERROR_MESSAGE_KEY, lastHtml);
		outState.putBoolean(SHOWING_TRACK_INFO_KEY, showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null)
		{
			View scroller = trackInfoView.findViewById(R.id.scrollview);
			if (scroller != null)
			{
				// Read from the live dialog only while it is shown. Otherwise the previous
				// scrollPosition is not written.
				scrollPosition = scroller.getScrollY();
				outState.putInt(TRACK_INFO_SCROLLY_KEY, scrollPosition);
			}
		}
		outState.putString(TRACK_INFO_TITLE_KEY, trackInfoTitle);
		outState.putString(TRACK_INFO_ALBUM_KEY, trackInfoAlbum);
		outState.putString(TRACK_INFO_ARTIST_KEY, trackInfoArtist);
		outState.putString(TRACK_INFO_YEAR_KEY, trackInfoYear);
		outState.putString(TRACK_INFO_SHOUTCAST_KEY, trackInfoShoutcast);
		outState.putString(TRACK_INFO_DESCRIPTION_KEY, trackInfoDescription);
		outState.putBoolean(START_PROGRESS_KEY, refreshProgressPending);
		outState.putBoolean(NEED_REFRESH_ACTION_KEY, needRefreshAction);
		outState.putBoolean(PLAYLIST_IS_EXPANDABLE_KEY, playlistExpandable);
		outState.putString(STATUS_TEXT_KEY, statusText);
	}

	/**
	 * Called when the activity becomes visible to the user. It will be
	 * immediately followed by a call to onResume().
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		LifecycleHelper.onStart(this);

		ActionBar bar = getSupportActionBar();
		ActivityHelper.updateActionBar(bar, listSelectedIndex);

		playerType = PodcastPreferences.getPlayerType(this);

		// Connect with the AudioService.
		if (!serviceConnected && !serviceBinding)
		{
			// Auto create the service if it isn't already started.
			serviceBinding = true;
			Intent serviceIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null,
					this, AudioService.class);
			serviceIntent.putExtra(PLAYER_TYPE_KEY, 0);
			bindService(serviceIntent, playerConnection, BIND_AUTO_CREATE);
		}
		if (!cacheServiceConnected)
		{
			Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(cacheIntent, cacheConnection, BIND_AUTO_CREATE);
		}

		// Each receiver is registered only if its field is null. onStop unregisters it and nulls
		// the field, so start and stop stay paired.
		if (audioServiceReceiver == null)
		{
			// Listen for changes from the AudioService.
			IntentFilter intentFilter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio158775$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		if (ringtoneReceiver == null)
		{
			// Listen for results from the SetRingtoneService.
			IntentFilter intentFilter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio158775$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, intentFilter);
			}
		}
		if (playlistManagerReceiver == null)
		{
			// Listen for changes from the playlist manager.
			IntentFilter intentFilter = new IntentFilter(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction(
					"com.ixnenex.keyboarddangdut.organtunggal.Audio158775.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio158775$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}

		// Refreshes the controls for a service that kept playing while the activity was stopped.
		updateSeekBar();
	}

	/**
	 * Called when the activity is no longer visible to the user, because
	 * another activity has been resumed and is covering this one.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();

		// Save the playlist.
		if (playlistExpandable && !Audio158775_PlaylistManager.isSavingOrExpanding(this))
		{
			savePlaylist();
		}

		if (playlistFetchTask != null)
		{
			playlistFetchTask.cancel(true);
			playlistFetchTask = null;
		}
		// Unbinds only after the connection is up. The binding flag is cleared with it, so the
		// next onStart binds again.
		if (serviceConnected)
		{
			// Unbind from the service.
			unbindService(playerConnection);
			serviceConnected = false;
			serviceBinding = false;
		}
		if (cacheServiceConnected)
		{
			unbindService(cacheConnection);
			cacheServiceConnected = false;
		}
		if (audioServiceReceiver != null)
		{
			// No longer interested in changes from the AudioService.
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null)
		{
			// No longer interested in results from the SetRingtoneService.
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistManagerReceiver != null)
		{
			// No longer interested in changes from the playlist manager.
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// Cached views are dropped so the next start looks them up again.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();

		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
	}
}
