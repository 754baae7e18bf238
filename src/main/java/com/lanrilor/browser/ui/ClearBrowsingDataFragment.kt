/*
 * Screen for choosing which browsing data to clear and over what time range, driven by
 * ClearBrowsingDataViewModel. onCreateView injects the factory and wires the time-range button.
 * onViewCreated binds the view model as presenter, passes the from-history flag, attaches
 * observers and then calls loadSettings. Boolean LiveData values enable pairs of controls, and a
 * true completedLiveData opens a confirmation dialog whose positive button calls reportAndClear.
 */
package com.lanrilor.browser.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import ui.fragment.BaseBindingFragment
import com.lanrilor.browser.R
import dagger.android.support.AndroidSupportInjection
import app.databinding.OptionsDialogBinding
import javax.inject.Inject
import app.logs.ClearBrowsingDataViewModel

class ClearBrowsingDataFragment : BaseBindingFragment<OptionsDialogBinding>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * The delegate is lazy and reads viewModelFactory on first access, so injection in
     * onCreateView must happen before anything touches viewModel.
     */
    val viewModel: ClearBrowsingDataViewModel by viewModels { viewModelFactory }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_browsing_data
    }

    fun showTimeRangeMenu() {
        val popup = PopupMenu(requireActivity(), dataBinding.saveButton)
        val inflater = popup.menuInflater
        inflater?.inflate(R.menu.time_range_menu_items, popup.menu)
        // The chosen item's title is shown in messageText and its raw menu id goes to
        // setTimeRange. Returning true marks the click as handled.
        popup.setOnMenuItemClickListener { item ->
            dataBinding.messageText.text = item.title
            val itemId = item.itemId
            viewModel.setTimeRange(itemId)
            return@setOnMenuItemClickListener true
        }
        popup.show()
    }

    private fun bindClickListeners() {
        dataBinding.saveButton.setOnClickListener { showTimeRangeMenu() }
    }

    private fun observeViewModel() {
        // Each LiveData toggles a checkbox together with its text. Observing with
        // viewLifecycleOwner drops the observers when the view is destroyed, so a recreated view
        // does not collect duplicates.
        viewModel.historyLiveData.observe(viewLifecycleOwner) { enabled ->
            dataBinding.rememberCheckBox.isEnabled = enabled
            dataBinding.footerText.isEnabled = enabled
        }
        viewModel.cookiesLiveData.observe(viewLifecycleOwner) { enabled ->
            dataBinding.allowCheckBox.isEnabled = enabled
            dataBinding.linkText.isEnabled = enabled
        }
        viewModel.cacheLiveData.observe(viewLifecycleOwner) { enabled ->
            dataBinding.blockCheckBox.isEnabled = enabled
            dataBinding.hintText.isEnabled = enabled
        }
        // The cancel button stays enabled only while anySelectedLiveData is true.
        viewModel.anySelectedLiveData.observe(viewLifecycleOwner) { enable ->
            dataBinding.cancelButton.isEnabled = enable
        }
    }

    private fun showConfirmDialog(completed: Boolean) {
        // A false value is ignored. The Cancel button has no listener, so it only closes the
        // dialog and nothing is cleared.
        if (completed) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.delete_confirmation_message)
            builder.setPositiveButton(R.string.clear_browsing_data) { dialog, _ ->
                dialog.dismiss()
                viewModel.reportAndClear()
            }
            builder.setNegativeButton("Cancel", null)
            builder.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        AndroidSupportInjection.inject(this)
        bindClickListeners()
        // Without this call the fragment would not receive onOptionsItemSelected calls.
        setHasOptionsMenu(true)
        return dataBinding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The home/up item is consumed here without further action, so it is not passed to the
        // superclass.
        if (itemId == android.R.id.home) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding.setPresenter(viewModel)
        // Missing arguments fall back to false, matching the activity's default.
        viewModel.setFromHistory(arguments?.getBoolean("IS_FROM_HISTORY") ?: false)
        viewModel.completedLiveData.observe(viewLifecycleOwner) { completed ->
            showConfirmDialog(completed)
        }
        observeViewModel()
        // Called last, after every observer is attached.
        viewModel.loadSettings()
    }

    companion object {

        fun newInstance(isFromHistory: Boolean): ClearBrowsingDataFragment {
            val fragment = ClearBrowsingDataFragment()
            val args = Bundle()
            args.putBoolean("IS_FROM_HISTORY", isFromHistory)
            fragment.arguments = args
            return fragment
        }

    }
}
