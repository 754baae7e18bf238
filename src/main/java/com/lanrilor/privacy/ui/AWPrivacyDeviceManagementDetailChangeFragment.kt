/*
 * Shows a device-management change set as a pager of change deltas, with an accept button and a
 * header text. onViewCreated reads the ChangeSet and an optional AWPrivacyConfig from the
 * arguments. It then builds a map of the non-null deltas and hands it to DeltaPagerAdapter. The
 * config only affects the button colour, the header text and the AcceptButtonListener. The hosting
 * activity must implement AWPrivacyFragmentCallback.
 */
package com.lanrilor.privacy.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.privacy.ui.AWPrivacyFragmentCallback
import com.lanrilor.privacy.AWPrivacyConfig
import com.lanrilor.privacy.R
import com.lanrilor.privacy.changeNotification.ChangeSet
import com.google.android.material.tabs.TabLayout

class AWPrivacyDeviceManagementDetailChangeFragment : Fragment() {

    private lateinit var changeSet: ChangeSet
    private lateinit var viewPager: ViewPager
    private lateinit var fragmentCallback: AWPrivacyFragmentCallback

    /**
     * Keys are DmChangeType names and each key is added only when its delta is non-null, so the
     * map holds zero to three entries. mutableMapOf keeps insertion order, so device management
     * comes before app permissions, which comes before data collection. With only app-permission
     * and data-collection changes, the map has two keys and tabs appear.
     */
    private fun collectDeltas(): Map<String, ChangeSet.Delta> {
        val deltas = mutableMapOf<String, ChangeSet.Delta>()
        changeSet.getDeviceManagementDelta()?.let { deltasMDM -> deltas.put(DmChangeType.DEVICE_MANAGEMENT.name, deltasMDM) }
        changeSet.getAppPermissionsDelta()?.let { deltasApp -> deltas.put(DmChangeType.APP_PERMISSIONS.name, deltasApp) }
        changeSet.getDataCollectionDelta()?.let { deltasData -> deltas.put(DmChangeType.DATA_COLLECTION.name, deltasData) }
        return deltas
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gdpr_privacy_device_management_changes_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The change set is required, while the config on the next line may be absent and stays
        // null.
        this.changeSet = arguments?.takeIf { it.containsKey("CHANGE_SET") }?.get("CHANGE_SET") as ChangeSet
        val config = arguments?.takeIf { it.containsKey("privacyconfigdata") }?.get("privacyconfigdata") as AWPrivacyConfig?
        val deltas = collectDeltas()

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the page in view reaches the resumed
        // state.
        val adapter = DeltaPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            deltas, requireContext())
        viewPager = view.findViewById(R.id.pager)
        viewPager.adapter = adapter

        // Tabs are only shown when there is more than one kind of change
        if (deltas.keys.toList().size > 1) {
            view.findViewById<TabLayout>(R.id.tab_layout).apply {
                visibility = View.VISIBLE
                setupWithViewPager(viewPager, true)
            }
        }

        // The cast fails with ClassCastException if the host activity does not implement
        // AWPrivacyFragmentCallback.
        fragmentCallback = activity as AWPrivacyFragmentCallback
        view.findViewById<Button>(R.id.gdpr_accept_button).apply {
            setOnClickListener(AcceptButtonListener(this@AWPrivacyDeviceManagementDetailChangeFragment, config))
            // The button keeps its layout background unless the config, its theme and a button
            // colour are all present.
            config?.getPrivacyTheme()?.getButtonColor()?.let { this.setBackgroundColor(it) }
        }

        view.findViewById<TextView>(R.id.gdpr_privacy_dm_text).apply {
            // The header value from the config is formatted into the string resource.
            text = getString(R.string.gdpr_device_management_header_body, config?.getDeviceManagementHeaderValue())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
