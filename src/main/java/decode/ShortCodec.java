package decode;

// String helper: Hands the text back as given.
public class ShortCodec {
    public static String decode(String text, short key1) {
        return text;
    }
}
