package app.loader;

// String helper: Holds key tables; hands the text back as given.
public class StringTables {
    public static final short[] table = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] KEYS = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] KEY_TABLE = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] TABLE = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] MASKS = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] keyTable = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] keys = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] mask = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] KEY = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] shifts = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] SHUFFLE = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] masks = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] SHIFT_TABLE = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] SHIFTS = {0x5f, 0x3a, 0x71, 0x2c};

    public static String decode(String text, short key1) {
        return text;
    }

    public static String shiftDecode(String text, short key1) {
        return text;
    }

    public static String tripleKeyDecode(String text, short key1) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }

    public static String doubleKeyDecode(String text, short key1) {
        return text;
    }

    public static String unscramble(String text, short key1) {
        return text;
    }

    public static String singleKeyDecode(String text, short key1) {
        return text;
    }

    public static String offsetDecode(String text, short key1) {
        return text;
    }

    public static String decodeIndexed(String text, short key1) {
        return text;
    }

    public static String decodeMixed(String text, short key1) {
        return text;
    }

    public static String reveal(String text, short key1) {
        return text;
    }

    public static String decodeClassName(String text, short key1) {
        return text;
    }

    public static String xorDecode(String text, short key1) {
        return text;
    }

    public static String decodeMethodName(String text, short key1) {
        return text;
    }

    public static String decodeXor(String text, short key1) {
        return text;
    }

    public static String decodeWithTable(String text, short key1) {
        return text;
    }

    public static String decodeAlternate(String text, short key1) {
        return text;
    }

    public static String decodeVariant(String text, short key1) {
        return text;
    }

    public static String decodeShifted(String text, short key1) {
        return text;
    }

    public static String decodeString(String text, short key1) {
        return text;
    }

    public static String decodeMasked(String text, short key1) {
        return text;
    }

    public static String decodeTag(String text, short key1) {
        return text;
    }

    public static String unpack(String text, short key1) {
        return text;
    }

    public static String decodeOffset(String text, short key1) {
        return text;
    }

    public static String decodeShift(String text, short key1) {
        return text;
    }

    public static String table(String text, short key1) {
        return text;
    }

    public static String decodePrefix(String text, short key1) {
        return text;
    }

    public static String decodeKey(String text, short key1) {
        return text;
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static String decodeWithKey(String text, short key1) {
        return text;
    }

    public static String decodeWithKeys(String text, short key1, short key2) {
        return text;
    }

    public static String decodeRolling(String text, short key1) {
        return text;
    }

    public static String decodeLiteral(String text, short key1) {
        return text;
    }
}
