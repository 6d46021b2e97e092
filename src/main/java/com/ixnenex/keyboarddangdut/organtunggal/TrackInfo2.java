/*
 * Mutable record tied to a TrackGroupOwner, holding four text fields and an untyped list, all
 * starting empty.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import java.util.ArrayList;
import java.util.List;

final class TrackInfo2 {
	final TrackGroupOwner owner;
	String label;
	String subtitle;
	String note;
	String extra;
	List items;

	private TrackInfo2(TrackGroupOwner groupOwner) {
		owner = groupOwner;
		label = "";
		subtitle = "";
		note = "";
		extra = "";
		items = new ArrayList();
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	TrackInfo2(TrackGroupOwner groupOwner, byte unused) {
		this(groupOwner);
	}
}
