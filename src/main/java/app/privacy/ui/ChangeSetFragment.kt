/*
 * Presents a change notification made of a pager of per-domain change deltas, optional tabs, a
 * see-details button and header text. onViewCreated reads the ChangeSet and an optional config
 * from the arguments and builds an ordered map of domain key to delta. It hands that map to
 * PrivacyPagerAdapter, which backs the ViewPager. The tab strip appears only when more than one
 * domain has changes. changeSet must be assigned before buildDeltaMap runs, and fragmentCallback
 * before the button can be clicked, and the order of steps in onViewCreated ensures both.
 */
package app.privacy.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.web.WindowInsetsPadding
import com.lanrilor.privacy.AWPrivacyConfig
import com.lanrilor.privacy.AWPrivacyIds
import com.lanrilor.privacy.AWPrivacyLayouts
import com.lanrilor.privacy.AWPrivacyStrings
import com.lanrilor.privacy.changeNotification.ChangeSet
import com.lanrilor.privacy.ui.AWPrivacyFragmentsType
import com.google.android.material.tabs.TabLayout

/**
 * The notification fragment.
 */
class ChangeSetFragment : Fragment() {
    /**
     * These are lateinit, so reading any of them before onViewCreated assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewPager: ViewPager
    private lateinit var changeSet: ChangeSet
    private lateinit var fragmentCallback: AWPrivacyFragmentCallback

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AWPrivacyLayouts.activity_dm_notification, container, false)
    }

    /**
     * Creates a mapping of the domains' names to their change-sets in a fixed order,
     * leaving out domains that have no change-set.
     */
    private fun buildDeltaMap(): Map<String, ChangeSet.Delta> {
        // LinkedHashMap keeps insertion order, so pages appear as device management, app
        // permissions, then data collection; for example, a set with only app-permission and
        // data-collection deltas yields two pages in that order.
        val fragmentMap = LinkedHashMap<String, ChangeSet.Delta>()
        changeSet.deviceManagementItems?.let { fragmentMap[DM_FRAGMENT_ITEM] = it }
        changeSet.appPermissionItems?.let { fragmentMap[AP_FRAGMENT_ITEM] = it }
        changeSet.dataCollectionItems?.let { fragmentMap[DC_FRAGMENT_ITEM] = it }
        return fragmentMap
    }

    /**
     * Event handler for user click for details.
     *
     * @param view View
     */
    internal fun onDetailsButtonClick(view: View) {
        // Delegates navigation to the host activity through fragmentCallback, passing the
        // device-management detail-change type in both type arguments.
        fragmentCallback.onPrivacyNavigate(true, AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAIL_CHANGE_FRAGMENT,AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAIL_CHANGE_FRAGMENT)
    }

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast is to a non-null type, so a missing CHANGE_SET argument throws here; the config
        // cast is nullable, so a missing config only leaves the later theme and name lookups null.
        changeSet = arguments?.get("CHANGE_SET") as ChangeSet
        val privacyConfig = (arguments?.get("privacyconfigdata") as AWPrivacyConfig?)

        val deltaMap= buildDeltaMap()
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state, and childFragmentManager ties the page fragments to this fragment.
        val adapter = PrivacyPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            deltaMap, requireContext())
        viewPager = view.findViewById(AWPrivacyIds.viewpager_settings)
        viewPager.adapter= adapter

        // With one domain or none, the TabLayout keeps its layout visibility and is not linked to
        // the pager; with two or more, it is shown and its tabs follow the adapter's pages.
        if (deltaMap.keys.toList().size > 1) {
            view.findViewById<TabLayout>(AWPrivacyIds.tablayout_settings).apply {
                visibility = View.VISIBLE
                setupWithViewPager(viewPager, true)
            }
        }
        // The cast throws if the host activity does not implement AWPrivacyFragmentCallback; it
        // runs before the click listener below is installed, so a click always finds it set.
        fragmentCallback = activity as AWPrivacyFragmentCallback
        view.findViewById<Button>(AWPrivacyIds.button_dm_see_details).apply {
            setOnClickListener {
                onDetailsButtonClick(it)
            }
            // The theme colour is applied with toInt() only when the config, theme and colour are
            // all present; otherwise the layout's background stays.
            privacyConfig?.theme?.buttonBackgroundColor?.let {
                setBackgroundColor(it.toInt())
            }
        }
        view.findViewById<TextView>(AWPrivacyIds.textview_dm_notification_header).let {
            // When no config was passed, the header format receives a null application name.
            it.text=getString(AWPrivacyStrings.dm_notification_header, privacyConfig?.applicationName, "Vendorco")
        }
        // The footer is padded for the bottom window inset and the title below for the top one.
        view.findViewById<View>(AWPrivacyIds.layout_dm_notification_footer).apply {
            WindowInsetsPadding.addBottomInsetPadding(this)
        }
        view.findViewById<TextView>(AWPrivacyIds.textview_dm_notification_title).apply {
            WindowInsetsPadding.addTopInsetPadding(this)
        }
    }


    /**
     * Keys of the delta map, which PrivacyPagerAdapter receives for each page.
     */
    companion object {
        const val DM_FRAGMENT_ITEM = "DEVICE_MANAGEMENT"
        const val AP_FRAGMENT_ITEM = "APP_PERMISSIONS"
        const val DC_FRAGMENT_ITEM = "DATA_COLLECTION"
    }
}
