/*
 * Binding for the PDF page image item, holding its single highlight image view. The static inflate
 * methods build it from R.layout.list_item_pdf_image through the data binding library. The shorter
 * overload passes the library's default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.views.HighlightImageView;

public abstract class AbstractPdfImageBinding extends ViewDataBinding {

    public final HighlightImageView image;

    protected AbstractPdfImageBinding(Object bindingComponent, View root, int localFieldCount, HighlightImageView image
    ) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
    }

    /**
     * Inflates list_item_pdf_image with the default binding component.
     */
    public static AbstractPdfImageBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static AbstractPdfImageBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast assumes the library maps this layout to a subclass of this type; any other
        // binding class here throws ClassCastException.
        return (AbstractPdfImageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_pdf_image, root, attachToRoot, component);
    }
}
