package com.ixnenex.keyboarddangdut.organtunggal;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that matches each playlist item's cache entry to the playback state. It returns
 * true if any entry changed, so the list is redrawn.
 */
final class CacheSyncTask8 extends AsyncTask<Object,Integer,Object> {

	/**
	 * Not set by the constructor. It must be assigned before execute(), or doInBackground throws
	 * NullPointerException.
	 */
	Audio158862 this_activity;
	
	//  ---------------------------------------------------------------
	
	CacheSyncTask8() {
	}
	
	//  ---------------------------------------------------------------

	// Syncs the cache states of the playlist items
	@Override
    protected Object doInBackground( Object... params ) {
    	// With no playlist or no cache service, nothing is checked and false is returned.
    	if ((this_activity.playlist != null) 
    		&& (this_activity.audioCacheService != null)) {
    		boolean keep_cache_enabled = 
    				AppSettings.isKeepCacheEnabled();
    		
    		// Check auto-cache
			boolean auto_cache_enabled = 
				AppSettings.isAutoDownloadEnabled();
    		
			// Whether any cache entry was changed
			boolean cache_stopped = false;
    		if (this_activity.audioService != null) {
    			// Items count as current only if the service still holds a matching list;
    			// otherwise play_song is an empty item.
    			boolean remote_list_valid = 
    				this_activity.playlist.isSamePlaylist( this_activity.audioService.getPlaylist() );
    			AudioItem play_song = remote_list_valid ? this_activity.audioService.getCurrentItem() : AudioItem.empty();
				int play_count = this_activity.playlist.size();
    			for (int i = 0; i < play_count; i++) {
    				// Cancellation is checked once per item, so a cancelled run can leave the list
    				// partly synced.
    				if (this.isCancelled()) {
    					break;
    				}
    				
    				AudioItem list_item = this_activity.playlist.getItem(i);
    				if (list_item != null) {
    					String item_asset_id = list_item.getUri();
    					boolean matching_asset = list_item.isSameAs( play_song );
    					
    					// Uncache the item unless it is kept
    					// while playing
    					if (this_activity.audioCacheService.contains(item_asset_id)) {
    						CacheItem cache_item = 
    							this_activity.audioCacheService.getItem(item_asset_id);
    						// A cached item is kept only when keeping is enabled and its file is
    						// still in the cache. In every other case it is uncached.
    						if (cache_item.isCached()) {
    							if ( !keep_cache_enabled 
    								|| !this_activity.isCached(item_asset_id) ) {
        							this_activity.audioCacheService.setCached(item_asset_id, false);
        							cache_stopped = true;
    							}
    						}
    						
    						//  ---------------------------------------------------------------
    						
							CacheState song_status = cache_item.getStatus();
							// A queued item starts downloading only when auto-cache is on, the
							// item is downloadable and its source is not downloaded yet.
							if ( auto_cache_enabled 
								&& song_status == CacheState.QUEUED ) {
								
								// Start the download if it isn't there yet
								if ( list_item.isCacheable() 
			    					&& !list_item.getType().isLive() ) {
			    					
									this_activity.audioCacheService.download( 
										list_item.getUri(), 
										false, 
										false
									);
								}  // end if cache not downloaded
								
							} else if ( (song_status == CacheState.PLAYING 
								|| song_status == CacheState.STREAMING) 
								&& (!remote_list_valid 
								|| !matching_asset) ) {
								
    							// Prevent the item from still
    							// displaying the "playing" status
								this_activity.audioCacheService.setStatus( 
									item_asset_id, 
									CacheState.STOPPED 
								);
    							
								// A stale PLAYING or STREAMING status is reset when the item is no
								// longer the service's current one.
								cache_stopped = true;
    						}  // end check cache status
    					}
    					
    					//  ---------------------------------------------------------------
    					
    					// Check play status
    					if ( remote_list_valid 
    						&& matching_asset ) {
							// This runs after the reset above, so the current item ends as
							// STREAMING, PLAYING or PAUSED. If the service is neither playing nor
							// paused, the status is left unchanged.
							if ( this_activity.audioService.isPlaying() ) {
								if ( this_activity.audioService.isStreaming() ) {
									this_activity.audioCacheService.setStatus( 
										item_asset_id, 
										CacheState.STREAMING 
									);
									cache_stopped = true;
								} else {
									this_activity.audioCacheService.setStatus( 
										item_asset_id, 
										CacheState.PLAYING 
									);
									cache_stopped = true;
								}
							} else if ( this_activity.audioService.isPaused() ) {
								this_activity.audioCacheService.setStatus( 
									item_asset_id, 
									CacheState.PAUSED 
								);
								cache_stopped = true;
							}
    					}  // end check playing item's state
    					
    				}  // end if item isn't null...
    			}  // end foreach item...
    		} else {
    			
    			// No playback service: only uncache items
    			int play_count = this_activity.playlist.size();
    			for (int i = 0; i < play_count; i++) {
    				if (this.isCancelled()) {
    					break;
    				}
    				
    				AudioItem list_item = this_activity.playlist.getItem(i);
    				if (list_item != null) {
    					String item_asset_id = list_item.getUri();
    					if (this_activity.audioCacheService.contains(item_asset_id)) {
    						CacheItem cache_item = 
    							this_activity.audioCacheService.getItem(item_asset_id);
    						if (cache_item.isCached()) {
    							if ( !keep_cache_enabled 
    								|| !this_activity.isCached(item_asset_id) ) {
    								this_activity.audioCacheService.setCached( item_asset_id, false );
    								cache_stopped = true;
    							}  // end if auto-uncaching is allowed/track not playing
    						}
    					}
    				}  // end if not null
    			}  // end for-each item
    			
    		}  // end sync local cache files
    		
			// The flag is true whenever any entry changed, not only when caching stopped.
			return new Boolean( cache_stopped );
    	}  // end if list and cache isn't null
    	
    	return new Boolean( false );
    }  // end doInBackground
    
    @Override
    protected void onPostExecute( Object output ) {
    	// Unboxed on the next check. doInBackground always returns a non-null Boolean.
    	Boolean cache_stopped = (Boolean) output;
    	if ( !this.isCancelled() ) {
    		if ( cache_stopped ) {
				// The adapter is cast to BaseAdapter, so any other ListAdapter type throws here.
				BaseAdapter adapter 
    				= (BaseAdapter) (this_activity.getListAdapter());
    			if ( adapter != null ) {
    				adapter.notifyDataSetChanged();
    			}
    		}  // end cache stopped
    	}  // end task not cancelled
    }  // ---------------------------------------------------------------
    
    @Override
    protected void onCancelled() {}
    
}
