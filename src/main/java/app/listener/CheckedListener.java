/*
 * Adapts a CompoundButton check change into a callback that also receives the position fixed at
 * construction. One callback can therefore serve many buttons, each with its own listener instance
 * that reports its own position.
 */
package app.listener;

import android.widget.CompoundButton;

public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {

    final CheckedCallback callback;
    final int position;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.callback.onItemChecked(this.position, buttonView, isChecked);
    }

    public CheckedListener(CheckedCallback checkedCallback, int position) {
        this.callback = checkedCallback;
        this.position = position;
    }

    public interface CheckedCallback {
        void onItemChecked(int position, CompoundButton compoundButton, boolean isChecked);
    }
}
