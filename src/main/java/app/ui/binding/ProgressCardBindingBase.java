package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import com.lanrilor.visionux.ui.components.Button;
import com.lanrilor.visionux.ui.components.progressButton.ProgressButton;

/**
 * Binding for the pattern_error_state layout.
 */
public abstract class ProgressCardBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView additionalInfo;
    @NonNull
    public final TextView header;
    @NonNull
    public final AppCompatImageView errorImage;
    @NonNull
    public final ProgressButton primaryAction;
    @NonNull
    public final Button secondaryAction;
    @NonNull
    public final TextView subHeader;


    protected ProgressCardBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView additionalInfo, TextView header, AppCompatImageView errorImage, ProgressButton primaryAction, Button secondaryAction, TextView subHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.additionalInfo = additionalInfo;
        this.header = header;
        this.errorImage = errorImage;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.subHeader = subHeader;
    }

    @NonNull
    public static ProgressCardBindingBase inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressCardBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (ProgressCardBindingBase) ViewDataBinding.inflateInternal(inflater, R.layout.pattern_error_state, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProgressCardBindingBase bind(@NonNull View view) {
        return (ProgressCardBindingBase) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.pattern_error_state);
    }
}
