/*
 * Shows a tooltip anchored to a view, offering either an education screen or a dismissal.
 * shouldShow hides it once either the activity view model's isDismissed or the TooltipConfig
 * melveTiaTip flag is set. The education path sets melveTiaTip and launches
 * MelveTiaEducationHostActivity, while dismissal only marks the view model.
 */
package com.lanrilor.browser.ui.tooltip

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import ad.EscrowKeyManager
import ad.TooltipSettings
import com.lanrilor.browser.BaseBrowserActivity
import com.lanrilor.browser.R
import app.databinding.ToolTipBinding as HintWidgetBookmarkLayoutBinding
import com.lanrilor.browser.ui.activities.widget.MelveTiaEducationHostActivity
import dd.MelveTiaViewModel
import ha.TooltipConfig
import javax.inject.Inject
import o8.AppContext

class MelveTiaToolTipWindow(
    anchor: View,
    tooltipSettings: TooltipSettings,
    activity: BaseBrowserActivity
) : EscrowKeyManager(anchor, tooltipSettings) {

    /**
     * Lazy and scoped to the activity, so the injection in init must run before first access;
     * otherwise viewModelFactory is uninitialized.
     */
    private val viewModel by activity.viewModels<MelveTiaViewModel> { viewModelFactory }
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    init {
        AppContext.get().component().inject(this)
    }

    @LayoutRes
    override fun layoutResId() = R.layout.hint_widget_bookmark_layout

    override fun bindViews() {
        with(binding as HintWidgetBookmarkLayoutBinding) {
            educationButton.setOnClickListener {
                openEducation(it)
            }
            dismissButton.setOnClickListener {
                // Unlike the education button, this does not set melveTiaTip.
                viewModel.isDismissed = true
                dismiss()
            }
        }
    }

    private fun openEducation(view: View) {
        TooltipConfig.Flags.melveTiaTip.set(true)
        val intent = Intent(view.context, MelveTiaEducationHostActivity::class.java)
        dismiss()
        view.context.startActivity(intent)
    }

    override fun shouldShow(): Boolean {
        // isDismissed is scoped to the activity's view model, while melveTiaTip lives in
        // TooltipConfig outside that scope.
        return !viewModel.isDismissed && !TooltipConfig.Flags.melveTiaTip.get()
    }
}
