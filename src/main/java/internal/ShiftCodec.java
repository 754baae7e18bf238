package internal;

// String helper: Hands the text back as given.
public class ShiftCodec {
    public static String decode(String text, short key1) {
        return text;
    }
}
