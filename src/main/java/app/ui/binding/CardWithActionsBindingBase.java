package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.ui.binding.ActionButtonsBinding;
import app.ui.binding.DetailBinding;
import app.ui.binding.IconPairBinding;
import app.ui.binding.ImageBinding;
import app.ui.binding.ImageTilesBaseBinding;
import com.google.android.material.card.MaterialCardView;
import com.lanrilor.visionux.ui.components.Button;
import com.lanrilor.visionux.ui.components.video.WebBasedVideoLayout;
import torbetra.CardModel;

/**
 * Binding for the component_short_card layout.
 */
public abstract class CardWithActionsBindingBase extends ViewDataBinding {
    @NonNull
    public final ActionButtonsBinding actions;
    @NonNull
    public final LinearLayout iconLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final DetailBinding header;
    @NonNull
    public final IconPairBinding footer;
    @NonNull
    public final ImageBinding image;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final ConstraintLayout cardContent;
    @NonNull
    public final ImageTilesBaseBinding imageTiles;
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final ConstraintLayout contentContainer;
    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final TextView updateView;
    @NonNull
    public final TextView detailView;
    @NonNull
    public final WebBasedVideoLayout videoLayout;
    @Nullable
    protected CardModel mViewModel;

    protected CardWithActionsBindingBase(Object _bindingComponent, View _root, int _localFieldCount, ActionButtonsBinding actions, LinearLayout iconLayout, TextView titleView, DetailBinding header, IconPairBinding footer, ImageBinding image, Button actionButton, ConstraintLayout cardContent, ImageTilesBaseBinding imageTiles, TextView descriptionView, ConstraintLayout contentContainer, MaterialCardView cardView, TextView updateView, TextView detailView, WebBasedVideoLayout videoLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actions = actions;
        this.iconLayout = iconLayout;
        this.titleView = titleView;
        this.header = header;
        this.footer = footer;
        this.image = image;
        this.actionButton = actionButton;
        this.cardContent = cardContent;
        this.imageTiles = imageTiles;
        this.descriptionView = descriptionView;
        this.contentContainer = contentContainer;
        this.cardView = cardView;
        this.updateView = updateView;
        this.detailView = detailView;
        this.videoLayout = videoLayout;
    }

    public abstract void setViewModel(@Nullable CardModel viewModel);

    @Nullable
    public CardModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static CardWithActionsBindingBase inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardWithActionsBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (CardWithActionsBindingBase) ViewDataBinding.inflateInternal(inflater, R.layout.component_short_card, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CardWithActionsBindingBase bind(@NonNull View view) {
        return (CardWithActionsBindingBase) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.component_short_card);
    }
}
