/*
 * Binds a bookmark list row. bind looks up a title text, a check box and a detail text under the
 * given root and wraps them together with the root, which must be a RelativeLayout.
 */
package bookmarkitem;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import feature.FeatureViewIds;

public final class BookmarkItemBinding {
    private final RelativeLayout root;

    public final CheckBox checkBox;
    public final TextView detailView;
    public final TextView nameView;

    private BookmarkItemBinding(RelativeLayout root, TextView nameView, CheckBox checkBox, TextView detailView) {
        this.root = root;
        this.nameView = nameView;
        this.checkBox = checkBox;
        this.detailView = detailView;
    }

    /**
     * Never returns null: either all three views are found or a NullPointerException is thrown, so
     * callers can use the public fields without checks.
     */
    public static BookmarkItemBinding bind(View root) {
        // Tracks the id being looked up so a missing view can be reported by name
        int id = FeatureViewIds.featureTitleId;
        TextView name = root.findViewById(id);
        if (name != null) {
            id = FeatureViewIds.featureSwitchId;
            CheckBox checkBox = root.findViewById(id);
            if (checkBox != null) {
                id = FeatureViewIds.featureListId;
                TextView detail = root.findViewById(id);
                if (detail != null) {
                    // The root is cast here, so a root that is not a RelativeLayout throws
                    // ClassCastException even when all three views exist.
                    return new BookmarkItemBinding(
                            (RelativeLayout) root,
                            name,
                            checkBox,
                            detail);
                }
            }
        }
        // getResourceName throws Resources.NotFoundException instead of returning a name if the id
        // is unknown to these resources.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
