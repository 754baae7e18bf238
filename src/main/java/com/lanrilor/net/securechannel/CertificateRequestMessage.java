/*
 * Fetches a certificate for secure channel messaging with an HTTP GET. The base class asks it for
 * the address, headers and timeouts. getServerAddress builds the request URL from the configured
 * server plus the uid, and onResponse parses the plist reply into a Payload that holds the
 * certificate bytes and the check-in URL. Callers read the result through getCertificate once the
 * response has been handled.
 */
package com.lanrilor.net.securechannel;

import com.lanrilor.core.ByteArrayHolder;
import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import app.appinfo.AppInfoReflector;
import app.securechannel.Payload;
import app.plist.PlistDict;
import app.util.Logger2;

import java.util.HashMap;
import java.util.Map;

/*
    This message is used to request a new public cert for secure channel messaging.
 */

public class CertificateRequestMessage extends HttpGetMessage
{
    private final String serverUrl;
    /**
     * Stays null until a reply parses, and getCertificate maps null to Payload.EMPTY.
     */
    private Payload certificate = null;
    private String uid;

    public CertificateRequestMessage(String appId, String uid, String serverUrl)
    {
        super(appId);
        this.uid = uid;
        this.serverUrl = serverUrl;
    }

    @Override
    protected int getConnectionTimeout()
    {
        // This is 300000, five minutes when read as milliseconds, and getSoTimeout returns the
        // same value.
        return 5 * 60 * 1000;
    }

    @Override
    protected Map getCustomHttpHeaders()
    {
        HashMap headers = new HashMap(1);
        headers.put("Accept", ISecureChannel.Version.ALL.getValue());
        return headers;
    }

    @Override
    public ServerUrl getServerAddress()
    {
        // serverUrl is parsed again on each call, so repeated calls never pile up query
        // parameters; any path and query already in the configured URL are replaced.
        ServerUrl hostname = ServerUrl.parse(serverUrl, true);
        hostname.setPath("/deviceservices/ConnectionEndPoint.aws/v2");
        //remove existing query parameters
        hostname.clearQueryParams();
        hostname.addQueryParam("uid", uid);
        hostname.addQueryParam("deviceType",
                String.valueOf(5));
        return hostname;
    }

    @Override
    protected int getSoTimeout()
    {
        return 5 * 60 * 1000;
    }

    public Payload getCertificate()
    {
        if (certificate == null)
        {
            return Payload.EMPTY;
        }

        return certificate;
    }

    @Override
    public void onResponse(byte[] response)
    {
        Preconditions2.checkNotNull(response);

        String xmlResponse = new String(response);
        // An empty body is ignored and the certificate stays as it was.
        if (xmlResponse.length() > 0)
        {
            if (AppInfoReflector.isDebuggable())
                Logger2.info("Response received from server:\r\n" + xmlResponse);

            PlistDict plist = new PlistDict();
            try
            {
                plist.parse(xmlResponse);
                ByteArrayHolder rawCert = (ByteArrayHolder) plist.get("certificate");
                String checkInURL = (String) plist.get("checkInURL");
                // The assignment comes last, so any exception in the steps above leaves the
                // earlier certificate, if there was one, untouched.
                certificate = new Payload(rawCert.getBytes(), checkInURL);
            }
            catch (Exception ex)
            {
                Logger2.logException("The XML from the server is invalid.", ex);
            }
        }
    }
}
