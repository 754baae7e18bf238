package com.ws1.wha

/**
 * An activity that decides itself whether the application may be blocked while it is in front.
 */
interface BlockController {
  fun applicationBlockAllowed(): Boolean
}
