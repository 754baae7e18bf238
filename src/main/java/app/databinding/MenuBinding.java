package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Binding for the custom_menu layout.
 */
public abstract class MenuBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;
    @Nullable
    protected ListAdapter mMenuAdapter;
    @Nullable
    protected OnItemClickListener mItemClickListener;

    protected MenuBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
    }

    public abstract void setMenuAdapter(@Nullable ListAdapter menuAdapter);

    @Nullable
    public ListAdapter getMenuAdapter() {
        return mMenuAdapter;
    }

    public abstract void setItemClickListener(@Nullable OnItemClickListener itemClickListener);

    @Nullable
    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    @NonNull
    public static MenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (MenuBinding) ViewDataBinding.inflateInternal(inflater, R.layout.custom_menu, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MenuBinding bind(@NonNull View view) {
        return (MenuBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.custom_menu);
    }
}
