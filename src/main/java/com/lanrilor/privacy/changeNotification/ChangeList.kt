/*
 * Holds items added to and removed from a list; the factory turns empty lists into null and
 * returns null when neither side has items.
 */
package com.lanrilor.privacy.changeNotification

data class ChangeList(val added: List<MainItem>?, val removed: List<MainItem>?) {
    companion object ChangeListFactory {
        fun create(added: List<MainItem>?, removed: List<MainItem>?): ChangeList? {
            val addedList = added?.takeIf { it.isNotEmpty() }
            val removedList = removed?.takeIf { it.isNotEmpty() }
            return if (addedList != null || removedList != null) {
                ChangeList(addedList, removedList)
            } else null
        }
    }
}
