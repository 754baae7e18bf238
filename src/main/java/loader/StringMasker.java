package loader;

// String helper: Hands the text back as given.
public class StringMasker {
    public static String unmask(String text, short key1) {
        return text;
    }
}
