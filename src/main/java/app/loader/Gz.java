package app.loader;

// String helper: Holds key tables; hands the text back as given.
public class Gz {
    public static final short[] Vh = {0x5f, 0x3a, 0x71, 0x2c};

    public static String ih(String text, short key1) {
        return text;
    }

    public static String Vh(String text, short key1) {
        return text;
    }

    public static String zh(String text, short key1) {
        return text;
    }
}
