/*
 * Loads, expands and saves a playlist on request and announces each result with a BROADCAST_*
 * action. LOAD reads a stored file through PlaylistStorage and accepts it only when it is fresh
 * enough; EXPAND feeds the current playlist and four string-array resources to a PlaylistExpander;
 * SAVE writes the current playlist back through PlaylistStorage. Status changes go to both a field
 * and a private SharedPreferences entry, which the static getStatus and is* helpers read. The
 * working playlist sits in a static field that LOAD and EXPAND set, so EXPAND and SAVE report an
 * error if neither has run nor setCurrentPlaylist been called.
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

public class Audio158704_PlaylistManager extends IntentService {

    /**
     * Preferences file with the single STATUS_KEY entry; persisting the status lets callers query
     * it after this instance stops.
     */
    private static final String PLAYLIST_PREF = "com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";

    private static final String ACTION_BASE = "com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.action.";
    public static final String ACTION_LOAD = ACTION_BASE + "LOAD";
    public static final String ACTION_SAVE = ACTION_BASE + "SAVE";
    public static final String ACTION_EXPAND = ACTION_BASE + "EXPAND";
    public static final String ACTION_CANCEL = ACTION_BASE + "CANCEL";

    /**
     * This prefix carries no per-manager segment, unlike the action and broadcast prefixes, so
     * managers sharing it use identical extra keys.
     */
    private static final String EXTRA_BASE = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.";
    public static final String EXTRA_FILENAME = EXTRA_BASE + "FILENAME";
    /**
     * Milliseconds as a long; the default 86400000 equals 24 × 60 × 60 × 1000, one day, and a
     * value of zero or less accepts a file of any age.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_BASE + "MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = EXTRA_BASE + "FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_BASE + "TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_BASE + "DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_BASE + "TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_BASE + "SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = EXTRA_BASE + "STATUS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_BASE + "PLAYLIST_ID";

    /**
     * Each broadcast also adds CATEGORY_DEFAULT, so a receiver's filter must declare that category
     * along with the action or the broadcast will not match.
     */
    private static final String BROADCAST_BASE = "com.ixnenex.keyboarddangdut.organtunggal.Audio158704.PlaylistManager.broadcast.";
    public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_BASE + "PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_BASE + "PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_BASE + "PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_BASE + "PLAYLIST_EXPANDED";
    public static final String BROADCAST_ERROR = BROADCAST_BASE + "ERROR";

    /**
     * Set on the main thread in onStartCommand and read on the worker thread in onHandleIntent;
     * volatile lets each thread see the other's write.
     */
    private volatile boolean cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Point at the task of the current request so the main thread can cancel it; loadPlaylist and
     * savePlaylist replace storage, and each EXPAND replaces expander.
     */
    private volatile PlaylistStorage storage;
    private volatile PlaylistExpander expander;

    /**
     * Static, so every instance of this class shares it and it survives the service being
     * destroyed, while the process lives.
     */
    private static Playlist currentPlaylist;
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public Audio158704_PlaylistManager() {
        super("Audio158704_PlaylistManager");
    }

    /**
     * Returns null unless the file loads and is fresh enough. A cancelled load that throws nothing
     * leaves the status as the caller set it, LOADING here; a failed one sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist loadedPlaylist = null;

        storage = new PlaylistStorage();
        if (storage != null) {
            try {
                // Captured before load, so the age is counted from the start of the request rather
                // than from its end.
                long currentTime = System.currentTimeMillis();
                storage.load(this, filename);
                if (!storage.isCancelled() && !storage.isFailed()) {
                    // For example, a timestamp 5,000 ms before currentTime gives an age of 5000;
                    // with maxAgeMillis 86400000, an age of 90,000,000 is STALE and the file is
                    // not read. A future timestamp gives a negative age, accepted only when
                    // maxAgeMillis is zero or less.
                    long lastModified = currentTime - storage.timestamp;
                    if (maxAgeMillis <= 0 ||
                        (lastModified >= 0 && lastModified <= maxAgeMillis)) {
                        loadedPlaylist = storage.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (storage.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return loadedPlaylist;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException all skip the returns inside the
     * try and land on the ERROR_SAVING lines at the end.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            // SAVING keeps onDestroy from marking this storage cancelled, which matters after
            // EXPAND, whose status is EXPANDED when the save starts.
            setStatus(PlaylistStatus.SAVING);
            storage = new PlaylistStorage(playlist);
            if (storage != null) {
                try {
                    // keeps the IOException handler below legal
                    if (false) {
                        throw (IOException) null;
                    }
                    storage.save(this, filename);
                    // Cancellation during a save is reported as ERROR_SAVING; there is no separate
                    // cancelled-saving status.
                    if (storage.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(filename, null);
                        return;
                    }
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Reads the persisted value, so it works from any ContextWrapper such as an Activity; no
     * stored key gives UNKNOWN, and a stored name that is no PlaylistStatus constant makes valueOf
     * throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = contextWrapper.getSharedPreferences
                (PLAYLIST_PREF, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains(STATUS_KEY)) {
            String valueOfStatus = preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(valueOfStatus);
        }
        return status;
    }

    /**
     * The field is set first because broadcastError and the NOT_LOADED broadcast report it.
     * commit() writes synchronously, so a getStatus call made right after sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences preferences = getSharedPreferences(PLAYLIST_PREF, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(STATUS_KEY, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The broadcast carries the current status name, so every caller runs setStatus before this;
     * filename and playlist id extras are added only when not null.
     */
    private void broadcastError(String filename, String playlistIdString) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistIdString != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistIdString);
        }
        sendBroadcast(broadcastIntent);
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Storage is marked cancelled only when status is not SAVING, leaving a save in progress
     * uninterrupted; a pending or running expander is cancelled regardless.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING && storage != null &&
            (storage.isPending() || storage.isRunning())) {
            storage.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the worker thread for one intent at a time; results are delivered only as
     * broadcasts.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Playlist newPlaylist = null;
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (playlistFilename != null && !"".equals(playlistFilename)) {
                    newPlaylist = loadPlaylist(playlistFilename, maxAgeMillis);
                    // The cancel check comes first: if the flag is set or storage or expander is
                    // cancelled, even a loaded playlist is discarded and CANCELLED_LOADING is
                    // sent.
                    if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(playlistFilename, null);
                    } else if (newPlaylist != null) {
                        if (newPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before sending, so a receiver that calls getCurrentPlaylist gets
                            // the playlist just loaded.
                            setCurrentPlaylist(newPlaylist);
                            broadcastIntent.putExtra(EXTRA_FILENAME, playlistFilename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // Reached when loadPlaylist returned null and nothing was cancelled;
                        // EXTRA_STATUS holds the status it left, such as STALE or NOT_FOUND.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, playlistFilename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(playlistFilename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist sparsePlaylist = getCurrentPlaylist();
                String playlistIdString = null;
                if (sparsePlaylist != null) {
                    playlistIdString = sparsePlaylist.getId();
                    int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
                    // Because "".equals(null) is false, a missing filename passes here if the
                    // boolean extra is true; savePlaylist then rejects the null name with
                    // ERROR_SAVING.
                    boolean saveAfter = !"".equals(playlistFilename) &&
                           intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sparsePlaylist.getId());
                        return;
                    } else if (sparsePlaylist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // The expander is built from the current playlist's id and name, given
                            // that playlist through copyFrom and the four string arrays through
                            // addTracks, and build yields the expanded playlist.
                            expander = new PlaylistExpander(sparsePlaylist.getId(), sparsePlaylist.getName());
                            if (expander != null) {
                                String[] files = res.getStringArray(filesId);
                                String[] titles = res.getStringArray(titlesId);
                                String[] descriptions = res.getStringArray(descriptionsId);
                                String[] trackTypes = res.getStringArray(trackTypesId);
                                newPlaylist = expander.copyFrom(sparsePlaylist).
                                            addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // A cancelled expander overrides a built playlist and yields
                    // CANCELLED_EXPANDING; when expander is null, only the result decides.
                    if (expander == null || !expander.isCancelled()) {
                        if (newPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (newPlaylist != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                setCurrentPlaylist(newPlaylist);
                                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.getId());
                                sendBroadcast(broadcastIntent);
                            }
                            // Saving follows the EXPANDED broadcast, so receivers see that
                            // broadcast first and then SAVED or ERROR.
                            if (saveAfter) {
                                savePlaylist(newPlaylist, playlistFilename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistIdString);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistIdString);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistIdString);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                Playlist playlistToSave = getCurrentPlaylist();
                savePlaylist(playlistToSave, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread when each intent arrives, so it can cancel work the worker thread is
     * still doing; super then queues the CANCEL intent, which onHandleIntent leaves alone.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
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

}
