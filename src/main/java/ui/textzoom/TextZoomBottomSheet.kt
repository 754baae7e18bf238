/*
 * Bottom sheet that lets the user step a tab's WebView text zoom up or down, reset it, or toggle
 * following the system text zoom. The zoom widget binding observes two LiveData values, textZoom
 * and followSystemTextZoom. Each presenter action changes the WebView first, then posts the
 * WebView's resulting zoom, so the widget shows the value that was actually applied. The tab must
 * be a WebViewTab, because field initialization casts it, and any other value, null included,
 * throws.
 */
package ui.textzoom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import activity.WebViewTab
import app.browser.BrowserView
import app.browser.settings.PreferenceSetting
import app.browser.util2.LogTagBuilder
import app.browser.util2.WebViewZoom
import app.databinding.ZoomWidgetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zoom.ZoomLevels
import zoom.ZoomWidgetPresenter

class TextZoomBottomSheet(private val tab: BrowserView?) : BottomSheetDialogFragment(), ZoomWidgetPresenter {

   private var binding: ZoomWidgetBinding? = null
   private val followSystemTextZoom =
      MutableLiveData(PreferenceSetting.FollowSystemTextZoomSetting.value)

   /**
    * Looks the WebView up again on every call, so an action fails with IllegalStateException once
    * the tab has no WebView.
    */
   private fun requireWebView(): WebView {
      return (tab as WebViewTab).getAndroidWebView()
         ?: throw IllegalStateException("WebView is not initialized for the tab")
   }

   private val textZoom =
      MutableLiveData(
         (tab as WebViewTab).getAndroidWebView()?.settings?.textZoom
      )

   /**
    * Steps to the next entry of ZoomLevels.levels above the WebView's current text zoom.
    */
   override fun zoomIn() {
      WebViewZoom.setTextZoom(
         requireWebView(),
         ZoomLevels.levels.higher(requireWebView().settings.textZoom)
      )
      // The posted value is read back from the WebView's settings rather than taken from the
      // requested level.
      textZoom.postValue(requireWebView().settings.textZoom)
   }

   override fun zoomOut() {
      WebViewZoom.setTextZoom(
         requireWebView(),
         ZoomLevels.levels.lower(requireWebView().settings.textZoom)
      )
      textZoom.postValue(requireWebView().settings.textZoom)
   }

   /**
    * With the fragment as lifecycle owner, the widget observes textZoom and followSystemTextZoom
    * while the fragment is started.
    */
   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
      binding = ZoomWidgetBinding.inflate(inflater)
      binding?.setLifecycleOwner(this)
      binding?.setZoomLevel(textZoom)
      binding?.setLocked(followSystemTextZoom)
      binding?.setPresenter(this)
      return binding!!.root
   }

   /**
    * Any pause, such as leaving the app, closes the sheet.
    */
   override fun onPause() {
      super.onPause()
      dismiss()
   }

   override fun resetZoom() {
      WebViewZoom.applyTextZoom(requireWebView())
      textZoom.postValue(requireWebView().settings.textZoom)
   }

   /**
    * Stores enabled both as the follow-system text zoom preference and as the widget's locked
    * state, then has WebViewZoom.applyTextZoom reapply zoom under the new setting.
    */
   override fun setDesktopMode(enabled: Boolean) {
      PreferenceSetting.FollowSystemTextZoomSetting.value = enabled
      followSystemTextZoom.postValue(enabled)

      WebViewZoom.applyTextZoom(requireWebView())
      textZoom.postValue(requireWebView().settings.textZoom)
   }

   companion object {
      @JvmField
      val tag = LogTagBuilder.tagFor("WebTextZoomBottomSheet")
   }
}
