package cipher;

// String helper: Hands the text back as given.
public class StringDecoder {
    public static String decode(String text, short key1) {
        return text;
    }
}
