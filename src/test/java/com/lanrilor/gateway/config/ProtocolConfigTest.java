package com.lanrilor.gateway.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolConfigTest {

    @Test
    public void validNeedsHostAndPortInRange() {
        assertTrue(new ProtocolConfig(null, "gateway.local", 443).isValid());
        assertFalse(new ProtocolConfig(null, "", 443).isValid());
        assertFalse(new ProtocolConfig(null, "gateway.local", 0).isValid());
        assertFalse(new ProtocolConfig(null, "gateway.local", 70000).isValid());
    }
}
