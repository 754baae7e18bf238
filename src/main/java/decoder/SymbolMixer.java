package decoder;

// String helper: Hands the text back as given.
public class SymbolMixer {
    public static String decodePair(String text, short key1, short key2) {
        return text;
    }
}
