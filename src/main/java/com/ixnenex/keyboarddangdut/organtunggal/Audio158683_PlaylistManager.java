package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An IntentService used to manage expansion and loading of a playlist
 * in the app's private storage. (Takes the name of a previously saved playlist
 * file and returns a Playlist instance using the {@link PlaylistStorage} utility
 * class.) Also can be used to save an expanded playlist.
 */
public class Audio158683_PlaylistManager extends IntentService {
    /**
     * The cached playlist--reference to an "expanded" private storage file.
     */
    private static Playlist currentPlaylist;

    /**
     * Handles the loading and saving of expanded playlists from an app's private storage.
     */
    private volatile PlaylistStorage playlistFile;

    /**
     * Expands the track metadata of a playlist; can be cancelled.
     */
    private volatile PlaylistExpander expander;

    /**
     * Field supports cancellation of expand and/or load operations.
     */
    private volatile boolean cancelled;

    /**
     * The current status of the playlist manager.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * The name given to the superclass names the single worker thread. IntentService hands queued
     * intents to onHandleIntent one at a time on that thread, so LOAD, EXPAND and SAVE never
     * overlap within one instance.
     */
    public Audio158683_PlaylistManager () {
        super("Audio158683_PlaylistManager");
    }

    /**
     * Returns the currently cached playlist object.
     *
     * @return The current playlist
     */
    static Playlist getCurrentPlaylist () {
        return currentPlaylist;
    }

