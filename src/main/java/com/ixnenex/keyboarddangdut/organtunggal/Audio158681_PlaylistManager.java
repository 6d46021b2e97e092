/*
 * Runs playlist work on the IntentService worker thread. LOAD reads a stored playlist and checks
 * its age, EXPAND appends tracks from string-array resources to the current playlist, and SAVE
 * writes the current playlist to a file. Each outcome is written to SharedPreferences by setStatus
 * and announced by a broadcast. Static helpers read that stored status, so other components can
 * ask what the service is doing. The loaded or expanded playlist lives in a static field shared
 * across the process. CANCEL is caught in onStartCommand on the main thread before it is queued,
 * so it can flag the storage and expander while the worker is busy.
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
 * Background service that loads, expands and saves the current playlist and reports
 * its progress through broadcasts.
 */
public class Audio158681_PlaylistManager extends IntentService {

    /**
     * Static, so it outlives each service instance and is shared by every caller in the process;
     * LOAD and EXPAND replace it, and EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;
    /**
     * Kept in a field rather than a local so onStartCommand and onDestroy, on the main thread, can
     * mark the running task cancelled; volatile makes that write visible to the worker thread.
     */
    private volatile PlaylistStorage playlistFile;
    /**
     * Holds the last expander built by EXPAND and is never cleared, so the cancellation check in
     * LOAD also sees an expander left by an earlier EXPAND in this instance.
     */
    private volatile PlaylistExpander playlistExpander;
    /**
     * Set by a CANCEL in onStartCommand and never reset in this class, so it stays true for the
     * rest of this instance's life.
     */
    private volatile boolean cancelled;
    /**
     * In-memory copy of the last status; broadcastError and the PLAYLIST_NOT_LOADED reply read it,
     * so setStatus must run before those broadcasts are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio158681_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio158681_PlaylistManager");
    }

    /**
     * Returns what LOAD or EXPAND last stored, or what setCurrentPlaylist set; null until one of
     * them has run.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the playlist only when the file has loaded, is neither cancelled nor failed, and is young
     * enough. Every other outcome returns null, and the status tells which one it was.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMillis) {
        Playlist loadedPlaylist = null;

        // Stored in the field before loading starts, so a CANCEL that arrives during the load can
        // reach it.
        playlistFile = new PlaylistStorage();

        if (playlistFile != null) {
            try {
                // The clock is read before the load, so age is measured from the start of loading.
                // Example: now 10,000 and file timestamp 9,000 give an age of 1,000 ms, which is
                // fresh under the default limit.
                long now = System.currentTimeMillis();
                playlistFile.load(this, fileName);

                // If the file was cancelled, no status is set here and the caller reports
                // CANCELLED_LOADING; a file that failed without an exception sets ERROR_LOADING.
                if (!playlistFile.isCancelled()) {
                    if (!playlistFile.isFailed()) {

                        long age = now - playlistFile.timestamp;
                        // A limit of zero or less turns the age check off. A timestamp later than
                        // now gives a negative age and counts as STALE, as does any age above the
                        // limit; with the default 86,400,000 ms, a file two days old is STALE.
                        if ((maxAgeMillis <= 0) || ((age >= 0) && (age <= maxAgeMillis))) {
                            // Only this branch reads the data, so a STALE file still returns null.
                            loadedPlaylist = playlistFile.read(this);

                            setStatus(PlaylistStatus.FRESH);
                        } else
                            setStatus(PlaylistStatus.STALE);
                    } else
                        setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so this catch must come
                // first or missing files would be reported as ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return loadedPlaylist;
    }

    /**
     * Reads the status that setStatus persisted, from any context, so callers can query it even
     * after the service has stopped. With no STATUS entry it returns UNKNOWN; a stored name
     * matching no PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus statusValue = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = contextWrapper.getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager", Context.MODE_PRIVATE);

        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                statusValue = PlaylistStatus.valueOf(
                        prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return statusValue;
    }

    /**
     * Lets callers put a playlist in place before sending EXPAND or SAVE, which both read
     * currentPlaylist.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, a null or empty file name, a save cancelled midway and an IOException all
     * end in ERROR_SAVING with an ERROR broadcast; only a completed save sets SAVED and sends
     * PLAYLIST_SAVED.
     */
    private void savePlaylist(final Playlist playlist, final String fileName) {
        if ((playlist != null) && (fileName != null) && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);

            playlistFile = new PlaylistStorage(playlist);

            if (playlistFile != null) {
                try {
                    playlistFile.save(this, fileName);
                    // A CANCEL from onStartCommand marks the storage cancelled; here that is
                    // reported as a save error, not as a separate cancelled status.
                    if (playlistFile.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(fileName, null);
                        return;
                    }

                    setStatus(PlaylistStatus.SAVED);

                    Intent intent = new Intent();
                    intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", fileName);
                    sendBroadcast(intent);

                    // Returning here keeps the error report after the block for failures only.
                    return;
                } catch (IOException e) {
                    // Falls through to the error report below.
                    e.printStackTrace();
                }
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Updates the field and the shared preferences together. commit() writes synchronously, so a
     * static getStatus call made right after sees the new value.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager", Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();

            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * Always carries the current status name. FILENAME is added only when a file name is given and
     * PLAYLIST_ID only when an expansion key is given, so LOAD and SAVE errors name a file and
     * EXPAND errors name a playlist.
     */
    private void broadcastError(final String fileName, final String expansionKey) {
        Intent intent = new Intent();
        intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());

        if (fileName != null)
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", fileName);

        if (expansionKey != null)
            intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", expansionKey);

        sendBroadcast(intent);
    }

    static boolean isExpanding(final ContextWrapper contextWrapper) {
        PlaylistStatus statusValue = getStatus(contextWrapper);

        return (statusValue == PlaylistStatus.EXPANDING);
    }

    /**
     * Like the other two checks, this reads the persisted status, so it reflects the last value
     * written, even one left by an instance already destroyed.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        PlaylistStatus statusValue = getStatus(contextWrapper);

        return ((statusValue == PlaylistStatus.LOADING) ||
                (statusValue == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        PlaylistStatus statusValue = getStatus(contextWrapper);

        return ((statusValue == PlaylistStatus.SAVING) ||
                (statusValue == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While a save is in progress, the storage task is left alone so the file can finish
        // writing; a pending or running load is marked cancelled.
        if (status != PlaylistStatus.SAVING) {
            if ((playlistFile != null) && (playlistFile.isPending() || playlistFile.isRunning())) {
                playlistFile.state = TaskState.CANCELLED;
            }
        }

        // An active expander is cancelled whatever the status.
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();

        super.onDestroy();
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time, so LOAD, EXPAND and
     * SAVE never overlap within an instance. Each branch first sets a busy status that the static
     * checks can see.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String fileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                // A missing extra gives 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the product
                // fits in an int before it is widened to long.
                final long maxAgeMillis = intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000);

                // A null or empty file name skips loading and is reported as ERROR_LOADING.
                if ((fileName != null) && !"".equals(fileName)) {
                    Playlist loadedPlaylist;

                    loadedPlaylist = loadPlaylist(fileName, maxAgeMillis);

                    // A CANCEL received during the load, or a file or expander cancelled, reports
                    // CANCELLED_LOADING instead of a result.
                    if (!cancelled && ((playlistFile == null) || (playlistFile != null && !playlistFile.isCancelled())) &&
                            ((playlistExpander == null) || (playlistExpander != null && !playlistExpander.isCancelled()))) {
                        if (loadedPlaylist != null) {
                            if (loadedPlaylist != null) {
                                Intent responseIntent = new Intent();
                                responseIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // currentPlaylist is set before the broadcast, so receivers that
                                // call getCurrentPlaylist get the new playlist.
                                currentPlaylist = loadedPlaylist;
                                responseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", fileName);
                                sendBroadcast(responseIntent);
                            }
                        } else {
                            // loadedPlaylist is null here. The STATUS extra tells receivers why:
                            // STALE, NOT_FOUND or ERROR_LOADING.
                            Intent responseIntent = new Intent();
                            responseIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            responseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
                            responseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(responseIntent);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Copied to a local so the expansion works on one playlist even if currentPlaylist
                // is replaced meanwhile.
                Playlist originalPlaylist = currentPlaylist;
                if (originalPlaylist != null) {
                    String playlistId = originalPlaylist.getId();
                    // Each resource id defaults to 0 when its extra is missing; the ids are meant
                    // to name string-array resources read by getStringArray below.
                    int filesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String playlistFileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                    // A null file name passes the empty check, so SAVE_AFTER_EXPANDING without
                    // FILENAME still calls savePlaylist, which then reports ERROR_SAVING.
                    boolean savePlaylist = (!"".equals(playlistFileName) &&
                            intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    Playlist expandedPlaylist = null;

                    // cancelled is checked only once, before building. A CANCEL that arrives
                    // during the build is caught by the isCancelled check after it.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylist.getId());
                        return;
                    } else {
                        if (originalPlaylist != null) {
                            Resources resources = getResources();

                            if (resources != null) {
                                playlistExpander = new PlaylistExpander(originalPlaylist.getId(), originalPlaylist.getName());

                                if (playlistExpander != null) {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);

                                    // Starts from a copy of the original playlist and appends
                                    // tracks built from the four arrays; a null result from
                                    // build() is reported as ERROR_EXPANDING below.
                                    expandedPlaylist = playlistExpander.copyFrom(originalPlaylist).addTracks(
                                                    files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }

                    // An expander cancelled during build() is reported as such, even when a
                    // playlist was returned.
                    if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        if (expandedPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);

                            if (expandedPlaylist != null) {
                                Intent responseIntent = new Intent();
                                responseIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Set before the broadcast, so receivers read the expanded
                                // playlist.
                                currentPlaylist = expandedPlaylist;
                                responseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                                sendBroadcast(responseIntent);
                            }

                            // Saving runs only after PLAYLIST_EXPANDED is sent, and its outcome is
                            // reported separately through PLAYLIST_SAVED or ERROR.
                            if (savePlaylist)
                                savePlaylist(expandedPlaylist, playlistFileName);
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                } else {
                    // With no current playlist there is nothing to expand, so the error carries
                    // neither a file name nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // SAVE writes whatever currentPlaylist holds; savePlaylist reports a null one as
                // ERROR_SAVING.
                Playlist playlist = currentPlaylist;
                final String fileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");

                savePlaylist(playlist, fileName);
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand()
            }
        }
    }

    /**
     * Runs on the main thread as each start request arrives, before IntentService queues it, so a
     * CANCEL takes effect while the worker is still handling an earlier intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158681.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistFile != null)
                    playlistFile.state = TaskState.CANCELLED;
                if (playlistExpander != null)
                    playlistExpander.cancel();

                // Stopping leads to onDestroy, which also cancels any task still pending or
                // running.
                stopSelf();
            }
        }

        // Every intent, CANCEL included, is passed on to IntentService for queuing.
        return super.onStartCommand(intent, flags, startId);
    }
}
