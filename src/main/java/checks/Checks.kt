package checks

import app.util.ArrayUtils

/**
 * True when [value] is null or holds no bytes (a key that was never set).
 */
fun isMissing(value: ByteArray?): Boolean = ArrayUtils.isEmptyBytes(value)
