/*
 * Shows a bottom sheet with one action button. Tapping the button posts "PROCEED" under
 * "NotificationActionResult" to the listener registered for "NotificationActionCallback", then
 * dismisses the sheet. onCreateView assigns the binding, which onViewCreated reads when it
 * attaches the listener.
 */
package app.browser.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.setFragmentResult

import app.databinding.NotificationPermissionBinding
import com.lanrilor.browser.R

class NotificationPermissionFragment : BaseBottomSheetDialogFragment() {
    lateinit var binding: NotificationPermissionBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.abrw_notification_permission_fragment,
            container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.actionButton.setOnClickListener {
            val resultBundle = bundleOf("NotificationActionResult" to "PROCEED")
            // This button is the only place that sets a result, so closing the sheet any other way
            // reports nothing.
            setFragmentResult("NotificationActionCallback", resultBundle)
            dismiss()
        }
    }

    companion object {

    }
}
