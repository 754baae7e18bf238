/*
 * Wraps another ActionMode.Callback and forwards every callback to it. During prepare, it prunes
 * the menu the delegate built whenever the ClipboardPolicy restricts paste or editing.
 */
package app.selection

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import app.clipboard.ClipboardPolicy

class FilteredSelectionCallback(
    private val restrictions: ClipboardPolicy?,
    val delegate: ActionMode.Callback
) : ActionMode.Callback {
    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        delegate.onCreateActionMode(actionMode, menu)
        return true
    }

    override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        delegate.onPrepareActionMode(actionMode, menu)
        filterMenu(menu)
        return false
    }

    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
        delegate.onActionItemClicked(actionMode, menuItem)
        return false
    }

    override fun onDestroyActionMode(actionMode: ActionMode) {
        delegate.onDestroyActionMode(actionMode)
    }

    fun filterMenu(menu: Menu) {
        // With no policy, or with paste and editing both allowed, the menu is left untouched;
        // otherwise only cut, copy, paste and select-all survive, plus share when paste is
        // allowed.
        if (restrictions != null && (!restrictions.isPasteEnabled || !restrictions.isEditable)) {
            var size = menu.size()
            val allowedOptions: MutableSet<Int> =
                mutableSetOf(cut, copy, paste, selectAll)
            if (restrictions.isPasteEnabled) allowedOptions.add(android.R.id.shareText)
            var i = 0
            // After a removal, i is stepped back and size reduced so the item that slid into slot
            // i is checked next; for example, in [copy, share, translate] with paste disabled,
            // share at index 1 is removed, then translate, now at index 1, is checked and removed
            // too.
            while (i < size) {
                if (!allowedOptions.contains(menu.getItem(i).itemId)) {
                    menu.removeItem(menu.getItem(i).itemId)
                    size--
                    i--
                }
                i++
            }
        }
    }

    companion object {
        private val cut = android.R.id.cut

        private val copy = android.R.id.copy

        private val paste = android.R.id.paste

        private val selectAll = android.R.id.selectAll
    }
}
