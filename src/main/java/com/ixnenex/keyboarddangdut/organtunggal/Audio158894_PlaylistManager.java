package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Background worker responsible for loading, expanding and saving the cached playlist.
 */
public class Audio158894_PlaylistManager extends IntentService {

	/** Action to load playlists (action parameter to intent). */
	public static final String ACTION_LOAD             = "com.ixnenex.keyboarddangdut.organtunggal.Audio158894.PlaylistManager.action.LOAD";

	/** Action to expand virtualized playlists (action parameter to intent). */
	public static final String ACTION_EXPAND           = "com.ixnenex.keyboarddangdut.organtunggal.Audio158894.PlaylistManager.action.EXPAND";

	/** Action to cancel a started background thread on demand (action parameter to intent). */
	public static final String ACTION_CANCEL           = "com.ixnenex.keyboarddangdut.organtunggal.Audio158894.PlaylistManager.action.CANCEL";

	/** Action to save playlists (action parameter to intent). */
	public static final String ACTION_SAVE             = "com.ixnenex.keyboarddangdut.organtunggal.Audio158894.PlaylistManager.action.SAVE";

	/** Action to notify of newly loaded playlist (action for broadcast). */
	public static final String ACTION_PLAYLIST_LOADED  = "com.ixnenex.keyboarddangdut.organtunggal.Audio158894.PlaylistManager.broadcast.PLAYLIST_LOADED";

	/** Action to notify of playlist that could not be loaded (action for broadcast). */
	public static final String ACTION_PLAYLIST_NOT_LOADED  = "com.ixnenex.keyboarddangdut.organtunggal.Audio158894.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/** Action to notify of errors (action for broadcast). */
	public static final String ACTION_ERROR  = "com.ixnenex.keyboarddangdut.organtunggal.Audio158894.PlaylistManager.broadcast.ERROR";

	/** Action to notify of expanded playlists (action for broadcast). */
	public static final String ACTION_PLAYLIST_EXPANDED  = "com.ixnenex.keyboarddangdut.organtunggal.Audio158894.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/** Action to notify of saved playlist (action for broadcast). */
	public static final String ACTION_PLAYLIST_SAVED  = "com.ixnenex.keyboarddangdut.organtunggal.Audio158894.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/** The filename for the playlist (extra parameter to intent or broadcast). */
	public static final String EXTRA_FILENAME          = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";

	/** Id of the playlist (extra parameter to intent or broadcast). */
	public static final String EXTRA_PLAYLIST_ID       = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";

	/** Status of the background service (extra parameter to broadcast). */
	public static final String EXTRA_STATUS            = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";

	/** Maximum age for playlist to be considered fresh (extra parameter to intent). */
	public static final String EXTRA_MAX_AGE_MILLIS    = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/** Whether the playlist should be saved after expanding (extra parameter to intent). */
	public static final String EXTRA_SAVE_AFTER        = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/** Identifier for files array resource (extra parameter to intent). */
	public static final String EXTRA_FILES_RES_ID      = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";

	/** Identifier for titles array resource (extra parameter to intent). */
	public static final String EXTRA_TITLES_RES_ID     = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";

	/** Identifier for descriptions array resource (extra parameter to intent). */
	public static final String EXTRA_DESCRIPTIONS_RES_ID     = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	/** Identifier for track types array resource (extra parameter to intent). */
	public static final String EXTRA_TRACK_TYPES_RES_ID     = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/** Name of status field in the shared preferences. */
	private static final String STATUS_SETTING         = "STATUS";

	/** Name and scope of the shared preferences. */
	private static final String SHARED_PREFS           = "com.ixnenex.keyboarddangdut.organtunggal.Audio158894.PlaylistManager";

	/** The current playlist. */
	private static Playlist currentPlaylist;

	/** The current status of the background service. */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/** The current read or write operation. */
	private volatile PlaylistStorage store;

	/** The current expand operation, if any. */
	private volatile PlaylistExpander expander;

	/** True, if the background service was canceled. */
	private volatile boolean cancelled;

	/**
	 * Creates new background service used to save, load and expand playlists.
	 */
	public Audio158894_PlaylistManager() {
		// The name passed to IntentService labels its single worker thread. Every intent is
		// handled there one at a time, in arrival order.
		super("Audio158894_PlaylistManager");
	}

