package loader;

// String helper: Hands the text back as given.
public class CharTransformer {
    public static String decodeText(String text, short key1) {
        return text;
    }

    public static String decodeSimple(String text, short key1) {
        return text;
    }

    public static String decodeChars(String text, short key1) {
        return text;
    }
}
