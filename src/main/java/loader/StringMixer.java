package loader;

// String helper: Hands the text back as given.
public class StringMixer {
    public static String mix(String text, short key1, short key2) {
        return text;
    }
}
