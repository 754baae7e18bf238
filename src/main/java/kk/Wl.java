package kk;

// String helper: Hands the text back as given.
public class Wl {
    public static String Jh(String text, short key1) {
        return text;
    }

    public static String Fh(String text, short key1, short key2) {
        return text;
    }

    public static String zh(String text, short key1) {
        return text;
    }
}
