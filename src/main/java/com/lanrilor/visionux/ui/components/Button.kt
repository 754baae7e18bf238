/*
 * Extends MaterialButton so that XML attributes choose a height class, an icon position, an
 * activation message and whether branding runs, then colours the button for its style and enabled
 * state. Each constructor that gets an AttributeSet calls readAttributes before updateStyle,
 * because updateStyle reads the style, iconPosition and supportBranding values that readAttributes
 * fills in. setEnabled saves the tint, stroke and text colours when the button turns off, applies
 * disabled colours through applyDisabledColors, and restores the saved lists when it turns on
 * again. onMeasure maps buttonHeight to a dimension resource and, for the compact size, trims
 * vertical padding unless the system font scale is above 1.
 */
package com.lanrilor.visionux.ui.components

import android.content.Context
import android.content.res.ColorStateList
import android.provider.Settings
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.google.android.material.button.MaterialButton

import res.Colors
import res.Dimens
import res.Styleables
import res.Styles

import util.ScalingUtility

/**
 * [MaterialButton] with branding support.
 * It also supports a custom activation message that is provided to accessibility services as the label
 * of the click action.
 */
class Button : MaterialButton {
    companion object {
        private val gravityStart = 1
        private val gravityEnd = MaterialButton.ICON_GRAVITY_END
        val gravityTextEnd = 4

        /** Where a button puts its drawable unless told otherwise: at the end, as iconPosition starts. */
        fun defaultDrawablePosition(): Int = gravityEnd
    }

    /**
     * Height class read from XML. In onMeasure, 24 selects the small dimension, 48 the large one,
     * and any other value, including the default 36, the default dimension.
     */
    var buttonHeight = 36

    /**
     * Copied to iconGravity on each updateStyle call, so a change shows only after updateStyle
     * runs again.
     */
    var iconPosition = gravityEnd

    /**
     * Label for the accessibility action added in setupAccessibility; null or an empty string adds
     * no action.
     */
    var activationMessage: String? = null
    /**
     * These three hold the colours that setEnabled saves on an enabled-to-disabled change; each is
     * cleared once restored, and null means there is nothing to restore.
     */
    var previousBackgroundColor: ColorStateList? = null
    var previousStrokeColor: ColorStateList? = null
    var previousTextColor: ColorStateList? = null
    /**
     * When true, updateStyle ends by calling ScalingUtility.refresh().
     */
    var supportBranding = true

    /**
     * Style resource id. 0 selects the default branding colours; other values are compared with
     * Styles.button_primary, button_outlined and button_secondary only when the button is
     * disabled.
     */
    var style = 0

    /**
     * Without attributes, style stays 0, so the default branding colours apply.
     */
    constructor(context: Context) : super(context) {
        updateStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
        updateStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Runs before the fallback check because it sets style from the view's XML style
        // attribute, which therefore wins over defStyle.
        readAttributes(attrs)
        // Fall back to the explicit defStyle when the view has no style attribute
        if (style == 0 && defStyle > 0) {
            style = defStyle
        }
        updateStyle()
    }

    private fun applyBranding() {
        ScalingUtility.refresh()
    }

    /**
     * Does nothing while enabled. Style 0 and primary get disabled background, text and icon tint;
     * outlined and secondary change stroke, text and icon tint instead; any other style keeps its
     * current colours.
     */
    private fun applyDisabledColors() {
        // Default branding style
        if (!isEnabled && (style == 0 || style == Styles.button_primary)) {
            backgroundTintList = ContextCompat.getColorStateList(context, Colors.button_disabled_background)
            setTextColor(ContextCompat.getColorStateList(context, Colors.button_disabled_text))
            iconTint = ContextCompat.getColorStateList(context, Colors.button_disabled_text)
        }
        if (!isEnabled) {
            if (style == Styles.button_outlined) {
                strokeColor = ContextCompat.getColorStateList(context, Colors.button_disabled_background)
                setTextColor(ContextCompat.getColorStateList(context, Colors.button_disabled_outlined_text))
                iconTint = ContextCompat.getColorStateList(context, Colors.button_disabled_outlined_text)
            }
        }
        if (!isEnabled) {
            if (style == Styles.button_secondary) {
                setTextColor(ContextCompat.getColorStateList(context, Colors.button_disabled_text))
                strokeColor = ContextCompat.getColorStateList(context, Colors.button_disabled_stroke)
                iconTint = ContextCompat.getColorStateList(context, Colors.button_disabled_text)
            }
        }
    }

