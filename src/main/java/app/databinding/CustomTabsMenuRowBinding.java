/*
 * Exposes the views of one custom tabs menu row as final fields, set once by the protected
 * constructor: an icon, a title, a switch and a divider. The inflate methods build the
 * custom_tabs_menu_row layout and return the binding the data binding library creates for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

public abstract class CustomTabsMenuRowBinding extends ViewDataBinding {

    @NonNull
    public final View menuDivider;
    @NonNull
    public final ImageView menuIcon;
    @NonNull
    public final SwitchCompat menuSwitch;
    @NonNull
    public final TextView menuTitle;

    protected CustomTabsMenuRowBinding(Object _bindingComponent, View _root, int _localFieldCount, View menuDivider, ImageView menuIcon, SwitchCompat menuSwitch, TextView menuTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuDivider = menuDivider;
        this.menuIcon = menuIcon;
        this.menuSwitch = menuSwitch;
        this.menuTitle = menuTitle;
    }

    @NonNull
    public static CustomTabsMenuRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The short form uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomTabsMenuRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Unlike the dialog bindings, this one accepts a parent. With attachToRoot false, the
        // parent only supplies layout parameters and the row stays detached, which is what list
        // adapters need. With true, the row is added to the parent.
        return (CustomTabsMenuRowBinding)ViewDataBinding.inflateInternal(inflater, R.layout.custom_tabs_menu_row, root, attachToRoot, component);
    }
}
