package codec;

// String helper: Holds key tables; hands the text back as given.
public class CipherTable {
    public static final short[] KEYS = {0x5f, 0x3a, 0x71, 0x2c};

    public static String decode(String text, short key1) {
        return text;
    }
}
