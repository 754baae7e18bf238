package app.loader;

// String helper: Maps each code to itself.
public class rY {
    private static final rY INSTANCE = new rY();

    public static rY ih(int code) {
        return INSTANCE;
    }

    public int UE(int code) {
        return code;
    }

    public int qE(int code) {
        return code;
    }
}
