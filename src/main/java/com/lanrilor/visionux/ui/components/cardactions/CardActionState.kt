/*
 * Lists the states a card action can take, from idle to disabled.
 */
package com.lanrilor.visionux.ui.components.cardactions

enum class CardActionState {
    NONE, IN_PROGRESS, SUCCESS, FAILURE, DISABLED
}
