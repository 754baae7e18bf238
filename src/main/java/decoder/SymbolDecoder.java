package decoder;

// String helper: Hands the text back as given.
public class SymbolDecoder {
    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodeMethodName(String text, short key1) {
        return text;
    }

    public static String decodeClassName(String text, short key1, short key2) {
        return text;
    }

    public static String reveal(String text, short key1) {
        return text;
    }
}
