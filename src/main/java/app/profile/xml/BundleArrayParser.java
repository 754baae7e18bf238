package app.profile.xml;

import android.os.Bundle;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a bundle_array into a list of bundles stored under key in bundle. Each outer bundle
 * element is handed, event by event, to a BundleXmlParser of its own that appends it to the list.
 */
public class BundleArrayParser extends DefaultHandler {

    private final String key;
    private final Bundle bundle;
    private final ProfileEntry callback;
    private final ArrayList<Bundle> bundles = new ArrayList<>();
    private BundleXmlParser current;
    private int bundleDepth = 0;

    public BundleArrayParser(String key, Bundle bundle, ProfileEntry callback) {
        this.key = key;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("bundle")) {
            if (current == null) {
                current = new BundleXmlParser(key, bundles, callback);
            }
            bundleDepth = bundleDepth + 1;
        }
        if (current != null) {
            current.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (current != null) {
            current.characters(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (current == null) {
            return;
        }
        current.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("bundle")) {
            bundleDepth = bundleDepth - 1;
            if (bundleDepth == 0) {
                current = null;
            }
        }
    }

    @Override
    public void endDocument() {
        bundle.putParcelableArrayList(key, bundles);
    }
}
