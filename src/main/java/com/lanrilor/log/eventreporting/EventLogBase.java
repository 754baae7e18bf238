/*
 * Declares an empty abstract base class that has only a public no-argument constructor.
 */
package com.lanrilor.log.eventreporting;

public abstract class EventLogBase {

    public EventLogBase() {
    }
}
