/*
 * Handles interstitial ad events for InterstitialHelper and resumes playback that was held back
 * while an ad showed. A load success or failure refreshes the helper's state, and a failure also
 * drops the ad and retries loading. Closing the ad drops it, replays any pending work kept in
 * InterstitialHelperBase's static fields, clears the pending context and asks the helper for the
 * next ad.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {

    final InterstitialHelper helper;

    InterstitialAdListener(InterstitialHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onAdLoaded() {
        helper.refreshState();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        String message = "onAdFailedToLoad " + errorCode;
        helper.refreshState();
        helper.interstitialAd = null;
        helper.retryLoad();
    }

    @Override
    public final void onAdClosed() {
        helper.interstitialAd = null;

        Context context = InterstitialHelperBase.pendingContext;

        // The pending item goes to AudioService with the PLAY_IF_PAUSED action and is then
        // cleared, so it is sent only once. With no item, pendingPaused is reset instead.
        if (context != null && InterstitialHelperBase.playPending) {
            InterstitialHelperBase.prepareAudio(context);

            if (InterstitialHelperBase.pendingItem != null) {
                Intent svc = new Intent("com.ixnenex.keyboarddangdut.organtunggal.audio.action.PLAY_IF_PAUSED", null,
                        context, AudioService.class);
                svc.putExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.AUDIO_ITEM", InterstitialHelperBase.pendingItem);
                context.startService(svc);
                InterstitialHelperBase.pendingItem = null;
            } else {
                InterstitialHelperBase.pendingPaused = false;
            }
        }

        InterstitialHelperBase.pendingContext = null;
        helper.showNextAd();
    }
}
