package simplemap

/**
 * Array-backed map.
 * Keys are kept sorted by their hash codes, so lookups use a binary search over [hashes].
 * Null keys are supported.
 *
 * @param hashes hash codes of the keys, kept so they are not recalculated on every search
 * @param array stores keys at even positions and values at odd ones
 * @param size actual size of the map
 */
    class SimpleArrayMap
    /**
     * @param capacity initial capacity of the map; 0 shares the empty arrays.
     */
    constructor(capacity: Int = 0) {
        // Sorted ascending over the first size entries. Entry i keeps its key at array[2i] and its
        // value at array[2i+1].
        private var hashes: IntArray
        private var array: Array<Any?>
        private var size: Int

        init {
            when {
                capacity == 0 -> {
                    this.hashes = EMPTY_INTS
                    array = EMPTY_OBJECTS
                }
                else -> {
                    this.hashes = IntArray(capacity)
                    // Each entry takes two slots. Capacity 4 gives 8 slots: keys at 0, 2, 4, 6 and
                    // values at 1, 3, 5, 7.
                    array = arrayOfNulls<Any?>(capacity shl 1)
                }
            }
            size = 0
        }

        /**
         * Check whether a key exists in the mapping.
         *
         * @param key The key to search for.
         * @return Returns true if the key exists, else false.
         */
        fun containsKey(key: Any?): Boolean {
            return indexOfKey(key) >= 0
        }

        /**
         * Returns the value corresponding to the given key.
         *
         * @param key The key of the value to retrieve.
         * @return The value associated with the key, or null if none is found.
         */
        fun get(key: Any?): Any? {
            val index = indexOfKey(key)
            // Entry index 2 reads array[5], the value slot right after its key at array[4]. Null
            // is returned both for a missing key and for one mapped to null; containsKey tells
            // them apart.
            return if (index >= 0) array[(index shl 1) + 1] else null
        }

        /**
         * Return the index for a given hash and key.
         *
         * @param key  The key for which to search
         * @param hash The hash code of the key. Potentially more efficient
         * if that value is already known, to avoid
         * a recalculation.
         * @return Returns the index >= 0 if it was found, or ( - index - 1 ) if not.
         */
        protected fun indexOf(key: Any?, hash: Int): Int {
            val N = size
            if (N == 0) {
                return -1
            }
            // Several keys can share one hash, so a hit only lands somewhere inside the run of
            // equal hashes. The key itself is then searched for on both sides of it.
            var index = binarySearch(hashes, N, hash)
            if (index < 0 || key == array[index shl 1]) {
                return index
            }
            var end = index + 1
            while (end < N && hashes[end] == hash) {
                if (key == array[end shl 1]) return end
                end++
            }
            index -= 1
            while (index >= 0 && hashes[index] == hash) {
                if (key == array[index shl 1]) return index
                index--
            }
            // Not found: ~end equals -(end + 1), an insert position just past the run of equal
            // hashes. With hashes [3, 5, 5, 7] and a missing key of hash 5, end is 3 and -4 is
            // returned.
            return end.inv()
        }

        /**
         * Return the index for a given key.
         */
        fun indexOfKey(key: Any?): Int {
            return if (key == null) indexOfNull() else indexOf(key, key.hashCode())
        }

        /**
         * Returns the index of the null key in the array, or
         * a negative insert position if the null key can't be found.
         *
         * @return Returns the index >= 0 if it was found, or ( - index - 1 ) if not.
         */
        protected fun indexOfNull(): Int {
            val N = size
            if (N == 0) {
                return -1
            }
            // The null key is looked up under hash 0. Non-null keys whose hashCode is 0 share that
            // run, so each match checks the key slot for null.
            var index = binarySearch(hashes, N, 0)
            if (index < 0 || array[index shl 1] == null) {
                return index
            }
            var end = index + 1
            while (end < N && hashes[end] == 0) {
                if (array[end shl 1] == null) {
                    return end
                }
                end++
            }
            index -= 1
            while (index >= 0 && hashes[index] == 0) {
                if (array[index shl 1] == null) {
                    return index
                }
                index--
            }

            return end.inv()
        }

        /**
         * @return true if the map has no elements, false otherwise
         */
        val isEmpty: Boolean
            get() = size <= 0

        /**
         * @return key at given index.
         */
        fun keyAt(index: Int): Any? {
            // index must be in 0 until size. Slots past size but within capacity are not entries
            // of the map.
            return array[index shl 1]
        }

        fun valueAt(index: Int): Any? {
            return array[(index shl 1) + 1]
        }

        /**
         * Compare this map with other map for equality comparison.
         * Two maps are considered equal if they have the same size and map the same keys to equal values.
         *
         * @param other map to compare
         * @return true if both maps are equal, false otherwise or if other Object is not a map at all
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            try {
                if (other is SimpleArrayMap) {
                    if (size != other.size) {
                        return false
                    }
                    for (i in 0 until size) {
                        val key = keyAt(i)
                        val mine = valueAt(i)
                        val theirs = other.get(key)
                        // get returns null both for a missing key and for one mapped to null, so
                        // containsKey separates the two cases.
                        if (mine == null) {
                            if (theirs != null || !other.containsKey(key)) {
                                return false
                            }
                        } else {
                            if (mine != theirs) {
                                return false
                            }
                        }
                    }
                    return true
                } else if (other is Map<*, *>) {
                    if (size != other.size) {
                        return false
                    }
                    for (i in 0 until size) {
                        val key = keyAt(i)
                        val mine = valueAt(i)
                        // Another Map's get or containsKey may throw ClassCastException or
                        // NullPointerException for a key it does not accept. Both are caught below
                        // and the maps count as unequal.
                        val theirs = other[key]
                        if (mine == null) {
                            if (theirs != null || !other.containsKey(key)) {
                                return false
                            }
                        } else {
                            if (mine != theirs) {
                                return false
                            }
                        }
                    }
                    return true
                }
            } catch (ignored: NullPointerException) {
            } catch (ignored: ClassCastException) {
            }
            return false
        }

        /**
         * Quick linear hashCode calculation.
         *
         * @return hashCode of all elements
         */
        override fun hashCode(): Int {
            val hashes = this.hashes
            val array = array
            var result = 0
            var i = 0
            var v = 1
            val s = size
            while (i < s) {
                val value = array[v]
                // Each entry adds its key hash xor its value hash, so the sum does not depend on
                // entry order.
                result += (value?.hashCode() ?: 0) xor hashes[i]
                i++
                v += 2
            }
            return result
        }

        /**
         * Return a textual representation of this map.
         *
         * @return String consisting of all elements
         */
        override fun toString(): String {
            if (isEmpty) {
                return "{}"
            }
        // Presizes for about 28 characters per entry. The builder still grows when that is too
        // small.
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0 until size) {
            if (i > 0) {
                buffer.append(", ")
            }
            val key = keyAt(i)
            // A map holding itself would recurse without end through its own toString, so it is
            // printed as "(this Map)".
            if (key !== this) {
                buffer.append(key)
            } else {
                buffer.append("(this Map)")
            }
            buffer.append('=')
            val value = valueAt(i)
            if (value !== this) {
                buffer.append(value)
            } else {
                buffer.append("(this Map)")
            }
        }
        buffer.append('}')
        return buffer.toString()
    }
}
