/*
 * Exposes the header layout's container, icon and label views and inflates that layout into a
 * binding, leaving the header model setter to a subclass.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.res.ids.LayoutIds;
import app.ui.viewmodel.HeaderViewModel;

public abstract class ItemHeaderBinding extends ViewDataBinding {

    public final LinearLayout container;

    public final AppCompatImageView icon;

    public final AppCompatTextView label;

    protected ItemHeaderBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, AppCompatImageView icon, AppCompatTextView label) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.icon = icon;
        this.label = label;
    }

    /**
     * Overload that passes the default binding component.
     */
    public static ItemHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates item_header into the given parent, attaching it only when
        // attachToRoot is true, and returns the binding created for that layout; the component
        // object is passed through unchanged.
        return (ItemHeaderBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.item_header, root, attachToRoot, component);
    }

    public abstract void setHeaderModel(HeaderViewModel vm);

}
