package decoding;

// String helper: Hands the text back as given.
public class ShortDecoder {
    public static String decode(String text, short key1) {
        return text;
    }
}
