/*
 * Forwards a view click to a callback together with the position fixed at construction, so one
 * callback can tell apart clicks from different listener instances.
 */
package app.listener;

import android.view.View;

public final class ClickListener implements View.OnClickListener {

    final ClickCallback callback;
    final int position;

    @Override
    public void onClick(View view) {
        this.callback.onItemClick(this.position, view);
    }

    public ClickListener(ClickCallback clickCallback, int position) {
        this.callback = clickCallback;
        this.position = position;
    }

    public interface ClickCallback {
        void onItemClick(int position, View view);
    }
}
