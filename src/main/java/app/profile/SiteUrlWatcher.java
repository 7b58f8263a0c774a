/*
 * Each edit to the text field it watches makes the owning fragment's host activity run
 * onWindowFocusChanged(true), just as if its window had regained focus.
 */
package app.profile;

import android.text.Editable;
import android.text.TextWatcher;

public final class SiteUrlWatcher implements TextWatcher {
    public final ProfileFormFragment owner;

    public SiteUrlWatcher(ProfileFormFragment owner) {
        this.owner = owner;
    }

    /**
     * Runs once per edit, after the text has changed. This includes programmatic setText calls,
     * such as the resets in the fragment's spinner listener. The other two callbacks do nothing.
     */
    @Override
    public final void afterTextChanged(final Editable editable) {
        owner.getActivity().onWindowFocusChanged(true);
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
    }
}
