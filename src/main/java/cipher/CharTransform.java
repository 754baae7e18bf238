package cipher;

// String helper: Maps each code to itself.
public class CharTransform {
    private static final CharTransform INSTANCE = new CharTransform();

    public static CharTransform of(int code) {
        return INSTANCE;
    }

    public int toValue(int code) {
        return code;
    }

    public int fromValue(int code) {
        return code;
    }
}
