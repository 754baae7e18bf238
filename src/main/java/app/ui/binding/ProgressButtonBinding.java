/*
 * Abstract binding for a banner with an icon, a title and two progress buttons inside a constraint
 * layout. All five views are exposed as non-null final fields, set once by the constructor for
 * subclasses and parent bindings to use.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.visionux.ui.components.progressButton.ProgressButton;

public abstract class ProgressButtonBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final ProgressButton primaryButton;

    @NonNull
    public final ProgressButton secondaryButton;

    /**
     * Subclasses supply the views in this order: root layout, icon, title, primary button,
     * secondary button.
     */
    protected ProgressButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, AppCompatImageView icon, TextView title, ProgressButton primaryButton, ProgressButton secondaryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.title = title;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }
}
