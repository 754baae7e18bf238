/*
 * Abstract base for a row with a title, a subtitle and four image views. Subclasses pass in the
 * views they located, and each is kept in a final field. setItem is the entry point through which
 * a ColorBindings item reaches a concrete subclass.
 */
package app.ui.binding;

import android.view.View;

import sectionheader.ColorBindings;

public abstract class IconTextRowBinding extends androidx.databinding.ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatImageView iconView;
    public final androidx.appcompat.widget.AppCompatImageView secondaryIconView;
    public final androidx.appcompat.widget.AppCompatImageView thirdIconView;
    public final android.widget.TextView subtitleView;
    public final android.widget.TextView titleView;
    public final androidx.appcompat.widget.AppCompatImageView trailingIconView;
    /**
     * _localFieldCount tells ViewDataBinding how many observable slots the subclass will use. The
     * six views are stored once and never reassigned.
     */
    protected IconTextRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView iconView
        , androidx.appcompat.widget.AppCompatImageView secondaryIconView
        , androidx.appcompat.widget.AppCompatImageView thirdIconView
        , android.widget.TextView subtitleView
        , android.widget.TextView titleView
        , androidx.appcompat.widget.AppCompatImageView trailingIconView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.secondaryIconView = secondaryIconView;
        this.thirdIconView = thirdIconView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.trailingIconView = trailingIconView;
    }
    public abstract void setItem(ColorBindings item);
}
