/*
 * Wraps a platform volume object found by reflection. It gives the volume's disk, wrapped as a
 * DiskInfoWrapper, and the volume's type code. A static TYPE_PUBLIC constant is read once into
 * publicType, so callers can compare getType() with it. Every lookup catches all exceptions, so an
 * unreachable class or member gives null instead of a crash.
 */
package app.storage3

class VolumeInfoWrapper(private val volumeInfo: Any) {

    fun getDisk(): DiskInfoWrapper? {
        var diskInfo: Any? = null

        try {
            val volumeInfoClass = Class.forName(className)
            val diskInfoMethod = volumeInfoClass.getMethod("getDisk")
            diskInfoMethod.isAccessible = true

            // A null result from the call and a failed reflective call both leave diskInfo null,
            // so getDisk returns null in both cases.
            diskInfo = diskInfoMethod.invoke(volumeInfo)
        } catch (e: Exception) {
            // Hidden API not reachable; diskInfo stays null
        }

        return diskInfo?.let { DiskInfoWrapper(it) }
    }

    fun getType(): Int? {
        try {
            val volumeInfoClass = Class.forName(className)
            val typeMethod = volumeInfoClass.getMethod("getType")
            typeMethod.isAccessible = true

            return typeMethod.invoke(volumeInfo) as Int?
        } catch (e: Exception) {
            // Hidden API not reachable; fall through to null
        }
        return null
    }

    companion object {
        /**
         * This must stay declared above publicType, because companion properties are set in order;
         * otherwise initialize would see className as null and publicType would be null.
         */
        private var className: String = "android.os.storage.VolumeInfo"

        val publicType: Int? = initialize()

        private fun initialize(): Int? {
            try {
                val volumeInfoClass = Class.forName(className)
                val typePublicField = volumeInfoClass.getDeclaredField("TYPE_PUBLIC")
                typePublicField.isAccessible = true
                // The field is static, so get takes null in place of an instance.
                return typePublicField.get(null) as Int?
            } catch (e: Exception) {
                // Hidden API not reachable; fall through to null
            }
            return null
        }
    }
}
