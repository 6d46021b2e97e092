/*
 * Runs a list screen for one bundled playlist: it builds or loads the tracks, shows them in a
 * ListView, and drives playback through a bound AudioService with transport buttons, shuffle and
 * repeat toggles and a seek bar. When the playlist is expandable it comes from
 * Audio158707_PlaylistManager instead of resource arrays. That manager is started with LOAD,
 * EXPAND or SAVE intents, passes playlists through a static slot and reports back through
 * broadcasts that PlaylistManagerReceiver handles. onStart binds the service and registers three
 * receivers, and onStop undoes both, so any code that runs between those points must cope with a
 * null audioService. Shuffle and repeat choices are stored in shared preferences and pushed to
 * both the screen's and the service's playlist. A track-info dialog is filled by background
 * metadata tasks whose callbacks post their results back through the main-thread handler.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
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

import java.io.IOException;

/**
 * Implements View.OnClickListener itself, so the play, pause, previous and next buttons and the
 * shuffle and repeat boxes all share one onClick that switches on the view id.
 */
public class Audio158707 extends SherlockListActivity implements View.OnClickListener {

	private static boolean enabled = true;

	private boolean retaining; // True if the Activity is retaining its state.
	private Parcelable listState; // Save the ListView state (scroll position)
	boolean firstLoad; // True until the playlist has been loaded the first time 
	/**
	 * Decides whether onStop saves the list and whether onRestart reloads or re-expands it through
	 * the playlist manager. It is written to the instance state so that a recreated activity keeps
	 * the same choice.
	 */
	private boolean playlistExpandable;
	private AsyncTask loadTask;
	private PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * The list this screen shows. It may be a different object from the list the service is
	 * playing, which is why comparisons with the service go through isSamePlaylist and not through
	 * ==.
	 */
	Playlist playlist;
	PlaylistLoader playlistLoader;
	/**
	 * Non-null only while bound through audioConnection. It is cleared on disconnect and in
	 * onDestroy, so every use below checks it for null first.
	 */
	AudioService audioService;
	private AudioServiceReceiver audioServiceReceiver;
	boolean cacheServiceBound;
	AudioCacheService audioCacheService;
	private SetRingtoneReceiver setRingtoneReceiver;
	private static HomeUpPolicy homeUpPolicy = new HomeUpPolicy();
	/**
	 * -1 means the theme has not been read yet. onCreate fills it once from ActivityHelper, and it
	 * is then reused for the action bar and the app name in the share text.
	 */
	int themeIndex = -1;
	private int lastRotation = -1;
	private PlayerType playerType = PlayerType.STREAM;
	
	/**
	 * A single Toast is reused, so a new message replaces the one on screen instead of queueing
	 * behind it.
	 */
	private Toast toast = null;
	

	/**
	 * serviceBound is true only after onServiceConnected has run. bindRequested keeps onStart and
	 * playTrack from binding a second time while a bind is still pending. Both flags are reset on
	 * disconnect and in onStop.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;

	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;

    /**
     * refreshItem exists only after the options menu is built. refreshSpinning remembers that the
     * spinner should start once that item appears. needRefreshAction decides whether the refresh
     * entry stays in the menu at all.
     */
    private MenuItem refreshItem;
    private boolean refreshSpinning;
	private boolean needRefreshAction;

	private TextView trackTitleView;
	TextView timeCurrent;
    private TextView timeTotal;
	String statusText;
	SeekBar seekBar;

	/**
	 * Added to adapter positions to get playlist indices in the click handlers and the context
	 * menu. It is subtracted again when scrolling to the current track.
	 */
	private int listOffset;
	boolean allowCaching = false;

	/**
	 * Created on the thread that builds the activity, so runnables posted from metadata callbacks
	 * run on the main thread, where dialogs may be touched.
	 */
	private final Handler handler = new Handler();

    // ------------------------------------------------------------------------
    // HANDLERS (see also onCreateOptionsMenu, etc.)
    // ------------------------------------------------------------------------


