/*
 * Shows a device-management change delta as up to two non-scrolling lists, one for added items and
 * one for removed items, each under a title chosen by the change type. The arguments bundle
 * supplies a ChangeSet.Delta and a DmChangeType name, which onViewCreated reads after onCreateView
 * has inflated the layout. Each non-empty side makes its title and list visible and attaches a
 * ChangeItemAdapter over rows converted from MainItem.
 */
package com.lanrilor.privacy.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanrilor.privacy.R
import com.lanrilor.privacy.changeNotification.ChangeItemRow
import com.lanrilor.privacy.changeNotification.ChangeSet
import com.lanrilor.privacy.changeNotification.MainItem

class AWPrivacyDeviceManagementDetailChangeCommonFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.dm_changes_common_view,
            container,
            false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing key gives null, and a null delta skips both sections, so the views keep
        // whatever visibility the layout gives them.
        val delta = arguments?.takeIf { it.containsKey("DM_CHANGE_DELTA") }
            ?.getParcelable<ChangeSet.Delta>("DM_CHANGE_DELTA")

        val changeType = arguments?.takeIf { it.containsKey("DM_CHANGE_TYPE") }
            ?.getString("DM_CHANGE_TYPE")

        delta?.added?.takeIf { it.isNotEmpty() }?.let { items ->
            view.findViewById<TextView>(R.id.dm_collected_added_text_1).apply {
                // valueOf throws IllegalArgumentException if the string is not a DmChangeType
                // constant name, and a null change type sets the title text to null.
                this.text = changeType?.let { DmChangeType.valueOf(it).getLabels(requireContext()).addedTitle }
                this.visibility = View.VISIBLE
            }

            view.findViewById<RecyclerView>(R.id.gdpr_privacy_dm_change_list_1).apply {
                this.visibility = View.VISIBLE
                this.layoutManager = object : LinearLayoutManager(activity) {
                    // Vertical scrolling is turned off, so this list never scrolls by itself.
                    override fun canScrollVertically(): Boolean = false
                }
                // The cast throws ClassCastException if the host activity is not an
                // AppCompatActivity.
                this.adapter = ChangeItemAdapter(activity as AppCompatActivity, items.toChangeItems())
            }
        }

        // This follows the same steps as the added section, using the removed items and
        // removedTitle.
        delta?.removed?.takeIf { it.isNotEmpty() }?.let { items ->
            view.findViewById<TextView>(R.id.dm_notCollected_removed_text_2).apply {
                this.text = changeType?.let { DmChangeType.valueOf(it).getLabels(requireContext()).removedTitle }
                this.visibility = View.VISIBLE
            }

            view.findViewById<RecyclerView>(R.id.gdpr_privacy_dm_change_list_2).apply {
                this.visibility = View.VISIBLE
                this.layoutManager = object : LinearLayoutManager(activity) {
                    override fun canScrollVertically(): Boolean = false
                }
                this.adapter = ChangeItemAdapter(activity as AppCompatActivity, items.toChangeItems())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Maps each MainItem, in order, to a ChangeItemRow through the host activity, and an empty
     * list gives an empty result.
     */
    private fun List<MainItem>.toChangeItems(): List<ChangeItemRow> {
        return mutableListOf<ChangeItemRow>().also { list -> this.forEach {
            list.add(it.toChangeItemRow(activity as AppCompatActivity)) } }
    }
}
