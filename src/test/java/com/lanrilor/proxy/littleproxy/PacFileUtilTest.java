package com.lanrilor.proxy.littleproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.btr.proxy.selector.pac.RhinoPacScriptParser;

import io.netty.handler.codec.http.DefaultHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpVersion;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.littleshoot.proxy.ChainedProxy;
import org.littleshoot.proxy.ChainedProxyAdapter;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacFileUtilTest {

    private static final String PAC = "function FindProxyForURL(url, host) {"
            + " if (isPlainHostName(host) || dnsDomainIs(host, '.corp.test')) return 'DIRECT';"
            + " return 'PROXY 127.0.0.1:3128; DIRECT'; }";

    @Test
    public void pacResultBecomesChainedProxiesInOrder() throws Exception {
        RhinoPacScriptParser parser = new RhinoPacScriptParser(() -> PAC);
        HttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "https://www.example.test/");

        List<ChainedProxy> proxies = PacFileUtil.getProxyFromPac(parser, "https://www.example.test/", "www.example.test", request);
        assertEquals(2, proxies.size());
        InetSocketAddress address = proxies.get(0).getChainedProxyAddress();
        assertEquals("127.0.0.1", address.getHostString());
        assertEquals(3128, address.getPort());
        assertSame(ChainedProxyAdapter.FALLBACK_TO_DIRECT_CONNECTION, proxies.get(1));
        assertEquals("127.0.0.1:3128", PacFileUtil.getProxyPortFromPac(parser, "https://www.example.test/", "www.example.test"));

        List<ChainedProxy> direct = PacFileUtil.getProxyFromPac(parser, "http://intranet/", "intranet", request);
        assertEquals(1, direct.size());
        assertSame(ChainedProxyAdapter.FALLBACK_TO_DIRECT_CONNECTION, direct.get(0));
        assertEquals("", PacFileUtil.getProxyPortFromPac(parser, "http://wiki.corp.test/", "wiki.corp.test"));
    }

    @Test
    public void trailingSeparatorIsSkippedAndAnEntryWithoutPortGivesNoProxies() throws Exception {
        HttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "https://www.example.test/");
        RhinoPacScriptParser trailing = new RhinoPacScriptParser(
                () -> "function FindProxyForURL(url, host) { return 'PROXY 127.0.0.1:3128; '; }");
        List<ChainedProxy> proxies = PacFileUtil.getProxyFromPac(trailing, "https://www.example.test/", "www.example.test", request);
        assertEquals(1, proxies.size());
        assertEquals(3128, proxies.get(0).getChainedProxyAddress().getPort());

        RhinoPacScriptParser noPort = new RhinoPacScriptParser(
                () -> "function FindProxyForURL(url, host) { return 'PROXY proxy.corp.test'; }");
        assertEquals(0, PacFileUtil.getProxyFromPac(noPort, "https://www.example.test/", "www.example.test", request).size());
        assertEquals("", PacFileUtil.getProxyPortFromPac(noPort, "https://www.example.test/", "www.example.test"));
    }

    @Test
    public void brokenPacScriptGivesNoProxies() throws Exception {
        RhinoPacScriptParser parser = new RhinoPacScriptParser(() -> "function FindProxyForURL(url, host) {");
        HttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "https://www.example.test/");
        assertEquals(0, PacFileUtil.getProxyFromPac(parser, "https://www.example.test/", "www.example.test", request).size());
        assertEquals("", PacFileUtil.getProxyPortFromPac(parser, "https://www.example.test/", "www.example.test"));
    }
}
