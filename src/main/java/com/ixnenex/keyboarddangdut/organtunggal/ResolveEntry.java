/*
 * Pairs a ResolveInfo with a float weight so entries sort by weight, highest first; equality and
 * hashing use the weight alone, so two entries with equal weights are equal.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class ResolveEntry implements Comparable {
	final ChooserModel model;
	public final ResolveInfo resolveInfo;
	// Sort weight; higher weights sort first
	public float weight;

	public ResolveEntry(ChooserModel model, ResolveInfo resolveInfo) {
		this.model = model;
		this.resolveInfo = resolveInfo;
	}

	@Override
	public final int compareTo(Object another) {
		final ResolveEntry rhs = (ResolveEntry) another;
		// Subtracting the bit patterns orders by weight: this 1.0f (1065353216) against rhs 2.0f
		// (1073741824) gives 8388608, so the heavier rhs sorts first.
		return 0 + Float.floatToIntBits(rhs.weight)
				- Float.floatToIntBits(this.weight);
	}

	@Override
	public final boolean equals(Object obj) {
		boolean equals = true;
		if (this != obj) {
			if (obj == null) {
				equals = false;
			} else {
				if (getClass() != obj.getClass()) {
					equals = false;
				} else {
					final ResolveEntry other = (ResolveEntry) obj;
					if (Float.floatToIntBits(this.weight) != Float
							.floatToIntBits(other.weight)) {
						equals = false;
					}
				}
			}
		}
		return equals;
	}

	@Override
	public final int hashCode() {
		final int hashCode = Float.floatToIntBits(weight);
		return 0 + 31 + hashCode;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("resolveInfo:");
		final String ri = resolveInfo.toString();
		sb.append(ri);
		sb.append("; weight:");
		// new BigDecimal prints the exact binary value, so 0.1f appears as
		// 0.100000001490116119384765625.
		final BigDecimal bigWeight = new BigDecimal(weight);
		sb.append(bigWeight);
		sb.append("]");
		return sb.toString();
	}
}
