/*
 * Holds ad state in static fields that every screen reads and writes, so the state lasts for the
 * whole process. createBanner is the only helper. It builds a banner view for the given activity,
 * attaches it to the container and starts loading.
 */
package app.helpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.red.reddomiptv.R;

// Ad state shared by the screens, backed by the AppLovin stand-in.
public final class AdManager {
    // Created by the AppLovin init holder
    public static MaxInterstitialAd interstitialAd;
    // Minimum seconds between two ads
    public static long adIntervalSeconds;
    // A house video ad waiting (null: none)
    public static Object pendingAd;
    // Show VideoPubActivity instead of the interstitial
    public static boolean videoPubNext;
    public static boolean enabled;
    public static int retryAttempt;

    // Adds a banner to container (a ViewGroup) and starts loading it.
    public static MaxAdView createBanner(Activity activity, View container) {
        // container must really be a ViewGroup, or the cast on the next line throws.
        MaxAdView adView = new MaxAdView(activity.getString(R.string.interstitial_ad_unit), activity);
        ((ViewGroup) container).addView(adView);
        adView.loadAd();
        return adView;
    }
}
