package com.lanrilor.proxy;

import static org.junit.Assert.assertEquals;

import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.config.StdProxyConfiguration;
import com.lanrilor.proxy.littleproxy.AWChainedProxyManager;
import com.lanrilor.proxy.littleproxy.AWRequestResponseFilter;
import com.lanrilor.proxy.littleproxy.DirectAccessUrlChecker;
import com.sun.net.httpserver.HttpServer;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.littleshoot.proxy.HttpFilters;
import org.littleshoot.proxy.HttpFiltersAdapter;
import org.littleshoot.proxy.HttpFiltersSourceAdapter;
import org.littleshoot.proxy.HttpProxyServer;
import org.littleshoot.proxy.impl.DefaultHttpProxyServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The browser's local proxy on the served LittleProxy, built as LocalProxyServer builds it (its own
 * constructor stops at ClientVerifierImpl's native "uidverify" library), carries a request from a
 * client through the configured upstream proxy (a plain LittleProxy standing in for the remote
 * gateway, resolving the intranet name to a local origin server) to that origin and back.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalProxyTrafficTest {

    private HttpServer origin;
    private HttpProxyServer gateway;
    private HttpProxyServer localProxy;

    @After
    public void tearDown() {
        if (localProxy != null) localProxy.stop();
        if (gateway != null) gateway.stop();
        if (origin != null) origin.stop(0);
        GatewayConfigManager.setInstance(null);
    }

    @Test
    public void browserRequestGoesThroughTheLocalProxyAndTheConfiguredGatewayToTheOrigin() throws Exception {
        List<String> originSaw = new CopyOnWriteArrayList<>();
        origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", exchange -> {
            originSaw.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
            byte[] body = "intranet page".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        origin.start();
        int originPort = origin.getAddress().getPort();

        List<String> gatewaySaw = new CopyOnWriteArrayList<>();
        gateway = DefaultHttpProxyServer.bootstrap()
                .withPort(0)
                .withServerResolver((host, port) -> new InetSocketAddress(InetAddress.getLoopbackAddress(), originPort))
                .withFiltersSource(new HttpFiltersSourceAdapter() {
                    @Override
                    public HttpFilters filterRequest(HttpRequest request, ChannelHandlerContext ctx) {
                        return new HttpFiltersAdapter(request, ctx) {
                            @Override
                            public HttpResponse clientToProxyRequest(HttpObject httpObject) {
                                if (httpObject instanceof HttpRequest) {
                                    gatewaySaw.add(((HttpRequest) httpObject).uri());
                                }
                                return null;
                            }
                        };
                    }
                })
                .start();

        // The console's proxy settings: the standard proxy is the gateway, every domain tunnelled.
        GatewayConfigManager config = GatewayConfigManager.init(RuntimeEnvironment.getApplication());
        config.setProxyConfiguration(new StdProxyConfiguration("localhost", gateway.getListenAddress().getPort()));
        AWChainedProxyManager chain = new AWChainedProxyManager(config, null, new DirectAccessUrlChecker(), address -> true, null);
        localProxy = DefaultHttpProxyServer.bootstrap()
                .withPort(0)
                .withAllowLocalOnly(true)
                .withConnectTimeout(60 * 1000)
                .withIdleConnectionTimeout(45)
                .withChainProxyManager(chain)
                .withFiltersSource(new AWRequestResponseFilter(RuntimeEnvironment.getApplication(), config, null, chain))
                .start();

        Proxy viaLocalProxy = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(InetAddress.getLoopbackAddress(), localProxy.getListenAddress().getPort()));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://intranet.corp.example/wiki/start?page=1")
                .openConnection(viaLocalProxy);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        assertEquals(200, connection.getResponseCode());
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        assertEquals("intranet page", body);
        assertEquals(List.of("http://intranet.corp.example/wiki/start?page=1"), gatewaySaw);
        assertEquals(List.of("intranet.corp.example/wiki/start?page=1"), originSaw);
    }
}
