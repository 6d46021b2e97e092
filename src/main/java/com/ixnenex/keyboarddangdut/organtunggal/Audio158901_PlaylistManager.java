package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Class Audio158901_PlaylistManager
 * 
 * Manages the current Playlist and its underlying files.
 * Load, Expand, and Save commands are queued
 * and executed sequentially in the order in which they were issued.
 * But all of these can be cancelled.
 * If a load, expand, or save is in progress when a cancel arrives,
 * the I/O is interrupted and an error broadcast carries the resulting status.
 */
public class Audio158901_PlaylistManager extends IntentService {
	
	/**
	 * Static, so the playlist outlives each service instance and is shared by every caller in the
	 * process. Load and expand replace it only on success.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Written on the worker thread and read by onStartCommand and onDestroy on the main thread,
	 * hence volatile.
	 */
	private volatile PlaylistStorage storage = null;
	private volatile PlaylistExpander expander = null;
	
	// Flag set to true when the current task is cancelled.
	private volatile boolean cancelled = false;
	
	/**
	 * broadcastError reads this field, so setStatus must run before any broadcast that reports it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Constructor. Name of worker thread is "Audio158901_PlaylistManager".
	 */
	public Audio158901_PlaylistManager() {
		super("Audio158901_PlaylistManager");
	}
	
	/**
	 * Returns the last playlist loaded into memory.
	 */
	static Playlist getCurrentPlaylist() {
		// Return the last playlist only if one is in memory.
		return currentPlaylist;
	}
	
