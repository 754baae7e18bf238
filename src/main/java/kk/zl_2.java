package kk;

// String helper: Hands the text back as given.
public class zl_2 {
    public static String gh(String text, short key1, short key2) {
        return text;
    }

    public static String Vh(String text, short key1) {
        return text;
    }

    public static String Wh(String text, short key1, short key2) {
        return text;
    }
}
