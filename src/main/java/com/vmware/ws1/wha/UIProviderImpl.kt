/*
 * Decides whether the app may be blocked now and holds the BlockUI to show. Blocking is refused
 * while the app is in the background. In the foreground, an activity that implements
 * BlockController decides, and any other activity allows it.
 */
package com.vmware.ws1.wha

import com.ws1.wha.ActivityLifecycleDelegate
import com.ws1.wha.BlockController
import com.ws1.wha.MutableUIProvider
import com.ws1.wha.ui.BlockUI

internal class UIProviderImpl(
    private val activityLifecycleDelegate: ActivityLifecycleDelegate
) : MutableUIProvider {

    /**
     * Stays null until withBlockUI sets it and again after clearBlockUI.
     */
    private var blockUIDelegate: BlockUI? = null


    override fun allowApplicationBlock(): Boolean {
        if (!activityLifecycleDelegate.isInForeground()) {
            return false
        }
        val currentActivity = activityLifecycleDelegate.foregroundActivity()
        return if (currentActivity is BlockController) {
            currentActivity.applicationBlockAllowed()
        } else {
            true
        }
    }

    override fun clearBlockUI() {
        blockUIDelegate = null
    }

    override fun getBlockUI(): BlockUI? {
        return blockUIDelegate
    }

    override fun withBlockUI(blockUIDelegate: BlockUI) {
        this.blockUIDelegate = blockUIDelegate
    }
}
