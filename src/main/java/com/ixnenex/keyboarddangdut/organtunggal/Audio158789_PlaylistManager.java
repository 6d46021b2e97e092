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
 * Runs each LOAD, EXPAND and SAVE intent one at a time on a single worker thread. CANCEL is acted
 * on in onStartCommand instead, so it can reach work that is already running. Status is kept both
 * in a field and in shared preferences, so the static queries below can read it without a service
 * instance.
 */
public class Audio158789_PlaylistManager extends IntentService {

	/**
	 * Action and broadcast names carry this class's own prefix, but the extra keys below are
	 * shared with the other manager. Receivers therefore tell the two managers apart by action
	 * only.
	 */
	private static final String BROADCAST_ERROR = "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.ERROR";
	private static final String BROADCAST_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_NOT_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_EXPANDED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_SAVED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_SAVED";
	
	private static final String PREFS_NAME = "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";
	
	private static final String ACTION_LOAD = "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.action.CANCEL";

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
	 * Default max age of a loaded playlist (one day)
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	/**
	 * The current playlist
	 */
	private static Playlist currentPlaylist = null;
	
	/**
	 * Returns the current playlist
	 * 
	 * @return The current playlist.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Sets the current playlist
	 * 
	 * @param playlist A Playlist.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		// The static field outlives any service instance, so the next EXPAND or SAVE works on
		// whatever is set here.
		currentPlaylist = playlist;
	}
	
	/**
	 * Returns the current playlist status
	 * 
	 * @param context A ContextWrapper.
	 * @return The current playlist status.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null && settings.contains(PREF_STATUS)) {
			// valueOf throws IllegalArgumentException if the stored text is not a constant name.
			// updateStatus only ever writes name() values.
			status = PlaylistStatus.valueOf(settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		
		return status;
	}
	
	/**
	 * Mirrors the persisted status for this instance. onDestroy and broadcastError read it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * The current playlist store
	 */
	private volatile PlaylistStorage playlistStore;
	
	/**
	 * The playlist expander
	 */
	private volatile PlaylistExpander playlistExpander;
	
	/**
	 * true if the service is cancelled
	 */
	private volatile boolean cancelled;
	
	public Audio158789_PlaylistManager() {
		// IntentService gives this name to its worker thread.
		super("Audio158789_PlaylistManager");
	}
	
	/**
	 * Checks if the service is expanding a playlist
	 * 
	 * @param context A Context.
	 * 
	 * @return true if the service has an expanding playlist.
	 */
	static boolean isExpanding(ContextWrapper context) {
		boolean expanding = (getStatus(context) == PlaylistStatus.EXPANDING);
		return expanding;
	}
	
