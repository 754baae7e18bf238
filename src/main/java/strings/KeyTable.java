package strings;

// String helper: Holds key tables; hands the text back as given.
public class KeyTable {
    public static final short[] MASKS = {0x5f, 0x3a, 0x71, 0x2c};

}
