package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vmware.appsupportkitui.R;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * View binding for the screenshot layout.
 */
public final class ScreenshotBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView image;

    private ScreenshotBinding(@NonNull FrameLayout rootView, @NonNull ImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenshotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenshotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.screenshot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScreenshotBinding bind(@NonNull View view) {
        FrameLayout rootView = (FrameLayout) view;
        ImageView image = rootView.findViewById(R.id.screenshot_image);
        if (image == null) {
            throw new NullPointerException("Missing required view in screenshot");
        }
        return new ScreenshotBinding(rootView, image);
    }
}
