/*
 * Fetches the device's synced bookmarks with an HTTP GET and records the outcome in two fields
 * read after the response: a success flag and the parsed JSON array. A null body, a non-200
 * status, or a body that does not parse as a JSON array all leave the message marked as failed. A
 * blank 200 body counts as success but leaves the array null.
 */
package com.lanrilor.browser.config.syncbookmark;

import android.text.TextUtils;

import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import org.json.JSONArray;
import org.json.JSONException;

import app.bookmarks.UrlBuilder;

import app.util.Logger2;
import app.browser.util2.LogTagBuilder;

public class FetchSyncBookmarkMessage extends HttpGetMessage
{
    private static final String TAG = LogTagBuilder.tagFor("FetchSyncBookmarkMessage");
    private String hostName;
    private String deviceUid;

    private transient JSONArray bookmarks;

    private boolean succeeded;

    public FetchSyncBookmarkMessage(String path, String hostName, String deviceUid)
    {
        super(path);
        this.hostName = hostName;
        this.deviceUid = deviceUid;
    }

    @Override
    public ServerUrl getServerAddress()
    {
        // The device UID is substituted into the path template by UrlBuilder, together with the
        // host name.
        return UrlBuilder.createUrl(hostName, deviceUid, "/deviceservices/awmdmsdk/v2/platform/5/uid/%s/bookmarks/fetch");
    }

    @Override
    public String getContentType()
    {
        return "application/json";
    }

    @Override
    public void onResponse(byte[] response)
    {
        Logger2.debug(TAG, "Bookmarks: Fetch Bookmark response :" + getResponseStatusCode());

        // The null check comes before the status check. A missing body is therefore reported as a
        // null response even when the status is also bad.
        if (response == null)
        {
            Logger2.warn(TAG, "Bookmarks Fetch - Null response.");
            this.succeeded = false;
            return;
        }

        if (getResponseStatusCode() != 200)
        {
            Logger2.warn(TAG, "Bookmarks Fetch - NOT OK.");
            this.succeeded = false;
            return;
        }

        String strResponse = new String(response);

        Logger2.debug(TAG, "Bookmarks Fetch message response :" + strResponse);
        // For example, a 200 with body "  " trims to empty and succeeds with bookmarks still null,
        // so callers must handle a null array on success.
        if (TextUtils.isEmpty(strResponse.trim()) && getResponseStatusCode() == 200)
        {
            Logger2.warn(TAG, "Bookmarks Fetch - Empty response with 200 OK is a success");
            this.succeeded = true;
            return;
        }

        JSONArray bookmarkArray;
        try
        {
            // A body such as "{}" is valid JSON but not an array, so it throws here and is treated
            // as failure.
            bookmarkArray = new JSONArray(strResponse);
        } catch (JSONException e)
        {
            succeeded = false;
            Logger2.warn(TAG, "Bookmarks: Fetch Bookmark response Exception:" + e);
            return;
        }
        this.bookmarks = bookmarkArray;
        this.succeeded = true;
    }

    public JSONArray getBookmarks()
    {
        return bookmarks;
    }

    public boolean isSucceeded()
    {
        return succeeded;
    }
}
