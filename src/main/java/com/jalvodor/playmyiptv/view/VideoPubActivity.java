/*
 * Shows an ad layout with a countdown label and a close button, and drives the countdown with a
 * Handler that is given the activity itself as its Runnable. onCreate shows the start value and
 * schedules the first tick one second later. Each run() lowers and shows the count, and posts
 * again while it is above zero. What the close button does on a click is up to ClickActionHandler
 * with kind 2.
 */
package com.jalvodor.playmyiptv.view;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.red.reddomiptv.R;

import ui.player.ClickActionHandler;

/**
 * House video ad shown before an item. The close button works once remainingTime, counted down
 * once a second, reaches zero.
 */
public class VideoPubActivity extends AppCompatActivity implements Runnable {
    /**
     * Shown by onCreate before the first tick, so the label starts at 5.
     */
    public int remainingTime = 5;
    public Handler handler;
    public MaterialTextView countdownText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pub);
        countdownText = findViewById(R.id.videoPubCountdown);
        countdownText.setText(String.valueOf(remainingTime));
        MaterialButton closeButton = findViewById(R.id.videoPubClose);
        closeButton.setOnClickListener(new ClickActionHandler(this, 2));
        // Created in onCreate, so it posts to the main thread's looper and run() can touch the
        // label.
        handler = new Handler();
        handler.postDelayed(this, 1000);
    }

    // One countdown step; posts itself again until zero is shown
    @Override
    public final void run() {
        // Trace from 5: ticks at seconds 1 to 5 show 4, 3, 2, 1 and 0, and the tick that shows 0
        // posts nothing more.
        remainingTime--;
        countdownText.setText(String.valueOf(remainingTime));
        if (remainingTime > 0)
            handler.postDelayed(this, 1000);
    }
}
