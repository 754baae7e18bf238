package base

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EmptyStateView
import app.injection.ViewModelHost
import com.lanrilor.browser.R

/**
 * One tab of the landing page: a grid of entries (bookmarks or history) with an empty state. The
 * subclass attaches its adapter in onViewCreated(), then observes its view model.
 */
abstract class BaseLandingFragment : ViewModelHost() {

    abstract fun onViewCreated()

    abstract fun observeViewModel()

    abstract fun showEmptyState()

    override fun getLayoutResId() = R.layout.fragment_landing_tab

    fun getViewModelFactory(): ViewModelProvider.Factory = factory!!

    fun getBinding(): ViewDataBinding = dataBinding

    fun getRecyclerView(): RecyclerView = (dataBinding as EmptyStateView).recyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Four columns, as the landing grid has always had
        getRecyclerView().layoutManager = GridLayoutManager(requireContext(), 4)
        showEmptyState()
        onViewCreated()
        observeViewModel()
    }
}
