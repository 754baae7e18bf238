/*
 * Wraps a platform disk object found by reflection, reading its private size field and calling its
 * isSd method.
 */
package app.storage3

class DiskInfoWrapper {
    private val diskInfo: Any

    constructor(diskInfo: Any) {
        this.diskInfo = diskInfo
    }

    fun getSize(): Long? {
        try {
            // The class is looked up by name on every call, so nothing is cached between calls.
            val diskInfoClass = Class.forName(className)
            val sizeField = diskInfoClass.getDeclaredField("size")
            sizeField.isAccessible = true
            // Any failure in the lookup, access, call or cast lands in the catch, so callers get
            // null rather than an exception.
            return sizeField.get(diskInfo) as Long?
        } catch (e: Exception) {
            // Hidden API not reachable; fall through to null
        }
        return null
    }

    fun isSdCard(): Boolean? {
        try {
            val diskInfoClass = Class.forName(className)
            val isSdMethod = diskInfoClass.getMethod("isSd")
            isSdMethod.isAccessible = true
            return isSdMethod.invoke(diskInfo) as Boolean?
        } catch (e: Exception) {
            // Hidden API not reachable; fall through to null
        }
        return null
    }

    companion object {
        private var className: String = "android.os.storage.DiskInfo"
    }
}
