/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and keeps the resulting playlist in a static field that every instance shares with callers of
 * getCurrentPlaylist and setCurrentPlaylist. Each step writes its PlaylistStatus to an instance
 * field and to a private SharedPreferences file, so static helpers such as getStatus and
 * isLoadingOrExpanding can read progress from any component. Results go out as broadcasts: loaded,
 * not loaded, expanded, saved, or an error that carries the status name. A CANCEL intent is acted
 * on in onStartCommand on the main thread, which flags the service and the live storage and
 * expander tasks before the queued handlers check them.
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
public class Audio158696_PlaylistManager extends IntentService {

    /* Main class variables */
    private static Playlist currentPlaylist;
    /**
     * Last status this instance set. broadcastError and the not-loaded broadcast read it, so
     * setStatus must run before either of them. It is volatile because onDestroy reads it on the
     * main thread while the worker thread writes it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Storage task of the latest load or save. Each call replaces it, and onStartCommand or
     * onDestroy can flag it cancelled from the main thread.
     */
    private volatile PlaylistStorage fileStore;
    /**
     * Expander of the latest expand. It stays in place for later intents, so a cancelled expander
     * also makes a following LOAD report CANCELLED_LOADING.
     */
    private volatile PlaylistExpander expander;
    /**
     * Set by a CANCEL intent and never cleared. After that, LOAD and EXPAND handled by this
     * instance report cancellation, but SAVE does not check this flag.
     */
    private volatile boolean cancelled;


    /* Constructor (default) */
    public Audio158696_PlaylistManager() {
        // The name is given to the IntentService worker thread.
        super("Audio158696_PlaylistManager");
    }


    /* Gets the current playlist */
    static Playlist getCurrentPlaylist() {
        // Null until a LOAD or EXPAND succeeds or setCurrentPlaylist is called. Because the field
        // is static, it outlives this service instance for as long as the process runs.
        return currentPlaylist;
    }


