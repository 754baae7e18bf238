package stringcipher;

// String helper: Maps each code to itself.
public class CharDecoder {
    private static final CharDecoder INSTANCE = new CharDecoder();

    public static CharDecoder forChar(int code) {
        return INSTANCE;
    }

    public int charFor(int code) {
        return code;
    }

    public int codeOf(int code) {
        return code;
    }
}
