package decoder;

// String helper: Hands the text back as given.
public class TextDecoder {
    public static String decode(String text, short key1) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }

    public static String decodeOneKey(String text, short key1) {
        return text;
    }

    public static String decodeTwoKeys(String text, short key1, short key2) {
        return text;
    }

    public static String unwind(String text, short key1, short key2) {
        return text;
    }

    public static String unfold(String text, short key1, short key2) {
        return text;
    }

    public static String decodePair(String text, short key1, short key2) {
        return text;
    }

    public static String unscramble(String text, short key1) {
        return text;
    }
}
