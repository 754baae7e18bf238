/*
 * Rewrites responses going back to the client when NonFqdnUtil reports an affected WebView, and
 * passes every object through untouched otherwise. handle() works on the object given to the
 * constructor. For a response, it replaces the Location header with the value from
 * UrlUtils.escapeBackslashes. When the same object also carries content of a text-like type,
 * rewriteBody escapes the decoded body, adjusts Content-Length and builds a new full response.
 * getCharset is used both to decode and to re-encode the body, so both steps use the same charset.
 */
package com.lanrilor.proxy.littleproxy;

import android.content.Context;

import com.lanrilor.proxy.utils.NonFqdnUtil;

import app.util.Logger2;
import app.util.UrlUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufHolder;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.util.CharsetUtil;

import java.nio.charset.Charset;

/**
 * This class processes/edits any HttpObject as it passes from this proxy to the client
 */
public class ProxyToClientResponseHandler
{
    /**
     * The object to process, the context used only for the WebView check, and the request this
     * object answers.
     */
    private HttpObject httpObject;
    private Context context;
    private HttpRequest request;
    public ProxyToClientResponseHandler(HttpObject httpObject, Context context, HttpRequest request)
    {
        this.httpObject = httpObject;
        this.context = context;
        this.request = request;
    }

    public HttpObject handle()
    {
        // The check runs before any type test, so on an unaffected WebView even responses are
        // returned exactly as given.
        if (NonFqdnUtil.shouldHandleNonFqdnBug(context))
        {

            if (httpObject instanceof HttpResponse)
            {
                HttpResponse httpResponse = (HttpResponse) httpObject;
                String location = (httpResponse.headers()).get(HttpHeaders.Names.LOCATION);
                // Removing and then adding leaves a single Location value holding the escaped
                // text. The edit is made on this response's own headers, so it also reaches the
                // new response that rewriteBody builds from them.
                if (location != null)
                {
                    Logger2.debug("Proxy", "handling non Fqdn redirect response");
                    String handledLocation = UrlUtils.escapeBackslashes(location);
                    (httpResponse.headers()).remove(HttpHeaders.Names.LOCATION);
                    (httpResponse.headers()).add(HttpHeaders.Names.LOCATION, handledLocation);
                }
                // Only an object that is both a response and content, such as a full response,
                // gets its body rewritten; a header-only response leaves after the Location edit.
                if (httpObject instanceof HttpContent)
                {
                    HttpContent msg = (HttpContent) httpObject;
                    String contentType = (httpResponse.headers()).get(HttpHeaders.Names.CONTENT_TYPE);

                    // The type test is a case-sensitive substring match: "application/json;
                    // charset=utf-8" goes on to the rewrite, while "image/png" or a missing
                    // Content-Type returns the response with only the Location edit.
                    if (contentType == null || (!(contentType.contains("html"))
                            && !(contentType.contains("javascript")) && !(contentType.contains("json"))
                            && !(contentType.contains("xml")))) {
                        return httpResponse;
                    }

                    // The body is decoded with the charset the content type names, or UTF-8 if
                    // none is named.
                    String bodyString = ((ByteBufHolder) msg).content().toString(getCharset(httpResponse));
                    // An empty body leaves nothing to escape, so the response goes back with only
                    // the Location edit.
                    if (bodyString == null || bodyString.isEmpty())
                        return httpResponse;

                    return rewriteBody(request, httpResponse, bodyString);
                }
                else
                {
                    return httpResponse;
                }
            }
        }
        return httpObject;
    }

    /**
     * Gives 0 when the header is absent, empty or not a number, so the caller treats all three
     * cases alike.
     */
    private long getContentLength(HttpResponse response) {
        String contentLengthString = response.headers().get(HttpHeaders.Names.CONTENT_LENGTH);
        if(contentLengthString == null || contentLengthString.isEmpty()) return 0;
        try {
            return Long.parseLong(contentLengthString);
        } catch (NumberFormatException e) {
            Logger2.warn("Proxy", "Number Format Exception ", e);
        }
        return 0;
    }

    private HttpResponse rewriteBody(HttpRequest clientToProxyRequest, HttpResponse httpResponse, String bodyString) {

        byte[] bytes;
        String uri = clientToProxyRequest.getUri();

        // Lengths are counted in string characters, before and after escaping, and only their
        // difference is used.
        long originalBodyLength = bodyString.length();

        long timeBeforeProcess = System.currentTimeMillis();
        bodyString = UrlUtils.escapeBackslashes(bodyString);

        long timeAfterProcess = System.currentTimeMillis();

        long revisedBodyLength = bodyString.length();
        long modifier = revisedBodyLength - originalBodyLength;
        long contentLength;

        // Example: a Content-Length of 100 and an escape that adds 3 characters give 103; with no
        // header the result is just the difference, such as 3 or 0.
        contentLength = getContentLength(httpResponse) + modifier;
        // A total of 0 or less leaves the header as it is.
        if(contentLength>0)
        {
            // replaceHeader changes the value only when the header already exists, so a response
            // without Content-Length does not gain one here.
            replaceHeader(httpResponse, HttpHeaders.Names.CONTENT_LENGTH, contentLength + "");
        }

        //Encode the rewritten body in the charset it was decoded with
        bytes = bodyString.getBytes(getCharset(httpResponse));
        // The encoded bytes are copied into a new heap buffer that becomes the body of the new
        // response.
        ByteBuf buf = Unpooled.copiedBuffer(bytes);

        //Build a new response carrying the rewritten body
        DefaultFullHttpResponse revisedHttpResponse = new DefaultFullHttpResponse(httpResponse.getProtocolVersion(),
                httpResponse.getStatus(),
                buf);

        // All headers of the original, including the edited Location and Content-Length, replace
        // whatever the new response started with.
        revisedHttpResponse.headers().set(httpResponse.headers());
        return revisedHttpResponse;
    }

    private void replaceHeader(HttpResponse httpResponse, String headerName, String val)
    {
        // A missing header is left missing rather than added.
        if(!httpResponse.headers().contains(headerName)) return;
        httpResponse.headers().remove(headerName);
        httpResponse.headers().add(headerName, val);
    }

    /**
     * Scans the semicolon-separated parts of Content-Type for one starting with "charset=", in any
     * letter case, and strips quotes. For example, text/html; Charset="ISO-8859-1" yields
     * ISO-8859-1. An illegal or unsupported name is logged and the scan goes on; if nothing
     * matches, UTF-8 is returned.
     */
    private Charset getCharset(HttpResponse response)
    {
        String contentType = response.headers().get(HttpHeaders.Names.CONTENT_TYPE);
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (IllegalArgumentException e) {
                        Logger2.warn("Proxy", "Unsupported charset ", e);
                    }
                }
            }
        }
        return CharsetUtil.UTF_8;
    }
}
