/*
 * Immutable record of a component name, a long time and a float weight, with value equality,
 * hashing and a bracketed text form. The String constructor parses a flattened component name with
 * ComponentName.unflattenFromString and passes the result to the main constructor. equals and
 * hashCode use the same three fields, so equal instances hash alike and can serve as set members
 * or map keys.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityTimeWeight {
    public final ComponentName activityName;
    public final long time;
    public final float weight;

    public ActivityTimeWeight(ComponentName componentName, long time, float weight) {
        this.activityName = componentName;
        this.time = time;
        this.weight = weight;
    }

    /**
     * unflattenFromString returns null when the string has no '/' separator, so activityName can
     * be null here; equals and hashCode both handle a null name.
     */
    public ActivityTimeWeight(String flattenedName, long time, float weight) {
        this(ComponentName.unflattenFromString(flattenedName), time, weight);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ActivityTimeWeight activityTimeWeight = (ActivityTimeWeight) obj;
        if (this.activityName == null) {
            if (activityTimeWeight.activityName != null) {
                return false;
            }
        } else if (!this.activityName.equals(activityTimeWeight.activityName)) {
            return false;
        }
        // Weights compare by float bit pattern, as Float.equals does: NaN equals NaN, but 0.0f and
        // -0.0f are unequal.
        return this.time == activityTimeWeight.time && Float.floatToIntBits(this.weight) == Float.floatToIntBits(activityTimeWeight.weight);
    }

    @Override
    public final int hashCode() {
        int i = 0;
        if (this.activityName != null) {
            i = this.activityName.hashCode();
        }
        // A null name counts as 0, and time is folded by xoring its high and low 32 bits. With
        // name hash 0, time 0 and weight 0f: ((0 + 31) * 31 + 0) * 31 + 0 = 29791.
        return ((((i + 31) * 31) + ((int) (this.time ^ (this.time >>> 32)))) * 31) + Float.floatToIntBits(this.weight);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        stringBuilder.append("; activity:").append(this.activityName);
        stringBuilder.append("; time:").append(this.time);
        // The float is widened to double, and BigDecimal prints its exact binary value, so 0.1f
        // appears as 0.100000001490116119384765625.
        stringBuilder.append("; weight:").append(new BigDecimal((double) this.weight));
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
