/*
 * Declares the views of the list_item layout as public fields and inflates that layout into a
 * binding, leaving the status model setter to a subclass.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.res.ids.LayoutIds;
import ui.spacing.StatusViewModel;

public abstract class ListItemBinding extends ViewDataBinding {
    public final TextView title;
    public final AppCompatImageView leadingIcon;
    public final AppCompatImageView trailingIcon;
    public final AppCompatImageView badge;
    public final TextView subtitle;
    public final TextView count;
    public final AppCompatImageView avatar;

    protected ImageView.ScaleType scaleType;

    /**
     * Each view argument is stored as given; the binding component and local field count go to
     * ViewDataBinding, which sizes its observable registrations from the count.
     */
    protected ListItemBinding(Object bindingComponent,
                              View root,
                              int localFieldCount,
                              TextView title,
                              AppCompatImageView leadingIcon,
                              AppCompatImageView trailingIcon,
                              AppCompatImageView badge,
                              TextView subtitle,
                              TextView count,
                              AppCompatImageView avatar) {
        super(bindingComponent, root, localFieldCount);
        this.title = title;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.badge = badge;
        this.subtitle = subtitle;
        this.count = count;
        this.avatar = avatar;
    }

    /**
     * Overload that passes the default binding component.
     */
    public static ListItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ListItemBinding inflate(LayoutInflater layoutInflater, Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a container itself, and the root's layout_ attributes from the XML are not applied at
        // inflation time.
        return (ListItemBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutIds.list_item,
                null, false, component);
    }

    public abstract void setStatusModel(StatusViewModel statusModel);
}
