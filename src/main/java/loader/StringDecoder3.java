package loader;

// String helper: Hands the text back as given.
public class StringDecoder3 {
    public static String xor(String text, short key1, short key2) {
        return text;
    }
}
