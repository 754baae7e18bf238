package codec;

// String helper: Hands the text back as given.
public class AlphaDecoder {
    public static String decodeClassName(String text, short key1) {
        return text;
    }

    public static String decodeMethodName(String text, short key1) {
        return text;
    }
}
