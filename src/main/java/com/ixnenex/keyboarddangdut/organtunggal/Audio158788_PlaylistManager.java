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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p/>
 */
public class Audio158788_PlaylistManager extends IntentService {

	private static final String APP_PACKAGE = "com.ixnenex.keyboarddangdut.organtunggal";
	/**
	 * Actions, broadcasts and the preferences file are built on this name, so they differ between
	 * the two manager classes. The extras below are built on APP_PACKAGE and use the same keys in
	 * both.
	 */
	private static final String PACKAGE_NAME = "com.ixnenex.keyboarddangdut.organtunggal.Audio158788";

	/** The name of the SharedPreferences holding the status. */
	private static final String PREFS_NAME = PACKAGE_NAME + ".PlaylistManager";

	/** The default maximum age of a cached playlist file: one day. */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	/**
	 * An intent action to load a {@link Playlist} from storage.
	 */
	public static final String ACTION_LOAD = PACKAGE_NAME + ".PlaylistManager.action.LOAD";

	/**
	 * An intent action to save the current {@link Playlist} to storage.
	 */
	public static final String ACTION_SAVE = PACKAGE_NAME + ".PlaylistManager.action.SAVE";

	/**
	 * An intent action to expand the current {@link Playlist}.
	 */
	public static final String ACTION_EXPAND = PACKAGE_NAME + ".PlaylistManager.action.EXPAND";

	/**
	 * An intent action to cancel the action in progress.
	 */
	public static final String ACTION_CANCEL = PACKAGE_NAME + ".PlaylistManager.action.CANCEL";

	/**
	 * An intent additional extra for the name of the playlist file.
	 */
	public static final String EXTRA_FILENAME = APP_PACKAGE + ".PlaylistManager.extra.FILENAME";

	/**
	 * An intent additional extra for the resource id of the String array of filenames.
	 */
	public static final String EXTRA_FILES_RES_ID = APP_PACKAGE + ".PlaylistManager.extra.FILES_RES_ID";

	/**
	 * An intent additional extra for the resource id of the String array of titles.
	 */
	public static final String EXTRA_TITLES_RES_ID = APP_PACKAGE + ".PlaylistManager.extra.TITLES_RES_ID";

	/**
	 * An intent additional extra for the resource id of the String array of descriptions.
	 */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = APP_PACKAGE + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	/**
	 * An intent additional extra for the resource id of the String array of track types.
	 */
	public static final String EXTRA_TRACK_TYPES_RES_ID = APP_PACKAGE + ".PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * An intent additional extra for the maximum age in milliseconds a cached playlist file can be. Default is one day
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = APP_PACKAGE + ".PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * An intent additional extra that instructs the Audio158788_PlaylistManager to save the playlist after expanding
	 * it. Default is <code>false</code>.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = APP_PACKAGE + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * An intent additional extra for returning the status.
	 */
	public static final String EXTRA_STATUS = APP_PACKAGE + ".PlaylistManager.extra.STATUS";

	/**
	 * An intent additional extra for returning the playlist ID.
	 */
	public static final String EXTRA_PLAYLIST_ID = APP_PACKAGE + ".PlaylistManager.extra.PLAYLIST_ID";

	/** An intent broadcast to signal when a playlist was successfully saved. */
	public static final String BROADCAST_PLAYLIST_SAVED = PACKAGE_NAME + ".PlaylistManager.broadcast.PLAYLIST_SAVED";

	/** An intent broadcast to signal when a playlist was successfully loaded. */
	public static final String BROADCAST_PLAYLIST_LOADED = PACKAGE_NAME + ".PlaylistManager.broadcast.PLAYLIST_LOADED";

	/** An intent broadcast to signal when a playlist was not able to be loaded from storage. */
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = PACKAGE_NAME + ".PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/** An intent broadcast to signal when a playlist was successfully expanded. */
	public static final String BROADCAST_PLAYLIST_EXPANDED = PACKAGE_NAME + ".PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/** An intent broadcast to signal when an error occurred in the Audio158788_PlaylistManager. */
	public static final String BROADCAST_ERROR = PACKAGE_NAME + ".PlaylistManager.broadcast.ERROR";

