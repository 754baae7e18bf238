/*
 * Holds the feature, frequency and mode settings for logging; every field has a default.
 */
package app.logs2

import com.lanrilor.log.audit.BaseFeature
import com.lanrilor.log.audit.LogFrequency
import com.lanrilor.log.audit.LogMode

data class LogConfig(
    val feature: LogFeature = BaseFeature.DEFAULT,
    val logFrequency: LogFrequency = LogFrequency.RECURRING,
    val logMode: LogMode = LogMode.ROLLING_ONLY
)
