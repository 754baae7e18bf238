/*
 * Screen side of the block UI: it shows block content or removes it.
 */
package com.ws1.wha.ui

interface BlockUIView {
    fun block(data: BlockViewData)
    fun unblock()
}
