/*
 * Handles load, expand and save requests for playlists, one at a time on the IntentService worker
 * thread. It reports outcomes as broadcasts and stores a status string in SharedPreferences, which
 * any component can read with getStatus. LOAD fetches a stored playlist with PlaylistStorage,
 * checks its age, and puts it in the static current playlist. EXPAND copies that playlist and adds
 * tracks from string-array resources, and SAVE writes it, so both depend on a playlist having been
 * set before. CANCEL is acted on in onStartCommand, which flags the running storage or expander
 * task.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Asynchronously loads, saves, and expands playlists.
 */

public class Audio158892_PlaylistManager extends IntentService {

	/**
	 * The status lives in a preferences file whose name includes this class's number, so this
	 * manager's status is kept apart from the other's.
	 */
	private static final String SHARED_PREFS =
			"com.ixnenex.keyboarddangdut.organtunggal.Audio158892.PlaylistManager";
	private static final String PREF_STATUS =
			"STATUS";

	/**
	 * Action prefix for incoming requests. Only CANCEL is exposed publicly.
	 */
	public static final String PKG_ACTION =
			"com.ixnenex.keyboarddangdut.organtunggal.Audio158892.PlaylistManager.action";
	private static final String ACTION_SAVE =
			PKG_ACTION + ".SAVE";
	private static final String ACTION_EXPAND =
			PKG_ACTION + ".EXPAND";
	private static final String ACTION_LOAD =
			PKG_ACTION + ".LOAD";
	public static final String ACTION_CANCEL =
			PKG_ACTION + ".CANCEL";

	/**
	 * Every result broadcast uses an action built from this prefix and carries CATEGORY_DEFAULT.
	 */
	public static final String PKG_BROADCAST =
			"com.ixnenex.keyboarddangdut.organtunggal.Audio158892.PlaylistManager.broadcast";
	private static final String ACTION_PLAYLIST_EXPANDED =
			PKG_BROADCAST + ".PLAYLIST_EXPANDED";
	private static final String ACTION_PLAYLIST_LOADED =
			PKG_BROADCAST + ".PLAYLIST_LOADED";
	private static final String ACTION_PLAYLIST_SAVED =
			PKG_BROADCAST + ".PLAYLIST_SAVED";
	private static final String ACTION_ERROR =
			PKG_BROADCAST + ".ERROR";
	private static final String ACTION_PLAYLIST_NOT_LOADED =
			PKG_BROADCAST + ".PLAYLIST_NOT_LOADED";

	/**
	 * This prefix has no numbered part, unlike the action and broadcast prefixes above.
	 */
	public static final String PKG_EXTRA =
			"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra";
	public static final String EXTRA_FILENAME =
			PKG_EXTRA + ".FILENAME";
	public static final String EXTRA_PLAYLIST_ID =
			PKG_EXTRA + ".PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID =
			PKG_EXTRA + ".FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID =
			PKG_EXTRA + ".TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = 
			PKG_EXTRA + ".DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = 
			PKG_EXTRA + ".TRACK_TYPES_RES_ID";
	public static final String EXTRA_STATUS =
			PKG_EXTRA + ".STATUS";
	/**
	 * Maximum age in milliseconds for LOAD. Zero or a negative value accepts a stored playlist of
	 * any age.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = 
			PKG_EXTRA + ".MAX_AGE_MILLISECS";
	/**
	 * Read only by EXPAND. A true value, together with a non-empty filename, saves the expanded
	 * playlist under that filename.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING =
			PKG_EXTRA + ".SAVE_AFTER_EXPANDING";

	/**
	 * These fields are written on the worker thread and read on the main thread by onStartCommand
	 * and onDestroy, hence volatile.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStorage storage;
	private volatile PlaylistExpander expander;
	private volatile boolean cancelled;
	/**
	 * Static and shared by every request this class handles. It persists after the service
	 * instance stops, and EXPAND and SAVE fail when it is null.
	 */
	private static Playlist currentPlaylist;

