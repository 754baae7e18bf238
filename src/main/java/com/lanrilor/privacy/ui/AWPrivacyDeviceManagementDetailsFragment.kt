/*
 * Shows the details for one device-management item type, with a toolbar and a progress bar over a
 * scroll view. onCreateView inflates the layout and calls setupToolbar, which first runs
 * setupDataCollection. That setup prepares a DeviceManagementDetailsViewModel shared through the
 * activity, observes its details and starts the fetch. The toolbar's up button is routed to the
 * activity's back handling.
 */
package com.lanrilor.privacy.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lanrilor.privacy.R

class AWPrivacyDeviceManagementDetailsFragment : Fragment() {
    private lateinit var mView : View

    private fun setupDataCollection() {
        val deviceItemTypeValue = arguments?.getString("DEVICE_MANAGEMENT_ITEM_TYPE") ?: ""
        // The view model is scoped to AWPrivacyMainActivity, so it is shared with anything else in
        // that activity. The host must be that activity type, or the cast fails.
        val deviceManagementDetailsViewModel = ViewModelProvider(activity as AWPrivacyMainActivity)
            .get(DeviceManagementDetailsViewModel::class.java)
        val progressBar = mView.findViewById<ProgressBar>(R.id.dmDataFetchProgressBar)
        val scrollView = mView.findViewById<ScrollView>(R.id.gdpr_data_collection_scroll_view)
        // The argument must exactly name a DeviceManagementItemType constant, since valueOf throws
        // on any other string. The steps then run in order: set the type, prepare, observe, and
        // finally fetch.
        deviceManagementDetailsViewModel.getItemType().value = AWPrivacyData.DeviceManagementItemType.valueOf(deviceItemTypeValue)
        deviceManagementDetailsViewModel.prepare()
        deviceManagementDetailsViewModel.getDetails().observe(viewLifecycleOwner, DataCollectionObserver(this,
            progressBar, scrollView)
        )
        deviceManagementDetailsViewModel.fetchDetails()
    }

    private fun setupToolbar() {
        setupDataCollection()
        val toolbar = mView.findViewById<Toolbar>(R.id.gdpr_privacy_toolbar)
        //Set Title
        val title = arguments?.getString("DEVICE_MANAGEMENT_DETAILS_TITLE") ?: getString(R.string.gdpr_mdm_data)
        // Falls back to the generic device-management title when the argument is missing.
        toolbar.title = title
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.gdpr_data_collection_fragment, container, false)
        setupToolbar()
        // Opting into the options menu lets onOptionsItemSelected receive the home/up click, which
        // is turned into a back press.
        setHasOptionsMenu(true)
        return mView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
