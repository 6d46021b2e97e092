/*
 * Parses historical-record elements into ActivityTimeWeight values on a worker thread, then posts
 * the merge to model.handler. There, historicalRecords changes only under activitiesLock. Any read
 * or parse failure drops all of the file's records rather than keeping part of them.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the model's history file (written by PersistHistoryTask) in the background. On the main
 * thread the records read go in ahead of those added since, without duplicates, and the model
 * trims and ranks again. A missing file means no history yet.
 */
final class ReadHistoryTask implements Runnable {

  private final ChooserModel model;

  ReadHistoryTask(ChooserModel model) {
    this.model = model;
  }

  @Override
  public void run() {
    final List<ActivityTimeWeight> records = new ArrayList<ActivityTimeWeight>();
    try (FileInputStream in = model.context.openFileInput(model.historyFileName)) {
      XmlPullParser parser = Xml.newPullParser();
      // A null encoding lets the parser pick the charset from the XML itself.
      parser.setInput(in, null);
      for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
        // Only historical-record start tags count; other elements and text are skipped.
        if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
          // A missing time attribute gives null, and Long.parseLong(null) throws
          // NumberFormatException, which is caught below like bad XML.
          records.add(new ActivityTimeWeight(parser.getAttributeValue(null, "activity"),
              Long.parseLong(parser.getAttributeValue(null, "time")),
              Float.parseFloat(parser.getAttributeValue(null, "weight"))));
        }
      }
    } catch (FileNotFoundException e) {
      // Returns without posting, so the model is neither trimmed nor sorted again.
      return;
    } catch (IOException | XmlPullParserException | NumberFormatException e) {
      Log.e(ChooserModel.TAG, "Error reading historical records file: " + model.historyFileName, e);
      return;
    }
    model.handler.post(new Runnable() {
      @Override
      public void run() {
        synchronized (model.activitiesLock) {
          // File records come first, then in-memory records not already present by
          // ActivityTimeWeight equality. For example, file [A, B] and memory [B, C] give [A, B,
          // C].
          Set<ActivityTimeWeight> merged = new LinkedHashSet<ActivityTimeWeight>(records);
          merged.addAll(model.historicalRecords);
          model.historicalRecords.clear();
          model.historicalRecords.addAll(merged);
          model.trimHistory();
          model.sortActivities();
        }
      }
    });
  }
}
