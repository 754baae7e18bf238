/*
 * Sends an HTTP GET to the bookmark-fetch endpoint for one uid and reads the body as a JSON array.
 * Around the send done by the HttpGetMessage base, the request tracker is started in onPreSend and
 * ended in onPostSend. onResponse then sets success and bookmarks, and callers read both back
 * afterwards through isSuccess and getBookmarks.
 */
package com.lanrilor.browser.network.bookmarks;

import android.text.TextUtils;

import tracking.RequestTracker;

import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import app.bookmarks.UrlBuilder;

import app.util.Logger2;
import app.browser.util2.LogTagBuilder;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchSyncBookmarkMessage extends HttpGetMessage {

    private static final String TAG = LogTagBuilder.tagFor("FetchSyncBookmarkMessage");

    /**
     * Assigned only when the body parses as a JSON array, so an empty 200 response leaves it null
     * even though success is true.
     */
    private transient JSONArray bookmarks;

    private String uid = "";

    private boolean success;

    private String serverHost = "";

    private transient RequestTracker tracker;

    /**
     * appServerDomain goes to the base class, while baseUrl is the host that getServerAddress uses
     * later.
     */
    public FetchSyncBookmarkMessage(String appServerDomain, String baseUrl, String uid) {
        super(appServerDomain);
        tracker = new RequestTracker(this);
        this.serverHost = baseUrl;
        this.uid = uid;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public ServerUrl getServerAddress() {
        return UrlBuilder.createUrl(serverHost, uid, "/deviceservices/awmdmsdk/v2/platform/5/uid/%s/bookmarks/fetch");
    }

    public JSONArray getBookmarks() {
        return bookmarks;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    protected void onPostSend() {
        tracker.onRequestEnd();
        super.onPostSend();
    }

    @Override
    protected boolean onPreSend() {
        // The tracker starts before the base pre-send check runs, so it records a start even when
        // super.onPreSend returns false.
        tracker.onRequestStart(getRequestMethod());
        return super.onPreSend();
    }

    @Override
    public void onResponse(byte[] response) {
        Logger2.debug(TAG, "Bookmarks: Fetch Bookmark response :" + getResponseStatusCode());
        if (response == null) {
            Logger2.info(TAG, "Bookmarks Fetch - Null response.");
            success = false;
        } else if (this.getResponseStatusCode() != 200) {
            Logger2.info(TAG, "Bookmarks Fetch - NOT OK.");
            success = false;
        } else {
            // The bytes are decoded with the platform default charset.
            String responseInString = new String(response);
            Logger2.debug(TAG, "Bookmarks Fetch message response :" + responseInString);
            // A body of only whitespace counts as empty. The repeated 200 check always holds here,
            // because the outer branches have already handled every other code.
            if (TextUtils.isEmpty(responseInString.trim()) && this.getResponseStatusCode() == 200) {
                Logger2.info(TAG, "Bookmarks Fetch - Empty response with 200 OK is a success");
                success = true;
            } else {
                JSONArray jsonResponse;
                try {
                    jsonResponse = new JSONArray(responseInString);
                } catch (JSONException e) {
                    success = false;
                    Logger2.info(TAG, "Bookmarks: Fetch Bookmark response Exception:" + e);
                    // Returns before bookmarks is assigned, so a malformed body leaves that field
                    // as it was.
                    return;
                }
                this.bookmarks = jsonResponse;
                success = true;
            }
        }
    }

}
