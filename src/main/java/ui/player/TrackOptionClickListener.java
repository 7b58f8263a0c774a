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
        // Clicking the entry whose index equals holder.k skips the selection call. The popup is
        // dismissed either way.
        if (index != holder.k) {
            StyledPlayerControlView.b(holder.this$0, holder.j[index]);
        }
        holder.this$0.l.dismiss();
    }
}
