package com.lanrilor.visionux.ui.patterns

import android.content.Context
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import app.ui.binding.ProgressCardBindingBase

import ui.progressbutton.ProgressButtonViewModel

import res.R

/**
 * Use the ErrorState component to represent an error.
 */
class ErrorState : ConstraintLayout {
    private val TAG = "ErrorState"

    lateinit var binding: ProgressCardBindingBase

    private var headerText: String? = null
    private var subHeaderText: String? = null
    private var primaryActionText: String? = null
    private var secondaryActionText: String? = null
    private var primaryActionAdditionalInfo: String? = null
    private var primaryActionInProgress: Boolean = false
    /**
     * -1 means no image was set; updateImage throws while it stays -1.
     */
    private var imageResId: Int = -1

    /**
     * Created in a property initializer, so it exists before any constructor body runs and is
     * shared by all three constructors.
     */
    private val viewModel: ProgressButtonViewModel = ProgressButtonViewModel(context)

    /**
     * Instantiates an [ErrorState].
     */
    constructor(context: Context) : super(context) {
        inflateBinding()
    }

    /**
     * Instantiates an [ErrorState].
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        readAttributes(attrs)
        inflateBinding()
    }

    /**
     * Instantiates an [ErrorState].
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defaultStyle: Int
    ) : super(context, attrs, defaultStyle) {
        readAttributes(attrs)
        inflateBinding()
    }

    /**
     * Displays additional information for the error state.
     *
     * If no additional information is provided, it is hidden.
     */
    private fun updateAdditionalInfo() {
        // Blank text counts as absent here and in the other update methods, so whitespace-only
        // strings hide their view.
        if (primaryActionAdditionalInfo.isNullOrBlank()) {
            binding.additionalInfo.visibility = View.GONE
        } else {
            binding.additionalInfo.visibility = View.VISIBLE
            binding.additionalInfo.text = primaryActionAdditionalInfo
        }
    }

    /**
     * Updates the header text.
     */
    private fun updateHeader() {
        // Throws rather than hiding the header, so a header must be set before attach, and
        // setHeaderText rejects blank input.
        if (headerText == null || headerText!!.isBlank()) {
            throw InflateException("Mandatory attribute `state_header` missing")
        }
        binding.header.text = headerText
    }

    /**
     * Updates the image.
     */
    private fun updateImage() {
        if (imageResId == -1) {
            throw InflateException("Mandatory attribute `state_image` missing")
        }
        binding.errorImage.setImageDrawable(ContextCompat.getDrawable(context, imageResId))
    }

    /**
     * Shows or hides progress on the primary action button depending on whether the action is in progress.
     */
    private fun updatePrimaryActionProgress() {
        // Progress applies only while the primary button has text; the flag is still stored and
        // applied by the next refresh.
        if (!primaryActionText.isNullOrBlank()) {
            if (primaryActionInProgress)
                viewModel.showProgress()
            else
                viewModel.hideProgress()
        }
    }
    
    /**
     * Updates the primary action button.
     *
     * If no primary action text is provided, the primary action button is hidden.
     */
    private fun updatePrimaryAction() {
        if (primaryActionText.isNullOrBlank()) {
            binding.primaryAction.visibility = View.GONE
        } else {
            binding.primaryAction.visibility = View.VISIBLE
            // Text is set on the view model before binding it, so the button renders with its
            // label.
            viewModel.text = primaryActionText!!
            binding.primaryAction.setViewModel(viewModel)
        }
    }

    /**
     * Updates the secondary action button.
     */
    private fun updateSecondaryAction() {
        if (secondaryActionText.isNullOrBlank()) {
            binding.secondaryAction.visibility = View.GONE
        } else {
            binding.secondaryAction.visibility = View.VISIBLE
            binding.secondaryAction.text = secondaryActionText
        }
    }

    /**
     * Updates the subheader.
     *
     * If no subheader is provided, it is hidden.
     */
    private fun updateSubHeader() {
        if (subHeaderText.isNullOrBlank()) {
            binding.subHeader.visibility = View.GONE
        } else {
            binding.subHeader.visibility = View.VISIBLE
            binding.subHeader.text = subHeaderText
        }
    }

