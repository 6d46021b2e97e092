/*
 * Runs playlist jobs one intent at a time on the IntentService worker thread: LOAD reads a saved
 * playlist and checks its age, EXPAND appends tracks from string-array resources to the current
 * playlist, and SAVE writes the current playlist to a file. Each outcome is reported by a
 * broadcast. The working playlist lives in a static field that the LOAD and EXPAND broadcasts fill
 * and that EXPAND and SAVE read, so one of those, or setCurrentPlaylist, must run first. Every
 * status change is also committed to private SharedPreferences, so other components can poll it
 * through the static helpers at the end. CANCEL is handled on the main thread in onStartCommand,
 * where it marks the live storage or expander task cancelled.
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

public class Audio158895_PlaylistManager extends IntentService
{
  /**
   * Static, so it outlives any one service instance for as long as the process lives. It is
   * written only by the two success broadcasts and setCurrentPlaylist.
   */
  private static Playlist          currentPlaylist;

  /**
   * Volatile because the worker thread assigns these tasks while onStartCommand and onDestroy read
   * them on the main thread. Each load or save replaces the storage task.
   */
  private volatile  PlaylistStorage    storage;
  private volatile  PlaylistExpander   expander;
  /**
   * Last status set by setStatus. The broadcasts copy its name into their STATUS extra.
   */
  private volatile  PlaylistStatus     status = PlaylistStatus.UNKNOWN;

  /**
   * Set by CANCEL and never cleared in this instance. LOAD reads it after loading, and EXPAND
   * reads it before reading any resources.
   */
  private volatile  boolean    cancelled;


  public Audio158895_PlaylistManager()
  {
    // Names the worker thread that runs onHandleIntent.
    super("Audio158895_PlaylistManager");
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Runs on the main thread before the intent is queued, so a CANCEL can reach a task that
    // onHandleIntent is still running.
    if (intent != null)
    {
      final String action = intent.getAction();
      if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.action.CANCEL".equals(action))
      {
        cancelled = true;
        if (storage != null)
          storage.state = TaskState.CANCELLED;
        if (expander != null)
          expander.cancel();
        stopSelf();
      }
    }

    // The superclass queues every intent, CANCEL included, for onHandleIntent.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy()
  {
    // A save in progress is left to finish.
    if (status != PlaylistStatus.SAVING)
    {
      // Only a storage task that is still pending or running is marked cancelled, so one that has
      // finished keeps its state.
      if (storage != null)
      {
        if (storage.isPending() || storage.isRunning())
        {
          storage.state = TaskState.CANCELLED;
        }
      }
    }

    // The expander is cancelled whatever the status is, unlike the storage task above.
    if ((expander != null) && (expander.isPending() || expander.isRunning()))
    {
      expander.cancel();
    }

    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      final String action = intent.getAction();
      if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.action.LOAD".equals(action))
      {
        // LOADING is written before the filename is checked, so isLoadingOrExpanding reports true
        // at once.
        setStatus(PlaylistStatus.LOADING);

        final String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
        // The default is 86400000 ms, which is 24 hours. A value of 0 or less turns off the age
        // check in loadPlaylist.
        final long maxAgeMillisecs = intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

        if ((filename == null) || (filename.equals("")))
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
        else
        {
          final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

          // Cancellation wins even if a playlist was read. An expander left over from an earlier
          // EXPAND in this instance is checked as well.
          if (cancelled
              || ((storage != null) && storage.isCancelled())
              || ((expander != null) && expander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          }
          else if (playlist != null)
          {
            // Status stays FRESH, as loadPlaylist set it. The broadcast stores the playlist as
            // current before it is sent.
            broadcastPlaylistLoaded(playlist, filename);
          }
          else
          {
            // The STATUS extra carries whatever loadPlaylist set, such as NOT_FOUND, STALE or
            // ERROR_LOADING.
            broadcastPlaylistNotLoaded(filename);
          }
        }
      }
      else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);

        String  playlistId  = null;

        // The static field is read once, so the rest of this branch works on one snapshot.
        final Playlist oldPlaylist = currentPlaylist;

        Playlist newPlaylist = null;

        if (oldPlaylist != null)
        {
          playlistId = oldPlaylist.getId();

          // Each id must name a string-array resource. The default of 0 names none, and
          // Resources.getStringArray throws Resources.NotFoundException for an id it cannot find.
          final int       filesResId          = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 0);
          final int       titlesResId         = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 0);
          final int       descriptionsResId   = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          final int       trackTypeResIds     = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          // The FILENAME extra here is the target for the optional save after expanding.
          final String    savePlaylistFilename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");

          // A null filename passes this test (!"".equals(null) is true). savePlaylist then rejects
          // it and broadcasts ERROR_SAVING.
          final boolean saveExpandedPlaylist = !"".equals(savePlaylistFilename) && intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

          if (cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, oldPlaylist.getId());
            return;
          }
          else if (oldPlaylist != null)
          {
            final Resources res = getResources();
            if (res != null)
            {
              // The new expander replaces any earlier one in the field, so CANCEL and onDestroy
              // reach this build.
              expander = new PlaylistExpander(oldPlaylist.getId(), oldPlaylist.getName());
              if (expander != null)
              {
                final String[]  files           = res.getStringArray(filesResId);
                final String[]  titles          = res.getStringArray(titlesResId);
                final String[]  descriptions    = res.getStringArray(descriptionsResId);
                final String[]  trackTypeNames  = res.getStringArray(trackTypeResIds);

                // Copies the old tracks, appends one track per index of the four parallel arrays,
                // then builds the new playlist.
                newPlaylist =
                  expander
                  .copyFrom(oldPlaylist)
                  .addTracks(files, titles, descriptions, trackTypeNames)
                  .build();
              }
            }
          }

          // Checked after the build, so a cancel that arrived during addTracks drops the result.
          if ((expander != null) && expander.isCancelled())
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (newPlaylist != null)
          {
            // The playlist becomes current and is broadcast before the optional save, so receivers
            // can see it before it is on disk.
            setStatus(PlaylistStatus.EXPANDED);

            broadcastPlaylistExpanded(newPlaylist);

            // Save the expanded playlist when the caller asked for it.
            if (saveExpandedPlaylist)
              savePlaylist(newPlaylist, savePlaylistFilename);
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
        else
        {
          // There is no current playlist, so playlistId is still null and the error carries no
          // PLAYLIST_ID.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, playlistId);
        }
      }
      else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.action.SAVE".equals(action))
      {
        setStatus(PlaylistStatus.SAVING);

        final String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");

        // Saves whatever the static field holds. If it is null, savePlaylist reports ERROR_SAVING.
        savePlaylist(currentPlaylist, filename);
      }
      else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.action.CANCEL".equals(action))
      {
        // Cancellation is handled in onStartCommand.
      }
    }
  }

  // Returns null when the file is missing, stale, cancelled or unreadable.
  private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
  {
    Playlist playlist = null;

    // Stored in the field before load runs, so a CANCEL arriving mid-load can mark this task.
    storage = new PlaylistStorage();
    if (storage != null)
    {
      try
      {
        // The time is taken before the load, so the time spent loading does not add to the file's
        // age.
        final long currentTimeMillisecs = System.currentTimeMillis();
        storage.load(this, filename);

        if (!storage.isCancelled() && !storage.isFailed())
        {
          final long ageMillisecs = currentTimeMillisecs - storage.timestamp;
          // With maxAge 86400000 and a timestamp 90000000 ms old, the age exceeds the limit, so
          // the status is STALE and the file is not read. A timestamp in the future gives a
          // negative age and is also STALE.
          if ((maxAgeMillisecs > 0) && ((ageMillisecs < 0) || (ageMillisecs > maxAgeMillisecs)))
          {
            setStatus(PlaylistStatus.STALE);
          }
          else
          {
            playlist = storage.read(this);
            setStatus(PlaylistStatus.FRESH);
          }
        }
        else if (storage.isFailed())
        {
          // A storage task cancelled without failing sets no status here. The caller's cancel
          // check reports it.
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
      }
      catch (final FileNotFoundException e)
      {
        // This clause must come before the IOException one, because FileNotFoundException is a
        // subclass of it.
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (final IOException e)
      {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }

    return playlist;
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }
  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  /**
   * Reads the persisted value, so any ContextWrapper can call it without the service running. It
   * returns UNKNOWN if nothing was ever written, and valueOf throws if the stored text is not a
   * constant name.
   */
  static PlaylistStatus getStatus(ContextWrapper contextWrapper)
  {
    PlaylistStatus  status = PlaylistStatus.UNKNOWN;

    final SharedPreferences prefs = contextWrapper.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null)
    {
      if (prefs.contains("STATUS"))
      {
        status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
    }

    return status;
  }

  private void setStatus(PlaylistStatus newStatus)
  {
    // The field feeds the broadcasts, and the preference feeds outside pollers.
    status = newStatus;

    final SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null)
    {
      final SharedPreferences.Editor prefsEditor = prefs.edit();
      if (prefsEditor != null)
      {
        prefsEditor.putString("STATUS", newStatus.name());
        // commit writes synchronously on the worker thread, so a poll made after this returns sees
        // the new value.
        prefsEditor.commit();
      }
    }
  }

  private void savePlaylist(Playlist playlist, String filename)
  {
    if ((playlist != null) && (filename != null) && !"".equals(filename))
    {
      // Also set here because EXPAND calls this method while its status is still EXPANDED.
      setStatus(PlaylistStatus.SAVING);

      // Replaces the storage task, so a CANCEL now targets the save. onDestroy leaves it alone
      // while the status is SAVING.
      storage = new PlaylistStorage(playlist);
      if (storage == null)
        return;

      try
      {
        storage.save(this, filename);
        // A cancelled save is reported as ERROR_SAVING, not as a cancel status.
        if (storage.isCancelled())
        {
          setStatus(PlaylistStatus.ERROR_SAVING);
          broadcastError(filename, null);
          return;
        }
        setStatus(PlaylistStatus.SAVED);

        broadcastPlaylistSaved(filename);

        return;
      }
      catch (final IOException e)
      {
        // The IOException falls through to the shared error report below.
        e.printStackTrace();
      }
    }

    // Reached for a null playlist, a null or empty filename, or an IOException.
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }

  private void broadcastPlaylistSaved(String filename)
  {
    final Intent intent = new Intent();
    intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_SAVED");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
    sendBroadcast(intent);
  }

  private void broadcastPlaylistLoaded(Playlist playlist, String filename)
  {
    final Intent intent = new Intent();
    intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_LOADED");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // The playlist is stored before sending, so receivers can fetch it with getCurrentPlaylist.
    setCurrentPlaylist(playlist);
    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
    sendBroadcast(intent);
  }

  private void broadcastPlaylistNotLoaded(String filename)
  {
    final Intent intent = new Intent();
    intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // The status name tells receivers why nothing was loaded.
    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
    sendBroadcast(intent);
  }

  private void broadcastPlaylistExpanded(Playlist playlist)
  {
    final Intent intent = new Intent();
    intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // The playlist is made current before its id is broadcast.
    setCurrentPlaylist(playlist);
    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
    sendBroadcast(intent);
  }

  private void broadcastError(String filename, String playlistId)
  {
    final Intent intent = new Intent();
    intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158895.PlaylistManager.broadcast.ERROR");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
    // The two identifying extras are added only when they are known. Expand errors pass a playlist
    // id, and load and save errors pass a filename.
    if (filename != null)
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
    if (playlistId != null)
      intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    sendBroadcast(intent);
  }

  /**
   * These helpers read the persisted status, so their answers match the last commit in setStatus.
   */
  static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
  {
    final PlaylistStatus status = getStatus(contextWrapper);

    return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
  }

  static boolean isExpanding(ContextWrapper contextWrapper)
  {
    return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
  {
    final PlaylistStatus status = getStatus(contextWrapper);

    return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
  }

}
