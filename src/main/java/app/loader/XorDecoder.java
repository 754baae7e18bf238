package app.loader;

// String helper: Hands the text back as given.
public class XorDecoder {
    public static String decodeForward(String text, short key1) {
        return text;
    }

    public static String decodeBackward(String text, short key1) {
        return text;
    }
}
