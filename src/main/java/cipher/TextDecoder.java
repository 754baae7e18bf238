package cipher;

// String helper: Hands the text back as given.
public class TextDecoder {
    public static String decodeTag(String text, short key1) {
        return text;
    }

    public static String decodeName(String text, short key1) {
        return text;
    }
}
