/*
 * Receives toolbar item taps, with the item id and the tapped button view, and the toolbar's
 * dismissal.
 */
package app.nav;

import android.view.View;

public interface ToolbarListener {

    void onItemTap(int itemId, View buttonView);

    void onDismiss();
}
