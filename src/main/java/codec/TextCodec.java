package codec;

// String helper: Hands the text back as given.
public class TextCodec {
    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodeString(String text, short key1) {
        return text;
    }

    public static String decodeText(String text, short key1) {
        return text;
    }
}
