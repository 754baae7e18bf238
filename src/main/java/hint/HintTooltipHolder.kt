/*
 * Shows a single-button hint tooltip whose button, wired when the tooltip appears, sets
 * BookmarkEditToolTipSetting to true and dismisses it; shouldShow negates that preference, so the
 * hint is not shown again afterwards.
 */
package hint

import android.view.View
import app.browser.settings.PreferenceSetting
import app.databinding.ItemBinding
import com.lanrilor.browser.R

class HintTooltipHolder(
    view: View, listener: TooltipDismissListener
) : BaseToolTipWindow(view, listener) {

    override fun getLayoutId() = R.layout.hint_tooltip_layout

    override fun onTooltipShown() {
        (binding as ItemBinding).button.setOnClickListener { onDismissClick(this,it) }
    }

    companion object{
        private val onDismissClick:(HintTooltipHolder, View)->Unit = {holder,_ ->
            PreferenceSetting.BookmarkEditToolTipSetting.value = true
            holder.dismiss()
        }
    }

    override fun shouldShow(): Boolean = (PreferenceSetting.BookmarkEditToolTipSetting.value as Boolean).not()
}
