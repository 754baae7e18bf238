/*
 * Builds a Material Snackbar whose stock content is replaced by an inflated custom layout, and
 * announces it to accessibility services when it has a visible action. The factories create the
 * wrapper and call showText, which assigns the lateinit snackbar. Every other member reads that
 * field, so showText must run first. The action setters return the wrapper so calls can be
 * chained.
 */
package app.snackbar

import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.TextView
import app.res.ids.DimenIds
import app.res.ids.Ids
import app.res.ids.LayoutIds
import app.res.ids.StringResources
import display.DisplayUtils
import com.google.android.material.snackbar.Snackbar

class AccessibleSnackbar {
    lateinit var materialSnackbar: Snackbar
    /**
     * Looked up again from the snackbar's context on every read.
     */
    val accessibilityManager: AccessibilityManager
        get() = DisplayUtils.getAccessibilityManager(materialSnackbar.context)

    fun announceText() {
        val actionButton = materialSnackbar.view.findViewById<Button>(Ids.snackbarAction)
        val text = materialSnackbar.view.findViewById<TextView>(Ids.snackbarText)
        val actionText = actionButton.text
        // Only a visible action button with non-empty text triggers the announcement. The snackbar
        // view is then removed from accessibility and its description cleared. Instead, while
        // accessibility is enabled, one announcement is sent that carries both the message and the
        // action label, formatted with snackbarAnnouncement.
        if (actionText != null && actionText.length != 0 && actionButton.visibility == View.VISIBLE) {
            materialSnackbar.view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            materialSnackbar.view.contentDescription = ""
            val manager = accessibilityManager
            if (manager.isEnabled) {
                val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                text.onInitializeAccessibilityEvent(event)
                event.text.add(materialSnackbar.context.getString(StringResources.snackbarAnnouncement, text.text, actionButton.text))
                event.contentDescription = null
                manager.sendAccessibilityEvent(event)
            }
        }
    }

    fun showText(view: View, text: String, duration: Int) {
        materialSnackbar = Snackbar.make(view,text,duration)
        materialSnackbar.setAnimationMode(1)
        val snackbarLayout = materialSnackbar.view as Snackbar.SnackbarLayout
        // The stock children are cleared before the custom content is added, so only the inflated
        // layout is shown.
        snackbarLayout.removeAllViewsInLayout()
        val content = createContentView(snackbarLayout, text)
        snackbarLayout.addView(content)
        applyLayoutStyle(snackbarLayout)
    }

    fun applyLayoutStyle(layout: Snackbar.SnackbarLayout) {
        val resources = layout.context.resources
        val padding = resources.getDimensionPixelSize(DimenIds.snackbarPadding)
        layout.background = null
        // The background is removed, with equal padding on the left, right and bottom and none on
        // top.
        layout.setPadding(padding, 0, padding, padding)
    }

    fun createContentView(layout: Snackbar.SnackbarLayout, text: String): View {
        // Inflated without attaching, so that showText adds it to the layout itself.
        val content = LayoutInflater.from(layout.context).inflate(LayoutIds.snackbarContent, layout, false)
        content.findViewById<TextView>(Ids.snackbarText).text = text
        return content
    }

    fun setActionText(text: CharSequence, listener: View.OnClickListener?): AccessibleSnackbar {
        // Needs materialSnackbar to be set already. The result of setAction is stored back in the
        // field, and this is returned so calls can be chained.
        materialSnackbar = materialSnackbar.setAction(text, listener)
        return this
    }

    fun setActionResource(resourceId: Int, listener: View.OnClickListener?): AccessibleSnackbar {
        materialSnackbar = materialSnackbar.setAction(resourceId, listener)
        return this
    }

    fun dismissWithAnnouncement() {
        // The announcement is sent before show() is called.
        announceText()
        materialSnackbar.show()
    }

    companion object {

        @JvmStatic
        fun makeFromResource(view: View, resourceId: Int, duration: Int): AccessibleSnackbar {
            val value = view.context.getString(resourceId)
            return makeFromText(view, value, duration)
        }

        @JvmStatic
        fun makeFromText(view: View, value: String, duration: Int): AccessibleSnackbar {
            val snackbar = AccessibleSnackbar()
            snackbar.showText(view, value, duration)
            return snackbar
        }
    }
}
