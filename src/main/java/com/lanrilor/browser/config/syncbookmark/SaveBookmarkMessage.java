/*
 * Posts bookmark changes to the device's bookmarks save endpoint as a JSON array. The caller's
 * payload array is sent when it has at least one entry. Otherwise a one-entry array is built from
 * the name, URL and action fields. The response only logs its status, and no success state is
 * kept.
 */
package com.lanrilor.browser.config.syncbookmark;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bookmarks.UrlBuilder;

import app.util.Logger2;
import logging.LogTag;

public class SaveBookmarkMessage extends HttpPostMessage
{

    private String hostName;
    private String deviceUid;
    private String bookmarkName;
    private String bookmarkUrl;
    private int bookmarkAction;
    private transient JSONArray bookmarksPayload;

    public SaveBookmarkMessage(String message, String hostName, String deviceUid, String bookmarkName, String bookmarkUrl, JSONArray bookmarkPayload, int bookmarkAction)
    {
        super(message);
        this.hostName = hostName;
        this.deviceUid = deviceUid;
        this.bookmarkName = bookmarkName;
        this.bookmarkUrl = bookmarkUrl;
        this.bookmarksPayload = bookmarkPayload;
        this.bookmarkAction = bookmarkAction;
    }

    /**
     * This constructor leaves name and URL null and the action at 0. With an empty or null
     * payload, the fallback entry is built from those defaults.
     */
    public SaveBookmarkMessage(String message, String hostName, String deviceUid, JSONArray bookmarkPayload)
    {
        super(message);
        this.hostName = hostName;
        this.deviceUid = deviceUid;
        this.bookmarksPayload = bookmarkPayload;
    }

    private JSONArray buildPayload()
    {
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try
        {
            object.put("BookmarkName", bookmarkName);
            object.put("BookmarkUrl", bookmarkUrl);
            object.put("BookmarkAction", bookmarkAction);
            jsonArray.put(object);
        } catch (JSONException e)
        {
            Logger2.error(LogTag.Companion.tag(), "SaveBookmark: Error in building Save Bookmark Message payload.", e);
        }
        return jsonArray;
    }

    @Override
    public ServerUrl getServerAddress()
    {
        return UrlBuilder.createUrl(hostName, deviceUid, "/deviceservices/awmdmsdk/v2/platform/5/uid/%s/bookmarks/save");
    }

    @Override
    public String getContentType()
    {
        return "application/json";
    }

    @Override
    public byte[] getPostData()
    {
        // An empty array like [] fails the length check and falls back to the built single entry.
        // Bytes use the platform default charset.
        return bookmarksPayload != null && bookmarksPayload.length() > 0 ? bookmarksPayload.toString().getBytes() : buildPayload().toString().getBytes();
    }

    @Override
    public void onResponse(byte[] response)
    {
        Logger2.debug(LogTag.Companion.tag(), "Bookmarks: Fetch Bookmark response :" + getResponseStatusCode());
    }
}
