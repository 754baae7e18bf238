/*
 * Declares the text zoom widget's views and its three bindable inputs: lock state, zoom level and
 * presenter. Subclasses implement the setters to turn those inputs into view state. Callers
 * inflate the text_zoom_widget layout through a static method, then supply the LiveData inputs and
 * the presenter through the abstract setters. The protected fields hold whatever those setters
 * last received.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWTextView;
import zoom.ZoomWidgetPresenter;

public abstract class ZoomWidgetBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton btnDecreaseZoom;
    @NonNull
    public final ImageButton btnIncreaseZoom;
    @NonNull
    public final View divider;
    @NonNull
    public final Button resetButton;
    @NonNull
    public final AWTextView subtitleText;
    @NonNull
    public final SwitchCompat switchShowToolbar;
    @NonNull
    public final AWTextView titleText;

    /**
     * The lock and zoom inputs are raw LiveData, so their values are cast to Boolean and Integer
     * when the subclass reads them.
     */
    protected LiveData mLocked;
    protected LiveData mZoomLevel;
    protected ZoomWidgetPresenter mPresenter;

    protected ZoomWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnDecreaseZoom, ImageButton btnIncreaseZoom, View divider, Button resetButton, AWTextView subtitleText, SwitchCompat switchShowToolbar, AWTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDecreaseZoom = btnDecreaseZoom;
        this.btnIncreaseZoom = btnIncreaseZoom;
        this.divider = divider;
        this.resetButton = resetButton;
        this.subtitleText = subtitleText;
        this.switchShowToolbar = switchShowToolbar;
        this.titleText = titleText;
    }

    /**
     * Each setter accepts null, which the subclass treats as unlocked or as zoom 0, or as no
     * presenter.
     */
    public abstract void setLocked(@Nullable LiveData locked);

    public abstract void setZoomLevel(@Nullable LiveData zoomLevel);

    public abstract void setPresenter(@Nullable ZoomWidgetPresenter presenter);

    @NonNull
    public static ZoomWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ZoomWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent, so the returned root must be attached by the caller.
        return (ZoomWidgetBinding)ViewDataBinding.inflateInternal(inflater, R.layout.text_zoom_widget, null, false, component);
    }
}
