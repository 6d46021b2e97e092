/*
 * Handles playlist load, expand and save requests sequentially on the IntentService worker thread,
 * and holds the resulting playlist in a static field shared by every instance and by callers of
 * getCurrentPlaylist and setCurrentPlaylist. Every step records a PlaylistStatus in an instance
 * field and in a private SharedPreferences file, so static helpers such as getStatus and
 * isSavingOrExpanding can report progress to other components. Outcomes are announced as
 * broadcasts: loaded, not loaded, expanded, saved, or an error holding the status name. A CANCEL
 * intent is handled in onStartCommand on the main thread, where it flags the service and the live
 * storage and expander tasks for the queued handlers to find.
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
 * An {@link IntentService} subclass for managing {@link Playlist}s.
 * <p>
 * It provides a central point of access to the current
 * {@link Playlist}, which can be loaded from a file, expanded from
 * resources and saved to a file.
 */
public class Audio158698_PlaylistManager extends IntentService {

    /* Main class variables */
    private static Playlist currentPlaylist;
    /**
     * Most recent status set by this instance. broadcastError and the not-loaded broadcast include
     * it, so setStatus has to come first. It is volatile because onDestroy reads it on the main
     * thread while the worker thread updates it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Storage task for the latest load or save. It is replaced per call and may be marked
     * cancelled from onStartCommand or onDestroy.
     */
    private volatile PlaylistStorage fileStore;
    /**
     * Expander from the latest expand. It remains after that intent ends, so once cancelled it
     * also makes a later LOAD report CANCELLED_LOADING.
     */
    private volatile PlaylistExpander expander;
    /**
     * Raised by a CANCEL intent and never reset. From then on, LOAD and EXPAND on this instance
     * report cancellation, while SAVE ignores this flag.
     */
    private volatile boolean cancelled;


    /* Constructor (default) */
    public Audio158698_PlaylistManager() {
        // The given name labels the IntentService worker thread.
        super("Audio158698_PlaylistManager");
    }


    /* Gets the current playlist */
    static Playlist getCurrentPlaylist() {
        // Null until a LOAD or EXPAND succeeds or setCurrentPlaylist stores one. As a static
        // field, it lasts beyond this service instance while the process lives.
        return currentPlaylist;
    }


