package com.lanrilor.visionux.ui.components.cardactions

/**
 * Which of a card's action buttons a binding fills; the ordinal is the action's index in the
 * card's action list.
 */
enum class CardActionType {
    PRIMARY_ACTION, SECONDARY_ACTION, BOTTOM_SHEET
}