	/**
	 * These are volatile because onHandleIntent writes them on the worker thread, while
	 * onStartCommand and onDestroy read or change them on the main thread.
	 */
	private volatile PlaylistStorage fileStore;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/** Reference to the current playlist. */
	private static Playlist currentPlaylist;

	/**
	 * This is only ever set to true, by ACTION_CANCEL in onStartCommand, and it stays set for the
	 * rest of this service instance.
	 */
	private volatile boolean cancelled;

	/**
	 * Returns the current {@link Playlist}.
	 *
	 * @return the current {@link Playlist}
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Loads a {@link Playlist} from a {@link PlaylistStorage} file.
	 *
	 * @param filename the name of the playlist file to load from
	 * @param maxAgeMilliSecs the maximum age of the file, or 0 or less for no limit
	 * @return the loaded playlist, or <code>null</code> if it could not be loaded or is too old
	 */

	private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
		Playlist playlist = null;
		// The store is kept in a field so a cancel in onStartCommand or onDestroy can reach the
		// running load.
		fileStore = new PlaylistStorage();

		// Load the playlist

		if (fileStore != null) {
			try {
				// the current time
				long timeLoaded = System.currentTimeMillis();

				// timeLoaded is read before this call, so the load's own duration does not count
				// toward the file's age. If the store reports cancelled or failed, null is
				// returned without changing the status.
				fileStore.load(this, filename);

				// if loading was cancelled or failed, don't proceed further
				if (fileStore.isFailed())
					setStatus(PlaylistStatus.ERROR_LOADING);
				if (fileStore.isCancelled() || fileStore.isFailed())
					return null;

				// determine if the playlist file is fresh enough to use
				long timeModified = fileStore.timestamp;
				long timeOld = timeLoaded - timeModified;
				// Example: with the default limit of 86400000 ms, a file modified 90000000 ms
				// before loading is STALE and null is returned. A negative age, meaning a
				// modification time after timeLoaded, is also STALE. A limit of 0 or less accepts
				// any age.
				if (maxAgeMilliSecs > 0 && (timeOld < 0 || timeOld > maxAgeMilliSecs)) {
					setStatus(PlaylistStatus.STALE);

				// otherwise, create and return the Playlist object
				} else {
					// Only a fresh file is converted; a STALE file still yields null to the
					// caller.
					playlist = fileStore.read(this);
					setStatus(PlaylistStatus.FRESH);
				}

			} catch (FileNotFoundException e) {
				// This catch must stay before the IOException one, which FileNotFoundException
				// extends; the reverse order does not compile.
				setStatus(PlaylistStatus.NOT_FOUND);

			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return (playlist);
	}

	/**
	 * Reads the current status and returns it.
	 *
	 * @param ctx the context needed to get the application SharedPreferences
	 *
	 * @return the current status from the SharedPreferences, or <code>PlaylistStatus.UNKNOWN</code> if
	 * 		   status does not exist yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper ctx) {
		// read the stored status, if it's there
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// This reads the value setStatus writes, so any component with a context can query
		// progress without binding to the service. The value stays stored after the service stops.
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			String stat = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			// valueOf throws IllegalArgumentException for any string that is not a PlaylistStatus
			// name; setStatus only ever stores status.name().
			status = PlaylistStatus.valueOf(stat);
		}
		return (status);
	}

	/**
	 * Sets the current {@link Playlist}.
	 *
	 * @param playlist the current {@link Playlist}
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Saves the playlist to a {@link PlaylistStorage} file.
	 *
	 * @param playlist the playlist to save
	 * @param filename the name of the playlist file to save playlist to
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, a null or empty filename, and an IOException all fall through to
		// ERROR_SAVING and an error broadcast.
		if (playlist != null && filename != null && ! "".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// This replaces any earlier store. onDestroy leaves it uncancelled while the status is
			// SAVING.
			fileStore = new PlaylistStorage(playlist);

			if (fileStore == null) {
				return;
			}
			try {
				fileStore.save(this, filename);
				if (fileStore.isCancelled()) {
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
					return;
				}

				// Send a signal that the playlist has been saved via broadcast.
				setStatus(PlaylistStatus.SAVED);
				// The status is stored before broadcasting so receivers that call getStatus see
				// SAVED.
				Intent intent = new Intent();
				intent.setAction(BROADCAST_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intent);

				// Returning here keeps a successful save from also reporting ERROR_SAVING.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Sets the current status and saves it in the SharedPreferences.
	 *
	 * @param status the current status
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs == null)
			return;
		SharedPreferences.Editor editor = prefs.edit();
		if (editor != null) {
			editor.putString("STATUS", status.name());
			// commit writes synchronously, so the new status is stored before any broadcast that
			// follows a setStatus call.
			editor.commit();
		}
	}

	/**
	 * Signal that an error occurred with the Audio158788_PlaylistManager by broadcasting an intent.
	 *
	 * @param filename the filename the Audio158788_PlaylistManager was operating on when the error occurred. Can be
	 * 		<code>null</code> if there is no filename.
	 * @param playlistId the ID of the playlist concerned. Can be <code>null</code> if there is none.
	 */
	private void broadcastError(String filename, String playlistId) {
		// Send a signal that an error occurred with the PlaylistManager via broadcast.
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// This carries the status field, so callers set the error status first and then broadcast.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(intent);
	}

	/**
	 * Expands the given {@link Playlist}.
	 *
	 * @param playlist the {@link Playlist} to expand
	 * @param filesResId the filenames parallel array {@link Resources} id
	 * @param titlesResId the titles parallel array {@link Resources} id
	 * @param descriptionsResId the descriptions parallel array {@link Resources} id
	 * @param trackTypesResId the track types parallel array {@link Resources} id
	 * @return the expanded playlist, or <code>null</code> if expanding was cancelled or not possible
	 */
	private Playlist expandPlaylist(Playlist playlist, int filesResId, int titlesResId, int descriptionsResId,
									int trackTypesResId) {
		// Cancellation is checked before any resource is read.
		if (cancelled) {
			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
			broadcastError(null, playlist.getId());
			return null;
		}

		Resources resources = null;

		// Expand the playlist

		if (playlist != null && (resources = this.getResources()) != null) {
			// The expander is kept in a field so onStartCommand and onDestroy can cancel it.
			expander = new PlaylistExpander(playlist.getId(), playlist.getName());
		} else {
			return null;
		}

		// Each id must name a string array. 0, the default when an extra is missing, is not a
		// valid id, and getStringArray throws Resources.NotFoundException for it.
		if (expander != null) {
			// convert the resources to arrays
			String[] files = resources.getStringArray(filesResId);
			String[] titles = resources.getStringArray(titlesResId);
			String[] descriptions = resources.getStringArray(descriptionsResId);
			String[] trackTypesStr = resources.getStringArray(trackTypesResId);

			// The arrays are parallel: entry i of each describes one new track. Existing tracks,
			// settings and state are carried into the expanded playlist, and the new tracks are
			// added to them.
			playlist = expander
					.copyFrom(playlist)
					.addTracks(files, titles, descriptions, trackTypesStr)
					.build();
		} else {
			return null;
		}

		return (playlist);
	}

	/**
	 * @return <code>true</code> if the service is currently expanding an playlist, and<code>false</code>
	 * 		otherwise
	 */
	static boolean isExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		if (status == PlaylistStatus.EXPANDING)
			return (true);
		else
			return (false);
	}

