package codec;

// String helper: Hands the text back as given.
public class NameCodec {
    public static String decodeClassName(String text, short key1, short key2) {
        return text;
    }

    public static String decodeMethodName(String text, short key1, short key2) {
        return text;
    }
}
