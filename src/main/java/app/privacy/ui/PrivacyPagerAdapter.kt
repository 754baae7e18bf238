package app.privacy.ui

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanrilor.privacy.changeNotification.ChangeSet
import com.lanrilor.privacy.ui.DmChangeType

/**
 * One ChangeDetailFragment page per changed domain, in the map's order; the domain name
 * (a DmChangeType name) is the page's change type and its display name the tab title.
 */
class PrivacyPagerAdapter(
    fragmentManager: FragmentManager,
    behavior: Int,
    private val deltaMap: Map<String, ChangeSet.Delta>,
    private val context: Context
) : FragmentPagerAdapter(fragmentManager, behavior) {

    private val changeTypes = deltaMap.keys.toList()

    override fun getCount(): Int = changeTypes.size

    override fun getItem(position: Int): Fragment {
        val changeType = changeTypes[position]
        return ChangeDetailFragment().apply {
            arguments = Bundle().apply {
                putParcelable("DM_CHANGE_DELTA", deltaMap[changeType])
                putString("DM_CHANGE_TYPE", changeType)
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence =
        DmChangeType.valueOf(changeTypes[position]).getDisplayName(context)
}
