/*
 * Shows the device management screen: a list of three fixed rows, a header naming the application,
 * and a toolbar with an up arrow. onAttach stores the host activity as the row callback, and
 * onCreateView inflates the binding before calling initializeUI, which needs both. Every row
 * targets the details fragment and differs only by its item type. Presses on the up arrow are
 * turned into a back press.
 */
package com.lanrilor.privacy.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.privacy.binding.ListScreenBinding
import com.lanrilor.privacy.AWPrivacyConfig
import com.lanrilor.privacy.AWPrivacyLayouts
import com.lanrilor.privacy.AWPrivacyStrings
import app.web.WindowInsetsPadding
import app.privacy.ui.AWPrivacyFragmentCallback
import app.privacy.ui.DeviceManagementAdapter

class AWPrivacyDeviceManagementFragment : Fragment() {

    private lateinit var fragmentCallback: AWPrivacyFragmentCallback
    private lateinit var viewBinding: ListScreenBinding

    /**
     * Builds the rows in this order: WHAT_WE_CANNOT_SEE, WHAT_WE_COLLECT, HOW_WE_CAN_PROTECT_YOU.
     * Each has a localized title, no subtitle and bold text.
     */
    private fun buildDeviceManagementItems(): ArrayList<AWPrivacyData> {

        val deviceManagementItems = ArrayList<AWPrivacyData>()

        var item = AWPrivacyData()
        item.title = getString(AWPrivacyStrings.whatWeCannotSee)
        item.subtitle = null
        item.fragmentsType = AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAILS_FRAGMENT
        item.deviceManagementItemType = AWPrivacyData.DeviceManagementItemType.WHAT_WE_CANNOT_SEE

        deviceManagementItems.add(item)
        // The typeface is set after add, which still works because the list holds the same object.
        // One Typeface instance is shared by all three rows.
        val typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        item.typeface = typeface

        item = AWPrivacyData()
        item.title = getString(AWPrivacyStrings.whatWeCollect)
        item.subtitle = null
        item.fragmentsType = AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAILS_FRAGMENT
        item.deviceManagementItemType = AWPrivacyData.DeviceManagementItemType.WHAT_WE_COLLECT

        deviceManagementItems.add(item)
        item.typeface = typeface

        item = AWPrivacyData()
        item.title = getString(AWPrivacyStrings.howWeCanProtectYou)
        item.subtitle = null
        item.fragmentsType = AWPrivacyFragmentsType.DEVICE_MANAGEMENT_DETAILS_FRAGMENT
        item.deviceManagementItemType = AWPrivacyData.DeviceManagementItemType.HOW_WE_CAN_PROTECT_YOU

        deviceManagementItems.add(item)
        item.typeface = typeface

        return deviceManagementItems
    }

    private fun initializeUI() {
        // setup the recyclerview
        val recycler = viewBinding.recyclerView
        // Vertical scrolling is turned off, so the recycler never scrolls its rows by itself.
        recycler.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        recycler.adapter = DeviceManagementAdapter(activity, buildDeviceManagementItems(), fragmentCallback)

        // setup the header text
        val header = viewBinding.includedBinding.textView

        // Precondition: the arguments must contain "privacyconfigdata" holding an AWPrivacyConfig.
        // Otherwise takeIf yields null, and the cast to a non-null type throws.
        val config = arguments?.takeIf { it.containsKey("privacyconfigdata") }?.get("privacyconfigdata") as AWPrivacyConfig
        // The header format string gets the configured application name and a fixed second
        // argument.
        header.text = getString(AWPrivacyStrings.deviceManagementHeader, config.applicationName, "Examplesoft")

        // setup the toolbar
        val toolbar: Toolbar = viewBinding.shadowAnchor as Toolbar
        // The host activity must be an AppCompatActivity. The toolbar becomes its action bar, and
        // the up arrow enabled below reports clicks as android.R.id.home.
        toolbar.title = getString(AWPrivacyStrings.deviceManagementTitle)

        WindowInsetsPadding.addTopInsetPadding(toolbar)
        WindowInsetsPadding.addBottomInsetPadding(recycler)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // this should always succeed
        fragmentCallback = activity as AWPrivacyFragmentCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The binding must be assigned before initializeUI reads it. fragmentCallback is already
        // set, because onAttach runs before onCreateView.
        viewBinding =
            DataBindingUtil.inflate(inflater, AWPrivacyLayouts.deviceManagement, container, false)
        initializeUI()

        // Without this, onOptionsItemSelected would not receive presses on the up arrow.
        setHasOptionsMenu(true)
        return viewBinding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as a back press and is reported as handled. Any other item goes to the
        // default handling.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
