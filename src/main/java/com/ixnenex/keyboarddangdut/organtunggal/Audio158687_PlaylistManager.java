/*
 * Runs a background service that handles four actions on one worker thread: load a stored playlist
 * if it is recent enough, expand the shared current playlist with tracks from string-array
 * resources, save it, and cancel. Each step stores a PlaylistStatus in a volatile field and in a
 * private preferences file that the static status helpers read. Results are broadcast as loaded,
 * not loaded, expanded, saved, or error with the status name. Expand and save use the static
 * playlist left by a prior load, expand or setCurrentPlaylist. Cancel is handled in onStartCommand
 * on the main thread.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} that loads, expands and saves playlists.
 */
public class Audio158687_PlaylistManager extends IntentService {

    ///////////////////////////////////////////////////////////////////////////////////
    // Constants

    // The default age limit for caching
    static final long DEFAULT_MAX_AGE = 24 * 60 * 60 * 1000L; // items are stale after this many milliseconds

    // Name of the preferences file that holds the status
    private static final String PREFS_NAME = "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager";

     // Extras
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * These four extras are read only for expand, as ints that default to 0, and each id is passed
     * to getStringArray.
     */
    public static final String EXTRA_FILES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Holds PlaylistStatus.name() on error and not-loaded broadcasts, so receivers can tell why
     * the operation ended.
     */
    static final String EXTRA_STATUS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";
    /**
     * Read for load, expand and save, and added to the loaded, saved and error broadcasts.
     */
    private static final String EXTRA_FILENAME = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
     public static final String EXTRA_PLAYLIST_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
     /**
      * A boolean that defaults to false; saving after expanding also needs a file name that is not
      * empty.
      */
     public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

     /** Actions */
     private static final String ACTION_CANCEL =
         "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.action.CANCEL";
     /**
      * Action and broadcast strings carry this class's own prefix, so this manager answers only
      * its own actions while the extra keys are shared.
      */
     private static final String ACTION_LOAD =
         "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.action.LOAD";
      static final String ACTION_EXPAND =
         "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.action.EXPAND";
     private static final String ACTION_SAVE =
         "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.action.SAVE";

    // Broadcasts
     static final String BROADCAST_PLAYLIST_NOT_LOADED =
             "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    /**
     * Every broadcast adds CATEGORY_DEFAULT, so a receiver filter must match that category as well
     * as the action.
     */
    static final String BROADCAST_PLAYLIST_LOADED =
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    static final String BROADCAST_PLAYLIST_SAVED =
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.PLAYLIST_SAVED";
    static final String BROADCAST_ERROR =
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158687.PlaylistManager.broadcast.ERROR";

    ///////////////////////////////////////////////////////////////////////////////////
    // Instance variables

    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set on the main thread by a cancel and read on the worker thread, hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * Replaced by each load and save, so cancel and onDestroy reach whichever storage task ran
     * last.
     */
    private volatile PlaylistStorage loader;
    private volatile PlaylistExpander expander;

     /**
      * Static, so it is shared by all instances and outlives one service instance.
      */
     private static Playlist currentPlaylist = null;

    ///////////////////////////////////////////////////////////////////////////////////
    // Constructors & factory methods

    /**
     * Creates the service.
     */
    public Audio158687_PlaylistManager() {
        // This name labels the worker thread that runs onHandleIntent.
        super("Audio158687_PlaylistManager");
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Static methods

     /**
      * Gets the current playlist.
      * @return The current playlist.
      */
     static Playlist getCurrentPlaylist() {
         // Null until a load, expand or setCurrentPlaylist has stored a playlist.
         return currentPlaylist;
     }

    /**
     * Returns the playlist only if the load was neither cancelled nor failed and is fresh.
     * Otherwise it returns null after setting STALE, NOT_FOUND or ERROR_LOADING. A cancelled load
     * keeps LOADING.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAge) {
        Playlist playlist = null;

        loader = new PlaylistStorage();
        if (loader != null) {
            long now;

            try {
                // The current time is taken before the load, so reading time does not add to the
                // age.
                now = System.currentTimeMillis();
                loader.load(this, fileName);
                if (!loader.isCancelled() && !loader.isFailed()) {
                    // Check age, if present.
                    final long age = now - loader.timestamp;
                    // A maxAge of zero or less skips the check. Example: with the default of
                    // 86,400,000 ms, a timestamp 90,000,000 ms old exceeds the limit and gives
                    // STALE. A future timestamp makes the age negative, which is also STALE.
                    if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                        // Contents are read only after the age passes, so a stale file is never
                        // parsed.
                        playlist = loader.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (final FileNotFoundException fnfe) {
                // This catch must come before the IOException one, since FileNotFoundException is
                // a subclass of it.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Gets the current status of playlist loading/expanding/saving.
     * @param context The application context.
     * @return The status.
     */
    static PlaylistStatus getStatus(final ContextWrapper context) {
        // Reads the persisted copy, so callers need no instance, and returns UNKNOWN when the key
        // is missing. valueOf succeeds because setStatus stores only enum names.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        final SharedPreferences settings =
                context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            final String key = "STATUS";
            if (settings.contains(key)) {
                final String statusName = settings.getString(key, PlaylistStatus.UNKNOWN.name());
                status = PlaylistStatus.valueOf(statusName);
            }
        }

        return status;
    }

