package app.loader;

// String helper: Hands the text back as given.
public class tl_2 {
    public static String jh(String text, short key1) {
        return text;
    }

    public static String Ih(String text, short key1, short key2) {
        return text;
    }

    public static String Gh(String text, short key1, short key2) {
        return text;
    }
}
