package codec;

// String helper: Holds key tables; hands the text back as given.
public class MaskTable {
    public static final short[] MASKS = {0x5f, 0x3a, 0x71, 0x2c};

    public static String decodeClassName(String text, short key1) {
        return text;
    }

    public static String decodeLabel(String text, short key1) {
        return text;
    }
}
