/*
 * Click listener for kind 2 that finds the lblInfo MaterialTextView in its ItemActivity target and
 * passes that text to DialogHelper.showMessage, with null as the last argument. Other kinds do
 * nothing.
 */
package ui.player;

import android.view.View;

import com.google.android.material.textview.MaterialTextView;
import com.jalvodor.playmyiptv.view.ItemActivity;
import com.red.reddomiptv.R;

import util.DialogHelper;

/**
 * Kind 2: shows the info label's current text with an empty title.
 */
public final class LabelClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public LabelClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                ItemActivity item = (ItemActivity) target;
                // The text is read at click time, so the dialog shows whatever the label holds at
                // that moment.
                DialogHelper.showMessage(item, "", ((MaterialTextView) item.findViewById(R.id.lblInfo)).getText().toString(), null);
                break;
        }
    }
}
