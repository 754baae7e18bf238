/*
 * Converts between encoded protobuf Events bytes and a list of maps, one map per event in list
 * order, with EventConverter mapping each event to and from a map. The log method renders a whole
 * parsed message as text. Parsing failures surface as the exception thrown by parseFrom.
 */
package com.crittercism.protobluff;

import com.crittercism.pblf.EventMessage;
import com.crittercism.pblf.EventConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProtobluffUtil {

    /**
     * Parses the whole byte array once and then converts each event. An Events message with no
     * events gives an empty list.
     */
    public static List<Map<String, Object>> fromByteArray(byte[] data) throws Exception {
        List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
        List<EventMessage.Event> eventList  = EventMessage.Events.parseFrom(data).getEventList();
        for( int i=0; i <eventList.size(); i++){
            maps.add(EventConverter.toMap( eventList.get(i) ));
        }

        return maps;
    }

    public static String log(byte[] data) throws Exception {
        return EventConverter.toLogString( EventMessage.Events.parseFrom(data) );
    }

    /**
     * Builds one Events message from the maps in iteration order and serializes it. An empty list
     * yields the encoding of an empty Events message.
     */
    public static byte[] toByteArray(List<Map<String, Object>> mapList) {

        EventMessage.Events.Builder eventsBuilder = EventMessage.Events.newBuilder();
        Iterator<Map<String, Object>> iterator = mapList.iterator();

        while ( iterator.hasNext() )
        {
            Map<String, Object> data = iterator.next();
            eventsBuilder.addEvent(EventConverter.toEvent( data ));
        }

        EventMessage.Events events = eventsBuilder.build();

        return events.toByteArray();

    }
}
