/*
 * Holds typed references to the five views of the bottom_menu_item layout and offers two inflate
 * methods that build the concrete binding for it. A subclass finds the views and passes them to
 * the protected constructor, which stores each one in a final public field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

public abstract class BottomMenuItemBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final SwitchCompat toggle;
    @NonNull
    public final TextView title;

    /**
     * Subclasses must pass the views in exactly this parameter order, because each one is assigned
     * by position. localFieldCount goes unchanged to ViewDataBinding and is the number of
     * observable fields the subclass tracks.
     */
    protected BottomMenuItemBinding(Object bindingComponent, View root, int localFieldCount
            , LinearLayout contentLayout
            , View divider
            , ImageView icon
            , SwitchCompat toggle
            , TextView title
    ) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.icon = icon;
        this.toggle = toggle;
        this.title = title;
    }

    @NonNull
    public static BottomMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                boolean attachToRoot) {
        // Uses the app-wide default binding component from DataBindingUtil, which is null when
        // none has been set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BottomMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates R.layout.bottom_menu_item into root, attaching it only when
        // attachToRoot is true, and returns the binding typed as this class.
        return ViewDataBinding.inflateInternal(inflater, R.layout.bottom_menu_item, root, attachToRoot, bindingComponent);
    }
}
