/*
 * Declares the binding for the PDF search toolbar. It holds back, clear and search buttons, plus a
 * search indicator label and an auto-complete text field inside a container. A PdfSearchViewModel
 * presenter is set, and the implementation calls its actions on button clicks.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.databinding.ViewDataBinding;

import app.pdf.search.PdfSearchViewModel;

public abstract class SearchToolbarBinding extends ViewDataBinding
{
    public final ImageButton backButton;
    public final RelativeLayout container;
    public final ImageButton clearButton;
    protected PdfSearchViewModel presenter;
    public final ImageButton searchButton;
    public final TextView searchIndicator;
    public final AutoCompleteTextView searchText;
    public final Toolbar toolbar;
    
    /**
     * The toolbar argument is the layout root in the implementation; the three ImageButtons share
     * a type, so the caller's order must match this one.
     */
    protected SearchToolbarBinding(final Object bindingComponent, final View root_, final int localFieldCount, final RelativeLayout container, final ImageButton backButton, final Toolbar toolbar, final ImageButton clearButton, final ImageButton searchButton, final TextView searchIndicator, final AutoCompleteTextView searchText) {
        super(bindingComponent, root_, localFieldCount);
        this.container = container;
        this.backButton = backButton;
        this.toolbar = toolbar;
        this.clearButton = clearButton;
        this.searchButton = searchButton;
        this.searchIndicator = searchIndicator;
        this.searchText = searchText;
    }
    
    public abstract void setPresenter(final PdfSearchViewModel p0);
}
