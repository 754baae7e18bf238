package com.lanrilor.proxy.littleproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.config.StdProxyConfiguration;

import io.netty.handler.codec.http.DefaultHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;

import java.util.ArrayDeque;
import java.util.Queue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.littleshoot.proxy.ChainedProxy;
import org.littleshoot.proxy.ChainedProxyAdapter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChainedProxyRoutingTest {

    private AWChainedProxyManager manager;

    @After
    public void tearDown() {
        GatewayConfigManager.setInstance(null);
        DirectAccessUrlChecker.directAccessUrls.clear();
    }

    private ChainedProxy route(HttpMethod method, String uri) {
        Queue<ChainedProxy> chain = new ArrayDeque<>();
        manager.lookupChainedProxies(new DefaultHttpRequest(HttpVersion.HTTP_1_1, method, uri), chain);
        assertEquals(1, chain.size());
        return chain.peek();
    }

    @Test
    public void configuredProxyCarriesTunnelledTrafficAndBypassDomainsGoDirect() throws Exception {
        GatewayConfigManager config = GatewayConfigManager.init(RuntimeEnvironment.getApplication());
        StdProxyConfiguration std = new StdProxyConfiguration("localhost", 3128);
        config.setProxyConfiguration(std);
        DirectAccessUrlChecker.directAccessUrls.add("https://cdn.corp.example.com");
        manager = new AWChainedProxyManager(config, null, new DirectAccessUrlChecker(), address -> true, null);

        // No tunnelled-domain list: everything but the bypass domains goes through the proxy.
        ChainedProxy viaProxy = route(HttpMethod.GET, "http://wiki.corp.example.com/page");
        assertEquals("localhost:3128", viaProxy.getChainedProxyAddress().getHostString() + ":"
                + viaProxy.getChainedProxyAddress().getPort());
        assertSame(ChainedProxyAdapter.FALLBACK_TO_DIRECT_CONNECTION, route(HttpMethod.GET, "http://cdn.corp.example.com/app.js"));

        // With a list, short intranet names still go through the proxy; other domains go direct.
        std.setAppTunnelledDomains("*.corp.example.com");
        assertEquals(HttpChainedProxy.class, route(HttpMethod.GET, "http://intranet/start").getClass());
        assertSame(ChainedProxyAdapter.FALLBACK_TO_DIRECT_CONNECTION, route(HttpMethod.GET, "http://news.example.org/"));
        std.setAllowAllNonFqdnViaProxy(false);
        assertSame(ChainedProxyAdapter.FALLBACK_TO_DIRECT_CONNECTION, route(HttpMethod.GET, "http://printer/queue"));
    }
}
