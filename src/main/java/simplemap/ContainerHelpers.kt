package simplemap

// Shared empty arrays and the hash search of SimpleArrayMap.
internal val EMPTY_INTS = IntArray(0)
internal val EMPTY_OBJECTS = arrayOfNulls<Any?>(0)

/**
 * Searches the first [size] entries of the ascending [array] for [value]; returns its index, or
 * the inverted insert position when it is absent.
 */
internal fun binarySearch(array: IntArray, size: Int, value: Int): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
        val mid = (lo + hi) ushr 1
        val midVal = array[mid]
        when {
            midVal < value -> lo = mid + 1
            midVal > value -> hi = mid - 1
            else -> return mid
        }
    }
    return lo.inv()
}
