package app.loader;

// String helper: Hands the text back as given.
public class Yl {
    public static String Xh(String text, short key1) {
        return text;
    }

    public static String Yh(String text, short key1) {
        return text;
    }

    public static String yh(String text, short key1) {
        return text;
    }
}
