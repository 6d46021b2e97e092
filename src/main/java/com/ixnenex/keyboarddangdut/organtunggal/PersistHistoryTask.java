/*
 * Writes a ChooserModel's historical records to an XML file in private app storage. The list is
 * copied under model.activitiesLock and written outside it, so other threads editing the history
 * are blocked only for the copy.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a snapshot of the model's history to its history file in the background:
 * {@code <historical-records><historical-record activity="pkg/cls" time="ms" weight="w"/>...}.
 */
final class PersistHistoryTask implements Runnable {

  private final ChooserModel model;

  PersistHistoryTask(ChooserModel model) {
    this.model = model;
  }

  @Override
  public void run() {
    List<ActivityTimeWeight> records;
    synchronized (model.activitiesLock) {
      // The copy is a snapshot: records added after this point wait for the next run.
      records = new ArrayList<ActivityTimeWeight>(model.historicalRecords);
    }
    // MODE_PRIVATE without append replaces any earlier file, so each run rewrites the whole
    // history; try-with-resources closes the stream even when serialization throws.
    try (FileOutputStream out = model.context.openFileOutput(model.historyFileName, Context.MODE_PRIVATE)) {
      XmlSerializer serializer = Xml.newSerializer();
      serializer.setOutput(out, "UTF-8");
      // The true argument writes standalone="yes" into the XML declaration.
      serializer.startDocument("UTF-8", true);
      serializer.startTag(null, "historical-records");
      for (ActivityTimeWeight record : records) {
        serializer.startTag(null, "historical-record");
        serializer.attribute(null, "activity", record.activityName.flattenToString());
        serializer.attribute(null, "time", String.valueOf(record.time));
        serializer.attribute(null, "weight", String.valueOf(record.weight));
        serializer.endTag(null, "historical-record");
      }
      serializer.endTag(null, "historical-records");
      serializer.endDocument();
    } catch (IOException e) {
      // Failures are only logged; nothing is retried or passed to the caller.
      Log.e(ChooserModel.TAG, "Error writing historical records file: " + model.historyFileName, e);
    }
  }
}
