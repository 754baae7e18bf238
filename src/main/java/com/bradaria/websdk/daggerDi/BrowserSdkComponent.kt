/*
 * Dagger component that builds HandleIAForResources, resolving its dependencies through the
 * bindings in DataModelModule.
 */
package com.bradaria.websdk.daggerDi

import com.bradaria.websdk.download.HandleIAForResources
import dagger.Component

@Component(modules = [DataModelModule::class])
internal interface BrowserSdkComponent {
    /**
     * Its LandeRelDataModel comes from DataModelModule.
     */
    fun handleIAForResources() : HandleIAForResources
}
