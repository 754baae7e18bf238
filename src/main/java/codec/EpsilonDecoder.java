package codec;

// String helper: Hands the text back as given.
public class EpsilonDecoder {
    public static String decodeClassName(String text, short key1) {
        return text;
    }

    public static String decodeLabel(String text, short key1, short key2) {
        return text;
    }
}
