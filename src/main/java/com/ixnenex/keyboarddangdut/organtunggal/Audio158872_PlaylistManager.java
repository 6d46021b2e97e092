package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An IntentService that handles LOAD, EXPAND and SAVE intents one at a time on a single worker
 * thread. Results go out as CATEGORY_DEFAULT broadcasts. Status is also copied into
 * SharedPreferences so other components can poll it through the static is* methods without
 * binding.
 */
public class Audio158872_PlaylistManager extends IntentService {

	// Actions that can be taken on a Playlist
	public static final String ACTION_LOAD = "com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = "com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.action.SAVE";
	public static final String ACTION_EXPAND = "com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.action.EXPAND";
	public static final String ACTION_CANCEL = "com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.action.CANCEL";
	// Broadcasts that can be received regarding the result of a Playlist action
	public static final String BROADCAST_ERROR = "com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager.broadcast.PLAYLIST_SAVED";	
	// Intent extras
	public static final String EXTRA_PLAYLIST_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_FILENAME = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_FILES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";	
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";
	// Shared Preference names
	public static final String SP_NAME = "com.ixnenex.keyboarddangdut.organtunggal.Audio158872.PlaylistManager";
	public static final String SP_STATUS_NAME = "STATUS";
	
	// The current Playlist (we only handle one at a time)
	private static Playlist currentPlaylist;

	// The current status of what the Service is doing
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	// The current storage task
	private volatile PlaylistStorage storage;

	// The current expander task
	private volatile PlaylistExpander expander;
	
	// A variable indicating if the current action has been cancelled
	private volatile boolean cancelled;

	/**
	 * Gets the current Playlist managed by Audio158872_PlaylistManager
	 * @return The current Playlist managed by Audio158872_PlaylistManager
	 */
	static Playlist getCurrentPlaylist() {
		// Static, so the playlist is shared across the process and outlives this service instance.
		// LOAD and EXPAND replace it.
		return currentPlaylist;
	}
	
