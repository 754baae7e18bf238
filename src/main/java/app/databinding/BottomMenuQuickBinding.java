/*
 * Declares the binding for the quick bottom menu layout, exposing its history icon, its divider
 * and the four menu entry rows as final fields. The static inflate methods build it from
 * R.layout.bottom_menu_quick_list; the overload without a component just supplies the default
 * binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

public abstract class BottomMenuQuickBinding extends ViewDataBinding
{
    public final ImageView historyIcon;
    public final View menuDivider;
    public final LinearLayout menuIconBookmark;
    public final LinearLayout menuIconDownload;
    public final LinearLayout menuIconHistory;
    public final LinearLayout menuIconSettings;

    /**
     * Arguments are matched to fields by position, and the implementation passes them in this
     * order from its view array, so reordering here means reordering there too.
     */
    protected BottomMenuQuickBinding(final Object bindingComponent, final View root_, final int localFieldCount, final ImageView imageView, final View divider, final LinearLayout menuBookmark, final LinearLayout menuDownload, final LinearLayout menuHistory, final LinearLayout menuSettings) {
        super(bindingComponent, root_, localFieldCount);
        this.historyIcon = imageView;
        this.menuDivider = divider;
        this.menuIconBookmark = menuBookmark;
        this.menuIconDownload = menuDownload;
        this.menuIconHistory = menuHistory;
        this.menuIconSettings = menuSettings;
    }
    
    /**
     * The result of getDefaultComponent is passed on.
     */
    public static BottomMenuQuickBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup, final boolean b) {
        return inflate(inflater, viewGroup, b, DataBindingUtil.getDefaultComponent());
    }
    
    /**
     * Inflates the layout under viewGroup, attaching it when b is true, and casts the result; o is
     * the binding component handed to inflateInternal.
     */
    public static BottomMenuQuickBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b, final Object o) {
        return (BottomMenuQuickBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.bottom_menu_quick_list, viewGroup, b, o);
    }
}
