package codec;

// String helper: Hands the text back as given.
public class DeltaDecoder {
    public static String decodeMethodName(String text, short key1, short key2) {
        return text;
    }

    public static String decodeLabel(String text, short key1, short key2) {
        return text;
    }
}
