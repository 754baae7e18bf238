/*
 * Builds PlistDict trees from XML as a SAX handler. characters accumulates text, and startElement
 * clears that text and, for element names matching its literals, opens a dictionary or records a
 * true or false Boolean. endElement takes the accumulated text and, depending on the element name,
 * records it as the current key, stores decoded bytes, a Number, an Integer or a String under that
 * key, pops a finished nested dictionary into its parent, or ignores it. root is the dictionary
 * being filled. After a balanced parse it is the outermost one, which PlistDict.parse reads
 * through getRoot. Names are compared case-insensitively, mostly against strings built at run
 * time.
 */
package app.plist;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Stack;

import app.loader.ArchiveScanner;
import app.loader.CharCursor;
import app.loader.KeyState;
import app.loader.LazySequence;
import app.loader.KeyCache;
import app.loader.LazyRandom;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;
import app.loader.EntropyGenerator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.lanrilor.core.ByteArrayHolder;

@SuppressWarnings("unchecked")
class PlistXmlHandler extends DefaultHandler {
    /**
     * The dictionary currently receiving values. During nesting it is the innermost open
     * dictionary, and it returns to the parent when the matching close pops the stack.
     */
    private PlistDict root;
    /**
     * Holds pairs pushed as key then dictionary, so the top is always the parent dictionary with
     * the child's key directly below it. Pops must come in that order.
     */
    private Stack stack;
    /**
     * Values are stored under the last key seen. It is not cleared after use, so a value with no
     * new key before it reuses the previous key.
     */
    private String currentKey;
    private String currentText;
    /**
     * SAX may split one element's text over several characters calls, so the pieces are joined
     * here. The buffer is cleared at every start and end tag, so only the text since the last tag
     * boundary is kept.
     */
    private final StringBuilder textBuffer;

    PlistXmlHandler() {
        root = null;
        stack = new Stack();
        currentKey = null;
        currentText = null;
        textBuffer = new StringBuilder();
    }

    public PlistDict getRoot() {
        return root;
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        super.characters(chars, start, length);
        textBuffer.append(chars, start, length);
    }

