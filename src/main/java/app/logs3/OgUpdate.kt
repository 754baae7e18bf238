package app.logs3

/**
 * An organization-group update the anchor app sends (AnchorHostListener.onOgUpdate); the host reads
 * nothing from it.
 */
class OgUpdate
