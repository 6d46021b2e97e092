/*
 * Runs playlist load, expand and save jobs as an IntentService. CANCEL is handled in
 * onStartCommand on the main thread, while queued intents reach onHandleIntent one at a time on a
 * worker thread. Every step passes through setStatus, which updates a field and a private
 * SharedPreferences entry that the static getStatus helpers read from any context. Outcomes are
 * announced by broadcast. A loaded or expanded playlist lands in the static currentPlaylist, which
 * is the input for EXPAND and SAVE.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio158768_PlaylistManager extends IntentService
{
	/**
	 * Static, so all instances and callers of getCurrentPlaylist and setCurrentPlaylist share it.
	 * EXPAND and SAVE read it, so a LOAD or setCurrentPlaylist must come before them.
	 */
	private static Playlist currentPlaylist;

	/**
	 * The last status this instance set. broadcastError puts it in the STATUS extra, and onDestroy
	 * uses it to leave a save running.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Each load and save creates a new one here. It is volatile because onStartCommand and
	 * onDestroy cancel it from the main thread during worker-thread use.
	 */
	private volatile PlaylistStorage store;

	private volatile PlaylistExpander expander;

	private volatile boolean cancelled;

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Gives UNKNOWN when no status has been stored. Any stored text that is not a PlaylistStatus
	 * name makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = context.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager", MODE_PRIVATE);
		if (null != preferences && preferences.contains("STATUS"))
		{
			status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * These read the persisted status, so they report the latest setStatus call of any instance.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING 
				|| status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING 
				|| status == PlaylistStatus.EXPANDING;
	}

	public Audio158768_PlaylistManager()
	{
		super("Audio158768_PlaylistManager");
	}

	/**
	 * Yields a playlist only for a load that is not cancelled, not failed and within the age
	 * limit. Otherwise it yields null, and status holds the reason. now is read before load, so
	 * load time is not added to the age.
	 */
	private Playlist loadPlaylist(String filename, long maxAge)
	{
		Playlist playlist = null;
		store = new PlaylistStorage();
		if (null != store)
		{
			try
			{
				long now = System.currentTimeMillis();
				store.load(this, filename);
				// A cancelled load sets no status here, so it stays LOADING from the LOAD action
				// and null is returned; a failed load sets ERROR_LOADING.
				if (!store.isCancelled() && !store.isFailed())
				{
					long age = now - store.timestamp;
					// maxAge of 0 or less means any age is accepted. With 86,400,000 ms, an age of
					// 3,600,000 ms gives FRESH, 100,000,000 ms gives STALE, and a negative age
					// from a future timestamp also gives STALE.
					if (maxAge <= 0 || (age >= 0 && age <= maxAge))
					{
						playlist = store.read(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else
					{
						setStatus(PlaylistStatus.STALE);
					}
				}
				else if (store.isFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e)
			{
				// FileNotFoundException extends IOException and is caught first, so a missing file
				// becomes NOT_FOUND.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Requires a playlist and a non-empty filename. Missing input, an IOException or a cancelled
	 * save all end as ERROR_SAVING with an ERROR broadcast. Success sets SAVED and broadcasts
	 * PLAYLIST_SAVED carrying the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		if (null != playlist 
				&& null != filename 
				&& !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			store = new PlaylistStorage(playlist);
			if (null != store)
			{
				try
				{
					store.save(this, filename);
					if (store.isCancelled())
					{
						setStatus(PlaylistStatus.ERROR_SAVING);
						broadcastError(filename, null);
						return;
					}
					setStatus(PlaylistStatus.SAVED);
					Intent savedIntent = new Intent();
					savedIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager.broadcast.PLAYLIST_SAVED");
					savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					savedIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(savedIntent);
					return;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		SharedPreferences preferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager", MODE_PRIVATE);
		if (null != preferences)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (null != editor)
			{
				editor.putString("STATUS", status.name());
				// commit writes synchronously, so getStatus sees the new value before any
				// broadcast that follows.
				editor.commit();
			}
		}
	}
	
	/**
	 * Takes the STATUS extra from the field, so callers set the status first. The filename and
	 * playlistId extras are included only when non-null.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent intent = new Intent();
		intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
		if (null != filename)
		{
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
		}
		if (null != playlistId)
		{
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/**
	 * Cancels a pending or running store only when the status is not SAVING, so a write can
	 * finish. A pending or running expander is cancelled whatever the status.
	 */
	@Override
	public void onDestroy()
	{
		if (status != PlaylistStatus.SAVING
				&& null != store
				&& (store.isPending() || store.isRunning()))
		{
			store.state = TaskState.CANCELLED;
		}
		if (null != expander
				&& (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{		
		if (null != intent)
		{
			final String action = intent.getAction();
			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");   
				// 24*60*60*1000 gives 86,400,000 ms, within int range. A MAX_AGE_MILLISECS extra
				// overrides it.
				long maxAge = 24 * 60 * 60 * 1000;
				maxAge = intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
				if (null != filename && !"".equals(filename))
				{
					Playlist playlist = loadPlaylist(filename, maxAge);
					// The flag and both tasks are checked after loading, because a CANCEL may have
					// come in meanwhile. Any one of them makes the outcome CANCELLED_LOADING.
					if (!cancelled 
							&& (null == store || !store.isCancelled())
							&& (null == expander || !expander.isCancelled()))
					{
						if (null != playlist)
						{
							if (null != playlist)
							{
								Intent loadedIntent = new Intent();
								loadedIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager.broadcast.PLAYLIST_LOADED");
								loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Stored before broadcasting, so a receiver calling
								// getCurrentPlaylist gets the new playlist.
								currentPlaylist = playlist;
								loadedIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(loadedIntent);
							}
						}
						else
						{
							// STATUS here is STALE, NOT_FOUND or ERROR_LOADING.
							Intent errorIntent = new Intent();
							errorIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
							errorIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
							errorIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(errorIntent);
						}
					}
					else
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
				else
				{
					// A null or empty filename is rejected before any storage work.
					setStatus(PlaylistStatus.ERROR_LOADING);	
					broadcastError(filename, null);
				}
			}
			else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;							
				// Expansion extends whatever currentPlaylist holds. If it is null, the result is
				// ERROR_EXPANDING with no id extra.
				Playlist existingPlaylist = currentPlaylist;
				if (null != existingPlaylist)
				{
					String playlistId = existingPlaylist.getId();
					int filesResId = 0;
					// The four ids default to 0. getStringArray throws Resources.NotFoundException
					// for any id that is not a string-array resource.
					filesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", filesResId);
					int titlesResId = 0;
					titlesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", titlesResId);
					int descriptionsResId = 0;
					descriptionsResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", descriptionsResId);
					int trackTypesResId = 0;
					trackTypesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", trackTypesResId);
					boolean savePlaylist = false;
					String savePlaylistFilename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
					// Only an empty filename skips the flag. A null filename still reads it,
					// leaving savePlaylist to report ERROR_SAVING.
					if (!"".equals(savePlaylistFilename))
					{
						savePlaylist = intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", savePlaylist);
					}
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, existingPlaylist.getId());
						return;
					}
					else
					{
						if (null != existingPlaylist)
						{
							Resources resources = this.getResources();
							if (null != resources)
							{	
								expander = new PlaylistExpander(existingPlaylist.getId(), existingPlaylist.getName());
								if (null != expander)
								{
									String[] filesArray = resources.getStringArray(filesResId);
									String[] titlesArray = resources.getStringArray(titlesResId);
									String[] descriptionsArray = resources.getStringArray(descriptionsResId);
									String[] trackTypesArray = resources.getStringArray(trackTypesResId);
									// The expander starts from a copy of the existing playlist,
									// adds tracks from the four arrays and builds a new playlist.
									playlist 
										= expander
											.copyFrom(existingPlaylist)
											.addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray)
											.build();
								}
							}
						}
					}
					// Cancellation during building takes precedence over the result. A null
					// playlist without a cancel is ERROR_EXPANDING.
					if (null != expander && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (null != playlist)
					{
						setStatus(PlaylistStatus.EXPANDED);
						if (null != playlist)
						{
							Intent loadedIntent = new Intent();
							loadedIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							loadedIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(loadedIntent);
						}
						// The save changes EXPANDED to SAVING and then to SAVED or ERROR_SAVING,
						// so the persisted status ends on the save result.
						if (savePlaylist)
						{
							savePlaylist(playlist, savePlaylistFilename);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager.action.SAVE".equals(action))
			{
				// A null currentPlaylist makes savePlaylist report ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = currentPlaylist;
				String filename = 
						intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
				savePlaylist(playlist, filename);
			}
			else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager.action.CANCEL".equals(action))
			{
				// cancelling is handled in onStartCommand
			}
		}
	}
	
	/**
	 * Called on the main thread before queuing, so a CANCEL takes effect while onHandleIntent is
	 * still busy: it raises the flag, cancels the store and expander, and stops the service. super
	 * still queues the intent, and onHandleIntent ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if (null != intent)
		{
			final String action = intent.getAction();
			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158768.PlaylistManager.action.CANCEL".equals(action))
			{
				cancelled = true;
				if (null != store)
				{
					store.state = TaskState.CANCELLED;
				}
				if (null != expander)
				{
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
