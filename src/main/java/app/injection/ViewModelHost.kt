package app.injection

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import ui.fragment.BaseBindingFragment

/**
 * A data-bound fragment whose view model factory Dagger sets (ViewModelFactoryInjector).
 */
abstract class ViewModelHost : BaseBindingFragment<ViewDataBinding>() {
    @JvmField
    var factory: ViewModelProvider.Factory? = null
}
