/*
 * Shows a menu adapter's items in a focusable popup near the bottom-right of the anchor's window,
 * and closes it after any pick. show() replaces any popup already up and builds a fresh list from
 * the binding on each call. It stores the new PopupWindow in popupWindow, which dismiss() and
 * isShowing share. A tap goes first to the listener set by setOnItemClickListener, then closes the
 * popup, then is reported to AppConfig.
 */
package com.lanrilor.browser.ui.views

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import app.browser.controller.AppConfig
import app.browser.util2.Logger2
import app.browser.util2.LogTagBuilder
import app.browser.util2.ViewUtils
import com.lanrilor.browser.ui.mainmenu.MainMenuAdapter2
import app.databinding.MenuPopUpListBinding

class MenuPopup(private val context: Context, private val adapter: MainMenuAdapter2?) {

    /**
     * Null whenever no popup has been built or dismiss() has run, so isShowing reads false then.
     */
    private var popupWindow: PopupWindow? = null
    private var itemClickListener: AdapterView.OnItemClickListener? = null

    companion object {
        @JvmField
        val TAG = LogTagBuilder.tagFor("MenuPopUp")
    }

    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    val isShowing: Boolean
        get() = popupWindow != null && popupWindow!!.isShowing

    fun setOnItemClickListener(itemClickListener: AdapterView.OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Returns without showing anything when the adapter is null or empty, but any older popup has
     * already been dismissed by that point.
     */
    fun show(anchor: View) {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }

        // Check if adapter is null or empty
        if (adapter == null || adapter.isEmpty) {
            Logger2.logDebug(TAG, "MenuPopUp: No items to display in the popup menu.")
            return
        }

        val binding = MenuPopUpListBinding.inflate(LayoutInflater.from(context))
        val listView = binding.listView
        listView.setAdapter(adapter)

        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(parent, view, position, id)
                }
                dismiss()
                AppConfig.getInstance().onMenuItemClicked()
            }

        val isPortrait = ViewUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT

        // Offsets depend on the orientation
        val xOffsetDp = if (isPortrait) 18f else 62f
        // With END|BOTTOM gravity the offsets count in from the right edge and up from the bottom
        // of the window. Portrait lifts the popup by the anchor's full height and landscape by a
        // quarter of it, so a 160 px anchor gives 40 px. The dp value becomes pixels below, so 18
        // dp at density 2.0 gives 36 px.
        val yOffsetPx = if (isPortrait) anchor.height else anchor.height / 4
        val gravity = Gravity.END or Gravity.BOTTOM

        // Convert Dp to Px for the PopupWindow showAtLocation method
        val xOffsetPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            xOffsetDp,
            context.resources.displayMetrics
        ).toInt()

        val popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        val popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT

        // Passing true for focusable lets the popup take touches and keys, and with outside
        // touches allowed a tap outside closes it. The null background and disabled clipping let
        // it draw without a frame and past the screen edge.
        popupWindow = PopupWindow(binding.root, popupWidth, popupHeight, true)
        popupWindow!!.setBackgroundDrawable(null)
        popupWindow!!.isClippingEnabled = false
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.elevation = 10f

        // Show the popup using the calculated location
        popupWindow!!.showAtLocation(anchor, gravity, xOffsetPx, yOffsetPx)
    }
}
