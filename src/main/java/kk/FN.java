package kk;

// String helper: Maps each code to itself.
public class FN {
    private static final FN INSTANCE = new FN();

    public static FN ih(int code) {
        return INSTANCE;
    }

    public int Yh(int code) {
        return code;
    }

    public int jh(int code) {
        return code;
    }
}
