/*
 * Declares the binding for the menu_pop_up_list_view layout, whose single exposed view is a
 * ListView. inflate creates it with no parent and no attachment, leaving the caller to place the
 * root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

public abstract class MenuPopUpListBinding extends ViewDataBinding
{
    public final ListView listView;
    
    protected MenuPopUpListBinding(final Object bindingComponent, final View root_, final int localFieldCount, final ListView listView) {
        super(bindingComponent, root_, localFieldCount);
        this.listView = listView;
    }
    
    /**
     * The default component is passed on.
     */
    public static MenuPopUpListBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    public static MenuPopUpListBinding inflate(final LayoutInflater layoutInflater, final Object o) {
        return (MenuPopUpListBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.menu_pop_up_list_view, null, false, o);
    }
}
