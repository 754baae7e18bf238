package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import android.view.View;
import com.lanrilor.simplifiedenrollment.views.AWPreferenceProgressButton;

/**
 * Binding for the settings_headers layout.
 */
public abstract class SettingsBinding extends ViewDataBinding {
    @NonNull
    public final View toolbar;
    @NonNull
    public final View headerLayout;
    @NonNull
    public final View optionalView;
    @NonNull
    public final AWPreferenceProgressButton refreshButton;
    @NonNull
    public final AWPreferenceProgressButton removeAccountButton;


    protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, View toolbar, View headerLayout, View optionalView, AWPreferenceProgressButton refreshButton, AWPreferenceProgressButton removeAccountButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.headerLayout = headerLayout;
        this.optionalView = optionalView;
        this.refreshButton = refreshButton;
        this.removeAccountButton = removeAccountButton;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (SettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.settings_headers, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View view) {
        return (SettingsBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.settings_headers);
    }
}
