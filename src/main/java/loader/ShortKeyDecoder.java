package loader;

// String helper: Hands the text back as given.
public class ShortKeyDecoder {
    public static String decode(String text, short key1) {
        return text;
    }
}
