package app.loader;

// String helper: Hands the text back as given.
public class MixedKeyDecoder {
    public static String decode(String text, short key1, short key2) {
        return text;
    }
}
