package com.ws1.wha

import com.ws1.wha.ui.BlockUI
import com.ws1.wha.worker.ApplicationAccessStatus

/**
 * A BlockUI that shows nothing: status updates are ignored, callback always reads null and
 * assignments to it are dropped.
 */
object DisabledBlockUI : BlockUI {
    override var callback: BlockUI.Callback?
        get() = null
        set(value) {}
    override fun applyStatus(status: ApplicationAccessStatus) {
        //do nothing
    }
}
