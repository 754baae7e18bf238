/*
 * Hosts a data-bound progress button layout inside a FrameLayout. Each constructor inflates the
 * binding and attaches it to this view, so the binding exists before any setter runs. setViewModel
 * then hands a ProgressButtonViewModel to the binding and flushes it at once.
 */
package com.lanrilor.visionux.ui.components.progressButton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.ProgressButtonsBinding
import ui.progressbutton.ProgressButtonViewModel

open class ProgressButton : FrameLayout {
    private val TAG = "ProgressButton"

    lateinit var progressButtonBinding: ProgressButtonsBinding
    private var supportBranding = true

    constructor(context: Context) : super(context) {
        inflateBinding()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateBinding()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateBinding()
    }

    private fun inflateBinding() {
        progressButtonBinding = ProgressButtonsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setSupportBranding(supportBranding: Boolean) {
        this.supportBranding = supportBranding
    }

    fun setViewModel(model: ProgressButtonViewModel) {
        progressButtonBinding.viewModel = model
        // Forces the new model's values into the views immediately instead of waiting for the next
        // frame, so the button reflects the model as soon as this call returns.
        progressButtonBinding.executePendingBindings()
    }
}
