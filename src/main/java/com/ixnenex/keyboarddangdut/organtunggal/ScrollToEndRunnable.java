package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToEndRunnable implements Runnable {
	ScrollToEndRunnable(Audio158902 audio, ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, audio.trackInfoScrollY);
	} 
	
	final Audio158902 audio;
	final ScrollView scrollView;
}
