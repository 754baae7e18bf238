/*
 * Declares the views and nested bindings of the full card layout and the ways to create it. A
 * concrete subclass finds the views and passes each one through the protected constructor, and
 * this class keeps them in final public fields. The static inflate methods inflate
 * LayoutIds.card_full through the data binding library, with either the default binding component
 * or a supplied one, and cast the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.base.BaseComponent;
import app.res.ids.LayoutIds;
import com.lanrilor.visionux.ui.components.card.tile.HorizontalTilesContainer;
import com.lanrilor.visionux.ui.components.card.tile.VerticalTilesContainer;
import com.lanrilor.visionux.ui.components.video.WebBasedVideoLayout;

public abstract class CardBaseBinding extends ViewDataBinding {
    /**
     * Plain views and nested binding objects sit side by side here; for a nested binding, the
     * actual view is reached through its getRoot().
     */
    public final View cardBackground;
    public final HorizontalTilesContainer horizontalTiles;
    public final CardBinding cardActions;
    public final CardCommentsBinding cardMetadata;
    public final LinearLayoutBindingBase imageLayout;
    public final ListBinding commentsSection;
    public final RowBinding linkTiles;
    public final CardView cardView;
    public final TextView titleText;
    public final FrameLayout headerFrame;
    public final FrameLayout footerFrame;
    public final TimerCardBinding kvBinding;
    public final ImageBinding sectionalBinding;
    public final LinearLayout contentLayout;
    public final ThreeTextBinding commentsBinding;
    public final VerticalTilesContainer verticalTiles;
    public final NestedScrollView scrollView;
    public final TextView subtitleText;
    public final WebBasedVideoLayout videoLayout;

    /**
     * The local field count is handed to ViewDataBinding, which sizes its table of observed
     * objects by it, so a subclass may register observables only at indices below that count.
     */
    protected CardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , View cardBackground, HorizontalTilesContainer horizontalTiles, CardBinding cardActions, CardCommentsBinding cardMetadata, LinearLayoutBindingBase imageLayout, ListBinding commentsSection, RowBinding linkTiles, CardView cardView, TextView titleText, FrameLayout headerFrame, FrameLayout footerFrame, TimerCardBinding kvBinding, ImageBinding sectionalBinding, LinearLayout contentLayout, ThreeTextBinding commentsBinding, VerticalTilesContainer verticalTiles, NestedScrollView scrollView, TextView subtitleText, WebBasedVideoLayout videoLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardBackground = cardBackground;
        this.horizontalTiles = horizontalTiles;
        this.cardActions = cardActions;
        this.cardMetadata = cardMetadata;
        this.imageLayout = imageLayout;
        this.commentsSection = commentsSection;
        this.linkTiles = linkTiles;
        this.cardView = cardView;
        this.titleText = titleText;
        this.headerFrame = headerFrame;
        this.footerFrame = footerFrame;
        this.kvBinding = kvBinding;
        this.sectionalBinding = sectionalBinding;
        this.contentLayout = contentLayout;
        this.commentsBinding = commentsBinding;
        this.verticalTiles = verticalTiles;
        this.scrollView = scrollView;
        this.subtitleText = subtitleText;
        this.videoLayout = videoLayout;
    }

    public static CardBaseBinding inflate(LayoutInflater inflater) {
        // Delegates with the library's default component, so a component set as the default
        // through DataBindingUtil applies here too.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CardBaseBinding inflateWithComponent(LayoutInflater inflater, Object _component) {
        // The null parent with attachToRoot false leaves the new root detached and without parent
        // layout params; the caller must add it to a view hierarchy.
        return (CardBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.card_full, null, false, _component);
    }

    /**
     * Returns null; this class keeps no view model field of its own.
     */
    public BaseComponent getViewModel() {
        return null;
    }
}
