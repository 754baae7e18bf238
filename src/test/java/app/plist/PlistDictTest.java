package app.plist;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlistDictTest {

    @Test
    public void aNestedDictIsWrittenAsMarkup() {
        PlistDict inner = new PlistDict();
        inner.put("name", "value");
        PlistDict outer = new PlistDict();
        outer.put("inner", inner);

        String xml = outer.toXmlString();
        assertTrue(xml, xml.contains("<key>name</key>"));
    }
}
