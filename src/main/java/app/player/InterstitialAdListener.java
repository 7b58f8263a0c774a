/*
 * Resumes playback around the shared interstitial. Once the ad is hidden or fails to display,
 * updatePlayer(true) runs again and the next ad loads. On hide, the current epoch seconds are also
 * saved as lastTimePlayed, so updatePlayer skips ads for adIntervalSeconds. Load failures retry
 * with growing delays and send the next ad slot to VideoPubActivity; a successful load reverts
 * that.
 */
package app.player;

import android.os.Handler;

import app.tasks.SettingsRequest;
import app.database.AppDatabaseHelper;
import app.helpers.AdManager;
import app.models.SettingsData;
import results.ResultEvent;
import app.responses.ResultResponse;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.concurrent.TimeUnit;

public final class InterstitialAdListener implements MaxAdListener {
    @Override
    public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
        ChannelPlayerFragment.updatePlayer(true);
        AdManager.interstitialAd.loadAd();
    }

    @Override
    public final void onAdHidden(MaxAd ad) {
        ChannelPlayerFragment.updatePlayer(true);
        AdManager.interstitialAd.loadAd();
        // Only lastTimePlayed is marked changed. For example, hidden at 5000 with a 600-second
        // interval, updatePlayer shows no ad before 5600. If the write fails, the open transaction
        // is ended and the error is kept in result.
        SettingsRequest holder = new SettingsRequest();
        SettingsData userData = new SettingsData();
        holder.value = userData;
        userData.lastTimePlayed = System.currentTimeMillis() / 1000L;
        userData.lastTimePlayedChanged = true;
        ResultEvent result = new ResultResponse();
        AppDatabaseHelper db = new AppDatabaseHelper(ChannelPlayerFragment.activity, 2);
        try {
            result = db.updateSettings(holder);
            db.close();
        } catch (Exception e) {
            result.status = 2;
            result.message = e.toString();
            try {
                db.endTransaction();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onAdLoadFailed(String adUnitId, MaxError error) {
        AdManager.retryAttempt++;
        // The house video ad waits in the failed interstitial's place.
        AdManager.pendingAd = adUnitId;
        AdManager.videoPubNext = true;
        // Retry with exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, AdManager.retryAttempt)));
        // For example, retryAttempt 1 waits 2 s, 3 waits 8 s, and 6 or more waits 64 s.
        new Handler().postDelayed(new AdLoadRunnable(), delayMillis);
    }

    @Override
    public final void onAdClicked(MaxAd ad) {
    }

    @Override
    public final void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public final void onAdLoaded(MaxAd ad) {
        AdManager.retryAttempt = 0;
        // The interstitial goes first again.
        AdManager.pendingAd = null;
        AdManager.videoPubNext = false;
    }
}
