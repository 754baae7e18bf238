/*
 * Keeps values stamped with the time they were added and drops those older than maxAge, oldest
 * first, whenever the list is read, added to or replaced.
 */
package app.telemetry2

import java.util.LinkedList

class TimedList<T>(private var maxAge: Long, private var epochTimeSource: () -> Long = TimeUtils::getTimestampInSeconds) {

    private var elements = LinkedList<TimedListElement<T>>()
    val tag = TimedList::class.simpleName

    private fun isExpired(element: TimedListElement<*>): Boolean {
        // maxAge uses the units of epochTimeSource. An age exactly equal to it is kept.
        return epochTimeSource() - element.timestamp > maxAge
    }

    /**
     * Stops at the first unexpired element, which assumes the list is ordered by timestamp with
     * the oldest at the head.
     */
    private fun removeExpired() {
        while (!elements.isEmpty()) {
            val element = elements.peek()
            if (isExpired(element)) {
                elements.poll()
            } else {
                break
            }
        }
    }

    fun addElement(data: T) {
        elements.add(TimedListElement(data, epochTimeSource()))
        removeExpired()
    }

    fun getElements(): LinkedList<TimedListElement<T>> {
        removeExpired()
        // The live list is returned, so a caller's changes affect it directly.
        return elements
    }

    fun setElements(linkedList: LinkedList<TimedListElement<T>>) {
        elements = linkedList
        removeExpired()
    }

}
