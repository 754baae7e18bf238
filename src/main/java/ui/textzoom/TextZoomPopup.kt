/*
 * Shows the same zoom widget as the bottom sheet, here as a dropdown popup anchored to a view,
 * with identical presenter actions that update the WebView and then post its resulting zoom and
 * follow-system state to the widget. The popup width comes from a dimension resource resolved
 * through the WebView's context. Nothing appears until show is called, which inflates the widget
 * and attaches it. The tab must be a WebViewTab, or construction throws at the cast.
 */
package ui.textzoom

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import activity.WebViewTab
import app.browser.BrowserView
import app.browser.settings.PreferenceSetting
import app.browser.util2.WebViewZoom
import app.databinding.ZoomWidgetBinding
import com.lanrilor.browser.R
import zoom.ZoomLevels
import zoom.ZoomWidgetPresenter

/**
 * If the tab has no WebView yet, the popup width falls back to 0.
 */
class TextZoomPopup(private val tab: BrowserView?) : PopupWindow(
   (tab as WebViewTab)
      .getAndroidWebView()
      ?.context
      ?.resources
      ?.getDimensionPixelSize(R.dimen.awb_menu_layout_width) ?: 0,
   ViewGroup.LayoutParams.WRAP_CONTENT
), ZoomWidgetPresenter {

   private var binding: ZoomWidgetBinding? = null
   private val followSystemTextZoom = MutableLiveData(PreferenceSetting.FollowSystemTextZoomSetting.value)

   /**
    * Looks the WebView up again on every call and throws IllegalStateException when the tab has
    * none.
    */
   private fun getWebView(): WebView {
      return (tab as WebViewTab).getAndroidWebView()
         ?: throw IllegalStateException("WebView is not initialized for the tab")
   }

   private val textZoom = MutableLiveData((tab as WebViewTab).getAndroidWebView()?.settings?.textZoom)

   /**
    * Moves to the next entry of ZoomLevels.levels above the current text zoom, then posts the
    * value the WebView actually holds.
    */
   override fun zoomIn() {
      WebViewZoom.setTextZoom(getWebView(), ZoomLevels.levels.higher(getWebView().settings.textZoom))
      textZoom.postValue(getWebView().settings.textZoom)
   }

   override fun zoomOut() {
      WebViewZoom.setTextZoom(getWebView(), ZoomLevels.levels.lower(getWebView().settings.textZoom))
      textZoom.postValue(getWebView().settings.textZoom)
   }

   override fun resetZoom() {
      WebViewZoom.applyTextZoom(getWebView())
      textZoom.postValue(getWebView().settings.textZoom)
   }

   /**
    * Saves the follow-system text zoom preference and the widget's locked state, then reapplies
    * zoom so the WebView follows the new setting at once.
    */
   override fun setDesktopMode(enabled: Boolean) {
      PreferenceSetting.FollowSystemTextZoomSetting.value = enabled
      followSystemTextZoom.postValue(enabled)

      WebViewZoom.applyTextZoom(getWebView())
      textZoom.postValue(getWebView().settings.textZoom)
   }

   /**
    * Inflates a fresh binding on every call, with the activity as lifecycle owner, so the widget
    * observes the LiveData values while the activity is started.
    */
   fun show(anchor: View, activity: AppCompatActivity) {
      binding = ZoomWidgetBinding.inflate(activity.layoutInflater)
      binding?.setLifecycleOwner(activity)
      binding?.setZoomLevel(textZoom)
      binding?.setLocked(followSystemTextZoom)
      binding?.setPresenter(this)

      contentView = binding!!.root
      isOutsideTouchable = true
      elevation = activity.resources.getDimension(R.dimen.awb_popup_menu_elevation)
      showAsDropDown(anchor)
   }
}
