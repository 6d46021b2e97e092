/*
 * Runs a background service that handles four actions on one worker thread: load a stored playlist
 * if it is no older than a maximum age, expand the shared current playlist with tracks from
 * string-array resources, save it, and cancel. Each step records a PlaylistStatus in a volatile
 * field and in a private preferences file, so the static status helpers can read progress from any
 * context. Results go out as broadcasts: loaded, not loaded, expanded, saved, or error with the
 * status name. Expand and save act on the static playlist that an earlier load, expand or
 * setCurrentPlaylist stored.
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
public class Audio158686_PlaylistManager extends IntentService {

    ///////////////////////////////////////////////////////////////////////////////////
    // Constants

    // The default age limit for caching
    static final long DEFAULT_MAX_AGE = 24 * 60 * 60 * 1000L; // items are stale after this many milliseconds

    // Name of the preferences file that holds the status
    private static final String PREFS_NAME = "com.ixnenex.keyboarddangdut.organtunggal.Audio158686.PlaylistManager";

     // Extras
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * The four resource-id extras are read only for expand, as ints with a default of 0, and each
     * is passed to getStringArray.
     */
    public static final String EXTRA_FILES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Carries PlaylistStatus.name() on error and not-loaded broadcasts, so receivers can tell
     * STALE from NOT_FOUND or a cancel.
     */
    static final String EXTRA_STATUS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";
    /**
     * Read for load, expand and save, and put on the loaded, saved and error broadcasts.
     */
    private static final String EXTRA_FILENAME = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
     public static final String EXTRA_PLAYLIST_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
     /**
      * A boolean read with a default of false; a save after expanding also needs a file name that
      * is not empty.
      */
     public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

     /** Actions */
     private static final String ACTION_CANCEL =
         "com.ixnenex.keyboarddangdut.organtunggal.Audio158686.PlaylistManager.action.CANCEL";
     /**
      * Action and broadcast strings embed this class's own prefix, so this manager handles only
      * its own actions while the extra keys above are shared.
      */
     private static final String ACTION_LOAD =
         "com.ixnenex.keyboarddangdut.organtunggal.Audio158686.PlaylistManager.action.LOAD";
      static final String ACTION_EXPAND =
         "com.ixnenex.keyboarddangdut.organtunggal.Audio158686.PlaylistManager.action.EXPAND";
     private static final String ACTION_SAVE =
         "com.ixnenex.keyboarddangdut.organtunggal.Audio158686.PlaylistManager.action.SAVE";

    // Broadcasts
     static final String BROADCAST_PLAYLIST_NOT_LOADED =
             "com.ixnenex.keyboarddangdut.organtunggal.Audio158686.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    /**
     * Receivers must match the action, and the category too, since every broadcast here adds
     * CATEGORY_DEFAULT.
     */
    static final String BROADCAST_PLAYLIST_LOADED =
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158686.PlaylistManager.broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158686.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    static final String BROADCAST_PLAYLIST_SAVED =
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158686.PlaylistManager.broadcast.PLAYLIST_SAVED";
    static final String BROADCAST_ERROR =
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158686.PlaylistManager.broadcast.ERROR";

    ///////////////////////////////////////////////////////////////////////////////////
    // Instance variables

    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Written on the main thread in onStartCommand and read on the worker thread, hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * Replaced by each load and save, so onStartCommand and onDestroy cancel whichever storage
     * task ran last.
     */
    private volatile PlaylistStorage loader;
    private volatile PlaylistExpander expander;

     /**
      * Static, so it outlives a single service instance and is shared by all of them in the
      * process.
      */
     private static Playlist currentPlaylist = null;

    ///////////////////////////////////////////////////////////////////////////////////
    // Constructors & factory methods

    /**
     * Creates the service.
     */
    public Audio158686_PlaylistManager() {
        // The name passed to the superclass names the worker thread that runs onHandleIntent.
        super("Audio158686_PlaylistManager");
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Static methods

     /**
      * Gets the current playlist.
      * @return The current playlist.
      */
     static Playlist getCurrentPlaylist() {
         // Null until a load, expand or setCurrentPlaylist stores a playlist.
         return currentPlaylist;
     }

    /**
     * Returns a playlist only when the load was not cancelled, did not fail and is fresh.
     * Otherwise it returns null with status STALE, NOT_FOUND or ERROR_LOADING. A cancelled load
     * leaves the status at LOADING.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAge) {
        Playlist playlist = null;

        loader = new PlaylistStorage();
        if (loader != null) {
            long now;

            try {
                // The time is taken before loading, so the time spent reading does not count
                // toward the age.
                now = System.currentTimeMillis();
                loader.load(this, fileName);
                if (!loader.isCancelled() && !loader.isFailed()) {
                    // Check age, if present.
                    final long age = now - loader.timestamp;
                    // A maxAge of zero or less turns off the check. Example: with the default of
                    // 86,400,000 ms and a timestamp 90,000,000 ms old, the age is too great and
                    // the result is STALE. A timestamp in the future gives a negative age, which
                    // is also STALE.
                    if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                        // The contents are read only after the age check passes, so a stale file
                        // is never parsed.
                        playlist = loader.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (final FileNotFoundException fnfe) {
                // This catch must stay above the IOException one, since FileNotFoundException is a
                // subclass of it.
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
        // Reads the persisted copy, so callers need no service instance. It returns UNKNOWN when
        // the key is absent. valueOf works because setStatus writes only enum names.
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
         // Lets callers seed the playlist that expand and save act on.
         currentPlaylist = playlist;
     }

    /**
     * A null playlist or a null or empty name skips straight to ERROR_SAVING and an error
     * broadcast. So do a cancel seen after save returns and an IOException.
     */
    private void savePlaylist(final Playlist resultPlaylist, final String fileName) {
        if (resultPlaylist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);

            // Stored in the field so a cancel arriving during the save can reach this task.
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
        // Reached for invalid arguments and for an IOException during save.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * commit writes synchronously, so a getStatus call right after this returns sees the new
     * value.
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
        // Sends the status field as it stands, so every caller runs setStatus first.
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
     * These helpers read the persisted status, not the field, so they work from any context.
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
        // left to finish.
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
        // IntentService runs this on one worker thread, one intent at a time, in arrival order.
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra, entries older than DEFAULT_MAX_AGE count as stale.
                final long maxAge =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE);

                if (fileName != null && !"".equals(fileName)) {
                    final Playlist playlist = loadPlaylist(fileName, maxAge);

                    // A cancel flag, a cancelled loader or a cancelled expander each turns the
                    // outcome into CANCELLED_LOADING.
                    if (!cancelled
                     && (loader == null || !loader.isCancelled())
                     && (expander == null || !expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                final Intent foundIntent = new Intent();
                                foundIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                foundIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stored before the broadcast is sent, so receivers that call
                                // getCurrentPlaylist see the new playlist.
                                currentPlaylist = playlist;
                                foundIntent.putExtra(EXTRA_FILENAME, fileName);
                                sendBroadcast(foundIntent);
                            }
                        } else {
                            final Intent notFoundIntent = new Intent();
                            notFoundIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            notFoundIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Status here is STALE, NOT_FOUND or ERROR_LOADING.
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

                // Reads the shared playlist; if it is null, the result is ERROR_EXPANDING with no
                // id.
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
                    // A missing name is null, which passes the empty check. In that case, with the
                    // flag set, savePlaylist then reports ERROR_SAVING.
                    final boolean shouldSave = !"".equals(fileName) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // Checked before any resources are read, so a cancel that is already pending
                    // costs no work.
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
                                // Builds a new playlist with the original id and name, the tracks
                                // copied from the current playlist, and then the resource tracks
                                // appended.
                                newPlaylist = expander.copyFrom(playlist)
                                        .addTracks(files, titles, descriptions, types)
                                        .build();
                            }
                        }
                    }

                    // Checked before the result, so a cancel during the build is reported as
                    // CANCELLED_EXPANDING even when a playlist was built.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        if (newPlaylist != null) {
                            final Intent expandedIntent = new Intent();
                            expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast, so receivers read the expanded
                            // playlist.
                            currentPlaylist = newPlaylist;
                            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.getId());
                            sendBroadcast(expandedIntent);
                        }

                        // Runs after the expanded broadcast, so the status goes from EXPANDED to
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
                // Saves whatever the shared playlist holds; savePlaylist sets SAVING again itself.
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

        // Runs on the main thread before the intent is queued, so a cancel reaches work already
        // running on the worker.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    // The storage state is set directly, and the load and save paths check it
                    // through isCancelled.
                    loader.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Asks the service to stop; onDestroy then cancels tasks that are still pending or
                // running.
                stopSelf();
            }
        }

        // The superclass queues every intent, cancel included; onHandleIntent ignores cancel.
        return super.onStartCommand(intent, flags, startId);
    }
}
