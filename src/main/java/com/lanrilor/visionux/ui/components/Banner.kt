/*
 * Shows a message banner that lays out its content in one of three inflated sub-layouts:
 * information, single line or double line (progressBanner). XML attributes fill the fields before
 * the binding is inflated. onAttachedToWindow builds the two button view models and binds the
 * layout for the chosen type. With type 0 it binds both the single and double line layouts, and
 * the first onMeasure then checks whether the single line label is ellipsized to settle on type 2
 * or 3. It hides the other layout and replays stored callbacks. Click callbacks are kept in fields
 * so ones set before attach or before the type is settled still reach the buttons, and each layout
 * pass while visible announces the message through accessibility.
 */
package com.lanrilor.visionux.ui.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Layout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.ui.binding.BannerContainerBinding
import com.lanrilor.visionux.ui.components.progressButton.ProgressButton
import logging.LogTag
import app.util.Logger2
import app.provider.FetcherProvider
import res.DefaultIds
import app.res.ids.Ids
import app.res.ids.LayoutIds
import app.res.ids.StyleableIds
import display.DisplayUtils
import ui.progressbutton.ProgressButtonViewModel

/**
 * Banner that shows a message with an optional icon and up to two action buttons.
 */
open class Banner : LinearLayout {
    private val tag = "Banner"

    /**
     * Kept so they can be re-applied in onAttachedToWindow and after updateType picks a layout.
     */
    private var primaryCallback: (() -> Unit)? = null
    private var secondaryCallback: (() -> Unit)? = null
    /**
     * Created only in onAttachedToWindow, so binding views or reading these before attach throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var primaryProgressButtonViewModel: ProgressButtonViewModel
    open lateinit var secondaryProgressButtonViewModel: ProgressButtonViewModel
    /**
     * Assigned in announceMessage from whichever layout matches the current type.
     */
    open lateinit var messageView: TextView


    /**
     * readAttributes sets this false when XML gives a nonzero type.
     */
    open var auto = true

    /**
     * view type: 0 picks single or double line automatically, 1 information, 2 single line, 3 double line
     */
    open var type = 0

    open var message: String = ""

    /**
     * Resolved once during construction through the open getter, so subclasses can supply another
     * manager.
     */
    open var manager: AccessibilityManager = getAccessibilityManager()

    /**
     * Set icon to be used
     */
    open var icon: Drawable? = null

    /**
     * Color resource of the primary action button
     */
    open var primaryActionColor = DefaultIds.default_action_color

    /**
     * Resource id like primaryActionColor; turned into a color only in onAttachedToWindow.
     */
    open var secondaryActionColor = DefaultIds.default_action_color

    open var primaryActionText: String? = null

    open var secondaryActionText: String? = null

    /**
     * apply the icon branding once the automatic type has been resolved
     */
    open var needsIconBranding: Boolean = false

    /**
     * Banners built in code skip readAttributes and keep the defaults: type 0, empty message, no
     * icon or actions.
     */
    constructor(context: Context) : super(context) {
        inflateBinding()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
        inflateBinding()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        readAttributes(attrs)
        inflateBinding()
    }

