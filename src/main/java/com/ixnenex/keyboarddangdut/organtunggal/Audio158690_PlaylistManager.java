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
 * PlaylistManager is an IntentService that runs a background thread and performs load, expand and save tasks
 * on the current playlist. Results are reported through broadcasts and a status shared preference.
 *
 * To cancel a running task, send the CANCEL action.
 */
public class Audio158690_PlaylistManager extends IntentService
{
	/**
	 * The prefix carries this manager's audio number, so its actions, broadcasts and status
	 * preference file are kept apart from every other manager's. Only the extras are shared.
	 */
	private static final String ACTION_PREFIX="com.ixnenex.keyboarddangdut.organtunggal.Audio158690.";
	private static final String CLASSNAME="PlaylistManager";
	private static final String ACTION_LOAD=ACTION_PREFIX+CLASSNAME+"."+"action.LOAD";
	private static final String ACTION_EXPAND=ACTION_PREFIX+CLASSNAME+"."+"action.EXPAND";
	private static final String ACTION_SAVE=ACTION_PREFIX+CLASSNAME+"."+"action.SAVE";
	private static final String ACTION_CANCEL=ACTION_PREFIX+CLASSNAME+"."+"action.CANCEL";
	private static final String BROADCAST_PREFIX=ACTION_PREFIX+CLASSNAME+"."+"broadcast.";
	private static final String BROADCAST_PLAYLIST_LOADED=BROADCAST_PREFIX+"PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED=BROADCAST_PREFIX+"PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED=BROADCAST_PREFIX+"PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED=BROADCAST_PREFIX+"PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR=BROADCAST_PREFIX+"ERROR";
	// Extras are shared by all playlist managers and carry no audio prefix
	private static final String EXTRA_PREFIX="com.ixnenex.keyboarddangdut.organtunggal."+CLASSNAME+".extra.";
	private static final String EXTRA_STATUS=	  EXTRA_PREFIX+"STATUS";
	private static final String EXTRA_FILES_RES_ID=EXTRA_PREFIX+"FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID=EXTRA_PREFIX+"TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID=EXTRA_PREFIX+"DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID=EXTRA_PREFIX+"TRACK_TYPES_RES_ID";
	private static final String EXTRA_FILENAME=EXTRA_PREFIX+"FILENAME";
	private static final String EXTRA_SAVE_AFTER_EXPANDING=EXTRA_PREFIX+"SAVE_AFTER_EXPANDING";
	private static final String EXTRA_MAX_AGE_MILLISECS=EXTRA_PREFIX+"MAX_AGE_MILLISECS";
	private static final String EXTRA_PLAYLIST_ID=EXTRA_PREFIX+"PLAYLIST_ID";
	// And the default max age of a cached playlist file
	private static final long MILLISECS_PER_DAY=1000L*60L*60L*24L;

	// Preference name for storing progress of the task for the UI to query
	private static final String PREF_NAME=ACTION_PREFIX+CLASSNAME;

	/*
	 * Preference key for the state of processing this playlist
	 */
	private static final String PREF_STATUS="STATUS";

	/*
	 * The current (last loaded or expanded) playlist.
	 * Successfully loading or expanding a playlist sets this static member. This allows a new
	 * activity instance to get the actual current playlist.
	 */
	private static Playlist currentPlaylist=null;

	/*
	 * These static methods can be called from an activity
	 * that has no reference to an instance of the PlaylistManager service
	 */

