package base

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookmark.callback.BrowserCallback
import app.bookmark.viewmodel.BookmarkViewModel
import app.browser.cache.BookmarksContract
import app.browser.cache.FaviconContract
import app.databinding.BookmarkListBinding
import app.injection.ViewModelHost
import com.lanrilor.browser.R
import livedata.SharedLiveDataHolder
import ui.bookmarks.BookmarkAdapter

/**
 * One tab of the bookmark list (managed or personal): the list of its view model's bookmarks,
 * refreshed on changes of the bookmark and favicon providers, filtered by the search item. A tapped
 * bookmark goes back to BookmarkListActivity, which returns its url.
 */
abstract class BookmarkBaseFragment : ViewModelHost(), BrowserCallback {

    val viewModelFactory: ViewModelProvider.Factory
        get() = factory!!

    val baseViewModel: BookmarkViewModel by lazy { provideBookmarkViewModel() }

    val binding: ViewDataBinding
        get() = dataBinding

    lateinit var recyclerView: RecyclerView

    val hostActivity: FragmentActivity
        get() = requireActivity()

    val appContext: Context
        get() = requireContext().applicationContext

    var addMenuItem: MenuItem? = null
    var deleteMenuItem: MenuItem? = null

    private var adapter: BookmarkAdapter? = null

    abstract fun provideBookmarkViewModel(): BookmarkViewModel

    abstract fun setupViews()

    abstract fun refreshBookmarks()

    abstract fun updateMenuItems()

    abstract fun showDeleteAllDialog()

    abstract fun updateEmptyHeader()

    override fun getLayoutResId() = R.layout.fragment_bookmark

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = (binding as BookmarkListBinding).bookmarkRecycler
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        setupViews()
        baseViewModel.liveBookmarks.observe(viewLifecycleOwner) { bookmarks ->
            adapter?.submitList(bookmarks?.toList())
            updateEmptyView()
        }
        refreshBookmarks()
    }

    override fun onStart() {
        super.onStart()
        hostActivity.contentResolver.registerContentObserver(BookmarksContract.CONTENT_URI, true, baseViewModel.bookmarkObserver)
        hostActivity.contentResolver.registerContentObserver(FaviconContract.CONTENT_URI, true, baseViewModel.faviconObserver)
    }

    override fun onStop() {
        super.onStop()
        hostActivity.contentResolver.unregisterContentObserver(baseViewModel.bookmarkObserver)
        hostActivity.contentResolver.unregisterContentObserver(baseViewModel.faviconObserver)
    }

    fun bindViewModel(viewModel: BookmarkViewModel) {
        binding.lifecycleOwner = viewLifecycleOwner
    }

    fun attachAdapter(adapter: BookmarkAdapter) {
        this.adapter = adapter
        recyclerView.adapter = adapter
    }

    fun updateEmptyView() {
        (binding as BookmarkListBinding).setVisible(baseViewModel.bookmarkCount == 0)
        updateEmptyHeader()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.bookmark_menu_personal, menu)
        addMenuItem = menu.findItem(R.id.action_search_bookmark)
        deleteMenuItem = menu.findItem(R.id.delete_all_bookmark)
        addMenuItem?.actionView = SearchView(requireContext()).apply {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String) = false

                override fun onQueryTextChange(newText: String): Boolean {
                    baseViewModel.filterBookmarks(newText)
                    return true
                }
            })
        }
        updateMenuItems()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.delete_all_bookmark) {
            showDeleteAllDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMessage(message: String) {
        SharedLiveDataHolder.INSTANCE.postMessage(message)
    }

    override fun onClosed() {
        hostActivity.finish()
    }
}
