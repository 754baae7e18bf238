package kk;

// String helper: Hands the text back as given.
public class ClassNameCodecKl {
    public static String decode(String text, short key1) {
        return text;
    }
}
