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
 * IntentService handles one intent at a time on a single worker thread, while onStartCommand and
 * onDestroy run on the main thread. The volatile fields are shared between those threads. The
 * status is mirrored into SharedPreferences so the static queries below can read it from any
 * component.
 */
public class Audio158781_PlaylistManager extends IntentService {
	// Playlist being managed, either as loaded or in its expanded form.
	private static Playlist currentPlaylist = null;

	// Playlist loading status
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	// Manages access to persistent storage for a playlist
	private volatile PlaylistStorage playlistFile;
	// Expands a playlist to include accompaniment tracks
	private volatile PlaylistExpander playlistExpander;

	// Flag set when/if user cancels the service
	private volatile boolean cancelled;

	public Audio158781_PlaylistManager() {
		super("Audio158781_PlaylistManager");
	}

	/**
	 * Makes the current playlist available to application.
	 * 
	 * @return Current (possibly, expanded) playlist.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns null unless the file opened and is fresh enough. A maxAge of zero or less turns off
	 * the age check. Otherwise a timestamp in the future (negative age) counts as stale. Example:
	 * with maxAge 86400000, a file written 25 hours earlier has age 90000000, so the status is
	 * STALE and the result is null. If open reports cancelled, the status stays LOADING; if it
	 * reports failure, the status is ERROR_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		playlistFile = new PlaylistStorage();
		if (playlistFile != null) {
			try {
				// The time is taken before open, so time spent reading the metadata does not add
				// to the age.
				long now = System.currentTimeMillis();
				playlistFile.load(this, filename); // Sets playlist file
													// metadata based on
													// contents.
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					long age = now - playlistFile.timestamp;
					if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
						playlist = playlistFile.read(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (playlistFile.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is an IOException, so this catch must stay ahead of the
				// general one.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Must use the same preferences name and key as setStatus. valueOf throws
	 * IllegalArgumentException if the stored string is not a PlaylistStatus name.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS",
					PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * Provides the current playlist to be either persisted or used as seed data
	 * to construct an expanded form of the playlist.
	 * 
	 * @param playlist
	 *            Master record playlist.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist, or a null or empty filename, skips the write and reports ERROR_SAVING. The
	 * error broadcast leaves out the filename extra when it is null. On success the method returns
	 * early, so the error path below runs only after rejected input or an IOException.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new PlaylistStorage(playlist);
			if (playlistFile == null) {
				return;
			}
			try {
				playlistFile.save(this, filename);
				if (playlistFile.isCancelled()) {
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
					return;
				}
				setStatus(PlaylistStatus.SAVED); // Indicates the file has
													// been successfully
													// saved.

				// Broadcast notification that playlist has been persisted
				// to storage.
				Intent broadcastIntent = new Intent();
				broadcastIntent
						.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent
						.putExtra(
								"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
								filename);
				sendBroadcast(broadcastIntent);

				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * The field is set first because broadcastError reads it for its STATUS extra. commit() writes
	 * synchronously, so the stored value is current before any broadcast that follows.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(
				"com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * The STATUS extra is whatever setStatus last set, so callers set the error status before
	 * calling this. Extra keys lack the Audio158781 segment that action names carry, so receivers
	 * must use these exact strings.
	 */
	private void broadcastError(String filename, String playlisId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS",
				status.name());
		if (filename != null) {
			broadcastIntent.putExtra(
					"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
					filename);
		}
		if (playlisId != null) {
			broadcastIntent
					.putExtra(
							"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID",
							playlisId);
		}
		sendBroadcast(broadcastIntent);
	}

	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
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

	/**
	 * A playlist write in progress is left running. Only loading and expansion are cancelled here.
	 */
	@Override
	public void onDestroy() {
		// If currently being saved, do not cancel the save operation.
		if (status != PlaylistStatus.SAVING) {
			if (playlistFile != null
					&& (playlistFile.isPending() || playlistFile.isRunning())) {
				playlistFile.state = TaskState.CANCELLED;
			}
		}

		if (playlistExpander != null
				&& (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		/**
		 * Ordering of 'if/else' clauses below reflects one of the following 
		 *  scenarios:
		 *  
		 *   (1) A master record playlist is loaded from storage.
		 *   (2) A master record playlist is first expanded, and then
		 *       optionally saved.
		 *   (3) A master record playlist is just saved. 
		 */
		if (intent != null) {
			final String action = intent.getAction();
			// currentPlaylist is replaced only when loading succeeds. A stale, missing or
			// unreadable file leaves the previous playlist in place.
			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent
						.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
				// The default maximum age is 86400000 ms, which is 24 hours.
				long maxAge = intent
						.getLongExtra(
								"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
								86400000L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist loadedPlaylist = loadPlaylist(filename, maxAge);
					Intent broadcastIntent;
					// Cancellation is checked before the result, so a cancel during loading wins
					// even if a playlist was read.
					if (cancelled
							|| (playlistFile != null && playlistFile
									.isCancelled())
							|| (playlistExpander != null && playlistExpander
									.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (loadedPlaylist != null) {
						if (loadedPlaylist != null) {
							// Broadcast playlist loaded notification
							broadcastIntent = new Intent();
							broadcastIntent
									.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = loadedPlaylist;
							broadcastIntent
									.putExtra(
											"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
											filename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						// Broadcast playlist not loaded notification
						broadcastIntent = new Intent();
						// The STATUS extra holds what loadPlaylist left: STALE, NOT_FOUND,
						// or ERROR_LOADING.
						broadcastIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent
								.putExtra(
										"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS",
										status.name());
						broadcastIntent
								.putExtra(
										"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
										filename);
						sendBroadcast(broadcastIntent);
					}
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// The current playlist serves as the master. After success it is replaced by the
				// expanded form, so a second EXPAND builds on the already expanded playlist.
				Playlist masterPlaylist = currentPlaylist;
				if (masterPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					String masterPlaylistId = masterPlaylist.getId();

					// Resource ids for resources needed to reconstruct
					// playlist.
					int filesResId = intent
							.getIntExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
									0);
					int titlesResId = intent
							.getIntExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
									0);
					int descriptionsResId = intent
							.getIntExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					int trackTypesResId = intent
							.getIntExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);
					String filename = intent
							.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
					// An empty filename turns off saving. A null one does not, but savePlaylist
					// then rejects it and reports ERROR_SAVING.
					boolean doSave = "".equals(filename) ? false : intent
							.getBooleanExtra(
									"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
									false);

					Playlist expandedPlaylist = null;
					Intent broadcastIntent;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, masterPlaylist.getId());
						return;
					} else if (masterPlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							playlistExpander = new PlaylistExpander(
									masterPlaylist.getId(), masterPlaylist.getName());
							if (playlistExpander != null) {
								String[] files = resources
										.getStringArray(filesResId);
								String[] titles = resources
										.getStringArray(titlesResId);
								String[] descriptions = resources
										.getStringArray(descriptionsResId);
								String[] trackTypes = resources
										.getStringArray(trackTypesResId);
								expandedPlaylist = playlistExpander
										.copyFrom(masterPlaylist)
										.addTracks(files, titles, descriptions,
												trackTypes).build();

							}
						}
					}

					// This is checked again after build because onStartCommand can cancel the
					// expander from the main thread while it runs.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, masterPlaylistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (expandedPlaylist != null) {
							// Broadcast playlist expanded notification
							broadcastIntent = new Intent();
							broadcastIntent
									.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							broadcastIntent
									.putExtra(
											"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID",
											expandedPlaylist.getId());
							sendBroadcast(broadcastIntent);
						}

						// If requested: save expanded playlist to its own file.
						if (doSave) {
							// This runs after the EXPANDED broadcast, so the status moves on to
							// SAVING and then to SAVED or ERROR_SAVING.
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, masterPlaylistId);
					}
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.action.SAVE".equals(action)) {
				// SAVING is set before the input is checked. savePlaylist overwrites it with SAVED
				// or ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				String filename = intent
						.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, filename);
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand()
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { // Gets
																		// called
																		// every
																		// time
																		// startService()
																		// is
																		// called.
		if (intent != null
				&& "com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.action.CANCEL".equals(intent
						.getAction())) {
			// onStartCommand runs on the main thread before the intent is queued, so CANCEL takes
			// effect while the worker is still busy with an earlier intent. stopSelf() without a
			// start id ends the service even with intents still queued, and those are then not
			// handled.
			cancelled = true;
			if (playlistFile != null) {
				playlistFile.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			// IntentService instance stops itself after work is done.
			// 'stopSelf()' will only be used to force terminate work.
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
