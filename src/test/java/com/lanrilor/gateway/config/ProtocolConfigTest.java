package com.lanrilor.gateway.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrilor.gateway.enums.ProtocolScheme;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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

    @Test
    public void storedConfigWithAnotherKeyIsReadPastIt() throws Exception {
        FutureTask<ProtocolConfig> read = new FutureTask<>(() -> new ProtocolConfigGsonAdapter().fromJson(
                "{\"mProxyScheme\":\"HTTP\",\"mProxyHost\":\"gateway.local\",\"mUser\":\"proxy\",\"mProxyPort\":8080}"));
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        ProtocolConfig config = read.get(10, TimeUnit.SECONDS);
        assertEquals(ProtocolScheme.HTTP, config.getProtocolScheme());
        assertEquals("gateway.local", config.getProxyHost());
        assertEquals(8080, config.getProxyPort());
    }
}
