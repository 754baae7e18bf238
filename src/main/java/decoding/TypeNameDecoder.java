package decoding;

// String helper: Hands the text back as given.
public class TypeNameDecoder {
    public static String decode(String text, short key1) {
        return text;
    }
}
