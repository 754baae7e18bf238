package hint;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

import app.state.AppState;

import app.browser.util2.Logger2;

import display.DisplayUtils;

import kotlin.UninitializedPropertyAccessException;

/**
 * This Abstraction is used to provide a visual cue as a PopupWindow anchored to the anchor view.
 * Once the ToolTip will be displayed, it will call onTooltipShown to handle the display of ToolTip
 * Also, it provides dynamic resize for the ToolTip.
 * It is an Abstract class, since classes extending from it must provide a layoutId to inflate for displaying ToolTip
 */
public abstract class BaseToolTipWindow {

    private final View anchorView;
    private final TooltipDismissListener dismissListener;
    public ViewDataBinding binding;
    public PopupWindow tipWindow;

    public BaseToolTipWindow(View anchorView, TooltipDismissListener dismissListener) {
        this.anchorView = anchorView;
        this.dismissListener = dismissListener;
        AppState.getInstance().getSettings().inject(this);
    }

    /**
     * This abstract function must be implemented by all ToolTip, and it will be called once the
     * tooltip will be shown successfully.
     */
    public abstract void onTooltipShown();

    /**
     * Expose one function for ToolTip owners to provide the condition if it must be displayed or not.
     *
     * @return true if ToolTip can be shown, otherwise false.
     */
    abstract public boolean shouldShow();

    public final PopupWindow getTipWindow() {
        if (tipWindow == null) {
            throw new UninitializedPropertyAccessException("lateinit property tipWindow has not been initialized");
        } else {
            return tipWindow;
        }
    }

    public final void setTipWindow(PopupWindow tooltip) {
        tipWindow = tooltip;
    }

    public final ViewDataBinding getBinding() {
        if (binding == null) {
            throw new UninitializedPropertyAccessException("lateinit property binding has not been initialized");
        } else {
            return binding;
        }
    }

    public final void setBinding(ViewDataBinding view) {
        binding = view;
    }

    public final void dismiss() {
        if (isShowing()) {
            getTipWindow().dismiss();
        }
        dismissListener.onDismiss();
    }

    private boolean isShowing() {
        return tipWindow != null && getTipWindow().isShowing();
    }

    public final void show() {
        if (isShowing() || !shouldShow()) {
            Logger2.logInfo("BaseToolTipWindow", "Tooltip already shown. Skipping it");
            dismissListener.onDismiss();
            return;
        }

        setBinding(DataBindingUtil.inflate(LayoutInflater.from(anchorView.getContext()), getLayoutId(), null, false));
        PopupWindow tooltip = new PopupWindow(getBinding().getRoot());

        tooltip.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tooltip.setWidth(getTooltipWidth(anchorView.getContext()));

        tooltip.showAsDropDown(anchorView, 0, 0, Gravity.BOTTOM | Gravity.END);
        setTipWindow(tooltip);
        onTooltipShown();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Method to calculate the width for the tooltip.
     * The tooltip width is determined as the minimum of a predefined width
     * (`tooltip_popup_width`) and 85% of the device's width.
     *
     * @param context - The context used to access resources and display metrics.
     * @return The calculated tooltip width in pixels
     */
    private int getTooltipWidth(Context context) {
        int predefinedWidth = context.getResources().getDimensionPixelSize(R.dimen.tooltip_popup_width);
        int deviceWidth = (int) (DisplayUtils.getScreenWidth(context) * 0.85);

        return Math.min(predefinedWidth, deviceWidth);
    }
}
