/*
 * One object serves as either the ad SDK's initialisation listener or a VLC event listener, and
 * each callback casts target by itself without checking kind. On init it creates the shared
 * interstitial in AdManager, attaches an InterstitialAdListener and starts loading it. For VLC it
 * shows the spinner while opening or buffering. Once playing, it restores the chosen tracks and
 * any pending position and starts a background read of the track lists. It restarts streams that
 * fail or end.
 */
package app.player;

import android.view.View;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.jalvodor.playmyiptv.view.MainActivity;
import com.red.reddomiptv.R;

import org.videolan.libvlc.MediaPlayer;

import app.helpers.AdManager;
import requests.PlayerTracksRequest;
import util.RequestTask;

/**
 * Kind 8 (MainActivity): creates, listens to and loads the interstitial once the ad SDK is ready. Kind 9
 * (VlcPlayerFragment): reacts to VLC player events.
 */
public final class SdkInitAndVlcEventListener implements AppLovinSdk.SdkInitializationListener, MediaPlayer.EventListener {
    public final Object target;
    public final int kind;

    public SdkInitAndVlcEventListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        // This cast holds only when target is a MainActivity, so this callback belongs to kind 8.
        MainActivity activity = (MainActivity) target;
        AdManager.interstitialAd = new MaxInterstitialAd(activity.getString(R.string.interstitial_ad_unit), activity);
        AdManager.interstitialAd.setListener(new InterstitialAdListener());
        AdManager.interstitialAd.loadAd();
    }

    @Override
    public final void onEvent(MediaPlayer.Event event) {
        VlcPlayerFragment fragment = (VlcPlayerFragment) target;
        switch (event.type) {
            case MediaPlayer.Event.Opening:
            case MediaPlayer.Event.Buffering:
                // Checked first because the current activity's layout may lack the spinner.
                if (fragment.activity.findViewById(R.id.progressBar_cyclic) != null)
                    fragment.activity.findViewById(R.id.progressBar_cyclic).setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.Event.Playing:
                // Reaching Playing clears the stop flag and the retry count, so each successful
                // start allows three fresh retries.
                fragment.stopped = false;
                fragment.retryCount = 0;
                // Track choices made by the user are applied again to the new media.
                if (VlcPlayerFragment.audioTrackSet)
                    fragment.mediaPlayer.setAudioTrack(VlcPlayerFragment.audioTrack);
                if (VlcPlayerFragment.subtitleTrackSet)
                    fragment.mediaPlayer.setSpuTrack(VlcPlayerFragment.subtitleTrack);
                if (VlcPlayerFragment.videoTrackSet)
                    fragment.mediaPlayer.setVideoTrack(VlcPlayerFragment.videoTrack);
                // The pending position is a fraction and is applied only when positive.
                if (fragment.pendingPosition > 0)
                    fragment.mediaPlayer.setPosition(fragment.pendingPosition);
                // The track lists are read in the background and come back to onResponse.
                VlcPlayerFragment.tracksTask = new RequestTask();
                // The fragment itself receives the result, so it must act as the task's callback.
                VlcPlayerFragment.tracksTask.callback = fragment;
                PlayerTracksRequest request = new PlayerTracksRequest();
                request.player = fragment.mediaPlayer;
                VlcPlayerFragment.tracksTask.execute(fragment.activity, request);
                break;
            case MediaPlayer.Event.EncounteredError:
            case MediaPlayer.Event.EndReached:
                // A failed or ended stream is restarted up to three times unless reset() stopped it.
                if (!fragment.stopped && fragment.retryCount < 3) {
                    fragment.retryCount++;
                    ChannelPlayerFragment.updatePlayer(false);
                }
                break;
        }
    }
}
