package decoding;

// String helper: Hands the text back as given.
public class LetterDecoder {
    public static String decodeText(String text, short key1) {
        return text;
    }

    public static String decodeKey(String text, short key1) {
        return text;
    }
}
