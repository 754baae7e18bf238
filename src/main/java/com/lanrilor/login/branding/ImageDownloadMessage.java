/*
 * Fetches a bitmap from a given URL with a GET and supports conditional requests. After a response
 * is decoded, the first ETag response header is stored, and later requests from the same instance
 * send it as If-None-Match. With no stored tag, the base class headers are sent instead.
 */
package com.lanrilor.login.branding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads an image resource and remembers its ETag for later requests.
 */
public class ImageDownloadMessage extends HttpGetMessage{
	/**
	 * Used as given: getServerAddress adds no scheme or path.
	 */
	private String url;
	private String etag;
	private Bitmap image;
    @Override
    protected Map getCustomHttpHeaders()
    {
        Map headers = null;

        if (!TextUtils.isEmpty(etag))
        {
            headers = new HashMap(1);
            headers.put("If-None-Match", etag);
        }
        else
        {
            headers = super.getCustomHttpHeaders();
        }

        return headers;
    }

	@Override
	public ServerUrl getServerAddress()
	{
		return ServerUrl.parse(url, false);
	}
	
	@Override
	protected void translateServerResponse(InputStream inputStream)
	{
		image = BitmapFactory.decodeStream(inputStream);
        List<String> etagValues =  getHeaderValue("Etag");
		// Stays empty when the header is absent, so getCustomHttpHeaders falls back to the base
		// headers.
		etag = etagValues.size() > 0 ? etagValues.get(0) : "";
	}

	protected ImageDownloadMessage(String url) {
		super(null);
		this.url = url;
	}
}
