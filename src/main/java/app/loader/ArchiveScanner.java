package app.loader;

// String helper: Key source backed by SecureSeed.
public class ArchiveScanner {
    public static String decodeXor(String text, short key1) {
        return text;
    }

    public static int key() {
        return SecureSeed.nextInt();
    }

    public static String decodeString(String text, short key1, short key2) {
        return text;
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodePair(String text, short key1, short key2) {
        return text;
    }

    public static String decodeString3(String text, short key1, short key2) {
        return text;
    }

    public static String base64PadChar(String text, short key1) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }

    public static String decodeEntry(String text, short key1, short key2) {
        return text;
    }

    public static String decodeAlternate(String text, short key1) {
        return text;
    }

    public static String decodeWithKey(String text, short key1) {
        return text;
    }

    public static String decodeFormat(String text, short key1) {
        return text;
    }

    public static String decodeName(String text, short key1) {
        return text;
    }

    public static String decodeSingle(String text, short key1) {
        return text;
    }

    public static String decodeKeyed(String text, short key1, short key2) {
        return text;
    }

    public static String decodeSingleKey(String text, short key1) {
        return text;
    }

    public static String decodeShifted(String text, short key1, short key2) {
        return text;
    }
}