	/**
	 * @return <code>true</code> if the service is currently loading an playlist, and<code>false</code>
	 * 		otherwise
	 */
	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		// EXPANDING also counts as loading. Only the stored status decides, and a status stays
		// stored until the next setStatus, even after the service has stopped.
		if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING)
			return (true);
		else
			return (false);
	}

	/**
	 * @return <code>true</code> if the service is currently saving an playlist, and<code>false</code>
	 * 		otherwise
	 */
	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING)
			return (true);
		else
			return (false);
	}

	public Audio158788_PlaylistManager() {
		// The name is given to the worker thread that runs onHandleIntent.
		super("Audio158788_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * A save in progress is not cancelled here, because the status check skips the store while
	 * SAVING.
	 */
	@Override
	public void onDestroy() {
		// cancel the file loading, if in progress
		if (status != PlaylistStatus.SAVING && fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
			fileStore.state = TaskState.CANCELLED;
		}

		// cancel the file expanding, if in progress
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Handle Audio158788_PlaylistManager intents in a background thread.
	 *
	 * @param intent the intent to handle
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;

		// Intents run here one at a time on the worker thread in arrival order, so a LOAD, EXPAND
		// and SAVE sent together are handled in sequence.
		final String action = intent.getAction();
		if (ACTION_LOAD.equals(action)) {
			// LOADING is stored before the filename is checked, so isLoadingOrExpanding reports true
			// from the start of this intent.
			setStatus(PlaylistStatus.LOADING);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

			if (filename == null || "".equals(filename)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}
			final Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);

			// if loading was cancelled, don't proceed further and report it
			if (cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled())) {
				// The expander field may be left over from an earlier EXPAND in this instance, so
				// its cancelled state also ends a load.
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}

			// Send a signal that the playlist has finished loading or not via broadcast
			if (playlist != null) {
				Intent intent2 = new Intent();
				intent2.setAction(BROADCAST_PLAYLIST_LOADED);
				intent2.addCategory(Intent.CATEGORY_DEFAULT);
				// The current playlist is set before broadcasting so receivers calling
				// getCurrentPlaylist get the loaded one.
				setCurrentPlaylist(playlist);
				intent2.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intent2);
			} else {
				Intent intent2 = new Intent();
				intent2.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
				intent2.addCategory(Intent.CATEGORY_DEFAULT);
				// This tells the receiver why: STALE, NOT_FOUND or ERROR_LOADING.
				intent2.putExtra(EXTRA_STATUS, status.name());
				intent2.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intent2);
			}

		} else if (ACTION_EXPAND.equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);

			// EXPAND works on the static current playlist, so a load or setCurrentPlaylist must
			// come first.
			Playlist playlist = currentPlaylist;
			if (playlist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			// The id is taken before expanding so the error broadcasts below can name the playlist
			// even when expansion returns null.
			final String playlistId = playlist.getId();

			int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// An empty filename turns saving off. A null one passes here, and savePlaylist then
			// reports ERROR_SAVING.
			boolean saveAfterExpanding = !"".equals(filename) &&
					intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

			// expand the playlist
			final Playlist expandedPlaylist =
					expandPlaylist(playlist, filesResId, titlesResId, descriptionsResId, trackTypesResId);

			// a cancel before expanding was already reported by expandPlaylist
			if (status == PlaylistStatus.CANCELLED_EXPANDING) {
				return;
			}

			// if expanding was cancelled, report it
			if (expander != null && expander.isCancelled()) {
				// This is checked before the null result so a cancelled expand reports
				// CANCELLED_EXPANDING rather than ERROR_EXPANDING.
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}

			if (expandedPlaylist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}

			setStatus(PlaylistStatus.EXPANDED);

			// Send a signal that the expanded playlist finished expanding via broadcast
			if (expandedPlaylist != null) {
				Intent intent2 = new Intent();
				intent2.setAction(BROADCAST_PLAYLIST_EXPANDED);
				intent2.addCategory(Intent.CATEGORY_DEFAULT);
				// The playlist is set before broadcasting so receivers see the expanded playlist.
				setCurrentPlaylist(expandedPlaylist);
				intent2.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
				sendBroadcast(intent2);
			}

			if (saveAfterExpanding) {
				// The save runs after the EXPANDED broadcast, so receivers get that first and then
				// SAVED or an error.
				savePlaylist(expandedPlaylist, filename);
			}

		} else if (ACTION_SAVE.equals(action)) {
			setStatus(PlaylistStatus.SAVING);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// This saves the static current playlist; when none is set the result is ERROR_SAVING.
			savePlaylist(currentPlaylist, filename);

		} else if (ACTION_CANCEL.equals(action)) {
			// handled in onStartCommand
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread before the intent is queued, so a cancel reaches
		// the work already running. Handled in onHandleIntent, it would wait behind that work.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				// cancel the file loading or saving, if in progress
				cancelled = true;
				if (fileStore != null) {
					fileStore.state = TaskState.CANCELLED;
				}

				// cancel the file expanding, if in progress
				if (expander != null) {
					expander.cancel();
				}

				// onDestroy then cancels whatever store or expander is still pending or running.
				stopSelf();
			}
		}

		// The CANCEL intent is still queued and reaches onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