	/**
	 * Returns the status of what the Service is doing, as stored in
	 * SharedPreferences
	 * @return The current status of the Service, or PlaylistStatus.UNKNOWN
	 * if not set
	 */
	static PlaylistStatus getStatus(ContextWrapper cxt) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;    // default
		SharedPreferences prefs = cxt.getSharedPreferences(SP_NAME,
			Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(SP_STATUS_NAME)) {
			// valueOf throws IllegalArgumentException if the stored string matches no constant, so
			// renaming a PlaylistStatus constant makes an already stored value unreadable.
			status = PlaylistStatus.valueOf(
				prefs.getString(SP_STATUS_NAME, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	/**
	 * Indicates if the Service is currently expanding the playlist
	 * @return True if the Service is currently expanding the playlist, false
	 * if not
	 */
	static boolean isExpanding(ContextWrapper cxt) {
		return getStatus(cxt) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Indicates if the Service is currently loading or expanding the playlist
	 * @return True if the Service is currently loading or expanding the
	 * playlist, false if not
	 */
	static boolean isLoadingOrExpanding(ContextWrapper cxt) {
		PlaylistStatus status = getStatus(cxt);
		return status == PlaylistStatus.LOADING
			|| status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Indicates if the Service is currently saving or expanding the playlist
	 * @return True if the Service is currently saving or expanding the
	 * playlist, false if not
	 */
	static boolean isSavingOrExpanding(ContextWrapper cxt) {
		PlaylistStatus status = getStatus(cxt);
		return status == PlaylistStatus.SAVING
			|| status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Sets the current Playlist
	 * @param playlist The new Playlist to manage
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Sets the current status of Audio158872_PlaylistManager in SharedPreferences
	 * @param s The new status of Audio158872_PlaylistManager
	 */
	private void setStatus(PlaylistStatus s) {
		// The field feeds broadcastError and onDestroy, while the preference copy serves the
		// static queries. commit() writes synchronously, so getStatus sees s as soon as this
		// returns.
		this.status = s;
		SharedPreferences prefs = getSharedPreferences(SP_NAME,
			Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(SP_STATUS_NAME, s.name());
				editor.commit();
			}
		}
	}

	/**
	 * Broadcasts the error state of Audio158872_PlaylistManager based on the
	 * current status. Receivers should inspect the status to determine the
	 * error type.
	 * @param filename The name of the file being loaded or saved, or null if
	 * not applicable
	 * @param playlistId The id of the playlist being acted on, or null if not
	 * applicable
	 */
	private void broadcastError(String filename, String playlistId) {
		// Broadcast the status to the rest of the app
		Intent intent = new Intent();
		intent.setAction(Audio158872_PlaylistManager.BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// This reads the field, so callers must call setStatus with the error status first.
		intent.putExtra(Audio158872_PlaylistManager.EXTRA_STATUS,
			status.name());
		if (filename != null) {
			intent.putExtra(Audio158872_PlaylistManager.EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(Audio158872_PlaylistManager.EXTRA_PLAYLIST_ID,
				playlistId);
		}
		sendBroadcast(intent);		
	}

	/**
	 * Constructor
	 */
	public Audio158872_PlaylistManager() {
		super("Audio158872_PlaylistManager");
	}
	
	/**
	 * Lifecycle method
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Lifecycle method
	 */
	@Override
	public void onDestroy() {
		// A save in progress is left running so the file is not cut off partway. Only loads are
		// marked cancelled.
		if (status != PlaylistStatus.SAVING) {
			if (storage != null
				&& (storage.isPending() || storage.isRunning())) {
				storage.state = TaskState.CANCELLED;
			}
		}
		if (expander != null
			&& (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If we were asked to perform a cancel on an ongoing action, do it.
		if (intent != null) {
			// This runs on the main thread while onHandleIntent may still be busy on the worker
			// thread. Acting here takes effect at once, whereas a queued intent would only be seen
			// after the current job ends.
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (storage != null) {
					storage.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		// The cancel intent is still queued by super, which is why onHandleIntent has an empty
		// ACTION_CANCEL branch.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Lifecycle method
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		boolean saveAfter = false;
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Persisted before any work so isLoadingOrExpanding reports true for the whole
				// load.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent
					.getStringExtra(EXTRA_FILENAME);
				// The default is 86,400,000 ms (one day). A value of 0 or less turns the age check
				// off.
				final long maxFileAge = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS); // 1 day
				// A null or empty filename fails without touching storage and is reported as
				// ERROR_LOADING.
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadFromStorage(filename, maxFileAge);
					// A cancel can arrive through the flag set in onStartCommand or through either
					// task's own state. Any of them discards the result.
					if (!cancelled && (storage == null || !storage.isCancelled())
						&& (expander == null || !expander.isCancelled())) {
						if (playlist != null) {
							if (playlist != null) {
								// Broadcast the loaded playlist to the rest of the app
								Intent broadcastIntent = new Intent();
								broadcastIntent
									.setAction(Audio158872_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Assigned before the broadcast so receivers calling
								// getCurrentPlaylist get the new playlist.
								currentPlaylist = playlist;
								broadcastIntent.putExtra(
									Audio158872_PlaylistManager.EXTRA_FILENAME, filename);
								sendBroadcast(broadcastIntent);
							}
						} else {
							// Broadcast the fact that we got nothing to the rest of the app
							Intent broadcastIntent = new Intent();
							broadcastIntent
								.setAction(Audio158872_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Carries the status loadFromStorage left, such as STALE, NOT_FOUND or
							// ERROR_LOADING, so receivers can tell why nothing was loaded.
							broadcastIntent.putExtra(
								Audio158872_PlaylistManager.EXTRA_STATUS,
								status.name());
							broadcastIntent.putExtra(
								Audio158872_PlaylistManager.EXTRA_FILENAME, filename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// A local copy, so a setCurrentPlaylist call from another thread cannot swap the
				// playlist mid-expansion.
				final Playlist playlist = currentPlaylist;
				if (playlist != null) {
					final String playlistId = playlist.getId();
					// All four array ids must be supplied. The default 0 is never a valid resource
					// id, and getStringArray throws Resources.NotFoundException for it.
					final int filesId = intent.getIntExtra(
						Audio158872_PlaylistManager.EXTRA_FILES_RES_ID, 0);
					final int titlesId = intent.getIntExtra(
						Audio158872_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
					final int descriptionsId = intent.getIntExtra(
						Audio158872_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int typesId = intent.getIntExtra(
						Audio158872_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent
						.getStringExtra(Audio158872_PlaylistManager.EXTRA_FILENAME);
					// Only an empty filename suppresses saveAfter. A null one passes, and
					// savePlaylist then refuses it and broadcasts ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfter = intent.getBooleanExtra(
							Audio158872_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING,
							false);
					}
					Playlist expandedPlaylist = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					} else if (playlist != null) {
						final Resources res = getResources();
						if (res != null) {
							expander = new PlaylistExpander(
								playlist.getId(), playlist.getName());
							if (expander != null) {
								final String[] files = res
									.getStringArray(filesId);
								final String[] titles = res
									.getStringArray(titlesId);
								final String[] descriptions = res
									.getStringArray(descriptionsId);
								final String[] types = res
									.getStringArray(typesId);
								expandedPlaylist = expander
									.copyFrom(playlist)
									.addTracks(files, titles, descriptions, types)
									.build();
							}
						}
					}
					// Checked before the result, so a cancelled expansion is reported as
					// CANCELLED_EXPANDING even if build() returned a playlist.
					if ((expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent
								.setAction(Audio158872_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before the broadcast so receivers read the expanded
							// playlist through getCurrentPlaylist.
							currentPlaylist = expandedPlaylist;
							broadcastIntent
								.putExtra(
									Audio158872_PlaylistManager.EXTRA_PLAYLIST_ID,
									expandedPlaylist.getId());
							sendBroadcast(broadcastIntent);
						}
						// Saving follows the broadcast, so status moves EXPANDED, SAVING, then
						// SAVED or ERROR_SAVING, each with its own broadcast.
						if (saveAfter) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever playlist is current when this intent is handled. With none set,
				// savePlaylist reports ERROR_SAVING.
				Playlist playlist = currentPlaylist;
				final String filename = intent
					.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			} else if (
				ACTION_CANCEL.equals(action)) {
				// Ignore when done in onStartCommand
			}
		}
	}
	
	/**
	 * Loads a Playlist from its flattened representation in storage (if it
	 * exists and can be loaded)
	 * @param filename The filename of the playlist
	 * @param maxFileAge The maximum age of the file in milliseconds
	 * @return The loaded Playlist or null if it could not be found and/or
	 * loaded
	 */
	private Playlist loadFromStorage(String filename, long maxFileAge) {
		Playlist playlist = null;
		storage = new PlaylistStorage();
		if (storage != null) {
			try {
				// Load filename from internal storage
				long currentTime = System.currentTimeMillis();
				// currentTime is taken before the load, so time spent loading does not count
				// toward the file's age.
				storage.load(this, filename);
				// Skip if the task was cancelled or failed
				if (!storage.isCancelled() && !storage.isFailed()) {
					// Example: with the one-day limit, a file stamped 25 hours ago gives fileAge
					// 90,000,000 > 86,400,000 and is STALE.
					long fileAge = currentTime - storage.timestamp;
					// A negative age, meaning a timestamp later than now, is treated as stale too.
					if (maxFileAge > 0
						&& (fileAge < 0 || fileAge > maxFileAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = storage.read(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (storage.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// This catch must stay before the IOException catch, because FileNotFoundException
				// is a subclass. A missing file is reported as NOT_FOUND, not ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	/**
	 * Save the playlist to storage
	 * @param playlist The Playlist to save
	 * @param filename The filename to save it as within storage
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean stored = false;
		if (playlist != null && filename != null && !"".equals(filename)) {
			// Set again because the EXPAND path arrives here with status EXPANDED. It also keeps
			// onDestroy from cancelling the write.
			setStatus(PlaylistStatus.SAVING);
			// The field now holds the save task, so a later cancel acts on it rather than on an
			// earlier load.
			storage = new PlaylistStorage(playlist);
			if (storage == null) {
				return;
			}
			// Store this object to internal storage
			try {
				storage.save(
					this, filename);
				if (storage.isCancelled()) {
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
					return;
				}
				// SAVED and its broadcast happen only if save() neither throws nor is cancelled.
				setStatus(PlaylistStatus.SAVED);
				stored = true;
				// Broadcast the saved file
				Intent intent = new Intent();
				intent.setAction(Audio158872_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(Audio158872_PlaylistManager.EXTRA_FILENAME,
					filename);
				sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!stored) {
			// Reached for a null playlist, a null or empty filename, or an IOException from
			// save(). The filename is included when it is non-null.
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}		
	}

}
