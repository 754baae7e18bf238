package decoder;

// String helper: Hands the text back as given.
public class StringScrambler {
    public static String decode(String text, short key1) {
        return text;
    }

    public static String unscramble(String text, short key1) {
        return text;
    }
}
