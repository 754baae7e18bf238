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

/**
 * Binding for the tab_fragment layout.
 */
public abstract class FrameBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frame;


    protected FrameBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frame = frame;
    }

    @NonNull
    public static FrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (FrameBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tab_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FrameBinding bind(@NonNull View view) {
        return (FrameBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.tab_fragment);
    }
}
