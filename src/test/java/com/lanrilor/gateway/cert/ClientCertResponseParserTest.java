package com.lanrilor.gateway.cert;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

// Plain JUnit: android.util.Xml's native parser is missing under Robolectric, so the JDK's SAX
// parser feeds the same handler.
public class ClientCertResponseParserTest {

    @Test
    public void whitespaceBeforeTheFirstKnownElementIsSkipped() throws Exception {
        ClientCertResponseParser parser = new ClientCertResponseParser("");
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(
                "<Response>\n  <Status>Success</Status>\n  <UserId>7</UserId>\n</Response>")), parser);

        assertEquals("Success", parser.getStatus());
        assertEquals("7", parser.getUserId());
    }
}