	/**
	 * Get the currently loaded (currentPlaylist) playlist
	 * @return the currentPlaylist.
	 */
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Set the currentPlaylist to the parameter specified.
	 * @param playlist
	 */
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist=playlist;
	}

	/*
	 * Status of work being done by this service on the playlist
	 */
	private volatile PlaylistStatus status=PlaylistStatus.UNKNOWN;

	/**
	 * Playlist storage for the loading and saving of the currentPlaylist
	 */
	private volatile PlaylistStorage store;

	/**
	 * The playlist expander
	 */
	private volatile PlaylistExpander expander;

	/**
	 * Written by onStartCommand on the main thread and read by onHandleIntent on the worker
	 * thread, hence volatile.
	 */
	private volatile boolean cancelled;

	/**
	 * Get the status of the run of the PlaylistManager.
	 * This value is read directly from a shared preference written by either the load, save or expand state.
	 * @param context
	 * @return the status of loading, expanding or saving.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus status=PlaylistStatus.UNKNOWN;
		SharedPreferences preferences=context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE); // read
		if ( (preferences!=null) && preferences.contains(PREF_STATUS) )
		{
			// The stored name must match a PlaylistStatus constant; Enum.valueOf throws
			// IllegalArgumentException for any other string.
			status=PlaylistStatus.valueOf(preferences.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * Constructs an instance of a PlaylistManager
	 */
	public Audio158690_PlaylistManager()
	{
		super("Audio158690_PlaylistManager");
	}

	/**
	 * Set the status and store it in the status preference
	 * @param status
	 */
	private void setStatus(PlaylistStatus status)
	{
		// The field feeds broadcastError and onDestroy in this instance; the preference serves
		// readers in other components.
		this.status= status;
		SharedPreferences preferences= getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE); // read/write
		if (preferences!=null)
		{
			SharedPreferences.Editor edit= preferences.edit();
			if (edit!=null)
			{
				edit.putString(PREF_STATUS, status.name());
				// commit() writes synchronously, so a receiver of the broadcast that follows
				// already sees the new status through getStatus.
				edit.commit();
			}
		}
	}

	/**
	 * Load a playlist from a file
	 * @param fileName Read from this file
	 * @param maxAge Maximum age of the file in milliseconds; zero or less accepts any age
	 * @return A non-null playlist when loading succeeded, otherwise null.
	 */
	private Playlist loadPlaylist(String fileName, long maxAge)
	{
		Playlist playlist=null;
		store=new PlaylistStorage();
		if (store!=null)
		{
			try
			{
				// With the default maxAge of 86,400,000 ms, a file stamped 25 hours ago has age
				// 90,000,000 and is STALE. A stamp in the future gives a negative age and is STALE
				// too.
				long now=System.currentTimeMillis();
				store.load(this, fileName);
				// A failed open sets ERROR_LOADING here and null is returned; a cancelled one sets
				// no status here and is reported as CANCELLED_LOADING by the caller.
				if (!store.isCancelled() && !store.isFailed())
				{
					long age=now - store.timestamp;
					if ((maxAge > 0) && ((age < 0) || (age > maxAge)))
					{
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						playlist=store.read(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
				else if (store.isFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e)
			{
				// FileNotFoundException is a subclass of IOException and is caught first, so a
				// missing file reports NOT_FOUND rather than ERROR_LOADING.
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
	 * Save the playlist given to a file
	 * @param playlist The playlist to save
	 * @param fileName The file to save the playlist to
	 */
	private void savePlaylist(Playlist playlist, String fileName)
	{
		// A null playlist or a null or empty file name goes straight to ERROR_SAVING without
		// touching storage.
		if (((playlist!=null) && (fileName!=null) && (!("".equals(fileName)))))
		{
			setStatus(PlaylistStatus.SAVING);
			// Replacing store lets onStartCommand cancel this write; onDestroy leaves it running
			// while the status is SAVING.
			store=new PlaylistStorage(playlist);
			if (store==null)
			{
				return;
			}
			try
			{
				store.save(this, fileName);
				if (store.isCancelled())
				{
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(fileName, null);
					return;
				}
				setStatus(PlaylistStatus.SAVED);
				// Tell listeners that the playlist has been saved

				Intent intent=new Intent();
				intent.setAction(BROADCAST_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, fileName);
				sendBroadcast(intent);

				// Returning here keeps the success path from falling through to the error
				// broadcast below.
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
	}

	/**
	 * Broadcast the error status and relevant file name and playlist ID
	 * @param fileName
	 * @param id
	 */
	private void broadcastError(String fileName, String id)
	{
		Intent intent=new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the status set just before the call, such as ERROR_SAVING or
		// CANCELLED_EXPANDING.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (fileName!=null)
		{
			intent.putExtra(EXTRA_FILENAME, fileName);
		}
		if (id!=null)
		{
			intent.putExtra(EXTRA_PLAYLIST_ID, id);
		}
		sendBroadcast(intent);
	}

	/**
	 * These checks read the shared preference, so they reflect the last status written by this
	 * manager rather than the live state of its worker thread.
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus status=getStatus(context);
		return (status==PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status=getStatus(context);
		return ((status==PlaylistStatus.LOADING) ||
				(status==PlaylistStatus.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status=getStatus(context);
		return ((status==PlaylistStatus.SAVING) ||
				(status==PlaylistStatus.EXPANDING));
	}

	@Override public void onCreate()
	{
		super.onCreate();
	}

	// When the service is killed this onDestroy will be called
	@Override public void onDestroy()
	{
		// While SAVING, the storage is left running so that destroying the service does not cancel
		// a write.
		if ((status!=PlaylistStatus.SAVING) &&
		    (store!=null) &&
		    (store.isPending() || store.isRunning()))
		{
			store.state=TaskState.CANCELLED;
		}
		if ((expander!=null) &&
		    (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override protected void onHandleIntent(Intent intent)
	{
		if (intent!=null)
		{
			String action=intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				String fileName=intent.getStringExtra(EXTRA_FILENAME);
				long maxAge=MILLISECS_PER_DAY; // 24 hours
				// A caller value replaces the one-day default; zero or less turns off the age
				// check in loadPlaylist.
				maxAge=intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, maxAge);
				if ((fileName==null) || ("".equals(fileName)))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
				else
				{
					Playlist playlist = loadPlaylist(fileName, maxAge);

					// Any of the three cancel signals wins over a successful read, and
					// currentPlaylist then keeps its old value.
					if (cancelled || (store!=null && store.isCancelled()) || (expander!=null && expander.isCancelled()))
					{
						/*
						 * Loading was cancelled
						 */
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
					else if (playlist!=null)
					{
						// Tell listeners that the playlist has been loaded

						if (playlist!=null)
						{
							Intent broadcast=new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before sending, so a receiver calling getCurrentPlaylist gets the new
							// playlist.
							currentPlaylist=playlist;
							broadcast.putExtra(EXTRA_FILENAME, fileName);
							sendBroadcast(broadcast);
						}

					}
					else
					{
						// Tell listeners that the playlist has NOT been loaded

						Intent broadcast=new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// The status here is STALE, NOT_FOUND or ERROR_LOADING.
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, fileName);
						sendBroadcast(broadcast);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist=null;

				playlist=currentPlaylist;
				if (playlist!=null)
				{
					// Taken before expansion so every error broadcast below carries the id of the
					// playlist that was asked for.
					String id=playlist.getId();
					// A missing id defaults to 0, which names no resource, so getStringArray below
					// throws Resources.NotFoundException. Callers must supply all four ids.
					int filesResId=intent.getIntExtra(EXTRA_FILES_RES_ID,0);
					int titlesResId=intent.getIntExtra(EXTRA_TITLES_RES_ID,0);
					int descriptionsResId=intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID,0);
					int trackTypesResId=intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID,0);

					String fileName=intent.getStringExtra(EXTRA_FILENAME);
					// Only an empty name turns saving off here; a null name with the flag set
					// reaches savePlaylist and ends in ERROR_SAVING.
					boolean writeNow= (("".equals(fileName))) ? false :
						    intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,false);

					if (cancelled)
					{
						// Broadcast cancelled
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						playlist = null;
						return;
					}
					else
					{
						if (playlist!=null)
						{
							Resources resources=getResources();
							if (resources!=null)
							{
								expander=new PlaylistExpander(playlist.getId(), playlist.getName());
								if (expander!=null)
								{
									String[] files=resources.getStringArray(filesResId);
									String[] titles=resources.getStringArray(titlesResId);
									String[] descriptions=resources.getStringArray(descriptionsResId);
									String[] trackTypes=resources.getStringArray(trackTypesResId);

									/*
									 * Expand the playlist. This may be cancelled!
									 */
									playlist=expander
											.copyFrom(playlist)
											.addTracks(files, titles, descriptions, trackTypes)
											.build();
								}
								else
								{
									playlist = null;
								}
							}
							else
							{
								playlist = null;
							}
						}
						else
						{
							playlist = null;
						}
					}
					// A cancelled expander overrides the built playlist, so a cancelled result is
					// never published.
					if ((expander!=null) && expander.isCancelled())
					{
						// Expansion was cancelled; broadcast cancelled
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					}
					else if (playlist!=null)
					{
						setStatus(PlaylistStatus.EXPANDED);

						if (playlist!=null)
						{
							Intent broadcast=new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist=playlist;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(broadcast);
						}

						// Saving runs after the EXPANDED broadcast, so listeners see EXPANDED
						// first and then SAVED or an error.
						if (writeNow)
						{
							savePlaylist(playlist, fileName);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				}
				else
				{
					// No current playlist to expand
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				String fileName=intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, fileName);
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Cancelling is handled in onStartCommand
			}
		}
	}

	@Override public int onStartCommand(Intent intent, int flags, int startId)
	{
		// This runs on the main thread while onHandleIntent is busy on the worker, so the flags
		// reach the task that is running now.
		if ((intent!=null)&&(ACTION_CANCEL.equals(intent.getAction())))
		{
			// Do cancel right now, before the intent gets queued.
			cancelled=true;
			// Signal the storage and the expander
			if (store!=null)
			{
				store.state=TaskState.CANCELLED;
			}
			if (expander!=null)
			{
				expander.cancel();
			}
			// Stopping an IntentService quits its worker looper, so intents queued behind the
			// running one are dropped.
			stopSelf();
		}
		// Passing the intent on keeps the base class's start handling; onHandleIntent does nothing
		// for CANCEL.
		return super.onStartCommand(intent, flags, startId);
	}

}
