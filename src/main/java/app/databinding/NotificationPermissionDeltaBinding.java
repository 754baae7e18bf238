package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import android.widget.Button;

/**
 * Binding for the abrw_notification_permission_delta_fragment layout.
 */
public abstract class NotificationPermissionDeltaBinding extends ViewDataBinding {
    @NonNull
    public final Button settingsButton;
    @NonNull
    public final Button cancelButton;


    protected NotificationPermissionDeltaBinding(Object _bindingComponent, View _root, int _localFieldCount, Button settingsButton, Button cancelButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.settingsButton = settingsButton;
        this.cancelButton = cancelButton;
    }

    @NonNull
    public static NotificationPermissionDeltaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationPermissionDeltaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (NotificationPermissionDeltaBinding) ViewDataBinding.inflateInternal(inflater, R.layout.abrw_notification_permission_delta_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NotificationPermissionDeltaBinding bind(@NonNull View view) {
        return (NotificationPermissionDeltaBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.abrw_notification_permission_delta_fragment);
    }
}
