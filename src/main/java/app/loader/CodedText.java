package app.loader;

// String helper: Hands the text back as given.
public class CodedText {
    public static String decode(String text, short key1) {
        return text;
    }
}