    /* Loads a playlist from a file, unless it is older than maxAge */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        // Each call gets a fresh storage object, so a cancelled state left on the previous one
        // does not carry over into this load.
        fileStore = new PlaylistStorage();
        if (fileStore != null) {
            try {
                // The clock is read before load, so time spent reading does not count toward the
                // file's age.
                long now = System.currentTimeMillis();
                fileStore.load(this, filename);
                // A cancelled read returns null and leaves status as the caller set it; a failed
                // one sets ERROR_LOADING.
                if (!fileStore.isCancelled() && !fileStore.isFailed()) {
                    long age = now - fileStore.timestamp;
                    // Age is now minus the stored timestamp. A maxAge of zero or less turns the
                    // check off, and a negative age (a timestamp ahead of the clock) counts as
                    // stale. With the default maxAge of 86,400,000 ms, a timestamp 25 hours old
                    // gives an age of 90,000,000, which is STALE, so null is returned without
                    // reading the playlist.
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
        // Non-null only on the FRESH path, and only when read returned a playlist.
        return playlist;
    }


    /* Gets the current status from preferences */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        // Falls back to UNKNOWN when nothing has been stored yet. valueOf needs the stored string
        // to be a PlaylistStatus constant name, and setStatus provides that by writing name().
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // This preferences file name must match the one in setStatus. It is specific to this
        // class, so each manager class keeps its own status.
        SharedPreferences statusPreferences = contextWrapper.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager", Context.MODE_PRIVATE);
        if (statusPreferences != null && statusPreferences.contains("STATUS")) {
            status = PlaylistStatus.valueOf(statusPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }


    /* Sets the current playlist */
    static void setCurrentPlaylist(Playlist playlist) {
        // Writes the static field that all instances share. A later successful LOAD or EXPAND
        // replaces it, and EXPAND and SAVE read whatever it holds when they run.
        currentPlaylist = playlist;
    }


    /* Saves a playlist to a file */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, skips straight to the ERROR_SAVING tail at
        // the end of the method.
        if (playlist != null && filename != null && !"".equals(filename)) {
            // Set here as well because the EXPAND path calls this method without the SAVE
            // handler's earlier SAVING status.
            setStatus(PlaylistStatus.SAVING);
            fileStore = new PlaylistStorage(playlist);
            if (fileStore != null) {
                try {
                    // keeps the IOException handler below reachable for the compiler
                    if (false) {
                        throw (IOException) null;
                    }
                    fileStore.save(this, filename);
                    // A save cancelled through onStartCommand is reported as ERROR_SAVING, not as
                    // a cancelled status.
                    if (fileStore.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(filename, null);
                        return;
                    }
                    // SAVED is stored before the broadcast, so a receiver that calls getStatus
                    // already sees it.
                    setStatus(PlaylistStatus.SAVED);
                    Intent playlistIntent = new Intent();
                    playlistIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
                    this.sendBroadcast(playlistIntent);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on invalid arguments or after a caught IOException. The success and cancel paths
        // return before this point.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }


    /* Saves the current status in preferences */
    private void setStatus(PlaylistStatus newStatus) {
        // The field is updated first, so a broadcastError made right after this call carries
        // newStatus.
        status = newStatus;
        SharedPreferences statusPreferences = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager", Context.MODE_PRIVATE);
        if (statusPreferences != null) {
            SharedPreferences.Editor editor = statusPreferences.edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                // commit writes synchronously, so once this returns, getStatus on another thread
                // sees the new value.
                editor.commit();
            }
        }
    }


    /* Broadcasts an error */
    private void broadcastError(String filename, String playlistId) {
        Intent errorIntent = new Intent();
        errorIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status field is read at send time, so callers must set the failure status first. The
        // filename and playlistId are attached only when they are non-null.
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
        // Reads the persisted status, so it works from any ContextWrapper in the app without a
        // reference to the running service.
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }


    /* Checks if a playlist is currently being loaded or expanded */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        // LOADING lasts from the start of a LOAD until an outcome status replaces it.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }


    /* Checks if a playlist is currently being saved or expanded */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        // SAVING is set by the SAVE handler and again inside savePlaylist, and it stays until
        // SAVED or ERROR_SAVING replaces it.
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
            // A pending or running load is marked cancelled when the service is destroyed, but
            // while the status is SAVING the storage state is left untouched.
            fileStore.state = TaskState.CANCELLED;
        }
        // A pending or running expansion is cancelled as well.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }


    /* Overrides onHandleIntent from IntentService */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the single worker thread, one queued intent at a time, so LOAD, EXPAND and SAVE
        // never overlap within one instance.
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager.action.LOAD".equals(action)) {

                /* Handle action "load" */
                setStatus(PlaylistStatus.LOADING);
                Playlist playlist;
                final String fileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                // MAX_AGE_MILLISECS defaults to 86,400,000 ms, which is one day. Pass zero or a
                // negative value to accept a file of any age.
                final long maxAge = intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // An absent or empty filename fails at once with ERROR_LOADING, without touching
                // storage.
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                    return;
                }
                playlist = loadPlaylist(fileName, maxAge);
                // Any of three cancel signals overrides the load result: the service flag, the
                // storage task just used, or an expander left from an earlier EXPAND. The playlist
                // is then discarded and CANCELLED_LOADING replaces the status.
                if (!cancelled && (fileStore == null || !fileStore.isCancelled()) && (expander == null || !expander.isCancelled())) {
                    if (playlist != null) {
                        if (playlist != null) {
                            Intent playlistIntent = new Intent();
                            playlistIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Only a successful, uncancelled load replaces the shared current
                            // playlist. It does so before the broadcast, so receivers can fetch it
                            // through getCurrentPlaylist.
                            currentPlaylist = playlist;
                            playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", fileName);
                            this.sendBroadcast(playlistIntent);
                        }
                    } else {
                        Intent playlistIntent = new Intent();
                        playlistIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status shows why: STALE, NOT_FOUND or ERROR_LOADING.
                        playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
                        playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", fileName);
                        this.sendBroadcast(playlistIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                }

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager.action.EXPAND".equals(action)) {

                /* Handle action "expand" */
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist;
                // The current playlist is the source that gets extended. With none set, expansion
                // fails with ERROR_EXPANDING and a broadcast that has no playlist id.
                Playlist shortPlaylist = currentPlaylist;
                if (shortPlaylist != null) {
                    // Captured up front, so error broadcasts name the source playlist.
                    final String sourceId = shortPlaylist.getId();
                    // All four array IDs are required. A missing extra becomes 0, and
                    // Resources.getStringArray throws Resources.NotFoundException for an ID it
                    // cannot resolve.
                    final int linksId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int namesId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String fileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                    // A null filename passes this test, and savePlaylist then reports ERROR_SAVING
                    // for it.
                    final boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    // A CANCEL that arrived before this intent was taken from the queue stops
                    // expansion before any resources are read.
                    if (cancelled) {
                        playlist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, shortPlaylist.getId());
                        return;
                    } else if (shortPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The new expander is stored in the field so that onStartCommand and
                            // onDestroy can cancel it from the main thread while it builds.
                            expander = new PlaylistExpander(shortPlaylist.getId(), shortPlaylist.getName());
                            if (expander != null) {
                                String[] links = resources.getStringArray(linksId);
                                String[] names = resources.getStringArray(namesId);
                                String[] descriptions = resources.getStringArray(descriptionsId);
                                String[] trackTypes = resources.getStringArray(trackTypesId);
                                // Builder chain: copy the source playlist into the expander, add
                                // the tracks from the four arrays, then build the new playlist.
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
                    // Cancellation is checked before the result, so a playlist built after a
                    // cancel is dropped and the current playlist stays unchanged.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourceId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent playlistIntent = new Intent();
                            playlistIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the shared current one before
                            // PLAYLIST_EXPANDED is sent with its id.
                            currentPlaylist = playlist;
                            playlistIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            this.sendBroadcast(playlistIntent);
                        }
                        // Saving runs after the expanded broadcast, so receivers see EXPANDED
                        // first and then either SAVED or an error broadcast.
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

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager.action.SAVE".equals(action)) {

                /* Handle action "save" */
                setStatus(PlaylistStatus.SAVING);
                // SAVE writes whatever playlist is current when this intent runs. If there is
                // none, savePlaylist reports ERROR_SAVING.
                Playlist playlist = currentPlaylist;
                String fileName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist, fileName);

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager.action.CANCEL".equals(action)) {

                /* Handle action "cancel" */
                // cancelling is handled in onStartCommand

            }
        }
    }


    /* Overrides onStartCommand */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so a CANCEL takes effect even while
        // the worker is still busy with an earlier intent.
        if (intent != null && "com.ixnenex.keyboarddangdut.organtunggal.Audio158696.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;

            // cancel save and load task
            if (fileStore != null) {
                // Marks the current storage task cancelled, whether it was created for a load or a
                // save.
                fileStore.state = TaskState.CANCELLED;
            }

            // cancel expand tasks
            if (expander != null) {
                expander.cancel();
            }

            // stop IntentService
            stopSelf();
        }
        // The CANCEL intent is still queued through super, and its branch in onHandleIntent does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
