/*
 * Runs load, expand and save jobs one at a time on the IntentService worker thread, and keeps its
 * status in its own preferences file named after this class. A LOAD takes a named file only while
 * it is within the allowed age, EXPAND builds a larger playlist from the current one plus
 * string-array resources, and SAVE writes the current playlist out. The static currentPlaylist
 * links the jobs: a successful LOAD or EXPAND sets it, and EXPAND and SAVE read it. Action and
 * broadcast strings carry this class's prefix, while the extra keys do not.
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
 * Background service that loads, expands and saves playlists and reports the outcome
 * of each action through broadcasts. The current status is kept in shared preferences.
 */
public class Audio158903_PlaylistManager extends IntentService {

    /**
     * Most recent status from setStatus. Broadcasts copy it into their STATUS extra, and onDestroy
     * reads it on the main thread, hence volatile.
     */
    private volatile PlaylistStatus status =
            PlaylistStatus.UNKNOWN;
    /**
     * Storage of the job now running. Load and save each assign a new one, so a CANCEL or
     * onDestroy can set its state to CANCELLED.
     */
    private volatile PlaylistStorage storage;
    /**
     * Set by each EXPAND job and kept afterwards. Cancel handling reaches it, and LOAD's cancel
     * check also looks at it.
     */
    private volatile PlaylistExpander expander;
    /**
     * Set to true when a CANCEL intent is delivered. LOAD and EXPAND check it to end with
     * CANCELLED_LOADING or CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;

    /**
     * One value for all instances in the process, so a playlist loaded by one service run is still
     * there for a later EXPAND or SAVE.
     */
    private static Playlist currentPlaylist;

    public Audio158903_PlaylistManager() {
        super("Audio158903_PlaylistManager");
    }

