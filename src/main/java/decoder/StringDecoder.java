package decoder;

// String helper: Hands the text back as given.
public class StringDecoder {
    public static String decode(String text, short key1) {
        return text;
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static String decodeMethodName(String text, short key1) {
        return text;
    }

    public static String unwind(String text, short key1, short key2) {
        return text;
    }

    public static String unscramble(String text, short key1) {
        return text;
    }

    public static String decodePair(String text, short key1, short key2) {
        return text;
    }

    public static String decodeShifted(String text, short key1) {
        return text;
    }
}
