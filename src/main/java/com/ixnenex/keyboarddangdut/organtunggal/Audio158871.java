/*
 * A list screen for a fixed set of audio tracks that drives a bound audio service, a cache service
 * and a playlist manager service. onCreate either builds the playlist from resource arrays or asks
 * the manager to load or expand it. onStart binds the services and registers three receivers,
 * which update the shared playlist and views as broadcasts arrive. onStop saves the list, unbinds
 * and unregisters. Shuffle and repeat settings live in SharedPreferences and are copied into both
 * the activity's list and the service's list. Playback commands go to the service as start intents
 * that carry a track index.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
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

public class Audio158871 extends SherlockListActivity implements View.OnClickListener {

    /**
     * SharedPreferences file for the play order and repeat settings. getPlaylistMode,
     * getRepeatMode and both setters read or write it.
     */
    private static final String ACTIVITY_NAME = "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity";
    private static final String EXTRA_PLAYLIST_MODE = "PLAYLIST_MODE";
    /**
     * Folder given to each playlist built here. onPrepareDialog also uses it as the asset folder
     * when there is no playlist.
     */
    private static final String CUSTOM_PLAYLIST_FOLDER = "Audio158871/playlist_628928_643747_158871";
	
	private static final String CURRENT_TRACK_SERIALIZATION_KEY = "currentTrack";
	private static final String PLAYER_STATE_SERIALIZATION_KEY = "playerState";
	
	/**
	 * One file name is passed on load, expand and save, so all three manager actions work on the
	 * same stored list.
	 */
	private static final String SERIALIZATION_FILENAME = "Audio158871_playlist.json";
	/**
	 * Context menu group ids. onContextItemSelected switches on the group id because the item id
	 * carries the row position, so no two actions may share an id.
	 */
	private static final int RINGTONE_CONTEXT_MENU_ID = 1;
	private static final int NOTIFICATION_SOUND_CONTEXT_MENU_ID = 2;
	private static final int ALARM_SOUND_CONTEXT_MENU_ID = 3;
	private static final int SHARE_CONTEXT_MENU_ID = 4;
	private static final int TRACK_INFO_CONTEXT_MENU_ID = 6;
	
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	static boolean sShowStatus = true;

	/**
	 * Dialog ids for showDialog and onCreateDialog. DIALOG_PROGRESS builds the about dialog.
	 */
	private static final int DIALOG_PROGRESS = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	
    private static final int CACHE_AUDIO_CONTEXT_MENU_ID = 11;
    private static final int AUTOPLAY_ONLY_CONTEXT_MENU_ID = 12;

    private static final int PLAY_SELECTED_AUDIO_CONTEXT_MENU_ID = 14;
    private static final int PLAY_AUDIO_CONTEXT_MENU_ID = 15;
    private static final int PAUSE_AUDIO_CONTEXT_MENU_ID = 16;
    private static final int STOP_AUDIO_CONTEXT_MENU_ID = 17;
    private static final int PLAY_ALL_AUDIO_CONTEXT_MENU_ID = 18;
    private static final int REMOVE_AUDIO_CONTEXT_MENU_ID = 19;

	/**
	 * Asked in onCreate whether the action bar shows the home-as-up affordance for the list
	 * screen.
	 */
	private static HomeUpPolicy themeSelector = new HomeUpPolicy();
	
	/**
	 * -1 means not read yet. onCreate fills it from ActivityHelper.getThemeId, and onStart and the
	 * share texts use it.
	 */
	int themeId = -1;
	
	/**
	 * Overwritten from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;

	/**
	 * Set by onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean retainingConfig;
	/**
	 * Mirrors the title view's text. setTrackTitle keeps the two equal, the receivers compare it
	 * with no_track, and it survives recreation through the saved state.
	 */
	String statusText;
	
	/**
	 * The activity's list. The playlist receiver can replace it outright, so code that keeps a
	 * reference past a broadcast may be holding an old list.
	 */
	Playlist playlist;
	AsyncTask pendingTask;

	/**
	 * Fields shown by the track-info dialog. They are saved and restored so the dialog can be
	 * rebuilt after recreation.
	 */
	String trackTitle;
	String trackDescription;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackShoutcast;
	/**
	 * The URL last checked for stream metadata. hasNewUrl compares against it, and it is saved and
	 * restored with the instance state.
	 */
	volatile String lastUrl;
	
	private ImageButton playButton;
	private ImageButton pauseButton;
	private TextView totalTimeView;
	TextView currentTimeView;
    SeekBar seekBar;
    private TextView trackTitleView;
    private Toast toast = null;
    private ImageView backgroundImage;
    
    /**
     * Null until the player connection supplies the service. onDestroy clears it.
     */
    AudioService audioService;
    /**
     * onStart binds only when neither flag is set. onStop unbinds only when serviceBound is set
     * and then clears both.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;

    AudioCacheService cacheService;
    /**
     * Connection for the cache service, bound in onStart next to the player connection and unbound
     * with it in onStop.
     */
    private ServiceConnection cacheConnection = new CacheServiceConnection21(this);
    
	private View trackInfoView;
    /**
     * The item whose info is being fetched. It is saved in the instance state, so a fetch cut off
     * by recreation starts again.
     */
    AudioItem trackInfoItem;
    /**
     * The running fetch. The progress dialog's cancel listener and onDestroy cancel it through
     * this field.
     */
    TrackInfoTask trackInfoTask;
    
	int trackInfoScrollY;
	boolean showingTrackInfo;
	/**
	 * True only on a fresh launch with no saved state. updateListAdapter clears it after its
	 * single auto-play check.
	 */
	boolean needsSync;
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	private Parcelable listState;
	/**
	 * Added to a list row position to get the playlist index, and subtracted to go the other way
	 * in goto_current_track.
	 */
	private int listOffset;
	/**
	 * Whether the track arrays can be expanded by the manager. It decides between load and build
	 * in onCreate, the status check in onRestart and the save in onStop.
	 */
	private boolean playlistExpandable;
	private MenuItem refreshMenuItem;
	/**
	 * Records a spinner request made before the refresh menu item existed. onCreateOptionsMenu
	 * shows the spinner once the item is found.
	 */
	private boolean progressActive;
	/**
	 * Whether the refresh menu item is kept. onCreateOptionsMenu removes it when this is false.
	 */
	private boolean needRefresh;
    private Audio158871$AudioServiceReceiver serviceReceiver;
    private Audio158871$SetRingtoneReceiver ringtoneReceiver;
    private Audio158871$PlaylistManagerReceiver playlistReceiver;
	/**
	 * One sync pass at a time. updateCacheStates cancels the previous pass before starting a new
	 * one, and onStop cancels it.
	 */
	private PlayerCacheSyncTask cacheSyncTask;
    
    boolean isReady;
	boolean hasPendingDialog = false;
	private final Handler handler = new Handler();	

	/**
	 * Blinks the current-time view while paused. startBlinking and showCurrentTimeView start and
	 * stop it.
	 */
	LoadingIndicator progressController = new LoadingIndicator(new BlinkIndicatorRunnable(this));
	/**
	 * Posted on the seek bar by updateSeekBar, one second ahead, while the service is playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable14(this);
	 
	/**
	 * Rotation read in onCreate. -1 means the default display could not be read.
	 */
	private int displayRotation = -1;
	
	/**
	 * Builds the listening_to text for an item. With a non-empty title the text is the title, then
	 * the non-empty album, artist and year in parentheses, comma separated, then the URI after a
	 * space when shouldShowUri holds. Example: title "A", album "B", year "C" gives "A (B, C)".
	 * Without a title only the URI is used. A null item formats an empty string.
	 */
	private String getNowPlayingText(AudioItem item)
	{
		// Holds the text being built, which starts with the title, despite the variable's name.
		String artist = "";
		if(item != null)
		{
			artist = item.getTitle();
			if(artist != null && artist.length() > 0)
			{
				String album = item.getAlbum();
				// Despite its name, this holds the item's artist. It goes between album and year,
				// so album "B", artist "D" and year "C" give "(B, D, C)".
				String genre = item.getArtist();
				String year = item.getYear();
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasGenre = genre != null && genre.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if(hasAlbum || hasGenre || hasYear)
				{
					artist += " (";
					if(hasAlbum)
					{
						artist += album;
						if(hasGenre)
						{
							artist += ", " + genre;
						}
						if(hasYear)
						{
							artist += ", " + year;
						}
					}
					else if(hasGenre)
					{
						artist += genre;
						if(hasYear)
						{
							artist += ", " + year;
						}
					}
					else if(hasYear)
					{
						artist += year;
					}
					artist += ")";
				}
				// The URI is added even when nothing else was in parentheses. Title "A" with URI
				// "u" gives "A u".
				if(item.shouldShowUri())
				{
					if(artist.length() > 0)
					{
						artist += " ";
					}
					artist += item.getUri();
				}
			}
			else
			{
				// Without a title, a null or empty URI leaves the text empty.
				String track = item.getUri();
				if(track != null && track.length() > 0)
				{
					artist = item.getUri();
				}
				else
				{
					artist = "";
				}
			}
		}
		return getString(R.string.listening_to, artist);
	}
	
	/**
	 * Hands the item at position to SetRingtoneService. The checks run in order: storage mounted,
	 * playlist present, index accepted by isValidIndex, item not a live stream, and for
	 * TYPE_RINGTONE only, isNonGsmPhone(). type must be one of the three RingtoneManager types,
	 * because getRingtoneTypeName throws for any other value. The outcome comes back to
	 * SetRingtoneReceiver.
	 */
	private void setAsRingtone(int position, int type)
	{
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			if(playlist != null)
			{
				AudioItem item = null;
				// isValidIndex guards getItem. A rejected index leaves item null and leads to the
				// could-not-get-item toast.
				if(playlist.isValidIndex(position))
				{
					item = playlist.getItem(position);
				}
				if(item != null)
				{
					// The live check comes first, so a live stream is refused for all three types,
					// not only for ringtones.
					if(item.getType().isLive())
					{
						Toast.makeText(Audio158871.this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					}
					else if(!isNonGsmPhone() && type == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(Audio158871.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else
					{
						// The item and its folder are sent along so the service can locate the
						// file. Its result comes back as a broadcast.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// getRingtoneTypeName is called on this path too, so an invalid type throws here
			// instead of showing the toast.
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the manager to load the saved list if it is newer than maxAgeMillis. 86400000 is 24 ×
	 * 60 × 60 × 1000, one day. The manager answers with PLAYLIST_LOADED, or with
	 * PLAYLIST_NOT_LOADED, which leads to expandPlaylist.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent loadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.action.LOAD", null, Audio158871.this, Audio158871_PlaylistManager.class);
		loadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", SERIALIZATION_FILENAME);
		loadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(loadIntent);
	}
	
	/**
	 * The first call creates the adapter, and later calls hand the current playlist to the
	 * existing adapter. A null listView skips everything, including the auto-play check and the
	 * cache sync.
	 */
	void updateListAdapter(ListView listView)
	{
		if(listView != null)
		{
			if(getListAdapter() == null)
			{
				PlaylistAdapter adapter = new PlaylistAdapter(Audio158871.this, playlist, R.layout.audio_list_row_audio158871);
				setListAdapter(adapter);
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if(adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}
			// Restore the remembered list position
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if(prefs != null)
			{
				// Written by saveListState. With nothing saved, both read 0, which puts the first
				// row at the top.
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				ListView list = getListView();
				// Uses getListView() instead of the argument, so the position goes to the
				// activity's own list.
				list.setSelectionFromTop(index, top);
			}
			
			// Runs once per fresh launch. It starts track 0 when the service asks for auto-play,
			// or when it may take over from a different list. needsSync is cleared even if nothing
			// was started, so later adapter refreshes never restart playback.
			if(needsSync && playlist != null && audioService != null)
			{
				boolean isPlayingSameList = playlist.isSamePlaylist(audioService.getPlaylist());
				if(audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !isPlayingSameList))
				{
					playTrack(0);
				}
				needsSync = false;
			}
			// Runs on every call, so each new or reloaded list gets a fresh cache pass.
			updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates()
	{
		if(cacheSyncTask != null)
		{
			cacheSyncTask.cancel(true);
		}
		cacheSyncTask = new PlayerCacheSyncTask();
		// The activity is set before execute, so the task has it from its first step.
		cacheSyncTask.activity = this;
		cacheSyncTask.execute();
	}

    /**
     * Carries the service's current track and playback state into a newly loaded list before giving
     * that list to the service. When the service's list differs from the activity's and
     * isSamePlaylist(newPlaylist) is false, it returns without handing anything over. With no list
     * in the service, newPlaylist is handed over unchanged.
     */
    final void syncPlaylist(Playlist newPlaylist)
    {
        if(audioService != null && newPlaylist != null)
        {
	    	// When the service holds no list yet, the index and state steps are skipped and the
	    	// new list is handed over as it is.
	    	Playlist playerList = audioService.getPlaylist();
	        if(playerList != null)
	        {
	        	Playlist.checkState();
				// When the service plays the activity's own instance, the index search is skipped,
				// but the playback state below is still copied.
				if(!playerList.isSameInstance((Object)playlist))
				{
					// The playlist being played from is different than the one in the activity
	                if(!playerList.isSamePlaylist(newPlaylist))
	                {
	                    return;
	                } 
	                
					// Sync the current track of the active playlist
	                int currentIndex = playerList.getCurrentIndex();
	                // The old index is kept only if its item matches the service's current item.
	                // Otherwise the item is looked up in the new list, first as an item and then by its
	                // URI. -1 means it was not found.
	                if(currentIndex == -1 || !AudioItem.isSame(playerList.getItem(currentIndex), audioService.getCurrentItem()))
	                {
	                	AudioItem item = audioService.getCurrentItem();
	                	if(item != null)
	                	{
							currentIndex = newPlaylist.indexOf(item);
							if(currentIndex == -1)
							{
								String remotePath = item.getUri();
								currentIndex = newPlaylist.indexOfUri(remotePath);
							}
	                	}
	                	else
	                	{
	                		currentIndex = -1;
	                	}
	                }
					// -1 or any other index the new list rejects leaves the new list's current
					// index as it was.
					if(newPlaylist.isValidIndex(currentIndex))
					{
						newPlaylist.setCurrentIndex(currentIndex);
					}
	        	}
                
            	newPlaylist.setPlaybackState(audioService.getPlaybackState());
	    	}

	    	audioService.setPlaylist(newPlaylist);
	    	// Pending requests are dropped after the handover, so none of them run against the new
	    	// list.
	    	audioService.clearPending();
        }
    }
    
    void applyTrackInfo(AudioItem item, StreamMetadata metadata)
    {
        // Fetch state is cleared before the post, so a later cancel of the progress dialog finds
        // no task to stop. The result is applied on the handler's thread.
        trackInfoTask = null;
        trackInfoItem = null;
        if(handler != null)
        {
	        handler.post(new PlayAfterLoadRunnable2(this, item, metadata));
        }
    }
    
    /**
     * Fills the track-info fields for live streams. Null or the StreamMetadata.empty()
     * instance means no metadata: the title is the item title alone and the extra section is empty,
     * which hides it in onPrepareDialog. Example: title "X", song title "Y" gives "X", two line
     * separators, then "Y". Artist, album and year are always cleared here.
     */
    void setStreamTrackInfo(AudioItem item, StreamMetadata metadata)
    {
    	if(metadata != null && metadata != StreamMetadata.empty())
    	{
    		String lineSeparator = System.getProperty("line.separator");
    		if(metadata.getSongTitle().length() > 0)
    		{
    			trackTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
    		}
    		else
    		{
    			trackTitle = item.getTitle();
    		}
    		// Five lines in this order: online or offline (any non-zero status counts as online),
    		// current and unique listeners, peak listeners, max listeners, and bitrate.
    		trackShoutcast = new StringBuilder()
    			.append(metadata.getStatus() != 0 ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline))
    			.append(lineSeparator)
    			.append(getString(R.string.metadata_current_listeners, Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
    			.append(lineSeparator)
    			.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
    			.append(lineSeparator)
    			.append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
    			.append(lineSeparator)
    			.append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
    			.toString();
    	}
    	else
    	{
    		trackTitle = item.getTitle();
    		trackShoutcast = "";
    	}
    	trackArtist = "";
    	trackAlbum = "";
    	trackYear = "";
    	trackDescription = item.getDescription();
    }
    
    /**
     * Any order other than SHUFFLE shows the off icon. A null order would throw at the switch.
     */
    private void updateShuffleIcon(PlayOrder order)
    {
        ImageView view = (ImageView)findViewById(R.id.indicator_shuffle);
        if(view != null)
        {
        	switch(order)
        	{
        	case SEQUENTIAL:
        		view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
        		break;
        	case SHUFFLE:
        		view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
        		break;
    		default:
    			view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
    			break;
        	}
        }
    }
    
    /**
     * Applies the order to the activity's list, the service's list and preferences, then updates
     * the icon. When shuffling, the service's list is only shuffled when hasSameOrder(playlist) is
     * false. The toast only appears for a non-empty string; the options-menu path passes null.
     */
    private void setPlaylistMode(PlayOrder order, String toastString)
    {
		if(playlist != null)
		{
			playlist.setPlayOrder(order);
			if(order == PlayOrder.SHUFFLE)
			{
				// The activity's list is shuffled again on every switch to SHUFFLE, even when it
				// was already shuffling.
				playlist.shuffle();
			}
		}
		
        Playlist playerList = null;
		if(audioService != null)
		{
			playerList = audioService.getPlaylist();
		}
		if(playerList != null)
		{
			playerList.setPlayOrder(order);
			if(order == PlayOrder.SHUFFLE)
			{
				// The service's list is shuffled on its own only when its order differs from the
				// activity's list. With no activity list, it is always shuffled.
				boolean isPlayingSameList = playlist != null ? playerList.hasSameOrder(playlist) : false;
				if(!isPlayingSameList)
				{
					playerList.shuffle();
				}
			}
		}
		updateShuffleIcon(order);
		
		SharedPreferences prefs = getSharedPreferences(ACTIVITY_NAME, MODE_PRIVATE);
		if(prefs != null)
		{
			Editor editor = prefs.edit();
			if(editor != null)
			{
				// Stored as the enum name, which getPlaylistMode reads back with valueOf. commit
				// writes at once, so a read straight afterwards sees the new value.
				editor.putString(EXTRA_PLAYLIST_MODE, order.name());
				editor.commit();
			}
		}
		
		if(toastString != null && toastString.length() > 0)
		{
			showToast(toastString);
		}
    }
    
    /**
     * Any mode other than ONE_TRACK and ALL_TRACKS shows the off icon.
     */
    private void updateRepeatIcon(RepeatMode mode)
    {
        ImageView view = (ImageView)findViewById(R.id.indicator_repeat);
        if(view != null)
        {
        	switch(mode)
        	{
        	case OFF:
        		view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
        		break;
        	case ONE_TRACK:
        		view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
        		break;
        	case ALL_TRACKS:
        		view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
        		break;
    		default:
    			view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
    			break;
        	}
        }
    }
    
    /**
     * The mode goes to the service first, then to the activity's list, the icon and preferences
     * under REPEAT_MODE. The toast is shown only for a non-empty string.
     */
    private void setRepeatMode(RepeatMode mode, String toastString)
    {
		if(audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		
		if(playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
		
    	updateRepeatIcon(mode);
    	
		SharedPreferences prefs = getSharedPreferences(ACTIVITY_NAME, MODE_PRIVATE);
		if(prefs != null)
		{
			Editor editor = prefs.edit();
			if(editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		
		if(toastString != null && toastString.length() > 0)
		{
			showToast(toastString);
		}
    }
    
    /**
     * Both icons follow the stored preferences, not the list's own modes.
     */
    void refreshModes()
    {
    	updateShuffleIcon(getPlaylistMode());
    	updateRepeatIcon(getRepeatMode());
    }
    
	void updatePlayPauseButtons(boolean showPause)
	{
		// Exactly one of play and pause is shown. Pause appears only when it was asked for and
		// this activity's list is the one playing, so another list's playback shows play here.
		showPause = showPause && isPlaylistPlaying();
		if(playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if(playButton != null)
		{
			if(showPause)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if(pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if(pauseButton != null)
		{
			if(showPause)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	// Whether the cache service has a cached file for the given uri
	boolean isAudioCached(String uri)
	{
		// A null or empty uri, or an unbound cache service, gives false without calling getLocalPath.
		return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getLocalPath(uri)).exists();
	}
	
	/**
	 * Null never counts as new. With lastUrl null, any non-null URL counts as new.
	 */
	boolean hasNewUrl(String url)
	{
		return url != null && !url.equals(lastUrl);
	}
	
	void playTrack(int position)
	{
		if(playlist != null)
		{
			// The list's current index moves even when nothing is started, so the row drawn as
			// current still changes.
			playlist.setCurrentIndex(position);
		}
		// Playback starts only when the adapter has an item at position and the service is bound.
		if((AudioItem)getListAdapter().getItem(position) != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.clearPending();
			// Pending requests are cleared and pending play turned off before the explicit play
			// intent with TRACK_INDEX is sent.
			audioService.setPendingPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, Audio158871.this, audioService.getClass());
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position);
			startService(intent);
			// Clearing the cached view makes updateSeekBar reload the title from the service,
			// because it calls setTrackTitle only while this view is null.
			trackTitleView = null;
			// When not yet bound, the same play intent is used to bind. When already bound, the
			// seek bar is rebuilt at once.
			if(!serviceBound)
			{
				serviceBinding = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				updateSeekBar();
			}
		}
	}

    
	/**
	 * Each dialog is created once and then reused. onPrepareDialog fills in the fields on every
	 * showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
			case DIALOG_PROGRESS:
				dialog = AboutDialogBuilder.createAboutDialog(this);
				break;
				
			case DIALOG_TRACK_INFO:
				LayoutInflater inflater = LayoutInflater.from(this);
				// The inflated view is kept so onPrepareDialog and onSaveInstanceState can find
				// its child views.
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
				    		// OK and cancel both clear showingTrackInfo, so a closed dialog is not
				    		// restored after recreation.
				    		showingTrackInfo = false;
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface arg0)
						{
				    		showingTrackInfo = false;
						}
					})
					.create();
				break;
				
			case DIALOG_GETTING_TRACK_INFO:
				dialog = new ProgressDialog(this);
				((ProgressDialog)dialog).setMessage(getString(R.string.getting_track_info));
				((ProgressDialog)dialog).setIndeterminate(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface arg0)
					{
						// The item is cleared so onSaveInstanceState does not save it and a
						// recreated activity does not fetch again. Then the running task is
						// cancelled.
						trackInfoItem = null;
		    			if(trackInfoTask != null)
		    			{
		    				trackInfoTask.cancel(true);
		    				trackInfoTask = null;
		    			}
					}
				});
				break;
				
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
  	/**
  	 * One Toast is reused, so a new message replaces the text of the one on screen instead of
  	 * queueing behind it. Null or empty messages show nothing.
  	 */
  	private void showToast(String message)
  	{
 	    if(message != null && message.length() > 0)
 	    {
 	 	    if(toast == null)
 	 	    {
 	 	    	toast = Toast.makeText(Audio158871.this, "", Toast.LENGTH_SHORT);
 	 	    }
			if(toast != null)
			{
				toast.setText(message);
				toast.show();
			}
 	    }
 	}
  	
	/**
	 * Accepts only the three RingtoneManager types. Any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type)
	{
		String name;
		switch(type)
		{
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}
    
	/**
	 * The view is looked up on first use and then cached. Nothing shown here clears totalTimeView.
	 */
	private void setTotalTime(String time)
	{
		if(totalTimeView == null)
		{
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if(totalTimeView != null)
		{
			totalTimeView.setText(time);
		}
	}

	final void setCurrentTime(String time)
	{
		if(currentTimeView == null)
		{
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if(currentTimeView != null)
		{
			currentTimeView.setText(time);
		}
	}

	final void expandPlaylist()
	{
		Intent expandIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio158871_PlaylistManager.class);
		// Builds an empty list carrying the folder, modes and owner. The manager fills it from the
		// four resource arrays passed below.
		Playlist expandablePlaylist = new PlaylistExpander(Audio158871.this)
		    .setFolder(CUSTOM_PLAYLIST_FOLDER)
		    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
		    .setPlayOrder(getPlaylistMode())
		    .setRepeatMode(getRepeatMode())
		    .setOwner(getClass().getName())
		    .build();
		if(expandablePlaylist != null)
		{
			// The list is published through the static before the service starts, so the manager
			// can find it when the intent arrives.
			Audio158871_PlaylistManager.setCurrentPlaylist(expandablePlaylist);
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", R.array.Audio158871_track_files);
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio158871_track_titles);
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio158871_track_descriptions);
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio158871_track_types);
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", SERIALIZATION_FILENAME);
			// The manager saves after expanding, which is why the EXPANDED branch of the playlist
			// receiver does not save again.
			expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandIntent);
			// The spinner stays up until the receiver gets EXPANDED or ERROR_EXPANDING.
			showRefreshProgress();
		}
		else
		{
			// If no list could be built, the adapter is refreshed with the existing playlist so
			// the screen still shows something.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}
    
	final void setTrackTitle(String text)
	{
	    // statusText is stored even when the view cannot be found, so the text still reaches the
	    // saved state.
	    statusText = text;
		if(trackTitleView == null)
		{
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if(trackTitleView != null)
		{
			trackTitleView.setText(text);
		}
	}

	
    final RepeatMode getRepeatMode()
    {
        RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences(ACTIVITY_NAME, MODE_PRIVATE);
		if(prefs != null)
		{
			// Preferences decide, with OFF as the default name. The list and service fallbacks run
			// only if getSharedPreferences returns null. A stored name the enum does not know
			// makes valueOf throw.
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		
		if(mode == null)
		{
			if(playlist != null)
			{
				mode = playlist.getRepeatMode();
			}
			else if (audioService != null)
			{
				mode = audioService.getRepeatMode();
			}
			else
			{
				mode = RepeatMode.OFF;
			}
		}
		return mode;
    }
    
    final PlayOrder getPlaylistMode()
    {
        PlayOrder order = null;
		SharedPreferences prefs = getSharedPreferences(ACTIVITY_NAME, MODE_PRIVATE);
		if(prefs != null)
		{
			// Same order as getRepeatMode: the stored name first with SEQUENTIAL as the default,
			// then the list, then the service.
			order = PlayOrder.valueOf(prefs.getString(EXTRA_PLAYLIST_MODE, PlayOrder.SEQUENTIAL.name()));
		}
		
		if(order == null)
		{
			if(playlist != null)
			{
				order = playlist.getPlayOrder();
			}
			else if(audioService != null)
			{
				order = audioService.getPlayOrder();
			}
			else
			{
				order = PlayOrder.SEQUENTIAL;
			}
		}
		return order;	
    }
	
	/**
	 * Stores the first visible row and its pixel offset for setSelectionFromTop in
	 * updateListAdapter; the offset is 0 when the list has no children. With a playlist, the
	 * playback state is stored by name and the current index as the current track.
	 */
	private void saveListState()
	{
		// Remember the list position
		int index = getListView().getFirstVisiblePosition();
		// getChildAt(0) is the first visible row. Its top, often zero or negative, lets
		// updateListAdapter restore a part-scrolled position exactly.
		View itemView = getListView().getChildAt(0);
		int top = itemView == null ? 0 : itemView.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if(prefs != null)
		{
			Editor editor = prefs.edit();
			if(editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if(playlist != null)
				{
					editor.putString(PLAYER_STATE_SERIALIZATION_KEY, playlist.getPlaybackState().name());
					editor.putInt(CURRENT_TRACK_SERIALIZATION_KEY, playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * Many controls act on the service only when this is true, meaning the service's list matches
	 * ours by isSamePlaylist.
	 */
	final boolean isPlaylistPlaying()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * The time view is made visible only when both the controller and the cached view exist.
	 * Blinking is stopped first so the view ends up shown.
	 */
	void showCurrentTimeView()
	{
		if(progressController != null && currentTimeView != null)
		{
			progressController.stopBlinking();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	void startBlinking()
	{
		if(progressController != null)
		{
			progressController.startBlinking();
		}
	}

	/** Whether the device has a phone radio, which is needed to set a ringtone.
	 *  
	 * @return true if there is no telephony manager or the phone type is not none
	 */
	private boolean isNonGsmPhone()
	{
		TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	    return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	
	/**
	 * Picks the share text in order. While the service has a current track, the text is its
	 * now-playing text, unless that is empty or equals no_track, with the URI of its current item
	 * appended when shouldShowUri holds. Otherwise the text is built from the activity's current
	 * item, but only if the current index is not -1. If the text is still empty, the
	 * ActivityHelper.getAppName(this, themeId) string is used.
	 */
	private Intent buildShareIntent()
	{
    	String text = "";
		// The service's own text is preferred whenever it has a current track, even if it is
		// playing a different list.
		if(audioService != null && audioService.hasCurrentTrack())
		{
	    	String streamTitle = audioService.getNowPlayingText();
			if(streamTitle != null && streamTitle.length() > 0 && !streamTitle.equals(getString(R.string.no_track)))
			{
				text = getString(R.string.listening_to, streamTitle);
			}
			
			AudioItem item = audioService.getCurrentItem();
			if(item != null)
			{
				if(item.shouldShowUri())
				{
					if(text.length() > 0)
					{
						text += " ";
					}
					text += item.getUri();
				}
			}
		}
		else if(playlist != null && playlist.getCurrentIndex() != -1)
		{
			AudioItem item = playlist.getCurrentItem();
			text = getNowPlayingText(item);
		}
		
		if(text.length() == 0)
		{
			// Falls back to the app name, so the shared text is never built from an empty string.
			text = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		return shareIntent;
	}
	
	/**
	 * Before the options menu exists there is no item to hold the spinner. progressActive records
	 * the request, and onCreateOptionsMenu calls this again once the item is found.
	 */
	private void showRefreshProgress()
	{
		if(refreshMenuItem != null)
		{
		    refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
		    progressActive = false;
		}
		else
		{
			progressActive = true;
		}
	}

	final void hideRefreshProgress()
	{
		if(refreshMenuItem != null)
		{
	        refreshMenuItem.setActionView(null);
		}
		progressActive = false;
	}
	
	/**
	 * Shares the seek bar field with updateSeekBar and looks the bar up again after onStop has
	 * cleared it.
	 */
	void resetSeekBar()
	{
		if(seekBar == null)
		{
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if(seekBar != null)
		{
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}
	
	/**
	 * The seek bar is always looked up again because onStop nulls it. It is disabled unless this
	 * activity's list is the one playing. The max comes from getDuration and is set before the
	 * progress. A position or duration of -1 shows 0:00. The listener is attached again on every
	 * call.
	 */
	final void updateSeekBar()
	{
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if(seekBar != null)
		{
			if(audioService == null || !isPlaylistPlaying())
			{
				seekBar.setEnabled(false);
			}
			else
			{
				seekBar.setEnabled(true);
				
				// With no current track, only the progress is zeroed. The max and both time labels
				// are left as they were.
				if(audioService.hasCurrentTrack())
				{
					int duration = audioService.getDuration();
					seekBar.setMax(duration);
					// The title is refreshed only when the cached view was cleared, after
					// playTrack or onStop.
					if(trackTitleView == null)
					{
						setTrackTitle(audioService.getNowPlayingText());
					}
					int position = audioService.getPosition();
					if(position != -1)
					{
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					}
					else
					{
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					duration = audioService.getDuration();
					if(duration != -1)
					{
						setTotalTime(TimeFormatter.format(duration));
					}
					else
					{
						setTotalTime("0:00");
					}
					if(audioService.isPlaying())
					{
						// Removing before posting keeps at most one pending update, even though
						// this method is called from many places.
						seekBar.removeCallbacks(progressUpdater);
						seekBar.postDelayed(progressUpdater, 1000);
					}
				}
				else
				{
					seekBar.setProgress(0);
				}
			
				// A new listener is attached on every call, replacing the previous one.
				seekBar.setOnSeekBarChangeListener(new SeekProgressListener2(this));
				updatePlayPauseButtons(audioService.isPlaying());
			}
		}
	}

	
	//
	// Serialization
	//

	final void savePlaylist()
	{
		// Save the playlist through the playlist manager service
		Intent saveIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.action.SAVE", null, this, Audio158871_PlaylistManager.class);
		saveIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", SERIALIZATION_FILENAME);
		Audio158871_PlaylistManager.setCurrentPlaylist(playlist);
		startService(saveIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
    @Override
    public void onBackPressed()
    {
    	// The helper runs before super, while the activity is still fully in place.
    	LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
	
	@Override
	public void onClick(View view)
	{
		if(view != null)
		{
			int id = view.getId();
			if(id == R.id.play)
			{
				if(audioService != null)
				{
					// Play hands the activity's list to the service and starts the current index,
					// or 0 with no playlist. It plays this list even when the service was on
					// another one.
					audioService.setPlaylist(playlist);
					audioService.clearPending();
					Intent intent = new Intent(audioService.getPlayAction(), null, Audio158871.this, audioService.getClass());
					int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			}
			else if(id == R.id.pause)
			{
				if(audioService != null)
				{
					// Pause and stop go to the service whichever list it is playing.
					Intent intent = new Intent(audioService.getPauseAction(), null, Audio158871.this, audioService.getClass());
					startService(intent);
				}
			}
			else if(id == R.id.stop)
			{
				if(audioService != null)
				{
      		  		Intent nIntent = new Intent(audioService.getStopAction(), null, Audio158871.this, audioService.getClass());
      		  		startService(nIntent);
				}
			}
			else if(id == R.id.prev)
			{
				// When the service is on this list it moves to the previous track. Otherwise only
				// the activity's current index moves, and the rows are redrawn without starting
				// playback.
				if(isPlaylistPlaying())
				{
					Intent nextIntent = new Intent(audioService.getPreviousAction(), null, Audio158871.this, audioService.getClass());
					startService(nextIntent);
				}
				else if(playlist != null)
				{
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if(id == R.id.next)
			{
				if(isPlaylistPlaying())
				{
					Intent nextIntent = new Intent(audioService.getNextAction(), null, Audio158871.this, audioService.getClass());
					startService(nextIntent);
				}
				else if(playlist != null)
				{
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if(id == R.id.indicator_shuffle_box)
			{
				// Anything other than SEQUENTIAL counts as shuffling, so the click always switches
				// between the two orders.
				if(getPlaylistMode() == PlayOrder.SEQUENTIAL)
				{
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if(id == R.id.indicator_repeat_box)
			{
				RepeatMode mode = getRepeatMode();
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
				switch(mode)
				{
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				}
									
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled;
		final int pos = item.getItemId();
		// onCreateContextMenu uses the row position as the item id. An id of -1 marks an item that
		// did not come from there, so the superclass handles it.
		if(pos == -1)
		{
			handled = super.onContextItemSelected(item);
		}
		else
		{
			handled = true;
			// The row position from the item id plus listOffset gives the playlist index used by
			// every case below.
			int index = listOffset + pos;
			switch(item.getGroupId())
			{
			case RINGTONE_CONTEXT_MENU_ID:
				if(ringtoneEnabled)
				{
					setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case NOTIFICATION_SOUND_CONTEXT_MENU_ID:
				if(notificationEnabled)
				{
					setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case ALARM_SOUND_CONTEXT_MENU_ID:
				if(alarmEnabled)
				{
					setAsRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case TRACK_INFO_CONTEXT_MENU_ID:
				if(playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(index);
					if(selectedItem != null)
					{
						selectedItem.getType().isLive();
						// The item is stored before showing the progress dialog, because
						// onPrepareDialog reads trackInfoItem to start the fetch.
						trackInfoItem = selectedItem;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case SHARE_CONTEXT_MENU_ID:
				if(shareEnabled)
				{
					Intent intent = null;
					if(playlist != null)
					{
						AudioItem selectedItem = playlist.getItem(index);
						if(selectedItem != null)
						{
							String text = getNowPlayingText(selectedItem);
							if(text.length() == 0)
							{
								text = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeId));
							}
		
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, text);
						}
						else
						{
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					
					if(intent != null)
					{
						startActivity(intent);
					}
				}
				break;
			case REMOVE_AUDIO_CONTEXT_MENU_ID:
                if(playlist != null)
                {
                    AudioItem selectedItem = playlist.getItem(index);
                    if(selectedItem != null)
                    {
                        // A bound cache service is called directly. Otherwise the service is
                        // started with a DELETE intent that carries the URI.
                        if(cacheService != null)
                        {
                        	cacheService.deleteItem(selectedItem.getUri());
                        }
                        else
                        {
                        	// Start the service with an intent in order to
                        	// delete the cached files
                            Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                        	cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selectedItem.getUri());
                        	startService(cacheIntent);
                        }
                    }
                }
                break;
			case CACHE_AUDIO_CONTEXT_MENU_ID:
                if(playlist != null)
                {
                    AudioItem selectedItem = playlist.getItem(index);
                    if(selectedItem != null)
                    {
                    	if(selectedItem.isCacheable())
                    	{
                            if(!selectedItem.getType().isLive())
                            {
                                if(cacheService != null)
                                {
                                	// The third argument matches the AUTOPLAY extra sent on the
                                	// unbound path: true here, false for AUTOPLAY_ONLY below.
                                	cacheService.download(selectedItem.getUri(), false, true);
                                }
                                else
                                {
                                	// Start the service with an intent in order to
                                	// download the file to the cache with autoplay
                                    Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                	cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selectedItem.getUri());
                                	cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                                	startService(cacheIntent);
                                }
                            }
                    	}
                    }
                }
                break;
			case AUTOPLAY_ONLY_CONTEXT_MENU_ID:
                if(playlist != null)
                {
                    AudioItem selectedItem = playlist.getItem(index);
                    if(selectedItem != null)
                    {
                    	if(selectedItem.isCacheable())
                    	{
                            if(!selectedItem.getType().isLive())
                            {
                                if(cacheService != null)
                                {
                                	cacheService.download(selectedItem.getUri(), false, false);
                                }
                                else
                                {
                                	// Start the service with an intent in order to
                                	// download the file to the cache without autoplay
                                    Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                	cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", selectedItem.getUri());
                                	cacheIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                                	startService(cacheIntent);
                                }
                            }
                    	}
                    }
                }
                break;
			case 13:
				// Cancelling needs the bound cache service. Without it, this entry does nothing.
				if(playlist != null && cacheService != null)
				{
					AudioItem selectedItem = playlist.getItem(index);
					if(selectedItem != null)
					{
						cacheService.cancelDownload(selectedItem.getUri());
					}
				}
				break;
			// Both play entries start playback at the chosen row through playTrack.
			case PLAY_SELECTED_AUDIO_CONTEXT_MENU_ID:
				playTrack(index);
				break;
	        case PLAY_AUDIO_CONTEXT_MENU_ID:
	        	playTrack(index);
				break;
			case STOP_AUDIO_CONTEXT_MENU_ID:
				// If the selected index is not the playing index, then do
				// not stop playback
	        	boolean isPlayingIndex = false;
	        	// Stop acts only when the row is the current index of the list the service is
	        	// playing. Any other row changes nothing.
	        	if(audioService != null && playlist != null)
	        	{
	    	    	Playlist audioServicePlaylist = audioService.getPlaylist();
	    	    	if(playlist.isSamePlaylist(audioServicePlaylist))
	    	    	{
		        		if(playlist.isCurrentIndex(index))
		        		{
		        			isPlayingIndex = true;
		        		}
	    	    	}
	        	}
				if(isPlayingIndex)
				{
                	audioService.clearPending();
            	    audioService.setPendingPlay(false);
	            	Intent stopIntent = new Intent(audioService.getStopAction(), null, Audio158871.this, audioService.getClass());
	            	startService(stopIntent);
				}
				break;
			case PAUSE_AUDIO_CONTEXT_MENU_ID:
				// If the selected index is not the playing index, then do
				// not pause playback 
	        	isPlayingIndex = false;
	        	// Pause follows the same rule as stop: only the current row of the list being
	        	// played.
	        	if(audioService != null && playlist != null)
	        	{
	    	    	Playlist audioServicePlaylist = audioService.getPlaylist();
	    	    	if(playlist.isSamePlaylist(audioServicePlaylist))
	    	    	{
		        		if(playlist.isCurrentIndex(index))
		        		{
		        			isPlayingIndex = true;
		        		}
	    	    	}
	        	}
				if(isPlayingIndex)
				{
	            	audioService.clearPending();
	            	audioService.setPendingPlay(false);
	            	Intent pauseIntent = new Intent(audioService.getPauseAction(), null, Audio158871.this, audioService.getClass());
	            	startService(pauseIntent);
				}
				break;
        	// Restarts from index through the cache service's setProgress(uri, 0). If this row is the
        	// one playing, the service first gets clearPending(), setPendingPlay(false) and
        	// seekTo(0). Rows are redrawn only when something changed.
        	case PLAY_ALL_AUDIO_CONTEXT_MENU_ID:
                if(audioService != null && playlist != null)
                {
                	isPlayingIndex = false;
                	Playlist audioServicePlaylist = audioService.getPlaylist();
	    	    	if(playlist.isSamePlaylist(audioServicePlaylist))
	    	    	{
		        		if(playlist.isCurrentIndex(index))
		        		{
		        			isPlayingIndex = true;
		        		}
	    	    	}
                
	    	    	boolean changedList = false;
	    	    	if(isPlayingIndex)
	    	    	{
	    	    		audioService.clearPending();
	    	    		audioService.setPendingPlay(false);
	    	    		audioService.seekTo(0);
	    	    		if(cacheService != null)
	    	    		{
	    	    			cacheService.setProgress(playlist.getUri(index), 0);
	    	    		}
	    	    		changedList = true;
	    	    	}
	    	    	else
	    	    	{
	    	    		if(cacheService != null)
	    	    		{
	    	    			cacheService.setProgress(playlist.getUri(index), 0);
	    	    			changedList = true;
	    	    		}
	    	    	}
                
	    	    	if(changedList)
	    	    	{
	    	    		BaseAdapter adapter = (BaseAdapter)getListAdapter();
	    	    		if(adapter != null)
	    	    		{
	    	    			adapter.notifyDataSetChanged();
	    	    		}
	    	    	}
                }
				break;
                
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// The controls layout is inflated into the stub. NO_ID lets the inflated root keep the id
		// from its own layout.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if(stub != null)
		{
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			View inflatedStub = stub.inflate();
			if(inflatedStub == null)
			{
				stub.setVisibility(View.GONE);
			}
			else
			{
				TextView trackTitleView = (TextView)inflatedStub.findViewById(R.id.track_title);
				if(trackTitleView != null)
				{
					// If ColorParser.parseColor rejects the string, the layout's own text colour stays.
					try
					{
						trackTitleView.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch(IllegalArgumentException e)
					{
						// Ignore the error
					}
				}
			}
		}
		
		// Buttons found here are cached, and updatePlayPauseButtons uses the same fields.
		if(playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if(playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if(pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if(pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if(prevButton != null)
		{
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if(nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}
		
		View shuffleIndicatorView = findViewById(R.id.indicator_shuffle_box);
		if(shuffleIndicatorView != null)
		{
			shuffleIndicatorView.setOnClickListener(this);
		}
		View repeatIndicatorView = findViewById(R.id.indicator_repeat_box);
		if(repeatIndicatorView != null)
		{
			repeatIndicatorView.setOnClickListener(this);
		}
		
		// Read only while still -1, so a value set before onCreate is kept.
		if(themeId == -1)
		{
			themeId = ActivityHelper.getThemeId(this);
		}
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            ActivityHelper.setupActionBar(actionBar, false, themeSelector.shouldUseHomeAsUp(this, "list"));
            ActivityHelper.applyTheme(this, actionBar, themeId);
        }
		
		ListView listView = getListView();
		// The list needs registering so a long press calls onCreateContextMenu.
		registerForContextMenu(listView);
		
        // Set the background image
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if(backgroundImage != null)
        {
        	int resId = R.drawable.audio158871_background_image;
    		ImageLoader.loadImage(backgroundImage, getResources(), resId);
        }
        
		View frostingView = findViewById(R.id.background_frosting);
		if(frostingView != null)
		{
			// Alpha 0x7F out of 0xFF gives a roughly half-transparent 0x333333 grey over the
			// background image.
			int color = 0x7F333333;
			frostingView.setBackgroundColor(color);
		}
		
		boolean loadMetadata = false;
		if(savedInstanceState != null)
		{
			// Saved values are read back under the same keys that onSaveInstanceState writes.
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		    lastUrl = savedInstanceState.getString("LastBad7Html");
			String s = "got mLastBad7Html: " + lastUrl; 
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if(trackInfoItem != null)
			{
				// An unfinished fetch or an open dialog means the track info must be shown again,
				// which also changes the load age below.
				loadMetadata = true;
			}
			else
			{
				loadMetadata = showingTrackInfo;
			}
			
			trackTitle = savedInstanceState.getString("TrackInfoTitle");
			trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackArtist = savedInstanceState.getString("TrackInfoArtist");
			trackYear = savedInstanceState.getString("TrackInfoYear");
			trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			
			statusText = savedInstanceState.getString("StatusText");
	        if(statusText != null)
	        {
	        	setTrackTitle(statusText);
	        }
	        
			progressActive = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefresh = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		// Only a fresh launch may auto-play, and updateListAdapter checks this once.
		needsSync = savedInstanceState == null;
		
		// If the manager is already busy, its broadcast will bring the list, so no new request is
		// made. A spinner is shown only for an expansion.
		boolean hasPersistedList = Audio158871_PlaylistManager.isLoadingOrExpanding(this);
		if (hasPersistedList)
		{
			if(savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio158871_track_types, R.array.Audio158871_track_files);
				needRefresh = playlistExpandable;
			}
			if(Audio158871_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}
		else
		{
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio158871_track_types, R.array.Audio158871_track_files);
			if(playlistExpandable)
			{
				needRefresh = true;
				long maxAgeMillis;
				// A max age of 0 is passed while the track-info dialog is being restored, and one
				// day (86400000 ms) otherwise.
				if(showingTrackInfo || loadMetadata)
				{
					maxAgeMillis = 0;
				}
				else
				{
					maxAgeMillis = 86400000L;
				}
				loadPlaylist(maxAgeMillis);
			}
			else
			{
				// A list that cannot be expanded is built straight from the resource arrays and
				// shown at once, without the manager.
				playlist = new PlaylistExpander(Audio158871.this)
		            .setFolder(CUSTOM_PLAYLIST_FOLDER)
		            .addTracks(this, R.array.Audio158871_track_files, R.array.Audio158871_track_titles, R.array.Audio158871_track_descriptions, R.array.Audio158871_track_types)
		            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
		            .setPlayOrder(getPlaylistMode())
		            .setRepeatMode(getRepeatMode())
		            .setOwner(getClass().getName())
		            .build();
				
				updateListAdapter(listView);
			}
		}
		
		// The volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onCreate(
			Audio158871.this, 
			(LinearLayout)findViewById(R.id.contentLayout));
		
		ActivityHelper2.init(Audio158871.this);
		
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if(display != null)
        {
        	displayRotation = display.getRotation();
        }
	}
	
	/**
	 * Items are added with the raw row as id, and onContextItemSelected adds listOffset itself.
	 * The ringtone entry appears under the same isNonGsmPhone() test that setAsRingtone applies.
	 * An index rejected by isValidIndex adds no entries.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int index = info.position + listOffset;
		if(playlist != null)
		{
			if(playlist.isValidIndex(index))
			{
				AudioItem item = playlist.getItem(index);
				if(item != null)
				{
					menu.setHeaderTitle(item.getTitle());
					// The track-info entry is added only when the item exists. The other entries
					// are added for any accepted index.
					menu.add(TRACK_INFO_CONTEXT_MENU_ID, info.position, Menu.NONE, R.string.audio_context_menu_track_info);

				}
				else
				{
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}
				if(ringtoneEnabled && isNonGsmPhone())
				{
					menu.add(RINGTONE_CONTEXT_MENU_ID, info.position, Menu.NONE, R.string.audio_context_menu_ringtone);
				}
				if(notificationEnabled)
				{
					menu.add(NOTIFICATION_SOUND_CONTEXT_MENU_ID, info.position, Menu.NONE, R.string.audio_context_menu_notification_sound);
				}
				if(alarmEnabled)
				{
					menu.add(ALARM_SOUND_CONTEXT_MENU_ID, info.position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
				}
		        if(shareEnabled)
		        {
					menu.add(SHARE_CONTEXT_MENU_ID, info.position, Menu.NONE, R.string.audio_context_menu_share);
		        }
			}
		}
	}
		
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if(shareMenuEnabled)
		{
			MenuItem item = menu.findItem(R.id.share);
	        if(item != null)
	        {
	        	// The share intent is built when the menu is created, so its text reflects the
	        	// state at that moment.
	        	ShareActionProvider actionProvider = (ShareActionProvider)item.getActionProvider();
	    		if(actionProvider != null)
	    		{
	    			actionProvider.setShareHistoryFileName("share_history.xml");
	    			Intent shareIntent = buildShareIntent();
	    			actionProvider.setShareIntent(shareIntent);
	    		}
	        }
	    }
		else
		{
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);
	    // When no refresh is needed, the item is removed and refreshMenuItem cleared, so spinner
	    // calls only set flags.
	    if(needRefresh)
	    {
		    refreshMenuItem = menu.findItem(R.id.refresh);
		    if(progressActive)
		    {
		    	showRefreshProgress();
		    }
	    }
	    else
	    {
	    	refreshMenuItem = null;
	    	menu.removeItem(R.id.refresh);
	    }
	    
		return super.onCreateOptionsMenu(menu);
    }

	@Override
	protected void onDestroy()
	{
		// The helper runs before super, and the fetch task and background image are released
		// afterwards.
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
				
		if(trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		audioService = null;				
	
		if(backgroundImage != null)
        {
			// Both the image and the background drawable are cleared so the large background
			// bitmap is not kept by the view.
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
        }
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		int index = position + listOffset;
		// A negative index is ignored, but the superclass is still told about the click.
		if(index >= 0)
		{
			playTrack(index);
		}
		super.onListItemClick(list, view, position, id);
	}

	/**
	 * The shuffle items leave handled false, so after being applied they are also offered to
	 * ActivityHelper.handleMenuItem and the superclass. The repeat items act only when a playlist
	 * exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		switch(item.getItemId())
		{
		case R.id.stop:
			if(audioService != null)
			{
  		  		Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
  		  		startService(intent);
			}
			handled = true;
			break;

		case R.id.refresh:
			// The list position is saved first so updateListAdapter restores it after the expanded
			// list arrives.
			saveListState();
			expandPlaylist();
			handled = true;
	        break;
	        
		case R.id.share:
		    Intent shareIntent = buildShareIntent();
		    startActivity(shareIntent);
		    handled = true;
		    break;
		    
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
			
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;

		case R.id.repeat_mode_off:
			if(playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
			
		case R.id.repeat_mode_single:
			if(playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
			
		case R.id.repeat_mode_all:
			if(playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
	        
		case R.id.goto_current_track:
			if(playlist != null && playlist.getCurrentIndex() != -1)
			{
				// Playlist indices are turned back into row positions by subtracting listOffset.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			}
			else
			{
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
        	handled = true;
			break;
		}
		
		if(!handled)
		{
		    handled = ActivityHelper.handleMenuItem(this, item); 
		}
		if(!handled)
		{
		    handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause()
	{
		LifecycleHelper.onPause(this);
		super.onPause();
		// The list position and playback state are saved on every pause, so updateListAdapter can
		// restore them later.
		saveListState();
		retainingConfig = false;
	}

	@Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
		super.onPrepareDialog(id, dialog);
		
		if(id == DIALOG_TRACK_INFO)
		{
			// Each section below is shown only when its text is non-empty, and hidden otherwise,
			// because the same dialog view is reused.
			if(showingTrackInfo && trackInfoView != null)
			{
		    	TextView dialogTitle = (TextView)trackInfoView.findViewById(R.id.title_text);
		    	if(dialogTitle != null)
		    	{
			    	if(trackTitle != null && trackTitle.length() > 0)
			    	{
		    			dialogTitle.setText(trackTitle);
			    	}
			    	else
			    	{
		    			dialogTitle.setText(getString(R.string.track_has_no_title));
			    	}
		    	}
			    View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
			    View artistLine = trackInfoView.findViewById(R.id.artist_line);
		    	TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
		    	if(trackArtist != null && trackArtist.length() > 0)
		    	{
		            if(artistHeading != null)
		            {
		            	artistHeading.setVisibility(View.VISIBLE);
		            }
		            if(artistLine != null)
		            {
		            	artistLine.setVisibility(View.VISIBLE);
		            }
		            
		            if(artistText != null)
		            {
		            	artistText.setText(trackArtist);
		            	artistText.setVisibility(View.VISIBLE);
		            }
		    	}
		    	else
		    	{
		            if(artistHeading != null)
		            {
		            	artistHeading.setVisibility(View.GONE);
		            }
		            if(artistLine != null)
		            {
		            	artistLine.setVisibility(View.GONE);
		            }
		            if(artistText != null)
		            {
		            	artistText.setVisibility(View.GONE);
		            }
		    	}
		    	
		    	View albumHeading = trackInfoView.findViewById(R.id.album_heading);
		    	View albumLine = trackInfoView.findViewById(R.id.album_line);
		    	TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
		    	if(trackAlbum != null && trackAlbum.length() > 0)
		    	{
		            if(albumHeading != null)
		            {
		            	albumHeading.setVisibility(View.VISIBLE);
		            }
		            if(albumLine != null)
		            {
		            	albumLine.setVisibility(View.VISIBLE);
		            }
		            
		            if(albumText != null)
		            {
		            	albumText.setText(trackAlbum);
		            	albumText.setVisibility(View.VISIBLE);
		            }
		    	}
		    	else
		    	{
		            if(albumHeading != null)
		            {
		            	albumHeading.setVisibility(View.GONE);
		            }
		            if(albumLine != null)
		            {
		            	albumLine.setVisibility(View.GONE);
		            }
		            if(albumText != null)
		            {
		            	albumText.setVisibility(View.GONE);
		            }
		    	}
		    	
		    	View yearHeading = trackInfoView.findViewById(R.id.year_heading);
		    	View yearLine = trackInfoView.findViewById(R.id.year_line);
		    	TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
		    	if(trackYear != null && trackYear.length() > 0)
		    	{
		            if(yearHeading != null)
		            {
		            	yearHeading.setVisibility(View.VISIBLE);
		            }
		            if(yearLine != null)
		            {
		            	yearLine.setVisibility(View.VISIBLE);
		            }
		            
		            if(yearText != null)
		            {
		            	yearText.setText(trackYear);
		            	yearText.setVisibility(View.VISIBLE);
		            }
		    	}
		    	else
		    	{
		            if(yearHeading != null)
		            {
		            	yearHeading.setVisibility(View.GONE);
		            }
		            if(yearLine != null)
		            {
		            	yearLine.setVisibility(View.GONE);
		            }
		            if(yearText != null)
		            {
		            	yearText.setVisibility(View.GONE);
		            }
		    	}
		    	
		    	View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
		    	View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
		    	TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
		    	if(trackShoutcast != null && trackShoutcast.length() > 0)
		    	{
		            if(shoutcastHeading != null)
		            {
		            	shoutcastHeading.setVisibility(View.VISIBLE);
		            }
		            if(shoutcastLine != null)
		            {
		            	shoutcastLine.setVisibility(View.VISIBLE);
		            }
		            
		            if(shoutcastText != null)
		            {
		            	shoutcastText.setText(trackShoutcast);
		            	shoutcastText.setVisibility(View.VISIBLE);
		            }
		    	}
		    	else
		    	{
		            if(shoutcastHeading != null)
		            {
		            	shoutcastHeading.setVisibility(View.GONE);
		            }
		            if(shoutcastLine != null)
		            {
		            	shoutcastLine.setVisibility(View.GONE);
		            }
		            if(shoutcastText != null)
		            {
		            	shoutcastText.setVisibility(View.GONE);
		            }
		    	}
		    	
		    	View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
		    	View descriptionLine = trackInfoView.findViewById(R.id.description_line);
		    	TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
		    	if(trackDescription != null && trackDescription.length() > 0)
		    	{
		            if(descriptionHeading != null)
		            {
		            	descriptionHeading.setVisibility(View.VISIBLE);
		            }
		            if(descriptionLine != null)
		            {
		            	descriptionLine.setVisibility(View.VISIBLE);
		            }
		            
		            if(descriptionText != null)
		            {
		            	descriptionText.setText(trackDescription);
		            	descriptionText.setVisibility(View.VISIBLE);
			            ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
			            if(scrollView != null)
			            {
			            	// Posted so it runs after the dialog's views have been laid out.
			            	scrollView.post(new ScrollToPositionRunnableAlt2(this, scrollView));
			            }
		            }
		    	}
		    	else
		    	{
		            if(descriptionHeading != null)
		            {
		            	descriptionHeading.setVisibility(View.GONE);
		            }
		            if(descriptionLine != null)
		            {
		            	descriptionLine.setVisibility(View.GONE);
		            }
		            if(descriptionText != null)
		            {
		            	descriptionText.setVisibility(View.GONE);
		            }
		    	}
			}
		}
		else if(id == DIALOG_GETTING_TRACK_INFO)
		{
			final AudioItem item = trackInfoItem;
			if(item != null)
			{
				// For these items a fetch runs only when the uri differs from lastUrl. Otherwise
				// the empty StreamMetadata.empty() is applied at once.
				if(item.getType().isLive())
				{
			        String uri = item.getUri();
			        boolean gotNewUrl = hasNewUrl(uri);
					if(gotNewUrl)
					{
				        // Keep a reference to the track item for the callback
						trackInfoItem = item;
						
						// The task is kept in trackInfoTask so the progress dialog's cancel
						// listener can stop it.
						ItemPlaybackListenerAlt listener = new ItemPlaybackListenerAlt(this, item);
					    MetadataFetchTask task = new MetadataFetchTask(listener);
					    // Remember the task reference in case it needs to be canceled
					    trackInfoTask = task;
					    // execute the task with the url as it's argument
					    task.execute(item.getUri());
					}
					else
					{
						StreamMetadata metadata = StreamMetadata.empty();
						applyTrackInfo(item, metadata);
					}
				}
				else
				{
					// Keep a reference to the track item for the callback
					trackInfoItem = item;
					
					TrackInfoLoadedCallbackAlt callback = new TrackInfoLoadedCallbackAlt(this, item);
					// The asset path is the playlist folder plus "/" plus the URI; for example folder
					// "f" and URI "t.mp3" give "f/t.mp3". An empty or null folder uses the URI alone.
					if(item.isAsset())
					{
    					MetadataLoadTask task = new MetadataLoadTask(callback);
    					// Remember the task reference in case it needs to be canceled
    					trackInfoTask = task;
						try
						{
	    					String filename = item.getUri();
	    					String path;
	    					String relPath;
	    					String folder = playlist != null ? playlist.getFolder() : CUSTOM_PLAYLIST_FOLDER;
	                        if(folder != null && !"".equals(folder))
	                        {
	                        	relPath = folder + "/" + filename;
	                        }
	                        else
	                        {
	                        	relPath = filename;
	                        }

	                        path = relPath;
	    					
	    					// execute the task with the asset file descriptor as it's argument
	    					AssetFileDescriptor fd = getAssets().openFd(path);
	    					task.execute(fd);
						}
						catch(IOException e)
						{
							e.printStackTrace();

							// If the asset cannot be opened, the fetch state is cleared and a
							// runnable for the item is posted in place of the task's result.
							trackInfoTask = null;
							trackInfoItem = null;
							if(handler != null)
							{
								handler.post(new ApplyTrackInfoRunnableAlt(this, item));
							}
						}
					}
					else
					{
    					// Items that are neither live nor assets are read from their URI by a
    					// separate task.
    					StreamMetadataTask task = new StreamMetadataTask(callback);
    					// Remember the task reference in case it needs to be canceled
    					trackInfoTask = task;
    					// execute the task with the url as it's argument
    					task.execute(item.getUri());
					}
				}
			}
			else
			{
				if(handler != null)
				{
					// With no item to fetch, a failure runnable is posted instead.
					handler.post(new TrackInfoFailedRunnableAlt(this));
				}
			}
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if(item != null)
	    {
	    	SubMenu subMenu = item.getSubMenu();
	    	if(subMenu != null)
	    	{
	    	    // Both submenus are re-checked from preferences each time the menu is prepared, so
	    	    // they follow changes made by the indicator boxes.
	    	    PlayOrder order = getPlaylistMode();
	    		item = subMenu.findItem(order == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
	    		if(item != null)
	    		{
	    			item.setChecked(true);
	    		}
	    	}
	    }
		
		item = menu.findItem(R.id.repeat_mode);
		if(item != null)
	    {
	    	SubMenu subMenu = item.getSubMenu();
	    	if(subMenu != null)
	    	{
	    	    RepeatMode repeatMode = getRepeatMode();
	    	    int groupId;
	    	    switch(repeatMode)
	    	    {
	    	    case OFF:
	    	    	groupId = R.id.repeat_mode_off;
	    	    	break;
	    	    case ONE_TRACK:
	    	    	groupId = R.id.repeat_mode_single;
	    	    	break;
	    	    case ALL_TRACKS:
	    	    	groupId = R.id.repeat_mode_all;
	    	    	break;
	    	    default:
    	    		groupId = R.id.repeat_mode_off;
	    	    }
	    	    item = subMenu.findItem(groupId);
	    		if(item != null)
	    		{
	    			item.setChecked(true);
	    		}
	    	}
	    }
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only expandable lists are re-checked. An EXPANDED status expands again, SAVED reloads
		// the file with a one-day age limit, and other statuses do nothing.
		if(playlistExpandable)
		{
			LifecycleHelper.onRestart();
			
			PlaylistStatus status = Audio158871_PlaylistManager.getStatus(this);
			if(status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if(status == PlaylistStatus.SAVED)
			{
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		// Held until onResume, which applies it to the list and then clears it so later resumes do
		// not jump back.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Stored in the field as well, so it is also available to onResume.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		if(trackInfoItem != null)
		{
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		
	    outState.putString("LastBad7Html", lastUrl);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		// The scroll position is saved only while the track-info dialog is open.
		if(showingTrackInfo && trackInfoView != null)
    	{
	    	View scrollView = trackInfoView.findViewById(R.id.scrollview);
	    	if(scrollView != null)
	    	{
	    		trackInfoScrollY = scrollView.getScrollY();
	    		outState.putInt("TrackInfoScrollY", trackInfoScrollY);
	    	}
    	}
		outState.putString("TrackInfoTitle", trackTitle);
		outState.putString("TrackInfoAlbum", trackAlbum);
		outState.putString("TrackInfoArtist", trackArtist);
		outState.putString("TrackInfoYear", trackYear);
		outState.putString("TrackInfoShoutcast", trackShoutcast);
		outState.putString("TrackInfoDescription", trackDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressActive);
		outState.putBoolean("NeedRefreshAction", needRefresh);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		LifecycleHelper.onStart(this);

		ActivityHelper.updateActionBar(getSupportActionBar(), themeId);

		// Called on every start, so a changed preference is picked up when the user comes back.
		playerType = PodcastPreferences.getPlayerType(this);
		// Both services are bound only when the player service is neither bound nor being bound,
		// so repeated starts do not bind twice.
		if(!serviceBound && !serviceBinding)
		{
            serviceBinding = true;
        	Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
        	intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
        	bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        	bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

        // Set up a receiver for the audio service
        if(serviceReceiver == null)
        {
            // Each receiver is registered only while its field is null. onStop unregisters it and
            // clears the field, so every start registers it again.
            IntentFilter serviceFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            serviceFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            serviceFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            serviceFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            serviceFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            serviceFilter.addCategory(Intent.CATEGORY_DEFAULT);
            serviceReceiver = new Audio158871$AudioServiceReceiver(this);
            if(serviceReceiver != null)
            {
                registerReceiver(serviceReceiver, serviceFilter);
            }
        }

        // Set up a receiver for a service that sets ringtones
        if(ringtoneReceiver == null)
        {
            IntentFilter ringtoneFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio158871$SetRingtoneReceiver(this);
            if(ringtoneReceiver != null)
            {
                registerReceiver(ringtoneReceiver, ringtoneFilter);
            }
        }
        
        // Set up a receiver for a service that manages playlists
        if(playlistReceiver == null)
        {
            IntentFilter playlistFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.ERROR");
            playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio158871$PlaylistManagerReceiver(this);
            if(playlistReceiver != null)
            {
                registerReceiver(playlistReceiver, playlistFilter);
            }
        }
        
		// Runs last, after binding has been requested. With the service not yet bound, the seek
		// bar is disabled.
		updateSeekBar();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		// The list is saved only when it is expandable and the manager is not already saving or
		// expanding, so two writes do not overlap.
		if(playlistExpandable && !Audio158871_PlaylistManager.isSavingOrExpanding(this))
		{
			// Save the playlist through the playlist manager service
			savePlaylist();
		}
		if(cacheSyncTask != null)
		{
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		// Both connections are unbound together, but only when serviceBound is set.
		if(serviceBound)
		{
			unbindService(playerConnection);
			unbindService(cacheConnection);
			serviceBound = false;
			serviceBinding = false;
		}

		if(serviceReceiver != null)
        {
			unregisterReceiver(serviceReceiver);
			serviceReceiver = null;
        }
		
		if(ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
        if(playlistReceiver != null)
        {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
		
		// Cleared so the next use looks these views up again. updateSeekBar also takes a null
		// title view as the signal to reload the title.
		trackTitleView = null;
		seekBar = null;
		
		// Hidden here so no spinner is left on the action bar while the activity is not visible.
		hideRefreshProgress();
		
		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
	}

	/**
	 * Connection used by onStart and playTrack to bind the audio service, and by onStop to unbind
	 * it.
	 */
	private ServiceConnection playerConnection = new PlayerServiceConnection10(this);
}
