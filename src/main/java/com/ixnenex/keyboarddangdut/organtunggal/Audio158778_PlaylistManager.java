package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} that loads, expands and saves a {@link Playlist}
 * on a background thread and reports the results through broadcasts.
 * It also keeps a global copy of the current playlist, available through
 * {@link #getCurrentPlaylist()} and {@link #setCurrentPlaylist(Playlist)}.
 * The last status is stored in private shared preferences so that it can be
 * read with {@link #getStatus(android.content.ContextWrapper)},
 * {@link #isLoadingOrExpanding(android.content.ContextWrapper)},
 * {@link #isExpanding(android.content.ContextWrapper)} and
 * {@link #isSavingOrExpanding(android.content.ContextWrapper)}.
 *
 * @see IntentService
 */
public class Audio158778_PlaylistManager extends IntentService {

    // Internal state tracking; status fields
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so the playlist outlives each service instance. The service may be destroyed between
     * requests, and a later EXPAND or SAVE still finds the copy that LOAD left here.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Written on the main thread by onStartCommand and read on the worker thread, hence volatile.
     * Only a cancel request sets it, and it stays true for the rest of this instance.
     */
    private volatile boolean cancelled;

    // Worker objects
    private volatile PlaylistStorage playlistFile;
    /**
     * Assigned on the worker thread but read and cancelled from onStartCommand and onDestroy on
     * the main thread, hence volatile.
     */
    private volatile PlaylistExpander playlistExpander;

    // Action names for Intents

    private static final String ACTION_LOAD = "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.action.CANCEL";
    /**
     * Broadcast actions contain this class's own name, so receivers must register for these exact
     * strings. The extra keys below are the same as in Audio158775_PlaylistManager.
     */
    private static final String ACTION_PLAYLIST_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_SAVED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_PLAYLIST_EXPANDED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_ERROR = "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.broadcast.ERROR";
    private static final String ACTION_PLAYLIST_NOT_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    // Extra field names for broadcasting

    private static final String EXTRA_FILENAME = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";

    // Extra field names for intent extras

    private static final String EXTRA_FILES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";


    // Constructor: calls superconstructor

    /**
     * Construct and initialize with super-constructor supplied name for the class.
     */
    public Audio158778_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio158778_PlaylistManager");
    }


    // Access control methods

    /**
     * Returns the globally available copy of the current playlist.
     *
     * @return the current playlist, or null if none has been set
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Sets {@link #currentPlaylist} to a new value.
     *
     * @param newPlaylist
     */
    static void setCurrentPlaylist(Playlist newPlaylist) {

        // Save to static member
        currentPlaylist = newPlaylist;
    }


    /**
     * Reads {@link PlaylistStatus} from private shared preferences for
     * operation results.
     *
     * @param context
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        String statusName;

        // This preference file name must match the one in updateStatus, or every read falls back
        // to UNKNOWN.
        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager", MODE_PRIVATE);

        if (sharedPref != null && sharedPref.contains("STATUS")) {
            statusName = sharedPref.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException for a stored name that is not a
            // PlaylistStatus constant, so renaming a constant breaks reading a value stored
            // earlier.
            status = PlaylistStatus.valueOf(statusName);
        }

        return status;
    }

    /**
     * Checks status for whether either loading or expanding is underway.
     *
     * @param context current app Activity context or other context.
     *
     * @return true if loading or expanding is already in progress.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        // Reads the committed preference, not the instance field, so any component can check
        // without a reference to the service.
        PlaylistStatus status = getStatus(context);
        if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks status for whether expanding is underway.
     *
     * @param context current app Activity context or other context.
     *
     * @return true if expanding is already in progress.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        if (status == PlaylistStatus.EXPANDING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks status for whether either saving or expanding is underway.
     *
     * @param context
     *
     * @return true if saving or expanding is already in progress.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
            return true;
        } else {
            return false;
        }
    }


    // Lifecycle events for the IntentService

    /**
     * Initialize this new IntentService instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // no handling for now
    }

    /**
     * The IntentService instance cleanup before destruction.
     */
    @Override
    public void onDestroy() {

        // Cancel any pending operations; a save in progress is left to finish
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
                playlistFile.state = TaskState.CANCELLED;
            }
        }
        // The expander is cancelled whatever the status, including during a save that follows an
        // expand.
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs the load, expand and save actions on the worker thread and
     * broadcasts their results.
     *
     * @param intent the request to handle; may be null
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Each action first stores its in-progress status, so isLoadingOrExpanding and the
            // other checks report it before any work starts.
            if (ACTION_LOAD.equals(action)) {
                updateStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default maximum age is 86400000 ms, that is 24 × 60 × 60 × 1000, one day. A
                // value of 0 or less disables the age check in loadPlaylist.
                long ageInMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);
                if (filename != null && !"".equals(filename)) {
                    // loadPlaylist leaves FRESH, STALE, NOT_FOUND or ERROR_LOADING in status, or
                    // LOADING when the storage reports cancellation. The branches
                    // below rely on that value.
                    final Playlist playlist = loadPlaylist(filename, ageInMillis);

                    // Check whether loading was cancelled by the user or by a worker
                    if (cancelled || (playlistFile != null && (playlistFile.isCancelled()))
                            || (playlistExpander != null && (playlistExpander.isCancelled()))) {
                        // Cancellation takes precedence over a playlist that may already have been
                        // loaded: the playlist is dropped and the global copy stays unchanged.
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }

                    // There was no problem
                    else {

                        // The playlist was loaded
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcastLoaded = new Intent();
                                broadcastLoaded.setAction(ACTION_PLAYLIST_LOADED);
                                broadcastLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replaced before the broadcast, so a receiver calling
                                // getCurrentPlaylist sees the new playlist.
                                currentPlaylist = playlist;
                                broadcastLoaded.putExtra(EXTRA_FILENAME, filename);

                                // Notify caller
                                sendBroadcast(broadcastLoaded);
                            }
                        }

                        // The playlist was not loaded: specific error reason
                        else {
                            Intent broadcastNotLoaded = new Intent();
                            broadcastNotLoaded.setAction(ACTION_PLAYLIST_NOT_LOADED);
                            broadcastNotLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                            // Receivers tell stale, missing and unreadable files apart by this
                            // status name.
                            broadcastNotLoaded.putExtra(EXTRA_STATUS, status.name());
                            broadcastNotLoaded.putExtra(EXTRA_FILENAME, filename);

                            // Notify caller
                            sendBroadcast(broadcastNotLoaded);
                        }
                    }
                } else {
                    // Reached for a missing or empty filename. With a null name, the error
                    // broadcast carries no filename extra.
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                updateStatus(PlaylistStatus.EXPANDING);
                String oldPlaylistId = null;
                // Expanding works on the global copy, so a LOAD or setCurrentPlaylist must come
                // first. Otherwise the request ends in ERROR_EXPANDING with no playlist id.
                Playlist oldPlaylist = Audio158778_PlaylistManager.currentPlaylist;

                if (oldPlaylist != null) {
                    // Id reference for Intent broadcast on failure
                    oldPlaylistId = oldPlaylist.getId();

                    // Each resource id must name a string-array resource. An absent extra gives 0,
                    // which is never a valid resource id, and getStringArray then throws
                    // Resources.NotFoundException out of this method.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;
                    // A null filename passes this test, so saving stays enabled and savePlaylist
                    // then ends in ERROR_SAVING. Only an empty name turns saving off.
                    if (!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

                    // Builds an expanded copy of the current playlist
                    Playlist newPlaylist = null;
                    // Checked once before the build. A cancel arriving during the build is caught
                    // through the expander's own cancelled state below.
                    if (cancelled) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, oldPlaylist.getId());
                        return;
                    } else if (oldPlaylist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // Kept in the field rather than a local, so onStartCommand and
                            // onDestroy can cancel it while the build runs. The expander receives
                            // the old id and name; the old tracks go in first and the resource
                            // tracks are added after them.
                            playlistExpander =
                                    new PlaylistExpander(oldPlaylist.getId(), oldPlaylist.getName());
                            if (playlistExpander != null) {

                                // Read the track details from the string array resources
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);

                                // Put it together with the previous list of playlist tracks
                                newPlaylist = playlistExpander
                                        .copyFrom(oldPlaylist)
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }

                    // The expander was cancelled
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // Tested before the result, so a cancel during the build takes precedence
                        // even when build returned a playlist.
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, oldPlaylistId);
                    }

                    // The playlist was re-built successfully.
                    else if (newPlaylist != null) {
                        updateStatus(PlaylistStatus.EXPANDED);

                        // Notify caller of the update
                        if (newPlaylist != null) {
                            Intent broadcastExpanded = new Intent();
                            broadcastExpanded.setAction(ACTION_PLAYLIST_EXPANDED);
                            broadcastExpanded.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast, so receivers reading
                            // getCurrentPlaylist get the expanded copy. The EXPANDED broadcast
                            // always goes out before any SAVED or save error broadcast.
                            currentPlaylist = newPlaylist;
                            broadcastExpanded.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.getId());

                            // Notify caller
                            sendBroadcast(broadcastExpanded);
                        }

                        // Save the expanded playlist, if requested
                        if (saveAfterExpanding) {
                            // savePlaylist overwrites the stored EXPANDED status with SAVING and
                            // then SAVED or ERROR_SAVING.
                            savePlaylist(newPlaylist, filename);
                        }
                    }

                    // Playlist (a new expanded copy) wasn't successfully created
                    else {
                        // Reached when getResources or build returns null.
                        updateStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, oldPlaylistId);
                    }
                }
                else {
                    // With no current playlist, the error broadcast carries neither a filename nor
                    // an id.
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                updateStatus(PlaylistStatus.SAVING);
                Playlist oldPlaylist = Audio158778_PlaylistManager.currentPlaylist;

                // Saves the current playlist on this worker thread
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves the global copy. A null playlist or a null or empty filename ends in
                // ERROR_SAVING.
                savePlaylist(oldPlaylist, filename);
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Handles a cancel request immediately, before it is queued for the
     * worker thread: marks the service as cancelled, cancels the workers
     * and stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            final String action = intent.getAction();
            // onStartCommand runs on the main thread, so a cancel takes effect while the worker
            // thread is still busy instead of waiting in the queue behind it.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // stopSelf leads to onDestroy, which checks the workers again.
                stopSelf();
            }
        }

        // The cancel intent is still queued by the superclass and reaches onHandleIntent, which
        // ignores it.
        return super.onStartCommand(intent, flags, startId);
    }


    // Helper methods

    /**
     * Helper function to load a playlist from a {@link PlaylistStorage} file.
     * The playlist is only returned if the file is not older than the given
     * maximum age.
     *
     * @param filename Name for the PlaylistStorage
     * @param maxAgeInMillisecs pass 0 if not wanted
     *
     * @return the loaded playlist, or null if it was not loaded
     */
    private Playlist loadPlaylist(String filename, long maxAgeInMillisecs) {
        Playlist newPlaylist = null;
        // A new storage object per load, kept in the field so a cancel can reach it during the
        // load.
        playlistFile = new PlaylistStorage();

        if (playlistFile != null) {
            try {
                // Taken before the load, so time spent reading does not add to the file's age.
                long now = System.currentTimeMillis();
                this.playlistFile.load(this, filename);
                if (!this.playlistFile.isCancelled() && !this.playlistFile.isFailed()) {
                    long lastModified = this.playlistFile.timestamp;
                    long fileAge = now - lastModified;

                    // && binds tighter than ||. With the default 86400000, a file modified 25
                    // hours ago has age 90000000 and is STALE, giving null; one modified 23 hours
                    // ago (82800000) is FRESH. A modification time in the future gives a negative
                    // age and counts as STALE unless the limit is 0 or less.
                    if (maxAgeInMillisecs <= 0 || fileAge >= 0 && fileAge <= maxAgeInMillisecs) {
                        newPlaylist = this.playlistFile.read(this);
                        updateStatus(PlaylistStatus.FRESH);
                    } else {
                        updateStatus(PlaylistStatus.STALE);
                    }
                } else if (this.playlistFile.isFailed()) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                // Must stay before the IOException catch; Java rejects a subclass catch placed
                // after its superclass.
                updateStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return newPlaylist;
    }

    /**
     * Helper function to save the given playlist to a {@link PlaylistStorage}
     * file with the given name, broadcasting the result.
     *
     * @param newPlaylist
    */
    private void savePlaylist(Playlist newPlaylist, String filename) {
        if (newPlaylist != null && filename != null && !"".equals(filename)) {
            updateStatus(PlaylistStatus.SAVING);
            // Replaces any loading storage in the field. While status is SAVING, onDestroy leaves
            // this object running.
            playlistFile = new PlaylistStorage(newPlaylist);

            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.save(this, filename);
                if (playlistFile.isCancelled()) {
                    updateStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                    return;
                }
                updateStatus(PlaylistStatus.SAVED);

                // Notify caller
                Intent broadcastExpanded = new Intent();
                broadcastExpanded.setAction(ACTION_PLAYLIST_SAVED);
                broadcastExpanded.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastExpanded.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(broadcastExpanded);

                return;

            } catch (IOException ioe) {
                // An IOException falls through to the ERROR_SAVING path below; other exceptions
                // propagate out.
                ioe.printStackTrace();
            }
        }
        // Reached for a null playlist, a null or empty filename, or a failed write.
        updateStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Helper function to store the given status in the {@link #status} field
     * and in the "STATUS" entry of the private shared preferences.
     * @param status
     */
    private void updateStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sharedPref = getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158778.PlaylistManager", MODE_PRIVATE);
        if (sharedPref != null) {
            SharedPreferences.Editor edit = sharedPref.edit();
            if (edit != null) {
                edit.putString("STATUS", status.name());
                // commit writes synchronously, so the new status is readable through getStatus
                // before the broadcast that follows each update.
                edit.commit();
            }
        }
    }

    /**
     * Helper function to broadcast an error with the current status. The
     * filename and the playlist id are added when they are not null.
     *
     * @param filename
     * @param playlistId
     */
    private void broadcastError(String filename, String playlistId) {
        // Uses the status field, so callers must call updateStatus first for the broadcast to
        // carry the right reason.
        Intent broadcastError = new Intent();
        broadcastError.setAction(ACTION_PLAYLIST_ERROR);
        broadcastError.addCategory(Intent.CATEGORY_DEFAULT);

        // Always provide the status value in the error Intent extras
        broadcastError.putExtra(EXTRA_STATUS, status.name());

        // Conditionally provide filename string extra in the error Intent extras
        if (filename != null) {
            broadcastError.putExtra(EXTRA_FILENAME, filename);
        }

        // Conditionally provide playlistId string extra in the error Intent extras
        if (playlistId != null) {
            broadcastError.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        // Notify caller
        sendBroadcast(broadcastError);
    }
}
