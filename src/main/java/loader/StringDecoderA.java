package loader;

// String helper: Hands the text back as given.
public class StringDecoderA {
    public static String decodeStrAlt(String text, short key1, short key2) {
        return text;
    }
}
