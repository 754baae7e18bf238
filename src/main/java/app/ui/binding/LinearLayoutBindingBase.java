package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import android.widget.LinearLayout;
import app.base.BaseComponent;

/**
 * Binding for the card_kv layout.
 */
public abstract class LinearLayoutBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout layout;
    @Nullable
    protected BaseComponent mItemModel;

    protected LinearLayoutBindingBase(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout layout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layout = layout;
    }

    public abstract void setItemModel(@Nullable BaseComponent itemModel);

    @Nullable
    public BaseComponent getItemModel() {
        return mItemModel;
    }

    @NonNull
    public static LinearLayoutBindingBase inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinearLayoutBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (LinearLayoutBindingBase) ViewDataBinding.inflateInternal(inflater, R.layout.card_kv, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LinearLayoutBindingBase bind(@NonNull View view) {
        return (LinearLayoutBindingBase) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.card_kv);
    }
}
