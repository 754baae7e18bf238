/*
 * Keeps a map of string keys to PlistValue wrappers and converts it to and from XML. parse runs a
 * PlistXmlHandler over an XML string and copies the entries of the handler's root dictionary into
 * this map. get and put read and write single entries. toXmlString and writeXml write each entry
 * as a key element followed by a typed element, and nested PlistDict values recurse through
 * writeXml. Serialization failures go to PreferenceErrorReporter. The element names used for
 * output are built at run time by decoder helpers.
 */
package app.plist;

import android.content.Context;
import android.util.Xml;

import com.google.common.base.Preconditions;
import com.lanrilor.plist.PlistException;
import com.lanrilor.storage.PreferenceErrorListener;

import app.di2.KoinSetup;
import app.util.PreferenceErrorReporter;

import com.lanrilor.core.ByteArrayHolder;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.MersenneTwister;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("unchecked")
public class PlistDict {
    /**
     * Raw map from key to PlistValue, because put and parse both store values wrapped by put. get
     * casts each entry back and turns a failed cast into PlistException.
     */
    private final Map entries;

    public PlistDict() {
        entries = new HashMap<>();
    }

    /**
     * writeXml calls this before every typed value element, so each value follows its own key
     * element in the output.
     */
    private void writeKey(XmlSerializer xmlSerializer, String key) throws IOException {
        xmlSerializer.startTag("", "key");
        xmlSerializer.text(key);
        xmlSerializer.endTag("", "key");
    }

    /**
     * Throws PlistException with an empty message when the key is absent. put rejects null values,
     * so a key that is present always has a wrapper.
     */
    private void checkKey(String key) throws PlistException {
        if (!entries.containsKey(key)) {
            throw new PlistException("");
        }
    }

    /**
     * Xml.parse runs the handler synchronously over the whole string. If it throws SAXException,
     * control never reaches the clear below, so existing entries survive a failed parse.
     */
    public void parse(String plistData) throws SAXException {
        PlistXmlHandler xmlHandler = new PlistXmlHandler();
        Xml.parse(plistData, xmlHandler);

        // Clearing before putAll replaces the contents instead of merging. A key that is absent
        // from the new XML does not keep its old value.
        entries.clear();
        entries.putAll(xmlHandler.getRoot().entries);
    }

    /**
     * Null or empty keys fail the Guava check with IllegalArgumentException before the presence
     * check runs. A present key returns the unwrapped value, for example an Integer 5 stored by
     * put comes back as Integer 5.
     */
    public Object get(String key) throws PlistException {
        Preconditions.checkArgument(!com.google.common.base.Strings.isNullOrEmpty(key));
        checkKey(key);

        try {
            PlistValue plistValue = (PlistValue) entries.get(key);
            return plistValue.value;
        } catch (ClassCastException e) {
            throw new PlistException("");
        }
    }

    /**
     * Null or empty keys are rejected with IllegalArgumentException. A null value is rejected by
     * PlistValue's checkNotNull. An existing key is overwritten. The type tag is inferred from the
     * value, and types such as a List become UNKNOWN, which writeXml skips.
     */
    public void put(String key, Object value) {
        Preconditions.checkArgument(!com.google.common.base.Strings.isNullOrEmpty(key));
        PlistValue plistValue = new PlistValue(value);
        entries.put(key, plistValue);
    }

    void reportError(String className) {
        // Context comes from KoinSetup at call time, so this needs that container to be set up.
        // Every report uses the XML_SERIALIZING code, with the given text as the last argument.
        PreferenceErrorReporter.reportErrors((Context) KoinSetup.resolve(Context.class), PreferenceErrorListener.PreferenceErrorCode.XML_SERIALIZING, className);
    }

    //Create an xml string representation of the object by using the xmlSerializer
    public String toXmlString() {
        // The serializer writes into the StringWriter, so the returned string is whatever reached
        // it. On IllegalArgumentException, IllegalStateException or IOException, the report
        // includes the partial output and the message, and the partial XML is still returned. Any
        // other exception that writeXml rethrows propagates out of this method.
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter sw = new StringWriter();
        try {
            xmlSerializer.setOutput(sw);
            writeXml(xmlSerializer);
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            reportError("" + sw.toString() + "" + e.getMessage());
        } finally {
            try {
                // The flush runs in finally so buffered output reaches sw before the final
                // toString. A flush failure is reported with empty text and does not stop the
                // return.
                xmlSerializer.flush();
            } catch (IOException e) {
                reportError("");
            }
        }

        return sw.toString();
    }