    /**
     * Inflates the binding.
     */
    private fun inflateBinding() {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.pattern_error_state,
            this,
            true
        )
    }

    private fun invokeListener(
        clickListener: (() -> Unit)?,
        v: View?
    ) {
        clickListener?.invoke()
    }

    /**
     * Refreshes the ErrorState view.
     */
    fun refresh() {
        // Header and image are checked first, so a missing one throws before any other view is
        // touched. The primary action is bound before its progress state is applied.
        updateHeader()
        updateImage()
        updateSubHeader()
        updatePrimaryAction()
        updateSecondaryAction()
        updateAdditionalInfo()
        updatePrimaryActionProgress()
    }

    /**
     * Checks whether the primary action is in progress.
     */
    fun isPrimaryActionInProgress(): Boolean {
        return primaryActionInProgress
    }

    /**
     * @suppress
     */
    fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ErrorState)
            // A missing header falls back to a string resource, so headerText is non-null after
            // reading attributes; updateHeader still rejects it if blank.
            headerText = a.getString(R.styleable.ErrorState_state_header) ?: context.getString(R.string.empty_string)
            subHeaderText = a.getString(R.styleable.ErrorState_state_subHeader)
            imageResId = a.getResourceId(R.styleable.ErrorState_state_image, -1)
            primaryActionText = a.getString(R.styleable.ErrorState_primary_action_text)
            secondaryActionText = a.getString(R.styleable.ErrorState_secondary_action_text)
            primaryActionAdditionalInfo =
                a.getString(R.styleable.ErrorState_primary_action_additional_info)
            primaryActionInProgress =
                a.getBoolean(R.styleable.ErrorState_primary_action_in_progress, false)
            a.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Listeners are cleared on detach, so a view that is detached and attached again needs
        // them set again.
        setPrimaryActionClickListener(null)
        setSecondaryActionClickListener(null)
    }

    /**
     * Updates the ErrorState header text.
     *
     * The header text is mandatory.
     */
    fun setHeaderText(headerText: String) {
        // Unlike the constructors, setters update the view at once, so the binding must already be
        // inflated.
        this.headerText = headerText
        updateHeader()
    }

    /**
     * Updates the image resource.
     */
    fun setImage(drawableResId: Int) {
        imageResId = drawableResId
        updateImage()
    }

    /**
     * Updates the additional information for the state as text.
     */
    fun setPrimaryActionAdditionalInfoText(additionalInfoText: String?) {
        primaryActionAdditionalInfo = additionalInfoText
        updateAdditionalInfo()
    }

    /**
     * Updates the click listener on the primary action button.
     *
     * @param clickListener The `clickListener` that is invoked when the
     * user clicks on the button.
     */
    fun setPrimaryActionClickListener(clickListener: (() -> Unit)?) {
        // The listener is held by the view model, which the button receives in
        // updatePrimaryAction.
        viewModel.onButtonClick = clickListener
    }

    /**
     * Updates the primary action button.
     */
    fun setPrimaryActionInProgress(isInProgress: Boolean) {
        primaryActionInProgress = isInProgress
        updatePrimaryActionProgress()
    }

    /**
     * Updates the primary action button label text.
     *
     * @param primaryActionText The text to display on the button.
     */
    fun setPrimaryActionText(primaryActionText: String?) {
        this.primaryActionText = primaryActionText
        updatePrimaryAction()
    }

    /**
     * Updates the click listener on the secondary action button.
     *
     * @param clickListener The `clickListener` that is invoked when the
     * user clicks on the button.
     */
    fun setSecondaryActionClickListener(clickListener: (() -> Unit)?) {
        // A null listener still installs a click handler; it then does nothing.
        binding.secondaryAction.setOnClickListener { v -> invokeListener(clickListener, v) }
    }

    /**
     * Updates the secondary action button label text.
     *
     * @param secondaryActionText The text to display on the button.
     */
    fun setSecondaryActionText(secondaryActionText: String?) {
        this.secondaryActionText = secondaryActionText
        updateSecondaryAction()
    }

    /**
     * Updates the ErrorState subheader text.
     *
     * The subheader text is optional.
     */
    fun setSubHeaderText(subHeaderText: String?) {
        this.subHeaderText = subHeaderText
        updateSubHeader()
    }
}