    /**
     * <p>Loads a saved playlist. Sets playlist manager status codes when it
     * succeeds or fails.</p>
     *
     * <p>A saved playlist older than {@code millisecs} is reported as STALE and
     * not read. A value of zero or less disables the age check.</p>
     *
     * @param filename Name of the saved expanded playlist file
     * @param millisecs The maximum age of a saved playlist file that is still used
     * @return   A playlist instance or null
     */
    private Playlist loadPlaylist (final String filename, final long millisecs) {
        Playlist playlist = null;

        playlistFile = new PlaylistStorage();
        if (playlistFile != null) {
            // FileNotFoundException is a subclass of IOException, so its catch must come first;
            // otherwise a missing file would be reported as ERROR_LOADING instead of NOT_FOUND.
            try {
                // The clock is read before the file is opened, so time spent opening does not
                // count toward the playlist's age.
                long now = System.currentTimeMillis();

                // If open leaves the file cancelled, no status is set here and null is returned, so
                // the caller reports CANCELLED_LOADING; a corrupt file sets ERROR_LOADING.
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    long age = now - playlistFile.timestamp;

                    // A negative age means the file's modification time is later than now, and it
                    // is treated as stale. With the default limit of 86400000 ms (24 hours), a
                    // file modified 25 hours earlier has an age of 90000000 ms and is reported
                    // STALE without being read.
                    if (millisecs <= 0 || (age >= 0 && age <= millisecs)) {
                        playlist = playlistFile.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (playlistFile.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Return the current playlist service status from the shared preferences
     * file. (Status reflects whether a playlist in the process of being expanded, loaded
     * from a saved expanded playlist file or is ready.)
     *
     * @param context A context wrapper to get access to Android resources
     * @return        The current playlist status.
     */
    static PlaylistStatus getStatus (final ContextWrapper context) {
        PlaylistStatus savedStatus = PlaylistStatus.UNKNOWN;
        String statusString;

        // This preferences file name must stay identical to the one in setStatus, or status reads
        // and writes go to different files. The Audio158683 part keeps this manager's status
        // separate, while the extra keys carry no such part.
        SharedPreferences preferences =
                context.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager",
                ContextWrapper.MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS")) {
            statusString = preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException unless the stored text exactly matches a
            // PlaylistStatus constant name, so the STATUS key should only be written through
            // setStatus.
            savedStatus = PlaylistStatus.valueOf(statusString);
        }

        return savedStatus;
    }

    /**
     * Update the current cached playlist.
     *
     * @param playlist   The playlist containing expanded track metadata
     */
    static void setCurrentPlaylist (Playlist playlist) {
        currentPlaylist = playlist;
   }

    /**
     * Save the current Playlist object to a file accepting a named parameter.
     * If the saved playlist should be used on successive runs of the app, then
     * the filename should follow some consistent pattern. The same or similar
     * pattern will need to be followed when reloading the playlist.
     *
     * @param playlist   The playlist containing expanded track metadata
     * @param filename   The name of the file containing the saved playlist
     */
    private void savePlaylist (Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, skips the write and reports ERROR_SAVING.
        // When the name is null, the error broadcast then has no FILENAME extra.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            playlistFile = new PlaylistStorage(playlist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, filename);
                    if (playlistFile.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(filename, null);
                        return;
                    }
                    setStatus(PlaylistStatus.SAVED);

                    Intent bIntent = new Intent();
                    bIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    bIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    bIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(bIntent);
                } catch (IOException ioe) {
                    ioe.printStackTrace();

                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Sets the current playlist service status in the shared preferences
     * file. Status reflects loading, saving, expanding, error and various
     * other runtime statuses. (The current status is returned by
     * {@link #getStatus(ContextWrapper)}.)
     *
     * @param status the new playlist service status
     */
    private void setStatus (final PlaylistStatus status) {
        // The field is set before the preferences write because broadcastError and the
        // PLAYLIST_NOT_LOADED broadcast read it for their STATUS extra.
        this.status = status;

        SharedPreferences preferences =
                getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager",
                        MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit writes synchronously, so the status is stored before this method returns
                // and before any broadcast that follows it.
                editor.commit();
            }
        }
    }

    /**
     * <p>Sends an error via broadcast along with playlist manager status. Expects
     * a filename if an error occurred trying to load or save an expanded playlist,
     * or the ID of the playlist if there was an error expanding metadata for tracks.</p>
     *
     * <p>The playlist manager status will be one of ERROR_LOADING, ERROR_EXPANDING,
     * ERROR_SAVING, CANCELLED_LOADING and CANCELLED_EXPANDING</p>
     *
     * @param filename   Name of the file attempted to be loaded or saved
     * @param id         ID of the playlist being expanded
     */
    private void broadcastError (final String filename, final String id) {
        Intent bIntent = new Intent();
        bIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.ERROR");
        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // STATUS comes from the field, so each caller sets the error status first, as every call
        // site here does.
        bIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());

        if (filename != null) {
            bIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
        }

        if (id != null) {
            bIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", id);
        }

        sendBroadcast(bIntent);
    }

    /**
     * Convenience method returns true if the current status is expanding.
     *
     * @param context A context wrapper to get access to Android resources
     * @return        True if the status is expanding
     */
    static boolean isExpanding (final ContextWrapper context) {
        // The status is read from preferences rather than from a running instance. These checks
        // therefore work from any component and still return the last stored value after the
        // service has stopped.
        return getStatus(context) == PlaylistStatus.EXPANDING ? true : false;
    }

    /**
     * Convenience method returns true if the service is busy loading or
     * expanding a playlist metadata.
     *
     * @param context A context wrapper to get access to Android resources
     * @return        True if the status is LOADING or EXPANDING
     */
    static boolean isLoadingOrExpanding (final ContextWrapper context) {
        PlaylistStatus status = getStatus(context);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING ? true : false;
    }

    /**
     * Convenience method returns true if the service is busy saving or
     * expanding a playlist metadata.
     *
     * @param context A context wrapper to get access to Android resources
     * @return        True if the status is SAVING or EXPANDING
     */
    static boolean isSavingOrExpanding (final ContextWrapper context) {
        PlaylistStatus status = getStatus(context);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING ? true : false;
    }

    @Override
    public void onCreate () {
        super.onCreate();
    }

    @Override
    public void onDestroy () {
        // A playlist that is being written is left alone while the status is SAVING; only a pending
        // or running file is flagged cancelled.
        if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = TaskState.CANCELLED;
        }

        // The expander is cancelled while it is pending or running.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent (final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename =
                        intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                // Without the extra, saved playlists up to 86400000 ms (24 hours) old are
                // accepted, and zero or a negative value accepts any age.
                final long millisecs =
                        intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);

                if (filename != null && !"".equals(filename)) {
                    Playlist loadedPlaylist = loadPlaylist(filename, millisecs);

                    // These flags are set from onStartCommand on the main thread while this code
                    // runs on the worker thread, which is why the fields are volatile. A cancel
                    // that arrives during the load yields CANCELLED_LOADING even if a playlist was
                    // read.
                    if (!cancelled && (playlistFile == null || !playlistFile.isCancelled()) && (expander == null || !expander.isCancelled())) {
                        if (loadedPlaylist != null) {
                            Intent bIntent = new Intent();

                            bIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            bIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // The cache is replaced before the broadcast is sent, so receivers
                            // that call getCurrentPlaylist get the loaded playlist.
                            currentPlaylist = loadedPlaylist;

                            bIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(bIntent);
                        } else {
                            Intent bIntent = new Intent();

                            bIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            bIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // STATUS carries whatever loadPlaylist left, such as STALE, NOT_FOUND
                            // or ERROR_LOADING.
                            bIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
                            bIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(bIntent);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // The cache is read once into a local, so a concurrent setCurrentPlaylist cannot
                // swap the playlist partway through expansion.
                final Playlist playlist = currentPlaylist;
                String id = null;
                String[] titles = null;
                String[] artists = null;
                String[] trackTypes = null;
                String[] files = null;

                if (playlist != null) {
                    id = playlist.getId();

                    final int filesId =
                            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesId =
                            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 0);
                    // Artist names come from the array named by the DESCRIPTIONS_RES_ID extra.
                    // Each resource ID is 0 when its extra is absent.
                    final int artistsId =
                            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesId =
                            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    final String filename =
                            intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                    // Only the empty string is excluded here, so a null filename passes and
                    // savePlaylist then rejects it with ERROR_SAVING.
                    final boolean save =
                            !"".equals(filename)
                                    && intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) ? true : false;

                    Playlist loadedPlaylist = null;
                    final boolean cancelledBeforeExpanding = cancelled;

                    // cancelled is never reset in this class, so after a CANCEL every later EXPAND
                    // handled by the same instance ends here.
                    if (cancelledBeforeExpanding) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    } else if (playlist != null) {
                        Resources resources = getResources();

                        if (resources != null) {
                            expander = new PlaylistExpander(playlist.getId(), playlist.getName());

                            if (expander != null) {
                                files = resources.getStringArray(filesId);
                                titles = resources.getStringArray(titlesId);
                                artists = resources.getStringArray(artistsId);
                                trackTypes = resources.getStringArray(trackTypesId);

                                loadedPlaylist = expander.copyFrom(playlist)
                                        .addTracks(files, titles, artists, trackTypes).build();
                            }
                        }
                    }

                    // A cancel that reaches the expander during build takes precedence over any
                    // playlist that build returned.
                    if (cancelledBeforeExpanding) {
                        // The cancellation has already been reported above.
                    } else if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, id);
                    } else if (loadedPlaylist != null) {
                        // When a save follows, savePlaylist moves the status on to SAVING and then
                        // to SAVED or ERROR_SAVING, so EXPANDED is not the final stored status.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (loadedPlaylist != null) {
                            Intent bIntent = new Intent();
                            bIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            bIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // As with loading, the cache is updated before receivers are notified.
                            currentPlaylist = loadedPlaylist;
                            bIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", loadedPlaylist.getId());
                            sendBroadcast(bIntent);
                        }

                        if (save) {
                            savePlaylist(loadedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, id);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.action.SAVE".equals(action)) {
                // savePlaylist sets SAVING again only when its inputs are valid; otherwise the
                // status goes straight to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                final Playlist playlist = currentPlaylist;
                final String filename =
                        intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");

                savePlaylist(playlist, filename);
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand when the intent arrives, so nothing
                // remains to do once it reaches the worker thread.
                ;
            }
        }
    }

    @Override
    public int onStartCommand (final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            // onStartCommand runs on the main thread before the intent is queued, so a cancel
            // takes effect while the worker is still busy with an earlier intent instead of
            // waiting its turn.
            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // stopSelf ends the service: intents still queued are dropped, and onDestroy runs
                // and cancels the file and the expander.
                stopSelf();
            }
        }

        // The CANCEL intent is still passed on and queued, which is why onHandleIntent has an
        // empty branch for it.
        return super.onStartCommand(intent, flags, startId);
    }

}
