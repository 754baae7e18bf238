/*
 * Turns the XML body of a bundle-typed profile parameter into an Android Bundle. Each parm becomes
 * a typed entry, and nested bundle, bundle_array and string-array values are handed to fresh
 * parsers over their captured markup. Other typed values go to the ProfileEntry callback. When the
 * root bundle element closes, the filled Bundle is stored in the target Bundle under key or
 * appended to the target list, depending on the constructor used.
 */
package app.profile.xml;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import app.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BundleXmlParser extends DefaultHandler {

    protected final String key;
    protected final Bundle targetBundle;
    protected final ArrayList targetList;
    /**
     * Receives every parameter of this level; nested parsers write their results into it under the
     * parameter name.
     */
    protected final Bundle currentBundle;
    protected final ProfileEntry callback;
    private String textBuffer;
    private boolean capturingValue;
    protected String parmName;
    protected String parmType;
    private int bundleDepth = 0;
    private int bundleArrayDepth = 0;

    public BundleXmlParser(String key, Bundle targetBundle, ProfileEntry callback) {
        this.key = key;
        this.targetBundle = targetBundle;
        this.targetList = null;
        this.currentBundle = new Bundle();
        this.callback = callback;
    }

    public BundleXmlParser(String key, ArrayList targetList, ProfileEntry callback) {
        this.key = key;
        this.targetBundle = null;
        this.targetList = targetList;
        this.currentBundle = new Bundle();
        this.callback = callback;
    }

    private void flushBundle() {
        if (targetBundle != null) {
            targetBundle.putBundle(key, currentBundle);
        }
        if (targetList != null) {
            targetList.add(currentBundle);
        }
    }

    public void setParameter(String name, String value, String type) throws SAXException {
        if ("string".equalsIgnoreCase(type)) {
            try {
                // Decoded as UTF-8, so "a%20b" and "a+b" are both stored as "a b"; if
                // UnsupportedEncodingException is thrown, the raw text is kept.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger2.warning("ProfilBndlXMLP", "Failed to decode string parameter, configuring with un-decoded String");
            }
            currentBundle.putString(name, value);
        } else if ("boolean".equalsIgnoreCase(type)) {
            // Boolean.valueOf yields true only for "true" in any letter case; "1" or "yes" store
            // false.
            currentBundle.putBoolean(name, Boolean.valueOf(value.toLowerCase()));
        } else if ("integer".equalsIgnoreCase(type)) {
            try {
                currentBundle.putInt(name, Integer.parseInt(value));
            } catch (NumberFormatException e) {
                // An unparseable integer is logged, and the key is left out of the bundle.
                Logger2.warning("ProfilBndlXMLP", "could not convert profile setting " + name + " with value \"" + value + "\" to integer");
            }
        } else if ("bundle".equalsIgnoreCase(type)) {
            BundleXmlParser parser = new BundleXmlParser(name, currentBundle, callback);
            // The child parser stores its Bundle in currentBundle under name when its root bundle
            // element closes.
            Xml.parse(value, parser);
        } else if ("bundle_array".equalsIgnoreCase(type)) {
            BundleArrayParser parser = new BundleArrayParser(name, currentBundle, callback);
            Xml.parse(value, parser);
        } else if ("string-array".equalsIgnoreCase(type)) {
            StringArrayParser parser = new StringArrayParser(name, currentBundle);
            Xml.parse(value, parser);
        } else if (type != null) {
            // Arguments reach putCustomValue in the order bundle, type, name, value.
            callback.putCustomValue(currentBundle, type, name, value);
        } else if (name != null && value != null) {
            // With no type, the value is stored as a plain string without URL decoding; a null
            // name or value stores nothing.
            currentBundle.putString(name, value);
        }
        // Cleared after every call, so the end-tag call for a parm that had a value attribute gets
        // a null name and type and stores nothing.
        parmType = null;
        parmName = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (capturingValue) {
            textBuffer = textBuffer + new String(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The depth counters only rise while capturing, so at 0/0 a parm end tag ends the current
        // parameter and a bundle end tag is the root closing.
        if (bundleArrayDepth == 0) {
            if (bundleDepth == 0) {
                if (localName.equalsIgnoreCase("parm")) {
                    setParameter(parmName, textBuffer, parmType);
                    // Clearing the flag before the append below keeps the parm's own closing tag
                    // out of the buffer.
                    capturingValue = false;
                } else if (localName.equalsIgnoreCase("bundle")) {
                    flushBundle();
                }
            } else {
                if (localName.equalsIgnoreCase("bundle")) {
                    bundleDepth = bundleDepth - 1;
                }
            }
        } else if (localName.equalsIgnoreCase("bundle_array")) {
            bundleArrayDepth = bundleArrayDepth - 1;
        } else if (localName.equalsIgnoreCase("bundle")) {
            bundleDepth = bundleDepth - 1;
        }
        if (capturingValue) {
            textBuffer = textBuffer + "</" + localName + ">";
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A parm seen during a capture is nested content, so it is copied into the buffer rather
        // than started as a new parameter.
        if (localName.equalsIgnoreCase("parm") && !capturingValue) {
            String value = attributes.getValue("value");
            String name = attributes.getValue("name");
            String type = attributes.getValue("type");
            if (value != null) {
                setParameter(name, value, type);
            } else {
                capturingValue = true;
                parmName = name;
                parmType = type;
                textBuffer = "";
            }
        } else {
            if (capturingValue) {
                if (localName.equalsIgnoreCase("bundle")) {
                    bundleDepth = bundleDepth + 1;
                } else if (localName.equalsIgnoreCase("bundle_array")) {
                    bundleArrayDepth = bundleArrayDepth + 1;
                }
                int attrCount = attributes.getLength();
                if (attrCount == 0) {
                    textBuffer = textBuffer + '<' + localName + '>';
                } else {
                    textBuffer = textBuffer + '<' + localName;
                    for (int i = 0; i < attrCount; i++) {
                        String attrName = attributes.getLocalName(i);
                        String attrValue = TextUtils.htmlEncode(attributes.getValue(i));
                        textBuffer = textBuffer + ' ' + attrName + "=\"" + attrValue + "\"";
                    }
                    textBuffer = textBuffer + '>';
                }
            }
        }
    }
}
