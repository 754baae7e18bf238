package app.profile.xml;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

/**
 * Profile settings: a string-array parm's body is read into the characteristic's bundle. (The
 * profile parsers call android.util.Xml, whose native Expat parser does not load under Robolectric,
 * so the body goes through the JDK's SAX parser here.)
 */
@RunWith(RobolectricTestRunner.class)
public class StringArrayParserTest {

    @Test
    public void aSingleStringWithoutAnArrayIsPutUnderTheKey() throws Exception {
        Bundle bundle = new Bundle();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader("<string>intranet</string>")),
                new StringArrayParser("hosts", bundle));
        assertEquals("intranet", bundle.getString("hosts"));
    }
}