     /**
      * Sets the current playlist.
      * @param playlist The playlist.
      */
     static void setCurrentPlaylist(final Playlist playlist) {
         // Seeds the playlist that expand and save work on.
         currentPlaylist = playlist;
     }

    /**
     * A null playlist or a null or empty name goes straight to ERROR_SAVING with an error
     * broadcast. So do a cancel noticed after save returns and an IOException.
     */
    private void savePlaylist(final Playlist resultPlaylist, final String fileName) {
        if (resultPlaylist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);

            // Kept in the field so a cancel arriving mid-save can mark this task.
            loader = new PlaylistStorage(resultPlaylist);
            if (loader != null) {
                try {
                    loader.save(this, fileName);
                    if (loader.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(fileName, null);
                        return;
                    }
                    setStatus(PlaylistStatus.SAVED);

                    final Intent savedIntent = new Intent();
                    savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    savedIntent.putExtra(EXTRA_FILENAME, fileName);
                    sendBroadcast(savedIntent);
                    return;
                } catch (final IOException ioe) {
                    // Fail to save.
                    ioe.printStackTrace();
                }
            }
        }
        // Reached on bad arguments and on an IOException from save.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * commit is synchronous, so getStatus called right after this sees the new value.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;

        final SharedPreferences settings =
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                final String key = "STATUS";
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    private void broadcastError(final String fileName, final String playlistId) {
        final Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Sends the current status field, which is why each caller calls setStatus first.
        errorIntent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            errorIntent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(errorIntent);
    }

    /**
     * These helpers read the persisted status rather than the field, so they work from any
     * context.
     */
    static boolean isExpanding(final ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Lifecycle methods

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The loader is cancelled only when the status is not SAVING, so a save in progress is
        // allowed to finish.
        if (status != PlaylistStatus.SAVING
         && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = TaskState.CANCELLED;
        }

        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onHandleIntent(final Intent intent) {
        // IntentService calls this on a single worker thread, one intent at a time, in arrival
        // order.
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // With no extra, anything older than DEFAULT_MAX_AGE is treated as stale.
                final long maxAge =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE);

                if (fileName != null && !"".equals(fileName)) {
                    final Playlist playlist = loadPlaylist(fileName, maxAge);

                    // Any one of the cancel flag, a cancelled loader or a cancelled expander makes
                    // the outcome CANCELLED_LOADING.
                    if (!cancelled
                     && (loader == null || !loader.isCancelled())
                     && (expander == null || !expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                final Intent foundIntent = new Intent();
                                foundIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                foundIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stored before sending, so a receiver calling getCurrentPlaylist
                                // gets this playlist.
                                currentPlaylist = playlist;
                                foundIntent.putExtra(EXTRA_FILENAME, fileName);
                                sendBroadcast(foundIntent);
                            }
                        } else {
                            final Intent notFoundIntent = new Intent();
                            notFoundIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            notFoundIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status sent here is STALE, NOT_FOUND or ERROR_LOADING.
                            notFoundIntent.putExtra(EXTRA_STATUS, status.name());
                            notFoundIntent.putExtra(EXTRA_FILENAME, fileName);
                            sendBroadcast(notFoundIntent);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Takes the shared playlist; when it is null, the result is ERROR_EXPANDING with
                // no playlist id.
                final Playlist playlist = currentPlaylist;

                Playlist newPlaylist = null;

                String playlistId = null;
                if (playlist != null) {
                    playlistId = playlist.getId(); // save for cancelation reference
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // A missing name is null and passes the empty check. With the flag set,
                    // savePlaylist then reports ERROR_SAVING.
                    final boolean shouldSave = !"".equals(fileName) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // Checked before any resources load, so a pending cancel costs no work.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    } else if (playlist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            expander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            if (expander != null) {
                                // Each extra must name a string-array resource; getStringArray
                                // throws Resources.NotFoundException for an id that does not
                                // resolve, such as the default 0.
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] types = resources.getStringArray(typesResId);
                                // Creates a new playlist that keeps the original id and name,
                                // copies its tracks and appends the tracks from the resources.
                                newPlaylist = expander.copyFrom(playlist)
                                        .addTracks(files, titles, descriptions, types)
                                        .build();
                            }
                        }
                    }

                    // Checked ahead of the result, so a cancel during the build reports
                    // CANCELLED_EXPANDING even when a playlist exists.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        if (newPlaylist != null) {
                            final Intent expandedIntent = new Intent();
                            expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before sending, so receivers read the expanded playlist.
                            currentPlaylist = newPlaylist;
                            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.getId());
                            sendBroadcast(expandedIntent);
                        }

                        // Comes after the expanded broadcast, so the status moves from EXPANDED to
                        // SAVING and then to SAVED or ERROR_SAVING.
                        if (shouldSave) {
                            savePlaylist(newPlaylist, fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever the shared playlist currently holds; savePlaylist sets SAVING
                // again on its own.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        // Runs on the main thread before the intent is queued, so a cancel reaches work that is
        // already running.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    // The state is written directly; the load and save paths observe it through
                    // isCancelled.
                    loader.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Requests a stop; onDestroy then cancels any task still pending or running.
                stopSelf();
            }
        }

        // The superclass queues every intent, including cancel, which onHandleIntent ignores.
        return super.onStartCommand(intent, flags, startId);
    }
}
