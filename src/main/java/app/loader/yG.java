package app.loader;

// String helper: Hands the text back as given.
public class yG {
    public static String fh(String text, short key1, short key2) {
        return text;
    }

    public static String fh(String text, short key1, short key2, short key3) {
        return text;
    }
}
