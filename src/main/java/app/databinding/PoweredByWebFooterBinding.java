/*
 * Holds the divider and icon views of a footer layout and inflates that layout as a standalone
 * view through the data binding library.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

public abstract class PoweredByWebFooterBinding extends ViewDataBinding {

    @NonNull
    public final View divider;
    @NonNull
    public final ImageView poweredByIcon;

    protected PoweredByWebFooterBinding(Object obj, View view, int i, View view2, ImageView imageView) {
        super(obj, view, i);
        this.divider = view2;
        this.poweredByIcon = imageView;
    }

    @NonNull
    public static PoweredByWebFooterBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Uses the default binding component set on DataBindingUtil.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PoweredByWebFooterBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // No parent is given and nothing is attached, so the caller must add the returned root
        // view to a container.
        return (PoweredByWebFooterBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.powered_by_web_footer, null, false, obj);
    }
}
