package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vmware.appsupportkitui.R;
import android.widget.LinearLayout;

/**
 * View binding for the activity_feedback layout.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ContentFeedbackBinding content;

    private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull ContentFeedbackBinding content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View view) {
        LinearLayout rootView = (LinearLayout) view;
        ContentFeedbackBinding content = ContentFeedbackBinding.bind(rootView.findViewById(R.id.feedback_content));
        if (false) {
            throw new NullPointerException("Missing required view in activity_feedback");
        }
        return new ActivityFeedbackBinding(rootView, content);
    }
}
