package app.ui

/**
 * One action of a detail card; a card's action list is indexed by CardActionType ordinal.
 */
class DetailModelCardActions
