package app.loader;

// String helper: Holds key tables; hands the text back as given.
public class TableDecoder {
    public static final short[] keyTable = {0x5f, 0x3a, 0x71, 0x2c};

    public static String unscramble(String text, short key1) {
        return text;
    }

    public static String decodePair(String text, short key1, short key2) {
        return text;
    }

    public static String decodeSingle(String text, short key1) {
        return text;
    }

    public static String decodeWithKeys(String text, short key1, short key2) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }

    public static String unshift(String text, short key1) {
        return text;
    }
}
