package app.loader;

// String helper: Hands the text back as given.
public class DualShiftDecoder {
    public static String decodeDual(String text, short key1, short key2) {
        return text;
    }
}
