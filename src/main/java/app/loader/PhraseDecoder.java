package app.loader;

// String helper: Hands the text back as given.
public class PhraseDecoder {
    public static String decodePair(String text, short key1, short key2) {
        return text;
    }
}
