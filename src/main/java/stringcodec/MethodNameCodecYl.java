package stringcodec;

// String helper: Hands the text back as given.
public class MethodNameCodecYl {
    public static String decode(String text, short key1) {
        return text;
    }
}
