/*
 * Runs playlist requests that arrive as startService intents. A cancel intent is acted on at once
 * in onStartCommand, and every intent then queues for onHandleIntent, which handles load, expand
 * and save one after another on the worker thread. Load reads the stored playlist, rejects it as
 * stale by its timestamp, and on success puts it in the static currentPlaylist. Expand builds a
 * larger copy of that playlist from four string-array resources, replaces it and can save it; save
 * writes whatever currentPlaylist holds, so both depend on an earlier load or a call to
 * setCurrentPlaylist. Each outcome is recorded with setStatus before the matching broadcast, which
 * carries the default category and the filename or playlist id.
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
 * Background service that loads, expands and saves the shared current playlist, one request at a
 * time on its worker thread. Each status is also written to SharedPreferences so other components
 * can poll it through getStatus and the is* helpers without binding.
 */
public class Audio158699_PlaylistManager extends IntentService {

    /**
     * Action strings checked in onHandleIntent and onStartCommand; request intents must use these
     * exact values, including the class-specific prefix.
     */
    public static final String ACTION_LOAD = "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.action.CANCEL";

    // Playlist cache expiration in milliseconds.  Default is one day.
    public static final long PLAYLIST_CACHE_MAX_AGE_MS = 86400000;

    /**
     * EXTRA_FILENAME works in both directions: it names the file to load or save in a request, and
     * it is echoed back in LOADED, SAVED, NOT_LOADED and ERROR broadcasts.
     */
    public static final String EXTRA_FILENAME = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
    /**
     * The four resource-id extras are read only by the expand request and default to 0 when
     * absent.
     */
    public static final String EXTRA_FILES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * Read only when the expand intent's filename is not the empty string; a null filename still
     * lets the flag through, and savePlaylist then ends with ERROR_SAVING and an error broadcast.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Holds a PlaylistStatus name, so a receiver can turn it back with PlaylistStatus.valueOf.
     */
    public static final String EXTRA_STATUS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Read as a long by the load request; zero or a negative value turns the staleness check off,
     * and an absent extra falls back to PLAYLIST_CACHE_MAX_AGE_MS.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";

    // Broadcast actions.
    public static final String BROADCAST_PLAYLIST_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * Sent when a load with a filename returns no playlist and nothing was cancelled, with the
     * reason in EXTRA_STATUS; an empty or missing filename is reported through BROADCAST_ERROR
     * instead.
     */
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    /**
     * Sent by broadcastError for cancelled loads and expands, failed expands, failed or cancelled
     * saves, and loads without a filename.
     */
    public static final String BROADCAST_ERROR = "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.broadcast.ERROR";

    // Preferences file.
    public static final String PREF_FILE = "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager";
    // Preferences keys.
    public static final String PREF_STATUS = "STATUS";

    /**
     * Static, so the playlist outlives each service instance for as long as the process lives, and
     * any package code can read or replace it through the two accessors.
     */
    private static Playlist currentPlaylist;
    /**
     * Task for the latest load or save; each request replaces it, and onStartCommand and onDestroy
     * read it from the main thread to mark it cancelled.
     */
    private volatile PlaylistStorage playlistStorage;
    /**
     * Builder for the latest expand; it stays set after that expand ends, so later load requests
     * in the same instance also consult its cancelled state.
     */
    private volatile PlaylistExpander playlistExpander;
    /**
     * Set by a cancel intent on the main thread and never cleared here; a new service instance
     * starts with false.
     */
    private volatile boolean cancelled;
    /**
     * Mirror of the last value passed to setStatus; broadcasts take EXTRA_STATUS from it, and
     * onDestroy reads it to spare a running save.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    /**
     * The name passed to super labels the IntentService worker thread.
     */
    public Audio158699_PlaylistManager() {
        super("Audio158699_PlaylistManager");
    }
    
    static Playlist getCurrentPlaylist(){
        return currentPlaylist;
    }

