/*
 * Shows the added and removed parts of one change delta as two labelled lists. onCreateView
 * inflates the layout. onViewCreated then reads the delta and the change-type name from the
 * fragment arguments. For each side that has entries, it sets the header text, makes the header
 * and list visible, and fills the list through makeViewModels and PrivacyItemAdapter. A side that
 * is null or empty keeps whatever visibility the layout gives it.
 */
package app.privacy.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.privacy.PrivacyViewModel
import app.web.WindowInsetsPadding
import com.lanrilor.privacy.AWPrivacyIds
import com.lanrilor.privacy.AWPrivacyLayouts
import com.lanrilor.privacy.changeNotification.ChangeSet
import com.lanrilor.privacy.changeNotification.MainItem
import com.lanrilor.privacy.ui.AWPrivacyFragmentListView
import com.lanrilor.privacy.ui.DmChangeType

class ChangeDetailFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(AWPrivacyLayouts.fragment_change_detail, container, false)
    }

    /**
     * Builds one view model per item, in input order, using the host activity; the cast throws
     * when the host is not an AppCompatActivity or the fragment is detached.
     */
    private fun makeViewModels(privacyItems: List<MainItem>): List<PrivacyViewModel> {
        val viewModels= ArrayList<PrivacyViewModel>()
        for (item in privacyItems) {

            viewModels.add(item.makeViewModel(activity as AppCompatActivity))
        }
        return viewModels;
    }

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both arguments are optional: a missing delta skips both sections, and a missing type
        // name leaves both headers with null text.
        val deltaMap = arguments?.getParcelable<ChangeSet.Delta>("DM_CHANGE_DELTA")
        val changeTypeString = arguments?.getString("DM_CHANGE_TYPE")

        val addedChanges = deltaMap?.added
        if (addedChanges != null && !addedChanges.isEmpty()) {
            val textviewAdded = view.findViewById<TextView>(AWPrivacyIds.textview_dm_detail_changes_added)
            // valueOf must match a constant name exactly, otherwise it throws; the first returned
            // label heads the added list and the second (used below) heads the removed list.
            val changeType =
                changeTypeString?.let { DmChangeType.valueOf(it).getLabels(requireContext()).first }
            textviewAdded.text = changeType
            // Only the added header receives the top inset padding; the removed header is left
            // unpadded.
            WindowInsetsPadding.addTopInsetPadding(textviewAdded)
            textviewAdded.visibility = View.VISIBLE

            val listview =
                view.findViewById<AWPrivacyFragmentListView>(AWPrivacyIds.listview_dm_detail_changes_added)
            listview.visibility = View.VISIBLE

            val viewModels = makeViewModels(addedChanges)
            listview.adapter = PrivacyItemAdapter(activity as AppCompatActivity, viewModels)
        }

        val removedChanges = deltaMap?.removed
        if (removedChanges != null && !removedChanges.isEmpty()) {
            val textviewRemoved = view.findViewById<TextView>(AWPrivacyIds.textview_dm_detail_changes_removed)
            val changeType =
                changeTypeString?.let { DmChangeType.valueOf(it).getLabels(requireContext()).second }
            textviewRemoved.text = changeType
            textviewRemoved.visibility = View.VISIBLE

            val listview =
                view.findViewById<AWPrivacyFragmentListView>(AWPrivacyIds.listview_dm_detail_changes_removed)
            listview.visibility = View.VISIBLE

            val viewModels = makeViewModels(removedChanges)
            listview.adapter = PrivacyItemAdapter(activity as AppCompatActivity, viewModels)
        }
    }
}
