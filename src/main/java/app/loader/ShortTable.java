package app.loader;

// String helper: Holds key tables; hands the text back as given.
public class ShortTable {
    public static final short[] keys = {0x5f, 0x3a, 0x71, 0x2c};

}
