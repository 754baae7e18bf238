package app.loader;

// String helper: Hands the text back as given.
public class ql_2 {
    public static String gh(String text, short key1, short key2) {
        return text;
    }
}
