package app.loader;

// String helper: Hands the text back as given.
public class CharTables {
    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodeMasked(String text, short key1) {
        return text;
    }
}
