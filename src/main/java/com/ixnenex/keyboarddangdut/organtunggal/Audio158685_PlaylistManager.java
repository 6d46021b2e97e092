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
public class Audio158685_PlaylistManager extends IntentService {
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
     * The superclass name labels the single worker thread. Intents reach onHandleIntent one at a
     * time, so load, expand and save work never overlaps within one instance.
     */
    public Audio158685_PlaylistManager () {
        super("Audio158685_PlaylistManager");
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
            // FileNotFoundException extends IOException, so it must be caught first to report
            // NOT_FOUND instead of ERROR_LOADING.
            try {
                // The time is taken before opening, so the duration of open does not add to the
                // computed age.
                long now = System.currentTimeMillis();

                // A cancelled or corrupt file leads to no status change here and a null return, so
                // the caller's LOADING status remains.
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    long age = now - playlistFile.timestamp;

                    // A negative age, from a modification time later than now, counts as stale.
                    // With a limit of 86400000 ms (24 hours), a file modified 25 hours before has
                    // an age of 90000000 ms, so it is STALE and is not read.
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

        // The name must match the one used in setStatus. The Audio158685 part separates this
        // manager's stored status, but the extra keys are shared without it.
        SharedPreferences preferences =
                context.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager",
                ContextWrapper.MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS")) {
            statusString = preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException for any text that is not an exact
            // PlaylistStatus constant name, so STATUS should only be written by setStatus.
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
        // A null playlist or a null or empty filename skips writing and reports ERROR_SAVING; when
        // the name is null, no FILENAME extra is attached.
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
                    bIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
        // The field is updated first because the STATUS extra of error and not-loaded broadcasts
        // is read from it.
        this.status = status;

        SharedPreferences preferences =
                getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager",
                        MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit is synchronous, so the new status is persisted before any broadcast sent
                // after this call.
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
        bIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.ERROR");
        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Because STATUS is read from the field, callers must set the error status before calling,
        // as all of them here do.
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
        // Reading from preferences lets any component make these checks, and they still return the
        // last stored value after the service stops.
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
        // During SAVING the file is not flagged cancelled, so a write in progress is left to
        // complete.
        if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = TaskState.CANCELLED;
        }

        // Cancellation applies while the expander is pending or running.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent (final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename =
                        intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                // The default accepts saved playlists up to 86400000 ms (24 hours) old, and a
                // value of zero or less accepts any age.
                final long millisecs =
                        intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);

                if (filename != null && !"".equals(filename)) {
                    Playlist loadedPlaylist = loadPlaylist(filename, millisecs);

                    // onStartCommand sets these flags on the main thread while this runs on the
                    // worker thread, hence the volatile fields. A cancel during loading reports
                    // CANCELLED_LOADING even when a playlist was read.
                    if (!cancelled && (playlistFile == null || !playlistFile.isCancelled()) && (expander == null || !expander.isCancelled())) {
                        if (loadedPlaylist != null) {
                            Intent bIntent = new Intent();

                            bIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            bIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // The cache changes before the broadcast, so a receiver calling
                            // getCurrentPlaylist sees the new playlist.
                            currentPlaylist = loadedPlaylist;

                            bIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(bIntent);
                        } else {
                            Intent bIntent = new Intent();

                            bIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            bIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // STATUS carries the value left by loadPlaylist, such as STALE,
                            // NOT_FOUND or ERROR_LOADING.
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
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // A single read into a local keeps the playlist fixed even if setCurrentPlaylist
                // runs during expansion.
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
                    // The artists array is named by the DESCRIPTIONS_RES_ID extra, and each ID
                    // falls back to 0 when its extra is missing.
                    final int artistsId =
                            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesId =
                            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    final String filename =
                            intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                    // A null filename is not the empty string and so passes this test;
                    // savePlaylist then reports ERROR_SAVING for it.
                    final boolean save =
                            !"".equals(filename)
                                    && intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) ? true : false;

                    Playlist loadedPlaylist = null;

                    // Nothing in this class clears cancelled, so once a CANCEL arrives, every
                    // later EXPAND on this instance ends here.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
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

                    // If the expander was cancelled during build, that result wins over any
                    // playlist returned.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, id);
                    } else if (loadedPlaylist != null) {
                        // With saving enabled, savePlaylist then stores SAVING followed by SAVED
                        // or ERROR_SAVING, so EXPANDED does not remain the stored status.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (loadedPlaylist != null) {
                            Intent bIntent = new Intent();
                            bIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            bIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The cache is updated before receivers are told, matching the load
                            // path.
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
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.action.SAVE".equals(action)) {
                // savePlaylist stores SAVING again only for valid inputs and otherwise moves
                // straight to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                final Playlist playlist = currentPlaylist;
                final String filename =
                        intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");

                savePlaylist(playlist, filename);
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.action.CANCEL".equals(action)) {
                // The cancel work was already done in onStartCommand when the intent arrived.
                ;
            }
        }
    }

    @Override
    public int onStartCommand (final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            // Handling cancel here, on the main thread before queuing, lets it act while the
            // worker is still busy with an earlier intent.
            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158685.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // Stopping drops intents still queued, and onDestroy then runs its own
                // cancellation of the file and the expander.
                stopSelf();
            }
        }

        // CANCEL is still queued like any other intent, so onHandleIntent keeps an empty branch
        // for it.
        return super.onStartCommand(intent, flags, startId);
    }

}
