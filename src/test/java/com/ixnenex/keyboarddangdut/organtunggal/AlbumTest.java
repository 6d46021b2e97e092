package com.ixnenex.keyboarddangdut.organtunggal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens an album screen and checks that its rows are the tracks of the album's arrays. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
  @Test
  public void rowsComeFromTheAlbumArrays() {
    Host.install();
    Audio158690 activity = Robolectric.buildActivity(Audio158690.class).setup().get();

    String[] titles = activity.getResources().getStringArray(R.array.Audio158690_track_titles);
    ListView list = activity.getListView();
    ListAdapter adapter = list.getAdapter();
    assertEquals(titles.length, adapter.getCount());
    for (int i = 0; i < titles.length; i++) {
      View row = adapter.getView(i, null, list);
      assertEquals(titles[i], ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }
  }
}
