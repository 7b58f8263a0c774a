// Stand-in for ExoPlayer UI's StyledPlayerControlView, with the members the app's holders reach: its settings popup and option lists.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.android.exoplayer2.Player;

public class StyledPlayerControlView extends FrameLayout {
    public Player player;
    // The settings list: texts holds each setting's current value (0 speed, 1 audio track).
    public final OptionListAdapter settingsAdapter = new OptionListAdapter(this, new String[2], -1);
    public final PopupWindow settingsWindow;
    // Margin of the popup from the view's edges.
    public int settingsWindowMargin;

    public StyledPlayerControlView(Context context) {
        super(context);
        // The popup gets no content view, unlike ExoPlayer's, whose settings window holds the
        // settings list.
        settingsWindow = new PopupWindow(context);
    }

    // Shows the settings popup at the bottom end of the view.
    public static void displaySettingsWindow(StyledPlayerControlView view) {
        view.updateSettingsWindowSize();
        view.settingsWindow.showAsDropDown(view, view.getWidth() - view.settingsWindow.getWidth() - view.settingsWindowMargin,
                -view.settingsWindow.getHeight() - view.settingsWindowMargin);
    }

    // Takes the chosen speed as the speed setting's value.
    public static void setPlaybackSpeed(StyledPlayerControlView view, String speed) {
        // Only the shown text changes here, whereas ExoPlayer's control view also sets the
        // player's playback speed.
        view.settingsAdapter.texts[0] = speed;
    }

    // Keeps the popup inside the view.
    public void updateSettingsWindowSize() {
        settingsWindow.setWidth(Math.min(settingsWindow.getWidth(), getWidth() - 2 * settingsWindowMargin));
        settingsWindow.setHeight(Math.min(settingsWindow.getHeight(), getHeight() - 2 * settingsWindowMargin));
    }

    // The "automatic" entry of the audio track list.
    public static final class AudioTrackSelectionAdapter {
        public final StyledPlayerControlView controlView;

        public AudioTrackSelectionAdapter(StyledPlayerControlView view) {
            controlView = view;
        }
    }

    // An option list: its texts and the index of the chosen one.
    public static final class OptionListAdapter {
        public final StyledPlayerControlView controlView;
        public final String[] texts;
        public int selectedIndex;

        public OptionListAdapter(StyledPlayerControlView view, String[] texts, int selected) {
            controlView = view;
            this.texts = texts;
            selectedIndex = selected;
        }
    }
}
