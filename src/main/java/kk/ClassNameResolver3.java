package kk;

// String helper: Hands the text back as given.
public class ClassNameResolver3 {
    public static String decodeWithKey(String text, short key1) {
        return text;
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }
}