    /**
     * Reinstalls the accessibility delegate, applies iconPosition, and only for style 0 sets
     * colours for the current enabled state, so other styles keep what their style resource gave.
     * Call it again after changing iconPosition, style or supportBranding.
     */
    fun updateStyle() {
        setupAccessibility()

        // Set the icon position
        iconGravity = iconPosition

        // Default branding style
        if (style == 0) {
            if (isEnabled) {
                val buttonColor = ContextCompat.getColorStateList(context, Colors.button_background)
                backgroundTintList = buttonColor
                setTextColor(ContextCompat.getColorStateList(context, Colors.button_text))
                iconTint = ContextCompat.getColorStateList(context, Colors.button_text)
                // The ripple reuses the background colour list; the disabled branch leaves the
                // ripple unchanged.
                rippleColor = buttonColor
            } else {
                backgroundTintList = ContextCompat.getColorStateList(context, Colors.button_disabled_background)
                setTextColor(ContextCompat.getColorStateList(context, Colors.button_disabled_text))
                iconTint = ContextCompat.getColorStateList(context, Colors.button_disabled_text)
            }
        }
        if (supportBranding) {
            applyBranding()
        }
    }

    /**
     * Read from Settings.System on every access, so onMeasure sees the current system font scale;
     * any exception from the read reaches the caller.
     */
    val fontScale: Float
        get() = try {
            Settings.System.getFloat(context.contentResolver, Settings.System.FONT_SCALE)
        } catch (e: Throwable) {
            throw e
        }

    /**
     * Replaces any earlier delegate on this view. The default actions from super are kept, and an
     * action with id 16 is added with activationMessage as its label; the message is read each
     * time node info is built, so later changes take effect without calling this again.
     */
    fun setupAccessibility() {
        ViewCompat.setAccessibilityDelegate(
            this,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)

                    activationMessage?.let {
                        if (it.isNotEmpty()) {
                            info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(16, activationMessage))
                        }
                    }
                }
            },
        )
    }

    /**
     * Does nothing for a null AttributeSet, so defaults stay. Missing custom values fall back to
     * 36, gravityEnd and true, and icon is replaced by the attribute drawable, which is null when
     * the attribute is absent.
     */
    fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            style = attrs.styleAttribute
            // Obtain button height from xml
            val a = context.obtainStyledAttributes(
                attrs,
                Styleables.Button,
            )
            buttonHeight = a.getInt(Styleables.Button_buttonHeight, 36)
            activationMessage = a.getString(
                Styleables.Button_activationMessage,
            )

            icon = a.getDrawable(Styleables.Button_icon)
            iconPosition = a.getInt(Styleables.Button_iconPosition, gravityEnd)
            supportBranding = a.getBoolean(Styleables.Button_supportBranding, true)
            // The TypedArray must not be used after recycle, so every read comes before this call.
            a.recycle()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Colours are saved only on a real enabled-to-disabled change, so a second
        // setEnabled(false) does not overwrite them with the disabled colours.
        if (!enabled && isEnabled) {
            previousBackgroundColor = backgroundTintList
            previousStrokeColor = strokeColor
            previousTextColor = textColors
        }

        // Must come before applyDisabledColors, which checks isEnabled and would otherwise still
        // see the old state.
        super.setEnabled(enabled)

        if (!enabled) {
            applyDisabledColors()
        } else {
            // Each saved list is restored once and then cleared; if the button was never disabled
            // through this method, nothing changes.
            previousBackgroundColor?.let { backgroundTintList = it }
            previousBackgroundColor = null

            previousStrokeColor?.let { strokeColor = it }
            previousStrokeColor = null

            previousTextColor?.let {
                // A saved text colour whose default is transparent is skipped, so text and icon
                // keep the colours they had while disabled.
                if (it.defaultColor != ContextCompat.getColor(context, android.R.color.transparent)) {
                    setTextColor(previousTextColor)
                    iconTint = it
                }
            }
            previousTextColor = null
        }
    }

    override fun onMeasure(
        measuredWidth: Int,
        measuredHeight: Int,
    ) {
        // Example: buttonHeight 48 sets minHeight to the large dimension and measures normally.
        // For 24 at font scale 1.0, vertical padding is cleared and the measured height is limited
        // through ScalingUtility; at 1.3 only the small minHeight is set.
        val defaultButtonHeight = when (buttonHeight) {
            24 -> context.resources.getDimension(Dimens.button_height_small)
            48 -> context.resources.getDimension(Dimens.button_height_large)
            else -> context.resources.getDimension(Dimens.button_height_default)
        }.toInt()
        if (buttonHeight != 24) {
            minHeight = defaultButtonHeight
            super.onMeasure(measuredWidth, measuredHeight)
        } else {
            // an enlarged font scale keeps the regular minimum height
            if (fontScale > 1f) {
                minHeight = defaultButtonHeight
                super.onMeasure(measuredWidth, measuredHeight)
            } else {
                // remove vertical padding to keep the compact height
                setPadding(
                    paddingStart,
                    0,
                    paddingEnd,
                    0,
                )
                super.onMeasure(measuredWidth, measuredHeight)
                // this.measuredWidth is the width super just measured, while measuredHeight is the
                // incoming height spec parameter, which shadows the property of that name.
                setMeasuredDimension(
                    this.measuredWidth,
                    ScalingUtility.limitViewSize(defaultButtonHeight, measuredHeight),
                )
            }
        }
    }
}
