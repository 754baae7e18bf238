/*
 * Wraps a LinearLayout root and the RecyclerView found under it by AppSettings.recyclerViewId.
 * inflate builds the view from ComplianceLayouts.headerLayout and hands it to bind, which checks
 * for the RecyclerView and throws if it is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import compliance.AppSettings;
import compliance.ComplianceLayouts;
import androidx.viewbinding.ViewBindings;

public final class RecyclerViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerViewBinding(@NonNull LinearLayout root,
                                @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public static RecyclerViewBinding bind(View rootView) {
        int id = AppSettings.recyclerViewId;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            // Reached only when the lookup found nothing; the resource name of the id makes the
            // message identify which view is missing.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingId));
        }
        return new RecyclerViewBinding((LinearLayout) rootView, recyclerView);
    }

    public static RecyclerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToRoot) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout parameters,
        // and the view is added by hand below; attachToRoot true needs a non-null parent, or
        // addView throws.
        View root = inflater.inflate(ComplianceLayouts.headerLayout, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public final LinearLayout getRoot() {
        return root;
    }
}