    private ServiceConnection audioConnection = new ServiceConnection() {

        // The service is given this screen's list only if it holds none, so a service that is
        // already playing another list keeps that list. The seek bar is then refreshed, because
        // position and duration can only be read once a service is present.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast to ServiceBinder requires the service to run in this process.
            audioService = (AudioService)((ServiceBinder)service).getService();
            serviceBound = true;
            if (audioService.getPlaylist() == null) {
                audioService.setPlaylist(playlist);
            }
            refreshSeekBar();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing bindRequested as well lets the next onStart bind again after the service
            // has gone away.
            audioService = null;
            serviceBound = false;
            bindRequested = false;
        }
    };
    

    private ServiceConnection playlistConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * These flags decide which context-menu entries onCreateContextMenu adds and whether
     * onContextItemSelected acts on them. A handler whose flag is off still reports the item as
     * handled.
     */
    private boolean allowRingtone = true;
    private boolean allowNotification = true; 
    private boolean allowAlarm = true;
    private boolean allowShare = true;

    /**
     * When false, onCreateOptionsMenu removes the share action provider from the options menu.
     */
    private boolean showShareAction = true;
    /**
     * The runnable handed to LoadingIndicator looks the current-time view up again, so the
     * indicator works with the live view after a stop has dropped the cached one, and then it
     * refreshes the seek bar.
     */
    LoadingIndicator loadingIndicator = new LoadingIndicator(
            	new Runnable() {
					@Override
                    public void run() {
				        timeCurrent = (TextView)findViewById(R.id.time_current);
				        refreshSeekBar();
                    }
            	});
    
    /**
     * Self-rescheduling ticker. While the service reports that it is playing, the ticker copies
     * position and duration into the seek bar and the labels, then posts itself on the seek bar
     * one second later. Once playback stops or the seek bar is null, the chain ends and
     * refreshSeekBar has to start it again.
     */
    Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (audioService != null && audioService.isPlaying()) {
                
                int time = audioService.getPosition();
                int duration = audioService.getDuration();
                
                // Both values at -1 mean the service cannot tell where it is, so the bar and the
                // clock show zero and the total label is left unchanged.
                if (time == -1 && duration == -1) {
                    // Position unknown: clear progress bar.
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }
                } else {
                    if (seekBar != null) {
                        seekBar.setProgress(time);
                    }
                    setTimeTotal(TimeFormatter.format(duration));
                    setTimeCurrent(TimeFormatter.format(time));
                }
                
                 if (seekBar != null) {
                    // The ticker is posted on the seek bar rather than on the handler, so that
                    // refreshSeekBar's removeCallbacks on the same view can cancel a pending tick
                    // before it starts a new one.
                    seekBar.postDelayed(progressUpdater, 1000);
                 }
            }            
        }
    };

    // ------------------------------------------------------------------------

    String trackInfoTitle;
    /**
     * Together with trackInfoTitle these hold the contents of the track-info dialog. They are
     * filled before the dialog is shown and written to the instance state, so the dialog can be
     * rebuilt after recreation.
     */
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the dialog's ScrollView. It is saved in onSaveInstanceState and reapplied
     * by a posted scrollTo in onPrepareDialog.
     */
    int trackInfoScrollY;
    /**
     * The running background fetch for the dialog, if any. It is cancelled when the dialog is
     * dismissed or cancelled and in onDestroy.
     */
    TrackInfoTask trackInfoTask;
    /**
     * The item whose info is being fetched. It is saved as "GettingTrackInfo", so a fetch
     * interrupted by recreation counts as restoring track info in onCreate.
     */
    AudioItem pendingItem;
    /**
     * URI of the last stream whose metadata fetch reported an error. isNewHtml uses it so that the
     * same stream is not fetched again, and the dialog opens with empty metadata instead.
     */
    volatile String lastBadHtml;
    private View trackInfoView;
	boolean showingTrackInfo;
    
    /**
     * Called from the stream metadata callbacks. It clears the task and the pending item at once,
     * then posts the UI work to the handler, so that removing the loading dialog and showing the
     * info dialog happen on the main thread and in that order.
     */
    private void showTrackInfo(final AudioItem item, final StreamMetadata metadata) {

    	trackInfoTask = null;
    	pendingItem = null;

		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setTrackInfo(item, metadata);
					removeDialog(DIALOG_LOADING);
					showingTrackInfo = true;
					showDialog(DIALOG_TRACK_INFO);
				}
			});
		}
    }

    // Fills the track info fields from the item and, for streams, the server metadata.
    private void setTrackInfo(AudioItem item, StreamMetadata metadata) {

        // With real metadata, the stream's current song is placed under the item title after a
        // blank line. For example, item "Radio" with song "Tune" gives "Radio", an empty line,
        // then "Tune". An empty song title leaves only the item title.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String newline = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // The status line reads online for any non-zero status. Lines for current and unique
            // listeners, peak listeners, maximum listeners and bitrate follow, joined by the
            // platform line separator.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(newline)
                    .append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(newline)
                    .append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).append(newline)
                    .append(getString(R.string.metadata_bitrate, metadata.getBitrate()))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked here. The non-stream path of onPrepareDialog
        // fills them afterwards from the loaded TrackInfo when there is one.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }
    
    // ------------------------------------------------------------------------
    
    private String buildTrackLabel(AudioItem item) {

    	// Builds the "listening to" text: the title, followed by whichever of album, artist and
    	// year are non-empty, in brackets and joined by commas. For example, title "Song", album
    	// "Live", no artist and year "1999" give "Song (Live, 1999)". A null item passes an empty
    	// name to the format string.
    	String name = "";
    	String album = "";
    	String artist = "";
    	String year = "";

    	if (item != null) {
    		name = item.getTitle();
    		// Without a title the URI stands alone, and album, artist, year and the extra URI are
    		// all skipped. An empty URI leaves an empty name.
    		if (name == null || name.length() <= 0) {
    			name = item.getUri();
    			if (name == null || name.length() <= 0) {
    				name = "";
    			}
    		} else {
    			album = item.getAlbum();
    			artist = item.getArtist();
    			year = item.getYear();

    			boolean hasAlbum = album != null && album.length() > 0;
    			boolean hasArtist = artist != null && artist.length() > 0;
    			boolean hasYear = year != null && year.length() > 0;

    			if (hasAlbum || hasArtist || hasYear) {
    				name += " (";

    				if (hasAlbum) {
    					name += album;
    					if (hasArtist) {
    						name += ", " + artist;
    					}
    					if (hasYear) {
    						name += ", " + year;
    					}
    				} else if (hasArtist) {
    					name += artist;
    					if (hasYear) {
    						name += ", " + year;
    					}
    				} else if (hasYear) {
    					name += year;
    				}

    				name += ")";
    			}

    			// Items that want their URI shown get it appended after a space, for example "Song
    			// (Live) " followed by the URI.
    			if (item.shouldShowUri()) {
    				if (name.length() > 0) {
    					name += " ";
    				}
    				name += item.getUri();
    			}
    		}
    	}

    	return getString(R.string.listening_to, name);
    }


    
    private void updateShuffleIcon(PlayOrder mode) {

        // The view is looked up on each call and skipped when the controls layout lacks it. Any
        // mode other than SHUFFLE shows the off icon.
        ImageView shuffle = (ImageView)findViewById(R.id.indicator_shuffle);
        if (shuffle != null) {
            switch (mode) {
                case SEQUENTIAL:
                    shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }        

    }
    
    private void updateRepeatIcon(RepeatMode mode) {

        // OFF and any unlisted mode show the off icon. ONE_TRACK and ALL_TRACKS each have their
        // own icon.
        ImageView repeat = (ImageView)findViewById(R.id.indicator_repeat);
        if (repeat != null) {
            switch (mode) {
                case OFF:
                    repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }        

    }
    
    private void setRepeatMode(RepeatMode mode, String message) {

        // The mode goes to both the service and the local playlist, because they may be different
        // objects. It is then stored as the enum name under REPEAT_MODE, which getRepeatMode reads
        // back with valueOf. commit writes synchronously.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }    

        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        
        updateRepeatIcon(mode);
        
        SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        // The options menu passes null, so picking an entry there shows no toast. The on-screen
        // toggle passes a message and does show one.
        if (message != null && message.length() > 0) {
            showToast(message);
        }
        
    }

    private void setPlayOrder(PlayOrder mode, String message) {
        
        // The local list is reshuffled whenever SHUFFLE is chosen, including when shuffle was
        // already on.
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        
        Playlist serviceList = null;
        if (audioService != null) {
            serviceList = audioService.getPlaylist();
        }
        if (serviceList != null) {
            serviceList.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                // The service list is shuffled only when there is no local list or when
                // hasSameOrder reports that its order differs from the local one. A list whose
                // order already matches the freshly shuffled local list is left alone, so the two
                // stay in step.
                if (playlist == null || !serviceList.hasSameOrder(playlist)) {
                    serviceList.shuffle();
                }
            }
        }

        updateShuffleIcon(mode);
        
        SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // Stored under PLAYLIST_MODE as the enum name. getPlayOrder and the expander
                // builders read it back.
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
        
    }
    

    /**
     * Shows exactly one of play and pause when both views exist. The flag is combined with
     * isPlayingThisPlaylist, so while the service is busy with another list this screen shows
     * play.
     */
    private void updatePlayPauseButtons(boolean playing) {

        playing = playing && isPlayingThisPlaylist();

        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }

        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
        
    }

	private boolean isNewHtml(String html) {

		// A null URI never counts as new. A URI equal to the last failed one is not new either, so
		// that stream is not fetched again.
		return html != null && !html.equals(lastBadHtml);

	}

    
    /**
     * Asks the playlist manager to load the saved JSON file. expiryTime is passed as the maximum
     * age in milliseconds: onCreate sends 0 when track info is being restored and 86,400,000 (one
     * day) otherwise. The result comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long expiryTime) {
        
        Intent playlistManager = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.action.LOAD", null, this, Audio158707_PlaylistManager.class);
        playlistManager.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158707_playlist.json");
        playlistManager.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", expiryTime);
        
        startService(playlistManager);
        
    }


    /**
     * index is a playlist index, meaning the adapter position plus listOffset. Nothing starts
     * unless the service is bound and the adapter returns an item at that index.
     */
    private void playTrack(int index) {

        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }

        AudioItem item = (AudioItem)getListAdapter().getItem(index);
        
        if (item != null && audioService != null) {
            // The service takes this screen's list and drops any pending request before the play
            // intent carrying TRACK_INDEX is started.
            audioService.setPlaylist(playlist);
            audioService.clearPending();
            audioService.setPendingPlay(false);

            Intent play = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            play.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
            
            startService(play);

        	// Dropping the cached title view makes refreshSeekBar write the new now-playing text
        	// into the title.
        	trackTitleView = null;

        	// The first play can come before the bind has finished. Binding with the same intent
        	// connects the service, and the connection callback then refreshes the seek bar.
        	if (!serviceBound) {
                bindRequested = true;
                bindService(play, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                refreshSeekBar();
            }
        }

    }

    // Points the service at the given playlist, keeping its current track and state.
    private void syncPlaylist(Playlist newPlaylist) {

        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkState();
                // When the service already holds this screen's own list object, no index is
                // remapped. Otherwise the new list must describe the same playlist, or the service
                // is left untouched.
                if (!servicePlaylist.isSameInstance((Object) playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service list's index is trusted only while it still points at the
                    // service's current item. Otherwise the item is searched for in the new list,
                    // first by equality and then by URI. For example, a track at 3 that moved to 5
                    // maps to 5.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem current = audioService.getCurrentItem();
                        if (current != null) {
                            index = newPlaylist.indexOf(current);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(current.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new list's own current index
                    // as it is.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Copying the playback state lets the list rows show the same playing or paused
                // state that the service holds.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.clearPending();
        }

    }
    
    private void showToast(String message) {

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

    /**
     * Only the ringtone, notification and alarm types have a name. Any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }


    private boolean hasTelephony() {

        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as having telephony. Only a reported PHONE_TYPE_NONE
        // means no phone, and setAsRingtone and the context menu then refuse the ringtone type.
        return (telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);

    }

    private void setTimeTotal(String text) {

        // The view is looked up lazily and cached. If the layout has no such view, the text is
        // dropped quietly.
        if (timeTotal == null) {
            timeTotal = (TextView)findViewById(R.id.time_total);
        }
        if (timeTotal != null) {
            timeTotal.setText(text);
        }

    }

    final void setTimeCurrent(String text) {

        // Same lazy lookup as setTimeTotal. onStop does not clear this cache, but the loading
        // indicator's runnable refreshes it.
        if (timeCurrent == null) {
            timeCurrent = (TextView)findViewById(R.id.time_current);
        }
        if (timeCurrent != null) {
            timeCurrent.setText(text);
        }

    }


    /**
     * Builds an empty playlist shell that carries the folder, the saved modes and the owner. The
     * shell is parked in the manager's static slot, and EXPAND is started with the resource array
     * ids. The local variable shadows the field, so the field is replaced only later by
     * PlaylistManagerReceiver on PLAYLIST_EXPANDED.
     */
    final void expandPlaylist() {
        
        Intent playlistManager = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio158707_PlaylistManager.class);
        
        String folder = "Audio158707";
        String name = "playlist_628928_643747_158707";
        Playlist playlist = new PlaylistExpander(this)
            .setFolder(folder + "/" + name)
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(getPlayOrder())
            .setRepeatMode(getRepeatMode())
            .setOwner(this.getClass().getName())
            .build();
        
        if (playlist != null) {
            // Pass Playlist to Audio158707_PlaylistManager.
            Audio158707_PlaylistManager.setCurrentPlaylist(playlist);
            playlistManager.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",          R.array.Audio158707_track_files);
            playlistManager.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",         R.array.Audio158707_track_titles);
            playlistManager.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",   R.array.Audio158707_track_descriptions);
            playlistManager.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",    R.array.Audio158707_track_types);
            playlistManager.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",              "Audio158707_playlist.json");
            // Asks the manager to write the expanded list to the JSON file, so the next load can
            // find it.
            playlistManager.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING",  true);
            
            startService(playlistManager);
            showRefreshing();
        } else {
            // If no shell can be built, the list view is refreshed with whatever playlist the
            // screen already has.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListView(getListView());
        }
        

    }
    
    
    final void setTrackTitle(String title) {
        
        // statusText is kept even when no view exists yet. It is saved in the instance state and
        // written back to the title in onCreate.
        statusText = title;

        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }

    }

    
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        // The stored enum name is read back with valueOf, and an absent key gives OFF. The
        // fallbacks to the playlist, the service and OFF run only when no preferences object is
        // returned.
        SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();            
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    
    final PlayOrder getPlayOrder() {
        PlayOrder mode = null;
        // Mirrors getRepeatMode. An absent key gives SEQUENTIAL, and the playlist and service
        // fallbacks apply only without a preferences object.
        SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            mode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlayOrder();
            } else if (audioService != null) {
                mode = audioService.getPlayOrder();
            } else {
                mode = PlayOrder.SEQUENTIAL;
            }
        }
        return mode;
    }

    
    private void saveState() {

        // Stores the first visible row and its pixel offset. For example, row 5 scrolled 12 px up
        // stores 5 and -12, and updateListView's setSelectionFromTop(5, -12) puts the list back
        // exactly.
        int index = getListView().getFirstVisiblePosition();  
        
        View rowOne = getListView().getChildAt(0);              
        int y = rowOne == null ? 0 : rowOne.getTop();  

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);  
                editor.putInt("listTop", y);
                // Playback state and current track are written only when a playlist exists.
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }

    }

    
    final boolean isPlayingThisPlaylist() {

        // True only when the service is bound, a list is loaded and the service's list describes
        // the same playlist. Most controls use this to choose between driving the service and only
        // moving the local cursor.
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));

    }


	private Intent buildShareIntent() {
		
		// The share text is chosen in order. First comes the service's now-playing text (unless it
		// is the no-track text) with the URI when the item shows it. Next comes the local current
		// item's label. Last comes "listening to" with the app name.
		String name = "";
		if (audioService != null && audioService.hasCurrentTrack()) { 
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				name = getString(R.string.listening_to, title);
			}
			AudioItem item = audioService.getCurrentItem(); 
			if (item != null && item.shouldShowUri()) {
				if (name.length() > 0) {
					name += " ";
				}
				name += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			name = buildTrackLabel(playlist.getCurrentItem());
		}
		if (name.length() == 0) {
			name = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeIndex));
		}
		
		Intent share = new Intent(Intent.ACTION_SEND);
		
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, name);

		return share;
		
	}


    // ------------------------------------------------------------------------
    // REFRESH SPINNER METHODS
    // ------------------------------------------------------------------------

    private void showRefreshing() {
        // When the menu item exists the spinner starts at once and the pending flag is cleared.
        // Otherwise the flag makes onCreateOptionsMenu start it later.
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshSpinning = false;
        } else {
            // Record that it should start as soon as it's available.
            refreshSpinning = true;
        }
    }

    final void hideRefreshing() {
        // Clears the pending flag even without a menu item, so a later menu creation does not
        // start a stale spinner.
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        refreshSpinning = false;
    }

    final void refreshSeekBar() {

        // The seek bar is looked up on every call because onStop clears the field.
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            // The bar is enabled only while the service is playing this screen's list. When
            // another list is playing, it is disabled and left as it is.
            if (audioService != null && isPlayingThisPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasCurrentTrack()) { 
                    seekBar.setMax(audioService.getDuration());
                    // The title is taken from the service only when the cached title view has been
                    // dropped, for example by playTrack, so a title set by a broadcast is not
                    // overwritten.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getPosition();
                    // A position or duration of -1 shows "0:00" instead of a formatted time.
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
                    if (audioService.isPlaying()) {
                        // Removing before posting keeps at most one ticker chain alive when
                        // refreshSeekBar runs several times.
                        seekBar.removeCallbacks(progressUpdater);
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // Only releasing the thumb acts. The final progress goes to the service as a
                // single seek, and the adapter is refreshed so the rows reflect the new position.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seek) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seek) {
                        
                        // Send seek position to AudioService.
                        if (audioService != null) {
                            audioService.seekTo(seek.getProgress());
                            
                            // Update listview.
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                                
                        }

                    }
                    
                });
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
                
            }
        }

    }

    private void updateListView(ListView listView) {

        if (listView == null) {
            return;
        }

        // The first call creates the adapter. Later calls swap the playlist into the existing
        // adapter, so the ListView keeps its adapter.
        if (getListAdapter() == null) {
            PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio158707);
            setListAdapter(adapter);
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        // Restores the row and offset written by saveState. When nothing has been saved yet it
        // scrolls to row 0 at offset 0.
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            int listIndex = prefs.getInt("listIndex", 0);
            int listTop = prefs.getInt("listTop", 0);
            getListView().setSelectionFromTop(listIndex, listTop);
        }

        // The auto-start happens at most once per fresh creation. It needs both a playlist and a
        // bound service, and the service must ask for auto-play or may take over from a different
        // list.
        if (firstLoad && playlist != null && audioService != null) {
            boolean isSameAs = playlist.isSamePlaylist(audioService.getPlaylist());
            if (audioService.shouldAlwaysAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !isSameAs)) {
                playTrack(0);
            }
            // firstLoad is cleared even when nothing was started, so later reloads never
            // auto-play. It stays set only while the service or the playlist is still missing.
            firstLoad = false;
        }

    }


    final void savePlaylist() {

        // The current playlist is parked in the manager's static slot before SAVE is started,
        // because the intent carries only the file name.
        Intent playlistManager = new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.action.SAVE", null, this, Audio158707_PlaylistManager.class);
        playlistManager.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", "Audio158707_playlist.json");
        
        Audio158707_PlaylistManager.setCurrentPlaylist(playlist);
        
        startService(playlistManager);
        
    }

    // ------------------------------------------------------------------------
    // ANDROID HANDLERS - Activity
    // ------------------------------------------------------------------------


    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // The lifecycle helper gets the back press before super, which may finish the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View view) {

        if (view == null) {
            return;
        }
        
        switch (view.getId()) {
        
            case R.id.play:
                // Play restarts the service on this screen's list at its current index, or at 0
                // when there is no list. PLAYER_TYPE is always sent as 0.
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.clearPending();
                    Intent play = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    play.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    play.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    startService(play);
                }
                break;
            
            case R.id.pause:
                if (audioService != null) {
                    // Pause and stop go to the service only when it is bound, whichever list it is
                    // playing.
                    Intent pause = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(pause);
                }
                break;
    
            case R.id.stop:
                if (audioService != null) {
                    Intent stop = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stop);
                }
                break;
    
            case R.id.prev:
                // When the service is on another list, previous and next only move the local
                // cursor and redraw the rows. No playback starts.
                if (isPlayingThisPlaylist()) {
                    Intent previous = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(previous);
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
                break;
    
            case R.id.next:
                if (isPlayingThisPlaylist()) {
                    Intent next = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(next);
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
                break;
    
            case R.id.indicator_shuffle_box:
                // Toggles between the two orders, using the stored order as the current state.
                if (getPlayOrder() == PlayOrder.SEQUENTIAL) {
                    setPlayOrder(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlayOrder(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
                break;
    
            case R.id.indicator_repeat_box:
                // Cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF, showing a toast for the new
                // mode.
                RepeatMode currentRepeat = getRepeatMode();
                switch (currentRepeat) {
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
                break;
    
            default:
                break;
                
        }


    }

    /**
     * Context items carry the adapter position as their id and the action as their group id. Group
     * 6 opens track info, groups 1 to 3 set sounds, 4 shares, and 11 to 19 drive the cache and
     * playback. Unhandled items go to super.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {


        boolean handled = false;


        final int id = item.getItemId();
        // An id of -1 is handed to the parent, since it cannot stand for a row.
        if (id == -1) {
            // Let parent activity handle it
            return super.onContextItemSelected(item);
        }
        
        // Converts the adapter position to a playlist index. For example, a listOffset of 2 and
        // row 3 give track 5.
        final int index = listOffset + id;

        switch(item.getGroupId()) {

            // Groups 1 to 3 map to the three RingtoneManager types. When a type is disallowed, the
            // item is still consumed.
            case 1:
                if (allowRingtone) {
                    setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);    
                }
                handled = true;        
                break;
    
            case 2:
                if (allowNotification) {
                    setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                }
                handled = true;        
                break;
    
            case 3:
                if (allowAlarm) {
                    setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                }
                handled = true;        
                break;
    
            // Shares the chosen track's label as plain text. A missing list or item shows an error
            // toast and starts nothing.
            case 4:
                if (allowShare) {
                    Intent share = null;
                    if (playlist != null) {
                        AudioItem songItem = playlist.getItem(index);
                        if (songItem != null) {
                            String name = buildTrackLabel(songItem);
                            if (name.length() == 0) {
                                name = getString(R.string.listening_to, ActivityHelper.getAppName(this, themeIndex));
                            }
                            share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, name);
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
                handled = true;        
                break;
    
            case 6:
                if (playlist != null) {
                    AudioItem songItem = playlist.getItem(index);
                    if (songItem != null) {
                        songItem.getType().isLive();
                        // Storing the item and then showing the loading dialog starts the fetch,
                        // because onPrepareDialog for DIALOG_LOADING reads pendingItem and
                        // launches the matching task.
                        pendingItem = songItem;
                        showDialog(DIALOG_LOADING);
                    }
                }
                handled = true;        
                break;
    
            case 11:
                if (playlist != null) {
                    AudioItem songItem = playlist.getItem(index);
                    // Live streams and items that cannot be cached are skipped. A bound cache
                    // service downloads directly; otherwise a DOWNLOAD intent starts it. Group 11
                    // asks for autoplay after download and group 12 does not.
                    if (songItem != null && songItem.isCacheable() && !songItem.getType().isLive()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(songItem.getUri(), false, true);
                        } else {
                            Intent download = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            download.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", songItem.getUri());
                            download.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
                            startService(download);
                        }
                    }
                }
                handled = true;        
                break;
            case 12:
                if (playlist != null) {
                    AudioItem songItem = playlist.getItem(index);
                    if (songItem != null && songItem.isCacheable() && !songItem.getType().isLive()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(songItem.getUri(), false, false);
                        } else {
                            Intent download = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            download.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", songItem.getUri());
                            download.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
                            startService(download);
                        }
                    }
                }
                handled = true;        
                break;
    
            case 13:
                // A download can be cancelled only through a bound cache service. Without one the
                // item is consumed and nothing happens.
                if (playlist != null && audioCacheService != null) {
                    AudioItem songItem = playlist.getItem(index);
                    if (songItem != null) {
                        audioCacheService.cancelDownload(songItem.getUri());
                    }
                }
                handled = true;        
                break;
    
            case 14:
                // Groups 14 and 15 both start the chosen track.
                playTrack(index);
                handled = true;        
                break;
    
            case 15:
                playTrack(index);
                handled = true;        
                break;
    
            case 16:
                // Pause if this item is playing
                if (audioService != null && playlist != null) {
                    // Pause is sent only when the service is playing this list and the chosen row
                    // is its current track, so pausing a different row does nothing.
                    boolean pause = playlist.isSamePlaylist(audioService.getPlaylist());
                    if (pause) {
                        pause = playlist.isCurrentIndex(index);
                    }
                    if (pause) {
                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        Intent stop = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(stop);
                    }
                }
                handled = true;        
                break;
    
            case 17:
                // Stop if playing this item
                if (audioService != null && playlist != null) {
                    // Stop follows the same rule as pause: it applies to this list's current track
                    // only.
                    boolean stop = playlist.isSamePlaylist(audioService.getPlaylist());
                    if (stop) {
                        stop = playlist.isCurrentIndex(index);
                    }
                    if (stop) {
                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        Intent stopService = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(stopService);
                    }
                }
                handled = true;        
                break;
    
            case 18:
                // Reset progress (to 0) for this item
                if (audioService != null && playlist != null) {
                    boolean notify = false;
                    // For the current track, the service seeks to 0 and the cached progress is
                    // cleared. For any other track only the cached progress is cleared, which
                    // needs a bound cache service. The rows are redrawn only when something
                    // changed.
                    boolean reset = playlist.isSamePlaylist(audioService.getPlaylist());
                    if (reset) {
                        reset = playlist.isCurrentIndex(index);
                    }
                    if (reset) {
                        audioService.clearPending();
                        audioService.setPendingPlay(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getUri(index), 0);
                        }
                        notify = true;
                    } else {
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getUri(index), 0);
                            notify = true;
                        }
                    }
                    if (notify) {
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                handled = true;        
                break;
    
            case 19:
                // Remove cached item
                if (playlist != null) {
                    AudioItem songItem = playlist.getItem(index);
                    if (songItem != null) {
                        // The cached copy is deleted through the bound cache service, or through a
                        // DELETE intent when the service is not bound.
                        if (audioCacheService != null) {
                            audioCacheService.deleteItem(songItem.getUri());
                        } else {
                            Intent delete = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            delete.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", songItem.getUri());
                            startService(delete);
                        }
                    }
                }
                handled = true;        
                break;
    
            default:
                break;

        }


        if (!handled) {
            return super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The order matters here: the layout and the inflated controls must exist before the click
        // listeners are attached and before the playlist is loaded.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(com.ixnenex.keyboarddangdut.organtunggal.R.layout.music_controls);
            
            // View.NO_ID keeps the id given in the inflated layout instead of replacing it.
            stub.setInflatedId(View.NO_ID);
            // Inflating replaces the stub with the controls layout. A null result hides the stub.
            View infiltrator = stub.inflate();
            if (infiltrator == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView title = (TextView)infiltrator.findViewById(R.id.track_title);
                if (title != null) {
                    try {
                        title.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                        // Keep the default colour.
                    }
                }
            }
        }

        // The buttons are found and cached here. Every control shares this activity as its click
        // listener.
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

        ImageButton prev = (ImageButton)findViewById(R.id.prev); 
        if (prev != null) { 
            prev.setOnClickListener(this);
        }

        ImageButton next = (ImageButton)findViewById(R.id.next); 
        if (next != null) { 
            next.setOnClickListener(this);
        }

        View shuffle = findViewById(R.id.indicator_shuffle_box);
        if (shuffle != null) { 
            shuffle.setOnClickListener(this);
        }

        View repeat = findViewById(R.id.indicator_repeat_box);
        if (repeat != null) { 
            repeat.setOnClickListener(this);
        }

        if (themeIndex == -1) {
            themeIndex = ActivityHelper.getThemeId(this);
        }

    	ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	ActivityHelper.setupActionBar(actionBar, false, homeUpPolicy.shouldUseHomeAsUp(this, "list"));
        	ActivityHelper.applyTheme(this, actionBar, themeIndex);
        }

        ListView listView = getListView();
        // Long-pressing a row opens the menu built by onCreateContextMenu.
        registerForContextMenu(listView);

        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio158707_background_image);
        }
        View layout = findViewById(R.id.background_frosting);
    	if (layout != null) {
    		// 0x7F in the alpha byte is 127 of 255, so the frosting lays a roughly
    		// half-transparent dark grey over the background image.
    		layout.setBackgroundColor(0x7F333333);
    	}

        boolean restoringTrackInfo = false;

        // On recreation this restores the dialog fields, the title, the spinner state and the
        // expandable flag. A pending item or an open dialog marks the state as restoring track
        // info.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
			String debugHtml = "got mLastBad7Html: " + lastBadHtml;
            pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            restoringTrackInfo = pendingItem != null || showingTrackInfo;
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
			refreshSpinning = savedInstanceState.getBoolean("StartProgressWhenActionReady");
        	needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

        	playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Initialize now-playing list. 
        firstLoad = savedInstanceState == null; // don't play first item if restoring from earlier state

        // When the manager is idle, this decides how to get the playlist. When it is already
        // loading or expanding, the screen only reflects that, and the result arrives later by
        // broadcast.
        if (!Audio158707_PlaylistManager.isLoadingOrExpanding(this))
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio158707_track_types, R.array.Audio158707_track_files);

            if (playlistExpandable) {
                // Asynchronously load or expand playlist
                needRefreshAction = true;
                // While track info is being restored, the maximum age is 0 instead of one day
                // (86,400,000 ms).
                long expiryTime = 0;
                if (!showingTrackInfo && !restoringTrackInfo) {
                    expiryTime = 1000 * 60 * 60 * 24; // one day
                }
                loadPlaylist(expiryTime);
            } else {

                // Build playlist from resources
                playlist = new PlaylistExpander(this)
                    .setFolder("Audio158707" + "/" + "playlist_628928_643747_158707")
                    .addTracks(this, R.array.Audio158707_track_files, R.array.Audio158707_track_titles, R.array.Audio158707_track_descriptions, R.array.Audio158707_track_types)
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlayOrder(getPlayOrder())
                    .setRepeatMode(getRepeatMode())
                    .setOwner(this.getClass().getName())
                    .build();
                
                
                // A list built from resources is complete at once, so the view is filled now. An
                // expandable list waits for the manager's broadcast.
                updateListView(listView);
            }

        }
        else
        {
            // The playlist manager is already loading or expanding.
            if (savedInstanceState == null) {
                // Only a fresh start recomputes these. After recreation the saved values are kept.
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio158707_track_types, R.array.Audio158707_track_files);
            }
            if (Audio158707_PlaylistManager.isExpanding(this)) {
                showRefreshing();
            }
        }


        // Makes the volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        
        ActivityHelper2.init(this);

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            // The display rotation is recorded when the activity is created.
            lastRotation = display.getRotation();
        }


    }
    

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

    	// Each entry's id is the adapter position, and onContextItemSelected adds listOffset back.
    	// Entries appear only for a valid index. The ringtone entry also needs telephony.
    	super.onCreateContextMenu(menu, view, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        
        int index = info.position + listOffset;

        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) { 
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (allowRingtone && hasTelephony()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (allowNotification) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (allowAlarm) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (allowShare) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }

        }
    
    }

    private void setAsRingtone(int index, int type) {

        // The checks run in order: external storage mounted, then a valid item, then not a live
        // stream, then telephony for the ringtone type. Each failure shows a toast naming the
        // sound type and stops.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
            return;
        }

        if (playlist != null) {

            AudioItem songItem = null; 
            if (playlist.isValidIndex(index)) {
                songItem = playlist.getItem(index);
            }
            if (songItem != null) {

                if (songItem.getType().isLive()) {
                    Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    return;
                }

                if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    return;
                }
    
                // SetRingtoneService receives the item, the playlist folder and the type, and does
                // the work itself.
                Intent setRingtone = new Intent(this, SetRingtoneService.class);
                setRingtone.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", songItem);
                setRingtone.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                setRingtone.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE", type);
                
                startService(setRingtone);
            } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }

    }

    /**
     * Ids for showDialog and removeDialog. The loading dialog leads into the track-info dialog.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_LOADING = 3;
    
    /**
     * showDialog keeps each dialog once it is created, so code that needs fresh content calls
     * removeDialog first. onPrepareDialog fills the contents on every show.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    
        Dialog dialog = null;
        switch (id) {
        	case DIALOG_ABOUT:
        	  	dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
        	case DIALOG_TRACK_INFO:
        	  	LayoutInflater inflater = LayoutInflater.from(this);
        	  	// The inflated view is kept in a field, because onPrepareDialog fills it and
        	  	// onSaveInstanceState reads its scroll offset.
        	  	trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

        		dialog = new AlertDialog.Builder(this)
            	.setTitle(R.string.track_info_dialog_title)
            	.setView(trackInfoView)
            	.setPositiveButton(android.R.string.ok,
            			new DialogInterface.OnClickListener() {
	            	 		@Override
	            			public void onClick(DialogInterface dialog, int whichButton) {
	            	 			// OK clears the showing flag, removes the dialog so it is rebuilt
	            	 			// next time, cancels any running fetch and drops the pending item.
	            	 			showingTrackInfo = false;
	            	 			Audio158707.this.removeDialog(DIALOG_TRACK_INFO);
	            	 			if (trackInfoTask != null) {
	            	 				trackInfoTask.cancel(true);
									trackInfoTask = null;
	            	 			}
	            	 			pendingItem = null;
	            	 		}
	            		}
            	)
            	.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						// Cancelling by back or by an outside touch also stops the fetch and drops
						// the pending item, so a late callback has no item to restore.
						if (trackInfoTask != null) {
							trackInfoTask.cancel(true);
							trackInfoTask = null;
						}
						pendingItem = null;
					}        			
            	})
            	.create();
	    		break;
        	case DIALOG_LOADING:
			  	ProgressDialog progressDialog = new ProgressDialog(this);
			  	dialog = progressDialog;
			  	progressDialog.setMessage(getString(R.string.getting_track_info));
			  	progressDialog.setIndeterminate(true);
			  	// Cancelling the loading dialog abandons the fetch. The task is cancelled and the
			  	// pending item cleared, so no info dialog follows from saved state.
			  	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (trackInfoTask != null) {
							trackInfoTask.cancel(true);
							trackInfoTask = null;
						}
						pendingItem = null;
					}
			  	});
                break;
        	default:
        		dialog = super.onCreateDialog(id);
        		break;

        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (showShareAction)
        {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null)
            {
                ShareActionProvider shareActionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
                if (shareActionProvider != null)
                {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    // The share intent is built when the menu is created, so it carries the track
                    // that was current at that moment.
                    shareActionProvider.setShareIntent(buildShareIntent());
                }
            }
        }
        else
        {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        // The refresh entry is kept only for expandable playlists. A spinner requested earlier
        // starts as soon as the item exists.
        if (needRefreshAction) {
        	refreshItem = menu.findItem(R.id.refresh);
            if (refreshSpinning) {
                showRefreshing();
            }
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

        // After super.onDestroy, the running fetch is cancelled and the service and image
        // references are dropped, so the image drawables can be released.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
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
    protected void onListItemClick(ListView listView, View view, int index, long itemId) {

    	// Converts the clicked row to a playlist index. A negative result plays nothing.
    	int i = listOffset + index;

    	if (i >= 0) {
    		playTrack(i);
    	}

    	super.onListItemClick(listView, view, index, itemId);

    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	// Entries handled here return true. Shuffle entries, repeat entries without a playlist and
    	// unknown ids fall through to ActivityHelper.handleMenuItem and then to super.
    	boolean handled = true;

        switch (item.getItemId()) {
  
            case R.id.stop:
                if (audioService != null) {
                    Intent stop = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stop);
                }
                break;

			case R.id.share:
				handled = true;
				startActivity(buildShareIntent());
				break;
				
			case R.id.refresh:
				handled = true;
				// The scroll position is saved first, so that updateListView can restore it when
				// the expanded list arrives.
				saveState();
				expandPlaylist();
                break;

            case R.id.shuffle_mode_on:
                setPlayOrder(PlayOrder.SHUFFLE, null);
                handled = false;
                break;
  
            case R.id.shuffle_mode_off:
                setPlayOrder(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;

            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                } else {
                    handled = false;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                } else {
                    handled = false;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                } else {
                    handled = false;
                }
                break;
  
            case R.id.goto_current_track:
                if (playlist != null && playlist.getCurrentIndex() != -1) {
                    // The list scrolls to the current track's row, which is the playlist index
                    // minus listOffset.
                    getListView().setSelection(playlist.getCurrentIndex() - listOffset);
                } else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                break;


            default:
            	handled = false;
            	break;

        }

        if (handled) {
            return true;
        }
        if (ActivityHelper.handleMenuItem(this, item)) {
        	return true;
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        // Saving in onPause keeps the scroll position and the playback snapshot even if the
        // process is killed later.
        saveState();
        retaining = false;
    }

    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		// For the info dialog, each section (artist, album, year, stream status, description)
		// shows its heading, rule and text only when its text is non-empty. For the loading
		// dialog, this is where the fetch starts.
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {

			if (showingTrackInfo && trackInfoView != null) {
				TextView text = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (text != null) {
                    // An empty or missing title shows the no-title text.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        text.setText(trackInfoTitle);
                    } else {
                        text.setText(getString(R.string.track_has_no_title));
                    }
				}

				View labelLine = null;
				text = null;
				View header = trackInfoView.findViewById(R.id.artist_heading);
				labelLine = trackInfoView.findViewById(R.id.artist_line);
				text = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					// Make artist heading visible.
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (labelLine != null) {
						labelLine.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoArtist);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					// Make artist heading gone.
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (labelLine != null) {
						labelLine.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}

				header = trackInfoView.findViewById(R.id.album_heading);
				labelLine = trackInfoView.findViewById(R.id.album_line);
				text = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					// Make album heading visible.
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (labelLine != null) {
						labelLine.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoAlbum);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					// Make album heading gone.
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (labelLine != null) {
						labelLine.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}

				header = trackInfoView.findViewById(R.id.year_heading);
				labelLine = trackInfoView.findViewById(R.id.year_line);
				text = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					// Make year heading visible.
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (labelLine != null) {
						labelLine.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoYear);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					// Make year heading gone.
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (labelLine != null) {
						labelLine.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}

				header = trackInfoView.findViewById(R.id.shoutcast_heading);
				labelLine = trackInfoView.findViewById(R.id.shoutcast_line);
				text = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					// Make shoutcast heading visible.
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (labelLine != null) {
						labelLine.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoShoutcast);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					// Make shoutcast heading gone.
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (labelLine != null) {
						labelLine.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}

				header = trackInfoView.findViewById(R.id.description_heading);
				labelLine = trackInfoView.findViewById(R.id.description_line);
				text = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					// Make description heading visible.
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (labelLine != null) {
						labelLine.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoDescription);
						text.setVisibility(View.VISIBLE);
						// The scroll is posted so that it runs after the new description has been
						// laid out. An earlier scroll would be clamped to the old height.
						final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new Runnable() {
								@Override
								public void run() {
									scrollView.scrollTo(0, trackInfoScrollY);
								}
							});
						}
					}
				} else {
					// Make description heading gone.
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (labelLine != null) {
						labelLine.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}

			}



		} else if (id == DIALOG_LOADING) {
				
    		final AudioItem item = pendingItem;
    		if (item != null) {
    			// Live streams fetch server metadata from the URI unless that URI failed last
    			// time. All other items read tags from the asset or the file.
    			if (item.getType().isLive()) {
    				String html = item.getUri();
   					if (isNewHtml(html)) { 
    					pendingItem = item;
						PlaybackListener callback = new PlaybackListener() {

							@Override
				            public void onError(String url, int code) {
								// Recording the failed URI stops later requests for the same
								// stream from fetching it again. The dialog still opens, with
								// empty metadata.
								lastBadHtml = item.getUri();
								showTrackInfo(item, StreamMetadata.empty());
				            }
	    	                
			      	      	@Override
			      	      	public void onMetadata(StreamMetadata metadata) {
			    	            showTrackInfo(item, metadata);
			      	      	}
			
		    	        };

   	    	            MetadataFetchTask metadataFetchTask = new MetadataFetchTask(callback);
    					trackInfoTask = metadataFetchTask;
    					metadataFetchTask.execute(html);
   	    			} else {
    					showTrackInfo(item, StreamMetadata.empty());
   	    			}
    			} else {
    				// Not a stream. 

    				pendingItem = item;
					// Non-stream callback: it clears the task and pending item, fills the title
					// and description, copies any artist, album and year, then swaps the loading
					// dialog for the info dialog.
					TrackInfoListener callback = new TrackInfoListener() {

	      	      		// Runs on the main thread. A null info still opens the dialog, with artist,
	      	      		// album and year blank.
	      	      		@Override
	      	      		public void onMetadataLoaded(TrackInfo info) {
	      	      			trackInfoTask = null;
	      	      			pendingItem = null;
	      	      			setTrackInfo(item, StreamMetadata.empty());
	      	      			if (info != null) {
	      	      				trackInfoArtist = info.getArtist();
	      	      				trackInfoAlbum = info.getAlbum();
	      	      				trackInfoYear = info.getYear();
	      	      			}
	      	      			removeDialog(DIALOG_LOADING);
	      	      			showingTrackInfo = true;
	      	      			showDialog(DIALOG_TRACK_INFO);
	      	      		}
	      		
	    	        };

    				if (item.isAsset()) {
    					MetadataLoadTask assetTask = new MetadataLoadTask(callback);
    					trackInfoTask = assetTask;
	    	    		try {
	    	    			String assetName = item.getUri();
	    	    			// Asset names are relative to the playlist folder, for example folder
	    	    			// "Audio158707/x" and uri "a.mp3" give "Audio158707/x/a.mp3". An empty
	    	    			// folder leaves the name as it is.
	    	    			String folder = playlist != null ? playlist.getFolder() : "Audio158707/playlist_628928_643747_158707";
	    	    			if (folder != null && !"".equals(folder)) {
	    	    				assetName = folder + "/" + assetName;
	    	    			}
	    	    			assetTask.execute(getAssets().openFd(assetName));
	    	    		} catch (IOException oops) {
	    	    			oops.printStackTrace();
	    	    			trackInfoTask = null;
	    	    			pendingItem = null;
	    					if (handler != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										setTrackInfo(item, StreamMetadata.empty());
										removeDialog(DIALOG_LOADING);
										showingTrackInfo = true;
										showDialog(DIALOG_TRACK_INFO);
									}
								});
	    					}
	    	    		}
    				} else {
    					StreamMetadataTask fileTask = new StreamMetadataTask(callback);
    					trackInfoTask = fileTask;
    					fileTask.execute(item.getUri()); 
    				}
        		}
    		} else {
				// With no pending item there is nothing to fetch, so the loading dialog is removed
				// on the next main-thread turn.
				if (handler != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							removeDialog(DIALOG_LOADING);
						}
					});
				}
    		}
		}

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Checks the radio entry that matches the stored play order. Any order other than
        // SEQUENTIAL checks the shuffle-on entry.
        MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
        if (shuffleMode != null) {
            SubMenu submenu = shuffleMode.getSubMenu();
            if (submenu != null) {
                PlayOrder mode = getPlayOrder();
                MenuItem radioItem = submenu.findItem(mode == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (radioItem != null) {
                    radioItem.setChecked(true);
                }
            }
        } 

        MenuItem repeatMode = menu.findItem(R.id.repeat_mode);
        if (repeatMode != null) {
            SubMenu submenu = repeatMode.getSubMenu();
            if (submenu != null) {
                RepeatMode mode = getRepeatMode();
                int id = 0;
                // Any mode not listed checks the off entry.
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
                MenuItem radioItem = submenu.findItem(id);
                if (radioItem != null) {
                    radioItem.setChecked(true);
                }
            }
        } 

        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // Only expandable lists react. An EXPANDED status re-expands, a SAVED status reloads with
        // a one-day maximum age, and any other status does nothing.
        if (playlistExpandable) {

            LifecycleHelper.onRestart();
            
            PlaylistStatus status = Audio158707_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else {
                if (status == PlaylistStatus.SAVED) {
                    long expiryTime = 1000 * 60 * 60 * 24; // one day
                    loadPlaylist(expiryTime);
                }
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved ListView state is held until onResume, when the list exists with its adapter.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume(); 
        if (listState != null) {
        	// Cleared after use so a later resume does not jump back to an old scroll position.
        	getListView().onRestoreInstanceState(listState);
        	listState = null;
        }
        LifecycleHelper.onResume(this);
    }
    

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Set when the activity is being recreated for a configuration change, and cleared again
        // in onPause.
        retaining = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        
        // Also stored in the field, so onResume can reapply it if the activity resumes without
        // being recreated.
        listState = getListView().onSaveInstanceState();

        outState.putParcelable("listState", listState);
        if (pendingItem != null) {
        	outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog's scroll offset is saved only while the dialog is showing and its view
        // exists.
        if (showingTrackInfo) {
        	if (trackInfoView != null) {
        		View scrollView = trackInfoView.findViewById(R.id.scrollview);
        		if (scrollView != null) {
        			trackInfoScrollY = scrollView.getScrollY();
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

		outState.putBoolean("StartProgressWhenActionReady", refreshSpinning);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);

		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);
        
    }



    @Override
    protected void onStart() {

        super.onStart();
    	
        LifecycleHelper.onStart(this);
        
        // The action bar is recoloured and the player type reread on every start.
        ActivityHelper.updateActionBar(getSupportActionBar(), themeIndex);

        playerType = PodcastPreferences.getPlayerType(this);

        // Binds only when no bind is live or pending. Binding with BIND_AUTO_CREATE creates the
        // service if needed, and the connection callback fills audioService.
        if (!serviceBound && !bindRequested)
        {
            bindRequested = true;
            Intent audioServiceIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START", null, this, AudioService.class);
            audioServiceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            bindService(audioServiceIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is registered only while its field is null, and onStop unregisters it and
        // clears the field, so starts and stops stay paired.
        if (audioServiceReceiver == null) {
            IntentFilter serviceFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            serviceFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            serviceFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            serviceFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            serviceFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            serviceFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, serviceFilter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter setRingtoneFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            setRingtoneFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, setRingtoneFilter);
            }
        }
        
        if (playlistManagerReceiver == null) {
            IntentFilter playlistManagerFilter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerFilter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.broadcast.ERROR");
            playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, playlistManagerFilter);
            }
        }

        // Uses whatever is bound now. If the bind is still pending, onServiceConnected refreshes
        // the seek bar again.
        refreshSeekBar();
        
     }

    @Override
    protected void onStop() {

        super.onStop();

        // The list is saved only when the manager is neither saving nor expanding, so a running
        // expansion is not overwritten by a save.
        if (playlistExpandable && !Audio158707_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        
        // Unbinding before the receivers go keeps the same order as the binding in onStart.
        // Clearing both flags lets the next onStart bind again.
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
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

        // The cached views are dropped, so the next refresh looks them up again. The spinner stops
        // because the menu item may not survive.
        trackTitleView = null;
        seekBar = null;
        hideRefreshing();

        LifecycleHelper.onStop(this);

     }

    @Override
    protected void onUserLeaveHint() {

    }


    public static class AudioCacheServiceReceiver extends BroadcastReceiver {
        
        Audio158707 audio;
        
        @Override
        public void onReceive(Context context, Intent intent) {
            Audio158707 audio = this.audio;
        }
        
    }


    /**
     * Registered only between onStart and onStop. All broadcasts are ignored unless the service is
     * playing this screen's list, so another list's events never change these controls.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        final Audio158707 audio;
        
        public AudioServiceReceiver(final Audio158707 audio) {
            super();
            this.audio = audio;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (audio.isPlayingThisPlaylist()) {
                if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
                    String state = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                    intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    // Each state sets the buttons and the clock. The list is then redrawn so the
                    // rows show the new state.
                    switch(PlaybackState.valueOf(state)) {
                        // Preparing shows the new track's title, shows pause, stops the clock
                        // blinking and resets the bar to zero.
                        case Preparing:
                            if (audio.audioService != null) {
                                audio.setTrackTitle(audio.audioService.getNowPlayingText());
                            }
                            audio.updatePlayPauseButtons(true);
                            if (audio.loadingIndicator != null && audio.timeCurrent != null) {
                                audio.loadingIndicator.stopBlinking();
                                audio.timeCurrent.setVisibility(View.VISIBLE);
                            }
                            if (audio.seekBar != null) {
                                audio.seekBar.setProgress(0);
                            }
                            audio.setTimeCurrent("0:00");
                            break;
                        case Playing:
                            audio.refreshSeekBar();
                            audio.updatePlayPauseButtons(true);
                            if (audio.loadingIndicator != null && audio.timeCurrent != null) {
                                audio.loadingIndicator.stopBlinking();
                                audio.timeCurrent.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Paused shows play and starts the clock blinking. The position stays
                        // where it is.
                        case Paused:
                            audio.updatePlayPauseButtons(false);
                            if (audio.loadingIndicator != null) {
                                audio.loadingIndicator.startBlinking();                    
                            }
                            break;
                        case Stopped:
                            if (audio.seekBar == null) {
                                audio.seekBar = (SeekBar)audio.findViewById(R.id.seekbar);
                            }
                            if (audio.seekBar != null) {
                                audio.seekBar.setProgress(0);
                            }
                            audio.setTimeCurrent("0:00");
                            audio.updatePlayPauseButtons(false);
                            if (audio.loadingIndicator != null && audio.timeCurrent != null) {
                                audio.loadingIndicator.stopBlinking();
                                audio.timeCurrent.setVisibility(View.VISIBLE);
                            }
                            // Stopping clears the title unless it already reads the no-track text.
                            if (audio.statusText != null && !audio.statusText.equals(audio.getString(R.string.no_track))) {
                                audio.setTrackTitle("");
                            }
                            break;
                        default:
                            break;
                    }
                    BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
                    if (audio.seekBar != null) {
                        // Position broadcasts move the bar and the clock only while a seek bar is
                        // cached. A missing extra gives 0.
                        int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                        audio.seekBar.setProgress(position);
                        audio.setTimeCurrent(TimeFormatter.format(position));
                    }
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String info = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                    // Empty text becomes the no-track text. Non-empty text arriving while the
                    // service is stopped is blanked, unless the title already reads no-track.
                    if (info == null || info.length() == 0) {
                        info = audio.getString(R.string.no_track);
                    } else {
                        if (audio.audioService != null && audio.audioService.getPlaybackState() == PlaybackState.Stopped && audio.statusText != null && !audio.statusText.equals(audio.getString(R.string.no_track))) {
                            info = "";
                        }
                    }
                    audio.setTrackTitle(info);
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
                    // Nothing to do here -- state change broadcasts signal any track change.
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
                    // Errors replace the title with their message, when one is given.
                    String message = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                    if (message != null) {
                        audio.setTrackTitle(message);
                    }
                }
            }
            
        }

    }


    /**
     * Reacts to the playlist manager. A loaded or expanded list becomes the screen's list and is
     * handed to the service when the service was on the old list. A failed load falls back to
     * expanding. An expansion error stops the spinner.
     */
    public static class PlaylistManagerReceiver extends BroadcastReceiver {

        final Audio158707 audio;
        
        public PlaylistManagerReceiver(final Audio158707 audio) {
            super();
            this.audio = audio;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

                // If the service plays the current list, switch it to the loaded one.
                boolean isPlaying = (audio.audioService != null && (audio.audioService.getPlaylist() == null || audio.audioService.getPlaylist().isSamePlaylist(audio.playlist)));
                
                // Take repeat mode and shuffle mode from current settings.
                RepeatMode repeatMode = audio.getRepeatMode();
                // isPlaying is computed before audio.playlist is replaced, because afterwards the
                // comparison would be against the new list. A service with no list also counts.
                PlayOrder playOrder = audio.getPlayOrder();
                
                Playlist loadedPlaylist = Audio158707_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    // The stored repeat and shuffle settings are applied to the loaded list, which
                    // may have been saved with other modes.
                    audio.playlist = loadedPlaylist;
                    audio.playlist.setRepeatMode(repeatMode);
                    audio.playlist.setPlayOrder(playOrder);
            
                    audio.syncPlaylist(audio.playlist);

                    audio.updateListView(audio.getListView());
                    audio.updateShuffleIcon(audio.getPlayOrder());
                    audio.updateRepeatIcon(audio.getRepeatMode());
                    
                    // The loaded list is saved again right away, with the settings just applied.
                    audio.savePlaylist();

                    if (isPlaying) {
                        // Replace old list with new one in audio service.
                        audio.audioService.setPlaylist(audio.playlist);
                        audio.audioService.clearPending();
                    }

                    // Once the list is in place, the seek bar is refreshed. If the service is
                    // paused on this list, the clock starts blinking.
                    audio.refreshSeekBar();
                    // Once a paused service is showing this list, the current time blinks.
                    if (audio.audioService != null && audio.isPlayingThisPlaylist() && audio.audioService.getPlaybackState() == PlaybackState.Paused) {
                        if (audio.loadingIndicator != null) {
                            audio.loadingIndicator.startBlinking();
                        }
                    }
                }

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                    
                // No saved list could be loaded, so the screen expands a fresh one from the
                // resource arrays.
                audio.expandPlaylist();
                
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {

                // If the service plays the current list, switch it to the expanded one.
                boolean setList = (audio.audioService != null && (audio.audioService.getPlaylist() == null || audio.audioService.getPlaylist().isSamePlaylist(audio.playlist)));
                
                // Take repeat mode and shuffle mode from current settings.
                RepeatMode repeatMode = audio.getRepeatMode();
                // Same flow as the load branch, but without saving, since the expansion was
                // started with SAVE_AFTER_EXPANDING.
                PlayOrder playOrder = audio.getPlayOrder();
                
                Playlist expandedPlaylist = Audio158707_PlaylistManager.getCurrentPlaylist();
                if (expandedPlaylist != null) {
                    audio.playlist = expandedPlaylist;
                    audio.playlist.setRepeatMode(repeatMode);
                    audio.playlist.setPlayOrder(playOrder);
            
                    audio.syncPlaylist(audio.playlist);
                    
                    audio.updateListView(audio.getListView());
                    audio.updateShuffleIcon(audio.getPlayOrder());
                    audio.updateRepeatIcon(audio.getRepeatMode());

                    if (setList) {
                        // Replace old list with new one in audio service.
                        audio.audioService.setPlaylist(audio.playlist);
                        audio.audioService.clearPending();
                    }
                }

                // The spinner stops even when no expanded list was found in the manager's slot.
                audio.hideRefreshing();

            } else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                    && "com.ixnenex.keyboarddangdut.organtunggal.Audio158707.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusText = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
                if (statusText != null) {
                    // The status extra is read back with valueOf. Only ERROR_EXPANDING has an
                    // effect, and it stops the spinner.
                    PlaylistStatus playlistStatus = PlaylistStatus.valueOf(statusText);
                    switch(playlistStatus) {
                        case ERROR_EXPANDING:
                            audio.hideRefreshing();
                            break;
                        default:
                            break;
                   }
                }
            }
            
        }

    }


    public static class SetRingtoneReceiver extends BroadcastReceiver {

        final Audio158707 audio;
        
        public SetRingtoneReceiver(final Audio158707 audio) {
            super();
            this.audio = audio;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); 
            if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
            }
        }

    }


}
