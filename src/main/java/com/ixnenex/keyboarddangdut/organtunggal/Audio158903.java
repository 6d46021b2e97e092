/*
 * Shows a bundled audio playlist as a list and drives playback through a bound AudioService and
 * downloads through a bound AudioCacheService. The playlist comes from resource arrays, either
 * built directly or, when expandable, through the playlist manager: loadPlaylist, then
 * expandPlaylist if loading fails, with each result arriving as a broadcast that
 * PlaylistManagerReceiver applies. onStart binds both services and registers three receivers, and
 * onStop undoes all of this, so audioService and the view fields can be null or stale and are
 * checked or looked up again. Shuffle and repeat modes live in a named preferences file, and the
 * list scroll position lives in the activity's own preferences.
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

public class Audio158903 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * The inflated view of track info dialog 2. onPrepareDialog fills it, and onSaveInstanceState
	 * reads its scroll offset.
	 */
	private View trackInfoView;
	/**
	 * The track info dialog contents, saved in onSaveInstanceState and read back in onCreate. An
	 * empty value makes onPrepareDialog hide that section's heading, divider and text.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * The item whose info is being fetched. While it is non-null, onSaveInstanceState stores it,
	 * and onCreate then loads the playlist with a max age of 0 instead of 86400000 ms.
	 */
	AudioItem trackInfoItem;
	TrackInfoTask infoTask;
	/**
	 * The last URI that differsFromLast compares against; because it is volatile, a write made on
	 * any thread is seen by readers on others.
	 */
	volatile String lastHtml;
	boolean showingTrackInfo;
	/**
	 * True when the track arrays need the playlist manager. It decides whether the playlist is
	 * loaded, saved in onStop and re-synced in onRestart.
	 */
	private boolean playlistExpandable;
	/**
	 * Set only on a fresh create; setupList uses it to auto-play once and then clears it.
	 */
	boolean pendingAutoPlay;
	private boolean retainingInstance;
	/**
	 * List scroll state, read in onRestoreInstanceState and applied once in onResume.
	 */
	private Parcelable listState;
	private MenuItem refreshItem;
	/**
	 * Records a spinner request made before the refresh menu item existed; onCreateOptionsMenu
	 * starts the spin once the item is there.
	 */
	private boolean refreshSpinPending;
	/**
	 * Whether onCreateOptionsMenu keeps the refresh item; it is set for expandable playlists.
	 */
	private boolean needRefreshAction;
	/**
	 * -1 means the theme is not resolved yet; onCreate looks it up only then.
	 */
	int themeIndex = -1;
	/**
	 * The last text passed to setTrackTitle. The receivers compare it with the no-track string,
	 * and it is saved across recreation.
	 */
	String statusText;
	
	private PlayerType streamType = PlayerType.STREAM;
	static boolean sharedFlag = true;
	private static HomeUpPolicy themeHelper = new HomeUpPolicy();
	private Toast toast = null;
	 
	AudioService audioService;
	boolean serviceBound = false;
	/**
	 * Keeps onStart from binding again while a bind is still pending; onStop clears it together
	 * with serviceBound after unbinding.
	 */
	private boolean serviceBindRequested = false;
	private Audio158903$AudioServiceReceiver audioReceiver;
	private Audio158903$SetRingtoneReceiver ringtoneReceiver;
	AudioCacheService cacheService; 
	
	Playlist playlist;
	/**
	 * The offset between list positions and playlist indexes. It is added in the click and
	 * context-menu handlers and subtracted when scrolling to the current track.
	 */
	private int listOffset;
	PlaylistLoader loadTask;
	private Audio158903$PlaylistManagerReceiver playlistReceiver;
	private CacheRefreshTaskAlt preloadTask; 
    
	SeekBar seekBar;
	TextView currentTimeView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Whether the cache service is bound; onStart binds only while it is false, and onStop unbinds
	 * and clears it.
	 */
	boolean ready;
	boolean hasStarted = false;
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	private final Handler handler = new Handler();
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageView backgroundImage;
	private int displayRotation = -1;

	private ServiceConnection audioConnection = new PlaybackServiceConnection2(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection5(this);
	/**
	 * Started when playback pauses and stopped on prepare, play and stop, after which the
	 * current-time view is set visible.
	 */
	LoadingIndicator seekUpdater = new LoadingIndicator(new BlinkRunnable5(this));
	/**
	 * refreshProgress posts this on the seek bar 1000 ms ahead while the service is playing.
	 */
	Runnable progressRunnable = new ProgressUpdateRunnable4(this);

	/**
	 * Builds share text for an item: the title, then whichever of artist, album and year are
	 * non-empty in parentheses, then the URI if the item asks for it, all wrapped in the
	 * listening_to string. With no title, the URI alone is used. For title Song, artist Band and
	 * album Live the inner text is Song (Band, Live); with only a year Y it is Song (Y). A null
	 * item gives an empty inner text.
	 */
	private String formatItemTitle(AudioItem item) {
	    String itemTitle = "";    
	    if (item != null) {
	        itemTitle = item.getTitle();
            if (itemTitle == null || itemTitle.length() <= 0) {
                String uri = item.getUri();
                itemTitle = (uri != null && uri.length() > 0) ? item.getUri() : "";
            } else {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = (artist != null && artist.length() > 0) ? true : false;
                boolean hasAlbum = (album != null && album.length() > 0) ? true : false;
                boolean hasYear = (year != null && year.length() > 0) ? true : false;
                if (hasArtist || hasAlbum || hasYear) {
                    itemTitle += " (";
                    if (hasArtist) {
                        itemTitle += artist;
                        if (hasAlbum) {
                            itemTitle += ", " + album;
                        }
                        if (hasYear) {
                            itemTitle += ", " + year;
                        }
                    } else if (hasAlbum) {
                        itemTitle += album;
                        if (hasYear) {
                            itemTitle += ", " + year;
                        }
                    } else if (hasYear) {
                        itemTitle += year;
                    }
                    itemTitle += ")";
                }

                if (item.shouldShowUri()) {
                    if (itemTitle.length() > 0) itemTitle += " ";
                    itemTitle += item.getUri();
                }
                
            }
        }	
	    return getString(R.string.listening_to, itemTitle);
	}   
	
	/**
	 * Asks SetRingtoneService to use a track as the ringtone, notification or alarm sound, and the
	 * result comes back as broadcasts to SetRingtoneReceiver. A long toast replaces the request
	 * when external storage is not mounted, there is no playlist, the index or item is missing,
	 * the item is a live stream, or a ringtone is wanted on a device without phone hardware. type
	 * must be one of the three RingtoneManager types, because getRingtoneTypeName throws for any
	 * other.
	 */
	private void setRingtone(int trackPos, int type) {
		if ("mounted".equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				// An out-of-range index is handled the same way as a missing item.
				AudioItem enclosure = (playlist.isValidIndex(trackPos)) ? playlist.getItem(trackPos) : null;
				if (enclosure != null) {
					if (enclosure.getType().isLive()) {
						Toast.makeText(this, 
								getString(R.string.unable_to_set_live_stream, 
										getRingtoneTypeName(type)), 
								Toast.LENGTH_LONG).show();
					} else if (!hasCellularPhone() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, 
								R.string.unable_to_set_ringtone_on_wifi, 
								Toast.LENGTH_LONG).show();
					} else {
						Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
						ringtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", enclosure);  
						ringtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						ringtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);          
						startService(ringtoneIntent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the playlist manager to load the saved JSON playlist if it is no older than maxAge
	 * milliseconds; onCreate passes 86400000 (24 hours) or 0, and onRestart passes 86400000. The
	 * result arrives as a LOADED or NOT_LOADED broadcast.
	 */
	private void loadPlaylist(long maxAge) {
		Intent loadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.action.LOAD", null,
				this, Audio158903_PlaylistManager.class);
		loadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", 
				"Audio158903_playlist.json");
		loadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);	
		startService(loadIntent); 
	}
	
	/**
	 * Binds the current playlist to the list, creating the adapter the first time and otherwise
	 * swapping its playlist. It then restores the scroll position saved by savePosition,
	 * auto-plays track 0 once when allowed, and restarts the cache sync. Nothing happens when
	 * listView is null.
	 */
	void setupList(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio158903));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			} 
	  	
	  	// These are the activity's own preferences, kept apart from the named file that holds the
	  	// repeat and shuffle modes. Missing keys scroll to the top of the list.
	  	SharedPreferences options = getPreferences(MODE_PRIVATE);
	  	 if (options != null) {
	  		 int listIndex = options.getInt("listIndex", 0);
	  		 int listTop = options.getInt("listTop", 0);
	  		 ListView list = getListView();
	  		 list.setSelectionFromTop(listIndex, listTop);
		 }
	  	// Auto-play runs when the service always auto-plays, or when it auto-plays new playlists
	  	// and is not already on this one. In either case the flag is cleared, so it is tried only
	  	// once. If the playlist or the service is still null, the flag stays set for a later call.
	  	if (pendingAutoPlay && playlist != null && audioService != null) {
	  			boolean servicePlayingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
	  			if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !servicePlayingPlaylist)) {
	  				playTrack(0);
	  			}
	  			pendingAutoPlay = false;
	  	}	
	  	updateCacheStates();
		} 
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		if (preloadTask != null) preloadTask.cancel(true);
		preloadTask = new CacheRefreshTaskAlt();
		preloadTask.audio = this;
		preloadTask.execute();
	}
	
	/**
	 * Fills the track info fields from an item and optional stream metadata. With metadata, the
	 * song title is added two line breaks below the item title, and the status block lists online
	 * state, listener counts and bitrate. With null metadata, or the shared empty instance
	 * (compared by reference), the status block is empty. Artist, year and album are cleared in
	 * both cases, and the description comes from the item.
	 */
	void postMetadata(AudioItem item, StreamMetadata md) {
		if (md != null && md != StreamMetadata.empty()) {
			String lineSep = System.getProperty("line.separator");
			if (md.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSep + lineSep + md.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			StringBuilder b = new StringBuilder(); 
			b.append(((md.getStatus() != 0) ? getString(R.string.metadata_status_online) : 
				getString(R.string.metadata_status_offline)) + lineSep);
			b.append(getString(R.string.metadata_current_listeners, 
					md.getCurrentListeners(), md.getUniqueListeners()) + lineSep);
			b.append(getString(R.string.metadata_peak_listeners, 
					md.getPeakListeners()) + lineSep);
			b.append(getString(R.string.metadata_max_listeners, 
					md.getMaxListeners()) + lineSep);
			b.append(getString(R.string.metadata_bitrate, 
					md.getBitrate()));
			trackInfoShoutcast = b.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoYear = "";
		trackInfoAlbum = "";
		trackInfoDescription = item.getDescription();
	}	

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * local path the cache maps it to.
	 */
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getLocalPath(uri)).exists();
	}
	
	/**
	 * Clears the in-flight fetch before posting the result to the UI thread, so a later
	 * onSaveInstanceState no longer records a pending fetch.
	 */
	void postTrackInfo(AudioItem item, StreamMetadata md) {
		infoTask = null;
		trackInfoItem = null;
		if (handler != null) {
			handler.post(new PlayItemRunnable(this, item, md));
		}
	}

	// Hands the new playlist to the service, keeping the service's current track selected
	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			// With no service playlist, newPlaylist is handed over as it is.
			if (servicePlaylist != null) {
				Playlist.checkState();
				// When the service already holds the activity's playlist object, no index search
				// is needed. A playlist that isSamePlaylist does not match returns early, and the
				// service keeps its own.
				if (!servicePlaylist.isSameInstance((Object) playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// The service's current index is kept if it still points at the playing item;
					// otherwise newPlaylist is searched by item, then by URI. For example, a
					// service at index -1 whose playing item's URI is at index 4 selects 4. If
					// nothing matches, the index stays -1 and newPlaylist's current index is left
					// as it was.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Copies the service's playback state so the list rows can show it.
				newPlaylist.setPlaybackState(audioService.getPlaybackState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.clearPending();
		}
	}

	/**
	 * True for any non-null value that differs from lastHtml; a null value always reports no
	 * change.
	 */
	boolean differsFromLast(String html) {
		return (html != null && !html.equals(lastHtml));
	}

	/**
	 * Only SHUFFLE shows the shuffle-on icon, and every other order shows the off icon. Nothing
	 * happens when the indicator view is absent.
	 */
	void updateShuffleIndicator(PlayOrder shuffleMode) {
		ImageView shuffleImage = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleImage != null) {
			switch (shuffleMode) {
			case SEQUENTIAL:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;  
			case SHUFFLE:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;  
			default:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	/**
	 * Applies an order to both the activity's playlist and the service's, reshuffling on SHUFFLE.
	 * It then updates the indicator, stores the mode under PLAYLIST_MODE for getShuffleMode, and
	 * shows the toast if one is given.
	 */
	private void setShuffleMode(PlayOrder shuffleMode, String toast) {
		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (playlist != null) {    
			playlist.setPlayOrder(shuffleMode); 
			if (shuffleMode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		if (servicePlaylist != null) { 
			servicePlaylist.setPlayOrder(shuffleMode); 
			// The service playlist is reshuffled only when it does not already share the activity
			// playlist's order, so a list already shuffled just above is not shuffled a second
			// time.
			if (shuffleMode == PlayOrder.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist))) { 
				servicePlaylist.shuffle();
			}
		}
		updateShuffleIndicator(shuffleMode);
		SharedPreferences aPrefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", 
				MODE_PRIVATE);
		if (aPrefs != null) {
			SharedPreferences.Editor ed = aPrefs.edit();
			if (ed != null) { 
				ed.putString("PLAYLIST_MODE", shuffleMode.name()); 
				ed.commit();
			} 
		}

		if (toast != null && toast.length() > 0) {
			showToast(toast); 
		}
	}

	/**
	 * Maps each repeat mode to its icon, with the off icon as the fallback.
	 */
	void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatImage = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatImage != null) {
			switch (repeatMode) {
			case OFF:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
			}
		}
	}

	/**
	 * Sets the mode on the service and on the activity playlist, updates the indicator, and stores
	 * it under REPEAT_MODE in the same file that getRepeatMode reads.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toast) {
		if (audioService != null) { 
			audioService.setRepeatMode(repeatMode); 
		}
		if (playlist != null) {    
			playlist.setRepeatMode(repeatMode); 
		}
		updateRepeatIndicator(repeatMode);
		SharedPreferences aPrefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", 
				MODE_PRIVATE);
		if (aPrefs != null) {
			SharedPreferences.Editor ed = aPrefs.edit();
			if (ed != null) { 
				ed.putString("REPEAT_MODE", repeatMode.name()); 
				ed.commit();
			}
		}
		if (toast != null && toast.length() > 0) {
			showToast(toast);
		}
	}

	/**
	 * Shows one of the two buttons: pause only when playing is true and the service holds this
	 * playlist, play otherwise. A button is looked up again while its field is null.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean enablePause = (playing && isServicePlayingPlaylist());
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (enablePause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (enablePause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Plays a playlist index: it marks the index current, hands the playlist to the service, and
	 * starts the service with the play action and TRACK_INDEX. The item is read through the list
	 * adapter, so setupList must have run first. Nothing is sent when the item or the service is
	 * null.
	 */
	void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist); 
			audioService.clearPending();
			audioService.setPendingPlay(false);
			Intent startIntent = new Intent(audioService.getPlayAction(), null, this,
					audioService.getClass());
			startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", position); 

			startService(startIntent);
			// Dropping the cached title view makes the next refreshProgress look it up again and
			// set the title from the service.
			trackTitleView = null;
			// If the service is not yet bound, it is bound with the same intent; otherwise the
			// progress display is refreshed at once.
			if (!serviceBound) {  
				serviceBindRequested = true;
				bindService(startIntent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshProgress();
			}
		}
	}

	/**
	 * Reuses a single Toast and changes its text on each call; empty text shows nothing.
	 */
	private void showToast(String toast) {
		if (toast != null && toast.length() > 0) {
			if (this.toast == null) {
				this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (this.toast != null) {
				this.toast.setText(toast); 
				this.toast.show();
			}
		}
	}

	/**
	 * Gives the display name used in messages; any type other than ringtone, notification or alarm
	 * throws IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String name;
		switch (ringtoneType) {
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
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return name;
	}

	/**
	 * The view is looked up while the field is null and then reused; the text is dropped if the
	 * layout has no such view.
	 */
	private void setTotalTime(String totalTime) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(totalTime);
		}
	}
	
	final void setCurrentTime(String currentTime) { 
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(currentTime);
		}
	}
	
	/**
	 * Starts a playlist rebuild from the track resource arrays. The builder makes a playlist with
	 * folder, modes and owner but no tracks, which is stored as the manager's current playlist.
	 * The EXPAND request carries the array ids and asks for a save afterwards, and the spinner
	 * starts. Completion comes back as PLAYLIST_EXPANDED or ERROR. If the builder returns null, a
	 * toast is shown and the list is bound to whatever playlist is already held.
	 */
	final void expandPlaylist() {
		Intent expandIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio158903_PlaylistManager.class); 
		Playlist newPlaylist = new PlaylistExpander(this)
				                     .setFolder("Audio158903/playlist_628928_643747_158903")
				                     .setLoadMode(PlaylistLoadMode.AUTOMATIC)
				                     .setPlayOrder(getShuffleMode())
				                     .setRepeatMode(getRepeatMode())
				                     .setOwner(this.getClass().getName())
				                     .build();
	    if (newPlaylist != null) {
	    	Audio158903_PlaylistManager.setCurrentPlaylist(newPlaylist);
	    	expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
		    		R.array.Audio158903_track_files);
	    	expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
	    			R.array.Audio158903_track_titles);
	    	expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
	    			R.array.Audio158903_track_descriptions);
	    	expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
	    			R.array.Audio158903_track_types);
	    	expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
	    			"Audio158903_playlist.json");
	    	expandIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
	    	
			startService(expandIntent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			setupList(getListView());
		}
	}
	
	/**
	 * The text is stored even when the view is missing, so receivers that compare statusText see
	 * the latest value.
	 */
	final void setTrackTitle(String statusText) {
		this.statusText = statusText;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(statusText);
		} 
	}

	/**
	 * Reads the mode stored by setRepeatMode, with OFF as the default when none is stored. valueOf
	 * throws IllegalArgumentException for a stored name that is not a constant. The playlist,
	 * service and OFF fallbacks apply only when the preferences object is null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences aPrefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", 
				MODE_PRIVATE);
		if (aPrefs != null) {
			String repeatModeName = aPrefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
			repeatMode = RepeatMode.valueOf(repeatModeName);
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
	 * Works the same way as getRepeatMode for the PLAYLIST_MODE key, with SEQUENTIAL as the
	 * default.
	 */
	final PlayOrder getShuffleMode() {
		PlayOrder shuffleMode = null;
		SharedPreferences aPrefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", 
				MODE_PRIVATE);
		if (aPrefs != null) {
			String shuffleModeName = aPrefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
			shuffleMode = PlayOrder.valueOf(shuffleModeName);
		}
		if (shuffleMode == null) {
			if (playlist != null) {
				shuffleMode = playlist.getPlayOrder();
			} else if (audioService != null) {
				shuffleMode = audioService.getPlayOrder();
			} else {
				shuffleMode = PlayOrder.SEQUENTIAL;
			}
		}
    					
		return shuffleMode;
	}
	
    /**
     * Saves the first visible row and its pixel offset from the list top, which setupList restores
     * with setSelectionFromTop. For example, with row 7 first and half scrolled off, it stores
     * listIndex 7 and a negative listTop; with no rows, listTop is 0. It also stores the
     * playlist's playback state and current index.
     */
    private void savePosition() {
		int listIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int listTop = (v == null) ? 0 : v.getTop(); 

		SharedPreferences options = getPreferences(MODE_PRIVATE);
		 if (options != null) {
			 SharedPreferences.Editor ed = options.edit();
			 if (ed != null) {
					ed.putInt("listIndex", listIndex);
					ed.putInt("listTop", listTop);
					if (playlist != null) {
						ed.putString("playerState", playlist.getPlaybackState().name());  
						ed.putInt("currentTrack", playlist.getCurrentIndex());
					}
					ed.commit();
			 }
		 }
    }

    /**
     * The receivers, buttons and progress code use this to decide whether service events and
     * controls apply to this list.
     */
    final boolean isServicePlayingPlaylist() {
    	boolean playing = (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    	return playing;
    } 

	/**
	 * A missing TelephonyManager counts as having a phone; only phone type NONE counts as no
	 * phone.
	 */
	private boolean hasCellularPhone() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return (telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}
	
	/**
	 * Builds a plain-text send intent. The text comes from the service's now-playing track, plus
	 * its URI when shown, if there is one; otherwise from the playlist's current item through
	 * formatItemTitle; and if that is still empty, from the app name. Now-playing text equal to
	 * the no-track string is skipped.
	 */
	private Intent createShareIntent() {
		String listeningText = "";
		if (audioService != null && audioService.hasCurrentTrack()) { 
			String trackText = audioService.getNowPlayingText();
			if (trackText != null && trackText.length() > 0 && !trackText.equals(getString(R.string.no_track))) {
				listeningText = getString(R.string.listening_to, trackText);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (item.shouldShowUri()) {
					if (listeningText.length() > 0) listeningText += " ";
					listeningText += item.getUri();
				}
		    } 
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			listeningText = formatItemTitle(playlist.getCurrentItem());
		}  
		if (listeningText.length() == 0) {
			String prgName = ActivityHelper.getAppName(this, themeIndex);
			listeningText = getString(R.string.listening_to, prgName);
		} 
	    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, listeningText);
        return shareIntent;
   }

	/**
	 * Spins the refresh item if the menu exists. Otherwise it leaves refreshSpinPending set for
	 * onCreateOptionsMenu, and saved state carries the flag across recreation.
	 */
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshSpinPending = false;
		} else {
			refreshSpinPending = true;
		}
	}

	/**
	 * Always clears the pending flag, so a deferred spin is not started later.
	 */
	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		refreshSpinPending = false;
	}
	
	/**
	 * Updates the seek bar, times, title and buttons from the service. The seek bar is enabled
	 * only while the service holds this playlist, and otherwise nothing else changes. A position
	 * or duration of -1 shows 0:00. While playing, any queued progressRunnable is removed before
	 * it is posted again 1000 ms ahead, so only one stays queued.
	 */
	final void refreshProgress() {
		// Looked up on every call, because onStop clears the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) { 
			boolean isEnabled = (audioService != null && isServicePlayingPlaylist());
			seekBar.setEnabled(isEnabled);
			if (isEnabled) {
				if (audioService.hasCurrentTrack()) {
					int duration = audioService.getDuration();
					seekBar.setMax(duration); 
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int curPosition = audioService.getPosition();
					if (curPosition != -1) {
						seekBar.setProgress(curPosition);
						setCurrentTime(TimeFormatter.format(curPosition));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int totalTime = audioService.getDuration();
					if (totalTime != -1) {
						setTotalTime(TimeFormatter.format(totalTime));
					} else {
						setTotalTime("0:00");
					}
					if (audioService.isPlaying()) {
						seekBar.removeCallbacks(progressRunnable);
						seekBar.postDelayed(progressRunnable, 1000);
					}					
				} else {
					seekBar.setProgress(0); 
				}
				seekBar.setOnSeekBarChangeListener(new SeekBarListener4(this));
				updatePlayPauseButtons(audioService.isPlaying());    
			} 
		} 
	}

	/**
	 * Makes the activity's playlist the manager's current playlist, then asks the manager to save
	 * it to the JSON file. Completion comes back as PLAYLIST_SAVED.
	 */
	final void savePlaylist() {
		Intent saveIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.action.SAVE", null, this,
				Audio158903_PlaylistManager.class);
		saveIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", 
				"Audio158903_playlist.json");
		Audio158903_PlaylistManager.setCurrentPlaylist(playlist);
		startService(saveIntent);
	}
   
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles taps on the transport buttons and indicators. Play, pause and stop are sent to the
	 * service as start intents and need it bound; play first hands over this playlist and starts
	 * at its current index. Prev and next go to the service only when it holds this playlist;
	 * otherwise they move the local current index and redraw the list.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {  
					audioService.setPlaylist(playlist);
					audioService.clearPending();
					Intent startIntent = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", 
							(playlist != null) ? playlist.getCurrentIndex() : 0);
					startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					startService(startIntent); 
				}
			} else if (id == R.id.pause) {
				if (audioService != null) { 
					startService(new Intent(audioService.getPauseAction(), null, this,
							audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) { 
					startService(new Intent(audioService.getStopAction(), null, this,
							audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				if (isServicePlayingPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(), null, this,
							audioService.getClass()));  
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} 
				}else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				} 
			} else if (id == R.id.next) {
				if (isServicePlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this,
							audioService.getClass()));  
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
				// Switches between SEQUENTIAL and SHUFFLE.
				if (getShuffleMode() == PlayOrder.SEQUENTIAL) { 
					setShuffleMode(PlayOrder.SHUFFLE, 
							getString(R.string.audio_shuffle_is_on));
				} else { 
					setShuffleMode(PlayOrder.SEQUENTIAL, 
							getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, 
							getString(R.string.repeat_is_off));
					break;
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, 
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, 
							getString(R.string.repeating_all_songs));
					break;
				default:
					break;
				} 
			}
		}
	}

	/**
	 * Dispatches context menu picks by group id. The item id holds the list position set in
	 * onCreateContextMenu, and adding listOffset gives the playlist index. Groups 1 to 3 set a
	 * sound type when enabled, 4 shares, 6 opens track info, 11 and 12 download with and without
	 * auto-play, 13 cancels a download, 14 and 15 play, 16 and 17 pause or stop the current
	 * service track, 18 resets saved progress and 19 deletes the cached file.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled;
		int itemId = item.getItemId();
		// An item id of -1 goes straight to the superclass.
		if (itemId != -1) {
			int posn = listOffset + itemId;
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneEnabled) setRingtone(posn, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2:
				if (notificationEnabled) setRingtone(posn, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3:
				if (alarmEnabled) setRingtone(posn, RingtoneManager.TYPE_ALARM);
				break;
			case 4:
				if (shareEnabled) {
					Intent shareIntent = null;
					// Shares the row's own item rather than the track that is playing.
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(posn); 
						if (audioItem != null) { 
						    String listeningText = formatItemTitle(audioItem);
							if (listeningText.length() == 0) {
								String prgName = ActivityHelper.getAppName(this, themeIndex);
								listeningText = getString(R.string.listening_to, prgName);
							} 
							shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, listeningText);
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
			case 6:
				if (playlist != null) {
					AudioItem enclosure = playlist.getItem(posn);   
					if (enclosure != null) {
						enclosure.getType().isLive();
						trackInfoItem = enclosure;
						// Dialog 3 starts the fetch for trackInfoItem in onPrepareDialog.
						showDialog(3);
					} 
				}
				break;
			case 11:
				if (playlist != null) {
					AudioItem enclosure = playlist.getItem(posn); 
					if (enclosure != null && enclosure.isCacheable() && !enclosure.getType().isLive()) {
						// Uses the bound cache service directly; when it is not bound, a DOWNLOAD
						// intent starts it instead.
						if (cacheService != null) { 
							cacheService.download(enclosure.getUri(), false, true);
						} else {
							Intent downloadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, 
									getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", enclosure.getUri());
							downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
							startService(downloadIntent);	
						}
					}  
				}
				break;    
			case 12:
				if (playlist != null) {
					AudioItem enclosure = playlist.getItem(posn);  
					if (enclosure != null && enclosure.isCacheable() && !enclosure.getType().isLive()) {
						if (cacheService != null) { 
							cacheService.download(enclosure.getUri(), false, false);
						} else {
							Intent downloadIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, 
									getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", enclosure.getUri());
							downloadIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
							startService(downloadIntent);	
						}
					} 
				}
				break;     
			case 13:
				if (playlist != null && cacheService != null) {
					AudioItem audioItem = playlist.getItem(posn);  
					if (audioItem != null) {
						cacheService.cancelDownload(audioItem.getUri());
					} 
				} 
				break;  
			case 14:
				playTrack(posn);
				break; 
			case 15:
				playTrack(posn);
				break;        
			case 16: {
				boolean playing = false;
				if (audioService != null && playlist != null) {
					playing = playlist.isSamePlaylist(audioService.getPlaylist());
				} 
				// Acts only when the service holds this playlist and the row is its current index.
				if (playing && playlist.isCurrentIndex(posn)) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
					startService(new Intent(audioService.getPauseAction(), null, this,
							audioService.getClass()));
				}
				break;    
			}
			case 17: {    
				boolean playing = false ;
				if (audioService != null && playlist != null) {
					playing = playlist.isSamePlaylist(audioService.getPlaylist());
				} 
				if (playing && playlist.isCurrentIndex(posn)) {
					audioService.clearPending();
					audioService.setPendingPlay(false);
					startService(new Intent(audioService.getStopAction(), null, this,
							audioService.getClass()));
				}
				break;  
			}
			case 18: {    
				boolean deletedSavedPos = false ;
				if (audioService != null && playlist != null) {
					// For the playing track the player also seeks to 0. Any other track only has
					// its stored progress reset, which needs the cache service.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(posn)) {
						audioService.clearPending();
						audioService.setPendingPlay(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							cacheService.setProgress(playlist.getUri(posn), 0);
						}
						deletedSavedPos = true;
					}
					else if (cacheService != null) { 
						cacheService.setProgress(playlist.getUri(posn), 0);
						deletedSavedPos = true;
					} 
					if (deletedSavedPos) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;  
			}
			case 19:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(posn);  
					if (audioItem != null) {
						if (cacheService != null) { 
							cacheService.deleteItem(audioItem.getUri());
						} else {
							Intent intent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, 
									getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", audioItem.getUri());
							startService(intent);	
						}
					}
				}
				break;    
			default:  
				return super.onContextItemSelected(item);
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}      

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		// Inflates the transport controls into the stub, and hides the stub if inflation yields no
		// view.
		ViewStub transport = (ViewStub) findViewById(R.id.music_controls);
		if (transport != null) {
			transport.setLayoutResource(R.layout.music_controls);
			transport.setInflatedId(View.NO_ID);
			View transportView = transport.inflate();
			if (transportView == null) {
				transport.setVisibility(View.GONE);
			} else {
				TextView trackTitle = (TextView) transportView.findViewById(R.id.track_title);
				if (trackTitle != null) {
					// If the color cannot be parsed, the title keeps its default color.
					try {
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						// Ignore exception
					}
				}
			}
		}

		if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) playButton.setOnClickListener(this);
		if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) pauseButton.setOnClickListener(this);
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) prevButton.setOnClickListener(this);
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) nextButton.setOnClickListener(this);
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null) shuffleBox.setOnClickListener(this);
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null) repeatBox.setOnClickListener(this);

		if (themeIndex == -1) {
			themeIndex = ActivityHelper.getThemeId((Context) this);
		}
		
		ActionBar ab = getSupportActionBar();	
		if (ab != null) {   
		    ActivityHelper.setupActionBar(ab, false, 
		    		themeHelper.shouldUseHomeAsUp(this, "list"));
		    ActivityHelper.applyTheme(this, ab, themeIndex); 
		}

		ListView listView = getListView();
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);  
		
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, this.getResources(), R.drawable.audio158903_background_image);
		}
		
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7f333333);
		} 

		// A pending or shown track info dialog sets needLoadPlaylist, which makes the load below
		// pass a max age of 0 instead of 86400000 ms.
		boolean needLoadPlaylist = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml = savedInstanceState.getString("LastBad7Html");
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			needLoadPlaylist = (trackInfoItem != null || showingTrackInfo) ? true : false;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear"); 
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) setTrackTitle(statusText);
			refreshSpinPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} 
		// Auto-play is set up only on a fresh start, not after recreation.
		pendingAutoPlay = (savedInstanceState == null);
		
		// When the manager is idle, an expandable playlist is loaded through it, and a plain one
		// is built directly from the resource arrays and shown at once. When the manager is busy,
		// its coming broadcast delivers the playlist, so only the expandable flag (on a fresh
		// start) and the spinner are set here.
		if (!Audio158903_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio158903_track_types,
					R.array.Audio158903_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				loadPlaylist(!showingTrackInfo && !needLoadPlaylist ? 86400000L : 0L);
			} else {
				playlist = new PlaylistExpander(this)
						.setFolder("Audio158903/playlist_628928_643747_158903")
						.addTracks(this, R.array.Audio158903_track_files,
								R.array.Audio158903_track_titles,
								R.array.Audio158903_track_descriptions,
								R.array.Audio158903_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getShuffleMode())
						.setRepeatMode(getRepeatMode()) 
						.setOwner(this.getClass().getName())
						.build();
				setupList(listView);
			}
		} else {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio158903_track_types,
						R.array.Audio158903_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio158903_PlaylistManager.isExpanding(this)) {
				// Show progress indicator in case activity was killed while
				// refresh was in progress
				showRefreshProgress();
			}
		} 
		// The hardware volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LinearLayout templateLayout = 
				(LinearLayout) findViewById(R.id.contentLayout);
		LifecycleHelper.onCreate(this, templateLayout);
		
		ActivityHelper2.init(this);
		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	/**
	 * Builds the row menu. Each entry's id is the list position, and its group id picks the action
	 * in onContextItemSelected. Rows outside the playlist get no entries, track info needs a
	 * non-null item, and the ringtone entry also needs phone hardware.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) { 
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int posn = info.position + listOffset;
		  
		if (playlist != null && playlist.isValidIndex(posn)) {
			AudioItem audioItem = playlist.getItem(posn); 
			if (audioItem != null) {  
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && hasCellularPhone()) {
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

	/**
	 * Dialog 0 is the about box, 2 shows the track info view filled in onPrepareDialog, and 3 is
	 * the indeterminate progress shown while that info is fetched. Other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		case 2:
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogClickListenerAlt(this))
					.setOnCancelListener(new DialogCancelListenerAlt(this))
					.create();
			break;
		case 3: // track info progress
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelTaskListenerAlt(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Inflates the list menu and either sets up the share provider with a share intent built now
	 * or removes the share item, then inflates the default menu. The refresh item is kept only
	 * when needRefreshAction is set, and a spin requested earlier starts once the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();

		menuInflater.inflate(R.menu.audio_list_options_menu, menu);   
		if (shareMenuEnabled) {  
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (actionProvider != null) {
					actionProvider.setShareHistoryFileName("share_history.xml");
					actionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {

			menu.removeItem(R.id.share);
		}    
		
		menuInflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshSpinPending) {
				showRefreshProgress();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Cancels any running track info fetch and drops the background drawables.
	 */
	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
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
	 * A tap plays the row's track; negative indexes are ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    int trackNum = listOffset + position;
		if (trackNum >= 0) { 
			playTrack(trackNum);   
		}
		super.onListItemClick(l, v, position, id);
	}	

	
	/**
	 * The shuffle items, and the repeat items when there is no playlist, leave handled false, so
	 * after acting they still reach ActivityHelper.handleMenuItem and the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean handled=false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) { 
				startService(new Intent(audioService.getStopAction(), null, this,
						audioService.getClass()));
			}
			handled = true; 
			break;  
		case R.id.refresh:
			// The scroll position is saved before expanding, so setupList can restore it when the
			// new list arrives.
			savePosition();
			expandPlaylist();
			handled = true; 
			break;  
		case R.id.share:
			Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
			handled = true; 
			break;  
		case R.id.shuffle_mode_on: 
			setShuffleMode(PlayOrder.SHUFFLE, null);
			break; 
		case R.id.shuffle_mode_off: 
			setShuffleMode(PlayOrder.SEQUENTIAL, null);
			break; 
		case R.id.repeat_mode_off:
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
				// Turns the playlist index back into a list position.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			handled = true; 
			break;  
		default:
			break;
		} 
		if (!handled) {
			handled = ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Saves the scroll position each time the screen is left, for setupList to restore.
	 */
	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();  

		savePosition();
		retainingInstance = false;
	} 

	/**
	 * For dialog 2, fills each section of the info view and hides the heading, divider and text of
	 * any empty value. For dialog 3, starts the fetch for trackInfoItem: MetadataFetchTask for
	 * live streams, MetadataLoadTask on a file descriptor for assets, and StreamMetadataTask for
	 * other items.
	 */
	@Override
	protected void onPrepareDialog(int aDialogId, Dialog aDialog) {
		super.onPrepareDialog(aDialogId, aDialog);
		if (aDialogId == 2) {                     
			if (showingTrackInfo && trackInfoView != null) {
				TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (title != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						title.setText(trackInfoTitle);
					} else {
						title.setText(getString(R.string.track_has_no_title));
					} 
				}
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artist = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null) artistLine.setVisibility(View.VISIBLE);
					if (artist != null) {
						artist.setText(trackInfoArtist);
						artist.setVisibility(View.VISIBLE);
					}
				} else { 
					if (artistHeading != null) artistHeading.setVisibility(View.GONE);
					if (artistLine != null) artistLine.setVisibility(View.GONE);
					if (artist != null) artist.setVisibility(View.GONE);
				}
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView album = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
					if (album != null) {
						album.setText(trackInfoAlbum);
						album.setVisibility(View.VISIBLE);
					}
				} else { 
					if (albumHeading != null) albumHeading.setVisibility(View.GONE);
					if (albumLine != null) albumLine.setVisibility(View.GONE);
					if (album != null) album.setVisibility(View.GONE);
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView year = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
					if (year != null) {
						year.setText(trackInfoYear);
						year.setVisibility(View.VISIBLE);
					}
				} else { 
					if (yearHeading != null) yearHeading.setVisibility(View.GONE);
					if (yearLine != null) yearLine.setVisibility(View.GONE);
					if (year != null) year.setVisibility(View.GONE);
				} 
				
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcast = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {  
					if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
					if (shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
					if (shoutcast != null) {
						shoutcast.setText(trackInfoShoutcast);
						shoutcast.setVisibility(View.VISIBLE);
					}
				} else { 
					if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
					if (shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
					if (shoutcast != null) shoutcast.setVisibility(View.GONE);
				}  
				
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView description = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) { 
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
					if (description != null) {
						description.setText(trackInfoDescription);
						description.setVisibility(View.VISIBLE);
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Queued on the scroll view instead of run at once.
							scrollView.post(new ScrollToEndRunnableAlt(this, scrollView));
						}
					}
				} else {   
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.GONE);
					if (description != null) description.setVisibility(View.GONE);
				} 
			}
		} else if (aDialogId == 3) {
			AudioItem enclosure = trackInfoItem;
			if (enclosure != null) {
				if (enclosure.getType().isLive()) {
					// A live URI equal to lastHtml skips the fetch and posts empty metadata
					// instead.
					if (differsFromLast(enclosure.getUri())) {
						trackInfoItem = enclosure;
						TrackDownloadCallback callback = new TrackDownloadCallback(
								this, enclosure);
						MetadataFetchTask fetchTask = new MetadataFetchTask(callback);
						infoTask = fetchTask;
						fetchTask.execute(new String[] { enclosure.getUri() });
					} else {
						postTrackInfo(enclosure, StreamMetadata.empty());
					}
				} else {
					trackInfoItem = enclosure;
					TrackLoadCallbackAlt callback = new TrackLoadCallbackAlt(this,
							enclosure);
					if (enclosure.isAsset()) {
						MetadataLoadTask assetTask = new MetadataLoadTask(callback);
						infoTask = assetTask;
						try {
							String extraPath = enclosure.getUri();
							// The asset path is the playlist folder, a slash and the item URI; for
							// folder F and URI a.mp3 it opens F/a.mp3, and an empty folder leaves
							// the URI as it is.
							String extraFullPath = (playlist != null) ? playlist.getFolder() : "Audio158903/playlist_628928_643747_158903";
							if (extraFullPath != null && !"".equals(extraFullPath)) {
								extraFullPath += "/" + extraPath;
							} else extraFullPath = extraPath;
							AssetFileDescriptor data = getAssets().openFd(
									extraFullPath);
							assetTask.execute(new AssetFileDescriptor[] { data });
						} catch (IOException e) {
							e.printStackTrace();
							infoTask = null;
							trackInfoItem = null; 
							if (handler != null) {
								handler.post(new TrackSwitchRunnableAlt(this, enclosure));
							}
						}
					} else {
						StreamMetadataTask streamTask = new StreamMetadataTask(callback);
						infoTask = streamTask;
						streamTask.execute(new String[] { enclosure.getUri() });
					}
				}
			} else {
				if (handler != null) {
					handler.post(new ToastErrorRunnableAlt(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Check the currently-selected shuffle mode
		MenuItem shuffleOption = menu.findItem(R.id.shuffle_mode);
		if (shuffleOption != null) {
			SubMenu shuffleMenu = shuffleOption.getSubMenu();
			if (shuffleMenu != null) {
				PlayOrder shuffleMode = getShuffleMode();
				// Any order other than SEQUENTIAL checks the shuffle-on item.
				MenuItem shuffleItem = shuffleMenu.findItem(
						(shuffleMode == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (shuffleItem != null) {
					shuffleItem.setChecked(true);
				}
			}
		} 

		// Check the currently-selected repeat mode
		MenuItem repeatOption = menu.findItem(R.id.repeat_mode);
		if (repeatOption != null) {
			SubMenu repeatMenu = repeatOption.getSubMenu();
			if (repeatMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int repeatId;
				switch (repeatMode) { 
				case  OFF: repeatId = R.id.repeat_mode_off; break; 
				case  ONE_TRACK: repeatId = R.id.repeat_mode_single; break; 
				case  ALL_TRACKS: repeatId = R.id.repeat_mode_all; break; 
				default:  repeatId = R.id.repeat_mode_off; break; 
				} 
				MenuItem repeatItem = repeatMenu.findItem(repeatId);
				if (repeatItem != null) {
					repeatItem.setChecked(true);
				}
			}
		}  

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only expandable playlists are re-synced. A playlist left EXPANDED is expanded again, one
	 * left SAVED is reloaded with a max age of 86400000 ms, and any other status does nothing.
	 */
	@Override 
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = Audio158903_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle bnd) {
		super.onRestoreInstanceState(bnd);
		listState = bnd.getParcelable("listState");
	}

	@Override 
	protected void onResume() {
		super.onResume();
		
		// The state from onRestoreInstanceState is applied once and then cleared, so later resumes
		// keep the user's scrolling.
		if (listState != null) { 
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() { 
		// Sets retainingInstance, which onPause clears.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the list state, track info fields and flags that onCreate reads back. The
	 * pending-fetch item is written only when one exists, and the info dialog's scroll offset only
	 * while the dialog is shown.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putString("LastBad7Html", lastHtml);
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
		outState.putBoolean("StartProgressWhenActionReady", refreshSpinPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	} 

	/**
	 * Binds the audio service unless it is bound or a bind is pending, and binds the cache service
	 * unless ready is set. Each of the three receivers is registered only while its field is null,
	 * and the progress display is refreshed from whatever the service already knows.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);
		ActivityHelper.updateActionBar(getSupportActionBar(), themeIndex);
		
		streamType = PodcastPreferences.getPlayerType(this);

		if (!serviceBound && !serviceBindRequested) {  
			serviceBindRequested = true;
			final Intent startIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null,
					this, AudioService.class);
			startIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			bindService(startIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		if (!ready) {
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Register a broadcast receiver to listen for track and progress changes
		if (audioReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Audio158903$AudioServiceReceiver(this);
			if (audioReceiver != null) registerReceiver(audioReceiver, intentFilter);
		} 
		
		if (ringtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio158903$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) registerReceiver(ringtoneReceiver, intentFilter);
		} 
		
		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio158903$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) registerReceiver(playlistReceiver, filter);
		} 

		refreshProgress();

	}

	/**
	 * Undoes onStart. It saves an expandable playlist unless the manager is already saving or
	 * expanding, cancels the cache sync, unbinds both services and unregisters the receivers. The
	 * receiver fields are nulled so the next onStart registers new ones.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable && !Audio158903_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		} 
		if (preloadTask != null) {
			preloadTask.cancel(true);
			preloadTask = null;
		}
		if (serviceBound) {
	    	unbindService(audioConnection);
	    	serviceBound = false;
	    	serviceBindRequested = false;
	    }
		if (ready) {
			unbindService(cacheConnection);
			ready = false;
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

		// refreshProgress and setTrackTitle look these views up again.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		LifecycleHelper.onStop(this);
	}

	@Override 
	protected void onUserLeaveHint() {
	}
}
