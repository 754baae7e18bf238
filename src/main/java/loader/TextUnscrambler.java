package loader;

// String helper: Hands the text back as given.
public class TextUnscrambler {
    public static String unscramble(String text, short key1, short key2) {
        return text;
    }
}