    public void writeXml(XmlSerializer xmlSerializer) throws IOException {
        // All tag names are decoded at the start of every call, including recursive calls for
        // nested dictionaries, and before the serializer null check below.
        String falseTag = StringDecoder2.decodeWithOffset("", (short) (EntropyGenerator.nextInt() ^ 0xd680));
        short key0 = (short) (LazyRandom.nextInt() ^ 0xa03f);
        short step0 = (short) (LazyRandom.nextInt() ^ 0xebcc);
        int[] chars0 = new int[4];
        int count0 = 0;
        CharCursor iter0 = new CharCursor("");
        // Each code point from the cursor goes through the Transform chosen for it, offset by a
        // key mixed with its position count0. The array has room for 4 results, so a fifth
        // character would throw ArrayIndexOutOfBoundsException.
        while (iter0.hasNext()) {
            int idx0 = iter0.nextChar();
            Transform xform0 = Transform.forCode(idx0);
            chars0[count0] = xform0.decode(((count0 * step0) ^ key0) + xform0.keyOf(idx0));
            count0++;
        }
        String trueTag = new String(chars0, 0, count0);
        String dataTag = StringTables.shiftDecode("", (short) (KeyCache.getCachedValue() ^ 0x7c45));
        String integerTag = FileIndex.decodeText("", (short) (MersenneTwister.nextInt() ^ 0x971b), (short) (MersenneTwister.nextInt() ^ 0xaef4));
        String realTag = ReflectHelper.decodeStr("", (short) (KeyState.resolveHash() ^ 0x3D76), (short) (KeyState.resolveHash() ^ 0x64a1));
        String stringTag = ReflectionUtil.decodeAddTwice("", (short) (SecureEntropy.nextInt2() ^ 0xdb5e));
        // A null serializer fails here with NullPointerException, after the tag names are already
        // decoded.
        Preconditions.checkNotNull(xmlSerializer);
        short key1 = (short) (LazyRandom.nextInt() ^ 0xf001);
        short offset1 = (short) (LazyRandom.nextInt() ^ 0xa985);
        int[] chars1 = new int[4];
        int count1 = 0;
        CharCursor iter1 = new CharCursor("");
        while (iter1.hasNext()) {
            int idx1 = iter1.nextChar();
            Transform xform1 = Transform.forCode(idx1);
            chars1[count1] = xform1.decode(xform1.keyOf(idx1) - (key1 + count1) + offset1);
            count1++;
        }
        String rootTag = new String(chars1, 0, count1);
        // The root element opened here is closed only after the loop finishes normally. When an
        // exception is thrown, the closing tag is never written.
        xmlSerializer.startTag("", rootTag);

        try {
            // Iteration follows HashMap order, so entries do not come out in insertion order.
            for (Object o : entries.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                PlistValue.ValueType2 type = ((PlistValue) entry.getValue()).getType();
                // The UNKNOWN check runs before writeKey, so an unsupported value leaves no key
                // element without a value behind it.
                if (type == null || type == PlistValue.ValueType2.UNKNOWN)
                    continue;
                writeKey(xmlSerializer, (String) entry.getKey());

                switch (((PlistValue) entry.getValue()).getType()) {
                    case STRING:
                        // Create nested tags; set the property and close the tags
                        xmlSerializer.startTag("", stringTag);
                        xmlSerializer.text((String) ((PlistValue) entry.getValue()).value);
                        xmlSerializer.endTag("", stringTag);
                        break;
                    case INTEGER:
                        // Create nested tags; set the property and close the tags
                        xmlSerializer.startTag("", integerTag);
                        // typeOf tags only Integer instances as INTEGER, so this cast matches what
                        // put stored.
                        xmlSerializer.text(String.valueOf((Integer) ((PlistValue) entry.getValue()).value));
                        xmlSerializer.endTag("", integerTag);
                        break;
                    case REAL:
                        // Create nested tags; set the property and close the tags
                        xmlSerializer.startTag("", realTag);
                        // REAL covers every other Number. For example, a Double 1.5 is written as
                        // "1.5" and a Long 7 as "7".
                        xmlSerializer.text(String.valueOf((Number) ((PlistValue) entry.getValue()).value));
                        xmlSerializer.endTag("", realTag);
                        break;
                    case BOOLEAN:
                        // Booleans produce an empty element whose name alone carries the value:
                        // trueTag for true, falseTag for false.
                        if ((Boolean) ((PlistValue) entry.getValue()).value) {
                            // Create nested tags; set the property and close the tags
                            xmlSerializer.startTag("", trueTag);
                            xmlSerializer.endTag("", trueTag);
                        } else {
                            // Create nested tags; set the property and close the tags
                            xmlSerializer.startTag("", falseTag);
                            xmlSerializer.endTag("", falseTag);
                        }
                        break;
                    case DATA:
                        xmlSerializer.startTag("", dataTag);
                        byte[] bytes = ((ByteArrayHolder) ((PlistValue) entry.getValue()).value).getBytes();
                        // getBytes may return null. In that case the else branch reports the
                        // problem and an empty data element is still written.
                        if (bytes != null) {
                            short key3 = (short) (EntropyGenerator.nextInt() ^ 0xe349);
                            short key4 = (short) (EntropyGenerator.nextInt() ^ 0xec53);
                            int[] chars3 = new int[19];
                            int count3 = 0;
                            CharCursor iter3 = new CharCursor("");
                            while (iter3.hasNext()) {
                                int idx3 = iter3.nextChar();
                                Transform xform3 = Transform.forCode(idx3);
                                chars3[count3] = xform3.decode(((count3 + key3) + xform3.keyOf(idx3)) - key4);
                                count3++;
                            }
                            String className = new String(chars3, 0, count3);

                            // Loads a class by a name decoded at run time. It then looks up a
                            // declared static method taking (byte[], int) and calls it with the
                            // bytes and 2. The result must be a String, and it becomes the element
                            // text. A lookup failure is a checked ReflectiveOperationException,
                            // which the catch (Exception) below handles.
                            Class<?> clazz = Class.forName(className);
                            Class<?>[] paramClasses = new Class[]{byte[].class, int.class};
                            Object[] args = new Object[]{bytes, 2};
                            short key5 = (short) (MersenneTwister.nextInt() ^ 0x9bf8);
                            int[] chars4 = new int[14];
                            int count4 = 0;
                            CharCursor iter4 = new CharCursor("");
                            while (iter4.hasNext()) {
                                int idx4 = iter4.nextChar();
                                Transform xform4 = Transform.forCode(idx4);
                                chars4[count4] = xform4.decode(xform4.keyOf(idx4) - (StringTables.table[count4 % StringTables.table.length] ^ (key5 + count4)));
                                count4++;
                            }
                            String methodName = new String(chars4, 0, count4);
                            Method method = clazz.getDeclaredMethod(methodName, paramClasses);
                            Object result;
                            try {
                                method.setAccessible(true);
                                result = method.invoke(null, args);
                            } catch (InvocationTargetException ex) {
                                // Rethrows the method's own exception instead of the reflective
                                // wrapper. The outer catch still reports it and rethrows it.
                                throw rethrowUnchecked(ex.getCause());
                            }
                            xmlSerializer.text((String) result);
                        } else {
                            short key6 = (short) (LazyRandom.nextInt() ^ 0xcdcb);
                            short key7 = (short) (LazyRandom.nextInt() ^ 0xf5d8);
                            int[] chars5 = new int[33];
                            int count5 = 0;
                            CharCursor iter5 = new CharCursor("");
                            while (iter5.hasNext()) {
                                int idx5 = iter5.nextChar();
                                Transform xform5 = Transform.forCode(idx5);
                                chars5[count5] = xform5.decode((xform5.keyOf(idx5) - (key6 + count5)) - key7);
                                count5++;
                            }
                            String nullDataMessage = new String(chars5, 0, count5);
                            reportError(nullDataMessage);
                        }
                        // The data element is closed in both the null and non-null branches, so it
                        // stays balanced.
                        xmlSerializer.endTag("", dataTag);
                        break;
                    case DICT:
                        ((PlistDict) ((PlistValue) entry.getValue()).value).writeXml(xmlSerializer);
                        break;
                    default:
                        short key8 = (short) (SecureSeed.nextInt3() ^ 0xa282);
                        int[] chars6 = new int[5];
                        int count6 = 0;
                        CharCursor iter6 = new CharCursor("");
                        while (iter6.hasNext()) {
                            int idx6 = iter6.nextChar();
                            Transform xform6 = Transform.forCode(idx6);
                            chars6[count6] = xform6.decode(key8 + key8 + key8 + count6 + xform6.keyOf(idx6));
                            count6++;
                        }
                        String valuePrefix = new String(chars6, 0, count6);
                        String typeSeparator = ReflectHelper.decodeName("", (short) (KeyState.resolveHash() ^ 0x2f82));
                        // The report joins a decoded prefix, the value, a decoded separator and
                        // the type.
                        reportError(new StringBuilder().append(valuePrefix).append(((PlistValue) entry.getValue()).value).append(typeSeparator).append(((PlistValue) entry.getValue()).getType()).toString());
                        break;
                }
            }
            xmlSerializer.endTag("", rootTag);
        } catch (Exception e) {
            short key9 = (short) (KeyState.resolveHash() ^ 0x68c3);
            int[] chars7 = new int[20];
            int count7 = 0;
            CharCursor iter7 = new CharCursor("");
            while (iter7.hasNext()) {
                int idx7 = iter7.nextChar();
                Transform xform7 = Transform.forCode(idx7);
                chars7[count7] = xform7.decode(xform7.keyOf(idx7) - (key9 + key9 + count7));
                count7++;
            }
            String errorPrefix = new String(chars7, 0, count7);
            reportError(new StringBuilder().append(errorPrefix).append(e.getMessage()).toString());
            throw rethrowUnchecked(e);
        } finally {
            // Flushing in finally pushes whatever was written to the output, even when the call
            // fails.
            xmlSerializer.flush();
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
