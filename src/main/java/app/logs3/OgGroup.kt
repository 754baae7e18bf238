package app.logs3

/**
 * The organization group the anchor app reports the device moved to (AnchorHostListener.onGroupChanged);
 * the host reads nothing from it.
 */
class OgGroup
