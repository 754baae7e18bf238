package codec;

// String helper: Hands the text back as given.
public class TypeDecoder {
    public static String decode(String text, short key1) {
        return text;
    }
}
