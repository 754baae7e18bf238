package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.ui.widget.AWTextView;
import com.lanrilor.visionux.ui.components.Button;

/**
 * Holds the tooltip's image, its header and sub-header texts, and its two buttons as final fields
 * set once by the constructor. Unlike the other abstract bindings here, it offers no inflate
 * method of its own.
 */
public abstract class ToolTipBinding extends ViewDataBinding {

    @NonNull
    public final Button negativeButton;
    @NonNull
    public final Button positiveButton;
    @NonNull
    public final AWTextView headerText;
    @NonNull
    public final ImageView tooltipImage;
    @NonNull
    public final AWTextView subHeaderText;

    /**
     * Arguments follow the field order, so a subclass must pass the negative button first and the
     * sub-header last.
     */
    protected ToolTipBinding(Object _bindingComponent, View _root, int _localFieldCount, Button negativeButton, Button positiveButton, AWTextView headerText, ImageView tooltipImage, AWTextView subHeaderText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.headerText = headerText;
        this.tooltipImage = tooltipImage;
        this.subHeaderText = subHeaderText;
    }
}
