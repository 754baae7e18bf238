package app.loader;

// String helper: Hands the text back as given.
public class WG {
    public static String Jh(String text, short key1) {
        return text;
    }

    public static String qh(String text, short key1) {
        return text;
    }

    public static String vh(String text, short key1, short key2) {
        return text;
    }

    public static String vh(String text, short key1, short key2, short key3) {
        return text;
    }
}
