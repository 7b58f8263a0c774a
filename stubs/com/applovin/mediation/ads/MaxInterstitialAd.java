// Stand-in for AppLovin MAX's interstitial: no ad is ever served, so loads fail, nothing becomes ready and a show fails at once.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    public final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    // The outcome is reported later on the main thread, as a network answer would be.
    public void loadAd() {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, null);
            }
        });
    }

    /**
     * Fixed at false here; AppLovin's interstitial reports true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayFailed(null, null);
            }
        });
    }
}
