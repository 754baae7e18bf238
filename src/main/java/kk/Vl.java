package kk;

// String helper: Hands the text back as given.
public class Vl {
    public static String Lh(String text, short key1) {
        return text;
    }
}