    @Override
    public void endElement(String namespaceURI, String lName, String qName) throws SAXException {
        super.endElement(namespaceURI, lName, qName);
        String value;
        // The text is snapshotted and then cleared, so the next element starts with an empty
        // buffer.
        currentText = textBuffer.toString();
        textBuffer.delete(0, textBuffer.length());
        // A match here records the text as the key for the next value and stores nothing.
        if (lName.equalsIgnoreCase(ReflectionUtil.decodeShifted("", (short) (LazySequence.nextInt() ^ 0x8b03)))) {
            currentKey = currentText;
        } else {

            int[] decodedChars0 = new int[6];
            short key0 = (short) (KeyCache.getCachedValue() ^ 0x070a);
            int length0 = 0;
            CharCursor cursor = new CharCursor("");
            while (cursor.hasNext()) {
                int cursorVal = cursor.nextChar();
                Transform trn = Transform.forCode(cursorVal);
                // Each code point is decoded with an offset of its position plus key0. The array
                // holds 6 results.
                int decodedVal = trn.decode(trn.keyOf(cursorVal) + (length0 + key0));
                decodedChars0[length0++] = decodedVal;
            }
            // When lName equals this decoded name, every other check is skipped and control
            // reaches the final put, which stores the raw text as a String.
            if (!lName.equalsIgnoreCase(new String(decodedChars0, 0, length0))) {
                if (lName.equalsIgnoreCase(ArchiveScanner.decodeString("", (short) (KeyState.resolveHash() ^ 0x3068), (short) (KeyState.resolveHash() ^ 0x5f4e)))) {
                    byte[] decodedData = null;
                    try {
                        value = currentText;
                        int[] decodedChars1 = new int[19];
                        short key1 = (short) (EntropyGenerator.nextInt() ^ 0xfba2);
                        int length1 = 0;
                        CharCursor cursor1 = new CharCursor("");
                        while (cursor1.hasNext()) {
                            int cursorVal1 = cursor1.nextChar();
                            Transform trn1 = Transform.forCode(cursorVal1);
                            int decodedVal1 = trn1.decode(trn1.keyOf(cursorVal1) - (StringTables.table[length1 % StringTables.table.length] ^ (key1 + length1)));
                            decodedChars1[length1++] = decodedVal1;
                        }
                        String className = new String(decodedChars1, 0, length1);
                        // Loads a class and a parameter type by names decoded at run time. It
                        // calls that class's declared static method with the text and 0 and
                        // expects a byte[] back.
                        Class<?> targetClass = Class.forName(className);
                        Class<?>[] classes = new Class[]{Class.forName(ReflectHelper.decodeStrAlt("", (short) (KeyState.resolveHash() ^ 0x667), (short) (KeyState.resolveHash() ^ 0x6938))), int.class};
                        Object[] args = new Object[]{value, 0};
                        String methodName = StringTables.doubleKeyDecode("", (short) (SecureSeed.nextInt3() ^ 0xf812));
                        Method method = targetClass.getDeclaredMethod(methodName, classes);

                        Object decoded;
                        try {
                            method.setAccessible(true);
                            decoded = method.invoke(null, args);
                        } catch (InvocationTargetException ex) {
                            throw rethrowUnchecked(ex.getCause());
                        }
                        decodedData = (byte[]) decoded;
                    } catch (IllegalArgumentException e) {
                        Object[] fmtArgs = new Object[]{currentKey};
                        int[] decodedChars2 = new int[60];
                        short key2 = (short) (SecureSeed.nextInt3() ^ 0xfc9e);
                        int length2 = 0;
                        CharCursor cursor2 = new CharCursor("");
                        while (cursor2.hasNext()) {
                            int cursorVal2 = cursor2.nextChar();
                            Transform trn2 = Transform.forCode(cursorVal2);
                            int decodedVal2 = trn2.decode((StringTables.table[length2 % StringTables.table.length] ^ (key2 + key2 + length2)) + trn2.keyOf(cursorVal2));
                            decodedChars2[length2++] = decodedVal2;
                        }
                        String decodeErrorFormat = new String(decodedChars2, 0, length2);
                        Logger2.logException(String.format(decodeErrorFormat, fmtArgs), e);
                    } catch (ReflectiveOperationException e) {
                        throw rethrowUnchecked(e);
                    }
                    // A ByteArrayHolder is stored even when decoding failed and decodedData is
                    // null. PlistDict.writeXml reports that null case instead of writing text.
                    root.put(currentKey, new ByteArrayHolder(decodedData));
                    return;
                } else if (lName.equalsIgnoreCase(StringTables.tripleKeyDecode("", (short) (LazySequence.nextInt() ^ 0xd0fd)))) {
                    DecimalFormat decimalForm = (DecimalFormat) NumberFormat.getInstance();
                    // The default-locale format decides the decimal separator. Integral text gives
                    // a Long, for example "3" becomes Long 3, which PlistValue tags REAL. Parsing
                    // stops at the first character it cannot use, so "1.5x" gives 1.5.
                    Number number = decimalForm.parse(currentText, new ParsePosition(0));
                    root.put(currentKey, number);
                    return;
                } else {
                    int[] decodedChars3 = new int[7];
                    short key3 = (short) (LazyRandom.nextInt() ^ 0xcb10);
                    short key4 = (short) (LazyRandom.nextInt() ^ 0xa2e1);
                    int length3 = 0;
                    CharCursor cursor3 = new CharCursor("");
                    while (cursor3.hasNext()) {
                        int cursorVal3 = cursor3.nextChar();
                        Transform trn3 = Transform.forCode(cursorVal3);
                        int decodedVal3 = trn3.decode(trn3.keyOf(cursorVal3) - (StringTables.table[length3 % StringTables.table.length] ^ ((length3 * key4) + key3)));
                        decodedChars3[length3++] = decodedVal3;
                    }
                    if (lName.equalsIgnoreCase(new String(decodedChars3, 0, length3))) {
                        Object intValue = null;
                        try {
                            // The text is not trimmed, so " 5" fails. Values outside the int
                            // range, such as "2147483648", also fail.
                            intValue = Integer.parseInt(currentText);
                        } catch (NumberFormatException ex) {
                            Object[] fmtArgs = new Object[]{currentKey};
                            int[] decodedChars4 = new int[64];
                            short key5 = (short) (KeyState.resolveHash() ^ 0x6ebe);
                            short key6 = (short) (KeyState.resolveHash() ^ 0x4f56);
                            int length4 = 0;
                            CharCursor cursor4 = new CharCursor("");
                            while (cursor4.hasNext()) {
                                int cursorVal4 = cursor4.nextChar();
                                Transform trn4 = Transform.forCode(cursorVal4);
                                int decodedVal4 = trn4.decode(key5 + length4 + trn4.keyOf(cursorVal4) + key6);
                                decodedChars4[length4++] = decodedVal4;
                            }
                            String parseErrorFormat = new String(decodedChars4, 0, length4);
                            // The failure is logged with the current key as the format argument,
                            // and intValue stays null.
                            Logger2.logException(String.format(parseErrorFormat, fmtArgs), ex);
                        }
                        root.put(currentKey, intValue);
                        return;
                    }
                    int[] decodedChars5 = new int[4];
                    short key7 = (short) (SecureEntropy.nextInt2() ^ 0x8e52);
                    int length5 = 0;
                    CharCursor cursor5 = new CharCursor("");
                    while (cursor5.hasNext()) {
                        int cursorVal5 = cursor5.nextChar();
                        Transform trn5 = Transform.forCode(cursorVal5);
                        int decodedVal5 = trn5.decode((key7 ^ length5) + trn5.keyOf(cursorVal5));
                        decodedChars5[length5++] = decodedVal5;
                    }
                    if (lName.equalsIgnoreCase(new String(decodedChars5, 0, length5))) {
                        // Closing a nested dictionary: attach it to its parent under the key it was opened with and continue with the parent
                        if (!stack.empty()) {
                            PlistDict parent = (PlistDict) stack.pop();
                            currentKey = (String) stack.pop();
                            parent.put(currentKey, root);
                            root = parent;
                        }
                        return;
                    } else if (StringDecoder2.decodeWithOffset("", (short) (SecureSeed.nextInt3() ^ 0x9cf0)).equalsIgnoreCase(lName)) {
                        return;
                    }
                }
            }
            // Stores the text as a String. This line is reached for the first decoded name and for
            // any name that none of the checks above match.
            root.put(currentKey, currentText);
        }
    }

    @Override
    public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException {
        super.startElement(namespaceURI, lName, qName, attrs);
        // Clearing here drops any text between the previous tag and this one, so it cannot leak
        // into this element's value.
        textBuffer.delete(0, textBuffer.length());
        if (lName.equalsIgnoreCase("")) {
            // The first matching element creates the outermost dictionary. Later matches save the
            // current key and dictionary on the stack before starting a child dictionary.
            if (root == null) {
                root = new PlistDict();
            } else {
                stack.push(currentKey);
                stack.push(root);
                root = new PlistDict();
            }
        } else if (lName.equalsIgnoreCase("")) {
            // Booleans are stored when the element starts, because their value comes from the
            // element name and not from any text.
            root.put(currentKey, Boolean.valueOf(true));
        } else if (lName.equalsIgnoreCase("")) {
            root.put(currentKey, Boolean.valueOf(false));
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
