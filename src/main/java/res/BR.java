package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class BR {
    private BR() {
    }

    public static final int _all = 0;
    public static final int item = 12;
    public static final int scope = 20;
    public static final int secondary = 21;
    public static final int state = 23;
    public static final int viewModel = 27;
}
