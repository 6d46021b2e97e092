/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * choosing the work by the intent action. Results go out as broadcasts, and a status name is kept
 * in SharedPreferences. Loading reads a PlaylistStorage file and keeps the playlist only if the
 * file's timestamp is within the allowed age. Expanding builds a new playlist from the current one
 * plus tracks from four string-array resources, and saving writes the current or just-expanded
 * playlist. The loaded or expanded playlist sits in a static field that later expand and save
 * requests read. Cancel requests are caught early in onStartCommand, which flags the running
 * storage or expander task.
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

public class Audio158769_PlaylistManager extends IntentService {

    /**
     * Static, so it outlives each service instance and is shared with callers of
     * getCurrentPlaylist and setCurrentPlaylist. Inside onHandleIntent it is replaced only when a
     * load or expand succeeds.
     */
    private static Playlist currentPlaylist;

    /**
     * In-memory copy of the last status passed to updateStatus. broadcastError and the not-loaded
     * broadcast read it, so it must be updated before they are called.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Holds whichever storage task started last, load or save. onStartCommand and onDestroy mark
     * it cancelled from the main thread while the worker thread uses it.
     */
    private volatile PlaylistStorage fileStore;
    private volatile PlaylistExpander expander;
    /**
     * Set by a cancel request in onStartCommand. Nothing in this class clears it, so every later
     * load or expand on this instance reports a cancelled status.
     */
    private volatile boolean cancelled;

