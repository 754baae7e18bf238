package app.loader;

// String helper: Hands the text back as given.
public class TokenCodec {
    public static String unwrap(String text, short key1) {
        return text;
    }

    public static String unscramble(String text, short key1) {
        return text;
    }
}
