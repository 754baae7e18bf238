package textcipher;

// String helper: Hands the text back as given.
public class ThetaDecoder {
    public static String unmask(String text, short key1) {
        return text;
    }

    public static String decode(String text, short key1) {
        return text;
    }
}
