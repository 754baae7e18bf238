/*
 * Abstract holder for a banner layout that keeps one child binding per banner variant plus the
 * plain banner view. The constructor sets all four once, and they are exposed to subclasses and
 * callers as non-null final fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BannerContainerBinding extends ViewDataBinding {

    @NonNull
    public final LabelBinding informationBanner;

    @NonNull
    public final ProgressBinding2 singleLineBanner;

    @NonNull
    public final ProgressButtonBinding progressBanner;

    @NonNull
    public final View bannerView;

    /**
     * The argument order differs from the field order: the banner view comes first, then the
     * progress, information and single-line bindings.
     */
    protected BannerContainerBinding(Object _bindingComponent, View _root, int _localFieldCount, View bannerView, ProgressButtonBinding progressBanner, LabelBinding informationBanner, ProgressBinding2 singleLineBanner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerView = bannerView;
        this.progressBanner = progressBanner;
        this.informationBanner = informationBanner;
        this.singleLineBanner = singleLineBanner;
    }
}
