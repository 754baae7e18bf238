/*
 * Evaluates a PAC script for a URL and host and turns its semicolon-separated answer into
 * LittleProxy hops or a single "host:port" string. Both methods log how long evaluation took. Both
 * treat a null parser, or any evaluation or parse error, as no result: an empty list or an empty
 * string.
 */
package com.lanrilor.proxy.littleproxy;

import com.btr.proxy.selector.pac.PacScriptParser;
import com.btr.proxy.selector.pac.ProxyEvaluationException;

import app.util.Logger2;

import io.netty.handler.codec.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.littleshoot.proxy.ChainedProxy;
import org.littleshoot.proxy.ChainedProxyAdapter;

public class PacFileUtil {

    public static List<ChainedProxy> getProxyFromPac(PacScriptParser pacScriptParser, String url,
                                                     String normalizedHost, HttpRequest httpRequest) {
        List<ChainedProxy> proxies = new ArrayList<>();
        if (pacScriptParser != null) {
            try {
                long startTime = System.currentTimeMillis();
                String result = pacScriptParser.evaluate(url, normalizedHost);
                long endTime = System.currentTimeMillis();
                Logger2.d("Proxy", "Time taken to evaluate PAC script " + (endTime - startTime));
                // For "PROXY hostA:8080; DIRECT" this yields an HttpChainedProxy for hostA on 8080
                // followed by the direct-connection marker, in the script's order.
                String proxyAddressArray[] = result.split(";");
                String proxyAuthorization = null;
                // The client's Proxy-Authorization value, if present, is passed to every proxy
                // built below.
                if (httpRequest.headers() != null)
                    proxyAuthorization = httpRequest.headers().get("Proxy-Authorization");

                for (String proxyAddress : proxyAddressArray) {
                    proxyAddress = proxyAddress.trim();
                    // Blank pieces, such as the one after a trailing semicolon, are skipped.
                    if (proxyAddress.isEmpty())
                        continue;
                    if (!proxyAddress.equalsIgnoreCase("DIRECT")) {
                        // The host is the text between the first six characters and the first
                        // colon; the port is everything after that colon.
                        String proxyHost = proxyAddress.substring("PROXY ".length(), proxyAddress.indexOf(":"));
                        int port = Integer.valueOf(proxyAddress.substring(proxyAddress.indexOf(":") + 1));
                        Logger2.d("Proxy", "Proxy from pac : " + proxyHost + ":" + port + " for host : " + normalizedHost);
                        proxies.add(new HttpChainedProxy(proxyHost, port, proxyAuthorization));
                    } else {
                        Logger2.d("Proxy", "PAC returned DIRECT for this host: " + normalizedHost);
                        proxies.add(ChainedProxyAdapter.FALLBACK_TO_DIRECT_CONNECTION);
                    }
                }
            } catch (ProxyEvaluationException | IndexOutOfBoundsException | NumberFormatException e) {
                Logger2.e("Proxy", "Error parsing PAC script.", e);
                // Any failure discards the entries already built, so callers get either the full
                // list or an empty one.
                proxies.clear();
            }
        }
        return proxies;
    }

    public static String getProxyPortFromPac(PacScriptParser pacScriptParser, String url,
                                                     String normalizedHost) {

        if (pacScriptParser == null) {
            return "";
        }
        try {
            long startTime = System.currentTimeMillis();
            String result = pacScriptParser.evaluate(url, normalizedHost);
            long endTime = System.currentTimeMillis();
            Logger2.d("Proxy", "Time taken to evaluate PAC script " + (endTime - startTime));
            String proxyAddressArray[] = result.split(";");
            // Only the first entry counts: "PROXY hostA:8080; PROXY hostB:3128" gives
            // "hostA:8080", while a DIRECT first entry returns an empty string.
            if (proxyAddressArray.length > 0) {
                String proxyAddress = proxyAddressArray[0];
                proxyAddress = proxyAddress.trim();
                if (!proxyAddress.equalsIgnoreCase("DIRECT")) {
                    // A first entry with no colon, including an empty one, throws
                    // IndexOutOfBoundsException here; it is caught and the method returns an empty
                    // string.
                    String proxyHost = proxyAddress.substring("PROXY ".length(), proxyAddress.indexOf(":"));
                    int port = Integer.valueOf(proxyAddress.substring(proxyAddress.indexOf(":") + 1));
                    Logger2.d("Proxy", "Proxy from pac : " + proxyHost + ":" + port + " for host : " + normalizedHost);
                    return proxyHost+":"+port;
                }
            }

        } catch (ProxyEvaluationException | IndexOutOfBoundsException | NumberFormatException e) {
            Logger2.e("Proxy", "Error parsing PAC script.", e);
        }
        return "";
    }
}
