package decoder;

// String helper: Hands the text back as given.
public class StringUnmasker {
    public static String unmask(String text, short key1, short key2) {
        return text;
    }
}
