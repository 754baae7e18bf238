/*
 * Backs a list view of privacy items, each shown as a title, an optional subtitle and an icon. One
 * constructor takes ready AdapterItems; the other copies fields from PrivacyViewModels. getView
 * binds an item to a recycled or newly inflated row. Positions double as item IDs.
 */
package app.privacy.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.privacy.PrivacyViewModel
import com.lanrilor.privacy.AWPrivacyIds
import com.lanrilor.privacy.AWPrivacyLayouts

/**
 * Adapter for a list of privacy items.
 */
class PrivacyItemAdapter : BaseAdapter {
    private val items: ArrayList<AdapterItem>
    private val inflater: LayoutInflater

    constructor(
        context: Context,
        listItemDetails: ArrayList<AdapterItem>
    ) : super() {
        // Keeps a reference to the caller's list rather than a copy.
        this.items= listItemDetails
        this.inflater= context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    constructor(
        context: Context,
        privacyViewModels: List<PrivacyViewModel>
    ) : super() {
        this.items= ArrayList()
        this.inflater= context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (item in privacyViewModels) {
            // Fields are copied in list order, so the row at position n shows the n-th view model.
            this.items.add(AdapterItem(item.title, item.subTitle, item.permissionType, item.webclipsId))
        }
    }

    override fun getCount(): Int {
        return this.items.size
    }

    override fun getItem(position: Int): Any {
        return this.items[position]
    }

    override fun getItemId(position: Int): Long {
        // IDs are just positions, so they do not stay attached to an item when the list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var localView = convertView
        // A recycled convertView still holds the previous item's texts, which is why both text
        // views are set on every call below.
        if (localView == null) {
            localView = inflater.inflate(AWPrivacyLayouts.privacy_listview_item, parent, false)
        }

        val titleTextView = localView!!
            .findViewById<View>(AWPrivacyIds.listview_item_title) as TextView
        val subTitleTextView = localView
            .findViewById<View>(AWPrivacyIds.listview_item_subtitle) as TextView
        val prvIcon = localView
            .findViewById<View>(AWPrivacyIds.listview_item_imagview) as ImageView

        val privacyListItem: AdapterItem = getItem(position) as AdapterItem
        titleTextView.text = privacyListItem.title
        // A null summary clears the subtitle, so a reused row does not keep an earlier item's
        // text.
        privacyListItem.summary?.let {
            subTitleTextView.text = it
        } ?: run {
            subTitleTextView.text = ""
        }
        try {
            // A webClipsId resource takes precedence over the permission type's drawable; any
            // exception while setting the icon leaves a transparent drawable instead.
            privacyListItem.webClipsId?.let {
                prvIcon.setImageResource(it)
            } ?:run {
                privacyListItem.permissionType?.let {
                    prvIcon.setImageResource(it.drawableId)
                }
            }
        }catch (e: Exception){
            prvIcon.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return localView
    }
}
