/*
 * Parses a small value document into one Bundle key. Inside an array element, string, integer and
 * boolean items are collected. Outside one, each item is put directly under key, and later items
 * overwrite earlier ones.
 */
package app.profile.xml;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class StringArrayParser extends DefaultHandler {

    private final String key;
    private final Bundle bundle;
    private String textBuffer;
    private List stringValues;
    private LinkedList booleanValues;
    private LinkedList integerValues;

    public StringArrayParser(String key, Bundle bundle) {
        this.key = key;
        this.bundle = bundle;
    }

    private void addBoolean(boolean value) {
        if (booleanValues != null) {
            booleanValues.add(Boolean.valueOf(value));
        } else {
            bundle.putBoolean(key, value);
        }
    }

    private void addInteger(int value) {
        if (integerValues != null) {
            integerValues.add(Integer.valueOf(value));
        } else {
            bundle.putInt(key, value);
        }
    }

    private void putStringArray(List values) {
        String[] array = new String[values.size()];
        bundle.putStringArray(key, (String[]) values.toArray(array));
    }

    private void addString(String value) {
        if (stringValues != null) {
            stringValues.add(value);
        } else {
            bundle.putString(key, value);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // textBuffer is reset at every start tag, so an item's value is the text that follows the
        // last start tag.
        textBuffer = textBuffer + new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("array")) {
            // Writes the collected strings as a String[] under key, so
            // <array><string>a</string><string>b</string></array> gives {"a", "b"}, then nulls all
            // three lists so later items are put singly.
            putStringArray(stringValues);
            stringValues = null;
            booleanValues = null;
            integerValues = null;
        } else if (localName.equalsIgnoreCase("integer")) {
            // Integer.parseInt throws NumberFormatException for text such as " 5" or "x", and the
            // exception leaves the parse; Boolean.parseBoolean gives true only for "true" in any
            // case.
            addInteger(Integer.parseInt(textBuffer));
        } else if (localName.equalsIgnoreCase("boolean")) {
            addBoolean(Boolean.parseBoolean(textBuffer));
        } else if (localName.equalsIgnoreCase("string")) {
            addString(textBuffer);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        textBuffer = "";
        if (localName.equalsIgnoreCase("array")) {
            stringValues = new LinkedList();
            booleanValues = new LinkedList();
            integerValues = new LinkedList();
        }
    }
}
