/*
 * Runs playlist load, expand and save jobs one at a time on an IntentService worker thread,
 * choosing the job from each intent's action. A LOAD reads a stored playlist and keeps it only if
 * it is within the allowed age. An EXPAND adds tracks from four string-array resources to the
 * playlist held in the static _playlist, and a SAVE writes that playlist to a file. Each step
 * records its PlaylistStatus in memory and commits it to a private SharedPreferences file, which
 * the static getters read so other components can poll progress, and outcomes are announced by
 * broadcasts carrying the filename or playlist id. A CANCEL intent is caught in onStartCommand on
 * the main thread before it is queued, and flags whichever task is running.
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

public class Audio158867_PlaylistManager extends IntentService {

    /* package */  static final String EXTRA_PLAYLIST_ID =
            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";

    /* package */  static final String EXTRA_FILENAME =
            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";

    /* package */  static final String EXTRA_MAX_AGE_MILLISECS =
            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /* package */  static final String EXTRA_FILES_RES_ID =
            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";

    /* package */  static final String EXTRA_TITLES_RES_ID =
            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";

    /* package */  static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    /* package */  static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /* package */  static final String EXTRA_STATUS =
            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";

    /**************************************************************************************************/

    private static Playlist _playlist;

    /**
     * Task object of the current load or save, replaced on each call; volatile because
     * onStartCommand and onDestroy read it on the main thread while the worker thread assigns it.
     */
    private volatile PlaylistStorage _storage;

    /**
     * Builder for the current expand; cancel() on it from the main thread can stop a build, and
     * the worker checks isCancelled() after build returns.
     */
    private volatile PlaylistExpander _expander;

    /**
     * In-memory copy of the last value passed to setStatus; broadcasts take their EXTRA_STATUS
     * from it, and onDestroy uses it to spare a save that is under way.
     */
    private volatile PlaylistStatus _status = PlaylistStatus.UNKNOWN;

    /**
     * Set by a CANCEL intent and never cleared in this class, so once true every later LOAD or
     * EXPAND handled by the same instance reports cancellation.
     */
    private volatile boolean _cancelInterrupt;

    /**************************************************************************************************/

    static boolean isExpanding(
            final ContextWrapper context) {
        // Reads the persisted status, so it reflects whatever the service last committed, even
        // after the service has stopped.
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * True only for LOADING or EXPANDING; a status left by a finished job, such as FRESH or
     * EXPANDED, gives false.
     */
    static boolean isLoadingOrExpanding(
            final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING);
    }

    /* package */ static boolean isSavingOrExpanding(
            final ContextWrapper context) {
        // EXPANDING counts here because an EXPAND with the save flag moves straight on into a
        // save.
        final PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING);
    }

    public Audio158867_PlaylistManager() {
        // Used to name the worker thread; important only for debugging.
        super("Audio158867_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /* package */ static Playlist getCurrentPlaylist() {
        // Shared by every instance because the field is static; null until a LOAD or EXPAND
        // succeeds or setCurrentPlaylist is called, and EXPAND and SAVE both end in an error
        // broadcast while it is null.
        return _playlist;
    }

    /* package */ static PlaylistStatus getStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // This preferences name must match the one used in setStatus, or readers will only ever
        // see UNKNOWN.
        final SharedPreferences sharedPrefs = context.getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager",
                Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            if (sharedPrefs.contains("STATUS")) {
                // valueOf throws IllegalArgumentException if the stored string is not a
                // PlaylistStatus constant name; setStatus only writes name() values.
                status = PlaylistStatus.valueOf(
                        sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /* package */ static void setCurrentPlaylist(final Playlist playlist) {
        // Plain assignment with no locking; the worker calls it before sending its broadcast so
        // receivers find the new value.
        _playlist = playlist;
    }

    /**
     * Returns the stored playlist only when the file loads and is no older than duration;
     * otherwise returns null, leaving the reason (STALE, NOT_FOUND or ERROR_LOADING) in the
     * status.
     */
    private Playlist loadPlaylist(
            final String filename, final long duration) {
        Playlist playlist = null;
        // Assigned to the field before loading starts so a CANCEL arriving meanwhile can mark this
        // storage as cancelled.
        _storage = new PlaylistStorage();
        if (_storage != null) {
            try {
                // Taken before load, so time spent reading the file does not count toward the
                // playlist's age.
                final long now = System.currentTimeMillis();
                _storage.load(this, filename);
                // A cancelled load returns null without changing the status here; the caller
                // decides what to report. A failed load records ERROR_LOADING.
                if (!_storage.isCancelled() && !_storage.isFailed()) {
                    final long age = now - _storage.timestamp;
                    // A non-positive duration disables the age limit. Otherwise the timestamp must
                    // be neither in the future nor more than duration old: with now 10000,
                    // timestamp 4000 and duration 5000 the age is 6000, so the result is STALE and
                    // null; with duration 6000 it would be FRESH.
                    if (duration <= 0L || (!(age < 0L) && !(age > duration))) {
                        playlist = _storage.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (_storage.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (final FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so this catch must stay
                // ahead of the next one for NOT_FOUND to be reported instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Writes the playlist and broadcasts PLAYLIST_SAVED; a null playlist, a null or empty
     * filename, an IOException or a cancelled save each end in ERROR_SAVING and an error broadcast
     * carrying the filename.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        boolean error = true;
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Kept in the field so a CANCEL in onStartCommand can mark it; onDestroy, by contrast,
            // leaves it alone while the status is SAVING.
            _storage = new PlaylistStorage(playlist);
            if (_storage != null) {
                try {
                    _storage.save(this, filename);
                    if (_storage.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(filename, null);
                        // Returning here skips the shared error block below, which would otherwise
                        // send a second error broadcast.
                        return;
                    }
                    setStatus(PlaylistStatus.SAVED);
                    final Intent intent = new Intent();
                    intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(intent);
                    error = false;
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (error) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * commit() writes synchronously, so a getStatus call made right after this returns sees the
     * new value.
     */
    private void setStatus(final PlaylistStatus status) {
        _status = status;
        final SharedPreferences sharedPrefs = this.getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager",
                Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Must follow the matching setStatus call, since EXTRA_STATUS comes from _status; a null
     * filename or id just leaves that extra out.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, _status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // While SAVING the storage task is left to finish; otherwise a running or pending load or
        // save is marked cancelled.
        if (_status != PlaylistStatus.SAVING) {
            if (_storage != null && (_storage.isRunning() || _storage.isPending())) {
                _storage.state = TaskState.CANCELLED;
            }
        }
        // The expander is cancelled whatever the status is.
        if (_expander != null) {
            if (_expander.isRunning() || _expander.isPending()) {
                _expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            Playlist result = null;
            final String action = intent.getAction();
            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The max age defaults to 86400000 milliseconds when the extra is absent; 0 or a
                // negative value turns the age check off.
                final long duration = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, 86400000L);
                // A missing or empty filename fails at once with ERROR_LOADING and no load
                // attempt.
                if (filename != null && !"".equals(filename)) {
                    result = loadPlaylist(filename, duration);
                    // Cancellation is checked before the result, so a playlist loaded just before
                    // a CANCEL is dropped and CANCELLED_LOADING is broadcast instead.
                    if (_cancelInterrupt ||
                            (_storage != null && _storage.isCancelled()) ||
                            (_expander != null && _expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else {
                        if (result != null) {
                            if (result != null) {
                                final Intent bcIntent = new Intent();
                                bcIntent.setAction(
                                        "com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                bcIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stored before the broadcast goes out, so receivers that call
                                // getCurrentPlaylist see the new playlist.
                                setCurrentPlaylist(result);
                                bcIntent.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(bcIntent);
                            }
                        } else {
                            // Reached for a stale, missing or unreadable file; EXTRA_STATUS tells
                            // receivers which, for example STALE when the age check failed.
                            final Intent bcIntent = new Intent();
                            bcIntent.setAction(
                                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            bcIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            bcIntent.putExtra(EXTRA_STATUS, _status.name());
                            bcIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(bcIntent);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.action.EXPAND".equals(action)) {
                // Set before anything is checked, so each path below must overwrite it with a
                // final status.
                setStatus(PlaylistStatus.EXPANDING);
                // The playlist to extend is the static current one, so a LOAD must have succeeded,
                // or setCurrentPlaylist been called, before EXPAND is sent.
                final Playlist placeholder = getCurrentPlaylist();
                if (placeholder != null) {
                    final String playlistId = placeholder.getId();
                    // Each resource id defaults to 0 when its extra is missing, and getStringArray
                    // throws Resources.NotFoundException for an id that does not exist, so callers
                    // must supply all four.
                    final int filesArrayResId =
                            intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesArrayResId =
                            intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsArrayResId =
                            intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesArrayResId =
                            intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes the empty-string test, so with the save flag set
                    // savePlaylist is still reached and reports ERROR_SAVING.
                    final boolean saving = !"".equals(filename) && intent.getBooleanExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    // A CANCEL handled before this point stops the expand before any resources are
                    // read.
                    if (_cancelInterrupt) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, placeholder.getId());
                        return;
                    }
                    else if (placeholder != null) {
                        final Resources res = getResources();
                        if (res != null) {
                            _expander = new PlaylistExpander(
                                    placeholder.getId(), placeholder.getName());
                            if (_expander != null) {
                                final String[] files =
                                        res.getStringArray(filesArrayResId);
                                final String[] titles =
                                        res.getStringArray(titlesArrayResId);
                                final String[] descriptions =
                                        res.getStringArray(descriptionsArrayResId);
                                final String[] trackTypes =
                                        res.getStringArray(trackTypesArrayResId);
                                // The expander is seeded from the placeholder, given the resource
                                // tracks and built; the result replaces the current playlist only
                                // after the cancel check below.
                                result = _expander
                                        .copyFrom(placeholder)
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    if (_expander != null && _expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (result != null) {
                        // EXPANDED is recorded before the optional save, which then moves the
                        // status on to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (result != null) {
                            final Intent bcIntent = new Intent();
                            bcIntent.setAction(
                                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            bcIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(result);
                            bcIntent.putExtra(EXTRA_PLAYLIST_ID, result.getId());
                            sendBroadcast(bcIntent);
                        }
                        // The save runs only after PLAYLIST_EXPANDED has gone out, so receivers
                        // get the expand result even if saving fails.
                        if (saving) {
                            savePlaylist(result, filename);
                        }
                    } else {
                        // Reached when getResources returned null or build produced null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no current playlist there is no id to report, so the error broadcast
                    // carries neither extra.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.action.SAVE".equals(action)) {
                // Set here as well as in savePlaylist so SAVING is visible even when savePlaylist
                // rejects its input at once.
                setStatus(PlaylistStatus.SAVING);
                final Playlist placeholder = getCurrentPlaylist();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves the static current playlist; with none loaded or expanded this ends in
                // ERROR_SAVING.
                savePlaylist(placeholder, filename);
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before IntentService queues it, so a CANCEL
     * reaches the running job instead of waiting behind it.
     */
    @Override
    public int onStartCommand(
            final Intent intent, final int flags, final int startId) {
        final boolean cancelled = intent != null &&
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158867.PlaylistManager.action.CANCEL".equals(intent.getAction());
        if (cancelled) {
            // Seen by the worker at the checks in onHandleIntent, which cover work not yet started
            // or already finished.
            _cancelInterrupt = true;
            if (_storage != null) {
                _storage.state = TaskState.CANCELLED;
            }
            if (_expander != null) {
                _expander.cancel();
            }
            // Stopping the service leads to onDestroy, which cancels running tasks again, sparing
            // a storage task while SAVING.
            stopSelf();
        }
        // The CANCEL intent is still queued and later reaches onHandleIntent, where it does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
