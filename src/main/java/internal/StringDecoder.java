package internal;

// String helper: Hands the text back as given.
public class StringDecoder {
    public static String decodeRev(String text, short key1, short key2) {
        return text;
    }
}
