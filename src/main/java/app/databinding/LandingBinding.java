package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import android.widget.ImageView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for the fragment_landing layout.
 */
public abstract class LandingBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final ViewPager2 pager;
    @NonNull
    public final ImageView backgroundImage;


    protected LandingBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar, TabLayout tabs, ViewPager2 pager, ImageView backgroundImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.tabs = tabs;
        this.pager = pager;
        this.backgroundImage = backgroundImage;
    }

    @NonNull
    public static LandingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (LandingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_landing, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LandingBinding bind(@NonNull View view) {
        return (LandingBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_landing);
    }
}
