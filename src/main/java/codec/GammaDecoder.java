package codec;

// String helper: Hands the text back as given.
public class GammaDecoder {
    public static String decodeMethodName(String text, short key1, short key2) {
        return text;
    }
}
