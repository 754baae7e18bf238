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

/**
 * Binding for the activity_widget_bookmark_education layout.
 */
public abstract class BookmarkEducationBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ViewPager2 pager;


    protected BookmarkEducationBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, ViewPager2 pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.pager = pager;
    }

    @NonNull
    public static BookmarkEducationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookmarkEducationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (BookmarkEducationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_widget_bookmark_education, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BookmarkEducationBinding bind(@NonNull View view) {
        return (BookmarkEducationBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_widget_bookmark_education);
    }
}
