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
 * An {@link IntentService} subclass for loading, expanding and saving
 * playlists. The current status is kept in shared preferences and the
 * results are reported by broadcasts.
 */
public class Audio158773_PlaylistManager extends IntentService {
	/**
	 * This preferences file is separate from the other manager's, so the statuses of the two
	 * classes never mix.
	 */
	private static final String PREFERENCES_KEY = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager";
	private static final String PREFERENCES_KEY_STATUS = "STATUS";

	private static final String ACTION_LOAD = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.action.CANCEL";

	private static final String PLAYLIST_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_NOT_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_EXPANDED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String PLAYLIST_SAVED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ERROR = "com.ixnenex.keyboarddangdut.organtunggal.Audio158773.PlaylistManager.broadcast.ERROR";

	/**
	 * The extra keys have no class-specific segment and are identical to the other playlist
	 * manager's, unlike the action and broadcast names.
	 */
	private static final String EXTRA_FILENAME = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * The task status.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Whether or not the task has been cancelled.
	 */    
	private volatile boolean cancelled;

	/**
	 * The current playlist.
	 */ 
	private static Playlist currentPlaylist;

	/**
	 * Volatile because onStartCommand and onDestroy read these on the main thread while
	 * onHandleIntent assigns them on the worker thread.
	 */
	private volatile PlaylistStorage storage;
	private volatile PlaylistExpander expander;

	/**
	 * Construct an instance.
	 */
	public Audio158773_PlaylistManager() {
		super("Audio158773_PlaylistManager");
	}

