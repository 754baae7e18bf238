/*
 * POST message that carries a JSON array of events to the event path on a given server, signed
 * with the HMAC header passed to the constructor and sent with an empty user agent.
 */
package com.lanrilor.log.eventreporting;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import org.json.JSONArray;

public class EventSendMessage extends HttpPostMessage {
    public static final String PATH = "/deviceservices/firedeviceevent";

    private JSONArray data;

    private String url;

    public EventSendMessage(String aUrl, HMACHeader header, JSONArray jsonArray) {
        super("");
        url = aUrl;
        data = jsonArray;
        setHMACHeader(header);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        return data.toString().getBytes();
    }

    @Override
    public ServerUrl getServerAddress() {
        // The path of the given URL is replaced by PATH, so only the rest of the URL is used.
        ServerUrl urlObject = ServerUrl.parse(url, false);
        urlObject.setPath(PATH);
        return urlObject;
    }
}
