package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import android.widget.FrameLayout;
import com.lanrilor.ui.widget.AWTextView;
import com.lanrilor.visionux.ui.components.Button;

/**
 * Binding for the hint_tooltip_layout layout.
 */
public abstract class ItemBinding extends ViewDataBinding {
    @NonNull
    public final Button button;
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final AWTextView title;

    protected Integer index;

    protected ItemBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button, FrameLayout frame, AWTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.frame = frame;
        this.title = title;
    }

    @NonNull
    public static ItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (ItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.hint_tooltip_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemBinding bind(@NonNull View view) {
        return (ItemBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.hint_tooltip_layout);
    }
}
