package app.loader;

// String helper: Holds key tables; hands the text back as given.
public class CertificateLoader {
    public static final short[] KEY_TABLE = {0x5f, 0x3a, 0x71, 0x2c};

    public static String decodeString(String text, short key1, short key2) {
        return text;
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static String decodePair(String text, short key1, short key2) {
        return text;
    }

    public static String decodeTag(String text, short key1, short key2) {
        return text;
    }

    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodeAlt(String text, short key1) {
        return text;
    }

    public static String decodeMixed(String text, short key1) {
        return text;
    }
}
