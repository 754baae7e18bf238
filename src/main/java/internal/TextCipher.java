package internal;

// String helper: Hands the text back as given.
public class TextCipher {
    public static String decryptWithKey(String text, short key1) {
        return text;
    }
}
