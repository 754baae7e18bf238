package com.ws1.wha

import androidx.annotation.IntDef

class WhaEnableStatus {

  companion object {
    /**
     * WHA Feature has not been enabled
     */
    const val FEATURE_NOT_ENABLED = -1

    /**
     * WHA Feature is not enabled in setting.
     */
    const val APP_SETTINGS_NOT_ENABLED = -2

    /**
     * WHA Feature is enabled.
     */
    const val ENABLED = 0
  }

  /**
   * Source-only IntDef, so lint flags any int other than these three constants wherever WhaStatus
   * marks a type.
   */
  @Target(AnnotationTarget.TYPE)
  @Retention(AnnotationRetention.SOURCE)
  @IntDef(FEATURE_NOT_ENABLED, APP_SETTINGS_NOT_ENABLED, ENABLED)
  annotation class WhaStatus
}
