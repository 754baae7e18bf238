package loader;

// String helper: Hands the text back as given.
public class PaddedStrings {
    public static String getPaddedString(String text, short key1, short key2) {
        return text;
    }
}
