/*
 * Builds the rows of a list-style browser menu from a list of MenuIconProvider entries and styles
 * each row by the current tab's state. A subclass's bindItem inflates or reuses a row and hands
 * its binding to bindViewHolder, which stores the row's root, title, divider, icon and switch in
 * shared fields. getView then styles those stored views: title, icon, theme colour, divider,
 * desktop-mode switch and disabled look. The order is fixed: bindItem must call bindViewHolder
 * before getView reads the fields, because each bind overwrites them.
 */
package com.lanrilor.browser.ui.mainmenu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.browser.BrowserView
import com.lanrilor.browser.R
import app.databinding.BottomMenuItemBinding
import app.databinding.BottomMenuQuickBinding
import app.databinding.CustomTabsMenuRowBinding
import app.menu.MenuIconProvider
import app.browser.settings.BrowserSetting2
import app.browser.util2.ThemeSelector

abstract class MainMenuAdapter(
    private val context: Context,
    private val tab: BrowserView?,
    private val items: List<MenuIconProvider>
) : BaseAdapter() {
    /**
     * Assigned only in bindViews; getView returns it, so if bindItem never calls bindViewHolder,
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * These view references point at whichever row was bound last, so they are only valid inside
     * the getView call that bound them.
     */
    private var titleView: TextView? = null
    private var divider: View? = null
    private var switchView: SwitchCompat? = null
    private var iconView: ImageView? = null
    @Override
    override fun getItem(i: Int): MenuIconProvider? {
        return items.getOrNull(i)
    }

    /**
     * The switch is shown only for the desktop-site row and is checked from its
     * isDesktopModeEnabled flag; every other row hides it with GONE, so a reused row does not keep
     * a stale switch.
     */
    fun updateSwitch(position: Int) {
        if(items[position]== MainMenuItem.DesktopSiteItem) {
            if (switchView != null) switchView!!.setVisibility(View.VISIBLE)
            if (switchView != null) {
                val menuItem: Any = items[position]
                val item: MainMenuItem.DesktopSiteItem? =
                    if (menuItem is MainMenuItem.DesktopSiteItem) menuItem else null
                switchView!!.setChecked(item != null && item.isDesktopModeEnabled)
            }
        }else{
            if (switchView != null) switchView!!.setVisibility(View.GONE)
        }
    }
    /**
     * Updates the quick-menu history button only when RememberHistorySetting is true; when it is
     * false the binding is left as it was.
     */
    fun bindHistoryItem(binding: BottomMenuQuickBinding) {
        val recordHistory = BrowserSetting2.RememberHistorySetting
        if (recordHistory.value as Boolean) {
            binding.menuIconHistory.setEnabled(recordHistory.value as Boolean)
            binding.historyIcon.setImageResource(R.drawable.ic_time_clock)
            binding.historyIcon.setContentDescription(context.getText(R.string.history))
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    @Override
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * Each provider supplies its own view type, and getView styles only rows whose type is 1.
     */
    @Override
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    @Override
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val type = getItemViewType(position)
        // Must run first so that the fields read below belong to this row.
        bindItem(position, convertView, parent, type)
        val menuItem: MainMenuItem
        if (type == 1) {
            menuItem = items[position] as MainMenuItem
            titleView?.setText(context.getText(menuItem.getTitleRes()))
            iconView?.setEnabled(isEnabled(position))
            // Sets the theme colour, black or white as ThemeSelector chooses; for disabled rows it
            // is replaced by the disabled colour further down.
            titleView?.setTextColor(
                context.getColor(
                    ThemeSelector.INSTANCE.chooseForTheme(
                        context,
                        R.color.black,
                        R.color.white
                    )
                )
            )
            iconView?.setImageResource(menuItem.getIconRes())
            titleView?.setContentDescription(context.getText(menuItem.getTitleRes()))
            divider?.setVisibility(getVisibilityFor(position))
            updateSwitch(position)
            // Runs after the normal styling so that the disabled text colour and the spoken
            // description with the disabled string win over the values set above.
            if (!isEnabled(position)) {
                titleView?.setContentDescription(context.getString(menuItem.getTitleRes()) + " " + context.getString(
                    R.string.disabled
                ))
                titleView?.setTextColor(context.getColor(R.color.bottom_menu_item_text_disabled_color))
            }
        }
        return rootView
    }

    abstract fun bindItem(position: Int, view: View?, parent: ViewGroup?, viewType: Int)

    /**
     * Only the add-to-home, share and desktop-site rows show their divider; all other rows get
     * GONE.
     */
    fun getVisibilityFor(position: Int): Int {
        return if (if (items[position] == MainMenuItem.AddToHomeItem) true else if (items[position] == MainMenuItem.ShareItem) true else if (items[position] == MainMenuItem.DesktopSiteItem) true else false) View.VISIBLE else
            View.GONE
    }

    /**
     * Entries that are not MainMenuItem are always disabled; otherwise the item decides from the
     * tab, which may be null.
     */
    override fun isEnabled(position: Int): Boolean {
        val menuItem = items[position]
        val mainMenuItem: MainMenuItem? = if (menuItem is MainMenuItem) menuItem else null
        return if (mainMenuItem != null) mainMenuItem.isEnabled(tab) else false
    }

    /**
     * Accepts either of the two row binding types; any other holder leaves the fields pointing at
     * the previous row.
     */
    fun bindViewHolder(holder: Any?) {
        if (holder is CustomTabsMenuRowBinding) {
            val binding: CustomTabsMenuRowBinding = holder
            var rootView: View = binding.root
            val titleView: TextView = binding.menuTitle
            val divider: View = binding.menuDivider
            val iconView: ImageView = binding.menuIcon
            val switchView: SwitchCompat = binding.menuSwitch
            bindViews(
                rootView,
                titleView,
                divider,
                iconView,
                switchView
            )
        } else if (holder is BottomMenuItemBinding) {
            val binding: BottomMenuItemBinding = holder
            var rootView: View = binding.root
            val titleView: TextView = binding.title
            val divider: View = binding.divider
            val iconView: ImageView = binding.icon
            val switchView: SwitchCompat = binding.toggle
            bindViews(rootView, titleView, divider, iconView, switchView)
        }
    }

    private fun bindViews(
        rootView: View,
        titleView: TextView,
        divider: View,
        iconView: ImageView,
        switchView: SwitchCompat
    ) {
        this.rootView = rootView
        this.titleView = titleView
        this.divider = divider
        this.iconView = iconView
        this.switchView = switchView
    }
}
