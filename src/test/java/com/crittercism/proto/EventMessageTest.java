package com.crittercism.proto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventMessageTest {

    @Test
    public void crashEventsSurviveTheWireFormat() throws Exception {
        EventMessage$Event event = (EventMessage$Event) EventMessage$Event.newBuilder().setType("crash").build();
        EventMessage$Events events = EventMessage$Events.newBuilder().addEvent(event).build();

        EventMessage$Events parsed = EventMessage$Events.parseFrom(events.toByteArray());

        assertEquals(1, parsed.getEventCount());
        EventMessage$Event back = EventMessage$Event.parseFrom(event.toByteArray());
        assertEquals("crash", back.getType());
        assertEquals(ExtensionCase.EXTENSION_NOT_SET, back.getExtensionCase());
    }
}