    /**
     * Returns the playlist only when storage loaded without cancel or failure and the age fits the
     * limit, otherwise null with STALE, NOT_FOUND or ERROR_LOADING set; a cancelled storage leaves
     * the status at LOADING for onHandleIntent to replace.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMilliseconds){
        Playlist playlist = null;
        playlistStorage = new PlaylistStorage();
        if (playlistStorage != null){
            try {
                // The clock is read before load, so the age is measured from the start of the
                // request, not after a slow read.
                long nowMilliseconds = System.currentTimeMillis();
                playlistStorage.load(this, filename);
                if (! playlistStorage.isCancelled() && !playlistStorage.isFailed()){
                    // Example: a timestamp 90,000,000 ms before now gives an age of 90,000,000,
                    // above the one-day 86,400,000, so the status is STALE; a timestamp later than
                    // now gives a negative age and is also STALE.
                    long ageMilliseconds = nowMilliseconds - playlistStorage.timestamp;
                    if (maxAgeMilliseconds > 0
                        && (ageMilliseconds < 0 || ageMilliseconds > maxAgeMilliseconds)){
                        setStatus(PlaylistStatus.STALE);
                    }
                    else{
                        // Only this branch reads the content; a stale file is never read, and an
                        // IOException thrown here is caught below as ERROR_LOADING.
                        playlist = playlistStorage.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
                else if (playlistStorage.isFailed()){
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException fe){
                // FileNotFoundException is a subclass of IOException, so this catch has to stay
                // ahead of the general one for NOT_FOUND to be set.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e){
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    
    /**
     * Reads the status that setStatus persisted, so it answers without a service instance; returns
     * UNKNOWN when the key was never written, and valueOf throws IllegalArgumentException for
     * stored text that is not a PlaylistStatus name.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper){
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_STATUS)){
            playlistStatus = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }
    
    /**
     * Lets package code replace the playlist that expand and save act on; nothing here checks
     * whether a request is running.
     */
    static void setCurrentPlaylist(Playlist playlist){
        currentPlaylist = playlist;
    }

