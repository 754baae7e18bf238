package app.loader;

// String helper: Maps each code to itself.
public class CodePointTransform {
    private static final CodePointTransform INSTANCE = new CodePointTransform();

    public static CodePointTransform forCodePoint(int code) {
        return INSTANCE;
    }

    public int toValue(int code) {
        return code;
    }

    public int fromValue(int code) {
        return code;
    }
}
