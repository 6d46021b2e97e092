/*
 * Handles playlist work on an IntentService worker thread. LOAD reads a stored playlist and checks
 * how old it is, EXPAND adds tracks from string-array resources to the current playlist, and SAVE
 * writes the current playlist to a file. Every outcome is recorded in SharedPreferences by
 * setStatus and announced with a broadcast. Static helpers read the recorded status, so other
 * components can see what the service is doing. The playlist in use is held in a static field for
 * the whole process. CANCEL is intercepted in onStartCommand on the main thread before queuing, so
 * it can mark the storage and expander cancelled while the worker is busy.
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
public class Audio158682_PlaylistManager extends IntentService {

    /**
     * Static, so it survives each service instance and is shared by all callers in the process;
     * LOAD and EXPAND replace it, and EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;
    /**
     * A field rather than a local, so onStartCommand and onDestroy on the main thread can mark the
     * current task cancelled; volatile lets the worker thread see that change.
     */
    private volatile PlaylistStorage playlistFile;
    /**
     * Holds the most recent expander from EXPAND and is never cleared, so LOAD's cancellation
     * check can also see an expander left by an earlier EXPAND here.
     */
    private volatile PlaylistExpander playlistExpander;
    /**
     * Raised by CANCEL in onStartCommand and not reset anywhere in this class, so it stays true
     * until this instance ends.
     */
    private volatile boolean cancelled;
    /**
     * In-memory copy of the last status; broadcastError and the PLAYLIST_NOT_LOADED reply read it,
     * so setStatus has to be called before they are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio158682_PlaylistManager() {
        // The name goes to IntentService for its worker thread.
        super("Audio158682_PlaylistManager");
    }

    /**
     * Gives back what LOAD, EXPAND or setCurrentPlaylist last stored; null until one of them has
     * run.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Yields the playlist only when the file loaded, is neither cancelled nor failed, and is within the
     * age limit. Otherwise it returns null, and the status records the reason.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMillis) {
        Playlist loadedPlaylist = null;

        // Assigned to the field before the load begins, so a CANCEL during the load can reach it.
        playlistFile = new PlaylistStorage();

        if (playlistFile != null) {
            try {
                // Taken before the load, so age counts from the start of loading. Example: now
                // 50,000 and timestamp 20,000 give 30,000 ms, well within the one-day default.
                long now = System.currentTimeMillis();
                playlistFile.load(this, fileName);

                // A cancelled file sets no status here and the caller reports CANCELLED_LOADING;
                // one that failed without throwing sets ERROR_LOADING.
                if (!playlistFile.isCancelled()) {
                    if (!playlistFile.isFailed()) {

                        long age = now - playlistFile.timestamp;
                        // A limit of zero or less disables the check. A future timestamp gives a
                        // negative age and is STALE, as is an age over the limit; with 86,400,000
                        // ms, a file 90,000,000 ms old is STALE.
                        if ((maxAgeMillis <= 0) || ((age >= 0) && (age <= maxAgeMillis))) {
                            // The data is read only here, so a STALE file still yields null.
                            loadedPlaylist = playlistFile.read(this);

                            setStatus(PlaylistStatus.FRESH);
                        } else
                            setStatus(PlaylistStatus.STALE);
                    } else
                        setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // This catch has to precede the IOException one, since FileNotFoundException
                // extends it; otherwise a missing file would become ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return loadedPlaylist;
    }

    /**
     * Reads the status stored by setStatus from any context, so callers can query it after the
     * service has stopped. No STATUS entry gives UNKNOWN; a stored name that is not a
     * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus statusValue = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = contextWrapper.getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager", Context.MODE_PRIVATE);

        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                statusValue = PlaylistStatus.valueOf(
                        prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return statusValue;
    }

    /**
     * Lets callers set the playlist before sending EXPAND or SAVE, both of which read
     * currentPlaylist.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, a null or empty file name, a save cancelled partway and an IOException all
     * finish as ERROR_SAVING with an ERROR broadcast; only a finished save sets SAVED and sends
     * PLAYLIST_SAVED.
     */
    private void savePlaylist(final Playlist playlist, final String fileName) {
        if ((playlist != null) && (fileName != null) && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);

            playlistFile = new PlaylistStorage(playlist);

            if (playlistFile != null) {
                try {
                    playlistFile.save(this, fileName);
                    // A CANCEL from onStartCommand marks the storage cancelled, and here that
                    // counts as a save error rather than its own status.
                    if (playlistFile.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(fileName, null);
                        return;
                    }

                    setStatus(PlaylistStatus.SAVED);

                    Intent intent = new Intent();
                    intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", fileName);
                    sendBroadcast(intent);

                    // Returning keeps the error report after the block for failed saves only.
                    return;
                } catch (IOException e) {
                    // Continues to the error report below.
                    e.printStackTrace();
                }
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Updates the field and the preferences together. commit() writes synchronously, so a static
     * getStatus call right after sees the new value.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager", Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();

            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * Always includes the current status name. FILENAME is added only for a non-null file name and
     * PLAYLIST_ID only for a non-null key, so LOAD and SAVE errors name a file and EXPAND errors
     * name a playlist.
     */
    private void broadcastError(final String fileName, final String expansionKey) {
        Intent intent = new Intent();
        intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.ERROR");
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
     * This check, like the other two, reads the stored status, so it shows the last value written,
     * possibly by an instance already gone.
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
        // During a save, the storage task is not touched so the file can be written completely; a
        // pending or running load is marked cancelled.
        if (status != PlaylistStatus.SAVING) {
            if ((playlistFile != null) && (playlistFile.isPending() || playlistFile.isRunning())) {
                playlistFile.state = TaskState.CANCELLED;
            }
        }

        // A pending or running expander is cancelled regardless of status.
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();

        super.onDestroy();
    }

    /**
     * Called by IntentService on its worker thread, one intent after another, so LOAD, EXPAND and
     * SAVE never run at once in one instance. Each branch first records a busy status for the
     * static checks.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String fileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                // Without the extra, the limit is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day;
                // the product fits in an int before widening to long.
                final long maxAgeMillis = intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000);

                // A null or empty file name skips loading and ends as ERROR_LOADING.
                if ((fileName != null) && !"".equals(fileName)) {
                    Playlist loadedPlaylist;

                    loadedPlaylist = loadPlaylist(fileName, maxAgeMillis);

                    // A CANCEL received during loading, or a file or expander that was cancelled,
                    // turns the result into CANCELLED_LOADING.
                    if (!cancelled && ((playlistFile == null) || (playlistFile != null && !playlistFile.isCancelled())) &&
                            ((playlistExpander == null) || (playlistExpander != null && !playlistExpander.isCancelled()))) {
                        if (loadedPlaylist != null) {
                            if (loadedPlaylist != null) {
                                Intent responseIntent = new Intent();
                                responseIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Set before broadcasting, so receivers calling getCurrentPlaylist
                                // see the loaded playlist.
                                currentPlaylist = loadedPlaylist;
                                responseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", fileName);
                                sendBroadcast(responseIntent);
                            }
                        } else {
                            // Nothing was loaded. STATUS gives the reason: STALE, NOT_FOUND,
                            // ERROR_LOADING.
                            Intent responseIntent = new Intent();
                            responseIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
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
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Taken into a local so the expansion uses one playlist even if currentPlaylist
                // changes meanwhile.
                Playlist originalPlaylist = currentPlaylist;
                if (originalPlaylist != null) {
                    String playlistId = originalPlaylist.getId();
                    // Each resource id is 0 when its extra is absent; the ids are meant to name
                    // string-array resources read by getStringArray below.
                    int filesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String playlistFileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                    // A null file name passes the empty-string test, so SAVE_AFTER_EXPANDING
                    // without FILENAME still calls savePlaylist, which reports ERROR_SAVING.
                    boolean savePlaylist = (!"".equals(playlistFileName) &&
                            intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    Playlist expandedPlaylist = null;

                    // cancelled is read once, before the build. A CANCEL during the build shows up
                    // in the isCancelled check that follows.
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

                                    // Copies the original playlist and appends tracks built from
                                    // the four arrays; if build() returns null, ERROR_EXPANDING is
                                    // reported below.
                                    expandedPlaylist = playlistExpander.copyFrom(originalPlaylist).addTracks(
                                                    files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }

                    // An expander cancelled during build() reports CANCELLED_EXPANDING, even if a playlist
                    // came back.
                    if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        if (expandedPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);

                            if (expandedPlaylist != null) {
                                Intent responseIntent = new Intent();
                                responseIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Updated before the broadcast so receivers read the expanded
                                // playlist.
                                currentPlaylist = expandedPlaylist;
                                responseIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                                sendBroadcast(responseIntent);
                            }

                            // The save runs only after PLAYLIST_EXPANDED is sent, and reports its
                            // own result through PLAYLIST_SAVED or ERROR.
                            if (savePlaylist)
                                savePlaylist(expandedPlaylist, playlistFileName);
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                } else {
                    // Without a current playlist nothing can be expanded, so the error carries
                    // neither a file name nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // SAVE stores whatever currentPlaylist holds; a null one becomes ERROR_SAVING in
                // savePlaylist.
                Playlist playlist = currentPlaylist;
                final String fileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");

                savePlaylist(playlist, fileName);
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand()
            }
        }
    }

    /**
     * Runs on the main thread when each start request arrives, before IntentService queues it, so
     * CANCEL acts while the worker is still on an earlier intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158682.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistFile != null)
                    playlistFile.state = TaskState.CANCELLED;
                if (playlistExpander != null)
                    playlistExpander.cancel();

                // Stopping brings on onDestroy, which also cancels any task still pending or
                // running.
                stopSelf();
            }
        }

        // All intents, CANCEL included, go on to IntentService to be queued.
        return super.onStartCommand(intent, flags, startId);
    }
}
