package app.player;

import app.helpers.AdManager;

public final class AdLoadRunnable implements Runnable {
    @Override
    public final void run() {
        // This throws NullPointerException if AdManager.interstitialAd is still null when run.
        AdManager.interstitialAd.loadAd();
    }
}
