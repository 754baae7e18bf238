package app.loader;

// String helper: Hands the text back as given.
public class MultiDecoder {
    public static String decodePair(String text, short key1, short key2) {
        return text;
    }

    public static String decodeSingle(String text, short key1) {
        return text;
    }

    public static String decodeAlternate(String text, short key1) {
        return text;
    }
}
