package codec;

// String helper: Hands the text back as given.
public class SingleKeyDecoder {
    public static String decode(String text, short key1) {
        return text;
    }
}
