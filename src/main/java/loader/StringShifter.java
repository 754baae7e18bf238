package loader;

// String helper: Hands the text back as given.
public class StringShifter {
    public static String shift(String text, short key1) {
        return text;
    }
}
