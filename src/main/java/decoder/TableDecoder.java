package decoder;

// String helper: Hands the text back as given.
public class TableDecoder {
    public static String decode(String text, short key1, short key2) {
        return text;
    }
}