    /* Loads a playlist from a file, unless it is older than maxAge */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        // A fresh storage object is made per call, so cancelled state from an earlier task cannot
        // leak into this load.
        fileStore = new PlaylistStorage();
        if (fileStore != null) {
            try {
                // Read before load, so the time taken to load is not counted in the file's age.
                long now = System.currentTimeMillis();
                fileStore.load(this, filename);
                // If the read was cancelled, null is returned and status stays as the caller set
                // it; if it failed, status is ERROR_LOADING.
                if (!fileStore.isCancelled() && !fileStore.isFailed()) {
                    long age = now - fileStore.timestamp;
                    // The age is now minus the stored timestamp. A maxAge of zero or below
                    // disables the check, and a negative age (timestamp in the future) is treated
                    // as stale. With a maxAge of 3,600,000 and a timestamp two hours back, the age
                    // is 7,200,000, so the status is STALE and read is never called.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = fileStore.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (fileStore.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        // Non-null only when the FRESH branch ran and read returned a playlist.
        return playlist;
    }


    /* Gets the current status from preferences */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        // Returns UNKNOWN until a status has been stored. valueOf only accepts a PlaylistStatus
        // constant name, which is what setStatus writes via name().
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // This name must match the one used in setStatus. It differs per manager class, so each
        // class keeps an independent status.
        SharedPreferences statusPreferences = contextWrapper.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager", Context.MODE_PRIVATE);
        if (statusPreferences != null && statusPreferences.contains("STATUS")) {
            status = PlaylistStatus.valueOf(statusPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }


    /* Sets the current playlist */
    static void setCurrentPlaylist(Playlist playlist) {
        // Replaces the static playlist shared across instances. EXPAND and SAVE use whatever it
        // holds when they run, and a later successful LOAD or EXPAND overwrites it.
        currentPlaylist = playlist;
    }


    /* Saves a playlist to a file */
    private void savePlaylist(Playlist playlist, String filename) {
        // A missing playlist, or a null or empty filename, falls through to the ERROR_SAVING tail
        // below.
        if (playlist != null && filename != null && !"".equals(filename)) {
            // Needed here too, since the EXPAND path reaches this method without the SAVING status
            // that the SAVE handler sets.
            setStatus(PlaylistStatus.SAVING);
            fileStore = new PlaylistStorage(playlist);
            if (fileStore != null) {
                try {
                    // keeps the IOException handler below reachable for the compiler
                    if (false) {
                        throw (IOException) null;
                    }
                    fileStore.save(this, filename);
                    // A save cancelled from onStartCommand ends as ERROR_SAVING, not as a
                    // cancelled status.
                    if (fileStore.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(filename, null);
                        return;
                    }
                    // Stored before broadcasting, so a receiver checking getStatus finds SAVED.
                    setStatus(PlaylistStatus.SAVED);
                    Intent playlistIntent = new Intent();
                    playlistIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
                    this.sendBroadcast(playlistIntent);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on bad arguments or after a caught IOException. Success and cancellation return
        // earlier.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }


    /* Saves the current status in preferences */
    private void setStatus(PlaylistStatus newStatus) {
        // Assigning the field first lets a broadcastError made immediately afterwards report
        // newStatus.
        status = newStatus;
        SharedPreferences statusPreferences = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager", Context.MODE_PRIVATE);
        if (statusPreferences != null) {
            SharedPreferences.Editor editor = statusPreferences.edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                // commit is synchronous, so getStatus on another thread sees the value once this
                // returns.
                editor.commit();
            }
        }
    }


    /* Broadcasts an error */
    private void broadcastError(String filename, String playlistId) {
        Intent errorIntent = new Intent();
        errorIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Uses the status field as it is at send time, so the failure status must already be set.
        // The filename and playlistId extras are added only when they are non-null.
        errorIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            errorIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.sendBroadcast(errorIntent);
    }


    /* Checks if a playlist is currently being expanded */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        // Uses the persisted status, so any ContextWrapper in the app can ask without holding the
        // service.
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }


    /* Checks if a playlist is currently being loaded or expanded */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        // LOADING holds from the start of a LOAD until an outcome status overwrites it.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }


    /* Checks if a playlist is currently being saved or expanded */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        // SAVING is set by the SAVE handler and again in savePlaylist, and it remains until SAVED
        // or ERROR_SAVING.
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }


    /* Overrides onCreate from IntentService */
    @Override
    public void onCreate() {
        super.onCreate();
    }


    /* Overrides onDestroy from IntentService */
    @Override
    public void onDestroy() {
        // cancel running tasks
        if (status != PlaylistStatus.SAVING && fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
            // Destroying the service marks a pending or running load as cancelled, but storage is
            // left alone while the status is SAVING.
            fileStore.state = TaskState.CANCELLED;
        }
        // A pending or running expansion is cancelled too.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }


    /* Overrides onHandleIntent from IntentService */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Executes on the one worker thread, handling queued intents in order, so load, expand and
        // save never run at the same time within an instance.
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.action.LOAD".equals(action)) {

                /* Handle action "load" */
                setStatus(PlaylistStatus.LOADING);
                Playlist playlist;
                final String fileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                // Without this extra, the limit is 86,400,000 ms, one day. Zero or a negative
                // value lets a file of any age through.
                final long maxAge = intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // A null or empty filename is rejected with ERROR_LOADING before any storage
                // access.
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                    return;
                }
                playlist = loadPlaylist(fileName, maxAge);
                // The load result is thrown away if any cancel signal is set: the service flag,
                // the storage task just used, or an expander left from an earlier EXPAND. In that
                // case CANCELLED_LOADING becomes the status.
                if (!cancelled && (fileStore == null || !fileStore.isCancelled()) && (expander == null || !expander.isCancelled())) {
                    if (playlist != null) {
                        if (playlist != null) {
                            Intent playlistIntent = new Intent();
                            playlistIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared current playlist is replaced only by a successful,
                            // uncancelled load, and before broadcasting, so getCurrentPlaylist
                            // returns it to receivers.
                            currentPlaylist = playlist;
                            playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", fileName);
                            this.sendBroadcast(playlistIntent);
                        }
                    } else {
                        Intent playlistIntent = new Intent();
                        playlistIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Carries STALE, NOT_FOUND or ERROR_LOADING.
                        playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
                        playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", fileName);
                        this.sendBroadcast(playlistIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                }

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.action.EXPAND".equals(action)) {

                /* Handle action "expand" */
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist;
                // The current playlist is the base being extended. Without one, the result is
                // ERROR_EXPANDING and an error broadcast with no playlist id.
                Playlist shortPlaylist = currentPlaylist;
                if (shortPlaylist != null) {
                    // Kept before expansion so that error broadcasts carry the source playlist's
                    // id.
                    final String sourceId = shortPlaylist.getId();
                    // Every array ID must be supplied. An absent extra is 0, and
                    // Resources.getStringArray throws Resources.NotFoundException when it cannot
                    // resolve an ID.
                    final int linksId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int namesId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String fileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                    // This check lets a null filename through, and savePlaylist then fails it with
                    // ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    // If a CANCEL came in before this intent was dequeued, expansion stops here
                    // without reading resources.
                    if (cancelled) {
                        playlist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, shortPlaylist.getId());
                        return;
                    } else if (shortPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Kept in the field so onStartCommand and onDestroy can cancel it from
                            // the main thread during the build.
                            expander = new PlaylistExpander(shortPlaylist.getId(), shortPlaylist.getName());
                            if (expander != null) {
                                String[] links = resources.getStringArray(linksId);
                                String[] names = resources.getStringArray(namesId);
                                String[] descriptions = resources.getStringArray(descriptionsId);
                                String[] trackTypes = resources.getStringArray(trackTypesId);
                                // Builder chain: copy the source playlist into the expander, add
                                // tracks from the four arrays, and build the result.
                                playlist = expander
                                        .copyFrom(shortPlaylist)
                                        .addTracks(links, names, descriptions, trackTypes)
                                        .build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }
                    // Cancellation takes priority over the result, so a playlist built after a
                    // cancel is discarded and the current playlist is kept.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourceId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent playlistIntent = new Intent();
                            playlistIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The new playlist becomes the shared current one before
                            // PLAYLIST_EXPANDED goes out with its id.
                            currentPlaylist = playlist;
                            playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            this.sendBroadcast(playlistIntent);
                        }
                        // The save follows the expanded broadcast, so receivers get EXPANDED first
                        // and then SAVED or an error broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, sourceId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.action.SAVE".equals(action)) {

                /* Handle action "save" */
                setStatus(PlaylistStatus.SAVING);
                // Saves whichever playlist is current when this intent is handled. If it is null,
                // savePlaylist reports ERROR_SAVING.
                Playlist playlist = currentPlaylist;
                String fileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist, fileName);

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.action.CANCEL".equals(action)) {

                /* Handle action "cancel" */
                // cancelling is handled in onStartCommand

            }
        }
    }


    /* Overrides onStartCommand */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before queuing, so a CANCEL applies immediately even while the
        // worker is busy with an earlier intent.
        if (intent != null && "com.ixnenex.keyboarddangdut.organtunggal.Audio158698.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;

            // cancel save and load task
            if (fileStore != null) {
                // Cancels the current storage task, whether it was created for a load or a save.
                fileStore.state = TaskState.CANCELLED;
            }

            // cancel expand tasks
            if (expander != null) {
                expander.cancel();
            }

            // stop IntentService
            stopSelf();
        }
        // The CANCEL intent still goes through super and is queued, and its onHandleIntent branch
        // is empty.
        return super.onStartCommand(intent, flags, startId);
    }
}
