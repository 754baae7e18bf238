package app.loader;

// String helper: Hands the text back as given.
public class SymbolCipher {
    public static String decode(String text, short key1) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }
}
