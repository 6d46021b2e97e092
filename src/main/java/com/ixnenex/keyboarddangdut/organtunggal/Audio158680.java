/*
 * Runs one playlist screen. onCreate builds the list, transport bar and seek bar and gets the
 * playlist either straight from resource arrays or through Audio158680_PlaylistManager. onStart
 * binds AudioService and AudioCacheService and registers three receivers that write player,
 * manager and ringtone broadcasts back into the fields here; onStop undoes all of it. Playback is
 * requested with intents to the service, always after setPlaylist and clearPending so track
 * indices refer to this playlist. Shuffle and repeat live in shared preferences, which win over
 * the playlist and service. Track info dialogs read trackInfo fields filled by background fetches
 * and posted back through uiHandler.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * List screen for one playlist. It shows the tracks, the transport buttons and the seek bar, and
 * it drives playback by sending intents to AudioService. Playlist indices are list positions plus
 * listOffset.
 */
public class Audio158680 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Managed dialog ids for showDialog and onCreateDialog. ActivityHelper.handleMenuItem opens
     * DIALOG_ABOUT by its raw value 0, so that value must stay 0.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Storage path handed to PlaylistExpander for every playlist this screen builds, in both the
     * direct and the expanded form.
     */
    private static final String FILENAME_STORAGE_PATH =
            "Audio158680/playlist_628928_643747_158680";
    /**
     * File name the playlist manager loads from and saves to. The load, save and expand requests
     * must all use the same name or they read different files.
     */
    private static final String FILENAME_PLAYLIST = "Audio158680_playlist.json";

    /**
     * Returned by defaultPendingPlay; nothing in this class changes it.
     */
    private static boolean autoPlayEnabledFlag = true;
    /**
     * Decides whether the action bar shows the up arrow for the "list" screen.
     */
    private static HomeUpPolicy themeHelper = new HomeUpPolicy();

    /**
     * -1 means not read yet. onCreate replaces it with ActivityHelper.getThemeId, which the app
     * name and theme helpers then receive.
     */
    int themeId = -1;
    /**
     * The running cache sync pass. updateCacheStates cancels and replaces it, and onStop cancels
     * it and clears the field.
     */
    private CacheRefreshTask3 metadataTask;

    /**
     * Looked up lazily by setTrackTitle. onStop and playTrackAt set it to null to force a fresh
     * lookup, and updateSeekBar refills the title when it is null.
     */
    private TextView trackTitleView;
    /**
     * Looked up lazily by setCurrentTime. stopBlinking makes it visible again after a blink may
     * have hidden it.
     */
    TextView timeCurrentView;
    private TextView totalTimeView;
    /**
     * Looked up again on every updateSeekBar and cleared in onStop; the receivers check it for
     * null before moving it.
     */
    SeekBar seekBar;

    private ImageView backgroundImage;

    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * The bound player. It is null until the connection callback sets it and again after
     * onDestroy, so nearly every playback path checks it first.
     */
    AudioService audioService;
    /**
     * The bound cache service. Several context actions send intents instead when it is null, and
     * isCached returns false without it.
     */
    AudioCacheService audioCacheService;
    /**
     * This screen's playlist. onCreate or the playlist manager receiver replaces it wholesale, and
     * list positions map to it through listOffset.
     */
    Playlist playlist;

    /**
     * Each receiver field is non-null exactly while registered: onStart creates and registers it,
     * and onStop unregisters it and clears the field.
     */
    private Audio158680$AudioServiceReceiver audioServiceReceiver;
    private Audio158680$SetRingtoneReceiver ringtoneReceiver;
    private Audio158680$PlaylistManagerReceiver playlistReceiver;

    /**
     * Contents of the track info dialog, saved and restored across recreation. trackInfoUrl holds
     * the item description, set in setTrackInfo, and is saved under the TrackInfoDescription key.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoUrl;
    /**
     * Set only when the track info dialog is first built in onCreateDialog, and null before that.
     */
    private View trackInfoView;

    AudioService audioServiceController;

    /**
     * The item whose info is being fetched. It is saved in the bundle, so a recreated screen still
     * knows the fetch was under way, and it is cleared once results are shown or the asset fails
     * to open.
     */
    AudioItem pendingTrack;
    /**
     * The running metadata fetch. showTrackInfo and a failed asset open clear it, and onDestroy
     * cancels it.
     */
    TrackInfoTask trackInfoLoadTask;

    /**
     * Volatile because track info tasks may touch it off the UI thread. isNewBadHtml compares
     * against it before a live stream's metadata is fetched.
     */
    volatile String lastBadHtml;

    /**
     * The last text given to setTrackTitle. It is saved in the bundle and compared with no_track
     * by the player receiver before the title is blanked.
     */
    String statusText;

    /**
     * Display rotation read at the end of onCreate, or -1 if no display was returned.
     */
    private int rotation = -1;

    /**
     * Cleared by the first updateListView that has both a playlist and a bound service, so that
     * sync with the service runs once.
     */
    boolean firstLoad;
    /**
     * Set in onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean configChanging;

    /**
     * Parcelled list scroll state read in onRestoreInstanceState and applied once in onResume.
     */
    private Parcelable listState;
    /**
     * The refresh menu item, or null before the menu exists or when refresh is not offered. Both
     * spinner methods test it before touching the item.
     */
    private MenuItem refreshItem;
    /**
     * A request to show the spinner that waits for refreshItem to exist. It is saved under
     * StartProgressWhenActionReady.
     */
    private boolean refreshInProgress;
    /**
     * True when the track arrays describe an expandable playlist. That list is then loaded, saved
     * and refreshed through the playlist manager instead of being built directly.
     */
    private boolean playlistExpandable;
    /**
     * Whether onCreateOptionsMenu keeps the refresh item in the menu.
     */
    private boolean needRefreshAction;
    /**
     * True while the track info dialog should show filled-in values. onPrepareDialog fills the
     * views only then, and it survives recreation through the bundle.
     */
    boolean showingTrackInfo;

    // Offset added to list positions to get playlist indices
    private int listOffset;
    /**
     * Offset added to list positions to get playlist indices.
     */
    boolean needsCacheSync;

    /**
     * Replaced in onStart with the stored player type from PodcastPreferences.
     */
    private PlayerType playerType = PlayerType.STREAM;

    // Used to show messages to the user
    private Toast toast = null;
    /**
     * onStop unbinds both services only while this is true.
     */
    boolean serviceBound = false;
    boolean playerActive;
    /**
     * Set as soon as bindService is called so onStart does not bind a second time before the
     * connection callback arrives. onStop clears it together with serviceBound.
     */
    private boolean bindRequested = false;

    /**
     * Switches for the ringtone, notification, alarm and share context entries and the share
     * action. Each entry flag is checked again when its entry is chosen.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean startupDone = false;

    /**
     * Used to move track info results onto the UI thread.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Flipped by each blink while paused: true after the time label was hidden.
     */
    boolean serviceStarted;

    /**
     * The same connection objects must reach unbindService as reached bindService, so they are
     * created once per activity.
     */
    private ServiceConnection playerConnection =
            new PlayerServiceConnection4(this);

    private ServiceConnection cacheConnection =
            new CacheServiceConnection6(this);

    /**
     * Drives the blink of the time label while paused, through BlinkRunnable6.
     */
    LoadingIndicator seekUpdater =
            new LoadingIndicator(new BlinkRunnable6(this));

    /**
     * Posted on the seek bar one second after each updateSeekBar that finds the service playing.
     */
    Runnable progressRunnable = new ProgressUpdater3(this);

    /**
     * Handles the transport buttons and the shuffle and repeat indicators. A null view is ignored.
     */
    @Override
    public void onClick(final View v) {
        int trackIndex;

        if (v == null) {
            return;
        }

        int id = v.getId();

        // Hands the service this screen's playlist first, so the play intent's TRACK_INDEX refers
        // to the same list. Without a playlist the index falls back to 0.
        if(id == R.id.play) {
            // Play needs a bound service; a tap before the connection arrives does nothing.
            if (this.audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.clearPending();

                // The intent names the service class of the bound instance and the play action
                // that the service reports.
                Intent playIntent = new Intent(audioService.getPlayAction(), null,
                        Audio158680.this, audioService.getClass());
                trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;

                playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", trackIndex);
                // Player type 0 matches the value the bind intent in onStart sends.
                playIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                startService(playIntent);
            }
        }
        else if( id == R.id.pause) {
            if (this.audioService != null) {
                // Pause and stop go to the service whatever playlist it holds.
                startService(new Intent(audioService.getPauseAction(), null,
                        Audio158680.this, audioService.getClass()));
            }
        }
        else if( id == R.id.stop) {
            if (this.audioService != null) {
                startService(new Intent(audioService.getStopAction(), null,
                        Audio158680.this, audioService.getClass()));
            }
        }
        else if( id == R.id.prev) {
            // When the service is already playing this playlist it moves the track itself.
            // Otherwise only the local cursor moves, and the list is redrawn to show the new
            // current row.
            if (this.isPlayingPlaylist()) {
                startService(new Intent(this.audioService.getPreviousAction(), null,
                        Audio158680.this, audioService.getClass()));
            }
            else {
                if (this.playlist != null) {
                    // No intent is sent on this path, so the service is not told about the move.
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                    .show();
                }
            }
        }
        else if( id == R.id.next) {
            // Same split as previous: the service advances when it owns this playlist, otherwise
            // only the local cursor moves.
            if (this.isPlayingPlaylist()) {
                startService(new Intent(this.audioService.getNextAction(), null,
                        Audio158680.this, audioService.getClass()));
            }
            else {
                if (this.playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                    .show();
                }
            }
        }
        else if( id == R.id.indicator_shuffle_box) {
            // Any mode other than SEQUENTIAL counts as shuffle on, so a tap then switches back to
            // SEQUENTIAL.
            if (this.getShuffleMode() == PlayOrder.SEQUENTIAL) {
                setShuffleMode(PlayOrder.SHUFFLE,
                        this.getString(R.string.audio_shuffle_is_on));
            }
            else {
                setShuffleMode(PlayOrder.SEQUENTIAL,
                        this.getString(R.string.audio_shuffle_is_off));
            }
        }
        else if( id == R.id.indicator_repeat_box) {
            // Tapping cycles OFF, then ONE_TRACK, then ALL_TRACKS, and back to OFF. Each step
            // shows its own toast.
            RepeatMode repeatMode = this.getRepeatMode();
            switch (repeatMode) {
                case OFF: {
                    setRepeatMode(RepeatMode.ONE_TRACK,
                            this.getString(R.string.repeating_current_song));
                    break;
                }

                case ONE_TRACK: {
                    setRepeatMode(RepeatMode.ALL_TRACKS,
                            this.getString(R.string.repeating_all_songs));
                    break;
                }

                case ALL_TRACKS: {
                    setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    /**
     * Builds the share entry, but only when shareMenuEnabled, and the refresh entry, but only when
     * needRefreshAction.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareMenuEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider actionProvider =
                        (ShareActionProvider)item.getActionProvider();
                if (actionProvider != null) {
                    // Share history is kept in its own file, and the intent is built from whatever
                    // is playing when the menu is created.
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(this.createShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        // The default menu is inflated after the list menu, so its items follow the share entry.
        inflater.inflate(R.menu.default_options_menu, menu);

        if (this.needRefreshAction) {
            // refreshItem must be captured before the deferred spinner is applied.
            // showRefreshProgress only sets the action view when refreshItem is non-null.
            this.refreshItem = menu.findItem(R.id.refresh);

            // A refresh that started before the menu existed only set refreshInProgress. This is
            // where its spinner actually appears.
            if (this.refreshInProgress) {
                this.showRefreshProgress();
            }
        }
        else {
            // Cleared so showRefreshProgress and hideRefreshProgress never touch a removed item.
            this.refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop: {
                // Stop needs a bound service, but the item counts as handled either way.
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null,
                            Audio158680.this, audioService.getClass()));
                }
                handled = true;
                break;
            }
            case R.id.refresh: {
                // Saves the list scroll position before the playlist is rebuilt, so updateListView
                // can restore it afterwards.
                savePlaybackState();
                expandPlaylist();
                handled = true;
                break;
            }

            case R.id.share: {
                this.startActivity(this.createShareIntent());
                handled = true;
                break;
            }

            case R.id.goto_current_track: {
                // Example: playlist index 7 with listOffset 2 selects row 5. An index of -1, or
                // one below listOffset, leaves a negative row and shows the no_current_track
                // toast.
                int currentPosition = -1;
                if (this.playlist != null) {
                    int currentIndex = this.playlist.getCurrentIndex();
                    if (currentIndex != -1) {
                        currentPosition = currentIndex - this.listOffset;
                    }
                }
                if (currentPosition >= 0) {
                    getListView().setSelection(currentPosition);
                }
                else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
                    .show();
                }
                handled = true;
                break;
            }

            // These cases leave handled false, so the item still goes on to the home handler and
            // the superclass.
            case R.id.shuffle_mode_on: {
                setShuffleMode(PlayOrder.SHUFFLE, null);
                break;
            }

            case R.id.shuffle_mode_off: {
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;
            }

            // Repeat changes from the menu count as handled only when a playlist exists.
            case R.id.repeat_mode_off: {
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            }

            case R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            }

            case R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            }

            default: {
                break;
            }
        }

        // Unhandled items fall through to the home button handler first, then to the superclass.
        return handled || ActivityHelper.handleMenuItem(this, item) ||
                super.onOptionsItemSelected(item);
    }

    /**
     * Each entry's group id selects the action and its item id carries the list position.
     * onContextItemSelected adds listOffset again to get the playlist index.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view,
                                    final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The cast holds for long presses on the list, which onCreate registered for context
        // menus.
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Entries are only offered for rows that map to a valid playlist index.
        int index = info.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(index)) {
            AudioItem item = this.playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // Group 6 opens the track info dialog. It is offered only when the item itself
                // could be fetched.
                menu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
            }
            else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // Ringtone entry only on devices with telephony. hasTelephony also counts a missing
            // TelephonyManager as telephony.
            if (this.ringtoneEnabled && this.hasTelephony()) {
                // Every entry's item id is the list position, not the playlist index.
                // onContextItemSelected adds listOffset back.
                menu.add(1, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (this.notificationEnabled) {
                menu.add(2, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmEnabled) {
                menu.add(3, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                menu.add(4, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * The group id picks the action and the item id is the list position. An id of -1 is not a
     * track entry and goes straight to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item) {
        boolean handled;
        final int position = item.getItemId();
        if (position != -1) {
            // Example: listOffset 2 and list position 3 give playlist index 5.
            final int index = this.listOffset + position;
            switch (item.getGroupId()) {
                case 1: {
                    if (this.ringtoneEnabled) {
                        // Each enabled flag is checked again here, so an entry created before the
                        // flag changed does nothing.
                        this.startSetRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }

                case 2: {
                    if (this.notificationEnabled) {
                        this.startSetRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                }

                case 3: {
                    if (this.alarmEnabled) {
                        this.startSetRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }

                case 4: {
                    if (this.shareEnabled) {
                        // Stays null when the playlist or item is missing, in which case only a
                        // toast is shown.
                        Intent intent = null;
                        if (this.playlist != null) {
                            AudioItem track = this.playlist.getItem(index);
                            if (track != null) {
                                String text = this.buildNowPlayingText(track);
                                // An item with neither title nor URL still produces a listening_to
                                // text, so the fallback text with the theme name only applies when
                                // that text comes back empty.
                                if (text.length() == 0) {
                                    text = this.getString(R.string.listening_to,
                                            ActivityHelper.getAppName(this, this.themeId));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                                    .show();
                        }
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                }

                case 6: {
                    if (this.playlist != null) {
                        AudioItem track = this.playlist.getItem(index);
                        if (track != null) {
                            track.getType().isLive();
                            // pendingTrack is what onPrepareDialog reads to start fetching the
                            // info. It must be set before showDialog.
                            this.pendingTrack = track;
                            this.showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
                }

                case 11:
                case 12: {
                    // 11 downloads and plays, 12 only downloads
                    boolean autoplay = item.getGroupId() == 11;
                    if (this.playlist != null) {
                        AudioItem track = this.playlist.getItem(index);
                        // Live streams and non-downloadable items are never queued.
                        if (track != null && track.isCacheable() && !track.getType().isLive()) {
                            if (this.audioCacheService != null) {
                                // Goes straight through the bound cache service when there is one.
                                // Otherwise the same request is sent as a DOWNLOAD intent, which
                                // also starts the service.
                                this.audioCacheService.download(track.getUri(), false, autoplay);
                            }
                            else {
                                Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                        track.getUri());
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY",
                                        autoplay);
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                }

                case 13: {
                    if (this.playlist != null && this.audioCacheService != null) {
                        AudioItem track = this.playlist.getItem(index);
                        if (track != null) {
                            this.audioCacheService.cancelDownload(track.getUri());
                        }
                    }
                    break;
                }

                case 14:
                case 15: {
                    // Both groups play the chosen track the same way.
                    this.playTrackAt(index);
                    break;
                }

                case 16: {
                    // Pause, and stop below, apply only when the service is playing this playlist
                    // and the chosen row is its current track. Clearing the pending flags keeps a
                    // queued play from overriding the pause.
                    if (this.audioService != null && this.playlist != null
                            && this.playlist.isSamePlaylist(this.audioService.getPlaylist())
                            && this.playlist.isCurrentIndex(index)) {
                        this.audioService.clearPending();
                        this.audioService.setPendingPlay(false);
                        this.startService(new Intent(this.audioService.getPauseAction(), null,
                                this, this.audioService.getClass()));
                    }
                    break;
                }

                case 17: {
                    if (this.audioService != null && this.playlist != null
                            && this.playlist.isSamePlaylist(this.audioService.getPlaylist())
                            && this.playlist.isCurrentIndex(index)) {
                        this.audioService.clearPending();
                        this.audioService.setPendingPlay(false);
                        this.startService(new Intent(this.audioService.getStopAction(), null,
                                this, this.audioService.getClass()));
                    }
                    break;
                }

                // Rewind: the current track is sought to 0 in the service. For any track the
                // cached resume position is reset to 0 when the cache service is bound. The list
                // is redrawn only if one of these happened.
                case 18: {
                    if (this.audioService != null && this.playlist != null) {
                        boolean changed;
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist())
                                && this.playlist.isCurrentIndex(index)) {
                            this.audioService.clearPending();
                            this.audioService.setPendingPlay(false);
                            this.audioService.seekTo(0);
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(
                                        this.playlist.getUri(index), 0);
                            }
                            changed = true;
                        }
                        else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(
                                    this.playlist.getUri(index), 0);
                            changed = true;
                        }
                        else {
                            changed = false;
                        }
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }

                case 19: {
                    if (this.playlist != null) {
                        AudioItem track = this.playlist.getItem(index);
                        if (track != null) {
                            if (this.audioCacheService != null) {
                                // Deletes the cached copy through the bound service, or through a
                                // DELETE intent to the cache service when it is not bound.
                                this.audioCacheService.deleteItem(track.getUri());
                            }
                            else {
                                Intent intent = new Intent(
                                        "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI",
                                        track.getUri());
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                }

                default: {
                    // Unknown groups return the superclass result directly instead of reporting
                    // the event as handled.
                    return super.onContextItemSelected(item);
                }
            }
            // Every known group reports handled, even when its guard skipped the action.
            handled = true;
        }
        else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Ticks the shuffle and repeat radio items to match the stored modes each time the menu opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu shuffleMenu = item.getSubMenu();
            if (shuffleMenu != null) {
                int id = this.getShuffleMode() == PlayOrder.SEQUENTIAL ?
                        R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem shuffleItem = shuffleMenu.findItem(id);
                if (shuffleItem != null) {
                    shuffleItem.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu repeatMenu = item.getSubMenu();
            if (repeatMenu != null) {
                int id = R.id.repeat_mode_off;
                // getRepeatMode reads the stored preference, so the ticked item follows the last
                // saved mode.
                RepeatMode repeatMode = this.getRepeatMode();
                switch (repeatMode) {
                    case OFF: {
                        id = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        id = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        id = R.id.repeat_mode_all;
                        break;
                    }
                    default: {
                        id = R.id.repeat_mode_off;
                        break;
                    }
                }
                MenuItem repeatItem = repeatMenu.findItem(id);
                if (repeatItem != null) {
                    repeatItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Inflates the controls, wires up listeners and the theme, restores saved dialog and refresh
     * state, then obtains the playlist either from the playlist manager or straight from
     * resources.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the content view first makes the stub and the views looked up below available.
        this.setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub)this.findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // With View.NO_ID the inflated controls keep their own ids and can be found with
            // findViewById.
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated != null) {
                TextView titleView = (TextView)inflated.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException e) {
                        // Keep the default colour
                    }
                }
            }
            else {
                // A stub that inflated nothing is hidden from the layout.
                stub.setVisibility(View.GONE);
            }
        }

        // The lookups run on a fresh instance; the null checks let later calls reuse fields that
        // are already set.
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        ImageButton button = (ImageButton)this.findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton)this.findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }
        View view = this.findViewById(R.id.indicator_shuffle_box);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = this.findViewById(R.id.indicator_repeat_box);
        if (view != null) {
            view.setOnClickListener(this);
        }

        if (this.themeId == -1) {
            this.themeId = ActivityHelper.getThemeId(this);
        }
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // The logo is never used. The up arrow follows themeHelper's policy for the "list"
            // screen.
            ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "list"));
            ActivityHelper.applyTheme(this, actionBar, this.themeId);
        }

        ListView listView = getListView();
        // Long presses on rows then reach onCreateContextMenu.
        registerForContextMenu(listView);

        this.backgroundImage =
                (ImageView)this.findViewById(R.id.background_image);

        if (this.backgroundImage != null) {
            // The picture fills the background behind the semi-transparent frosting set below.
            ImageLoader.loadImage(this.backgroundImage, this.getResources(),
                    R.drawable.audio158680_background_image);
        }
        View frosting = this.findViewById(R.id.background_frosting);
        if (frosting != null) {
            // ARGB: alpha 0x7f is about half opacity over dark grey 0x333333, so the background
            // image shows through.
            frosting.setBackgroundColor(0x7f333333);
        }

        boolean restoringTrackInfo = false;
        if (savedInstanceState != null) {
            // Restore saved info
            this.showingTrackInfo =
                    savedInstanceState.getBoolean("ShowingTrackInfo");
            // The key must match the one written in onSaveInstanceState, spelling included.
            this.lastBadHtml =
                    savedInstanceState.getString("LastBad7Html");
            String restoredHtmlMessage = "got mLastBad7Html: " + this.lastBadHtml;
            this.pendingTrack =
                    savedInstanceState.getParcelable("GettingTrackInfo");
            // Track info is restored if a fetch was under way or the dialog was open. This changes
            // the cache age used for loading below.
            restoringTrackInfo = this.pendingTrack != null || this.showingTrackInfo;
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoUrl = savedInstanceState.getString("TrackInfoDescription");
            // 0 when the dialog was not showing at save time, because the key is only written
            // then.
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                this.setTrackTitle(this.statusText);
            }

            this.refreshInProgress =
                    savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction =
                    savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // Only a fresh start syncs the list with the service's state, once, in updateListView.
        this.firstLoad = savedInstanceState == null;
        // When the manager is idle, the playlist is either loaded from the saved file, if it is
        // expandable, or built directly from the resource arrays.
        if (!Audio158680_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable =
                    Playlist.isExpandable(this,R.array.Audio158680_track_types, R.array.Audio158680_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // One day, or no age limit while track info is being restored
                long maxAge = 86400000L;
                if (showingTrackInfo || restoringTrackInfo) {
                    maxAge = 0;
                }
                this.loadPlaylist(maxAge);
            }
            else {
                // Built synchronously, so the list is drawn at once without waiting for a manager
                // broadcast.
                this.playlist =
                        new PlaylistExpander(this).setFolder(FILENAME_STORAGE_PATH)
                                .addTracks(this, R.array.Audio158680_track_files,
                                        R.array.Audio158680_track_titles,
                                        R.array.Audio158680_track_descriptions,
                                        R.array.Audio158680_track_types)
                                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                                .setPlayOrder(this.getShuffleMode())
                                .setRepeatMode(this.getRepeatMode())
                                .setOwner(this.getClass().getName())
                                .build();
                this.updateListView(listView);
            }
        }
        else {
            // A load or expand is already running, and its broadcast will deliver the playlist.
            // Expandability only needs computing on a fresh start, because a restored bundle
            // already carried it.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audio158680_track_types, R.array.Audio158680_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            // Only an expansion shows the spinner; a running load does not.
            if (Audio158680_PlaylistManager.isExpanding(this)) {
                // May run before the options menu exists, in which case the spinner is deferred.
                this.showRefreshProgress();
            }
        }

        // Volume keys adjust music volume while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Passes the content layout to LifecycleHelper, which also receives this screen's other
        // lifecycle callbacks.
        LifecycleHelper.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        if (display != null) {
            // The rotation is recorded once per creation.
            this.rotation = display.getRotation();
        }
    }

    /**
     * Binds the player service once and registers the three receivers. Each registration here is
     * undone in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);

        ActivityHelper.updateActionBar(
                this.getSupportActionBar(), this.themeId);

        // Read again on every start, so a changed preference applies after the screen returns.
        this.playerType = PodcastPreferences.getPlayerType(this);
        // Both services are bound under one flag, so they are bound together and, in onStop,
        // unbound together.
        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            Intent playerIntent = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.START",
                    null, this, AudioService.class);
            // PLAYER_TYPE 0 is also what the play button sends.
            playerIntent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            // BIND_AUTO_CREATE creates the service if it is not already running.
            this.bindService(playerIntent, playerConnection,
                    Context.BIND_AUTO_CREATE);
            this.bindService(new Intent(this, AudioCacheService.class), cacheConnection,
                    Context.BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            IntentFilter filter =
                    new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Audio158680$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, filter);
            }
        }
        if (this.ringtoneReceiver == null) {
            IntentFilter filter =
                    new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.ringtoneReceiver = new Audio158680$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, filter);
            }
        }
        if (this.playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistReceiver = new Audio158680$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, filter);
            }
        }

        // Brings the seek bar and buttons up to date straight away, even before the service is
        // bound.
        this.updateSeekBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list state saved in onRestoreInstanceState is applied once and then dropped, so
        // later resumes keep the live scroll position.
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        // LifecycleHelper is told after the list state has been restored.
        LifecycleHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        // LifecycleHelper is told before the superclass pauses, the reverse of the order in
        // onResume.
        LifecycleHelper.onPause(this);
        super.onPause();
        // Scroll position and current track are written on every pause so updateListView can
        // restore them on the next start.
        this.savePlaybackState();
        this.configChanging = false;
    }

    /**
     * Cancels any running track info fetch and drops references to the service and the background
     * drawable.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (this.trackInfoLoadTask != null) {
            // cancel(true) may interrupt the fetch thread, and the field is cleared so no later
            // path uses it.
            this.trackInfoLoadTask.cancel(true);
            this.trackInfoLoadTask = null;
        }
        this.pendingTrack = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            // Both the image and background drawables are dropped, so the view no longer holds the
            // picture loaded in onCreate.
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, then unbinds
     * and unregisters. This mirrors onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.playlistExpandable) {
            // A save already in flight, or an expansion that saves on completion, writes the file
            // anyway, so no second save is sent.
            if (!Audio158680_PlaylistManager.isSavingOrExpanding(this)) {
                this.savePlaylist();
            }
        }
        if (this.metadataTask != null) {
            this.metadataTask.cancel(true);
            this.metadataTask = null;
        }
        // bindRequested is cleared together with serviceBound, so onStart binds again next
        // time.
        if (this.serviceBound) {
            unbindService(playerConnection);
            unbindService(cacheConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        // Nulling these forces fresh findViewById lookups after the next start.
        this.trackTitleView = null;
        this.seekBar = null;
        // Also clears refreshInProgress, so the next menu build does not bring back a spinner for
        // this request.
        this.hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Picks up where the manager left off while the screen was stopped. An expanded playlist is
     * expanded again, and a saved one is reloaded with the one-day age limit.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (this.playlistExpandable) {
            // Only an expandable playlist is handled here. Any status other than EXPANDED or SAVED
            // starts nothing.
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio158680_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }

    }

    /**
     * Every key written here is read back in onCreate, except listState, which
     * onRestoreInstanceState reads.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept in the field as well as written to the bundle.
        this.listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (this.pendingTrack != null) {
            // Written only while a fetch is pending, so onCreate reads null otherwise and does not
            // restore track info for it.
            outState.putParcelable("GettingTrackInfo", this.pendingTrack);
        }
        outState.putString("LastBad7Html", this.lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // Scroll offset is only taken from the live dialog view while the dialog is showing.
        // Otherwise the last stored value is kept in the field but not written.
        if (this.showingTrackInfo && trackInfoView != null) {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                this.trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoUrl);
        // Tells the next onCreateOptionsMenu to show the spinner once the refresh item exists.
        outState.putBoolean("StartProgressWhenActionReady",
                this.refreshInProgress);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        // Restored in onCreate and shown again through setTrackTitle.
        outState.putString("StatusText", this.statusText);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        this.listState = savedState.getParcelable("listState");
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        this.configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {

            case DIALOG_ABOUT: {
                // The About dialog that ActivityHelper.handleMenuItem opens through id 0.
                dialog = AboutDialogBuilder.createAboutDialog(this);
                break;
            }

            // The inflated view is kept in trackInfoView because onPrepareDialog fills it in and
            // onSaveInstanceState reads its scroll offset.
            case DIALOG_TRACK_INFO: {
                LayoutInflater factory = LayoutInflater.from(this);
                this.trackInfoView =
                        factory.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new DialogClickListener3(this))
                        .setOnCancelListener(new DialogDismissListener(this))
                        .create();
                break;
            }

            // Indeterminate while the fetch started in onPrepareDialog runs. Cancelling goes
            // through CancelLoadListener.
            case DIALOG_GETTING_TRACK_INFO: {
                ProgressDialog dlg = new ProgressDialog(this);
                dialog = dlg;
                dlg.setMessage(this.getString(R.string.getting_track_info));
                dlg.setIndeterminate(true);
                dlg.setOnCancelListener(
                        new CancelLoadListener(this));
                break;
            }

            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }

        return dialog;
    }

    /**
     * Fills the track info dialog from the trackInfo fields, or starts the fetch behind the
     * progress dialog.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == DIALOG_TRACK_INFO) {
            // Each section is shown only when its text is non-empty. Its heading and underline are
            // hidden together with it.
            if (this.showingTrackInfo) {
                if (this.trackInfoView != null) {
                    // Fill the views in
                    TextView titleView =
                            (TextView)trackInfoView.findViewById(R.id.title_text);
                    if (titleView != null) {
                        if (this.trackInfoTitle != null &&
                                this.trackInfoTitle.length() > 0) {
                            titleView.setText(this.trackInfoTitle);
                        }
                        else {
                            // A missing or empty title shows the track_has_no_title text instead.
                            titleView.setText(
                                    this.getString(R.string.track_has_no_title));
                        }
                    }
                    // The artist block. The album, year, stream and description blocks below
                    // follow the same show-or-hide pattern with their own views.
                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View underline = trackInfoView.findViewById(R.id.artist_line);
                    TextView artistView =
                            (TextView)trackInfoView.findViewById(R.id.artist_text);
                    if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (underline != null) {
                            underline.setVisibility(View.VISIBLE);
                        }
                        if (artistView != null) {
                            artistView.setText(this.trackInfoArtist);
                            artistView.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (underline != null) {
                            underline.setVisibility(View.GONE);
                        }
                        if (artistView != null) {
                            artistView.setVisibility(View.GONE);
                        }
                    }
                    heading = trackInfoView.findViewById(R.id.album_heading);
                    underline = trackInfoView.findViewById(R.id.album_line);
                    TextView albumView =
                            (TextView)trackInfoView.findViewById(R.id.album_text);
                    if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (underline != null) {
                            underline.setVisibility(View.VISIBLE);
                        }
                        if (albumView != null) {
                            albumView.setText(this.trackInfoAlbum);
                            albumView.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (underline != null) {
                            underline.setVisibility(View.GONE);
                        }
                        if (albumView != null) {
                            albumView.setVisibility(View.GONE);
                        }
                    }
                    heading = trackInfoView.findViewById(R.id.year_heading);
                    underline = trackInfoView.findViewById(R.id.year_line);
                    TextView yearView =
                            (TextView)trackInfoView.findViewById(R.id.year_text);
                    if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (underline != null) {
                            underline.setVisibility(View.VISIBLE);
                        }
                        if (yearView != null) {
                            yearView.setText(this.trackInfoYear);
                            yearView.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (underline != null) {
                            underline.setVisibility(View.GONE);
                        }
                        if (yearView != null) {
                            yearView.setVisibility(View.GONE);
                        }
                    }
                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    underline = trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcastView =
                            (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    if (this.trackInfoShoutcast != null &&
                            this.trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (underline != null) {
                            underline.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastView != null) {
                            shoutcastView.setText(this.trackInfoShoutcast);
                            shoutcastView.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (underline != null) {
                            underline.setVisibility(View.GONE);
                        }
                        if (shoutcastView != null) {
                            shoutcastView.setVisibility(View.GONE);
                        }
                    }
                    heading = trackInfoView.findViewById(R.id.description_heading);
                    underline = trackInfoView.findViewById(R.id.description_line);
                    TextView descriptionView =
                            (TextView)trackInfoView.findViewById(R.id.description_text);
                    if (this.trackInfoUrl != null &&
                            this.trackInfoUrl.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (underline != null) {
                            underline.setVisibility(View.VISIBLE);
                        }
                        if (descriptionView != null) {
                            // trackInfoUrl holds the item description here, as setTrackInfo stores
                            // it.
                            descriptionView.setText(this.trackInfoUrl);
                            descriptionView.setVisibility(View.VISIBLE);
                            ScrollView scrollView =
                                    (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // Posted so the scroll runs after the description has been laid
                                // out.
                                scrollView.post(new ScrollToRunnable(this, scrollView));
                            }
                        }
                    }
                    else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (underline != null) {
                            underline.setVisibility(View.GONE);
                        }
                        if (descriptionView != null) {
                            descriptionView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        else if (id == DIALOG_GETTING_TRACK_INFO) {
            // Starts the metadata fetch that matches the item's kind: a live stream, a packaged
            // asset or a file.
            AudioItem item = this.pendingTrack;
            if (item != null) {
                if (item.getType().isLive()) {
                    // A live stream is only queried when its URL differs from lastBadHtml.
                    // Otherwise empty metadata is shown at once.
                    if (this.isNewBadHtml(item.getUri())) {
                        this.pendingTrack = item;
                        ItemPlaybackListener listener = new ItemPlaybackListener(this, item);
                        MetadataFetchTask task = new MetadataFetchTask(listener);
                        this.trackInfoLoadTask = task;
                        // The URL is the task's argument, and the result returns through
                        // ItemPlaybackListener.
                        task.execute(item.getUri());
                    }
                    else {
                        this.showTrackInfo(item, StreamMetadata.empty());
                    }
                }
                else {
                    this.pendingTrack = item;
                    TrackInfoListener callback = new MetadataCallback(this, item);
                    if (item.isAsset()) {
                        // Assets are read from a file descriptor of the packaged file rather than
                        // a URL.
                        MetadataLoadTask task = new MetadataLoadTask(callback);
                        this.trackInfoLoadTask = task;
                        try {
                            String url = item.getUri();

                            // Asset paths are relative to the playlist folder when it has one. For
                            // example, folder "songs" and URL "a.mp3" open "songs/a.mp3".
                            String folder = this.playlist != null
                                    ? this.playlist.getFolder() : FILENAME_STORAGE_PATH;
                            if (folder != null && !"".equals(folder)) {
                                url = folder + "/" + url;
                            }
                            // openFd throws IOException for a missing asset, and the catch below
                            // handles that case.
                            task.execute(getAssets().openFd(url));
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            // Both are cleared before posting so a failed open leaves no fetch
                            // marked as running.
                            this.trackInfoLoadTask = null;
                            this.pendingTrack = null;
                            if (this.uiHandler != null) {
                                this.uiHandler.post(
                                        new ShowTrackInfoRunnable2(this, item));
                            }
                        }
                    }
                    else {
                        // Every item that is neither live nor an asset goes to StreamMetadataTask
                        // with its raw URI.
                        StreamMetadataTask task = new StreamMetadataTask(callback);
                        this.trackInfoLoadTask = task;
                        task.execute(item.getUri());
                    }
                }
            }
            else {
                // No track was pending, so the error runnable is posted instead of starting a
                // fetch.
                if (this.uiHandler != null) {
                    this.uiHandler.post(
                            new UnableToGetInfoRunnable2(this));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position,
                                   final long id) {
        // A negative playlist index is ignored, but the click is still passed to the superclass.
        final int index = this.listOffset + position;
        if (index >= 0) {
            this.playTrackAt(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * position is a playlist index. type must be one of the three RingtoneManager types, or
     * getTypeLabel throws.
     */
    private void startSetRingtone(final int position, final int type) {
        String externalStorage = Environment.getExternalStorageState();
        // Requires mounted external storage, a playlist, a valid non-live item, and telephony when
        // the type is ringtone. Each failure shows its own toast.
        if (Environment.MEDIA_MOUNTED.equals(externalStorage)) {
            if (this.playlist != null) {
                AudioItem item = null;
                if (this.playlist.isValidIndex(position)) {
                    // An out-of-range index leaves item null and shows the could-not-get toast
                    // below.
                    item = this.playlist.getItem(position);
                }
                if (item != null) {
                    if (item.getType().isLive()) {
                        Toast.makeText(this,
                                this.getString(R.string.unable_to_set_live_stream,
                                        this.getTypeLabel(type)),
                                Toast.LENGTH_LONG).show();
                    }

                    else if (!this.hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    }

                    else {
                        Intent service = new Intent(this, SetRingtoneService.class);
                        // The service receives the item, the playlist folder and the ringtone type
                        // in one intent.
                        service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_ITEM",
                                item);
                        service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.AUDIO_FOLDER",
                                this.playlist.getFolder());
                        service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_TYPE",
                                type);
                        this.startService(service);
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                        .show();
            }
        }
        else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage,
                    this.getTypeLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * maxAge is in milliseconds and sent as MAX_AGE_MILLISECS. onCreate passes 0 while track info
     * is being restored.
     */
    private void loadPlaylist(final long maxAge) {
        Intent service = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.action.LOAD", null, this,
                Audio158680_PlaylistManager.class);
        service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                FILENAME_PLAYLIST);
        // Example: onCreate and onRestart pass 86400000, one day; onCreate passes 0 while track
        // info is being restored.
        service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAge);
        this.startService(service);
    }

    /**
     * Asks the manager to write this.playlist to FILENAME_PLAYLIST. The result arrives as
     * PLAYLIST_SAVED, which the playlist receiver ignores.
     */
    final void savePlaylist() {
        Intent intent = new Intent(
                "com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.action.SAVE", null, this,
                Audio158680_PlaylistManager.class);
        intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                FILENAME_PLAYLIST);
        // The manager saves whatever it holds as the current playlist, so this must be set before
        // the service starts.
        Audio158680_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    /**
     * Creates the adapter once and afterwards only swaps its playlist. It then restores the saved
     * scroll position and, on a fresh start, syncs once with the service.
     */
    final void updateListView(final ListView listView) {
        if (listView != null) {
            // After the first call the adapter object stays and only its playlist is swapped.
            if (this.getListAdapter() == null) {
                this.setListAdapter(
                        new PlaylistAdapter(this, this.playlist,
                                R.layout.audio_list_row_audio158680));
            }
            else {
                PlaylistAdapter adapter =
                        (PlaylistAdapter)this.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                // Written by savePlaybackState. The defaults put the list at the top.
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);
                // Applied on every update, so a playlist that arrives by broadcast keeps the saved
                // scroll position.
                this.getListView().setSelectionFromTop(listIndex, listTop);
            }

            if (this.firstLoad && this.playlist != null && this.audioService != null) {
                boolean match =
                        this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                // Track 0 of this playlist is started when the service asks for auto-play, or when
                // it may take over from a different playlist.
                if (this.audioService.shouldAlwaysAutoPlay() ||
                        this.audioService.shouldAutoPlayNewPlaylist() && !match) {
                    // Index 0 here is a playlist index, passed to playTrackAt unchanged.
                    this.playTrackAt(0);
                }
                this.firstLoad = false;
            }
            // A cache sync pass runs after every update, not only after the first load.
            this.updateCacheStates();
        }
    }

    /**
     * Starts a new pass of the cache sync task over the playlist, cancelling a pass still running.
     */
    void updateCacheStates() {
        if (metadataTask != null) metadataTask.cancel(true);
        // An AsyncTask can execute only once, so each pass needs a new instance.
        metadataTask = new CacheRefreshTask3();
        metadataTask.activity = this;
        metadataTask.execute();
    }

    /**
     * Builds an empty playlist with the current modes and asks the manager to fill it from the
     * resource arrays and save it afterwards.
     */
    final void expandPlaylist() {
        Intent service =
                new Intent("com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.action.EXPAND",
                        null, getApplicationContext(), Audio158680_PlaylistManager.class);
        // The playlist has no tracks yet. The manager fills it from the four resource arrays
        // passed below.
        Playlist playlist =
                new PlaylistExpander(this).setFolder(FILENAME_STORAGE_PATH)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(this.getShuffleMode())
                        .setRepeatMode(this.getRepeatMode())
                        .setOwner(this.getClass().getName()).build();
        if (playlist != null) {
            // Published through the manager's static field before startService, because the intent
            // carries only resource ids and flags.
            Audio158680_PlaylistManager.setCurrentPlaylist(playlist);
            service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio158680_track_files);
            service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio158680_track_titles);
            service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio158680_track_descriptions);
            service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio158680_track_types);
            service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.FILENAME",
                    FILENAME_PLAYLIST);
            service.putExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            this.startService(service);
            // The manager's PLAYLIST_EXPANDED or ERROR broadcast hides this spinner again.
            this.showRefreshProgress();

        }
        else {
            // Without a playlist to expand, the list is refreshed with whatever it already has.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
                    .show();
            // The existing playlist is drawn again, and a cache sync pass runs with it.
            this.updateListView(this.getListView());
        }
    }

    /**
     * Any mode other than SHUFFLE shows the off icon.
     */
    private void updateShuffleIndicator(final PlayOrder mode) {
        final ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (mode) {
                case SEQUENTIAL: {
                    indicator.setImageDrawable(
                            this.getResources().getDrawable(
                                    R.drawable.ic_indicator_shuffle_off));
                    break;
                }

                case SHUFFLE: {
                    indicator.setImageDrawable(
                            this.getResources().getDrawable(
                                    R.drawable.ic_indicator_shuffle_on));
                    break;
                }

                default: {
                    indicator.setImageDrawable(
                            this.getResources().getDrawable(
                                    R.drawable.ic_indicator_shuffle_off));
                    break;
                }
            }
        }
    }

    /**
     * Applies the mode to the local playlist and to the service's playlist, persists it under
     * PLAYLIST_MODE, and toasts the message when it is non-empty.
     */
    private void setShuffleMode(final PlayOrder mode, final String message) {
        if (this.playlist != null) {
            this.playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                // Switching shuffle on reorders the local list; switching it off only changes the
                // play order.
                this.playlist.shuffle();
            }
        }
        Playlist playlist = null;
        if (this.audioService != null) {
            playlist = this.audioService.getPlaylist();
        }
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            // The service's playlist is shuffled on its own only when it does not share a source
            // with the local one, which was already shuffled above.
            if (mode == PlayOrder.SHUFFLE &&
                    (this.playlist != null ? !playlist.hasSameOrder(this.playlist) : true)) {
                playlist.shuffle();
            }
        }
        // The indicator shows the requested mode whether or not a playlist exists.
        this.updateShuffleIndicator(mode);
        SharedPreferences preferences = this.getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so getShuffleMode reads the new value immediately.
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }

    /**
     * Any mode not listed shows the off icon, as OFF does.
     */
    private void updateRepeatIndicator(final RepeatMode mode) {
        final ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
                case OFF: {
                    indicator.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
                }

                case ONE_TRACK: {
                    indicator.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;
                }

                case ALL_TRACKS: {
                    indicator.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;
                }

                default: {
                    indicator.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
    }

    /**
     * Pushes the mode to the service and the local playlist, persists it under REPEAT_MODE, and
     * toasts the message when it is non-empty.
     */
    private void setRepeatMode(final RepeatMode mode, final String message) {
        if (this.audioService != null) {
            // The service gets the repeat mode directly, while shuffle is set on the service's
            // playlist.
            this.audioService.setRepeatMode(mode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }
        this.updateRepeatIndicator(mode);
        final SharedPreferences preferences = this.getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            if (preferencesEditor != null) {
                preferencesEditor.putString("REPEAT_MODE", mode.name());
                preferencesEditor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }

    /**
     * The icons follow the stored preferences, so they match what getShuffleMode and getRepeatMode
     * return.
     */
    final void updateModeIndicators() {
        this.updateShuffleIndicator(this.getShuffleMode());
        this.updateRepeatIndicator(this.getRepeatMode());
    }

    final void updatePlayPauseButtons(boolean isPlaying) {
        // Pause is shown only while playing this screen's own playlist. Exactly one of the two
        // buttons is visible.
        boolean showPause = isPlaying && this.isPlayingPlaylist();

        // The buttons are looked up lazily, as onCreate may have found them already.
        if (this.playButton == null) {
            this.playButton = (ImageButton)findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            }
            else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    // Accessors for the helper classes.
    static String formatTime(final int position) {
        return TimeFormatter.format(position);
    }

    static void fillTrackInfo(final Audio158680 activity, final AudioItem item,
                            final StreamMetadata metadata) {
        activity.setTrackInfo(item, metadata);
    }

    static boolean isCached(final Audio158680 activity, final String url) {
        return activity.isCached(url);
    }

    static void postTrackInfo(final Audio158680 activity, final AudioItem item,
                            final StreamMetadata metadata) {
        activity.showTrackInfo(item, metadata);
    }

    static boolean isNewHtml(final Audio158680 activity, final String html) {
        return activity.isNewBadHtml(html);
    }

    static int resetTrackInfoScroll(final Audio158680 activity) {
        // Returns the new value, 0.
        return activity.trackInfoScrollY = 0;
    }

    /**
     * Returns autoPlayEnabledFlag, which starts true.
     */
    static boolean defaultPendingPlay() {
        return autoPlayEnabledFlag;
    }

    static AudioItem clearPendingTrackItem(final Audio158680 activity) {
        return activity.pendingTrack = null;
    }

    static TrackInfoTask clearTrackInfoTask(final Audio158680 activity) {
        return activity.trackInfoLoadTask = null;
    }

    static void startBlinking(final Audio158680 activity) {
        activity.startBlinking();
    }

    static void updateModeIndicators(final Audio158680 activity) {
        activity.updateModeIndicators();
    }

    static void refreshList(final Audio158680 activity) {
        activity.updateListView(activity.getListView());
    }

    /**
     * Returns false, the value just assigned.
     */
    static boolean clearFirstLoad(final Audio158680 activity) {
        return activity.firstLoad = false;
    }

    /**
     * False when the cache service is not bound or the URL is null or empty.
     */
    final boolean isCached(final String url) {
        // Example: a URL whose local path from the cache service exists on disk gives true; the
        // same URL without the cache service bound gives false.
        return this.audioCacheService != null && url != null && url.length() > 0
                && new File(this.audioCacheService.getLocalPath(url)).exists();
    }

    /**
     * Called with a stream URL. True only for a non-null value that differs from lastBadHtml.
     */
    final boolean isNewBadHtml(final String html) {
        // Example: with lastBadHtml null, any non-null URL counts as new.
        boolean newHtml = false;
        if (html != null && !html.equals(this.lastBadHtml)) {
            newHtml = true;
        }

        return newHtml;
    }

    /**
     * Fills the dialog fields from the item and optional stream metadata. Artist, album and year
     * are always cleared, and the description always comes from the item.
     */
    final void setTrackInfo(final AudioItem item, final StreamMetadata metadata) {
        // StreamMetadata.empty() is compared by reference, so only that shared instance counts as
        // no metadata.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String separator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                // A stream title goes after a blank line. For example, "Song" plus stream title
                // "Live" gives "Song", an empty line, then "Live".
                this.trackInfoTitle = item.getTitle() + separator + separator
                        + metadata.getSongTitle();
            }
            else {
                this.trackInfoTitle = item.getTitle();
            }
            // Builds five lines joined by line.separator: online or offline, current and unique
            // listeners, peak, maximum and bitrate. A status of 0 means offline.
            this.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? this.getString(R.string.metadata_status_online)
                            : this.getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(this.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners())))
                    .append(separator)
                    .append(this.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(separator)
                    .append(this.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(separator)
                    .append(this.getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        }
        else {
            this.trackInfoTitle = item.getTitle();
            this.trackInfoShoutcast = "";
        }
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        this.trackInfoUrl = item.getDescription();
    }

    final void showTrackInfo(final AudioItem item, final StreamMetadata metadata) {
        // Cleared before posting so a later dialog prepare starts a new fetch instead of seeing
        // one in flight.
        this.trackInfoLoadTask = null;
        this.pendingTrack = null;
        if (this.uiHandler != null) {
            // The display work runs later on the UI thread through ShowTrackRunnable.
            this.uiHandler.post(new ShowTrackRunnable(this, item, metadata));
        }
    }

    /**
     * Makes index current locally and tells the service to play it. If the service is not bound
     * yet, it binds with the same intent.
     */
    final void playTrackAt(final int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }
        // getItem receives the playlist index; with listOffset 0 that is the same as the row.
        AudioItem item =
                (AudioItem)this.getListAdapter().getItem(index);
        if (item != null) {
            if (this.audioService != null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.clearPending();
                this.audioService.setPendingPlay(false);
                Intent intent = new Intent(this.audioService.getPlayAction(), null,
                        Audio158680.this, this.audioService.getClass());
                intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.TRACK_INDEX", index);
                startService(intent);
                // Cleared so updateSeekBar looks the title view up again and refills it.
                this.trackTitleView = null;
                if (!this.serviceBound) {
                    this.bindRequested = true;
                    // When not bound yet, the play intent itself is used to bind, and
                    // bindRequested stops onStart from binding again.
                    this.bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
                }
                else {
                    // When already bound, the seek bar is refreshed straight away.
                    this.updateSeekBar();
                }
            }
        }
    }

    /**
     * Hands syncPlaylist to the service. When the service holds a different playlist object with
     * matching content, the current track and playback state are carried over.
     */
    final void syncPlaylist(final Playlist syncPlaylist) {
        if (this.audioService != null && syncPlaylist != null) {
            // Check to see if it's something we're already playing
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkState();
                // When the service already holds this very playlist object, only its playback
                // state is copied and the index search is skipped.
                if (!servicePlaylist.isSameInstance(this.playlist)) {
                    // The service is playing something unrelated, so its playlist is left alone.
                    if (!servicePlaylist.isSamePlaylist(syncPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's own index is kept only if that row still holds the service's
                    // current item. Otherwise the item is looked up in the new playlist by
                    // identity, then by URL.
                    if (index == -1 || !AudioItem.isSame(
                            servicePlaylist.getItem(index),
                            this.audioService.getCurrentItem())) {
                        AudioItem item = this.audioService.getCurrentItem();
                        if (item != null) {
                            // Example: the service's item sits at index 1 of its old list and at
                            // index 3 of the new one, so index becomes 3. An item found by neither
                            // lookup gives -1, and the new list's current index is left as it was.
                            index = syncPlaylist.indexOf(item);
                            if (index == -1) {
                                index = syncPlaylist.indexOfUri(item.getUri());
                            }
                        }
                        else {
                            index = -1;
                        }
                    }

                    // Update requested item
                    if (syncPlaylist.isValidIndex(index)) {
                        syncPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's playback state is copied even when the index could not be carried
                // over.
                syncPlaylist.setPlaybackState(this.audioService.getPlaybackState());
            }
            this.audioService.setPlaylist(syncPlaylist);
            this.audioService.clearPending();
        }
    }

    /**
     * Before the options menu exists there is no refresh item. The request is then kept in
     * refreshInProgress and applied in onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (this.refreshItem != null) {
            // The spinner is shown now, so there is nothing left to defer.
            this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshInProgress = false;
        }
        else {
            this.refreshInProgress = true;
        }
    }

    final void hideRefreshProgress() {
        // Clears any deferred request even when there is no refresh item.
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(null);
        }
        this.refreshInProgress = false;
    }

    final void stopBlinking() {
        if (this.seekUpdater != null && this.timeCurrentView != null) {
            this.seekUpdater.stopBlinking();
            // Restores the label in case a blink left it hidden.
            this.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    final void startBlinking() {
        if (this.seekUpdater != null) {
            this.seekUpdater.startBlinking();
        }
    }

    final void resetSeekBar() {
        if (this.seekBar == null) {
            // Looked up lazily, as onStop clears the field.
            this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        this.setCurrentTime("0:00");
    }

    /**
     * Enables the seek bar only while the service plays this playlist, then fills in the position,
     * duration and title.
     */
    final void updateSeekBar() {
        // Looked up every time, because onStop clears the field and the lazy lookup elsewhere
        // would otherwise miss it.
        this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService == null || !this.isPlayingPlaylist()) {
                this.seekBar.setEnabled(false);
            }
            else {
                this.seekBar.setEnabled(true);
                if (this.audioService.hasCurrentTrack()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // Fills the title only when the view has not been looked up yet; playTrackAt
                    // and onStop clear it for this.
                    if (this.trackTitleView == null) {
                        setTrackTitle(this.audioService.getNowPlayingText());
                    }

                    int position = this.audioService.getPosition();
                    // A position or duration of -1 is shown as 0:00.
                    if (position != -1) {
                        this.seekBar.setProgress(position);
                        this.setCurrentTime(TimeFormatter.format(position));
                    }
                    else {
                        this.seekBar.setProgress(0);
                        this.setCurrentTime("0:00");
                    }
                    int duration = this.audioService.getDuration();
                    if (duration != -1) {
                        this.setTotalTimeText(TimeFormatter.format(duration));
                    }
                    else {
                        this.setTotalTimeText("0:00");
                    }
                    if (this.audioService.isPlaying()) {
                        // Keeps the position moving while playing. progressRunnable is posted one
                        // second later.
                        this.seekBar.removeCallbacks(progressRunnable);
                        this.seekBar.postDelayed(progressRunnable, 1000L);
                    }
                }
                else {
                    this.seekBar.setProgress(0);
                }
                // A new listener is set on every call while the service plays this playlist.
                this.seekBar.setOnSeekBarChangeListener(
                        new ProgressSeekListener2(this));
                // The buttons follow the service's current playing state.
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            }
        }
    }

    /**
     * One Toast is reused, so rapid mode changes replace the text instead of stacking toasts.
     */
    private void showToast(final String text) {
        if (text != null && text.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(text);
                this.toast.show();
            }
        }
    }

    /**
     * The stored name wins and defaults to OFF. valueOf throws IllegalArgumentException for a name
     * that is not a RepeatMode. The playlist and service are only consulted when no preferences
     * object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        final SharedPreferences preferences = this.getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            // Example: a stored "ONE_TRACK" gives ONE_TRACK, and no stored value gives OFF.
            repeatMode = RepeatMode.valueOf(preferences.getString(
                    "REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (this.playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            }
            else if (this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            }
            else {
                repeatMode = RepeatMode.OFF;
            }
        }

        return repeatMode;
    }

    /**
     * Same lookup order as getRepeatMode: PLAYLIST_MODE from preferences, defaulting to
     * SEQUENTIAL, then the playlist, then the service.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder playOrder = null;
        SharedPreferences preferences = this.getSharedPreferences(
                "com.ixnenex.keyboarddangdut.organtunggal.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            // Example: a stored "SHUFFLE" gives SHUFFLE, and no stored value gives SEQUENTIAL.
            playOrder = PlayOrder.valueOf(preferences.getString(
                    "PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playOrder == null) {
            if (this.playlist != null) {
                playOrder = this.playlist.getPlayOrder();
            }
            else if (this.audioService != null) {
                playOrder = this.audioService.getPlayOrder();
            }
            else {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }

        return playOrder;
    }

    /**
     * Maps a RingtoneManager type to the label that the failure toasts in startSetRingtone insert.
     */
    private String getTypeLabel(int type) {
        String label = null;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE: {
                label = this.getString(R.string.ringtone);
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                label = this.getString(R.string.notification_sound);
                break;
            }
            case RingtoneManager.TYPE_ALARM: {
                label = this.getString(R.string.alarm_sound);
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + type);
            }
        }
        return label;
    }

    final void setTrackTitle(String title) {
        // statusText is updated even when the view is missing, so the text can still be saved and
        // restored.
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView =
                    (TextView)findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    final void setCurrentTime(String timeText) {
        // Looked up lazily and kept until the activity is gone.
        if (this.timeCurrentView == null) {
            this.timeCurrentView =
                    (TextView)findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(timeText);
        }
    }

    private void setTotalTimeText(String timeText) {
        // Looked up lazily, as setCurrentTime does for the current time.
        if (this.totalTimeView == null) {
            this.totalTimeView =
                    (TextView)findViewById(R.id.time_total);
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(timeText);
        }
    }

    /**
     * Records the first visible row and its pixel offset, plus the playlist's state and current
     * index, for updateListView to restore.
     */
    private void savePlaybackState() {
        final int index = this.getListView().getFirstVisiblePosition();
        final View firstView = this.getListView().getChildAt(0);
        // An empty list has no child, so the offset defaults to 0.
        final int top = firstView == null ? 0 : firstView.getTop();

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (this.playlist != null) {
                    // playerState and currentTrack are written only when a playlist exists.
                    // updateListView reads only listIndex and listTop.
                    editor.putString("playerState", this.playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                // commit writes before returning, so a following read sees these values.
                editor.commit();
            }
        }
    }

    /**
     * False until the service is bound and a playlist exists, which keeps the seek bar, pause
     * button and receivers inactive before then.
     */
    final boolean isPlayingPlaylist() {
        return (this.audioService != null && this.playlist != null &&
                this.playlist.isSamePlaylist(this.audioService.getPlaylist()));
    }

    /**
     * Any phone type other than PHONE_TYPE_NONE counts as telephony, and so does a missing
     * TelephonyManager.
     */
    private boolean hasTelephony() {
        final TelephonyManager manager =
                (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Builds the listening_to text for one item. For example, title "Song", artist "A", no album,
     * year "1999" gives "Song (A, 1999)", followed by a space and the URL when the item has a
     * location.
     */
    private String buildNowPlayingText(AudioItem item) {
        String text = "";

        if (item != null) {
            text = item.getTitle();
            if (text != null && text.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                boolean isArtistPresent = artist != null && artist.length() > 0;
                boolean isAlbumPresent = album != null && album.length() > 0;
                boolean isYearPresent = year != null && year.length() > 0;
                // Example: title "Song" with only year "1999" gives "Song (1999)"; with only album
                // "B" it gives "Song (B)".
                if (isArtistPresent || isAlbumPresent || isYearPresent) {
                    text += " (";
                    if (isArtistPresent) {
                        text += artist;
                        if (isAlbumPresent) {
                            text += ", " + album;
                        }
                        if (isYearPresent) {
                            text += ", " + year;
                        }
                    }
                    else if (isAlbumPresent) {
                        text += album;
                        if (isYearPresent) {
                            text += ", " + year;
                        }
                    }
                    else if (isYearPresent) {
                        text += year;
                    }
                    text += ")";
                }

                if (item.shouldShowUri()) {
                    if (text.length() > 0) {
                        text += " ";
                    }
                    text += item.getUri();
                }
            }
            else {
                // Without a title, the URL alone is used, or an empty string if there is no URL
                // either.
                String url = item.getUri();
                if (url != null && url.length() > 0) {
                    text = item.getUri();
                }
                else {
                    text = "";
                }
            }
        }
        // The result is always wrapped in listening_to, even when text is empty.
        return this.getString(R.string.listening_to, text);
    }

    /**
     * Prefers the service's current title, skipping the no_track placeholder. It falls back to the
     * local current item, and finally to the theme name.
     */
    private Intent createShareIntent() {
        String text = "";

        // While the service has a current track, its text is used even if that track belongs to
        // another playlist.
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            String title = this.audioService.getNowPlayingText();
            if (title != null) {
                if (title.length() > 0 &&
                        !title.equals(this.getString(R.string.no_track))) {
                    text = this.getString(R.string.listening_to, title);
                }
            }
            AudioItem item = this.audioService.getCurrentItem();
            if (item != null && item.shouldShowUri()) {
                if (text.length() > 0) {
                    text += " ";
                }
                text += item.getUri();
            }
        }
        else {
            if (this.playlist != null) {
                int index = playlist.getCurrentIndex();
                // With no current index the local branch leaves text empty, so the app name
                // fallback is used.
                if (index != -1) {
                    AudioItem item = playlist.getCurrentItem();
                    text = this.buildNowPlayingText(item);
                }
            }
        }

        // Example: the service shows no_track and its item shows no URI, so text stays empty and
        // the app name is shared.
        if (text.length() == 0) {
            text = this.getString(R.string.listening_to,
                    ActivityHelper.getAppName(this, this.themeId));
        }
        Intent ret = new Intent(Intent.ACTION_SEND);
        ret.setType("text/plain");
        ret.putExtra(Intent.EXTRA_TEXT, text);

        return ret;
    }
}
