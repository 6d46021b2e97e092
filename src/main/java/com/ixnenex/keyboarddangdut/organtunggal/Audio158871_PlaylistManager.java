/*
 * Runs playlist work as a queued background service. LOAD reads a saved playlist from a named file
 * and keeps it only if it is young enough. EXPAND adds tracks from four string-array resources to
 * the current playlist, and SAVE writes the current playlist to a file. Each step hands its result
 * on through the static currentPlaylist, so LOAD or EXPAND has to succeed before EXPAND or SAVE
 * has anything to work on. Every step records its status in a field and in private preferences,
 * then sends a broadcast carrying the outcome, while CANCEL is caught in onStartCommand and marks
 * the running task.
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

/**
 * As an IntentService, onHandleIntent runs on one worker thread and takes intents one at a time in
 * arrival order, while onStartCommand and onDestroy run on the main thread; the volatile fields
 * below carry state between the two threads.
 */
public class Audio158871_PlaylistManager extends IntentService
{
    /**
     * Every broadcast below carries this category as well as its action, so a receiver's intent
     * filter has to accept it too.
     */
    public static final String BROADCAST_CATEGORY
        = "android.intent.category.DEFAULT";

    /**
     * The action names contain this class's own number, so receivers registered for one manager
     * never hear the other; BROADCAST_ERROR always carries EXTRA_STATUS with the status set just
     * before it.
     */
    public static final String BROADCAST_ERROR
        = "com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_EXPANDED
        = "com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED
        = "com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED
        = "com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED
        = "com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * Read by onHandleIntent, except ACTION_CANCEL, which is acted on in onStartCommand before the
     * intent reaches the queue.
     */
    public static final String ACTION_CANCEL
        = "com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.action.CANCEL";
    public static final String ACTION_EXPAND
        = "com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.action.EXPAND";
    public static final String ACTION_LOAD
        = "com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE
        = "com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.action.SAVE";

    /**
     * Unlike the action names, these extra keys carry no per-class number, so they are the same
     * strings in the other numbered manager.
     */
    public static final String EXTRA_DESCRIPTIONS_RES_ID
        = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_FILENAME
        = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID
        = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS
        = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID
        = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING
        = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS
        = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";
    public static final String EXTRA_TITLES_RES_ID
        = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID
        = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * One preferences file per manager; it holds only the last status name under PREF_STATUS, so
     * getStatus can answer from any component without reaching the service.
     */
    private static final String PREFS_NAME
        = "com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager";
    private static final String PREF_STATUS
        = "STATUS";

