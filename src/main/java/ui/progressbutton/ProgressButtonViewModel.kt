/*
 * Backs a data-bound button with a progress state. handleClick forwards clicks only while no
 * progress is shown, and showProgress and hideProgress flip that flag and notify the binding. The
 * @Bindable getters build tint lists from renderEnabled, style and the given colours. The
 * class-level binding methods map MaterialButton's app:backgroundTint and app:drawableTint to
 * setBackgroundTintList and setIconTintList. equals, hashCode and toString cover every constructor
 * property, the way a data class would.
 */
package ui.progressbutton

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.BindingMethod
import androidx.databinding.BindingMethods
import app.provider.FetcherProvider
import app.res.ids.ColorIds
import app.res.ids.VariableIds
import com.lanrilor.visionux.ui.components.Button
import com.google.android.material.button.MaterialButton
import logging.LogTag

@BindingMethods(
    value = [
        BindingMethod(
            type = MaterialButton::class,
            attribute = "app:backgroundTint",
            method = "setBackgroundTintList"
        ),
        BindingMethod(
            type = MaterialButton::class,
            attribute = "app:drawableTint",
            method = "setIconTintList"
        )
    ]
)
/**
 * The default colours are read from context once, when the instance is built, and are fixed Int
 * values after that.
 */
open class ProgressButtonViewModel(
    open val context: Context,
    open val style: Int = 0,
    open var text: String = "",
    open val backgroundColor: Int = ContextCompat.getColor(context, ColorIds.buttonBackground),
    open val foregroundColor: Int = ContextCompat.getColor(context, ColorIds.buttonForeground),
    open val supportBranding: Boolean = true,
    open var showProgress: Boolean = false,
    open val renderEnabled: Boolean = true,
    open val drawableRes: Int = 0,
    open val drawablePosition: Int = Button.defaultDrawablePosition(),
    open var onButtonClick: (() -> Unit)? = null,
    open val enableProgressIndicator: Boolean = true,
) : BaseObservable() {

    private val logTag = "ProgressButtonViewModel"
    open fun handleClick() {
        // showProgress also works as a click guard. For example, a second tap while progress shows
        // is logged and dropped until hideProgress clears the flag.
        if (!showProgress) {
            onButtonClick?.invoke()
            LogTag.log(logTag, "Calling onButtonClick after user clicking button")
        } else {
            LogTag.log(logTag, "Ignoring user clicks as previous progress is incomplete")
        }
    }

    open fun showProgress() {
        // When enableProgressIndicator is false this does nothing, so the click guard can then
        // only follow the constructor value or a direct assignment.
        if (enableProgressIndicator) {
            showProgress = true
            // showProgress is a plain var, so bound views learn of the change only through this
            // notification.
            notifyPropertyChanged(VariableIds.showProgress)
        }
    }

    open fun hideProgress() {
        if (enableProgressIndicator) {
            showProgress = false
            notifyPropertyChanged(VariableIds.showProgress)
        }
    }

    @Bindable
    open fun getTransparentColorStateList(): ColorStateList =
        ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.transparent))

    @Bindable
    open fun getBackgroundTintList(): ColorStateList = when {
        // The disabled grey applies only to style 0. A disabled button of any other style still
        // gets backgroundColor; for example, renderEnabled false with style 1 returns
        // backgroundColor.
        !renderEnabled && style == 0 -> ColorStateList.valueOf(
            ContextCompat.getColor(context, ColorIds.buttonBackgroundDisabled)
        )
        else -> {
            // only the lookup is performed, its result is not used
            if (supportBranding) FetcherProvider.instance.getFetcher()
            ColorStateList.valueOf(backgroundColor)
        }
    }

    @Bindable
    open fun getOnSurfaceColorStateList(): ColorStateList {
        return ColorStateList.valueOf(getOnSurfaceColor())
    }

    open fun getOnSurfaceColor(): Int {
        // The disabled state takes priority over style. When enabled, style 0 draws content in
        // foregroundColor and every other style reuses backgroundColor.
        if (!renderEnabled) return ContextCompat.getColor(context, ColorIds.onSurfaceDisabled)
        // only the lookup is performed, its result is not used
        if (supportBranding) FetcherProvider.instance.getFetcher()
        return if (style == 0) foregroundColor else backgroundColor
    }

    @Bindable
    open fun getDisabledTintList(): ColorStateList =
        ColorStateList.valueOf(ContextCompat.getColor(context, ColorIds.buttonDisabled))

    /**
     * This checks the same properties that hashCode folds in, so equal models hash alike. text,
     * showProgress and onButtonClick are mutable, so both equality and hash change when they are
     * reassigned.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressButtonViewModel) return false
        if (context != other.context) return false
        if (style != other.style) return false
        if (text != other.text) return false
        if (backgroundColor != other.backgroundColor) return false
        if (foregroundColor != other.foregroundColor) return false
        if (supportBranding != other.supportBranding) return false
        if (showProgress != other.showProgress) return false
        if (renderEnabled != other.renderEnabled) return false
        if (drawableRes != other.drawableRes) return false
        if (drawablePosition != other.drawablePosition) return false
        if (onButtonClick != other.onButtonClick) return false
        return enableProgressIndicator == other.enableProgressIndicator
    }

    override fun hashCode(): Int {
        // This is a fold that multiplies by 31 at each step, with Int wraparound. Booleans add 1
        // or 0, and a null onButtonClick adds 0. For example, two models that differ only in
        // showProgress have hashes that differ by 31^5, modulo overflow.
        var result = context.hashCode()
        result = 31 * result + style
        result = 31 * result + text.hashCode()
        result = 31 * result + backgroundColor
        result = 31 * result + foregroundColor
        result = 31 * result + (if (supportBranding) 1 else 0)
        result = 31 * result + (if (showProgress) 1 else 0)
        result = 31 * result + (if (renderEnabled) 1 else 0)
        result = 31 * result + drawableRes
        result = 31 * result + drawablePosition
        result = 31 * result + (onButtonClick?.hashCode() ?: 0)
        result = 31 * result + (if (enableProgressIndicator) 1 else 0)
        return result
    }

    override fun toString(): String {
        // context and onButtonClick are printed through their own toString.
        return "ProgressButtonViewModel(context=$context, style=$style, text=$text, " +
            "backgroundColor=$backgroundColor, foregroundColor=$foregroundColor, " +
            "supportBranding=$supportBranding, showProgress=$showProgress, renderEnabled=$renderEnabled, " +
            "drawableRes=$drawableRes, drawablePosition=$drawablePosition, onButtonClick=$onButtonClick, " +
            "enableProgressIndicator=$enableProgressIndicator)"
    }

    companion object
}
