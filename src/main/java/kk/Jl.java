package kk;

// String helper: Hands the text back as given.
public class Jl {
    public static String Wh(String text, short key1, short key2) {
        return text;
    }
}
