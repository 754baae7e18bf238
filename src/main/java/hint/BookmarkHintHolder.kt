/*
 * Shows a bookmark hint tooltip with add and dismiss buttons, whose listeners are attached when
 * the base window reports the tooltip is shown. Add sets MelveTiaToolTipSetting, closes the
 * tooltip and opens the education activity. shouldShow reads that same preference, so the hint
 * stops appearing after add, while dismiss only closes the window and leaves the preference as it
 * was.
 */
package hint

import android.content.Intent
import android.view.View
import app.browser.settings.PreferenceSetting
import app.databinding.ToolTipBinding
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.activities.widget.MelveTiaEducationHostActivity

class BookmarkHintHolder(view: View, listener: TooltipDismissListener)
    : BaseToolTipWindow(view, listener) {

    override fun getLayoutId() = R.layout.hint_widget_bookmark_layout

    override fun onTooltipShown() {
        val toolTipBinding = binding as ToolTipBinding
        toolTipBinding.positiveButton.setOnClickListener { onAddClick(this,it) }
        toolTipBinding.negativeButton.setOnClickListener { onDismissClick(this,it) }
    }

    companion object{
        /**
         * The tooltip is dismissed before the activity starts, and the clicked view's context is
         * used to launch it.
         */
        private val onAddClick:(BookmarkHintHolder,View)->Unit = {holder,view ->
            PreferenceSetting.MelveTiaToolTipSetting.value = true
            val intent = Intent(view.context,MelveTiaEducationHostActivity::class.java)
            holder.dismiss()
            view.context.startActivity(intent)
        }
        private val onDismissClick:(BookmarkHintHolder, View)->Unit = {holder,_ ->
            holder.dismiss()
        }
    }

    override fun shouldShow(): Boolean =
        (PreferenceSetting.MelveTiaToolTipSetting.value as Boolean).not()

}
