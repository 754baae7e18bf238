/*
 * A UIProvider whose block UI can be replaced or cleared.
 */
package com.ws1.wha

import com.ws1.wha.ui.BlockUI
import com.ws1.wha.ui.UIProvider

internal interface MutableUIProvider : UIProvider {
    fun clearBlockUI()
    fun withBlockUI(blockUIDelegate: BlockUI)
}
