package cipher;

// String helper: Hands the text back as given.
public class KeyDecoder {
    public static String decode(String text, short key1) {
        return text;
    }
}
