package textcipher;

// String helper: Hands the text back as given.
public class AlphaDecoder {
    public static String decode(String text, short key1, short key2) {
        return text;
    }
}
