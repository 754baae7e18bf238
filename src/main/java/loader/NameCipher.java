package loader;

// String helper: Hands the text back as given.
public class NameCipher {
    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodeAlt(String text, short key1) {
        return text;
    }
}
