/*
 * Abstract data binding for a layout with title, subtitle and detail TextViews, exposed as public
 * final fields. Subclasses implement setViewModel to take a BaseComponent and bind the three
 * texts.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.base.BaseComponent;

public abstract class ThreeTextBinding extends ViewDataBinding {

    public final TextView detailView;

    public final TextView subtitleView;

    public final TextView titleView;

    public abstract void setViewModel(BaseComponent baseComponent);

    protected ThreeTextBinding(Object bindingComponent, View root, int localFieldCount, TextView titleView, TextView subtitleView, TextView detailView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
    }
}
