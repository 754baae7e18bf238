/*
 * Fetches pinning settings for one URL from the host's /SSLPinning/Settings path with a GET, using
 * TRUST_WITH_AW_ROOT as its trust type. The constructor rejects an empty host or URL through
 * Preconditions2.
 */
package com.lanrilor.solleno.messages;

import com.lanrilor.solleno.TrustType;
import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TSPinnedPublicKeyMessage extends HttpGetMessage {

    private String url;
    private String host;

    public TSPinnedPublicKeyMessage(String host, String url) {
        super("");
        Preconditions2.checkNotEmpty(host);
        Preconditions2.checkNotEmpty(url);
        this.url = url;
        this.host = host;
    }

    @Override
    public ServerUrl getServerAddress() {
        if(!host.startsWith("http://") && !host.startsWith("https://")){
            host = "https://" + host;
        }
        String encodedUrl;
        try {
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return ServerUrl.parse(String.format("%s/SSLPinning/Settings?URL=%s", host, encodedUrl), true);
    }

    @Override
    protected TrustType getTrustType() {
        return TrustType.TRUST_WITH_AW_ROOT;
    }
}
