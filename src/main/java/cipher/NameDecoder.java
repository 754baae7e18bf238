package cipher;

// String helper: Holds key tables; hands the text back as given.
public class NameDecoder {
    public static final short[] TABLE = {0x5f, 0x3a, 0x71, 0x2c};

    public static String decodeClassName(String text, short key1, short key2) {
        return text;
    }

    public static String decodeMethodName(String text, short key1) {
        return text;
    }
}
