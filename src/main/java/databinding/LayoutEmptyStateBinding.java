package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanrilor.browser.R;

/**
 * View binding for the layout_empty_state layout (the EmptyState pattern's image, texts and action).
 */
public final class LayoutEmptyStateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView stateHeader;

    @NonNull
    public final TextView stateSubHeader;

    @NonNull
    public final Button stateAction;

    private LayoutEmptyStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
            @NonNull TextView stateHeader, @NonNull TextView stateSubHeader, @NonNull Button stateAction) {
        this.rootView = rootView;
        this.image = image;
        this.stateHeader = stateHeader;
        this.stateSubHeader = stateSubHeader;
        this.stateAction = stateAction;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_empty_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEmptyStateBinding bind(@NonNull View view) {
        LinearLayout rootView = (LinearLayout) view;
        ImageView image = rootView.findViewById(R.id.image);
        TextView stateHeader = rootView.findViewById(R.id.header);
        TextView stateSubHeader = rootView.findViewById(R.id.subheader);
        Button stateAction = rootView.findViewById(R.id.action);
        if (image == null || stateHeader == null || stateSubHeader == null || stateAction == null) {
            throw new NullPointerException("Missing required view in layout_empty_state");
        }
        return new LayoutEmptyStateBinding(rootView, image, stateHeader, stateSubHeader, stateAction);
    }
}
