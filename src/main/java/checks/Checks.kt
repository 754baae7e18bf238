package checks

/**
 * True when [value] is null or holds no bytes (a key that was never set).
 */
fun isMissing(value: ByteArray?): Boolean = value == null || value.isEmpty()
