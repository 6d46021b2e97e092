/*
 * Runs an Android service that keeps a map of audio items keyed by source URI. It starts other
 * services to download files and to save or load that map, and turns their replies into its own
 * broadcasts. Three receivers registered in onCreate write straight into the package-private
 * fields, so the loading, saving and pending-file fields are state shared between them and the
 * methods here. Loading another file first saves the current one: loadCache parks the new name in
 * pendingLoadFile, the saver receiver starts it when the save ends, and the loader receiver
 * records it in pendingSaveFile. onDestroy saves that file once more and drops the map.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements PlaylistLoader {

	CacheListener listener;
	/**
	 * savingFile and saving describe the save in progress; the saver receiver accepts only replies
	 * whose filename equals savingFile, and an empty string means no save is running.
	 */
	String savingFile;
	boolean saving;
	/**
	 * Name of the file the current map was loaded from, set by the loader receiver; while empty,
	 * loadCache loads straight away without saving first.
	 */
	String pendingSaveFile = "";
	/**
	 * loadingFile and loading describe the load in progress; a later startLoading for another file
	 * overwrites loadingFile, so the loader receiver drops the reply for the earlier file.
	 */
	String loadingFile;
	boolean loading;
	/**
	 * File queued by loadCache to load once the running save ends; emptied when that load starts,
	 * or when loadCache is asked for the file already loaded.
	 */
	String pendingLoadFile = "";
	
	/**
	 * Declared as the interface, but startSaving casts it to AudioCacheMap to put it in an intent,
	 * the loader receiver replaces it with the map it receives, and onDestroy sets it to null.
	 */
	PlaylistLoader cache = new AudioCacheMap();
	private final Handler handler = new Handler();
	private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
	private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
	private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;
	
	/**
	 * From API 33 the receiver is registered as not exported, so only broadcasts from inside the
	 * app reach it; older releases lack that flag and use the plain call.
	 */
	private void registerInternalReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Puts the map and file name in an intent for AudioCacheSaver and marks the save as running.
	 * Nothing starts for a null or empty name, once the map is gone, or when that same file is
	 * already being saved; a save of a different file can start while another runs.
	 */
	private void startSaving(final String filename) {
		if ( (filename != null) && (filename.length() > 0) && (cache != null) && !filename.equals(savingFile) ) {
			Intent intent = new Intent(this, AudioCacheSaver.class);
			intent.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUDIO_CACHE", (AudioCacheMap)cache);
			intent.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
			saving = true;
			savingFile = filename;
			startService(intent);
		}
	}
	
	/**
	 * Starts AudioCacheLoader for the file and marks it as the load in progress, refusing a null
	 * or empty name, a missing map, or the file already being loaded. Unlike loadCache, it does
	 * not save the current map first.
	 */
	final void startLoading(final String filename) {
		if ( (filename != null) && (filename.length() > 0) && (cache != null) && !filename.equals(loadingFile) ) {
			Intent intent = new Intent(this, AudioCacheLoader.class);
			intent.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
			loading = true;
			loadingFile = filename;
			startService(intent);
			// If this was the queued load, it is no longer pending.
			if (filename.equals(pendingLoadFile)) {
				pendingLoadFile = "";
			}
		}
	}
	
	/**
	 * Loads the cache from the given file, saving the current cache file first if it differs.
	 * @param filename
	 */
	public final void loadCache(final String filename) {
		if ( (filename != null) && (filename.length() > 0) ) {
			if ( (pendingSaveFile == null) || (pendingSaveFile.length() == 0) ) {
				startLoading(filename); // No pending file to save
			} else if ( !filename.equals(pendingSaveFile) ) {
				// Example: with a.dat loaded, loadCache("b.dat") queues b.dat here and saves
				// a.dat; the saver receiver starts loading b.dat when that save ends, whether it
				// succeeded or not.
				pendingLoadFile = filename;
				startSaving(pendingSaveFile); // Loading starts once the save is done
			} else {
				// The requested file is already the loaded one, so no save or load is needed and
				// any queued load is dropped.
				pendingLoadFile = "";
			}
		}
	}

	/**
	 * Each PlaylistLoader method below forwards to the map; once onDestroy has cleared it, they
	 * return an empty item, an empty string, false or NONE, or do nothing.
	 */
	@Override
	public final CacheItem getItem(final String fromUri) {
		return ((cache != null) ? cache.getItem(fromUri) : CacheItem.empty());
	}

	@Override
	public final String getFileName(final String fromUri) {
		return ((cache != null) ? cache.getFileName(fromUri) : "");
	}
	
	@Override
	public final String getLocalPath(final String fromUri) {
		return ((cache != null) ? cache.getLocalPath(fromUri) : "");
	}
	
	@Override
	public final boolean isDownloaded(final String fromUri) {
		return ((cache != null) ? cache.isDownloaded(fromUri) : false);
	}
	
	@Override
	public final void putItem(final String fromUri, final int flags, final CacheState status) {
		if (cache != null) {
			cache.putItem(fromUri, flags, status);
		}
	}
	
	@Override
	public final boolean contains(final String givenUri) {
		return ((cache != null) ? cache.contains(givenUri) : false);
	}
	
	@Override
	public final void setLocalPath(final String fromUri, final String localPath) {
		if (cache != null) {
			cache.setLocalPath(fromUri, localPath);
		}
	}
	
	@Override
	public final void setCached(final String fromUri, final boolean cached) {
		if (cache != null) {
			cache.setCached(fromUri, cached);
		}
	}
	
	@Override
	public final void setStatus(final String fromUri, final CacheState status) {
		if (cache != null) {
			cache.setStatus(fromUri, status);
		}
	}
	
	@Override
	public final CacheState getStatus(final String fromUri) {
		return ((cache != null) ? cache.getStatus(fromUri) : CacheState.NONE );
	}
	
	@Override
	public final void setProgress(final String fromUri, final int progress) {
		if (cache != null) {
			cache.setProgress(fromUri, progress);
		}
	}
	
	@Override
	public final String getCacheDirPath() {
		return (cache != null) ? cache.getCacheDirPath() : "";
	}
	
	@Override
	public final String generateFileName(final String fromUri) {
		return (cache != null) ? cache.generateFileName(fromUri) : "";
	}
	
	/**
	 * Stores the listener on the service only; the map keeps the listener set in onCreate or the
	 * one the loader receiver sets.
	 */
	@Override
	public final void setListener(final CacheListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only an item whose status is DOWNLOADING is cancelled, by sending the CANCEL action with its
	 * URI to FileDownloader; queued items and any other status are left alone.
	 */
	public final void cancelDownload(final String fileUri) {
		if ( (cache != null) && (fileUri != null) && (fileUri.length() > 0) ) {
			CacheState status = cache.getStatus(fileUri);
			if (status != CacheState.QUEUED) {
				if (status == CacheState.DOWNLOADING) {
					Intent i = new Intent("com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
					i.putExtra(AudioCacheService.EXTRA_FROM_URI, fileUri);
					startService(i);
				}
			}
		}
	}
	
	/**
	 * Returns true when the file is already present or has been handed to FileDownloader, and
	 * false for a missing map, a null or empty URI, or unavailable storage.
	 */
	public final boolean download(final String fileUri, final boolean overwrite, final boolean autoplay) {
		if ( (cache != null) && (fileUri != null) && (fileUri.length() > 0) ) {
			// With overwrite off, an item marked downloaded whose file still exists is answered at
			// once with ALREADY_IN_CACHE; if the file has vanished, control falls through and the
			// file is downloaded again.
			if ( !overwrite && cache.isDownloaded(fileUri) ) {
				String filePath = cache.getLocalPath(fileUri);
				File localFile = new File(filePath);
				if ( localFile.exists() ) {
					cache.setStatus(fileUri, CacheState.READY);
					Intent i = new Intent();
					i.setAction(AudioCacheService.ACTION_ALREADY_IN_CACHE);
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.putExtra(AudioCacheService.EXTRA_FROM_URI, fileUri);
					i.putExtra(AudioCacheService.EXTRA_TO_PATH, filePath);
					i.putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoplay);
					sendBroadcast(i);
					return true;
				}
			}
			if (AppSettings.isStorageAvailable()) {
				cache.setStatus(fileUri, CacheState.QUEUED);
				// The cache directory is created before the download starts, and the generated
				// name becomes both the item's local path and the download target.
				new File(cache.getCacheDirPath()).mkdirs();
				String filePath = cache.generateFileName(fileUri);
				cache.setLocalPath(fileUri, filePath);
				Intent i = new Intent(this, FileDownloader.class);
				i.putExtra(AudioCacheService.EXTRA_FROM_URI, fileUri);
				i.putExtra(AudioCacheService.EXTRA_TO_PATH, cache.getLocalPath(fileUri));
				i.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ACCEPT_HEADER", "audio/*");
				i.putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoplay);
				i.putExtra(AudioCacheService.EXTRA_OVERWRITE, false);
				ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
				unacceptableMimeTypes.add("text/html");
				i.putStringArrayListExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.UNACCEPTABLE_MIME_TYPES",
						unacceptableMimeTypes);
				startService(i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true whenever storage is available and the item is marked downloaded, even if its
	 * local path is empty and nothing is removed. An existing file is deleted by a
	 * CacheFileDeleteTask whose DeleteCallback holds the URI and path. A file already missing only
	 * resets the item to not cached and READY.
	 */
	public final boolean deleteItem(final String fileUri) {
		boolean result = false;
		if ( (cache != null) && (fileUri != null) && (fileUri.length() > 0) && AppSettings.isStorageAvailable() ) {
			
			if (cache.isDownloaded(fileUri)) {
				String localPath = cache.getLocalPath(fileUri);
				if ( (localPath != null) && (localPath.length() > 0) ) {
					File localFile = new File(localPath);
					if ( localFile.exists() ) {
						new CacheFileDeleteTask(new DeleteCallback(this, fileUri, localPath)).execute(localPath);
					} else {
						cache.setCached(fileUri, false);
						cache.setStatus(fileUri, CacheState.READY);
					}
				}
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new ServiceBinder wrapping this service.
		return new ServiceBinder(this);
	}
	
	@Override
	public void onCreate() {
		// A null or EMPTY map is replaced with a fresh one, and the service's own listener is
		// attached to whichever map is in use.
		if ( (cache == null) || (cache ==  AudioCacheMap.EMPTY) ) {
			cache = new AudioCacheMap();
		}
		
		cache.setListener(new ServiceCacheListener(this));
		
		// Each receiver is created and registered only when absent, so a repeated call does not
		// register it twice; registering also resets the matching in-progress fields.
		if (downloaderReceiver == null) {
			IntentFilter filters = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.DOWNLOADED");
			filters.addAction("com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.DOWNLOADING");
			filters.addAction("com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.CANCELLED");
			filters.addAction("com.ixnenex.keyboarddangdut.organtunggal.FileDownloader.broadcast.ERROR");
			// A broadcast carrying CATEGORY_DEFAULT matches only a filter that also lists that
			// category.
			filters.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
			if (downloaderReceiver != null) {
				registerInternalReceiver(downloaderReceiver, filters);
			}
		}
		
		if (saverReceiver == null) {
			IntentFilter filters = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.AudioCacheSaver.broadcast.SAVED");
			filters.addAction("com.ixnenex.keyboarddangdut.organtunggal.AudioCacheSaver.broadcast.CANCELLED");
			filters.addAction("com.ixnenex.keyboarddangdut.organtunggal.AudioCacheSaver.broadcast.ERROR");
			filters.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerInternalReceiver(saverReceiver, filters);
				saving = false;
				savingFile = "";
			}
		}
		
		if (loaderReceiver == null) {
			IntentFilter filters = new IntentFilter("com.ixnenex.keyboarddangdut.organtunggal.AudioCacheLoader.broadcast.LOADED");
			filters.addAction("com.ixnenex.keyboarddangdut.organtunggal.AudioCacheLoader.broadcast.CANCELLED");
			filters.addAction("com.ixnenex.keyboarddangdut.organtunggal.AudioCacheLoader.broadcast.ERROR");
			filters.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerInternalReceiver(loaderReceiver, filters);
				loading = false;
				loadingFile = "";
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Receivers are unregistered before the state is reset, so no late reply can change it
		// afterwards.
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		// Writes the map back to the loaded file while it still exists; savingFile was just
		// emptied, so the same-file check in startSaving cannot block this, and clearing the map
		// has to come after it.
		startSaving(pendingSaveFile);
		if (cache != null) {
			cache.setListener(null);
		}
		cache = null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The action must equal one of the constants; an unknown action does nothing.
		String action = intent.getAction();
		if (action.equals(AudioCacheService.ACTION_START)) {
			// Nothing to do
		} else if (action.equals(AudioCacheService.ACTION_SAVE_CACHE)) {
			String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if ( (fileName == null) || (fileName.length() == 0) ) {
				// A missing or empty name falls back to the default cache file; LOAD_CACHE below
				// uses the same default.
				fileName = "com.ixnenex.keyboarddangdut.organtunggal_cache.dat";
			}
			startSaving(fileName);
		} else if (action.equals(AudioCacheService.ACTION_LOAD_CACHE)) {
			String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
			if ( (fileName == null) || (fileName.length() == 0) ) {
				fileName = "com.ixnenex.keyboarddangdut.organtunggal_cache.dat";
			}
			// This calls startLoading directly, so unlike loadCache it does not save the loaded
			// file first.
			startLoading(fileName);
		
		} else if (action.equals(AudioCacheService.ACTION_SET_ITEM)) {
			// Not handled
		} else if (action.equals(AudioCacheService.ACTION_DOWNLOAD)) {
			download(intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI),
					intent.getBooleanExtra(AudioCacheService.EXTRA_OVERWRITE, false),
					intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false));
		} else if (action.equals(AudioCacheService.ACTION_DELETE)) {
			deleteItem(intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI));
		}
		
		// START_NOT_STICKY: the system does not recreate the service after killing it unless start
		// requests are still pending.
		return START_NOT_STICKY;
	}
	
	/**
	 * Returns true so that onRebind is called when clients bind again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}
	
	

	/**
	 * The new state is sent as its enum name, which CacheState.valueOf turns back into the
	 * constant.
	 */
	final void broadcastStatusChange(final String filename, final CacheState newState) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.ACTION_STATUS_CHANGE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_STATUS, newState.name());
        intent.putExtra(AudioCacheService.EXTRA_FILE, filename);
        sendBroadcast(intent);
	}
	
	final void broadcastDownloading(final String fromUri, final String toPath) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.ACTION_DOWNLOADING);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FROM_URI, fromUri);
        intent.putExtra(AudioCacheService.EXTRA_TO_PATH, toPath);
        sendBroadcast(intent);
	}
	
	final void broadcastDownloaded(final String fromUri, final String toPath, final boolean autoplay) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.ACTION_DOWNLOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FROM_URI, fromUri);
        intent.putExtra(AudioCacheService.EXTRA_TO_PATH, toPath);
        intent.putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoplay);
        sendBroadcast(intent);
	}
	
	final void broadcastSaved(final String filename) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.ACTION_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
        sendBroadcast(intent);
	}
	
	final void broadcastLoaded(final String filename) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.ACTION_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
        sendBroadcast(intent);
	}
	
	/**
	 * Carries an empty file extra and no message, so listeners cannot tell which item or operation
	 * failed.
	 */
	final void broadcastGenericError() {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FILE, "");
        sendBroadcast(intent);
	}
	
	final void broadcastErrorMessage(final String filename, final String message) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_ERROR_MESSAGE, message);
        intent.putExtra(AudioCacheService.EXTRA_FILE, filename);
        sendBroadcast(intent);
	}
	
	final void broadcastFileError(final String filename) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FILE, filename);
        sendBroadcast(intent);
	}
	
	/**
	 * Sent for both save and load cancellations; the filename is all that tells them apart.
	 */
	final void broadcastCancelled(final String filename) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.ACTION_CANCELLED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
        sendBroadcast(intent);
	}

	final void broadcastDeleted(final String fromUri, final String toPath) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheService.ACTION_DELETED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FROM_URI, fromUri);
        intent.putExtra(AudioCacheService.EXTRA_TO_PATH, toPath);
        sendBroadcast(intent);
	}
	
	/**
	 * Intent action to start the service
	 */
	private static final String ACTION_START = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.START";
	
	/**
	 * Intent action requesting a download
	 */
	public static final String ACTION_DOWNLOAD = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DOWNLOAD";
	
	/**
	 * Intent extra key for the download target path
	 */
	public static final String EXTRA_TO_PATH = "com.ixnenex.keyboarddangdut.organtunggal.extra.TO_PATH";
	
	/**
	 * Intent extra key for the file download URI
	 */
	public static final String EXTRA_FROM_URI = "com.ixnenex.keyboarddangdut.organtunggal.extra.FROM_URI";
	
	/**
	 * Intent extra key for the cache file name
	 */
	public static final String EXTRA_FILENAME = "com.ixnenex.keyboarddangdut.organtunggal.extra.FILENAME";
	
	/**
	 * Boolean parameter to signal that the file should be overwritten if it already exists in the local cache
	 */
	public static final String EXTRA_OVERWRITE = "com.ixnenex.keyboarddangdut.organtunggal.extra.OVERWRITE";
	
	/**
	 * Intent action requesting the deletion of a cached file
	 */
	public static final String ACTION_DELETE = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.DELETE";
	
	/**
	 * Intent action for the service to broadcast that a file has been downloaded
	 */
	public static final String ACTION_DOWNLOADED = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.broadcast.DOWNLOADED";
	
	/**
	 * Intent action for the service to broadcast that a file is currently being downloaded
	 */
	public static final String ACTION_DOWNLOADING = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.broadcast.DOWNLOADING";
	
	/**
	 * Intent action for the service to broadcast an error
	 */
	public static final String ACTION_ERROR = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.broadcast.ERROR";
	
	/**
	 * Intent action for the service to broadcast when a file has been deleted
	 */
	public static final String ACTION_DELETED = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.broadcast.DELETED";
	
	/**
	 * Intent action to set a cache item
	 */
	public static final String ACTION_SET_ITEM = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.SET_ITEM";
	
	/**
	 * Broadcast sent when a file is already in cache
	 */
	public static final String ACTION_ALREADY_IN_CACHE = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.broadcast.ALREADY_IN_CACHE";
	
	/**
	 * Intent action requesting that a cache file be loaded. The FILENAME extra identifies the file.
	 */
	public static final String ACTION_LOAD_CACHE = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.LOAD_CACHE";
	
	/**
	 * Intent action requesting that the cache be saved. The FILENAME extra identifies the file.
	 */
	public static final String ACTION_SAVE_CACHE = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.action.SAVE_CACHE";
	/**
	 * Broadcast actions sent by broadcastCancelled, broadcastSaved, broadcastLoaded and
	 * broadcastStatusChange, in that order.
	 */
	public static final String ACTION_CANCELLED = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.broadcast.CANCELLED";
	public static final String ACTION_SAVED = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.broadcast.SAVED";
	public static final String ACTION_LOADED = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.broadcast.LOADED";
	public static final String ACTION_STATUS_CHANGE = "com.ixnenex.keyboarddangdut.organtunggal.AudioCache.broadcast.STATUS_CHANGE";
	
	/**
	 * The status of the file
	 */
	public static final String EXTRA_STATUS = "com.ixnenex.keyboarddangdut.organtunggal.extra.STATUS";
	
	/**
	 * File name
	 */
	public static final String EXTRA_FILE = "com.ixnenex.keyboarddangdut.organtunggal.extra.FILE";
	
	/**
	 * Whether the file should be played once it is available
	 */
	public static final String EXTRA_AUTOPLAY = "com.ixnenex.keyboarddangdut.organtunggal.extra.AUTOPLAY";
	
	/**
	 * Use this key to communicate through the extras of broadcasted intents what error happened
	 */
	public static final String EXTRA_ERROR_MESSAGE = "com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE";
	
}