    /**
     * Ends with a status and a broadcast on every path: SAVED with BROADCAST_PLAYLIST_SAVED on
     * success, or ERROR_SAVING with BROADCAST_ERROR for a null playlist, a null or empty filename,
     * cancelled storage or an IOException.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && ! "".equals(filename)){
            setStatus(PlaylistStatus.SAVING);
            // A new storage wrapping this playlist replaces the field, so a cancel from
            // onStartCommand reaches the save now running.
            playlistStorage = new PlaylistStorage(playlist);
            if (playlistStorage != null) {
                try {
                    playlistStorage.save(this, filename);
                    // A cancelled save is reported as ERROR_SAVING, so receivers cannot tell it
                    // from an I/O failure by status alone.
                    if (playlistStorage.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_SAVING);
                        broadcastError(filename, null);
                        return;
                    }
                    setStatus(PlaylistStatus.SAVED);
                    // Create a broadcast to notify the initiator that the playlist has been successfully saved.
                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, (filename));
                    sendBroadcast(intent);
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
     * The field is set before persisting because broadcastError reads it. commit() writes
     * synchronously, so a reader polling getStatus sees the new value before any broadcast that
     * follows.
     */
    private void setStatus(PlaylistStatus pStatus) {
        status = pStatus;
        SharedPreferences prefs = getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_STATUS, pStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Callers set the status first because EXTRA_STATUS is taken from the field; filename and
     * playlist id are added only when non-null, so load and save errors carry the file and expand
     * errors carry the id.
     */
    private void broadcastError(String filename, String playlistId){
        // Create a broadcast to notify the initiator of an error
        // together with the current status.
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, (status.name()));
        if (filename != null)
            intent.putExtra(EXTRA_FILENAME, (filename));
        if (playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(intent);
    }

    /**
     * These helpers read the persisted value, so they reflect the last setStatus even when no
     * service instance exists.
     */
    static boolean isExpanding(ContextWrapper contextWrapper){
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper){
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper){
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs on the main thread, possibly while onHandleIntent is still working. Storage is marked
     * cancelled only when it is running or pending and no save is under way; an expander that is
     * running or pending is cancelled in every case.
     */
    @Override
    public void onDestroy() {
        // A save in progress is left to finish.
        if (status != PlaylistStatus.SAVING) {
            if ( playlistStorage != null
                    && (playlistStorage.isRunning() || playlistStorage.isPending())) {
                // After load or save returns, the worker checks isCancelled on this same storage
                // object.
                playlistStorage.state = TaskState.CANCELLED;
            }
        }
        if ( playlistExpander != null
            && (playlistExpander.isRunning() || playlistExpander.isPending())){
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored; each branch first sets a working status so pollers see
        // LOADING, EXPANDING or SAVING while the request runs.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMilliseconds =
                        intent.getLongExtra( EXTRA_MAX_AGE_MILLISECS, PLAYLIST_CACHE_MAX_AGE_MS);
                // An empty or missing filename skips storage and is reported as ERROR_LOADING
                // through BROADCAST_ERROR.
                if (filename != null && ! "".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliseconds);
                    // Cancellation is tested before the result, so a playlist read just before a
                    // cancel is dropped and currentPlaylist keeps its old value; the expander term
                    // also counts an expand cancelled earlier in this instance.
                    if ( cancelled
                            || (playlistStorage != null && playlistStorage.isCancelled())
                            || (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null) {
                        if (playlist != null) {
                            // Create a broadcast to notify the initiator that the playlist has been successfully loaded.
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is set before the broadcast goes out, so a receiver
                            // that calls getCurrentPlaylist sees the new playlist; the status
                            // stays FRESH from loadPlaylist.
                            setCurrentPlaylist(playlist);
                            broadcastIntent.putExtra(EXTRA_FILENAME, (filename));
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // No playlist could be loaded, so notify the initiator with the current status.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here is the one loadPlaylist left: STALE, NOT_FOUND,
                        // or ERROR_LOADING.
                        broadcastIntent.putExtra(EXTRA_STATUS, (status.name()));
                        broadcastIntent.putExtra(EXTRA_FILENAME, (filename));
                        sendBroadcast(broadcastIntent);
                    }
                }
                else{
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // With no current playlist the request ends with ERROR_EXPANDING and an error
                // broadcast that has no playlist id.
                Playlist playlist = getCurrentPlaylist();
                if (playlist != null){
                    // Captured up front so the error broadcasts below can name the playlist even
                    // when no expanded copy is built.
                    String playlistId = playlist.getId();
                    // Ids of the string-array resources that make up a Playlist.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    boolean saveAfterExpanding = false;
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    if (! "".equals(filename))
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist expandedPlaylist = null;
                    // A cancel that arrived before this point ends the request before any resource
                    // is read.
                    if (cancelled){
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    }
                    else if (playlist != null){
                        Resources resources = getResources();
                        if (resources != null){
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            if (playlistExpander != null) {
                                // Resource id 0, the default for a missing extra, names no
                                // resource, so getStringArray throws Resources.NotFoundException
                                // on the worker thread.
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The expander starts from a copy of the current playlist and
                                // appends tracks from the four arrays; a null result from build
                                // leads to ERROR_EXPANDING below.
                                expandedPlaylist =
                                        playlistExpander.copyFrom(playlist)
                                                .addTracks(
                                                        files,
                                                        titles,
                                                        descriptions,
                                                        trackTypes)
                                                .build();
                            }
                        }
                    }
                    // Checked after build() returns, so a cancel during expansion discards its
                    // result.
                    if ((playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            // Create a broadcast to notify the initiator that the playlist has been successfully expanded.
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded copy replaces currentPlaylist, so any save below writes
                            // it and a later expand builds on the already expanded list.
                            setCurrentPlaylist(expandedPlaylist);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // Receivers get EXPANDED first and then SAVED or ERROR, and the stored
                        // status ends as SAVED or ERROR_SAVING.
                        if (saveAfterExpanding){
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else{
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // SAVING is set even when savePlaylist then rejects a null playlist or an empty
                // filename and switches straight to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand().
            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel reaches the task now on the
     * worker instead of waiting behind it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // The flag also catches a request that has not yet created its storage or
                // expander.
                cancelled = true;
                if ( playlistStorage != null) {
                    playlistStorage.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null){
                    playlistExpander.cancel();
                }
                // Stopping the service triggers onDestroy, which repeats the cancellation for
                // tasks still running or pending.
                this.stopSelf();
            }
        }
        // Every intent, cancel included, goes to super, which queues it; a cancel then reaches
        // onHandleIntent and does nothing there.
        return super.onStartCommand(intent, flags, startId);
    }
}
