/*
 * A shared model, one per history file, of the activities that can handle an intent, ordered by a
 * usage history. getInstance returns the model for a file name under a global lock, and on first
 * use queues ReadHistoryTask on a single-thread executor. setIntent asks the package manager for
 * matching activities, wraps each in a ResolveEntry and sorts them. chooseActivity and
 * setDefaultActivity each add an ActivityTimeWeight record. Adding a record trims the history to
 * historySize, queues PersistHistoryTask and re-sorts through UsageWeightedRanker, which notifies
 * observers. activitiesLock guards the lists and the read and persist flags.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ChooserModel extends DataSetObservable {

    static final String TAG = ChooserModel.class.getSimpleName();

    /**
     * Guards modelsByFile for all instances, so two callers naming one file get the same model.
     */
    private static final Object LOCK = new Object();

    private static final Map modelsByFile = new HashMap();

    /**
     * A single thread, so history reads and writes for every model run one at a time, in the order
     * they were submitted.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Guards activities, historicalRecords and the readPending, historyRead and canPersist flags.
     */
    final Object activitiesLock = new Object();

    private final List activities = new ArrayList();

    final List historicalRecords = new ArrayList();

    final Context context;

    private Intent historyIntent;

    private StateCheck onChooseActivityListener;

    /**
     * Orders activities using the history; sortActivities skips ordering while this is null.
     */
    private ListPairCallback activitySorter = new UsageWeightedRanker(this);

    /**
     * Maximum number of records kept; trimHistory removes the oldest records beyond it.
     */
    private int historySize = 50;

    final String historyFileName;

    /**
     * A read is queued by getInstance only while both readPending and canPersist are true.
     */
    private boolean readPending = true;

    /**
     * Set when the first read is queued; addHistoricalRecord throws IllegalStateException while it
     * is false.
     */
    private boolean historyRead = false;

    boolean canPersist = true;

    /**
     * Made with the no-argument constructor, so it binds to the Looper of the thread that builds
     * the model, and that thread must have one.
     */
    final Handler handler = new Handler();

    public static ChooserModel getInstance(Context context, String historyFile) {
        synchronized (LOCK) {
            ChooserModel dataModel = (ChooserModel) modelsByFile.get(historyFile);
            if (dataModel == null) {
                dataModel = new ChooserModel(context, historyFile);
                modelsByFile.put(historyFile, dataModel);
            }
            synchronized (dataModel.activitiesLock) {
                // Example: on the first call both flags start true, so a read is queued and
                // readPending drops to false; later calls queue nothing until both flags are true
                // again.
                if (dataModel.readPending && dataModel.canPersist) {
                    dataModel.readPending = false;
                    dataModel.historyRead = true;
                    // With an empty file name, history is still marked as read but no read task is
                    // queued.
                    if (!TextUtils.isEmpty(dataModel.historyFileName)) {
                        executor.execute(new ReadHistoryTask(dataModel));
                    }
                }
            }
            return dataModel;
        }
    }

    private ChooserModel(Context context, String historyFile) {
        // The application context is stored instead of the caller's context.
        this.context = context.getApplicationContext();
        // Example: "share_history" becomes "share_history.xml". A name already ending in .xml, or
        // an empty or null one, is kept unchanged.
        if (!TextUtils.isEmpty(historyFile) && !historyFile.endsWith(".xml")) {
            historyFileName = historyFile + ".xml";
        } else {
            historyFileName = historyFile;
        }
    }

    public void setIntent(Intent intent) {
        synchronized (activitiesLock) {
            // This compares references: passing the same Intent object again returns without a new
            // query, while an equal but separate Intent runs the query again.
            if (historyIntent == intent) {
                return;
            }
            historyIntent = intent;
            activities.clear();
            if (historyIntent != null) {
                final List<ResolveInfo> activities = context.getPackageManager()
                        .queryIntentActivities(historyIntent, 0);
                for (int i = 0, count = activities.size(); i < count; i++) {
                    ResolveInfo resolveInfo = activities.get(i);
                    this.activities.add(new ResolveEntry(this, resolveInfo));
                }
                // Observers hear about the new list through sortActivities, which notifies only
                // when the list is not empty.
                sortActivities();
            } else {
                // A null intent leaves the list empty and notifies observers directly.
                notifyChanged();
            }
        }
    }

    public int getActivityCount() {
        synchronized (activitiesLock) {
            return activities.size();
        }
    }

    public ResolveInfo getActivity(int index) {
        synchronized (activitiesLock) {
            return ((ResolveEntry) activities.get(index)).resolveInfo;
        }
    }

    /**
     * Matches by reference, so only a ResolveInfo obtained from this model is found; returns -1
     * otherwise.
     */
    public int getActivityIndex(ResolveInfo activity) {
        final List<ResolveEntry> activities = this.activities;
        for (int i = 0, count = activities.size(); i < count; i++) {
            final ResolveEntry currentResolveInfo = activities.get(i);
            if (currentResolveInfo.resolveInfo == activity) {
                return i;
            }
        }
        return -1;
    }

    public Intent chooseActivity(int index) {
        final ResolveEntry resolveInfo = (ResolveEntry) activities.get(index);
        ComponentName chosenName = new ComponentName(resolveInfo.resolveInfo.activityInfo.packageName,
               resolveInfo.resolveInfo.activityInfo.name);

        // The returned intent copies historyIntent and is pinned to the chosen activity's package
        // and class.
        Intent choiceIntent = new Intent(historyIntent);
        choiceIntent.setComponent(chosenName);

        if (onChooseActivityListener != null) {
            final Intent choice = new Intent(choiceIntent);
            // When a listener is set and isReady returns true, null is returned and no history
            // record is added.
            final boolean handled = onChooseActivityListener.isReady();
            if (handled) {
                return null;
            }
        }

        // Each choice is recorded with weight 1.0 at the current time.
        addHistoricalRecord(new ActivityTimeWeight(chosenName,
                System.currentTimeMillis(), 1.0F));
        return choiceIntent;
    }

    public void setOnChooseActivityListener(StateCheck listener) {
        onChooseActivityListener = listener;
    }

    public ResolveInfo getDefaultActivity() {
        synchronized (activitiesLock) {
            if (!activities.isEmpty()) {
                return ((ResolveEntry) activities.get(0)).resolveInfo;
            }
        }
        return null;
    }

    public void setDefaultActivity(int index) {
        final ResolveEntry defaultInfo = (ResolveEntry) activities.get(index);
        final ResolveEntry lastInfo = (ResolveEntry) activities.get(0);
        final float nextWeight;
        if (lastInfo != null) {
            // Example: a top entry weighted 8.0 and a chosen entry weighted 3.0 give a new record
            // weighted 8.0 - 3.0 + 5.0 = 10.0.
            nextWeight = lastInfo.weight - defaultInfo.weight + 5.0F;
        } else {
            nextWeight = 1.0F;
        }
        final ComponentName defaultName = new ComponentName(defaultInfo.resolveInfo.activityInfo.packageName,
               defaultInfo.resolveInfo.activityInfo.name);
        addHistoricalRecord(new ActivityTimeWeight(defaultName, System.currentTimeMillis(), nextWeight));
    }

    private boolean addHistoricalRecord(ActivityTimeWeight historicalRecord) {
        synchronized (activitiesLock) {
            // ArrayList.add always returns true, so the body below runs for every record.
            final boolean added = historicalRecords.add(historicalRecord);
            if (added) {
                // Setting canPersist here means every added record reaches the persist step,
                // whether or not trimming removed anything.
                canPersist = true;
                trimHistory();
                final String endFile = historyFileName;
                // Write the history out in the background once it has been read.
                synchronized (activitiesLock) {
                    // getInstance sets historyRead when it first creates a model, so a model
                    // obtained from it passes this check.
                    if (!historyRead) {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    if (canPersist) {
                        canPersist = false;
                        // readPending is raised again, but getInstance queues a read only once the
                        // next added record has restored canPersist.
                        readPending = true;
                        if (!TextUtils.isEmpty(endFile)) {
                            executor.execute(new PersistHistoryTask(this));
                        }
                    }
                }
                // Re-sorting after every add lets the ranker see the new record and notifies
                // observers.
                sortActivities();
            }
            return added;
        }
    }

    final void sortActivities() {
        synchronized (activitiesLock) {
            if (activitySorter != null && !activities.isEmpty()) {
                // The ranker gets the live activity list to reorder and a read-only view of the
                // history.
                activitySorter.onListsLoaded(activities, Collections.unmodifiableList(historicalRecords));
                notifyChanged();
            }
        }
    }

    // Drops the oldest records beyond the history size.
    final void trimHistory() {
        final List records = historicalRecords;
        final int recordCount = records.size();
        // Example: 53 records with historySize 50 give trimCount 3, so the three earliest-added
        // records at index 0 are removed one after another.
        final int trimCount = recordCount - historySize;
        if (trimCount <= 0) {
            return;
        }
        canPersist = true;
        for (int i = 0; i < trimCount; i++) {
            records.remove(0);
        }
    }
}
