package loader;

// String helper: Hands the text back as given.
public class Pragma {
    public static String decodeStr(String text, short key1, short key2) {
        return text;
    }
}
