package app.loader;

// String helper: Hands the text back as given.
public class StringDecoderB {
    public static String decodeTwoKeys(String text, short key1, short key2) {
        return text;
    }

    public static String decodeOneKey(String text, short key1) {
        return text;
    }
}