	/**
	 * Loads a saved Playlist Document into memory.
	 * @param filename
	 * @param maxAgeMillis
	 * @return A Playlist model if successful, null otherwise.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		
		// Load the playlist from the specified file.
		storage = new PlaylistStorage();
		
		if (storage != null) {
			try {
				// Current time.
				long now = System.currentTimeMillis();
				
				// The time was read before this call, so slow I/O does not make a document look
				// older.
				storage.load(this, filename);
				// A cancelled load returns null without changing status. The caller's LOADING stays
				// unless it reports a cancel. A failed load sets ERROR_LOADING.
				if (!storage.isCancelled() && !storage.isFailed()) {
					// Calculate the age of the document in milliseconds.
					// Reject the document if it is older than the given maximum age.
					long docAgeMillis = now - storage.timestamp;
					// A maxAgeMillis of zero or less turns the age check off. A negative age,
					// meaning a timestamp in the future, counts as stale. With the one-day default
					// of 86,400,000 ms, a document 90,000,000 ms old is rejected.
					if (maxAgeMillis > 0 && (docAgeMillis < 0 || docAgeMillis > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						// Deserialize the Playlist Document.
						playlist = storage.read(this);
						// STALE leaves playlist null, which the caller reports as
						// PLAYLIST_NOT_LOADED carrying STALE.
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (storage.isFailed()) {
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
	 * Gets the status of the last Playlist task by reading preference values.
	 * @return A PlaylistStatus flag.
	 */
	static PlaylistStatus getStatus(ContextWrapper ctx) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		// Each manager class uses its own preferences file, so their statuses never overwrite each
		// other.
		SharedPreferences prefs = ctx.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				String statusText = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				// valueOf throws IllegalArgumentException if the stored text names no
				// PlaylistStatus constant.
				status = PlaylistStatus.valueOf(statusText);
			}
		}
		
		return status;
	}
	
	/**
	 * Replace the current Playlist with a new model.
	 * @param playlist
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Persists a Playlist Document to disk.
	 * @param playlist
	 * @param filename
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, skips the write and falls through to
		// ERROR_SAVING.
		if (playlist != null && filename != null && !"".equals(filename)) {
			// Save the playlist to the specified file.
			setStatus(PlaylistStatus.SAVING);
			// Replacing storage means a later CANCEL or onDestroy acts on this save, not on an
			// earlier load.
			storage = new PlaylistStorage(playlist);
			
			if (storage == null)
				return;
			
			try {
				// An IOException skips SAVED and the success broadcast and reaches the error path
				// below.
				storage.save(this, filename);
				
				if (storage.isCancelled() || storage.isFailed()) {
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
					return;
				}
				
				// Broadcast success message.
				setStatus(PlaylistStatus.SAVED);
				Intent intent = new Intent();
				intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
				this.sendBroadcast(intent);
				
				// Return normally.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Broadcast error and return.
		setStatus(PlaylistStatus.ERROR_SAVING);
		// filename may be null here. broadcastError then leaves out the FILENAME extra.
		broadcastError(filename, null);
	}
	
	/**
	 * Stores a PlaylistStatus flag in the preferences repository.
	 * @param status
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		
		// Persist status value.
		SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				// commit writes synchronously, so static getStatus callers see the value before
				// any broadcast that follows.
				editor.commit();
			}
		}
	}
	
	/**
	 * Broadcasts the status value.
	 * @param filename
	 * @param playlistId
	 */
	private void broadcastError(String filename, String playlistId) {
		// The last failed operation could have been a load, an expand or a save.
		Intent intent = new Intent();
		intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		this.sendBroadcast(intent);
	}
	
	/**
	 * Returns true if PlaylistManager is expanding a Playlist Document.
	 */
	static boolean isExpanding(ContextWrapper ctx) {
		// These checks read the persisted value, so a status left by a process that ended mid-task
		// still reads as in progress until the next setStatus.
		return getStatus(ctx) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Returns true if PlaylistManager is loading or expanding a Playlist Document.
	 * @return True if IO is in progress.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Returns true if PlaylistManager is expanding or saving a Playlist Document.
	 * @return True if IO is in progress.
	 */
	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * A running save is not interrupted here, so the write can finish. Loads and expands are
	 * interrupted.
	 */
	@Override
	public void onDestroy() {
		// If a load is in progress, interrupt it.
		if (status != PlaylistStatus.SAVING && storage != null && (storage.isPending() || storage.isRunning())) {
			// interrupt thread
			storage.state = TaskState.CANCELLED;
		}
		
		// If an expand is in progress, interrupt it.
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			// interrupt thread
			expander.cancel();
		}
		
		super.onDestroy();
	}
	
	/**
	 * Runs on one worker thread, one intent at a time in arrival order. A CANCEL queued here would
	 * wait behind earlier work, so it is acted on in onStartCommand.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null) {
			String action = intent.getAction();
			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager.action.LOAD".equals(action)) {
				// Set status.
				setStatus(PlaylistStatus.LOADING);
				
				// Load; cancellable.
				String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
				// Set default max age to 1 DAY!
				long maxAgeMillis = intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", 1*24*60*60*1000);
				
				// The default age 1*24*60*60*1000 is 86,400,000 ms and fits in an int. A missing
				// or empty filename reports ERROR_LOADING with no FILENAME extra.
				if (filename != null && !"".equals(filename)) {
					// Load the Playlist Document.
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					
					// If the operation was not cancelled, replace playlist in memory
					// with the document loaded from internal storage.
					if (!cancelled && (storage == null || !storage.isCancelled()) && (expander == null || !expander.isCancelled())) {
						if (playlist != null) {
							// Stored before PLAYLIST_LOADED is sent, so a receiver calling
							// getCurrentPlaylist sees it.
							currentPlaylist = playlist;
							
							if (playlist != null) {
								Intent loadedIntent = new Intent();
								loadedIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager.broadcast.PLAYLIST_LOADED");
								loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								loadedIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
								this.sendBroadcast(loadedIntent);
							}
						} else {
							// Broadcast a message indicating the load failed.
							Intent notLoadedIntent = new Intent();
							// status is whatever loadPlaylist left: STALE, NOT_FOUND,
							// or ERROR_LOADING.
							notLoadedIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							notLoadedIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
							notLoadedIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
							this.sendBroadcast(notLoadedIntent);
						}
					} else {
						// Store a flag that the operation was cancelled.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						
						// Broadcast error and return.
						broadcastError(filename, null);
					}
				} else {
					// Broadcast an error report ... should NEVER be here.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager.action.EXPAND".equals(action)) {
				// Set status.
				setStatus(PlaylistStatus.EXPANDING);
				
				{
					// Read the last playlist.
					Playlist constraint = currentPlaylist;
					
					// If no playlist is in memory, report an error.
					if (constraint == null) {
						// Broadcast an error report ... should NEVER be here.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						// Without a playlist in memory there is nothing to expand. The error
						// carries neither filename nor playlist ID.
						broadcastError(null, null);
						return;
					}
					
					// Read the playlist ID from the constraint.
					String playlistId = constraint.getId();
					
					// Get resource IDs from the Intent.
					int filesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 0);
					// Each ID defaults to 0, which names no resource, so getStringArray below
					// throws unless all four extras are supplied.
					int titlesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					
					// Read the filename and the save flag from the Intent.
					String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
					// "".equals(null) is false, so a null filename can still set doSave.
					// savePlaylist then rejects it with ERROR_SAVING after EXPANDED is broadcast.
					boolean doSave = (!"".equals(filename)) && intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					
					// Check cancellation flag before proceeding.
					Playlist expanded = null;
					
					// Only onStartCommand sets this, and nothing here clears it. Once a cancel
					// arrives, every later load and expand in this instance reports cancelled.
					if (cancelled) {
						// Store a flag that the operation was cancelled.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
						// Broadcast a message that the playlist was not expanded.
						broadcastError(null, constraint.getId());
						return;
					} else {
						// Generate the expanded playlist.
						// Needs resources! Extract resources by resource IDs.
						Resources res = getResources();
						if (constraint != null && res != null) {
							expander = new PlaylistExpander(constraint.getId(), constraint.getName());
							
							if (expander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								
								expanded = expander.copyFrom(constraint)
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					
					// Check and broadcast any errors.
					if (expander != null && expander.isCancelled()) {
						// A cancel seen by the expander wins even when build returned a playlist.
						// currentPlaylist is then left unchanged.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expanded != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						// Broadcast a successful expansion message.
						if (expanded != null) {
							Intent doneIntent = new Intent();
							doneIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before the broadcast and before any save, so a failed save
							// still leaves the expanded playlist in memory.
							currentPlaylist = expanded;
							doneIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", expanded.getId());
							this.sendBroadcast(doneIntent);
						}
						
						if (doSave) {
							// Receivers get PLAYLIST_EXPANDED first, then PLAYLIST_SAVED or ERROR.
							savePlaylist(expanded, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager.action.SAVE".equals(action)) {
				// Set status.
				setStatus(PlaylistStatus.SAVING);
				
				// Save; cancellable.
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
				// Saves whatever playlist is in memory when this intent is handled, not when it
				// was sent.
				savePlaylist(playlist, filename);
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancel is handled in onStartCommand.
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread as soon as the intent arrives, ahead of the queue, so it can
		// flag work the worker is doing now.
		if (intent != null && "com.ixnenex.keyboarddangdut.organtunggal.Audio158901.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			// Set cancel flag.
			cancelled = true;
			
			// Abort any running load or save.
			if (storage != null) {
				// Unlike onDestroy, this also applies while a save is running.
				storage.state = TaskState.CANCELLED;
			}
			
			// Abort any running expand operation.
			if (expander != null) {
				expander.cancel();
			}
			
			// Stop the service.
			stopSelf();
		}
		
		// The CANCEL intent is still queued, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
}
