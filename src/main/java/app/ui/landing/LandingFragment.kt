/*
 * Shows a tabbed landing screen: a ViewPager2 filled by LandingPagerAdapter and linked to a tab
 * strip by TabLayoutMediator, plus a background image that opens the bookmark editor when clicked.
 * setupTabs needs the binding that onCreateView creates, so it runs from onViewCreated, and
 * onDestroyView detaches the mediator and drops every view reference. The image is visible only on
 * the first page and only while bookmarks exist; onResume and PageChangeListener both apply this
 * rule. On resume, tooltips are queued and shown one at a time after a delay, each dismissal
 * showing the next, and onPause empties the queue and cancels any pending show.
 */
package app.ui.landing

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.bookmark2.BookmarkStore
import app.browser.controller.AppConfig
import app.browser.settings.BrowserSetting
import app.databinding.LandingBinding
import theme.ThemeAware
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.activities.bookmarks.EditLandingFragmentActivity
import com.google.android.material.tabs.TabLayoutMediator
import hint.BaseToolTipWindow
import hint.BookmarkHintHolder
import hint.HintTooltipHolder
import hint.TooltipDismissListener
import java.util.LinkedList

class LandingFragment : Fragment(), ThemeAware, TooltipDismissListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so every use outside onCreateView goes
     * through a null check.
     */
    private var binding: LandingBinding? = null
    private var adapter: LandingPagerAdapter? = null
    private lateinit var toolTipWindow: BaseToolTipWindow
    private var tabMediator: TabLayoutMediator? = null
    /**
     * FIFO of pending tooltips whose head is the one on screen; it stays at the head until
     * onDismiss polls it.
     */
    private val tooltipQueue = LinkedList<BaseToolTipWindow>()

    private fun openBookmarkEditor() {
        // With no bookmarks the click does nothing, so the editor is never opened empty; browse
        // info is stored before the activity launches.
        if (BookmarkStore.getInstance().loadBookmarkMap().isEmpty()) return
        AppConfig.getInstance().storeBookmarkBrowseInfo()
        requireActivity().startActivity(Intent(activity, EditLandingFragmentActivity::class.java))
    }

    private fun queueTooltips() {
        val activeBinding = binding ?: return
        tooltipQueue.add(HintTooltipHolder(activeBinding.backgroundImage, this))
        if (BrowserSetting.AllowWidgetPopUp.value as Boolean) {
            // The bookmark hint anchors to the first tab and is queued only when the
            // AllowWidgetPopUp setting is true, so it always follows the background-image hint.
            tooltipQueue.add(BookmarkHintHolder(activeBinding.tabs[0], this))
        }
    }

    private fun setupTabs() {
        binding?.also { activeBinding ->
            val pagerAdapter = LandingPagerAdapter(this)
            adapter = pagerAdapter
            // With saving disabled the pager does not restore its own state, so a recreated view
            // starts on its default page.
            activeBinding.pager.isSaveEnabled = false
            activeBinding.pager.adapter = pagerAdapter
            activeBinding.backgroundImage.setOnClickListener { openBookmarkEditor() }
            // The mediator is kept so onDestroyView can detach it; each tab takes the adapter's
            // title for its position.
            tabMediator = TabLayoutMediator(activeBinding.tabs, activeBinding.pager) { tab, position ->
                tab.text = pagerAdapter.getPageTitle(position)
            }.also(TabLayoutMediator::attach)
            activeBinding.pager.registerOnPageChangeCallback(PageChangeListener(activeBinding))
        }
        retainInstance = true
    }

    private fun showNextTooltip() {
        if (tooltipQueue.isEmpty()) return
        // Shows the head without removing it; onDismiss removes it later.
        toolTipWindow = tooltipQueue.first()
        toolTipWindow.show()
    }

    private val showTooltipTask = Runnable { showNextTooltip() }

    fun scheduleTooltip() {
        // Each call appends to the queue. Posting on the background image ties the task to a view
        // that onPause can cancel it on.
        queueTooltips()
        val view = binding?.backgroundImage ?: return
        view.postDelayed(showTooltipTask, 100)
    }

    override fun onDismiss() {
        // The head is the tooltip just dismissed. The queue is already empty when onPause cleared
        // it before dismissing, so pollFirst is used.
        tooltipQueue.pollFirst()
        showNextTooltip()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_landing, container, false)
        // Safe to unwrap because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detach while the views still exist, before the binding is released.
        tabMediator?.detach()
        binding = null
        adapter = null
        tabMediator = null
        tooltipQueue.clear()
    }

    override fun onPause() {
        super.onPause()
        if (tooltipQueue.isNotEmpty()) {
            val currentTooltip = tooltipQueue.first()
            // Cleared before dismissing, so the onDismiss that follows finds nothing to poll or
            // show.
            tooltipQueue.clear()
            currentTooltip.dismiss()
        }
        binding?.also { binding ->
            binding.backgroundImage.removeCallbacks(showTooltipTask)
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.also { activeBinding ->
            if (BookmarkStore.getInstance().loadBookmarkMap().isNotEmpty() && activeBinding.pager.currentItem == 0) {
                activeBinding.backgroundImage.visibility = View.VISIBLE
                scheduleTooltip()
            } else {
                activeBinding.backgroundImage.visibility = View.GONE
            }
        }
        AppConfig.getInstance().onLandingResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    override fun applyTheme() {
        // Page fragments are held by the child fragment manager, so each themed one is updated
        // before this fragment's own bars.
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is ThemeAware) fragment.applyTheme()
        }
        binding?.also { activeBinding ->
            activeBinding.appBar.setBackgroundColor(
                ContextCompat.getColor(requireActivity(), com.ws1.wha.R.color.backgroundBarTop)
            )
            activeBinding.root.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.awb_white))
            // Applies pending binding changes at once rather than on the next frame.
            activeBinding.executePendingBindings()
        }
    }

    class PageChangeListener(private val binding: LandingBinding) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // For example, position 1 hides the image even when bookmarks exist.
            if (position == 0 && BookmarkStore.getInstance().loadBookmarkMap().size > 0) {
                binding.backgroundImage.visibility = View.VISIBLE
            } else {
                binding.backgroundImage.visibility = View.GONE
            }
        }
    }
}
