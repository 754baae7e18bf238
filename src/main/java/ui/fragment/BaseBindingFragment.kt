package ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import dagger.android.support.AndroidSupportInjection

/**
 * The {@code BaseBindingFragment} allows to bind data and views in the XML layouts.
 * Is the base class the fragment should extend in order to have data binding available.
 */
abstract class BaseBindingFragment<DB : ViewDataBinding> : Fragment() {

    @LayoutRes
    protected abstract fun getLayoutResId(): Int

    lateinit var dataBinding: DB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Members are injected after super.onCreate, so they are available from onCreate onward,
        // before onCreateView runs.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself. dataBinding is assigned only here, so reading it before onCreateView
        // throws.
        dataBinding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
        return dataBinding.root
    }
}
