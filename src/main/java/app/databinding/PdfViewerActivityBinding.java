/*
 * Declares the binding for the PDF viewer screen. It holds a pinch-zoom recycler for pages, a page
 * number label, a loading indicator, an overlay view and a nested SearchToolbarBinding for the
 * search bar. The view model is a LiveData set through setViewModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import com.lanrilor.privacy.ui.views.PinchZoomRecyclerView;

public abstract class PdfViewerActivityBinding extends ViewDataBinding
{
    public final ProgressBar loadingIndicator;
    public final View overlay;
    public final TextView pageNumberText;
    public final PinchZoomRecyclerView pdfRecycler;
    public final SearchToolbarBinding toolbarBinding;
    /**
     * Typed as a raw LiveData, so reading its value gives Object and needs a cast.
     */
    protected LiveData viewModel;
    
    protected PdfViewerActivityBinding(final Object bindingComponent, final View root_, final int localFieldCount, final ProgressBar loadingIndicator, final TextView pageNumberText, final SearchToolbarBinding toolbarBinding, final View overlay, final PinchZoomRecyclerView pdfRecycler) {
        super(bindingComponent, root_, localFieldCount);
        this.loadingIndicator = loadingIndicator;
        this.pageNumberText = pageNumberText;
        this.toolbarBinding = toolbarBinding;
        this.overlay = overlay;
        this.pdfRecycler = pdfRecycler;
    }
    
    /**
     * The default component is passed on.
     */
    public static PdfViewerActivityBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    /**
     * Inflates pdf_viewer_activity with no parent and without attaching, so the caller must place
     * the root view itself.
     */
    public static PdfViewerActivityBinding inflate(final LayoutInflater layoutInflater, final Object o) {
        return (PdfViewerActivityBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.pdf_viewer_activity, null, false, o);
    }
    
    public abstract void setViewModel(final LiveData p0);
}
