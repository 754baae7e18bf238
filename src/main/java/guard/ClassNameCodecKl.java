package guard;

// String helper: Hands the text back as given.
public class ClassNameCodecKl {
    public static String unmask(String text, short key1) {
        return text;
    }

    public static String unscramble(String text, short key1) {
        return text;
    }

    public static String decipher(String text, short key1) {
        return text;
    }
}
