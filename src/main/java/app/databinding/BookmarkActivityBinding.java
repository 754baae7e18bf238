/*
 * Exposes the bookmark screen's views as final fields, set once by the protected constructor: the
 * coordinator layout, a pager with the tab strip that goes with it, and the toolbar. Callers
 * obtain an instance through an inflate method, which builds the bookmark_activity layout and
 * returns the binding the data binding library creates for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.lanrilor.browser.R;
import com.google.android.material.tabs.TabLayout;

public abstract class BookmarkActivityBinding extends ViewDataBinding {

    @NonNull
    public final CoordinatorLayout coordinator;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final Toolbar toolbar;

    protected BookmarkActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, CoordinatorLayout coordinator, ViewPager2 viewPager, TabLayout tabLayout, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinator = coordinator;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    @NonNull
    public static BookmarkActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the process-wide default binding component, so callers need not pass one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BookmarkActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The layout is inflated without a parent, so the caller must install the returned root,
        // for example as the activity's content view.
        return (BookmarkActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.bookmark_activity, null, false, component);
    }
}