	/**
	 * Checks if the service loading a playlist
	 * 
	 * @param context A Context.
	 * 
	 * @return true if the service is loading a playlist.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		// EXPANDING counts as loading here and as saving below, because an expand may end in a
		// save.
		boolean loading = (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
		return loading;
	}
	
	/**
	 * Checks if the service saving a playlist
	 * 
	 * @param context A Context.
	 * 
	 * @return true if the service is saving a playlist.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		boolean saving = (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
		return saving;
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
	
    @Override
    public void onDestroy() {
        // A store used for saving is left alone, so a write in progress on destroy is not cut off.
        if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
            playlistStore.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }
	
	/**
	 * Load a playlist.
	 * 
	 * @param filename A filename.
	 * 
	 * @param maxAgeMillis The max age for an acceptable not stale a playlist (in milliseconds)
	 * 
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		
		playlistStore = new PlaylistStorage();
		if (playlistStore != null) {
			try {
				// The time is taken before the load, so time spent reading the file is not counted
				// as age.
				long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				// On cancel no status is set here. The status stays LOADING unless the caller
				// changes it. On failure the status is ERROR_LOADING.
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					// Check age of the playlist
					long age = now - playlistStore.timestamp;
					// A maxAgeMillis of zero or less turns the age check off. A negative age
					// (timestamp after now) counts as stale. With the default of 86,400,000 ms (24
					// h), a file stamped 25 h ago has age 90,000,000, so it is stale and null is
					// returned.
					if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
						// Playlist is stale
						updateStatus(PlaylistStatus.STALE);
					}
					else {
						// Playlist is not stale
						playlist = playlistStore.read(this);
						updateStatus(PlaylistStatus.FRESH);
					}
				} else if (playlistStore.isFailed()) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
				}
			} 
			catch (FileNotFoundException e) {
				// NOT_FOUND is kept apart from ERROR_LOADING, so receivers can tell a missing file
				// from an unreadable one.
				updateStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * Save a playlist
	 * 
	 * @param playlist A playlist to be saved.
	 * 
	 * @param filename A filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, a null or empty filename, or an IOException all end in ERROR_SAVING and
		// an error broadcast.
		if (playlist != null && filename != null && !"".equals(filename)) {
			// SAVING is set before the store exists, so onDestroy leaves this store running.
			updateStatus(PlaylistStatus.SAVING);
			
			playlistStore = new PlaylistStorage(playlist);
			if (playlistStore == null) {
				return;
			}
			
			try {
				playlistStore.save(this, filename);
				if (playlistStore.isCancelled()) {
					updateStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
					return;
				}
				updateStatus(PlaylistStatus.SAVED);
				
				Intent broadcast = new Intent();
				broadcast.setAction(BROADCAST_SAVED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(broadcast);
				
				return;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	private void updateStatus(PlaylistStatus newStatus) {
		// The field is set first. commit() writes synchronously, so getStatus sees the new value
		// once this returns. Any broadcast that reads status must come after its updateStatus
		// call.
		status = newStatus;
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(PREF_STATUS, newStatus.name());
				editor.commit();
			}
		}
	}
	
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers learn the cause only from this status name.
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcast);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// Load a playlist from a file
			if (ACTION_LOAD.equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// An absent extra means one day. Pass 0 or less to accept a playlist of any age.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
				if (filename == null || "".equals(filename)) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					// Load the playlist
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Cancel is checked before the result, so a playlist loaded just before a
					// cancel is dropped and currentPlaylist keeps its old value.
					if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						if (playlist != null) {
							// Broadcast the loaded playlist
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before broadcasting so receivers calling getCurrentPlaylist see
							// the new playlist.
							currentPlaylist = playlist;
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						}
					}
					else {
						// Broadcast that the playlist was not loaded
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// The status here is STALE, NOT_FOUND or ERROR_LOADING.
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcast);
					}
				}
			}
			// Expand a partial playlist
			else if (ACTION_EXPAND.equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);
				// Expands whatever LOAD or setCurrentPlaylist last left in the static field.
				final Playlist playlist = currentPlaylist;
				if (playlist == null) {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else {
					String playlistId = playlist.getId();
					
					// The filename resource identifier
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					
					// The title resource identifier
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					
					// The description resource identifier
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					
					// The track type resource identifier
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					
					// The filename of the saved playlist
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					
					// Should the expanded playlist be saved?
					final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					// Expand the playlist
					Playlist expandedPlaylist;
					// cancelled is only ever set to true in this instance. After a CANCEL, any
					// later EXPAND handled by the same instance ends here.
					if (cancelled) {
						expandedPlaylist = null;
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					}
					else if (playlist == null) {
						expandedPlaylist = null;
					}
					else {
						// Each resource id defaults to 0 when its extra is absent. getStringArray
						// throws Resources.NotFoundException for an id with no array, so all four
						// extras must name string arrays.
						Resources rsrc = getResources();
						if (rsrc == null) {
							expandedPlaylist = null;
						}
						else {
							playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getName());
							if (playlistExpander == null) {
								expandedPlaylist = null;
							}
							else {
								// The arrays of file names, titles, descriptions and track types.
								String[] files = rsrc.getStringArray(filesResId);
								String[] titles = rsrc.getStringArray(titlesResId);
								String[] descriptions = rsrc.getStringArray(descriptionsResId);
								String[] trackTypes = rsrc.getStringArray(trackTypesResId);
								
								expandedPlaylist = playlistExpander.copyFrom(playlist)
									.addTracks(files, titles, descriptions, trackTypes)
									.build();	// Expand the playlist
							}
						}
					}
					
					// The expander's own flag catches a cancel that arrived during build().
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null) {
						updateStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							// Broadcast the expanded playlist
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before broadcasting so receivers read the expanded
							// playlist.
							currentPlaylist = expandedPlaylist;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(broadcast);
						}
						// saveAfterExpanding is also true for a missing filename, in which case
						// savePlaylist reports ERROR_SAVING. The save runs after the EXPANDED
						// broadcast, so a failed save does not undo the expand.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else {
						// Broadcast that the playlist could not be expanded
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
			}
			// Save a playlist to a file 
			else if (ACTION_SAVE.equals(action)) {
				updateStatus(PlaylistStatus.SAVING);
				// Saves the playlist that is current when this intent is handled, not when it was
				// sent.
				final Playlist playlist = currentPlaylist;	// Save the current playlist
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			}
			// Cancel action when loading a playlist or expanding its partial version.
			else if (ACTION_CANCEL.equals(action)) {
				// Does nothing (the cancel takes effect in onStartCommand).
			}
		}
	}
			
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, which is why the fields it touches
		// are volatile.
		if (intent != null) {
			final String action = intent.getAction();
			// Cancel is needed while playlist expanding is taking place
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				// Interrupts the playlist loading
				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}
				// Interrupts playlist expanding
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				// stopSelf() without an id stops the service even with intents still queued.
				// onDestroy then cancels pending work.
				stopSelf();
			}
		}
		// super queues the intent, so CANCEL also reaches onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
	
}
