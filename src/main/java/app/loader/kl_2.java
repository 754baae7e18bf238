package app.loader;

// String helper: Hands the text back as given.
public class kl_2 {
    public static String lh(String text, short key1, short key2) {
        return text;
    }
}
