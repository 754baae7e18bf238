/*
 * Builds one event from the given fields plus the current time, logs it through EventLogger and
 * sends it immediately. EventLogger is initialised on the first call that finds it uninitialised,
 * using a Context resolved from KoinSetup.
 */
package com.lanrilor.log.eventreporting

import android.content.Context

import app.di2.KoinSetup

import app.util.Logger2

/**
 * Logs events and sends them through [EventLogger].
 *
 */
class EventLogHandler {
    companion object {
        private const val TAG = "EventLogH"

        @JvmStatic
        fun sendEvent(
            eventType: EventType = EventType.Information,
            eventCategory: Category = Category.Communication,
            eventAction: String,
            eventSeverity: EventSeverity = EventSeverity.Information,
            eventAttributeKey: String,
            eventAttributeValue: String
        ) {
            val event = LogEvent.builder()
                .eventType(eventType)
                .category(eventCategory)
                .action(eventAction)
                .createdOn(System.currentTimeMillis())
                .severity(eventSeverity)
                .attribute(eventAttributeKey, eventAttributeValue)
                .build()
            // A Context must be resolvable from KoinSetup by the first call; after that, each
            // event still triggers its own send.
            if (!EventLogger.isInitialized()) {
                Logger2.info(TAG, "Initialising event logger!")
                EventLogger.init(KoinSetup.resolve(Context::class.java) as Context)
            }
            EventLogger.log(event)
            Logger2.info(TAG, "Sending event log for $eventAction")
            EventLogger.send()
        }
    }
}
