package loader;

// String helper: Maps each code to itself.
public class CodePointShift {
    private static final CodePointShift INSTANCE = new CodePointShift();

    public static CodePointShift of(int code) {
        return INSTANCE;
    }

    public int toIndex(int code) {
        return code;
    }

    public int fromIndex(int code) {
        return code;
    }
}
