/*
 * Posts bookmarks for one uid to the bookmark-save endpoint as a JSON array. A caller-supplied
 * array is sent when it has entries. Otherwise getPostData sends a one-element array built from
 * the name, URL and action. The request tracker brackets the send in the same way as the fetch
 * message, and the response is only logged, so no result is kept.
 */
package com.lanrilor.browser.network.bookmarks;

import tracking.RequestTracker;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import app.bookmarks.UrlBuilder;

import app.util.Logger2;
import logging.LogTag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveBookmarkMessage extends HttpPostMessage {

    private String uid = "";

    private String serverHost = "";

    private String name;

    private String url;

    private int action;

    /**
     * Transient, like the tracker, so it is left out of any default Java serialization of this
     * message.
     */
    private transient JSONArray payload;

    private transient RequestTracker tracker;

    public SaveBookmarkMessage(String appServerDomain, String baseUrl, String uid, String name, String url, JSONArray payload, int action) {
        super(appServerDomain);
        tracker = new RequestTracker(this);
        this.serverHost = baseUrl;
        this.uid = uid;
        this.name = name;
        this.url = url;
        this.payload = payload;
        this.action = action;
    }

    /**
     * Leaves name and url null and action 0. If payload is also null or empty, getPostData builds
     * a bookmark from these defaults, and because org.json drops keys put with null, that object
     * holds only BookmarkAction 0.
     */
    public SaveBookmarkMessage(String appServerDomain, String baseUrl, String uid, JSONArray payload) {
        super(appServerDomain);
        tracker = new RequestTracker(this);
        this.serverHost = baseUrl;
        this.uid = uid;
        this.payload = payload;
    }

    /**
     * A JSONException stops the remaining puts, but the array is still returned; it is empty if
     * the failure came before the object was added.
     */
    private JSONArray buildPayload() {
        JSONArray result = new JSONArray();
        JSONObject bm = new JSONObject();
        try {
            bm.put("BookmarkName", name);
            bm.put("BookmarkUrl", url);
            bm.put("BookmarkAction", action);
            result.put(bm);
        } catch (JSONException e) {
            Logger2.error(LogTag.Companion.tag(), "SaveBookmark: Error in building Save Bookmark Message payload.", e);
        }
        return result;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        // A non-empty supplied array is sent as is, otherwise the single bookmark is sent
        return payload != null && payload.length() > 0 ? payload.toString().getBytes() : buildPayload().toString().getBytes();
    }

    @Override
    public ServerUrl getServerAddress() {
        return UrlBuilder.createUrl(serverHost, uid, "/deviceservices/awmdmsdk/v2/platform/5/uid/%s/bookmarks/save");
    }

    @Override
    protected void onPostSend() {
        tracker.onRequestEnd();
        super.onPostSend();
    }

    @Override
    protected boolean onPreSend() {
        tracker.onRequestStart(getRequestMethod());
        return super.onPreSend();
    }

    @Override
    public void onResponse(byte[] response) {
        // Only the status code is logged. Nothing is stored, so this message offers no success
        // flag for callers to check.
        Logger2.debug(LogTag.Companion.tag(), "Bookmarks: Fetch Bookmark response :" + getResponseStatusCode());
    }

}
