package com.lanrilor.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlTest {

    @Test
    public void parseKeepsPortPathAndQueryAndAlwaysUsesHttps() {
        ServerUrl url = ServerUrl.parse("console.local:8443/api/v1?x=1", true);
        assertEquals("https://console.local:8443", url.getBaseUrl());
        assertEquals("https://console.local:8443/api/v1?x=1", url.toString());

        ServerUrl plain = ServerUrl.parse("http://127.0.0.1/p", false);
        assertEquals(443, plain.getPort());
        assertEquals("https://127.0.0.1/p", plain.toString());
    }

    @Test
    public void authorityLeavesOutAPortThatWasNeverSet() {
        ServerUrl url = new ServerUrl();
        url.setHost("console.local");
        url.setPath("api");
        assertEquals("console.local/api", url.getAuthority());
    }
}
