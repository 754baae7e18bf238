package decoder;

// String helper: Hands the text back as given.
public class RuneCipher {
    public static String decodePair(String text, short key1, short key2) {
        return text;
    }
}
