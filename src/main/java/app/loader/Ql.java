package app.loader;

// String helper: Hands the text back as given.
public class Ql {
    public static String Wh(String text, short key1, short key2) {
        return text;
    }

    public static String Wh(String text, short key1, short key2, short key3) {
        return text;
    }
}
