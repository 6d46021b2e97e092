/*
 * Handles playlist LOAD, EXPAND and SAVE requests one intent at a time on the IntentService worker
 * thread, and reports each outcome by broadcast. LOAD reads a stored playlist through
 * PlaylistStorage, rejecting one older than a maximum age. EXPAND builds a new playlist from the
 * current one plus four string-array resources through PlaylistExpander, and can then save it.
 * SAVE writes the current playlist to a file. Each step stores a PlaylistStatus in a field and in
 * private SharedPreferences, where the static queries read it. CANCEL is caught in onStartCommand
 * on the main thread; the volatile fields let the worker see it.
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
 * Instance fields last only as long as this service object, while currentPlaylist is static, so an
 * EXPAND or SAVE handled by a later instance still sees what an earlier LOAD stored.
 */
public class Audio158689_PlaylistManager extends IntentService {

    // Last status set by this service.
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // Used to load and save playlist data:
    private volatile PlaylistStorage fileTask;

    // Expands a playlist with the track data taken from resources:
    private volatile PlaylistExpander expander;

    // Playlist last loaded or expanded.
    private static Playlist currentPlaylist;

    // Set when the cancel action is received.
    private volatile boolean cancelled;

    public Audio158689_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio158689_PlaylistManager");
    }

    // Returns the current playlist.
    static Playlist getCurrentPlaylist() {
        // Null until a LOAD or EXPAND succeeds or setCurrentPlaylist is called; EXPAND and SAVE
        // take their input from it.
        return currentPlaylist;
    }


    // Reads a playlist from private file storage.
    private Playlist loadPlaylist(String filename, long maxAge){
        Playlist result = null;

        // A new task per load is kept in fileTask so onStartCommand and onDestroy can mark this
        // very read as cancelled.
        this.fileTask = new PlaylistStorage();

        if( this.fileTask != null ) {
            try {
                // Taken before the read, so the age is measured from when the load began.
                long timeStamp = System.currentTimeMillis();
                this.fileTask.load(this, filename);

                // When the read is cancelled no status is set here and the caller reports
                // CANCELLED_LOADING; when it fails without throwing the status is ERROR_LOADING.
                if (!this.fileTask.isCancelled() && !this.fileTask.isFailed()) {
                    // Reject playlists that are too old. A non-positive maxAge disables this behaviour.
                    long ageMillis = timeStamp - this.fileTask.timestamp;
                    // With the default maxAge of 86,400,000 ms, a file stamped 3,600,000 ms
                    // earlier is accepted as FRESH, one stamped 90,000,000 ms earlier is STALE,
                    // and a stamp later than timeStamp gives a negative age and is STALE unless
                    // maxAge is 0 or less.
                    if ((maxAge <= 0) || ((ageMillis >= 0) && (ageMillis <= maxAge)) ) {
                        // The playlist is read only after the age check passes, so a stale file is
                        // never parsed.
                        result = this.fileTask.read(this);
                        this.setStatus( PlaylistStatus.FRESH );
                    }
                    else
                        this.setStatus( PlaylistStatus.STALE );
                } else if (this.fileTask.isFailed()) {
                    this.setStatus( PlaylistStatus.ERROR_LOADING );
                }
            }
            catch (FileNotFoundException e){
                // Caught before its parent IOException, so a missing file gives NOT_FOUND rather
                // than ERROR_LOADING.
                this.setStatus( PlaylistStatus.NOT_FOUND );
            }
            catch (IOException e) {
                e.printStackTrace();
                this.setStatus( PlaylistStatus.ERROR_LOADING );
            }
        }

        // Null on every path except an accepted read; the caller tells the cases apart by status
        // and its cancel checks.
        return result;
    }


    // Reads the last PlaylistStatus from SharedPreferences.
    static PlaylistStatus getStatus(ContextWrapper context){
        // UNKNOWN when no status has been stored yet.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        if((prefs != null) && prefs.contains( STATUS_PREFERENCE_KEY )){
            // Within this class only setStatus writes this key, always with a PlaylistStatus
            // name(), so valueOf finds a matching constant.
            result = PlaylistStatus.valueOf( prefs.getString(STATUS_PREFERENCE_KEY, PlaylistStatus.UNKNOWN.name()) );
        }

        return result;
    }


    // Sets the current playlist.
    static void setCurrentPlaylist(Playlist playlist){
        // Lets other code supply the playlist EXPAND and SAVE act on without a LOAD.
        Audio158689_PlaylistManager.currentPlaylist = playlist;
    }


    // Writes a playlist to private file storage.
    private void savePlaylist(Playlist playlist, String filename){
        // A null playlist or a null or empty filename skips the write and falls through to the
        // ERROR_SAVING report below.
        if((playlist!=null) && (filename!=null) && (!"".equals(filename))) {

            // Set again here because EXPAND also calls this after setting EXPANDED; onDestroy
            // reads SAVING to spare the write.
            this.setStatus(PlaylistStatus.SAVING);

            this.fileTask = new PlaylistStorage( playlist );

            if( this.fileTask == null ) return;

            try {
                this.fileTask.save(this, filename);
                // A save marked cancelled is reported as ERROR_SAVING, not as a separate cancelled
                // status.
                if(this.fileTask.isCancelled()) {
                    this.setStatus( PlaylistStatus.ERROR_SAVING );
                    broadcastError(filename, null);
                    return;
                }
                // SAVED is stored before the broadcast, so a receiver calling getStatus sees it.
                this.setStatus( PlaylistStatus.SAVED );

                // Broadcast the result.
                Intent resultIntent = new Intent();
                resultIntent.setAction(SAVED);
                resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                resultIntent.putExtra(FILENAME_KEY, filename);

                sendBroadcast(resultIntent);
                return;
            }
            catch (IOException e) {
                // The exception leaves the try without returning, so control reaches the failure
                // report below.
                e.printStackTrace();
            }
        }

        // Report the failure.
        this.setStatus( PlaylistStatus.ERROR_SAVING );
        broadcastError(filename, null);
        return;
    }


    // Keeps the status in a SharedPreferences object so that other components can read it.
    private void setStatus(PlaylistStatus newStatus){
        // The field is set first because broadcastError reads it for the STATUS extra.
        this.status = newStatus;

        SharedPreferences prefs = this.getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE );
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null){
                editor.putString(STATUS_PREFERENCE_KEY, newStatus.name());
                // commit writes synchronously, so a getStatus call made afterwards sees the new
                // value.
                editor.commit();
            }
        }
    }

    // Broadcasts an error together with the current status.
    private void broadcastError(String filename, String playlistID){
        // Call setStatus first: the STATUS extra comes from the status field now. Filename and
        // playlist ID are added only when not null.
        Intent resultIntent = new Intent();
        resultIntent.setAction( ERROR );
        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
        resultIntent.putExtra(STATUS_KEY, status.name());
        if(filename!=null)
            resultIntent.putExtra(FILENAME_KEY, filename);
        if(playlistID!=null)
            resultIntent.putExtra(PLAYLIST_ID_KEY, playlistID);

        sendBroadcast(resultIntent);
    }


    // Checks whether the last stored status is EXPANDING.
    static boolean isExpanding(ContextWrapper context){
        // Reads the stored value, so it reflects the last status written by any instance, even one
        // that has stopped.
        PlaylistStatus status = getStatus( context );
        return (status==PlaylistStatus.EXPANDING);
    }


    static boolean isLoadingOrExpanding(ContextWrapper context){
        PlaylistStatus status = getStatus( context );
        return ( (status==PlaylistStatus.LOADING) || (status==PlaylistStatus.EXPANDING) );
    }


    /**
     * EXPANDED, which is set between an expansion and a following save, gives false here.
     */
    static boolean isSavingOrExpanding(ContextWrapper context){
        PlaylistStatus status = getStatus( context );
        return ( (status==PlaylistStatus.SAVING) || (status==PlaylistStatus.EXPANDING) );
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs when the service stops, after the CANCEL path's stopSelf or once all queued intents are
     * handled.
     */
    @Override
    public void onDestroy() {
        // Cancel various operations in progress.
        // A playlist that is being saved is not cancelled.
        if((status != PlaylistStatus.SAVING) && (fileTask!=null)
                && (fileTask.isRunning() || fileTask.isPending()))
            fileTask.state= TaskState.CANCELLED;
        // The expander is cancelled whatever the status; only a save is spared.
        if((expander != null) && (expander.isRunning() || expander.isPending()))
            expander.cancel();

        super.onDestroy();
    }

    // Handles the LOAD, EXPAND and SAVE actions; CANCEL is handled in onStartCommand.
    @Override
    protected void onHandleIntent(Intent intent) {
        // True only for EXPAND when the save-after-expanding extra is set and the filename is not
        // empty; it triggers savePlaylist after a successful build.
        boolean expanded = false;

        if(intent != null) {
            final String action = intent.getAction();

            if(( action!= null ) && ACTION_LOAD.equals(action)) {
                // Stored before any check so isLoadingOrExpanding is true for the whole load.
                this.setStatus( PlaylistStatus.LOADING );

                String filename = intent.getStringExtra(FILENAME_KEY);
                // The value is in milliseconds; absent means one day, and 0 or less accepts a file
                // of any age.
                long maxAgeSecs = intent.getLongExtra(MAX_AGE_MILLISECS_KEY,
                        DEFAULT_MAX_AGE_MILLISECS);

                if ((filename != null) && (! "".equals(filename))) {

                    // loadPlaylist leaves FRESH, STALE, NOT_FOUND or ERROR_LOADING, or leaves
                    // LOADING when the read was cancelled.
                    Playlist loadedPlaylist = loadPlaylist(filename, maxAgeSecs);

                    // Cancellation is checked first, so a playlist read before a CANCEL arrived is
                    // dropped and currentPlaylist keeps its old value.
                    if(cancelled || ((fileTask!=null) && fileTask.isCancelled())
                            || ((expander!=null) && expander.isCancelled())) {
                        this.setStatus( PlaylistStatus.CANCELLED_LOADING );
                        broadcastError(filename, null);
                    }
                    else if(loadedPlaylist!=null) {
                        if(loadedPlaylist!=null) {
                            Intent resultIntent = new Intent();
                            resultIntent.setAction(LOADED);
                            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Replaced before the broadcast so receivers calling
                            // getCurrentPlaylist get the new playlist; the status stays FRESH.
                            currentPlaylist = loadedPlaylist;

                            resultIntent.putExtra(FILENAME_KEY, filename);

                            sendBroadcast(resultIntent);
                        }
                    }
                    else {
                        // The status here is STALE, NOT_FOUND or ERROR_LOADING.
                        Intent resultIntent = new Intent();
                        resultIntent.setAction(NOT_LOADED);
                        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // The status tells why the playlist was not loaded.
                        resultIntent.putExtra(STATUS_KEY, this.status.name());
                        resultIntent.putExtra(FILENAME_KEY, filename);

                        sendBroadcast(resultIntent);
                    }
                }
                else{
                    // A null or empty filename gives ERROR_LOADING without touching storage.
                    this.setStatus( PlaylistStatus.ERROR_LOADING );

                    broadcastError(filename, null);
                }
            }
            else if(( action!= null ) && ACTION_EXPAND.equals(action)){

                // Stored first so isExpanding reports true during the whole build.
                this.setStatus( PlaylistStatus.EXPANDING );

                // A local copy, so the playlist being expanded is fixed even if the static field
                // changes mid-build.
                Playlist initialPlaylist = currentPlaylist;

                if(initialPlaylist!=null) {
                    String initialPlaylistID = initialPlaylist.getId();

                    // Each of these four extras is a string-array resource ID; a missing one reads
                    // as 0.
                    int filesResID = intent.getIntExtra( FILES_RES_ID_KEY, 0 );
                    int titlesResID	= intent.getIntExtra( TITLES_RES_ID_KEY, 0 );
                    int descriptionsResID = intent.getIntExtra( DESCRIPTIONS_RES_ID_KEY, 0 );
                    int trackTypesResID = intent.getIntExtra( TRACK_TYPES_RES_ID_KEY, 0 );
                    String filename = intent.getStringExtra(FILENAME_KEY);
                    // A null filename also passes this test, and savePlaylist then reports
                    // ERROR_SAVING.
                    if(!"".equals(filename) && intent.getBooleanExtra(SAVE_AFTER_EXPANDING_KEY, false))
                        expanded = true;

                    Playlist expandedPlaylist = null;
                    // A CANCEL received before building ends the action here without reading
                    // resources.
                    if(cancelled){
                        this.setStatus( PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, initialPlaylist.getId() );
                        return;
                    }
                    else if( initialPlaylist != null ) {
                        Resources resources = getResources();

                        if (resources != null) {
                            // Stored in the field before building so onStartCommand and onDestroy
                            // can cancel this build.
                            expander = new PlaylistExpander( initialPlaylist.getId(), initialPlaylist.getName() );
                            if(expander != null) {
                                String[] filenames		= resources.getStringArray( filesResID );
                                String[] titles			= resources.getStringArray( titlesResID );
                                String[] descriptions	= resources.getStringArray( descriptionsResID );
                                String[] trackTypes		=  resources.getStringArray( trackTypesResID );

                                // The arrays go to addTracks in the order filenames, titles,
                                // descriptions, track types; the build starts from the current
                                // playlist via copyFrom.
                                expandedPlaylist = expander.copyFrom( initialPlaylist )
                                        .addTracks(filenames, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Checked after the build, so a cancel arriving mid-build discards even a
                    // returned playlist.
                    if( ((expander!=null) && expander.isCancelled())) {
                        this.setStatus( PlaylistStatus.CANCELLED_EXPANDING );
                        broadcastError(null, initialPlaylistID );
                    }
                    else if(expandedPlaylist!=null) {
                        this.setStatus( PlaylistStatus.EXPANDED );
                        if(expandedPlaylist!=null) {
                            Intent resultIntent = new Intent();
                            resultIntent.setAction(EXPANDED);
                            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            currentPlaylist = expandedPlaylist;
                            // The broadcast carries only the ID; receivers get the playlist itself
                            // through getCurrentPlaylist.
                            resultIntent.putExtra(PLAYLIST_ID_KEY, expandedPlaylist.getId() );
                            sendBroadcast(resultIntent);
                        }

                        if(expanded){
                            // Runs after the EXPANDED broadcast, so receivers get EXPANDED first,
                            // then SAVED or ERROR_SAVING, and the stored status ends as one of
                            // those.
                            this.savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else {
                        // A null result without a cancel is ERROR_EXPANDING, reported with the
                        // starting playlist's ID.
                        this.setStatus( PlaylistStatus.ERROR_EXPANDING );
                        broadcastError(null, initialPlaylistID );
                    }
                }
                else {
                    // With no current playlist the error broadcast has neither filename nor
                    // playlist ID.
                    this.setStatus( PlaylistStatus.ERROR_EXPANDING );
                    broadcastError(null, null);
                }
            }
            else if(( action!= null ) && ACTION_SAVE.equals(action)) {
                this.setStatus( PlaylistStatus.SAVING );

                String filename = intent.getStringExtra(FILENAME_KEY);

                // With no playlist loaded or set, savePlaylist reports ERROR_SAVING.
                this.savePlaylist(currentPlaylist, filename);
            }
            // Nothing to do here: the cancel action is handled in onStartCommand.
            else if(( action!= null ) && ACTION_CANCEL.equals(action)) {
            }
        }
    }


    /**
     * Runs on the main thread for each start request before the intent is queued, so CANCEL acts
     * while onHandleIntent is busy.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(( intent!= null ) && ACTION_CANCEL.equals(intent.getAction())) {
            // Never reset within this instance, so the cancel checks in onHandleIntent see it from
            // now on.
            this.cancelled = true;

            // The storage task is marked by setting its state directly; the expander is asked
            // through cancel().
            if(this.fileTask!=null)
                this.fileTask.state= TaskState.CANCELLED;
            if(this.expander!=null)
                this.expander.cancel();

            // stopSelf without a start ID stops the service regardless of queued requests, leading
            // to onDestroy.
            stopSelf();
        }
        // The CANCEL intent is still queued and reaches onHandleIntent, whose CANCEL branch does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Action strings carry this class's own segment, so this manager's intents and broadcasts
     * differ from another manager's, while the extra keys are shared.
     */
    public static final String ACTION_LOAD = "com.ixnenex.keyboarddangdut.organtunggal.Audio158689.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.ixnenex.keyboarddangdut.organtunggal.Audio158689.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.ixnenex.keyboarddangdut.organtunggal.Audio158689.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.ixnenex.keyboarddangdut.organtunggal.Audio158689.PlaylistManager.action.CANCEL";

    /**
     * LOADED carries the filename, NOT_LOADED the status and filename, EXPANDED the playlist ID,
     * SAVED the filename, ERROR the status plus any set filename or ID.
     */
    public static final String LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158689.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String NOT_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158689.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String EXPANDED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158689.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String SAVED = "com.ixnenex.keyboarddangdut.organtunggal.Audio158689.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ERROR = "com.ixnenex.keyboarddangdut.organtunggal.Audio158689.PlaylistManager.broadcast.ERROR";

    // Extra keys shared by the playlist managers.
    public static final String FILENAME_KEY = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME";
    public static final String FILES_RES_ID_KEY = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID";
    public static final String TITLES_RES_ID_KEY = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID";
    public static final String DESCRIPTIONS_RES_ID_KEY = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String TRACK_TYPES_RES_ID_KEY = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String MAX_AGE_MILLISECS_KEY = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String PLAYLIST_ID_KEY = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.PLAYLIST_ID";
    public static final String SAVE_AFTER_EXPANDING_KEY = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Names the broadcast extra, unlike STATUS_PREFERENCE_KEY, which names the stored preference.
     */
    private static final String STATUS_KEY = "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS";
    // Key of the status in the SharedPreferences.
    private static final String STATUS_PREFERENCE_KEY = "STATUS";
    // One day.
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;
    /**
     * Named per manager class, so each manager keeps its own stored status.
     */
    public static final String SHARED_PREFERENCES_NAME =
            "com.ixnenex.keyboarddangdut.organtunggal.Audio158689.PlaylistManager";
}
