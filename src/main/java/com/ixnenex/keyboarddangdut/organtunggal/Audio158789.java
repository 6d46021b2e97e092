/*
 * Shows one bundled playlist as a list with playback controls. It drives AudioService and
 * AudioCacheService through start intents and bound connections. The playlist is either built
 * directly from asset resource arrays in onCreate or, when expandable, obtained from
 * Audio158789_PlaylistManager, which loads, expands and saves it in the background and reports
 * back through broadcasts to the receivers registered in onStart. Services are bound and receivers
 * registered in onStart and released in onStop. Shuffle and repeat modes live in shared
 * preferences and are pushed to both the local and the service playlist. Track info is fetched
 * when dialog 3 is prepared and handed on through updateTrackInfo.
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
import android.graphics.drawable.Drawable;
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

public class Audio158789 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Each receiver is created and registered in onStart only while null, then unregistered and
	 * nulled in onStop, so each is registered at most once per start.
	 */
	private Audio158789$AudioServiceReceiver audioReceiver;

	private Audio158789$SetRingtoneReceiver ringtoneReceiver;

	private Audio158789$PlaylistManagerReceiver playlistReceiver;

	/**
	 * The running cache-state pass. updateCacheStates cancels it before starting another, and
	 * onStop cancels and drops it.
	 */
	private CacheRefreshTaskA backgroundTask;

	/**
	 * Null whenever no service is attached and again after onDestroy, so code here checks it
	 * before use.
	 */
	AudioService audioService;

	AudioCacheService cacheService;

	private ImageButton playButton;

	private ImageButton pauseButton;

	/**
	 * Looked up lazily. onStop nulls it, and updateSeekBar re-finds it on every call.
	 */
	SeekBar seekBar;

	private TextView trackTitleView;

	TextView timeCurrentView;

	private TextView timeTotalView;

	private ImageView backgroundImage;

	/**
	 * Last text passed to setTrackTitle. It is compared with the no-track string to decide whether
	 * a stop should blank the title, and it is saved across recreation.
	 */
	String statusText;

	private PlayerType playerType = PlayerType.STREAM;

	/**
	 * -1 means not yet resolved; onCreate fills it once from ActivityHelper.getThemeId.
	 */
	int listTheme = -1;

	private Toast toast = null;

	/**
	 * serviceBound and bindRequested together stop onStart and playTrack from binding the audio
	 * service twice; onStop clears both after unbinding.
	 */
	boolean serviceBound = false;

	/**
	 * Whether the cache service is bound. onStart binds it while false, and onStop unbinds it and
	 * clears the flag.
	 */
	boolean serviceReady;

	private boolean bindRequested = false;

	/**
	 * These feature switches gate the context-menu entries; they start true and nothing in this
	 * class changes them.
	 */
	private boolean ringtoneEnabled = true;

	private boolean notificationEnabled = true;

	private boolean alarmEnabled = true;

	private boolean shareEnabled = true;

	private boolean shareMenuEnabled = true;

	static boolean defaultEnabled = true;

	static private HomeUpPolicy themeHelper = new HomeUpPolicy();

	/**
	 * The playlist this screen shows. The manager receiver replaces it on load or expand, and
	 * syncServicePlaylist keeps it in step with the service.
	 */
	Playlist playlist;

	PlaylistLoader refreshTask;

	boolean pendingRefresh = false;

	/**
	 * List scroll state captured in onSaveInstanceState and onRestoreInstanceState, and applied
	 * once in onResume.
	 */
	private Parcelable listState;

	private final Handler handler = new Handler();

	private int displayRotation = -1;

	/**
	 * True only for a fresh start with no saved state. bindListAdapter may auto-play once while it
	 * is set and then clears it.
	 */
	boolean initialLoad;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean configChanging;

	private ServiceConnection audioConnection = new LegacyAudioPlayerConnection(this);

	private ServiceConnection cacheConnection = new LegacyCacheServiceConnection(this);

	/**
	 * Blinks the elapsed-time label while playback is paused; the audio and playlist receivers
	 * start and stop it.
	 */
	LoadingIndicator delayedHider = new LoadingIndicator(new LegacyBlinkTask(this));

	/**
	 * Builds the share sentence for an item: the title, a parenthesised list of whichever of
	 * artist, album and year are non-empty, and the URI when the item asks for it. An untitled
	 * item falls back to its URI alone, and a null item or empty URI gives empty text. The text is
	 * always wrapped in R.string.listening_to.
	 */
	private String describeItem(AudioItem item) {
		String text;
		if (item != null) {
			text = item.getTitle();
			if ((text != null) && (text.length() > 0)) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = (artist != null) && (artist.length() > 0);
				boolean hasAlbum = (album != null) && (album.length() > 0);
				boolean hasYear = (year != null) && (year.length() > 0);
				if (hasArtist || hasAlbum || hasYear) {
					// Example: title T, artist A, no album, year Y gives T (A, Y); album B alone
					// gives T (B).
					String details = text + " (";
					if (hasArtist) {
						details = details + artist;
						if (hasAlbum) {
							details = details + ", " + album;
						}
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasAlbum) {
						details = details + album;
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasYear) {
						details = details + year;
					}
					text = details + ")";
				}
				if (item.shouldShowUri()) {
					if (text.length() > 0) {
						text = text + " ";
					}
					text = text + item.getUri();
				}
			} else {
				// An untitled item is described by its URI only, with no detail list and no
				// appended URI.
				String uri = item.getUri();
				if ((uri != null) && (uri.length() > 0)) {
					text = item.getUri();
				} else {
					text = "";
				}
			}
		} else {
			text = "";
		}
		return this.getString(R.string.listening_to, text);
	}

	/**
	 * Validates the request and hands the item, the playlist folder and the ringtone type to
	 * SetRingtoneService. It refuses with a toast in these cases: external storage is not mounted,
	 * there is no playlist, the index is invalid, the item is a live stream, or a ringtone is
	 * asked for on a device with no phone radio.
	 */
	private void setAsRingtone(int index, int ringtoneType) {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(index)) {
					item = playlist.getItem(index);
				}
				if (item != null) {
					if (item.getType().isLive()) {
						// ringtoneTypeName throws for any type other than 1, 2 or 4; callers pass
						// only RingtoneManager type constants.
						String message = getString(R.string.unable_to_set_live_stream, this.ringtoneTypeName(ringtoneType));
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					} else {
						// Type 1 is RingtoneManager.TYPE_RINGTONE; notification and alarm sounds
						// are still allowed without telephony.
						if (!isPhoneAvailable() && (1 == ringtoneType)) {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						} else {
							Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
							setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM", item);
							setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
							        this.playlist.getFolder());
							setRingtoneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE",
							        ringtoneType);
							startService(setRingtoneIntent);
						}
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			String message = getString(R.string.unable_to_set_no_external_storage, this.ringtoneTypeName(ringtoneType));
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load the saved JSON playlist, passing maxAge in
	 * milliseconds as the oldest acceptable copy. The results are handled by
	 * PlaylistManagerReceiver.
	 */
	private void loadPlaylist(long maxAge) {
		Intent loadPlaylistIntent = new Intent(
		        "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.action.LOAD", null, this,
		        Audio158789_PlaylistManager.class);
		loadPlaylistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
		        "Audio158789_playlist.json");
		loadPlaylistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
		        maxAge);
		startService(loadPlaylistIntent);
	}

	/**
	 * Creates the adapter on the first call and otherwise swaps the current playlist into the
	 * existing adapter. It then restores the scroll position saved by savePlaybackPosition, may
	 * auto-start track 0 on a fresh launch, and starts a cache-state pass. A null listView does
	 * nothing.
	 */
	void bindListAdapter(ListView listView) {
		if (listView != null) {
			if (this.getListAdapter() == null) {
				PlaylistAdapter listAdapter = new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio158789);
				this.setListAdapter(listAdapter);
			} else {
				PlaylistAdapter listAdapter = (PlaylistAdapter) this.getListAdapter();
				if (listAdapter != null) {
					listAdapter.setPlaylist(this.playlist);
				}
			}
			SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				// listIndex and listTop restore the first visible row and its pixel offset; both
				// default to 0, the top of the list.
				this.getListView().setSelectionFromTop(index, top);
			}
			// Auto-play is decided at most once, on the first bind after a fresh start while a
			// service is attached; initialLoad is cleared whichever way the decision goes.
			if ((this.initialLoad && (this.playlist != null)) && (this.audioService != null)) {
				boolean playlistLoaded = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
				// shouldAlwaysAutoPlay restarts track 0 even if the service already holds this
				// playlist. shouldAutoPlayNewPlaylist does so only when it holds a different one.
				if (this.audioService.shouldAlwaysAutoPlay() || (this.audioService.shouldAutoPlayNewPlaylist() && !playlistLoaded)) {
					this.playTrack(0);
				}
				this.initialLoad = false;
			}
			this.updateCacheStates();
		}
	}

	/**
	 * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
	 */
	void updateCacheStates() {
		if (this.backgroundTask != null) {
			this.backgroundTask.cancel(true);
		}
		// The task reaches the activity through this field, so it must be set before execute.
		this.backgroundTask = new CacheRefreshTaskA();
		this.backgroundTask.activity = this;
		this.backgroundTask.execute();
	}

	/**
	 * Fills the track-info fields shown by dialog 2. With stream metadata, the title gains the
	 * song title after a blank line, and the stream block lists status, current and unique
	 * listeners, peak, maximum and bitrate, one per line. Without metadata only the item title is
	 * used and the stream block is empty. Artist, album and year are always cleared, so
	 * onPrepareDialog hides their rows.
	 */
	void setTrackInfo(AudioItem item, StreamMetadata metadata) {
		// empty() is compared by reference, so only that shared instance counts as no metadata;
		// item must be non-null in both branches.
		if ((metadata != null) && (metadata != StreamMetadata.empty())) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				this.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				this.trackInfoTitle = item.getTitle();
			}
			this.trackInfoShoutcast = new StringBuilder()
			        .append(metadata.getStatus() != 0
			                ? this.getString(R.string.metadata_status_online)
			                : this.getString(R.string.metadata_status_offline))
			        .append(lineSeparator)
			        .append(this.getString(R.string.metadata_current_listeners,
			                metadata.getCurrentListeners(), metadata.getUniqueListeners()))
			        .append(lineSeparator)
			        .append(this.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()))
			        .append(lineSeparator)
			        .append(this.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()))
			        .append(lineSeparator)
			        .append(this.getString(R.string.metadata_bitrate, metadata.getBitrate()))
			        .toString();
		} else {
			this.trackInfoTitle = item.getTitle();
			this.trackInfoShoutcast = "";
		}
		this.trackInfoArtist = "";
		this.trackInfoAlbum = "";
		this.trackInfoYear = "";
		this.trackInfoDescription = item.getDescription();
	}

	/**
	 * Compared by isNewHtml and saved and restored across recreation under the LastBad7Html key.
	 */
	volatile String lastHtml;

	/**
	 * True for any non-null value that differs from lastHtml, including when lastHtml is still
	 * null.
	 */
	boolean isNewHtml(String html) {
		return (html != null) && !html.equals(lastHtml);
	}

	/**
	 * Only SHUFFLE shows the on icon; SEQUENTIAL and any other order show the off icon.
	 */
	private void updateShuffleIcon(PlayOrder playMode) {
		ImageView shuffleIcon = (ImageView) this.findViewById(R.id.indicator_shuffle);
		if (shuffleIcon != null) {
			switch (playMode) {
			case SEQUENTIAL:
				Drawable icon = this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
				shuffleIcon.setImageDrawable(icon);
				break;
			case SHUFFLE:
				Drawable icon2 = this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on);
				shuffleIcon.setImageDrawable(icon2);
				break;
			default:
				Drawable icon3 = this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
				shuffleIcon.setImageDrawable(icon3);
			}
		}
	}

	/**
	 * Applies the order to the local playlist and to the service's playlist, shuffling each for
	 * SHUFFLE. It then updates the icon, stores the mode name under PLAYLIST_MODE and shows the
	 * optional toast. The service copy is not reshuffled when hasSameOrder reports it already
	 * matches the freshly shuffled local playlist.
	 */
	private void setShuffleMode(PlayOrder playMode, String toastText) {
		if (this.playlist != null) {
			this.playlist.setPlayOrder(playMode);
			if (playMode == PlayOrder.SHUFFLE) {
				this.playlist.shuffle();
			}
		}
		Playlist servicePlaylist = null;
		if (this.audioService != null) {
			servicePlaylist = this.audioService.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(playMode);
			if (playMode == PlayOrder.SHUFFLE) {
				boolean reshuffle = true;
				if (this.playlist != null) {
					reshuffle = !servicePlaylist.hasSameOrder(this.playlist);
				}
				if (reshuffle) {
					servicePlaylist.shuffle();
				}
			}
		}
		updateShuffleIcon(playMode);
		SharedPreferences prefs = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
		        Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEdit = prefs.edit();
			if (prefsEdit != null) {
				prefsEdit.putString("PLAYLIST_MODE", playMode.name());
				// commit writes before returning, so getShuffleMode and onPrepareOptionsMenu read
				// the new mode right away.
				prefsEdit.commit();
			}
		}
		if ((toastText != null) && (toastText.length() > 0)) {
			this.showToast(toastText);
		}
	}

	/**
	 * OFF and any unlisted mode show the off icon; ONE_TRACK and ALL_TRACKS each have their own
	 * icon.
	 */
	private void updateRepeatIcon(RepeatMode repeatMode) {
		ImageView repeatIcon = (ImageView) this.findViewById(R.id.indicator_repeat);
		if (repeatIcon != null) {
			switch (repeatMode) {
			case OFF:
				Drawable icon = this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
				repeatIcon.setImageDrawable(icon);
				break;
			case ONE_TRACK:
				Drawable icon2 = this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one);
				repeatIcon.setImageDrawable(icon2);
				break;
			case ALL_TRACKS:
				Drawable icon3 = this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all);
				repeatIcon.setImageDrawable(icon3);
				break;
			default:
				Drawable icon4 = this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
				repeatIcon.setImageDrawable(icon4);
				break;
			}
		}
	}

	/**
	 * Sets the mode on the service and on the local playlist, updates the icon and stores the name
	 * under REPEAT_MODE. The OFF, ONE_TRACK, ALL_TRACKS cycle itself lives in onClick.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastText) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIcon(repeatMode);
		SharedPreferences prefs = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
		        Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEdit = prefs.edit();
			if (prefsEdit != null) {
				prefsEdit.putString("REPEAT_MODE", repeatMode.name());
				prefsEdit.commit();
			}
		}
		if ((toastText != null) && (toastText.length() > 0)) {
			this.showToast(toastText);
		}
	}

	/**
	 * Shows exactly one of play or pause. The flag is combined with isServicePlayingPlaylist, so
	 * while the service plays some other playlist this screen always offers play.
	 */
	void updatePlayPauseButtons(boolean playing) {
		playing = playing && this.isServicePlayingPlaylist();
		if (this.playButton == null) {
			this.playButton = (ImageButton) this.findViewById(R.id.play);
		}
		if (this.playButton != null) {
			if (playing) {
				this.playButton.setVisibility(View.GONE);
			} else {
				this.playButton.setVisibility(View.VISIBLE);
			}
		}
		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
		}
		if (this.pauseButton != null) {
			if (playing) {
				this.pauseButton.setVisibility(View.VISIBLE);
			} else {
				this.pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A URI counts as cached only while the cache service is bound and its local path exists on
	 * disk; a null or empty URI gives false.
	 */
	boolean isCached(String uri) {
		return (this.cacheService != null) && (uri != null) && (uri.length() > 0)
		        && new File(this.cacheService.getLocalPath(uri)).exists();
	}

	/**
	 * Reuses one Toast so that rapid mode changes replace the text instead of queueing toasts;
	 * null or empty text shows nothing.
	 */
	private void showToast(String text) {
		if ((text != null) && (text.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}

	/**
	 * Makes index current on the local playlist, gives that playlist to the service with pending
	 * work cleared, and starts the service's play action for the track. The item is read from the
	 * list adapter, so the adapter must already be set. If the service is not bound yet, the same
	 * intent is used to bind it; otherwise the seek bar is refreshed.
	 */
	void playTrack(int index) {
		if (this.playlist != null) {
			this.playlist.setCurrentIndex(index);
		}
		AudioItem item = (AudioItem) this.getListAdapter().getItem(index);
		if ((item != null) && (audioService) != null) {
			this.audioService.setPlaylist(this.playlist);
			this.audioService.clearPending();
			this.audioService.setPendingPlay(false);
			Intent playIntent = new Intent(
			        this.audioService.getPlayAction(), null, this, this.audioService.getClass());
			playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
			this.startService(playIntent);
			// Dropping the view reference makes updateSeekBar refill the title from the service's
			// now-playing text.
			this.trackTitleView = null;
			if (!this.serviceBound) {
				this.bindRequested = true;
				this.bindService(playIntent, this.audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				this.updateSeekBar();
			}
		}
	}

	// Carries the service's current track and state over to the given playlist, then hands it to the service
	void syncServicePlaylist(Playlist newPlaylist) {
		if ((this.audioService != null) && (newPlaylist != null)) {
			Playlist servicePlaylist = this.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();
				// When the service already holds the activity's own playlist object, no position
				// needs carrying over. A service playlist that is a different list ends the sync
				// early and leaves the service untouched.
				if (!servicePlaylist.isSameInstance(this.playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int servicePos = servicePlaylist.getCurrentIndex();
					// The service's index is trusted only when it points at the item actually
					// playing. Otherwise the current item is looked up in newPlaylist, first as an
					// item and then by URI. Example: service index 2 is stale and the playing item
					// sits at 5 in newPlaylist, so 5 is used.
					if ((servicePos == -1)
					        || !AudioItem.isSame(servicePlaylist.getItem(servicePos), this.audioService.getCurrentItem())) {
						AudioItem currentItem = this.audioService.getCurrentItem();
						if (currentItem != null) {
							servicePos = newPlaylist.indexOf(currentItem);
							if (servicePos == -1) {
								servicePos = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							servicePos = -1;
						}
					}
					// An index of -1 or one outside newPlaylist leaves its current index as it
					// was.
					if (newPlaylist.isValidIndex(servicePos)) {
						newPlaylist.setCurrentIndex(servicePos);
					}
				}
				// The playback state is copied whenever the service has any playlist, including
				// the same-instance case.
				newPlaylist.setPlaybackState(this.audioService.getPlaybackState());
			}
			this.audioService.setPlaylist(newPlaylist);
			this.audioService.clearPending();
		}
	}

	/**
	 * Cases 1, 2 and 4 are RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM; any
	 * other value throws IllegalArgumentException.
	 */
	private String ringtoneTypeName(int ringtoneType) {
		String ringtoneTypeName = null;
		switch (ringtoneType) {
		case 1:
			ringtoneTypeName = this.getString(R.string.ringtone);
			break;
		case 2:
			ringtoneTypeName = this.getString(R.string.notification_sound);
			break;
		case 4:
			ringtoneTypeName = this.getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return ringtoneTypeName;
	}

	/**
	 * Finds the view lazily; if the layout lacks it, the text is silently dropped.
	 */
	private void setTotalTime(String text) {
		if (this.timeTotalView == null) {
			this.timeTotalView = (TextView) this.findViewById(R.id.time_total);
		}
		if (this.timeTotalView != null) {
			this.timeTotalView.setText(text);
		}
	}

	final void setCurrentTime(String text) {
		if (this.timeCurrentView == null) {
			this.timeCurrentView = (TextView) this.findViewById(R.id.time_current);
		}
		if (this.timeCurrentView != null) {
			this.timeCurrentView.setText(text);
		}
	}

	/**
	 * Builds a playlist for the asset folder with the saved order and repeat mode, without adding
	 * tracks, unlike the fixed path in onCreate. It publishes that playlist as the manager's
	 * current playlist and asks the manager to fill it from the four track resource arrays and
	 * save it afterwards, showing the refresh spinner meanwhile. If the builder returns null, the
	 * user is told and the list is bound to the playlist already held.
	 */
	final void expandPlaylist() {
		Intent expandPlaylistIntent = new Intent(
		        "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.action.EXPAND",
		        null,
		        this.getApplicationContext(),
		        Audio158789_PlaylistManager.class);
		PlaylistExpander expander = new PlaylistExpander(this);
		Playlist playlist = expander.setFolder("Audio158789/playlist_628928_643747_158789").
		        setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getShuffleMode()).setRepeatMode(this.getRepeatMode()).
		        setOwner(this.getClass().getName()).build();
		if (playlist != null) {
			// The manager gets the playlist through this static slot rather than through the
			// intent, so the slot is set before the service starts.
			Audio158789_PlaylistManager.setCurrentPlaylist(playlist);
			expandPlaylistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
			        R.array.Audio158789_track_files);
			expandPlaylistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
			        R.array.Audio158789_track_titles);
			expandPlaylistIntent.putExtra(
			        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
			        R.array.Audio158789_track_descriptions);
			expandPlaylistIntent.putExtra(
			        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
			        R.array.Audio158789_track_types);
			expandPlaylistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
			        "Audio158789_playlist.json");
			expandPlaylistIntent.putExtra(
			        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			this.startService(expandPlaylistIntent);
			this.showRefreshSpinner();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			this.bindListAdapter(this.getListView());
		}
	}

	/**
	 * statusText is recorded even when the view is missing, so the no-track checks and saved state
	 * still see the latest text.
	 */
	final void setTrackTitle(String text) {
		statusText = text;
		if (this.trackTitleView == null) {
			this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
		}
		if (this.trackTitleView != null) {
			this.trackTitleView.setText(text);
		}
	}

	/**
	 * Reads REPEAT_MODE from preferences, defaulting to OFF; valueOf throws if the stored name is
	 * not a RepeatMode. The playlist, service and OFF fallbacks apply only when preferences are
	 * unavailable.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
		        Context.MODE_PRIVATE);
		if (prefs != null) {
			String repeatModeName = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
			repeatMode = RepeatMode.valueOf(repeatModeName);
		}
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (this.audioService != null) {
				repeatMode = this.audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}

	/**
	 * Reads PLAYLIST_MODE from preferences, defaulting to SEQUENTIAL. The playlist, service and
	 * SEQUENTIAL fallbacks apply only when preferences are unavailable.
	 */
	final PlayOrder getShuffleMode() {
		PlayOrder playOrder = null;
		SharedPreferences prefs = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.AudioActivity",
		        Context.MODE_PRIVATE);
		if (prefs != null) {
			String orderName = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
			playOrder = PlayOrder.valueOf(orderName);
		}
		if (playOrder == null) {
			if (this.playlist != null) {
				playOrder = this.playlist.getPlayOrder();
			} else if (this.audioService != null) {
				playOrder = this.audioService.getPlayOrder();
			} else {
				playOrder = PlayOrder.SEQUENTIAL;
			}
		}
		return playOrder;
	}

	/**
	 * Added to list positions to get playlist indexes and subtracted for the reverse; with 0 the
	 * two coincide.
	 */
	int playlistOffset;

	/**
	 * Saves the list scroll as the first visible row plus that row's top pixel, which
	 * bindListAdapter restores. It also saves the playlist's playback state and current index when
	 * a playlist exists. With no rows laid out, the top offset is 0.
	 */
	private void savePlaybackPosition() {
		int firstVisible = this.getListView().getFirstVisiblePosition();
		View item = this.getListView().getChildAt(0);
		int top = (item == null) ? 0 : item.getTop();
		SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEdit = prefs.edit();
			if (prefsEdit != null) {
				prefsEdit.putInt("listIndex", firstVisible);
				prefsEdit.putInt("listTop", top);
				if (this.playlist != null) {
					prefsEdit.putString("playerState", this.playlist.getPlaybackState().name());
					prefsEdit.putInt("currentTrack", this.playlist.getCurrentIndex());
				}
				prefsEdit.commit();
			}
		}
	}

	/**
	 * True only when both a service and a playlist exist and the playlist is the same one the
	 * service holds; most UI updates are gated on this.
	 */
	final boolean isServicePlayingPlaylist() {
		boolean servicePlayingPlaylist = (this.audioService != null) &&
		        (this.playlist != null);
		if (servicePlayingPlaylist) {
			servicePlayingPlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
		}
		return servicePlayingPlaylist;
	}

	private boolean playlistExpandable;

	/**
	 * Assumes a phone when the telephony service is unavailable; only PHONE_TYPE_NONE counts as no
	 * phone.
	 */
	private boolean isPhoneAvailable() {
		boolean phoneAvailable = true;
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			phoneAvailable = (TelephonyManager.PHONE_TYPE_NONE != telephonyManager.getPhoneType());
		}
		return phoneAvailable;
	}

	/**
	 * Builds a plain-text share intent. The first choice is the service's now-playing text, unless
	 * it is the no-track placeholder, plus the URI when the item asks for it. The second is a
	 * description of the local current item. The last is a line naming the app.
	 */
	private Intent createShareIntent() {
		String text = "";
		if ((this.audioService != null) && this.audioService.hasCurrentTrack()) {
			String trackTitle = this.audioService.getNowPlayingText();
			if ((trackTitle != null) && (trackTitle.length() > 0)) {
				if (!trackTitle.equals(this.getString(R.string.no_track))) {
					text = this.getString(R.string.listening_to, trackTitle);
				}
			}
			AudioItem nowPlaying = this.audioService.getCurrentItem();
			if ((nowPlaying != null) && nowPlaying.shouldShowUri()) {
				if (text.length() > 0) {
					text += " ";
				}
				text += nowPlaying.getUri();
			}
		} else if ((this.playlist != null) && (this.playlist.getCurrentIndex() != -1)) {
			text = describeItem(this.playlist.getCurrentItem());
		}
		if (text.length() == 0) {
			text = this.getString(R.string.listening_to, ActivityHelper.getAppName(this, this.listTheme));
		}
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		return shareIntent;
	}

	boolean trackInfoShowing;

	private View trackInfoView;

	/**
	 * When the menu item does not exist yet, refreshInProgress records the request, and
	 * onCreateOptionsMenu shows the spinner once the item is found.
	 */
	private void showRefreshSpinner() {
		if (this.refreshMenuItem != null) {
			this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			this.refreshInProgress = false;
		} else {
			this.refreshInProgress = true;
		}
	}

	private MenuItem refreshMenuItem;

	private boolean refreshInProgress;

	private boolean needRefreshAction;

	/**
	 * Clears the pending flag too, so a menu created later will not show a spinner for a finished
	 * refresh.
	 */
	final void hideRefreshSpinner() {
		if (this.refreshMenuItem != null) {
			this.refreshMenuItem.setActionView(null);
		}
		this.refreshInProgress = false;
	}

	/**
	 * Re-finds the seek bar on every call. Only when the service plays this playlist does it
	 * enable the bar, set its range, position and time labels from the service, start the
	 * one-second updater while playing and sync the buttons; otherwise the bar is disabled. A
	 * position or duration of -1 shows 0:00.
	 */
	final void updateSeekBar() {
		this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		if (this.seekBar != null) {
			if ((this.audioService != null) && isServicePlayingPlaylist()) {
				this.seekBar.setEnabled(true);
				if (this.audioService.hasCurrentTrack()) {
					this.seekBar.setMax(this.audioService.getDuration());
					if (this.trackTitleView == null) {
						this.setTrackTitle(this.audioService.getNowPlayingText());
					}
					int seekPos = this.audioService.getPosition();
					if (seekPos != -1) {
						this.seekBar.setProgress(seekPos);
						this.setCurrentTime(TimeFormatter.format(seekPos));
					} else {
						this.seekBar.setProgress(0);
						this.setCurrentTime("0:00");
					}
					int duration = this.audioService.getDuration();
					if (duration != -1) {
						this.setTotalTime(TimeFormatter.format(duration));
					} else {
						this.setTotalTime("0:00");
					}
					if (this.audioService.isPlaying()) {
						// Removing before posting keeps at most one updater pending, however often
						// this runs.
						this.seekBar.removeCallbacks(this.seekBarUpdater);
						this.seekBar.postDelayed(this.seekBarUpdater, 1000);
					}
				} else {
					this.seekBar.setProgress(0);
				}
				// A fresh listener is installed on every call while the bar is enabled.
				this.seekBar.setOnSeekBarChangeListener(new SeekBarListener14(this));
				this.updatePlayPauseButtons(this.audioService.isPlaying());
			} else {
				this.seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Publishes the current playlist to the manager's static slot before starting the save,
	 * because the intent carries only the file name.
	 */
	final void savePlaylist() {
		Intent savePlaylistIntent = new Intent(
		        "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.action.SAVE", null, this,
		        Audio158789_PlaylistManager.class);
		savePlaylistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
		        "Audio158789_playlist.json");
		Audio158789_PlaylistManager.setCurrentPlaylist(this.playlist);
		this.startService(savePlaylistIntent);
	}

	void updateModeIndicators() {
		this.updateShuffleIcon(this.getShuffleMode());
		this.updateRepeatIcon(this.getRepeatMode());
	}

	/**
	 * Item whose info dialog is being prepared. It is saved across recreation so the fetch can
	 * resume, and updateTrackInfo and onDestroy clear it.
	 */
	AudioItem pendingInfoItem;

	/**
	 * Background fetch for the info dialog; onDestroy cancels it.
	 */
	TrackInfoTask infoTask;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Play starts the service on this playlist at its current index, or 0 without a playlist.
	 * Pause and stop forward their actions. Prev and next go through the service when it plays
	 * this playlist, and otherwise only move the local current index and redraw the list. The
	 * shuffle box toggles between the two orders. The repeat box steps OFF, ONE_TRACK, ALL_TRACKS
	 * and back to OFF.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					this.audioService.setPlaylist(this.playlist);
					this.audioService.clearPending();
					Intent playIntent = new Intent(
					        this.audioService.getPlayAction(), null, this, this.audioService.getClass());
					int trackIndex = this.playlist != null ? this.playlist.getCurrentIndex() : 0;
					playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackIndex);
					playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					this.startService(playIntent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent pauseIntent = new Intent(
					        this.audioService.getPauseAction(), null, this, this.audioService.getClass());
					this.startService(pauseIntent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent stopIntent = new Intent(
					        this.audioService.getStopAction(), null, this, this.audioService.getClass());
					this.startService(stopIntent);
				}
			} else if (id == R.id.prev) {
				if (this.isServicePlayingPlaylist()) {
					Intent prevIntent = new Intent(
					        this.audioService.getPreviousAction(), null, this, this.audioService.getClass());
					this.startService(prevIntent);
				} else if (this.playlist != null) {
					this.playlist.previous();
					BaseAdapter songs = (BaseAdapter) this.getListAdapter();
					if (songs != null) {
						songs.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (this.isServicePlayingPlaylist()) {
					Intent nextIntent = new Intent(
					        this.audioService.getNextAction(), null, this, this.audioService.getClass());
					this.startService(nextIntent);
				} else if (this.playlist != null) {
					this.playlist.next(AdvanceReason.MANUAL);
					BaseAdapter songs = (BaseAdapter) this.getListAdapter();
					if (songs != null) {
						songs.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				PlayOrder playMode = this.getShuffleMode();
				if (playMode == PlayOrder.SEQUENTIAL) {
					this.setShuffleMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
				} else {
					this.setShuffleMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = this.getRepeatMode();
				switch (repeatMode) {
				case OFF:
					this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	/**
	 * Item ids carry list positions, shifted by playlistOffset into playlist indexes, and group
	 * ids choose the action. Groups 1 to 3 set a sound type, 4 shares, and 6 opens progress dialog
	 * 3. Groups 11 and 12 download with and without auto-play, 13 cancels a download, and 14 and
	 * 15 play. Groups 16 and 17 pause or stop, but only for the service's current track. Group 18
	 * rewinds or resets saved progress, and 19 deletes the cached file. An id of -1 or an unknown
	 * group goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		int index = item.getItemId();
		if (index != -1) {
			index += this.playlistOffset;
			switch (item.getGroupId()) {
			case 1:
				if (this.ringtoneEnabled) {
					this.setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (this.notificationEnabled) {
					this.setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (this.alarmEnabled) {
					this.setAsRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (this.shareEnabled) {
					Intent shareIntent = null;
					if (this.playlist != null) {
						AudioItem shareItem = this.playlist.getItem(index);
						if (shareItem != null) {
							String text = this.describeItem(shareItem);
							if (text.length() == 0) {
								text = this.getString(R.string.listening_to, ActivityHelper.getAppName(this, this.listTheme));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, text);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						this.startActivity(shareIntent);
					}
				}
				break;
			case 6:
				if (this.playlist != null) {
					AudioItem infoItem = this.playlist.getItem(index);
					if (infoItem != null) {
						infoItem.getType().isLive();
						this.pendingInfoItem = infoItem;
						this.showDialog(3);
					}
				}
				break;
			case 11: {
				if (this.playlist != null) {
					AudioItem dlItem = this.playlist.getItem(index);
					// Live streams and non-cacheable items are skipped. With the cache service
					// bound the download is requested directly; otherwise a DOWNLOAD intent starts
					// the service with the same auto-play flag.
					if ((dlItem != null) && dlItem.isCacheable() && !dlItem.getType().isLive()) {
						if (this.cacheService != null) {
							this.cacheService.download(dlItem.getUri(),
							        false,
							        true);
						} else {
							Intent dlIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
							        null, this.getApplicationContext(), AudioCacheService.class);
							dlIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", dlItem.getUri());
							dlIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", true);
							this.startService(dlIntent);
						}
					}
				}
			}
				break;
			case 12: {
				if (this.playlist != null) {
					AudioItem dlItem = this.playlist.getItem(index);
					if ((dlItem != null) && dlItem.isCacheable() && !dlItem.getType().isLive()) {
						if (this.cacheService != null) {
							this.cacheService.download(dlItem.getUri(),
							        false,
							        false);
						} else {
							Intent dlIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
							        null, this.getApplicationContext(), AudioCacheService.class);
							dlIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", dlItem.getUri());
							dlIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY", false);
							this.startService(dlIntent);
						}
					}
				}
			}
				break;
			case 13: {
				if ((this.playlist != null) && (this.cacheService != null)) {
					AudioItem dlItem = this.playlist.getItem(index);
					if (dlItem != null) {
						this.cacheService.cancelDownload(dlItem.getUri());
					}
				}
			}
				break;
			case 14: {
				this.playTrack(index);
			}
				break;
			case 15: {
				this.playTrack(index);
			}
				break;
			case 16: {
				boolean currentTrack = false;
				if ((this.audioService != null) && (this.playlist != null)) {
					Playlist servicePlaylist = this.audioService.getPlaylist();
					// The action applies only when this playlist is the service's and index is its
					// current track; otherwise the click does nothing.
					currentTrack = this.playlist.isSamePlaylist(servicePlaylist) && this.playlist.isCurrentIndex(index);
				}
				if (currentTrack) {
					this.audioService.clearPending();
					this.audioService.setPendingPlay(false);
					Intent playIntent = new Intent(
					        this.audioService.getPauseAction(), null, this, this.audioService.getClass());
					this.startService(playIntent);
				}
			}
				break;
			case 17: {
				boolean currentTrack = false;
				if ((this.audioService != null) && (this.playlist != null)) {
					Playlist servicePlaylist = this.audioService.getPlaylist();
					currentTrack = this.playlist.isSamePlaylist(servicePlaylist) && this.playlist.isCurrentIndex(index);
				}
				if (currentTrack) {
					this.audioService.clearPending();
					this.audioService.setPendingPlay(false);
					Intent stopIntent = new Intent(
					        this.audioService.getStopAction(), null, this, this.audioService.getClass());
					this.startService(stopIntent);
				}
			}
				break;
			case 18: {
				boolean listUpdate = false;
				if ((this.audioService != null) && (this.playlist != null)) {
					Playlist servicePlaylist = this.audioService.getPlaylist();
					// For the playing track the service also seeks to 0. For any other track only
					// the cache progress is reset, and only while the cache service is bound.
					if (this.playlist.isSamePlaylist(servicePlaylist) && this.playlist.isCurrentIndex(index)) {
						this.audioService.clearPending();
						this.audioService.setPendingPlay(false);
						this.audioService.seekTo(0);
						if (this.cacheService != null) {
							this.cacheService.setProgress(this.playlist.getUri(index), 0);
						}
						listUpdate = true;
					} else {
						if (this.cacheService != null) {
							this.cacheService.setProgress(this.playlist.getUri(index), 0);
							listUpdate = true;
						}
					}
				}
				if (listUpdate) {
					BaseAdapter songs = (BaseAdapter) this.getListAdapter();
					if (songs != null) {
						songs.notifyDataSetChanged();
					}
				}
			}
				break;
			case 19: {
				if (this.playlist != null) {
					AudioItem cachedItem = this.playlist.getItem(index);
					if (cachedItem != null) {
						if (cacheService != null) {
							cacheService.deleteItem(cachedItem.getUri());
						} else {
							Intent deleteIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
							        null,
							        this.getApplicationContext(),
							        AudioCacheService.class);
							deleteIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI", cachedItem.getUri());
							this.startService(deleteIntent);
						}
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

	/**
	 * Inflates the controls, wires each button to onClick, applies the theme and background, and
	 * restores saved state. It then obtains a playlist. An expandable playlist is loaded through
	 * the manager unless a load or expand is already running. A fixed playlist is built from the
	 * asset arrays and bound at once. Services are not bound here; onStart does that.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.audio_list);
		ViewStub stub = (ViewStub) this.findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// NO_ID leaves the inflated root's own id unchanged.
			stub.setInflatedId(View.NO_ID);
			View controlsView = stub.inflate();
			if (controlsView == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) controlsView.findViewById(R.id.track_title);
				if (titleView != null) {
					// If the colour cannot be parsed, the title keeps its default colour.
					try {
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
		if (this.playButton == null) {
			this.playButton = (ImageButton) this.findViewById(R.id.play);
		}
		if (this.playButton != null) {
			this.playButton.setOnClickListener(this);
		}
		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
		}
		if (this.pauseButton != null) {
			this.pauseButton.setOnClickListener(this);
		}
		ImageButton button = (ImageButton) this.findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (ImageButton) this.findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}
		View view = this.findViewById(R.id.indicator_shuffle_box);
		if (view != null) {
			view.setOnClickListener(this);
		}
		view = this.findViewById(R.id.indicator_repeat_box);
		if (view != null) {
			view.setOnClickListener(this);
		}
		if (this.listTheme == -1) {
			this.listTheme = ActivityHelper.getThemeId(this);
		}
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			boolean useHomeAsUp = Audio158789.themeHelper.shouldUseHomeAsUp(
			        this, "list");
			ActivityHelper.setupActionBar(actionBar, false, useHomeAsUp);
			ActivityHelper.applyTheme(this, actionBar, this.listTheme);
		}
		ListView listView = this.getListView();
		this.registerForContextMenu(listView);
		this.backgroundImage = (ImageView) this.findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(this.backgroundImage,
			        this.getResources(),
			        R.drawable.audio158789_background_image);
		}
		View frostingView = this.findViewById(R.id.background_frosting);
		if (frostingView != null) {
			frostingView.setBackgroundColor(0x7f333333);
		}
		boolean showingTrackInfo = false;
		if (savedInstanceState != null) {
			// A pending info fetch forces showingTrackInfo on, even if the dialog flag was saved
			// as false.
			showingTrackInfo = this.trackInfoShowing = savedInstanceState.getBoolean("ShowingTrackInfo");
			this.lastHtml = savedInstanceState.getString("LastBad7Html");
			String ok = "got mLastBad7Html: " + this.lastHtml;
			this.pendingInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (this.pendingInfoItem != null) {
				showingTrackInfo = true;
			}
			this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			this.statusText = savedInstanceState.getString("StatusText");
			if (this.statusText != null) {
				this.setTrackTitle(this.statusText);
			}
			// Spinner and refresh-menu state survive recreation; onCreateOptionsMenu re-shows the
			// spinner when refreshInProgress is set.
			this.refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		this.initialLoad = savedInstanceState == null;
		// While a load or expand is already running, no new one starts; the playlist arrives later
		// through the receiver registered in onStart. On a fresh start only the expandable and
		// refresh flags are recomputed.
		boolean started = Audio158789_PlaylistManager.isLoadingOrExpanding(this);
		if (!started) {
			this.playlistExpandable = Playlist.isExpandable(this,
			        R.array.Audio158789_track_types,
			        R.array.Audio158789_track_files);
			if (this.playlistExpandable) {
				this.needRefreshAction = true;
				// One day: 1000 × 60 × 60 × 24 = 86,400,000 ms. An open or pending info dialog
				// forces maxAge to 0 instead.
				long maxAge = 1000 * 60 * 60 * 24;
				if (this.trackInfoShowing || showingTrackInfo) {
					maxAge = 0;
				}
				this.loadPlaylist(maxAge);
			} else {
				PlaylistExpander expander = new PlaylistExpander(this);
				this.playlist = expander.setFolder("Audio158789/playlist_628928_643747_158789").addTracks(this,
				        R.array.Audio158789_track_files,
				        R.array.Audio158789_track_titles,
				        R.array.Audio158789_track_descriptions,
				        R.array.Audio158789_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getShuffleMode()).
				                setRepeatMode(this.getRepeatMode()).
				                setOwner(this.getClass().getName()).build();
				this.bindListAdapter(listView);
			}
		} else {
			if (savedInstanceState == null) {
				this.playlistExpandable = Playlist.isExpandable(this,
				        R.array.Audio158789_track_types,
				        R.array.Audio158789_track_files);
				this.needRefreshAction = this.playlistExpandable;
			}
			if (Audio158789_PlaylistManager.isExpanding(this)) {
				this.showRefreshSpinner();
			}
		}
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LifecycleHelper.onCreate(this,
		        (LinearLayout) this.findViewById(R.id.contentLayout));
		ActivityHelper2.init(this);
		Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			this.displayRotation = display.getRotation();
		}
	}

	/**
	 * Offers info, ringtone, notification, alarm and share entries for a valid playlist row. The
	 * row position is used as the item id, so onContextItemSelected can add playlistOffset back.
	 * The ringtone entry is left out on devices without telephony. For an invalid index, no
	 * entries are added.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
	        ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + this.playlistOffset;
		if ((this.playlist != null) && this.playlist.isValidIndex(index)) {
			AudioItem item = this.playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (this.ringtoneEnabled && this.isPhoneAvailable()) {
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

	/**
	 * Contents of the info dialog: written by setTrackInfo, read by onPrepareDialog and saved in
	 * onSaveInstanceState. An empty value hides its row.
	 */
	int trackInfoScrollY;

	String trackInfoTitle;

	String trackInfoAlbum;

	String trackInfoArtist;

	String trackInfoYear;

	String trackInfoShoutcast;

	String trackInfoDescription;

	/**
	 * Dialog 2 shows track info inside trackInfoView, dialog 3 is the indeterminate progress shown
	 * while info is fetched, and dialog 0 is the about box. The contents of dialogs 2 and 3 are
	 * supplied each time in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2:
			this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
			infoDialog.setTitle(R.string.track_info_dialog_title);
			infoDialog.setView(this.trackInfoView);
			infoDialog.setPositiveButton(android.R.string.ok, new DismissDialogListenerA(this));
			infoDialog.setOnCancelListener(new CancelDialogListenerA(this));
			dialog = infoDialog.create();
			break;
		case 3:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(this.getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			progress.setOnCancelListener(new CancelTaskListenerA(this));
			dialog = progress;
			break;
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The share provider receives the intent built when the menu is created. The refresh item is
	 * kept only while needRefreshAction is set, and a spinner requested before the item existed is
	 * shown now.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (this.shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");
					shareProvider.setShareIntent(this.createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		if (this.needRefreshAction) {
			this.refreshMenuItem = menu.findItem(R.id.refresh);
			if (this.refreshInProgress) {
				this.showRefreshSpinner();
			}
		} else {
			this.refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any info fetch and releases the background image drawables; the service is unbound
	 * in onStop, so only the reference is dropped here.
	 */
	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
		if (this.infoTask != null) {
			this.infoTask.cancel(true);
			this.infoTask = null;
		}
		this.pendingInfoItem = null;
		this.audioService = null;
		if (this.backgroundImage != null) {
			this.backgroundImage.setImageDrawable(null);
			this.backgroundImage.setBackgroundDrawable(null);
			this.backgroundImage = null;
		}
	}

	/**
	 * Negative playlist indexes can arise only from a negative offset, and they are ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int playlistIndex = position + this.playlistOffset;
		if (playlistIndex >= 0) {
			this.playTrack(playlistIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Shuffle choices are applied but not marked handled, and repeat choices count as handled only
	 * when a playlist exists. Those choices therefore also reach ActivityHelper.handleMenuItem and
	 * then the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent stopIntent = new Intent(
				        this.audioService.getStopAction(), null, this, this.audioService.getClass());
				this.startService(stopIntent);
			}
			handled = true;
			break;
		case R.id.refresh:
			// The scroll position is saved first, so the rebuilt list reopens at the same row.
			this.savePlaybackPosition();
			this.expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		case R.id.shuffle_mode_on:
			this.setShuffleMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			this.setShuffleMode(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if (this.playlist != null) {
				this.setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (this.playlist != null) {
				this.setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (this.playlist != null) {
				this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
				// The playlist index is turned back into a list row by subtracting playlistOffset.
				this.getListView().setSelection(this.playlist.getCurrentIndex() - this.playlistOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track,
				        Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;
		}
		return handled ? true : ActivityHelper.handleMenuItem(this, item) ? true : super.onOptionsItemSelected(item);
	}

	/**
	 * Saves scroll and playback position on every pause, and clears the flag set by
	 * onRetainNonConfigurationInstance.
	 */
	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();
		this.savePlaybackPosition();
		this.configChanging = false;
	}

	/**
	 * For dialog 2, fills the title, or a no-title text, and shows artist, album, year, stream and
	 * description each with its heading and divider only when non-empty. For dialog 3, starts the
	 * fetch for pendingInfoItem. Live streams use MetadataFetchTask, assets open a descriptor for
	 * MetadataLoadTask, and other URIs use StreamMetadataTask, each with a listener given the
	 * item.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			if (this.trackInfoShowing && (trackInfoView != null)) {
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
						titleText.setText(trackInfoTitle);
					} else {
						titleText.setText(this.getString(R.string.track_has_no_title));
					}
				}
				View heading;
				View line;
				TextView text;
				heading = trackInfoView.findViewById(R.id.artist_heading);
				line = trackInfoView.findViewById(R.id.artist_line);
				text = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoArtist);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				text = (TextView) trackInfoView.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoAlbum);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				text = (TextView) trackInfoView.findViewById(R.id.year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoYear);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				text = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoShoutcast);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				text = (TextView) trackInfoView.findViewById(R.id.description_text);
				if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoDescription);
						text.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted so that the scroll runs after the new text has been laid out.
							scrollView.post(new ScrollToBottomRunnableA(this, scrollView));
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			AudioItem item = this.pendingInfoItem;
			if (item != null) {
				if (item.getType().isLive()) {
					// A URI equal to lastHtml skips the fetch and reports empty metadata at once.
					if (!this.isNewHtml(item.getUri())) {
						this.updateTrackInfo(item, StreamMetadata.empty());
					} else {
						this.pendingInfoItem = item;
						LegacyPlaybackListener listener = new LegacyPlaybackListener(this, item);
						MetadataFetchTask metadataTask = new MetadataFetchTask(listener);
						this.infoTask = metadataTask;
						metadataTask.execute(item.getUri());
					}
				} else {
					this.pendingInfoItem = item;
					TrackInfoCallbackA2 listener = new TrackInfoCallbackA2(this, item);
					if (item.isAsset()) {
						MetadataLoadTask loadTask = new MetadataLoadTask(listener);
						this.infoTask = loadTask;
						try {
							String path = item.getUri();
							// Asset paths are relative to the playlist folder; an empty folder
							// leaves the URI as the whole path.
							String folder = (this.playlist != null) ? this.playlist.getFolder() : "Audio158789/playlist_628928_643747_158789";
							if ((folder != null) && !"".equals(folder)) {
								path = folder + "/" + path;
							}
							AssetFileDescriptor fd = this.getAssets().openFd(path);
							loadTask.execute(fd);
						} catch (IOException e) {
							e.printStackTrace();
							this.infoTask = null;
							this.pendingInfoItem = null;
							if (handler != null) {
								handler.post(new PlayTrackRunnableA(this, item));
							}
						}
					} else {
						StreamMetadataTask remoteTask = new StreamMetadataTask(listener);
						this.infoTask = remoteTask;
						remoteTask.execute(item.getUri());
					}
				}
			} else {
				// With no pending item, an error toast runnable is posted instead.
				if (this.handler != null) {
					this.handler.post(new ErrorToastRunnableA(this));
				}
			}
		}
	}

	/**
	 * Checks the submenu entries that match the current shuffle and repeat modes; OFF and any
	 * unlisted repeat mode check the off entry.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				PlayOrder shuffleMode = getShuffleMode();
				int itemId = (shuffleMode == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem selection = submenu.findItem(itemId);
				if (selection != null) {
					selection.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int itemId = R.id.repeat_mode_off;
				switch (repeatMode) {
				case ONE_TRACK:
					itemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					itemId = R.id.repeat_mode_all;
					break;
				}
				MenuItem selection = submenu.findItem(itemId);
				if (selection != null) {
					selection.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For expandable playlists, picks up work finished while stopped: an EXPANDED status re-runs
	 * expansion, and a SAVED status reloads with a one-day maxAge.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus playlistStatus = Audio158789_PlaylistManager.getStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				this.expandPlaylist();
			} else if (playlistStatus == PlaylistStatus.SAVED) {
				this.loadPlaylist(1000 * 60 * 60 * 24);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		this.listState = inState.getParcelable("listState");
	}

	/**
	 * The saved list state is applied once and then dropped, so later resumes keep the user's
	 * current position.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (this.listState != null) {
			this.getListView().onRestoreInstanceState(listState);
			this.listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		this.configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves everything onCreate reads back, plus the list state that onResume applies; the info
	 * scroll offset is captured only while the info dialog is showing.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.listState = this.getListView().onSaveInstanceState();
		outState.putParcelable("listState", this.listState);
		if (this.pendingInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", this.pendingInfoItem);
		}
		outState.putString("LastBad7Html", this.lastHtml);
		outState.putBoolean("ShowingTrackInfo", this.trackInfoShowing);
		if (this.trackInfoShowing && (trackInfoView != null)) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				this.trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", this.trackInfoTitle);
		outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
		outState.putString("TrackInfoArtist", this.trackInfoArtist);
		outState.putString("TrackInfoYear", this.trackInfoYear);
		outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
		outState.putString("TrackInfoDescription", this.trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", this.refreshInProgress);
		outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
		outState.putString("StatusText", this.statusText);
	}

	/**
	 * Binds the audio service unless it is bound or a bind is pending, and binds the cache service
	 * unless it is ready. Registers the three receivers and refreshes the seek bar. Because
	 * receivers are registered only here, broadcast-driven UI updates happen only between onStart
	 * and onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);
		ActivityHelper.updateActionBar(this.getSupportActionBar(), this.listTheme);
		this.playerType = PodcastPreferences.getPlayerType(this);
		if (!this.serviceBound && !this.bindRequested) {
			bindRequested = true;
			Intent serviceIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START",
			        null,
			        this,
			        AudioService.class);
			serviceIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
			this.bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		if (!this.serviceReady) {
			Intent cacheIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.START", null, this, AudioCacheService.class);
			this.bindService(cacheIntent, this.cacheConnection, Context.BIND_AUTO_CREATE);
		}
		if (this.audioReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Audio158789$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				this.registerReceiver(audioReceiver, filter);
			}
		}
		if (this.ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio158789$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				this.registerReceiver(ringtoneReceiver, filter);
			}
		}
		if (this.playlistReceiver == null) {
			IntentFilter filter = new IntentFilter(
			        "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio158789$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				this.registerReceiver(playlistReceiver, filter);
			}
		}
		this.updateSeekBar();
	}

	/**
	 * Undoes onStart. It saves an expandable playlist unless the manager is already saving or
	 * expanding it, cancels the cache pass, unbinds both services and unregisters the receivers.
	 * It also drops the cached title and seek bar views so they are looked up again on the next
	 * start.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (this.playlistExpandable && !Audio158789_PlaylistManager.isSavingOrExpanding(this)) {
			this.savePlaylist();
		}
		if (this.backgroundTask != null) {
			this.backgroundTask.cancel(true);
			this.backgroundTask = null;
		}
		if (this.serviceBound) {
			this.unbindService(this.audioConnection);
			this.serviceBound = false;
			this.bindRequested = false;
		}
		if (this.serviceReady) {
			this.unbindService(this.cacheConnection);
			this.serviceReady = false;
		}
		if (this.audioReceiver != null) {
			this.unregisterReceiver(this.audioReceiver);
			this.audioReceiver = null;
		}
		if (this.ringtoneReceiver != null) {
			this.unregisterReceiver(this.ringtoneReceiver);
			this.ringtoneReceiver = null;
		}
		if (this.playlistReceiver != null) {
			this.unregisterReceiver(this.playlistReceiver);
			this.playlistReceiver = null;
		}
		this.trackTitleView = null;
		this.seekBar = null;
		this.hideRefreshSpinner();
		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	/**
	 * Posted one second ahead by updateSeekBar while the service is playing.
	 */
	Runnable seekBarUpdater = new LegacyProgressUpdater(this);

	/**
	 * Clears the fetch state first, so a recreated activity will not restart it, then posts
	 * LoadTrackTask with the item and metadata to the handler created with the activity.
	 */
	void updateTrackInfo(final AudioItem item, final StreamMetadata info) {
		this.infoTask = null;
		this.pendingInfoItem = null;
		if (this.handler != null) {
			this.handler.post(new LoadTrackTask(this, item, info));
		}
	}

}
