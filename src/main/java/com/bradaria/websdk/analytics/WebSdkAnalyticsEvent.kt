/*
 * Defines an analytics event as a name, an integer state and a string-to-string property map.
 * Callers build it through Builder, which turns each property value into text and attaches the
 * collected map when build is called. Creating and building an event are both logged at debug
 * level.
 */
package com.bradaria.websdk.analytics

import androidx.annotation.IntDef
import com.bradaria.websdk.logging.WebSdkLogger

private const val TAG = "AnalyticsEvent"

/**
 * Custom Event Object for Analytics purpose.
 *
 * State of the event is used for consumers of this library to derive at appropriate analytics events.
 */

class WebSdkAnalyticsEvent(val eventName: String, @WebSdkAnalyticsEvent.State.Value state: Int = State.EVENT) {
    /**
     * The annotation is only a source-level check, so any Int is accepted at run time.
     */
    val eventState: Int = state

    /**
     * Builder.build replaces this map as a whole; an event constructed directly keeps the empty
     * map.
     */
    var eventProperties: Map<String, String> = HashMap()
        private set

    interface State {
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(WebSdkAnalyticsEvent.State.EVENT, WebSdkAnalyticsEvent.State.BEGIN, WebSdkAnalyticsEvent.State.END, WebSdkAnalyticsEvent.State.FAIL, WebSdkAnalyticsEvent.State.CANCEL)
        annotation class Value

        companion object {
            /**
             * A new state must be added both here and to the IntDef list above for the check to
             * accept it.
             */
            const val EVENT = 0
            const val BEGIN = 1
            const val CANCEL = 2
            const val END = 3
            const val FAIL = 4
        }
    }

    class Builder(eventName: String, @WebSdkAnalyticsEvent.State.Value state: Int = WebSdkAnalyticsEvent.State.EVENT) {
        private val eventPropertiesMap = HashMap<String, String>()
        private val webSdkAnalyticsEvent: WebSdkAnalyticsEvent

        init {
            WebSdkLogger.d(TAG, "Building AnalyticsEvent, name: " + eventName + " and state: " + state)
            webSdkAnalyticsEvent = WebSdkAnalyticsEvent(eventName, state)
        }

        fun addEventProperty(propertyName: String, value: Any): Builder {
            try {
                // Rejects values whose class inherits toString from Any, since the stored text
                // would only be a class name and hash; a plain object fails, while a String or a
                // boxed Int passes.
                if (value.javaClass.getMethod("toString").declaringClass == Any::class.java) {
                    throw IllegalArgumentException("Passed property value object does not implement toString() Method")
                }
            } catch (e: NoSuchMethodException) {
                WebSdkLogger.e(TAG, "NoSuchMethodException", e)
                throw IllegalArgumentException("Passed property value object does not implement toString() Method")
            }

            // A repeated property name overwrites the earlier value.
            eventPropertiesMap[propertyName] = value.toString()
            return this
        }

        fun build(): WebSdkAnalyticsEvent {
            // Hands over the builder's own map, so properties added after build also appear in the
            // returned event, and calling build twice returns the same event.
            webSdkAnalyticsEvent.eventProperties = eventPropertiesMap
            return webSdkAnalyticsEvent
        }
    }

    init {
        WebSdkLogger.d(TAG, "Created AnalyticsEvent, name: " + eventName + " and state: " + state)
    }
}