	public Audio158892_PlaylistManager() {
		super("Audio158892_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancel an unfinished load or expansion; a running save is left alone.
		if (status != PlaylistStatus.SAVING && storage != null &&
				(storage.isPending() || storage.isRunning()))
			storage.state = TaskState.CANCELLED;
		// The expander is cancelled whatever the status is; only the storage task is spared during
		// a save.
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String playlistGxmlName =
						intent.getStringExtra(Audio158892_PlaylistManager.EXTRA_FILENAME);
				// The default of 86400000 ms is 24 hours. A playlist stored 2 hours ago passes,
				// while one stored 25 hours ago is STALE.
				final long maxAgeGxmlMilliseconds =
						intent.getLongExtra(Audio158892_PlaylistManager.EXTRA_MAX_AGE_MILLISECS,
								86400000L);	// 24 hours
				Playlist playlist = null;
				if (playlistGxmlName != null && !"".equals(playlistGxmlName)) {
					playlist = loadPlaylist(playlistGxmlName, maxAgeGxmlMilliseconds);
					// A CANCEL handled in onStartCommand during the load wins over the result. A
					// loaded playlist is then dropped, and CANCELLED_LOADING is broadcast as an
					// error.
					if (cancelled || (storage != null && storage.isCancelled()) ||
							(expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(playlistGxmlName, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								final Intent loadedIntent = new Intent();
								loadedIntent.setAction(ACTION_PLAYLIST_LOADED);
								loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The current playlist is updated before the loaded broadcast goes
								// out, so receivers that read it see the new playlist.
								setCurrentPlaylist(playlist);
								loadedIntent.putExtra(
										Audio158892_PlaylistManager.EXTRA_FILENAME,
										playlistGxmlName);
								sendBroadcast(loadedIntent);
							}
						} else {
							// The status extra gives the reason, as loadPlaylist set it, for
							// example STALE or NOT_FOUND, or ERROR_LOADING when storage reported a
							// failure without throwing.
							final Intent notLoadedIntent = new Intent();
							notLoadedIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
							notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							notLoadedIntent.putExtra(
									Audio158892_PlaylistManager.EXTRA_STATUS,
									status.name());
							notLoadedIntent.putExtra(
									Audio158892_PlaylistManager.EXTRA_FILENAME,
									playlistGxmlName);
							sendBroadcast(notLoadedIntent);
						}
					}
				} else {
					// A missing or empty filename ends the load at once. With a null name, the
					// error broadcast has only the status extra.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistGxmlName, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist toBeExpanded = getCurrentPlaylist();
				Playlist expanded = null;
				if(toBeExpanded != null) {
					final String oldPlaylistGxmlName = toBeExpanded.getId();
					// Each missing resource-id extra reads as 0.
					final int filesResId =
							intent.getIntExtra(Audio158892_PlaylistManager.EXTRA_FILES_RES_ID, 0);
					final int titlesResId =
							intent.getIntExtra(Audio158892_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId =
							intent.getIntExtra(
									Audio158892_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId =
							intent.getIntExtra(
									Audio158892_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
					final String newPlaylistGxmlName =
							intent.getStringExtra(
									Audio158892_PlaylistManager.EXTRA_FILENAME);
					// A null filename counts as not empty here. With the extra set, savePlaylist
					// then refuses the null name and sends ERROR_SAVING.
					final boolean save =
							(!"".equals(newPlaylistGxmlName)) && intent.getBooleanExtra(
									Audio158892_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false);
					// A cancellation seen here ends the request before any resource arrays are
					// read.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, toBeExpanded.getId());
						return;
					} else if (toBeExpanded != null) {
						final Resources res = getResources();
						if (res != null) {
							// The expander keeps the current playlist's id and name, so the
							// expanded playlist reports the same id.
							expander = new PlaylistExpander(toBeExpanded.getId(),
									toBeExpanded.getName());
							if (expander != null) {
								String files[] = res.getStringArray(filesResId);
								String titles[] = res.getStringArray(titlesResId);
								String descriptions[] = res.getStringArray(descriptionsResId);
								String trackTypes[] = res.getStringArray(trackTypesResId);
								// The current playlist's tracks and settings go in first, and the resource
								// arrays are added after them.
								expanded = expander.copyFrom(toBeExpanded).
										addTracks(
											files, 
											titles, 
											descriptions,
											trackTypes
										).build();
							}
						}
					}
					// The build can be cancelled from the main thread. Checking this first keeps a
					// cancelled result from becoming the current playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylistGxmlName);
					} else if(expanded != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expanded != null) {
							final Intent expandedIntent = new Intent();
							expandedIntent.setAction(ACTION_PLAYLIST_EXPANDED);
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(expanded);
							
							expandedIntent.putExtra(
									Audio158892_PlaylistManager.EXTRA_PLAYLIST_ID,
									expanded.getId());
							sendBroadcast(expandedIntent);
						}
						// Saving happens after the expanded broadcast. So the status goes
						// EXPANDED, then SAVING, then SAVED or ERROR_SAVING.
						if (save)
							savePlaylist(expanded, newPlaylistGxmlName);
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, oldPlaylistGxmlName);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whichever playlist is current at this moment, whether it came from LOAD or
				// EXPAND.
				final Playlist toBeSaved = getCurrentPlaylist();
				final String playlistGxmlName =
						intent.getStringExtra(Audio158892_PlaylistManager.EXTRA_FILENAME);
				savePlaylist(toBeSaved, playlistGxmlName);
			} else if (ACTION_CANCEL.equals(action)) {
				// cancellation is achieved inside onStartCommand().
			}
		}
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				// Never cleared within this instance, so every later LOAD or EXPAND handled by it
				// ends as cancelled.
				cancelled = true;
				if (storage != null)
					storage.state = TaskState.CANCELLED;
				if (expander != null)
					expander.cancel();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns the playlist only on the FRESH path. STALE, NOT_FOUND and ERROR_LOADING return null.
	 * A storage cancellation without failure leaves LOADING, which onHandleIntent then reports as
	 * cancelled.
	 */
	private Playlist loadPlaylist(String playlistGxmlName, long maxAgeGxmlMilliseconds) {
		Playlist playlist = null;
		storage = new PlaylistStorage();
		if (storage != null) {
			try {
				// The time is captured before the load, so the time the load takes does not count
				// toward the playlist's age.
				long nowGxmlMilliseconds = System.currentTimeMillis();
				storage.load(this, playlistGxmlName);
				if (!storage.isCancelled() && !storage.isFailed()) {
					long ageGxmlMilliseconds =
							nowGxmlMilliseconds - storage.timestamp;
					// For example, with maxAge 86400000 an age of 3600000 is accepted. A negative
					// age from a timestamp in the future is STALE unless the age check is off.
					if (!(maxAgeGxmlMilliseconds > 0) ||	// Age ignored by argument
							(ageGxmlMilliseconds >= 0 &&	// Valid date created
									ageGxmlMilliseconds <= maxAgeGxmlMilliseconds)) {
						playlist = storage.read(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (storage.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Always ends with one broadcast, SAVED on success or an error otherwise. It needs both a
	 * playlist and a non-empty filename.
	 */
	private void savePlaylist(Playlist toBeSaved, String playlistGxmlName) {
		if (toBeSaved != null && playlistGxmlName != null &&
				!"".equals(playlistGxmlName)) {
			setStatus(PlaylistStatus.SAVING);
			storage = new PlaylistStorage(toBeSaved);
			if (storage == null)
				return;
			try {
				storage.save(this, playlistGxmlName);
				// A cancelled save is reported as ERROR_SAVING, because saving has no cancelled
				// status of its own.
				if (storage.isCancelled()) {
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(playlistGxmlName, null);
					return;
				}
				setStatus(PlaylistStatus.SAVED);
				final Intent intent = new Intent();
				intent.setAction(ACTION_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, playlistGxmlName);
				sendBroadcast(intent);
				// This return keeps a successful save from falling into the error tail. The tail
				// is reached only for a rejected argument or an IOException.
				return;
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(playlistGxmlName, null);
	}

	/**
	 * commit() writes synchronously, so getStatus in another component sees the new status as
	 * soon as this returns.
	 */
	private void setStatus(PlaylistStatus loadOrExpandStatus) {
		// The field is kept in step with the stored value, so broadcasts carry the same status
		// that getStatus returns.
		status = loadOrExpandStatus;
		SharedPreferences sharedPrefs =
				getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		if (sharedPrefs != null) {
			SharedPreferences.Editor sharedPrefsEditor =
					sharedPrefs.edit();
			if (sharedPrefsEditor != null) {
				sharedPrefsEditor.putString(PREF_STATUS, loadOrExpandStatus.name());
				sharedPrefsEditor.commit();
			}
		}
	}

	/**
	 * Usable from any context without the service running. It gives UNKNOWN until a status has
	 * been stored.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus loadOrExpandStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPrefs =
				contextWrapper.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		if (sharedPrefs != null && sharedPrefs.contains(PREF_STATUS)) {
			loadOrExpandStatus = PlaylistStatus.valueOf(sharedPrefs.getString(PREF_STATUS,
					PlaylistStatus.UNKNOWN.name()));
		}
		return loadOrExpandStatus;
	}
	
	/**
	 * The status extra is read from the status field, so the status is set first. The filename and
	 * playlist id extras are added only when they are not null.
	 */
	private void broadcastError(String playlistGxmlName, String failingPlaylistId) {
		final Intent intent = new Intent();
		intent.setAction(ACTION_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(
				Audio158892_PlaylistManager.EXTRA_STATUS,
				status.name());
		if (playlistGxmlName != null)
			intent.putExtra(
					Audio158892_PlaylistManager.EXTRA_FILENAME,
					playlistGxmlName);
		if (failingPlaylistId != null)
			intent.putExtra(
					Audio158892_PlaylistManager.EXTRA_PLAYLIST_ID,
					failingPlaylistId);
		sendBroadcast(intent);
	}

	/**
	 * Based on the stored status, so it reports the last request even after the service has
	 * stopped.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		boolean expanding = false;
		PlaylistStatus loadOrExpandStatus = getStatus(contextWrapper);
		expanding = (loadOrExpandStatus == PlaylistStatus.EXPANDING);
		return expanding;
	}

	/**
	 * True between the start of a LOAD or EXPAND and its result.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		boolean loadingOrExpanding = false;
		PlaylistStatus loadOrExpandStatus = getStatus(contextWrapper);
		loadingOrExpanding = (loadOrExpandStatus == PlaylistStatus.LOADING ||
				loadOrExpandStatus == PlaylistStatus.EXPANDING);
		return loadingOrExpanding;
	}

	/**
	 * Covers both steps of an expand followed by a save, since the save sets SAVING after
	 * EXPANDED.
	 */
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		boolean savingOrExpanding = false;
		PlaylistStatus loadOrExpandStatus = getStatus(contextWrapper);
		savingOrExpanding = (loadOrExpandStatus == PlaylistStatus.SAVING ||
				loadOrExpandStatus == PlaylistStatus.EXPANDING);
		return savingOrExpanding;
	}
}
