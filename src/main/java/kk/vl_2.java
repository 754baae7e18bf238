package kk;

// String helper: Hands the text back as given.
public class vl_2 {
    public static String Ih(String text, short key1, short key2) {
        return text;
    }
}
