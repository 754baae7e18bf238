/*
 * Holds direct references to the views of one inflated layout, so callers can reach its buttons,
 * progress bars, list and text views without lookups. A subclass supplies the views through the
 * protected constructor, and the view data binding base class manages the root view.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BrowseContentBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final RelativeLayout overlayLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final Button backButton;
    @NonNull
    public final Button forwardButton;
    @NonNull
    public final RelativeLayout emptyLayout;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Parameters arrive in a different order from the field declarations: the two buttons come
     * first, then a progress bar, the list and the layouts. Callers must follow this signature,
     * not the field order. The int is passed to the base class unchanged.
     */
    protected BrowseContentBinding(Object obj, View view, int i, Button button, Button button2, ProgressBar progressBar, RecyclerView recyclerView, RelativeLayout relativeLayout, ProgressBar progressBar2, ImageView imageView, TextView textView, TextView textView2, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, TextView textView3) {
        super(obj, view, i);
        this.backButton = button;
        this.forwardButton = button2;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.emptyLayout = relativeLayout;
        this.loadingBar = progressBar2;
        this.iconView = imageView;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.contentLayout = relativeLayout2;
        this.overlayLayout = relativeLayout3;
        this.footerText = textView3;
    }
}
