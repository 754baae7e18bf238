package decoder;

// String helper: Hands the text back as given.
public class LetterShifter {
    public static String decodePair(String text, short key1, short key2) {
        return text;
    }

    public static String decode(String text, short key1) {
        return text;
    }
}
