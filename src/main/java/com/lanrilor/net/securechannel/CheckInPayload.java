/*
 * Builds and serializes the plist body of a check-in request. create fills a dict with the client
 * certificate bytes read from disk, a version, the bundle id and a random UUID challenge.
 * serialize then encrypts that dict's XML as a CMS envelope for the server certificate and wraps
 * it, together with the uid and device type, in an outer plist document. The challenge made in the
 * constructor is what the caller later reads back through getChallenge.
 */
package com.lanrilor.net.securechannel;

import android.util.Xml;

import com.lanrilor.core.ByteArrayHolder;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;

import app.plist.PlistDict;
import app.util.Logger2;
import app.util.IoUtils;
import app.util.StringPair;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

final class CheckInPayload
{
    private final String challenge;
    private PlistDict payload;

    private CheckInPayload()
    {
        // Each instance gets a new random UUID, so each check-in carries a different challenge.
        challenge = UUID.randomUUID().toString();
    }

    static CheckInPayload create(String packageName, StringPair certs)
    {
        CheckInPayload x = new CheckInPayload();
        x.payload = new PlistDict();

        RandomAccessFile file = null;
        try
        {
            // Certificate
            file = new RandomAccessFile(certs.first, "r");
            final byte[] bytes = new byte[(int) file.length()];
            file.read(bytes);
            x.payload.put("certificate", new ByteArrayHolder(bytes));
        }
        catch (Exception e)
        {
            Logger2.warn("CheckInPayload", "Exception while generating CheckInPayload " + e.getMessage());
        }
        finally
        {
            // Closes the file on both success and failure.
            IoUtils.closeQuietly(file);
        }

        x.payload.put("version", "1.0");
        x.payload.put("bundleId", packageName);
        x.payload.put("challenge", x.challenge);

        return x;
    }

    String getChallenge()
    {
        return challenge;
    }

    public byte[] serialize(String uid, String serverCertificate)
    {
        // Without a uid or a server certificate path, no document is written and callers get a
        // zero-length array.
        if (uid == null || uid.length() == 0 || serverCertificate == null)
            return new byte[0];

        final XmlSerializer serializer = Xml.newSerializer();
        final StringWriter writer = new StringWriter();
        byte[] xmlMessage = null;
        try
        {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "plist");

            final PlistDict plistDict = new PlistDict();
            plistDict.put("uid", uid);
            plistDict.put("deviceType", String.valueOf(5));

            // The inner dict's XML from toString, wrapped in plist tags, is what gets encrypted,
            // so changing toString changes the encrypted content.
            String xmlContent = "<plist>" + this.toString() + "</plist>";
            File file = new File(serverCertificate);
            if (xmlContent != null && xmlContent.length() > 0 && file.exists())
            {
                xmlMessage = OpenSSLCryptUtil.getInstance().createEnvelopedCms(xmlContent.getBytes(), serverCertificate);
            }

            // When the server certificate file is absent or enveloping yields nothing, the payload
            // key is left out and only uid and deviceType are sent.
            if (xmlMessage != null && xmlMessage.length != 0)
            {
                plistDict.put("payload", new ByteArrayHolder(xmlMessage));
            }

            plistDict.writeXml(serializer);

            serializer.endTag("", "plist");
        }
        catch (IOException e)
        {
            Logger2.logException("There was a problem serializing the XML.", e);
        }
        finally
        {
            try
            {
                // This runs even after an IOException so the writer holds a closed document,
                // though the bytes returned may then be partial.
                serializer.endDocument();
            }
            catch (IOException e)
            {
                Logger2.warn("CheckInPayload", "Failed to end the document");
            }
        }

        return writer.toString().getBytes();
    }

    @Override
    public String toString()
    {
        return payload.toXmlString();
    }
}
