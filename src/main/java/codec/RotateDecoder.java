package codec;

// String helper: Hands the text back as given.
public class RotateDecoder {
    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }
}
