package codec;

// String helper: Hands the text back as given.
public class BetaDecoder {
    public static String decodeMethodName(String text, short key1) {
        return text;
    }
}
