/*
 * Handles playlist jobs one queued intent at a time on the IntentService worker thread: LOAD reads
 * a stored playlist and rejects it when too old, EXPAND makes a larger playlist from the current
 * one and string-array resources, and SAVE writes the current playlist out. setStatus keeps each
 * outcome in a volatile field and commits it synchronously to a private preferences file, so the
 * static query helpers work from any context. Results are sent as broadcasts, and the error ones
 * include that status name. A static field holds the loaded or expanded playlist and is set before
 * its broadcast goes out. CANCEL is acted on in onStartCommand on the main thread, where it flags
 * the running storage or expander task and stops the service.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio158706_PlaylistManager extends IntentService {

	/**
	 * Actions for onHandleIntent; CANCEL takes effect earlier in onStartCommand, and its queued
	 * copy does nothing in onHandleIntent.
	 */
	public static final String ACTION_LOAD = "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.action.CANCEL";

	/**
	 * All broadcasts use CATEGORY_DEFAULT; LOADED and SAVED carry the filename, EXPANDED carries
	 * the new playlist id, and NOT_LOADED and ERROR carry the status name.
	 */
	public static final String ACTION_PLAYLIST_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String ACTION_PLAYLIST_SAVED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String ACTION_PLAYLIST_EXPANDED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String ACTION_PLAYLIST_NOT_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	public static final String ACTION_PLAYLIST_ERROR = "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.ERROR";

	/**
	 * The extra keys have the same values in both manager classes, while the action strings and
	 * preference file name are specific to each.
	 */
	private static final String EXTRA_STATUS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";
	private static final String EXTRA_FILENAME = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_FILES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_PLAYLIST_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * Applied when a LOAD intent carries no max-age extra: one day, 86,400,000 ms. Zero or a
	 * negative value disables the age check in loadPlaylist.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = DateUtils.DAY_IN_MILLIS;

	/**
	 * Private preference file where setStatus stores the status name under PREFERENCE_STATUS.
	 */
	public static final String PLAYLIST_PREFERENCES = "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager";
	public static final String PREFERENCE_STATUS = "STATUS";

	/**
	 * One value for all instances of this class in the process; set by a successful LOAD or
	 * EXPAND, and used as the EXPAND base and the SAVE source.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Volatile since the main thread reads or changes these in onStartCommand and onDestroy while
	 * the worker thread runs onHandleIntent; holds the latest load or save task so a cancel can
	 * reach it.
	 */
	private volatile PlaylistStorage playlistFile;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Only a CANCEL intent sets this; the worker reads it after a load and before an expand.
	 */
	private volatile boolean cancelled;

	public Audio158706_PlaylistManager() {
		super("Audio158706_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns null when nothing usable was read: stale, missing, unreadable, cancelled or failed.
	 * A cancelled load leaves the status as the caller set it; a failed one sets ERROR_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		playlistFile = new PlaylistStorage();
		if (playlistFile != null) {
			try {
				// Taking the time before load keeps a slow read from counting toward the age.
				// Example: with the one-day default and a timestamp 30 hours old, the age is
				// 108,000,000 ms, more than 86,400,000, so STALE is set and null is returned
				// without calling read.
				long now = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					long age = now - playlistFile.timestamp;
					// a negative age means the stored timestamp lies in the future
					if ((maxAgeMillis > 0) && ((age < 0) || (age > maxAgeMillis))) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistFile.read(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (playlistFile.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Returns the last committed status, or UNKNOWN when none has been written yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper wrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = wrapper.getSharedPreferences(PLAYLIST_PREFERENCES, MODE_PRIVATE);
		if ((settings != null) && settings.contains(PREFERENCE_STATUS)) {
			status = PlaylistStatus.valueOf(settings.getString(PREFERENCE_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		Audio158706_PlaylistManager.currentPlaylist = playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist or a null or empty filename goes straight to the ERROR_SAVING broadcast
		// at the end; a null filename is left out of that intent.
		if ((playlist != null) && (filename != null) && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new PlaylistStorage(playlist);
			if (playlistFile == null) {
				return;
			}
			try {
				// A CANCEL can flag this task during the save even while the status is SAVING;
				// that case is reported as ERROR_SAVING.
				playlistFile.save(this, filename);
				if (playlistFile.isCancelled()) {
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
					return;
				}
				setStatus(PlaylistStatus.SAVED);
				Intent playlistSavedIntent = new Intent();
				playlistSavedIntent.setAction(ACTION_PLAYLIST_SAVED);
				playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				playlistSavedIntent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(playlistSavedIntent);
				return;
			} catch (IOException e) {
				// After an I/O failure, control continues to the ERROR_SAVING path below.
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Because commit is synchronous, another component calling getStatus right afterwards reads
	 * the new value; broadcastError and the NOT_LOADED broadcast use the field copy.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences settings = getSharedPreferences(PLAYLIST_PREFERENCES, MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(PREFERENCE_STATUS, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Uses the status field, so setStatus has to run first; a null filename or id is omitted from
	 * the intent.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(ACTION_PLAYLIST_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			errorIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(errorIntent);
	}

	/**
	 * Backed by the persisted status rather than instance state, so any context can ask without a
	 * running service.
	 */
	static boolean isExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = getStatus(wrapper);
		return (status == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = getStatus(wrapper);
		return (status == PlaylistStatus.LOADING) ||
				(status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = getStatus(wrapper);
		return (status == PlaylistStatus.SAVING) ||
				(status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// During destroy, a running save is not interrupted; only a pending or running load is
		// flagged cancelled.
		if (status != PlaylistStatus.SAVING) {
			if ((playlistFile != null) &&
					(playlistFile.isPending() || playlistFile.isRunning())) {
				playlistFile.state = TaskState.CANCELLED;
			}
		}
		if ((expander != null) &&
				(expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Persisted first, so isLoadingOrExpanding reports true for the whole load.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						DEFAULT_MAX_AGE_MILLISECS);
				if ((filename != null) && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Checked after load returns, since a CANCEL may arrive while it runs; if any
					// source is cancelled, this wins over a playlist that was read.
					if (cancelled ||
							((playlistFile != null) && playlistFile.isCancelled()) ||
							((expander != null) && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent playlistLoadedIntent = new Intent();
							playlistLoadedIntent.setAction(ACTION_PLAYLIST_LOADED);
							playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before the broadcast, so receivers calling getCurrentPlaylist
							// get the playlist just loaded.
							currentPlaylist = playlist;
							playlistLoadedIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(playlistLoadedIntent);
						}
					} else {
						// Carries the status loadPlaylist left, for example STALE, NOT_FOUND or
						// ERROR_LOADING.
						Intent playlistNotLoadedIntent = new Intent();
						playlistNotLoadedIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
						playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						playlistNotLoadedIntent.putExtra(EXTRA_STATUS, status.name());
						playlistNotLoadedIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(playlistNotLoadedIntent);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// The static current playlist is the base, so LOAD or setCurrentPlaylist has to
				// run before EXPAND; without one the result is ERROR_EXPANDING with no id.
				Playlist base = currentPlaylist;
				if (base != null) {
					String basePlaylistId = base.getId(); // for broadcastError
					// A resource id extra that is absent becomes 0.
					int fileResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titleResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypeResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String newFilename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename also passes this test; savePlaylist then refuses it and
					// sends ERROR_SAVING after the EXPANDED broadcast.
					boolean saveAfter = (!"".equals(newFilename)) &&
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist expanded = null;
					// If a cancel has already come in, the job stops here before reading any
					// resources.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, base.getId());
						return;
					} else if (base != null) {
						Resources resources = getResources();
						if (resources != null) {
							expander = new PlaylistExpander(base.getId(), base.getName());
							if (expander != null) {
								// addTracks receives the four arrays in this fixed order.
								String[] files = resources.getStringArray(fileResourceId);
								String[] titles = resources.getStringArray(titleResourceId);
								String[] descriptions = resources.getStringArray(descriptionResourceId);
								String[] trackTypes = resources.getStringArray(trackTypeResourceId);
								expanded = expander
										.copyFrom(base)
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					// The main thread may cancel the expander during build, so its state is
					// checked before the result is trusted.
					if ((expander != null) && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, basePlaylistId);
					} else if (expanded != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expanded != null) {
							Intent playlistLoadedIntent = new Intent();
							playlistLoadedIntent.setAction(ACTION_PLAYLIST_EXPANDED);
							playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Assigned ahead of the broadcast, as in the LOAD branch.
							currentPlaylist = expanded;
							playlistLoadedIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.getId());
							sendBroadcast(playlistLoadedIntent);
						}
						// Saving happens in the same job after EXPANDED is broadcast, so receivers
						// see EXPANDED before SAVED or ERROR.
						if (saveAfter) {
							savePlaylist(expanded, newFilename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, basePlaylistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Recorded here as well as in savePlaylist, so SAVING is stored even when the
				// arguments are rejected and ERROR_SAVING follows.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// This runs on the main thread before the intent is queued, which lets a cancel reach
			// a job already inside onHandleIntent.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Stopping the service leads to onDestroy, which cancels an expander that is still
				// pending or running.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
