/*
 * Holds the shared block UI and returns it, or null when it isn't a BlockUIPresenter.
 */
@file:JvmName("AndroidWorkHoursAccessControllerKt")

package com.ws1.wha

import com.ws1.wha.ui.BlockUI
import com.ws1.wha.ui.BlockUIPresenter

internal var blocker: BlockUI?= null

fun getDefaultBlockUI(): BlockUI? = blocker
fun getDefaultPresenter(): BlockUIPresenter? = blocker as? BlockUIPresenter
