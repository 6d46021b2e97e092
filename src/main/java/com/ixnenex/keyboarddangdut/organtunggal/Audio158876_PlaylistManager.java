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
 * An IntentService subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio158876_PlaylistManager extends IntentService {

	/**
	 * Flag indicating whether the background task has been cancelled.
	 */
	private volatile boolean cancelled;

	/**
	 * Returns the current playlist.
	 * @return Playlist The current playlist
	 */
	static Playlist getCurrentPlaylist() {
		// Backed by a static field, so the playlist is shared by every instance of this class and
		// outlives the service while the process runs.
		return currentPlaylist;
	}

	/**
	 * Loads a playlist from a file.
	 * @param filepath The path of the playlist file
	 * @param maxAgeMillis The maximum age that the playlist file can be, in milliseconds
	 * @return Playlist The loaded playlist (null if file not found, if IO error, if playlist is too old or if loading did not complete)
	 */
	private Playlist loadPlaylist(String filepath, long maxAgeMillis) {
		Playlist outLoadedPlaylist = null;
		playlistFile = new PlaylistStorage();
		if (playlistFile != null) {
			try {
				// The clock is read before loading, so the age is measured from when the load
				// started.
				long currentMillis = System.currentTimeMillis();
				playlistFile.load(this, filepath);
				// A cancelled load returns null without setting a status here, so the caller sets
				// CANCELLED_LOADING; a failed load sets ERROR_LOADING.
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					long ageMillis = currentMillis - playlistFile.timestamp;
					// A maxAgeMillis of zero or less turns the age check off. A future timestamp
					// (negative age) also counts as stale. With 86400000 ms (24 hours), a file
					// written 25 hours ago is STALE and nothing is read.
					if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						outLoadedPlaylist = playlistFile.read(this);
						// FRESH is set only after read returns; if it throws an
						// IOException the status becomes ERROR_LOADING.
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (playlistFile.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it is caught first to get
				// NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return outLoadedPlaylist;
	}

	/**
	 * Returns the status of the playlist manager.
	 * @param context The context 
	 * @return PlaylistStatus The status
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		// Status lives in SharedPreferences, not only in the instance field, so static callers can
		// read it through any context. The file name must match the one in setStatus.
		SharedPreferences sp = context.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager", Context.MODE_PRIVATE);
		if (sp != null) {
			// With nothing stored yet the result is UNKNOWN.
			if (sp.contains("STATUS")) {
				result = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return result;
	}
	
	/**
	 * Assigns a playlist to the current playlist field.
	 * @param inPlaylist The playlist to assign
	 */
	static void setCurrentPlaylist(Playlist inPlaylist) {
		currentPlaylist = inPlaylist;
	}
	
	/**
	 * Writes a playlist to a file.
	 * @param playlist The playlist object
	 * @param filepath The path of the playlist file
	 */
	private void savePlaylist(Playlist playlist, String filepath) {
		// Null or empty paths are rejected before a PlaylistStorage is made; the error broadcast
		// carries the given path, or none if null.
		if (playlist == null || filepath == null || "".equals(filepath)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filepath, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new PlaylistStorage(playlist);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, filepath);
					if (playlistFile.isCancelled()) {
						setStatus(PlaylistStatus.ERROR_SAVING);
						broadcastError(filepath, null);
						return;
					}
					// SAVED is stored before the broadcast so a receiver calling getStatus sees
					// the finished state.
					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(PlaylistManager_Broadcast_PlaylistSaved);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(PlaylistManager_Extra_Filepath, filepath);
					sendBroadcast(broadcastIntent);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filepath, null);
				}
			}
		}
		
	}
	
	/**
	 * Sends a PlaylistManager_Broadcast_Error broadcast to all registered receivers.
	 * @param filepath The playlist file path where the error occurred (null if no playlist file is involved)
	 * @param playlistId The playlist ID (null if no playlist is involved)
	 */
	private void broadcastError(String filepath, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(PlaylistManager_Broadcast_Error);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Sends the status as it stands now, so callers set the error status before calling this.
		broadcastIntent.putExtra(PlaylistManager_Extra_Status, status.name());
		if (filepath != null) {
			broadcastIntent.putExtra(PlaylistManager_Extra_Filepath, filepath);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(PlaylistManager_Extra_PlaylistId, playlistId);
		}
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Returns a value indicating whether the playlist manager is busy expanding a playlist.
	 * @param context The context
	 * @return boolean True if the playlist manager is busy expanding a playlist; false otherwise 
	 */
	static boolean isExpanding(ContextWrapper context) {
		return (getStatus(context) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Returns a value indicating whether the playlist manager is busy loading or expanding a playlist.
	 * @param context The context
	 * @return boolean True if the playlist manager is busy loading or expanding a playlist; false otherwise 
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus manageStatus = getStatus(context);
		return (manageStatus == PlaylistStatus.LOADING
				|| manageStatus == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns a value indicating whether the playlist manager is busy saving or expanding a playlist.
	 * @param context The context
	 * @return boolean True if the playlist manager is busy saving or expanding a playlist; false otherwise 
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus manageStatus = getStatus(context);
		return (manageStatus == PlaylistStatus.SAVING
				|| manageStatus == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Sets the playlist manager status.
	 * @param newStatus The new status
	 */
	private void setStatus(PlaylistStatus newStatus) {
		// The field is set first for this instance's broadcasts; commit writes synchronously, so
		// the stored value is in place before the caller's next step.
		status = newStatus;
		SharedPreferences sp = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager", Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Constructor
	 */
	public Audio158876_PlaylistManager() {
		// This name is given to the worker thread that runs onHandleIntent.
		super("Audio158876_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A save in progress is left to finish when the service is destroyed; a pending or running
		// load is marked cancelled.
		if (status != PlaylistStatus.SAVING) {
			if (playlistFile != null) {
				if (playlistFile.isPending() || playlistFile.isRunning()) {
					playlistFile.state = TaskState.CANCELLED;
				}
			}
		}
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// This runs before the intent is queued. onHandleIntent takes queued intents one at a
			// time, so a cancel waiting in the queue would only be seen after the running task
			// ended.
			if (Audio158876_PlaylistManager.Action_Cancel.equals(action)) {
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		// The cancel intent is still queued; onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (Audio158876_PlaylistManager.Action_Load.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filepath = intent.getStringExtra(PlaylistManager_Extra_Filepath);
				// The default age limit is 86400000 ms, which is 24 hours; 0 or less accepts any
				// age.
				final long maxAgeMillis = intent.getLongExtra(PlaylistManager_Extra_MaxAgeMillisecs, 86400000L);
				if (filepath == null || "".equals(filepath)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filepath, null);
				} else {
					Playlist loadedPlaylist = loadPlaylist(filepath, maxAgeMillis);
					// Cancellation is checked before the result, so a cancel gives
					// CANCELLED_LOADING even if a playlist was read.
					if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filepath, null);
					} else if (loadedPlaylist == null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(PlaylistManager_Broadcast_PlaylistNotLoaded);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The status is what loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
						broadcastIntent.putExtra(PlaylistManager_Extra_Status, status.name());
						broadcastIntent.putExtra(PlaylistManager_Extra_Filepath, filepath);
						sendBroadcast(broadcastIntent);
					} else {
						if (loadedPlaylist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(PlaylistManager_Broadcast_PlaylistLoaded);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast so receivers calling getCurrentPlaylist get the
							// new playlist; the status stays FRESH.
							setCurrentPlaylist(loadedPlaylist);
							broadcastIntent.putExtra(PlaylistManager_Extra_Filepath, filepath);
							sendBroadcast(broadcastIntent);
						}
					}
				}
			} else if (Audio158876_PlaylistManager.Action_Expand.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				boolean error = false;
				Playlist playlist = getCurrentPlaylist();
				String playlistId;
				if (playlist == null) {
					playlistId = null;
				} else {
					playlistId = playlist.getId();
				}
				// A playlist must have been loaded or set first; without one the result is
				// ERROR_EXPANDING with neither path nor ID.
				if (playlist == null) {
					error = true;
				} else {
					// The four array resource IDs default to 0 and go straight to getStringArray,
					// so callers supply all four.
					int filesResId = intent.getIntExtra(PlaylistManager_Extra_FilesResId, 0);
					int titlesResId = intent.getIntExtra(PlaylistManager_Extra_TitlesResId, 0);
					int descriptionsResId = intent.getIntExtra(PlaylistManager_Extra_DescriptionsResId, 0);
					int trackTypesResId = intent.getIntExtra(PlaylistManager_Extra_TrackTypesResId, 0);
					final String filepath = intent.getStringExtra(PlaylistManager_Extra_Filepath);
					final boolean saveAfterExpanding;
					// Only an empty path turns off saving after expansion; a null path passes on
					// and savePlaylist reports ERROR_SAVING.
					if ("".equals(filepath)) {
						saveAfterExpanding = false;
					} else {
						saveAfterExpanding = intent.getBooleanExtra(PlaylistManager_Extra_SaveAfterExpanding, false);
					}
					Playlist expandedPlaylist;
					if (cancelled) {
						expandedPlaylist = null;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					} else if (playlist == null) {
						expandedPlaylist = null;
					} else {
						Resources res = getResources();
						if (res == null) {
							expandedPlaylist = null;
						} else {
							// Kept in a field so onStartCommand and onDestroy can cancel it.
							expander = new PlaylistExpander(playlist.getId(), playlist.getName());
							if (expander == null) {
								expandedPlaylist = null;
							} else {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								// Existing tracks are copied first and the resource tracks added
								// after them, then build makes the new playlist.
								expandedPlaylist = expander
								.copyFrom(playlist)
								.addTracks(files, titles, descriptions, trackTypes)
								.build();
							}
						}
					}
					// Cancellation takes precedence over any result expand returned.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(PlaylistManager_Broadcast_PlaylistExpanded);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The current playlist is replaced only on success, and before the
							// broadcast.
							setCurrentPlaylist(expandedPlaylist);
							broadcastIntent.putExtra(PlaylistManager_Extra_PlaylistId, expandedPlaylist.getId());
							sendBroadcast(broadcastIntent);
						}
						// Saving runs after the expanded broadcast, so PLAYLIST_EXPANDED reaches
						// receivers before PLAYLIST_SAVED or a save error.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filepath);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				if (error) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (Audio158876_PlaylistManager.Action_Save.equals(action)) {
				// Set here so the status is SAVING before the checks in savePlaylist run.
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = Audio158876_PlaylistManager.getCurrentPlaylist();
				String filepath = intent.getStringExtra(PlaylistManager_Extra_Filepath);
				savePlaylist(playlist, filepath);
			} else if (Audio158876_PlaylistManager.Action_Cancel.equals(action)) {
				// do nothing - handled in onStartCommand()
			}
		}

	}
	
	/**
	 * Playlist Manager broadcast actions.
	 */
	static final String PlaylistManager_Broadcast_PlaylistLoaded = "com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager.broadcast.PLAYLIST_LOADED";
	/**
	 * Action names hold the class number, so this manager and the Audio158877 one do not receive
	 * each other's broadcasts.
	 */
	static final String PlaylistManager_Broadcast_PlaylistNotLoaded = "com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	static final String PlaylistManager_Broadcast_PlaylistExpanded = "com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	static final String PlaylistManager_Broadcast_PlaylistSaved = "com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager.broadcast.PLAYLIST_SAVED";
	static final String PlaylistManager_Broadcast_Error = "com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager.broadcast.ERROR"; 
	
	/**
	 * Playlist Manager broadcast extra keys.
	 */
	static final String PlaylistManager_Extra_Status = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";
	/**
	 * Extra keys carry no class number and are the same strings in both managers; this FILENAME
	 * key holds a full path.
	 */
	static final String PlaylistManager_Extra_Filepath = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
	static final String PlaylistManager_Extra_MaxAgeMillisecs = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";
	static final String PlaylistManager_Extra_PlaylistId = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
	static final String PlaylistManager_Extra_SaveAfterExpanding = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	static final String PlaylistManager_Extra_FilesResId = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
	static final String PlaylistManager_Extra_TitlesResId = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
	static final String PlaylistManager_Extra_DescriptionsResId = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	static final String PlaylistManager_Extra_TrackTypesResId = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Playlist Manager action to load the playlist file.
	 */
	static final String Action_Load = "com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager.action.LOAD";

	/**
	 * Playlist Manager action to expand the playlist.
	 */
	static final String Action_Expand = "com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager.action.EXPAND";

	/**
	 * Playlist Manager action to save the playlist file.
	 */
	static final String Action_Save = "com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager.action.SAVE";
	
	/**
	 * Playlist Manager action to cancel the current task.
	 */
	static final String Action_Cancel = "com.ixnenex.keyboarddangdut.organtunggal.Audio158876.PlaylistManager.action.CANCEL";

	/**
	 * Playlist manager status.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * The playlist expander.
	 */
	private volatile PlaylistExpander expander;

	/**
	 * The playlist file manager.
	 */
	private volatile PlaylistStorage playlistFile;
	
	/**
	 * The current playlist.
	 */
	private static Playlist currentPlaylist;

}
