package app.loader;

// String helper: Hands the text back as given.
public class PairDecoder {
    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static String decodeMixed(String text, short key1, short key2) {
        return text;
    }

    public static String decodeSingle(String text, short key1) {
        return text;
    }

    public static String decodeShifted(String text, short key1, short key2) {
        return text;
    }
}
