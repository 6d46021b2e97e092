/*
 * Linked both ways to its Playlist: setPlaylist stores the playlist and writes itself into
 * playlist.adapter, so Playlist.reorder can call notifyDataSetChanged on it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * An album's track list in the playlist's order: one row of the album's row layout per track, the
 * title in text1 and the description in text2. The current track's row is highlighted. Without a
 * playlist (none loaded yet) the list is empty. The playlist tells the adapter when its order
 * changes.
 */
final class PlaylistAdapter extends BaseAdapter {

  /** Translucent blue behind the current track's row. */
  static final int CURRENT_ROW_COLOR = 0x6633b5e5;

  private final LayoutInflater inflater;
  private final int rowLayout;
  private Playlist playlist;

  PlaylistAdapter(Activity activity, Playlist playlist, int rowLayout) {
    this.inflater = LayoutInflater.from(activity);
    // Called before rowLayout is set; setPlaylist only stores, links and notifies, and none of
    // these reads rowLayout.
    setPlaylist(playlist);
    this.rowLayout = rowLayout;
  }

  void setPlaylist(Playlist playlist) {
    this.playlist = playlist;
    // A replaced playlist keeps its adapter field pointing here, so its reorders still notify this
    // adapter.
    if (playlist != null) playlist.adapter = this;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return playlist == null ? 0 : playlist.size();
  }

  @Override
  public AudioItem getItem(int position) {
    return playlist == null ? null : playlist.getItem(position);
  }

  @Override
  public long getItemId(int position) {
    // Positions double as ids, so ids change when the order is shuffled.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Recycled rows are reused; both texts and the background are rewritten below, so no old
    // highlight remains.
    View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
    // A ListView asks only for positions below getCount, which is 0 without a playlist, so
    // playlist is non-null here.
    AudioItem item = playlist.getItem(position);
    ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
    ((TextView) row.findViewById(android.R.id.text2)).setText(item.getDescription());
    row.setBackgroundColor(playlist.isCurrentIndex(position) ? CURRENT_ROW_COLOR : Color.TRANSPARENT);
    return row;
  }
}
