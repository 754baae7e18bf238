/*
 * Decides whether the app may be blocked, based on the foreground activity, and holds an optional
 * block UI set through withBlockUI.
 */
package com.ws1.wha

import com.ws1.wha.ui.BlockUI

class UIProviderImpl(private val activityLifecycleDelegate: ActivityLifecycleDelegate) :
    MutableUIProvider {

  private var blockUIDelegate: BlockUI? = null

  override fun allowApplicationBlock(): Boolean {

    if (!activityLifecycleDelegate.isInForeground()) {
      return false
    }

    val activity = activityLifecycleDelegate.foregroundActivity()

    // A foreground BlockController activity decides for itself; any other foreground activity
    // allows blocking.
    return if (activity is BlockController) {
      activity.applicationBlockAllowed()
    } else {
      true
    }
  }

  override fun clearBlockUI() {

    blockUIDelegate = null
  }

  override fun getBlockUI() = blockUIDelegate

  override fun withBlockUI(blockUIDelegate: BlockUI) {

    this.blockUIDelegate = blockUIDelegate
  }
}
