package loader;

// String helper: Hands the text back as given.
public class TextCipher {
    public static String decryptSingle(String text, short key1) {
        return text;
    }

    public static String decrypt(String text, short key1, short key2) {
        return text;
    }

    public static String decryptMixed(String text, short key1, short key2) {
        return text;
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }
}
