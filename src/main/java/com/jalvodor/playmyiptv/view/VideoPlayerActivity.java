/*
 * Hosts ChannelPlayerFragment and turns remote-control and media keys into actions on the
 * fragment's static buttons and methods. onResume puts a new fragment into the container each
 * time. onKeyDown routes keys only while ChannelPlayerFragment.playerFragment is set; a key that
 * opens controls or closes an overlay sets result to false, which stops the Back handling at the
 * end, so Back finishes the activity only when nothing was left to close.
 */
package com.jalvodor.playmyiptv.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.player.ChannelPlayerFragment;

import utils.CrashHandler;
import util.DialogHelper;

import state.AppState;

import com.red.reddomiptv.R;

import app.models.PlaybackInfo;

public class VideoPlayerActivity extends AppCompatActivity {

    public static final int NO_VALUE = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        DialogHelper.initActivity(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            new Handler().postDelayed(() -> {
                DialogHelper.initActivity(this);
            }, 500L);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;

        // a long press on the center key is swallowed
        if (event.isLongPress() && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }

        if(ChannelPlayerFragment.playerFragment != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                // Toggle: plays if the play button is visible, else pauses if the pause button is
                // visible; if neither is visible, the key does nothing.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    if (ChannelPlayerFragment.playButton.getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.playButton.performClick();
                    } else if (ChannelPlayerFragment.pauseButton.getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.pauseButton.performClick();
                    }
                } break;
                case KeyEvent.KEYCODE_MEDIA_PLAY: {
                    if (ChannelPlayerFragment.playButton.getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.playButton.performClick();
                    }
                } break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                    if (ChannelPlayerFragment.pauseButton.getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.pauseButton.performClick();
                    }
                } break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    if (ChannelPlayerFragment.prevButton.getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.prevButton.performClick();
                    }
                } break;
                case KeyEvent.KEYCODE_MEDIA_REWIND: {
                    if (ChannelPlayerFragment.rewButton.getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.rewButton.performClick();
                    }
                } break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    if (ChannelPlayerFragment.ffwdButton.getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.ffwdButton.performClick();
                    }
                } break;
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    if (ChannelPlayerFragment.nextButton.getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.nextButton.performClick();
                    }
                } break;
                // With both controller and playlist hidden, Right shows channel info through
                // updateEpg; with the controller visible, it hides the controller.
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (ChannelPlayerFragment.activity.findViewById(R.id.playerController).getVisibility() == View.GONE &&
                            ChannelPlayerFragment.activity.findViewById(R.id.play_list).getVisibility() == View.GONE) {
                        ChannelPlayerFragment.infoVisible = true;
                        ChannelPlayerFragment.updateEpg();
                    } else if (ChannelPlayerFragment.activity.findViewById(R.id.playerController).getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.showControls(false);
                    }
                } break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Left clicks the playlist button when there are at least two channels and
                    // either nothing is overlaid or the playlist is open with its channel list
                    // focused.
                    if (ChannelPlayerFragment.channels.size() > 1 &&
                            ((ChannelPlayerFragment.activity.findViewById(R.id.play_list).getVisibility() == View.GONE && ChannelPlayerFragment.activity.findViewById(R.id.playerController).getVisibility() == View.GONE) ||
                            (ChannelPlayerFragment.activity.findViewById(R.id.play_list).getVisibility() == View.VISIBLE && ChannelPlayerFragment.activity.findViewById(R.id.videoFragmentChannelList).isFocused()))) {
                        ChannelPlayerFragment.playlistButton.performClick();
                    } else if (ChannelPlayerFragment.activity.findViewById(R.id.playerController).getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.showControls(false);
                    }
                } break;
                // Up and Down change channel only with nothing overlaid and at least two channels;
                // with one channel they only hide a visible controller.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (ChannelPlayerFragment.activity.findViewById(R.id.playerController).getVisibility() == View.GONE &&
                            ChannelPlayerFragment.activity.findViewById(R.id.play_list).getVisibility() == View.GONE && ChannelPlayerFragment.channels.size() > 1) {

                        ChannelPlayerFragment.nextChannel();
                    } else if (ChannelPlayerFragment.activity.findViewById(R.id.playerController).getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.showControls(false);
                    }
                } break;
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (ChannelPlayerFragment.activity.findViewById(R.id.playerController).getVisibility() == View.GONE &&
                            ChannelPlayerFragment.activity.findViewById(R.id.play_list).getVisibility() == View.GONE && ChannelPlayerFragment.channels.size() > 1) {

                        ChannelPlayerFragment.previousChannel();
                    } else if (ChannelPlayerFragment.activity.findViewById(R.id.playerController).getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.showControls(false);
                    }
                } break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    // Center or Enter shows the controller only when it is hidden, and that press
                    // counts as consumed.
                    if (ChannelPlayerFragment.activity.findViewById(R.id.playerController).getVisibility() == View.GONE) {
                        ChannelPlayerFragment.showControls(true);

                        result = false;
                    }
                } break;
                case KeyEvent.KEYCODE_BACK: {
                    // Back closes one layer per press: the playlist first, then the controller or
                    // channel info; only when none is visible does it reset lastPlayed, report
                    // playback and fall through to finish the activity.
                    if (ChannelPlayerFragment.activity.findViewById(R.id.play_list).getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.hidePlaylist();

                        result = false;
                    } else if (ChannelPlayerFragment.activity.findViewById(R.id.playerController).getVisibility() == View.VISIBLE ||
                            ChannelPlayerFragment.activity.findViewById(R.id.channelInfo).getVisibility() == View.VISIBLE) {
                        ChannelPlayerFragment.hideControls();

                        result = false;
                    } else {
                        AppState.lastPlayed = new PlaybackInfo();

                        ChannelPlayerFragment.reportPlayback();
                    }
                } break;
            }
        }

        if(!result)
        {
            return false;
        }

        // A Back press the player did not consume finishes this activity, returning to the screen
        // that started it.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            DialogHelper.showLoading(this, getString(R.string.loading), getString(R.string.loading));

            finish();

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onResume() {
        super.onResume();


        ChannelPlayerFragment channelPlayerFragment = new ChannelPlayerFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.videoPlayerFrameLayout, channelPlayerFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
