/*
 * Declares the binding for the fragment_bookmark_widget_education layout. It exposes the layout's
 * guidelines, its widget image, the header and subtitle text views and two page indicator images.
 * The static inflate methods create it without a parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWTextView;

public abstract class MelveTiaEducationBinding extends ViewDataBinding
{
    public final ImageView firstPageIndicator;
    public final Guideline horizontalGuideline;
    public final Guideline leftGuideline;
    public final Guideline rightGuideline;
    public final ImageView secondPageIndicator;
    /**
     * The root ConstraintLayout is public here, so callers can reach the top view through this
     * field as well as through getRoot.
     */
    public final ConstraintLayout rootLayout;
    public final AWTextView widgetHeader;
    public final ImageView widgetImage;
    public final AWTextView widgetSubTitle;
    
    protected MelveTiaEducationBinding(final Object bindingComponent, final View root_, final int localFieldCount, final ImageView firstPageIndicator, final Guideline horizontalGuideline, final Guideline leftGuideline, final Guideline rightGuideline, final ImageView secondPageIndicator, final ConstraintLayout rootLayout, final AWTextView widgetHeader, final ImageView widgetImage, final AWTextView widgetSubTitle) {
        super(bindingComponent, root_, localFieldCount);
        this.firstPageIndicator = firstPageIndicator;
        this.horizontalGuideline = horizontalGuideline;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.secondPageIndicator = secondPageIndicator;
        this.rootLayout = rootLayout;
        this.widgetHeader = widgetHeader;
        this.widgetImage = widgetImage;
        this.widgetSubTitle = widgetSubTitle;
    }
    
    /**
     * The default component is passed on.
     */
    public static MelveTiaEducationBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    /**
     * Passes a null parent and false for attaching, so the returned view sits in no hierarchy and
     * the caller must add the root itself; o is the binding component.
     */
    public static MelveTiaEducationBinding inflate(final LayoutInflater layoutInflater, final Object o) {
        return (MelveTiaEducationBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_bookmark_widget_education, null, false, o);
    }
}
