package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.Boolean;

/**
 * Binding for the fragment_history_list layout.
 */
public abstract class HistoryListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyView;
    @Nullable
    protected Boolean mIsEmptyState;

    protected HistoryListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, TextView emptyView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    public abstract void setIsEmptyState(@Nullable Boolean isEmptyState);

    @Nullable
    public Boolean getIsEmptyState() {
        return mIsEmptyState;
    }

    @NonNull
    public static HistoryListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HistoryListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (HistoryListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_history_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HistoryListBinding bind(@NonNull View view) {
        return (HistoryListBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_history_list);
    }
}
