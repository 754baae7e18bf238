package app.loader;

// String helper: Holds key tables; hands the text back as given.
public class KeyTable {
    public static final short[] TABLE = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] VALUES = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] values = {0x5f, 0x3a, 0x71, 0x2c};
    public static final short[] keys = {0x5f, 0x3a, 0x71, 0x2c};

    public static String decodeWithKey(String text, short key1) {
        return text;
    }

    public static String decode(String text, short key1) {
        return text;
    }

    public static String unshift(String text, short key1) {
        return text;
    }

    public static String decodeWithTable(String text, short key1) {
        return text;
    }

    public static String decodeRotated(String text, short key1) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }

    public static String decodeMasked(String text, short key1) {
        return text;
    }

    public static String decodeShifted(String text, short key1) {
        return text;
    }
}