    open lateinit var binding: BannerContainerBinding
    private fun inflateBinding() {
        // attachToRoot is true, so all three sub-layouts become children of this banner.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            LayoutIds.component_banner,
            this,
            true
        )
    }

    private fun bindBannerView(bannerView: View) {
        bannerView.findViewById<TextView>(Ids.message).apply { text = message }
        // Information banners (type 1) get only the message; icon and buttons are left untouched.
        if (type != 1) {
            icon?.let {
                bannerView.findViewById<AppCompatImageView>(Ids.icon).setImageDrawable(icon)
            } ?: run {
                bannerView.findViewById<AppCompatImageView>(Ids.icon).visibility = GONE
            }
            val progressButton = bannerView.findViewById<ProgressButton>(Ids.primary_action)
            val secondaryProgressButton = bannerView.findViewById<ProgressButton>(Ids.secondary_action)

            val emptyPrimaryText = primaryActionText.isNullOrEmpty()
            val emptySecondaryText = secondaryActionText.isNullOrEmpty()
            // Example: primary text "" with secondary "Retry" throws; primary "OK" with secondary
            // null is allowed and hides the secondary button.
            if (emptyPrimaryText && !emptySecondaryText) {
                throw IllegalArgumentException("Use primaryAction if only one button is needed. Using only secondaryAction instead of primaryAction will cause this exception.")
            }

            // Both buttons get a view model even if hidden below; needs onAttachedToWindow to have
            // created them.
            secondaryProgressButton.setViewModel(secondaryProgressButtonViewModel)
            progressButton.setViewModel(primaryProgressButtonViewModel)

            if (emptySecondaryText)
                secondaryProgressButton.visibility = GONE
            if (emptyPrimaryText)
                progressButton.visibility = GONE
        }
    }

    // picks the single or double line layout while the type is still automatic
    open fun updateType() {
        // Runs only while the type is unresolved; once set to 2 or 3, later measure passes leave
        // the layouts alone.
        if (type == 0) {
            if (isMessageEllipsized()) {
                type = 3
                binding.progressBanner.root.visibility = VISIBLE
                binding.singleLineBanner.root.visibility = GONE
            } else {
                type = 2
                binding.singleLineBanner.root.visibility = VISIBLE
                binding.progressBanner.root.visibility = GONE
            }
            // Re-applies callbacks now that the type is 2 or 3, so they reach the chosen layout's
            // button view model.
            primaryCallback?.let { setPrimaryActionClickCallback(it) }
            secondaryCallback?.let { setSecondaryActionClickCallback(it) }
            if (needsIconBranding) {
                applyIconBranding()
            }
        }
    }

    open fun announceMessage() {
        // Types 0 and 1 both read the information layout.
        val rootView = when (type) {
            2 -> binding.singleLineBanner.root
            3 -> binding.progressBanner.root
            else -> binding.informationBanner.root
        }
        messageView = rootView.findViewById<TextView>(Ids.message)
        // Nothing is announced when accessibility is off.
        if (manager.isEnabled) {
            onInitializeAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT))
            rootView.announceForAccessibility(message)
            messageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            messageView.announceForAccessibility(message)
        }
    }

    open fun applyIconBranding() {
        FetcherProvider.instance.getFetcher()
    }

    open fun getAccessibilityManager(): AccessibilityManager {
        return DisplayUtils.getAccessibilityManager(context)
    }

    /**
     * True when there is no icon and both action texts are null or empty; such auto banners become
     * information banners.
     */
    open fun isEmptyBanner() = icon == null && primaryActionText.isNullOrEmpty() && secondaryActionText.isNullOrEmpty()

    open fun isMessageEllipsized(): Boolean {
        val layout: Layout? = binding.singleLineBanner.labelText.layout
        layout?.let {
            // Any line with ellipsized characters counts, e.g. a label whose last line hides 5
            // characters returns true; no Layout yet means false.
            for (i in it.lineCount - 1 downTo 0) {
                if (it.getEllipsisCount(i) > 0) {
                    return true
                }
            }
        }
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Null action text becomes an empty string; the color resource is resolved to a color int
        // here.
        primaryProgressButtonViewModel = ProgressButtonViewModel(
            context,
            2,
            primaryActionText ?: "",
            ContextCompat.getColor(context, primaryActionColor),
            supportBranding = true
        )
        secondaryProgressButtonViewModel = ProgressButtonViewModel(
            context,
            2,
            secondaryActionText ?: "",
            ContextCompat.getColor(context, secondaryActionColor),
            supportBranding = true
        )
        // Callbacks set before attach are applied to the new view models here.
        primaryCallback?.let { primaryProgressButtonViewModel.onButtonClick = it }
        secondaryCallback?.let { secondaryProgressButtonViewModel.onButtonClick = it }
        when (type) {
            1 -> {
                binding.informationBanner.root.visibility = VISIBLE
                bindBannerView(binding.informationBanner.root)
            }

            2 -> {
                binding.singleLineBanner.root.visibility = VISIBLE
                binding.bannerView.visibility = VISIBLE
                bindBannerView(binding.singleLineBanner.root)
            }

            3 -> {
                binding.progressBanner.root.visibility = VISIBLE
                binding.bannerView.visibility = VISIBLE
                bindBannerView(binding.progressBanner.root)
            }

            else -> {
                if (isEmptyBanner()) {
                    // Type is fixed to 1, so later updateType calls skip it.
                    type = 1
                    binding.informationBanner.root.visibility = VISIBLE
                    bindBannerView(binding.informationBanner.root)
                } else {
                    // Both layouts are shown and bound so the single line label can be measured;
                    // updateType then hides one.
                    binding.singleLineBanner.root.visibility = VISIBLE
                    binding.progressBanner.root.visibility = VISIBLE
                    bindBannerView(binding.singleLineBanner.root)
                    bindBannerView(binding.progressBanner.root)
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs on every layout pass while visible, so the message is announced each time the
        // banner lays out again.
        if (this.visibility == VISIBLE) {
            announceMessage()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Called after super.onMeasure so the single line label has been measured and has a Layout
        // to test.
        updateType()
    }

    /**
     * set action button on click callback, logs an error for information banners
     * @param callback a function which invoked on button click
     */
    open fun setPrimaryActionClickCallback(callback: () -> Unit) {
        primaryCallback = callback
        // The callback is stored first regardless of type, so even for information banners it is
        // kept in the field.
        when (type) {
            // If the button binding has no view model yet, the callback is kept and applied on
            // attach.
            2 -> binding.singleLineBanner.primaryButton.progressButtonBinding.viewModel
                ?.onButtonClick = callback

            3 -> binding.progressBanner.primaryButton.progressButtonBinding.viewModel
                ?.onButtonClick = callback

            // While unresolved, only the stored field is set; updateType applies it once a layout
            // is chosen.
            0 -> primaryCallback = callback

            else -> Logger2.e(
                LogTag.GENERAL,
                tag,
                "Information banners do not have actions to accept click listeners"
            )
        }
    }

    /**
     * set action button on click callback, logs an error for information banners
     * @param callback a function which invoked on button click
     */
    open fun setSecondaryActionClickCallback(callback: () -> Unit) {
        // Mirrors setPrimaryActionClickCallback for the secondary button.
        secondaryCallback = callback
        when (type) {
            2 -> binding.singleLineBanner.secondaryButton.progressButtonBinding.viewModel
                ?.onButtonClick = callback

            3 -> binding.progressBanner.secondaryButton.progressButtonBinding.viewModel
                ?.onButtonClick = callback

            // While unresolved, only the stored field is set; updateType applies it once a layout
            // is chosen.
            0 -> secondaryCallback = callback

            else -> Logger2.e(
                LogTag.GENERAL,
                tag,
                "Information banners do not have actions to accept click listeners"
            )
        }
    }


    open fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, StyleableIds.Banner)
            // Any nonzero XML type is used as given and turns off auto.
            type = array.getInt(StyleableIds.Banner_type, 0)
            if (type != 0) {
                auto = false
            }
            message = array.getString(StyleableIds.Banner_message) ?: ""
            // -1 means no icon attribute was given, so icon stays null and the icon view is hidden
            // when bound.
            icon = array.getResourceId(StyleableIds.Banner_icon, -1)
                .let { resId -> if (resId == -1) null else ContextCompat.getDrawable(context, resId) }
            primaryActionColor = array.getResourceId(StyleableIds.Banner_primaryActionColor, DefaultIds.default_action_color)
            secondaryActionColor = array.getResourceId(StyleableIds.Banner_secondaryActionColor, DefaultIds.default_action_color)
            // These may be null; a null or empty text hides the matching button when bound.
            primaryActionText = array.getString(StyleableIds.Banner_primaryActionText)
            secondaryActionText = array.getString(StyleableIds.Banner_secondaryActionText)
            // Recycled after every attribute has been read; the array must not be used afterwards.
            array.recycle()
        }
    }

    companion object
}
