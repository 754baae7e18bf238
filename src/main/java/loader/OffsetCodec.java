package loader;

// String helper: Hands the text back as given.
public class OffsetCodec {
    public static String decode(String text, short key1) {
        return text;
    }
}
