package decoder;

// String helper: Hands the text back as given.
public class StringResolver {
    public static String resolve(String text, short key1) {
        return text;
    }
}
