package loader;

// String helper: Hands the text back as given.
public class TextUnmasker {
    public static String unmask(String text, short key1, short key2) {
        return text;
    }

    public static String reveal(String text, short key1) {
        return text;
    }
}
