/*
 * Binds main menu rows to views, choosing by view type between the quick-icon row layout and the
 * regular entry layout. bindItem routes each row through inflateBinding, which reuses a recycled
 * view when its tag matches the requested type and otherwise inflates a fresh binding tagged with
 * that type. The quick row is then wired by bindQuickMenu, and the regular row by bindViewHolder.
 * Each lateinit field holds only the most recent binding of its kind and is overwritten on every
 * bind.
 */
package com.lanrilor.browser.ui.mainmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.browser.BrowserView
import app.browser.util2.Logger2
import app.databinding.BottomMenuItemBinding
import app.menu.MenuIconProvider
import app.databinding.BottomMenuQuickBinding as BottomMenuQuickListBinding
import com.lanrilor.browser.BaseBrowserActivity

class MainMenuAdapter2(
    private val ctx: Context,
    browser: BrowserView?,
    menuList: List<MenuIconProvider>,
) : MainMenuAdapter(ctx, browser, menuList) {

    private lateinit var viewBinding: BottomMenuItemBinding
    private lateinit var viewBindingQuick: BottomMenuQuickListBinding

    override fun bindItem(
        position: Int,
        view: View?,
        parent: ViewGroup?,
        viewType: Int
    ) {
        val inflater = LayoutInflater.from(ctx);
        // view type 0 is the quick icon row, 1 a regular menu entry
        when (viewType) {
            0 -> {
                // The literal passed as viewType doubles as the tag stored on a newly inflated
                // root, so it must stay equal to the branch's view type or recycled views will
                // never match.
                viewBindingQuick = inflateBinding(
                    view,
                    parent,
                    0,
                    inflater,
                    BottomMenuQuickListBinding::inflate
                ) as BottomMenuQuickListBinding

                bindQuickMenu(viewBindingQuick)
            }

            1 -> {
                viewBinding = inflateBinding(
                    view,
                    parent,
                    1,
                    inflater,
                    BottomMenuItemBinding::inflate
                ) as BottomMenuItemBinding

                bindViewHolder(viewBinding)
            }

            else -> Logger2.logWarn("MenuPopUpAdapter", "Unknown viewType: $viewType")
        }
    }

    private fun inflateBinding(
        view: View?,
        parent: ViewGroup?,
        viewType: Int,
        inflater: LayoutInflater,
        inflate: (LayoutInflater, ViewGroup?, Boolean) -> ViewDataBinding
    ): ViewDataBinding? {
        val binding = when {
            // getTag returns Any?, so this is a boxed equality check: an untagged view, or one
            // tagged with the other type (say a view tagged 1 offered for type 0), falls to the
            // inflate branch instead of being reused.
            view != null && view.getTag() == viewType -> {
                // getBinding yields null for a view that was not created through data binding;
                // throwing here makes a wrongly tagged view fail loudly rather than be silently
                // replaced.
                DataBindingUtil.getBinding<ViewDataBinding>(view)
                    ?: throw IllegalStateException("view not a data binding layout of type $viewType")
            }

            else -> {
                // attachToParent is false, so parent only supplies layout params and the caller
                // remains responsible for adding the root to the hierarchy.
                inflate(inflater, parent, false).also {
                    it.root.setTag(viewType)
                }
            }
        }

        return binding
    }

    fun bindQuickMenu(view: BottomMenuQuickListBinding) {
        // The quick row's root becomes rootView, replacing whatever that field held from an
        // earlier bind.
        rootView = view.root
        view.menuIconHistory.setOnClickListener {
            // The cast runs when the icon is tapped, not at bind time, so a ctx that is not a
            // BaseBrowserActivity throws ClassCastException on the first click.
            MenuItemClickHandler.QuickMenuType.HISTORY.open(ctx as BaseBrowserActivity)
        }

        view.menuIconSettings.setOnClickListener {
            MenuItemClickHandler.QuickMenuType.SETTINGS.open(ctx as BaseBrowserActivity)
        }

        view.menuIconBookmark.setOnClickListener {
            MenuItemClickHandler.QuickMenuType.BOOKMARKS.open(ctx as BaseBrowserActivity)
        }

        view.menuIconDownload.setOnClickListener {
            MenuItemClickHandler.QuickMenuType.DOWNLOADS.open(ctx as BaseBrowserActivity)
        }

        // History binding comes after the four click listeners are set on the same binding.
        bindHistoryItem(view)
    }
}
