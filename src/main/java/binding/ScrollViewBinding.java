/*
 * Binds five views of a ScrollView-rooted item layout: a button, title, subtitle, icon and
 * description, each found by an id from AppSettings. inflate creates ComplianceLayouts.itemLayout,
 * optionally adds it to a parent, then calls bind. bind returns a binding only when every view is
 * present and throws otherwise, and getRoot returns the ScrollView.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import compliance.AppSettings;
import compliance.ComplianceLayouts;
import androidx.viewbinding.ViewBindings;

public final class ScrollViewBinding {

    @NonNull private final ScrollView root;

    @NonNull public final Button button;

    @NonNull public final TextView description;

    @NonNull public final ImageView icon;

    @NonNull public final TextView subtitle;

    @NonNull public final TextView title;

    /**
     * The parameter order (button, title, subtitle, icon, description) differs from the field
     * declaration order, so callers must pass arguments by this signature.
     */
    private ScrollViewBinding(@NonNull ScrollView root, @NonNull Button button,
                              @NonNull TextView title, @NonNull TextView subtitle,
                              @NonNull ImageView icon, @NonNull TextView description) {
        this.root = root;
        this.button = button;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.description = description;
    }

    public static ScrollViewBinding bind(View rootView) {
        // Lookups run in the order button, title, subtitle, icon, description, and id is updated
        // before each one, so after the nested checks fall through it names the first view not
        // found. For example, with button and title present but subtitle absent, the message names
        // AppSettings.subtitleId.
        int id = AppSettings.buttonId;
        Button button = (Button) ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = AppSettings.titleId;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                id = AppSettings.subtitleId;
                TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitle != null) {
                    id = AppSettings.iconId;
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (icon != null) {
                        id = AppSettings.descriptionId;
                        TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (description != null) {
                            // Casting rootView requires a ScrollView root; any other root type
                            // raises ClassCastException here.
                            return new ScrollViewBinding((ScrollView) rootView, button,
                                    title, subtitle, icon, description);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
    }

    public static ScrollViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ScrollViewBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent, boolean attachToRoot) {
        int layoutId = ComplianceLayouts.itemLayout;
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public final ScrollView getRoot() {
        return root;
    }
}
