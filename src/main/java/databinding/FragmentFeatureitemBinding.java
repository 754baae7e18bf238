package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanrilor.browser.R;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding for the feature_detail_layout layout.
 */
public final class FragmentFeatureitemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView channel;

    @NonNull
    public final CheckBox enabledCheck;

    @NonNull
    public final TextView summary;

    private FragmentFeatureitemBinding(@NonNull LinearLayout rootView, @NonNull TextView channel, @NonNull CheckBox enabledCheck, @NonNull TextView summary) {
        this.rootView = rootView;
        this.channel = channel;
        this.enabledCheck = enabledCheck;
        this.summary = summary;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFeatureitemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFeatureitemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feature_detail_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFeatureitemBinding bind(@NonNull View view) {
        LinearLayout rootView = (LinearLayout) view;
        TextView channel = rootView.findViewById(R.id.feature_channel);
        CheckBox enabledCheck = rootView.findViewById(R.id.feature_enabled_check);
        TextView summary = rootView.findViewById(R.id.feature_summary);
        if (channel == null || enabledCheck == null || summary == null) {
            throw new NullPointerException("Missing required view in feature_detail_layout");
        }
        return new FragmentFeatureitemBinding(rootView, channel, enabledCheck, summary);
    }
}
