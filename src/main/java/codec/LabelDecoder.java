package codec;

// String helper: Hands the text back as given.
public class LabelDecoder {
    public static String decode(String text, short key1) {
        return text;
    }

    public static String unpack(String text, short key1, short key2) {
        return text;
    }

    public static String decodeText(String text, short key1, short key2) {
        return text;
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }
}
