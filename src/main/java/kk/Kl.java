package kk;

// String helper: Hands the text back as given.
public class Kl {
    public static String qh(String text, short key1) {
        return text;
    }

    public static String Gh(String text, short key1, short key2) {
        return text;
    }

    public static String vh(String text, short key1, short key2) {
        return text;
    }
}
