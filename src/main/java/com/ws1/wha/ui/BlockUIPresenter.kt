/*
 * Contract a block screen view uses to register, unregister and ask for refreshes.
 */
package com.ws1.wha.ui

interface BlockUIPresenter {
    fun attach(blockUIView: BlockUIView)
    fun detach(blockUIView: BlockUIView)
    fun refreshSettings()
    fun refreshStatus()
}
