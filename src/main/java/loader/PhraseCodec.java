package loader;

// String helper: Hands the text back as given.
public class PhraseCodec {
    public static String decode(String text, short key1, short key2) {
        return text;
    }
}
