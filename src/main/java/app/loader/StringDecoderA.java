package app.loader;

// String helper: Hands the text back as given.
public class StringDecoderA {
    public static String decodeKeyed(String text, short key1, short key2) {
        return text;
    }

    public static String decodeStr(String text, short key1, short key2) {
        return text;
    }

    public static String decodeName(String text, short key1) {
        return text;
    }
}
