/*
 * Streams a provisioning-document XML string through SAX and turns it into subclass callbacks: one
 * for the document root, one per characteristic with its parent, one per parameter, and one per
 * uuid inside areaIds. Characteristics are tracked on a stack, so each parm is attributed to the
 * innermost open one. A parm without a value attribute is captured as raw text and markup until
 * its closing tag, then reported whole. A SAXException is logged, reported as an XML parse error,
 * and rethrown.
 */
package app.profile.xml;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import org.koin.java.KoinJavaComponent;
import kotlin.Lazy;

public abstract class AbstractProfileParser extends DefaultHandler {

    /**
     * Set from the id attribute of the document root and passed to each onCharacteristic call.
     */
    protected String profileId;
    private final String xmlContent;
    /**
     * Uuids of open characteristic elements, innermost on top; onParm receives the top one.
     */
    private Deque elementStack;
    /**
     * Counts of open bundle and bundle_array elements; while either is non-zero, parm start tags
     * and structural end tags are not handled as structure.
     */
    private int bundleDepth;
    private int bundleArrayDepth;
    private boolean inAreaIds;
    private boolean inProvisioningDoc;
    private boolean capturingValue;
    private String parmName;
    private String parmType;
    /**
     * Body of the parm being captured; it is reset to empty only when a parm capture starts.
     */
    private String contentBuffer;
    private final Lazy lazyContext;

    public AbstractProfileParser(String xml) {
        lazyContext = KoinJavaComponent.inject(Context.class);
        bundleDepth = 0;
        bundleArrayDepth = 0;
        inAreaIds = false;
        inProvisioningDoc = false;
        elementStack = new ArrayDeque();
        xmlContent = xml;
    }

    protected abstract void onUuid(String uuid);
    protected abstract void onProfileStart(String id, String name, String allowRemoval, String removalPassword, String allowPersist);
    protected abstract void onCharacteristic(String uuid, String type, String profileId, String name, String parentUuid);
    protected abstract void onParm(String uuid, String name, String value, String type);

    public void parse() throws SAXException {
        if (xmlContent == null) {
            throw new NullPointerException("The class xml message is null.");
        }

        try {
            Xml.parse(xmlContent, this);
            return;
        } catch (SAXException e) {
            // Both preference reads default to an empty string, so the message still builds when
            // they are missing.
            String consoleVersion = SDKContextHolder.getInstance().getPreferences().getString("console_version", "");
            String serverUrl = SDKContextHolder.getInstance().getPreferences().getString("host", "");
            String errorMessage = new StringBuilder()
                    .append("Unable to parse XML. Error message:")
                    .append(e.getMessage())
                    .append("\n Console Version: ")
                    .append(consoleVersion)
                    .append("\n Server URL: ")
                    .append(serverUrl)
                    .toString();
            Logger2.error("AbstractProfileP", errorMessage, e);
            if (e instanceof SAXParseException) {
                int lineNumber = ((SAXParseException) e).getLineNumber();
                String[] lines = xmlContent.split("\n");
                // SAX line numbers are one-based; the affected line's text is added only when
                // lineNumber - 1 is below the count of newline-split lines.
                if (lineNumber - 1 < lines.length) {
                    errorMessage = errorMessage + "\n Affected Line:" + lines[lineNumber - 1];
                }
            }
            PreferenceErrorReporter.reportMessages((Context) lazyContext.getValue(), PreferenceErrorListener.PreferenceErrorCode.XML_PARSE_ERROR, errorMessage);
            throw e;
        }
    }

