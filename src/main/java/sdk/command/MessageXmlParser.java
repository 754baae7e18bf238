/*
 * Extracts the message text from command XML in one SAX pass. parse feeds the stored string to
 * Android's Xml parser, which calls startElement for each element, and the value attributes of
 * appId and message elements are kept. getMessage is meaningful only after parse has run.
 */
package sdk.command;

import android.util.Xml;

import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import app.util.PreferenceErrorReporter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MessageXmlParser extends DefaultHandler
{
    private String appId = "";
    private String message;
    private final String xml;

    public MessageXmlParser(String xml)
    {
        this.xml = xml;
    }

    public String getMessage()
    {
        return message;
    }

    public void parse() throws SAXException
    {
        if (xml == null)
        {
            PreferenceErrorReporter.reportMessages(SDKContextHolder.getInstance().getContext(), PreferenceErrorListener.PreferenceErrorCode.COMMAND_PROCESSOR_EXECUTION_FAILURE, "The class xml is null");
            // A null string is reported through the SDK context before the exception, and no
            // parsing happens.
            throw new NullPointerException("The class xml is null.");
        }
        Xml.parse(xml, this);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        // Element names match case-insensitively, a later matching element overwrites an earlier
        // one, and a missing value attribute stores null.
        if (localName.equalsIgnoreCase("appId"))
        {
            appId = attributes.getValue("value");
        }
        if (localName.equalsIgnoreCase("message"))
        {
            message = attributes.getValue("value");
        }
    }
}
