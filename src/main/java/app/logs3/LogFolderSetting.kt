package app.logs3

import app.util.LogUtils

/**
 * the Log folder setting.
 */
data class LogFolderSetting constructor(var dirSizeInBytes: Int = LogUtils.megabytesToBytes(10),
                                        val logFileSizeInBytes: Int = LogUtils.megabytesToBytes(1))
