/*
 * Carries out playlist load, expand and save requests one after another on an IntentService worker
 * thread, keeping each step's status in its own preferences file and announcing each result by
 * broadcast. LOAD reads a stored playlist through PlaylistStorage, treats it as stale beyond a
 * maximum age, and makes it the current playlist shared across the process. EXPAND builds a new
 * playlist from the current one plus tracks from four string-array resources using
 * PlaylistExpander, and may save the result; SAVE writes the current playlist to a file. Other
 * components read the static current playlist and the stored status through the static methods
 * without binding. A CANCEL intent is intercepted on the main thread in onStartCommand and marks
 * the active store or expander, and EXPAND and SAVE depend on a current playlist set by an earlier
 * LOAD or by setCurrentPlaylist.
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

public class Audio158898_PlaylistManager extends IntentService
{
	// Static variables and methods.



	private static Playlist currentPlaylist = null;

	/**
	 * Null until a successful LOAD or EXPAND, or a call to setCurrentPlaylist, stores a playlist.
	 * The field is static, so every instance in the process shares it and it survives a stopped
	 * service.
	 */
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist p)
	{
		currentPlaylist = p;
	}

	/**
	 * Gives back the status last committed by setStatus, or UNKNOWN when none is stored. Only enum
	 * name() values are written, and valueOf turns them back into constants; another string under
	 * STATUS would make valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		// Each manager class keeps status in its own preferences file, so other components can
		// read it through getStatus without binding to the service.
		SharedPreferences sp = context.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager", Context.MODE_PRIVATE);

		if (sp != null)
		{
			if (sp.contains("STATUS")) status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}




	/**
	 * These checks fetch the stored status again on each call, so they follow the service thread's
	 * latest commit.
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);

		return (status == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);

		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);

		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}





	// Instance variables and methods.

	private volatile PlaylistStorage playlistStore;
	/**
	 * Keeping the latest store and expander in fields lets onStartCommand and onDestroy on the
	 * main thread cancel them while the worker is using them; volatile makes those writes visible
	 * across threads.
	 */
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Only a CANCEL intent sets this, and nothing clears it, so from then on each LOAD or EXPAND
	 * in this instance finishes with a cancelled status.
	 */
	private volatile boolean cancelRequested;
	/**
	 * Last status held in memory; broadcastError and the NOT_LOADED broadcast put it into extras,
	 * and onDestroy checks it so that a running save is not cancelled.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Writes the field and the preferences file in one step, keeping getStatus for other
	 * components in line with the status sent in broadcasts.
	 */
	private void setStatus(PlaylistStatus newStatus)
	{
		status = newStatus;

		SharedPreferences sp = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager", Context.MODE_PRIVATE);

		if (sp != null)
		{
			SharedPreferences.Editor editor = sp.edit(); // Synchronous commit, so the status can be read immediately after write.

			if (editor != null)
			{
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * Hands back the stored playlist only if the load was neither cancelled nor failed and the
	 * data is young enough; otherwise it returns null with STALE, NOT_FOUND or ERROR_LOADING in
	 * status. A cancelled load leaves status at LOADING, and onHandleIntent then changes it to
	 * CANCELLED_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxage)
	{
		Playlist playlist = null;

		// Stored in the field before load begins, so a CANCEL arriving during the load can mark
		// this store cancelled.
		playlistStore = new PlaylistStorage();

		if (playlistStore != null)
		{
			try
			{
				// Taking the time before load keeps the loading time out of the playlist's
				// measured age.
				long now = System.currentTimeMillis();

				playlistStore.load(this, filename);

				if (!playlistStore.isCancelled() && !playlistStore.isFailed())
				{
					// Only read if the load was neither cancelled nor failed

					long storedtimems = playlistStore.timestamp;
					long diff = now - storedtimems;

					// A maxage of 0 or below disables the check. With the one-day default of
					// 86,400,000 ms, data stored 30 hours ago gives a diff of 108,000,000, which
					// is too old, so the result is STALE and null; a timestamp ahead of now makes
					// diff negative and is STALE too.
					if ((maxage > 0) && ((diff < 0) || (diff > maxage)))
					{
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						// Fill Playlist
						playlist = playlistStore.read(this);

						setStatus(PlaylistStatus.FRESH);
					}
				}
				else if (playlistStore.isFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException fnfe)
			{
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Saves the playlist under filename and broadcasts PLAYLIST_SAVED carrying that filename. Bad
	 * arguments, an IOException or a cancel all end in ERROR_SAVING plus an ERROR broadcast, never
	 * in a cancelled status.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		if ((playlist == null) || (filename == null) || ("".equals(filename)))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);

			return;
		}

		// This must come before the store is made: onDestroy leaves the store alone while status
		// is SAVING, though a CANCEL intent still cancels it.
		setStatus(PlaylistStatus.SAVING);

		playlistStore = new PlaylistStorage(playlist);

		if (playlistStore != null)
		{
			try
			{
				playlistStore.save(this, filename);
				if (playlistStore.isCancelled())
				{
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
					return;
				}
				setStatus(PlaylistStatus.SAVED);

				// Send broadcast for other components
				Intent i = new Intent();
				i.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.broadcast.PLAYLIST_SAVED");

				i.addCategory(Intent.CATEGORY_DEFAULT);

				// Create Extras to hold information about the Playlist
				i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);

				sendBroadcast(i);

			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * The STATUS extra is read from the status field, so callers set the failure status
	 * beforehand. The filename and playlist id extras are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		// Send broadcast error message for components
		Intent i = new Intent();
		i.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.broadcast.ERROR");

		i.addCategory(Intent.CATEGORY_DEFAULT);

		i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null) i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlistId);

		sendBroadcast(i);
	}

	// Event handler methods.

	public Audio158898_PlaylistManager()
	{
		// The name given to IntentService is used for its worker thread.
		super("Audio158898_PlaylistManager");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// The store is marked cancelled only while it is pending or running and status is not
		// SAVING, so a save in progress is allowed to finish.
		if ((status != PlaylistStatus.SAVING) && (playlistStore != null) && (playlistStore.isPending() || playlistStore.isRunning())) // Don't cancel save if in progress
		{
			playlistStore.state = TaskState.CANCELLED; // Cancel load/save
		}

		if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning()))
		{
			playlistExpander.cancel(); // Cancel expand
		}

		super.onDestroy();
	}

	/**
	 * Called on the IntentService worker thread for one intent at a time, in arrival order, so a
	 * LOAD, EXPAND and SAVE never run at once in an instance. Actions that match none of the
	 * branches are ignored.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();

			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.action.LOAD".equals(action))
			{
				// LOADING is committed at once, so isLoadingOrExpanding is true for the whole
				// request.
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
				// Without the extra, the maximum age is 1000 * 60 * 60 * 24 = 86,400,000 ms, one
				// day.
				long maxage = intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", 1000L * 60L * 60L * 24L);

				if ((filename == null) || ("".equals(filename)))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);

					return;
				}

				Playlist playlist = loadPlaylist(filename, maxage);

				// Treated as cancelled if the CANCEL flag is set, the store is cancelled, or an
				// expander left from an earlier EXPAND in this instance is cancelled.
				if (!cancelRequested && ((playlistStore == null) || !playlistStore.isCancelled()) && ((playlistExpander == null) || !playlistExpander.isCancelled()))
				{
					// Load has not been cancelled

					if (playlist != null)
					{
						if (playlist != null)
						{
							// Send broadcast for other components
							Intent i = new Intent();
							i.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.broadcast.PLAYLIST_LOADED");
							i.addCategory(Intent.CATEGORY_DEFAULT);

							// Create Extras to hold information about the Playlist
							currentPlaylist = playlist;
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);

							// currentPlaylist was already replaced, so receivers calling
							// getCurrentPlaylist see the new playlist; loadPlaylist has already
							// set status to FRESH.
							sendBroadcast(i);
						}
					}
					else
					{
						// Tell components we didn't get a Playlist

						Intent i = new Intent();
						i.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");

						i.addCategory(Intent.CATEGORY_DEFAULT);

						// Here status is STALE, NOT_FOUND or ERROR_LOADING from loadPlaylist. It
						// is ERROR_LOADING also when the store failed without throwing.
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
						i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);

						sendBroadcast(i);
					}
				}
				else
				{
					// A cancelled load ends with an ERROR broadcast instead of
					// PLAYLIST_NOT_LOADED, and currentPlaylist is left unchanged.
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
			}
			else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.action.EXPAND".equals(action))
			{
				// Both isLoadingOrExpanding and isSavingOrExpanding return true while this status
				// holds.
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = null;
				Playlist pllist = currentPlaylist;

				if (pllist == null)
				{
					// No current playlist, so the expansion cannot proceed

					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);

					return;
				}

				String playlistid = pllist.getId(); // For later error messages

				// A missing extra makes the id 0, and each id goes to getStringArray unchecked, so
				// callers provide all four array ids.
				int filesresid = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 0);
				int titlesresid = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 0);
				int descrsresid = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				int tracktypesresid = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
				// A null filename also passes this test; when saving is requested, savePlaylist
				// then reports ERROR_SAVING with an error broadcast once the expansion has
				// succeeded.
				boolean saveafterexpansion = (!"".equals(filename) && intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

				// A CANCEL received before this point ends the expand before any resource arrays
				// are read.
				if (cancelRequested)
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, pllist.getId());
					return;
				}
				else if (pllist != null)
				{
					// Expand the current playlist with the tracks from the given resource arrays

					Resources r = this.getResources();

					if (r != null)
					{
						// The field is set before the build so a CANCEL during the build can
						// cancel this expander.
						playlistExpander = new PlaylistExpander(pllist.getId(), pllist.getName());

						if (playlistExpander != null)
						{
							String[] trackfiles = r.getStringArray(filesresid);
							String[] trackTitles = r.getStringArray(titlesresid);
							String[] trackDescriptions = r.getStringArray(descrsresid);
							String[] trackTypeLabels = r.getStringArray(tracktypesresid);

							// The current tracks and settings come first, then the tracks from the four arrays.
							playlist = playlistExpander.copyFrom(pllist).addTracks(trackfiles, trackTitles, trackDescriptions, trackTypeLabels).build();
						}
					}
				}

				// If the build was cancelled its result is dropped and currentPlaylist keeps its
				// old value.
				if ((playlistExpander != null) && playlistExpander.isCancelled())
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistid);
				}
				else
				{
					if (playlist != null)
					{
						// Status, currentPlaylist and the EXPANDED broadcast are all updated
						// before any save, so receivers get the expanded playlist even when the
						// save fails; saving then moves status to SAVED or ERROR_SAVING.
						setStatus(PlaylistStatus.EXPANDED);

						if (playlist != null)
						{
							// Send broadcast for other components
							Intent i = new Intent();
							i.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							i.addCategory(Intent.CATEGORY_DEFAULT);

							// Create Extras to hold information about the Playlist
							currentPlaylist = playlist; // Modify currentPlaylist
							i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());

							sendBroadcast(i);
						}

						if (saveafterexpansion)
						{
							savePlaylist(playlist, filename);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistid);

						return;
					}
				}
			}
			else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.action.SAVE".equals(action))
			{
				// savePlaylist sets SAVING once more, or ERROR_SAVING if currentPlaylist is null
				// or the filename is null or empty.
				setStatus(PlaylistStatus.SAVING);

				String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");

				savePlaylist(currentPlaylist, filename);
			}
			else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.action.CANCEL".equals(action))
			{
				// Cancellation is handled in onStartCommand
			}
		}
	}


	/**
	 * Called on the main thread for every startService call, before the intent is queued, so a
	 * CANCEL acts while the worker is still on an earlier intent. The intent is still handed to
	 * super and queued, and onHandleIntent takes no action for it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
	    if ((intent != null) && "com.ixnenex.keyboarddangdut.organtunggal.Audio158898.PlaylistManager.action.CANCEL".equals(intent.getAction()))
	    {
			// The flag handles cancels that come before any store or expander exists, such as an
			// EXPAND not yet at its build step.
			cancelRequested = true;

			if (playlistStore != null)
			{
				// Unlike onDestroy, this also cancels a save, which then finishes with
				// ERROR_SAVING.
				playlistStore.state = TaskState.CANCELLED; // Cancel load/save
			}

			if (playlistExpander != null)
			{
				playlistExpander.cancel(); // Cancel expand
			}

			stopSelf();
	    }

	    return super.onStartCommand(intent, flags, startId);
	}
}