    @Override
    public void characters(char[] characters, int start, int length) {
        if (capturingValue) {
            contentBuffer = contentBuffer + new String(characters, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // A captured parm is reported only here, at depth 0, with everything gathered since its
        // start tag; a parm that had a value attribute was already reported, and this only clears
        // the flag.
        if (localName.equalsIgnoreCase("parm") && (bundleDepth == 0) && (bundleArrayDepth == 0)) {
            if (capturingValue) {
                onParm((String) elementStack.peek(), parmName, contentBuffer, parmType);
            }
            capturingValue = false;
        } else if (localName.equalsIgnoreCase("bundle_array")) {
            bundleArrayDepth = bundleArrayDepth - 1;
            // Closing bundle tags are appended whether or not a capture is running, matching the
            // opening tags appended in startElement.
            contentBuffer = contentBuffer + "</" + localName + ">";
        } else if (localName.equalsIgnoreCase("bundle")) {
            bundleDepth = bundleDepth - 1;
            contentBuffer = contentBuffer + "</" + localName + ">";
        } else if (capturingValue) {
            contentBuffer = contentBuffer + "</" + localName + ">";
        } else if (bundleArrayDepth == 0 && bundleDepth == 0) {
            // Structural end tags count only outside bundles and captures: the root clears
            // inProvisioningDoc, characteristic pops the stack, and areaIds ends uuid collection.
            if (localName.equalsIgnoreCase("wap-provisioningdoc")) {
                inProvisioningDoc = false;
            } else if (inProvisioningDoc) {
                if (localName.equalsIgnoreCase("characteristic")) {
                    elementStack.pop();
                } else if (localName.equalsIgnoreCase("areaIds")) {
                    inAreaIds = false;
                }
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("wap-provisioningdoc")) {
            String id = attributes.getValue("id");
            profileId = id;
            inProvisioningDoc = true;
            onProfileStart(id, attributes.getValue("name"), attributes.getValue("allowRemoval"),
                    attributes.getValue("removalPassword"), attributes.getValue("allowPersist"));
        } else if (localName.equalsIgnoreCase("characteristic") && inProvisioningDoc) {
            String uuid = attributes.getValue("uuid");
            // The parent is read before the push, so a top-level characteristic gets null from
            // peek and a nested one gets its enclosing uuid.
            String parentUuid = (String) elementStack.peek();
            elementStack.push(uuid);
            String type = attributes.getValue("type");
            // The push above runs before this check, so a characteristic skipped for a blank uuid
            // or type is still popped at its end tag.
            if (uuid != null && uuid.trim().length() != 0 && type != null && type.trim().length() != 0) {
                onCharacteristic(uuid, type, profileId, attributes.getValue("target"), parentUuid);
            }
        } else if (localName.equalsIgnoreCase("bundle_array")) {
            bundleArrayDepth = bundleArrayDepth + 1;
            contentBuffer = contentBuffer + "<" + localName + ">";
        } else if (localName.equalsIgnoreCase("bundle")) {
            bundleDepth = bundleDepth + 1;
            contentBuffer = contentBuffer + "<" + localName + ">";
        } else if (localName.equalsIgnoreCase("parm") && !elementStack.isEmpty() && bundleDepth == 0 && bundleArrayDepth == 0) {
            String value = attributes.getValue("value");
            String name = attributes.getValue("name");
            String type = attributes.getValue("type");
            if (value != null) {
                // A value attribute reports the parm at once; otherwise capture starts, and the
                // end tag reports the collected body.
                onParm((String) elementStack.peek(), name, value, type);
            } else {
                capturingValue = true;
                contentBuffer = "";
                parmName = name;
                parmType = type;
            }
        } else if (localName.equalsIgnoreCase("areaIds") && inProvisioningDoc) {
            inAreaIds = true;
        } else if (localName.equalsIgnoreCase("uuid") && inAreaIds) {
            onUuid(attributes.getValue("value"));
        } else if (localName.equalsIgnoreCase("InvalidCustomPayload")) {
            // SAXNotSupportedException is a SAXException, so this aborts parsing through the
            // logging and reporting path in parse.
            throw new SAXNotSupportedException("Received an invalid custom payload.");
        } else if (capturingValue) {
            // Rebuilds the start tag with its attributes as the parser reports them. Attribute
            // values are re-escaped.
            int length = attributes.getLength();
            if (length == 0) {
                contentBuffer = contentBuffer + "<" + localName + ">";
            } else {
                contentBuffer = contentBuffer + "<" + localName;
                for (int i = 0; i < length; i = i + 1) {
                    String attrName = attributes.getLocalName(i);
                    String attrValue = TextUtils.htmlEncode(attributes.getValue(i));
                    contentBuffer = contentBuffer + " " + attrName + "=\"" + attrValue + "\"";
                }
                contentBuffer = contentBuffer + ">";
            }
        }
    }
}
