package ui.player;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public final class TrackOptionClickListener implements View.OnClickListener {
    public final StyledPlayerControlView.d_2 holder;
    public final int index;

    public TrackOptionClickListener(StyledPlayerControlView.d_2 holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        StyledPlayerControlView.d_2 localHolder = this.holder;
        int currentIndex = this.index;
        // Clicking the entry whose index equals holder.k skips the selection call. The popup is
        // dismissed either way.
        if (currentIndex != localHolder.k) {
            StyledPlayerControlView.b(localHolder.this$0, localHolder.j[currentIndex]);
        }
        localHolder.this$0.l.dismiss();
    }
}
