package textcipher;

// String helper: Hands the text back as given.
public class GammaDecoder {
    public static String unmask(String text, short key1, short key2) {
        return text;
    }

    public static String unscramble(String text, short key1) {
        return text;
    }
}