	/**
	 * Get the playlist that was last loaded or expanded.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Load a playlist from a file, unless it is older than the maximum age.
	 *
	 * @param filename the file to load the playlist from
	 * @param maxAgeMillisecs the maximum age of the playlist, or 0 or less for no limit
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;

		storage = new PlaylistStorage();

		if (storage != null) {
			try {
				// Taking the time before the load keeps the reading time out of the age
				// calculation.
				long now = System.currentTimeMillis();
				//If we were unable to load the stored playlist then do nothing
				storage.load(this, filename);
				// If the storage task is cancelled, null is returned and the status stays LOADING;
				// if it fails without an exception, null is returned and the status is ERROR_LOADING.
				if (!storage.isCancelled() && !storage.isFailed()) {
					// For example, with a limit of 86,400,000 ms, a stamp 90,000,000 ms old is
					// STALE. A stamp in the future gives a negative delta and is STALE too when a
					// limit is set.
					long deltaTime = now - storage.timestamp;
					//If the playlist is too old, it is marked as stale
					if (maxAgeMillisecs > 0 && (deltaTime < 0 || deltaTime > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = storage.read(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (storage.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch(FileNotFoundException e) {
				// Must precede the IOException catch, since FileNotFoundException extends
				// IOException.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch(IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);				
			}
		}

		return playlist;
	}

	/**
	 * Get status from shared preferences.  If no status has been
	 * stored, then return the UNKNOWN status.
	 *
	 * @param context the {@link ContextWrapper} to use
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
		//If a status has been stored
		if (preferences != null && preferences.contains(PREFERENCES_KEY_STATUS)) {
			// valueOf throws IllegalArgumentException if the stored text names no PlaylistStatus
			// constant.
			status = PlaylistStatus.valueOf(preferences.getString(PREFERENCES_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * Store the current playlist.
	 * 
	 * @param playlist the playlist to set as the current playlist
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		Audio158773_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Save the given playlist to the filename passed.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean error = false;

		//If there is a playlist and a filename to save it to
		if (playlist != null && filename != null && !"".equals(filename)) {
			// Repeated here because the expand branch reaches this method without passing through
			// the SAVE branch.
			setStatus(PlaylistStatus.SAVING);

			// After this, onDestroy sees the save task and does not cancel it while the status is
			// SAVING.
			storage = new PlaylistStorage(playlist);

			//If storage instantiation was unsuccessful
			if (storage == null) {
				return;
			} else {
				try {
					storage.save(this, filename);
					if (storage.isCancelled()) {
						setStatus(PlaylistStatus.ERROR_SAVING);
						broadcastError(filename, null);
						return;
					}
					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(PLAYLIST_SAVED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);
				} catch(IOException e) {
					e.printStackTrace();
					error = true;
				}
			}
		} else {
			error = true;
		}

		if (error) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			// A null filename is left out of the error broadcast.
			broadcastError(filename, null);
		}
	}

	/**
	 * Set and store the current status.
	 *
	 * @param status the status to store.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(PREFERENCES_KEY_STATUS, status.name());
				// commit is synchronous, so the status can be read back with getStatus as soon as
				// this returns.
				editor.commit();
			}
		}
	}

	/**
	 * Broadcast an error.
	 *
	 * @param filename the filename to pass as 'extra' if any
	 * @param playlistId the playlist id to pass as an 'extra' if any
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Sends the status set most recently, so the status has to be set before this is called.
		errorIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			errorIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(errorIntent);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		// EXPANDING is reported as loading here and as saving in isSavingOrExpanding.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();		
	}

	@Override
	public void onDestroy() {
		// Only loading is cancelled on destroy; a running save continues.
		if (status != PlaylistStatus.SAVING && storage != null) {
			//If the storage task was started and is still running
			if (storage.isPending() || storage.isRunning()) {
				storage.state = TaskState.CANCELLED;
			}
		}
		if (expander != null) {
			//If the expansion task was started and is still starting or running
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			//If starting to load a playlist
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default of 24 * 60 * 60 * 1000 gives 86,400,000 ms, one day, computed in int
				// and then widened.
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					//If the playlist loading was cancelled
					if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);						
					} else if (playlist == null) {
						Intent errorIntent = new Intent();
						errorIntent.setAction(PLAYLIST_NOT_LOADED);
						errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
						errorIntent.putExtra(EXTRA_STATUS, status.name());
						errorIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(errorIntent);
					} else if (playlist != null) {						
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Assigned before the broadcast so that receivers calling
						// getCurrentPlaylist get this playlist.
						currentPlaylist = playlist;
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcastIntent);
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// Expansion needs a current playlist, from an earlier LOAD or from
				// setCurrentPlaylist.
				Playlist originalPlaylist = currentPlaylist;
				String playlistId = null;
				if (originalPlaylist != null) {
					playlistId = originalPlaylist.getId();
					// A resource id of 0, the default when the extra is missing, makes
					// getStringArray throw Resources.NotFoundException.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// "".equals(null) is false, so a null filename still enables saving;
					// savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
					// A cancel received before this point ends the expansion before any resources
					// are read.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalPlaylist.getId());
						return;
					} else {
						if (originalPlaylist != null) {
							Resources res = getResources();
							if (res != null) {
								expander = new PlaylistExpander(originalPlaylist.getId(), originalPlaylist.getName());
								if (expander != null) {
									String[] files = res.getStringArray(filesResId);
									String[] titles = res.getStringArray(titlesResId);
									String[] descriptions = res.getStringArray(descriptionsResId);
									String[] trackTypes = res.getStringArray(trackTypesResId);
									playlist = expander.
									copyFrom(originalPlaylist).
									addTracks(files, titles, descriptions, trackTypes).build();
								}
							}
						}
					}
					//If the playlist expansion was cancelled 
					if (expander != null && expander.isCancelled()) {
						// Cancellation is tested before the null result so that it is not reported
						// as ERROR_EXPANDING.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);						
					} else if (playlist == null) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						setStatus(PlaylistStatus.EXPANDED);
						//Broadcast the expanded playlist, then save it if asked to
						if (playlist != null) {						
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Updated before broadcasting so that receivers and the save below use
							// the expanded playlist.
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(broadcastIntent);
						}
						// The save follows the EXPANDED broadcast, so the status moves on to SAVED
						// or ERROR_SAVING afterwards.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					}
				} else {
					// Without a current playlist, the error has no filename and no playlist id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Set even if savePlaylist then finds no playlist or filename and switches to
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				//Cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Handled on the main thread as the intent arrives, because onHandleIntent would reach a
		// CANCEL only after the earlier queued intents.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;
			if (storage != null) {
				storage.state = TaskState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// The CANCEL intent is still handed to super and queued, and onHandleIntent does
			// nothing with it.
			this.stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
