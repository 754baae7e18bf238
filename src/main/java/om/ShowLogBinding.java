package om;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vmware.appsupportkitui.R;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View binding for the show_log layout.
 */
public final class ShowLogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView fileTxt;

    private ShowLogBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progress, @NonNull TextView fileTxt) {
        this.rootView = rootView;
        this.progress = progress;
        this.fileTxt = fileTxt;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShowLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShowLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.show_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShowLogBinding bind(@NonNull View view) {
        LinearLayout rootView = (LinearLayout) view;
        ProgressBar progress = rootView.findViewById(R.id.show_log_progress);
        TextView fileTxt = rootView.findViewById(R.id.show_log_file_txt);
        if (progress == null || fileTxt == null) {
            throw new NullPointerException("Missing required view in show_log");
        }
        return new ShowLogBinding(rootView, progress, fileTxt);
    }
}
