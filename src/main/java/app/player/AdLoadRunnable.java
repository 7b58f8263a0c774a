package app.player;

import util.AdManager;

public final class AdLoadRunnable implements Runnable {
    @Override
    public final void run() {
        // This throws NullPointerException if AdManager.ad is still null when run.
        AdManager.ad.loadAd();
    }
}