	/**
	 * Gets the current playlist.
	 * @return The current playlist, or null.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Loads a playlist from given filename.
	 * @param filename Filename of the playlist file.
	 * @param maxAgeMillis Max age to be considered fresh.
	 * @return The playlist loaded from given filename, or null.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
		// Null comes back for a stale, missing, unreadable or invalid file, and the status written
		// here tells these apart. A cancelled load() leaves the caller's LOADING status in place.
		Playlist result = null;
		this.store = new PlaylistStorage();
		long timestamp;
		if (this.store != null) {
			try {
				// The clock is read before opening, so the time spent opening the file is not
				// counted in the age.
				timestamp = System.currentTimeMillis();
				this.store.load(this, filename);
				if (!this.store.isCancelled() && !this.store.isFailed()) {
					final long age = timestamp - this.store.timestamp;
					// A max age of zero or less turns the freshness check off. A file timestamp in
					// the future gives a negative age and counts as stale. Example: with max age
					// 86400000, an age of 90000000 gives STALE and an age of 3600000 gives FRESH.
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
						this.setStatus(PlaylistStatus.STALE);
					} else {
						result = this.store.read(this);
						this.setStatus(PlaylistStatus.FRESH);
					}
				} else if (this.store.isFailed()) {
					this.setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (final FileNotFoundException fnfe) {
				this.setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException ioe) {
				ioe.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	/**
	 * Reads the status of the background service from shared preferences.
	 * @param context The context wrapper for getting shared preferences.
	 * @return The current status from shared preferences, or UNKNOWN.
	 */
	static PlaylistStatus getStatus(final ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		// Status is kept in shared preferences, not only in the field, so the static checks below
		// can read it from any context without a reference to the running service.
		final SharedPreferences state = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
		if (state != null && state.contains(STATUS_SETTING)) {
			// valueOf accepts only exact PlaylistStatus constant names. setStatus always stores
			// name(), which keeps the round trip valid.
			result = PlaylistStatus.valueOf(state.getString(STATUS_SETTING, PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	/**
	 * Sets the current playlist.
	 * @param playlist The current playlist.
	 */
	static void setCurrentPlaylist(final Playlist playlist) {
		// The playlist is static, so it is shared by every instance of this service and by all
		// callers of getCurrentPlaylist.
		currentPlaylist = playlist;
	}

	/**
	 * Saves the given playlist to given filename. 
	 * @param playlist The current playlist.
	 * @param filename Filename for the playlist file.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		// A null playlist, or a null or empty filename, is reported as ERROR_SAVING before any
		// storage object is created.
		if (playlist == null || filename == null || "".equals(filename)) {
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(filename, null);
		} else {
			this.setStatus(PlaylistStatus.SAVING);
			// Replacing store here means a later onDestroy or cancel sees the write operation, not
			// the earlier read.
			this.store = new PlaylistStorage(playlist);
			if (this.store != null) {
				try {
					this.store.save(this, filename);
					if (this.store.isCancelled()) {
						this.setStatus(PlaylistStatus.ERROR_SAVING);
						this.broadcastError(filename, null);
						return;
					}
					this.setStatus(PlaylistStatus.SAVED);
					final Intent intent = new Intent();
					intent.setAction(ACTION_PLAYLIST_SAVED);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(intent);
				}
				catch (final IOException ioe) {
					ioe.printStackTrace();
					this.setStatus(PlaylistStatus.ERROR_SAVING);
					this.broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * Sets the current status in memory and on disk.
	 * @param status The current status. 
	 */
	private void setStatus(final PlaylistStatus status) {
		// commit() writes synchronously, so once this returns, getStatus in another component
		// sees the new value.
		this.status = status;
		final SharedPreferences state = this.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
		if (state != null) {
			final SharedPreferences.Editor editor = state.edit();
			if (editor != null) {
				editor.putString(STATUS_SETTING, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Broadcasts an error from the service.
	 * @param filename Filename of the playlist that failed.
	 * @param playlistId Id of the playlist that was being expanded.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(ACTION_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The extra carries whatever status was set last, so callers set the failure status before
		// broadcasting.
		intent.putExtra(EXTRA_STATUS, this.status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(intent);
	}

	/**
	 * Checks, if expanding is taking place.
	 * @param context The context wrapper.
	 * @return True, if the current status is EXPANDING.
	 */
	static boolean isExpanding(final ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Checks, if loading or expanding is taking place.
	 * @param context The context wrapper.
	 * @return True, if the current status is LOADING or EXPANDING.
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Checks, if saving or expanding is taking place.
	 * @param context The context wrapper.
	 * @return True, if the current status is EXPANDING or SAVING.
	 */
	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// A store operation is left alone while the status is SAVING. Otherwise a running or
		// pending store, and the expander, are flagged cancelled when the service is torn down.
		if (this.status != PlaylistStatus.SAVING && this.store != null && (this.store.isRunning() || this.store.isPending())) {
			this.store.state = TaskState.CANCELLED;
		}
		if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				this.setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLIS, 86400000L);
				if (filename != null && !"".equals(filename)) {
					final Playlist result = this.loadPlaylist(filename, maxAgeMillis);
					// A cancel request, a cancelled storage, or an expander cancelled during an
					// earlier expand all end the load as CANCELLED_LOADING. This happens even when
					// a playlist was read.
					if (this.cancelled || (this.store != null && this.store.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.broadcastError(filename, null);
					} else {
						if (result != null) {
							if (result != null) {
								final Intent broadcast = new Intent();
								broadcast.setAction(ACTION_PLAYLIST_LOADED);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// The playlist is published before the broadcast goes out, so
								// receivers calling getCurrentPlaylist get the new one.
								currentPlaylist = result;
								broadcast.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(broadcast);
							}
						} else {
							final Intent broadcast = new Intent();
							broadcast.setAction(ACTION_PLAYLIST_NOT_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The status explains the null result: STALE, NOT_FOUND,
							// ERROR_LOADING.
							broadcast.putExtra(EXTRA_STATUS, this.status.name());
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						}
					}
				} else {
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				this.setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on this snapshot. currentPlaylist is replaced only after a
				// successful build.
				final Playlist pl = currentPlaylist;
				if (pl != null) {
					final String playlistId = pl.getId();
					String filename;
					final int filesResId, titlesResId, descriptionsResId, trackTypesResId;
					// A missing resource-id extra becomes 0, which getStringArray cannot resolve,
					// so callers must pass all four array ids.
					filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfter = false;
					// A null filename passes this test, so saveAfter can be true with no filename.
					// savePlaylist then reports ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfter = intent.getBooleanExtra(EXTRA_SAVE_AFTER, false);
					}
					Playlist result = null;
					// The flag is set from onStartCommand on the main thread and is volatile, so
					// this worker thread sees it. Nothing in this class clears it, so after a
					// cancel every later expand in this instance ends here.
					if (this.cancelled) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, pl.getId());
						return;
					} else if (pl != null) {
						final Resources resources = getResources();
						if (resources != null) {
							this.expander = new PlaylistExpander(pl.getId(), pl.getName());
							if (this.expander != null) {
								final String[] filenames, titles, descriptions, trackTypes;
								filenames = resources.getStringArray(filesResId);
								titles = resources.getStringArray(titlesResId);
								descriptions = resources.getStringArray(descriptionsResId);
								trackTypes = resources.getStringArray(trackTypesResId);
								result = this.expander.copyFrom(pl)
										.addTracks(filenames, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					// Cancellation is checked before the result. A build that finished but was
					// cancelled is still reported as cancelled and is not published.
					if (this.expander != null && this.expander.isCancelled()) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, playlistId);
					} else if (result != null) {
						this.setStatus(PlaylistStatus.EXPANDED);
						if (result != null) {
							final Intent broadcast = new Intent();
							broadcast.setAction(ACTION_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The result is published before broadcasting, as in the load path.
							currentPlaylist = result;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, result.getId());
							sendBroadcast(broadcast);
						}
						// Saving happens only after the expanded broadcast, and it writes the
						// expanded result, not the playlist it was built from.
						if (saveAfter) {
							this.savePlaylist(result, filename);
						}
					} else {
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, playlistId);
					}
				} else {
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				this.setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// With no current playlist, this reports ERROR_SAVING and writes nothing.
				this.savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Handled in onStartCommand.
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Cancel is handled here because onStartCommand runs on the main thread right away.
		// onHandleIntent would queue it behind the very work it is meant to stop.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			this.cancelled = true;
			if (this.store != null) {
				this.store.state = TaskState.CANCELLED;
			}
			if (this.expander != null) {
				this.expander.cancel();
			}
			stopSelf();
		}
		// The cancel intent is still passed on to IntentService, so it is queued as well, and
		// onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
}
