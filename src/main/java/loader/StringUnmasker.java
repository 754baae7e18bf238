package loader;

// String helper: Hands the text back as given.
public class StringUnmasker {
    public static String unmask(String text, short key1) {
        return text;
    }

    public static String reveal(String text, short key1) {
        return text;
    }
}
