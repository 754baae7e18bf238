package com.lanrilor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.ProxyInfo;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyChangeReceiverTest {

    @Test
    public void proxyChangeSetsAndClearsTheProxy() {
        ProxyChangeReceiver receiver = new ProxyChangeReceiver();
        Intent change = new Intent("android.intent.action.PROXY_CHANGE")
                .putExtra("android.intent.extra.PROXY_INFO", ProxyInfo.buildDirectProxy("127.0.0.1", 3128));
        receiver.onReceive(RuntimeEnvironment.getApplication(), change);
        InetSocketAddress address = (InetSocketAddress) ProxyHolder.getProxy().address();
        assertEquals("127.0.0.1", address.getHostString());
        assertEquals(3128, address.getPort());

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("android.intent.action.PROXY_CHANGE"));
        assertNull(ProxyHolder.getProxy());
    }
}
