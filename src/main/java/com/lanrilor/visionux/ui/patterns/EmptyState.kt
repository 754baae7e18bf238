/*
 * Shows a placeholder with a mandatory header and subheader, an optional image and an optional
 * action button when a screen has nothing to display. Values come from XML attributes or setters
 * and are kept in fields. The setters only store them, and updateViews copies them into the
 * inflated binding on attach and on every configuration change. updateViews also decides whether
 * the image and button are visible, then sends an accessibility announcement and applies the image
 * state; setVisibility repeats these two steps whenever the view becomes visible.
 */
package com.lanrilor.visionux.ui.patterns

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import databinding.LayoutEmptyStateBinding

import logging.LogTag
import app.util.Logger2

import res.R

import display.DisplayUtils
import app.state.HubService

/**
 * Use the EmptyState component when there is no data to show.
 */
class EmptyState : LinearLayout {

    private val TAG = "EmptyState"
    private var stateHeader: String? = null
    private var stateSubHeader: String? = null
    private var stateImage: Drawable? = null
    /**
     * Holds a color resource id, not a color value; updateViews resolves it with getColorStateList
     * to tint the action button.
     */
    private var actionColor: Int = 0
    private var actionText: String? = null
    lateinit var binding: LayoutEmptyStateBinding

    companion object {}

    constructor(context: Context) : super(context) {
        // Uses the same default color resource that readAttributes falls back to.
        actionColor = R.color.cool_gray_120
        inflateBinding()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
        inflateBinding()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(attrs)
        inflateBinding()
    }

    private fun announceState(){
        val accessibilityManager = getAccessibilityManager()

        // Announces only when accessibility is enabled and this view is visible, so a hidden
        // placeholder stays silent.
        if (accessibilityManager.isEnabled && visibility == View.VISIBLE) {
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)

            onInitializeAccessibilityEvent(event)

            // The generic announcement goes first, followed by separate announcements of the
            // header and subheader text.
            event.text.add(context.getString(R.string.empty_state_announcement))
            accessibilityManager.sendAccessibilityEvent(event)
            binding.stateHeader.announceForAccessibility(stateHeader)
            binding.stateSubHeader.announceForAccessibility(stateSubHeader)
        }
    }

    private fun inflateBinding() {
        binding = LayoutEmptyStateBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.EmptyState)

            stateHeader = a.getString(R.styleable.EmptyState_state_header)
            stateSubHeader = a.getString(R.styleable.EmptyState_state_subHeader)

            // A value of -1 means state_image is missing; stateImage then stays null and
            // updateViews hides the image.
            val drawableId = a.getResourceId(R.styleable.EmptyState_state_image, -1)
            stateImage = if (drawableId == -1) null else ContextCompat.getDrawable(context, drawableId)
            actionColor = a.getResourceId(R.styleable.EmptyState_action_color, R.color.cool_gray_120)
            actionText = a.getString(R.styleable.EmptyState_action_text)

            a.recycle()
        }
    }

    fun shouldShowImage(): Boolean {
        // Returns true on tablets in any orientation and on other devices only in portrait, so a
        // phone in landscape returns false.
        return DisplayUtils.isTablet(context) ||
                context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateViews()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Any orientation other than landscape, including a null configuration, is logged as
        // portrait.
        Logger2.debug(
            LogTag,
            TAG,
            "Orientation changed to ${if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"}"
        )
        super.onConfigurationChanged(newConfig)
        // Re-running updateViews applies shouldShowImage for the new orientation.
        updateViews()
    }

    /**
     * The setters only store values; nothing changes on screen until updateViews runs again, on
     * attach, on a configuration change or on a direct call.
     */
    fun setActionColor(colorId: Int) {
        actionColor = colorId
    }

    fun setActionText(text: String?) {
        actionText = text
    }

    /**
     * Routes clicks to the action button instead of the whole placeholder, so the listener cannot
     * fire while actionText is empty and the button is gone.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.stateAction.setOnClickListener(listener)
    }

    fun setStateHeader(text: String?) {
        stateHeader = text
    }

    fun setStateImage(drawable: Drawable?) {
        stateImage = drawable
    }

    fun setStateSubHeader(text: String?) {
        stateSubHeader = text
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if(visibility == View.VISIBLE) {
            announceState()
            updateImage()
        }
        else{
            // When the view leaves the visible state, the enabled and checked image states are
            // cleared by passing their negated attributes.
            binding.image.setImageState(intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_checked), false)
        }
    }

    private fun updateImage(){
        // While HubService reports active, the image is passed to hideView, overriding the
        // visibility that updateViews just chose.
        if(HubService.getInstance().isActive) {
            DisplayUtils.hideView(binding.image)
        }
        else{
            binding.image.setImageState(intArrayOf(android.R.attr.state_enabled), false)
        }
    }

    fun updateViews() {
        // Throws when the header or subheader is missing; for example, a layout that sets only
        // state_header fails at onAttachedToWindow.
        if (stateHeader.isNullOrEmpty()) {
            throw InflateException("Mandatory attribute `state_header` missing")
        }
        if (stateSubHeader.isNullOrEmpty()) {
            throw InflateException("Mandatory attribute `state_subHeader` missing")
        }

        binding.stateHeader.text = stateHeader
        (binding.stateHeader.layoutParams as LayoutParams).setMargins(0, resources.getDimension(R.dimen.spacing4).toInt(), 0, 0)
        binding.stateSubHeader.text = stateSubHeader
        binding.image.setImageDrawable(stateImage)

        // Needs both a drawable and shouldShowImage; for example, a phone in landscape hides even
        // an image that was set.
        if (stateImage != null && shouldShowImage()) {
            binding.image.visibility = View.VISIBLE
        } else {
            binding.image.visibility = View.GONE
        }

        if (actionText.isNullOrEmpty()) {
            binding.stateAction.visibility = View.GONE
        } else {
            ViewCompat.setBackgroundTintList(
                binding.stateAction,
                ContextCompat.getColorStateList(context, actionColor)
            )
            binding.stateAction.setTextColor(
                ContextCompat.getColor(context, R.color.always_white_100)
            )
            binding.stateAction.text = actionText
            binding.stateAction.visibility = View.VISIBLE
        }

        // Runs after the views are filled, so the announcement uses the current header and
        // subheader.
        announceState()
        updateImage()
    }

    // Returns the system accessibility manager for this view's context
    fun getAccessibilityManager(): AccessibilityManager {
        return DisplayUtils.getAccessibilityManager(context)
    }
}