    /**
     * A constructor is required, and must call the super <code>IntentService(String)</code>
     * constructor with a name for the worker thread.
     */
    public Audio158769_PlaylistManager() {
        super("Audio158769_PlaylistManager");
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD_PLAYLIST.equals(action)) {
                updateStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // The age limit defaults to 86400000 ms, that is 24 hours, when the caller gives
                // none. A value of 0 or less turns the age check off in loadPlaylist.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);

                // An absent or empty name is refused before any storage object is made.
                // ERROR_LOADING is written first so the error broadcast carries it.
                if (fileName == null || "".equals(fileName)) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else {
                    Playlist playlist = loadPlaylist(
                            fileName,
                            maxAgeMillis);
                    // Cancellation is checked after loadPlaylist returns, so a cancel that arrives
                    // during the load wins even if a playlist came back. That playlist is dropped
                    // and currentPlaylist keeps its old value.
                    if (cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled())) {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static playlist is set before the broadcast goes out, so a
                            // receiver that calls getCurrentPlaylist gets the new one. The status
                            // stays at FRESH, as loadPlaylist left it.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Carries whatever loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING, or
                        // FRESH when the read gave null.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
                        sendBroadcast(broadcastIntent);
                    }

                }
            } else if (ACTION_EXPAND_PLAYLIST.equals(action)) {

                updateStatus(PlaylistStatus.EXPANDING);

                // Read once into a local so the whole expansion works on one playlist even if
                // setCurrentPlaylist is called meanwhile.
                final Playlist playlistToExpand = currentPlaylist;
                if (playlistToExpand != null) {
                    String playlistId = playlistToExpand.getId();

                    // Each resource id defaults to 0 when its extra is missing. The four ids are
                    // read as string arrays and passed to addTracks in the order files, titles,
                    // descriptions, track types.
                    final int audioFilesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int audioTitlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int audioDescriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int audioTrackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    final String fileName = intent.getStringExtra(EXTRA_FILENAME);

                    // A null file name passes this test; savePlaylist then rejects it and reports
                    // ERROR_SAVING after the expanded broadcast has gone out.
                    final boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist expandedPlaylist = null;
                    // A cancel already received skips building entirely and returns without
                    // touching currentPlaylist.
                    if (cancelled) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistToExpand.getId());
                        return;
                    } else if (playlistToExpand != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander is stored in the field before building so that a cancel
                            // arriving in onStartCommand or onDestroy can reach it midway.
                            expander = new PlaylistExpander(playlistToExpand.getId(), playlistToExpand.getName());
                            if (expander != null) {
                                String[] files = resources.getStringArray(audioFilesResId);
                                String[] titles = resources.getStringArray(audioTitlesResId);
                                String[] descriptions = resources.getStringArray(audioDescriptionsResId);
                                String[] trackTypes = resources.getStringArray(audioTrackTypesResId);
                                expandedPlaylist = expander.copyFrom(playlistToExpand)
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Tested ahead of the result so that a cancelled expansion reports
                    // CANCELLED_EXPANDING even if build still returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        // EXPANDED is written before the broadcast and before any save. A
                        // following save then moves the status on to SAVING, then SAVED or
                        // ERROR_SAVING.
                        updateStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expandedPlaylist;
                            broadcastIntent.putExtra(
                                    EXTRA_PLAYLIST_ID,
                                    expandedPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, fileName);
                        }
                    } else {
                        updateStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // No playlist has been loaded or set, so neither a file name nor a playlist id
                    // can go into the error broadcast.
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_SAVE_PLAYLIST.equals(action)) {
                // savePlaylist writes SAVING again on its success path, or ERROR_SAVING when
                // currentPlaylist or the name is missing.
                updateStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // nothing to do.
            }
        }
    }

    /**
     * Returns the stored playlist only when the file loads, is neither cancelled nor failed, and
     * is no older than maxAgeMillis. Otherwise it returns null and leaves the reason in status. It
     * sends no broadcast; onHandleIntent decides what to send.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        Playlist playlist = null;
        // Assigned to the field before the load starts so a cancel from the main thread reaches
        // this task.
        fileStore = new PlaylistStorage();
        if (fileStore != null) {
            try {
                // The time is taken before the load, so the age is measured from when the request
                // began rather than after a slow read.
                final long now = System.currentTimeMillis();
                fileStore.load(this, fileName);
                if (fileStore.isCancelled()) {
                    // cancelled
                } else if (fileStore.isFailed()) {
                    // error or not found
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                } else {
                    long touched = fileStore.timestamp;
                    // Example: with maxAgeMillis 86400000, a file touched 90000000 ms ago gives
                    // 90000000 > 86400000, so the status is STALE and the file is not read. A
                    // timestamp later than now gives a negative difference and is also treated as
                    // stale.
                    if (maxAgeMillis > 0 &&
                            (now - touched < 0 || now - touched > maxAgeMillis)) {
                        updateStatus(PlaylistStatus.STALE);
                    } else {
                        // Status becomes FRESH even if read returns null.
                        playlist = fileStore.read(this);
                        updateStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // This catch comes ahead of IOException, its superclass, so a missing file is told
                // apart as NOT_FOUND; Java rejects the reverse order of these catches.
                updateStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Writes the playlist under fileName with a new PlaylistStorage and broadcasts success or an
     * error. A cancelled save is reported as ERROR_SAVING, not as a cancelled status.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist == null || fileName == null || "".equals(fileName)) {
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        } else {
            updateStatus(PlaylistStatus.SAVING);
            // Replacing the field lets a cancel request reach the save task. onDestroy leaves it
            // alone while status is SAVING.
            fileStore = new PlaylistStorage(playlist);
            if (fileStore == null) {
                return;
            } else {
                try {
                    fileStore.save(this, fileName);
                    if (fileStore.isCancelled()) {
                        updateStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(fileName, null);
                        return;
                    }
                    // SAVED is committed before the broadcast, so receivers calling getStatus
                    // already see it.
                    updateStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
                    sendBroadcast(broadcastIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    updateStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(fileName, null);
                }
            }
        }
    }

    /**
     * Every call sends the ERROR action with the current status name. File name and playlist id
     * are added only when non-null, so receivers must treat both as optional.
     */
    private void broadcastError(String fileName, String playlistId) {

        // Error broadcast.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * Runs on the main thread as each intent arrives, before IntentService queues it. This lets a
     * cancel take effect while an earlier request is still running on the worker.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // If the request is to stop the service, cancel.
                cancelled = true;
                if (fileStore != null) {
                    fileStore.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // Every intent, cancel included, is still handed to IntentService for queuing; a queued
        // cancel does nothing in onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save in progress is left to finish when the service is destroyed; any other pending or
        // running storage task is marked cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
                fileStore.state = TaskState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /*
     * This part constructs the local copy of the Intent action strings, incoming
     * messages, outgoing messages, extended data, and default values.
     */
    /**
     * Messages that can be sent are these:
     */
    public static final String EXTRA_FILENAME = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_STATUS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_PLAYLIST_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Action and broadcast strings carry this class's number, unlike the extra keys, which are the
     * same strings in both manager classes. Intents for this service must use these actions.
     */
    public static final String ACTION_LOAD_PLAYLIST = "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE_PLAYLIST = "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.action.SAVE";
    public static final String ACTION_EXPAND_PLAYLIST = "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.action.EXPAND";
    public static final String ACTION_CANCEL = "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.action.CANCEL";
    /**
     * Messages that can be broadcast are these:
     */
    public static final String BROADCAST_PLAYLIST_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager.broadcast.ERROR";
    /**
     * Names the SharedPreferences file that holds the status. It differs per manager class, so
     * each keeps its own status.
     */
    static final String APP_PREFIX = "com.ixnenex.keyboarddangdut.organtunggal.Audio158769.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Lets other code supply the playlist that expand and save requests read, without going
     * through a load.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Reads the persisted status, not the instance field, so any component with a context can ask
     * without holding the service. It returns UNKNOWN when nothing has been stored yet. The stored
     * text must be a PlaylistStatus constant name, since valueOf throws on anything else.
     */
    static PlaylistStatus getStatus(ContextWrapper cw) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = cw.getSharedPreferences(APP_PREFIX, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(KEY_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Sets the field, then commits the name synchronously under KEY_STATUS, so getStatus elsewhere
     * sees the new value as soon as this returns.
     */
    private void updateStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(APP_PREFIX, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(
                        KEY_STATUS,
                        status.name());
                editor.commit();
            }
        }
    }

    /**
     * This and the two checks below read only the persisted status, so they answer without a
     * running service instance.
     */
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
}
