/*
 * Shows the detail list for one device management item type, taken from the fragment arguments.
 * The fragment shares the activity-scoped PrivacyViewModel and swaps a progress bar for the list
 * as items arrive. onCreateView inflates the view, then setUpViews wires the view model before it
 * configures the toolbar with an up arrow.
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
import com.lanrilor.privacy.AWPrivacyIds
import com.lanrilor.privacy.AWPrivacyLayouts
import com.lanrilor.privacy.AWPrivacyStrings
import app.web.WindowInsetsPadding
import app.privacy.ui.PrivacyItemAdapter

class DeviceManagementDetailsFragment : Fragment() {

    private lateinit var mView: View

    private fun setUpViews(){
        // observeViewModel looks up views in mView, so it only works after onCreateView has
        // inflated the layout.
        observeViewModel()
        val toolbar = mView.findViewById<Toolbar>(AWPrivacyIds.toolbar).apply {
            // The title comes from the "DEVICE_MANAGEMENT_DETAILS_TITLE" argument, falling back to
            // the general device management title.
            title = arguments?.getString("DEVICE_MANAGEMENT_DETAILS_TITLE") ?: getString(AWPrivacyStrings.deviceManagementTitle)
        }
        WindowInsetsPadding.addTopInsetPadding(toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        (activity as AppCompatActivity).apply {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }

    private fun observeViewModel() {
        // Precondition: the argument must be the name of a DeviceManagementItemType constant. A
        // missing argument becomes "", and valueOf then throws IllegalArgumentException.
        val deviceManagementItemType = arguments?.getString("DEVICE_MANAGEMENT_ITEM_TYPE") ?: ""
        // The view model is scoped to the activity, so every fragment in AWPrivacyMainActivity
        // shares it. The activity must be of that class.
        val viewModel = ViewModelProvider(activity as AWPrivacyMainActivity).get(PrivacyViewModel::class.java)
        val progressBar = mView.findViewById<ProgressBar>(AWPrivacyIds.progressBar)
        val scrollView = mView.findViewById<ScrollView>(AWPrivacyIds.scrollView)

        with (viewModel) {
            // The type must be set before updateItems, because updateItems picks its list by this
            // value.
            getSelectedType().value = AWPrivacyData.DeviceManagementItemType.valueOf(deviceManagementItemType)
            updateItems()
            getItems().observe(viewLifecycleOwner) { items ->
                updateList(progressBar, scrollView, items)
            }
            // This waits for a successful device management request, then refills the items, which
            // reaches updateList again through the observer.
            loadPrivacyData()
        }
    }

    private fun updateList(progressBar: ProgressBar, scrollView: ScrollView, items: List<Any>) {
        // An empty list, such as the initial one from the view model, means the data is still
        // loading: the progress bar is shown and the list is hidden.
        val privacyItems = if (items.isEmpty()) null else items
        privacyItems?.let {
            progressBar.visibility = View.GONE
            scrollView.visibility = View.VISIBLE
            // A new adapter is built for every non-empty update. Its elements are the objects
            // built by makeViewModel in PrivacyViewModel.mapToViewModels.
            mView.findViewById<AWPrivacyFragmentListView>(AWPrivacyIds.listView).apply {
                @Suppress("UNCHECKED_CAST")
                adapter = PrivacyItemAdapter(activity as AppCompatActivity, it as List<app.privacy.PrivacyViewModel>)
            }
        } ?: run {
            progressBar.visibility = View.VISIBLE
            scrollView.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(
            AWPrivacyLayouts.deviceManagementDetails,
            container, false
        )

        setUpViews()
        // This routes presses on the up arrow to onOptionsItemSelected.
        setHasOptionsMenu(true)
        return mView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
