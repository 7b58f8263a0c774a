package ui.player;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public final class TrackOptionClickListener implements View.OnClickListener {
    public final StyledPlayerControlView.OptionListAdapter holder;
    public final int index;

    public TrackOptionClickListener(StyledPlayerControlView.OptionListAdapter holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // Clicking the entry whose index equals holder.selectedIndex skips the selection call. The popup is
        // dismissed either way.
        if (index != holder.selectedIndex) {
            StyledPlayerControlView.setPlaybackSpeed(holder.controlView, holder.texts[index]);
        }
        holder.controlView.settingsWindow.dismiss();
    }
}
