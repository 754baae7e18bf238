package codec;

// String helper: Hands the text back as given.
public class TextDecoder {
    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static String shift(String text, short key1) {
        return text;
    }

    public static String mix(String text, short key1, short key2) {
        return text;
    }

    public static String rotate(String text, short key1) {
        return text;
    }

    public static String unpack(String text, short key1, short key2) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }
}
