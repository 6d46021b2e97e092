package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToEndRunnableAlt implements Runnable {
	ScrollToEndRunnableAlt(Audio158903 audio, ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, audio.trackInfoScrollY);
	} 
	
	final Audio158903 audio;
	final ScrollView scrollView;
}
