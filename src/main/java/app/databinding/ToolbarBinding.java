/*
 * Declares the views of a toolbar layout and two setters that take LiveData for the url text and
 * the back state. A concrete subclass inflates the layout, observes each LiveData and applies its
 * value to the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lanrilor.browser.ui.views.AWUrlBar;

public abstract class ToolbarBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final AWUrlBar urlBar;
    @NonNull
    public final AppCompatImageView homeIcon;
    @NonNull
    public final ImageButton refreshButton;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ImageButton menuButton;
    /**
     * Protected and bindable so the subclass can read it while binding. It holds the LiveData
     * passed to setUrlText.
     */
    @Bindable
    protected LiveData backLiveData;
    @NonNull
    public final LinearLayout urlBarContainer;
    /**
     * Holds the LiveData passed to setCanGoBack, which the subclass reads during binding.
     */
    @Bindable
    protected LiveData canGoBackLiveData;
    @NonNull
    public final ImageButton clearUrlButton;

    protected ToolbarBinding(Object obj, View view, int i, ImageButton imageButton, AWUrlBar aWUrlBar, AppCompatImageView appCompatImageView, ImageButton imageButton2, Toolbar toolbar, ImageButton imageButton3, LinearLayout linearLayout, ImageButton imageButton4) {
        super(obj, view, i);
        this.backButton = imageButton;
        this.urlBar = aWUrlBar;
        this.homeIcon = appCompatImageView;
        this.refreshButton = imageButton2;
        this.toolbar = toolbar;
        this.menuButton = imageButton3;
        this.urlBarContainer = linearLayout;
        this.clearUrlButton = imageButton4;
    }

    /**
     * Takes the LiveData itself rather than its value, so the implementation can keep observing it
     * and re-bind when it changes.
     */
    public abstract void setCanGoBack(@Nullable LiveData canGoBackData);

    public abstract void setUrlText(@Nullable LiveData urlTextData);
}
