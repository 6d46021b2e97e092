/*
 * Handles playlist work as an Android IntentService: LOAD, EXPAND and SAVE intents are processed
 * one after another on the worker thread, while CANCEL takes effect earlier, in onStartCommand on
 * the main thread. LOAD reads a saved playlist with PlaylistStorage and refuses one outside the
 * allowed age; EXPAND uses a PlaylistExpander to add resource-defined tracks to the current
 * playlist and may save the result; SAVE writes the current playlist. LOAD and EXPAND publish into
 * a static field that EXPAND and SAVE read from. Every step persists a PlaylistStatus that the
 * static queries read, and outcomes go out as broadcasts.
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

public class Audio158864_PlaylistManager extends IntentService {
    /**
     * One value for every instance in the process, so a playlist loaded in one run of the service
     * stays available to a later EXPAND or SAVE; null until a LOAD or EXPAND succeeds or
     * setCurrentPlaylist is called.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Latest task created by loadPlaylist or savePlaylist; volatile since onStartCommand and
     * onDestroy change its state on the main thread while the worker thread uses it.
     */
    private volatile PlaylistStorage storage = null;
    /**
     * Expander of the latest EXPAND, never cleared afterwards, so a cancelled one also turns a
     * later LOAD in this instance into a cancellation.
     */
    private volatile PlaylistExpander expander = null;
    /**
     * Only a CANCEL intent sets it, and nothing resets it, so each later LOAD or EXPAND in this
     * instance ends as cancelled.
     */
    private volatile boolean cancelled = false;
    /**
     * Last value passed to setStatus, kept in memory for broadcasts; getStatus reads the persisted
     * value instead.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // Public Constructors

    public Audio158864_PlaylistManager() {
        // The name is passed to IntentService, which gives it to the worker thread.
        super("Audio158864_PlaylistManager");
    }

    // Package Class Methods

    static Playlist getCurrentPlaylist() {
        return Audio158864_PlaylistManager.currentPlaylist;
    }

    /**
     * Reads the value setStatus stores in this class's private preferences file, so progress can
     * be checked without a service instance; gives UNKNOWN until a status has been saved.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager", Context.MODE_PRIVATE);

        if (null != sharedPreferences) {
            if (sharedPreferences.contains("STATUS")) {
                // The string was written by setStatus as a constant name; valueOf converts it back
                // and throws IllegalArgumentException if it names no PlaylistStatus constant.
                status = PlaylistStatus.valueOf(
                        sharedPreferences.getString("STATUS",
                                PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        Audio158864_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Only an exact EXPANDING counts; completed, failed and cancelled expansions have already
     * stored another status.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (Audio158864_PlaylistManager.getStatus(context) ==
                PlaylistStatus.EXPANDING);
    }

    /**
     * One persisted read is compared against two states; a stored LOADING, for example, makes
     * isLoadingOrExpanding true and isSavingOrExpanding false.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = Audio158864_PlaylistManager.getStatus(context);

        return ((status == PlaylistStatus.LOADING) ||
                (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = Audio158864_PlaylistManager.getStatus(context);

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
        // An in-progress save is not cancelled on destroy, letting a started write finish; a
        // pending or running expander is cancelled regardless.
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
     * Executes on the worker thread, one intent at a time; actions not matched by any branch are
     * ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.action.LOAD".equals(action)) {
                // Persisting LOADING first keeps isLoadingOrExpanding true for the whole time the
                // file is read.
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                // 86400000 ms is 24 × 60 × 60 × 1000, one day; passing 0 or a negative value
                // disables the age check in loadPlaylist.
                long maxAgeMillisecs = intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                // A missing or empty filename is rejected straight away with ERROR_LOADING, and no
                // storage task is created.
                if ((null == filename) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null /* playlistId */);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                    // If a CANCEL arrived or either task ended cancelled, the loaded playlist is
                    // dropped and the static playlist keeps its previous value.
                    if (!cancelled && !(
                            ((storage != null) && (storage.isCancelled())) ||
                                    ((expander != null) && (expander.isCancelled())))) {
                        if (playlist != null) {
                            // success!
                            if (null != playlist) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // The static playlist is set before broadcasting, so a receiver
                                // calling getCurrentPlaylist gets the loaded one.
                                Audio158864_PlaylistManager.setCurrentPlaylist(playlist);
                                broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                                        filename);
                                this.sendBroadcast(broadcast);
                            }
                        } else {
                            // failed
                            Intent broadcast = new Intent();
                            // Loading ran uncancelled but returned nothing; receivers learn the
                            // reason from STATUS, such as STALE for old data, NOT_FOUND for a
                            // missing file, ERROR_LOADING for a read failure, or FRESH when read
                            // returned null.
                            broadcast.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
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
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.action.EXPAND".equals(action)) {
                // The static playlist is the input, so an earlier LOAD or setCurrentPlaylist is
                // needed; otherwise this ends below with ERROR_EXPANDING and no ids in the
                // broadcast.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist originalPlaylist = Audio158864_PlaylistManager.getCurrentPlaylist();

                if (originalPlaylist != null) {
                    // Captured up front so cancel and error broadcasts can still identify the
                    // original playlist when no expanded one exists.
                    String playlistId = originalPlaylist.getId();

                    // Every extra must hold a string-array resource id; an absent extra defaults
                    // to 0, which is not a valid resource id.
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
                    // True only with the flag set and a non-empty filename; a null filename still
                    // passes, and savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = !("".equals(filename)) &&
                            intent.getBooleanExtra(
                                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                    false);
                    Playlist expandedPlaylist = null;

                    // If CANCEL came before the expander was created, the intent stops here with
                    // CANCELLED_EXPANDING.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null /* filename */, originalPlaylist.getId());
                        return;
                    } else {
                        if (originalPlaylist != null) {
                            Resources resources = getResources();

                            if (null != resources) {
                                // Built with the original's id and name, and assigned to the field
                                // before the long work so onStartCommand or onDestroy can cancel
                                // it meanwhile.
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

                                    // Chained on the same expander: the original is copied, the
                                    // tracks from the four string arrays are added, and a new
                                    // playlist is built.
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

                    // Checking cancellation ahead of the result keeps a playlist from a
                    // since-cancelled expander from being published.
                    if ((expander != null) && (expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null /* filename */, playlistId);
                    } else {
                        if (expandedPlaylist != null) {
                            // success!
                            setStatus(PlaylistStatus.EXPANDED);

                            if (null != expandedPlaylist) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // From here on a SAVE or another EXPAND uses the expanded
                                // playlist.
                                Audio158864_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
                                broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID",
                                        expandedPlaylist.getId());
                                this.sendBroadcast(broadcast);
                            }

                            // Runs on the same worker thread right after the EXPANDED broadcast,
                            // so the status becomes SAVING and then SAVED or ERROR_SAVING.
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
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.action.SAVE".equals(action)) {
                // Saves the current static playlist; savePlaylist turns a null playlist or a null
                // or empty filename into ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra(
                        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");

                savePlaylist(Audio158864_PlaylistManager.getCurrentPlaylist(), filename);
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.action.CANCEL".equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread for each arriving intent before it is queued, so CANCEL affects
     * running tasks rather than waiting behind them.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ((null != intent) &&
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.action.CANCEL".equals(
                        intent.getAction())) {
            // cancel the current async tasks here
            cancelled = true;

            if (storage != null) {
                // In contrast to onDestroy, a save in progress is cancelled here too.
                storage.state = TaskState.CANCELLED;
            }

            if (expander != null) {
                expander.cancel();
            }

            // stop this service
            stopSelf();
        }

        // CANCEL is still handed on to IntentService and queued; onHandleIntent does nothing with
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    // Private Instance Methods
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        // Gives back the stored playlist only if loading succeeded and the data is young enough;
        // otherwise null, with the reason left in the status.
        Playlist playlist = null;

        // Assigned before load so a CANCEL or onDestroy can mark it cancelled while it runs.
        storage = new PlaylistStorage();

        if (null != storage) {
            try {
                // Reading the clock before load keeps loading time out of the computed age.
                long currentTimeMillis = System.currentTimeMillis();

                storage.load(this, filename);

                if (!(storage.isCancelled() || storage.isFailed())) {
                    // Under the one-day default, a 30-hour-old stamp gives 108000000 ms and STALE,
                    // a 2-hour-old one is read as FRESH, and a stamp after now gives a negative
                    // age, which is STALE as well.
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
                    // Only failure sets a status here; a cancelled load sets none, and
                    // onHandleIntent stores CANCELLED_LOADING.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                // Listed ahead of IOException so a missing file becomes NOT_FOUND rather than a
                // general read error.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Saves to filename and broadcasts PLAYLIST_SAVED; a null playlist, null or empty filename,
     * IOException or cancelled task leads to ERROR_SAVING and an ERROR broadcast.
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
                // Cancellation during the write is reported as ERROR_SAVING; there is no cancelled
                // status for saving.
                if (storage.isCancelled()) {
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null /* playlistId */);
                    return;
                }
                setStatus(PlaylistStatus.SAVED);

                // success!
                Intent broadcast = new Intent();
                broadcast.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                        filename);
                this.sendBroadcast(broadcast);
                // This return keeps the trailing failure lines for bad input and exceptions alone.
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
     * Keeps field and preferences in step; commit writes synchronously on the worker thread, so
     * getStatus after the next broadcast already returns the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager", Context.MODE_PRIVATE);

        if (null != sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (null != editor) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status field with every error, so callers set the failure status
     * beforehand; filename and playlist id are included only when not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158864.PlaylistManager.broadcast.ERROR");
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
