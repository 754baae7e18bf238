package app.detail

/**
 * The state of a detail card that its action button is made for (app.ui.createActionViewModel).
 */
class DetailState
