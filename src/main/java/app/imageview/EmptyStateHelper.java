/*
 * Writes header and subheader text into an EmptyState view by looking up its TextViews by id; a
 * null text skips the lookup and leaves the shown text as it was.
 */
package app.imageview;

import android.widget.TextView;

import com.lanrilor.visionux.ui.patterns.EmptyState;
import com.ws1.wha.R;

public abstract class EmptyStateHelper {

    public static final void setHeaderText(EmptyState emptyState, String text) {
        if (text != null) {
            ((TextView) emptyState.findViewById(R.id.header))
                    .setText(text);
        }

    }

    public static final void setSubheaderText(EmptyState emptyState, String text) {
        if (text != null) {
            ((TextView) emptyState.findViewById(R.id.subheader))
                    .setText(text);
        }
    }

}
