package codec;

// String helper: Hands the text back as given.
public class LayerDecoder {
    public static String unscramble(String text, short key1) {
        return text;
    }

    public static String decode(String text, short key1) {
        return text;
    }
}
