/*
 * Shows a bottom sheet that offers to open notification settings. The settings button posts
 * "SETTINGS" under "NotificationsSettingsActionResult" to the listener registered for
 * "NotificationsSettingsActionCallback", then closes the sheet. onCreateView must assign the
 * binding before onViewCreated attaches the click listeners.
 */
package app.browser.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.setFragmentResult

import app.databinding.NotificationPermissionDeltaBinding
import com.lanrilor.browser.R

class NotificationPermissionDeltaFragment : BaseBottomSheetDialogFragment() {
    lateinit var binding: NotificationPermissionDeltaBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.abrw_notification_permission_delta_fragment,
            container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.settingsButton.setOnClickListener {
            val resultBundle = bundleOf("NotificationsSettingsActionResult" to "SETTINGS")
            setFragmentResult(
                "NotificationsSettingsActionCallback",
                resultBundle
            )
            dismiss()
        }
        // Cancel sets no fragment result, so a listener on the callback key hears nothing when the
        // user declines.
        binding.cancelButton.setOnClickListener { dismiss() }
    }

    companion object {

    }
}
