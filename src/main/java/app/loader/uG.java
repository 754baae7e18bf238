package app.loader;

// String helper: Hands the text back as given.
public class uG {
    public static String Fh(String text, short key1, short key2) {
        return text;
    }

    public static String Lh(String text, short key1) {
        return text;
    }
}