    /**
     * Static, so it outlives a single service instance and is visible to other classes in the
     * package; LOAD and EXPAND replace it on success, and EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;

    /**
     * Written by onStartCommand on the main thread and read on the worker; once set, it stays true
     * for the rest of this service instance.
     */
    private volatile boolean cancelled;
    /**
     * The storage task of the load or save in progress, replaced by each one, so CANCEL or
     * onDestroy can mark it cancelled while the worker is inside it.
     */
    private volatile PlaylistStorage playlistCache;
    /**
     * Replaced on each EXPAND and kept afterwards, so the LOAD cancellation check also sees an
     * expander that an earlier EXPAND left cancelled.
     */
    private volatile PlaylistExpander playlistExpander;
    private volatile PlaylistStatus status
        = PlaylistStatus.UNKNOWN;

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Returns null when the header read was cancelled or failed, the cache is stale, the file is
     * missing, or reading throws. A failed header read sets ERROR_LOADING; a cancelled one sets no
     * status, which leaves it at LOADING.
     */
    private Playlist loadPlaylist(String fileName, long maxAge)
    {
        Playlist playlist = null;

        playlistCache = new PlaylistStorage();
        if (playlistCache != null)
        {
            try
            {
                // The clock is read before load starts, so the age is measured from the start of
                // loading.
                long now = System.currentTimeMillis();
                playlistCache.load(this, fileName);

                if (!playlistCache.isCancelled()
                    && !playlistCache.isFailed())
                {
                    // Example: with maxAge 86400000 and a timestamp 90000000 ms before now, the
                    // age exceeds maxAge and the status is STALE; a timestamp later than now gives
                    // a negative age and is STALE too.
                    long age = (now - playlistCache.timestamp);
                    // A maxAge of 0 or less turns off the age test, and the playlist is always
                    // read.
                    if (maxAge > 0
                        && (age < 0 || age > maxAge))
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        // FRESH is set only after read returns; if read throws, a catch below sets
                        // the status and playlist stays null.
                        playlist = playlistCache.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
                else if (playlistCache.isFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e)
            {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // for a missing file to report NOT_FOUND rather than ERROR_LOADING.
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
     * Reads the status stored by setStatus, not the field, so it works while the service is not
     * running; it gives UNKNOWN when nothing was ever stored, and a stored value persists after
     * the service has stopped.
     */
    static PlaylistStatus getStatus(ContextWrapper ctx)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,
            Context.MODE_PRIVATE);
        if (preferences != null)
        {
            // A stored string that names no PlaylistStatus constant would make valueOf throw
            // IllegalArgumentException.
            if (preferences.contains(PREF_STATUS))
                status = PlaylistStatus.valueOf(preferences.getString(PREF_STATUS,
                    PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    static void setCurrentPlaylist(Playlist currentPlaylist)
    {
        Audio158871_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * Writes only when both a playlist and a non-empty file name are given. Bad input, an
     * IOException or a cancelled write all end in ERROR_SAVING plus BROADCAST_ERROR with the file
     * name, and success ends in SAVED plus BROADCAST_PLAYLIST_SAVED.
     */
    private void savePlaylist(Playlist playlist, String fileName)
    {
        if (playlist != null
            && fileName != null
            && !"".equals(fileName))
        {
            // Set here as well because the EXPAND path calls savePlaylist directly, right after
            // EXPANDED.
            setStatus(PlaylistStatus.SAVING);

            // Assigned to the field before writing, so a CANCEL arriving during the write can mark
            // this task.
            playlistCache = new PlaylistStorage(playlist);
            if (playlistCache == null)
                return;

            try
            {
                playlistCache.save(this, fileName);
                // A cancelled write is reported as ERROR_SAVING, not as a cancelled status.
                if (playlistCache.isCancelled())
                {
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(fileName, null);
                    return;
                }
                setStatus(PlaylistStatus.SAVED);

                Intent broadcast = new Intent();
                broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
                broadcast.addCategory(BROADCAST_CATEGORY);
                broadcast.putExtra(EXTRA_FILENAME, fileName);
                sendBroadcast(broadcast);

                return;
            }
            catch (IOException e)
            {
                // Falls through to the shared error tail after the if block.
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Sets the field first, because broadcastError and the NOT_LOADED broadcast read it. commit()
     * writes synchronously, so getStatus in another component sees the value before the caller
     * broadcasts.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;

        SharedPreferences preferences = getSharedPreferences(PREFS_NAME,
            Context.MODE_PRIVATE);
        if (preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null)
            {
                editor.putString(PREF_STATUS, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Puts the current status field into EXTRA_STATUS, so callers set the status first; the file
     * name and playlist id are added only when they are non-null.
     */
    private void broadcastError(String fileName, String playlistId)
    {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(BROADCAST_CATEGORY);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null)
            broadcast.putExtra(EXTRA_FILENAME, fileName);
        if (playlistId != null)
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(broadcast);
    }

    /**
     * Like the two checks below, this reads the stored status, so it reflects the last setStatus
     * call rather than asking the running service.
     */
    static boolean isExpanding(ContextWrapper ctx)
    {
        PlaylistStatus status = getStatus(ctx);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper ctx)
    {
        PlaylistStatus status = getStatus(ctx);
        return (status == PlaylistStatus.LOADING
            || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper ctx)
    {
        PlaylistStatus status = getStatus(ctx);
        return (status == PlaylistStatus.SAVING
            || status == PlaylistStatus.EXPANDING);
    }

    public Audio158871_PlaylistManager()
    {
        // The name labels the worker thread that IntentService creates.
        super("Audio158871_PlaylistManager");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // The storage task is marked only when the status is not SAVING, so a save in progress is
        // left running here; onStartCommand still marks it on CANCEL.
        if (status != PlaylistStatus.SAVING
            && playlistCache != null
            && (playlistCache.isPending()
                || playlistCache.isRunning()))
        {
            playlistCache.state = TaskState.CANCELLED;
        }

        if (playlistExpander != null
            && (playlistExpander.isPending()
                || playlistExpander.isRunning()))
        {
            playlistExpander.cancel();
        }

        // Called last, so the marks above are in place before the base class stops the worker's
        // looper.
        super.onDestroy();
    }

    /**
     * A null intent or an unrecognised action does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action))
            {
                // LOADING is stored before any check, so isLoadingOrExpanding reports true for the
                // whole load.
                setStatus(PlaylistStatus.LOADING);

                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // The default of 86400000 ms is 24 hours.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                    86400000L);

                // A null or empty name skips loading and reports ERROR_LOADING through
                // BROADCAST_ERROR.
                if (fileName != null && !"".equals(fileName))
                {
                    Playlist playlist = loadPlaylist(fileName, maxAge);
                    // Checked after loadPlaylist returns, so a cancellation marked during loading,
                    // or an expander left cancelled by an earlier EXPAND, turns the result into
                    // CANCELLED_LOADING even when a playlist was read.
                    if (cancelled
                        || (playlistCache != null && playlistCache.isCancelled())
                        || (playlistExpander != null && playlistExpander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            if (playlist != null)
                            {
                                Intent broadcast = new Intent();
                                broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcast.addCategory(BROADCAST_CATEGORY);
                                // Stored before sendBroadcast, so a receiver that calls
                                // getCurrentPlaylist gets the new playlist.
                                setCurrentPlaylist(playlist);
                                broadcast.putExtra(EXTRA_FILENAME, fileName);
                                sendBroadcast(broadcast);
                            }
                        }
                        else
                        {
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcast.addCategory(BROADCAST_CATEGORY);
                            // Tells receivers why, using the status last set by loadPlaylist, such
                            // as STALE, NOT_FOUND or ERROR_LOADING. A cancelled header read is
                            // reported as CANCELLED_LOADING above instead.
                            broadcast.putExtra(EXTRA_STATUS, status.name());
                            broadcast.putExtra(EXTRA_FILENAME, fileName);
                            sendBroadcast(broadcast);
                        }
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
                // Expansion works on whatever playlist LOAD or an earlier EXPAND left in
                // currentPlaylist.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = getCurrentPlaylist();
                if (playlist != null)
                {
                    // Kept so the error broadcasts below can name the playlist even when nothing
                    // was built.
                    String playlistId = playlist.getId();
                    // Each of these four extras defaults to 0 when missing and is passed unchanged
                    // to getStringArray, so callers have to supply all four.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID,
                        0);
                    int descriptionsResId = intent.getIntExtra(
                        EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(
                        EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // A file name that is not empty is required; a null name still passes this
                    // test, and savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(fileName)
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                            false);

                    Playlist expanded = null;
                    // A cancellation that came before any work stops here, before an expander is
                    // created.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    }
                    else if (playlist != null)
                    {
                        Resources resources = getResources();
                        if (resources != null)
                        {
                            // Stored in the field before building, so CANCEL or onDestroy can
                            // cancel it partway through.
                            playlistExpander = new PlaylistExpander(playlist.getId(),
                                playlist.getName());
                            if (playlistExpander != null)
                            {
                                String files[] = resources
                                    .getStringArray(filesResId);
                                String titles[] = resources
                                    .getStringArray(titlesResId);
                                String descriptions[] = resources
                                    .getStringArray(descriptionsResId);
                                String trackTypes[] = resources
                                    .getStringArray(trackTypesResId);

                                // The existing playlist is copied first, then the tracks from the
                                // four arrays are added, and build returns the expanded playlist.
                                expanded = playlistExpander
                                    .copyFrom(playlist)
                                    .addTracks(files, titles, descriptions, trackTypes)
                                    .build();
                            }
                        }
                    }

                    // A cancellation during building wins over any result that build returned.
                    if (playlistExpander != null && playlistExpander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else
                    {
                        if (expanded != null)
                        {
                            setStatus(PlaylistStatus.EXPANDED);

                            if (expanded != null)
                            {
                                Intent broadcast = new Intent();
                                broadcast
                                    .setAction(BROADCAST_PLAYLIST_EXPANDED);
                                broadcast.addCategory(BROADCAST_CATEGORY);
                                // As in LOAD, the expanded playlist replaces the current one
                                // before the broadcast goes out.
                                setCurrentPlaylist(expanded);
                                broadcast.putExtra(EXTRA_PLAYLIST_ID,
                                    expanded.getId());
                                sendBroadcast(broadcast);
                            }

                            // The save runs after EXPANDED is broadcast, so the status moves on to
                            // SAVING and then SAVED or ERROR_SAVING, each with its own broadcast.
                            if (saveAfterExpanding)
                                savePlaylist(expanded, fileName);
                        }
                        else
                        {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                }
                else
                {
                    // With no current playlist, the error carries neither a file name nor a
                    // playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                // savePlaylist sets SAVING again when its inputs are valid; with a null current
                // playlist or a missing name, it goes straight to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(getCurrentPlaylist(),
                    intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action))
            {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before it is queued, so a CANCEL takes
     * effect even while the worker is busy with an earlier intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null
            && ACTION_CANCEL.equals(intent.getAction()))
        {
            // Sets the flag and marks both tasks, because the worker may be loading, expanding or
            // saving.
            cancelled = true;
            if (playlistCache != null)
                playlistCache.state = TaskState.CANCELLED;
            if (playlistExpander != null)
                playlistExpander.cancel();
            // stopSelf leads to onDestroy, which runs its own checks on the two tasks.
            stopSelf();
        }

        // The CANCEL intent is still passed to the base class, which queues it; onHandleIntent
        // then does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

}
