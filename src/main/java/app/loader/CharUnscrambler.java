package app.loader;

// String helper: Hands the text back as given.
public class CharUnscrambler {
    public static String unscramble(String text, short key1) {
        return text;
    }
}
