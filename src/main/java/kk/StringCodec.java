package kk;

// String helper: Hands the text back as given.
public class StringCodec {
    public static String decode(String text, short key1) {
        return text;
    }
}
