/*
 * Runs playlist work as an Android IntentService: LOAD, EXPAND and SAVE intents are handled one at
 * a time on its worker thread, while CANCEL is acted on earlier, in onStartCommand on the main
 * thread. LOAD reads a saved playlist through PlaylistStorage and rejects it when it is too old;
 * EXPAND builds a larger playlist from the current one with a PlaylistExpander and string-array
 * resources, optionally saving it; SAVE writes the current playlist. LOAD and EXPAND publish
 * results in a static field that EXPAND and SAVE read. Each step persists a PlaylistStatus that
 * the static queries read, and reports by broadcast.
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

public class Audio158862_PlaylistManager extends IntentService {
    /**
     * Shared by every instance in the process, so a playlist loaded by one run of the service is
     * still there for a later EXPAND or SAVE; it stays null until a LOAD or EXPAND succeeds or
     * setCurrentPlaylist is called.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Holds the latest task made by loadPlaylist or savePlaylist; volatile because onStartCommand
     * and onDestroy mark it cancelled on the main thread while the worker thread is using it.
     */
    private volatile PlaylistStorage storage = null;
    /**
     * Holds the expander from the latest EXPAND and is not cleared afterwards, so its cancelled
     * state also counts in a later LOAD handled by this instance.
     */
    private volatile PlaylistExpander expander = null;
    /**
     * Only ever set to true, by a CANCEL intent, so once set every later LOAD or EXPAND this
     * instance handles ends as cancelled.
     */
    private volatile boolean cancelled = false;
    /**
     * In-memory copy of the last value given to setStatus; broadcasts read this field, whereas
     * getStatus reads the persisted copy.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // Public Constructors

    public Audio158862_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio158862_PlaylistManager");
    }

    // Package Class Methods

    static Playlist getCurrentPlaylist() {
        return Audio158862_PlaylistManager.currentPlaylist;
    }

    /**
     * Reads the status from the same private preferences file that setStatus writes, so any
     * component can query progress without a service instance; UNKNOWN is returned while nothing
     * has been stored.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager", Context.MODE_PRIVATE);

        if (null != sharedPreferences) {
            if (sharedPreferences.contains("STATUS")) {
                // The stored text is a constant name written by setStatus; valueOf maps it back
                // and throws IllegalArgumentException for any string that is not a PlaylistStatus
                // name.
                status = PlaylistStatus.valueOf(
                        sharedPreferences.getString("STATUS",
                                PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        Audio158862_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * True only while the persisted status is exactly EXPANDING; any finished, failed or cancelled
     * expansion has already replaced it.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (Audio158862_PlaylistManager.getStatus(context) ==
                PlaylistStatus.EXPANDING);
    }

    /**
     * These helpers make a single persisted read and compare it with two states; for example a
     * stored SAVING makes isSavingOrExpanding true and isLoadingOrExpanding false.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = Audio158862_PlaylistManager.getStatus(context);

        return ((status == PlaylistStatus.LOADING) ||
                (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = Audio158862_PlaylistManager.getStatus(context);

        return ((status == PlaylistStatus.SAVING) ||
                (status == PlaylistStatus.EXPANDING));
    }

    // Overridden IntentService Methods

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The storage task is cancelled only when no save is in progress, so a write that has
        // started is left to finish, while a pending or running expander is always cancelled.
        if ((status != PlaylistStatus.SAVING) &&
                (storage != null) &&
                (storage.isPending() || storage.isRunning())) {
            storage.state = TaskState.CANCELLED;
        }

        if ((expander != null) &&
                (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs on the worker thread, one queued intent at a time; an action that matches none of the
     * branches does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is persisted before the file is touched so isLoadingOrExpanding is true
                // for the whole read.
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                // The default limit of 86400000 ms is 24 × 60 × 60 × 1000, one day; a value of 0
                // or less switches the age check in loadPlaylist off.
                long maxAgeMillisecs = intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                // A null or empty filename fails at once with ERROR_LOADING, before any storage
                // task is made.
                if ((null == filename) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null /* playlistId */);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                    // A CANCEL, or either task ending cancelled, discards the result even if
                    // loadPlaylist returned a playlist, and the static playlist keeps its old
                    // value.
                    if (!cancelled && !(
                            ((storage != null) && (storage.isCancelled())) ||
                                    ((expander != null) && (expander.isCancelled())))) {
                        if (playlist != null) {
                            // success!
                            if (null != playlist) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // The static playlist is replaced before the broadcast, so
                                // receivers calling getCurrentPlaylist see the new one.
                                Audio158862_PlaylistManager.setCurrentPlaylist(playlist);
                                broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                                        filename);
                                this.sendBroadcast(broadcast);
                            }
                        } else {
                            // failed
                            Intent broadcast = new Intent();
                            // Reached when loading was not cancelled but gave no playlist; the
                            // STATUS extra tells why, e.g. STALE for an old file, NOT_FOUND for a
                            // missing one, ERROR_LOADING for a read failure, or FRESH if read
                            // itself returned null.
                            broadcast.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS",
                                    status.name());
                            broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                                    filename);
                            this.sendBroadcast(broadcast);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null /* playlistId */);
                    }
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.action.EXPAND".equals(action)) {
                // EXPAND starts from the static playlist, so it needs an earlier LOAD or
                // setCurrentPlaylist; without one it ends below with ERROR_EXPANDING and no ids.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist originalPlaylist = Audio158862_PlaylistManager.getCurrentPlaylist();

                if (originalPlaylist != null) {
                    // Taken before expanding so cancel and error broadcasts can name the original
                    // playlist even when nothing is built.
                    String playlistId = originalPlaylist.getId();

                    // Each extra has to be the id of a string-array resource; a missing extra
                    // becomes 0, which is not a valid resource id.
                    int filesResId = intent.getIntExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                    // Saving follows only when the flag is true and the filename is not empty; a
                    // null filename passes this test and then makes savePlaylist report
                    // ERROR_SAVING.
                    boolean saveAfterExpanding = !("".equals(filename)) &&
                            intent.getBooleanExtra(
                                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                    false);
                    Playlist expandedPlaylist = null;

                    // A CANCEL that arrived before the expander exists ends the intent here with
                    // CANCELLED_EXPANDING.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null /* filename */, originalPlaylist.getId());
                        return;
                    } else {
                        if (originalPlaylist != null) {
                            Resources resources = getResources();

                            if (null != resources) {
                                // The expander takes the original's id and name and is stored in
                                // the field before the slow work, so onStartCommand or onDestroy
                                // can cancel it while it runs.
                                expander = new PlaylistExpander(
                                        originalPlaylist.getId(),
                                        originalPlaylist.getName());

                                if (null != expander) {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions =
                                            resources.getStringArray(descriptionsResId);
                                    String[] trackTypes =
                                            resources.getStringArray(trackTypesResId);

                                    // The calls chain on the one expander, building a new playlist
                                    // from the original plus the tracks read from the four string
                                    // arrays.
                                    expandedPlaylist = expander
                                            .copyFrom(originalPlaylist)
                                            .addTracks(
                                                    files,
                                                    titles,
                                                    descriptions,
                                                    trackTypes
                                            )
                                            .build();
                                }
                            }
                        }
                    }

                    // Cancellation is tested before the result, so a playlist built by an expander
                    // that was then cancelled is never published.
                    if ((expander != null) && (expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null /* filename */, playlistId);
                    } else {
                        if (expandedPlaylist != null) {
                            // success!
                            setStatus(PlaylistStatus.EXPANDED);

                            if (null != expandedPlaylist) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replacing the static playlist means a following SAVE, or another
                                // EXPAND, works on the expanded version.
                                Audio158862_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
                                broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID",
                                        expandedPlaylist.getId());
                                this.sendBroadcast(broadcast);
                            }

                            // The save runs on this same worker thread right after the EXPANDED
                            // broadcast, moving the status on to SAVING and then SAVED or
                            // ERROR_SAVING.
                            if (saveAfterExpanding) {
                                savePlaylist(expandedPlaylist, filename);
                            }
                        } else {
                            // failed
                            setStatus(PlaylistStatus.ERROR_EXPANDING);

                            broadcastError(null /* filename */, playlistId);
                        }
                    }
                } else {
                    // failed
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null /* filename */, null /* playlistId */);
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.action.SAVE".equals(action)) {
                // SAVE writes whatever the static playlist holds; savePlaylist turns a null
                // playlist or a null or empty filename into ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra(
                        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");

                savePlaylist(Audio158862_PlaylistManager.getCurrentPlaylist(), filename);
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.action.CANCEL".equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Called on the main thread as each intent arrives, before it is queued for onHandleIntent,
     * which lets CANCEL reach running tasks instead of waiting behind them.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ((null != intent) &&
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.action.CANCEL".equals(
                        intent.getAction())) {
            // cancel the current async tasks here
            cancelled = true;

            if (storage != null) {
                // Unlike onDestroy, this marks the storage task cancelled even while a save is
                // running.
                storage.state = TaskState.CANCELLED;
            }

            if (expander != null) {
                expander.cancel();
            }

            // stop this service
            stopSelf();
        }

        // The CANCEL intent is still handed to IntentService and queued; onHandleIntent takes no
        // action for it.
        return super.onStartCommand(intent, flags, startId);
    }

    // Private Instance Methods
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        // Returns the stored playlist only when loading succeeded and the data is within
        // maxAgeMillisecs; every other outcome returns null and is told apart by the status set
        // here.
        Playlist playlist = null;

        // Stored in the field before loading so a CANCEL or onDestroy can mark this task cancelled
        // during load.
        storage = new PlaylistStorage();

        if (null != storage) {
            try {
                // The clock is read before load, so time spent loading is not counted in the age.
                long currentTimeMillis = System.currentTimeMillis();

                storage.load(this, filename);

                if (!(storage.isCancelled() || storage.isFailed())) {
                    // With the default one-day limit, data stamped 30 hours ago has an age of
                    // 108000000 ms and is STALE, data from 2 hours ago is read and FRESH, and a
                    // stamp later than now gives a negative age, also STALE.
                    long timestampAgeMillisecs = currentTimeMillis - storage.timestamp;

                    if ((maxAgeMillisecs > 0) && (
                            (timestampAgeMillisecs < 0) || // i.e. previously saved in the future
                                    (timestampAgeMillisecs > maxAgeMillisecs) // too old
                    )) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = storage.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (storage.isFailed()) {
                    // Only a failed task sets a status here; a cancelled one sets none and
                    // onHandleIntent records CANCELLED_LOADING.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                // Caught before the wider IOException so a missing file is reported as NOT_FOUND
                // instead of a read error.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Writes the playlist to filename and sends PLAYLIST_SAVED; a null playlist, a null or empty
     * filename, an IOException or a cancelled task ends in ERROR_SAVING with an ERROR broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist != null) && (filename != null) && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            // save the playlist to persistent storage
            storage = new PlaylistStorage(playlist);

            if (storage == null) {
                return;
            }

            try {
                storage.save(
                        this,
                        filename
                );
                // A CANCEL during the write is reported as ERROR_SAVING, not as a separate
                // cancelled status.
                if (storage.isCancelled()) {
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null /* playlistId */);
                    return;
                }
                setStatus(PlaylistStatus.SAVED);

                // success!
                Intent broadcast = new Intent();
                broadcast.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                        filename);
                this.sendBroadcast(broadcast);
                // Returning here keeps the failure lines at the end for invalid input and
                // exceptions only.
                return;
            } catch (IOException ioe) {
                ioe.printStackTrace();

                // failed
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);

        broadcastError(filename, null /* playlistId */);
    }

    /**
     * Updates the field and the preferences file together; commit writes synchronously on the
     * worker thread, so a getStatus call made after the following broadcast already sees the new
     * value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager", Context.MODE_PRIVATE);

        if (null != sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (null != editor) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Every error broadcast carries the current status field, so callers set the failure status
     * first; filename and playlist id are added only when not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158862.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS",
                status.name());

        if (filename != null) {
            broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                    filename);
        }

        if (playlistId != null) {
            broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID",
                    playlistId);
        }

        this.sendBroadcast(broadcast);
    }
}
