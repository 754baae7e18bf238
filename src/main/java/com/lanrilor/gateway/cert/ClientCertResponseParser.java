/*
 * Collects four text values from an XML reply with a SAX handler. startElement chooses which field
 * receives text, characters writes into that field, and endElement switches back to PARENT so text
 * between elements is ignored. Elements are matched by local name, ignoring case. parse must run
 * before the getters, which return null for any element that was not found.
 */
package com.lanrilor.gateway.cert;

import android.util.Xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ClientCertResponseParser extends DefaultHandler {
    public static final String AW_AUTHENTICATION_CERT = "AWAuthenticationCertificate";
    public static final String STATUS_ELEMENT = "Status";
    public static final String DESCRIPTION = "Description";
    public static final String USERID = "UserId";

    private final String xmlMessage;

    private String authenticationCertificate;
    private String status;
    private String description;
    private String userId;
    /**
     * Selects which field the next characters call fills; PARENT means none.
     */
    private TAG tag = TAG.PARENT;

    public ClientCertResponseParser(final String path) {
        super();
        xmlMessage = path;
    }

    @Override
    public void characters(final char[] buffer, final int start, final int length) {
        switch (tag) {
            case CERT:
                // SAX may split one element's text over several calls, so the certificate text is
                // appended. A second parse on the same instance would also append to the earlier
                // certificate.
                authenticationCertificate = (authenticationCertificate == null ? "" : authenticationCertificate) + new String(buffer, start, length);
                break;

            case STATUS:
                // Each call replaces the previous value, so only the last chunk delivered for this
                // element is kept.
                status = new String(buffer, start, length);
                break;

            case DESC:
                description = new String(buffer, start, length);
                break;

            case USERID:
                userId = new String(buffer, start, length);
                break;

            default:
                break;
        }
    }

    @Override
    public void endDocument() {

    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        tag = TAG.PARENT;
    }

    @Override
    public void endPrefixMapping(final String prefix) {

    }

    @Override
    public void fatalError(final SAXParseException e) throws SAXException {
        // Rethrowing makes Xml.parse stop and pass the error on to the caller of parse.
        throw e;
    }

    public String getAuthenticationCertificate() {
        return authenticationCertificate;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void ignorableWhitespace(final char[] ch, final int start, final int length) {

    }

    public void parse() throws SAXException {
        if(xmlMessage == null) {
            // Fails early, with a message, instead of failing inside the parser.
            throw new NullPointerException("The class xml message is null.");
        }

        Xml.parse(xmlMessage, this);
    }

    @Override
    public void startDocument() {

    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
        // Elements with other names leave tag unchanged, so the text of an unknown child nested in
        // a known element goes to the known field until that child closes.
        if(localName.equalsIgnoreCase(AW_AUTHENTICATION_CERT)) {
            tag = TAG.CERT;
        } else if(localName.equalsIgnoreCase(STATUS_ELEMENT)) {
            tag = TAG.STATUS;
        } else if(localName.equalsIgnoreCase(DESCRIPTION)) {
            tag = TAG.DESC;
        } else if(localName.equalsIgnoreCase(USERID)) {
            tag = TAG.USERID;
        }
    }

    @Override
    public void startPrefixMapping(final String prefix, final String uri) {

    }

    @Override
    public String toString() {
        return "ClientCertResponseParser [mAuthCert=" + authenticationCertificate + ", mStatus=" + status + ", mDescription=" + description
                + "" + userId + ", mTag=" + tag + "]";
    }

    @Override
    public void warning(final SAXParseException e) {

    }

    public enum TAG {
        STATUS,
        DESC,
        CERT,
        USERID,
        PARENT
    }
}
