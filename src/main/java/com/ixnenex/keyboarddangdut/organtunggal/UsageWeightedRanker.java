/*
 * Ranks resolved activities by usage. When both lists arrive, each ResolveEntry is reset to weight
 * 0 and then given a sum from the usage records that match its package. Later records count more.
 * The list is then sorted in place by ResolveEntry's own ordering.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UsageWeightedRanker
    implements ListPairCallback
{

    final ChooserModel source;
    private final Map scoresByPackage;

    UsageWeightedRanker(ChooserModel choosermodel)
    {
        source = choosermodel;
        scoresByPackage = new HashMap();
    }

    @Override
    public final void onListsLoaded(List list, List records)
    {
        Map map = scoresByPackage;
        map.clear();
        int i = list.size();
        for(int j = 0; j < i; j++)
        {
            ResolveEntry resolveentry = (ResolveEntry)list.get(j);
            resolveentry.weight = 0.0F;
            // Entries are keyed by package name, so a later entry with the same package replaces
            // an earlier one in the map, and the earlier one keeps weight 0.
            map.put(resolveentry.resolveInfo.activityInfo.packageName, resolveentry);
        }

        // walk the records from the end; each matched record counts 0.95 times the one after it
        float f = 1.0F;
        for(int k = -1 + records.size(); k >= 0; k--)
        {
            ActivityTimeWeight activitytimeweight = (ActivityTimeWeight)records.get(k);
            // Example: matches A(2), B(1), A(4), from first to last, give A = 4×1 + 2×0.9025 =
            // 5.805 and B = 0.95. Unmatched records do not shrink the factor.
            ResolveEntry matched = (ResolveEntry)map.get(activitytimeweight.activityName.getPackageName());
            if(matched != null)
            {
                float previous = matched.weight;
                matched.weight = activitytimeweight.weight * f + previous;
                f *= 0.95F;
            }
        }

        Collections.sort(list);
    }
}
