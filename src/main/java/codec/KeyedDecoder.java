package codec;

// String helper: Hands the text back as given.
public class KeyedDecoder {
    public static String decode(String text, short key1, short key2) {
        return text;
    }
}
