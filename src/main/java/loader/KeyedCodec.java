package loader;

// String helper: Hands the text back as given.
public class KeyedCodec {
    public static String decodePaired(String text, short key1, short key2) {
        return text;
    }
}