    /**
     * Goes through the persisted status rather than the field, so code outside the service can ask
     * whether the worker is loading or expanding right now.
     */
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus curStatus =
                getStatus(cw);
        return curStatus == PlaylistStatus.LOADING ||
                curStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus curStatus =
                getStatus(cw);
        return curStatus == PlaylistStatus.SAVING ||
                curStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper cw) {
        PlaylistStatus curStatus =
                getStatus(cw);
        return curStatus == PlaylistStatus.EXPANDING;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Gives callers a way to set the playlist used by EXPAND and SAVE directly, with no LOAD.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Keeps the field and the stored copy in step. commit writes synchronously, so once this
     * returns, getStatus in another component sees the new value.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences prefs = getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("STATUS", newStatus.name());
                edit.commit();
            }
        }
    }

    /**
     * UNKNOWN is returned when nothing has been stored under STATUS yet. Otherwise the stored enum
     * name is mapped back with valueOf.
     */
    static PlaylistStatus getStatus(ContextWrapper cw) {
        PlaylistStatus curStatus =
                PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = cw.getSharedPreferences("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
                curStatus = PlaylistStatus.valueOf(statusName);
            }
        }
        return curStatus;
    }

    /**
     * Returns the playlist only when it is fresh. Otherwise it returns null: when the file is
     * stale, missing or unreadable, or when storage reports cancelled or failed after loading. When
     * storage reports cancelled the status stays as the caller set it; a failure sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String mFilename, long maxAgeMilliSecs) {
        long now = System.currentTimeMillis();
        // Assigned to the field before load starts, so a CANCEL delivered during the load can set
        // this object's state.
        storage = new PlaylistStorage();
        Playlist mPlaylist = null;
        if (storage != null) {
            try {
                storage.load(this, mFilename);
                if (!storage.isCancelled() && !storage.isFailed()) {
                    // a stored playlist older than the allowed age (or from the future) is stale
                    long timePassed = now - storage.timestamp;
                    // Example: with maxAge 86400000 and a file stamped 90000000 ms ago, timePassed
                    // exceeds the limit, so the status is STALE and null is returned. With maxAge
                    // 0 or below, every timestamp is accepted.
                    if (maxAgeMilliSecs > 0 && (timePassed < 0 || timePassed > maxAgeMilliSecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        mPlaylist = storage.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (storage.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException ex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }

        }
        return mPlaylist;
    }

    private void savePlaylist(Playlist mPlaylist, String mFilename) {

        // Without a playlist or a non-empty filename, the method falls to the error tail, which
        // sets ERROR_SAVING and broadcasts ERROR.
        if (mPlaylist != null && mFilename != null && !"".equals(mFilename)) {
            setStatus(PlaylistStatus.SAVING);
            // Wraps the playlist to write. While status is SAVING, onDestroy does not cancel it.
            storage = new PlaylistStorage(mPlaylist);
            if (storage != null) {
                try {
                    storage.save(this, mFilename);
                    // Cancellation during a save ends as ERROR_SAVING, with an ERROR broadcast
                    // carrying the filename.
                    if (storage.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(mFilename, null);
                        return;
                    }
                    setStatus(PlaylistStatus.SAVED);
                    Intent mBroadcastIntent = new Intent();
                    mBroadcastIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    mBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    mBroadcastIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", mFilename);
                    sendBroadcast(mBroadcastIntent);
                    // Returns so the error tail below runs only for bad input or an IOException.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(mFilename, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread at delivery time, so CANCEL can flag the busy worker
        // immediately. All intents are also passed to super, so CANCEL is queued too and does
        // nothing in onHandleIntent.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (storage != null) {
                    storage.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Storage is left running while a save is under way. Other pending or running storage work
        // and expansion are cancelled.
        if ((status != PlaylistStatus.SAVING) &&
                storage != null && (storage.isPending() || storage.isRunning())) {
            storage.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Playlist newPlaylist;
            final String action = intent.getAction();
            // Sets LOADING first. A null or empty filename ends with ERROR_LOADING and an ERROR
            // broadcast, without touching storage.
            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.action.LOAD".equals(action)) {
                Playlist oldPlaylist;
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                // defaults to one day
                long maxAgeMilliSecs =
                        intent.getLongExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
                                86400000L);
                if (filename != null && !"".equals(filename)) {
                    oldPlaylist = loadPlaylist(filename, maxAgeMilliSecs);
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // Checked after loadPlaylist returns, so a cancel during the load discards even a
                // fresh playlist and reports CANCELLED_LOADING.
                if (cancelled || (storage != null && storage.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    newPlaylist = oldPlaylist;
                    // Success replaces currentPlaylist. Failure leaves it unchanged and reports
                    // loadPlaylist's status, for example STALE or NOT_FOUND, in NOT_LOADED.
                    if (newPlaylist != null) {
                        Intent mBroadcastIntent = new Intent();
                        mBroadcastIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        mBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = newPlaylist;
                        mBroadcastIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(mBroadcastIntent);
                    } else {
                        Intent mBroadcastIntent = new Intent();
                        mBroadcastIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        mBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        mBroadcastIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
                        mBroadcastIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(mBroadcastIntent);
                    }
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.action.EXPAND".equals(action)) {
                // Requires currentPlaylist to be set. If it is not, the job stops with
                // ERROR_EXPANDING before reading any extras.
                setStatus(PlaylistStatus.EXPANDING);
                boolean saveAfterExpanding = false;
                Playlist oldPlaylist = currentPlaylist;
                String oldPlaylistId;
                if (oldPlaylist != null) {
                    oldPlaylistId = oldPlaylist.getId();
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                newPlaylist = null;
                // Missing resource-id extras read as 0, and the four arrays reach addTracks in
                // this order.
                int itemsResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionsResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypesResId = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME");
                // saveAfterExpanding stays false only for an empty filename. With a null filename
                // the flag is honoured, and savePlaylist reports ERROR_SAVING.
                if (!"".equals(filename)) {
                    saveAfterExpanding = intent.getBooleanExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                }
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, oldPlaylistId);
                    return;
                } else if (oldPlaylist != null) {
                    Resources res = getResources();
                    if (null != res) {
                        String[] items;
                        String[] titles;
                        String[] descriptions;
                        String[] trackTypes;
                        // Gets the old id and name. copyFrom, addTracks and build then produce the
                        // expanded playlist from the old one and the four arrays.
                        expander = new PlaylistExpander(oldPlaylist.getId(), oldPlaylist.getName());
                        if (expander != null) {
                            items = res.getStringArray(itemsResId);
                            titles = res.getStringArray(titlesResId);
                            descriptions = res.getStringArray(descriptionsResId);
                            trackTypes = res.getStringArray(trackTypesResId);
                            newPlaylist =
                                    expander.copyFrom(oldPlaylist).
                                            addTracks(items, titles,
                                                    descriptions, trackTypes).build();
                        }
                    }
                }
                // When getResources returned null, no expander was made and newPlaylist is still
                // null, so this path ends in ERROR_EXPANDING.
                if (expander == null || !expander.isCancelled()) {
                    if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        Intent mBroadcastIntent = new Intent();
                        mBroadcastIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        mBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = newPlaylist;
                        mBroadcastIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", currentPlaylist.getId());
                        sendBroadcast(mBroadcastIntent);
                        // The save runs only after EXPANDED has been broadcast and currentPlaylist
                        // replaced, so a failed save does not undo the expansion.
                        if (saveAfterExpanding) {
                            savePlaylist(newPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, oldPlaylistId);
                    }
                    return;
                }
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, oldPlaylistId);
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.action.SAVE".equals(action)) {
                // savePlaylist sets SAVING once more and, with currentPlaylist null, reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME"));
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.action.CANCEL".equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * STATUS comes from the status field, so callers must set the status before calling. The
     * filename and id extras are included only when they are not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent mBroadcastIntent = new Intent();
        mBroadcastIntent.setAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158903.PlaylistManager.broadcast.ERROR");
        mBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mBroadcastIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            mBroadcastIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            mBroadcastIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(mBroadcastIntent);
    }
}
